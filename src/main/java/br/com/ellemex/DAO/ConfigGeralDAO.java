/*
 * Reads and writes the app's general settings row in the config_geral table, which this class does
 * not create. insert lets SQLiteException escape. update returns the changed-row count, or -1 when
 * the write throws. getGeralBean reads the first row into a bean whose id is always set to 1.
 * Flags are stored as 'S'/'N' text, and the product search setting is stored as 'C', 'D' or 'R'.
 * Dates are written as text and parsed back by position, so the write format and the read code
 * must agree.
 */
package br.com.ellemex.DAO;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteStatement;

import br.com.garvelor.bean.ConfigGeralBean;
import br.com.garvelor.enuns.E_PESQUISA_PRODUTO;
import br.com.garvelor.util.Util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class ConfigGeralDAO {
	private SQLiteStatement stmInsert;

	private final String TABLENAME = "config_geral";

	private SQLiteDatabase db;

	/**
	 * Only the database handle is kept. The context argument is not stored.
	 */
	public ConfigGeralDAO(Context context, SQLiteDatabase db) {
		this.db = db;

	}

	/**
	 * Returns the new row id from insertOrThrow. A constraint or SQL error surfaces as an
	 * exception, not as -1. Columns not put here, such as DT_ULT_IMPORTACAO, LOTE and the minimum
	 * values, get whatever the table defines for them.
	 */
	public long insert(ConfigGeralBean configGeralBean) throws SQLiteException {
		long lRes = 0;
		ContentValues valores = new ContentValues();

		Util.getFormatoData();

		valores.put("_id", configGeralBean.getId());
		valores.put("login", configGeralBean.getLogin());
		valores.put("path_servidor", configGeralBean.getPath_servidor());
		valores.put("vendedor", configGeralBean.getVendedor());
		valores.put("num_pedido", configGeralBean.getNum_pedido());
		valores.put("ip_servidor", configGeralBean.getIpServidor());
		valores.put("tab_preco", configGeralBean.getTab_preco());
		valores.put("ramo_atividade", configGeralBean.getRamoAtividade());
		valores.put("padrao_pesq_clientes",
				configGeralBean.getPadraoPesquisaClientes());
		valores.put("meta_vendas", configGeralBean.getMetaVendas());
		valores.put("modo_importacao", configGeralBean.getModoImportacao());
		valores.put("ip_server_nuvem", configGeralBean.getIpServerNuvem());
		valores.put("prazo_bloqueio", configGeralBean.getPrazoBloqueio());
		valores.put("cod_cli_ml", configGeralBean.getCodCliML());
		valores.put("prod_inativo_app", configGeralBean.isMostrarProdInativo() ? "S" : "N");
		

		if (configGeralBean.isImportTbPrecoAutomatico()) {
			valores.put("IMPORT_TB_PRECO_AUTOMATICO", "S");
		} else {
			valores.put("IMPORT_TB_PRECO_AUTOMATICO", "N");
		}

		if (configGeralBean.isBloqCliPorLimite()) {
			valores.put("bloq_cli_limite", "S");
		} else {
			valores.put("bloq_cli_limite", "N");
		}

		if (configGeralBean.isBloqVendaPrecoZerado()) {
			valores.put("bloq_venda_preco_zerado", "S");
		} else {
			valores.put("bloq_venda_preco_zerado", "N");
		}

		// CODIGO, DESCRICAO and REFERENCIA map to 'C', 'D' and 'R'. A null or any other value is
		// stored as 'D', which getGeralBean reads back as DESCRICAO.
		if (configGeralBean.getPadraoPesquisaProduto() == E_PESQUISA_PRODUTO.CODIGO) {
			valores.put("padrao_pesquisa_produto", "C");
		} else if (configGeralBean.getPadraoPesquisaProduto() == E_PESQUISA_PRODUTO.DESCRICAO) {
			valores.put("padrao_pesquisa_produto", "D");
		} else if (configGeralBean.getPadraoPesquisaProduto() == E_PESQUISA_PRODUTO.REFERENCIA) {
			valores.put("padrao_pesquisa_produto", "R");
		} else {
			valores.put("padrao_pesquisa_produto", "D");
		}

		// When the email is null the column is left out. On insert it gets the table's value for
		// it, and on update the stored address is kept.
		if (configGeralBean.getEmailRepresentante() != null)
			valores.put("email_representante",
					configGeralBean.getEmailRepresentante());

		lRes = this.db.insertOrThrow(TABLENAME, null, valores);

		return lRes;
	}

	/**
	 * Unlike insert, this writes the import date, lot, minimum values and BLOQ_PROD_TAB_PRECO, and
	 * it catches only exceptions raised by the update call itself.
	 */
	public long update(ConfigGeralBean configGeralBean) {
		long lRes = 0;

		ContentValues valores = new ContentValues();

		SimpleDateFormat formatoData = Util.getFormatoData();
		if (configGeralBean.getDtUltImportDupReceber() != null) {
			// The yyyy-MM-dd text is what getGeralBean later splits on '-' into year, month and
			// day.
			SimpleDateFormat formatoDataDup = new SimpleDateFormat("yyyy-MM-dd");
			valores.put("dtUltImportDupReceber",
					formatoDataDup.format(configGeralBean
							.getDtUltImportDupReceber()));
		}

		valores.put("_id", configGeralBean.getId());
		valores.put("login", configGeralBean.getLogin());
		valores.put("path_servidor", configGeralBean.getPath_servidor());
		valores.put("vendedor", configGeralBean.getVendedor());
		valores.put("num_pedido", configGeralBean.getNum_pedido());
		// getDT_ULT_IMPORTACAO must not be null. The format call is outside the try, so a failure
		// here propagates instead of returning -1. getGeralBean expects the year at positions 0-4,
		// the month at 5-7 and the day at 8-10 of this text.
		valores.put("DT_ULT_IMPORTACAO", formatoData.format(configGeralBean
				.getDT_ULT_IMPORTACAO()));
		valores.put("LOTE", configGeralBean.getLote());
		valores.put("tab_preco", configGeralBean.getTab_preco());
		valores.put("vl_minimo_pedido", configGeralBean.getVl_minimo_pedido());
		valores.put("vl_minimo_parcela_boleto",
				configGeralBean.getVl_minimo_parcela_boleto());
		valores.put("ramo_atividade", configGeralBean.getRamoAtividade());
		valores.put("PADRAO_PESQ_CLIENTES",
				configGeralBean.getPadraoPesquisaClientes());
		valores.put("ip_servidor", configGeralBean.getIpServidor());
		valores.put("meta_vendas", configGeralBean.getMetaVendas());
		valores.put("modo_importacao", configGeralBean.getModoImportacao());
		valores.put("ip_server_nuvem", configGeralBean.getIpServerNuvem());
		valores.put("prazo_bloqueio", configGeralBean.getPrazoBloqueio());
		valores.put("cod_cli_ml", configGeralBean.getCodCliML());
		valores.put("prod_inativo_app", configGeralBean.isMostrarProdInativo() ? "S" : "N");
		if (configGeralBean.getDtUltImportDupReceber() != null) {
			valores.put("dtUltImportDupReceber", formatoData
					.format(configGeralBean.getDtUltImportDupReceber()
							.getTime()));
		}

		if (configGeralBean.isImportTbPrecoAutomatico()) {
			valores.put("IMPORT_TB_PRECO_AUTOMATICO", "S");
		} else {
			valores.put("IMPORT_TB_PRECO_AUTOMATICO", "N");
		}

		if (configGeralBean.isBloqCliPorLimite()) {
			valores.put("bloq_cli_limite", "S");
		} else {
			valores.put("bloq_cli_limite", "N");
		}

		if (configGeralBean.getPadraoPesquisaProduto() == E_PESQUISA_PRODUTO.REFERENCIA) {
			valores.put("padrao_pesquisa_produto", "R");
		} else if (configGeralBean.getPadraoPesquisaProduto() == E_PESQUISA_PRODUTO.DESCRICAO) {
			valores.put("padrao_pesquisa_produto", "D");
		} else if (configGeralBean.getPadraoPesquisaProduto() == E_PESQUISA_PRODUTO.CODIGO) {
			valores.put("padrao_pesquisa_produto", "C");
		} else {
			valores.put("padrao_pesquisa_produto", "D");
		}

		if (configGeralBean.isBloqVendaPrecoZerado()) {
			valores.put("bloq_venda_preco_zerado", "S");
		} else {
			valores.put("bloq_venda_preco_zerado", "N");
		}

		if (configGeralBean.getEmailRepresentante() != null)
			valores.put("email_representante",
					configGeralBean.getEmailRepresentante());

		if (configGeralBean.isBloqProdTabPreco())
			valores.put("BLOQ_PROD_TAB_PRECO", "S");
		else
			valores.put("BLOQ_PROD_TAB_PRECO", "N");

		try {
			// The id is concatenated into the WHERE clause. If it matches no row the result is 0,
			// not -1.
			lRes = this.db.update(TABLENAME, valores, "_id = "
					+ configGeralBean.getId(), null);
		} catch (Exception e) {
			lRes = -1;
		}

		return lRes;
	}
	
	/**
	 * Stamps the current moment as the last import date on row _id 1 only. The result is 0 when
	 * that row does not exist.
	 */
	public long updateDataImportacao(){
		long lRes = 0;

		ContentValues valores = new ContentValues();
		
		SimpleDateFormat formatoData = Util.getFormatoData();
		
		Date d = new Date();

		valores.put("DT_ULT_IMPORTACAO", formatoData.format(d));
		lRes = this.db.update(TABLENAME, valores, "_id = " + "1", null);
		
		return lRes;
	}

	public long delete(ConfigGeralBean configGeralBean) {
		return this.db.delete(TABLENAME, "_id = " + configGeralBean.getId(), null);
	}

	/**
	 * Removes every settings row and returns how many were deleted.
	 */
	public long delete() {
		return this.db.delete(TABLENAME, null, null);
	}

	public ConfigGeralBean getGeralBean() {
		Cursor dados;
		StringBuilder sql = new StringBuilder();
		// Columns are read below by position, so this select order is the contract. A new column
		// must be appended at the end, or every later index shifts.
		sql.append("select _id, login, path_servidor, vendedor, num_pedido, DT_ULT_IMPORTACAO, Lote, ");
		sql.append("tab_preco, vl_minimo_pedido, vl_minimo_parcela_boleto, PADRAO_PESQ_CLIENTES, ramo_atividade, ip_servidor ");
		sql.append(",meta_vendas, modo_importacao, ip_server_nuvem, prazo_bloqueio, dtUltImportDupReceber, padrao_pesquisa_produto ");
		sql.append(",BLOQ_CLI_LIMITE, EMAIL_REPRESENTANTE, bloq_cli_limite, IMPORT_TB_PRECO_AUTOMATICO, BLOQ_PROD_TAB_PRECO, ");
		sql.append(" bloq_venda_preco_zerado, COD_CLI_ML, PROD_INATIVO_APP ");
		sql.append("from config_geral ");

		// rawQuery runs before the try, so a failure here leaves no cursor to close. With no rows,
		// the bean is returned with its defaults.
		dados = this.db.rawQuery(sql.toString(), null);
		ConfigGeralBean configGeralBean = new ConfigGeralBean();

		try {

			if (dados.moveToFirst()) {
				String ano, mes, dia;

				ano = "1900";
				mes = "1";
				dia = "1";

				// A null import date defaults to year 1900, month 1, day 1. Otherwise the fixed
				// substrings are cut out of the stored text.
				if (dados.getString(5) != null) {
					ano = dados.getString(5).substring(0, 4);
					mes = dados.getString(5).substring(5, 7);
					dia = dados.getString(5).substring(8, 10);

				}
				// The deprecated Date constructor takes the year minus 1900 and a zero-based
				// month, hence the two subtractions. The default case becomes Date(0, 0, 1).
				Date d = new Date(Integer.parseInt(ano) - 1900,
						Integer.parseInt(mes) - 1, Integer.parseInt(dia));

				// Id 1 is set regardless of the stored _id.
				configGeralBean.setId(1);
				configGeralBean.setLogin(dados.getString(1));
				configGeralBean.setPath_servidor(dados.getString(2));
				configGeralBean.setVendedor(dados.getInt(3));
				configGeralBean.setNum_pedido(dados.getInt(4));
				configGeralBean.setDT_ULT_IMPORTACAO(d);
				configGeralBean.setLote(dados.getInt(6));
				configGeralBean.setTab_preco(dados.getInt(7));
				configGeralBean.setVl_minimo_pedido(dados.getDouble(8));
				configGeralBean.setVl_minimo_parcela_boleto(dados.getDouble(9));
				configGeralBean.setPadraoPesquisaClientes(dados.getString(10));
				configGeralBean.setRamoAtividade(dados.getString(11));
				configGeralBean.setIpServidor(dados.getString(12));
				configGeralBean.setMetaVendas(dados.getDouble(13));
				configGeralBean.setIpServerNuvem(dados.getString(15));
				configGeralBean.setPrazoBloqueio(dados.getInt(16));

				// A null import mode is read as "D".
				if (dados.getString(14) == null)
					configGeralBean.setModoImportacao("D");
				else
					configGeralBean.setModoImportacao(dados.getString(14));
				configGeralBean.setIpServerNuvem(dados.getString(15));

				String xData = dados.getString(17);
				int dia1 = 0;
				int mes1 = 0;
				int ano1 = 0;
				// Each part is parsed separately. A part that is not numeric, or is missing (the
				// array index throws), stays 0, and the other parts are still used.
				if (!"".equals(xData) && xData != null) {
					String[] arrayData = xData.split("-");
					try {
						ano1 = Integer.parseInt(arrayData[0]);
					} catch (Exception ex) {
					}
					try {
						mes1 = Integer.parseInt(arrayData[1]);
					} catch (Exception ex) {
					}
					try {
						dia1 = Integer.parseInt(arrayData[2]);
					} catch (Exception ex) {
					}

					// Calendar.getInstance starts from the current time, so the time of day is
					// kept. Lenient rolling turns a day of 0 into the last day of the previous
					// month, and a month of 0 (set as -1) into December of the previous year.
					Calendar c = Calendar.getInstance();
					c.set(Calendar.YEAR, ano1);
					c.set(Calendar.MONTH, mes1 - 1);
					c.set(Calendar.DAY_OF_MONTH, dia1);

					new SimpleDateFormat("dd/MM/yyyy");
					configGeralBean.setDtUltImportDupReceber(c.getTime());
				} else
					configGeralBean.setDtUltImportDupReceber(null);

				// A code other than D, C or R, or null, leaves the bean's own default search
				// setting untouched.
				if ("D".equals(dados.getString(18))) {
					configGeralBean
							.setPadraoPesquisaProduto(E_PESQUISA_PRODUTO.DESCRICAO);
				} else if ("C".equals(dados.getString(18))) {
					configGeralBean
							.setPadraoPesquisaProduto(E_PESQUISA_PRODUTO.CODIGO);
				} else if ("R".equals(dados.getString(18))) {
					configGeralBean
							.setPadraoPesquisaProduto(E_PESQUISA_PRODUTO.REFERENCIA);
				}

				if ("S".equals(dados.getString(19))) {
					configGeralBean.setBloqCliPorLimite(true);
				} else
					configGeralBean.setBloqCliPorLimite(false);

				configGeralBean.setEmailRepresentante(dados.getString(20));

				if ("S".equals(dados.getString(21))) {
					configGeralBean.setBloqCliPorLimite(true);
				} else
					configGeralBean.setBloqCliPorLimite(false);

				configGeralBean.setImportTbPrecoAutomatico("S".equals(dados
						.getString(22)));
				configGeralBean
						.setBloqProdTabPreco("S".equals(dados.getString(23)));

				configGeralBean.setBloqVendaPrecoZerado("S".equals(dados
						.getString(24)));
				// Any read failure on the column falls back to 0.
				try {
					configGeralBean.setCodCliML(dados.getInt(25));
				} catch (Exception ex) {
					configGeralBean.setCodCliML(0);
				}
				// A null value makes trim throw, and the catch turns that into false.
				try {
					configGeralBean.setMostrarProdInativo("S".equals(dados
							.getString(26).trim()));
				} catch (Exception e) {
					configGeralBean.setMostrarProdInativo(false);
				}

			}

		} finally {
			// The cursor is closed even if a setter or parse above throws.
			dados.close();
		}


		return configGeralBean;
	}

	public void updateIPServidorNULL() {
		// Has no WHERE clause, so ip_server_nuvem is cleared on every row.
		db.execSQL("Update config_geral set ip_server_nuvem = null");
	}

	public void updateIPServerNuvem(String valor) {
		// The value is bound as a parameter, so it is not spliced into the SQL text.
		db.execSQL("Update config_geral set ip_server_nuvem = ?",
				new String[] { valor });

	}

}
