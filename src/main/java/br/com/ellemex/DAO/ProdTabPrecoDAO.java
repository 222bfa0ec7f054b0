package br.com.ellemex.DAO;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import br.com.garvelor.bean.ProdTabPrecoBean;
import br.com.garvelor.cadastros.ProdTabPreco;

import java.util.ArrayList;
import java.util.List;

/**
 * DAO for the per-table product prices; rows are keyed by the pair (_ID = price table, ID_PROD =
 * product), and no key or uniqueness is enforced, so duplicates are possible.
 */
public class ProdTabPrecoDAO {
	private Context contexto;
	private SQLiteDatabase dbSQLite;
	private final String TABLE_NAME = "PROD_TAB_PRECO_REPRESENT";
	
	
	public ProdTabPrecoDAO(Context contexto, SQLiteDatabase db){
		this.dbSQLite = db;
		this.contexto = contexto;
		// The table is created on every construction, so any DAO instance can be used right away
		// even on a fresh database.
		criaTabela();
	}
	
	/**
	 * Retorna a quantidade de registros na tabela PROD_TAB_PRECO_REPRESENT
	 */
	public int GetQtdRegistros(){
		int qtd = 0;
		
		String sql = "select count(*) from " + TABLE_NAME;
		
		Cursor dados= dbSQLite.rawQuery(sql, null);                    
		
		// On an empty table count(*) still returns one row with 0, so qtd stays 0 either way.
		if(dados.moveToFirst()){
			qtd = dados.getInt(0);
		}
		
		dados.close();
		return qtd;
	}
	
	/**
	 * Retorna o preço de venda através do ID da tabela de preço e do ID produto
	 * @param iTabPreco
	 * @param iProduto
	 */
	public double GetPrecoPorTabela(int iTabPreco, int iProduto){
		double total = 0;
		double precoProduto = 0;
		ProdutoDAO dao = new ProdutoDAO(contexto, dbSQLite);
		
		String sql = " where _id = " + String.valueOf(iTabPreco);
		sql = sql + " and id_prod = " + String.valueOf(iProduto);
		
		
		
		// The WHERE clause is built first and the SELECT prefixed afterwards; both ids are ints,
		// so the concatenation cannot inject text.
		sql = " Select _id, id_prod, percentual, valor_prod, tipo_percentual from "+ TABLE_NAME + sql; 
		
		Cursor dados= dbSQLite.rawQuery(sql, null);           
		
		try {
		// No row for this table/product pair returns 0, not the product's base price.
		if(!dados.moveToFirst()){
			return total;
		}
		
		// The base price is read before the checks below, so a row pointing to a product that
		// getById cannot find fails here even when valor_prod is set.
		precoProduto = dao.getById(dados.getInt(1)).getPreco_v();
		
		if (dados.moveToFirst()) {
			String tipoPercentual;
			double percentual;
			double valor;
			double retorno = 0;

			tipoPercentual = dados.getString(4);

			valor = dados.getDouble(3);
			
			// A fixed value overrides any percentage; only when it is zero or negative does the
			// percentage apply.
			if(valor > 0){
				return valor;
			}else{
				percentual = dados.getDouble(2);
				
				// Any tipo_percentual other than "+" (including null) is a discount. Example:
				// price 50, percentual 10, "+" gives 55, otherwise 45.
				if(percentual > 0){
					if ("+".equals(tipoPercentual)) {
						retorno = ((precoProduto * percentual) / 100);
						retorno = precoProduto + retorno;
					}else{
						retorno = ((precoProduto * percentual) / 100);
						retorno = precoProduto - retorno;
					}
				}else{
					return precoProduto;
				}
			}
			
			total = retorno;
		} else {
			return precoProduto;
		}
		
		return total;
		} finally {
			dados.close();
		}
	}
	
	
	/**
	 * Retorna um registro através do ID do produto.
	 * @param iProduto
	 */
	public ProdTabPreco getByProduto(int iProduto, int iTabela){
		// When no row matches, the returned object is the freshly built one with its setters never
		// called.
		ProdTabPreco tab = new ProdTabPreco(dbSQLite);
		String sql = " where _id = " + String.valueOf(iTabela);
		sql += " and id_prod = " + String.valueOf(iProduto);
		
		sql = " Select _id, id_prod, percentual, valor_prod, tipo_percentual from "+ TABLE_NAME + sql; 
		
		Cursor dados= dbSQLite.rawQuery(sql, null); 
		
		if(dados.moveToFirst()){
			tab.setId_tabela(dados.getInt(0));
			tab.setId_produto(dados.getInt(1));
			tab.setPercentual(dados.getDouble(2));
			tab.setValor(dados.getDouble(3));
			tab.setTipo_percentual(dados.getString(4));
		}
		
		dados.close();
		return tab;
	}

	/**
	 * Deleta todos os registros da tabela
	 */
	public void deleteAll(){
		String sql = "delete from " + TABLE_NAME;
		
		dbSQLite.execSQL(sql);
	}

	/**
	 * Retorna a lista de produto de uma tabela de preço
	 * @param iTabPreco - ID da tabela de preco.
	 * @return List<ProdTabPreco>
	 */
	public List<ProdTabPreco> getByTabPreco(int iTabPreco){
		List<ProdTabPreco> lista = new ArrayList<ProdTabPreco>();
		ProdTabPreco tab;
		
		String sql = " where _id = " + String.valueOf(iTabPreco);
		sql = " Select _id, id_prod, percentual, valor_prod, tipo_percentual from "+ TABLE_NAME + sql; 
		
		Cursor dados= dbSQLite.rawQuery(sql, null); 
		
		// moveToNext on a fresh cursor starts at the first row; an unknown table id yields an
		// empty list.
		while(dados.moveToNext()){
			tab = new ProdTabPreco(dbSQLite);
			
			tab.setId_tabela(dados.getInt(0));
			tab.setId_produto(dados.getInt(1));
			tab.setPercentual(dados.getDouble(2));
			tab.setValor(dados.getDouble(3));
			tab.setTipo_percentual(dados.getString(4));
			lista.add(tab);
		}
		
		dados.close();
		return lista;
	}
	
	/**
	 * Grava os dados na tabela PROD_TAB_PRECO_REPRESENT, cada vez que se chama esta função um nova linha nessa tabela é incluida.
	 * Para apagar os registros a função deleteAll() deve ser chamada. 
	 * @param tabelaPreco - Um objeto bean populado para esta tabela.
	 */
	public void insert(ProdTabPrecoBean tabelaPreco){
		ContentValues values = new ContentValues();
		
		values.put("_ID", tabelaPreco.getId_tabela());
		values.put("ID_PROD", tabelaPreco.getId_produto());
		values.put("PERCENTUAL", tabelaPreco.getPercentual());
		values.put("VALOR_PROD", tabelaPreco.getValor());
		values.put("TIPO_PERCENTUAL", tabelaPreco.getTipo_percentual());
		
		// insertOrThrow propagates the SQLException to the caller instead of returning -1.
		dbSQLite.insertOrThrow(TABLE_NAME, null, values);
		
	}

	private void criaTabela(){
        StringBuilder sql = new StringBuilder();
        
        sql.append("CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ( ");
        // NUMERIC(9,2) is only a type affinity in SQLite; values are not rounded to two decimals.
        sql.append("[_ID] INTEGER, [ID_PROD] INTEGER, [PERCENTUAL] NUMERIC(9,2),");
        sql.append("[VALOR_PROD] NUMERIC(9,2), [TIPO_PERCENTUAL] VARCHAR(1) ");
        sql.append(")");
        
        dbSQLite.execSQL(sql.toString());
	}
	
}
