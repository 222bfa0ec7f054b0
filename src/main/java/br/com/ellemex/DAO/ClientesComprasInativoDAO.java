/*
 * Stores a list of inactive customers and their last purchase date in CLI_COMPRAS_INATIVOS. It
 * reads them back sorted by name, either as beans or as a raw Cursor for list adapters. Dates are
 * written as yyyy-MM-dd text and parsed back by fixed character positions in getClientesInativos,
 * so the writer and the reader must agree on that layout. insert, deleteAll and the table helpers
 * record failures in error for getError instead of throwing. The Context passed to the constructor
 * is not kept.
 */
package br.com.ellemex.DAO;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import br.com.garvelor.bean.ClientesCompraInativoBean;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

public class ClientesComprasInativoDAO {

    private String error;
    private final String TABLE_NAME = "CLI_COMPRAS_INATIVOS";
    private SQLiteDatabase db;

    public ClientesComprasInativoDAO(Context context, SQLiteDatabase db) {
        this.db = db;
    }

    public boolean insert(ClientesCompraInativoBean clientesCompraInativoBean){

        // This pattern must match the substring offsets used when reading: year at 0 to 4, month
        // at 5 to 7, day at 8 to 10.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        ContentValues values = new ContentValues();
        values.put("CODIGO", clientesCompraInativoBean.getCodigo());
        values.put("NOME", clientesCompraInativoBean.getNome());
        values.put("FONE", clientesCompraInativoBean.getFone());
        values.put("CELULAR", clientesCompraInativoBean.getCelular());
        values.put("CIDADE", clientesCompraInativoBean.getCidade());
        // With a null date the column is left unset, so it reads back as null and the bean's date
        // stays unset.
        if(clientesCompraInativoBean.getDt_ult_compra() != null ) {
            values.put("DT_ULT_COMPRA", format.format(clientesCompraInativoBean.getDt_ult_compra()));

        }
        try {
            // insertOrThrow makes constraint errors surface as SQLiteException. Any other
            // exception goes to the second catch, and both return false with the message in error.
            db.insertOrThrow(TABLE_NAME, null, values);
            return true;
        } catch (SQLiteException ex) {
            error = "Erro ao cadastrar clientes compra inativo " + ex.getMessage();
            return false;
        }catch(Exception ex){
            error = "Erro ao cadastrar clientes compra inativo " + ex.getMessage();
            return false;
        }
    }


    public boolean deleteAll(){
        try{
            // Returns true once delete runs, whatever number of rows it removed, including none.
            db.delete(TABLE_NAME, null , null);
            return true;
        } catch (SQLiteException ex){
            this.error = "Erro ao excluir clientes compra inativo " + ex.getMessage();
        }
        return false;
    }


    public List<ClientesCompraInativoBean> getClientesInativos(){
        List<ClientesCompraInativoBean> result = new ArrayList<>();

        StringBuilder sql = new StringBuilder();
        sql.append("Select codigo, nome, fone, celular, cidade, dt_ult_compra ");
        sql.append("from CLI_COMPRAS_INATIVOS order by nome");

        Cursor dados = db.rawQuery(sql.toString(), null);
        // These are declared outside the loop, so a part that fails to parse keeps the value from
        // the previous row, or 0 on the first row.
        int ano = 0, mes = 0, dia = 0;
        while(dados.moveToNext()) {
            ClientesCompraInativoBean clientesCompraInativoBean = new ClientesCompraInativoBean();
            clientesCompraInativoBean.setCodigo(dados.getInt(0));
            clientesCompraInativoBean.setNome(dados.getString(1));
            clientesCompraInativoBean.setFone(dados.getString(2));
            clientesCompraInativoBean.setCelular(dados.getString(3));
            clientesCompraInativoBean.setCidade(dados.getString(4));
            String strData = dados.getString(5);
            // Both an empty string and a NULL column skip date parsing, so the bean's date stays
            // unset.
            if (!"".equals(strData) && strData != null) {
                try {
                    ano = new Integer(strData.substring(0, 4));
                } catch (Exception ex) {
                }
                try {
                    mes = new Integer(strData.substring(5, 7));
                } catch (Exception ex) {
                }
                try {
                    dia = new Integer(strData.substring(8, 10));
                } catch (Exception ex) {
                }
                Calendar calendar = GregorianCalendar.getInstance();
                // Calendar months are zero-based, hence mes - 1. Hour, minute and second keep the
                // values from the moment getInstance was called.
                calendar.set(ano, mes - 1, dia);
                clientesCompraInativoBean.setDt_ult_compra(calendar.getTime());
            }
            result.add(clientesCompraInativoBean);
        }
        dados.close();
        return result;
    }


    /**
     * codigo is also aliased as _id because CursorAdapter requires an _id column. The caller owns
     * the returned cursor and must close it.
     */
    public Cursor GetCursorCliInativos(){
        List<ClientesCompraInativoBean> result = new ArrayList<>();

        StringBuilder sql = new StringBuilder();
        sql.append("Select codigo as _id, codigo, nome, fone, celular, cidade, dt_ult_compra ");
        sql.append("from CLI_COMPRAS_INATIVOS order by nome");

        Cursor dados = db.rawQuery(sql.toString(), null);
        return dados;
    }


    private void criarTabela(){

        StringBuilder sql = new StringBuilder();
        sql.append("Create Table if not exists CLI_COMPRAS_INATIVOS");
        // CODIGO has no key constraint, so the same customer code can be stored more than once.
        // DT_ULT_COMPRA is declared DATE but holds the yyyy-MM-dd text written by insert.
        sql.append("([CODIGO] INTEGER, [NOME] VARCHAR(100), [FONE] VARCHAR(20), [CELULAR] VARCHAR(20), ");
        sql.append("[CIDADE] VARCHAR(100), [DT_ULT_COMPRA] DATE)");
        try{
            db.execSQL(sql.toString());
        } catch (SQLiteException ex){
            error = "Erro ao criar tabela " + ex.getMessage();
        }
    }

    private void excluirTabela(){
        StringBuilder sql = new StringBuilder();
        // Without IF EXISTS, dropping a missing table raises a SQLiteException, and its message is
        // stored in error.
        sql.append("Drop Table CLI_COMPRAS_INATIVOS");
        try{
            db.execSQL(sql.toString());

        } catch (SQLiteException ex){
            error = "Erro ao excluir tabela " + ex.getMessage();
        }
    }

    public String getError() {
        return error;
    }
}
