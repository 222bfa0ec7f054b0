/*
 * Tests for the rules the app's jobs rest on: Brazilian CPF and CNPJ check digits, number and date
 * formatting and parsing, rounding, installments built from a payment condition's terms, schema
 * upgrade, and mapping the server's client JSON into beans. Most tests call static Util methods
 * directly. The installment and upgrade tests first write rows through banco() and then read them
 * back with raw SQL or DAOs. The upgrade test closes the database and reopens it one version
 * higher, so Conexao's upgrade runs over existing data.
 */
package br.com.garvelor.vendas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;

import org.junit.Test;

import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import br.com.ellemex.DAO.ConfigGeralDAO;
import br.com.ellemex.DAO.ItensPedidoDAO;
import br.com.ellemex.DAO.LiberaDispositivoDAO;
import br.com.ellemex.DAO.PedidoDAO;
import br.com.ellemex.DAO.UsuarioDAO;
import br.com.garvelor.bean.ItensPedidoBean;
import br.com.garvelor.bean.PedidoBean;
import br.com.garvelor.cadastros.Clientes;
import br.com.garvelor.database.Conexao;
import br.com.garvelor.util.Util;

/** Rules the jobs rest on: documents, values and dates, rounding, installments, the database upgrade, the import's JSON. */
public class RegrasTest extends TesteBase {

    @Test
    public void cpfECnpjComDigitosVerificadores() {
        // Digits 111444777 with weights 10 down to 2 sum to 162, 162 mod 11 is 8 and 11 − 8 gives
        // 3. The next digit works the same way and gives 5.
        assertTrue(Util.isCPF("111.444.777-35"));
        // The same number is accepted both with and without punctuation.
        assertTrue(Util.isCPF("52998224725"));
        assertFalse(Util.isCPF("111.444.777-36"));
        // This passes the check-digit arithmetic, since weights 10 to 2 sum to 54, 54 mod 11 is 10
        // and the digit is 1. It must still be rejected, so strings of one repeated digit are
        // refused on their own.
        assertFalse(Util.isCPF("111.111.111-11"));
        assertTrue(Util.isCNPJ("11.222.333/0001-81"));
        assertFalse(Util.isCNPJ("11222333000182"));
        assertFalse(Util.isCNPJ("11111111111111"));
        assertEquals("111.444.777-35", Util.formatCPF("11144477735"));
        assertEquals("11.222.333/0001-81", Util.formatCNPJ("11222333000181"));
    }

    @Test
    public void valoresEDatas() {
        // Output uses a dot for thousands and a comma for decimals.
        assertEquals("1.234,50", Util.FormatarValor(1234.5));
        assertEquals("2,50", Util.formatFloat("0.00", 2.5, true));
        // With false the decimal separator stays a dot, and replicate left-pads the 4-character
        // "2.50" with 3 spaces to width 7.
        assertEquals("   2.50", Util.replicate(Util.formatFloat("0.00", 2.5, false), " ", 7));
        Date data = Util.strtDateTimeToDate("2024-03-05 14:30:00");
        assertEquals("05/03/2024 14:30:00", Util.dateTimeToStr(data));
        // strToDate accepts both dd/MM/yyyy and yyyy-MM-dd, and dateToStr always writes
        // yyyy-MM-dd.
        assertEquals("2024-03-05", Util.dateToStr(Util.strToDate("05/03/2024")));
        assertEquals("2024-03-05", Util.dateToStr(Util.strToDate("2024-03-05")));
        // 2024 is a leap year, so February has 29 days.
        assertEquals(29, Util.DifDias(Util.strToDate("2024-02-01"), Util.strToDate("2024-03-01")));
        // An impossible date yields null instead of rolling over into March.
        assertNull(Util.StringToDate("31/02/2024", "dd/MM/yyyy"));
    }

    @Test
    public void arredondamentoETruncamento() {
        // 4.005 has no exact double form, so this checks that the half is still rounded up.
        assertEquals(4.01, Util.arredondar(4.005, 2, 0), 0);
        assertEquals(2.68, Util.arredondar(2.675), 0);
        assertEquals(33.33, Util.truncar(100.0 / 3), 0);
        // truncar cuts to two decimals and never rounds, so 33.339 gives 33.33.
        assertEquals(33.33, Util.truncar(33.339), 0);
    }

    private static List<String> parcelas(SQLiteDatabase db, int idPedido) {
        List<String> lista = new ArrayList<>();
        // Installments are keyed by the order id in _id and come back ordered by their number.
        try (Cursor c = db.rawQuery("select ndup, dtvencto, valor from parcelamento where _id = ? order by ndup", new String[]{String.valueOf(idPedido)})) {
            while (c.moveToNext()) lista.add(c.getInt(0) + " " + c.getString(1) + " " + c.getDouble(2));
        }
        return lista;
    }

    @Test
    public void parcelamentoPelosPrazosDaCondicao() {
        SQLiteDatabase db = banco();
        // Payment condition 9 has three terms of 30, 60 and 90 days.
        db.execSQL("insert into fpagto (_id, descricao, p1, p2, p3) values (?, ?, ?, ?, ?)", new Object[]{9, "30/60/90", 30, 60, 90});
        Util.geraParcelamento(ctx, 5, 100.0, 9, db);
        // A second run must still leave three rows, so generating again replaces the installments
        // instead of adding to them.
        Util.geraParcelamento(ctx, 5, 100.0, 9, db);
        Calendar vencto = Calendar.getInstance();
        vencto.add(Calendar.DAY_OF_MONTH, 90);
        List<String> esperadas = parcelas(db, 5);
        assertEquals(3, esperadas.size());
        // 100 / 3 gives 33.33 per installment, and the last one takes the 0.01 remainder so the
        // sum checked next is exactly 100.0.
        assertEquals("3 " + Util.dateToStr(vencto.getTime()) + " 33.34", esperadas.get(2));
        assertEquals(100.0, Util.somaTotalParcelamento(ctx, 5, db), 0);
        // the order duplication generates them through PedidoDAO
        assertTrue(new PedidoDAO(ctx, db).gerarParcelamento(6, 100.0, 9));
        // PedidoDAO must produce the same rows, dates and values as Util.
        assertEquals(esperadas, parcelas(db, 6));
    }

    @Test
    public void atualizacaoDoBancoMantemPedidosUsuariosConfiguracaoELicenca() {
        liberarDispositivo();
        SQLiteDatabase db = banco();
        PedidoBean pedido = new PedidoBean();
        pedido.set_ID(7);
        pedido.setData(new Date());
        ItensPedidoBean item = new ItensPedidoBean();
        item.setNITEM(1);
        item.setTOTAL(30);
        pedido.getItensPedidoBean().add(item);
        new PedidoDAO(ctx, db).insert(pedido);
        // These columns are set to values the upgrade must carry over.
        db.execSQL("update pedido set pendente_confirm = 'S'");
        db.execSQL("update itens_pedido set vcomissao = 2.5, sku_ml = 'MLB1'");
        db.execSQL("update usuario set nivel = 2");
        db.execSQL("update config_geral set email_representante = 'ana@loja.com'");
        // Closed so the next open goes through the helper with the higher version.
        db.close();

        // Opening with a version above the stored one makes SQLiteOpenHelper run the upgrade.
        db = new Conexao(ctx, Util.getDataBaseName(ctx), null, Util.getVersaoDB() + 1).getWritableDatabase();
        assertEquals(Util.getVersaoDB() + 1, db.getVersion());
        assertEquals("0123456789abcdef0123456789abcdef", new LiberaDispositivoDAO(ctx, db).getLiberacao().getHash());
        assertEquals("ana", new ConfigGeralDAO(ctx, db).getGeralBean().getLogin());
        assertEquals(Util.MD5("123"), new UsuarioDAO(ctx, db).getById(1).getSenha());
        assertEquals(30, new PedidoDAO(ctx, db).getPedido(7).getItensPedidoBean().get(0).getTOTAL(), 0);
        // The cross join's first row joins a value from each table into one string, so one
        // assertion covers all four.
        assertEquals("S;MLB1;2;ana@loja.com", DatabaseUtils.stringForQuery(db, "select p.pendente_confirm||';'||i.sku_ml||';'||u.nivel"
                + "||';'||c.email_representante from pedido p, itens_pedido i, usuario u, config_geral c", null));
        assertEquals(2.5, new ItensPedidoDAO(ctx, db).getItensPedido(7).get(0).getVCOMISSAO(), 0);
    }

    @Test
    public void clientesDaImportacaoViramBeans() throws Exception {
        // Posts a form body to the configured server and parses the JSON array it returns.
        URL url = new URL(ctx.getString(R.string.path_servidor_mysql) + ctx.getString(R.string.buscar_clientes));
        HttpURLConnection con = (HttpURLConnection) url.openConnection();
        con.setDoOutput(true);
        con.getOutputStream().write("empresa=1&vendedor=2".getBytes(StandardCharsets.UTF_8));
        JsonArray resposta = JsonParser.parseReader(new InputStreamReader(con.getInputStream(), StandardCharsets.UTF_8)).getAsJsonArray();
        List<Clientes> clientes = Util.JsonArrayToClientesList(resposta.get(0).getAsJsonObject().getAsJsonArray("clientes"), 2);
        assertEquals(2, clientes.size());
        Clientes padaria = clientes.get(0), joao = clientes.get(1);
        // The seller on each bean equals the 2 passed to JsonArrayToClientesList.
        assertEquals(2, padaria.getVendedor());
        assertEquals("44555666000181", padaria.getCnpj());
        assertEquals("Entregar pela manha", padaria.getObservacao());
        assertEquals(2000, padaria.getLimite(), 0);
        assertEquals("11144477735", joao.getCpf());
        assertEquals("N", joao.getDevedor());
    }
}
