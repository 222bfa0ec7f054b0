package br.com.garvelor.vendas;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import org.junit.Test;
import org.robolectric.Robolectric;

public class PedidoTelasTmp extends TesteBase {
    @Test
    public void telas() throws Exception {
        entrar();
        banco().execSQL("insert into pedido (_id, data, cliente, status, total_bruto, total_liquido, fpagto, vendedor) values (9001, '2026-12-01', 2, 'PENDENTE', 50, 50, 1, 1)");
        banco().execSQL("insert into itens_pedido (_id, nitem, codprod, descricao, qtde, unitario, total) values (9001, 1, 1, 'ARROZ', 4, 12.5, 50)");
        Class<?>[] telas = {DetalhePedidoActivity.class, InfoPedidoActivity.class, Info_Pedido_ItemActivity.class, GravaObsItem.class, FiltraPedidoClienteActivity.class, PrecoPorTabelaActivity.class, ListaEmpresa.class, TabPrecoActivity.class, MostraParcelamentoActivity.class};
        for (Class<?> c : telas) {
            try {
                Intent i = new Intent(ctx, c).putExtra("ID_PEDIDO", 9001).putExtra("NOME_CLIENTE", "PADARIA").putExtra("POSICAO", 1).putExtra("ID_CLIENTE", 2).putExtra("ID_PRODUTO", 1);
                Activity a = (Activity) Robolectric.buildActivity((Class<Activity>) c, i).setup().get();
                StringBuilder s = new StringBuilder();
                juntar(a.getWindow().getDecorView(), s);
                System.out.println("TELA " + c.getSimpleName() + ": " + s);
                if (a instanceof DetalhePedidoActivity) {
                    android.widget.TabHost t = a.findViewById(R.id.tabdetalhepedido);
                    StringBuilder s2 = new StringBuilder();
                    juntar(t, s2);
                    System.out.println("TABS " + t + " " + t.getTabWidget().getTabCount() + " " + t.getCurrentView() + " " + s2 + " / " + a.getWindow().getDecorView());
                }
            } catch (Throwable t) {
                System.out.println("TELA " + c.getSimpleName() + " FALHOU " + t);
                t.printStackTrace(System.out);
            }
        }
    }

    private static void juntar(View v, StringBuilder s) {
        if (v instanceof TextView) s.append(((TextView) v).getText()).append(" | ");
        if (v instanceof android.widget.ListView) s.append("[lista ").append(((android.widget.ListView) v).getAdapter() == null ? "-" : ((android.widget.ListView) v).getAdapter().getCount()).append("] ");
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) juntar(((ViewGroup) v).getChildAt(i), s);
    }
}
