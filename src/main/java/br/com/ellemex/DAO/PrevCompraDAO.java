/*
 * Stores repurchase forecasts in PREV_COMPRAS and builds one forecast per client for display.
 * getAll groups rows by client and picks the lowest order id not listed in PED_REC_NAO_MOSTRAR. It
 * then calls getDadosPrevCompra with that id to fill the dates, last purchase value and days
 * without buying from the matching row. Dates are written through Util.dateToStr and parsed back
 * by splitting on hyphens, so the stored text must be year, month and day in that order.
 */
package br.com.ellemex.DAO;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import br.com.garvelor.bean.PrevCompraBean;
import br.com.garvelor.util.Util;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class PrevCompraDAO  {

    public Context context;
    private SQLiteDatabase dbSQLite;

    public PrevCompraDAO(Context context, SQLiteDatabase db){
        this.context   = context;
        this.dbSQLite  = db;
    }

    public boolean insert(PrevCompraBean prevCompraBean){

        ContentValues values = new ContentValues();

        values.put("ID_VENDEDOR", prevCompraBean.getIdVendedor());
        values.put("ID_PED_VENDEDOR", prevCompraBean.getIdPedidoVendedor());
        values.put("ID_CLIENTE", prevCompraBean.getIdCliente());
        values.put("ID_TAB_PRECO", prevCompraBean.getIdTabPreco());
        values.put("NOME_CLIENTE", prevCompraBean.getNomeCliente());
        // Both dates are required: a null Calendar in the bean throws here, before anything is
        // written.
        values.put("DT_ULT_COMPRA", Util.dateToStr(prevCompraBean.getDtUltCompra().getTime()));
        values.put("DT_RECOMPRA", Util.dateToStr(prevCompraBean.getDtPrevCompra().getTime()));
        // The BigDecimal is stored as a double, so digits beyond double precision are lost.
        values.put("VL_ULT_COMPRA", prevCompraBean.getValorUtlCompra().doubleValue());
        values.put("DIAS_SEM_COMPRAR",prevCompraBean.getDiasSemComprar());
        values.put("DESC_RAIO", prevCompraBean.getDescRaio());

        // SQLiteDatabase.insert returns -1 on failure rather than throwing, which the test below
        // turns into false.
        long resultado = dbSQLite.insert("PREV_COMPRAS", null, values);

        if (resultado > 0){
            return true;
        }else{
            return false;
        }

    }

    public void deleteAll(){
        dbSQLite.delete("PREV_COMPRAS", null, null);
    }

    /**
     * Retorna todos os dados das previsões de compras, ordenando por nome de cliente
     * @return List<PrevCompraBean>
     */
    public List<PrevCompraBean> getAll(){

        List<PrevCompraBean> prevCompraList = new ArrayList<>();
        StringBuilder sql = new StringBuilder();

        // For example, a client with orders 7 and 12, where 7 is hidden, yields one entry with
        // id_pedido 12.
        sql.append("select p.ID_CLIENTE, p.NOME_CLIENTE, min(p.ID_PED_VENDEDOR) as id_pedido,  ");
        sql.append("p.desc_raio                                                                ");
        sql.append("from PREV_COMPRAS p                                                        ");
        // Hidden orders are dropped before grouping, so a client whose orders are all hidden gets
        // no entry.
        sql.append("where p.ID_PED_VENDEDOR not in (select id_pedido from PED_REC_NAO_MOSTRAR) ");
        // Because desc_raio is also a grouping column, a client whose rows carry different
        // desc_raio values appears once per value.
        sql.append("group by p.ID_CLIENTE, p.NOME_CLIENTE, p.desc_raio                         ");
        sql.append("order by p.NOME_CLIENTE                                                    ");

        Cursor dados = dbSQLite.rawQuery(sql.toString(), null);

        while (dados.moveToNext()) {

            PrevCompraBean prevCompraBean = new PrevCompraBean();
            prevCompraBean.setIdCliente(dados.getInt(0));
            prevCompraBean.setNomeCliente(dados.getString(1));
            prevCompraBean.setIdPedidoVendedor(dados.getInt(2));
            prevCompraBean.setDescRaio(dados.getString(3));

            // One extra query runs per client; the details come from the first PREV_COMPRAS row
            // with that order id.
            PrevCompraBean dadosPrevCompra = getDadosPrevCompra(prevCompraBean.getIdPedidoVendedor());

            prevCompraBean.setDtUltCompra(dadosPrevCompra.getDtUltCompra());
            prevCompraBean.setDtPrevCompra(dadosPrevCompra.getDtPrevCompra());

            prevCompraBean.setValorUtlCompra(dadosPrevCompra.getValorUtlCompra());
            prevCompraBean.setDiasSemComprar(dadosPrevCompra.getDiasSemComprar());
            // This uses the forecast date parsed in getDadosPrevCompra, so it relies on
            // dt_recompra having been present there.
            prevCompraBean.setDiasPrevCompra((int) Util.DifDataDays(prevCompraBean.getDtPrevCompra()));

            prevCompraList.add(prevCompraBean);
        }

        dados.close();

        return prevCompraList;

    }

    private PrevCompraBean getDadosPrevCompra(int idPedVendedor){

        PrevCompraBean prevCompraBean = new PrevCompraBean();
        StringBuilder sql = new StringBuilder();

        sql.append("Select id, nome_cliente, dt_ult_compra, dt_recompra, vl_ult_compra,      ");
        sql.append("dias_sem_comprar, id_cliente, id_ped_vendedor, id_vendedor, id_tab_preco ");
        sql.append("from PREV_COMPRAS where  id_ped_vendedor = ?                             ");

        Cursor dados = dbSQLite.rawQuery(sql.toString(), new String[]{String.valueOf(idPedVendedor)});

        // With no matching row the returned bean is empty; a null date column leaves the matching
        // Calendar unset.
        if (dados.moveToFirst()){

            //DATA DA ULTIMA COMPRA
            if (dados.getString(2) != null) {

                String[] array = dados.getString(2).split("-");
                Calendar calendar = Calendar.getInstance();
                // The month is reduced by one because Calendar months start at zero; the time of
                // day stays the current one.
                calendar.set(Integer.parseInt(array[0]), Integer.parseInt(array[1]) - 1, Integer.parseInt(array[2]));
                prevCompraBean.setDtUltCompra(calendar);

            }

            // DATA RECOMPRA
            if (dados.getString(3) != null) {

                String[] array = dados.getString(3).split("-");

                Calendar calendar = Calendar.getInstance();
                calendar.set(Integer.parseInt(array[0]), Integer.parseInt(array[1]) - 1, Integer.parseInt(array[2]));
                prevCompraBean.setDtPrevCompra(calendar);

            }

            // The value is read back as a double and wrapped with BigDecimal.valueOf, so it takes
            // the double's shortest decimal form.
            prevCompraBean.setValorUtlCompra(BigDecimal.valueOf(dados.getDouble(4)));
            prevCompraBean.setDiasSemComprar(dados.getInt(5));
            prevCompraBean.setIdCliente(dados.getInt(6));
            prevCompraBean.setIdPedidoVendedor(dados.getInt(7));
            prevCompraBean.setIdVendedor(dados.getInt(8));
            prevCompraBean.setIdTabPreco(dados.getInt(9));

        }

        dados.close();

        return prevCompraBean;

    }

}
