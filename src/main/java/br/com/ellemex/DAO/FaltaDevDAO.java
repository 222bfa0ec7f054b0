/*
 * Records shortage and return entries for orders in the faltas_devs table and reads them back as
 * FaltaDevBean objects. Writes store the order date as yyyy-MM-dd text and the type code taken
 * from the bean's enum. Reads map an "F" code to FALTA and anything else to DEVOLUCAO. The
 * per-client read joins each entry with its product to add the sale price, any active promotion
 * and a decoded image, while getByAll returns only the stored fields. Failures in insert and
 * deleteAll return false and leave their message in erro, which getErro exposes.
 */
package br.com.ellemex.DAO;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import br.com.garvelor.bean.FaltaDevBean;
import br.com.garvelor.enuns.FaltaDev;
import br.com.garvelor.util.Util;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class FaltaDevDAO {

	private SQLiteDatabase dbSQLite;
	private Context contexto;
	/**
	 * Holds the message of the most recent failed insert or deleteAll. A later success does not
	 * clear it, so it only reflects the call that just returned false.
	 */
	private String erro;
	private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
	
	public FaltaDevDAO(Context contexto, SQLiteDatabase dbSQLite) {
		this.dbSQLite = dbSQLite;
		this.contexto = contexto;
	}

	public boolean insert(FaltaDevBean faltaDevBean) {
		ContentValues values = new ContentValues();
		values.put("id_pedido", faltaDevBean.getIdPedido());
		// The bean's date is formatted with the shared yyyy-MM-dd pattern, which drops the time of
		// day.
		values.put("data_pedido", dateFormat.format(faltaDevBean.getData()));
		values.put("id_cliente", faltaDevBean.getIdCliente());
		values.put("id_vendedor", faltaDevBean.getIdVendedor());
		values.put("id_produto", faltaDevBean.getIdProduto());
		values.put("desc_prod", faltaDevBean.getDescProd());
		values.put("qtd", faltaDevBean.getQtd());
		values.put("tipo", faltaDevBean.getTipo().getValue());
		values.put("motivo", faltaDevBean.getMotivo());
		try {
			// insertOrThrow throws when the row cannot be written, so that case returns false.
			dbSQLite.insertOrThrow("faltas_devs", null, values);
		} catch (Exception ex) {
			erro = ex.getMessage();
			return false;
		}
		return true;
	}

	public boolean deleteAll() {
		try {
			dbSQLite.delete("faltas_devs", null, null);
		} catch (Exception ex) {
			erro = ex.getMessage();
			return false;
		}
		return true;
	}

	public List<FaltaDevBean> getByCliente(int idCliente) {
        Date dataAtual = new Date();
		Cursor dados;
		StringBuffer sql = new StringBuffer();
        Date dataiPromo;
        Date datafPromo;
		List<FaltaDevBean> faltasDevsList = new ArrayList<>();

		sql.append(" select f.id, f.id_pedido, f.data_pedido, f.id_cliente, f.id_vendedor, f.id_produto,                 ");
		sql.append(" f.desc_prod, f.qtd, f.tipo, f.motivo, p.promocao, p.datai_promo, p.dataf_promo, p.preco_promo,      ");
		sql.append(" p.preco_v,                                                                                          ");
		// The subquery takes the image with the lowest _id for the product, or null when the
		// product has none.
		sql.append("(select i.COD_IMAGEM from IMAGE_BASE64 i where i.ID_PRODUTO = f.id_produto order by i._id limit 0,1) ");
		sql.append(" from faltas_devs f, produto p                                                                       ");
		// The :id_cliente placeholder is the statement's only parameter, so SQLite binds it to the
		// first value of the argument array. The join on produto drops entries whose product has
		// no row there.
		sql.append(" where f.id_cliente = :id_cliente and p._id = f.id_produto                                           ");

		dados = dbSQLite.rawQuery(sql.toString(), new String[] { String.valueOf(idCliente) });

		while (dados.moveToNext()) {
            byte[] decodedString;
            Bitmap bitmap;
            FaltaDevBean faltaDevBean = new FaltaDevBean();
			faltaDevBean.setId(dados.getInt(0));
			faltaDevBean.setIdPedido(dados.getInt(1));
			faltaDevBean.setData(Util.strToDate(dados.getString(2)));
			faltaDevBean.setIdCliente(dados.getInt(3));
			faltaDevBean.setIdVendedor(dados.getInt(4));
			faltaDevBean.setIdProduto(dados.getInt(5));
			faltaDevBean.setDescProd(dados.getString(6));
			faltaDevBean.setQtd(dados.getFloat(7));
			// The stored code is trimmed before comparing, so " F" reads as FALTA here, while
			// getByAll compares it untrimmed.
			if ("F".equals(dados.getString(8).trim()))
				faltaDevBean.setTipo(FaltaDev.FALTA);
			else
				faltaDevBean.setTipo(FaltaDev.DEVOLUCAO);
			faltaDevBean.setMotivo(dados.getString(9));

            if ("S".equals(dados.getString(10))) {
				dataiPromo = Util.strToDate(dados.getString(11));
				datafPromo = Util.strToDate(dados.getString(12));

				// A promotion counts only when now is strictly after its start and strictly before
				// its end. At the exact start instant compareTo returns 0, so the no-promotion
				// branch applies. dataAtual is taken once before the loop, so every row is judged
				// against the same moment.
				if (dataAtual.compareTo(dataiPromo) > 0 && dataAtual.compareTo(datafPromo) < 0) {
                    faltaDevBean.setPrecoPromo(dados.getFloat(13));
                    faltaDevBean.setPromocao(true);
                    faltaDevBean.setDatafPromo(Util.strToDate(dados.getString(12)));
                } else {
                    faltaDevBean.setPrecoPromo(0.0f);
                    faltaDevBean.setPromocao(false);
                }
            } else {
                faltaDevBean.setPrecoPromo(0.0f);
                faltaDevBean.setPromocao(false);
            }

			faltaDevBean.setPrecoVenda(dados.getFloat(14));

			String imageCode = dados.getString(15);
			// A null or empty code leaves the bitmap unset. Otherwise the Base64 text is decoded,
			// and BitmapFactory returns null when the bytes are not a valid image.
			if (!"".equals(imageCode) && imageCode != null) {
				decodedString = Base64.decode(imageCode, Base64.DEFAULT);
				bitmap = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
				faltaDevBean.setBitmap(bitmap);
			}

			faltasDevsList.add(faltaDevBean);
		}
		dados.close();
		return faltasDevsList;
	}

	/**
	 * Reads every entry without joining produto, so the price, promotion and image fields keep
	 * their defaults.
	 */
	public List<FaltaDevBean> getByAll() {
		Cursor dados;
		StringBuffer sql = new StringBuffer();
		List<FaltaDevBean> faltasDevsList = new ArrayList<>();

		sql.append(" select id, id_pedido, data_pedido, id_cliente, id_vendedor, id_produto, ");
		sql.append(" desc_prod, qtd, tipo, motivo                                            ");
		sql.append(" from faltas_devs                                                        ");

		dados = dbSQLite.rawQuery(sql.toString(), null);

		while (dados.moveToNext()) {
			FaltaDevBean faltaDevBean = new FaltaDevBean();
			faltaDevBean.setId(dados.getInt(0));
			faltaDevBean.setIdPedido(dados.getInt(1));
			faltaDevBean.setData(Util.strToDate(dados.getString(2)));
			faltaDevBean.setIdCliente(dados.getInt(3));
			faltaDevBean.setIdVendedor(dados.getInt(4));
			faltaDevBean.setIdProduto(dados.getInt(5));
			faltaDevBean.setDescProd(dados.getString(6));
			faltaDevBean.setQtd(dados.getFloat(7));

			if ("F".equals(dados.getString(8)))
				faltaDevBean.setTipo(FaltaDev.FALTA);
			else
				faltaDevBean.setTipo(FaltaDev.DEVOLUCAO);

			faltaDevBean.setMotivo(dados.getString(9));
			
			faltasDevsList.add(faltaDevBean);
		}
		dados.close();
		return faltasDevsList;
	}
	
	public String getErro() {
		return erro;
	}
}
