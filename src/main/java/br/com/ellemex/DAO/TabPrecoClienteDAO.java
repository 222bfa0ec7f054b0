/*
 * Keeps the link between customers and price tables in tabPrecoCliente, together with both names.
 * insert and deleteAll let database errors reach the caller as exceptions instead of reporting
 * them. The read methods bind the customer id as a query argument. GetByCliente returns the link
 * rows, and isTabPrecoCliente tells whether any link exists. GetTabelaPorCliente resolves the
 * linked ids against TABELA_PRECO into a list headed by a placeholder with id 0.
 */
package br.com.ellemex.DAO;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import br.com.garvelor.bean.TabelaPrecoCliente;
import br.com.garvelor.objetos.TabelaPrecoBean;

import java.util.ArrayList;
import java.util.List;

public class TabPrecoClienteDAO {
	private SQLiteDatabase dbSQLite;
    private Context contexto;
	
	public TabPrecoClienteDAO(Context contexto, SQLiteDatabase dbSQLite)
	{
		this.contexto = contexto;
		this.dbSQLite = dbSQLite;
	}

    /**
     * The id comes from the bean, so the caller supplies the key. insertOrThrow raises an
     * SQLException on a constraint failure instead of returning -1.
     */
    public void insert(TabelaPrecoCliente tabelaPrecoCliente) throws SQLiteException{
        ContentValues values = new  ContentValues();
        values.put("id", tabelaPrecoCliente.getId());
        values.put("id_cliente", tabelaPrecoCliente.getIdCliente());
        values.put("id_tabela", tabelaPrecoCliente.getIdTabela());
        values.put("nome_cliente", tabelaPrecoCliente.getNomeCliente());
        values.put("nome_tabela", tabelaPrecoCliente.getNomeTabela());
        dbSQLite.insertOrThrow("tabPrecoCliente", null, values);
    }

    /**
     * No where clause, so the links of every customer are removed.
     */
    public void deleteAll() throws SQLiteException{
        dbSQLite.delete("tabPrecoCliente", null, null);
    }


    /**
     * Columns are looked up by name, so their order in the select does not matter. A name that is
     * missing gives index -1 and the getter then fails. A customer with no links gets an empty
     * list.
     */
    public List<TabelaPrecoCliente> GetByCliente(int idCliente)
    {
        List<TabelaPrecoCliente> lista = new ArrayList<TabelaPrecoCliente>();

        StringBuffer sql = new StringBuffer();
        sql.append("select id, id_cliente, id_tabela, nome_cliente, nome_tabela ");
        sql.append("from tabPrecoCliente ");
        sql.append("where id_cliente = ? ");
        Cursor dados = dbSQLite.rawQuery(sql.toString(), new String [] {String.valueOf(idCliente)});

        while (dados.moveToNext()){
            TabelaPrecoCliente tabelaPrecoCliente = new TabelaPrecoCliente();
            tabelaPrecoCliente.setId(dados.getInt(dados.getColumnIndex("id")));
            tabelaPrecoCliente.setIdCliente(dados.getInt(dados.getColumnIndex("id_cliente")));
            tabelaPrecoCliente.setIdTabela(dados.getInt(dados.getColumnIndex("id_tabela")));
            tabelaPrecoCliente.setNomeCliente(dados.getString(dados.getColumnIndex("nome_cliente")));
            tabelaPrecoCliente.setNomeTabela(dados.getString(dados.getColumnIndex("nome_tabela")));
            lista.add(tabelaPrecoCliente);
        }
        dados.close();

        return lista;
    }

    /**
     * count(*) always yields exactly one row, so moveToFirst succeeds. The result is true for any
     * count above zero, for example 2 links give true.
     */
    public boolean isTabPrecoCliente(int idCliente)
    {
        StringBuffer sql = new StringBuffer();
        sql.append("select count(*) as qtd ");
        sql.append("from tabPrecoCliente ");
        sql.append("where id_cliente = ? ");
        Cursor dados = dbSQLite.rawQuery(sql.toString(), new String [] {String.valueOf(idCliente)});
        if(dados.moveToFirst()){
            boolean existe = (dados.getInt(0) > 0) ? true : false;
            dados.close();
            return existe;
        }
        dados.close();
        return false;
    }


	/**
	 * Index 0 always holds a placeholder with id 0 and only a description set, so the list is
	 * never empty and has one more entry than matching tables. Because the lookup uses IN, a table
	 * linked twice to the same customer appears once. The real tables follow, sorted by
	 * description.
	 */
	public ArrayList<TabelaPrecoBean> GetTabelaPorCliente(int idCliente)
	{
		ArrayList<TabelaPrecoBean> lista = new ArrayList<TabelaPrecoBean>();
		
		StringBuffer sql = new StringBuffer();
		sql.append("Select _id, descricao, percentual, tipo_percentual, qtd_min_pecas ");
		sql.append("from TABELA_PRECO where _id in (");
		sql.append("select id_tabela from tabPrecoCliente where id_cliente = ? ");
		sql.append(") ");
		sql.append("order by descricao");
		
		Cursor dados = dbSQLite.rawQuery(sql.toString(), new String [] {String.valueOf(idCliente)});
		TabelaPrecoBean tabelaPrecoBean = new TabelaPrecoBean();
        tabelaPrecoBean.setId(0);
        tabelaPrecoBean.setDescricao("-- SELECIONE A TABELA DE PREÇO --");
        lista.add(tabelaPrecoBean);
		while(dados.moveToNext()){
			tabelaPrecoBean = new TabelaPrecoBean();
			// A bare column in the select list comes back under its name as declared in
			// TABELA_PRECO ([_ID], [DESCRICAO], ...), and getColumnIndex is case-sensitive, so the
			// declared upper-case names are the ones to look up.
			tabelaPrecoBean.setId(dados.getInt(dados.getColumnIndex("_ID")));
			tabelaPrecoBean.setDescricao(dados.getString(dados.getColumnIndex("DESCRICAO")));
			tabelaPrecoBean.setPercentual(dados.getDouble(dados.getColumnIndex("PERCENTUAL")));
			tabelaPrecoBean.setTipoPercentual(dados.getString(dados.getColumnIndex("TIPO_PERCENTUAL")));
			tabelaPrecoBean.setQtdMinPecas(dados.getInt(dados.getColumnIndex("QTD_MIN_PECAS")));
			lista.add(tabelaPrecoBean);
		}	
		dados.close();
		return lista;
	}

}
