/*
 * Checks how an order leaves the device: as a PDF shared to a messaging app, as a PDF e-mailed, as
 * a PDF saved to Downloads, and as text sent to a paired Bluetooth printer. It also checks the
 * database backup sent by e-mail and the restore from a backup file. Each test signs in through
 * the base class helpers, usually seeds order 1 with two items, and drives the screens by clicks.
 * It then looks for the result where it lands: a shared intent and its file, an SMTP message
 * caught by the loopback GreenMail server, a file in the Download folder, bytes captured by the
 * in-memory printer port, or rows back in the database. preparar starts a new mail server before
 * every test and parar stops it afterwards, so each test starts with an empty inbox.
 */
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
import android.view.MenuItem;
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
import java.nio.file.Files;
import java.util.Collections;
import java.util.Date;
import java.util.zip.ZipInputStream;

import javax.mail.Multipart;
import javax.mail.Part;

import ObmeRio.PortaEmMemoria;
import br.com.ellemex.DAO.PedidoDAO;
import br.com.garvelor.bean.ItensPedidoBean;
import br.com.garvelor.bean.PedidoBean;
import br.com.garvelor.relatorios.RelPedidoDataActivity;
import br.com.garvelor.util.Util;

/** Order PDF (WhatsApp, e-mail, Downloads), Bluetooth printing, backup and restore. */
public class DocumentosTest extends TesteBase {
    /**
     * Created anew in preparar for every test; the e-mail assertions read the messages it has
     * received.
     */
    private GreenMail smtp;
    /**
     * The Download folder under external storage; the Downloads PDF test reads its output here and
     * the restore tests look for the backup file here.
     */
    private File download;

    /** An SMTP server on loopback (util.Mail: vendas.smtp.*), the Download folder, all-files access granted. */
    @Before
    public void preparar() {
        // Port 3025 on loopback; the same number goes into vendas.smtp.port below, so the two must
        // change together.
        smtp = new GreenMail(new ServerSetup(3025, "127.0.0.1", ServerSetup.PROTOCOL_SMTP));
        smtp.start();
        // The properties are set only after the server has started, so any send a test triggers
        // finds a listener.
        System.setProperty("vendas.smtp.host", "127.0.0.1");
        System.setProperty("vendas.smtp.port", "3025");
        // Created ahead of time because the app writes the PDF here and the restore looks for
        // Vendas.db here; mkdirs just returns false when the folder already exists.
        download = new File(Environment.getExternalStorageDirectory(), "Download");
        download.mkdirs();
        ShadowEnvironment.addExternalDir("sdcard");
        // Sets the all-files-access app-op to allowed for this app's uid and package, so the app's
        // storage check passes without a settings screen.
        shadowOf(ctx.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                ctx.getApplicationInfo().uid, ctx.getPackageName(), AppOpsManager.MODE_ALLOWED);
    }

    @After
    public void parar() {
        // Stopping the server frees port 3025 so the next test's server can bind it.
        smtp.stop();
        System.clearProperty("vendas.smtp.host");
    }

    /** The release screen keeps the seller's CPF (user ana's); the order screen looks the user up by it. */
    @Override
    protected void liberarDispositivo() {
        // The base release runs first; the update then writes the CPF into every LiberaDispositivo
        // row, which the order screen uses to find the seller.
        super.liberarDispositivo();
        banco().execSQL("update LiberaDispositivo set CPF_VENDEDOR = '12345678909'");
    }

    /** Test code: order 1 of client 1 (its payment term 2 asks 300 at least), two products. */
    private int semearPedido() {
        // Builds the bean in memory; nothing reaches the database until the DAO insert at the end.
        PedidoBean p = new PedidoBean();
        p.set_ID(1);
        p.setData(new Date());
        p.setPrev_entrega("");
        p.setVendedor(1);
        p.setCliente(1);
        p.setNomeCliente("MERCADO BOM PRECO LTDA");
        // Payment term 2 has a 300 minimum, which the 400 total below clears, so the finishing
        // screen does not refuse the order.
        p.setFpagto(2);
        p.setFormaPagto(1);
        p.setId_tab_preco(1);
        // Two items, each 10 units at 20 with a total of 200, numbered 1 and 2 with product codes
        // 1 and 2.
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
        // Gross and net are both 2 × 200 = 400, so the order carries no discount.
        p.setTotal_bruto(400);
        p.setTotal_liquido(400);
        // The insert must succeed; the returned 1 matches set_ID(1) and is used by callers as the
        // order id.
        assertTrue(new PedidoDAO(ctx, banco()).insert(p));
        return 1;
    }

    /** The order screen opens the finishing screen of the order so. */
    private FinalizaPedidoActivity finalizar() throws Exception {
        // Bluetooth-connect and fine-location permissions are granted before the activity is
        // created, so its permission checks already see them.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.ACCESS_FINE_LOCATION);
        // Sign-in comes first; semearPedido runs inside putExtra, so the order exists before the
        // activity reads ID_PEDIDO.
        entrar();
        Intent i = new Intent(ctx, FinalizaPedidoActivity.class);
        i.putExtra("ID_PEDIDO", semearPedido());
        i.putExtra("COD_CLI", 1);
        i.putExtra("CODIGO_EMPRESA", 1);
        return abrir(FinalizaPedidoActivity.class, i);
    }

    /**
     * iText numbers pages from 1, so the loop runs up to getNumberOfPages inclusive and joins the
     * text of every page.
     */
    private static String textoPdf(byte[] pdf) throws Exception {
        PdfReader leitor = new PdfReader(pdf);
        StringBuilder texto = new StringBuilder();
        for (int p = 1; p <= leitor.getNumberOfPages(); p++) texto.append(PdfTextExtractor.getTextFromPage(leitor, p));
        return texto.toString();
    }

    /**
     * The whole extracted text is the failure message, so a failed check shows what the PDF
     * actually held.
     */
    private static void assertPedido(String texto) {
        assertTrue(texto, texto.contains("MERCADO BOM PRECO LTDA"));
        assertTrue(texto, texto.contains("ARROZ TIPO 1 5KG") && texto.contains("FEIJAO CARIOCA 1KG"));
    }

    /**
     * Waits for at least one message, then takes body part 1, the second part of the first
     * multipart message, where the attachment is expected.
     */
    private Part anexoRecebido() throws Exception {
        esperar(() -> smtp.getReceivedMessages().length > 0);
        return ((Multipart) smtp.getReceivedMessages()[0].getContent()).getBodyPart(1);
    }

    /**
     * Reads the message of the most recent alert dialog; there must be one, or the shadow lookup
     * fails.
     */
    private static String mensagem() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    /** Relatórios "Pedidos por data": the order's row menu, "E-mail". */
    private AlertDialog dialogoEmail() throws Exception {
        entrar();
        semearPedido();
        RelPedidoDataActivity tela = abrir(RelPedidoDataActivity.class, new Intent(ctx, RelPedidoDataActivity.class));
        ListView pedidos = tela.findViewById(R.id.listViewPedidos);
        // Robolectric does not lay out list rows by itself; populateItems creates them so
        // getChildAt(0) returns the seeded order's row.
        shadowOf(pedidos).populateItems();
        // The first row's child view with id 0 is clicked, and its popup menu is then read from
        // the latest popup window.
        pedidos.getChildAt(0).findViewById(0).performClick();
        ListView menu = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // Scans the popup's adapter for the item whose id is menu_envia_email and clicks it; if
        // none matches, nothing is clicked and whatever dialog was latest is returned.
        for (int p = 0; p < menu.getAdapter().getCount(); p++)
            if (((MenuItem) menu.getAdapter().getItem(p)).getItemId() == R.id.menu_envia_email) menu.performItemClick(null, p, 0);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Home "Restaurar backup", confirmed: the captcha dialog. */
    private static AlertDialog dialogoCaptcha(Activity home) {
        // Clicking restore shows a confirmation dialog; its positive button is what brings up the
        // captcha dialog returned next.
        home.findViewById(R.id.btnRestaurarBackup).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /**
     * Types the code into txtCaptcha and presses confirm, which is when the app compares it with
     * the displayed code.
     */
    private static void digitarCaptcha(AlertDialog captcha, String codigo) {
        ((EditText) captcha.findViewById(R.id.txtCaptcha)).setText(codigo);
        captcha.findViewById(R.id.btnConfirmaCaptcha).performClick();
    }

    /** FinalizaPedido "WhatsApp": the order PDF, shared to WhatsApp. */
    @Test
    public void pdfDoPedidoPeloWhatsapp() throws Exception {
        // The package info only needs the package name for the package manager to report the app
        // as installed.
        PackageInfo whatsapp = new PackageInfo();
        whatsapp.packageName = "com.whatsapp";
        FinalizaPedidoActivity tela = finalizar();
        shadowOf(tela.getPackageManager()).installPackage(whatsapp);
        while (shadowOf(tela).getNextStartedActivity() != null) ;
        tela.findViewById(R.id.btnWhatsapp).performClick();
        // The started intent wraps the real send intent in EXTRA_INTENT, so the action, package
        // and stream are read from the inner one.
        Intent envio = shadowOf(tela).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, envio.getAction());
        assertEquals("com.whatsapp", envio.getPackage());
        // The shared file is named after order 1 and sits at the root of external storage, which
        // is where the next line reads it.
        assertTrue(((Uri) envio.getParcelableExtra(Intent.EXTRA_STREAM)).getPath().endsWith("/pedido1.pdf"));
        assertPedido(textoPdf(Files.readAllBytes(new File(Environment.getExternalStorageDirectory(), "pedido1.pdf").toPath())));
    }

    /** The order PDF e-mailed to the client's address. */
    @Test
    public void pdfDoPedidoPorEmail() throws Exception {
        AlertDialog dialogo = dialogoEmail();
        // The recipient field is filled in from client 1's e-mail address before the user types
        // anything.
        assertEquals("compras@bompreco.example", ((EditText) dialogo.findViewById(R.id.txtDestinatario)).getText().toString());
        dialogo.findViewById(R.id.btnEnviar).performClick();
        Part anexo = anexoRecebido();
        // The attachment carries the same pedido<id>.pdf name as the shared file, here for order
        // 1.
        assertEquals("pedido1.pdf", anexo.getFileName());
        assertPedido(textoPdf(anexo.getInputStream().readAllBytes()));
    }

    /** The address is checked before any connection. */
    @Test
    public void emailInvalidoNaoSai() throws Exception {
        AlertDialog dialogo = dialogoEmail();
        ((EditText) dialogo.findViewById(R.id.txtDestinatario)).setText("compras");
        dialogo.findViewById(R.id.btnEnviar).performClick();
        // Right after the click, the latest dialog is the progress dialog; waiting until a
        // different one appears gives the result alert.
        AlertDialog progresso = ShadowAlertDialog.getLatestAlertDialog();
        esperar(() -> ShadowAlertDialog.getLatestAlertDialog() != progresso);
        assertEquals("Email informado inválido", mensagem());
        // The address is rejected before any SMTP connection, so the server has received nothing.
        assertEquals(0, smtp.getReceivedMessages().length);
    }

    /** Storage permission granted on the finishing screen: the PDF in Downloads. */
    @Test
    public void pdfDoPedidoNosDownloads() throws Exception {
        FinalizaPedidoActivity tela = finalizar();
        AlertDialog antes = ShadowAlertDialog.getLatestAlertDialog();
        // Calls the permission callback directly with result 0 (PERMISSION_GRANTED) for the
        // storage request code, as if the user had just allowed it, which starts writing the PDF.
        tela.onRequestPermissionsResult(Util.WRITE_EXTERNAL_STORAGE, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{0});
        esperar(() -> ShadowAlertDialog.getLatestAlertDialog() != antes);
        // The Downloads file is pedidos1.pdf, a different name from the pedido1.pdf used for
        // sharing; the message shows the path relative to storage.
        assertEquals("Arquivo Gerado com sucesso [/Download/pedidos1.pdf]", mensagem());
        assertPedido(textoPdf(Files.readAllBytes(new File(download, "pedidos1.pdf").toPath())));
    }

    /** Print button, paired printer picked: the order's text reaches the printer. */
    @Test
    public void impressaoBluetooth() throws Exception {
        // One fake device, bonded to the default adapter, so the device list has a single paired
        // printer to offer.
        BluetoothDevice impressora = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
        shadowOf(impressora).setName("LEOPARDO");
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(Collections.singleton(impressora));
        FinalizaPedidoActivity tela = finalizar();
        // Clears bytes left by earlier writes, so only what this print sends is checked.
        PortaEmMemoria.limparBytesEnviados();
        tela.findViewById(R.id.btnPrintPedido).performClick();
        // The print button opens the device list; seguinte opens that started activity so its list
        // can be clicked.
        ListaDispositivosBluetooth dispositivos = (ListaDispositivosBluetooth) seguinte(tela);
        shadowOf(dispositivos.getListView()).performItemClick(1);
        // ISO-8859-1 maps each byte to one character, so the names in the printed text can be
        // matched without decoding errors.
        assertPedido(new String(PortaEmMemoria.getBytesEnviados(), "ISO-8859-1"));
    }

    /** Home "Backup": the database, zipped, by e-mail. */
    @Test
    public void backupPorEmailDaHome() throws Exception {
        // The home backup asks for confirmation first; its positive button starts zipping and
        // mailing.
        Activity home = entrar();
        home.findViewById(R.id.btnBackup).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Part anexo = anexoRecebido();
        assertEquals("Pedidos.zip", anexo.getFileName());
        // The first zip entry must be the database file itself.
        assertEquals("Vendas.db", new ZipInputStream(anexo.getInputStream()).getNextEntry().getName());
    }

    /** Login "backup". */
    @Test
    public void backupPorEmailDoLogin() throws Exception {
        // Only the release is needed here; the login screen's backup button works without signing
        // in.
        liberarDispositivo();
        abrir(LoginActivity.class, new Intent(ctx, LoginActivity.class)).findViewById(R.id.btnBackupDados).performClick();
        assertEquals("Pedidos.zip", anexoRecebido().getFileName());
        // the send ends with its copies (to, cc: 4 mailboxes); the server is not stopped under it
        esperar(() -> smtp.getReceivedMessages().length == 4);
    }

    /** The backup file brings back an order deleted after it was made. */
    @Test
    public void restaurarBackup() throws Exception {
        // Signs in before seeding, so the order lands in the database the home screen uses.
        Activity home = entrar();
        semearPedido();
        // The database file is copied after the seed, so the backup in Download already holds
        // order 1.
        Files.copy(ctx.getDatabasePath("Vendas.db").toPath(), new File(download, "Vendas.db").toPath());
        SQLiteDatabase db = banco();
        // The order is deleted after the copy, so only the restore can bring it back.
        new PedidoDAO(ctx, db).deletePedido(new PedidoDAO(ctx, db).getPedido(1));
        AlertDialog captcha = dialogoCaptcha(home);
        // Reads the code shown in txvCaptcha and types it back, which satisfies the check.
        digitarCaptcha(captcha, ((TextView) captcha.findViewById(R.id.txvCaptcha)).getText().toString());
        // A new DAO over banco() checks the database as it is after the restore.
        assertTrue(new PedidoDAO(ctx, banco()).isExiste(1));
    }

    /** Restore asks the shown code, then the backup file. */
    @Test
    public void restaurarExigeCodigoEArquivo() throws Exception {
        AlertDialog captcha = dialogoCaptcha(entrar());
        // A code that does not match the shown one is refused with the mismatch message, and the
        // dialog stays open for another try.
        digitarCaptcha(captcha, "0");
        assertEquals("O código digitado não confere com o código exibido", mensagem());
        // With the right code the next check is the backup file; no Vendas.db was put in Download,
        // so the not-found message follows.
        digitarCaptcha(captcha, ((TextView) captcha.findViewById(R.id.txvCaptcha)).getText().toString());
        assertEquals("Arquivo de backup não localizado", mensagem());
    }
}
