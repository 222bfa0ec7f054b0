/*
 * Manages receivable installments in DUP_RECEBER through the database handle given to the
 * constructor. Rows are keyed by (_id, ndup, sdup), and update, delete and getByPrimaryKey compare
 * sdup trimmed. Most reads treat valor - val_pago as the open balance and skip rows where it is
 * not positive. FilterDebito joins clientes and devolucoes to total debt per client for one
 * vendedor, and DetalheFilterDebito lists one client's installments under the same due-date
 * filters. criarTabela must have run before any insert or query, and insert failures are kept as
 * text for getError.
 */
package br.com.ellemex.DAO;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import br.com.garvelor.bean.DupReceberBean;
import br.com.garvelor.enuns.TIPO_FILTER_DEBITO;
import br.com.garvelor.objetos.DebitoCliente;
import br.com.garvelor.util.Util;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class DupReceberDAO {
	private SQLiteDatabase db;
    private final String TABLE_NAME = "DUP_RECEBER";
    private Context context;
    /**
     * Set only when insert fails. A later successful insert does not clear it, so it holds the
     * message of the most recent failure.
     */
    private String error;

    public DupReceberDAO(Context context, SQLiteDatabase db) {		
		this.db = db;
        this.context = context;
	}

    /**
     * Returns true when the client has at least one row whose atraso exceeds the given value. For
     * example, atraso 30 against a row with atraso 45 gives count 1 and true. The arguments are
     * bound as text, but atraso is declared INTEGER, so SQLite applies numeric affinity and
     * compares numerically. count(*) always yields a row, so the final true branch is only a
     * fallback.
     */
    public boolean getClientesAtraso(int idCliente, int atraso) {
        StringBuffer sb = new StringBuffer();
        sb.append("Select count(*) as qtd                ");
        sb.append("from DUP_RECEBER where cliente = ? ");
        sb.append("and atraso > ?                        ");
        Cursor dados = db.rawQuery(sb.toString(), new String[]{String.valueOf(idCliente),String.valueOf(atraso)});
        try {
        if (dados.moveToFirst()) {
            if (dados.getInt(0) > 0) {
                return true;
            } else {
                return false;
            }
        } else {
            return true;
        }
        } finally {
            dados.close();
        }

    }

    /**
     * Writes every column, including atraso, with both dates formatted by Util.getFormatoData.
     * getByCliente and getByPrimaryKey later cut year, month and day from fixed positions, so that
     * pattern must put them at 0-4, 5-7 and 8-10. Returns the rowid, or 0 with error filled when
     * insertOrThrow fails, for example on a duplicate (_id, ndup, sdup).
     */
    public long insert(DupReceberBean duplicata) {
        ContentValues values = new ContentValues();
        SimpleDateFormat sdf = Util.getFormatoData();
        values.put("_id", duplicata.getId());
        values.put("ndup", duplicata.getNdup());
        values.put("sdup", duplicata.getSdup());
        values.put("cliente", duplicata.getCliente());
        // Both dates must be non-null. format runs before the try, so an exception here propagates
        // instead of being turned into a 0 return.
        values.put("dtemissao", sdf.format(duplicata.getDtemissao()));
        values.put("dtvencto", sdf.format(duplicata.getDtvencto()));
        values.put("valor", duplicata.getValor());
        values.put("val_pago", duplicata.getVal_pago());
        values.put("id_pedido", duplicata.getId_pedido());
        values.put("atraso", duplicata.getAtraso());

        long chave = 0;

        try {
            chave = db.insertOrThrow(TABLE_NAME, null, values);
        } catch (Exception ex){
            this.error = "Erro ao cadastrar duplicata " + ex.getMessage() + " - id " + duplicata.getId() + " ndup " + duplicata.getNdup() + " sdup " + duplicata.getSdup();
            chave = 0;
        }

        return chave;
    }
		
	/**
	 * Matches on the same key it writes, so ndup and sdup are rewritten with equal values and
	 * atraso keeps its stored value. Returns the number of rows changed, 0 when no row matches.
	 */
	public long update(DupReceberBean duplicata){	
		ContentValues values = new ContentValues();
		SimpleDateFormat sdf = Util.getFormatoData();				
        values.put("ndup", duplicata.getNdup());
        values.put("sdup", duplicata.getSdup());
        values.put("cliente", duplicata.getCliente());
        values.put("dtemissao", sdf.format(duplicata.getDtemissao()));
        values.put("dtvencto", sdf.format(duplicata.getDtvencto()));
        values.put("valor", duplicata.getValor());
        values.put("val_pago", duplicata.getVal_pago());
        values.put("id_pedido", duplicata.getId_pedido());				
								
		String[] colunas = new String[3];
		colunas[0] = String.valueOf(duplicata.getId());
		colunas[1] = String.valueOf(duplicata.getNdup());
		// Trimming on both sides lets a padded stored series such as "1  " match "1". getSdup must
		// not be null here or in delete.
		colunas[2] = duplicata.getSdup().trim();

		return db.update(TABLE_NAME, values, "_id = ? and ndup = ? and trim(sdup) = ?", colunas);
	}
		
	/**
	 * Uses the same three-part key and trimmed series as update, and returns the count of deleted
	 * rows.
	 */
	public int delete(DupReceberBean duplicata){	

		String[] colunas = new String[3];
		colunas[0] = String.valueOf(duplicata.getId());
		colunas[1] = String.valueOf(duplicata.getNdup());
		colunas[2] = duplicata.getSdup().trim();
		
		return db.delete(TABLE_NAME, "_id = ? and ndup = ? and trim(sdup) = ?", colunas);		
	}
	
	/**
	 * Returns an open cursor that the caller must close. The valor column is the remaining
	 * balance, so valor 100 with val_pago 40 comes back as 60, and rows already paid in full are
	 * left out.
	 */
	public Cursor getDebitoCliente(int cliente) {
		String sql = "from dup_receber where (valor - val_pago) > 0 and cliente = " + String.valueOf(cliente);
		Cursor cursor = db.rawQuery("select _id as _id, ndup as ndup, sdup as sdup, dtemissao as dtemissao, dtvencto as dtvencto, valor-val_pago as valor, id_pedido " + sql, null);
		return cursor;		
	}

    /**
     * SUM over no open rows gives NULL, which reads as 0. The else branch only covers a cursor
     * with no row.
     */
    public double getTotalDebitoByCliente(int cliente) {
        String sql = "from dup_receber where (valor - val_pago) > 0 and cliente = " + String.valueOf(cliente);
        Cursor cursor = db.rawQuery("select Sum(valor-val_pago) " + sql, null);
        try {
        if (cursor.moveToFirst()) {
            return cursor.getDouble(0);
        } else {
            return 0;
        }
        } finally {
            cursor.close();
        }

    }


	/**
	 * Returns the same open rows as getDebitoCliente, sorted by dtvencto as text. This is
	 * chronological only while dates are stored with the year first. valor holds the remaining
	 * balance, and val_pago and cliente are left unset.
	 */
	public List<DupReceberBean> getByCliente(int idCliente) {
		String sql = "from dup_receber where (valor - val_pago) > 0 and cliente = " + String.valueOf(idCliente) + " order by dtvencto";
		Cursor cursor = db.rawQuery("select _id as _id, ndup as ndup, sdup as sdup, dtemissao as dtemissao, dtvencto as dtvencto, valor-val_pago as valor, id_pedido " + sql, null);

        List<DupReceberBean> duplicatas = new ArrayList<DupReceberBean>();

        // A single Calendar is reused for every row. set(year, month, day) keeps the time-of-day
        // taken from getInstance, so the dates carry the current clock time, and getTime returns a
        // new Date each call.
        Calendar gregorianCalendar = Calendar.getInstance();

		while (cursor.moveToNext()){
            DupReceberBean duplicata = new DupReceberBean();
            duplicata.setId(cursor.getInt(0));
            duplicata.setNdup(cursor.getInt(1));
            duplicata.setSdup(cursor.getString(2));

            String data = cursor.getString(3);
            // Characters 0-3 are the year, 5-6 the month and 8-9 the day. The month is reduced by
            // 1 because Calendar months start at 0. A stored value shorter than 10 characters
            // throws here.
            int dia = Integer.valueOf(data.substring(8,10));
            int mes = Integer.valueOf(data.substring(5,7));
            int ano = Integer.valueOf(data.substring(0,4));

            gregorianCalendar.set(ano, mes -1, dia);

            duplicata.setDtemissao(gregorianCalendar.getTime());

            data = cursor.getString(4);
            dia = Integer.valueOf(data.substring(8, 10));
            mes = Integer.valueOf(data.substring(5, 7));
            ano = Integer.valueOf(data.substring(0, 4));

            gregorianCalendar.set(ano, mes - 1, dia);

            duplicata.setDtvencto(gregorianCalendar.getTime());
            duplicata.setValor(cursor.getFloat(5));
            duplicata.setId_pedido(cursor.getInt(6));

			duplicatas.add(duplicata);
		}
		cursor.close();

		return duplicatas;	
	}

    /**
     * Lists each id_pedido that still has an open balance once. A NULL id_pedido is read by getInt
     * as 0.
     */
    public List<Integer> getNumeroPedidosPorDup() {
        List<Integer> lista = new ArrayList<Integer>();
        StringBuilder sb = new StringBuilder();
        sb.append("select distinct id_pedido ");
        sb.append("from dup_receber where (valor - val_pago) > 0 ");

        Cursor dados = db.rawQuery(sb.toString(), null);

        while (dados.moveToNext()) {
            lista.add(dados.getInt(0));
        }
        dados.close();
        return lista;
    }


	/**
	 * When no row matches, it returns an empty bean rather than null. id_pedido and atraso are not
	 * loaded. Dates are built with the Date(year - 1900, month - 1, day) constructor, so they fall
	 * at local midnight, unlike getByCliente.
	 */
	public DupReceberBean getByPrimaryKey(int _id, int ndup, String sdup) {
		DupReceberBean duplicata = new DupReceberBean();
		String[] colunas = new String[3];
		colunas[0] = String.valueOf(_id);
		colunas[1] = String.valueOf(ndup);
		colunas[2] = sdup.trim();
		Cursor cursor = db.rawQuery("select _id, ndup, sdup, " +
                "cliente, dtemissao, dtvencto, valor, val_pago " +
                "from dup_receber where _id = ? and ndup = ? and trim(sdup) = ?", colunas);
		if (cursor.moveToFirst()) {
			String dtEmissao = cursor.getString(4);
			String dtVencto  = cursor.getString(5);
			int dia = Integer.valueOf(dtEmissao.substring(8,10));
			int mes = Integer.valueOf(dtEmissao.substring(5, 7));
			int ano = Integer.valueOf(dtEmissao.substring(0, 4));
			Date dataEmissao = new Date(ano-1900, mes-1, dia);

            duplicata.setCliente(cursor.getInt(3));
			duplicata.setDtemissao(dataEmissao);
			
			dia = Integer.valueOf(dtVencto.substring(8, 10));
			mes = Integer.valueOf(dtVencto.substring(5, 7));
			ano = Integer.valueOf(dtVencto.substring(0, 4));
			Date dataVencto = new Date(ano-1900, mes-1, dia);

			duplicata.setDtvencto(dataVencto);

            duplicata.setId(cursor.getInt(0));
            duplicata.setNdup(cursor.getInt(1));
            duplicata.setSdup(cursor.getString(2));
            duplicata.setVal_pago(cursor.getFloat(7));
            duplicata.setValor(cursor.getFloat(6));
		}
		cursor.close();
		return duplicata;
	}
	
	/**
	 * IF NOT EXISTS makes repeated calls harmless, but it never changes an existing table's
	 * columns, so schema changes need excluirTabela first. SQLite does not enforce the 3 in
	 * CHAR(3).
	 */
	public void criarTabela() {
		StringBuilder sql = new StringBuilder();
		sql.append("CREATE TABLE IF NOT EXISTS DUP_RECEBER ([_id] INTEGER NOT NULL, [NDUP] INTEGER NOT NULL, [SDUP] CHAR(3) NOT NULL,"); 
		sql.append("[CLIENTE] INTEGER, [DTEMISSAO] DATE, [DTVENCTO] DATE, [VALOR] NUMERIC(15,2), [VAL_PAGO] NUMERIC(15,2), [ID_PEDIDO] INTEGER, [ATRASO] INTEGER, ");
		sql.append("primary key (_id, ndup, sdup) )");
		
		db.execSQL(sql.toString());
	}
	
	public void excluirTabela() {
		db.execSQL("Drop table if exists DUP_RECEBER");
	}

    public void deleteAll() {
           this.db.delete(TABLE_NAME,null,null);
      }

    public String getError() {
        return error;
    }

    /**
     * Totals r.VALOR for all matching rows of the given vendedor, grouped per client, without
     * subtracting val_pago or skipping paid rows. AVENCER keeps due dates after today, and any
     * other non-NONE value keeps due dates before today. NONE applies an inclusive between only
     * when both datai and dataf are non-null, otherwise no date filter. A codCliente above 0
     * restricts the result to that client.
     */
    public List<DebitoCliente> FilterDebito(int codCliente, int codvend, Date datai, Date dataf, TIPO_FILTER_DEBITO tipoFilterDebito) {

          List<DebitoCliente> lista = new ArrayList<DebitoCliente>();

          CreditoClienteDAO devolucaoDAO = new CreditoClienteDAO(this.context, this.db);

          StringBuilder sb = new StringBuilder();
          sb.append("");
          sb.append("select c.NOME, r.CLIENTE, round(sum(r.VALOR),2) as debito, c.fantasia, ");
          // Correlated subquery giving each client's devolucoes total. It is NULL when the client
          // has none, which getDouble later reads as 0.
          sb.append(" (Select sum(valor) from devolucoes where devolucoes.id_cliente = c._id) as total_dev ");
          sb.append("from dup_receber r ");
          sb.append("Join clientes c on (r.CLIENTE = c._id) WHERE 1 = 1 and c.vendedor = " + codvend + " ");

          // NONE and AVENCER are reached through the instance, which Java resolves statically. A
          // null tipoFilterDebito therefore does not throw and ends up in the before-today branch.
          if (tipoFilterDebito != tipoFilterDebito.NONE) {
              if (tipoFilterDebito == tipoFilterDebito.AVENCER) {
                  // Dates are compared as text, so Util.dateToStr must produce the same layout as
                  // the stored dtvencto for the order to hold.
                  sb.append("and dtvencto > '" + Util.dateToStr(Calendar.getInstance().getTime()) + "' ");
              } else {
                  sb.append("and r.DTVENCTO < '" + Util.dateToStr(Calendar.getInstance().getTime()) + "' ");
              }
          } else {
              if ((datai != null) && (dataf != null)) {
                  String xDatai = Util.dateToStr(datai);
                  String xDataf = Util.dateToStr(dataf);

                  sb.append("and dtvencto between '" + xDatai + "' and '" + xDataf + "' ");
              }
          }

          if (codCliente > 0) {
              sb.append("and r.CLIENTE = " + codCliente + " ");
          }

          sb.append("group by c.NOME, r.CLIENTE ");
          sb.append("order by c.NOME ");

          Cursor dados = this.db.rawQuery(sb.toString(), null);

         while (dados.moveToNext()){
             DebitoCliente debitoItem = new DebitoCliente();
             debitoItem.getCliente().setNome(dados.getString(0));
             debitoItem.getCliente().setCodigo(dados.getInt(1));
             // The summed r.VALOR is reduced by what getTotalCliente returns for that client, so a
             // sum of 500 with 120 gives 380. This runs one extra query per client row, while
             // total_dev is only stored in valorDevolucao and not subtracted.
             debitoItem.setValor(dados.getDouble(2) - devolucaoDAO.getTotalCliente(dados.getInt(1)));
             debitoItem.getCliente().setFantasia(dados.getString(3));
             debitoItem.setValorDevolucao(dados.getDouble(4));
             lista.add(debitoItem);
         }
        dados.close();

         return lista;
    }


    /**
     * Lists every installment of one client, with full valor rounded to 2 places, in no set order.
     * It has no vendedor or open-balance condition, and applies the same due-date rules as
     * FilterDebito.
     */
    public List<DebitoCliente> DetalheFilterDebito(int codCliente, Date datai, Date dataf, TIPO_FILTER_DEBITO tipoFilterDebito)
  {

        List<DebitoCliente> debitoClienteList =  new ArrayList<DebitoCliente>();

        StringBuilder sb = new StringBuilder();

        sb.append("select d.ID_PEDIDO, d.NDUP, d.SDUP, d.DTEMISSAO, d.DTVENCTO, round(d.VALOR,2) as valor, d.atraso ");
        sb.append("from DUP_RECEBER d ");
        sb.append("where d.CLIENTE = " + codCliente + " ");

        if (tipoFilterDebito != tipoFilterDebito.NONE) {
            if (tipoFilterDebito == tipoFilterDebito.AVENCER) {
                sb.append("and d.dtvencto > '" + Util.dateToStr(Calendar.getInstance().getTime()) + "' ");
            } else {
                sb.append("and d.DTVENCTO < '" + Util.dateToStr(Calendar.getInstance().getTime()) + "' ");
            }
        } else {
            if ((datai != null) && (dataf != null)) {
                String xDatai = Util.dateToStr(datai);
                String xDataf = Util.dateToStr(dataf);

                sb.append("and d.dtvencto between '" + xDatai + "' and '" + xDataf + "' ");
            }
        }

        Cursor dados = this.db.rawQuery(sb.toString(), null);

        while (dados.moveToNext()) {
            DebitoCliente debitoClienteItem = new DebitoCliente();

            debitoClienteItem.setIdPedido(dados.getInt(0));
            debitoClienteItem.setNumDuplicata(dados.getInt(1));
            // SDUP is read with getInt, so a numeric series converts and non-numeric text becomes
            // 0.
            debitoClienteItem.setSerie(dados.getInt(2));
            debitoClienteItem.setDtEmissao(Util.strToDate(dados.getString(3)));
            debitoClienteItem.setDtVencto(Util.strToDate(dados.getString(4)));
            debitoClienteItem.setValor(dados.getDouble(5));
            debitoClienteItem.setDiasAtraso(dados.getInt(6));

            debitoClienteList.add(debitoClienteItem);
        }
        dados.close();

       return debitoClienteList;
}

}
