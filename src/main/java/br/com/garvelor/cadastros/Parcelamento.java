/*
 * Holds one installment of an order and inserts it into PARCELAMENTO, writing the order id as _id
 * and the installment number as ndup.
 */
package br.com.garvelor.cadastros;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import java.text.SimpleDateFormat;
import java.util.Date;

public class Parcelamento {
	private int num;
	private int id_pedido;
	private float valor;
	private Date dtvencto;
	private SQLiteDatabase db;
	
	public void setDtvencto(Date data){
		this.dtvencto = data;
	}
	
	public Date getDtVencto(){
		return this.dtvencto;
	}
	
	public Parcelamento(SQLiteDatabase db){
		this.db = db;
	}
	
	public int getNum() {
		return num;
	}
	public void setNum(int num) {
		this.num = num;
	}
	public int getId_pedido() {
		return id_pedido;
	}
	public void setId_pedido(int id_pedido) {
		this.id_pedido = id_pedido;
	}
	public float getValor() {
		return valor;
	}
	public void setValor(float valor) {
		this.valor = valor;
	}
	
	public void insert(){
		ContentValues ctv = new ContentValues();
		// applyPattern replaces the constructor pattern right away, so the due date is written as
		// zero-padded year-month-day text.
		SimpleDateFormat format = new SimpleDateFormat("dd/mm/yyyy");				
		format.applyPattern("yyyy-MM-dd");
		ctv.put("dtvencto", format.format(this.getDtVencto()));
				
		// setDtvencto must be called before insert, because the date is formatted here and a null
		// date cannot be formatted.
		String parte1 = "insert into PARCELAMENTO (_id, ndup, dtvencto, valor) values(" + String.valueOf(id_pedido) + ",";
		String parte2 = String.valueOf(this.num) + ",'" + format.format(this.getDtVencto()) + "'," + String.valueOf(this.valor) + ")";
		this.db.execSQL(parte1 + parte2);
	}
	
}
