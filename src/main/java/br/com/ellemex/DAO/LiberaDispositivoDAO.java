/*
 * Stores the device release record in the LiberaDispositivo table, which the constructor creates
 * if it does not exist, so every other method can run against it directly. The table is treated as
 * holding a single release: getLiberacao reads the first row, both update methods change every
 * row, and existeLiberacao counts rows. A SQLiteException from the write, delete or create methods
 * is caught and turned into a message in the error field instead of propagating.
 */
package br.com.ellemex.DAO;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import br.com.garvelor.bean.LiberaDispositivo;

public class LiberaDispositivoDAO {

    private SQLiteDatabase dbSQLite;
    private Context contexto;
    /**
     * Used by the insert, update and delete calls; the raw SQL strings elsewhere spell the table
     * name out.
     */
    private final String TABLE_NAME = "LiberaDispositivo";
    private String error;

    public LiberaDispositivoDAO(Context contexto, SQLiteDatabase dbSQLite){

        this.dbSQLite   = dbSQLite;
        this.contexto   = contexto;

        // Runs before any query so that reads on a fresh database do not fail for a missing table.
        criaTabela();

    }

    public LiberaDispositivo getLiberacao(){

        LiberaDispositivo liberaDispositivo = new LiberaDispositivo();

        String sql = "Select * from LiberaDispositivo";
        Cursor dados = this.dbSQLite.rawQuery(sql, null);

        // Only the first row is read, by column name; with an empty table the caller gets a
        // LiberaDispositivo with no fields set. ID_VENDEDOR is not copied.
        if (dados.moveToFirst()) {

            liberaDispositivo.setId(dados.getInt(dados.getColumnIndex("_ID")));
            liberaDispositivo.setIdClienteTi(dados.getInt(dados.getColumnIndex("ID_CLIENTE_TI")));
            liberaDispositivo.setHash(dados.getString(dados.getColumnIndex("HASH")));
            liberaDispositivo.setStatus(dados.getString(dados.getColumnIndex("STATUS")));
            liberaDispositivo.setCpfVendedor(dados.getString(dados.getColumnIndex("CPF_VENDEDOR")));
            liberaDispositivo.setCnpjEmpresa(dados.getString(dados.getColumnIndex("CNPJ_EMPRESA")));
            liberaDispositivo.setApelido(dados.getString(dados.getColumnIndex("APELIDO")));
            liberaDispositivo.setNomeVendedor(dados.getString(dados.getColumnIndex("NOME_VENDEDOR")));
            liberaDispositivo.setNomeEmpresa(dados.getString(dados.getColumnIndex("NOME_EMPRESA")));

        }

        return liberaDispositivo;

    }

    public void updateNomeEmpresa(String razaoSocial){

        ContentValues values = new ContentValues();

        values.put("nome_empresa", razaoSocial);

        try{
            String where = null;

            // A null where clause makes the update apply to every row in the table.
            this.dbSQLite.update(TABLE_NAME, values, where, null);

        }catch(SQLiteException ex){

            this.error = "Erro ao atualizar liberação " + ex.getMessage();

        }

    }

    public boolean updateLiberado(){

        boolean result = false;
        ContentValues values = new ContentValues();

        values.put("status", "LIBERADO");

        try{
            String where = null;

            this.dbSQLite.update(TABLE_NAME, values, where, null);
            // Set whenever update does not throw, even if no row changed because the table is
            // empty.
            result = true;

        }catch(SQLiteException ex){

            result = false;
            this.error = "Erro ao atualizar liberação " + ex.getMessage();

        }

        return result;

    }


    public boolean excluirDadosLiberacao(){

        boolean result = false;

        try{

            // Removes every row but keeps the table, unlike excluirTabela.
            this.dbSQLite.delete(TABLE_NAME, null, null);
            result = true;

        }catch(SQLiteException ex){

            error = "Erro ao atualizar liberação "+ex.getMessage();
            result = false;

        }

        return result;

    }

    public boolean insert(LiberaDispositivo liberaDispositivo){

        boolean result = false;

        ContentValues values = new ContentValues();

        values.put("ID_CLIENTE_TI", liberaDispositivo.getIdClienteTi());
        values.put("HASH", liberaDispositivo.getHash());
        values.put("STATUS", liberaDispositivo.getStatus());
        values.put("CPF_VENDEDOR", liberaDispositivo.getCpfVendedor());
        values.put("CNPJ_EMPRESA", liberaDispositivo.getCnpjEmpresa());
        values.put("ID_VENDEDOR", liberaDispositivo.getIdVendedor());
        values.put("NOME_VENDEDOR", liberaDispositivo.getNomeVendedor());
        values.put("APELIDO", liberaDispositivo.getApelido());
        values.put("NOME_EMPRESA", liberaDispositivo.getNomeEmpresa());

        try{

            // The returned row id is not inspected, so true means only that no SQLiteException
            // escaped; _ID comes from AUTOINCREMENT, not from the bean.
            this.dbSQLite.insert(this.TABLE_NAME, null, values);
            result = true;

        }catch(SQLiteException ex){

            this.error = "Erro ao cadastrar liberação " + ex.getMessage();
            result = false;

        }

        return result;

    }

    /**
     * Verifica se existe pelo menos uma licença na tabela.
     */
    public boolean existeLiberacao(){

        boolean result = false;
        String sql = "Select count(*) as qtd from LiberaDispositivo";

        Cursor dados = dbSQLite.rawQuery(sql, null);

        if (dados.moveToFirst()){

            // Any count above zero gives true, so two or more rows still read as one existing
            // release.
            if (dados.getInt(0) > 0 ) result = true;

        }

        return result;

    }


    public boolean criaTabela(){

        boolean result = false;
        StringBuilder sql = new StringBuilder();

        sql.append("CREATE TABLE IF NOT EXISTS LiberaDispositivo( ");
        // Column names are bracket-quoted, and SQLite matches them case-insensitively, which is
        // why updates using lower-case names reach these columns.
        sql.append("[_ID] INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, [ID_CLIENTE_TI] INTEGER, [ID_VENDEDOR] INTEGER, [NOME_VENDEDOR] VARCHAR(100), ");
        sql.append("[HASH] VARCHAR(32), [STATUS] VARCHAR(20), [CPF_VENDEDOR] CHAR(11), [CNPJ_EMPRESA] CHAR(14), [APELIDO] VARCHAR(155), [NOME_EMPRESA] VARCHAR(155) )");

        try{

            this.dbSQLite.execSQL(sql.toString());
            result = true;

        }catch(SQLiteException e){
            result = false;
            this.error = "Erro ao criar tabela "+e.getMessage();

        }

        return result;
    }

    public void excluirTabela(){

        // After the drop, every other method fails until criaTabela runs again, for example when a
        // new instance is built.
        String sql = "DROP TABLE IF EXISTS LiberaDispositivo";

        this.dbSQLite.execSQL(sql);

    }


}
