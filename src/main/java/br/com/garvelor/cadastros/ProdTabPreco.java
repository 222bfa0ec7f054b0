/*
 * Holds one product's entry in a price table and writes it as a row of PROD_TAB_PRECO_REPRESENT
 * through the database handle given at construction.
 */
package br.com.garvelor.cadastros;

import android.database.sqlite.SQLiteDatabase;

public class ProdTabPreco {

	private String descricao;
	public String getDescricao() {
		return descricao;
	}
	public void setDescricao(String descricao) {
		this.descricao = descricao;
	}
	private int id_tabela;
	private int id_produto;
	private double percentual;
	private double valor;
	private String tipo_percentual;
	private SQLiteDatabase db;
	
	public ProdTabPreco(SQLiteDatabase db)
	{
		this.db = db;
	}
	

	public int getId_tabela() {
		return id_tabela;
	}

	public void setId_tabela(int id_tabela) {
		this.id_tabela = id_tabela;
	}

	public int getId_produto() {
		return id_produto;
	}

	public void setId_produto(int id_produto) {
		this.id_produto = id_produto;
	}

	public double getPercentual() {
		return percentual;
	}


	public void setPercentual(double percentual) {
		this.percentual = percentual;
	}

	public double getValor() {
		return valor;
	}
	
	public void setValor(double valor) {
		this.valor = valor;
	}

	public String getTipo_percentual() {
		return tipo_percentual;
	}

	public void setTipo_percentual(String tipo_percentual) {
		this.tipo_percentual = tipo_percentual;
	}
	
	/**
	 * The ids, percentage and value go into the SQL text through String.valueOf, while the
	 * percentage type goes in as the single bound ? argument. For table 3, product 7, percentage
	 * 10.0 and value 25.5, the statement ends values(3,7,10.0,25.5,?). A null tipo_percentual is
	 * bound as the text "null", since String.valueOf turns null into that string.
	 */
	public void insert()
	{
		String sql = "";
		String inicio = "";
		String fim = "";
		
		inicio = String.valueOf(getId_tabela()) + "," + String.valueOf(getId_produto()) + "," + String.valueOf(getPercentual()) + ",";
		fim = String.valueOf(getValor()) + "," + "?";
		
		sql = "insert into PROD_TAB_PRECO_REPRESENT(_ID,ID_PROD,PERCENTUAL,VALOR_PROD,TIPO_PERCENTUAL)"
				+ " values(" + inicio + fim + ")";
		
		db.execSQL(sql, new Object[] { String.valueOf(getTipo_percentual()) });
	}
	
}
