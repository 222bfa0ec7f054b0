/*
 * Robolectric tests that drive the order-taking screens of the sales app by tapping views, then
 * check the rows the app wrote through SQL queries. Most tests follow one chain of helpers:
 * listaClientes opens the client list, pedidoDoCliente reaches the order screen, abrirSelecao
 * opens the product picker, inserir taps "+" and returns, and finalizar opens the finish screen.
 * Robolectric does not deliver activity results by itself, so devolver hands each finished
 * screen's result back by hand. ocioso runs the main looper's queued work after each click. linha
 * flattens a query into one string that assertEquals can compare.
 */
package br.com.garvelor.vendas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.view.menu.MenuBuilder;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Date;
import java.util.List;

import br.com.ellemex.DAO.PedidoDAO;
import br.com.ellemex.DAO.SugestaoCompraDAO;
import br.com.garvelor.bean.Cliente;
import br.com.garvelor.bean.ItensPedidoBean;
import br.com.garvelor.bean.PedidoBean;
import br.com.garvelor.bean.SugestaoCompraBean;
import br.com.garvelor.objetos.ProdutosSelecionados;

/** Taking orders from the client list (client 2 of the server data, seller ana). */
public class PedidoTest extends TesteBase {
    /**
     * Licence company written into LiberaDispositivo by liberarDispositivo. JUnit builds a new
     * instance for each test method, so a test that sets it to 2 does not affect the others. Tests
     * that need company 2 set it first, before any screen opens.
     */
    private int empresaLicenca = 1;

    /** Settings the seller keeps on the device: default price table 1, price tables imported at login. */
    @Override
    protected void liberarDispositivo() {
        // The update statements below only change rows that already exist, so the base setup runs
        // first. If config_geral or LiberaDispositivo had no row, these updates would change
        // nothing.
        super.liberarDispositivo();
        banco().execSQL("update config_geral set tab_preco = 1, IMPORT_TB_PRECO_AUTOMATICO = 'S'");
        // empresaLicenca is an int, so joining it straight into the SQL yields a plain number
        // literal.
        banco().execSQL("update LiberaDispositivo set CPF_VENDEDOR = '12345678909', ID_CLIENTE_TI = " + empresaLicenca);
    }

    /** Novo pedido (open debt: receivables, client note) -> two items -> finalised PENDENTE, with the GPS position. */
    @Test
    public void pedidoComDoisItensFinalizado() throws Exception {
        // Grants the location permission and enables the GPS provider so the order can read a
        // position; the test later expects latitude and longitude in the pedido row.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(ctx.getSystemService(LocationManager.class)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        ActivityPedidoClientes ped = abrirPedido();
        Activity sel = abrirSelecao(ped);
        // The position is simulated on the picker's LocationManager. The assertion then expects
        // -23.55 and -46.63 in the saved order.
        Location loc = new Location(LocationManager.GPS_PROVIDER);
        loc.setLatitude(-23.55);
        loc.setLongitude(-46.63);
        shadowOf(sel.getSystemService(LocationManager.class)).simulateLocation(loc);
        // Product 1 is tapped twice and product 2 three times. At 12.50 and 7.50 each this gives
        // 25.00 + 22.50 = 47.50, the gross total asserted below.
        inserir(ped, sel, 1, 2, 2, 3);
        Activity fin = finalizar(ped);
        ((Spinner) fin.findViewById(R.id.spinnerCondPagto)).setSelection(3);
        // The spinner's selection listener runs from the looper, so the looper is idled before the
        // finish button is used; cond_pagto 3 in the row comes from this pick.
        ocioso();
        fin.findViewById(R.id.btnPesquisaEmpresa).performClick();
        // The company search screen started by the button; tapping its first row and handing the
        // result back fills the billing company label.
        Activity empresas = seguinte(fin);
        ((ListView) empresas.findViewById(R.id.listView)).performItemClick(null, 0, 0);
        devolver(fin, empresas);
        assertEquals("CONFECCOES MODELO LTDA", ((TextView) fin.findViewById(R.id.txtEmpFaturar)).getText().toString());
        // Finishing asks for confirmation; the positive button is pressed, and the finish screen's
        // result goes back to the order screen, which then closes.
        fin.findViewById(R.id.menu_finaliza_pedido).performClick();
        sim();
        devolver(ped, fin);
        assertTrue(ped.isFinishing());
        assertEquals("PENDENTE;47.5;47.5;1;3;2;-23.55;-46.63;", linha("select status, total_bruto, total_liquido, fpagto, cond_pagto, codigo_empresa, latitude, longitude from pedido"));
        assertEquals("2;47.5;", linha("select count(*), sum(total) from itens_pedido"));
        // Payment term 1 yields a single installment equal to the whole net total of 47.50.
        assertEquals("1;47.5;", linha("select count(*), sum(valor) from parcelamento"));
    }

    /** A new order with size grids (licence of company 2, ramo "C"): the CAMISETA's grid gives the item. */
    @Test
    public void pedidoComGradeDeTamanhos() throws Exception {
        // Set before abrirPedido, so the licence row written for this test names company 2.
        empresaLicenca = 2;
        ActivityPedidoClientes ped = abrirPedido();
        Activity sel = abrirSelecao(ped, 2);
        ocioso();
        // The grid helper leaves 2 pieces of product 3. Because 179.80 / 2 = 89.90, the item row
        // below expects quantity 2 and total 179.80.
        gradeDuasPecas(sel);
        devolver(ped, sel);
        Activity fin = finalizar(ped);
        ((Spinner) fin.findViewById(R.id.spinnerCondPagto)).setSelection(3);
        ocioso();
        fin.findViewById(R.id.menu_finaliza_pedido).performClick();
        sim();
        assertEquals("PENDENTE;179.8;", linha("select status, total_bruto from pedido"));
        assertEquals("3;2;179.8;", linha("select codprod, qtde, total from itens_pedido"));
    }

    /** A grid product beside one whose grid was filled: the save asks for the grid. */
    @Test
    public void itemSemGradeNaoSalva() throws Exception {
        // Same licence as the grid test, because product 4 and the grid only appear for company 2.
        empresaLicenca = 2;
        ActivityPedidoClientes ped = abrirPedido();
        Activity sel = abrirSelecao(ped, 2);
        ocioso();
        ListView lv = sel.findViewById(R.id.listSelectProdutos);
        for (int p = 0; p < lv.getAdapter().getCount(); p++)
            if (((ProdutosSelecionados) lv.getAdapter().getItem(p)).getId() == 4) mais(lv.getAdapter().getView(p, null, lv), 1);
        gradeDuasPecas(sel);
        devolver(ped, sel);
        ped.findViewById(R.id.menu_salvar_pedido).performClick();
        assertEquals("O pedido possui itens sem grade, favor verificar.", ShadowToast.getTextOfLatestToast());
    }

    /** CAMISETA's grid in the picker: first colour, second size, Cancelar asked and refused, two pieces, saved. */
    private static void gradeDuasPecas(Activity sel) throws Exception {
        // Scans every picker row for product id 3 and taps the "Grade" button built into that row.
        ListView lv = sel.findViewById(R.id.listSelectProdutos);
        for (int p = 0; p < lv.getAdapter().getCount(); p++)
            if (((ProdutosSelecionados) lv.getAdapter().getItem(p)).getId() == 3)
                achar(lv.getAdapter().getView(p, null, lv), Button.class, "Grade").performClick();
        Activity grade = seguinte(sel);
        // Picks the first colour and the second size before the grid is built; the indexes are
        // positions in the adapters.
        marcar(grade.findViewById(R.id.listViewCores), 0);
        marcar(grade.findViewById(R.id.listViewTamanhos), 1);
        grade.findViewById(R.id.btnMontaGrade).performClick();
        // Cancelar opens a confirmation; pressing its negative button must leave the grid screen
        // open, which the assertFalse checks.
        grade.findViewById(R.id.btnCancelarGrade).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        ocioso();
        assertFalse(grade.isFinishing());
        ListView celulas = grade.findViewById(R.id.listViewGrade);
        // The first ImageButton in the first grid cell is the one used to add a piece; two taps
        // give the quantity 2 the callers expect.
        View somar = achar(celulas.getAdapter().getView(0, null, celulas), android.widget.ImageButton.class, null);
        somar.performClick();
        somar.performClick();
        grade.findViewById(R.id.btnSalvarGrade).performClick();
        devolver(sel, grade);
    }

    /**
     * The row is built by the adapter on demand instead of read from the laid-out list, so it
     * works for rows that are not on screen. The first CheckBox in the row is tapped.
     */
    private static void marcar(ListView lv, int p) {
        achar(lv.getAdapter().getView(p, null, lv), android.widget.CheckBox.class, null).performClick();
    }

    /** Walk-in order from the list's FAB, with only a name: cliente 0. */
    @Test
    public void pedidoAvulso() throws Exception {
        Activity lista = listaClientes();
        // The FAB opens a dialog asking for the client's name; saving it starts the order screen
        // with no client code, stored as cliente 0.
        lista.findViewById(R.id.btnPedidoAvulso).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.txtNomeCliente)).setText("MARIA AVULSA");
        d.findViewById(R.id.btnSalvar).performClick();
        ActivityPedidoClientes ped = (ActivityPedidoClientes) seguinte(lista);
        // One unit of product 1, which gives the 12.50 total asserted below.
        inserir(ped, abrirSelecao(ped), 1, 1);
        Activity fin = finalizar(ped);
        // This closes through the edit button of the finish screen, not the finish button; only
        // client, name and total are checked afterwards.
        fin.findViewById(R.id.menu_edicao_pedido).performClick();
        sim();
        assertEquals("0;MARIA AVULSA;12.5;", linha("select cliente, nome_cliente, total_bruto from pedido"));
    }

    /** Items from promotions, shortages owed, purchase suggestions, last purchases and the last-purchase data menu. */
    @Test
    public void itensDasAjudasDoPedido() throws Exception {
        Activity lista = listaClientes();
        // Seeds order 9001 so the last-purchases dialog and the last-purchase data menu have rows
        // to offer.
        pedidoAnterior();
        SugestaoCompraBean s = new SugestaoCompraBean();
        s.setIdCliente(2);
        s.setIdProduto(2);
        s.setDescProd("FEIJAO CARIOCA 1KG");
        s.setQtdComprado(10);
        s.setDtUltCompra(new Date());
        // A purchase suggestion for client 2 and product 2, so the suggestion dialog has a first
        // row to add.
        new SugestaoCompraDAO(ctx, banco()).insert(s);
        ActivityPedidoClientes ped = pedidoDoCliente(lista);
        escolher(ped.findViewById(R.id.comboEmpresa), 1);
        // Promotions, shortages owed and suggestions each add one item through their dialog. The
        // suggestions reuse the listViewFaltaDev list id.
        ajuda(ped, R.id.btnPromocoes, R.id.listViewPromocoes);
        ajuda(ped, R.id.btnFaltaDev, R.id.listViewFaltaDev);
        ajuda(ped, R.id.btnSugestaoCompras, R.id.listViewFaltaDev);
        ped.findViewById(R.id.btnUltCompras).performClick();
        ExpandableListView ult = ShadowDialog.getLatestDialog().findViewById(R.id.listViewUltCompras);
        // The last-purchases dialog uses an expandable list; child 0 of group 0 gets one "+" and
        // is added.
        mais(ult.getExpandableListAdapter().getChildView(0, 0, false, null, ult), 1);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnAddItem).performClick();
        // The options menu is inflated into a MenuBuilder and the item is sent to
        // onOptionsItemSelected directly, with no toolbar tap.
        Menu opcoes = new MenuBuilder(ped);
        ped.onCreateOptionsMenu(opcoes);
        ped.onOptionsItemSelected(opcoes.findItem(R.id.menu_dados_ult_compra));
        // Waits until the latest dialog contains the data list, because it is not yet there right
        // after the menu call.
        esperar(() -> ShadowDialog.getLatestDialog().findViewById(R.id.listDadosUltcompra) != null);
        ListView dados = ShadowDialog.getLatestDialog().findViewById(R.id.listDadosUltcompra);
        dados.getAdapter().getView(0, null, dados).findViewById(R.id.btnAddDadosUltCompra).performClick();
        sim();
        // Five help paths each added one item, so the new order holds 5 items and 5 pieces. Its
        // gross total must equal the sum of quantity times unit price.
        assertEquals("5;", linha("select count(*) from itens_pedido where _id <> 9001"));
        assertEquals("5;", linha("select qtde_pecas from pedido where _id <> 9001"));
        assertEquals(linha("select sum(qtde * unitario) from itens_pedido where _id <> 9001"), linha("select total_bruto from pedido where _id <> 9001"));
    }

    /** The price table picked in TabPrecoActivity reprices the items; ATACADO then asks its minimum pieces. */
    @Test
    public void tabelaDePrecoTrocadaReprecificaItens() throws Exception {
        ActivityPedidoClientes ped = abrirPedido();
        // Two units of product 1 at 12.50 before the table change.
        inserir(ped, abrirSelecao(ped), 1, 2);
        escolherTabela(ped, 2);
        // Table 2 gives 11.25 a unit, so 2 × 11.25 = 22.50 for the item and for the order's gross
        // total.
        assertEquals("11.25;22.5;", linha("select unitario, total from itens_pedido"));
        assertEquals("2;22.5;", linha("select id_tab_preco, total_bruto from pedido"));
        ped.findViewById(R.id.menu_salvar_pedido).performClick();
        assertTrue(textoDialogo().contains("Quantidade mínima de peças"));
    }

    /** A draft order with 5.00 off, consulted from the client's last orders, keeps its discount when its table is picked again. */
    @Test
    public void tabelaDePrecoTrocadaMantemDesconto() throws Exception {
        Activity lista = listaClientes();
        pedidoAnterior();
        // Turns the seeded sent order into a draft with 5.00 off, so opening it leads to the
        // editable order screen.
        banco().execSQL("update pedido set status = 'EM DIGITACAO', desconto = 5 where _id = 9001");
        abrirMenuCliente(lista, 2, "Últimos pedidos");
        Activity ult = seguinte(lista);
        ListView lv = ult.findViewById(R.id.listViewPedidos);
        // The first row of the client's last orders is clicked and its dialog confirmed; the order
        // screen started after that is the one whose table is picked.
        lv.getAdapter().getView(0, null, lv).performClick();
        sim();
        escolherTabela((ActivityPedidoClientes) seguinte(ult), 1);
        // round(..., 2) removes floating-point noise, so the gap between gross and net must read
        // exactly 5.
        assertEquals("1;5;", linha("select id_tab_preco, round(total_bruto - total_liquido, 2) from pedido"));
    }

    /** A sent order consulted from the client's last orders is redone as a new draft with today's prices. */
    @Test
    public void pedidoRefeitoComPrecosAtuais() throws Exception {
        Activity lista = listaClientes();
        pedidoAnterior();
        banco().execSQL("update pedido set fpagto = 3, desconto = 5 where _id = 9001"); // 28 DIAS, 5.00 off: one installment of the new total
        abrirMenuCliente(lista, 2, "Últimos pedidos");
        Activity ult = seguinte(lista);
        ListView lv = ult.findViewById(R.id.listViewPedidos);
        lv.getAdapter().getView(0, null, lv).performClick();
        sim();
        ActivityPedidoClientes ped = (ActivityPedidoClientes) seguinte(ult);
        // Redoing needs two confirmations. The dialog left after them names the product that was
        // not carried over.
        ped.findViewById(R.id.btnRefazerPedido).performClick();
        sim();
        sim();
        assertTrue(textoDialogo().contains("OLEO DE SOJA 900ML"));
        // Only ARROZ is redone, four units at today's 12.50: 4 × 12.50 = 50.00 gross, with client
        // 2 kept.
        assertEquals("EM DIGITACAO;2;50;", linha("select status, cliente, total_bruto from pedido where _id <> 9001"));
        assertEquals("1;4;12.5;", linha("select codprod, qtde, unitario from itens_pedido where _id <> 9001"));
        // With fpagto 3 the whole 50.00 falls into installments. The 5.00 discount does not reach
        // the redone order's installments.
        assertEquals("50;", linha("select sum(valor) from parcelamento where _id <> 9001"));
    }

    /** Goods to collect with reason, quantity and the camera photo (IMAGE_CAPTURE). */
    @Test
    public void mercadoriaARecolherComFoto() throws Exception {
        // Robolectric's package manager resolves no activity for an intent unless told to, so a
        // camera entry is registered for ACTION_IMAGE_CAPTURE before the photo is requested.
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new android.content.pm.ActivityInfo();
        camera.activityInfo.packageName = "camera";
        camera.activityInfo.name = "Camera";
        shadowOf(ctx.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        ActivityPedidoClientes ped = abrirPedido();
        ped.findViewById(R.id.btnRecolherMercadoria).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        ((Spinner) d.findViewById(R.id.spMotivo)).setSelection(1);
        ocioso();
        ((EditText) d.findViewById(R.id.txtCodProd)).setText("1");
        ((TextView) d.findViewById(R.id.txtQtd)).setText("2");
        d.findViewById(R.id.btnAddItem).performClick();
        ListView itens = d.findViewById(R.id.listViewItens);
        // The first ImageView of the added row starts the capture for a result; the intent is read
        // back so the same intent can be answered.
        achar(itens.getAdapter().getView(0, null, itens), android.widget.ImageView.class, null).performClick();
        Intent foto = shadowOf(ped).getNextStartedActivityForResult().intent;
        // The capture result carries a 4×4 bitmap under "data", the extra a capture intent with no
        // output uri returns its thumbnail in.
        Intent dados = new Intent().putExtra("data", Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
        shadowOf(ped).receiveResult(foto, Activity.RESULT_OK, dados);
        d.findViewById(R.id.btnSalvarDados).performClick();
        // Client 2, product 1, quantity 2, and the reason text for spinner index 1.
        assertEquals("2;1;2;Motivo: Defeito;", linha("select id_cliente, id_produto, qtd, motivo from recolher_mercadoria"));
        // Only checks that a photo was stored, by requiring more than 10 characters, without
        // depending on its exact encoding.
        assertTrue(linha("select foto_produto from recolher_mercadoria").length() > 10);
    }

    /** 30/60/90 days (picked in FpagtoActivity) splits the net total in three (cut to cents, the last takes the rest), listed on demand. */
    @Test
    public void parcelamentoGeradoEListado() throws Exception {
        ActivityPedidoClientes ped = abrirPedido();
        // 8 × 12.50 + 27 × 7.50 = 100.00 + 202.50 = 302.50 net total to be split.
        inserir(ped, abrirSelecao(ped), 1, 8, 2, 27);
        Activity fin = finalizar(ped);
        fin.findViewById(R.id.btnFpagto).performClick();
        Activity condicoes = seguinte(fin);
        ListView lv = condicoes.findViewById(R.id.listFpagto);
        // The first row of the payment-term list is the 30/60/90 term the split below expects.
        lv.performItemClick(null, 0, 0);
        devolver(fin, condicoes);
        fin.findViewById(R.id.menu_gerar_parcela).performClick();
        assertTrue(textoDialogo().contains("Parcelamento gerado com sucesso"));
        // 302.50 / 3 = 100.8333 is cut to 100.83 twice, and the last installment takes 302.50 −
        // 201.66 = 100.84. The rows are ordered by ndup, and the newline removal joins them into
        // one string.
        assertEquals("100.83;100.83;100.84;", linha("select valor from parcelamento order by ndup").replace("\n", ""));
        fin.findViewById(R.id.checkParcelas).performClick();
        // The installment list is a ListActivity, and its adapter holds one row per installment.
        android.app.ListActivity parc = (android.app.ListActivity) seguinte(fin);
        assertEquals(3, parc.getListAdapter().getCount());
    }

    /** Rules at the finish: a discount above the company's 10 % or above the total is refused. */
    @Test
    public void descontoAcimaDoLimiteRecusado() throws Exception {
        ActivityPedidoClientes ped = abrirPedido();
        // 2 × 12.50 = 25.00, the total the discount is checked against.
        inserir(ped, abrirSelecao(ped), 1, 2);
        Activity fin = finalizar(ped);
        ((Spinner) fin.findViewById(R.id.spinnerCondPagto)).setSelection(3);
        ocioso();
        ((EditText) fin.findViewById(R.id.txtDescontoPedido)).setText("30");
        assertTrue(textoDialogo().contains("Valor do desconto maior que o total do pedido"));
        assertEquals("0;25;", linha("select desconto, total_liquido from pedido"));
        ((EditText) fin.findViewById(R.id.txtPercentDesconto)).setText("1500");
        fin.findViewById(R.id.menu_finaliza_pedido).performClick();
        assertTrue(textoDialogo().contains("Desconto não permitido"));
        assertEquals("EM DIGITACAO;", linha("select status from pedido"));
    }

    /** The order reopened at the finish keeps its saved discount when only the surcharge is typed, and the reverse. */
    @Test
    public void descontoSalvoMantidoComAcrescimo() throws Exception {
        ActivityPedidoClientes ped = abrirPedido();
        inserir(ped, abrirSelecao(ped), 1, 2);
        ((EditText) finalizar(ped).findViewById(R.id.txtDescontoPedido)).setText("5");
        ((EditText) finalizar(ped).findViewById(R.id.txtAcrescimo)).setText("200");
        // The "200" typed for the surcharge is stored as 2. Net = 25 − 5 + 2 = 22, so the discount
        // saved before survived.
        assertEquals("5;2;22;", linha("select desconto, acrescimo, total_liquido from pedido"));
        ((EditText) finalizar(ped).findViewById(R.id.txtDescontoPedido)).setText("3");
        // Net = 25 − 3 + 2 = 24: the new discount replaces the old one and the surcharge of 2 is
        // kept.
        assertEquals("3;2;24;", linha("select desconto, acrescimo, total_liquido from pedido"));
    }

    /** The picker shows ARROZ's cost with its cents (9.80) and the margin on it. */
    @Test
    public void custoComCentavos() throws Exception {
        Activity sel = abrirSelecao(abrirPedido());
        ocioso();
        ListView lv = sel.findViewById(R.id.listSelectProdutos);
        int p = 0;
        while (((ProdutosSelecionados) lv.getAdapter().getItem(p)).getId() != 1) p++;
        View arroz = lv.getAdapter().getView(p, null, lv);
        assertEquals("Custo: 9,80", ((TextView) arroz.findViewById(R.id.txvPrecoCusto)).getText().toString());
        // Margin on cost: (12.50 − 9.80) / 9.80 = 0.27551, shown as 27.55%. The cost uses a
        // decimal comma and the margin a decimal point.
        assertEquals("Margem: 27.55%", ((TextView) arroz.findViewById(R.id.txvMargemVenda)).getText().toString());
    }

    /** Row menus of an item: a price of 1,250.00 changed as prefilled, then FEIJAO deleted leaves ARROZ's 2 pieces. */
    @Test
    public void itemComPrecoAcimaDeMilAlteradoEExcluido() throws Exception {
        ActivityPedidoClientes ped = abrirPedido();
        // Sets ARROZ's price to 1250 and removes its PROD_TAB_PRECO_REPRESENT rows, so the
        // inserted item carries 1250.00.
        banco().execSQL("update produto set preco_v = 1250 where _id = 1");
        banco().execSQL("delete from PROD_TAB_PRECO_REPRESENT where id_prod = 1");
        inserir(ped, abrirSelecao(ped), 1, 2, 2, 3);
        // RoboMenuItem alone carries no AdapterContextMenuInfo, so the override supplies position
        // 1 for onContextItemSelected to pick the row.
        ped.onContextItemSelected(new RoboMenuItem(R.id.menu_alterar_preco) {
            @Override
            public ContextMenu.ContextMenuInfo getMenuInfo() {
                return new AdapterView.AdapterContextMenuInfo(null, 1, 0); // ARROZ, listed last
            }
        });
        // Confirms the dialog without typing, so the prefilled price must survive unchanged: 2 ×
        // 1250 = 2500.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnAlterarPreco).performClick();
        assertEquals("1250;2500;", linha("select unitario, total from itens_pedido where codprod = 1"));
        ListView lv = ped.findViewById(R.id.listItensVenda);
        // populateItems lays the list out so getChildAt returns real rows.
        shadowOf(lv).populateItems();
        menuDaLinha(lv.getChildAt(0)).performClick(); // FEIJAO x3
        tocarMenu("Excluir item");
        sim();
        // FEIJAO's 3 pieces are gone, leaving ARROZ's 2 as the order's piece count.
        assertEquals("2;", linha("select qtde_pecas from pedido"));
    }

    /** Alterar quantidade confirmed with an empty field: "Quantidade inválida", nothing selected. */
    @Test
    public void quantidadeVaziaRecusada() throws Exception {
        Activity sel = abrirSelecao(abrirPedido());
        ocioso();
        ListView lv = sel.findViewById(R.id.listSelectProdutos);
        // Lays the picker list out so its first row exists as a child view.
        shadowOf(lv).populateItems();
        menuDaLinha(lv.getChildAt(0)).performClick(); // the row's menu button carries the row position as id
        tocarMenu("Alterar quantidade");
        // Confirms with the quantity field left empty.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnAlterarItem).performClick();
        assertTrue(textoDialogo().contains("Quantidade inválida"));
        // The first product's selected quantity must still be 0, compared with a delta of 0.
        assertEquals(0, ((ProdutosSelecionados) lv.getAdapter().getItem(0)).getQtd_selecionado(), 0);
    }

    /** Gates before an order: client 1 first has outdated data; once updated, its overdue receivable blocks items. */
    @Test
    public void clienteDesatualizadoOuEmAtrasoSemPedido() throws Exception {
        Activity lista = listaClientes();
        // Client 1's registration date is old, so the row menu's "Novo pedido" stops at a warning
        // dialog.
        abrirMenuCliente(lista, 1, "Novo pedido");
        assertTrue(textoDialogo().contains("Dados do cliente desatualizado"));
        // Moving dt_cadastro to today lets the same menu item open the receivables screen.
        banco().execSQL("update clientes set dt_cadastro = date('now') where _id = 1");
        abrirMenuCliente(lista, 1, "Novo pedido");
        Activity rel = seguinte(lista);
        rel.findViewById(R.id.btnNewPedido).performClick();
        ActivityPedidoClientes ped = (ActivityPedidoClientes) seguinte(rel);
        assertTrue(textoDialogo().contains("Cliente com duplicatas em aberto atrasadas"));
        // The add-items FAB is refused with a dialog, and no activity is started, which the null
        // check confirms.
        ped.findViewById(R.id.menu_add_item).performClick();
        assertTrue(textoDialogo().contains("Cliente com duplicata(s) em atraso"));
        assertEquals(null, shadowOf(ped).getNextStartedActivity());
    }

    // ---------------------------------------------------------------- helpers

    private Activity listaClientes() throws Exception {
        // The home screen returned by entrar; idling lets it finish its startup work before the
        // Clientes button is used.
        Activity home = entrar();
        ocioso();
        while (shadowOf(home).getNextStartedActivity() != null) ;
        home.findViewById(R.id.btnClientes).performClick();
        return seguinte(home);
    }

    /** Client 2: Novo pedido -> receivables (open debt) -> Novo pedido -> client note OK -> order screen. */
    private ActivityPedidoClientes abrirPedido() throws Exception {
        return pedidoDoCliente(listaClientes());
    }

    private static ActivityPedidoClientes pedidoDoCliente(Activity lista) throws Exception {
        // Client 2's "Novo pedido" opens the receivables screen first, because the client has open
        // debt.
        abrirMenuCliente(lista, 2, "Novo pedido");
        Activity rel = seguinte(lista);
        rel.findViewById(R.id.btnNewPedido).performClick();
        // The client-note dialog must be accepted before the order screen starts.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOkMessage).performClick();
        return (ActivityPedidoClientes) seguinte(rel);
    }

    /** Billing company 1, then the add-items FAB. */
    private static Activity abrirSelecao(ActivityPedidoClientes ped) throws Exception {
        return abrirSelecao(ped, 1);
    }

    private static Activity abrirSelecao(ActivityPedidoClientes ped, int empresa) throws Exception {
        // The company is picked and idled before the FAB is tapped.
        escolher(ped.findViewById(R.id.comboEmpresa), empresa);
        ped.findViewById(R.id.menu_add_item).performClick();
        return seguinte(ped);
    }

    /** Taps + on each (product, times) pair, then the insert button, and hands the result back. */
    private static void inserir(Activity ped, Activity sel, int... prodVezes) {
        ocioso();
        ListView lv = sel.findViewById(R.id.listSelectProdutos);
        // Pairs are read from even indexes. A product id with no row taps nothing and does not
        // fail. An id on several rows gets "+" on each.
        for (int k = 0; k < prodVezes.length; k += 2)
            for (int p = 0; p < lv.getAdapter().getCount(); p++)
                if (((ProdutosSelecionados) lv.getAdapter().getItem(p)).getId() == prodVezes[k])
                    mais(lv.getAdapter().getView(p, null, lv), prodVezes[k + 1]);
        // The insert button closes the picker; its result only reaches the order screen through
        // devolver.
        sel.findViewById(R.id.imgInsertItens).performClick();
        devolver(ped, sel);
    }

    /** Save FAB of the order screen: FinalizaPedidoActivity (permission prompts are skipped). */
    private static Activity finalizar(Activity ped) throws Exception {
        ped.findViewById(R.id.menu_salvar_pedido).performClick();
        Intent in;
        // Intents without a component are skipped. If no activity with a component was started,
        // getNextStartedActivity returns null and in.getComponent() throws.
        do in = shadowOf(ped).getNextStartedActivity(); while (in.getComponent() == null);
        return abrir(in);
    }

    /** A helper dialog of the order screen: + once on its first row, then "Adicionar item". */
    private static void ajuda(Activity ped, int botao, int lista) {
        ped.findViewById(botao).performClick();
        // The list is looked up in the dialog just opened; its first row is built by the adapter,
        // not read from the screen.
        ListView lv = ShadowDialog.getLatestDialog().findViewById(lista);
        mais(lv.getAdapter().getView(0, null, lv), 1);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnAddItem).performClick();
    }

    /** The price table button, then the table with this id in TabPrecoActivity. */
    private static void escolherTabela(ActivityPedidoClientes ped, int id) throws Exception {
        ped.findViewById(R.id.btnPesqTabPreco).performClick();
        Activity tab = seguinte(ped);
        ListView lv = tab.findViewById(R.id.listView);
        for (int p = 0; p < lv.getAdapter().getCount(); p++)
            if (((br.com.garvelor.objetos.TabelaPrecoBean) lv.getAdapter().getItem(p)).getId() == id) lv.performItemClick(null, p, p);
        devolver(ped, tab);
    }

    /** Order 9001, sent a month ago: ARROZ x4 at the old price 10.00, and the inactive OLEO. */
    private void pedidoAnterior() {
        PedidoBean p = new PedidoBean();
        p.set_ID(9001);
        // 30 days in milliseconds is 30 × 86 400 000 = 2 592 000 000, more than an int holds, so
        // 30L keeps the product in long arithmetic.
        p.setData(new Date(System.currentTimeMillis() - 30L * 86400000));
        p.setCliente(2);
        p.setVendedor(1);
        p.setFpagto(1);
        p.setId_tab_preco(1);
        p.setStatus("ENVIADO");
        // 4 × 10.00 + 1 × 7.20 = 47.20, matching the two items added below.
        p.setTotal_bruto(47.2);
        p.setTotal_liquido(47.2);
        p.getItensPedidoBean().add(item(1, 1, "ARROZ TIPO 1 5KG", 4, 10.0));
        p.getItensPedidoBean().add(item(2, 5, "OLEO DE SOJA 900ML", 1, 7.2));
        new PedidoDAO(ctx, banco()).insert(p);
    }

    private static ItensPedidoBean item(int nitem, int prod, String desc, double qtde, double preco) {
        ItensPedidoBean i = new ItensPedidoBean();
        i.setNITEM(nitem);
        i.setCODPROD(prod);
        i.setDESCRICAO(desc);
        i.setQTDE(qtde);
        i.setUNITARIO(preco);
        // The total is stored as quantity times price, the same product the reprice and redo
        // checks compare.
        i.setTOTAL(qtde * preco);
        return i;
    }

    /** Taps the row menu of client cod in the client list, then the item with that title. */
    private static void abrirMenuCliente(Activity lista, int cod, String item) throws Exception {
        ListView lv = lista.findViewById(R.id.listClientes);
        for (int p = 0; p < lv.getAdapter().getCount(); p++) {
            if (((Cliente) lv.getAdapter().getItem(p)).getCodigo() != cod) continue;
            // Scrolling to the row first makes sure it has a laid-out child view.
            lv.setSelection(p);
            ocioso();
            // The child index is the adapter position minus the first visible position. The row's
            // menu button has the row position as its id, so findViewById(p) finds it.
            lv.getChildAt(p - lv.getFirstVisiblePosition()).findViewById(p).performClick();
            ocioso();
            // The row menu opens as a popup window, not a dialog, so its list is looked up among
            // the window roots.
            ListView menu = ultimaJanela();
            for (int i = 0; i < menu.getAdapter().getCount(); i++)
                if (item.equals(String.valueOf(((MenuItem) menu.getAdapter().getItem(i)).getTitle()))) {
                    menu.performItemClick(null, i, i);
                    ocioso();
                    return;
                }
        }
        // Reached when no row has that client code or its menu has no item with that title.
        throw new AssertionError("cliente " + cod + " / " + item);
    }

    /** The list of the popup window shown last (a row menu). */
    @SuppressWarnings("unchecked")
    private static ListView ultimaJanela() throws Exception {
        // WindowManagerGlobal is a hidden class; its private mViews field holds the root view of
        // each added window, read here through reflection.
        Class<?> g = Class.forName("android.view.WindowManagerGlobal");
        java.lang.reflect.Field f = g.getDeclaredField("mViews");
        f.setAccessible(true);
        List<View> vistas = (List<View>) f.get(g.getMethod("getInstance").invoke(null));
        // Walks from the newest window back, so the popup just opened is found before the
        // activity's own list.
        for (int i = vistas.size() - 1; i >= 0; i--) {
            ListView l = achar(vistas.get(i), ListView.class, null);
            if (l != null) return l;
        }
        throw new AssertionError("menu");
    }

    /**
     * Depth-first, returning the first match in pre-order. When texto is given, the match is cast
     * to TextView, so tipo must be a TextView subclass such as Button. Returns null when nothing
     * matches.
     */
    private static <T extends View> T achar(View v, Class<T> tipo, String texto) {
        if (tipo.isInstance(v) && (texto == null || texto.contentEquals(((TextView) v).getText()))) return tipo.cast(v);
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T t = achar(((ViewGroup) v).getChildAt(i), tipo, texto);
                if (t != null) return t;
            }
        return null;
    }

    /** Taps the "+" button of a list row vezes times. */
    private static void mais(View linha, int vezes) {
        // If the row has no "+" button, b is null and the first tap throws.
        Button b = achar(linha, Button.class, "+");
        for (int i = 0; i < vezes; i++) b.performClick();
    }

    /** Picks the company with that id in the order screen's company spinner. */
    private static void escolher(Spinner sp, int id) {
        // Every row whose EmpresaBean id matches is selected, so the last match wins; with no
        // match the selection is unchanged.
        for (int i = 0; i < sp.getAdapter().getCount(); i++)
            if (((br.com.garvelor.bean.EmpresaBean) sp.getAdapter().getItem(i)).getId() == id) sp.setSelection(i);
        ocioso();
    }

    /** Hands the result of the finished screen back to the screen that started it. */
    private static void devolver(Activity origem, Activity destino) {
        // The destination's starting intent identifies the request, and its result code and result
        // intent are delivered to origem's onActivityResult.
        shadowOf(origem).receiveResult(destino.getIntent(), shadowOf(destino).getResultCode(), shadowOf(destino).getResultIntent());
        ocioso();
    }

    /** The positive button of the dialog shown last. */
    private static void sim() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ocioso();
    }

    private static void ocioso() {
        // Runs every task queued on the main looper, such as listeners and posted work, before the
        // test reads the screen or the database.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String textoDialogo() {
        // Gathers the text of every TextView in the latest dialog, including its buttons, so tests
        // can check messages with contains.
        StringBuilder s = new StringBuilder();
        juntar(ShadowDialog.getLatestDialog().getWindow().getDecorView(), s);
        return s.toString();
    }

    private static View menuDaLinha(View v) {
        // Returns the first ImageView whose id is 0. Row menu buttons carry their row position as
        // id, so this finds the button of the first row.
        if (v instanceof ImageView && v.getId() == 0) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View m = menuDaLinha(((ViewGroup) v).getChildAt(i));
            if (m != null) return m;
        }
        return null;
    }

    private static void juntar(View v, StringBuilder s) {
        // Each text is followed by " | " so messages from different views stay apart.
        if (v instanceof TextView) s.append(((TextView) v).getText()).append(" | ");
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) juntar(((ViewGroup) v).getChildAt(i), s);
    }

    /** The rows of a query, columns joined by ';', rows by '\n'. */
    private String linha(String sql) {
        StringBuilder s = new StringBuilder();
        try (Cursor c = banco().rawQuery(sql, null)) {
            while (c.moveToNext()) {
                if (s.length() > 0) s.append('\n');
                // getString returns null for SQL NULL, which StringBuilder appends as "null"; a
                // query with no rows gives an empty string.
                for (int i = 0; i < c.getColumnCount(); i++) s.append(c.getString(i)).append(';');
            }
        }
        return s.toString();
    }
}
