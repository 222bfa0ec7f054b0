/*
 * Stores and reads seasonality report rows in rel_sazonalidade, with one row per client and
 * product. getAll lists the distinct clients, optionally filtered by a city prefix, and then calls
 * getItens once per client to load that client's product rows. The last-purchase date is written
 * by insert as year-month-day text and parsed back by getItens into a Date through the shared
 * Calendar. deleteAll empties the table before a new load.
 */
package br.com.ellemex.DAO;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.util.Log;

import br.com.garvelor.bean.RelSazonalidade;
import br.com.garvelor.util.RelSazonalidadeAux;
import br.com.garvelor.util.RelSazonalidadeItemAux;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class RelSazonalidadeDAO {
    private Context context;
    private SQLiteDatabase dbSQLite;
    /**
     * A single Calendar is reused for every parsed item. Calendar.getTime returns a new Date each
     * time, so items do not share one object. Hour and minute are left as they were when the DAO
     * was built, because set only changes year, month and day.
     */
    private Calendar calendar;

    public RelSazonalidadeDAO(Context context, SQLiteDatabase dbSQLite) {
        this.context = context;
        this.dbSQLite = dbSQLite;

        calendar = Calendar.getInstance();
    }

    public int getTotalRegistros() {
        int qtd = 0;

        String sql = "Select count(*) as qtd from rel_sazonalidade";
        Cursor cursor = dbSQLite.rawQuery(sql, null);

        if(cursor.moveToFirst()) {
            qtd = cursor.getInt(0);
        }
        cursor.close();

        return qtd;
    }

    public List<RelSazonalidadeAux> getAll(String cidade) {
        List<RelSazonalidadeAux> retorno = new ArrayList<RelSazonalidadeAux>();
        RelSazonalidadeAux aux;

        StringBuffer sql = new StringBuffer();
        // This stays null when no city filter is given, and rawQuery accepts null arguments.
        String[] args = null;

        // Distinct applies to all three columns, so a client stored under two different city names
        // appears twice.
        sql.append("select distinct id_cliente, nome_cliente, nome_cidade ");
        // The always-true 1=1 lets the optional city filter be appended with a plain "and".
        sql.append("from rel_sazonalidade WHERE 1=1 ");

        // cidade must not be null, because a null value skips this check and then fails on trim.
        // An empty string lists every city. Otherwise the match is a case-insensitive prefix: "
        // sao " becomes "SAO%" and matches "SAO PAULO".
        if(!"".equals(cidade)) {
            sql.append("and trim(upper(nome_cidade)) like ? ");
            args = new String[]{cidade.trim().toUpperCase() + "%"};
        }

        sql.append("order by nome_cliente");

        Cursor cursor = dbSQLite.rawQuery(sql.toString(), args);

        while(cursor.moveToNext()) {
            aux = new RelSazonalidadeAux();

            aux.setNomeCliente(cursor.getString(1));
            aux.setIdCliente(cursor.getInt(0));
            aux.setCidade(cursor.getString(2));

            // Runs one extra query per client, so the number of queries grows with the number of
            // clients returned.
            aux.setItems(getItens(aux.getIdCliente()));

            retorno.add(aux);
        }
        cursor.close();

        return retorno;
    }

    private List<RelSazonalidadeItemAux> getItens(int idCliente) {
        List<RelSazonalidadeItemAux> itensList = new ArrayList<RelSazonalidadeItemAux>();
        RelSazonalidadeItemAux item;

        StringBuffer sql = new StringBuffer();

        sql.append("select ");
        sql.append("id_vendedor, id_cliente, id_produto, id_relatorio, id_cidade, media_compra, ");
        sql.append("ultima_compra, media_prazo, nome_cliente, descricao_produto, data_ult_compra, ");
        sql.append("dias_ult_compra ");
        sql.append("from rel_sazonalidade ");
        sql.append("where id_cliente = ? ");

        // Rows come back in no stated order, because the query has no order by.
        Cursor cursor = dbSQLite.rawQuery(sql.toString(), new String[]{String.valueOf(idCliente)});

        while(cursor.moveToNext()) {
            item = new RelSazonalidadeItemAux();

            item.setDescricao(cursor.getString(9));
            item.setDiasUltCompra(cursor.getInt(11));
            item.setIdProduto(cursor.getInt(2));
            item.setMediaPrazo(cursor.getInt(7));
            item.setUltCompra(cursor.getDouble(6));
            item.setMediaCompra(cursor.getDouble(5));

            // The date is split on hyphens into year, month and day. Month is reduced by 1 because
            // Calendar counts months from 0, so a stored 07 becomes 6.
            if(cursor.getString(10) != null && !"".equals(cursor.getString(10))) {
                try {
                    String arData[] = cursor.getString(10).split("-");
                    int ano = new Integer(arData[0]);
                    int mes = new Integer(arData[1]);
                    int dia = new Integer(arData[2]);

                    calendar.set(ano, mes - 1, dia);

                    item.setDtUltCompra(calendar.getTime());
                } catch(Exception ex) {}
            }

            itensList.add(item);
        }
        cursor.close();

        return itensList;
    }

    public void insert(RelSazonalidade relSazonalidade) throws SQLiteException {
        // Uses the same year-month-day layout that getItens splits on hyphens, so the two methods
        // must stay in step.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");

        ContentValues values = new ContentValues();

        values.put("id_vendedor", relSazonalidade.getIdVendedor());
        values.put("id_cliente", relSazonalidade.getIdCliente());
        values.put("id_produto", relSazonalidade.getIdProduto());
        values.put("id_relatorio", relSazonalidade.getIdRelatorio());
        values.put("id_cidade", relSazonalidade.getIdCidade());
        values.put("media_compra", relSazonalidade.getMediaCompra());
        values.put("ultima_compra", relSazonalidade.getUltimaCompra());
        values.put("media_prazo", relSazonalidade.getMediaPrazo());
        values.put("nome_cliente", relSazonalidade.getNomeCliente());
        values.put("nome_cidade", relSazonalidade.getNomeCidade());
        values.put("descricao_produto", relSazonalidade.getDescricaoProduto());
        values.put("data_ult_compra", format.format(relSazonalidade.getDataUltCompra()));
        values.put("dias_ult_compra", relSazonalidade.getDiasUltCompra());

        // Throws on failure, such as a missing table, instead of returning -1.
        dbSQLite.insertOrThrow("rel_sazonalidade", null, values);
    }

    /**
     * A SQLiteException from the delete is caught and logged here, so despite the throws clause
     * the caller never receives it.
     */
    public void deleteAll() throws SQLiteException {
        try {
            dbSQLite.delete("rel_sazonalidade", null, null);
        } catch (SQLiteException ex) {
            Log.e("ERRO_SAZONALIDADE", ex.getMessage());
        }
    }
}
