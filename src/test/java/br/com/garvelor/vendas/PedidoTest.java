package br.com.garvelor.vendas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** Jobs 23-29: taking orders from the client list. */
public class PedidoTest extends TesteBase {

    /** Settings a seller sets on the device (job 50): default price table 1, price tables imported at login. */
    @Override
    protected void liberarDispositivo() {
        super.liberarDispositivo();
        banco().execSQL("update config_geral set tab_preco = 1, IMPORT_TB_PRECO_AUTOMATICO = 'S'");
        banco().execSQL("update LiberaDispositivo set CPF_VENDEDOR = '12345678909'");
    }

    /** Job 23: client 2 -> Novo pedido (open debt: receivables, then the client note) -> two items -> finalised PENDENTE. */
    @Test
    public void pedidoComDoisItens() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager lm = ctx.getSystemService(LocationManager.class);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Activity lista = listaClientes();
        abrirMenuCliente(lista, 2, "Novo pedido");
        Dialog d0 = ShadowDialog.getLatestDialog();
        System.out.println("DIALOG0 " + (d0 == null ? null : textos(d0.getWindow().getDecorView())));
        System.out.println("TAB " + linha("select * from config_geral") + linha("select * from tabela_preco"));
        Activity rel = seguinte(lista);
        assertEquals(RelDuplicaActivity.class, rel.getClass());
        rel.findViewById(R.id.btnNewPedido).performClick();
        clicarDialogo(R.id.btnOkMessage);
        ActivityPedidoClientes ped = (ActivityPedidoClientes) seguinte(rel);
        System.out.println("PED " + textos(ped.getWindow().getDecorView()));
        Dialog d = ShadowDialog.getLatestDialog();
        System.out.println("DIALOG " + (d == null ? null : textos(d.getWindow().getDecorView())));
        escolher(ped.findViewById(R.id.comboEmpresa), 1);
        ped.findViewById(R.id.menu_add_item).performClick();
        Activity sel = seguinte(ped);
        System.out.println("SEL " + sel);
        Location loc = new Location(LocationManager.GPS_PROVIDER);
        loc.setLatitude(-23.55);
        loc.setLongitude(-46.63);
        shadowOf(sel.getSystemService(LocationManager.class)).simulateLocation(loc);
        shadowOf(Looper.getMainLooper()).idle();
        adicionar(sel, 1, 2);
        adicionar(sel, 2, 3);
        sel.findViewById(R.id.imgInsertItens).performClick();
        devolver(ped, sel);
        System.out.println("PEDIDO0 " + linha("select _id, status, total_bruto, total_liquido, latitude, longitude, codigo_empresa, id_tab_preco from pedido"));
        System.out.println("ITENS0 " + linha("select _id, nitem, codprod, qtde, unitario, total from itens_pedido"));
        ped.findViewById(R.id.menu_salvar_pedido).performClick();
        android.content.Intent in;
        while ((in = shadowOf(ped).getNextStartedActivity()) != null && in.getComponent() == null) System.out.println("INTENT " + in);
        d = ShadowDialog.getLatestDialog();
        System.out.println("DIALOG1 " + (d == null ? null : textos(d.getWindow().getDecorView())));
        Activity fin = abrir(in);
        System.out.println("FIN " + fin + " " + textos(fin.getWindow().getDecorView()));
        Spinner forma = fin.findViewById(R.id.spinnerCondPagto), cond = fin.findViewById(R.id.spinnerFormaPagto);
        forma.setSelection(3);
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("COND " + cond.getAdapter().getCount());
        fin.findViewById(R.id.menu_finaliza_pedido).performClick();
        d = ShadowDialog.getLatestDialog();
        System.out.println("DIALOG " + (d == null ? null : textos(d.getWindow().getDecorView())));
        ((AlertDialog) d).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        devolver(ped, fin);
        System.out.println("PEDIDO " + linha("select _id, status, total_bruto, total_liquido, latitude, longitude, fpagto, cond_pagto from pedido"));
        System.out.println("ITENS " + linha("select count(*), sum(total) from itens_pedido"));
        System.out.println("PARC " + linha("select count(*), sum(valor) from parcelamento"));
        assertTrue(ped.isFinishing());
    }

    private Activity listaClientes() throws Exception {
        Activity home = entrar();
        shadowOf(Looper.getMainLooper()).idle();
        while (shadowOf(home).getNextStartedActivity() != null) ;
        home.findViewById(R.id.btnClientes).performClick();
        return seguinte(home);
    }

    /** Picks the spinner entry whose bean has that id (EmpresaBean, TabelaPrecoBean, FpagtoBean). */
    private static void escolher(Spinner sp, int id) throws Exception {
        for (int i = 0; i < sp.getAdapter().getCount(); i++) {
            Object o = sp.getAdapter().getItem(i);
            java.lang.reflect.Method m = o.getClass().getMethod(o instanceof br.com.garvelor.bean.FpagtoBean ? "getCodigo" : "getId");
            if (((Number) m.invoke(o)).intValue() == id) {
                sp.setSelection(i);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("item " + id);
    }

    /** Taps + on the product row quantas times. */
    private static void adicionar(Activity sel, int codProd, int vezes) {
        ListView lv = sel.findViewById(R.id.listSelectProdutos);
        for (int p = 0; p < lv.getAdapter().getCount(); p++)
            if (((br.com.garvelor.objetos.ProdutosSelecionados) lv.getAdapter().getItem(p)).getId() == codProd) {
                View linha = lv.getAdapter().getView(p, null, lv);
                ViewGroup qtd = linha.findViewById(R.id.lwtTxtQtde);
                for (int i = 0; i < vezes; i++) qtd.getChildAt(2).performClick();
                return;
            }
        throw new AssertionError("produto " + codProd);
    }

    /** Hands the result of the finished screen back to the screen that started it. */
    private static void devolver(Activity origem, Activity destino) {
        shadowOf(origem).receiveResult(destino.getIntent(), shadowOf(destino).getResultCode(), shadowOf(destino).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void clicarDialogo(int id) {
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
    }

    private String linha(String sql) {
        StringBuilder s = new StringBuilder();
        try (Cursor c = banco().rawQuery(sql, null)) {
            while (c.moveToNext()) {
                for (int i = 0; i < c.getColumnCount(); i++) s.append(c.getString(i)).append(';');
                s.append('\n');
            }
        }
        return s.toString();
    }

    private double contar(String sql) {
        try (Cursor c = banco().rawQuery(sql, null)) {
            return c.moveToFirst() ? c.getDouble(0) : -1;
        }
    }

    /** Taps the row menu of client cod in the client list and then the item with that title. */
    private void abrirMenuCliente(Activity lista, int cod, String item) throws Exception {
        ListView lv = lista.findViewById(R.id.listClientes);
        for (int p = 0; p < lv.getAdapter().getCount(); p++) {
            br.com.garvelor.bean.Cliente c = (br.com.garvelor.bean.Cliente) lv.getAdapter().getItem(p);
            if (c.getCodigo() != cod) continue;
            lv.setSelection(p);
            shadowOf(android.os.Looper.getMainLooper()).idle();
            View linha = lv.getChildAt(p - lv.getFirstVisiblePosition());
            linha.findViewById(p).performClick();
            shadowOf(android.os.Looper.getMainLooper()).idle();
            ListView menu = ultimaLista();
            for (int i = 0; i < menu.getAdapter().getCount(); i++)
                if (item.equals(String.valueOf(((android.view.MenuItem) menu.getAdapter().getItem(i)).getTitle()))) {
                    menu.performItemClick(null, i, i);
                    return;
                }
        }
        throw new AssertionError("cliente/menu não encontrado");
    }

    /** The list of the popup window shown last (a row menu). */
    @SuppressWarnings("unchecked")
    private static ListView ultimaLista() throws Exception {
        Class<?> g = Class.forName("android.view.WindowManagerGlobal");
        Object global = g.getMethod("getInstance").invoke(null);
        java.lang.reflect.Field f = g.getDeclaredField("mViews");
        f.setAccessible(true);
        List<View> vistas = (List<View>) f.get(global);
        for (int i = vistas.size() - 1; i >= 0; i--) {
            ListView l = achar(vistas.get(i), ListView.class);
            if (l != null) return l;
        }
        return null;
    }

    private static <T extends View> T achar(View v, Class<T> tipo) {
        if (tipo.isInstance(v)) return tipo.cast(v);
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T t = achar(((ViewGroup) v).getChildAt(i), tipo);
                if (t != null) return t;
            }
        return null;
    }

    static String textos(View v) {
        StringBuilder s = new StringBuilder();
        if (v instanceof TextView) s.append(((TextView) v).getText()).append(" | ");
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) s.append(textos(((ViewGroup) v).getChildAt(i)));
        return s.toString();
    }
}
