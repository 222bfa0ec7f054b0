package br.com.garvelor.vendas;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import androidx.core.content.FileProvider;

import java.lang.reflect.Field;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.Map;
import java.util.function.BooleanSupplier;

import br.com.ellemex.DAO.ConfigGeralDAO;
import br.com.ellemex.DAO.LiberaDispositivoDAO;
import br.com.ellemex.DAO.UsuarioDAO;
import br.com.garvelor.bean.ConfigGeralBean;
import br.com.garvelor.bean.LiberaDispositivo;
import br.com.garvelor.cadastros.Usuario;
import br.com.garvelor.database.Conexao;
import br.com.garvelor.util.Util;
import servidor.Servidor;

/** Runs the app under Robolectric against the replacement server (stubs/server), started once. */
@RunWith(RobolectricTestRunner.class)
public abstract class TesteBase {
    protected static Servidor servidor;
    protected Context ctx;

    @Before
    public void iniciarServidor() throws ReflectiveOperationException {
        if (servidor == null) servidor = Servidor.iniciar(8765, Paths.get("stubs/server/data"));
        ctx = RuntimeEnvironment.getApplication();
        // FileProvider keeps the folders of the first test in a static cache; each test has folders of its own
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    /** A date of the server's data (written for December 2026) moved as the server moves it: by the months from then to now. */
    protected static LocalDate deslocada(String data) {
        return LocalDate.parse(data).plusMonths(ChronoUnit.MONTHS.between(YearMonth.of(2026, 12), YearMonth.now()));
    }

    /** The same, as dd/MM/yyyy. */
    protected static String deslocadaBr(String data) {
        return deslocada(data).format(DateTimeFormatter.ofPattern("dd/MM/yyyy"));
    }

    protected SQLiteDatabase banco() {
        return new Conexao(ctx, Util.getDataBaseName(ctx), null, Util.getVersaoDB()).getWritableDatabase();
    }

    /** Test code only: the licence, settings and user rows that a released device holds (seller 1, ana/123). */
    protected void liberarDispositivo() {
        SQLiteDatabase db = banco();
        LiberaDispositivo l = new LiberaDispositivo();
        l.setIdClienteTi(1);
        l.setIdVendedor(1);
        l.setNomeVendedor("ANA");
        l.setHash("0123456789abcdef0123456789abcdef");
        l.setStatus("LIBERADO");
        l.setApelido("TESTE");
        l.setNomeEmpresa("EMPRESA TESTE");
        new LiberaDispositivoDAO(ctx, db).insert(l);
        ConfigGeralBean c = new ConfigGeralBean();
        c.setId(1);
        c.setModoImportacao("A");
        c.setRamoAtividade("O");
        c.setVendedor(1);
        c.setLogin("ana");
        new ConfigGeralDAO(ctx, db).insert(c);
        Usuario u = new Usuario();
        u.setId(1);
        u.setNome("ana");
        u.setSenha(Util.MD5("123"));
        u.setBloqueado("N");
        new UsuarioDAO(ctx, db).insert(u);
    }

    protected static <T extends Activity> T abrir(Class<T> classe, Intent intent) {
        return Robolectric.buildActivity(classe, intent).setup().get();
    }

    @SuppressWarnings("unchecked")
    protected static Activity abrir(Intent intent) throws ClassNotFoundException {
        return abrir((Class<Activity>) Class.forName(intent.getComponent().getClassName()), intent);
    }

    /** The activity that a started: opened as Android would open it. */
    protected static Activity seguinte(Activity a) throws ClassNotFoundException {
        Intent i = shadowOf(a).getNextStartedActivity();
        return i == null ? null : abrir(i);
    }

    /** Runs the main looper until the condition holds (the app's network calls answer on other threads). */
    protected static void esperar(BooleanSupplier condicao) {
        long fim = System.currentTimeMillis() + 30000;
        while (!condicao.getAsBoolean()) {
            if (System.currentTimeMillis() > fim) throw new AssertionError("tempo esgotado");
            shadowOf(Looper.getMainLooper()).idle();
            try { Thread.sleep(20); } catch (InterruptedException e) { throw new RuntimeException(e); }
        }
    }

    /** Logs in as ana from the launcher and returns the home screen. */
    protected Activity entrar() throws ClassNotFoundException {
        liberarDispositivo();
        LoginActivity login = abrir(LoginActivity.class, new Intent(ctx, LoginActivity.class));
        ((EditText) login.findViewById(R.id.edtLogin)).setText("ana");
        ((EditText) login.findViewById(R.id.edtSenha)).setText("123");
        esperar(() -> ((android.widget.Spinner) login.findViewById(R.id.spinnerEmpresas)).getCount() > 0);
        View botao = login.findViewById(R.id.btLogar);
        botao.performClick();
        Intent[] home = new Intent[1];
        esperar(() -> (home[0] = shadowOf(login).getNextStartedActivity()) != null);
        return abrir(home[0]);
    }

    /** Taps the item with this title in the popup menu just shown (MenuPopupHelper). */
    protected static void tocarMenu(String titulo) {
        WindowManagerGlobal wm = WindowManagerGlobal.getInstance();
        for (String nome : wm.getViewRootNames()) {
            ListView l = lista(wm.getRootView(nome));
            for (int i = 0; l != null && i < l.getAdapter().getCount(); i++)
                if (titulo.equals(l.getAdapter().getItem(i).toString())) l.performItemClick(null, i, i);
        }
    }

    private static ListView lista(View v) {
        if (v instanceof ListView) return (ListView) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            ListView l = lista(((ViewGroup) v).getChildAt(i));
            if (l != null) return l;
        }
        return null;
    }
}
