/*
 * Keeps return amounts per client in the devolucoes table, using the SQLiteDatabase passed to the
 * constructor. insert adds one client/value row, deleteAll empties the table, and getDevolucao
 * sums the rows of a single client.
 */
package br.com.ellemex.DAO;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import br.com.garvelor.bean.Devolucao;

public class DevolucaoDAO {

    private SQLiteDatabase dbSQLite;
    private Context contexto;

    public DevolucaoDAO(Context contexto, SQLiteDatabase dbSQLite) {
        this.contexto = contexto;
        this.dbSQLite = dbSQLite;
    }

    public void deleteAll() {
        this.dbSQLite.delete("devolucoes",null,null);
    }

    public void insert(Devolucao devolucao) {
        ContentValues valores = new ContentValues();
        valores.put("ID_CLIENTE",devolucao.getIdCliente());
        valores.put("VALOR",devolucao.getValor());
        this.dbSQLite.insert("devolucoes", null, valores);
    }

    public double getDevolucao(int idCliente) {

        // SUM over zero matching rows still yields one row holding NULL, which getDouble reads as
        // 0.0. So a client with no returns gets 0, and the final return is reached only if the
        // cursor has no row.
        Cursor dados =  this.dbSQLite.rawQuery("select sum(valor) as total from devolucoes where id_cliente = ?",
                          new String[]{String.valueOf(idCliente)}) ;
        try {
            if (dados.moveToFirst()) {
                return dados.getDouble(0);
            }
        } finally {
            dados.close();
        }
        return 0;

    }


}
