/*
 * Keeps a list of companies (web id, name, database name) in an empresas table. The constructor
 * creates the table when it is absent, so insert and getAll can run right after construction.
 */
package br.com.ellemex.DAO;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import br.com.garvelor.bean.ClienteTi;

import java.util.ArrayList;
import java.util.List;

public class ClienteTiDAO {

    private SQLiteDatabase dbSQLite;
    private Context contexto;
    private String error;


    public ClienteTiDAO(Context context, SQLiteDatabase db){
        this.dbSQLite = db;
        contexto = context;
        createTable();
    }

    // cria tabela caso não esxista
    private void createTable(){
        try {

            // ID_WEB is the primary key, so a second row with the same id is rejected, and insert
            // below does not report that.
            String sql = "CREATE TABLE if not exists empresas" +
                         " (   [ID_WEB] INTEGER NOT NULL PRIMARY KEY, " +
                         " [RAZAO] VARCHAR(155) NOT NULL, " +
                         "         [DB_NAME] VARCHAR(155)     " +
                         "             )                             " +
                         "                          ";
                    dbSQLite.execSQL(sql);
        } catch (Exception ex){

        }
    }

    // exclui tabela
    private void dropTable(){
        try{
            StringBuilder sql = new StringBuilder();
            sql.append("DROP TABLE if exists empresas   ");
            dbSQLite.execSQL(sql.toString());
        } catch (Exception ex){
        }
    }

    public void insert(ClienteTi clienteTi){
        ContentValues values = new ContentValues();
        // SQLite column names are case-insensitive, so these lower-case keys match the bracketed
        // upper-case names in the CREATE TABLE.
        values.put("id_web", clienteTi.getIdWeb());
        values.put("razao", clienteTi.getRazao());
        values.put("db_name", clienteTi.getDbName());
        dbSQLite.insert("empresas", null, values);
    }

    public List<ClienteTi> getAll() {
        List<ClienteTi> empresas = new ArrayList<>();
        // There is no ORDER BY, so the order of the returned companies is whatever SQLite yields.
        Cursor dados = dbSQLite.rawQuery("Select id_web, razao, db_name from empresas ", null);
        while(dados.moveToNext()){
            ClienteTi empresa = new ClienteTi();
            empresa.setIdWeb(dados.getInt(0));
            empresa.setRazao(dados.getString(1));
            empresa.setDbName(dados.getString(2));
            empresas.add(empresa);
        }
        dados.close();
        return empresas;
    }


}
