/*
 * Reads and writes price tables in TABELA_PRECO, each with id, description, percentage, percentage
 * type and a minimum piece count, and can create or drop that table. insert maps the type to "A"
 * for "+" and to "D" otherwise, catching failures into error. update writes the type as given and
 * reports whether a row changed. Reads come as a plain list, a list led by an id-0 placeholder for
 * selection, an open Cursor, or a single bean.
 */
package br.com.ellemex.DAO;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import br.com.garvelor.bean.TabPrecoAux;
import br.com.garvelor.database.Conexao;
import br.com.garvelor.objetos.TabelaPrecoBean;

import java.util.ArrayList;
import java.util.List;

public class TabelaPrecoDAO {
	
	private Context contexto;
	private SQLiteDatabase dbSQLite;
	private Conexao banco;
	private String error;
	
	private final String TABLENAME = "TABELA_PRECO";

    public TabelaPrecoDAO(Context contexto, SQLiteDatabase dbSQLite) {
        this.contexto = contexto;
        this.dbSQLite = dbSQLite;
    }


    /**
     * Has no order by, so rows come in whatever order SQLite returns. The placeholder with codigo
     * 0 is always first.
     */
    public List<TabPrecoAux> GetTabPrecoAux()
    {
        List<TabPrecoAux> tabelas = new ArrayList<TabPrecoAux>();

        Cursor dados = dbSQLite.rawQuery("Select _id, descricao from " + TABLENAME, null);

        TabPrecoAux tb = new TabPrecoAux();
        tb.setCodigo(0);
        tb.setDescricao("--Selecione uma tabela de preço--");
        tabelas.add(tb);

        while (dados.moveToNext()){
            tb = new TabPrecoAux();
            tb.setCodigo(dados.getInt(0));
            tb.setDescricao(dados.getString(1));
            tabelas.add(tb);
        }
        dados.close();

        return tabelas;
    }



    //Insere uma tabela de preço utilizando o objeto da tabela
    public boolean insert(TabelaPrecoBean tabela)
    {
        ContentValues values = new  ContentValues();
        values.put("_ID", tabela.getId());
        values.put("DESCRICAO", tabela.getDescricao());
        values.put("PERCENTUAL", tabela.getPercentual());
        values.put("QTD_MIN_PECAS", tabela.getQtdMinPecas());

        // Only "+" becomes "A". Any other value, including "A" itself, is stored as "D". A null
        // type throws here, outside the try block.
        if (tabela.getTipoPercentual().equals("+")){
            values.put("TIPO_PERCENTUAL", "A");
        } else {
            values.put("TIPO_PERCENTUAL", "D");
        }

        try {
            // A duplicate _ID breaks the primary key, and the insert then returns false with the
            // message kept in error.
            dbSQLite.insertOrThrow(TABLENAME, null, values);
            return true;
        } catch (Exception ex) {
            error = ex.getMessage();
            return false;
        }
    }

    //Atualiza uma tabela de preço existente utilizando o objeto da tabela
    public boolean update(TabelaPrecoBean tabela)
    {
        ContentValues values = new  ContentValues();
        values.put("DESCRICAO", tabela.getDescricao());
        values.put("PERCENTUAL", tabela.getPercentual());
        values.put("TIPO_PERCENTUAL", tabela.getTipoPercentual());
        values.put("QTD_MIN_PECAS", tabela.getQtdMinPecas());
        // Unlike insert, the type is written exactly as the bean holds it. Returns true only if at
        // least one row changed, so an unknown id gives false.
        return (dbSQLite.update(TABLENAME, values, "_id = " + String.valueOf(tabela.getId()) , null) > 0);
    }

    public List<TabelaPrecoBean> getAll()
    {
        List<TabelaPrecoBean> lista = new ArrayList<TabelaPrecoBean>();
        StringBuffer sql = new StringBuffer();
        sql.append("Select _id, descricao, percentual, tipo_percentual, qtd_min_pecas ");
        sql.append("from " + TABLENAME + " order by descricao");
        Cursor dados = dbSQLite.rawQuery(sql.toString(), null);
        while(dados.moveToNext()){
            TabelaPrecoBean tabela = new TabelaPrecoBean();
            tabela.setId(dados.getInt(0));
            tabela.setDescricao(dados.getString(1));
            tabela.setPercentual(dados.getDouble(2));
            tabela.setTipoPercentual(dados.getString(3));
            tabela.setQtdMinPecas(dados.getInt(4));
            lista.add(tabela);
        }
        dados.close();
        return lista;
    }

    /**
     * Returns the open cursor over the same columns and order as getAll; the caller must close it.
     */
    public Cursor getAllByCursor()
    {
        List<TabelaPrecoBean> lista = new ArrayList<TabelaPrecoBean>();
        StringBuffer sql = new StringBuffer();
        sql.append("Select _id, descricao, percentual, tipo_percentual, qtd_min_pecas ");
        sql.append("from " + TABLENAME + " order by descricao");
        Cursor dados = dbSQLite.rawQuery(sql.toString(), null);
        return dados;
    }
	
	/**
	 * Same query as getAll, but the list starts with a placeholder of id 0, so its size is the row
	 * count plus one.
	 */
	public ArrayList<TabelaPrecoBean> buscarTodas()
	{
		ArrayList<TabelaPrecoBean> lista = new ArrayList<TabelaPrecoBean>();
		StringBuffer sql = new StringBuffer();
		sql.append("Select _id, descricao, percentual, tipo_percentual, qtd_min_pecas ");
		sql.append("from " + TABLENAME + " order by descricao");
		Cursor dados = dbSQLite.rawQuery(sql.toString(), null);
		
		TabelaPrecoBean tabelaPrecoBean = new TabelaPrecoBean();
		tabelaPrecoBean.setId(0);
		tabelaPrecoBean.setDescricao("-- SELECIONE A TABELA DE PREÇO --");
		lista.add(tabelaPrecoBean);
		
		while(dados.moveToNext()){
			tabelaPrecoBean = new TabelaPrecoBean();
			tabelaPrecoBean.setId(dados.getInt(0));
			tabelaPrecoBean.setDescricao(dados.getString(1));
			tabelaPrecoBean.setPercentual(dados.getDouble(2));
			tabelaPrecoBean.setTipoPercentual(dados.getString(3));
			tabelaPrecoBean.setQtdMinPecas(dados.getInt(4));
			lista.add(tabelaPrecoBean);
			
		}	
		dados.close();
		return lista;
	}
	
	public boolean deleteAll()
	{
		// Returns false when the table was already empty, even though nothing failed.
		return (dbSQLite.delete(TABLENAME, null, null) > 0);
	}

	public TabelaPrecoBean getById(int id){
		TabelaPrecoBean tabela = new TabelaPrecoBean();
		// SQLite table names ignore case, so the lower-case tabela_preco names the same table.
		// With no match, the returned bean keeps its default values.
		String s = "select _id, descricao, percentual, tipo_percentual, qtd_min_pecas from tabela_preco " + " where _id = "+String.valueOf(id);
		Cursor dados = dbSQLite.rawQuery(""+s, null);
		if(dados.moveToFirst()){
			tabela.setId(dados.getInt(0));
			tabela.setDescricao(dados.getString(1));
			tabela.setPercentual(dados.getDouble(2));
			tabela.setTipoPercentual(dados.getString(3));
			tabela.setQtdMinPecas(dados.getInt(4));
		}
		dados.close();
		return tabela;
	}
	
	/**
	 * If the table already exists, IF NOT EXISTS keeps it as it is.
	 */
	public void criaTabela()
	{
		StringBuilder sql = new StringBuilder();	
		sql.append("CREATE TABLE IF NOT EXISTS TABELA_PRECO ( ");
		// SQLite does not enforce the declared lengths or the NUMERIC(9,2) precision; these only
		// set each column's type affinity.
		sql.append("[_ID] INTEGER PRIMARY KEY NOT NULL, ");
		sql.append("[DESCRICAO] VARCHAR(100), ");
		sql.append("[PERCENTUAL] NUMERIC(9,2), ");
		sql.append("[TIPO_PERCENTUAL] CHAR(1), ");
		sql.append("[QTD_MIN_PECAS] INTEGER )");
		dbSQLite.execSQL(sql.toString());
	}
	
	public void excluirTabela()
	{
		// Deletes the data along with the table. The other methods fail until criaTabela runs
		// again.
		dbSQLite.execSQL("Drop table if exists " + TABLENAME);
	}
	
	public String getError() {
		return error;
	}
	  
}
