/*
 * Reads and writes the ITENS_PEDIDO rows of a SQLite database, where each item is keyed by its
 * order id in _id plus its item number in nitem. The constructor takes a Context and an open
 * SQLiteDatabase, and that same database is handed to the ProdTabPrecoDAO and ImageBase64DAO this
 * class creates. Writes go through insert, update, updateTotais and updateObsItem. The read
 * methods map cursor columns by position into ItensPedidoBean, ItensPedido, ItensUtlCompra or
 * ItensComissaoBean objects. Boolean flags are stored as "S" or "N" text, and insert reports
 * failure through its return value plus getError.
 */
package br.com.ellemex.DAO;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.util.Log;

import br.com.garvelor.bean.ItensComissaoBean;
import br.com.garvelor.bean.ItensPedidoBean;
import br.com.garvelor.bean.ItensUtlCompra;
import br.com.garvelor.cadastros.ItensPedido;
import br.com.garvelor.util.Util;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ItensPedidoDAO {
	private SQLiteDatabase dbSQLite;
	private Context contexto;
	private ItensPedidoBean itensPedidoBean;
	/**
	 * Built once in the constructor on the same database and used by GetItensUltCompra to look up
	 * a product's price in a given price table.
	 */
	private ProdTabPrecoDAO prodTabPrecoDAO;
	/**
	 * Holds the message of the last exception caught by insert; a later successful insert does not
	 * clear it.
	 */
	private String error;

	public ItensPedidoDAO(Context contexto, SQLiteDatabase dbSQLite) {
		this.contexto = contexto;
		this.dbSQLite = dbSQLite;
		prodTabPrecoDAO = new ProdTabPrecoDAO(this.contexto, this.dbSQLite);
	}

	/**
	 * Every column is written from the bean. DESCRICAO, CODBARRA and OBSITEM are trimmed, and they
	 * are left out of the row when null, so the column keeps its table default. Returns false
	 * instead of throwing, and the cause can then be read from getError.
	 */
	public boolean insert(ItensPedidoBean itensPedidoBean) {
		try {
			ContentValues values = new ContentValues();
			values.put("_ID", itensPedidoBean.get_ID());
			values.put("NITEM", itensPedidoBean.getNITEM());
			values.put("QTDE", itensPedidoBean.getQTDE());
			values.put("UNITARIO", itensPedidoBean.getUNITARIO());
			values.put("TOTAL", itensPedidoBean.getTOTAL());
			values.put("CODPROD", itensPedidoBean.getCODPROD());

			if (itensPedidoBean.getDESCRICAO() != null) {
				values.put("DESCRICAO", itensPedidoBean.getDESCRICAO().trim());
			}

			if (itensPedidoBean.getCODBARRA() != null) {
				values.put("CODBARRA", itensPedidoBean.getCODBARRA().trim());
			}

			if (itensPedidoBean.getOBSITEM() != null) {
				values.put("OBSITEM", itensPedidoBean.getOBSITEM().trim());
			}

			// insert writes PCOMISSAO from the float getter getPcomissao, while update uses the
			// double getter getPCOMISSAO; getItensPedido fills both from the same column.
			values.put("PCOMISSAO", itensPedidoBean.getPcomissao());
			values.put("SKU_ML", itensPedidoBean.getCodSKUML());
			values.put("VCOMISSAO", itensPedidoBean.getVCOMISSAO());
			values.put("VL_CREDITO", itensPedidoBean.getVL_CREDITO());
			values.put("VL_CREDITO", itensPedidoBean.getVL_CREDITO());
			values.put("PRECO_ORIGINAL", itensPedidoBean.getPrecoOriginal());
			// Flags become the text "S" or "N", which is the form every reader in this class
			// compares against.
			values.put("DESC_PROGRESSIVO",
					itensPedidoBean.isDescProgressivo() == true ? "S" : "N");
			values.put("INATIVO",itensPedidoBean.isInativo()==true? "S" : "N");

			if (itensPedidoBean.isItemPromocao()) {
				values.put("ITEM_PROMOCAO", "S");
			} else {
				values.put("ITEM_PROMOCAO", "N");
			}

			// insertOrThrow is used so that a constraint failure, such as a duplicate _ID and
			// NITEM, surfaces as an exception and lands in the catch below.
			dbSQLite.insertOrThrow("ITENS_PEDIDO", null, values);
			return true;
		} catch (Exception ex) {
			this.error = ex.getMessage();
			return false;
		}
	}

	/**
	 * Removes items with a zero or negative unit price from every order in the table, not just one
	 * order. It always returns true, because execSQL throws on failure rather than returning.
	 */
	public boolean excluirItens(){
		StringBuffer sql = new StringBuffer();
		sql.append("Delete from itens_pedido where UNITARIO <= 0.0");
		dbSQLite.execSQL(sql.toString());
		return true;
	}

	/**
	 * Rewrites every editable column of the item matched by the bean's _ID and NITEM; SKU_ML is
	 * not touched. Numbers are concatenated into the SQL as text, while the three text fields go
	 * through ? placeholders so quotes in them cannot break the statement.
	 */
	public void update(ItensPedidoBean itensPedidoBean) {
		StringBuilder sql = new StringBuilder();
		sql.append("UPDATE ITENS_PEDIDO SET ");
		sql.append("QTDE = "
				+ String.valueOf(itensPedidoBean.getQTDE()) + ", ");
		sql.append("UNITARIO = "
				+ String.valueOf(itensPedidoBean.getUNITARIO())
				+ ", ");
		sql.append("TOTAL = "
				+ String.valueOf(itensPedidoBean.getTOTAL()) + ", ");
		sql.append("CODPROD = "
				+ String.valueOf(itensPedidoBean.getCODPROD()) + ", ");
		// Description, barcode and observation are trimmed when present; a null value is bound
		// as NULL.
		String descricao = itensPedidoBean.getDESCRICAO() != null ? itensPedidoBean.getDESCRICAO().trim() : null;
		sql.append("DESCRICAO = ?, ");
		String codBarra = itensPedidoBean.getCODBARRA() != null ? itensPedidoBean.getCODBARRA().trim() : null;
		sql.append("CODBARRA = ?, ");
		String obsItem = itensPedidoBean.getOBSITEM() != null ? itensPedidoBean.getOBSITEM().trim() : null;
		sql.append("OBSITEM = ?, ");
		sql.append("PCOMISSAO = " + String.valueOf(itensPedidoBean.getPCOMISSAO()) + ", ");
		sql.append("VCOMISSAO = "
				+ String.valueOf(itensPedidoBean.getVCOMISSAO())
				+ ", ");
		sql.append("VL_CREDITO = "
				+ String.valueOf(itensPedidoBean.getVL_CREDITO())
				+ ", ");
		sql.append("PRECO_ORIGINAL = "
				+ String.valueOf(itensPedidoBean.getPrecoOriginal())
				+ ", ");
		// This assignment carries no trailing comma, so each flag clause below starts with its own
		// comma and the WHERE keyword can follow directly.
		sql.append("INATIVO = '" + ((itensPedidoBean.isInativo() == true)? "S" : "N") + "' ");
		
		if (itensPedidoBean.isDescProgressivo()) {
			sql.append(", DESC_PROGRESSIVO = 'S' ");
		} else {
			sql.append(", DESC_PROGRESSIVO = 'N' ");
		}
		if (itensPedidoBean.isItemPromocao()) {
			sql.append(", ITEM_PROMOCAO = 'S' ");
		} else {
			sql.append(", ITEM_PROMOCAO = 'N' ");
		}

		sql.append("where _id = " + String.valueOf(itensPedidoBean.get_ID()));
		sql.append(" and nitem = "
				+ String.valueOf(itensPedidoBean.getNITEM()));
		// The argument array must stay in the same order as the three placeholders above:
		// description, barcode, observation.
		dbSQLite.execSQL(sql.toString(), new Object[] { descricao, codBarra, obsItem });

	}

	/**
	 * Overwrites only the quantity, unit price and total of one item. Only the total passes
	 * through Util.arredondar(total, 2, 0); qtd and valorUnitario are stored as given, so callers
	 * must compute the total themselves.
	 */
	public void updateTotais(int id, int nitem, double total, double qtd,
			double valorUnitario) {
		String totalSql = "TOTAL = "
				+ String.valueOf(Util.arredondar(total, 2, 0)) + ", ";
		String qtdeSql = "QTDE = " + String.valueOf(qtd) + ", ";
		String unitarioSql = "UNITARIO = " + String.valueOf(valorUnitario) + " ";
		String whereSql = "where _id = " + String.valueOf(id) + " ";
		String andSql = "and nitem = " + String.valueOf(nitem);

		dbSQLite.execSQL("UPDATE ITENS_PEDIDO SET " + totalSql + qtdeSql
				+ unitarioSql + whereSql + andSql);
	}

	/**
	 * Returns the descriptions of the order's items whose nitem has no row in ITENS_GRADE_PEDIDO
	 * for that order. VerificaItensSemGrade applies the same condition but returns only the count.
	 */
	public List<String> GetItensSemGrade(int idPedido) {
		List<String> itens = new ArrayList<String>();
		StringBuilder sql = new StringBuilder();

		sql.append("Select DESCRICAO from ITENS_PEDIDO WHERE _id = ? ");
		sql.append("and nitem not in (Select NITEM from ITENS_GRADE_PEDIDO WHERE IDPEDIDO = ITENS_PEDIDO._id) ");
		Cursor dados = this.dbSQLite.rawQuery(sql.toString(),
				new String[] { String.valueOf(idPedido) });

		while (dados.moveToNext()) {
			itens.add(dados.getString(0));
		}
		dados.close();

		return itens;
	}

	/**
	 * Reports whether any item of the order already uses the product, which is the check to run
	 * before adding the same product twice.
	 */
	public boolean isExisteProduto(int idPedido, int codProduto) {
		String condicao = "from itens_pedido where _id = "
				+ String.valueOf(idPedido) + " and codprod = "
				+ String.valueOf(codProduto);
		Cursor dados = this.dbSQLite.rawQuery("select _id " + condicao, null);
		// The cursor is closed on both paths.
		if (dados.moveToFirst()) {
			dados.close();
			return true;
		} else {
			dados.close();
			return false;
		}
	}

	/**
	 * Deletes exactly one item by the composite key; the other items keep their nitem values, so
	 * numbering can have gaps afterwards.
	 */
	public void delete(int idPedido, int nitem) {
		this.dbSQLite.delete("itens_pedido", "_id = ? and nitem = ?",
				new String[] { String.valueOf(idPedido), String.valueOf(nitem) });
	}

	/**
	 * Adds up QTDE over the order's items and reads the sum as an int. Fractional quantities
	 * therefore do not come back whole; for example, 1.5 plus 1 is read through getInt.
	 */
	public int getQtdItens(int idPedido) {
		StringBuilder sql = new StringBuilder();
		Cursor dados = null;
		try {
			sql.append("select sum(qtde) as qtdItens ");
			sql.append("from itens_pedido where _id = "
					+ String.valueOf(idPedido));
			dados = this.dbSQLite.rawQuery(sql.toString(), null);
			if (dados.moveToFirst()) {
				return dados.getInt(0);
			} else {
				return 0;
			}
		} finally {
			if (dados != null)
				dados.close();
		}
	}

	/**
	 * Sums the stored TOTAL of every item in the order. Any discount applied at order level is not
	 * part of this figure.
	 */
	public double getTotalBruto(int idPedido) {
		String filtro = "from itens_pedido where _id = "
				+ String.valueOf(idPedido);
		Cursor dados = this.dbSQLite.rawQuery("select sum(total) as total "
				+ filtro, null);

		if (dados.moveToFirst()) {
			double total = dados.getDouble(0);
			dados.close();
			return total;
		} else {
			dados.close();
			return 0.00;
		}
	}

	/**
	 * Returns the order's items with the highest nitem first. The left join keeps items whose
	 * product row is missing; produto columns then read as null, so carcaca becomes false.
	 */
	public List<ItensPedido> buscarItensPedido(int id_pedido) {
		String filtro = "where itens_pedido._id = "
				+ String.valueOf(id_pedido)
				+ " order by itens_pedido.nitem desc                                   ";
		List<ItensPedido> lista = new ArrayList<ItensPedido>();
		Cursor dados = this.dbSQLite
				.rawQuery(
						"select itens_pedido._id, itens_pedido.nitem, itens_pedido.qtde, itens_pedido.unitario, itens_pedido.total,                itens_pedido.codprod, itens_pedido.descricao,                                                                             itens_pedido.codbarra, itens_pedido.obsitem, itens_pedido.pcomissao, itens_pedido.vcomissao, produto.referencia,          itens_pedido.item_promocao, itens_pedido.desc_progressivo, produto.e_carcaca, produto._id as cod_produto, preco_original, itens_pedido.inativo from itens_pedido                                                                                    left join produto on (produto._id = itens_pedido.codprod)                                                                 "
								+ filtro, null);

		// Indexes follow the select list: 11 is produto.referencia, 12 and 13 are the item flags,
		// 14 is e_carcaca, 15 is the joined product id, 16 is preco_original and 17 is inativo.
		// Adding a column in the middle shifts every index after it.
		while (dados.moveToNext()) {
			ItensPedido itensPedido = new ItensPedido();
			itensPedido.setId(dados.getInt(0));
			itensPedido.setNitem(dados.getInt(1));
			itensPedido.setQtde(dados.getDouble(2));
			itensPedido.setUnitario(dados.getDouble(3));
			itensPedido.setTotal(dados.getDouble(4));
			itensPedido.setCodprod(dados.getInt(5));
			itensPedido.setDescricao(dados.getString(6));
			itensPedido.setCodbarra(dados.getString(7));
			itensPedido.setObsItem(dados.getString(8));
			itensPedido.setPcomissao(dados.getFloat(9));
			itensPedido.setVcomissao(dados.getFloat(10));
			itensPedido.setCodbarra(dados.getString(11));
			if ("S".equals(dados.getString(12))) {
				itensPedido.setItemPromocao(true);
			} else {
				itensPedido.setItemPromocao(false);
			}
			
			if ("S".equals(dados.getString(13))) {
				itensPedido.setDescProgressivo(true);
			} else {
				itensPedido.setDescProgressivo(false);
			}
			
			itensPedido.setCarcaca("S".equals(dados.getString(14)));
			itensPedido.setInativo(dados.getInt(15) > 0 ? false : true);
			itensPedido.setPrecoOriginal(dados.getDouble(16));
			itensPedido.setInativo( "S".equals(dados.getString(17)) ? true : false);
			lista.add(itensPedido);
		}
		dados.close();

		return lista;
	}

	/**
	 * Same join and ordering as buscarItensPedido, but it fills ItensPedidoBean and binds the
	 * order id as an argument. The select list lacks produto.referencia, so from the flags onward
	 * the indexes here are one lower than there.
	 */
	public List<ItensPedidoBean> getItensPedido(int id_pedido) {
		final StringBuilder sql = new StringBuilder();
		sql.append("select itens_pedido._id, itens_pedido.nitem, itens_pedido.qtde,                ");
		sql.append("itens_pedido.unitario, itens_pedido.total, itens_pedido.codprod,               ");
		sql.append("itens_pedido.descricao, itens_pedido.codbarra, itens_pedido.obsitem,           ");
		sql.append("itens_pedido.pcomissao, itens_pedido.vcomissao,                                ");
		sql.append("itens_pedido.item_promocao, itens_pedido.desc_progressivo, produto.e_carcaca,  ");
		sql.append("produto._id as cod_produto, itens_pedido.preco_original, itens_pedido.inativo ");
		sql.append("from itens_pedido                                                              ");
		sql.append("left join produto on (produto._id = itens_pedido.codprod)                      ");
		sql.append("where itens_pedido._id = ?                                                     ");
		sql.append("order by itens_pedido.nitem desc                                               ");
		
		List<ItensPedidoBean> lista = new ArrayList<ItensPedidoBean>();
		final Cursor dados = this.dbSQLite.rawQuery(sql.toString(),new String[]{String.valueOf(id_pedido)});
		ItensPedidoBean itensPedidoBean;
		while (dados.moveToNext()) {
			itensPedidoBean = new ItensPedidoBean();
			itensPedidoBean.set_ID(dados.getInt(0));
			itensPedidoBean.setNITEM(dados.getInt(1));
			itensPedidoBean.setQTDE(dados.getDouble(2));
			itensPedidoBean.setUNITARIO(dados.getDouble(3));
			itensPedidoBean.setTOTAL(dados.getDouble(4));
			itensPedidoBean.setCODPROD(dados.getInt(5));
			itensPedidoBean.setDESCRICAO(dados.getString(6));
			itensPedidoBean.setCODBARRA(dados.getString(7));
			itensPedidoBean.setOBSITEM(dados.getString(8));
			itensPedidoBean.setPCOMISSAO(dados.getDouble(9));
			itensPedidoBean.setPcomissao((float) dados.getDouble(9));
			itensPedidoBean.setVCOMISSAO(dados.getDouble(10));

			if ("S".equals(dados.getString(11))) {
				itensPedidoBean.setItemPromocao(true);
			} else {
				itensPedidoBean.setItemPromocao(false);
			}
			
			if ("S".equals(dados.getString(12))) {
				itensPedidoBean.setDescProgressivo(true);
			} else {
				itensPedidoBean.setDescProgressivo(false);
			}

			itensPedidoBean.setCarcaca("S".equals(dados.getString(13)));
			itensPedidoBean.setInativo(dados.getInt(14) > 0 ? false : true);
			itensPedidoBean.setPrecoOriginal(dados.getDouble(15));
			itensPedidoBean.setInativo( "S".equals(dados.getString(16)) ? true : false);
			lista.add(itensPedidoBean);
		}
		dados.close();

		return lista;
	}

	/**
	 * Looks up one item by order id and item number. If nothing matches, it returns a new empty
	 * bean rather than null, so callers cannot tell a miss from a blank row. PRECO_ORIGINAL,
	 * INATIVO and the product's carcaca flag are not loaded here.
	 */
	public ItensPedidoBean getByPrimaryKey(int id_pedido, int nitem) {
		String filtro = "from itens_pedido where _id = "
				+ String.valueOf(id_pedido) + " and nitem = "
				+ String.valueOf(nitem);
		ItensPedidoBean itensPedidoBean = new ItensPedidoBean();
		Cursor dados = this.dbSQLite
				.rawQuery(
						"select _id, nitem, qtde, unitario, total, codprod, descricao, codbarra, obsitem, pcomissao, vcomissao, item_promocao, desc_progressivo "
								+ filtro, null);

		while (dados.moveToNext()) {
			itensPedidoBean.set_ID(dados.getInt(0));
			itensPedidoBean.setNITEM(dados.getInt(1));
			itensPedidoBean.setQTDE(dados.getDouble(2));
			itensPedidoBean.setUNITARIO(dados.getDouble(3));
			itensPedidoBean.setTOTAL(dados.getDouble(4));
			itensPedidoBean.setCODPROD(dados.getInt(5));
			itensPedidoBean.setDESCRICAO(dados.getString(6));
			itensPedidoBean.setCODBARRA(dados.getString(7));
			itensPedidoBean.setOBSITEM(dados.getString(8));
			itensPedidoBean.setPCOMISSAO(dados.getDouble(9));
			itensPedidoBean.setVCOMISSAO(dados.getDouble(10));
			if ("S".equals(dados.getString(11))) {
				itensPedidoBean.setItemPromocao(true);
			} else {
				itensPedidoBean.setItemPromocao(false);
			}
			if ("S".equals(dados.getString(12))) {
				itensPedidoBean.setDescProgressivo(true);
			} else {
				itensPedidoBean.setDescProgressivo(false);
			}			
		}
		dados.close();

		return itensPedidoBean;
	}

	/**
	 * Drops the whole items table; later inserts and queries on ITENS_PEDIDO fail until the table
	 * is created again.
	 */
	public void excluirTabela() {
		this.dbSQLite.execSQL("DROP TABLE IF EXISTS ITENS_PEDIDO");
	}

	public int VerificaItensSemGrade(int idPedido) {

		StringBuffer sql = new StringBuffer();
		sql.append("select count(*) as qtd            ");
		sql.append("from ITENS_PEDIDO i               ");
		sql.append("where i._ID = ?                   ");
		// This counts the order's items whose nitem has no ITENS_GRADE_PEDIDO row for the same
		// order.
		sql.append("and i.NITEM not in (              ");
		sql.append("        select g.NITEM            ");
		sql.append("        from ITENS_GRADE_PEDIDO g ");
		sql.append("        where g.IDPEDIDO = i._ID ) ");

		Cursor dados = this.dbSQLite.rawQuery(sql.toString(),
				new String[] { String.valueOf(idPedido) });

		int qtd = 0;
		if (dados.moveToFirst()) {
			qtd = dados.getInt(0);
		}
		dados.close();
		return qtd;

	}

	/**
	 * Changes only the observation of one item. Unlike insert and update, the text is stored as
	 * passed, without trimming.
	 */
	public void updateObsItem(int idPedido, int nitem, String obsItem) {
		ContentValues values = new ContentValues();
		values.put("OBSITEM", obsItem);
		this.dbSQLite.update("ITENS_PEDIDO", values, "_id = ? and nitem = ?",
				new String[] { String.valueOf(idPedido), String.valueOf(nitem) });
	}

	/**
	 * Builds the item list of an order along with current product data: price, first stored image
	 * and promotion state. The inner join with PRODUTO drops items whose product no longer exists.
	 * When iTabPreco is nonzero, the price comes from one ProdTabPrecoDAO lookup per item.
	 */
	public ArrayList<ItensUtlCompra> GetItensUltCompra(int idPedido, int iTabPreco) {
		ArrayList<ItensUtlCompra> retorno = new ArrayList<ItensUtlCompra>();
		Date dataiPromo = null;
		Date datafPromo = null;
		// Taken once before the loop, so every row is compared with the same instant.
		Date dataAtual = new Date();

		StringBuffer sql = new StringBuffer();
		sql.append("select it.nitem, it.codprod, it.descricao, it.qtde, it.unitario, it.total, it.obsitem,                                   ");
		// The image subquery picks the IMAGE_BASE64 row with the lowest _id for the product, or
		// NULL when there is none.
		sql.append("(select i.COD_IMAGEM from IMAGE_BASE64 i where i.ID_PRODUTO = it.codprod order by i._id limit 0,1),                      ");
		sql.append("p.preco_v, coalesce(p.promocao, 'N') as promocao, p.datai_promo, p.dataf_promo, p.preco_promo, it.desc_progressivo       ");
		// SQLite numbers the named parameter :id as parameter 1, so the single positional argument
		// binds to it.
		sql.append("from ITENS_PEDIDO it, PRODUTO p where it._id = :id and p._id = it.codprod                                                ");

		Cursor dados = this.dbSQLite.rawQuery(sql.toString(),
				new String[] { String.valueOf(idPedido) });

		while (dados.moveToNext()) {
			ItensUtlCompra itensUtlCompra = new ItensUtlCompra();
			itensUtlCompra.setNitem(dados.getInt(0));
			itensUtlCompra.setCodProd(dados.getInt(1));
			itensUtlCompra.setDescProd(dados.getString(2));
			itensUtlCompra.setQtde(dados.getFloat(3));
			itensUtlCompra.setUnitario(dados.getFloat(4));
			itensUtlCompra.setTotal(dados.getFloat(5));
			itensUtlCompra.setObservacao(dados.getString(6));
			itensUtlCompra.setImgBase64(dados.getString(7));

			if (iTabPreco == 0) {
				itensUtlCompra.setPrecoVendaAtual(dados.getFloat(8));
			} else {
				itensUtlCompra
						.setPrecoVendaAtual((float) this.prodTabPrecoDAO.GetPrecoPorTabela(iTabPreco, itensUtlCompra.getCodProd()));
			}

			if ("S".equals(dados.getString(9))) {

				// dataiPromo and datafPromo are declared outside the loop and are reset per row,
				// so a product with promocao 'S' but empty dates gets no promotion.
				dataiPromo = null;
				datafPromo = null;
				if (!"".equals(dados.getString(10))
						&& dados.getString(10) != null) {
					dataiPromo = Util.strToDate(dados.getString(10));
				}

				if (!"".equals(dados.getString(11))
						&& dados.getString(11) != null) {
					datafPromo = Util.strToDate(dados.getString(11));
				}

				if (dataiPromo != null && datafPromo != null) {
					// Both comparisons are strict. With a promotion running from the 1st to the
					// 10th, a call on the 5th gets the promo price, but a call at exactly the
					// start or end instant does not.
					if (dataAtual.compareTo(dataiPromo) > 0
							&& dataAtual.compareTo(datafPromo) < 0) {
						itensUtlCompra.setPrecoPromo(dados.getFloat(12));
						itensUtlCompra.setPromocao(true);
						itensUtlCompra.setDatafPromo(Util.strToDate(dados.getString(11)));
					} else {
						itensUtlCompra.setPrecoPromo(0);
						itensUtlCompra.setPromocao(false);
					}
				} else {
					itensUtlCompra.setPromocao(false);
					itensUtlCompra.setPrecoPromo(0);
				}

			} else {
				itensUtlCompra.setPrecoPromo(0);
				itensUtlCompra.setPromocao(false);
			}

			String imageCode = itensUtlCompra.getImgBase64();

			// The stored text is Base64-decoded into a Bitmap. BitmapFactory returns null for
			// bytes that are not an image, and Base64.decode throws IllegalArgumentException on
			// malformed input.
			if (!"".equals(imageCode) && imageCode != null) {
				byte[] decodedString = Base64
						.decode(imageCode, Base64.DEFAULT);
				Bitmap bitmap = BitmapFactory.decodeByteArray(decodedString, 0,
						decodedString.length);
				itensUtlCompra.setBitmap(bitmap);
			}

			if ("S".equals(dados.getString(13))) {
				itensUtlCompra.setDescProgressivo(true);
			} else {
				itensUtlCompra.setDescProgressivo(false);
			}

			retorno.add(itensUtlCompra);
		}
		dados.close();
		return retorno;
	}

	/**
	 * Computes each item's commission after spreading the order discount percentage over it. For
	 * example, a total of 100 with pDesconto 10 gives vDesconto 10; with pComissao 5 that gives
	 * (100 - 10) * 5 / 100 = 4.5, each step passed through Util.arredondar(…, 2, 0).
	 */
	public List<ItensComissaoBean> getItensComissao(int idPedido, float pDesconto) {
		ImageBase64DAO imageBase64DAO = new ImageBase64DAO(this.contexto, this.dbSQLite);

		List<ItensComissaoBean> itensList = new ArrayList<ItensComissaoBean>();

		ItensComissaoBean itensComissaoBean;
		float vDesconto;
		float vComissao;

		// Items come from getItensPedido, so the list follows its highest-nitem-first order.
		for (ItensPedidoBean item : this.getItensPedido(idPedido)) {
			itensComissaoBean = new ItensComissaoBean();
			itensComissaoBean.setCodProd(item.getCODPROD());
			itensComissaoBean.setDescProd(item.getDESCRICAO());
			itensComissaoBean.setVlTotItem((float) item.getTOTAL());
			itensComissaoBean.setpComissao((float) item.getPCOMISSAO());
			
			vDesconto = (float) Util.arredondar((itensComissaoBean.getVlTotItem() * pDesconto) / 100, 2, 0);
			vComissao = (float) Util.arredondar(((itensComissaoBean.getVlTotItem() - vDesconto) * itensComissaoBean.getpComissao()) / 100, 2, 0);

			itensComissaoBean.setvComissao(vComissao);
			Log.d("V_COMISSAO", String.valueOf(vComissao));

			// Busca a imagem BASE 64
			String imageCode = imageBase64DAO.getFirstImage(itensComissaoBean.getCodProd());

			if (!"".equals(imageCode) && imageCode != null) {
				byte[] decodedString = Base64.decode(imageCode, Base64.DEFAULT);
				Bitmap bitmap = BitmapFactory.decodeByteArray(decodedString, 0,
						decodedString.length);
				itensComissaoBean.setBitmap(bitmap);
			}

			itensList.add(itensComissaoBean);
		}

		return itensList;
	}

	/**
	 * Only insert sets this value; every other method throws or returns normally instead.
	 */
	public String getError() {
		return error;
	}

}
