/*
 * Reads and writes city rows (id, name, state code) in the Cidades table over a database handle
 * supplied by the caller. insert and getById record SQLite failures in error instead of throwing,
 * and getError returns the last message. error starts empty and is only overwritten on a failure,
 * so an old message survives later successful calls. getByUF and deleteAll let exceptions
 * propagate to the caller.
 */
package br.com.ellemex.DAO;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import br.com.garvelor.bean.CidadeBean;

import java.util.ArrayList;
import java.util.List;

public class CidadeDAO {

    private Context ctx;
    private SQLiteDatabase dbSQLite;
    private final String TABLE_NAME = "Cidades";
    private String error;


    public CidadeDAO(Context context, SQLiteDatabase dbSQLite) {
        ctx = context;
        this.dbSQLite = dbSQLite;
        error = "";
    }


    public boolean insert(CidadeBean cidade) throws SQLiteException {
        ContentValues values = new ContentValues();
        values.put("id", cidade.getId());
        values.put("nome", cidade.getNome());
        values.put("uf", cidade.getUf());
        try {
            // SQLiteDatabase.insert handles constraint conflicts itself and returns -1, which is
            // not checked here, so true only means no SQLiteException reached this method.
            dbSQLite.insert(TABLE_NAME, null, values);
            return true;
        } catch (SQLiteException ex){
            error = "Erro ao cadastrar cidade " + ex.getMessage();
            return false;
        }
    }


    /**
     * Returns an empty bean, never null, when no row matches or the query fails, so callers have
     * to check its fields or getError.
     */
    public CidadeBean getById(int idCidade){

        CidadeBean cidadeBean = new CidadeBean();

        StringBuilder sql = new StringBuilder();
        // The id is concatenated into the SQL: for example, 42 gives "... where id = 42". The
        // three columns are then read by position 0 to 2.
        sql.append("Select id as _id, nome as nome, uf as uf from " + TABLE_NAME + " where id = "+String.valueOf(idCidade));
        Cursor dados = null;
        try{
            dados = dbSQLite.rawQuery(sql.toString(), null );
            if(dados.moveToFirst()) {
                cidadeBean.setId(dados.getInt(0));
                cidadeBean.setNome(dados.getString(1));
                cidadeBean.setUf(dados.getString(2));
            }
        } catch (SQLiteException ex){
            error = "Erro ao buscar cidade " + ex.getMessage();
        } finally{
            if (dados != null) {
                dados.close();
            }
        }

        return cidadeBean;
    }

    public List<CidadeBean> getByUF(String uf){
        List<CidadeBean> cidades = new ArrayList<>();
        String sql = "Select id as _id, nome as nome, uf as uf from " + TABLE_NAME +
                     " where uf = ? order by nome";

        // Results are sorted by name; the cursor is closed before returning.
        Cursor dados = dbSQLite.rawQuery(sql + "", new String[]{String.valueOf(uf)} );
        while(dados.moveToNext()) {
            CidadeBean cidadeBean = new CidadeBean();
            // The column is looked up by its alias, so the name here is _id, not id.
            cidadeBean.setId(dados.getInt(dados.getColumnIndex("_id")));
            cidadeBean.setNome(dados.getString(dados.getColumnIndex("nome")));
            cidadeBean.setUf(dados.getString(dados.getColumnIndex("uf")));
            cidades.add(cidadeBean);
        }
        dados.close();
        return cidades;
    }

    public void deleteAll(){
        dbSQLite.delete(TABLE_NAME, null , null);
    }


    public String getError() {
        return error;
    }
}
