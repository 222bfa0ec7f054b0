/*
 * Checks data exchange with the stub server held by the base class. It covers the full import from
 * the home screen and its per-table buttons, pending orders sent during import and when the home
 * screen opens, saving server orders for a date range, the legacy table-by-table import screen,
 * and the version-notes screen. The import work runs in the background, so most tests poll with
 * esperar until a title, a dialog message or a row count changes. The checks go through
 * LoginTest's static helpers: linhas for SQL counts, aberta to open a started activity, and
 * mensagem for the latest dialog text.
 */
package br.com.garvelor.vendas;

import static br.com.garvelor.vendas.LoginTest.aberta;
import static br.com.garvelor.vendas.LoginTest.linhas;
import static br.com.garvelor.vendas.LoginTest.mensagem;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.Date;

import br.com.ellemex.DAO.PedidoDAO;
import br.com.garvelor.bean.ItensPedidoBean;
import br.com.garvelor.bean.PedidoBean;
import br.com.garvelor.database.Conexao;
import br.com.garvelor.importacao.ImportarDadosJSONActivity;
import br.com.garvelor.relatorios.RelatoriosActivity;
import br.com.garvelor.relatorios.SalvarPedidosServidorActivity;
import br.com.garvelor.util.Util;

/** Import, sending pending orders, downloading orders and the version notes. */
public class ImportacaoTest extends TesteBase {

    /**
     * Runs the whole import, checks a few tables and the price-table type mapping, then checks
     * that the route and image buttons can re-import on their own.
     */
    @Test
    public void importacaoCompletaPorTabelaEImagens() throws Exception {
        Activity home = entrar();
        home.findViewById(R.id.btnImportarDados).performClick();
        Activity imp = aberta(home, ImportacaoActivity.class);
        TextView titulo = imp.findViewById(R.id.txvTitulo);
        // The import screen sets its title to "Finalizado" only once the import has run to the
        // end, so the checks below see complete tables.
        esperar(() -> "Finalizado".contentEquals(titulo.getText()));
        assertTrue(linhas("select count(*) from ROTA") > 0);
        assertTrue(linhas("select count(*) from cidades") > 0);
        assertTrue(linhas("select count(*) from DUP_RECEBER") > 0);
        // the server's "+" (markup) and "-" (discount), as the app stores them
        assertEquals(2, linhas("select count(*) from TABELA_PRECO where _ID || TIPO_PERCENTUAL in ('1A', '2D')"));
        // ROTA is emptied so the next click alone has to refill it.
        banco().execSQL("delete from ROTA");
        imp.findViewById(R.id.imgRotas).performClick();
        esperar(() -> linhas("select count(*) from ROTA") > 0);
        imp.findViewById(R.id.imgImagens).performClick();
        // The images button ends with a success dialog, after which IMAGE_BASE64 must hold rows.
        esperar(() -> mensagem().contains("Imagens importadas com sucesso"));
        assertTrue(linhas("select count(*) from IMAGE_BASE64") > 0);
    }

    @Test
    public void pedidoPendenteEnviadoNaImportacao() throws Exception {
        Activity home = entrar();
        // The pending order is inserted after sign-in, so the import started next is the one that
        // finds and sends it.
        pedidoPendente();
        home.findViewById(R.id.btnImportarDados).performClick();
        Activity imp = aberta(home, ImportacaoActivity.class);
        // The order counts as sent only when its row has STATUS 'ENVIADO'.
        esperar(() -> linhas("select count(*) from PEDIDO where _ID = 9001 and STATUS = 'ENVIADO'") == 1);
        // The stub server keeps each order body it receives; one of them must carry order id 9001.
        assertTrue(servidor.getPedidosRecebidos().stream().anyMatch(x -> x.contains("<idPedido>9001</idPedido>")));
        // the import goes on after the order is sent: left running, its closing message would land in the next test
        TextView titulo = imp.findViewById(R.id.txvTitulo);
        esperar(() -> "Finalizado".contentEquals(titulo.getText()));
    }

    /** Sending pending orders at the home screen's start: an order left PENDENTE is sent once the version check answers. */
    @Test
    public void pedidoPendenteEnviadoAoAbrirOInicio() throws Exception {
        // Seeded before entrar because the send happens while the home screen starts, once the
        // version check answers.
        pedidoPendente();
        entrar();
        esperar(() -> linhas("select count(*) from PEDIDO where _ID = 9001 and STATUS = 'ENVIADO'") == 1);
        assertTrue(servidor.getPedidosRecebidos().stream().anyMatch(x -> x.contains("<idPedido>9001</idPedido>")));
    }

    /** Order 9001 of client 1, PENDENTE: ARROZ x2 at 10.00. */
    private void pedidoPendente() {
        // Order 9001 with a single item of 2 units at 10, totalling 20; the insert result is not
        // checked.
        PedidoBean p = new PedidoBean();
        p.set_ID(9001);
        p.setData(new Date());
        p.setCliente(1);
        p.setVendedor(1);
        p.setFpagto(1);
        p.setStatus("PENDENTE");
        ItensPedidoBean item = new ItensPedidoBean();
        item.setCODPROD(1);
        item.setNITEM(1);
        item.setQTDE(2);
        item.setUNITARIO(10);
        item.setTOTAL(20);
        p.getItensPedidoBean().add(item);
        new PedidoDAO(ctx, banco()).insert(p);
    }

    @Test
    public void pedidosBaixadosDoServidor() throws Exception {
        Activity home = entrar();
        // The report flow needs an external storage directory registered before it writes
        // anything.
        ShadowEnvironment.addExternalDir("sdcard");
        home.findViewById(R.id.btnRelatorios).performClick();
        Activity rel = aberta(home, RelatoriosActivity.class);
        rel.findViewById(R.id.btnBuscarPedidos).performClick();
        Activity tela = aberta(rel, SalvarPedidosServidorActivity.class);
        ((EditText) tela.findViewById(R.id.txtDatai)).setText(deslocadaBr("2026-10-01"));
        ((EditText) tela.findViewById(R.id.txtDataf)).setText(deslocadaBr("2026-12-31"));
        // Filtering asks the server for orders in the typed range and saves them; the dialog
        // message marks the end.
        tela.findViewById(R.id.btnFiltrarDados).performClick();
        esperar(() -> mensagem().contains("Pedidos Salvos com sucesso"));
        // Order 101 from the server is stored as already sent, together with its items.
        assertEquals(1, linhas("select count(*) from PEDIDO where _ID = 101 and STATUS = 'ENVIADO'"));
        assertTrue(linhas("select count(*) from ITENS_PEDIDO where _ID = 101") > 0);
    }

    @Test
    public void importacaoLegadaPorTabela() throws Exception {
        // The legacy flow starts from PrincipalActivity, where menu position 2 opens the import
        // screen.
        liberarDispositivo();
        PrincipalActivity principal = abrir(PrincipalActivity.class, new Intent(ctx, PrincipalActivity.class));
        ListView menu = principal.findViewById(R.id.listmenuprincipal);
        menu.performItemClick(null, 2, 2);
        // a payment link the server no longer sends goes with the price tables
        banco().execSQL("insert into TAB_PRECO_FPAGTO (ID_TAB_PRECO, ID_FPAGTO) values (9, 9)");
        ImportarDadosJSONActivity tela = (ImportarDadosJSONActivity) aberta(principal, ImportarDadosJSONActivity.class);
        ListView opcoes = tela.findViewById(R.id.listViewMenuImportar);
        // Each option is clicked in turn; the loop waits for a new success dialog before the next
        // click, so the imports never overlap.
        for (int i = 0; i < opcoes.getCount(); i++) {
            AlertDialog antes = ShadowAlertDialog.getLatestAlertDialog();
            opcoes.performItemClick(null, i, i);
            esperar(() -> ShadowAlertDialog.getLatestAlertDialog() != antes && mensagem().contains("com sucesso"));
        }
        assertTrue(linhas("select count(*) from CLIENTES") > 0);
        assertTrue(linhas("select count(*) from ROTA") > 0);
        assertTrue(linhas("select count(*) from IMAGE_BASE64") > 0);
        // Importing the price tables removed the 9/9 link inserted above.
        assertEquals(0, linhas("select count(*) from TAB_PRECO_FPAGTO where ID_TAB_PRECO = 9"));
    }

    /** The legacy import screen closed while its image download runs: the download still ends. */
    @Test
    public void imagensBaixadasComATelaFechada() throws Exception {
        // setup takes the activity through create, start and resume, so its list is ready to
        // click.
        liberarDispositivo();
        ActivityController<ImportarDadosJSONActivity> tela = Robolectric.buildActivity(ImportarDadosJSONActivity.class,
                new Intent(ctx, ImportarDadosJSONActivity.class)).setup();
        ((ListView) tela.get().findViewById(R.id.listViewMenuImportar)).performItemClick(null, 10, 10);
        // Takes the activity through pause, stop and destroy right after the image option is
        // clicked, while the download is still running.
        tela.pause().stop().destroy();
        esperar(() -> mensagem().contains("Imagens importadas com sucesso"));
        assertTrue(linhas("select count(*) from IMAGE_BASE64") > 0);
    }

    @Test
    public void notasDeVersaoVistas() throws Exception {
        liberarDispositivo();
        // CadastrarVersao7_2_4 writes the version-notes rows into the current database, which
        // makes PrincipalActivity open ControleVersaoActivity.
        new Conexao(ctx, Util.getDataBaseName(ctx), null, Util.getVersaoDB()).CadastrarVersao7_2_4(banco());
        PrincipalActivity principal = abrir(PrincipalActivity.class, new Intent(ctx, PrincipalActivity.class));
        Activity notas = aberta(principal, ControleVersaoActivity.class);
        ExpandableListView lista = notas.findViewById(R.id.listControleVersao);
        // Builds the view of group 0 straight from the adapter and clicks its confirm view,
        // without laying out the list.
        lista.getExpandableListAdapter().getGroupView(0, false, null, lista).findViewById(R.id.txvConfirma).performClick();
        assertTrue(notas.isFinishing());
        // Confirming marks exactly one ControleVersao row as seen ('S') and closes the screen.
        assertEquals(1, linhas("select count(*) from ControleVersao where visto = 'S'"));
    }
}
