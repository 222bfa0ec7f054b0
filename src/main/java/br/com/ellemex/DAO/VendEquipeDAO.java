/*
 * Stores and lists the seller ids in VENDEDORES_EQUIPES. insert writes only id_vendedor; getLista
 * also reads an id column, whose value this class never supplies.
 */
package br.com.ellemex.DAO;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import br.com.garvelor.bean.VendEquipe;

import java.util.ArrayList;
import java.util.List;

public class VendEquipeDAO {

    private SQLiteDatabase dbSQLite;

    private Context contexto;

    public VendEquipeDAO(Context contexto, SQLiteDatabase dbSQLite) {
        this.contexto = contexto;
        this.dbSQLite = dbSQLite;
    }

    public void insert(VendEquipe vendEquipe) {
        ContentValues vValores = new ContentValues();
        vValores.put("id_vendedor", vendEquipe.getIdVendedor());
        // SQLiteDatabase.insert signals failure by returning -1. The result is not kept, so
        // callers get no indication of a failed row.
        this.dbSQLite.insert("VENDEDORES_EQUIPES", null, vValores);
    }

    public void deleteAll() {
        // A null where clause removes every row.
        this.dbSQLite.delete("VENDEDORES_EQUIPES", null, null);
    }

    public List<VendEquipe> getLista(){
        List<VendEquipe> lVendEquipe = new ArrayList<>();
        Cursor dados = dbSQLite.rawQuery("Select id, id_vendedor from VENDEDORES_EQUIPES", null);
        while(dados.moveToNext()){
            VendEquipe v = new VendEquipe();
            v.setId(dados.getInt(0));
            v.setIdVendedor(dados.getInt(1));
            lVendEquipe.add(v);
        }
        dados.close();
        return lVendEquipe;
    }
}
