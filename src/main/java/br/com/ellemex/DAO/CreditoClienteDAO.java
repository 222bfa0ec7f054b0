/*
 * Stores client credit amounts in CREDITO_CLIENTE and creates the table when the DAO is built.
 * insert assigns the next _id from getMaxId and reports failure as a boolean, keeping the message
 * in the error field. The single-row readers return a bean filled from the first matching row, or
 * left unfilled when nothing matches. getTotalCliente adds up every credit of one client.
 */
package br.com.ellemex.DAO;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import br.com.garvelor.cadastros.CreditoCliente;

public class CreditoClienteDAO {
    private final String TABLE_NAME = "CREDITO_CLIENTE";
    private SQLiteDatabase db;
    /**
     * Holds the message from the most recent failed insert. A later successful insert does not
     * clear it, so read it only right after insert returns false.
     */
    private String error;

    public CreditoClienteDAO(Context context, SQLiteDatabase db) {
        this.db = db;
        criarTabela();
    }

    /**
     * The _id is max(_id)+1 at call time, so two inserts racing on the same database could pick
     * the same id. Returns false when the insert fails, with the reason kept in getError.
     */
    public boolean insert(CreditoCliente credito) {
        ContentValues values = new ContentValues();
        values.put("_id", getMaxId());
        values.put("cliente", credito.getCliente());
        values.put("valor", credito.getValorCredito());

        try {
            // db.insert reports failure as -1 without throwing, so that result is checked here.
            if (db.insert(TABLE_NAME, null, values) == -1) {
                error = "Erro ao cadastrar crédito do cliente " + credito.getCliente();
                return false;
            }
        } catch (Exception ex) {
            error = ex.getMessage();
            return false;
        }

        return true;
    }

    public String getError() {
        return error;
    }

    /**
     * Returns a new, unfilled bean rather than null when the id is absent.
     */
    public CreditoCliente getById(int id) {
        Cursor dados = db.rawQuery("Select _id, cliente, valor from CREDITO_CLIENTE where _id = " + String.valueOf(id),
                null);
        CreditoCliente creditoCliente = new CreditoCliente();
        if (dados.moveToFirst()) {
            creditoCliente.setId(dados.getInt(0));
            creditoCliente.setCliente(dados.getInt(1));
            creditoCliente.setValorCredito(dados.getDouble(2));
        }
        dados.close();

        return creditoCliente;
    }

    public void deleteAll() {
        db.delete(TABLE_NAME, null, null);
    }

    /**
     * A client may have several credit rows, but only the first row the query yields is mapped.
     * Use getTotalCliente to get the combined amount.
     */
    public CreditoCliente getByCliente(int cliente) {
        Cursor dados = db.rawQuery("Select _id, cliente, valor from CREDITO_CLIENTE where cliente = " +
                        String.valueOf(cliente),
                null);
        CreditoCliente creditoCliente = new CreditoCliente();
        if (dados.moveToFirst()) {
            creditoCliente.setId(dados.getInt(0));
            creditoCliente.setCliente(dados.getInt(1));
            creditoCliente.setValorCredito(dados.getDouble(2));
        }
        dados.close();

        return creditoCliente;
    }

    /**
     * SUM returns a single row even for a client with no credits, so moveToFirst normally
     * succeeds. The total is a double: for example, credits of 10.50 and 4.25 give 14.75, subject
     * to floating-point rounding.
     */
    public double getTotalCliente(int cliente) {
        Cursor dados = db.rawQuery("Select sum(valor) as valor from CREDITO_CLIENTE where cliente = " +
                        String.valueOf(cliente),
                null);
        try {
            if (dados.moveToFirst())
                return dados.getDouble(0);
            else
                return 0;
        } finally {
            dados.close();
        }
    }

    //cria a tabela
    private void criarTabela() {
        StringBuilder sql = new StringBuilder();
        sql.append("Create Table if not exists ").append(TABLE_NAME).append(" (");
        sql.append("[_ID] INTEGER NOT NULL PRIMARY KEY, ");
        sql.append("[CLIENTE] INTEGER, ");
        sql.append("[VALOR] NUMERIC(9,2) ");

        sql.append(")");
        db.execSQL(sql.toString());
    }

    /**
     * Computes the next free id: with existing ids 3 and 7, max is 7 and this returns 8. The
     * cursor is closed in finally on both return paths. The null check covers rawQuery throwing
     * before dados is assigned.
     */
    private int getMaxId() {
        Cursor dados = null;
        try {
            dados = db.rawQuery("select max(_id) as id from " + TABLE_NAME, null);
            if (dados.moveToFirst()) {
                return dados.getInt(0) + 1;
            } else {
                return 1;
            }
        } finally {
            if (dados != null)
                dados.close();
        }
    }
}
