/*
 * Records order ids that should be hidden and answers whether a given id is recorded, using the
 * PED_REC_NAO_MOSTRAR table. PrevCompraDAO.getAll leaves out the same ids through a subquery on
 * this table.
 */
package br.com.ellemex.DAO;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import br.com.garvelor.bean.PedRecompraNaoMostrar;

public class PedRecompraNaoMostrarDAO {

    private SQLiteDatabase dbSQLite;
    private Context contexto;

    public PedRecompraNaoMostrarDAO(Context contexto, SQLiteDatabase dbSQLite){

        this.contexto   = contexto;
        this.dbSQLite   = dbSQLite;

    }

    public void insert(PedRecompraNaoMostrar pedRecompraNaoMostrar){

        ContentValues values = new ContentValues();

        values.put("id_pedido", pedRecompraNaoMostrar.getIdPedido());

        // The insert result is not checked, so if the insert fails nothing is reported and the id
        // is not hidden.
        this.dbSQLite.insert("PED_REC_NAO_MOSTRAR", null, values);

    }

    public boolean isNaoMostrarPedido(int idPedido){

        String sql = "Select id_pedido from PED_REC_NAO_MOSTRAR where id_pedido = ?";
        Cursor dados = this.dbSQLite.rawQuery(sql, new String[]{String.valueOf(idPedido)});

        boolean naoMostrar = false;

        if (dados.moveToFirst()){

            // A found row counts only when its id is above zero, so an id of 0 stored here still
            // yields false.
            naoMostrar = (dados.getInt(0) > 0 );
            dados.close();
            return naoMostrar;

        }else{

            dados.close();
            return false;

        }

    }

}
