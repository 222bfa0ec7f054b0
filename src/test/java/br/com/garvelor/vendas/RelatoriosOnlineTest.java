package br.com.garvelor.vendas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.LineData;
import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.parser.PdfTextExtractor;
import com.koushikdutta.ion.Ion;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.LocalDate;
import java.util.Map;
import java.util.function.BooleanSupplier;

import br.com.ellemex.DAO.EquipeDAO;
import br.com.ellemex.DAO.ItensPedidoDAO;
import br.com.ellemex.DAO.PedidoDAO;

/** Online reports: the figures each screen shows come from the server's orders. */
public class RelatoriosOnlineTest extends TesteBase {

    private Activity relatorios() throws Exception {
        Activity home = entrar();
        home.findViewById(R.id.btnRelatorios).performClick();
        return seguinte(home);
    }

    private static String texto(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String texto(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** Fills the period dialog just opened (dd/MM/yyyy, the data's October and November 2026) and confirms it. */
    private static void periodo() {
        AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.txtDataI)).setText(deslocadaBr("2026-10-01"));
        ((EditText) d.findViewById(R.id.txtDataF)).setText(deslocadaBr("2026-11-30"));
        d.findViewById(R.id.btnConfirmarFiltro).performClick();
    }

    /** Relatórios → Pedidos online, period October-November: seller 1's orders 101 (165.00) and 103 (150.00); 103 redone. */
    @Test
    public void pedidosOnlinePorPeriodo() throws Exception {
        Activity rel = relatorios();
        rel.findViewById(R.id.btnBuscarPedidoOnline).performClick();
        Activity busca = seguinte(rel);
        busca.findViewById(R.id.btnAbrirFiltro).performClick();
        AlertDialog filtro = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((EditText) filtro.findViewById(R.id.txtDatai)).setText(deslocadaBr("2026-10-01"));
        ((EditText) filtro.findViewById(R.id.txtDataf)).setText(deslocadaBr("2026-11-30"));
        filtro.findViewById(R.id.btnFiltrarDados).performClick();
        esperar(() -> texto(busca, R.id.txvQtdPedidos).length() > 0);
        assertEquals("2 pedidos", texto(busca, R.id.txvQtdPedidos));
        ListView lista = busca.findViewById(R.id.listViewPedidos);
        assertEquals(2, lista.getAdapter().getCount());
        assertEquals("Valor Total (R$) 315.00", texto(busca, R.id.txvTotPedidos));
        View pedido = lista.getAdapter().getView(0, null, lista);
        assertEquals("Pedido: 101", texto(pedido, R.id.txvIdPedido));
        pedido.findViewById(R.id.btnVerItens).performClick();
        ListView itens = ShadowAlertDialog.getLatestDialog().findViewById(R.id.listViewItensPedido);
        assertEquals(2, itens.getAdapter().getCount()); // ARROZ and FEIJAO
        ShadowAlertDialog.getLatestDialog().dismiss();
        // Refazer pedido on 103 (12 x ARROZ at 12.50, now 13.00), overdue bills not blocking: a new order at today's price
        banco().execSQL("update config_geral set prazo_bloqueio = 0");
        banco().execSQL("update produto set preco_v = 13 where _id = 1");
        lista.getAdapter().getView(1, null, lista).findViewById(R.id.btnRefazerPedido).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals("156;156", DatabaseUtils.stringForQuery(banco(),
                "select p.total_liquido||';'||sum(c.valor) from pedido p join parcelamento c on c._id = p._id", null));
        assertEquals("Pedido: 103", texto(lista.getAdapter().getView(1, null, lista), R.id.txvIdPedido));
    }

    /** Relatórios → Itens vendidos, the client picked: the screen with the client's last purchases listed. */
    private Activity itensComprados(String cliente) throws Exception {
        Activity rel = relatorios();
        rel.findViewById(R.id.btnBuscarItensVendidos).performClick();
        Activity itens = seguinte(rel);
        AutoCompleteTextView busca = itens.findViewById(R.id.txtFiltrarCliente);
        ListView escolha = new ListView(itens);
        escolha.setAdapter(busca.getAdapter());
        int i = 0;
        while (!escolha.getItemAtPosition(i).toString().startsWith(cliente)) i++;
        busca.getOnItemClickListener().onItemClick(escolha, null, i, i);
        esperar(() -> ((ListView) itens.findViewById(R.id.listViewItens)).getAdapter() != null);
        return itens;
    }

    /** Client 2 bought 2 x CAMISETA POLO at 89.90 (order 102); picked, it becomes a new local order. */
    @Test
    public void itensCompradosViramNovoPedido() throws Exception {
        Activity itens = itensComprados("PADARIA SAO JOSE");
        ListView lista = itens.findViewById(R.id.listViewItens);
        View linha = null;
        for (int i = 0; linha == null; i++) {
            View v = lista.getAdapter().getView(i, null, lista);
            if ("3 - CAMISETA POLO".equals(texto(v, R.id.txvDescricao))) linha = v;
        }
        assertEquals("R$ 179.80", texto(linha, R.id.txvTot));
        linha.findViewById(R.id.checkSelecionado).performClick();
        assertEquals("Total: R$ 179.80", texto(itens, R.id.txvTotPedido));
        itens.findViewById(R.id.btnNovoPedido).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        int id = shadowOf(itens).getNextStartedActivity().getIntExtra("ID_PEDIDO", 0);
        SQLiteDatabase db = banco();
        assertEquals(179.8, new PedidoDAO(ctx, db).getPedido(id).getTotal_liquido(), 0.001);
        assertEquals(1, new ItensPedidoDAO(ctx, db).getItensPedido(id).size());
    }

    /** Items picked, then the client cleared: the total is back to 0 and Novo Pedido asks for products. */
    @Test
    public void clienteLimpoNaoGeraPedido() throws Exception {
        Activity itens = itensComprados("PADARIA SAO JOSE");
        ListView lista = itens.findViewById(R.id.listViewItens);
        lista.getAdapter().getView(0, null, lista).findViewById(R.id.checkSelecionado).performClick();
        itens.findViewById(R.id.btnClearCliente).performClick();
        assertEquals("Total: R$ 0.00", texto(itens, R.id.txvTotPedido));
        itens.findViewById(R.id.btnNovoPedido).performClick();
        assertEquals("Nenhum produto selecionado", ShadowToast.getTextOfLatestToast());
    }

    /** Client 1 has a receivable overdue beyond the company's 30 days: no order, the screen closes. */
    @Test
    public void clienteComDebitoAtrasadoNaoGeraPedido() throws Exception {
        Activity itens = itensComprados("MERCADO BOM PRECO");
        itens.findViewById(R.id.btnNovoPedido).performClick();
        AlertDialog aviso = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("Cliente com duplicatas em aberto atrasadas!", shadowOf(aviso).getMessage().toString());
        aviso.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(itens.isFinishing());
        assertEquals(0, new PedidoDAO(ctx, banco()).getCount());
    }

    /** Relatórios → Venda por equipe, EQUIPE CAPITAL (ana and bruno), this period button (Outro: October-November). */
    private Activity vendaPorEquipe(int botao) throws Exception {
        Activity rel = relatorios();
        rel.findViewById(R.id.btnVendaPorEquipe).performClick();
        Activity equipe = seguinte(rel);
        ((Spinner) equipe.findViewById(R.id.spinnerEquipe)).setSelection(1);
        equipe.findViewById(botao).performClick();
        if (botao == R.id.btnOutro) periodo();
        esperar(() -> ((ListView) equipe.findViewById(R.id.listViewEquipes)).getAdapter() != null);
        return equipe;
    }

    /** Outro confirmed with no dates asks for them and keeps the period dialog open. */
    @Test
    public void vendaPorEquipeSemDatas() throws Exception {
        Activity rel = relatorios();
        rel.findViewById(R.id.btnVendaPorEquipe).performClick();
        Activity equipe = seguinte(rel);
        ((Spinner) equipe.findViewById(R.id.spinnerEquipe)).setSelection(1);
        equipe.findViewById(R.id.btnOutro).performClick();
        AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        d.findViewById(R.id.btnConfirmarFiltro).performClick();
        assertEquals("Favor informar a data inicial e final", ShadowToast.getTextOfLatestToast());
        assertTrue(d.isShowing());
    }

    /** Sales by team: ana sold 315.00 (orders 101, 103; October goal 5,500), bruno 170.00; ana's goal edited to 6,000. */
    @Test
    public void vendaPorEquipeEMetaEditada() throws Exception {
        Activity equipe = vendaPorEquipe(R.id.btnOutro);
        ListView lista = equipe.findViewById(R.id.listViewEquipes);
        assertEquals("485,00", texto(equipe, R.id.txvTotVendido));
        View ana = lista.getAdapter().getView(0, null, lista);
        assertEquals("Valor vendido no período: 315,00", texto(ana, R.id.txvValorVendido));
        assertEquals("Meta Venda: 5.500,00", texto(ana, R.id.txvMetaVenda));
        ana.findViewById(0).performClick(); // the row's menu button carries the row position as id
        tocarMenu("Editar meta");
        AlertDialog meta = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((EditText) meta.findViewById(R.id.txtMetaVenda)).setText("6000");
        meta.findViewById(1).performClick(); // the save button carries the team's id
        esperar(() -> !meta.isShowing());
        Map<String, Object> gravada = servidor.getMetasGravadas().get(servidor.getMetasGravadas().size() - 1);
        assertEquals(6000.0, (double) gravada.get("valorMeta"), 0.001);
        assertEquals("Meta Venda: 6.000,00", texto(lista.getAdapter().getView(0, null, lista), R.id.txvMetaVenda));
    }

    /** Sales by team, the seller detail (menu of ana's row): her orders of the period, newest first. */
    @Test
    public void detalheDoVendedor() throws Exception {
        Activity equipe = vendaPorEquipe(R.id.btnOutro);
        ListView lista = equipe.findViewById(R.id.listViewEquipes);
        lista.getAdapter().getView(0, null, lista).findViewById(0).performClick();
        tocarMenu("Detalhes do vendedor");
        esperar(() -> ShadowAlertDialog.getLatestDialog().findViewById(R.id.listViewDetalheVenda) != null);
        ListView pedidos = ShadowAlertDialog.getLatestDialog().findViewById(R.id.listViewDetalheVenda);
        assertEquals(2, pedidos.getAdapter().getCount());
        View pedido = pedidos.getAdapter().getView(0, null, pedidos);
        assertEquals("Pedido: 103", texto(pedido, R.id.txvIdPedido));
        assertEquals("Valor: 150,00", texto(pedido, R.id.txvTotalLiquido));
        assertEquals("Parcelamento: 28", texto(pedido, R.id.txvParcelamento)); // payment term 3: 28 DIAS
    }

    /** Ano compares with the same span of the year before: bruno sold 170.00 this year and 100.00 (order 195) in 2025
     *  (in January, the data's November falls in the year before and this year has none of his sales). */
    @Test
    public void vendaPorEquipeComparaComAnoAnterior() throws Exception {
        Activity equipe = vendaPorEquipe(R.id.btnAno);
        ListView lista = equipe.findViewById(R.id.listViewEquipes);
        View bruno = lista.getAdapter().getView(1, null, lista);
        boolean esteAno = deslocada("2026-11-03").getYear() == LocalDate.now().getYear();
        assertEquals("Valor vendido no período: " + (esteAno ? "170,00" : "0,00"), texto(bruno, R.id.txvValorVendido));
        assertEquals("Vendido período anterior: " + (esteAno ? "100,00" : "0,00"), texto(bruno, R.id.txvValorVendidoAntes));
        if (esteAno) assertEquals("70.00%", texto(bruno, R.id.txvPercentual));
    }

    /** Sales by team, the PDF, shared to WhatsApp: each seller's sales and the team's total. */
    @Test
    public void pdfDaVendaPorEquipePeloWhatsapp() throws Exception {
        Activity equipe = vendaPorEquipe(R.id.btnOutro);
        PackageInfo whatsapp = new PackageInfo();
        whatsapp.packageName = "com.whatsapp";
        shadowOf(equipe.getPackageManager()).installPackage(whatsapp);
        shadowOf(equipe.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Environment.getExternalStorageDirectory().mkdirs();
        while (shadowOf(equipe).getNextStartedActivity() != null) ;
        equipe.findViewById(R.id.btnWhatsapp).performClick();
        Intent[] envio = new Intent[1];
        esperar(() -> (envio[0] = shadowOf(equipe).getNextStartedActivity()) != null);
        assertEquals("com.whatsapp", ((Intent) envio[0].getParcelableExtra(Intent.EXTRA_INTENT)).getPackage());
        PdfReader pdf = new PdfReader(new File(Environment.getExternalStorageDirectory(), "venda_por_equipe.pdf").getPath());
        String texto = PdfTextExtractor.getTextFromPage(pdf, 1);
        assertTrue(texto, texto.contains("Valor vendido: (R$) 315,00") && texto.contains("Valor vendido: (R$) 170,00"));
        assertTrue(texto, texto.contains("Total da Equipe:") && texto.contains("(R$) 485,00"));
    }

    /** The year for EQUIPE CAPITAL by month, then the ticket cards for October-November (the data's months). */
    @Test
    public void resumoAnualDaEquipe() throws Exception {
        Activity rel = relatorios();
        long antes = servidor.getChamadas().stream().filter(c -> c.endsWith("buscar_resumo_movimentacao")).count();
        rel.findViewById(R.id.btnResAnual).performClick();
        Activity resumo = seguinte(rel);
        LineChart vendas = resumo.findViewById(R.id.graphicResVendaMensal);
        // the year and the team spinners each ask once
        esperar(() -> vendas.getData() != null
                && servidor.getChamadas().stream().filter(c -> c.endsWith("buscar_resumo_movimentacao")).count() == antes + 2);
        // October 165.00 (order 101), November 150.00 + 170.00 (orders 103 and 201)
        assertEquals(165f, vendaDoMes(resumo, deslocada("2026-10-01")), 0.01);
        assertEquals(320f, vendaDoMes(resumo, deslocada("2026-11-01")), 0.01);
        // every year's answer applied first (in January the year before is asked twice), then the period's own
        BooleanSupplier respondido = () -> Ion.getDefault(resumo).getPendingRequestCount(resumo) == 0;
        esperar(respondido);
        resumo.findViewById(R.id.btnFiltrarTicketOutro).performClick();
        periodo();
        esperar(respondido);
        // 485.00 sold to 2 clients by 2 sellers, 3 orders invoiced, client 2 registered in November
        assertEquals("242,50", texto(resumo, R.id.txvTicketMedioCliente));
        assertEquals("242,50", texto(resumo, R.id.txvTicketVendedor));
        assertEquals("161,67", texto(resumo, R.id.txvTicketFaturamento));
        assertEquals("1", texto(resumo, R.id.txvClientesNovos));
    }

    /** Home → Dashboard, previous month (the data's November 2026) of EQUIPE CAPITAL, then its sellers. */
    @Test
    public void dashboardDaEquipe() throws Exception {
        Activity home = entrar();
        home.findViewById(R.id.btnDashBoard).performClick();
        Activity painel = seguinte(home);
        LineChart grafico = painel.findViewById(R.id.graficoEvolucaoVenda);
        esperar(() -> grafico.getData() != null && grafico.getData().getDataSetByIndex(1).getEntryCount() == deslocada("2026-12-01").lengthOfMonth());
        LineData atual = grafico.getData();
        painel.findViewById(R.id.txvMesAnterior).performClick();
        // a new chart: the two months may have as many days
        esperar(() -> grafico.getData() != atual && grafico.getData().getDataSetByIndex(1).getEntryCount() == deslocada("2026-11-01").lengthOfMonth());
        // bruno 170.00 on the 3rd, ana 150.00 on the 20th
        assertEquals("Venda Período: R$ 320,00", texto(painel, R.id.txvTotVendaMes));
        assertEquals(170f, grafico.getData().getDataSetByIndex(1).getEntryForIndex(2).getY(), 0.01);
        assertEquals(3, ((PieChart) painel.findViewById(R.id.graficoPositivacaoPizza)).getData().getDataSetByIndex(0).getEntryCount());
        View vendedores = painel.findViewById(R.id.imgUsuariosEquipe);
        assertEquals(View.VISIBLE, vendedores.getVisibility());
        vendedores.performClick();
        ListView lista = seguinte(painel).findViewById(R.id.listViewVendaRepresentantes);
        View bruno = lista.getAdapter().getView(1, null, lista);
        assertEquals("bruno", texto(bruno, R.id.txvNomeRepresentante));
        assertEquals("R$ 170,00", texto(bruno, R.id.txvValorVendidoRepresentante));
    }

    /** The team's goal typed on the dashboard (1.500,00) is saved and shown again. */
    @Test
    public void metaDaEquipeGravada() throws Exception {
        Activity home = entrar();
        home.findViewById(R.id.btnDashBoard).performClick();
        Activity painel = seguinte(home);
        painel.findViewById(R.id.imgConfigMeta).performClick();
        AlertDialog config = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((EditText) config.findViewById(R.id.txtMesAtual)).setText("150000");
        config.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1500, new EquipeDAO(ctx, banco()).getAll().get(0).getMetaMesAtual(), 0.001);
        painel.findViewById(R.id.imgConfigMeta).performClick();
        assertEquals("R$ 1.500,00", ((EditText) ShadowAlertDialog.getLatestDialog().findViewById(R.id.txtMesAtual)).getText().toString().replace('\u00a0', ' '));
    }

    /** The annual chart's total for the month of this date, the year spinner set to its year (asked again when changed:
     *  its answer is a new chart, as the year before may hold the same month). */
    private float vendaDoMes(Activity resumo, LocalDate mes) {
        LineChart vendas = resumo.findViewById(R.id.graphicResVendaMensal);
        String rotulo = new String[]{"Jan", "Fev", "Mar", "Abr", "Mai", "Jun", "Jul", "Ago", "Set", "Out", "Nov", "Dez"}[mes.getMonthValue() - 1];
        Spinner ano = resumo.findViewById(R.id.comboAno);
        int[] i = {-1};
        BooleanSupplier achado = () -> {
            for (i[0] = vendas.getData().getDataSetByIndex(0).getEntryCount() - 1; i[0] >= 0; i[0]--)
                if (rotulo.equals(vendas.getXAxis().getValueFormatter().getAxisLabel(i[0], null))) return true;
            return false;
        };
        if (ano.getSelectedItemPosition() != LocalDate.now().getYear() - mes.getYear()) {
            LineData anterior = vendas.getData();
            ano.setSelection(LocalDate.now().getYear() - mes.getYear());
            esperar(() -> vendas.getData() != anterior && achado.getAsBoolean());
        }
        assertTrue(rotulo, achado.getAsBoolean());
        return vendas.getData().getDataSetByIndex(0).getEntryForIndex(i[0]).getY();
    }
}
