/*
 * Keeps one record's values in memory and writes its code and description as a row of table
 * fpagto, using the database handle given to the constructor. Callers set the fields first and
 * then call insert, which stores only codigo and descricao.
 */
package br.com.garvelor.cadastros;

import android.database.sqlite.SQLiteDatabase;

public class Fpagto {
	
	private SQLiteDatabase db;
	private int codigo;
	private String descricao;
	private float juros;
	private float desconto;
	private int p1, p2, p3, p4, p5, p6, p7, p8, p9, p10, p11, p12;
	private double vl_Minimo_Pedido;
	
	
	
	public Fpagto(SQLiteDatabase db) {
		super();
		this.db = db;
	}



	public int getCodigo() {
		return codigo;
	}



	public void setCodigo(int codigo) {
		this.codigo = codigo;
	}



	public String getDescricao() {
		return descricao;
	}



	/**
	 * Sets descricao, which is the value insert writes and getDescricao returns.
	 */
	public void setNome(String descricao) {
		this.descricao = descricao;
	}
	
	public void setJuros(float juros) {
		this.juros = juros;
	}

	public void setDesconto(float desconto) {
		this.desconto = desconto;
	}

	public void setP1(int p1) {
		this.p1 = p1;
	}

	public void setP2(int p2) {
		this.p2 = p2;
	}

	public void setP3(int p3) {
		this.p3 = p3;
	}

	public void setP4(int p4) {
		this.p4 = p4;
	}

	public void setP5(int p5) {
		this.p5 = p5;
	}

	public void setP6(int p6) {
		this.p6 = p6;
	}

	public void setP7(int p7) {
		this.p7 = p7;
	}

	public void setP8(int p8) {
		this.p8 = p8;
	}

	public void setP9(int p9) {
		this.p9 = p9;
	}

	public void setP10(int p10) {
		this.p10 = p10;
	}

	public void setP11(int p11) {
		this.p11 = p11;
	}

	public void setP12(int p12) {
		this.p12 = p12;
	}

	public void setVl_Minimo_Pedido(double vl_Minimo_Pedido) {
		this.vl_Minimo_Pedido = vl_Minimo_Pedido;
	}

	public void insert(){
		String sql;
		// codigo is spliced in as number text, so 7 gives values(7,?), while descricao is bound.
		// String.valueOf turns a null description into the text "null". An execSQL failure, such
		// as a repeated _id, is not caught here and reaches the caller.
		sql = "insert into fpagto (_id,descricao) values("
				+ String.valueOf(codigo) + ",?)" ;
		db.execSQL(sql, new Object[] { String.valueOf(descricao) });		
	}
	


}
