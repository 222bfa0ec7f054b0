/*
 * Stores and reads purchase suggestions per customer in the SugestaoCompra table of a SQLite
 * database passed in by the caller. insert writes one bean and puts any failure text in msgError,
 * which getMsgError returns. msgError is only set on failure, so after a success it may still hold
 * the message of an earlier call. getByCliente joins the suggestions with produto and returns a
 * customer's 15 most bought items, each with sale price, promotion state and a decoded picture.
 * deletAll empties the table.
 */
package br.com.ellemex.DAO;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import br.com.garvelor.bean.SugestaoCompraBean;
import br.com.garvelor.util.Util;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

	public class SugestaoCompraDAO{
		
		private SQLiteDatabase dbSQLite;
		private Context contexto;
		private String msgError;
		
		public SugestaoCompraDAO(Context contexto, SQLiteDatabase dbSQLite) {
			this.contexto = contexto;
			this.dbSQLite = dbSQLite;
		}
		
		/**
		 * Returns false when the insert fails; SQLiteDatabase.insert reports most SQL errors by
		 * returning -1 instead of throwing, so that result is checked here.
		 */
		public boolean insert(SugestaoCompraBean sugestao)
		{
			// A new formatter is built on each call. The last-purchase date is stored as
			// yyyy-MM-dd text. A null date makes format throw before the try block is reached, so
			// insert then throws instead of returning false.
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
			
			ContentValues values = new ContentValues();		
			values.put("ID_PRODUTO", sugestao.getIdProduto());
			values.put("ID_CLIENTE", sugestao.getIdCliente());
			values.put("DESC_PROD", sugestao.getDescProd());
			values.put("DT_ULT_COMPRA", dateFormat.format(sugestao.getDtUltCompra()));
			// The quantity is stored as its string form, and getByCliente reads it back with
			// getFloat.
			values.put("QTD_COMPRADO", String.valueOf(sugestao.getQtdComprado()));      
			try {
				if (dbSQLite.insert("SugestaoCompra", null, values) == -1) {
					msgError = "Erro ao cadastrar sugestão de compra";
					return false;
				}
				return true;
			} catch (Exception ex) {
				// Exceptions that the insert does throw end up here, and msgError then holds the
				// exception's own message instead of the fixed text.
				msgError = ex.getMessage();
				return false;
			}
		}
		
		/**
		 * Reads columns by position, so indices 0 to 11 must keep matching the select list order.
		 * The join is an inner one: a suggestion whose product has no row in produto is left out.
		 * Rows are sorted by QTD_COMPRADO descending and cut at 15. The image subquery takes the
		 * image with the lowest _id for the product and yields null when there is none.
		 */
		public List<SugestaoCompraBean> getByCliente(int idCliente)
		{
            List<SugestaoCompraBean> sugestaoCompraBeanList = new ArrayList<SugestaoCompraBean>();
            StringBuffer sql = new StringBuffer();
            sql.append("Select s.id, s.id_produto, s.id_cliente, s.qtd_comprado, s.desc_prod, s.dt_ult_compra, ");
            sql.append("p.PROMOCAO, p.DATAI_PROMO, p.DATAF_PROMO, round(p.PRECO_PROMO,2) as preco_promo, ");
            sql.append("round(p.PRECO_V,2) as preco_v, ");
            sql.append("(select cod_imagem from image_base64 where image_base64.id_produto = p._id order by image_base64._id limit 1) ");
            sql.append("as code_image from SugestaoCompra s, produto p where id_cliente = ? and s.id_produto = p._id ");
            sql.append("order by s.QTD_COMPRADO desc limit 15 ");

            Cursor dados = dbSQLite.rawQuery(sql.toString(),  new String[] {String.valueOf(idCliente)});             
            // Declared outside the loop and cleared at the start of each row, so a row without
            // dates of its own never uses the dates of an earlier row.
            Date dataiPromo = null, datafPromo = null;
            // Taken once, before the loop, so every row is checked against the same moment.
            Date dataAtual = new Date();
            while(dados.moveToNext()){
                dataiPromo = null;
                datafPromo = null;
                SugestaoCompraBean sugestaoCompraBean = new SugestaoCompraBean();
                sugestaoCompraBean.setId(dados.getInt(0));
                sugestaoCompraBean.setIdProduto(dados.getInt(1));
                sugestaoCompraBean.setIdCliente(dados.getInt(2));
                sugestaoCompraBean.setQtdComprado(dados.getFloat(3));
                sugestaoCompraBean.setDescProd(dados.getString(4));
                sugestaoCompraBean.setDtUltCompra(Util.strToDate(dados.getString(5)));

                // "".equals(null) is false, so a null value passes the first test and is stopped
                // by the null check. Only non-empty text reaches strToDate.
                if(!"".equals(dados.getString(7)) && dados.getString(7) != null){
                    dataiPromo = Util.strToDate(dados.getString(7));
                    sugestaoCompraBean.setDataiPromo(dataiPromo);
                }
                if(!"".equals(dados.getString(8)) && dados.getString(8) != null){
                    datafPromo = Util.strToDate(dados.getString(8));
                    sugestaoCompraBean.setDatafPromo(datafPromo);
                }

                //Validando promoção
                if(dataiPromo != null && datafPromo != null){
                    // Both comparisons are strict: the promotion counts only after the start and
                    // before the end, not at either exact moment. PROMOCAO must also be "S". For
                    // example, a row with both dates set and PROMOCAO "N" gets price 0 and the
                    // flag false.
                    if( (dataAtual.compareTo(dataiPromo)>0) && (dataAtual.compareTo(datafPromo)<0)
                            && "S".equals(dados.getString(6))){
                        sugestaoCompraBean.setPrecoPromo(dados.getFloat(9));
                        sugestaoCompraBean.setPromocao(true);
                        sugestaoCompraBean.setDatafPromo(datafPromo);
                    } else {
                        sugestaoCompraBean.setPrecoPromo(0);
                        sugestaoCompraBean.setPromocao(false);
                    }
                } else {
                    sugestaoCompraBean.setPrecoPromo(0);
                    sugestaoCompraBean.setPromocao(false);
                }

                // preco_v was already rounded to two decimals by the query.
                sugestaoCompraBean.setPrecoVenda(dados.getFloat(10));


                // Imagens Base 64
                String codImage = dados.getString(11);
                // Null or empty text leaves the bitmap unset. Base64.decode throws
                // IllegalArgumentException on malformed text, which is not caught here.
                // decodeByteArray returns null for bytes that are not an image.
                if(!"".equals(codImage) && codImage != null) {
                    byte[] decodedString = Base64.decode(codImage, Base64.DEFAULT);
                    Bitmap bitmap = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
                    sugestaoCompraBean.setBitmap(bitmap);
                }
                sugestaoCompraBeanList.add(sugestaoCompraBean);
            }
            dados.close();
            return sugestaoCompraBeanList;

		}
		
		/**
		 * Having no where clause, this removes every row. Exceptions reach the caller and msgError
		 * is left as it was.
		 */
		public void deletAll(){
			dbSQLite.delete("SugestaoCompra", null, null);
		}

		/**
		 * Null until the first failed insert.
		 */
		public String getMsgError() {
			return msgError;
		}

}
