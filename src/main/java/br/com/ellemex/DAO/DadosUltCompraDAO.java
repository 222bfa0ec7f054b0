/*
 * Persists per-client last-purchase data in the dadosUltCompra table and reads it back joined with
 * produto to get the product description. Dates are written as yyyy-MM-dd text and parsed back by
 * character position into a Calendar that is reused across the rows of one query. insert and
 * update write every column except qtdComprar. Only updateQtdComprar sets that column, so a newly
 * inserted row gets no qtdComprar value from this class until that call.
 */
package br.com.ellemex.DAO;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import br.com.garvelor.bean.DadosUltCompraBean;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class DadosUltCompraDAO {
	
	private final String TABLE_NAME = "dadosUltCompra";
	private Context contexto;
	private SQLiteDatabase dbSQLite = null;
	
	public DadosUltCompraDAO(Context contexto, SQLiteDatabase dbSQLite) {
		this.contexto = contexto;
		this.dbSQLite = dbSQLite;
	}
	
	/**
	 * Returns every purchase row that has a matching produto row. The join in the where clause
	 * drops rows whose product is missing.
	 */
	public List<DadosUltCompraBean> getAll() {
		List<DadosUltCompraBean> lista = new ArrayList<DadosUltCompraBean>();
		// One Calendar is reused for all rows, and its time of day is the moment of the call.
		// getTime returns a new Date each time, so each bean gets its own Date.
		Calendar calendario = Calendar.getInstance();
		StringBuffer sql = new StringBuffer();
		
		sql.append("Select dadosUltCompra._id, dadosUltCompra.produto, dadosUltCompra.qtd, ");
		sql.append("dadosUltCompra.valor_ult_compra, dadosUltCompra.dt_ult_compra, dadosUltCompra.qtd_ult_compra, ");
		sql.append("dadosUltCompra.dias_sem_comprar, dadosUltCompra.id_vendedor, dadosUltCompra.id_cliente_ti, dadosUltCompra.id_cliente ");
        sql.append(",produto.descricao as desc_produto, dadosUltCompra.qtdComprar ");
		sql.append("from dadosUltCompra, produto ");
        sql.append("where produto._id = dadosUltCompra.produto ");

		Cursor dados = dbSQLite.rawQuery(sql.toString(), null);
		
		while (dados.moveToNext()){
			DadosUltCompraBean dadosUltCompra = new DadosUltCompraBean();
			
			dadosUltCompra.setId(dados.getInt(dados.getColumnIndex("_id")));
			dadosUltCompra.setProduto(dados.getInt(dados.getColumnIndex("produto")));
			dadosUltCompra.setQtd(dados.getDouble(dados.getColumnIndex("qtd")));
			dadosUltCompra.setValor_ult_compra(dados.getDouble(dados.getColumnIndex("valor_ult_compra")));
			
			// Expects the yyyy-MM-dd layout that insert writes: year from characters 0-3, month
			// from 5-6, day from 8-9.
			String strData = dados.getString(dados.getColumnIndex("dt_ult_compra"));
			
			// If the text is null, too short or not numeric, the exception is swallowed and the
			// Calendar keeps its previous value. That is the call time for the first row, or the
			// previous row's date otherwise.
			try {
				int ano = new Integer(strData.substring(0, 4));
				int mes = new Integer(strData.substring(5, 7));
				int dia = new Integer(strData.substring(8, 10));
				
				calendario.set(Calendar.YEAR, ano);
				// Calendar months count from zero, so a stored month 04 is set as 3.
				calendario.set(Calendar.MONTH, mes-1);
				calendario.set(Calendar.DAY_OF_MONTH, dia);
				
			}catch (Exception e) {}
			
			dadosUltCompra.setDt_ult_compra(calendario.getTime());
			dadosUltCompra.setDias_sem_comprar(dados.getInt(dados.getColumnIndex("dias_sem_comprar")));
			dadosUltCompra.setId_vendedor(dados.getInt(dados.getColumnIndex("id_vendedor")));
			dadosUltCompra.setId_cliente_ti(dados.getInt(dados.getColumnIndex("id_cliente_ti")));
			dadosUltCompra.setId_cliente(dados.getInt(dados.getColumnIndex("id_cliente")));
			dadosUltCompra.setDescProd(dados.getString(dados.getColumnIndex("desc_produto")));
			dadosUltCompra.setQtdComprar(dados.getDouble(dados.getColumnIndex("qtdComprar")));
			lista.add(dadosUltCompra);
		}
		
		dados.close();
		return lista;
	}
	
    /**
     * Runs the same query and mapping as getAll, restricted to one id_cliente bound as a
     * parameter, and also fills qtd_ult_compra.
     */
    public List<DadosUltCompraBean> getByCliente(int idCliente) {
        List<DadosUltCompraBean> lista = new ArrayList<>();
        Calendar calendario = Calendar.getInstance();
        StringBuffer sql = new StringBuffer();

        sql.append("Select dadosUltCompra._id, dadosUltCompra.produto, dadosUltCompra.qtd, ");
        sql.append("dadosUltCompra.valor_ult_compra, dadosUltCompra.dt_ult_compra, dadosUltCompra.qtd_ult_compra, ");
        sql.append("dadosUltCompra.dias_sem_comprar, dadosUltCompra.id_vendedor, dadosUltCompra.id_cliente_ti, dadosUltCompra.id_cliente ");
        sql.append(",produto.descricao as desc_produto, dadosUltCompra.qtdComprar ");
        sql.append("from dadosUltCompra, produto where produto._id = dadosUltCompra.produto ");
        sql.append("and dadosUltCompra.id_cliente = ? ");

        Cursor dados = dbSQLite.rawQuery(sql.toString(), new String[] {String.valueOf(idCliente)});

        while (dados.moveToNext()){
            DadosUltCompraBean dadosUltCompra = new DadosUltCompraBean();

            dadosUltCompra.setId(dados.getInt(dados.getColumnIndex("_id")));
            dadosUltCompra.setProduto(dados.getInt(dados.getColumnIndex("produto")));
            dadosUltCompra.setQtd(dados.getDouble(dados.getColumnIndex("qtd")));
            dadosUltCompra.setQtd_ult_compra(dados.getDouble(dados.getColumnIndex("qtd_ult_compra")));
            dadosUltCompra.setValor_ult_compra(dados.getDouble(dados.getColumnIndex("valor_ult_compra")));

            String strData = dados.getString(dados.getColumnIndex("dt_ult_compra"));
            // Uses the same positional parse as getAll. A bad value leaves the Calendar at the
            // previous row's date, or at the call time for the first row.
            try {
                int ano = new Integer(strData.substring(0, 4));
                int mes = new Integer(strData.substring(5, 7));
                int dia = new Integer(strData.substring(8, 10));

                calendario.set(Calendar.YEAR, ano);
                calendario.set(Calendar.MONTH, mes-1);
                calendario.set(Calendar.DAY_OF_MONTH, dia);

            }catch (Exception e) {}

            dadosUltCompra.setDt_ult_compra(calendario.getTime());
            dadosUltCompra.setDias_sem_comprar(dados.getInt(dados.getColumnIndex("dias_sem_comprar")));
            dadosUltCompra.setId_vendedor(dados.getInt(dados.getColumnIndex("id_vendedor")));
            dadosUltCompra.setId_cliente_ti(dados.getInt(dados.getColumnIndex("id_cliente_ti")));
            dadosUltCompra.setId_cliente(dados.getInt(dados.getColumnIndex("id_cliente")));
            dadosUltCompra.setDescProd(dados.getString(dados.getColumnIndex("desc_produto")));
            dadosUltCompra.setQtdComprar(dados.getDouble(dados.getColumnIndex("qtdComprar")));
            lista.add(dadosUltCompra);
        }

        dados.close();
        return lista;

    }

	/**
	 * Writes the _id the caller supplies. Returns true only when db.insert gives a row id above 0;
	 * a result of -1 means the insert failed.
	 */
	public boolean insert (DadosUltCompraBean dadosUltCompra) {
		
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		
		//CRIA UM MAPEAMENTO DE VALORES PARA IR PARA O BANCO
		ContentValues values = new ContentValues();

		values.put("_id", dadosUltCompra.getId());
		values.put("produto", dadosUltCompra.getProduto());
		values.put("qtd", dadosUltCompra.getQtd());
        values.put("valor_ult_compra", dadosUltCompra.getValor_ult_compra());
        // This pattern produces the layout that getAll and getByCliente parse by position, so
        // changing it breaks both readers.
        values.put("dt_ult_compra", dateFormat.format(dadosUltCompra.getDt_ult_compra()));
        values.put("qtd_ult_compra", dadosUltCompra.getQtd_ult_compra());
        values.put("dias_sem_comprar", dadosUltCompra.getDias_sem_comprar());
        values.put("id_vendedor", dadosUltCompra.getId_vendedor());
        values.put("id_cliente_ti", dadosUltCompra.getId_cliente_ti());
        values.put("id_cliente", dadosUltCompra.getId_cliente());

		return dbSQLite.insert(TABLE_NAME, null, values) > 0;

	}

	/**
	 * Rewrites every mapped column of the row with this _id and leaves qtdComprar untouched.
	 * Returns false when no row has that id.
	 */
	public boolean update(DadosUltCompraBean dadosUltCompra){
		
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		
		//CRIA UM MAPEAMENTO DE VALORES PARA IR PARA O BANCO
		ContentValues values = new ContentValues();
		
		values.put("produto", dadosUltCompra.getProduto());
		values.put("qtd", dadosUltCompra.getQtd());
        values.put("valor_ult_compra", dadosUltCompra.getValor_ult_compra());
        values.put("dt_ult_compra", dateFormat.format(dadosUltCompra.getDt_ult_compra()));
        values.put("qtd_ult_compra", dadosUltCompra.getQtd_ult_compra());
        values.put("dias_sem_comprar", dadosUltCompra.getDias_sem_comprar());
        values.put("id_vendedor", dadosUltCompra.getId_vendedor());
        values.put("id_cliente_ti", dadosUltCompra.getId_cliente_ti());
        values.put("id_cliente", dadosUltCompra.getId_cliente());

		return dbSQLite.update(TABLE_NAME, values, "_id = " + dadosUltCompra.getId(), null) > 0;

	}

    /**
     * Changes only qtdComprar on the row with this id; it is the only method here that writes that
     * column. Returns false when the id matches no row.
     */
    public boolean updateQtdComprar(int id, double qtdComprar){
        SimpleDateFormat dateFormat = new SimpleDateFormat("Y-m-d");

        //CRIA UM MAPEAMENTO DE VALORES PARA IR PARA O BANCO
        ContentValues values = new ContentValues();

        values.put("qtdComprar", qtdComprar);


        return dbSQLite.update(TABLE_NAME, values, "_id = " + id, null) > 0;

    }

    /**
     * Returns false on an already empty table because no rows are deleted, so false does not
     * signal an error here.
     */
    public boolean deleteAll(){
        return dbSQLite.delete(TABLE_NAME, null, null) > 0;

    }

}
