/*
 * Keeps one product record in memory and writes it as a row of table PRODUTO, using the database
 * handle given to the constructor. Callers fill the fields with setters and then call insert. The
 * numeric fields go into the SQL text as String.valueOf output, while the eight text fields are
 * bound as parameters. Fields that are never set keep Java defaults: zero for numbers and null for
 * text.
 */
package cadastros;

import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

public class Produtos {
	
	private SQLiteDatabase db;

	private String codBarra;
	private String descricao;
	private int    codGrupo;
	private int    codMarca;
	private String unid_c;
	private String unid_v;
	private float preco_c;
	private float preco_v;
	private String trib;
	private float saldo;
	private String cst;
	private String imprime;
	private int contem;
	private int fornecedor;
	private int sub_Grupo;
	private String tipo;
	private int codigo;
	
	
	
	public Produtos (SQLiteDatabase db){
		this.db = db;
	}



	public String getCodBarra() {
		return codBarra;
	}



	public void setCodBarra(String codBarra) {
		this.codBarra = codBarra;
	}



	public String getDescricao() {
		return descricao;
	}



	public void setDescricao(String descricao) {
		this.descricao = descricao;
	}



	public int getCodGrupo() {
		return codGrupo;
	}



	public void setCodGrupo(int codGrupo) {
		this.codGrupo = codGrupo;
	}



	public int getCodMarca() {
		return codMarca;
	}



	public void setCodMarca(int codMarca) {
		this.codMarca = codMarca;
	}



	public String getUnid_c() {
		return unid_c;
	}



	public void setUnid_c(String unid_c) {
		this.unid_c = unid_c;
	}



	public String getUnid_v() {
		return unid_v;
	}



	public void setUnid_v(String unid_v) {
		this.unid_v = unid_v;
	}



	public float getPreco_c() {
		return preco_c;
	}



	public void setPreco_c(float preco_c) {
		this.preco_c = preco_c;
	}



	public float getPreco_v() {
		return preco_v;
	}



	public void setPreco_v(float preco_v) {
		this.preco_v = preco_v;
	}



	public String getTrib() {
		return trib;
	}



	public void setTrib(String trib) {
		this.trib = trib;
	}



	public float getSaldo() {
		return saldo;
	}



	public void setSaldo(float saldo) {
		this.saldo = saldo;
	}



	public String getCst() {
		return cst;
	}



	public void setCst(String cst) {
		this.cst = cst;
	}



	public String getImprime() {
		return imprime;
	}



	public void setImprime(String imprime) {
		this.imprime = imprime;
	}



	public int getContem() {
		return contem;
	}



	public void setContem(int contem) {
		this.contem = contem;
	}



	public int getFornecedor() {
		return fornecedor;
	}



	public void setFornecedor(int fornecedor) {
		this.fornecedor = fornecedor;
	}



	public int getSub_Grupo() {
		return sub_Grupo;
	}



	public void setSub_Grupo(int sub_Grupo) {
		this.sub_Grupo = sub_Grupo;
	}



	public String getTipo() {
		return tipo;
	}



	public void setTipo(String tipo) {
		this.tipo = tipo;
	}



	public int getCodigo() {
		return codigo;
	}



	public void setCodigo(int codigo) {
		this.codigo = codigo;
	}


	
	/**
	 * Writes this product as one row and returns true when it was written. Any exception is
	 * logged at debug level and false is returned.
	 */
	public boolean insert(){
		
		// Seventeen columns are listed. Each append below adds values in the same order, mixing
		// literal numbers with question marks so that the marks line up with args.
		StringBuilder BUILDER = new StringBuilder();
		
		BUILDER.append("INSERT INTO PRODUTO (" ) ;
		BUILDER.append("_id,CODBARRA,DESCRICAO,CODGRUPO,CODMARCA,UNID_C,UNID_V,PRECO_C,PRECO_V,TRIB,SALDO,CST,IMPRIME,CONTEM,") ;
		BUILDER.append("FORNECEDOR,SUB_GRUPO,TIPO") ;        
		BUILDER.append(")" ) ;
		BUILDER.append("values(" ) ;
		// With codigo 10 and codGrupo 2 this appends "10,?,?,2,", and the marks take codBarra and
		// descricao.
		BUILDER.append(String.valueOf(getCodigo()) +",?,?," +  String.valueOf(getCodGrupo()) + "," );
		// The marks take unid_c and unid_v, and a preco_c of 12.5f becomes the text 12.5.
		BUILDER.append(String.valueOf(getCodMarca()) +",?,?,"   + String.valueOf(getPreco_c()) + "," );
		// The mark after preco_v takes trib, and the two marks after saldo take cst and imprime.
		BUILDER.append(String.valueOf(getPreco_v())+ ",?," +  String.valueOf(getSaldo())+",?,?," );
		// The final mark takes tipo, which makes eight marks for the eight args.
		BUILDER.append(String.valueOf(getContem())+ ","+  String.valueOf(getFornecedor()) + "," +  String.valueOf(getSub_Grupo()) +",?"  ) ;        
		BUILDER.append(")" ) ;
		
		// text values are bound as parameters so quotes in them cannot break the statement
		Object[] args = new Object[] {
				String.valueOf(getCodBarra()), String.valueOf(getDescricao()),
				String.valueOf(getUnid_c()), String.valueOf(getUnid_v()),
				String.valueOf(getTrib()),
				String.valueOf(getCst()), String.valueOf(getImprime()),
				String.valueOf(getTipo()) };
		
		// String.valueOf in args turns any unset text field into the text "null" rather than SQL
		// NULL. Every exception is caught here, including a repeated _id, so the caller only sees
		// false.
		try {
			db.execSQL(BUILDER.toString(), args);
			
		} catch (Exception E) {

			Log.d("ERRO", "Erro ao Cadastrar produtos: " + E.getMessage());
			return false;
		}
		
		return true;
	}

}
