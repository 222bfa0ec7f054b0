/*
 * Manages route records in the ROTA table, where _ID is the primary key and DESCRICAO is the text.
 * criarTabela and excluirTabela create and drop the table. insert, update, delete and deleteAll
 * change rows, and getAll, BuscarTodas and getById read them. The boolean methods record a failure
 * message in the error field and return false instead of throwing.
 */
package br.com.ellemex.DAO;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import br.com.garvelor.bean.RotaBean;

import java.util.ArrayList;
import java.util.List;

public class RotaDAO {
	private SQLiteDatabase dbSQLite;
	private Context contexto;
	private final String TABLE_NAME = "ROTA";
	/**
	 * Set by insert, criarTabela and excluirTabela when they fail, and never reset after a
	 * success.
	 */
	private String error;
	private long retorno;
	
	public RotaDAO(Context contexto, SQLiteDatabase db){
		this.dbSQLite = db;
		this.contexto = contexto;
	}
	
	/**
	 * Insere uma rota.
	 * @return 
	 * 			True: dados inseridos sem problema.
	 * 			False: Ocorreu um erro, verifique o conteudo da variavel error.
	 */
	public boolean insert(RotaBean rota) throws SQLiteException{
		boolean retorno = false;

		try {
			ContentValues values = new ContentValues();	
			values.put("_ID", rota.getId());
			values.put("DESCRICAO", rota.getDescricao());
	
			// insert, unlike insertOrThrow, returns -1 on a constraint failure such as a duplicate
			// _ID instead of throwing, so that result is checked here.
			if (dbSQLite.insert(TABLE_NAME, null, values) == -1) {
				error = "Erro ao cadastrar Rota";
				retorno = false;
			} else {
				retorno = true;
			}
		} catch (SQLiteException e) {
			error = "Erro ao cadastrar Rota " + e.getMessage();
			retorno = false;
		} 
		
		return retorno;
	}
	
	/**
	 * Changes only the description of the row whose _id equals rota.getId(). It returns the number
	 * of rows changed, which is 0 when no route has that id.
	 */
	public long update(RotaBean rota){
		ContentValues values = new ContentValues();	
		values.put("descricao", rota.getDescricao());
		
		return dbSQLite.update(TABLE_NAME, values, "_id " + " = " + rota.getId(), null);
	}
	
	/**
	 * Deletes by id and returns the number of rows removed, which is 0 if none match.
	 */
	public int delete(RotaBean rota){
		ContentValues values = new ContentValues();	
		values.put("descricao", rota.getDescricao());
		
		return dbSQLite.delete(TABLE_NAME, " _id " + " = " + rota.getId(), null);		
	}
	
	/**
	 * Returns an open cursor that the caller must close. The _id alias suits Android
	 * CursorAdapter, which requires a column named _id.
	 */
	public Cursor getAll(){
		Cursor dados = null;
		dados = dbSQLite.rawQuery("select _id as _id, descricao as descricao from " + TABLE_NAME + " order by descricao", null);
		return dados;
	}
	
	/**
	 * Runs the same query as getAll but copies each row into a RotaBean, closes the cursor itself,
	 * and returns routes sorted by description.
	 */
	public List<RotaBean> BuscarTodas(){
		List<RotaBean> lista = new ArrayList<RotaBean>();

		Cursor dados = dbSQLite.rawQuery("select _id as _id, descricao as descricao from " + TABLE_NAME + " order by descricao", null);
        while(dados.moveToNext()){
        	RotaBean rota = new RotaBean();
        	rota.setId(dados.getInt(0));
        	rota.setDescricao(dados.getString(1));
        	
        	lista.add(rota);
        }
        dados.close();
        
		return lista;
	}
	
	/**
	 * Deleta todos os registros da tabela.
	 * @return número de registros excluídos
	 */
	public int deleteAll(){
		return dbSQLite.delete(TABLE_NAME, null, null);
	}
	
	/**
	 * Retorna uma rota através do ID.
	 * @param iRota
	 */	
	public RotaBean getById(int iRota){
		// When no route has this id, a new RotaBean with default field values is returned instead
		// of null.
		RotaBean rota = new RotaBean();
		String sql = "select _id, descricao from " + TABLE_NAME + " where _id = " + String.valueOf(iRota);
		
		Cursor dados= dbSQLite.rawQuery(sql + "", null);
                    
        if(dados.moveToFirst()){
        	rota.setId(dados.getInt(0));
        	rota.setDescricao(dados.getString(1));
        }
        dados.close();
        
		return rota;
	}
	
	
	/**
	 * Criar tabela.
	 */
	public boolean criarTabela(){
		// Because of IF NOT EXISTS, repeated calls succeed and leave existing rows untouched.
		boolean retorno = false;
		
		try {
			StringBuffer sql = new StringBuffer();
			sql.append("Create table if not exists " + TABLE_NAME + "( ");
			sql.append("[_ID] INTEGER NOT NULL PRIMARY KEY, [DESCRICAO] VARCHAR(100) ");
			sql.append(") ");
				
			dbSQLite.execSQL(sql.toString());
			retorno = true;
		} catch (Exception e) {
			error = "Erro ao criar tabela de rotas " + e.getMessage();
			retorno = false;
		}
		
		return retorno;
	}
	
	/**
	 * Drops the table along with all its routes. criarTabela must run again before any further
	 * insert or read.
	 */
	public boolean excluirTabela(){
		boolean retorno = false;
		
		try {
			StringBuffer sql = new StringBuffer();
			sql.append("Drop table if exists " + TABLE_NAME);
				
			dbSQLite.execSQL(sql.toString());
			retorno = true;
		} catch (Exception e) {
			error = "Erro ao excluir tabela de rotas " + e.getMessage();
			retorno = false;
		}
		
		return retorno;
	}
	
	public long getRetorno() {
		return retorno;
	}
	
}
