/*
 * Stores which price tables each seller may use, as idVendedor/idTabPreco pairs in
 * tabPrecoVendedor. insert and deleteAll let database exceptions reach the caller. getAll reads
 * every pair, with no sort, and closes its cursor in a finally block so the cursor is released
 * even if reading a row throws.
 */
package br.com.ellemex.DAO;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import br.com.garvelor.bean.TabPrecoVendedor;

import java.util.ArrayList;
import java.util.List;

public class TabPrecoVendedorDAO {
	
	private SQLiteDatabase dbSQLite;
    private Context contexto;
	
	private final String TABLE_NAME = "tabPrecoVendedor";
	
	public TabPrecoVendedorDAO(Context contexto, SQLiteDatabase dbSQLite)
	{
		this.contexto = contexto;
		this.dbSQLite = dbSQLite;
	}
	
	public void insert(TabPrecoVendedor tabela)
	{		
		ContentValues values = new  ContentValues();
		values.put("idVendedor", tabela.getIdVendedor());
        values.put("idTabPreco", tabela.getIdTabPreco());
        
        // Throws an SQLException on failure instead of returning -1.
        dbSQLite.insertOrThrow(TABLE_NAME, null, values);
	}
	
	public void deleteAll()
	{
		dbSQLite.delete(TABLE_NAME, null, null);
	}
	
	public List<TabPrecoVendedor> getAll()
	{
		List<TabPrecoVendedor> tabelas = new ArrayList<TabPrecoVendedor>();
		String sql = "Select idVendedor, idTabPreco from " + TABLE_NAME;
		Cursor dados = dbSQLite.rawQuery(sql.toString(), null);
		try {
			while(dados.moveToNext()){
				TabPrecoVendedor tabela = new TabPrecoVendedor();
				tabela.setIdVendedor(dados.getInt(0));
				tabela.setIdTabPreco(dados.getInt(1));
				tabelas.add(tabela);
			}
		} finally {
			dados.close();
		}
		return tabelas;
	}

}
