/*
 * Stores, updates and reads product pickup records in the SQLite table recolher_mercadoria, with
 * each record keyed by client and product and carrying an optional photo as Base64 text. insert
 * and updateFoto catch any failure, keep its message for getMsgError and return false instead of
 * throwing. getAll reads every row in client order and turns each stored photo back into a Bitmap.
 * ApagarTabela drops the whole table, while deleteAll only empties it.
 */
package br.com.ellemex.DAO;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import br.com.garvelor.bean.RecolherMercadoriaBean;
import br.com.garvelor.util.Util;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class RecolherMercadoriaDAO {

	private SQLiteDatabase dbSQLite;
	private Context contexto;
	/**
	 * Dates are written as four-digit year, month and day joined by hyphens, and getAll later
	 * hands this same text to Util.strToDate.
	 */
	private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
	/**
	 * Holds the message of the most recent failed insert or updateFoto. A later success does not
	 * clear it, so it can still describe an older failure.
	 */
	private String msgError;

	public RecolherMercadoriaDAO(Context contexto, SQLiteDatabase db) {
		this.dbSQLite = db;
		this.contexto = contexto;
	}

	/**
	 * Removes the table itself, not just its rows. Until the table exists again, insert fails
	 * inside its try block and returns false.
	 */
	public void ApagarTabela() {
		// Apagar a tabela
		String sql = "DROP TABLE IF EXISTS recolher_mercadoria";
		dbSQLite.execSQL(sql);
	}

	public boolean insert(RecolherMercadoriaBean recolherMercadoria) {
		ContentValues values = new ContentValues();
		values.put("id_produto", recolherMercadoria.getIdProduto());
		values.put("id_cliente", recolherMercadoria.getIdCliente());
		// This runs before the try block, so an exception thrown while formatting reaches the
		// caller instead of being stored in msgError.
		values.put("data", dateFormat.format(recolherMercadoria.getData()));
		values.put("qtd", recolherMercadoria.getQtd());
		values.put("descricao", recolherMercadoria.getDescProd());
		values.put("motivo", recolherMercadoria.getMotivo());
		values.put("foto_produto", recolherMercadoria.getFotoProduto());
		
		try {
			dbSQLite.insertOrThrow("recolher_mercadoria", null, values);
			return true;
		} catch (Exception ex) {
			msgError = ex.getMessage();
			return false;
		}
	}

	public boolean updateFoto(int id, String base64) {
		ContentValues values = new ContentValues();
		values.put("foto_produto", base64);
		
		try {
			// The id is passed as a bound argument. The count of changed rows is not checked, so
			// true comes back even when no row has this id.
			dbSQLite.update("recolher_mercadoria", values, "id = ?", new String[]{String.valueOf(id)});
			return true;
		} catch (Exception ex) {
			msgError = ex.getMessage();
			return false;
		}
	}
	
	public void deleteAll() {
		// A null where clause deletes every row but keeps the table.
		dbSQLite.delete("recolher_mercadoria", null, null);
	}
	
	public List<RecolherMercadoriaBean> getAll() {
		List<RecolherMercadoriaBean> recolherMercadoriaList = new ArrayList<RecolherMercadoriaBean>();
		RecolherMercadoriaBean recolherMercadoria;
		StringBuffer sql = new StringBuffer();
		
		sql.append("Select id, id_produto, id_cliente, data, qtd, descricao, motivo, foto_produto ");
		sql.append("from recolher_mercadoria order by id_cliente");
		
		Cursor dados = dbSQLite.rawQuery(sql.toString(), null);
		
		// The cursor starts before the first row, so moveToNext visits each row once, and an empty
		// table yields an empty list.
		while(dados.moveToNext()) {
			recolherMercadoria = new RecolherMercadoriaBean();
			recolherMercadoria.setId(dados.getInt(0));
			recolherMercadoria.setIdProduto(dados.getInt(1));
			recolherMercadoria.setIdCliente(dados.getInt(2));
			recolherMercadoria.setData(Util.strToDate(dados.getString(3)));
			recolherMercadoria.setQtd(dados.getInt(4));
			recolherMercadoria.setDescProd(dados.getString(5));
			recolherMercadoria.setMotivo(dados.getString(6));
			recolherMercadoria.setFotoProduto(dados.getString(7));
			
			String imageCode = recolherMercadoria.getFotoProduto();

			// Only a non-empty photo string is decoded. If the bytes are not a valid image,
			// decodeByteArray returns null and the bean's bitmap is null.
			if(imageCode != null && !"".equals(imageCode)) {
				byte[] decodedString = Base64.decode(imageCode, Base64.DEFAULT);
				Bitmap bitmap = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
				recolherMercadoria.setBitmap(bitmap);
			}
			
			recolherMercadoriaList.add(recolherMercadoria);
		}
		
		dados.close();
		return recolherMercadoriaList;
	}
	
	/**
	 * Returns null until an insert or updateFoto has failed.
	 */
	public String getMsgError() {
		return this.msgError;
	}
}
