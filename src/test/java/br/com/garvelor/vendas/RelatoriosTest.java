package br.com.garvelor.vendas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Environment;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.util.Date;

import br.com.ellemex.DAO.PedidoDAO;
import br.com.ellemex.DAO.RotaDAO;
import br.com.garvelor.bean.ItensPedidoBean;
import br.com.garvelor.bean.PedidoBean;
import br.com.garvelor.bean.RotaBean;
import br.com.garvelor.relatorios.RelPedidoDataActivity;
import br.com.garvelor.relatorios.RelatoriosActivity;
import br.com.garvelor.util.Util;

/** Local reports (jobs 34, 35, 38, 39, 40, 43, 44): what each screen lists and totals from the tables. */
public class RelatoriosTest extends TesteBase {

    /** Logs in and opens the reports menu from Home (the screens Home opens by itself are skipped). */
    private Activity relatorios() throws Exception {
        Activity home = entrar();
        home.findViewById(R.id.btnRelatorios).performClick();
        return proxima(home, RelatoriosActivity.class);
    }

    private static Activity proxima(Activity a, Class<?> classe) throws Exception {
        Intent i;
        while ((i = shadowOf(a).getNextStartedActivity()) != null)
            if (i.getComponent().getClassName().equals(classe.getName())) return abrir(i);
        throw new AssertionError(classe.getSimpleName() + " não aberta");
    }

    private static Activity abrirPeloBotao(Activity a, int botao, Class<?> classe) throws Exception {
        a.findViewById(botao).performClick();
        return proxima(a, classe);
    }

    /** An order as the order screen saves it: one item of a product, with its commission. */
    private void pedido(int id, int cliente, String status, Date data, int fpagto, int produto, double qtde, double unitario, double credito) {
        PedidoBean p = new PedidoBean();
        p.set_ID(id);
        p.setCliente(cliente);
        p.setVendedor(1);
        p.setStatus(status);
        p.setData(data);
        p.setPrev_entrega("");
        p.setFpagto(fpagto);
        p.setId_tab_preco(1);
        p.setTotal_bruto(qtde * unitario);
        p.setTotal_liquido(qtde * unitario);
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
        assertTrue(new PedidoDAO(ctx, banco()).insert(p));
    }

    private static String texto(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static View linha(ListView lista, int posicao) {
        return lista.getAdapter().getView(posicao, null, lista);
    }

    @Test
    public void pedidosPorData() throws Exception {
        Activity rel = relatorios();
        pedido(9001, 1, "PENDENTE", new Date(), 2, 1, 30, 12.5, 0);
        pedido(9002, 2, "PENDENTE", new Date(), 1, 3, 2, 89.9, 0);
        pedido(9003, 2, "ENVIADO", new Date(), 1, 3, 1, 89.9, 0);
        Activity tela = abrirPeloBotao(rel, R.id.btnRelData, RelPedidoDataActivity.class);
        ListView lista = tela.findViewById(R.id.listViewPedidos);
        assertEquals(2, lista.getAdapter().getCount());
        System.out.println("XX total " + texto(tela, R.id.txvTotal));
        View l0 = linha(lista, 0);
        System.out.println("XX linha " + texto(l0, R.id.txvRelIdPedido) + " " + texto(l0, R.id.txvRelClientePedido) + " " + texto(l0, R.id.txvRelVlPedido));
        l0.findViewById(9001).performClick();
        tela.findViewById(R.id.btnEnviarPedidos).performClick();
        esperar(() -> servidor.getPedidosRecebidos().stream().anyMatch(x -> x.contains("<idPedido>9001</idPedido>")));
        tela.findViewById(R.id.btnGerarPdf).performClick();
        assertTrue(new File(Environment.getExternalStorageDirectory(), "ResumoPedidos.pdf").exists());
    }

    @Test
    public void vendasPorProduto() throws Exception {
        Activity rel = relatorios();
        pedido(9001, 1, "PENDENTE", new Date(), 2, 1, 30, 12.5, 7.5);
        pedido(9002, 2, "EM DIGITACAO", new Date(), 1, 1, 2, 12.5, 0);
        pedido(9003, 2, "ENVIADO", new Date(), 1, 3, 1, 89.9, 0);
        Activity tela = abrirPeloBotao(rel, R.id.btnRelVendasPorProduto, br.com.garvelor.relatorios.ResumoVendasProduto.class);
        ListView lista = tela.findViewById(R.id.listRelResProdData);
        System.out.println("XX enviados " + lista.getAdapter().getCount() + " " + texto(tela, R.id.txtTotRelResProdPedidos));
        tela.findViewById(R.id.checkRelResProdPedidoNaoEnviado).performClick();
        tela.findViewById(R.id.btnFiltrarDados).performClick();
        System.out.println("XX nao enviados " + lista.getAdapter().getCount() + " " + texto(tela, R.id.txtTotRelResProdPedidos) + " " + texto(tela, R.id.txtCredRelResProdPedidos));
        tela.findViewById(R.id.btnExtratoCredito).performClick();
        AlertDialog extrato = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ListView itens = extrato.findViewById(R.id.listViewExtratoCredito);
        System.out.println("XX extrato " + itens.getAdapter().getCount());
    }

    @Test
    public void clientesPorRota() throws Exception {
        Activity rel = relatorios();
        RotaDAO rotaDAO = new RotaDAO(ctx, banco());
        for (int r = 1; r <= 2; r++) {
            RotaBean rota = new RotaBean();
            rota.setId(r);
            rota.setDescricao(r == 1 ? "CENTRO" : "ZONA NORTE");
            rotaDAO.insert(rota);
        }
        Activity tela = abrirPeloBotao(rel, R.id.btnClientesPorRota, br.com.garvelor.relatorios.RelClientesPorRotaActivity.class);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ListView lista = tela.findViewById(R.id.listViewClientes);
        System.out.println("XX rota " + lista.getAdapter().getCount());
        View l0 = linha(lista, 0);
        System.out.println("XX " + texto(l0, R.id.txvNomeCliRelRotas) + " | " + texto(l0, R.id.txvBairFoneDebCliRelRotas));
    }

    @Test
    public void comissoes() throws Exception {
        Activity rel = relatorios();
        pedido(9001, 1, "PENDENTE", new Date(), 2, 1, 30, 12.5, 0);
        pedido(9002, 2, "ENVIADO", new Date(), 1, 3, 2, 89.9, 0);
        Activity tela = abrirPeloBotao(rel, R.id.btnComissao, br.com.garvelor.relatorios.RelComissoesActivity.class);
        ExpandableListView lista = tela.findViewById(R.id.listViewComissoes);
        System.out.println("XX comissao " + lista.getExpandableListAdapter().getGroupCount() + " " + texto(tela, R.id.txvTotal));
        tela.findViewById(R.id.btnGerarPdf).performClick();
        assertTrue(new File(Environment.getExternalStorageDirectory(), "comissao.pdf").exists());
    }

    @Test
    public void clientesEmDebito() throws Exception {
        Activity rel = relatorios();
        Activity tela = abrirPeloBotao(rel, R.id.btnClientesEmDebito, br.com.garvelor.relatorios.RelClientesDebitoActivity.class);
        ListView lista = tela.findViewById(R.id.listViewClientes);
        System.out.println("XX debito " + lista.getAdapter().getCount() + " " + texto(tela, R.id.txvTotal));
        for (int k = 0; k < lista.getAdapter().getCount(); k++) {
            View l = linha(lista, k);
            System.out.println("XX   " + texto(l, R.id.txvNomeCliente) + " " + texto(l, R.id.txvValor));
        }
        lista.performItemClick(linha(lista, 0), 0, 0);
        Activity detalhe = proxima(tela, RelClientesDebitoDetalheActivity.class);
        ListView dups = detalhe.findViewById(R.id.listViewDuplicatas);
        System.out.println("XX detalhe " + texto(detalhe, R.id.txvSaudacao) + " " + dups.getAdapter().getCount());
    }

    @Test
    public void previsaoDeCompra() throws Exception {
        Activity rel = relatorios();
        Activity tela = abrirPeloBotao(rel, R.id.btnPrevCompra, br.com.garvelor.relatorios.RelPrevCompraActivity.class);
        ListView lista = tela.findViewById(R.id.listViewPrevCompras);
        System.out.println("XX prev " + lista.getAdapter().getCount());
        lista.performItemClick(linha(lista, 0), 0, 0);
        esperar(() -> tela.getWindow().getDecorView().findViewById(R.id.btnNovoPedido) != null);
        View painel = tela.getWindow().getDecorView();
        System.out.println("XX painel " + texto(painel, R.id.txvNumPedido) + " " + texto(painel, R.id.txvValorPedido));
        painel.findViewById(R.id.btnNovoPedido).performClick();
        AlertDialog confirma = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        confirma.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        try (Cursor c = banco().rawQuery("select _id, cliente, status, total_liquido from pedido", null)) {
            while (c.moveToNext()) System.out.println("XX novo " + c.getInt(0) + " " + c.getInt(1) + " " + c.getString(2) + " " + c.getDouble(3));
        }
    }

    @Test
    public void sazonalidade() throws Exception {
        entrar();
        Activity principal = abrir(PrincipalActivity.class, new Intent(ctx, PrincipalActivity.class));
        AlertDialog gps = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        System.out.println("XX gps " + gps);
        Activity tela = proxima(principal, RelSazonalidadeActivity.class);
        ExpandableListView lista = tela.findViewById(R.id.listViewSazonalidade);
        System.out.println("XX saz " + lista.getExpandableListAdapter().getGroupCount());
    }

    @Test
    public void menuLegado() throws Exception {
        liberarDispositivo();
        PrincipalActivity principal = abrir(PrincipalActivity.class, new Intent(ctx, PrincipalActivity.class));
        ((ListView) principal.findViewById(R.id.listmenuprincipal)).performItemClick(null, 3, 3);
        Activity menu = proxima(principal, br.com.garvelor.relatorios.RelPedidos.class);
        ((ListView) menu.findViewById(R.id.listMenuRelPedidos)).performItemClick(null, 0, 0);
        proxima(menu, RelPedidoDataActivity.class);
    }
}
