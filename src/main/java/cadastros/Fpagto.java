package cadastros;

import android.database.sqlite.SQLiteDatabase;

/**
 * A payment method row for the fpagto table. The description starts null and is set through
 * setNome.
 */
public class Fpagto {
	
	private SQLiteDatabase db;
	private int codigo;
	private String descricao;
	
	
	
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



	public void setNome(String descricao) {
		this.descricao = descricao;
	}
	
	/**
	 * An unset description is written as the text "null", because String.valueOf turns null into
	 * that. Errors from execSQL reach the caller.
	 */
	public void insert(){
		String sql;
		sql = "insert into fpagto (_id,descricao) values("
				+ String.valueOf(codigo) + ",?)" ;
		db.execSQL(sql, new Object[] { String.valueOf(descricao) });		
	}
	


}
