/*
 * Reads and writes the FPAGTO table of payment conditions through a SQLite connection supplied by
 * the caller, and maps each row to and from a FpagtoBean. A row holds a description, interest,
 * discount, twelve integer columns p1 to p12 and a minimum order value. Methods that can hit SQL
 * errors catch SQLiteException, store a message in the shared error field and return false, so
 * callers check the boolean first and then read getError. getFormasPagto builds the list of
 * conditions offered for an order, using ClienteFpagtoDAO and TabPrecoFPagtoDAO on the same
 * connection to narrow it. The constructor does not create the table, so criarTabela must have run
 * before any query.
 */
package br.com.ellemex.DAO;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import br.com.garvelor.bean.FpagtoBean;

import java.util.ArrayList;
import java.util.List;

public class FpagtoDAO {
    /**
     * Used by insert, criarTabela, excluirTabela and deleteAll; the read queries write FPAGTO out
     * literally instead.
     */
    private final String TABLE_NAME = "FPAGTO";
    private SQLiteDatabase dbSQLite;
    private Context contexto;
    /**
     * Holds the message from the most recent failure. A later successful call does not reset it.
     */
    private String error;

    /**
     * Built in the constructor on the same context and connection; only getFormasPagto uses them.
     */
    private TabPrecoFPagtoDAO tabPrecoFPagtoDAO;
    private ClienteFpagtoDAO clienteFpagtoDAO;


    public FpagtoDAO(Context contexto, SQLiteDatabase dbSQLite) {
        this.contexto = contexto;
        this.dbSQLite = dbSQLite;
        tabPrecoFPagtoDAO = new TabPrecoFPagtoDAO(this.contexto, this.dbSQLite);
        clienteFpagtoDAO = new ClienteFpagtoDAO(this.dbSQLite, this.contexto);
        tabPrecoFPagtoDAO = new TabPrecoFPagtoDAO(this.contexto, this.dbSQLite);
    }

    /**
     * FPAGTO has _id as its primary key, so at most one row matches and the loop body runs once or
     * not at all. With no match the caller gets a new FpagtoBean with its default field values,
     * not null.
     */
    public FpagtoBean getFpagto(int codigo) {
        String filtro = " from FPAGTO where _id = " + String.valueOf(codigo);
        StringBuilder sql = new StringBuilder();
        sql.append("select _id, descricao, juros, desconto, p1, p2, p3, p4, p5, p6, p7, p8, p9, p10, p11, p12, vl_minimo_pedido ");
        sql.append(filtro);
        // The column indexes read below follow the order of the select list, so adding or moving a
        // column shifts every index after it.
        Cursor dados = dbSQLite.rawQuery(sql.toString(), null);
        FpagtoBean fpagtoBean = new FpagtoBean();
        while (dados.moveToNext()) {
            fpagtoBean.setCodigo(dados.getInt(0));
            fpagtoBean.setDescricao(dados.getString(1));
            fpagtoBean.setJuros(dados.getFloat(2));
            fpagtoBean.setDesconto(dados.getFloat(3));
            fpagtoBean.setP1(dados.getInt(4));
            fpagtoBean.setP2(dados.getInt(5));
            fpagtoBean.setP3(dados.getInt(6));
            fpagtoBean.setP4(dados.getInt(7));
            fpagtoBean.setP5(dados.getInt(8));
            fpagtoBean.setP6(dados.getInt(9));
            fpagtoBean.setP7(dados.getInt(10));
            fpagtoBean.setP8(dados.getInt(11));
            fpagtoBean.setP9(dados.getInt(12));
            fpagtoBean.setP10(dados.getInt(13));
            fpagtoBean.setP11(dados.getInt(14));
            fpagtoBean.setP12(dados.getInt(15));
            fpagtoBean.setVl_Minimo_Pedido(dados.getDouble(16));
        }
        dados.close();
        return fpagtoBean;
    }

    /**
     * Returns every row in storage order with no sort, or an empty list when the table has no
     * rows.
     */
    public List<FpagtoBean> getAll(){
        StringBuilder sql = new StringBuilder();
        sql.append("select _id, descricao, juros, desconto, p1, p2, p3, p4, p5, p6, p7, p8, p9, p10, p11, p12, vl_minimo_pedido ");
        sql.append(" from FPAGTO");
        Cursor dados = dbSQLite.rawQuery(sql.toString(), null);
        List<FpagtoBean> retorno = new ArrayList<FpagtoBean>();
        while (dados.moveToNext()) {
            FpagtoBean fpagtoBean = new FpagtoBean();
            fpagtoBean.setCodigo(dados.getInt(0));
            fpagtoBean.setDescricao(dados.getString(1));
            fpagtoBean.setJuros(dados.getFloat(2));
            fpagtoBean.setDesconto(dados.getFloat(3));
            fpagtoBean.setP1(dados.getInt(4));
            fpagtoBean.setP2(dados.getInt(5));
            fpagtoBean.setP3(dados.getInt(6));
            fpagtoBean.setP4(dados.getInt(7));
            fpagtoBean.setP5(dados.getInt(8));
            fpagtoBean.setP6(dados.getInt(9));
            fpagtoBean.setP7(dados.getInt(10));
            fpagtoBean.setP8(dados.getInt(11));
            fpagtoBean.setP9(dados.getInt(12));
            fpagtoBean.setP10(dados.getInt(13));
            fpagtoBean.setP11(dados.getInt(14));
            fpagtoBean.setP12(dados.getInt(15));
            fpagtoBean.setVl_Minimo_Pedido(dados.getDouble(16));
            retorno.add(fpagtoBean);
        }
        dados.close();
        return retorno;
    }

    /**
     * The bean's codigo is written as _id. Inserting codigo 5 twice makes the second insertOrThrow
     * fail on the primary key, so the call returns false and error holds the message.
     */
    public boolean insert(FpagtoBean fpagto) {
        ContentValues values = new ContentValues();
        values.put("_id", fpagto.getCodigo());
        values.put("descricao", fpagto.getDescricao());
        values.put("juros", fpagto.getJuros());
        values.put("desconto", fpagto.getDesconto());
        values.put("p1", fpagto.getP1());
        values.put("p2", fpagto.getP2());
        values.put("p3", fpagto.getP3());
        values.put("p4", fpagto.getP4());
        values.put("p5", fpagto.getP5());
        values.put("p6", fpagto.getP6());
        values.put("p7", fpagto.getP7());
        values.put("p8", fpagto.getP8());
        values.put("p9", fpagto.getP9());
        values.put("p10", fpagto.getP10());
        values.put("p11", fpagto.getP11());
        values.put("p12", fpagto.getP12());
        values.put("vl_minimo_pedido", fpagto.getVl_Minimo_Pedido());

        // insertOrThrow raises SQLiteException where plain insert would return -1, and that
        // exception is what lets the catch fill error.
        try {
            dbSQLite.insertOrThrow(TABLE_NAME, null, values);
            return true;
        } catch (SQLiteException e) {
            error = "Erro ao cadastrar forma de pagamento " + e.getMessage();
            return false;
        }
    }

    public String getError() {
        return error;
    }

    /**
     * Because of "if not exists", calling this while the table is present changes nothing. The
     * bracketed upper-case names still match the lower-case names in the queries, since SQLite
     * compares column names case-insensitively.
     */
    public boolean criarTabela() {
        StringBuilder sql = new StringBuilder();
        sql.append("Create Table if not exists "+ TABLE_NAME +"( ");
        sql.append("[_ID] INTEGER PRIMARY KEY NOT NULL, [DESCRICAO] VARCHAR(100), ");
        sql.append("[JUROS] NUMERIC(9,2), [DESCONTO] NUMERIC(9,2), [P1] INTEGER, ");
        sql.append("[P2] INTEGER, [P3] INTEGER, [P4] INTEGER, [P5] INTEGER, [P6] INTEGER, ");
        sql.append("[P7] INTEGER, [P8] INTEGER, [P9] INTEGER, [P10] INTEGER, ");
        sql.append("[P11] INTEGER, [P12] INTEGER, [VL_MINIMO_PEDIDO] NUMERIC(9,2) )");
        try {
            dbSQLite.execSQL(sql.toString());
            return true;
        } catch (SQLiteException e) {
            error = "Erro ao criar Tabela " + TABLE_NAME + " - " + e.getMessage();
            return false;
        }
    }

    /**
     * Drops the table and all its rows. Every query here fails until criarTabela runs again.
     */
    public boolean excluirTabela() {
        try {
            StringBuilder sql = new StringBuilder();
            sql.append("Drop Table if exists " + TABLE_NAME);
            dbSQLite.execSQL(sql.toString());
            return true;
        } catch (SQLiteException e) {
            error = "Erro ao excluir Tabela " + TABLE_NAME + " - " + e.getMessage();
            return false;
        }
    }

    /**
     * A null where clause deletes every row but keeps the table and its schema.
     */
    public boolean deleteAll() {
        try {
            dbSQLite.delete(TABLE_NAME, null, null);
            return true;
        } catch (SQLiteException e) {
            error = "Erro ao excluir Tabela " + TABLE_NAME + " - " + e.getMessage();
            return false;
        }
    }

    /**
     * Filters are combined in this order. A valorPedido above zero keeps only conditions whose
     * vl_minimo_pedido is at most that value. If the client has any CLIENTE_FPAGTO rows, only
     * those conditions remain. Otherwise, a positive iTabPreco with linked rows limits the list to
     * that table's conditions, and with no links nothing is removed. Example: valorPedido 150, a
     * client with no links, and table 3 linked to two conditions returns at most those two, each
     * with a minimum of 150 or less, sorted by description after the placeholder.
     */
    public List<FpagtoBean> getFormasPagto(float valorPedido, int iTabPreco, int idCliente) {
        List<FpagtoBean> fpagtoList = new ArrayList<FpagtoBean>();
        StringBuilder sql = new StringBuilder();
        sql.append("select _id as _id, descricao as descricao, p1, p2, p3, p4, p5, p6, p7, p8, p9, p10, p11, p12 ");
        // _id is declared NOT NULL, so this test removes nothing. It lets every later filter start
        // with "and".
        sql.append("from fpagto where _id is not null ");

        if (valorPedido > 0){
            sql.append(" and vl_minimo_pedido <= "+ String.valueOf(valorPedido) + " ");
        }

        // Client-specific payment methods take precedence over the price table's ones
        if (clienteFpagtoDAO.getQtdByCliente(idCliente) > 0) {
             sql.append("and _id in (select id_fpagto from CLIENTE_FPAGTO where id_cliente = "+ String.valueOf(idCliente) + ") ");
        } else {
            if (iTabPreco > 0) {
                // A price table with no linked conditions adds no filter, so it shows all
                // conditions instead of none.
                if (tabPrecoFPagtoDAO.getCountByTabPreco(iTabPreco) > 0)
                    sql.append(" and _id in (Select ID_FPAGTO from TAB_PRECO_FPAGTO where ID_TAB_PRECO = " + String.valueOf(iTabPreco) + ") ");
            }
        }
        sql.append(" order by descricao");
        Cursor dados = dbSQLite.rawQuery(sql.toString(), null);
        // Entry 0 is always a placeholder with codigo 0 and a prompt text, so a list from an empty
        // query still has one item. The query does not select juros, desconto or vl_minimo_pedido,
        // so those fields keep the bean's defaults in every entry.
        FpagtoBean fpagtoBean = new FpagtoBean();
        fpagtoBean.setCodigo(0);
        fpagtoBean.setDescricao("Condição de Parcelamento");
        fpagtoList.add(fpagtoBean);
        while (dados.moveToNext()) {
            fpagtoBean = new FpagtoBean();
            fpagtoBean.setCodigo(dados.getInt(0));
            fpagtoBean.setDescricao(dados.getString(1));
            fpagtoBean.setP1(dados.getInt(2));
            fpagtoBean.setP2(dados.getInt(3));
            fpagtoBean.setP3(dados.getInt(4));
            fpagtoBean.setP4(dados.getInt(5));
            fpagtoBean.setP5(dados.getInt(6));
            fpagtoBean.setP6(dados.getInt(7));
            fpagtoBean.setP7(dados.getInt(8));
            fpagtoBean.setP8(dados.getInt(9));
            fpagtoBean.setP9(dados.getInt(10));
            fpagtoBean.setP10(dados.getInt(11));
            fpagtoBean.setP11(dados.getInt(12));
            fpagtoBean.setP12(dados.getInt(13));

            // Runs one extra lookup per row. It uses iTabPreco even when the price-table filter
            // was skipped above, including when iTabPreco is 0.
            fpagtoBean.setpMaxDescontoTabPreco(tabPrecoFPagtoDAO.getByTabPrecoCondParcelamento(iTabPreco, fpagtoBean.getCodigo()).getpMaxDesconto());

            fpagtoList.add(fpagtoBean);
        }
        dados.close();
        return fpagtoList;
    }
}
