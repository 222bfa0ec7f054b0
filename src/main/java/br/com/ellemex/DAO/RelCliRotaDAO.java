/*
 * Builds a per-route client report. For each client on a route it reads contact fields from
 * clientes and adds the client's open balance from dup_receber. The class opens its own database
 * through SQLiteOpenHelper, but onCreate and onUpgrade do nothing, so both tables must already
 * exist in that database.
 */
package br.com.ellemex.DAO;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import br.com.garvelor.bean.RelCliRotaBean;

import java.util.ArrayList;
import java.util.List;

public class RelCliRotaDAO extends SQLiteOpenHelper{
	
	private SQLiteDatabase db;
	
	public RelCliRotaDAO(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);

	}

	@Override
	public void onCreate(SQLiteDatabase db) { }

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * @param rota - id da rota.
	 * @return List<RelCliRotaBean>
	 */ 
	public List<RelCliRotaBean> getByRota(int rota){
		List<RelCliRotaBean> lista = new ArrayList<RelCliRotaBean>();
		RelCliRotaBean bean;
		// Opens the helper's database on first use and keeps it in the db field for the queries
		// below.
		db = getReadableDatabase();
		
		String sql = "select _id, nome, endereco, nomecid, fone, ";
		sql += "bairro from clientes where rota = " + String.valueOf(rota);
		
		Cursor dados = db.rawQuery(sql, null);
		while(dados.moveToNext()){
			bean = new RelCliRotaBean();
			
			float varDebito = 0;
			String slq = "";
			// The open balance is the sum of valor minus val_pago over the client's rows. For
			// example, rows of 100 paid 40 and 50 paid 50 give 60 + 0 = 60.
			slq = "select sum(valor - val_pago) from dup_receber where cliente = " + dados.getInt(0); 
			Cursor cDebito = db.rawQuery(slq, null);
			if(cDebito.moveToFirst()){
				varDebito = cDebito.getFloat(0);
				
				cDebito.close();
			}
			
			// Columns are read by position from the select above: 0 _id, 1 nome, 2 endereco, 3
			// nomecid, 4 fone, 5 bairro.
			bean.setBairro(dados.getString(5));
			bean.setCidade(dados.getString(3));
			bean.setDebito(varDebito);
			bean.setEndereco(dados.getString(2));
			bean.setFone(dados.getString(4));
			bean.setId(dados.getInt(0));
			bean.setNome(dados.getString(1));
			
			lista.add(bean);
		}
		
		dados.close();
		return lista;
	}
	
}
