/*
 * Covers the jobs still reachable only from the legacy screens. Most tests release the device
 * through the base class and open PrincipalActivity directly; a test then either checks which
 * activity each menu position starts or drives one flow. The flows are an XML backup by e-mail and
 * its restore, reading and confirming a server message, switching to the homologation server from
 * AboutActivity, picking a client for a new sale through a result intent, and filtering the
 * seasonality report by city. This class has no @Before, so the one test that needs a mail server
 * starts and stops its own.
 */
package br.com.garvelor.vendas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

import br.com.ellemex.DAO.ConfigGeralDAO;
import br.com.ellemex.DAO.PedidoDAO;
import br.com.garvelor.bean.ItensPedidoBean;
import br.com.garvelor.bean.Mensagem;
import br.com.garvelor.bean.PedidoBean;
import br.com.garvelor.importacao.ImportarDadosJSONActivity;
import br.com.garvelor.relatorios.RelPedidos;

/** Jobs reachable only from the legacy screens: PrincipalActivity (old main menu), VendasActivity, AboutActivity. */
public class LegadoTest extends TesteBase {

    /**
     * Releases the device and opens the old main menu directly, skipping login.
     */
    private PrincipalActivity abrirPrincipal() {
        liberarDispositivo();
        return abrir(PrincipalActivity.class, new Intent(ctx, PrincipalActivity.class));
    }

    /**
     * Positions are list positions, and the same value is passed as the item id.
     */
    private static void clicarMenu(Activity principal, int posicao) {
        ((ListView) principal.findViewById(R.id.listmenuprincipal)).performItemClick(null, posicao, posicao);
    }

    @Test
    public void principalAbreAsTelasDoMenu() throws Exception {
        PrincipalActivity principal = abrirPrincipal();
        // Array index equals menu position; the null at position 5 means that position is not
        // clicked.
        Class<?>[] telas = {NewDashBoard.class, ListaClientesActivity.class, ImportarDadosJSONActivity.class,
                RelPedidos.class, ProdutosActivity.class, null, ConfiguracoesActivity.class, AboutActivity.class};
        for (int i = 0; i < telas.length; i++) {
            if (telas[i] == null) continue;
            clicarMenu(principal, i);
            // Each click must start exactly the class listed for that position; only the
            // component's class name is compared.
            assertEquals(telas[i].getName(), shadowOf(principal).getNextStartedActivity().getComponent().getClassName());
        }
        principal.findViewById(R.id.btnNovaVenda).performClick();
        // The new-sale button opens VendasActivity; seguinte opens the activity it started.
        assertEquals(VendasActivity.class, seguinte(principal).getClass());
    }

    @Test
    public void principalBackupXmlPorEmailERestauracao() throws Exception {
        // Same port and properties as the other e-mail tests; the finally block stops the server
        // and clears both properties even when an assertion fails.
        GreenMail smtp = new GreenMail(new ServerSetup(3025, "127.0.0.1", "smtp"));
        smtp.start();
        System.setProperty("vendas.smtp.host", "127.0.0.1");
        System.setProperty("vendas.smtp.port", "3025");
        try {
            liberarDispositivo();
            SQLiteDatabase db = banco();
            // Order 7 of client 1 with one item of 2 units at 15, so the item and order totals are
            // both 30.
            PedidoBean pedido = new PedidoBean();
            pedido.set_ID(7);
            pedido.setData(new Date());
            pedido.setCliente(1);
            pedido.setTotal_bruto(30);
            pedido.setTotal_liquido(30);
            ItensPedidoBean item = new ItensPedidoBean();
            item.setNITEM(1);
            item.setCODPROD(1);
            item.setQTDE(2);
            item.setUNITARIO(15);
            item.setTOTAL(30);
            pedido.getItensPedidoBean().add(item);
            new PedidoDAO(ctx, db).insert(pedido);
            // The backup XML is written to Download, so the folder is created and write permission
            // granted before the menu is used.
            new File(Environment.getExternalStorageDirectory(), "Download").mkdirs();
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            PrincipalActivity principal = abrir(PrincipalActivity.class, new Intent(ctx, PrincipalActivity.class));

            // Position 8 is the backup; after the confirmation, a mail reaching the server and a
            // non-empty Backup-Pedidos.xml show it ran.
            clicarMenu(principal, 8);
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            esperar(() -> smtp.getReceivedMessages().length > 0);
            assertTrue(new File(Environment.getExternalStorageDirectory(), "Download/Backup-Pedidos.xml").length() > 0);

            // Both tables are emptied so that only the restore can recreate order 7 and its item.
            db.delete("pedido", null, null);
            db.delete("itens_pedido", null, null);
            // Position 9 is the restore; after its confirmation, the main looper is idled so the
            // captcha dialog it posts is showing before being read.
            clicarMenu(principal, 9);
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            AlertDialog captcha = ShadowAlertDialog.getLatestAlertDialog();
            ((TextView) captcha.findViewById(R.id.txtCaptcha)).setText(((TextView) captcha.findViewById(R.id.txvCaptcha)).getText());
            captcha.findViewById(R.id.btnConfirmaCaptcha).performClick();
            // The restore runs in the background; once order 7 exists, its first item must again
            // total 30, compared with delta 0.
            esperar(() -> new PedidoDAO(ctx, db).isExiste(7));
            assertEquals(30, new PedidoDAO(ctx, db).getPedido(7).getItensPedidoBean().get(0).getTOTAL(), 0);
        } finally {
            smtp.stop();
            System.clearProperty("vendas.smtp.host");
            System.clearProperty("vendas.smtp.port");
        }
    }

    @Test
    public void principalExibeAsMensagensEConfirmaALeitura() throws Exception {
        liberarDispositivo();
        // The message list reaches PrincipalActivity as an intent extra, which makes it open
        // ExibirMensagemActivity at once.
        ArrayList<Mensagem> mensagens = new ArrayList<>(Collections.singletonList(new Mensagem(2, "<p>Ana, confira a nova meta do mês.</p>")));
        PrincipalActivity principal = abrir(PrincipalActivity.class, new Intent(ctx, PrincipalActivity.class).putExtra("mensagens", mensagens));
        ExibirMensagemActivity exibir = (ExibirMensagemActivity) seguinte(principal);
        ((CheckBox) exibir.findViewById(R.id.checkEstouCiente)).setChecked(true);
        // Closing with the checkbox ticked sends the read confirmation; the server must record
        // message 2 for seller 1 before the screen finishes.
        exibir.findViewById(R.id.btnFechar).performClick();
        esperar(() -> servidor.getMensagensConfirmadas().stream().anyMatch(m -> m.get("id").equals(2) && m.get("vendedor").equals(1)));
        esperar(exibir::isFinishing);
    }

    @Test
    public void sobreAlternaParaHomologacaoComDezToques() {
        liberarDispositivo();
        AboutActivity sobre = abrir(AboutActivity.class, new Intent(ctx, AboutActivity.class));
        View versao = sobre.findViewById(R.id.txvVersao);
        // The version text is clicked eleven times; afterwards the stored cloud server must equal
        // the homologation resource string and the homologation label must be visible.
        for (int i = 0; i < 11; i++) versao.performClick();
        assertEquals(ctx.getString(R.string.path_servidor_mysql_homologacao), new ConfigGeralDAO(ctx, banco()).getGeralBean().getIpServerNuvem());
        assertEquals(View.VISIBLE, sobre.findViewById(R.id.txvHomologacao).getVisibility());
    }

    @Test
    public void vendasPesquisaCliente() throws Exception {
        PrincipalActivity principal = abrirPrincipal();
        // Client 5 of seller 1 is inserted after the menu opens and before the search runs, so the
        // client list includes it.
        banco().execSQL("insert into clientes (_id, nome, fantasia, vendedor) values (?, ?, ?, ?)", new Object[]{5, "PADARIA", "PADARIA", 1});
        principal.findViewById(R.id.btnNovaVenda).performClick();
        VendasActivity vendas = (VendasActivity) seguinte(principal);
        vendas.findViewById(R.id.btPesquisaClientes).performClick();
        // The search is started for a result; its intent is opened by hand to play the list
        // screen.
        Intent pesquisa = shadowOf(vendas).getNextStartedActivityForResult().intent;
        ListaClientesActivity lista = (ListaClientesActivity) abrir(pesquisa);
        ListView clientes = lista.findViewById(R.id.listClientes);
        clientes.performItemClick(null, 0, 0);
        // Hands the list's result code and intent back to the sales screen, as the framework would
        // when the list closes.
        shadowOf(vendas).receiveResult(pesquisa, shadowOf(lista).getResultCode(), shadowOf(lista).getResultIntent());
        // The chosen client's id 5 ends up in the client field.
        assertEquals("5", ((EditText) vendas.findViewById(R.id.edtCliente)).getText().toString());
    }

    @Test
    public void sazonalidadeAbreNoInicioEFiltraPelaCidade() throws Exception {
        liberarDispositivo();
        // One insert statement, bound twice: clients 1 and 2 in different cities, both with the
        // same product.
        String sql = "insert into rel_sazonalidade (id_vendedor, id_cliente, id_produto, id_relatorio, nome_cliente, nome_cidade, descricao_produto, data_ult_compra) values (1, ?, 1, 1, ?, ?, 'ARROZ', '2026-01-10')";
        banco().execSQL(sql, new Object[]{1, "MERCADO", "SAO PAULO"});
        banco().execSQL(sql, new Object[]{2, "PADARIA", "CAMPINAS"});
        PrincipalActivity principal = abrir(PrincipalActivity.class, new Intent(ctx, PrincipalActivity.class));
        // With seasonality rows present, PrincipalActivity opens the seasonality report as soon as
        // it starts.
        RelSazonalidadeActivity rel = (RelSazonalidadeActivity) seguinte(principal);
        ExpandableListView lista = rel.findViewById(R.id.listViewSazonalidade);
        assertEquals(2, lista.getExpandableListAdapter().getGroupCount());
        ((EditText) rel.findViewById(R.id.txtFiltroCidade)).setText("camp");
        // The lowercase "camp" still matches the uppercase CAMPINAS, so the filter ignores case
        // and leaves one group.
        assertEquals(1, lista.getExpandableListAdapter().getGroupCount());
    }
}
