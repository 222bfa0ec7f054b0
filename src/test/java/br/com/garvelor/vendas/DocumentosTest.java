package br.com.garvelor.vendas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;
import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.parser.PdfTextExtractor;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Map;
import java.nio.file.Files;
import java.util.Collections;

import javax.mail.Multipart;
import javax.mail.Part;
import javax.mail.internet.MimeMessage;

import ObmeRio.PortaEmMemoria;
import br.com.ellemex.DAO.PedidoDAO;
import br.com.garvelor.bean.ItensPedidoBean;
import br.com.garvelor.bean.PedidoBean;
import br.com.garvelor.relatorios.RelPedidoDataActivity;
import br.com.garvelor.util.Util;

/** Jobs 30-33, 48, 49: order PDF (WhatsApp, e-mail, Downloads), printing, backup and restore. */
public class DocumentosTest extends TesteBase {
    private GreenMail smtp;
    private File download;

    @Before
    public void prepararEmail() {
        smtp = new GreenMail(new ServerSetup(3025, "127.0.0.1", ServerSetup.PROTOCOL_SMTP));
        smtp.start();
        System.setProperty("vendas.smtp.host", "127.0.0.1");
        System.setProperty("vendas.smtp.port", "3025");
        download = new File(Environment.getExternalStorageDirectory(), "Download");
        download.mkdirs();
        ShadowEnvironment.addExternalDir("sdcard");
        shadowOf(ctx.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                ctx.getApplicationInfo().uid, ctx.getPackageName(), AppOpsManager.MODE_ALLOWED);
    }

    @After
    public void pararEmail() {
        smtp.stop();
        System.clearProperty("vendas.smtp.host");
    }

    /** The release screen keeps the seller's CPF (user ana's); the order screen looks the user up by it. */
    @Override
    protected void liberarDispositivo() {
        super.liberarDispositivo();
        banco().execSQL("update LiberaDispositivo set CPF_VENDEDOR = '12345678909'");
    }

    /** The app's FileProvider keeps the paths of the first test's storage in a static cache. */
    @Before
    public void esquecerCaminhosDoProvider() throws Exception {
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    /** Test code: an order of client 1 with two products, as the order screen saves it. */
    private int semearPedido() {
        PedidoBean p = new PedidoBean();
        p.set_ID(1);
        p.setData(new java.util.Date());
        p.setPrev_entrega("");
        p.setVendedor(1);
        p.setCliente(1);
        p.setNomeCliente("MERCADO BOM PRECO LTDA");
        p.setFpagto(2);
        p.setFormaPagto(1);
        p.setId_tab_preco(1);
        for (int i = 1; i <= 2; i++) {
            ItensPedidoBean item = new ItensPedidoBean();
            item.setNITEM(i);
            item.setCODPROD(i);
            item.setDESCRICAO(i == 1 ? "ARROZ TIPO 1 5KG" : "FEIJAO CARIOCA 1KG");
            item.setQTDE(10);
            item.setUNITARIO(20);
            item.setTOTAL(200);
            p.getItensPedidoBean().add(item);
        }
        p.setTotal_bruto(400);
        p.setTotal_liquido(400);
        assertTrue(new PedidoDAO(ctx, banco()).insert(p));
        return 1;
    }

    private FinalizaPedidoActivity finalizar() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.ACCESS_FINE_LOCATION);
        entrar();
        Intent i = new Intent(ctx, FinalizaPedidoActivity.class);
        i.putExtra("ID_PEDIDO", semearPedido());
        i.putExtra("COD_CLI", 1);
        i.putExtra("CODIGO_EMPRESA", 1);
        return abrir(FinalizaPedidoActivity.class, i);
    }

    private static String textoPdf(byte[] pdf) throws Exception {
        PdfReader leitor = new PdfReader(pdf);
        StringBuilder texto = new StringBuilder();
        for (int p = 1; p <= leitor.getNumberOfPages(); p++) texto.append(PdfTextExtractor.getTextFromPage(leitor, p));
        return texto.toString();
    }

    private static void assertPedido(String texto) {
        assertTrue(texto, texto.contains("MERCADO BOM PRECO LTDA"));
        assertTrue(texto, texto.contains("ARROZ TIPO 1 5KG") && texto.contains("FEIJAO CARIOCA 1KG"));
    }

    private static Part anexo(MimeMessage m) throws Exception {
        return ((Multipart) m.getContent()).getBodyPart(1);
    }

    @Test
    public void pdfDoPedidoPeloWhatsapp() throws Exception {
        PackageInfo whatsapp = new PackageInfo();
        whatsapp.packageName = "com.whatsapp";
        FinalizaPedidoActivity tela = finalizar();
        shadowOf(tela.getPackageManager()).installPackage(whatsapp);
        while (shadowOf(tela).getNextStartedActivity() != null) ;
        tela.findViewById(R.id.btnWhatsapp).performClick();
        Intent escolha = shadowOf(tela).getNextStartedActivity();
        Intent envio = escolha.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, envio.getAction());
        assertEquals("com.whatsapp", envio.getPackage());
        Uri pdf = envio.getParcelableExtra(Intent.EXTRA_STREAM);
        assertPedido(textoPdf(Files.readAllBytes(new File(Environment.getExternalStorageDirectory(), "pedido1.pdf").toPath())));
        assertTrue(pdf.toString().endsWith("pedido1.pdf"));
    }

    @Test
    public void pdfDoPedidoPorEmail() throws Exception {
        entrar();
        semearPedido();
        RelPedidoDataActivity lista = abrir(RelPedidoDataActivity.class, new Intent(ctx, RelPedidoDataActivity.class));
        ListView pedidos = lista.findViewById(R.id.listViewPedidos);
        shadowOf(pedidos).populateItems();
        pedidos.getChildAt(0).findViewById(0).performClick();
        ListView menu = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        for (int p = 0; p < menu.getAdapter().getCount(); p++)
            if (((android.view.MenuItem) menu.getAdapter().getItem(p)).getItemId() == R.id.menu_envia_email)
                menu.performItemClick(null, p, 0);
        AlertDialog dialogo = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("compras@bompreco.example", ((EditText) dialogo.findViewById(R.id.txtDestinatario)).getText().toString());
        dialogo.findViewById(R.id.btnEnviar).performClick();
        try { esperar(() -> smtp.getReceivedMessages().length > 0); } finally { System.out.println("XX " + shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()); }
        MimeMessage m = smtp.getReceivedMessages()[0];
        assertEquals("pedido1.pdf", anexo(m).getFileName());
        assertPedido(textoPdf(anexo(m).getInputStream().readAllBytes()));
    }

    @Test
    public void pdfDoPedidoNosDownloads() throws Exception {
        FinalizaPedidoActivity tela = finalizar();
        AlertDialog antes = ShadowAlertDialog.getLatestAlertDialog();
        tela.onRequestPermissionsResult(Util.WRITE_EXTERNAL_STORAGE, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{0});
        File pdf = new File(download, "pedidos1.pdf");
        esperar(() -> ShadowAlertDialog.getLatestAlertDialog() != antes);
        assertEquals("Arquivo Gerado com sucesso [/Download/pedidos1.pdf]", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertPedido(textoPdf(Files.readAllBytes(pdf.toPath())));
    }

    @Test
    public void impressaoBluetooth() throws Exception {
        BluetoothDevice impressora = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
        shadowOf(impressora).setName("LEOPARDO");
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(Collections.singleton(impressora));
        FinalizaPedidoActivity tela = finalizar();
        PortaEmMemoria.limparBytesEnviados();
        tela.findViewById(R.id.btnPrintPedido).performClick();
        ListaDispositivosBluetooth dispositivos = (ListaDispositivosBluetooth) seguinte(tela);
        ListView lista = dispositivos.getListView();
        shadowOf(lista).performItemClick(1);
        String impresso = new String(PortaEmMemoria.getBytesEnviados(), "ISO-8859-1");
        assertPedido(impresso);
    }

    @Test
    public void backupPorEmailDaHome() throws Exception {
        Activity home = entrar();
        semearPedido();
        home.findViewById(R.id.btnBackup).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        esperar(() -> smtp.getReceivedMessages().length > 0);
        MimeMessage m = smtp.getReceivedMessages()[0];
        assertEquals("Pedidos.zip", anexo(m).getFileName());
    }

    @Test
    public void backupPorEmailDoLogin() throws Exception {
        liberarDispositivo();
        LoginActivity login = abrir(LoginActivity.class, new Intent(ctx, LoginActivity.class));
        login.findViewById(R.id.btnBackupDados).performClick();
        esperar(() -> smtp.getReceivedMessages().length > 0);
        assertEquals("Pedidos.zip", anexo(smtp.getReceivedMessages()[0]).getFileName());
    }

    @Test
    public void restaurarBackup() throws Exception {
        Activity home = entrar();
        semearPedido();
        Files.copy(ctx.getDatabasePath("Vendas.db").toPath(), new File(download, "Vendas.db").toPath());
        SQLiteDatabase db = banco();
        new PedidoDAO(ctx, db).deletePedido(new PedidoDAO(ctx, db).getPedido(1));
        home.findViewById(R.id.btnRestaurarBackup).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AlertDialog captcha = ShadowAlertDialog.getLatestAlertDialog();
        String codigo = ((TextView) captcha.findViewById(R.id.txvCaptcha)).getText().toString();
        ((EditText) captcha.findViewById(R.id.txtCaptcha)).setText(codigo);
        captcha.findViewById(R.id.btnConfirmaCaptcha).performClick();
        assertTrue(new PedidoDAO(ctx, banco()).isExiste(1));
    }
}
