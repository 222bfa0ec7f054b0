/*
 * Robolectric tests that drive the sales app's screens the way a user would: log in, open a screen
 * from the home menu, fill it in and confirm it. Each test then checks what the screen left
 * behind, whether in the local database, in a file on external storage, in an outgoing intent or
 * in the calls recorded by the test server. menu logs in through entrar, empties the queue of
 * started activities, taps a home button and hands over to aberta, which launches the intent that
 * button produced. The tests rely on state from TesteBase (ctx, banco(), servidor) and on its
 * esperar and deslocada helpers. The liberarDispositivo override also turns on automatic
 * price-table import, whichever caller runs it.
 */
package br.com.garvelor.vendas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.google.android.youtube.player.YouTubePlayerView;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.time.LocalDate;

import br.com.ellemex.DAO.ConfigGeralDAO;
import br.com.ellemex.DAO.TabelaPrecoDAO;
import br.com.garvelor.bean.ConfigGeralBean;

/** Products and price-list PDF, catalogue, settings, server switch, help videos, marketplace orders, messages, exit. */
public class ProdutosConfigTest extends TesteBase {

    /** The screen a has started of the given class (others it started are skipped). */
    static Activity aberta(Activity a, Class<?> tela) throws Exception {
        // Pops started intents one at a time and discards any whose component is null or names
        // another class. Each call therefore consumes the queue up to and including the match. If
        // login started a message screen and then the products screen, asking for the products
        // screen drops the first intent.
        for (Intent i; (i = shadowOf(a).getNextStartedActivity()) != null; )
            if (i.getComponent() != null && i.getComponent().getClassName().equals(tela.getName())) return abrir(i);
        // Reached only when the queue ran empty without the requested class.
        throw new AssertionError(tela.getSimpleName() + " não foi aberta");
    }

    /** Logs in and taps a button of the home screen. */
    private Activity menu(int botao, Class<?> tela) throws Exception {
        Activity home = entrar();
        // Cleared so that a screen of the same class started during login cannot be returned in
        // place of the one the click starts.
        shadowOf(home).clearNextStartedActivities();
        // The click runs synchronously, so the intent is queued before aberta reads the queue.
        home.findViewById(botao).performClick();
        return aberta(home, tela);
    }

    /** The seller imports price tables with the daily sync (settings option). */
    @Override
    protected void liberarDispositivo() {
        super.liberarDispositivo();
        // The statement has no where clause, so it sets the flag on every config_geral row present
        // after the base release.
        banco().execSQL("update config_geral set IMPORT_TB_PRECO_AUTOMATICO = 'S'");
    }

    private static void sim() {
        // Only the most recent dialog is reachable, so sim must run right after the action that
        // shows the confirmation.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    private ConfigGeralBean config() {
        // A new DAO reads the stored row on every call, so checks made after a save see what was
        // persisted.
        return new ConfigGeralDAO(ctx, banco()).getGeralBean();
    }

    @Test
    public void produtosGeramPdfDaTabelaDePreco() throws Exception {
        Activity tela = menu(R.id.btnProdutos, ProdutosActivity.class);
        ListView lista = tela.findViewById(R.id.listSelectProdutos);
        ((EditText) tela.findViewById(R.id.txtPesquisa)).setText("FEIJAO");
        // Typing in the search field filters the list synchronously, and only one product matches
        // the term.
        assertEquals(1, lista.getCount());
        shadowOf(lista).performItemClick(0);
        Activity info = aberta(tela, InforProdActivity.class);
        assertEquals("Produto: FEIJAO CARIOCA 1KG - UN 10", ((TextView) info.findViewById(R.id.txvInfoProdDescricao)).getText().toString());
        File pdf = new File(Environment.getExternalStorageDirectory(), "TabelaPreco.pdf");
        // Deleted first so that a file left by an earlier run cannot satisfy the length check.
        pdf.delete();
        assertTrue(shadowOf(tela).clickMenuItem(R.id.menu_gerar_pdf_tab_preco));
        assertTrue(pdf.length() > 0);
        // The generated PDF is handed on through a chooser intent rather than opened directly.
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(tela).getNextStartedActivity().getAction());
    }

    @Test
    public void catalogoMostraImagensRecebidasNoLogin() throws Exception {
        Activity tela = menu(R.id.btnCatalogo, CatalogoActivity.class);
        // The pager is not looked up by id but taken as the first child of the container.
        ViewPager pager = (ViewPager) ((LinearLayout) tela.findViewById(R.id.containerPageView)).getChildAt(0);
        assertEquals(1, pager.getAdapter().getCount());
        assertEquals("Catálogo de verão", ((TextView) tela.findViewById(R.id.txvDescCatalogo)).getText().toString());
    }

    @Test
    public void configuracoesGravadas() throws Exception {
        Activity tela = menu(R.id.btnConfiguracoes, ConfiguracoesActivity.class);
        EditText email = tela.findViewById(R.id.txtEmailRepresentante);
        email.setText("rep@");
        tela.findViewById(R.id.menu_save_config).performClick();
        sim();
        // With an incomplete address the confirmed save is rejected, and the screen stays open.
        assertFalse(tela.isFinishing());
        email.setText("rep@empresa.example");
        ((Spinner) tela.findViewById(R.id.tabPrecoPadrao)).setSelection(1);
        tela.findViewById(R.id.menu_save_config).performClick();
        sim();
        assertTrue(tela.isFinishing());
        assertEquals("rep@empresa.example", config().getEmailRepresentante());
        // The import-mode spinner was not touched, so this is the value stored for its initial
        // selection.
        assertEquals("A", config().getModoImportacao());
        // Spinner position 1 must map to the second element of TabelaPrecoDAO.getAll(), so both
        // must list the tables in the same order.
        assertEquals(new TabelaPrecoDAO(ctx, banco()).getAll().get(1).getId(), config().getTab_preco());
        // opened again, DataSnap chosen and saved
        tela = abrir(ConfiguracoesActivity.class, new Intent(ctx, ConfiguracoesActivity.class));
        ((Spinner) tela.findViewById(R.id.sppinerModoImportacao)).setSelection(1);
        tela.findViewById(R.id.menu_save_config).performClick();
        sim();
        // Position 1 of the import-mode spinner is stored as "D", while the untouched spinner
        // stored "A".
        assertEquals("D", config().getModoImportacao());
    }

    @Test
    public void servidorTrocadoNaLiberacaoENoSobre() throws Exception {
        liberarDispositivo();
        Activity login = abrir(LoginActivity.class, new Intent(ctx, LoginActivity.class));
        login.findViewById(R.id.btnNovaEmpresa).performClick();
        Activity libera = aberta(login, LiberaDispositivoActivity.class);
        ((Switch) libera.findViewById(R.id.checkServidor)).setChecked(false);
        // Unchecking the switch writes the homologation address at once, with no save step.
        assertEquals(ctx.getString(R.string.path_servidor_mysql_homologacao), config().getIpServerNuvem());
        TextView versao = abrir(AboutActivity.class, new Intent(ctx, AboutActivity.class)).findViewById(R.id.txvVersao);
        // Eleven taps on the version text clear the cloud server address to an empty string.
        for (int i = 0; i < 11; i++) versao.performClick();
        assertEquals("", config().getIpServerNuvem());
    }

    @Test
    public void videoDeAjudaAbreNoPlayer() throws Exception {
        Activity tela = menu(R.id.btnVideosAjuda, VideosAjudaActivity.class);
        ListView lista = tela.findViewById(R.id.listViewVideos);
        assertEquals(2, lista.getCount());
        shadowOf(lista).performItemClick(0);
        Activity video = aberta(tela, YoutubeActivity.class);
        assertEquals("VIDEOPED001", ((YouTubePlayerView) video.findViewById(R.id.youTubePlayer)).getPlayer().getVideoId());
    }

    private static void data(AppCompatActivity tela, AlertDialog filtro, int botao, LocalDate dia) {
        filtro.findViewById(botao).performClick();
        // Lets the fragment transaction commit so the date picker can be found by its tag.
        shadowOf(Looper.getMainLooper()).idle();
        DatePickerDialog d = (DatePickerDialog) tela.getSupportFragmentManager().findFragmentByTag("Calendario");
        // The listener takes a zero-based month while getMonthValue is 1 to 12, so December is
        // passed as 11.
        d.getOnDateSetListener().onDateSet(d, dia.getYear(), dia.getMonthValue() - 1, dia.getDayOfMonth());
        d.dismiss();
        // Idled again so the chosen date reaches the filter dialog before the next step.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void pedidosMarketplaceEnviadosAoServidor() throws Exception {
        // Cast because data needs the support fragment manager.
        AppCompatActivity tela = (AppCompatActivity) menu(R.id.btnOruc, OrucIntegracaoActivity.class);
        tela.findViewById(R.id.btnFilter).performClick();
        AlertDialog filtro = ShadowAlertDialog.getLatestAlertDialog();
        data(tela, filtro, R.id.btnDtInicio, deslocada("2026-12-01"));
        data(tela, filtro, R.id.btnDtFim, deslocada("2026-12-31"));
        filtro.findViewById(R.id.btnAplicarFiltro).performClick();
        ListView lista = tela.findViewById(R.id.listViewPedidos);
        // The filtered orders load asynchronously, so the test polls instead of reading the list
        // at once.
        esperar(() -> lista.getAdapter().getCount() == 2);
        tela.findViewById(R.id.checkMarcarTodos).performClick();
        // Counting beforehand limits the checks to the orders this test sends and ignores earlier
        // payloads.
        int antes = servidor.getPedidosRecebidos().size();
        tela.findViewById(R.id.btnEnviarPedidos).performClick();
        esperar(() -> servidor.getPedidosRecebidos().size() == antes + 2);
        // The two new payloads are joined so the checks hold whatever order they arrived in.
        String enviados = String.join("", servidor.getPedidosRecebidos().subList(antes, antes + 2));
        assertTrue(enviados.contains("2000001234"));
        // the marketplace client of the settings, the products found by their reference, the buyers registered
        assertTrue(enviados.contains("<id_cliente>4</id_cliente>"));
        assertTrue(enviados.contains("<id_produto>1</id_produto>") && enviados.contains("<id_produto>2</id_produto>"));
        // The buyer is registered asynchronously, so this is polled separately from the order
        // payloads.
        esperar(() -> servidor.getClientesRecebidos().stream().anyMatch(c -> "CadastrarML".equals(c.get("origem")) && "12345678909".equals(c.get("cpf_cnpj"))));
        tela.findViewById(R.id.btnFilter).performClick();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.btnAplicarFiltro).performClick();
        // Repeating the filter returns nothing because the orders just sent are no longer new. The
        // message is trimmed before it is compared.
        esperar(() -> "Nenhum novo pedido encontrado".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()).trim()));
        assertEquals(0, lista.getAdapter().getCount());
    }

    @Test
    public void sincronizacaoAntigaDoMarketplaceConsultaServidor() throws Exception {
        liberarDispositivo();
        Activity oruc = abrir(OrucActivity.class, new Intent(ctx, OrucActivity.class));
        int antes = servidor.getChamadas().size();
        oruc.findViewById(R.id.btnSincronizar).performClick();
        // A match at index antes or later means the call was recorded after this test began.
        esperar(() -> servidor.getChamadas().lastIndexOf("POST /ML/FiltrarPedidos") >= antes);
    }

    @Test
    public void mensagensDoLoginConfirmadas() throws Exception {
        Activity tela = aberta(entrar(), ExibirMensagemActivity.class);
        ((CheckBox) tela.findViewById(R.id.checkEstouCiente)).setChecked(true);
        int antes = servidor.getMensagensConfirmadas().size();
        tela.findViewById(R.id.btnFechar).performClick();
        // Earlier confirmations are skipped, and equals(1) compares against an Integer, so the
        // recorded id must be an Integer 1.
        esperar(() -> servidor.getMensagensConfirmadas().stream().skip(antes).anyMatch(m -> m.get("id").equals(1)));
        esperar(tela::isFinishing);
    }

    @Test
    public void sairPedeConfirmacao() throws Exception {
        Activity home = entrar();
        home.findViewById(R.id.btnSair).performClick();
        // The negative button leaves home open, and the positive one closes it.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertFalse(home.isFinishing());
        home.findViewById(R.id.btnSair).performClick();
        sim();
        assertTrue(home.isFinishing());
    }
}
