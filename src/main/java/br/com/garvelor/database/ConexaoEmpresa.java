package br.com.garvelor.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Banco com a lista de empresas liberadas no dispositivo (tabela empresas, lida e gravada por
 * ClienteTiDAO); cada empresa aponta para o seu próprio banco de dados (DB_NAME).
 */
public class ConexaoEmpresa extends SQLiteOpenHelper {

    public ConexaoEmpresa(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE if not exists empresas" +
                " ( [ID_WEB] INTEGER NOT NULL PRIMARY KEY, " +
                " [RAZAO] VARCHAR(155) NOT NULL, " +
                " [DB_NAME] VARCHAR(155) )");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // a lista de empresas é mantida entre versões
        onCreate(db);
    }
}
