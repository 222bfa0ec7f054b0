/*
 * Tests the report screens under Robolectric. Each test logs in, seeds orders through PedidoDAO or
 * imports data from the test server, reaches a report by clicking through the menus, then checks
 * list counts, totals, row texts, generated PDFs and database rows. Navigation goes through
 * proxima, which drains the shadow's queue of started intents until the wanted screen appears, so
 * any intent it passes over is gone for later calls. Where a click or selection is handled through
 * the main looper, the test idles the looper or waits with esperar before asserting.
 */
package br.com.garvelor.vendas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Environment;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import br.com.ellemex.DAO.PedidoDAO;
import br.com.garvelor.bean.ItensPedidoBean;
import br.com.garvelor.bean.PedidoBean;
import br.com.garvelor.relatorios.RelClientesDebitoActivity;
import br.com.garvelor.relatorios.RelClientesPorRotaActivity;
import br.com.garvelor.relatorios.RelComissoesActivity;
import br.com.garvelor.relatorios.RelPedidoDataActivity;
import br.com.garvelor.relatorios.RelPedidos;
import br.com.garvelor.relatorios.RelPrevCompraActivity;
import br.com.garvelor.relatorios.RelatoriosActivity;
import br.com.garvelor.relatorios.ResumoVendasProduto;
import br.com.garvelor.util.Util;

/** Local reports: what each screen lists and totals from the tables. */
public class RelatoriosTest extends TesteBase {

    /** Logs in and opens the reports menu from Home (the screens Home opens by itself are skipped). */
    private Activity relatorios() throws Exception {
        Activity home = entrar();
        home.findViewById(R.id.btnRelatorios).performClick();
        // Home may start other screens when it opens, so proxima skips past them to the reports
        // menu.
        return proxima(home, RelatoriosActivity.class);
    }

    private static Activity proxima(Activity a, Class<?> classe) throws Exception {
        Intent i;
        // Each getNextStartedActivity call removes that intent from the queue, so intents skipped
        // here can't be found again.
        while ((i = shadowOf(a).getNextStartedActivity()) != null)
            if (i.getComponent().getClassName().equals(classe.getName())) return abrir(i);
        // Reached once the queue is empty, which makes a screen that never opened fail the test.
        throw new AssertionError(classe.getSimpleName() + " não aberta");
    }

    private static Activity tocar(Activity a, int botao, Class<?> classe) throws Exception {
        a.findViewById(botao).performClick();
        return proxima(a, classe);
    }

    /** Test code: an order of one item as the order screen saves it (5% commission on the item). */
    private void pedido(int id, int cliente, String status, int fpagto, int produto, double qtde, double unitario, double credito) {
        PedidoBean p = new PedidoBean();
        p.set_ID(id);
        p.setCliente(cliente);
        // Client 0 is a walk-in order, so it carries a typed name instead of a client code.
        p.setNomeCliente(cliente == 0 ? "BALCAO" : null);
        p.setVendedor(1);
        p.setStatus(status);
        p.setData(new Date());
        p.setPrev_entrega("");
        p.setFpagto(fpagto);
        p.setId_tab_preco(1);
        // Gross and net are both quantity times unit price, so no discount enters the totals; for
        // example 30 x 12.50 = 375.00.
        p.setTotal_bruto(qtde * unitario);
        p.setTotal_liquido(qtde * unitario);
        // The piece count is the quantity cut to an int.
        p.setQtde_pecas((int) qtde);
        ItensPedidoBean i = new ItensPedidoBean();
        i.setNITEM(1);
        i.setCODPROD(produto);
        i.setDESCRICAO("PRODUTO " + produto);
        i.setQTDE(qtde);
        i.setUNITARIO(unitario);
        i.setTOTAL(qtde * unitario);
        i.setPcomissao(5);
        i.setVL_CREDITO(credito);
        p.getItensPedidoBean().add(i);
        // Fails the test at once if the DAO refuses the row, so later assertions never run on
        // missing data.
        assertTrue(new PedidoDAO(ctx, banco()).insert(p));
    }

    private void pedidos() {
        // Yields two pending orders, 9001 (375.00, credit 7.50) and 9002 (2 x 89.90 = 179.80), and
        // one sent order, 9003 (89.90), all by the same seller.
        pedido(9001, 1, "PENDENTE", 2, 1, 30, 12.5, 7.5);
        pedido(9002, 2, "PENDENTE", 1, 3, 2, 89.9, 0);
        pedido(9003, 2, "ENVIADO", 1, 3, 1, 89.9, 0);
    }

    private static String texto(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static String texto(Activity a, int id) {
        return texto(a.getWindow().getDecorView(), id);
    }

    private static View linha(ListView lista, int posicao) {
        // Rows exist as child views only after the shadow populates the list; without this,
        // getChildAt returns nothing.
        shadowOf(lista).populateItems();
        return lista.getChildAt(posicao);
    }

    private static String textoPdf(String arquivo) throws Exception {
        // The PDF is read from the root of external storage, where the screens write it, and only
        // page 1 is extracted.
        com.itextpdf.text.pdf.PdfReader leitor = new com.itextpdf.text.pdf.PdfReader(new File(Environment.getExternalStorageDirectory(), arquivo).getPath());
        return com.itextpdf.text.pdf.parser.PdfTextExtractor.getTextFromPage(leitor, 1);
    }

    private String valor(String sql) {
        try (Cursor c = banco().rawQuery(sql, null)) {
            // Returns null when the query gives no row; the cursor is closed either way.
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    @Test
    public void pedidosPorData() throws Exception {
        Activity rel = relatorios();
        pedidos();
        Activity tela = tocar(rel, R.id.btnRelData, RelPedidoDataActivity.class);
        ListView lista = tela.findViewById(R.id.listViewPedidos);
        // Only the two pending orders are listed; 9003 is already sent.
        assertEquals(2, lista.getCount());
        // 375.00 + 179.80 = 554.80.
        assertEquals("2 pedido(s) - Total: 554,80 - Peso: 150,60 Kg", texto(tela, R.id.txvTotal));
        assertEquals("1 - MERCADO BOM PRECO LTDA", texto(linha(lista, 0), R.id.txvRelClientePedido));
        tela.findViewById(R.id.btnGerarPdf).performClick();
        // Order 9002's PDF line shows 179,80 for 2 pieces; the totals line shows 554,80 and 32
        // pieces (30 + 2).
        assertTrue(textoPdf("ResumoPedidos.pdf").contains("9002 PADARIA SAO JOSE LTDA " + Util.dateToStrPt(new Date()) + " (R$) 179,80 2\nTotais (R$) 554,80 32"));
        // Each row's checkbox has the order id as its view id.
        linha(lista, 0).findViewById(9001).performClick();
        tela.findViewById(R.id.btnEnviarPedidos).performClick();
        // The send runs asynchronously, so the test polls the status column until it turns
        // ENVIADO.
        esperar(() -> "ENVIADO".equals(valor("select status from pedido where _id = 9001")));
        // The server must have received order 9001 exactly once.
        assertEquals(1, servidor.getPedidosRecebidos().stream().filter(x -> x.contains("<idPedido>9001</idPedido>")).count());
        // the pending list is reloaded once the server has answered
        assertEquals(1, lista.getCount());
    }

    @Test
    public void vendasPorProduto() throws Exception {
        Activity rel = relatorios();
        pedidos();
        // A draft order of product 1 worth 2 x 12.50 = 25.00.
        pedido(9004, 2, "EM DIGITACAO", 1, 1, 2, 12.5, 0);
        Activity tela = tocar(rel, R.id.btnRelVendasPorProduto, ResumoVendasProduto.class);
        // Ticking this box makes the filter cover orders not yet sent, so sent order 9003 drops
        // out.
        tela.findViewById(R.id.checkRelResProdPedidoNaoEnviado).performClick();
        tela.findViewById(R.id.btnFiltrarDados).performClick();
        ListView lista = tela.findViewById(R.id.listRelResProdData);
        assertEquals(2, lista.getCount());
        // Product 1 adds 9001 and 9004: 375.00 + 25.00 = 400.00.
        assertEquals("400,00", texto(linha(lista, 0), R.id.txtTotProdRelResVendasProd));
        // 375.00 + 179.80 + 25.00 = 579.80.
        assertEquals("579,80", texto(tela, R.id.txtTotRelResProdPedidos));
        // Only 9001 carries credit, and the screen prints this value with a dot.
        assertEquals("7.50", texto(tela, R.id.txtCredRelResProdPedidos));
        tela.findViewById(R.id.btnExtratoCredito).performClick();
        ListView extrato = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.listViewExtratoCredito);
        // The statement has one line, for the one order with credit.
        assertEquals(1, extrato.getCount());
    }

    @Test
    public void clientesPorRota() throws Exception {
        Activity home = entrar();
        home.findViewById(R.id.btnImportarDados).performClick();
        Activity importacao = proxima(home, ImportacaoActivity.class);
        // The import runs in the background; its title reads "Finalizado" when it ends.
        esperar(() -> "Finalizado".contentEquals(((TextView) importacao.findViewById(R.id.txvTitulo)).getText()));
        home.findViewById(R.id.btnRelatorios).performClick();
        Activity tela = tocar(proxima(home, RelatoriosActivity.class), R.id.btnClientesPorRota, RelClientesPorRotaActivity.class);
        ListView lista = tela.findViewById(R.id.listViewClientes);
        // The client list is loaded asynchronously, so its adapter is set only after loading.
        esperar(() -> lista.getAdapter() != null);
        // route 1, CENTRO: clients 1 (250.00 open) and 4
        assertEquals(2, lista.getCount());
        assertEquals("SAO PAULO, RUA AUGUSTA", texto(linha(lista, 0), R.id.txvCidCliRelRotas));
        assertEquals("CONSOLACAO - (11) 3333-4444 250,00", texto(linha(lista, 0), R.id.txvBairFoneDebCliRelRotas));
        ((Spinner) tela.findViewById(R.id.spRotas)).setSelection(1);
        // Idling the looper lets the selection listener run and reload the list for the second
        // route.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("PADARIA SAO JOSE LTDA", texto(linha(lista, 0), R.id.txvNomeCliRelRotas));
    }

    @Test
    public void comissoes() throws Exception {
        Activity rel = relatorios();
        pedidos();
        Activity tela = tocar(rel, R.id.btnComissao, RelComissoesActivity.class);
        ExpandableListView lista = tela.findViewById(R.id.listViewComissoes);
        // Three groups, matching the three orders inserted, the sent one included.
        assertEquals(3, lista.getExpandableListAdapter().getGroupCount());
        // 5% of 375.00 + 179.80 + 89.90
        assertEquals("Total comissão: 32,23", texto(tela, R.id.txvTotal));
        tela.findViewById(R.id.btnGerarPdf).performClick();
        // Product 3's line in order 9003: 5% of 89,90, shown as 4,49.
        assertTrue(textoPdf("comissao.pdf").contains("3 - PRODUTO 3 5,00 89,90 0,00 4,49\nTotal de Comissão 32,23"));
    }

    @Test
    public void clientesEmDebito() throws Exception {
        Activity rel = relatorios();
        // No orders are inserted in this test, so the figures come from the database as entrar
        // leaves it.
        Activity tela = tocar(rel, R.id.btnClientesEmDebito, RelClientesDebitoActivity.class);
        ListView lista = tela.findViewById(R.id.listViewClientes);
        // client 1: 250.00 open less 35.00 credit and 25.00 returned; client 2: 179.80
        assertEquals("2 cliente(s) - Total: 369,80", texto(tela, R.id.txvTotal));
        // 250.00 - 35.00 - 25.00 = 190.00; the total adds client 2's 179.80 to reach 369.80.
        assertEquals("190,00", texto(linha(lista, 0), R.id.txvValor));
        ((Spinner) tela.findViewById(R.id.spTipoFiltro)).setSelection(1);
        // After the second filter and a looper idle, only client 1 remains.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("1 cliente(s) - Total: 190,00", texto(tela, R.id.txvTotal));
        lista.performItemClick(linha(lista, 0), 0, 0);
        Activity detalhe = proxima(tela, RelClientesDebitoDetalheActivity.class);
        assertEquals("MERCADO BOM PRECO LTDA", texto(detalhe, R.id.txvSaudacao));
        ListView titulos = detalhe.findViewById(R.id.listViewDuplicatas);
        assertEquals(1, titulos.getCount());
        // The title shows its own 250,00, not the 190,00 net debt from the list.
        assertEquals("Valor: 250,00", texto(linha(titulos, 0), R.id.txvValor));
    }

    private View recompra(Activity tela, int posicao) {
        ListView lista = tela.findViewById(R.id.listViewPrevCompras);
        lista.performItemClick(linha(lista, posicao), posicao, posicao);
        // The detail panel is built after the click, so the test waits until its new-order button
        // exists.
        esperar(() -> tela.findViewById(R.id.btnNovoPedido) != null);
        return tela.getWindow().getDecorView();
    }

    @Test
    public void previsaoDeCompra() throws Exception {
        Activity rel = relatorios();
        Activity tela = tocar(rel, R.id.btnPrevCompra, RelPrevCompraActivity.class);
        assertEquals(2, ((ListView) tela.findViewById(R.id.listViewPrevCompras)).getCount());
        // client 2's last order on the server, 102, redone as a new draft at today's prices
        View painel = recompra(tela, 1);
        // Row 1 is client 2, whose last order on the server is 102.
        assertEquals("Pedido: 102", texto(painel, R.id.txvNumPedido));
        painel.findViewById(R.id.btnNovoPedido).performClick();
        // Confirms the re-order; the new draft is saved under id 104.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // One item of product 3 at today's price gives a net total of 179.8, kept as a draft for
        // client 2.
        assertEquals("2 EM DIGITACAO 179.8", valor("select cliente || ' ' || status || ' ' || round(total_liquido, 2) from pedido where _id = 104"));
        assertEquals("3", valor("select codprod from itens_pedido where _id = 104"));
        // A second dialog follows; its OK button starts the order screen.
        clicarOk();
        // The order screen must receive the new draft's id.
        assertEquals(104, proxima(tela, ActivityPedidoClientes.class).getIntent().getIntExtra("ID_PEDIDO", 0));
    }

    /** The positive button of the latest dialog (a DialogInterface listener runs from the looper). */
    private static void clicarOk() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    public void previsaoNaoMostrarPedido() throws Exception {
        Activity rel = relatorios();
        Activity tela = tocar(rel, R.id.btnPrevCompra, RelPrevCompraActivity.class);
        View painel = recompra(tela, 0);
        String pedido = texto(painel, R.id.txvNumPedido);
        painel.findViewById(R.id.btnNaoMostrarPedido).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The hidden order's number must match what the panel showed.
        assertEquals(pedido, "Pedido: " + valor("select id_pedido from PED_REC_NAO_MOSTRAR"));
    }

    @Test
    public void sazonalidade() throws Exception {
        // Home opens this screen by itself after login, so proxima finds it without any click.
        Activity tela = proxima(entrar(), RelSazonalidadeActivity.class);
        ExpandableListView lista = tela.findViewById(R.id.listViewSazonalidade);
        assertEquals(2, lista.getExpandableListAdapter().getGroupCount());
        assertEquals(2, lista.getExpandableListAdapter().getChildrenCount(0));
        ((EditText) tela.findViewById(R.id.txtFiltroCidade)).setText("camp");
        assertEquals(1, lista.getExpandableListAdapter().getGroupCount());
    }

    @Test
    public void menuLegado() throws Exception {
        liberarDispositivo();
        PrincipalActivity principal = abrir(PrincipalActivity.class, new Intent(ctx, PrincipalActivity.class));
        ((ListView) principal.findViewById(R.id.listmenuprincipal)).performItemClick(null, 3, 3);
        Activity menu = proxima(principal, RelPedidos.class);
        ((ListView) menu.findViewById(R.id.listMenuRelPedidos)).performItemClick(null, 0, 0);
        // proxima throws if the screen isn't started, so this call is the assertion.
        proxima(menu, RelPedidoDataActivity.class);
    }

    /** The row menu: a sent order can only be shared; "Alterar pedido" opens the order and its return reloads the list. */
    @Test
    public void menuDoPedido() throws Exception {
        entrar();
        pedidos();
        RelPedidoDataActivity tela = abrir(RelPedidoDataActivity.class, new Intent(ctx, RelPedidoDataActivity.class));
        ((Spinner) tela.findViewById(R.id.spStatusPedido)).setSelection(2);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(List.of("Enviar por e-mail", "Enviar por WhatsApp"), menu(tela));
        ((Spinner) tela.findViewById(R.id.spStatusPedido)).setSelection(0);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("Alterar pedido", menu(tela).get(0));
        ((ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()).performItemClick(null, 0, 0);
        Intent i = paraResultado(tela).intent;
        assertEquals(ActivityPedidoClientes.class.getName(), i.getComponent().getClassName());
        assertEquals(9001, i.getIntExtra("ID_PEDIDO", 0));
        // Marking 9001 as sent before the result arrives shows that the reload reads the table
        // again.
        banco().execSQL("update pedido set status = 'ENVIADO' where _id = 9001");
        shadowOf(tela).receiveResult(i, Activity.RESULT_OK, null);
        // After the reload only 9002 is still pending.
        assertEquals(1, ((ListView) tela.findViewById(R.id.listViewPedidos)).getCount());
    }

    private static ShadowActivity.IntentForResult paraResultado(Activity a) {
        ShadowActivity.IntentForResult i;
        // Activity.startActivity records its intent with request code -1, so the loop skips those
        // and returns the first launch started for a result.
        do i = shadowOf(a).getNextStartedActivityForResult(); while (i.requestCode < 0);
        return i;
    }

    private static List<String> menu(Activity tela) {
        // View id 0 in a row is the button that opens the row's popup menu.
        linha(tela.findViewById(R.id.listViewPedidos), 0).findViewById(0).performClick();
        ListView m = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        List<String> itens = new ArrayList<>();
        // The popup's list holds MenuItem objects; their titles are collected in display order.
        for (int i = 0; i < m.getCount(); i++) itens.add(((MenuItem) m.getItemAtPosition(i)).getTitle().toString());
        return itens;
    }

    /** Ticking a walk-in order asks for the client (result 1300 names the row); an order under the payment term's minimum stays unticked. */
    @Test
    public void marcarParaEnvio() throws Exception {
        entrar();
        // A walk-in order of 25.00 with payment term 1.
        pedido(9001, 0, "PENDENTE", 1, 1, 2, 12.5, 0);
        // Client 1's 25.00 order with payment term 2, which is below that term's minimum.
        pedido(9002, 1, "PENDENTE", 2, 1, 2, 12.5, 0);
        RelPedidoDataActivity tela = abrir(RelPedidoDataActivity.class, new Intent(ctx, RelPedidoDataActivity.class));
        ListView lista = tela.findViewById(R.id.listViewPedidos);
        // Row 1 holds 9002, so row 0 holds the walk-in order 9001.
        android.widget.CheckBox abaixoDoMinimo = linha(lista, 1).findViewById(9002);
        abaixoDoMinimo.performClick();
        assertTrue(!abaixoDoMinimo.isChecked());
        linha(lista, 0).findViewById(9001).performClick();
        // Confirming the dialog starts client registration for a result.
        clicarOk();
        ShadowActivity.IntentForResult cadastro = paraResultado(tela);
        assertEquals(1300, cadastro.requestCode);
        assertEquals("BALCAO", cadastro.intent.getStringExtra("nomeCliAvulso"));
        // The reply returns the row position it was given, which tells the screen which row gets
        // the chosen client.
        Intent retorno = new Intent().putExtra("posicao", cadastro.intent.getIntExtra("posicao", -1))
                .putExtra("codCli", 1).putExtra("nomeCliAvulso", "MERCADO BOM PRECO LTDA");
        shadowOf(tela).receiveResult(cadastro.intent, Activity.RESULT_OK, retorno);
        // Row 0 now shows client 1 in place of the walk-in name.
        assertEquals("1 - MERCADO BOM PRECO LTDA", texto(linha(lista, 0), R.id.txvRelClientePedido));
    }
}
