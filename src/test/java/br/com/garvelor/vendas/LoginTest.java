/*
 * Tests device release, company choice, password and biometric login, user refresh, daily sync,
 * the new-version block and the APK download, and the home menu. Each test builds its state from
 * the base class release or sign-in, then edits rows or stub-server settings to reach the case it
 * needs. The class also holds static helpers that other test classes import. mensagem reads the
 * latest dialog text, aberta and abriu scan the activities a screen started, and linhas runs a
 * count query on the app database. Tests that raise the server's software version restore it in a
 * finally block, so later tests see the usual version again.
 */
package br.com.garvelor.vendas;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.hardware.biometrics.BiometricManager;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBiometricManager;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import br.com.ellemex.DAO.ClienteTiDAO;
import br.com.ellemex.DAO.LiberaDispositivoDAO;
import br.com.garvelor.bean.ClienteTi;
import br.com.garvelor.database.Conexao;
import br.com.garvelor.database.ConexaoEmpresa;
import br.com.garvelor.relatorios.RelatoriosActivity;
import br.com.garvelor.repositorio.Repositorio;
import br.com.garvelor.util.Util;

/** Device release, company, login, users, daily sync, version check and update, and the home menu. */
public class LoginTest extends TesteBase {

    /**
     * Returns an empty string when no dialog exists yet, so esperar can poll contains before any
     * dialog has been shown.
     */
    static String mensagem() {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        return d == null ? "" : String.valueOf(shadowOf(d).getMessage());
    }

    /** The started activity of class c (the others a started before it are skipped), opened. */
    static Activity aberta(Activity a, Class<?> c) throws ClassNotFoundException {
        // Takes started intents off the queue in order, skipping others, and opens the first one
        // for class c; if the queue runs out first it throws AssertionError. Skipped intents are
        // gone for later reads.
        for (Intent i; (i = shadowOf(a).getNextStartedActivity()) != null; )
            if (i.getComponent() != null && i.getComponent().getClassName().equals(c.getName())) return abrir(i);
        throw new AssertionError(c.getSimpleName() + " não foi aberta");
    }

    /**
     * Scans the same queue but only reports whether c was started; it also removes every intent it
     * reads.
     */
    static boolean abriu(Activity a, Class<?> c) {
        for (Intent i; (i = shadowOf(a).getNextStartedActivity()) != null; )
            if (i.getComponent() != null && i.getComponent().getClassName().equals(c.getName())) return true;
        return false;
    }

    /**
     * Opens a new helper on the app's current database name and version for each call and reads
     * column 0 of the first row, so the query must return one numeric row such as a count.
     */
    static int linhas(String sql) {
        try (Cursor c = new Conexao(RuntimeEnvironment.getApplication(), Util.getDataBaseName(RuntimeEnvironment.getApplication()), null,
                Util.getVersaoDB()).getReadableDatabase().rawQuery(sql, null)) {
            c.moveToFirst();
            return c.getInt(0);
        }
    }

    /**
     * Fills the seller CPF, company CNPJ and nickname fields and returns the same activity for
     * chaining.
     */
    private Activity liberacao(Activity tela) {
        ((EditText) tela.findViewById(R.id.txtCpfVendedor)).setText("12345678909");
        ((EditText) tela.findViewById(R.id.txtCnpjEmpresa)).setText("11222333000181");
        ((EditText) tela.findViewById(R.id.txtApelido)).setText("TABLET1");
        return tela;
    }

    @Test
    public void semLicencaLiberacaoRecusadaNaoGravaLicenca() throws Exception {
        liberarDispositivo();
        // With the license row deleted, LoginActivity redirects to the release screen, which
        // seguinte opens.
        banco().execSQL("delete from LiberaDispositivo");
        // The number of calls made so far is saved, so only calls made after it are checked.
        int antes = servidor.getChamadas().size();
        Activity tela = liberacao(seguinte(abrir(LoginActivity.class, new Intent(ctx, LoginActivity.class))));
        assertEquals(LiberaDispositivoActivity.class, tela.getClass());
        tela.findViewById(R.id.btnLiberarSistema).performClick();
        esperar(() -> mensagem().contains("Dispositivo não autorizado"));
        assertEquals(0, linhas("select count(*) from LiberaDispositivo"));
        List<String> chamadas = servidor.getChamadas();
        // A refused release must stop before the user list is fetched from the server.
        assertFalse(chamadas.subList(antes, chamadas.size()).contains("POST /buscar_usuarios"));
    }

    @Test
    public void verificacaoPendenteRecusada() throws Exception {
        liberarDispositivo();
        // A license waiting for approval makes the release screen show its verify section instead
        // of the form.
        banco().execSQL("update LiberaDispositivo set STATUS = 'AGUARDANDO'");
        Activity tela = seguinte(abrir(LoginActivity.class, new Intent(ctx, LoginActivity.class)));
        assertEquals(View.VISIBLE, tela.findViewById(R.id.layout_verifica).getVisibility());
        tela.findViewById(R.id.btnVerificarLiberacao).performClick();
        esperar(() -> mensagem().contains("ainda não foi liberado"));
        // A refused check leaves the stored status unchanged.
        assertEquals("AGUARDANDO", new LiberaDispositivoDAO(ctx, banco()).getLiberacao().getStatus());
    }

    @Test
    public void exclusaoDeDispositivoRecusada() throws Exception {
        Activity tela = liberacao(abrir(LiberaDispositivoActivity.class, new Intent(ctx, LiberaDispositivoActivity.class)));
        tela.findViewById(R.id.btnExcluirDispositivos).performClick();
        // Delete asks for confirmation; after it, the app lists the devices on the server and is
        // told the removal is not authorized.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        esperar(() -> mensagem().contains("não autorizada"));
        assertTrue(servidor.getChamadas().contains("POST /dispositivo_listar"));
    }

    @Test
    public void novaEmpresaRecusadaMantemListaDeEmpresas() throws Exception {
        liberarDispositivo();
        LoginActivity login = abrir(LoginActivity.class, new Intent(ctx, LoginActivity.class));
        Spinner empresas = login.findViewById(R.id.spinnerEmpresas);
        // Waits until the company spinner loads, which shows one company for the released device.
        esperar(() -> empresas.getCount() == 1);
        login.findViewById(R.id.btnNovaEmpresa).performClick();
        Activity nova = liberacao(seguinte(login));
        nova.findViewById(R.id.btnLiberarSistema).performClick();
        esperar(() -> mensagem().contains("Dispositivo não autorizado"));
        // A refused new company leaves the single license row, and no second company database file
        // is created.
        assertEquals(1, linhas("select count(*) from LiberaDispositivo"));
        assertFalse(ctx.getDatabasePath("Vendas_1.db").exists());
    }

    @Test
    public void loginComSenhaAbreHome() throws Exception {
        Activity home = entrar();
        assertEquals(HomeActivity.class, home.getClass());
    }

    @Test
    public void menuDaHomeAbreAsTelas() throws Exception {
        Activity home = entrar();
        while (shadowOf(home).getNextStartedActivity() != null) ;
        // Buttons and expected screens are index-aligned arrays; each click must start the
        // matching activity.
        int[] botoes = {R.id.btnDashBoard, R.id.btnClientes, R.id.btnProdutos, R.id.btnRelatorios, R.id.btnVideosAjuda, R.id.btnOruc};
        Class<?>[] telas = {NewDashBoard.class, ListaClientesActivity.class, ProdutosActivity.class, RelatoriosActivity.class,
                VideosAjudaActivity.class, OrucIntegracaoActivity.class};
        for (int i = 0; i < botoes.length; i++) {
            home.findViewById(botoes[i]).performClick();
            assertEquals(telas[i].getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }
        home.findViewById(R.id.btnSair).performClick();
        // Leaving asks for confirmation; its positive button finishes the home screen.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(home.isFinishing());
    }

    @Test
    public void usuarioBloqueadoSemConexaoNaoUsaOMenu() throws Exception {
        liberarDispositivo();
        banco().execSQL("update USUARIO set bloqueado = 'S'");
        // No active network, so the blocked flag set above cannot be refreshed from the server.
        shadowOf(ctx.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        LoginActivity login = abrir(LoginActivity.class, new Intent(ctx, LoginActivity.class));
        ((EditText) login.findViewById(R.id.edtLogin)).setText("ana");
        ((EditText) login.findViewById(R.id.edtSenha)).setText("123");
        login.findViewById(R.id.btLogar).performClick();
        // A blocked user can still sign in and reach the home screen; the block applies to the
        // menu.
        Activity home = aberta(login, HomeActivity.class);
        home.findViewById(R.id.btnClientes).performClick();
        assertTrue(mensagem().contains("Sistema bloqueado"));
        // The clients button shows the block message and starts no screen.
        assertFalse(abriu(home, ListaClientesActivity.class));
    }

    @Test
    public void semBiometriaESenhaErradaRecusada() throws Exception {
        liberarDispositivo();
        ((ShadowBiometricManager) Shadow.extract(ctx.getSystemService(BiometricManager.class))).setCanAuthenticate(false);
        LoginActivity login = abrir(LoginActivity.class, new Intent(ctx, LoginActivity.class));
        // With biometrics unavailable, the biometric button is hidden.
        assertEquals(View.GONE, login.findViewById(R.id.btnBiometrich).getVisibility());
        ((EditText) login.findViewById(R.id.edtLogin)).setText("ana");
        ((EditText) login.findViewById(R.id.edtSenha)).setText("999");
        login.findViewById(R.id.btLogar).performClick();
        assertTrue(mensagem().contains("Login e Senha invalido"));
        ((EditText) login.findViewById(R.id.edtLogin)).setText("ti");
        ((EditText) login.findViewById(R.id.edtSenha)).setText("ti");
        login.findViewById(R.id.btLogar).performClick();
        // The ti/ti pair gets a message of its own, and neither failed try starts any screen.
        assertTrue(mensagem().contains("padrao invalido"));
        assertEquals(null, shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void biometriaUsaOBancoDaEmpresaEscolhida() throws Exception {
        liberarDispositivo();
        // Companies live in a database separate from the sales data; two are added, each with its
        // own database file name.
        ClienteTiDAO empresas = new ClienteTiDAO(ctx, new ConexaoEmpresa(ctx, Util.getDbNameEmpresa(), null, Util.getVersaoDBEmpresa()).getWritableDatabase());
        for (int i = 1; i <= 2; i++) {
            ClienteTi empresa = new ClienteTi();
            empresa.setIdWeb(i);
            empresa.setRazao("EMPRESA " + i);
            empresa.setDbName(i == 1 ? "Vendas.db" : "Vendas_2.db");
            empresas.insert(empresa);
        }
        LoginActivity login = abrir(LoginActivity.class, new Intent(ctx, LoginActivity.class));
        ((Spinner) login.findViewById(R.id.spinnerEmpresas)).setSelection(1);
        // Idling the main looper runs the spinner's selection callback before the biometric result
        // is handled.
        shadowOf(Looper.getMainLooper()).idle();
        // Calls the success handler directly instead of going through a real biometric prompt.
        login.HandleBiometricAuthenticateResult(true);
        // The application context is the Repositorio; its database name must be the one of the
        // company at spinner position 1.
        assertEquals("Vendas_2.db", ((Repositorio) ctx).getDbName());
    }

    @Test
    public void configuracoesAbremSemTabelasDePreco() throws Exception {
        Activity home = entrar();
        home.findViewById(R.id.btnConfiguracoes).performClick();
        Activity tela = aberta(home, ConfiguracoesActivity.class);
        ((EditText) tela.findViewById(R.id.txtEmailRepresentante)).setText("rep@empresa.example");
        // Saving asks for confirmation; once confirmed, the screen finishes and the representative
        // e-mail is stored in config_geral.
        tela.findViewById(R.id.menu_save_config).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(tela.isFinishing());
        assertEquals(1, linhas("select count(*) from config_geral where email_representante = 'rep@empresa.example'"));
    }

    @Test
    public void usuariosAtualizadosAoAbrirLogin() throws Exception {
        liberarDispositivo();
        abrir(LoginActivity.class, new Intent(ctx, LoginActivity.class));
        // Opening the login screen refreshes users from the server in the background, which adds
        // the second user returned by the stub.
        esperar(() -> linhas("select count(*) from USUARIO where nome = 'bruno'") == 1);
    }

    @Test
    public void sincronizacaoDiariaAoEntrar() throws Exception {
        // entrar returns after the daily sync, so the tables can be checked at once.
        entrar();
        assertTrue(linhas("select count(*) from CLIENTES") > 0);
        assertTrue(linhas("select count(*) from PRODUTO") > 0);
        assertEquals(1, linhas("select count(*) from CATALOGOS"));
        assertEquals(1, linhas("select count(*) from atualiza_dados"));
        // The last catalog confirmation sent to the server lists catalogs 1 and 2.
        assertEquals("1,2", servidor.getCatalogosConfirmados().get(servidor.getCatalogosConfirmados().size() - 1).get("catalogos"));
        // The sync stores the APK download path in local storage, ending in pedidos.apk.
        assertTrue(Util.GetStringLocalStorage(ctx, "path_download_apk").endsWith("/pedidos.apk"));
    }

    /**
     * Reads the private novaVersao flag by reflection and waits until the home screen's version
     * check sets it to true.
     */
    private Activity homeComVersaoNova() throws Exception {
        Activity home = entrar();
        Field nova = HomeActivity.class.getDeclaredField("novaVersao");
        nova.setAccessible(true);
        esperar(() -> { try { return nova.getBoolean(home); } catch (IllegalAccessException e) { throw new AssertionError(e); } });
        return home;
    }

    @Test
    public void versaoNovaBloqueiaMenu() throws Exception {
        // Version 15 is above the stub's usual 14, so the home screen sees a newer build; finally
        // puts 14 back for later tests.
        servidor.setVersaoSoftware(15);
        try {
            Activity home = homeComVersaoNova();
            home.findViewById(R.id.btnImportarDados).performClick();
            assertTrue(mensagem().contains("Existe uma nova versão"));
            assertFalse(abriu(home, ImportacaoActivity.class));
            // Being blocked by the new version does not remove the device license.
            assertEquals(1, linhas("select count(*) from LiberaDispositivo"));
        } finally {
            servidor.setVersaoSoftware(14);
        }
    }

    @Test
    public void novaVersaoBaixadaDoServidor() throws Exception {
        servidor.setVersaoSoftware(15);
        try {
            Activity home = homeComVersaoNova();
            home.findViewById(R.id.btnClientes).performClick();
            // The new-version dialog's positive button leads to NovaVersaoActivity once the main
            // looper has run the posted work.
            ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            Activity nova = aberta(home, NovaVersaoActivity.class);
            new File(Environment.getExternalStorageDirectory(), "Download").mkdirs();
            nova.findViewById(R.id.btnAtualizarSistema).performClick();
            // The download shows a dialog while it runs; waiting for it to close means the file
            // has been written.
            esperar(() -> !ShadowDialog.getLatestDialog().isShowing());
            Intent i = shadowOf(nova).getNextStartedActivity();
            while (i != null && !Intent.ACTION_INSTALL_PACKAGE.equals(i.getAction())) i = shadowOf(nova).getNextStartedActivity();
            // Skips unrelated started intents; an install intent must have been started after the
            // download.
            assertTrue(i != null);
            File apk = new File(Environment.getExternalStorageDirectory(), "Download/pedidos.apk");
            // The downloaded APK must match the stub server's file byte for byte.
            assertArrayEquals(Files.readAllBytes(Paths.get("stubs/server/data/pedidos.apk")), Files.readAllBytes(apk.toPath()));
        } finally {
            servidor.setVersaoSoftware(14);
        }
    }

    @Test
    public void downloadFalhoNaoInstala() throws Exception {
        liberarDispositivo();
        // Points the download path at a file the stub server does not have, so the download fails.
        Util.GravarDadosLocalStorage(ctx, "path_download_apk", "http://127.0.0.1:8765/download/ausente.apk");
        Activity nova = abrir(NovaVersaoActivity.class, new Intent(ctx, NovaVersaoActivity.class));
        nova.findViewById(R.id.btnAtualizarSistema).performClick();
        esperar(() -> mensagem().contains("Erro ao baixar"));
        // After the download error, none of the started intents may ask to install a package.
        for (Intent i; (i = shadowOf(nova).getNextStartedActivity()) != null; )
            assertFalse(Intent.ACTION_INSTALL_PACKAGE.equals(i.getAction()));
    }
}
