/*
 * Manages TAB_PRECO_FPAGTO rows, which give a maximum discount per pair of price table and payment
 * form. The write and drop methods catch any exception, return false and keep a prefixed message
 * in error for getError. Read methods bind ids as arguments and, when nothing matches, return an
 * empty list, zero, or a bean left at its defaults. After excluirTabela drops the table, the other
 * methods fail until it exists again.
 */
package br.com.ellemex.DAO;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import br.com.garvelor.bean.TabPrecoFPagto;

import java.util.ArrayList;
import java.util.List;

public class TabPrecoFPagtoDAO {
	private SQLiteDatabase dbSQLite;
	private Context contexto;
	private final String TABLE_NAME = "TAB_PRECO_FPAGTO";
	private String error;
	
	public TabPrecoFPagtoDAO(Context contexto, SQLiteDatabase dbSQLite) {
		this.contexto = contexto;
		this.dbSQLite = dbSQLite;		
	}
	
	public boolean insert(TabPrecoFPagto tabPrecoFPagto) 
	{
		ContentValues values = new ContentValues();
		values.put("ID_TAB_PRECO", tabPrecoFPagto.getIdTabPreco());
		values.put("ID_FPAGTO", tabPrecoFPagto.getIdFpagto());
		values.put("P_MAX_DESCONTO", tabPrecoFPagto.getpMaxDesconto());
		try {

            // insertOrThrow turns a failed insert into an exception, which the catch below
            // converts into false.
            dbSQLite.insertOrThrow(TABLE_NAME, null, values);
			return true;
		} catch (Exception ex) {
			error = "Erro ao cadastrar registro " + ex.getMessage();
			return false;
		}
	}
	
	public boolean DeleteAll()
	{
		try {
			dbSQLite.delete(TABLE_NAME, null, null);
			return true;
		} catch (Exception ex) {
			error = "Erro ao criar tabela " + ex.getMessage();
			return false;
		}
	}

    /**
     * count(*) returns one row even when nothing matches, so the result is 0 in that case.
     */
    public int getCountByTabPreco(int idTabPreco)
    {
        String sql = "Select count(*) as qtde from TAB_PRECO_FPAGTO where ID_TAB_PRECO = ?";
        Cursor dados = dbSQLite.rawQuery(sql, new String[] {String.valueOf(idTabPreco)});
        int qtde = 0;
        if(dados.moveToFirst()){
            qtde = dados.getInt(0);
        }
        dados.close();
        return qtde;
    }
	
	/**
	 * P_MAX_DESCONTO is read with getInt, so a fractional stored value is truncated: 7.5 reads
	 * back as 7.
	 */
	public List<TabPrecoFPagto> getByTabPreco(int idTabPreco) 
	{
	    List<TabPrecoFPagto> lista = new ArrayList<TabPrecoFPagto>();	    
		StringBuilder sql = new StringBuilder();
		
		sql.append("Select * from TAB_PRECO_FPAGTO where ID_TAB_PRECO = ?");
		
		
		Cursor dados = dbSQLite.rawQuery(sql.toString(), new String []{String.valueOf(idTabPreco)});
		while(dados.moveToNext()){
			TabPrecoFPagto tabPrecoFPagto = new TabPrecoFPagto();
			tabPrecoFPagto.setIdFpagto(dados.getInt(dados.getColumnIndex("ID_FPAGTO")));
			tabPrecoFPagto.setIdTabPreco(dados.getInt(dados.getColumnIndex("ID_TAB_PRECO")));
			tabPrecoFPagto.setpMaxDesconto(dados.getInt(dados.getColumnIndex("P_MAX_DESCONTO")));
			lista.add(tabPrecoFPagto);
		}
		
		dados.close();
		return lista;
	}

    /**
     * With no match, the returned bean keeps its default field values and no error is set. With
     * several matches, only the first row is used.
     */
    public TabPrecoFPagto getByTabPrecoCondParcelamento(int idTabPreco, int idCondParcelamento)
    {
    	TabPrecoFPagto tabPrecoFPagto = new TabPrecoFPagto();
        StringBuilder sql = new StringBuilder();

        sql.append("Select * from TAB_PRECO_FPAGTO where ID_TAB_PRECO = ? and ID_FPAGTO = ?");
        Cursor dados = dbSQLite.rawQuery(sql.toString(), new String []{String.valueOf(idTabPreco), String.valueOf(idCondParcelamento)});
        if(dados.moveToFirst()){
            tabPrecoFPagto.setIdFpagto(dados.getInt(dados.getColumnIndex("ID_FPAGTO")));
            tabPrecoFPagto.setIdTabPreco(dados.getInt(dados.getColumnIndex("ID_TAB_PRECO")));
            tabPrecoFPagto.setpMaxDesconto(dados.getInt(dados.getColumnIndex("P_MAX_DESCONTO")));
        }
        dados.close();
        return tabPrecoFPagto;
    }
	
	public boolean excluirTabela()
	{
		try {
			// Removes the table definition along with its data, not just the rows.
			dbSQLite.execSQL("DROP TABLE IF EXISTS TAB_PRECO_FPAGTO");
			return true;
		} catch (Exception ex) {
			error = "Erro ao excluir tabela " + ex.getMessage();
			return false;
		}
	}

	
	public String getError() {
		return error;
	}

}
