/*
 * Drives the client screens end to end under Robolectric. Each test starts from the activity
 * entrar() returns, opens the client list from the home screen's button and works through views,
 * dialogs and row popup menus. It then checks screen text, database rows read with valor, and, for
 * sending, the records kept by the servidor field. Private helpers wrap the repeated steps:
 * searching, getting the first row, picking a popup menu item, confirming a dialog, reading the
 * latest dialog message and inserting clients and orders.
 */
package br.com.garvelor.vendas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.time.LocalDate;
import java.util.List;
import java.util.Map;
import java.util.stream.IntStream;

import br.com.ellemex.DAO.ClienteDAO;
import br.com.garvelor.bean.Cliente;
import br.com.garvelor.cadastros.Clientes;
import br.com.garvelor.objetos.DadosUltimoPedido;

/** The client jobs, each started from the home menu's client list. */
public class ClientesTest extends TesteBase {

    /**
     * A lowercase search finds the uppercase name, so matching ignores case, and the search "4"
     * brings a different client to the top. The city typed into the filter dialog then narrows the
     * list to a single row.
     */
    @Test
    public void buscarClientes() throws Exception {
        Activity lista = lista(entrar(), "padaria");
        ListView l = lista.findViewById(R.id.listClientes);
        assertEquals("PADARIA SAO JOSE LTDA", ((Cliente) l.getItemAtPosition(0)).getNome());
        assertEquals(1, l.getCount());
        pesquisar(lista, "4");
        assertEquals("CONSUMIDOR MARKETPLACE", ((Cliente) l.getItemAtPosition(0)).getNome());
        // The search is cleared first, so the one row left afterwards is due to the city filter
        // alone.
        pesquisar(lista, "");
        lista.findViewById(R.id.btnFiltros).performClick();
        AlertDialog filtro = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) filtro.findViewById(R.id.txtFiltroCidade)).setText("campinas");
        filtro.findViewById(R.id.btnConfirmarFiltro).performClick();
        assertEquals(1, l.getCount());
        assertEquals("PADARIA SAO JOSE LTDA", ((Cliente) l.getItemAtPosition(0)).getNome());
    }

    @Test
    public void cadastrarCliente() throws Exception {
        // a real Spinner selects on layout; Robolectric's own would call onItemSelected(-1) at once
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        Activity lista = lista(entrar(), "");
        lista.findViewById(R.id.btnNovoCliente).performClick();
        // The new-client screen opens from the list, and the CNPJ lookup dialog is started from
        // its floating button.
        Activity cad = seguinte(lista);
        cad.findViewById(R.id.floatButtonCnpj).performClick();
        AlertDialog consulta = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) consulta.findViewById(R.id.txtConsultaCNPJ)).setText("12345678000195");
        consulta.findViewById(R.id.btnConsultaCnpj).performClick();
        EditText razao = cad.findViewById(R.id.txtRazaoSocialCli);
        // The lookup finishes off the calling step; the wait ends once the company name is filled
        // in. One more second of main-looper time then runs any tasks posted in the meantime,
        // before the test types over the fields.
        esperar(() -> razao.length() > 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ((EditText) cad.findViewById(R.id.txtIECli)).setText("ISENTO");
        EditText doc = cad.findViewById(R.id.txtCnpjCpfCli);
        // Each save is checked through the latest dialog's message: first a rejected CNPJ, then a
        // rejected CPF, then the looked-up CNPJ, which is saved.
        doc.setText("12345678000100");
        cad.findViewById(R.id.btnSalvarCliente).performClick();
        assertEquals("CNPJ inválido", mensagem());
        doc.setText("11144477700");
        cad.findViewById(R.id.btnSalvarCliente).performClick();
        assertEquals("CPF inválido", mensagem());
        doc.setText("12345678000195");
        cad.findViewById(R.id.btnSalvarCliente).performClick();
        // The new row is stored with _id -1 and holds the name and address from the lookup, the
        // CEP in masked form and pendente_envio 'S'.
        assertEquals("COMERCIAL ALFA LTDA|SAO PAULO|SP|01.001-000|S",
                valor("select nome||'|'||nomecid||'|'||uf||'|'||cep||'|'||pendente_envio from clientes where _id = -1"));
        // the message dismissed with Back, a second save: the client's own CNPJ is no duplicate
        ShadowAlertDialog.getLatestAlertDialog().cancel();
        cad.findViewById(R.id.btnSalvarCliente).performClick();
        assertEquals("Dados alterados com sucesso", mensagem());
        System.clearProperty("robolectric.useRealSpinnerSelection");
    }

    /**
     * Novo pedido on an existing client asks for a confirmation and then opens its registration
     * screen. Saving an edited address stores it in upper case and flags the row as pending and as
     * updated.
     */
    @Test
    public void atualizarCliente() throws Exception {
        Activity lista = lista(entrar(), "bom preco");
        menu(lista, R.id.menu_novo_pedido);
        sim();
        Activity cad = seguinte(lista);
        ((EditText) cad.findViewById(R.id.txtEndCli)).setText("Rua Nova");
        cad.findViewById(R.id.btnSalvarCliente).performClick();
        assertEquals("Dados salvos com sucesso", mensagem());
        assertEquals("RUA NOVA|S|S", valor("select endereco||'|'||pendente_envio||'|'||dados_atualizados from clientes where _id = 1"));
        // The exit button finishes the registration screen, which isFinishing shows right away.
        cad.findViewById(R.id.btnSairCadClientes).performClick();
        assertTrue(cad.isFinishing());
    }

    /**
     * Of two device clients, only the one without an order can be deleted. The refused delete
     * shows a message, and the allowed one empties the filtered list.
     */
    @Test
    public void excluirCliente() throws Exception {
        Activity home = entrar();
        SQLiteDatabase db = banco();
        clienteLocal(db, -1, "LOJA SEM PEDIDO", "");
        clienteLocal(db, -2, "LOJA COM PEDIDO", "");
        pedido(db, 900, -2);
        Activity lista = lista(home, "loja com");
        menu(lista, R.id.menu_delete_cliente);
        sim();
        assertEquals("Já existe pedido para este cliente, exclusão não permitida", mensagem());
        pesquisar(lista, "loja sem");
        menu(lista, R.id.menu_delete_cliente);
        sim();
        assertEquals(0, ((ListView) lista.findViewById(R.id.listClientes)).getCount());
        // group_concat lists the negative ids that remain; "-2" alone means -1 was removed and -2
        // kept.
        assertEquals("-2", valor("select group_concat(_id) from clientes where _id < 0"));
    }

    /**
     * A row tap opens the client data screen, and its information button opens a screen showing
     * client 1's debt and masked CNPJ.
     */
    @Test
    public void informacoesCliente() throws Exception {
        Activity lista = lista(entrar(), "bom preco");
        ((ListView) lista.findViewById(R.id.listClientes)).performItemClick(null, 0, 0);
        Activity dados = seguinte(lista);
        assertEquals("MERCADO BOM PRECO LTDA", texto(dados, R.id.txvCliente));
        dados.findViewById(R.id.btnInformacao).performClick();
        Activity info = seguinte(dados);
        assertEquals("Débito: R$ 250.00", texto(info, R.id.txvDebito));
        assertEquals("Cnpj: 11.222.333/0001-81", texto(info, R.id.txvCnpj));
        // the older screens nothing opens: address and documents by CODCLI
        Intent i = new Intent(ctx, ClientesDocActivity.class).putExtra("CODCLI", 1);
        // The same Intent is reused with only its class changed, so both screens receive CODCLI 1.
        assertEquals("11.222.333/0001-81", texto(abrir(ClientesDocActivity.class, i), R.id.txvCNPJCliente));
        assertEquals("RUA AUGUSTA", texto(abrir(ClientesActivity.class, i.setClass(ctx, ClientesActivity.class)), R.id.txvEndCliente));
    }

    /** Novo pedido over the credit limit (debt 250.00, limit 100.00) is refused; the same row's Financeiro still opens. */
    @Test
    public void limiteExcedidoMantemFinanceiro() throws Exception {
        // The limit is lowered after the list is already open, so the refusal shows the check
        // reads the setting and limit when the menu item is tapped.
        Activity lista = lista(entrar(), "bom preco");
        banco().execSQL("update config_geral set bloq_cli_limite = 'S'");
        banco().execSQL("update clientes set limite = 100 where _id = 1");
        menu(lista, R.id.menu_novo_pedido);
        assertTrue(mensagem().startsWith("Limite de compra excedido"));
        menu(lista, R.id.menu_financeiro);
        assertEquals("250,00", texto(seguinte(lista), R.id.txvDuplicatas));
    }

    @Test
    public void financeiroCliente() throws Exception {
        Activity lista = lista(entrar(), "bom preco");
        menu(lista, R.id.menu_financeiro);
        Activity dup = seguinte(lista);
        assertEquals("250,00", texto(dup, R.id.txvDuplicatas));
        assertEquals("190,00", texto(dup, R.id.txvDebitoCliente));
        ListView l = dup.findViewById(R.id.listViewDuplicatas);
        assertEquals(1, l.getCount());
        l.performItemClick(null, 0, 0);
        assertEquals(2, ((ListView) seguinte(dup).findViewById(R.id.listViewItensDebito)).getCount());
        // the older open-receivables list nothing opens
        Activity aberto = abrir(RelDupEmAbertoActivity.class, new Intent(ctx, RelDupEmAbertoActivity.class).putExtra("idCliente", 1));
        assertEquals(1, ((ListView) aberto.findViewById(R.id.listDupEmAberto)).getCount());
    }

    @Test
    public void ligarCliente() throws Exception {
        Activity lista = lista(entrar(), "bom preco");
        // CALL_PHONE is granted before the tap; the phone view then starts ACTION_CALL with the
        // number as a tel: URI.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        linha(lista).findViewById(R.id.telefoneNumero).performClick();
        Intent chamada = shadowOf(lista).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, chamada.getAction());
        assertEquals("tel:01133334444", chamada.getDataString());
    }

    @Test
    public void mapaCliente() throws Exception {
        Activity lista = lista(entrar(), "bom preco");
        // The location view opens the map screen. Its outgoing Intent is read from that screen's
        // shadow and carries the coordinates twice and the URL-encoded name, with spaces as %20.
        linha(lista).findViewById(R.id.localizacao).performClick();
        Intent geo = shadowOf(seguinte(lista)).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, geo.getAction());
        assertEquals("geo:-23.5558,-46.662?q=-23.5558,-46.662(MERCADO%20BOM%20PRECO%20LTDA)", geo.getDataString());
    }

    @Test
    public void ultimosPedidos() throws Exception {
        Activity home = entrar();
        pedido(banco(), 900, 1);
        // pedido() inserts every order as PENDENTE, so this update is what makes the order sent
        // for the popup check below.
        banco().execSQL("update pedido set status = 'ENVIADO' where _id = 900");
        Activity lista = lista(home, "bom preco");
        menu(lista, R.id.menu_ult_pedidos);
        ListView l = seguinte(lista).findViewById(R.id.listViewPedidos);
        assertEquals(1, l.getCount());
        assertEquals(900, ((DadosUltimoPedido) l.getItemAtPosition(0)).getId_pedido());
        // a sent order can only be looked at
        shadowOf(l).populateItems();
        // At position 0 the row's menu button has id 0.
        l.getChildAt(0).findViewById(0).performClick();
        ListView m = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals(1, m.getCount());
        assertEquals(R.id.menu_item_consultar, ((MenuItem) m.getItemAtPosition(0)).getItemId());
    }

    /**
     * A device client with an order is sent. The wait polls until its pendente_envio turns 'N',
     * then the id the server received must have replaced both the client's _id and the order's
     * cliente column.
     */
    @Test
    public void enviarClientes() throws Exception {
        Activity home = entrar();
        SQLiteDatabase db = banco();
        clienteLocal(db, -1, "LOJA NOVA", "98765432000198");
        pedido(db, 901, -1);
        Activity lista = lista(home, "");
        lista.findViewById(R.id.btnEnviarClientes).performClick();
        esperar(() -> "N".equals(valor("select pendente_envio from clientes where nome = 'LOJA NOVA'")));
        Map<String, Object> recebido = ultimoRecebido("cadastrar_clientes");
        assertEquals("98765432000198", recebido.get("cpf_cnpj"));
        assertEquals(recebido.get("id_cliente") + "|" + recebido.get("id_cliente"),
                valor("select c._id||'|'||p.cliente from clientes c, pedido p where p._id = 901 and c.nome = 'LOJA NOVA'"));
        // the list is reloaded once the server has answered
        ListView l = lista.findViewById(R.id.listClientes);
        // The received map holds untyped values, so both sides go through String.valueOf before
        // they are compared.
        assertTrue(IntStream.range(0, l.getCount()).mapToObj(i -> (Cliente) l.getItemAtPosition(i))
                .anyMatch(c -> String.valueOf(recebido.get("id_cliente")).equals(String.valueOf(c.getCodigo()))));
    }

    /**
     * With modo_importacao 'D' and this path_servidor, the client is expected to reach the server
     * under the "SOAP cadastrarCliente" origin, and its local _id must become the id recorded
     * there.
     */
    @Test
    public void enviarClientesSoap() throws Exception {
        Activity home = entrar();
        SQLiteDatabase db = banco();
        db.execSQL("update config_geral set modo_importacao = 'D', path_servidor = ?", new Object[]{"127.0.0.1:8765/soap"});
        clienteLocal(db, -1, "LOJA SOAP", "11444777000161");
        Activity lista = lista(home, "");
        lista.findViewById(R.id.btnEnviarClientes).performClick();
        esperar(() -> "N".equals(valor("select pendente_envio from clientes where nome = 'LOJA SOAP'")));
        assertEquals(String.valueOf(ultimoRecebido("SOAP cadastrarCliente").get("id_cliente")),
                valor("select _id from clientes where nome = 'LOJA SOAP'"));
    }

    /** Home → "Clientes", with the text typed in the search field. */
    private Activity lista(Activity home, String pesquisa) throws Exception {
        home.findViewById(R.id.btnClientes).performClick();
        Activity lista = seguinte(home);
        pesquisar(lista, pesquisa);
        return lista;
    }

    /**
     * Idling the main looper after setText lets the list reload finish before the caller reads the
     * list.
     */
    private static void pesquisar(Activity lista, String texto) {
        ((EditText) lista.findViewById(R.id.txtPesquisa)).setText(texto);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The first row shown in the client list. */
    private static View linha(Activity lista) {
        ListView l = lista.findViewById(R.id.listClientes);
        // populateItems lays out the rows, so getChildAt(0) returns a view even though nothing was
        // drawn.
        shadowOf(l).populateItems();
        return l.getChildAt(0);
    }

    /** Opens the first row's menu (its button's id is the row position) and taps the item. */
    private static void menu(Activity lista, int item) {
        linha(lista).findViewById(0).performClick();
        // The popup's content view is a ListView of menu items. The loop taps the item with the
        // wanted id and fails the test when none matches.
        ListView m = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        for (int i = 0; i < m.getCount(); i++)
            if (((MenuItem) m.getItemAtPosition(i)).getItemId() == item) {
                m.performItemClick(null, i, i);
                return;
            }
        fail("item ausente no menu");
    }

    /** The positive button of the dialog shown last (its listener runs on the main looper). */
    private static void sim() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Reads the most recent dialog shown anywhere, so it must be called right after the action
     * that shows it.
     */
    private static String mensagem() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    private static String texto(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Returns the first column of the first row as text, or null when the query returns no rows;
     * try-with-resources closes the cursor.
     */
    private String valor(String sql) {
        try (Cursor c = banco().rawQuery(sql, null)) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    private static Map<String, Object> ultimoRecebido(String origem) {
        List<Map<String, Object>> l = servidor.getClientesRecebidos();
        // Searches from the end, so the newest record with that origin is returned when there are
        // several; no match fails the test.
        for (int i = l.size() - 1; i >= 0; i--) if (origem.equals(l.get(i).get("origem"))) return l.get(i);
        throw new AssertionError("nenhum cliente recebido por " + origem);
    }

    /** A client registered on the device (negative code, waiting to be sent), through the app's DAO. */
    private void clienteLocal(SQLiteDatabase db, int codigo, String nome, String cnpj) {
        Clientes c = new Clientes();
        c.setCodigo(codigo);
        c.setNome(nome);
        c.setNomeFantasia(nome);
        c.setEndereco("RUA A");
        c.setBairro("CENTRO");
        c.setCep("01001000");
        c.setCidade("SAO PAULO");
        c.setUf("SP");
        c.setCnpj(cnpj);
        c.setIe("ISENTO");
        c.setResponsavel("");
        c.setVendedor(1);
        c.setPendenteEnvio("S");
        new ClienteDAO(ctx, db).insert(c);
    }

    /**
     * Inserts a minimal order row dated today with status PENDENTE and a fixed total; tests that
     * need another status update it afterwards, as ultimosPedidos does.
     */
    private static void pedido(SQLiteDatabase db, int id, int cliente) {
        ContentValues v = new ContentValues();
        v.put("_id", id);
        v.put("cliente", cliente);
        v.put("data", LocalDate.now().toString());
        v.put("status", "PENDENTE");
        v.put("total_liquido", 99.9);
        db.insert("pedido", null, v);
    }
}
