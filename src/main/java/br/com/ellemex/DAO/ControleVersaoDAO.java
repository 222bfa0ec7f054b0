/*
 * Stores version notices in the ControleVersao table, each with a list of items handled by a
 * ControleVersaoItemDAO that shares the same database. Ids are assigned here as the current
 * maximum plus one. insert writes the header row first and then each item stamped with that id.
 * getAll returns only notices whose visto is 'N', ordered by id, each with its items loaded.
 * updateVisto changes that flag, which is what drops a notice from getAll.
 */
package br.com.ellemex.DAO;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import br.com.garvelor.bean.ControleVersaoBanco;
import br.com.garvelor.bean.ControleVersaoItem;

import java.util.ArrayList;
import java.util.List;

public class ControleVersaoDAO {

    private Context contexto;
    private SQLiteDatabase dbSQLite;
    private ControleVersaoItemDAO controleVersaoItemDAO;

    public ControleVersaoDAO(Context contexto, SQLiteDatabase dbSQLite) {
        this.contexto = contexto;
        this.dbSQLite = dbSQLite;
        controleVersaoItemDAO = new ControleVersaoItemDAO(contexto, dbSQLite);
    }

    /**
     * Returns 0 when the table is empty or the maximum is not positive. For example, stored ids 1,
     * 2 and 3 give 3, and the next insert uses 4.
     */
    public int getMaxId() {
        Cursor dados;
        int ret = 0;

        dados = dbSQLite.rawQuery(
                "Select Max(_id) as id from ControleVersao", null);

        if (dados.moveToFirst()) {
            if (dados.getInt(0) > 0) {
                ret = dados.getInt(0);
            } else
                ret = 0;
        }
        dados.close();
        return ret;
    }

    public void insert(ControleVersaoBanco controleVersaoBanco) {
        ContentValues values = new ContentValues();

        // The id is computed before the insert so the same value can be copied into every item
        // below.
        int id = this.getMaxId() + 1;
        values.put("_id", id);
        values.put("versao", controleVersaoBanco.getVersao());
        values.put("titulo", controleVersaoBanco.getTitulo());
        values.put("visto", controleVersaoBanco.getVisto());

        // The result of insert is not checked, so the items are written even if this row was not.
        dbSQLite.insert("ControleVersao", null, values);

        for (ControleVersaoItem controleVersaoItem : controleVersaoBanco.getItems()) {
            // Changes the caller's item objects, linking each one to the new header id before it
            // is saved.
            controleVersaoItem.setIdVersao(id);
            controleVersaoItemDAO.insert(controleVersaoItem);
        }
    }

    public void updateVisto(int id, String visto) {
        ContentValues values = new ContentValues();
        values.put("visto", visto);

        // The numeric id is concatenated into the WHERE clause. An unknown id updates no row.
        dbSQLite.update("ControleVersao", values, "_id = " + String.valueOf(id), null);
    }

    public ControleVersaoBanco getByVersao(String versao) {
        ControleVersaoBanco controleVersaoBanco = new ControleVersaoBanco();
        Cursor dados;

        dados = dbSQLite.rawQuery(
                "Select * from ControleVersao " +
                        "where versao = ?", new String[]{versao});

        // Only the first matching row is used. With no match, an empty bean with default fields
        // and no items loaded is returned.
        if (dados.moveToFirst()) {
            controleVersaoBanco.setId(dados.getInt(dados.getColumnIndex("_id")));
            controleVersaoBanco.setVersao(dados.getString(dados.getColumnIndex("versao")));
            controleVersaoBanco.setTitulo(dados.getString(dados.getColumnIndex("titulo")));
            controleVersaoBanco.setVisto(dados.getString(dados.getColumnIndex("visto")));
            controleVersaoBanco.setItems(controleVersaoItemDAO.getByIdVersao(controleVersaoBanco.getId()));
        }
        dados.close();
        return controleVersaoBanco;
    }

    public List<ControleVersaoBanco> getAll() {
        Cursor dados;
        List<ControleVersaoBanco> lista = new ArrayList<ControleVersaoBanco>();

        dados = dbSQLite.rawQuery(
                "Select * from ControleVersao where visto = 'N' order by _id", null);

        // moveToNext starts before the first row, so this loop visits every row, and none when the
        // result is empty.
        while (dados.moveToNext()) {
            ControleVersaoBanco controleVersaoBanco = new ControleVersaoBanco();
            controleVersaoBanco.setId(dados.getInt(dados.getColumnIndex("_id")));
            controleVersaoBanco.setVersao(dados.getString(dados.getColumnIndex("versao")));
            controleVersaoBanco.setTitulo(dados.getString(dados.getColumnIndex("titulo")));
            controleVersaoBanco.setVisto(dados.getString(dados.getColumnIndex("visto")));
            // Runs one item query per notice, so the number of queries grows with the number of
            // unseen notices.
            controleVersaoBanco.setItems(controleVersaoItemDAO.getByIdVersao(controleVersaoBanco.getId()));
            lista.add(controleVersaoBanco);
        }
        dados.close();
        return lista;
    }
}
