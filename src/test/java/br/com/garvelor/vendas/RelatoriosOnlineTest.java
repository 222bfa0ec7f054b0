package br.com.garvelor.vendas;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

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

    static void diag() {
        System.out.println("DIAG chamadas " + servidor.getChamadas());
        System.out.println("DIAG toast " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        android.app.Dialog d = ShadowAlertDialog.getLatestDialog();
        if (d instanceof AlertDialog) System.out.println("DIAG dialog " + shadowOf((AlertDialog) d).getMessage());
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
        while (!escolha.getItemAtPosition(i).toString().startsWith("MERCADO BOM PRECO")) i++;
        cliente.getOnItemClickListener().onItemClick(escolha, null, i, i); // client 1
        ListView lista = itens.findViewById(R.id.listViewItens);
        try { esperar(() -> lista.getAdapter() != null); } catch (AssertionError e) { diag(); throw e; }
        // client 1's last purchases: 12 x ARROZ at 12.50 (order 103) and 5 x FEIJAO at 8.00 (order 101)
        assertEquals(2, lista.getAdapter().getCount());
        View linha = lista.getAdapter().getView(0, null, lista);
        assertEquals("1 - ARROZ TIPO 1 5KG", ((TextView) linha.findViewById(R.id.txvDescricao)).getText().toString());
        assertEquals("R$ 150.00", ((TextView) linha.findViewById(R.id.txvTot)).getText().toString());
        linha.findViewById(R.id.checkSelecionado).performClick();
        lista.getAdapter().getView(1, null, lista).findViewById(R.id.checkSelecionado).performClick();
        assertEquals("Total: R$ 190.00", texto(itens, R.id.txvTotPedido));
        itens.findViewById(R.id.btnNovoPedido).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        int id = shadowOf(itens).getNextStartedActivity().getIntExtra("ID_PEDIDO", 0);
        SQLiteDatabase db = banco();
        android.database.Cursor cc = db.rawQuery("select _id, total_liquido, status, cliente from pedido", null);
        System.out.println("DIAG id " + id);
        while (cc.moveToNext()) System.out.println("DIAG ped " + cc.getString(0) + " " + cc.getString(1) + " " + cc.getString(2)+ " " + cc.getString(3));
        assertEquals(190.0, new PedidoDAO(ctx, db).getPedido(id).getTotal_liquido(), 0.001);
        assertEquals(2, new ItensPedidoDAO(ctx, db).getItensPedido(id).size());
    }
}
