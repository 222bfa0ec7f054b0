package br.com.garvelor.vendas;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.charts.PieChart;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import br.com.ellemex.DAO.ItensPedidoDAO;
import br.com.ellemex.DAO.PedidoDAO;

/** Online reports (jobs 36, 37, 41, 42, 45): the figures each screen shows come from the server's orders. */
public class RelatoriosOnlineTest extends TesteBase {

    private Activity relatorios() throws Exception {
        Activity home = entrar();
        home.findViewById(R.id.btnRelatorios).performClick();
        return seguinte(home);
    }

    private static String texto(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void pedidosOnlinePorPeriodo() throws Exception {
        Activity rel = relatorios();
        rel.findViewById(R.id.btnBuscarPedidoOnline).performClick();
        Activity busca = seguinte(rel);
        busca.findViewById(R.id.btnAbrirFiltro).performClick();
        AlertDialog filtro = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((EditText) filtro.findViewById(R.id.txtDatai)).setText("01/10/2026");
        ((EditText) filtro.findViewById(R.id.txtDataf)).setText("30/11/2026");
        filtro.findViewById(R.id.btnFiltrarDados).performClick();
        esperar(() -> texto(busca, R.id.txvQtdPedidos).length() > 0);
        // seller 1's orders 101 (165.00) and 103 (150.00) in October and November
        assertEquals("2 pedidos", texto(busca, R.id.txvQtdPedidos));
        assertEquals(2, ((ListView) busca.findViewById(R.id.listViewPedidos)).getAdapter().getCount());
        assertEquals("Valor Total (R$) 315.00", texto(busca, R.id.txvTotPedidos));
    }

    @Test
    public void itensCompradosViramNovoPedido() throws Exception {
        Activity rel = relatorios();
        rel.findViewById(R.id.btnBuscarItensVendidos).performClick();
        Activity itens = seguinte(rel);
        AutoCompleteTextView cliente = itens.findViewById(R.id.txtFiltrarCliente);
        ListView escolha = new ListView(itens);
        escolha.setAdapter(cliente.getAdapter());
        int i = 0;
        while (!escolha.getItemAtPosition(i).toString().startsWith("PADARIA SAO JOSE")) i++;
        cliente.getOnItemClickListener().onItemClick(escolha, null, i, i); // client 2
        ListView lista = itens.findViewById(R.id.listViewItens);
        esperar(() -> lista.getAdapter() != null);
        // client 2 bought 2 x CAMISETA POLO at 89.90 (order 102)
        View linha = null;
        for (i = 0; linha == null; i++) {
            View v = lista.getAdapter().getView(i, null, lista);
            if ("3 - CAMISETA POLO".equals(((TextView) v.findViewById(R.id.txvDescricao)).getText().toString())) linha = v;
        }
        assertEquals("R$ 179.80", ((TextView) linha.findViewById(R.id.txvTot)).getText().toString());
        linha.findViewById(R.id.checkSelecionado).performClick();
        assertEquals("Total: R$ 179.80", texto(itens, R.id.txvTotPedido));
        itens.findViewById(R.id.btnNovoPedido).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        int id = shadowOf(itens).getNextStartedActivity().getIntExtra("ID_PEDIDO", 0);
        SQLiteDatabase db = banco();
        assertEquals(179.8, new PedidoDAO(ctx, db).getPedido(id).getTotal_liquido(), 0.001);
        assertEquals(1, new ItensPedidoDAO(ctx, db).getItensPedido(id).size());
    }

    @Test
    public void vendaPorEquipeEMetaEditada() throws Exception {
        Activity rel = relatorios();
        rel.findViewById(R.id.btnVendaPorEquipe).performClick();
        Activity equipe = seguinte(rel);
        ((Spinner) equipe.findViewById(R.id.spinnerEquipe)).setSelection(1); // EQUIPE CAPITAL: ana and bruno
        equipe.findViewById(R.id.btnOutro).performClick();
        AlertDialog periodo = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((EditText) periodo.findViewById(R.id.txtDataI)).setText("01/10/2026");
        ((EditText) periodo.findViewById(R.id.txtDataF)).setText("30/11/2026");
        periodo.findViewById(R.id.btnConfirmarFiltro).performClick();
        ListView lista = equipe.findViewById(R.id.listViewEquipes);
        esperar(() -> lista.getAdapter() != null);
        // ana: orders 101 + 103 = 315.00 (goal of October 5,500); bruno: order 201 = 170.00
        assertEquals("485,00", texto(equipe, R.id.txvTotVendido));
        View ana = lista.getAdapter().getView(0, null, lista);
        assertEquals("Valor vendido no período: 315,00", ((TextView) ana.findViewById(R.id.txvValorVendido)).getText().toString());
        assertEquals("Meta Venda: 5.500,00", ((TextView) ana.findViewById(R.id.txvMetaVenda)).getText().toString());
        ana.findViewById(0).performClick(); // the row's menu button carries the row position as id
        tocarMenu("Editar meta");
        AlertDialog meta = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((EditText) meta.findViewById(R.id.txtMetaVenda)).setText("6000");
        meta.findViewById(1).performClick(); // save button: its id is the team's id
        esperar(() -> !meta.isShowing());
        assertEquals(6000.0, (double) servidor.getMetasGravadas().get(servidor.getMetasGravadas().size() - 1).get("valorMeta"), 0.001);
        View depois = lista.getAdapter().getView(0, null, lista);
        assertEquals("Meta Venda: 6.000,00", ((TextView) depois.findViewById(R.id.txvMetaVenda)).getText().toString());
    }

    @Test
    public void resumoAnualDaEquipe() throws Exception {
        Activity rel = relatorios();
        rel.findViewById(R.id.btnResAnual).performClick();
        Activity resumo = seguinte(rel);
        LineChart vendas = resumo.findViewById(R.id.graphicResVendaMensal);
        esperar(() -> vendas.getData() != null && servidor.getChamadas().stream().filter(c -> c.endsWith("buscar_resumo_movimentacao")).count() == 2);
        // 2026, EQUIPE CAPITAL: October 165.00 (order 101), November 150.00 + 170.00 (orders 103 and 201)
        assertEquals("Out", vendas.getXAxis().getValueFormatter().getAxisLabel(0, null));
        assertEquals(165f, vendas.getData().getDataSetByIndex(0).getEntryForIndex(0).getY(), 0.01);
        assertEquals(320f, vendas.getData().getDataSetByIndex(0).getEntryForIndex(1).getY(), 0.01);
        String anual = texto(resumo, R.id.txvTicketMedioCliente);
        resumo.findViewById(R.id.btnFiltrarTicketOutro).performClick();
        AlertDialog periodo = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((EditText) periodo.findViewById(R.id.txtDataI)).setText("01/10/2026");
        ((EditText) periodo.findViewById(R.id.txtDataF)).setText("30/11/2026");
        periodo.findViewById(R.id.btnConfirmarFiltro).performClick();
        esperar(() -> !anual.equals(texto(resumo, R.id.txvTicketMedioCliente)));
        // 485.00 sold to 2 clients by 2 sellers, 3 orders invoiced, client 2 registered in November
        assertEquals("242,50", texto(resumo, R.id.txvTicketMedioCliente));
        assertEquals("242,50", texto(resumo, R.id.txvTicketVendedor));
        assertEquals("161,67", texto(resumo, R.id.txvTicketFaturamento));
        assertEquals("1", texto(resumo, R.id.txvClientesNovos));
    }

    @Test
    public void dashboardDaEquipe() throws Exception {
        Activity home = entrar();
        home.findViewById(R.id.btnDashBoard).performClick();
        Activity painel = seguinte(home);
        LineChart grafico = painel.findViewById(R.id.graficoEvolucaoVenda);
        try { esperar(() -> grafico.getData() != null && grafico.getData().getDataSetByIndex(1).getEntryCount() == 31); } catch (AssertionError e) {
            System.out.println("DIAG " + servidor.getChamadas() + " " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast() + " " + grafico.getData() + " " + painel.findViewById(R.id.spEquipes).getVisibility() + " " + texto(painel, R.id.txvTotVendaMes)); throw e; }
        painel.findViewById(R.id.txvMesAnterior).performClick();
        esperar(() -> grafico.getData().getDataSetByIndex(1).getEntryCount() == 30);
        // November 2026, EQUIPE CAPITAL: bruno 170.00 on the 3rd, ana 150.00 on the 20th
        assertEquals("Venda Período: R$ 320,00", texto(painel, R.id.txvTotVendaMes));
        assertEquals(170f, grafico.getData().getDataSetByIndex(1).getEntryForIndex(2).getY(), 0.01);
        assertEquals(3, ((PieChart) painel.findViewById(R.id.graficoPositivacaoPizza)).getData().getDataSetByIndex(0).getEntryCount());
        painel.findViewById(R.id.imgUsuariosEquipe).performClick();
        Activity equipe = seguinte(painel);
        ListView vendedores = equipe.findViewById(R.id.listViewVendaRepresentantes);
        View bruno = vendedores.getAdapter().getView(1, null, vendedores);
        assertEquals("bruno", ((TextView) bruno.findViewById(R.id.txvNomeRepresentante)).getText().toString());
        assertEquals("R$ 170,00", ((TextView) bruno.findViewById(R.id.txvValorVendidoRepresentante)).getText().toString());
    }

    /** Taps the item with this title in the popup menu just shown (MenuPopupHelper). */
    private static void tocarMenu(String titulo) {
        WindowManagerGlobal wm = WindowManagerGlobal.getInstance();
        for (String nome : wm.getViewRootNames()) {
            ListView l = lista(wm.getRootView(nome));
            if (l == null) continue;
            for (int i = 0; i < l.getAdapter().getCount(); i++)
                if (titulo.equals(l.getAdapter().getItem(i).toString())) l.performItemClick(null, i, i);
        }
    }

    private static ListView lista(View v) {
        if (v instanceof ListView) return (ListView) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
            if (lista(((ViewGroup) v).getChildAt(i)) != null) return lista(((ViewGroup) v).getChildAt(i));
        return null;
    }
}
