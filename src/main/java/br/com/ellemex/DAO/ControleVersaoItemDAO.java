/*
 * Reads and writes rows of the ControleVersaoItem SQLite table through a database handle passed in
 * by the caller. This class neither opens nor closes that handle. insert maps a bean onto four
 * columns. The two list queries map idVersao, alteracao and linkVideo back into new beans, one per
 * row.
 */
package br.com.ellemex.DAO;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import br.com.garvelor.bean.ControleVersaoItem;

import java.util.ArrayList;
import java.util.List;

public class ControleVersaoItemDAO {
	private Context contexto;
	/**
	 * Shared by every method. The caller owns this handle and must keep it open while this object
	 * is in use.
	 */
	private SQLiteDatabase dbSQLite = null;
	
	public ControleVersaoItemDAO(Context contexto, SQLiteDatabase dbSQLite) {
		this.contexto = contexto;
		this.dbSQLite = dbSQLite;
	}

    /**
     * Returns the largest idVersao stored anywhere in the table when that maximum is above zero;
     * otherwise it falls back to 0.
     */
    public int getMaxNitem(int idVersao) {
        Cursor dados = dbSQLite.rawQuery("Select Max(idVersao) as id from ControleVersaoItem", null);

        try {
            // Max over the whole table yields a single row. The value is read twice: once to test
            // it and once to return it.
            if (dados.moveToFirst()){
                if (dados.getInt(0) > 0)
                    return dados.getInt(0);
            }
        } finally {
            // Closing in finally also releases the cursor when the method returns early inside the
            // try.
            dados.close();
        }

        return 0;
    }
	
	public void insert(ControleVersaoItem controleVersaoItem){
		ContentValues values = new ContentValues();
        values.put("idVersao", controleVersaoItem.getIdVersao());
		values.put("nitem", controleVersaoItem.getNitem());
		values.put("alteracao", controleVersaoItem.getAlteracao());
        values.put("linkVideo", controleVersaoItem.getLinkVideo());

		// insertOrThrow raises an SQLException on failure instead of returning -1, so callers see
		// constraint errors as exceptions.
		dbSQLite.insertOrThrow("ControleVersaoItem", null, values);
	}

	/**
	 * Builds one bean per row whose idVersao equals the argument, which is bound as a query
	 * parameter. An empty list means no row matches.
	 */
	public List<ControleVersaoItem> getByIdVersao(int idVersao) {

		List<ControleVersaoItem> lista = new ArrayList<ControleVersaoItem>();
		
		StringBuffer sql = new StringBuffer();
		sql.append("Select idVersao, alteracao, linkVideo from ControleVersaoItem ");
		sql.append("where idVersao = ? ");
		
		Cursor dados = dbSQLite.rawQuery(sql.toString(), new String[]{String.valueOf(idVersao)});
		
		while (dados.moveToNext()) {
			
			ControleVersaoItem controleVersaoItem = new ControleVersaoItem();
			// Columns are looked up by name, so reordering the select list does not break this
			// mapping, but each of these names must stay in it.
			controleVersaoItem.setIdVersao(dados.getInt(dados.getColumnIndex("idVersao")));
			controleVersaoItem.setAlteracao(dados.getString(dados.getColumnIndex("alteracao")));
            controleVersaoItem.setLinkVideo(dados.getString(dados.getColumnIndex("linkVideo")));

			lista.add(controleVersaoItem);
		}
		
		dados.close();
		return lista;

	}

    /**
     * Uses the same mapping as getByIdVersao over every row. There is no order by, so the list
     * follows whatever order SQLite returns.
     */
    public List<ControleVersaoItem> getAll() {

        List<ControleVersaoItem> lista = new ArrayList<ControleVersaoItem>();

        StringBuffer sql = new StringBuffer();
        sql.append("Select idVersao, alteracao, linkVideo from ControleVersaoItem ");

        Cursor dados = dbSQLite.rawQuery(sql.toString(), null);

        while (dados.moveToNext()) {

            ControleVersaoItem controleVersaoItem = new ControleVersaoItem();
            controleVersaoItem.setIdVersao(dados.getInt(dados.getColumnIndex("idVersao")));
            controleVersaoItem.setAlteracao(dados.getString(dados.getColumnIndex("alteracao")));
            controleVersaoItem.setLinkVideo(dados.getString(dados.getColumnIndex("linkVideo")));

            lista.add(controleVersaoItem);
        }

        dados.close();
        return lista;

    }

}
