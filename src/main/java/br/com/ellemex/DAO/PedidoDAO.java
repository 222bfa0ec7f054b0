/*
 * Stores and reads sales orders in a local SQLite database on Android. Order headers live in
 * PEDIDO, line items in ITENS_PEDIDO and installments in PARCELAMENTO, all linked by the order's
 * _id; item grades are handled by ItemGradePedidoDAO. On the write side, insert stores a header
 * and then its items and grades, gerarParcelamento replaces an order's installments from an fpagto
 * row, update rewrites a header, and small updaters change status, batch, client or location. On
 * the read side, several loaders repeat one pattern: a header query, date parsing by fixed
 * positions, then per-order item and installment queries, each loader with its own filters; the
 * rest are reports over the same tables. Every method works on the one database handle given to
 * the constructor, keeps the last caught failure in error, and none of them opens a transaction.
 */
package br.com.ellemex.DAO;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.util.Log;
import android.widget.Toast;

import br.com.garvelor.bean.ComissaoBean;
import br.com.garvelor.bean.CurvaABCProdutos;
import br.com.garvelor.bean.DadosMaiorValorCompra;
import br.com.garvelor.bean.DadosUltCompra;
import br.com.garvelor.bean.FpagtoBean;
import br.com.garvelor.bean.ItensComissaoBean;
import br.com.garvelor.bean.ItensPedidoBean;
import br.com.garvelor.bean.PedidoBean;
import br.com.garvelor.bean.ResumoVendasMensalBean;
import br.com.garvelor.cadastros.Clientes;
import br.com.garvelor.cadastros.ItemGradePedido;
import br.com.garvelor.cadastros.Produtos;
import br.com.garvelor.enuns.STATUS_PEDIDO;
import br.com.garvelor.objetos.DadosUltimoPedido;
import br.com.garvelor.objetos.ParcelasPedido;
import br.com.garvelor.objetos.RelVendasProdutoClass;
import br.com.garvelor.util.ExtratoCreditoBean;
import br.com.garvelor.util.Util;

import java.math.BigDecimal;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class PedidoDAO {

    /**
     * Passed to every DAO this class builds, and used as the Toast context in updateNomeCliente.
     */
    private Context contexto;
    /**
     * The single open database handle behind every query here. The class never opens or closes it,
     * so its lifetime belongs to the caller.
     */
    private SQLiteDatabase dbSQLite;
    /**
     * Holds the last bean given to setPedido or to update. update assigns it before running its
     * SQL, so it changes even when that update fails; no query in this class reads it.
     */
    private PedidoBean pedido;
    /**
     * Shares dbSQLite and is used by getPedido to attach grade rows to each loaded item; insert
     * builds its own local instance instead of using this one.
     */
    private ItemGradePedidoDAO itemGradePedidoDAO;

    /**
     * Message of the last exception caught by gerarParcelamento, insert, update, criarTabela or
     * AtualizaClientePedido. A success never clears it, so it is only meaningful right after one
     * of those calls fails.
     */
    private String error;

    /**
     * Returns the same field as getError below; either getter can be used.
     */
    public String getLastError() {
        return error;
    }

    public void setLastError(String lastError) {
        this.error = lastError;
    }

    /**
     * Does not open or check the database. It only keeps the handle and builds the grade DAO on
     * it.
     */
    public PedidoDAO(Context contexto, SQLiteDatabase dbSQLite) {
        this.contexto = contexto;
        this.dbSQLite = dbSQLite;
        itemGradePedidoDAO = new ItemGradePedidoDAO(contexto, this.dbSQLite);
    }

    public PedidoBean getPedido() {
        return pedido;
    }

    public void setPedido(PedidoBean pedido) {
        this.pedido = pedido;
    }

    /**
     * count() with no GROUP BY always returns exactly one row, so moveToFirst succeeds and an
     * empty table yields 0.
     */
    public int getCount() {
        int qtd = 0;
        Cursor dados;

        dados = dbSQLite.rawQuery("Select count(_id) as qtd from pedido", null);

        if (dados.moveToFirst()) {
            qtd = dados.getInt(0);
        }

        dados.close();
        return qtd;
    }

    /**
     * Sorting by UNITARIO descending with limit 0,1 keeps the single highest unit price this
     * client paid for the product, together with that order's DATA and the item's QTDE. Any
     * exception, such as a date string Util.strToDate cannot read, is swallowed, and the bean is
     * returned as far as it was filled. With no matching item the bean keeps its default values.
     */
    public DadosMaiorValorCompra GetDadosMaiorValorCompra(int idProd, int idCliente) {
        DadosMaiorValorCompra dadosMaiorValorCompra = new DadosMaiorValorCompra();
        Cursor dados;

        try {
            StringBuilder sql = new StringBuilder();
            sql.append(" select i.UNITARIO, p.DATA, i.QTDE ");
            sql.append(" from pedido p, ITENS_PEDIDO i ");
            // ITENS_PEDIDO._ID holds the owning order's _id rather than a key of its own. Every
            // order-to-item join in this class relies on that link.
            sql.append(" where p._id = i._ID ");
            sql.append(" and p.cliente = ? ");
            sql.append(" and i.CODPROD = ? ");
            sql.append(" order by i.UNITARIO desc ");
            sql.append(" limit 0,1 ");

            dados = dbSQLite.rawQuery(sql.toString(), new String[]{
                    String.valueOf(idCliente),
                    String.valueOf(idProd)});

            if (dados.moveToFirst()) {
                dadosMaiorValorCompra.setValor(dados.getDouble(0));
                dadosMaiorValorCompra.setData(Util.strToDate(dados.getString(1)));
                dadosMaiorValorCompra.setQtd(dados.getInt(2));
            }

            dados.close();

        } catch (Exception ex) {
        }

        return dadosMaiorValorCompra;
    }

    /**
     * Rebuilds the installment rows of one order from the day offsets p1..p12 of the chosen fpagto
     * row. Any exception sets error and returns false, and the delete that already ran is not
     * undone. Example: an order of 90 with offsets 30, 60 and 90 gets three rows, ndup 1 to 3,
     * each worth 30 and due today plus 30, 60 and 90 days.
     */
    public boolean gerarParcelamento(int id_pedido, double valor_pedido, int id_fpagto) {
        int i;
        int indice;
        int qtdparcelas = 0;
        try {
            //EXCLUI O PARCELAMENTO ANTERIOR
            dbSQLite.execSQL("delete from parcelamento where _id = " + String.valueOf(id_pedido));

            //CARREGA A COND DE PAGTO
            StringBuilder sql = new StringBuilder();
            // Cursor columns 1..12 are p1..p12, each a number of days. A value of zero or less
            // marks the slot as unused.
            sql.append("select _id, p1,p2,p3,p4,p5,p6,p7,p8,p9,p10,p11,p12, descricao from fpagto where _id = " + String.valueOf(id_fpagto));
            Cursor dados = dbSQLite.rawQuery(sql.toString(), null);
            // Positive offsets are packed to the front in column order. So p1=30, p2=0, p3=60
            // gives [30, 60, 0, ...] and qtdparcelas 2, and the first zero in the array later ends
            // the insert loop.
            int[] array_dias = new int[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
            indice = 0;
            // If the fpagto id has no row, nothing is collected and qtdparcelas stays 0. The loop
            // below then inserts nothing, so the order is left with no installments while the
            // method still returns true.
            if (dados.moveToNext()) {
                if (dados.getInt(1) > 0) {
                    array_dias[indice] = dados.getInt(1);
                    indice++;
                    qtdparcelas++;
                }
                if (dados.getInt(2) > 0) {
                    array_dias[indice] = dados.getInt(2);
                    indice++;
                    qtdparcelas++;
                }
                if (dados.getInt(3) > 0) {
                    array_dias[indice] = dados.getInt(3);
                    indice++;
                    qtdparcelas++;
                }
                if (dados.getInt(4) > 0) {
                    array_dias[indice] = dados.getInt(4);
                    indice++;
                    qtdparcelas++;
                }
                if (dados.getInt(5) > 0) {
                    array_dias[indice] = dados.getInt(5);
                    indice++;
                    qtdparcelas++;
                }
                if (dados.getInt(6) > 0) {
                    array_dias[indice] = dados.getInt(6);
                    indice++;
                    qtdparcelas++;
                }
                if (dados.getInt(7) > 0) {
                    array_dias[indice] = dados.getInt(7);
                    indice++;
                    qtdparcelas++;
                }
                if (dados.getInt(8) > 0) {
                    array_dias[indice] = dados.getInt(8);
                    indice++;
                    qtdparcelas++;
                }
                if (dados.getInt(9) > 0) {
                    array_dias[indice] = dados.getInt(9);
                    indice++;
                    qtdparcelas++;
                }
                if (dados.getInt(10) > 0) {
                    array_dias[indice] = dados.getInt(10);
                    indice++;
                    qtdparcelas++;
                }
                if (dados.getInt(11) > 0) {
                    array_dias[indice] = dados.getInt(11);
                    indice++;
                    qtdparcelas++;
                }
                if (dados.getInt(12) > 0) {
                    array_dias[indice] = dados.getInt(12);
                    indice++;
                    qtdparcelas++;
                }
            }

            dados.close();

            //RATEIA O VALOR DO PEDIDO PELAS PARCELAS
            double valorparcela = Util.truncar(valor_pedido / qtdparcelas);
            double tot_parcial = Util.truncar(valorparcela * qtdparcelas);
            double diferenca = Util.truncar(valor_pedido - tot_parcial);

            //INSERE OS REGISTROS NA TABELA
            sql.delete(0, sql.length());
            sql.append("insert into parcelamento (_id, ndup, dtvencto, valor) ");
            sql.append("values(?, ?, ?, ?)");
            i = 0;
            // The loop stops after index 11, the twelfth slot, or at the first empty slot. ndup is
            // written as i + 1, so installments are numbered from 1.
            while ((i <= 11) && (array_dias[i] != 0)) {
                // Due dates count from the system date at the moment this runs, not from the
                // order's DATA. Generating the installments again on a later day moves every due
                // date forward.
                Calendar vencto = Calendar.getInstance();
                vencto.add(Calendar.DAY_OF_MONTH, array_dias[i]);
                // Only the last installment carries the leftover diferenca.
                if (i == qtdparcelas - 1) {
                    // The loaders read DTVENCTO back by fixed character positions (year 0-4, month
                    // 5-7, day 8-10). The text that Util.dateToStr writes here must keep that
                    // layout.
                    dbSQLite.execSQL(sql.toString(), new String[]{
                            String.valueOf(id_pedido),
                            String.valueOf((i + 1)),
                            Util.dateToStr(vencto.getTime()),
                            String.valueOf(Util.arredondar(valorparcela + diferenca))});
                } else {
                    dbSQLite.execSQL(sql.toString(), new String[]{
                            String.valueOf(id_pedido),
                            String.valueOf((i + 1)),
                            Util.dateToStr(vencto.getTime()),
                            String.valueOf(valorparcela)});
                }
                i = i + 1;
            }
        } catch (Exception ex) {
            error = ex.getMessage();
            return false;
        }
        return true;
    }

    /**
     * Proposes the next order number. It takes the larger of the highest order id referenced in
     * ITENS_PEDIDO and CONFIG_GERAL.NUM_PEDIDO, writes that value back to the counter, and returns
     * it plus one. Example: a counter of 50 with items up to order 57 stores 57 and returns 58.
     * The counter is not raised to the returned value, so two calls with no save in between return
     * the same number.
     */
    public int getMaxIdPedido() {
        int pedido = 0;
        int ultimoId = 0;

        try {
            // MAX over an empty table yields NULL, which getInt reads as 0. An order with no items
            // does not appear in this query at all.
            Cursor cursor = dbSQLite.rawQuery("select MAX(_ID) as _id from ITENS_PEDIDO ", null);

            if (cursor.moveToFirst()) {
                ultimoId = cursor.getInt(0);
            }

            Cursor dados = dbSQLite.rawQuery("select NUM_PEDIDO from CONFIG_GERAL", null);
            if (dados.moveToFirst()) {
                pedido = dados.getInt(0);
            }

            // Using the maximum keeps the stored counter from lagging behind order ids that items
            // already use.
            if (pedido < ultimoId) {
                pedido = ultimoId;
            }

            String sqlUpdate = "update CONFIG_GERAL set NUM_PEDIDO = " + String.valueOf(pedido);
            dbSQLite.execSQL(sqlUpdate);

        } catch (Exception ex) {
            // Any failure, for example a missing CONFIG_GERAL table, returns -1. Callers must test
            // for -1 before using the result as an id.
            return -1;
        }
        return pedido + 1;
    }

    /**
     * Overwrites the order's latitude and longitude as text. An id with no row changes nothing and
     * raises no error.
     */
    public void updateDadosLocalizacao(int idPedido, String latitude, String longitude) {
        ContentValues values = new ContentValues();
        values.put("latitude", latitude);
        values.put("longitude", longitude);

        dbSQLite.update("pedido", values, "_id = ?", new String[]{String.valueOf(idPedido)});
    }

    /**
     * Unlike getMaxIdPedido above, this reads max(_id) from PEDIDO only, does not touch
     * CONFIG_GERAL, and returns the maximum itself (0 when the table is empty) without adding one.
     */
    public int GetMaxIdPedido() {
        Cursor dados;
        int ret = 0;

        //CRIA A INSTRUCAO SQL
        dados = dbSQLite.rawQuery("Select max(_id) as id from PEDIDO", null);

        if (dados.moveToFirst()) {
            ret = dados.getInt(0);
        }

        return ret;
    }

    /**
     * Ranks the products one client bought by summed item TOTAL and labels them with a running
     * total against a 70/20/10 split of everything that client bought. Example: a total of 1000
     * gives limits 700 and 900; products worth 500, 300, 150 and 50 reach running totals 500 (A),
     * 800 (B), 950 (C) and 1000 (C). Each product is judged by the running total including itself,
     * so one product worth 800 of 1000 gets B.
     */
    public List<CurvaABCProdutos> GetCurvaABCProdutos(int idCliente) {
        List<CurvaABCProdutos> curvaABCList = new ArrayList<>();

        Cursor dados;
        StringBuffer sql = new StringBuffer();
        double totalVendido = 0;

        sql.append("select Round( sum(i.TOTAL),2) as total ");
        sql.append("from pedido p, itens_pedido i where p._id = i._ID and p.cliente = ? ");

        dados = dbSQLite.rawQuery(sql.toString(), new String[]{String.valueOf(idCliente)});

        if (dados.moveToFirst()) {
            totalVendido = dados.getDouble(0);
        }

        double valorAcumulado = 0;
        double valorCurvaA = Util.arredondar((totalVendido * (70D / 100D)), 2, 0); //VALOR REFERENTE A 70% DO TOTAL VENDIDO
        double valorCurvaB = Util.arredondar((totalVendido * (20D / 100D)), 2, 0); //VALOR REFERENTE A 20% DO TOTAL VENDIDO
        double valorCurvaC = Util.arredondar((totalVendido * (10D / 100D)), 2, 0); //VALOR REFERENTE A 10% DO TOTAL VENDIDO

        // A client with no items sums to NULL, which reads as 0, and gets an empty list before the
        // grouping query runs.
        if (totalVendido == 0) {
            return curvaABCList;
        }

        sql.delete(0, sql.length());
        sql.append("select Round( sum(i.TOTAL),2) as total, i.codprod, i.descricao ");
        sql.append("from pedido p, itens_pedido i ");
        sql.append("where p._id = i._ID and p.cliente = ? ");
        sql.append("group by i.codprod, i.descricao ");
        sql.append("order by 1 desc ");

        Cursor dados1 = dbSQLite.rawQuery(sql.toString(), new String[]{String.valueOf(idCliente)});

        // Rows arrive largest first because of "order by 1 desc"; the running total only yields a
        // Pareto ranking in that order.
        while (dados1.moveToNext()) {
            CurvaABCProdutos curvaABC = new CurvaABCProdutos();
            double valor = valorAcumulado + dados1.getDouble(0);

            if (valor <= valorCurvaA) {
                curvaABC.setClassificacao("A");
            }

            if (valor > valorCurvaA && valor <= (valorCurvaA + valorCurvaB)) {
                curvaABC.setClassificacao("B");
            }

            if (valor > valorCurvaA + valorCurvaB) {
                curvaABC.setClassificacao("C");
            }

            curvaABC.setCodProd(dados1.getInt(1));
            curvaABC.setDescricao(dados1.getString(2));
            curvaABC.setValorVendido(dados1.getDouble(0));

            curvaABCList.add(curvaABC);
            valorAcumulado += dados1.getDouble(0);
        }
        return curvaABCList;
    }

    /**
     * Sums TOTAL_LIQUIDO per calendar month over an inclusive date range, across every status. The
     * bounds are formatted yyyy-MM-dd and compared with DATA as text, so DATA must be stored in
     * the same form for between to match. mesAno is built as "MM/YYYY", and strftime pads the
     * month to two digits.
     */
    public List<ResumoVendasMensalBean> GetResumoPorMes(Date datai, Date dataf) {
        List<ResumoVendasMensalBean> lista = new ArrayList<ResumoVendasMensalBean>();
        Cursor dados;
        ResumoVendasMensalBean resumo;
        StringBuilder sql = new StringBuilder();
        String[] ss = new String[]{new SimpleDateFormat("yyyy-MM-dd").format(datai), new SimpleDateFormat("yyyy-MM-dd").format(dataf)};

        sql.append("select sum(p.TOTAL_LIQUIDO) as total,                  ");
        sql.append("strftime('%m', p.data) as mes,                         ");
        sql.append("strftime('%Y', P.DATA) as ano                          ");
        sql.append("from pedido p                                          ");
        sql.append("where p.DATA between ? and ?                           ");
        sql.append("group by strftime('%m', p.data), strftime('%Y', P.DATA)");

        dados = dbSQLite.rawQuery(sql.toString(), ss);

        while (dados.moveToNext()) {
            resumo = new ResumoVendasMensalBean();
            resumo.setMesAno(dados.getString(1) + "/" + dados.getString(2));
            resumo.setValor(dados.getDouble(0));
            lista.add(resumo);
        }

        return lista;
    }

    /**
     * Uses the same range filter as GetResumoPorMes, with no status filter. Android binds the
     * array by position, so :datai takes ss[0] and :dataf takes ss[1]. coalesce turns an empty
     * match into 0.
     */
    public double GetTotalPorData(Date datai, Date dataf) {
        Cursor dados;
        StringBuilder sql = new StringBuilder();
        String[] ss = new String[]{new SimpleDateFormat("yyyy-MM-dd").format(datai), new SimpleDateFormat("yyyy-MM-dd").format(dataf)};

        sql.append("select coalesce(sum(p.total_liquido),0) as total ");
        sql.append("from pedido p ");
        sql.append("where data between :datai and :dataf ");

        dados = dbSQLite.rawQuery(sql.toString(), ss);

        if (dados.moveToFirst()) {
            return dados.getDouble(0);
        } else {
            return 0;
        }
    }

    /**
     * Loads the client's order with the highest _id through getPedido. max() always returns one
     * row; with no orders its NULL reads as 0, and getPedido(0) finds no header and returns an
     * empty bean.
     */
    public PedidoBean GetUltPedidoCliente(int idCliente) {
        Cursor dados;
        int idPedido;

        dados = dbSQLite.rawQuery("Select max(_id) as id from PEDIDO where cliente = ?", new String[]{String.valueOf(idCliente)});

        if (dados.moveToFirst()) {
            idPedido = dados.getInt(0);
            return getPedido(idPedido);
        }

        return new PedidoBean();
    }

    /**
     * Copies the name into NOME_CLIENTE of every order of that client. The subquery only matches
     * when the id exists in clientes, so an unknown client changes nothing. Errors are shown in a
     * Toast rather than returned.
     */
    public void updateNomeCliente(String nomeCliente, int idCliente) {
        StringBuilder sql = new StringBuilder();

        sql.append("UPDATE PEDIDO set NOME_CLIENTE = ? ");
        sql.append("WHERE cliente in (select _ID from clientes where _ID = ?) ");

        try {
            dbSQLite.execSQL(sql.toString(), new String[]{
                            nomeCliente,
                            String.valueOf(idCliente)});
        } catch (Exception ex) {
            Toast.makeText(contexto, ex.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Puts a fixed list of three order ids back to status EM DIGITACAO; nothing else is changed.
     */
    public void UpdatePedidosPendente() {
        StringBuffer sql = new StringBuffer();

        sql.append("Update pedido set status = 'EM DIGITACAO' where _id in (1087593, 1087594, 1087595) ");
        dbSQLite.execSQL(sql.toString());
    }

    /**
     * Relinks orders whose stored CPF_CNPJ belongs to a client other than the one they point to.
     * Documents longer than 11 characters are matched against clientes.CNPJ, and shorter ones
     * against CPF. Example: an order linked to client 5 whose 14-character document equals client
     * 9's CNPJ is rewritten to client 9 with client 9's name. If several clients match, the
     * updates run in cursor order and the last one wins.
     */
    public void CorrigePedidoCliErrado() {
        StringBuffer sql = new StringBuffer();
        StringBuffer sqlUpdate = new StringBuffer();
        Cursor dados;
        int idPedido;
        int idCliente;
        String nomeCliente;

        sqlUpdate.append("Update pedido set cliente = ?, nome_cliente = ? where _id = ?");
        sql.append("select p._id as id_pedido, p.data, p.CPF_CNPJ as cnpj_pedido, p.cliente as id_cli_pedido, "); //0-3
        sql.append("c._id as id_cli_real, c.cnpj, c.cpf, p.nome_cliente, c.nome ");
        sql.append("from pedido p, clientes c where p.cliente <> c._id\t");
        sql.append("and case when Length(p.cpf_cnpj) > 11 then ");
        sql.append("p.cpf_cnpj = c.CNPJ else p.cpf_cnpj = c.CPF end ");
        dados = dbSQLite.rawQuery(sql.toString(), null);

        while (dados.moveToNext()) {
            idPedido = dados.getInt(0);
            idCliente = dados.getInt(4);
            nomeCliente = dados.getString(8);

            //ATUALIZA O REGISTRO
            dbSQLite.execSQL(sqlUpdate.toString(), new String[]{
                    String.valueOf(idCliente),
                    nomeCliente,
                    String.valueOf(idPedido)});
        }
    }

    /**
     * True when at least one order carries the given NUM_PEDIDO_ML. count(*) always returns one
     * row, so the answer comes from the count and not from whether a row exists.
     */
    public boolean isExistePedidoML(String numPedidoML) {
        Cursor dados;
        int existe = 0;
        StringBuffer sql = new StringBuffer();

        sql.append("Select count(*) as qtd from pedido ");
        sql.append("where NUM_PEDIDO_ML = ? ");

        dados = dbSQLite.rawQuery(sql.toString(), new String[]{numPedidoML});

        if (dados.moveToFirst()) {
            existe = dados.getInt(0);
            dados.close();
            return (existe > 0);
        }

        dados.close();

        return false;
    }

    /**
     * Maps the bean to one PEDIDO row, then stores each item and each item's grades through their
     * DAOs. getPrev_entrega, getData and the item list must be non-null, and getHoras too when
     * NUM_PEDIDO_ML is set. There is no transaction: an exception after the header leaves the
     * header and any earlier items in place, and the method returns false with error set.
     */
    public boolean insert(PedidoBean pedido) {
        boolean retorno;
        ItensPedidoDAO itensPedidoDAO = new ItensPedidoDAO(contexto, dbSQLite);
        ItemGradePedidoDAO itemGradePedidoDAO = new ItemGradePedidoDAO(contexto, dbSQLite);

        SimpleDateFormat formatoData = Util.getFormatoData();
        // "HH" is the 24-hour clock, so 14:00 is stored as "14:00:00". Orders
        // with a marketplace number take the branch below, which also uses "HH".
        SimpleDateFormat formatoHoras = new SimpleDateFormat("HH:mm:ss");
        Date dataSistema = new Date();
        Date horas;

        String dt_prev_entrega;
        String strdata;

        horas = dataSistema;

        //VALIDA A PREV ENTREGA
        if (pedido.getPrev_entrega().trim().isEmpty()) {
            dt_prev_entrega = formatoData.format(new Date().getTime());
        } else {
            dt_prev_entrega = pedido.getPrev_entrega();
        }

        strdata = formatoData.format(pedido.getData().getTime());

        ContentValues values = new ContentValues();

        values.put("_id", String.valueOf(pedido.get_ID()));
        values.put("DATA", strdata);

        // Orders without NUM_PEDIDO_ML are stamped with the current time, and the bean's horas is
        // set to that same moment so the caller's bean matches the stored row. Orders that have
        // one keep the time already on the bean.
        if (pedido.getNumPedidoML() == null || "".equals(pedido.getNumPedidoML())) {
            pedido.setHoras(horas);
            values.put("HORAS", formatoHoras.format(horas.getTime()));
        } else {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm:ss");
            values.put("HORAS", simpleDateFormat.format(pedido.getHoras()));
        }

        values.put("TOTAL_BRUTO", String.valueOf(pedido.getTotal_bruto()));
        values.put("DESCONTO", String.valueOf(pedido.getDesconto()));
        values.put("TOTAL_LIQUIDO", String.valueOf(pedido.getTotal_liquido()));
        values.put("VENDEDOR", String.valueOf(pedido.getVendedor()));
        values.put("CLIENTE", String.valueOf(pedido.getCliente()));
        // STATUS is put here and again further down. ContentValues keeps the last put for a key,
        // so the later rule decides what is stored.
        values.put("STATUS", pedido.getStatus());
        values.put("FPAGTO", String.valueOf(pedido.getFpagto()));
        values.put("PREV_ENTREGA", dt_prev_entrega);
        values.put("QTDE_PECAS", String.valueOf(pedido.getQtde_pecas()));
        values.put("TIPO_DESCONTO", pedido.getTipo_desconto());
        values.put("OBS", pedido.getObs());
        values.put("DT_ENVIO", Util.dateTimeToStrBd(new Date()));
        values.put("ID_TAB_PRECO", String.valueOf(pedido.getId_tab_preco()));

        if (pedido.getNumPedidoML() != null && !"".equals(pedido.getNumPedidoML())) {
            values.put("NUM_PEDIDO_ML", String.valueOf(pedido.getNumPedidoML()));
        }

        // Always written, as "S" or as an empty string. getPendentesML turns "S" back into true
        // and anything else into false.
        if (pedido.isFalhaCodProdML()) {
            values.put("ML_FALHA_CODPROD", "S");
        } else {
            values.put("ML_FALHA_CODPROD", "");
        }


        // Only written when true. Otherwise the column keeps its default, which getPendentesML
        // reads as false because only "S" counts.
        if (pedido.isPedidoMLFull()) {
            values.put("ML_FULL", "S");
        }

        if (pedido.getPrevNovaCompra() != null) {
            values.put("DT_PREV_COMPRA", Util.dateToStr(pedido.getPrevNovaCompra()));
        }

        values.put("VENDA_ONLINE", pedido.getVendaOnline());

        // An empty status is stored as EM DIGITACAO, which getPedidosEmDigitacao lists and
        // getPendentes excludes.
        if (!"".equals(pedido.getStatus())) {
            values.put("STATUS", pedido.getStatus());
        } else {
            values.put("STATUS", "EM DIGITACAO");
        }

        values.put("COND_PAGTO", String.valueOf(pedido.getFormaPagto()));
        values.put("PEDIDO_NOVO", pedido.getPedidoNovo());
        values.put("CPF_CNPJ", pedido.getCpfCnpj());
        // Always stored as 0, whatever the bean holds; only update writes the bean's acrescimo.
        values.put("ACRESCIMO", 0);

        if (pedido.getLatitude() != null && !"".equals(pedido.getLatitude())) {
            values.put("latitude", pedido.getLatitude());
        }

        if (pedido.getLongitude() != null && !"".equals(pedido.getLongitude())) {
            values.put("longitude", pedido.getLongitude());
        }

        // Null name and city are stored as empty strings. PedidosPorData shows clientes.nome
        // whenever NOME_CLIENTE is empty.
        if (pedido.getNomeCliente() != null) {
            values.put("NOME_CLIENTE", pedido.getNomeCliente());
        } else {
            values.put("NOME_CLIENTE", "");
        }

        if (pedido.getCidadeUF() != null) {
            values.put("CIDADE_UF", pedido.getCidadeUF());
        } else {
            values.put("CIDADE_UF", "");
        }

        try {
            dbSQLite.insert("PEDIDO", null, values);
            retorno = true;

            //INSERE OS ITENS DE PEDIDO - TEM QUE
            //ADICIONAR NA COLLECTION ITENSPEDIDO NA CLASSE PEDIDOBEAN
            if (!pedido.getItensPedidoBean().isEmpty()) {
                for (ItensPedidoBean item : pedido.getItensPedidoBean()) {
                    // Items whose _ID is 0 take the order's id so that they join to this header;
                    // items that already carry an id keep it.
                    if (item.get_ID() == 0) {
                        item.set_ID(pedido.get_ID());
                    }

                    itensPedidoDAO.insert(item);

                    // Grades are inserted as given and their order link is not rewritten, unlike
                    // the item's _ID above. getGrade must not return null.
                    if (!item.getGrade().isEmpty()) {
                        for (ItemGradePedido grade : item.getGrade()) {
                            itemGradePedidoDAO.insert(grade);
                        }
                    }
                }
            }
        } catch (Exception e) {
            error = e.getMessage();
            retorno = false;
        }
        return retorno;
    }

    /**
     * Checks the stored items against the bean and returns a message for the first mismatch, or
     * "OK". The aggregate always returns one row even with no items, with a NULL sum read as 0 and
     * a count of 0. Example: a bean total of 150.00 against stored items summing to 150.02 differs
     * by 0.02, more than 0.01, and returns the first message.
     */
    public String validarTotaisPedido(PedidoBean pedido) {
        Cursor dados;
        NumberFormat numberFormat = NumberFormat.getNumberInstance();
        numberFormat.setMaximumFractionDigits(2);
        numberFormat.setMinimumFractionDigits(2);

        StringBuilder sql = new StringBuilder();
        sql.append("Select sum(TOTAL) as tot_bruto, sum (QTDE) as qtd_pecas, count(*) as qtd_itens  from ITENS_PEDIDO ");
        sql.append("where _ID = ? ");

        dados = dbSQLite.rawQuery(sql.toString(), new String[]{String.valueOf(pedido.get_ID())});

        if (dados.moveToFirst()) {
            // The item sum is scaled by 100, passed through Util.arredondar, scaled back and
            // rounded again. The header total goes through the same final rounding, so both are
            // compared at the same precision with a 0.01 tolerance.
            double totBruto = Util.arredondar(dados.getDouble(dados.getColumnIndex("tot_bruto")) * 100, 2, 0);
            double totBrutoPedido = pedido.getTotal_bruto() * 100;

            totBruto = Util.arredondar(totBruto / 100, 2, 0);
            totBrutoPedido = Util.arredondar(totBrutoPedido / 100, 2, 0);

            if (Math.abs(totBruto - totBrutoPedido) > 0.01) {
                return "Somatório do valor dos itens difere do total bruto do pedido";
            }

            //TESTA A QUANTIDADE DE ITENS
            if (dados.getInt(dados.getColumnIndex("qtd_itens")) != pedido.getItensPedidoBean().size()) {
                return "Número de itens difere do somatório dos itens do pedido";
            }
        }

        return "OK";
    }

    /**
     * Moves every order of the old client id to the new one. A failure is only logged, so the
     * caller gets no sign that it happened.
     */
    public void updateIdCliente(int oldIdCliente, int newIdCliente) {
        ContentValues values = new ContentValues();
        values.put("cliente", newIdCliente);

        try {
            dbSQLite.update("pedido", values, "cliente = ?", new String[]{String.valueOf(oldIdCliente)});
        } catch (Exception ex) {
            Log.e("__LOG__", "555 " + ex.getMessage());
        }
    }

    /**
     * Rewrites the header of order get_ID. Numbers and ids are written into the SQL text and text
     * values are bound. DATA, HORAS, NOME_CLIENTE, CIDADE_UF, latitude, longitude and the
     * NUM_PEDIDO_ML columns are left alone. An id with no row changes nothing and still returns
     * true; any exception sets error and returns false.
     */
    public boolean update(PedidoBean pedidoBean) {
        StringBuilder sql = new StringBuilder();
        SimpleDateFormat formatoData = Util.getFormatoData();
        String dt_prev_entrega;

        //VALIDA A PREV ENTREGA
        if (pedidoBean.getPrev_entrega().trim().isEmpty()) {
            dt_prev_entrega = formatoData.format(new Date().getTime());
        } else {
            dt_prev_entrega = pedidoBean.getPrev_entrega();
        }

        // Bound values must stay in the order of the ? placeholders: STATUS, PREV_ENTREGA,
        // TIPO_DESCONTO, OBS, PEDIDO_NOVO, CPF_CNPJ, VENDA_ONLINE, then the optional
        // DT_PREV_COMPRA and DT_ENVIO. A new ? has to be added to the list at the same position.
        List<Object> parametros = new ArrayList<Object>();

        sql.append("update pedido set ");
        sql.append("TOTAL_BRUTO = " + String.valueOf(pedidoBean.getTotal_bruto()) + ", ");
        sql.append("DESCONTO = " + String.valueOf(pedidoBean.getDesconto()) + ", ");
        sql.append("TOTAL_LIQUIDO = " + String.valueOf(pedidoBean.getTotal_liquido()) + ", ");
        sql.append("VENDEDOR = " + String.valueOf(pedidoBean.getVendedor()) + ", ");
        sql.append("CLIENTE = " + String.valueOf(pedidoBean.getCliente()) + ", ");
        sql.append("STATUS = ?, ");
        // getStatus and getObs are trimmed, so both must be non-null, as must getPrev_entrega
        // above. insert stores status untrimmed, while this stores it trimmed.
        parametros.add(pedidoBean.getStatus().trim());
        sql.append("FPAGTO = " + String.valueOf(pedidoBean.getFpagto()) + ", ");
        sql.append("PREV_ENTREGA = ?, ");
        parametros.add(dt_prev_entrega);
        sql.append("QTDE_PECAS = " + String.valueOf(pedidoBean.getQtde_pecas()) + ", ");
        sql.append("TIPO_DESCONTO = ?, ");
        parametros.add(pedidoBean.getTipo_desconto());
        //OBS E TEXTO LIVRE, VAI COMO PARAMETRO
        String obs = pedidoBean.getObs().trim();
        sql.append("OBS = ?, ");
        parametros.add(obs);
        sql.append("ID_TAB_PRECO = " + String.valueOf(pedidoBean.getId_tab_preco()) + ", ");
        sql.append("CODIGO_EMPRESA = " + String.valueOf(pedidoBean.getCodigo_empresa()) + ", ");
        sql.append("COND_PAGTO = " + String.valueOf(pedidoBean.getFormaPagto()) + ",");
        sql.append("LOTE_ENVIO = " + String.valueOf(pedidoBean.getLoteEnvio()) + ", ");
        sql.append("ID_TAB_PRECO = " + String.valueOf(pedidoBean.getId_tab_preco()) + ", ");
        sql.append("PEDIDO_NOVO = ?, ");
        parametros.add(pedidoBean.getPedidoNovo());
        sql.append("CPF_CNPJ = ?, ");
        parametros.add(pedidoBean.getCpfCnpj());
        sql.append("ACRESCIMO = " + pedidoBean.getAcrescimo() + ", ");
        sql.append("VENDA_ONLINE = ? ");
        parametros.add(pedidoBean.getVendaOnline());

        // A null date leaves the stored column as it was instead of clearing it.
        if (pedidoBean.getPrevNovaCompra() != null) {
            sql.append(", DT_PREV_COMPRA = ? ");
            parametros.add(Util.dateToStr(pedidoBean.getPrevNovaCompra()));
        }

        if (pedidoBean.getDtEnvio() != null) {
            sql.append(", DT_ENVIO = ? ");
            parametros.add(Util.dateTimeToStrBd(pedidoBean.getDtEnvio()));
        }

        // Written as 'S' or as an empty string. getPendentesML maps 'S' to true and anything else
        // to false.
        sql.append(", PENDENTE_CONFIRM = '" + (pedidoBean.isPendenteConfirmacao() ? "S" : "") + "' ");

        sql.append("where _id = " + String.valueOf(pedidoBean.get_ID()));

        try {
            // Assigned before the SQL runs, so the field holds this bean even if the statement
            // then fails.
            pedido = pedidoBean;
            dbSQLite.execSQL(sql.toString(), parametros.toArray());
        } catch (Exception ex) {
            error = ex.getMessage();
            return false;
        }

        return true;
    }

    public String getError() {
        return error;
    }

    /**
     * Stores the value as given. PedidosPorData marks only "S" as excluded, and
     * ResumoVendasPorProduto skips "S" while coalescing null to "N".
     */
    public void updateCampoExcluido(int idPedido, String valorExcluido) {
        ContentValues values = new ContentValues();
        values.put("EXCLUIDO", valorExcluido);

        dbSQLite.update("pedido", values, "_id = ?", new String[]{String.valueOf(idPedido)});
    }

    /**
     * Has the same effect as updateIdCliente, but here an exception reaches the caller.
     */
    public void updateClientePedido(int oldCliente, int newCliente) {
        String s = "update pedido set cliente = " + String.valueOf(newCliente);
        String s1 = " where pedido.cliente = " + String.valueOf(oldCliente);
        dbSQLite.execSQL(s + s1);
    }

    /**
     * Removes only the header row. ITENS_PEDIDO and PARCELAMENTO rows keyed by the same id stay in
     * the database.
     */
    public void deletePedido(PedidoBean pedidoBean) {
        dbSQLite.execSQL("Delete from pedido where _id = " + String.valueOf(pedidoBean.get_ID()));
    }

    /**
     * Loads the orders flagged PEDIDO_NOVO = 'S' with their items and installments. Items get no
     * grade and zero commission. Exceptions reach the caller once the finally block has closed the
     * header cursor.
     */
    public List<PedidoBean> getPedidosClienteNovos() {
        Cursor dados = null;
        List<PedidoBean> lista;
        StringBuilder sql;
        StringBuilder sqlItem = null;
        PedidoBean pedidoBean;
        ItensPedidoBean itensPedidoBean;

        try {
            lista = new ArrayList<PedidoBean>();

            sql = new StringBuilder();
            sqlItem = new StringBuilder();
            // strftime rewrites HORAS as HH:MM:SS. The result is cut by position below, so HORAS
            // must hold a time SQLite can parse.
            sql.append("select _id, data, strftime('%H:%M:%S',horas) as horas, total_bruto, desconto, ");
            sql.append("total_liquido, vendedor, cliente, status, fpagto, prev_entrega, ");
            sql.append("qtde_pecas, tipo_desconto, obs, id_tab_preco, codigo_empresa, COND_PAGTO, LOTE_ENVIO, PEDIDO_NOVO, ");
            sql.append("CPF_CNPJ, ACRESCIMO, coalesce(VENDA_ONLINE,'N') as VENDA_ONLINE, latitude, longitude, dt_prev_compra, dt_envio ");
            sql.append("from pedido where PEDIDO_NOVO = 'S' ");
            dados = dbSQLite.rawQuery(sql.toString(), null);

            while (dados.moveToNext()) {
                pedidoBean = new PedidoBean();
                pedidoBean.set_ID(dados.getInt(0));

                String _data;
                String horas;

                _data = dados.getString(1);
                horas = dados.getString(2);

                int dia;
                int mes;
                int ano;
                int hora;
                int minuto;
                int segundos;

                // DATA is cut by position: year 0-4, month 5-7, day 8-10, so it must be stored as
                // yyyy-MM-dd. The Date(int, int, int) constructor takes the year minus 1900 and a
                // zero-based month and gives local midnight.
                dia = Integer.valueOf(_data.substring(8, 10));
                mes = Integer.valueOf(_data.substring(5, 7));
                ano = Integer.valueOf(_data.substring(0, 4));
                hora = Integer.valueOf(horas.substring(0, 2));
                minuto = Integer.valueOf(horas.substring(3, 5));
                segundos = Integer.valueOf(horas.substring(6, 8));

                Date data = new Date(ano - 1900, mes - 1, dia);

                pedidoBean.setData(data);
                pedidoBean.setHoras(data);

                pedidoBean.setTotal_bruto(dados.getDouble(3));
                pedidoBean.setDesconto(dados.getDouble(4));
                pedidoBean.setTotal_liquido(dados.getDouble(5));
                pedidoBean.setVendedor(dados.getInt(6));
                pedidoBean.setCliente(dados.getInt(7));
                pedidoBean.setStatus(dados.getString(8));
                pedidoBean.setFpagto(dados.getInt(9));
                pedidoBean.setPrev_entrega(dados.getString(10));
                pedidoBean.setQtde_pecas(dados.getInt(11));
                pedidoBean.setTipo_desconto(dados.getString(12));
                pedidoBean.setObs(dados.getString(13));
                pedidoBean.setId_tab_preco(dados.getInt(14));
                pedidoBean.setCodigo_empresa(dados.getInt(15));
                pedidoBean.setFormaPagto(dados.getInt(16));
                pedidoBean.setLoteEnvio(dados.getInt(17));
                pedidoBean.setPedidoNovo(dados.getString(18));
                pedidoBean.setCpfCnpj(dados.getString(19));
                pedidoBean.setAcrescimo(dados.getDouble(20));
                pedidoBean.setVendaOnline(dados.getString(21));
                pedidoBean.setLatitude(dados.getString(22));
                pedidoBean.setLongitude(dados.getString(23));
                pedidoBean.setPrevNovaCompra(Util.strToDate(dados.getString(24)));

                // DT_ENVIO is parsed only when present; otherwise the bean keeps its default.
                if (dados.getString(25) != null) {
                    pedidoBean.setDtEnvio(Util.strtDateTimeToDate(dados.getString(25)));
                }
                //fim pedido

                sqlItem.delete(0, sqlItem.length());
                // Item rows are matched by order id; nitem numbers them within the order.
                sqlItem.append("select _id, nitem, qtde, unitario, total, codprod, descricao, codbarra, obsitem from itens_pedido ");
                sqlItem.append("where _id = " + String.valueOf(pedidoBean.get_ID()));
                Cursor dadosItem = dbSQLite.rawQuery(sqlItem.toString(), null);

                while (dadosItem.moveToNext()) {
                    itensPedidoBean = new ItensPedidoBean();
                    itensPedidoBean.set_ID(pedidoBean.get_ID());
                    itensPedidoBean.setCODBARRA(dadosItem.getString(7));
                    itensPedidoBean.setCODPROD(dadosItem.getInt(5));
                    itensPedidoBean.setDESCRICAO(dadosItem.getString(6));
                    itensPedidoBean.setNITEM(dadosItem.getInt(1));
                    itensPedidoBean.setOBSITEM(dadosItem.getString(8));
                    itensPedidoBean.setPCOMISSAO(0);
                    itensPedidoBean.setQTDE(dadosItem.getDouble(2));
                    itensPedidoBean.setTOTAL(dadosItem.getDouble(4));
                    itensPedidoBean.setUNITARIO(dadosItem.getDouble(3));
                    itensPedidoBean.setVCOMISSAO(0);
                    pedidoBean.getItensPedidoBean().add(itensPedidoBean);
                }
                dadosItem.close();

                // PARCELAMENTO rows use the order id as _ID, one row per ndup. DTVENCTO is parsed
                // by position and formatted again as yyyy-MM-dd, and VALOR is read as a float,
                // which narrows the stored value.
                Cursor dadosParcelas = dbSQLite.rawQuery("select _ID, NDUP, DTVENCTO, VALOR from PARCELAMENTO where _id = " + pedidoBean.get_ID(), null);
                while (dadosParcelas.moveToNext()) {
                    ano = Integer.parseInt(dadosParcelas.getString(2).substring(0, 4));
                    mes = Integer.parseInt(dadosParcelas.getString(2).substring(5, 7));
                    dia = Integer.parseInt(dadosParcelas.getString(2).substring(8, 10));
                    Date dtVencto = new Date(ano - 1900, mes - 1, dia);

                    ParcelasPedido parcela = new ParcelasPedido();
                    parcela.setNdup(dadosParcelas.getInt(1));

                    SimpleDateFormat formato = new SimpleDateFormat("yyyy-MM-dd");
                    parcela.setVencto(formato.format(dtVencto));
                    parcela.setValor(dadosParcelas.getFloat(3));
                    pedidoBean.getParcelamento().add(parcela);
                }
                dadosParcelas.close();

                lista.add(pedidoBean);
            }
        } finally {
            dados.close();
        }

        return lista;
    }

    /**
     * Empties orders, items, cad_cor and TAMANHO in that order. A failure on any of those four
     * reaches the caller and leaves the earlier tables already empty. A failure on the grade table
     * is only logged. PARCELAMENTO is not touched.
     */
    public void deleteAll() {
        dbSQLite.execSQL("Delete from pedido");
        dbSQLite.execSQL("Delete from itens_pedido");
        dbSQLite.execSQL("Delete from cad_cor");
        dbSQLite.execSQL("Delete from TAMANHO");

        try {
            dbSQLite.execSQL("Delete from ITENS_GRADE_PEDIDO");
        } catch (Exception ex) {
            Log.d("LOG_ERR_PEDIDO", "GRADE " + ex.getMessage());
        }
    }

    /**
     * Removes one item, matched by order id and nitem, and always returns true. The header's
     * totals are not recalculated here; updateTotalBruto can do that.
     */
    public boolean deleteItem(int nItem, int id_pedido) {
        dbSQLite.delete("ITENS_PEDIDO", "_id = " + String.valueOf(id_pedido) + " and nitem = " + String.valueOf(nItem), null);
        return true;
    }

    /**
     * count(*) always yields one row, so the result depends only on whether the count is above
     * zero.
     */
    public boolean isExiste(int idPedido) {
        boolean existe = false;
        Cursor dados;
        int qtd;

        dados = dbSQLite.rawQuery("Select count(*) as qtd from pedido where _id = ?", new String[]{String.valueOf(idPedido)});

        if (dados.moveToNext()) {
            qtd = dados.getInt(0);

            if (qtd > 0) {
                existe = true;
            }

            return existe;
        } else {
            return false;
        }
    }

    /**
     * Same check as isExiste, but by client: true when the client has at least one order.
     */
    public boolean isExistePedidoPorCliente(int idCliente) {
        boolean existe = false;
        Cursor dados;
        int qtd;

        dados = dbSQLite.rawQuery("Select count(*) as qtd from pedido where cliente = ?", new String[]{String.valueOf(idCliente)});

        if (dados.moveToNext()) {
            qtd = dados.getInt(0);

            if (qtd > 0) {
                existe = true;
            }

            return existe;
        } else {
            return false;
        }
    }

    /**
     * Loads one order by _id with its items and installments. Because _id is the primary key the
     * loop runs at most once; an unknown id returns an empty bean with no items.
     */
    public PedidoBean getPedido(int id_pedido) {
        StringBuilder sql = new StringBuilder();
        StringBuilder sqlItem = new StringBuilder();
        PedidoBean pedidoBean;
        ItensPedidoBean itensPedidoBean;
        Cursor dados;
        Cursor dadosItem = null;
        Cursor dadosParcelas = null;

        sql.append("from pedido where _id = ");
        sql.append(String.valueOf(id_pedido));

        sqlItem.append("select itens_pedido._id, itens_pedido.nitem, itens_pedido.qtde, itens_pedido.unitario, ");
        sqlItem.append("itens_pedido.total, itens_pedido.codprod, itens_pedido.descricao, itens_pedido.codbarra, ");
        sqlItem.append("itens_pedido.obsitem, produto.e_carcaca, preco_original, itens_pedido.vl_credito ");
        sqlItem.append("from itens_pedido  ");
        // The left join keeps items whose product row is gone. Their e_carcaca then reads as null
        // and setCarcaca gets false.
        sqlItem.append("left join produto on (produto._id = itens_pedido.codprod) ");
        sqlItem.append("where itens_pedido._id = " + id_pedido);

        // The header column indexes are positional. COND_PAGTO at index 16 is skipped, and
        // FormaPagto comes from the second cond_pagto at index 22, so any column added to this
        // list shifts every index after it.
        dados = dbSQLite.rawQuery("select _id, data, strftime('%H:%M:%S',horas) as horas, total_bruto, desconto, " +
                "total_liquido, vendedor, cliente, status, fpagto, prev_entrega, " +
                "qtde_pecas, tipo_desconto, obs, id_tab_preco, codigo_empresa, COND_PAGTO, LOTE_ENVIO, " +
                "pedido_novo, cpf_cnpj, acrescimo, coalesce(venda_online,'N') as venda_online, " +
                "cond_pagto, nome_cliente, latitude, longitude, dt_prev_compra, dt_envio " + sql.toString(), null);

        pedidoBean = new PedidoBean();

        while (dados.moveToNext()) {
            pedidoBean.set_ID(dados.getInt(0));

            String _data;
            String horas;

            _data = dados.getString(1);
            horas = dados.getString(2);

            int dia;
            int mes;
            int ano;
            int hora;
            int minuto;
            int segundos;

            dia = Integer.valueOf(_data.substring(8, 10));
            mes = Integer.valueOf(_data.substring(5, 7));
            ano = Integer.valueOf(_data.substring(0, 4));
            hora = Integer.valueOf(horas.substring(0, 2));
            minuto = Integer.valueOf(horas.substring(3, 5));
            segundos = Integer.valueOf(horas.substring(6, 8));

            Date data = new Date(ano - 1900, mes - 1, dia);

            pedidoBean.setData(data);
            pedidoBean.setHoras(data);

            pedidoBean.setTotal_bruto(dados.getDouble(3));
            pedidoBean.setDesconto(dados.getDouble(4));
            pedidoBean.setTotal_liquido(dados.getDouble(5));
            pedidoBean.setVendedor(dados.getInt(6));
            pedidoBean.setCliente(dados.getInt(7));
            pedidoBean.setStatus(dados.getString(8));
            pedidoBean.setFpagto(dados.getInt(9));
            pedidoBean.setPrev_entrega(dados.getString(10));
            pedidoBean.setQtde_pecas(dados.getInt(11));
            pedidoBean.setTipo_desconto(dados.getString(12));
            pedidoBean.setObs(dados.getString(13));
            pedidoBean.setId_tab_preco(dados.getInt(14));
            pedidoBean.setCodigo_empresa(dados.getInt(15));
            pedidoBean.setLoteEnvio(dados.getInt(17));
            pedidoBean.setPedidoNovo(dados.getString(18));
            pedidoBean.setCpfCnpj(dados.getString(19));
            pedidoBean.setAcrescimo(dados.getDouble(20));
            pedidoBean.setVendaOnline(dados.getString(21));
            pedidoBean.setFormaPagto(dados.getInt(22));
            pedidoBean.setNomeCliente(dados.getString(23));
            pedidoBean.setLatitude(dados.getString(24));
            pedidoBean.setLongitude(dados.getString(25));

            // Optional dates are parsed only when present, leaving the bean's defaults otherwise.
            if (dados.getString(26) != null) {
                pedidoBean.setPrevNovaCompra(Util.strToDate(dados.getString(26)));
            }

            if (dados.getString(27) != null) {
                pedidoBean.setDtEnvio(Util.strtDateTimeToDate(dados.getString(27)));
            }

            //ITENS
            dadosItem = dbSQLite.rawQuery(sqlItem.toString(), null);

            while (dadosItem.moveToNext()) {
                itensPedidoBean = new ItensPedidoBean();
                itensPedidoBean.set_ID(pedidoBean.get_ID());
                itensPedidoBean.setID_PEDIDO(pedidoBean.get_ID());
                itensPedidoBean.setPCOMISSAO(0);
                itensPedidoBean.setVCOMISSAO(0);
                itensPedidoBean.setNITEM(dadosItem.getInt(1));
                itensPedidoBean.setQTDE(dadosItem.getDouble(2));
                itensPedidoBean.setUNITARIO(dadosItem.getDouble(3));
                itensPedidoBean.setTOTAL(dadosItem.getDouble(4));
                itensPedidoBean.setCODPROD(dadosItem.getInt(5));
                itensPedidoBean.setDESCRICAO(dadosItem.getString(6));
                itensPedidoBean.setCODBARRA(dadosItem.getString(7));
                itensPedidoBean.setOBSITEM(dadosItem.getString(8));
                // Only "S" in produto.e_carcaca marks the item; null or any other value gives
                // false.
                itensPedidoBean.setCarcaca("S".equals(dadosItem.getString(9)));
                itensPedidoBean.setPrecoOriginal(dadosItem.getDouble(10));
                itensPedidoBean.setVL_CREDITO(dadosItem.getDouble(11));
                // Grades are looked up with the order id and the item's product code, in that
                // order.
                itensPedidoBean.setGrade(itemGradePedidoDAO.getByNitem(pedidoBean.get_ID(), itensPedidoBean.getCODPROD()));

                pedidoBean.getItensPedidoBean().add(itensPedidoBean);
            }

            //PARCELAS
            dadosParcelas = dbSQLite.rawQuery("select _ID, NDUP, DTVENCTO, VALOR from PARCELAMENTO where _id = " + pedidoBean.get_ID(), null);
            while (dadosParcelas.moveToNext()) {
                ano = Integer.parseInt(dadosParcelas.getString(2).substring(0, 4));
                mes = Integer.parseInt(dadosParcelas.getString(2).substring(5, 7));
                dia = Integer.parseInt(dadosParcelas.getString(2).substring(8, 10));
                Date dtVencto = new Date(ano - 1900, mes - 1, dia);

                ParcelasPedido parcela = new ParcelasPedido();
                parcela.setNdup(dadosParcelas.getInt(1));

                SimpleDateFormat formato = new SimpleDateFormat("yyyy-MM-dd");
                parcela.setVencto(formato.format(dtVencto));
                parcela.setValor(dadosParcelas.getFloat(3));

                pedidoBean.getParcelamento().add(parcela);
            }
        }

        //FECHA OS RECORDSET
        dados.close();

        // The cursors are closed after the loop; with at most one header row, only one item cursor
        // and one installment cursor are ever opened.
        if (dadosItem != null) {
            dadosItem.close();
        }

        if (dadosParcelas != null) {
            dadosParcelas.close();
        }

        return pedidoBean;
    }

    /**
     * Counts every order not marked ENVIADO, including those still EM DIGITACAO. A NULL status is
     * not counted, because comparing NULL with <> is never true.
     */
    public int getPendentesEnvio() {
        Cursor dados;

        //CRIA A INSTRUCAO SQL
        dados = dbSQLite.rawQuery("Select count(_id) as qtd from pedido where pedido.status <> 'ENVIADO' ", null);

        int qtd = 0;
        if (dados.moveToFirst()) {
            qtd = dados.getInt(0);
        }
        dados.close();
        return qtd;
    }

    /**
     * Sums TOTAL_LIQUIDO of the client's orders not marked ENVIADO, after Util.arredondar. No
     * match sums to NULL, which reads as 0.
     */
    public double getTotPedidosPendentes(int idCliente) {
        Cursor dados;
        double tot = 0;
        StringBuilder sql = new StringBuilder();

        sql.append("Select sum(total_liquido) as total from pedido ");
        sql.append("where cliente = ? and status <> 'ENVIADO' ");

        dados = dbSQLite.rawQuery(sql.toString(), new String[]{String.valueOf(idCliente)});

        if (dados.moveToFirst()) {
            tot = Util.arredondar(dados.getDouble(0), 2, 0);
        }
        dados.close();
        return tot;
    }

    /**
     * Sums item TOTAL from ITENS_PEDIDO, not the header's TOTAL_BRUTO. An order with no items sums
     * to NULL and returns 0.0.
     */
    public Double getTotBruto(int idPedido) {
        Cursor dados;
        StringBuilder sql = new StringBuilder();

        sql.append(" Select sum(total) as total ");
        sql.append(" from itens_pedido ");
        sql.append(" where _id = ? ");

        dados = dbSQLite.rawQuery(sql.toString(), new String[]{String.valueOf(idPedido)});

        if (dados.moveToFirst()) {
            double total = dados.getDouble(0);
            dados.close();
            return total;
        }

        dados.close();
        return 0.0;
    }

    /**
     * Counts the item rows of the order; the aggregate always returns a row, so an order with no
     * items gives 0.
     */
    public int getQtdItens(int idPedido) {
        Cursor dados;
        StringBuilder sql = new StringBuilder();

        sql.append(" select count(_id)  ");
        sql.append(" from itens_pedido  ");
        sql.append(" where _id = ? ");

        dados = dbSQLite.rawQuery(sql.toString(), new String[]{String.valueOf(idPedido)});

        if (dados.moveToFirst()) {
            return dados.getInt(0);
        }

        dados.close();
        return 0;
    }

    /**
     * Lists the orders ready to send. An order is skipped when its status is ENVIADO, EM DIGITACAO
     * or NULL, when its client row is missing or has pendente_envio 'S', when fpagto is 0 or less,
     * when TOTAL_LIQUIDO is below the payment term's minimum, or when it has no items. Any
     * exception is logged and the orders collected so far are returned.
     */
    public List<PedidoBean> getPendentes(Context contexto) {
        List<PedidoBean> lista = new ArrayList<PedidoBean>();

        try {
            Cursor dados;
            StringBuilder sql = new StringBuilder();
            StringBuilder sqlItem = new StringBuilder();
            ItensPedidoBean itensPedidoBean;
            PedidoBean pedidoBean;
            FpagtoDAO fpagtoBDO;
            FpagtoBean fpagtoBean;

            sql.append("select pedido._id, pedido.data, strftime('%H:%M:%S',pedido.horas) as horas, pedido.total_bruto, pedido.desconto, ");
            sql.append("pedido.total_liquido, pedido.vendedor, pedido.cliente, pedido.status, pedido.fpagto, pedido.prev_entrega, ");
            sql.append("pedido.qtde_pecas, pedido.tipo_desconto, pedido.obs, pedido.id_tab_preco, pedido.codigo_empresa, ");
            sql.append("pedido.COND_PAGTO, pedido.LOTE_ENVIO, clientes.pendente_envio, pedido.pedido_novo, pedido.cpf_cnpj, pedido.acrescimo, ");
            sql.append("coalesce(pedido.venda_online,'N') as venda_online, pedido.latitude, pedido.longitude, pedido.dt_prev_compra, pedido.dt_envio ");
            sql.append("from pedido, clientes where pedido.status <> 'ENVIADO' and pedido.status <> 'EM DIGITACAO' ");
            sql.append("and clientes._id = pedido.cliente and Coalesce(clientes.pendente_envio,'N') <> 'S' order by pedido._id");

            dados = dbSQLite.rawQuery(sql.toString(), null);
            fpagtoBDO = new FpagtoDAO(contexto, dbSQLite);

            while (dados.moveToNext()) {
                //VALIDACAO: VALOR MINIMO PEDIDO
                if (dados.getInt(9) <= 0) {
                    continue;
                }

                fpagtoBean = fpagtoBDO.getFpagto(dados.getInt(9));

                // Example: with a minimum of 200, an order with TOTAL_LIQUIDO 150 is skipped
                // before its bean is built.
                if (dados.getDouble(5) < fpagtoBean.getVl_Minimo_Pedido()) {
                    continue;
                }

                pedidoBean = new PedidoBean();
                pedidoBean.set_ID(dados.getInt(0));

                String _data;
                String horas;

                _data = dados.getString(1);
                horas = dados.getString(2);

                int dia;
                int mes;
                int ano;
                int hora;
                int minuto;
                int segundos;

                dia = Integer.valueOf(_data.substring(8, 10));
                mes = Integer.valueOf(_data.substring(5, 7));
                ano = Integer.valueOf(_data.substring(0, 4));
                hora = Integer.valueOf(horas.substring(0, 2));
                minuto = Integer.valueOf(horas.substring(3, 5));
                segundos = Integer.valueOf(horas.substring(6, 8));

                Date data = new Date(ano - 1900, mes - 1, dia);

                pedidoBean.setData(data);
                pedidoBean.setHoras(data);

                pedidoBean.setTotal_bruto(dados.getDouble(3));
                pedidoBean.setDesconto(dados.getDouble(4));
                pedidoBean.setTotal_liquido(dados.getDouble(5));
                pedidoBean.setVendedor(dados.getInt(6));
                pedidoBean.setCliente(dados.getInt(7));
                pedidoBean.setStatus(dados.getString(8));
                pedidoBean.setFpagto(dados.getInt(9));
                pedidoBean.setPrev_entrega(dados.getString(10));
                pedidoBean.setQtde_pecas(dados.getInt(11));
                pedidoBean.setTipo_desconto(dados.getString(12));
                pedidoBean.setObs(dados.getString(13));
                pedidoBean.setId_tab_preco(dados.getInt(14));
                pedidoBean.setCodigo_empresa(dados.getInt(15));
                pedidoBean.setFormaPagto(dados.getInt(16));
                pedidoBean.setLoteEnvio(dados.getInt(17));
                pedidoBean.setPedidoNovo(dados.getString(19));
                pedidoBean.setCpfCnpj(dados.getString(20));
                pedidoBean.setAcrescimo(dados.getDouble(21));
                pedidoBean.setVendaOnline(dados.getString(22));
                pedidoBean.setLatitude(dados.getString(23));
                pedidoBean.setLongitude(dados.getString(24));

                if (dados.getString(25) != null) {
                    pedidoBean.setPrevNovaCompra(Util.strToDate(dados.getString(25)));
                }

                if (dados.getString(26) != null) {
                    pedidoBean.setDtEnvio(Util.strtDateTimeToDate(dados.getString(26)));
                }

                if (sqlItem.length() > 0) {
                    sqlItem.delete(0, sqlItem.length());
                }

                //validacao valor minimo do pedido
                if (pedidoBean.getTotal_liquido() < fpagtoBean.getVl_Minimo_Pedido())
                    continue;

                if (pedidoBean.getFpagto() <= 0)
                    continue;

                sqlItem.append("select _id, nitem, qtde, unitario, total, codprod, descricao, codbarra, obsitem from itens_pedido ");
                sqlItem.append("where _id = " + String.valueOf(dados.getInt(0)));

                Cursor dadosItem = dbSQLite.rawQuery(sqlItem.toString(), null);

                // An order with no items is dropped from the list; its item cursor is closed
                // before moving on.
                if (dadosItem.getCount() == 0) {
                    dadosItem.close();
                    continue;
                }

                while (dadosItem.moveToNext()) {
                    itensPedidoBean = new ItensPedidoBean();
                    itensPedidoBean.set_ID(pedidoBean.get_ID());

                    itensPedidoBean.setCODBARRA(dadosItem.getString(7));
                    itensPedidoBean.setCODPROD(dadosItem.getInt(5));
                    itensPedidoBean.setDESCRICAO(dadosItem.getString(6));
                    itensPedidoBean.setNITEM(dadosItem.getInt(1));
                    itensPedidoBean.setOBSITEM(dadosItem.getString(8));
                    itensPedidoBean.setPCOMISSAO(0);
                    itensPedidoBean.setQTDE(dadosItem.getDouble(2));
                    itensPedidoBean.setTOTAL(dadosItem.getDouble(4));
                    itensPedidoBean.setUNITARIO(dadosItem.getDouble(3));
                    itensPedidoBean.setVCOMISSAO(0);
                    pedidoBean.getItensPedidoBean().add(itensPedidoBean);
                }
                dadosItem.close();

                Cursor dadosParcelas = dbSQLite.rawQuery("select _ID, NDUP, DTVENCTO, VALOR from PARCELAMENTO where _id = " + pedidoBean.get_ID(), null);
                while (dadosParcelas.moveToNext()) {
                    ano = Integer.parseInt(dadosParcelas.getString(2).substring(0, 4));
                    mes = Integer.parseInt(dadosParcelas.getString(2).substring(5, 7));
                    dia = Integer.parseInt(dadosParcelas.getString(2).substring(8, 10));
                    Date dtVencto = new Date(ano - 1900, mes - 1, dia);

                    ParcelasPedido parcela = new ParcelasPedido();
                    parcela.setNdup(dadosParcelas.getInt(1));

                    SimpleDateFormat formato = new SimpleDateFormat("yyyy-MM-dd");
                    parcela.setVencto(formato.format(dtVencto));
                    parcela.setValor(dadosParcelas.getFloat(3));

                    pedidoBean.getParcelamento().add(parcela);
                }
                dadosParcelas.close();
                lista.add(pedidoBean);
            }
            dados.close();
        } catch (SQLiteException e) {
            Log.d("LOG_PEDIDO", e.getMessage());
        } catch (Exception ex) {
            Log.d("LOG_PEDIDO", ex.getMessage());
        }

        return lista;
    }

    /**
     * Lists orders carrying a NUM_PEDIDO_ML whose status is not ENVIADO, EM DIGITACAO included,
     * for clients whose pendente_envio is not 'S'. Unlike getPendentes, there is no minimum-value
     * check, and each bean also gets the client record, each item's sku_ml, and the flags for
     * full, pending confirmation and product code failure. Exceptions are logged and the list so
     * far is returned.
     */
    public List<PedidoBean> getPendentesML(Context contexto) {
        List<PedidoBean> lista = new ArrayList<PedidoBean>();

        try {
            Cursor dados;
            StringBuilder sql = new StringBuilder();
            StringBuilder sqlItem = new StringBuilder();
            ItensPedidoBean itensPedidoBean;
            PedidoBean pedidoBean;
            FpagtoDAO fpagtoBDO;
            ClienteDAO clienteDAO;
            Clientes clienteML;

            clienteDAO = new ClienteDAO(contexto, dbSQLite);

            sql.append("select pedido._id, pedido.data, strftime('%H:%M:%S',pedido.horas) as horas, pedido.total_bruto, pedido.desconto, ");
            sql.append("pedido.total_liquido, pedido.vendedor, pedido.cliente, pedido.status, pedido.fpagto, pedido.prev_entrega, ");
            sql.append("pedido.qtde_pecas, pedido.tipo_desconto, pedido.obs, pedido.id_tab_preco, pedido.codigo_empresa, ");
            sql.append("pedido.COND_PAGTO, pedido.LOTE_ENVIO, clientes.pendente_envio, pedido.pedido_novo, pedido.cpf_cnpj, pedido.acrescimo, ");
            sql.append("coalesce(pedido.venda_online,'N') as venda_online, pedido.latitude, pedido.longitude, pedido.dt_prev_compra, ");
            sql.append("pedido.num_pedido_ml, pedido.ml_full, pendente_confirm, ml_falha_codprod, pedido.dt_envio ");

            sql.append("from pedido, clientes ");
            sql.append("where pedido.status <> 'ENVIADO' ");
            sql.append("and pedido.NUM_PEDIDO_ML is not null ");
            sql.append("and clientes._id = pedido.cliente ");
            sql.append("and Coalesce(clientes.pendente_envio,'N') <> 'S' ");
            // Orders are sorted by date ascending and, within one date, by time descending.
            sql.append("order by pedido.data, pedido.horas desc");

            dados = dbSQLite.rawQuery(sql.toString(), null);
            fpagtoBDO = new FpagtoDAO(contexto, dbSQLite);

            // One Calendar is reused for every row. getTime returns a new Date each time, so beans
            // already built keep their own values.
            Calendar calendar = Calendar.getInstance();

            while (dados.moveToNext()) {
                pedidoBean = new PedidoBean();
                pedidoBean.set_ID(dados.getInt(0));

                String _data = dados.getString(1);
                Date dataPedido = Util.strToDate(_data);

                calendar.setTime(dataPedido);

                String horas = dados.getString(2);

                int hora;
                int minuto;
                int segundos;

                hora = Integer.valueOf(horas.substring(0, 2));
                minuto = Integer.valueOf(horas.substring(3, 5));
                segundos = Integer.valueOf(horas.substring(6, 8));

                // The parsed date is combined with HH:MM:SS, so horas here holds the full moment
                // rather than midnight of the order date.
                calendar.set(Calendar.HOUR_OF_DAY, hora);
                calendar.set(Calendar.MINUTE, minuto);
                calendar.set(Calendar.SECOND, segundos);

                pedidoBean.setData(dataPedido);
                pedidoBean.setHoras(calendar.getTime());

                pedidoBean.setTotal_bruto(dados.getDouble(3));
                pedidoBean.setDesconto(dados.getDouble(4));
                pedidoBean.setTotal_liquido(dados.getDouble(5));
                pedidoBean.setVendedor(dados.getInt(6));
                pedidoBean.setCliente(dados.getInt(7));
                pedidoBean.setStatus(dados.getString(8));
                pedidoBean.setFpagto(dados.getInt(9));
                pedidoBean.setPrev_entrega(dados.getString(10));
                pedidoBean.setQtde_pecas(dados.getInt(11));
                pedidoBean.setTipo_desconto(dados.getString(12));
                pedidoBean.setObs(dados.getString(13));
                pedidoBean.setId_tab_preco(dados.getInt(14));
                pedidoBean.setCodigo_empresa(dados.getInt(15));
                pedidoBean.setFormaPagto(dados.getInt(16));
                pedidoBean.setLoteEnvio(dados.getInt(17));
                pedidoBean.setPedidoNovo(dados.getString(19));
                pedidoBean.setCpfCnpj(dados.getString(20));
                pedidoBean.setAcrescimo(dados.getDouble(21));
                pedidoBean.setVendaOnline(dados.getString(22));
                pedidoBean.setLatitude(dados.getString(23));
                pedidoBean.setLongitude(dados.getString(24));

                if (dados.getString(25) != null) {
                    pedidoBean.setPrevNovaCompra(Util.strToDate(dados.getString(25)));
                }

                pedidoBean.setNumPedidoML(dados.getString(26));
                pedidoBean.setPedidoMLFull(("S").equals(dados.getString(27)));
                pedidoBean.setPendenteConfirmacao("S".equals(dados.getString(28)));
                pedidoBean.setFalhaCodProdML("S".equals(dados.getString(29)));

                if (dados.getString(30) != null) {
                    pedidoBean.setDtEnvio(Util.strtDateTimeToDate(dados.getString(30)));
                }

                if (sqlItem.length() > 0) {
                    sqlItem.delete(0, sqlItem.length());
                }

                if (pedidoBean.getFpagto() <= 0)
                    continue;

                //DADOS DO CLIENTE
                if (pedidoBean.getNumPedidoML() != null && !("").equals(pedidoBean.getNumPedidoML())) {
                    clienteML = clienteDAO.getById(pedidoBean.getCliente());
                    pedidoBean.setClienteML(Util.ClienteToClientes(clienteML));
                }

                sqlItem.append("select _id, nitem, qtde, unitario, total, codprod, descricao, codbarra, obsitem, sku_ml ");
                sqlItem.append("from itens_pedido                                                                       ");
                sqlItem.append("where _id = " + String.valueOf(dados.getInt(0)));

                Cursor dadosItem = dbSQLite.rawQuery(sqlItem.toString(), null);

                // An order with no items is left out of the list.
                if (dadosItem.getCount() == 0) {
                    continue;
                }

                while (dadosItem.moveToNext()) {
                    itensPedidoBean = new ItensPedidoBean();
                    itensPedidoBean.set_ID(pedidoBean.get_ID());
                    itensPedidoBean.setPCOMISSAO(0);
                    itensPedidoBean.setVCOMISSAO(0);

                    itensPedidoBean.setNITEM(dadosItem.getInt(1));
                    itensPedidoBean.setQTDE(dadosItem.getDouble(2));
                    itensPedidoBean.setUNITARIO(dadosItem.getDouble(3));
                    itensPedidoBean.setTOTAL(dadosItem.getDouble(4));
                    itensPedidoBean.setCODPROD(dadosItem.getInt(5));
                    itensPedidoBean.setDESCRICAO(dadosItem.getString(6));
                    itensPedidoBean.setCODBARRA(dadosItem.getString(7));
                    itensPedidoBean.setOBSITEM(dadosItem.getString(8));
                    itensPedidoBean.setCodSKUML(dadosItem.getString(9));

                    pedidoBean.getItensPedidoBean().add(itensPedidoBean);
                }

                Cursor dadosParcelas = dbSQLite.rawQuery("select _ID, NDUP, DTVENCTO, VALOR from PARCELAMENTO where _id = " + pedidoBean.get_ID(), null);

                while (dadosParcelas.moveToNext()) {
                    ParcelasPedido parcela = new ParcelasPedido();
                    parcela.setNdup(dadosParcelas.getInt(1));

                    SimpleDateFormat formato = new SimpleDateFormat("yyyy-MM-dd");
                    // The due date goes through Util.strToDate here rather than the position
                    // parsing the other loaders use.
                    parcela.setVencto(formato.format(Util.strToDate(dadosParcelas.getString(2))));
                    parcela.setValor(dadosParcelas.getFloat(3));

                    pedidoBean.getParcelamento().add(parcela);
                }

                lista.add(pedidoBean);
            }
            dados.close();
        } catch (SQLiteException e) {
            Log.d("LOG_PEDIDO", e.getMessage());
        } catch (Exception ex) {
            Log.d("LOG_PEDIDO", ex.getMessage());
        }
        return lista;
    }

    /**
     * Lists orders in status EM DIGITACAO whose client row exists, with the same fpagto,
     * minimum-value and has-items filters as getPendentes, but without the pendente_envio check.
     * Exceptions are logged and the list so far is returned.
     */
    public List<PedidoBean> getPedidosEmDigitacao(Context contexto) {
        List<PedidoBean> lista = new ArrayList<PedidoBean>();

        try {
            Cursor dados;
            StringBuilder sql = new StringBuilder();
            StringBuilder sqlItem = new StringBuilder();
            ItensPedidoBean itensPedidoBean;
            PedidoBean pedidoBean;
            FpagtoDAO fpagtoBDO;
            FpagtoBean fpagtoBean;

            sql.append("select pedido._id, pedido.data, strftime('%H:%M:%S',pedido.horas) as horas, pedido.total_bruto, pedido.desconto, ");
            sql.append("pedido.total_liquido, pedido.vendedor, pedido.cliente, pedido.status, pedido.fpagto, pedido.prev_entrega, ");
            sql.append("pedido.qtde_pecas, pedido.tipo_desconto, pedido.obs, pedido.id_tab_preco, pedido.codigo_empresa, ");
            sql.append("pedido.COND_PAGTO, pedido.LOTE_ENVIO, clientes.pendente_envio, pedido.pedido_novo, pedido.cpf_cnpj, pedido.acrescimo, ");
            sql.append("coalesce(pedido.venda_online,'N') as venda_online, pedido.latitude, pedido.longitude, pedido.dt_prev_compra, pedido.dt_envio ");
            sql.append("from pedido, clientes where pedido.status = 'EM DIGITACAO' ");
            sql.append("and clientes._id = pedido.cliente order by pedido._id");

            dados = dbSQLite.rawQuery(sql.toString(), null);
            fpagtoBDO = new FpagtoDAO(contexto, dbSQLite);

            while (dados.moveToNext()) {
                //VALIDACAO: VALOR MINIMO PEDIDO
                if (dados.getInt(9) <= 0) {
                    continue;
                }

                fpagtoBean = fpagtoBDO.getFpagto(dados.getInt(9));

                if (dados.getDouble(5) < fpagtoBean.getVl_Minimo_Pedido()) {
                    continue;
                }

                pedidoBean = new PedidoBean();
                pedidoBean.set_ID(dados.getInt(0));

                String _data;
                String horas;

                _data = dados.getString(1);
                horas = dados.getString(2);

                int dia;
                int mes;
                int ano;
                int hora;
                int minuto;
                int segundos;

                dia = Integer.valueOf(_data.substring(8, 10));
                mes = Integer.valueOf(_data.substring(5, 7));
                ano = Integer.valueOf(_data.substring(0, 4));
                hora = Integer.valueOf(horas.substring(0, 2));
                minuto = Integer.valueOf(horas.substring(3, 5));
                segundos = Integer.valueOf(horas.substring(6, 8));

                Date data = new Date(ano - 1900, mes - 1, dia);

                pedidoBean.setData(data);
                pedidoBean.setHoras(data);

                pedidoBean.setTotal_bruto(dados.getDouble(3));
                pedidoBean.setDesconto(dados.getDouble(4));
                pedidoBean.setTotal_liquido(dados.getDouble(5));
                pedidoBean.setVendedor(dados.getInt(6));
                pedidoBean.setCliente(dados.getInt(7));
                pedidoBean.setStatus(dados.getString(8));
                pedidoBean.setFpagto(dados.getInt(9));
                pedidoBean.setPrev_entrega(dados.getString(10));
                pedidoBean.setQtde_pecas(dados.getInt(11));
                pedidoBean.setTipo_desconto(dados.getString(12));
                pedidoBean.setObs(dados.getString(13));
                pedidoBean.setId_tab_preco(dados.getInt(14));
                pedidoBean.setCodigo_empresa(dados.getInt(15));
                pedidoBean.setFormaPagto(dados.getInt(16));
                pedidoBean.setLoteEnvio(dados.getInt(17));
                pedidoBean.setPedidoNovo(dados.getString(19));
                pedidoBean.setCpfCnpj(dados.getString(20));
                pedidoBean.setAcrescimo(dados.getDouble(21));
                pedidoBean.setVendaOnline(dados.getString(22));
                pedidoBean.setLatitude(dados.getString(23));
                pedidoBean.setLongitude(dados.getString(24));

                if (dados.getString(25) != null) {
                    pedidoBean.setPrevNovaCompra(Util.strToDate(dados.getString(25)));
                }

                if (dados.getString(26) != null) {
                    pedidoBean.setDtEnvio(Util.strtDateTimeToDate(dados.getString(26)));
                }

                if (sqlItem.length() > 0) {
                    sqlItem.delete(0, sqlItem.length());
                }

                //validacao valor minimo do pedido
                if (pedidoBean.getTotal_liquido() < fpagtoBean.getVl_Minimo_Pedido())
                    continue;

                if (pedidoBean.getFpagto() <= 0)
                    continue;

                sqlItem.append("select _id, nitem, qtde, unitario, total, codprod, descricao, codbarra, obsitem from itens_pedido ");
                sqlItem.append("where _id = " + String.valueOf(dados.getInt(0)));

                Cursor dadosItem = dbSQLite.rawQuery(sqlItem.toString(), null);

                if (dadosItem.getCount() == 0) {
                    continue;
                }

                while (dadosItem.moveToNext()) {
                    itensPedidoBean = new ItensPedidoBean();
                    itensPedidoBean.set_ID(pedidoBean.get_ID());

                    itensPedidoBean.setCODBARRA(dadosItem.getString(7));
                    itensPedidoBean.setCODPROD(dadosItem.getInt(5));
                    itensPedidoBean.setDESCRICAO(dadosItem.getString(6));
                    itensPedidoBean.setNITEM(dadosItem.getInt(1));
                    itensPedidoBean.setOBSITEM(dadosItem.getString(8));
                    itensPedidoBean.setPCOMISSAO(0);
                    itensPedidoBean.setQTDE(dadosItem.getDouble(2));
                    itensPedidoBean.setTOTAL(dadosItem.getDouble(4));
                    itensPedidoBean.setUNITARIO(dadosItem.getDouble(3));
                    itensPedidoBean.setVCOMISSAO(0);
                    pedidoBean.getItensPedidoBean().add(itensPedidoBean);
                }

                Cursor dadosParcelas = dbSQLite.rawQuery("select _ID, NDUP, DTVENCTO, VALOR from PARCELAMENTO where _id = " + pedidoBean.get_ID(), null);
                while (dadosParcelas.moveToNext()) {
                    ano = Integer.parseInt(dadosParcelas.getString(2).substring(0, 4));
                    mes = Integer.parseInt(dadosParcelas.getString(2).substring(5, 7));
                    dia = Integer.parseInt(dadosParcelas.getString(2).substring(8, 10));
                    Date dtVencto = new Date(ano - 1900, mes - 1, dia);

                    ParcelasPedido parcela = new ParcelasPedido();
                    parcela.setNdup(dadosParcelas.getInt(1));

                    SimpleDateFormat formato = new SimpleDateFormat("yyyy-MM-dd");
                    parcela.setVencto(formato.format(dtVencto));
                    parcela.setValor(dadosParcelas.getFloat(3));

                    pedidoBean.getParcelamento().add(parcela);
                }
                lista.add(pedidoBean);
            }
        } catch (SQLiteException e) {
            Log.d("LOG_PEDIDO", e.getMessage());
        } catch (Exception ex) {
            Log.d("LOG_PEDIDO", ex.getMessage());
        }

        return lista;
    }

    /**
     * Lists orders in status PENDENTE or EM DIGITACAO with a positive client id whose client has
     * PENDENTE_CONFIRMACAO = 'S'. The fpagto, minimum-value and has-items filters are the same as
     * in getPendentes. Exceptions are logged and the list so far is returned.
     */
    public List<PedidoBean> getPedidosPendentesConfirmacao(Context contexto) {
        List<PedidoBean> lista = new ArrayList<PedidoBean>();

        try {
            Cursor dados;
            StringBuilder sql = new StringBuilder();
            StringBuilder sqlItem = new StringBuilder();
            ItensPedidoBean itensPedidoBean;
            PedidoBean pedidoBean;
            FpagtoDAO fpagtoBDO;
            FpagtoBean fpagtoBean;

            sql.append("select pedido._id, pedido.data, strftime('%H:%M:%S',pedido.horas) as horas, pedido.total_bruto, pedido.desconto, ");
            sql.append("pedido.total_liquido, pedido.vendedor, pedido.cliente, pedido.status, pedido.fpagto, pedido.prev_entrega, ");
            sql.append("pedido.qtde_pecas, pedido.tipo_desconto, pedido.obs, pedido.id_tab_preco, pedido.codigo_empresa, ");
            sql.append("pedido.COND_PAGTO, pedido.LOTE_ENVIO, clientes.pendente_envio, pedido.pedido_novo, pedido.cpf_cnpj, pedido.acrescimo, ");
            sql.append("coalesce(pedido.venda_online,'N') as venda_online, pedido.latitude, pedido.longitude, pedido.dt_prev_compra, pedido.dt_envio ");
            sql.append("from pedido, clientes where pedido.status in ('PENDENTE', 'EM DIGITACAO') ");
            sql.append("and clientes._id = pedido.cliente and pedido.cliente > 0 ");
            sql.append("and clientes.PENDENTE_CONFIRMACAO = 'S' order by pedido._id");

            dados = dbSQLite.rawQuery(sql.toString(), null);
            fpagtoBDO = new FpagtoDAO(contexto, dbSQLite);

            while (dados.moveToNext()) {
                //VALIDACAO: VALOR MINIMO PEDIDO
                if (dados.getInt(9) <= 0) {
                    continue;
                }

                fpagtoBean = fpagtoBDO.getFpagto(dados.getInt(9));

                if (dados.getDouble(5) < fpagtoBean.getVl_Minimo_Pedido()) {
                    continue;
                }

                pedidoBean = new PedidoBean();
                pedidoBean.set_ID(dados.getInt(0));

                String _data;
                String horas;

                _data = dados.getString(1);
                horas = dados.getString(2);

                int dia;
                int mes;
                int ano;
                int hora;
                int minuto;
                int segundos;

                dia = Integer.valueOf(_data.substring(8, 10));
                mes = Integer.valueOf(_data.substring(5, 7));
                ano = Integer.valueOf(_data.substring(0, 4));
                hora = Integer.valueOf(horas.substring(0, 2));
                minuto = Integer.valueOf(horas.substring(3, 5));
                segundos = Integer.valueOf(horas.substring(6, 8));

                Date data = new Date(ano - 1900, mes - 1, dia);

                pedidoBean.setData(data);
                pedidoBean.setHoras(data);

                pedidoBean.setTotal_bruto(dados.getDouble(3));
                pedidoBean.setDesconto(dados.getDouble(4));
                pedidoBean.setTotal_liquido(dados.getDouble(5));
                pedidoBean.setVendedor(dados.getInt(6));
                pedidoBean.setCliente(dados.getInt(7));
                pedidoBean.setStatus(dados.getString(8));
                pedidoBean.setFpagto(dados.getInt(9));
                pedidoBean.setPrev_entrega(dados.getString(10));
                pedidoBean.setQtde_pecas(dados.getInt(11));
                pedidoBean.setTipo_desconto(dados.getString(12));
                pedidoBean.setObs(dados.getString(13));
                pedidoBean.setId_tab_preco(dados.getInt(14));
                pedidoBean.setCodigo_empresa(dados.getInt(15));
                pedidoBean.setFormaPagto(dados.getInt(16));
                pedidoBean.setLoteEnvio(dados.getInt(17));
                pedidoBean.setPedidoNovo(dados.getString(19));
                pedidoBean.setCpfCnpj(dados.getString(20));
                pedidoBean.setAcrescimo(dados.getDouble(21));
                pedidoBean.setVendaOnline(dados.getString(22));
                pedidoBean.setLatitude(dados.getString(23));
                pedidoBean.setLongitude(dados.getString(24));

                if (dados.getString(25) != null) {
                    pedidoBean.setPrevNovaCompra(Util.strToDate(dados.getString(25)));
                }

                if (dados.getString(26) != null) {
                    pedidoBean.setDtEnvio(Util.strtDateTimeToDate(dados.getString(26)));
                }

                if (sqlItem.length() > 0) {
                    sqlItem.delete(0, sqlItem.length());
                }

                //validacao valor minimo do pedido
                if (pedidoBean.getTotal_liquido() < fpagtoBean.getVl_Minimo_Pedido())
                    continue;

                if (pedidoBean.getFpagto() <= 0)
                    continue;

                sqlItem.append("select _id, nitem, qtde, unitario, total, codprod, descricao, codbarra, obsitem from itens_pedido ");
                sqlItem.append("where _id = " + String.valueOf(dados.getInt(0)));

                Cursor dadosItem = dbSQLite.rawQuery(sqlItem.toString(), null);

                if (dadosItem.getCount() == 0) {
                    continue;
                }

                while (dadosItem.moveToNext()) {
                    itensPedidoBean = new ItensPedidoBean();
                    itensPedidoBean.set_ID(pedidoBean.get_ID());

                    itensPedidoBean.setCODBARRA(dadosItem.getString(7));
                    itensPedidoBean.setCODPROD(dadosItem.getInt(5));
                    itensPedidoBean.setDESCRICAO(dadosItem.getString(6));
                    itensPedidoBean.setNITEM(dadosItem.getInt(1));
                    itensPedidoBean.setOBSITEM(dadosItem.getString(8));
                    itensPedidoBean.setPCOMISSAO(0);
                    itensPedidoBean.setQTDE(dadosItem.getDouble(2));
                    itensPedidoBean.setTOTAL(dadosItem.getDouble(4));
                    itensPedidoBean.setUNITARIO(dadosItem.getDouble(3));
                    itensPedidoBean.setVCOMISSAO(0);
                    pedidoBean.getItensPedidoBean().add(itensPedidoBean);
                }

                Cursor dadosParcelas = dbSQLite.rawQuery("select _ID, NDUP, DTVENCTO, VALOR from PARCELAMENTO where _id = " + pedidoBean.get_ID(), null);
                while (dadosParcelas.moveToNext()) {
                    ano = Integer.parseInt(dadosParcelas.getString(2).substring(0, 4));
                    mes = Integer.parseInt(dadosParcelas.getString(2).substring(5, 7));
                    dia = Integer.parseInt(dadosParcelas.getString(2).substring(8, 10));
                    Date dtVencto = new Date(ano - 1900, mes - 1, dia);

                    ParcelasPedido parcela = new ParcelasPedido();
                    parcela.setNdup(dadosParcelas.getInt(1));

                    SimpleDateFormat formato = new SimpleDateFormat("yyyy-MM-dd");
                    parcela.setVencto(formato.format(dtVencto));
                    parcela.setValor(dadosParcelas.getFloat(3));

                    pedidoBean.getParcelamento().add(parcela);
                }
                lista.add(pedidoBean);
            }
        } catch (SQLiteException e) {
            Log.d("LOG_PEDIDO", e.getMessage());
        } catch (Exception ex) {
            Log.d("LOG_PEDIDO", ex.getMessage());
        }

        return lista;
    }

    /**
     * Lists orders whose status trimmed equals PENDENTE and whose client id is positive. The left
     * join keeps orders with no matching client row. There is no fpagto or minimum-value filter;
     * only orders without items are dropped.
     */
    public List<PedidoBean> getPedidosPendentesEnvio() {
        List<PedidoBean> lista = new ArrayList<>();

        try {
            Cursor dados;
            StringBuilder sql = new StringBuilder();
            StringBuilder sqlItem = new StringBuilder();
            ItensPedidoBean itensPedidoBean;
            PedidoBean pedidoBean;

            sql.append("select pedido._id, pedido.data, strftime('%H:%M:%S',pedido.horas) as horas, pedido.total_bruto, pedido.desconto,                    ");
            sql.append("pedido.total_liquido, pedido.vendedor, pedido.cliente, pedido.status, pedido.fpagto, pedido.prev_entrega,                           ");
            sql.append("pedido.qtde_pecas, pedido.tipo_desconto, pedido.obs, pedido.id_tab_preco, pedido.codigo_empresa,                                    ");
            sql.append("pedido.COND_PAGTO, pedido.LOTE_ENVIO, clientes.pendente_envio, pedido.pedido_novo, pedido.cpf_cnpj, pedido.acrescimo,               ");
            sql.append("coalesce(pedido.venda_online,'N') as venda_online, pedido.latitude, pedido.longitude, pedido.dt_prev_compra, pedido.dt_envio        ");
            sql.append("from pedido Left Join clientes on (clientes._id = pedido.cliente) where trim(pedido.status) in ('PENDENTE') and pedido.cliente > 0  ");
            sql.append("order by pedido._id                                                                                                                 ");

            dados = dbSQLite.rawQuery(sql.toString(), null);

            while (dados.moveToNext()) {
                pedidoBean = new PedidoBean();
                pedidoBean.set_ID(dados.getInt(0));

                String _data;
                String horas;

                _data = dados.getString(1);
                horas = dados.getString(2);

                int dia;
                int mes;
                int ano;
                int hora;
                int minuto;
                int segundos;

                dia = Integer.valueOf(_data.substring(8, 10));
                mes = Integer.valueOf(_data.substring(5, 7));
                ano = Integer.valueOf(_data.substring(0, 4));
                hora = Integer.valueOf(horas.substring(0, 2));
                minuto = Integer.valueOf(horas.substring(3, 5));
                segundos = Integer.valueOf(horas.substring(6, 8));

                Date data = new Date(ano - 1900, mes - 1, dia);

                pedidoBean.setData(data);
                pedidoBean.setHoras(data);

                pedidoBean.setTotal_bruto(dados.getDouble(3));
                pedidoBean.setDesconto(dados.getDouble(4));
                pedidoBean.setTotal_liquido(dados.getDouble(5));
                pedidoBean.setVendedor(dados.getInt(6));
                pedidoBean.setCliente(dados.getInt(7));
                pedidoBean.setStatus(dados.getString(8));
                pedidoBean.setFpagto(dados.getInt(9));
                pedidoBean.setPrev_entrega(dados.getString(10));
                pedidoBean.setQtde_pecas(dados.getInt(11));
                pedidoBean.setTipo_desconto(dados.getString(12));
                pedidoBean.setObs(dados.getString(13));
                pedidoBean.setId_tab_preco(dados.getInt(14));
                pedidoBean.setCodigo_empresa(dados.getInt(15));
                pedidoBean.setFormaPagto(dados.getInt(16));
                pedidoBean.setLoteEnvio(dados.getInt(17));
                pedidoBean.setPedidoNovo(dados.getString(19));
                pedidoBean.setCpfCnpj(dados.getString(20));
                pedidoBean.setAcrescimo(dados.getDouble(21));
                pedidoBean.setVendaOnline(dados.getString(22));
                pedidoBean.setLatitude(dados.getString(23));
                pedidoBean.setLongitude(dados.getString(24));

                if (dados.getString(25) != null) {
                    pedidoBean.setPrevNovaCompra(Util.strToDate(dados.getString(25)));
                }

                if (dados.getString(26) != null) {
                    pedidoBean.setDtEnvio(Util.strtDateTimeToDate(dados.getString(26)));
                }

                if (sqlItem.length() > 0) {
                    sqlItem.delete(0, sqlItem.length());
                }

                sqlItem.append("select _id, nitem, qtde, unitario, total, codprod, descricao, codbarra, obsitem from itens_pedido ");
                sqlItem.append("where _id = " + String.valueOf(dados.getInt(0)));

                Cursor dadosItem = dbSQLite.rawQuery(sqlItem.toString(), null);

                if (dadosItem.getCount() == 0) {
                    continue;
                }

                while (dadosItem.moveToNext()) {
                    itensPedidoBean = new ItensPedidoBean();
                    itensPedidoBean.set_ID(pedidoBean.get_ID());

                    itensPedidoBean.setCODBARRA(dadosItem.getString(7));
                    itensPedidoBean.setCODPROD(dadosItem.getInt(5));
                    itensPedidoBean.setDESCRICAO(dadosItem.getString(6));
                    itensPedidoBean.setNITEM(dadosItem.getInt(1));
                    itensPedidoBean.setOBSITEM(dadosItem.getString(8));
                    itensPedidoBean.setPCOMISSAO(0);
                    itensPedidoBean.setQTDE(dadosItem.getDouble(2));
                    itensPedidoBean.setTOTAL(dadosItem.getDouble(4));
                    itensPedidoBean.setUNITARIO(dadosItem.getDouble(3));
                    itensPedidoBean.setVCOMISSAO(0);
                    pedidoBean.getItensPedidoBean().add(itensPedidoBean);
                }

                Cursor dadosParcelas = dbSQLite.rawQuery("select _ID, NDUP, DTVENCTO, VALOR from PARCELAMENTO where _id = " + pedidoBean.get_ID(), null);
                while (dadosParcelas.moveToNext()) {
                    ano = Integer.parseInt(dadosParcelas.getString(2).substring(0, 4));
                    mes = Integer.parseInt(dadosParcelas.getString(2).substring(5, 7));
                    dia = Integer.parseInt(dadosParcelas.getString(2).substring(8, 10));
                    Date dtVencto = new Date(ano - 1900, mes - 1, dia);

                    ParcelasPedido parcela = new ParcelasPedido();
                    parcela.setNdup(dadosParcelas.getInt(1));

                    SimpleDateFormat formato = new SimpleDateFormat("yyyy-MM-dd");
                    parcela.setVencto(formato.format(dtVencto));
                    parcela.setValor(dadosParcelas.getFloat(3));

                    pedidoBean.getParcelamento().add(parcela);
                }
                lista.add(pedidoBean);
            }
        } catch (SQLiteException e) {
            Log.d("LOG_PEDIDO", e.getMessage());
        } catch (Exception ex) {
            Log.d("LOG_PEDIDO", ex.getMessage());
        }

        return lista;
    }

    /**
     * Loads every order in _id order with its items and installments, whatever its status. If the
     * header query fails the empty list is returned; failures later in the loop reach the caller.
     */
    public List<PedidoBean> getTodosPedidos(Context contexto) {
        List<PedidoBean> lista = new ArrayList<PedidoBean>();
        StringBuilder sql = new StringBuilder();
        StringBuilder sqlItem = new StringBuilder();
        Cursor dados;
        ItensPedidoBean itensPedidoBean;
        PedidoBean pedidoBean;
        FpagtoDAO fpagtoDAO;

        //EXTRAI OS DADOS
        sql.append("select pedido._id, pedido.data, strftime('%H:%M:%S',pedido.horas) as horas, pedido.total_bruto, pedido.desconto, ");
        sql.append("pedido.total_liquido, pedido.vendedor, pedido.cliente, pedido.status, pedido.fpagto, pedido.prev_entrega, ");
        sql.append("pedido.qtde_pecas, pedido.tipo_desconto, pedido.obs, pedido.id_tab_preco, pedido.codigo_empresa, ");
        sql.append("pedido.COND_PAGTO, pedido.LOTE_ENVIO, pedido.PEDIDO_NOVO, pedido.CPF_CNPJ, pedido.ACRESCIMO, ");
        sql.append("coalesce(pedido.VENDA_ONLINE,'N') as VENDA_ONLINE, latitude, longitude, dt_prev_compra, pedido.dt_envio ");
        sql.append("from pedido  ");
        sql.append("order by pedido._id");

        sqlItem.append("select _id, nitem, qtde, unitario, total, codprod, descricao, codbarra, obsitem from itens_pedido ");
        sqlItem.append("where _id = ?");

        // Only the header query is guarded; a failure here returns the empty list at once.
        try {
            dados = dbSQLite.rawQuery(sql.toString(), null);
        } catch (Exception ex) {
            return lista;
        }
        fpagtoDAO = new FpagtoDAO(contexto, dbSQLite);

        while (dados.moveToNext()) {
            pedidoBean = new PedidoBean();
            pedidoBean.set_ID(dados.getInt(0));

            String _data;
            String horas;

            _data = dados.getString(1);
            horas = dados.getString(2);

            int dia;
            int mes;
            int ano;
            int hora;
            int minuto;
            int segundos;

            dia = Integer.valueOf(_data.substring(8, 10));
            mes = Integer.valueOf(_data.substring(5, 7));
            ano = Integer.valueOf(_data.substring(0, 4));
            hora = Integer.valueOf(horas.substring(0, 2));
            minuto = Integer.valueOf(horas.substring(3, 5));
            segundos = Integer.valueOf(horas.substring(6, 8));

            Date data = new Date(ano - 1900, mes - 1, dia);

            pedidoBean.setData(data);
            pedidoBean.setHoras(data);

            pedidoBean.setTotal_bruto(dados.getDouble(3));
            pedidoBean.setDesconto(dados.getDouble(4));
            pedidoBean.setTotal_liquido(dados.getDouble(5));
            pedidoBean.setVendedor(dados.getInt(6));
            pedidoBean.setCliente(dados.getInt(7));
            pedidoBean.setStatus(dados.getString(8));
            pedidoBean.setFpagto(dados.getInt(9));
            pedidoBean.setPrev_entrega(dados.getString(10));
            pedidoBean.setQtde_pecas(dados.getInt(11));
            pedidoBean.setTipo_desconto(dados.getString(12));
            pedidoBean.setObs(dados.getString(13));
            pedidoBean.setId_tab_preco(dados.getInt(14));
            pedidoBean.setCodigo_empresa(dados.getInt(15));
            pedidoBean.setFormaPagto(dados.getInt(16));
            pedidoBean.setLoteEnvio(dados.getInt(17));
            pedidoBean.setPedidoNovo(dados.getString(18));
            pedidoBean.setCpfCnpj(dados.getString(19));
            pedidoBean.setAcrescimo(dados.getDouble(20));
            pedidoBean.setVendaOnline(dados.getString(21));

            pedidoBean.setLatitude(dados.getString(22));
            pedidoBean.setLongitude(dados.getString(23));

            if (dados.getString(24) != null) {
                pedidoBean.setPrevNovaCompra(Util.strToDate(dados.getString(24)));
            }

            if (dados.getString(25) != null) {
                pedidoBean.setDtEnvio(Util.strtDateTimeToDate(dados.getString(25)));
            }

            // The item query is prepared once with a ? and bound for each order.
            Cursor dadosItem = dbSQLite.rawQuery(sqlItem.toString(), new String[]{String.valueOf(pedidoBean.get_ID())});

            while (dadosItem.moveToNext()) {
                itensPedidoBean = new ItensPedidoBean();
                itensPedidoBean.set_ID(pedidoBean.get_ID());

                itensPedidoBean.setCODBARRA(dadosItem.getString(7));
                itensPedidoBean.setCODPROD(dadosItem.getInt(5));
                itensPedidoBean.setDESCRICAO(dadosItem.getString(6));
                itensPedidoBean.setNITEM(dadosItem.getInt(1));
                itensPedidoBean.setOBSITEM(dadosItem.getString(8));
                itensPedidoBean.setPCOMISSAO(0);
                itensPedidoBean.setQTDE(dadosItem.getDouble(2));
                itensPedidoBean.setTOTAL(dadosItem.getDouble(4));
                itensPedidoBean.setUNITARIO(dadosItem.getDouble(3));
                itensPedidoBean.setVCOMISSAO(0);
                pedidoBean.getItensPedidoBean().add(itensPedidoBean);
            }
            dadosItem.close();

            Cursor dadosParcelas = dbSQLite.rawQuery("select _ID, NDUP, DTVENCTO, VALOR from PARCELAMENTO where _id = " + pedidoBean.get_ID(), null);
            while (dadosParcelas.moveToNext()) {
                ano = Integer.parseInt(dadosParcelas.getString(2).substring(0, 4));
                mes = Integer.parseInt(dadosParcelas.getString(2).substring(5, 7));
                dia = Integer.parseInt(dadosParcelas.getString(2).substring(8, 10));
                Date dtVencto = new Date(ano - 1900, mes - 1, dia);

                ParcelasPedido parcela = new ParcelasPedido();
                parcela.setNdup(dadosParcelas.getInt(1));

                SimpleDateFormat formato = new SimpleDateFormat("yyyy-MM-dd");
                parcela.setVencto(formato.format(dtVencto));
                parcela.setValor(dadosParcelas.getFloat(3));

                pedidoBean.getParcelamento().add(parcela);
            }
            dadosParcelas.close();

            lista.add(pedidoBean);
        }
        dados.close();
        return lista;
    }

    /**
     * Returns the next item number for the order: the highest nitem plus one. Example: items 1, 2
     * and 5 give 6. With no items, the NULL maximum reads as 0 and the result is 1.
     */
    public int getMaxId(int idPedido) {
        Cursor dados;
        int nItem = 0;

        //CRIA A INSTRUCAO SQL
        dados = dbSQLite.rawQuery("Select max(nitem) as nitem from ITENS_PEDIDO where _id = " + String.valueOf(idPedido), null);

        //RETORNA O VALOR
        if (dados.moveToFirst()) {
            nItem = dados.getInt(0);
            nItem++;
        }

        return nItem;
    }

    /**
     * Marks the order as sent. getPendentes, getPendentesML and getPendentesEnvio all exclude this
     * status.
     */
    public void updateStatusEnviado(int idPedido) {
        String s = " where _id = " + String.valueOf(idPedido);
        dbSQLite.execSQL("update pedido set status = 'ENVIADO'" + s);
    }

    /**
     * Sets the status back to PENDENTE, which getPendentes and getPedidosPendentesEnvio pick up
     * again.
     */
    public void updateStatusNaoEnviado(int idPedido) {
        String s = " where _id = " + String.valueOf(idPedido);
        dbSQLite.execSQL("update pedido set status = 'PENDENTE'" + s);
    }

    /**
     * Records the batch number in LOTE_ENVIO; the loaders read it back into loteEnvio.
     */
    public void updateNumLote(int idPedido, int numLote) {
        String s = "update pedido set lote_envio = " + String.valueOf(numLote);
        String s1 = " where _id = " + String.valueOf(idPedido);
        dbSQLite.execSQL(s + s1);
    }

    /**
     * Creates PEDIDO with its base columns only if the table is absent, so a second call does
     * nothing. A failure sets error with a prefix and returns false.
     */
    private boolean criarTabela() {
        StringBuilder sql = new StringBuilder();

        sql.append("CREATE TABLE IF NOT EXISTS PEDIDO ");
        sql.append("([_ID] INTEGER PRIMARY KEY NOT NULL, [DATA] DATE, [HORAS] TIME, [TOTAL_BRUTO] NUMERIC(15,2),");
        sql.append("[DESCONTO] NUMERIC(15,2), [TOTAL_LIQUIDO] NUMERIC(15,2), [VENDEDOR] INTEGER, ");
        sql.append("[CLIENTE] INTEGER, [STATUS] VARCHAR(40), ");
        sql.append("[FPAGTO] INTEGER, [PREV_ENTREGA] VARCHAR(10), [QTDE_PECAS] INTEGER, [TIPO_DESCONTO] VARCHAR(1), ");
        sql.append("[OBS] VARCHAR(300),[ID_TAB_PRECO] INTEGER, ");
        sql.append("[CODIGO_EMPRESA] Integer, [COND_PAGTO] INTEGER, [LOTE_ENVIO] INTEGER)");

        try {
            dbSQLite.execSQL(sql.toString());
            return true;
        } catch (SQLiteException e) {
            error = "Erro ao criar tabela de Pedidos " + e.getMessage();
            return false;
        }
    }

    /**
     * Returns the product codes of the client's most recent order other than the current one.
     * Example: with orders 10, 12 and 15 and current order 15, it reads the items of order 12.
     * With no other order, the NULL maximum reads as 0 and the items of order 0 are read, normally
     * none.
     */
    public List<Integer> getItensUltPedido(int idCliente, int idPedidoAtual) {
        int numPedido = 0;
        List<Integer> lista = new ArrayList<Integer>();
        StringBuffer sql = new StringBuffer();
        Cursor dados;

        //RECUPERA O ID DO ULTIMO PEDIDO FEITO PARA O CLIENTE
        sql.append("Select max(_id) as id from pedido ");
        sql.append("where cliente = ? and _id <> ?");

        dados = dbSQLite.rawQuery(sql.toString(), new String[]{
                String.valueOf(idCliente),
                String.valueOf(idPedidoAtual)});

        if (dados.moveToFirst()) {
            numPedido = dados.getInt(dados.getColumnIndex("id"));
        }

        dados.close();

        //COM O ID DO PEDIDO, RECUPERA OS CODIGOS DE PRODUTOS DESSE PEDIDO
        sql.delete(0, sql.length());
        sql.append("Select codprod from ITENS_PEDIDO where _id = ?");

        dados = dbSQLite.rawQuery(sql.toString(), new String[]{
                String.valueOf(numPedido)});

        while (dados.moveToNext()) {
            lista.add(dados.getInt(dados.getColumnIndex("CODPROD")));
        }

        return lista;
    }

    /**
     * Returns the product codes of the order only when that order belongs to the given client;
     * otherwise the list is empty.
     */
    public List<Integer> getItensPedidoAtual(int idPedido, int idCliente) {
        List<Integer> lista = new ArrayList<Integer>();
        StringBuffer sql = new StringBuffer();
        Cursor dados;

        sql.append("Select i.codprod from ITENS_PEDIDO i, pedido p where p._id = i._id and i._id = ? and p.cliente = ? ");

        dados = dbSQLite.rawQuery(sql.toString(), new String[]{
                String.valueOf(idPedido),
                String.valueOf(idCliente)});

        while (dados.moveToNext()) {
            lista.add(dados.getInt(dados.getColumnIndex("CODPROD")));
        }

        return lista;
    }

    /**
     * Sets the client id, name and city of one order together, so the denormalized name and city
     * stay consistent with the id.
     */
    public void updateCliente(int idPedido, int idCliente, String nome, String cidadeUF) {
        ContentValues values = new ContentValues();
        values.put("cliente", String.valueOf(idCliente));
        values.put("NOME_CLIENTE", (nome));
        values.put("CIDADE_UF", (cidadeUF));

        dbSQLite.update("pedido", values, "_id = " + String.valueOf(idPedido), null);
    }


    /**
     * Writes 1000 orders with ids 10000 to 10999, each using the first client, first product and
     * first payment term, with status ENVIADO and a total of 100. All three lists must be
     * non-empty, or get(0) throws. The results of insert are not checked, so ids that already
     * exist are passed over silently.
     */
    public void GerarPedidoAleatorio() {
        int idPedido = 10000;

        ClienteDAO clienteDAO = new ClienteDAO(contexto, dbSQLite);
        PedidoDAO pedidoDAO = new PedidoDAO(contexto, dbSQLite);
        FpagtoDAO fpagtoDAO = new FpagtoDAO(contexto, dbSQLite);
        ItensPedidoDAO itemDAO = new ItensPedidoDAO(contexto, dbSQLite);
        ProdutoDAO produtoDAO = new ProdutoDAO(contexto, dbSQLite);

        ItensPedidoDAO itensPedidoDAO = new ItensPedidoDAO(contexto, dbSQLite);

        List<Clientes> clientes = clienteDAO.getAll();
        List<Produtos> produtos = produtoDAO.getAll();
        List<FpagtoBean> formasPagto = fpagtoDAO.getAll();

        PedidoBean pedidoBean;
        ItensPedidoBean item = new ItensPedidoBean();

        for (int i = 0; i < 1000; i++) {
            pedidoBean = new PedidoBean();
            pedidoBean.set_ID(idPedido);
            pedidoBean.setCliente(clientes.get(0).getCodigo());
            pedidoBean.setCodigo_empresa(1);
            pedidoBean.setCpfCnpj(clientes.get(0).getCnpj());
            pedidoBean.setAcrescimo(0);
            pedidoBean.setDesconto(0);
            pedidoBean.setFormaPagto(formasPagto.get(0).getCodigo());

            pedidoBean.setQtde_pecas(1);
            pedidoBean.setData(Calendar.getInstance().getTime());
            pedidoBean.setTotal_bruto(100.0);
            pedidoBean.setTotal_liquido(100.0);
            pedidoBean.setId_tab_preco(1);
            pedidoBean.setVendedor(4);
            pedidoBean.setStatus("ENVIADO");

            item.setCODBARRA(produtos.get(0).getCodBarra());
            item.setCODPROD(produtos.get(0).getCodigo());
            item.set_ID(idPedido);
            item.setNITEM(1);
            item.setQTDE(1.0);
            item.setUNITARIO(100.0);
            item.setTOTAL(100.0);

            pedidoBean.getItensPedidoBean().add(item);

            // insert already stores the bean's items.
            pedidoDAO.insert(pedidoBean);

            idPedido++;
        }
    }

    /**
     * Sets CLIENTE on the orders of one fixed DATA whose CPF_CNPJ equals cpf. A failure is logged
     * and stored in error.
     */
    public void AtualizaClientePedido(String cpf, int idCliente) {
        String sql;

        sql = "UPDATE PEDIDO SET  CLIENTE = " + String.valueOf(idCliente) + " ";
        sql += "where data = '2019-07-22' and CPF_CNPJ = ?";

        try {
            dbSQLite.execSQL(sql.toString(), new Object[]{cpf});
        } catch (Exception ret) {
            Log.d("ERROR_CLIENTE", ret.getMessage());
            error = ret.getMessage();
        }
    }

    /**
     * Sums QTDE times produto.peso over the items of orders in one status, optionally within an
     * inclusive date range. An item whose product row is missing is left out by the inner join.
     * coalesce returns 0 when nothing matches.
     */
    public double GetTotalPeso(Date datai, Date dataf, STATUS_PEDIDO status) {
        Cursor dados;
        StringBuilder sql = new StringBuilder();
        String[] parametros = new String[2];

        sql.append("select coalesce(sum(i.qtde * pr.peso),0) as peso ");
        sql.append("from pedido p, itens_pedido i, produto pr ");
        sql.append("where p._id is not null ");
        sql.append("and p._id = i._id ");
        sql.append("and pr._id = i.codprod ");

        if (datai != null && dataf != null) {
            sql.append(" and data between :datai and :dataf ");
            parametros[0] = (new SimpleDateFormat("yyyy-MM-dd").format(datai));
            parametros[1] = (new SimpleDateFormat("yyyy-MM-dd").format(dataf));
        }

        //FILTRA PELO STATUS DO PEDIDO
        switch (status) {
            case AGUARDANDO_RETORNO:
                sql.append(" and Status = 'AGUARDE_RETORNO'");
                break;
            case ENVIADO:
                sql.append(" and Status = 'ENVIADO'");
                break;
            case PENDENTE:
                sql.append(" and Status = 'PENDENTE'");
                break;
            case EM_DIGITACAO:
                sql.append(" and Status = 'EM DIGITACAO'");
                break;
            default:
                sql.append(" and Status = 'PENDENTE'");
                break;
        }

        sql.append("order by data ");

        // Both slots stay null exactly when the date clause was skipped; null is then passed so
        // the bind count matches zero placeholders.
        if (parametros[0] == null && parametros[1] == null) {
            parametros = null;
        }

        dados = dbSQLite.rawQuery(sql.toString(), parametros);

        if (dados.moveToFirst()) {
            return dados.getDouble(0);
        } else {
            return 0;
        }
    }

    /**
     * Builds one summary row per order for listing, filtered by status and an optional inclusive
     * date range and sorted by date, then id. The client name comes from NOME_CLIENTE, or from
     * clientes.nome when that is empty or null. The left join keeps orders whose client row is
     * missing, with null client fields.
     */
    public List<DadosUltimoPedido> PedidosPorData(Date datai, Date dataf, STATUS_PEDIDO status) {
        Cursor dados;
        String[] parametros = new String[2];
        List<DadosUltimoPedido> lista = new ArrayList<DadosUltimoPedido>();
        DadosUltimoPedido dadosUltimoPedido;

        //EXTRAI OS DADOS
        StringBuilder sql = new StringBuilder();
        sql.append("select ped._id, ped.data, ped.total_liquido, ped.status, ");
        sql.append("Case When Coalesce(ped.nome_cliente,'') <> '' then ");
        sql.append("   ped.nome_cliente ");
        sql.append("else ");
        sql.append("  cli.nome ");
        sql.append("end as cliente, ");
        sql.append("ped.codigo_empresa as codigo_empresa, ");
        sql.append("cli.pendente_envio, ");
        sql.append("ped.qtde_pecas, ped.cliente as id_cliente, ped.excluido, ");
        // A correlated subquery computes each order's weight as the sum of QTDE times peso; it is
        // 0 for orders with no item or product.
        sql.append("(select coalesce(sum(i.qtde * pr.peso),0) ");
        sql.append("from pedido p, itens_pedido i, produto pr ");
        sql.append("where p._id = ped._id ");
        sql.append("and p._id = i._id ");
        sql.append("and pr._id = i.codprod) as peso, ");
        sql.append("ped.latitude, ped.longitude, cli.PENDENTE_CONFIRMACAO, ped.dt_envio ");
        sql.append("from pedido ped ");
        sql.append("left join clientes cli on (ped.cliente = cli._id) ");
        sql.append("where ped._id is not null ");

        if (datai != null && dataf != null) {
            sql.append(" and ped.data between :datai and :dataf ");
            parametros[0] = (new SimpleDateFormat("yyyy-MM-dd").format(datai));
            parametros[1] = (new SimpleDateFormat("yyyy-MM-dd").format(dataf));
        }

        //FILTRA PELO STATUS DO PEDIDO
        switch (status) {
            case AGUARDANDO_RETORNO:
                sql.append(" and ped.Status = 'AGUARDE_RETORNO'");
                break;
            case ENVIADO:
                sql.append(" and ped.Status = 'ENVIADO'");
                break;
            case PENDENTE:
                sql.append(" and ped.Status = 'PENDENTE'");
                break;
            case EM_DIGITACAO:
                sql.append(" and ped.Status = 'EM DIGITACAO'");
                break;
            default:
                sql.append(" and ped.Status = 'PENDENTE'");
                break;
        }

        sql.append(" order by ped.data, ped._id ");

        if (parametros[0] == null && parametros[1] == null) {
            parametros = null;
        }

        dados = dbSQLite.rawQuery(sql.toString(), parametros);

        while (dados.moveToNext()) {
            dadosUltimoPedido = new DadosUltimoPedido();

            dadosUltimoPedido.setId_pedido(dados.getInt(0));
            dadosUltimoPedido.setDataPedido(Util.strToDate(dados.getString(1)));
            dadosUltimoPedido.setData(dados.getString(1));
            dadosUltimoPedido.setValorpedido(dados.getDouble(2));
            dadosUltimoPedido.setStatus(dados.getString(3));
            dadosUltimoPedido.setNomeCliente(dados.getString(4));
            dadosUltimoPedido.setCodigo_empresa(dados.getInt(5));

            // Only "S" sets these flags; null or any other value is read as false.
            if ("S".equals(dados.getString(6))) {
                dadosUltimoPedido.setCliPendenteEnvio(true);
            } else {
                dadosUltimoPedido.setCliPendenteEnvio(false);
            }

            dadosUltimoPedido.setTotPecas(dados.getInt(7));
            dadosUltimoPedido.setIdCliente(dados.getInt(8));

            String xExcluido = dados.getString(9);
            dadosUltimoPedido.setExcluido("S".equals(xExcluido));

            dadosUltimoPedido.setPeso(dados.getDouble(10));
            dadosUltimoPedido.setLatitude(dados.getString(11));
            dadosUltimoPedido.setLongitude(dados.getString(12));
            dadosUltimoPedido.setPendenteConfirmacaoCadastro("S".equals(dados.getString(13)));

            if (dados.getString(14) != null) {
                dadosUltimoPedido.setDtEnvio(Util.strtDateTimeToDate(dados.getString(14)));
            }

            lista.add(dadosUltimoPedido);
        }

        return lista;
    }

    /**
     * Returns at most six of the client's latest orders by _id, each with its payment term
     * description and the items from GetItensUltCompra for the given price table. The inner join
     * with fpagto drops orders whose FPAGTO has no row. :cliente is bound by position.
     */
    public ArrayList<DadosUltCompra> GetUltCompras(int idCliente, int iTabPreco) {
        ArrayList<DadosUltCompra> retorno = new ArrayList<>();
        ItensPedidoDAO itensPedidoDAO = new ItensPedidoDAO(contexto, dbSQLite);
        Cursor dados;
        StringBuffer sql = new StringBuffer();
        DadosUltCompra dadosUltCompra;

        sql.append("select p._id, p.data, f.DESCRICAO as desc_fpagto, obs, total_liquido    ");
        sql.append("from pedido p, fpagto f where cliente = :cliente                        ");
        sql.append("and p.fpagto = f._ID order by p._id desc limit 0,6                      ");

        dados = dbSQLite.rawQuery(sql.toString(), new String[]{String.valueOf(idCliente)});

        while (dados.moveToNext()) {
            dadosUltCompra = new DadosUltCompra();

            dadosUltCompra.setNumPedido(dados.getInt(0));
            dadosUltCompra.setData(Util.strToDate(dados.getString(1)));
            dadosUltCompra.setFormaPagto(dados.getString(2));
            dadosUltCompra.setObs(dados.getString(3));
            dadosUltCompra.setValorPedido(dados.getFloat(4));
            dadosUltCompra.setItens(itensPedidoDAO.GetItensUltCompra(dados.getInt(0), iTabPreco));

            retorno.add(dadosUltCompra);
        }

        return retorno;
    }

    /**
     * Builds one commission record per order in an inclusive date range, each with the payment
     * label, the term description and the item commissions. The join drops orders whose FPAGTO has
     * no row.
     */
    public List<ComissaoBean> getComissao(Date datai, Date dataf) {
        ComissaoBean comissaoBean;
        List<ComissaoBean> comissoesList;
        StringBuffer sql;
        Cursor dados;
        ItensPedidoDAO itensPedidoDAO = new ItensPedidoDAO(contexto, dbSQLite);
        String[] ss = new String[]{new SimpleDateFormat("yyyy-MM-dd").format(datai), new SimpleDateFormat("yyyy-MM-dd").format(dataf)};

        comissoesList = new ArrayList<ComissaoBean>();

        sql = new StringBuffer();
        sql.append("Select p._id, p.data, p.cliente, p.nome_cliente, p.TOTAL_LIQUIDO, ");
        sql.append("p.DESCONTO, p.fpagto as cond_parcelamento, ");
        // COND_PAGTO codes 1 to 5 are turned into fixed labels in SQL, and any other code becomes
        // 'Não definido'.
        sql.append("case when p.COND_PAGTO = 1 then ");
        sql.append("'Boleto' ");
        sql.append("when p.COND_PAGTO = 2 then ");
        sql.append("'Cheque' ");
        sql.append("when p.COND_PAGTO = 3 then ");
        sql.append("'Avista' ");
        sql.append("when p.COND_PAGTO = 4 then ");
        sql.append("'Bonificação' ");
        sql.append("when p.COND_PAGTO = 5 then ");
        sql.append("'Troca' ");
        sql.append("ELSE ");
        sql.append("'Não definido' ");
        sql.append("end as forma_pagto, f.descricao as desc_parcelamento, p.total_bruto ");

        sql.append("from PEDIDO p join FPAGTO f on (p.FPAGTO = f._id) ");
        sql.append("where p.data between :datai and :dataf order by p.data, p._id");

        dados = dbSQLite.rawQuery(sql.toString(), ss);

        while (dados.moveToNext()) {
            comissaoBean = new ComissaoBean();
            comissaoBean.setIdPedido(dados.getInt(0));
            comissaoBean.setDataPedido(Util.strToDate(dados.getString(1)));
            comissaoBean.setIdCliente(dados.getInt(2));
            comissaoBean.setNomeCliente(dados.getString(3));
            comissaoBean.setValorPedido(dados.getFloat(4));
            comissaoBean.setvDesconto(dados.getFloat(5));
            // Column 8 is the term description f.descricao; the fpagto id at column 6 is not read.
            comissaoBean.setCodParcelamento(dados.getString(8));
            comissaoBean.setValorBruto(dados.getFloat(9));
            comissaoBean.setFormaPagto(dados.getString(7));

            // The order's discount as a percentage of its gross total. Example: a discount of 10
            // on a gross of 200 gives 5.
            float pDesconto = (float) Util.arredondar((comissaoBean.getvDesconto() * 100) / comissaoBean.getValorBruto(), 2, 0);
            comissaoBean.setItens(itensPedidoDAO.getItensComissao(comissaoBean.getIdPedido(), pDesconto));

            float vComissao = 0;

            // The order's commission is the sum of the item commissions that getItensComissao
            // computes with that discount percentage.
            for (ItensComissaoBean item : comissaoBean.getItens()) {
                vComissao += item.getvComissao();
            }

            comissaoBean.setvComissao(vComissao);
            comissoesList.add(comissaoBean);
        }

        return comissoesList;
    }

    /**
     * Stores "S" or "N" in MOSTRAR_PREV_COMPRA.
     */
    public void updateMostrarPrevCompra(int id, boolean mostrar) {
        ContentValues values = new ContentValues();
        values.put("MOSTRAR_PREV_COMPRA", mostrar ? "S" : "N");

        dbSQLite.update("pedido", values, "_id = ?", new String[]{String.valueOf(id)});
    }

    /**
     * Null, "S" and an empty string all count as showing; so does an id with no row. Only other
     * values, such as "N", return false.
     */
    public boolean getMostrarPrevCompra(int id) {
        Cursor dados = dbSQLite.rawQuery("Select MOSTRAR_PREV_COMPRA from pedido where _id = ?", new String[]{String.valueOf(id)});

        boolean mostrar = true;
        if (dados.moveToFirst()) {
            mostrar = dados.getString(0) == null || "S".equals(dados.getString(0)) || "".equals(dados.getString(0));
        }
        dados.close();
        return mostrar;
    }

    /**
     * Totals quantity, value and credit per product over orders not marked excluded, sorted by
     * quantity descending. A status of "PENDENTE" covers PENDENTE and EM DIGITACAO; any other
     * value means ENVIADO. The date range is optional and inclusive.
     */
    public List<RelVendasProdutoClass> ResumoVendasPorProduto(Date datai, Date dataf, String status) {
        List<RelVendasProdutoClass> lista = new ArrayList<>();
        StringBuilder sql = new StringBuilder();
        Cursor dados;
        RelVendasProdutoClass obj;

        sql.append("select i.codprod, i.descricao, sum(qtde) as qtde, sum(total) as total, sum(vl_credito) as vl_credito, pr.referencia, pr.unid_v ");
        sql.append("from pedido p, itens_pedido i, produto pr where i._id = p._id  and Coalesce(excluido,'N') <> 'S' and pr._id = i.CODPROD ");

        String[] params = new String[2];

        int index = 0;

        if (datai != null && dataf != null) {
            sql.append("and p.data between ? and ?");
            params[index] = Util.dateToStr(datai);
            index++;
            params[index] = Util.dateToStr(dataf);
        }

        if ("PENDENTE".equals(status)) {
            sql.append(" and p.status in ('PENDENTE', 'EM DIGITACAO') ");
        } else {
            sql.append(" and p.status = 'ENVIADO' ");
        }

        sql.append(" group by i.codprod, i.descricao, pr.referencia order by sum(i.qtde) desc");

        // When no range was given, both slots are still null and null is passed, so the bind count
        // matches zero placeholders.
        if (params[0] == null && params[1] == null) {
            params = null;
        }

        dados = dbSQLite.rawQuery(sql.toString(), params);

        while (dados.moveToNext()) {
            obj = new RelVendasProdutoClass();
            obj.setIdProduto(dados.getInt(0));
            obj.setDescricao(dados.getString(1));
            obj.setQtde(dados.getFloat(2));
            obj.setTotal(dados.getFloat(3));
            obj.setVl_credito(dados.getFloat(4));
            obj.setReferencia(dados.getString(5));
            obj.setUnidV(dados.getString(6));

            lista.add(obj);
        }

        dados.close();
        return lista;
    }

    /**
     * Sums the item quantities. getInt reads a fractional sum as a whole number, and no items
     * gives NULL, which reads as 0.
     */
    public int getQtdPecas(int idPedido) {
        Cursor dados;
        StringBuilder sql = new StringBuilder();

        sql.append(" select sum(qtde) as qtd from itens_pedido ");
        sql.append(" where _id = ? ");

        dados = dbSQLite.rawQuery(sql.toString(), new String[]{String.valueOf(idPedido)});

        if (dados.moveToFirst()) {
            return dados.getInt(0);
        } else {
            dados.close();
            return 0;
        }
    }

    /**
     * Gives the same result as getMaxId: the highest nitem plus one, or 1 when the order has no
     * items.
     */
    public int getMaxNitem(int id) {
        Cursor cursor;
        int retorno;

        cursor = dbSQLite.rawQuery("select max(nitem) from itens_pedido where _id = " + String.valueOf(id), null);

        if (cursor.moveToFirst()) {
            retorno = cursor.getInt(0);
            retorno++;
        } else {
            retorno = 0;
        }

        cursor.close();
        return retorno;
    }

    /**
     * Sets TOTAL_BRUTO and recomputes TOTAL_LIQUIDO in SQL as the new gross minus the stored
     * DESCONTO. Example: a gross of 200 with a discount of 15 stores 185. ACRESCIMO is not
     * included.
     */
    public void updateTotalBruto(double totalBruto, int id_pedido) {
        dbSQLite.execSQL("update pedido set total_bruto = " + String.valueOf(totalBruto) + " , TOTAL_LIQUIDO = " + String.valueOf(totalBruto) + " - DESCONTO where _id = " + String.valueOf(id_pedido));
    }

    /**
     * Finds the client's most recent order, other than idPedido, that contains the product, and
     * returns that item's row. When no such order exists the subquery gives NULL, nothing matches,
     * and an empty bean is returned.
     */
    public ItensPedidoBean getDadosUltCompraProd(int idPedido, int idCliente, int idProduto) {
        StringBuilder sql = new StringBuilder();
        ItensPedidoBean item = new ItensPedidoBean();
        Cursor cursor;

        sql.append(" select * from ITENS_PEDIDO ii ");
        sql.append(" where ii._ID = (select max(p._ID) as id ");
        sql.append(" from pedido p, ITENS_PEDIDO i ");
        sql.append(" where p.CLIENTE = ? and p._id <> ? ");
        sql.append(" and p._id = i._ID ");
        sql.append(" and i.CODPROD = ?) ");
        sql.append(" and ii.CODPROD = ? limit 1 ");

        cursor = dbSQLite.rawQuery(sql.toString(), new String[]{
                String.valueOf(idCliente),
                String.valueOf(idPedido),
                String.valueOf(idProduto),
                String.valueOf(idProduto)});

        if (cursor.moveToFirst()) {
            item.set_ID(cursor.getInt(cursor.getColumnIndex("_ID")));
            item.setNITEM(cursor.getInt(cursor.getColumnIndex("NITEM")));
            item.setQTDE(cursor.getDouble(cursor.getColumnIndex("QTDE")));
            item.setUNITARIO(cursor.getDouble(cursor.getColumnIndex("UNITARIO")));
            item.setTOTAL(cursor.getDouble(cursor.getColumnIndex("TOTAL")));
            item.setCODPROD(cursor.getInt(cursor.getColumnIndex("CODPROD")));
            item.setDESCRICAO(cursor.getString(cursor.getColumnIndex("DESCRICAO")));
            item.setOBSITEM(cursor.getString(cursor.getColumnIndex("OBSITEM")));
        }

        cursor.close();
        return item;
    }

    /**
     * Lists the items with a non-zero VL_CREDITO in an inclusive date range, with the client name.
     * total is QTDE times PRECO_ORIGINAL and total_vendido is the item TOTAL, both rounded to two
     * places. somenteEnviado selects ENVIADO orders; otherwise EM DIGITACAO and PENDENTE orders
     * are listed.
     */
    public List<ExtratoCreditoBean> ExtratoCreditoList(Date datai, Date dataf, boolean somenteEnviado) {
        List<ExtratoCreditoBean> retorno = new ArrayList<ExtratoCreditoBean>();
        ExtratoCreditoBean extratoCreditoBean;
        StringBuilder sql = new StringBuilder();
        Cursor cursor;

        sql.append("Select p._id, i.DESCRICAO, i.QTDE, i.PRECO_ORIGINAL, round(i.TOTAL,2) as total_vendido, ");
        sql.append("round(i.qtde * i.preco_original, 2) as total, cli.NOME, i.unitario, i.vl_credito ");
        sql.append("from pedido p, ITENS_PEDIDO i, clientes cli ");
        sql.append("where p._id = i._ID ");
        sql.append("and p.cliente = cli._id ");
        sql.append("and p.data between ? and ? and coalesce(i.vl_credito, 0) <> 0 ");

        if (somenteEnviado) {
            sql.append("and p.status = 'ENVIADO' ");
        } else {
            sql.append("and p.status in ('EM DIGITACAO', 'PENDENTE') ");
        }

        Log.d("_EXT_CREDITO_", Util.dateToStr(datai) + " - " + Util.dateToStr(dataf));

        cursor = dbSQLite.rawQuery(sql.toString(), new String[]{
                Util.dateToStr(datai),
                Util.dateToStr(dataf)});

        while (cursor.moveToNext()) {
            extratoCreditoBean = new ExtratoCreditoBean();
            extratoCreditoBean.setIdPedido(cursor.getInt(0));
            extratoCreditoBean.setProduto(cursor.getString(1));
            extratoCreditoBean.setQtde(cursor.getDouble(2));
            extratoCreditoBean.setPrecoOriginal(cursor.getDouble(3));
            extratoCreditoBean.setVlVendido(cursor.getDouble(4));
            extratoCreditoBean.setVlVendidoOriginal(cursor.getDouble(5));
            extratoCreditoBean.setCliente(cursor.getString(6));
            extratoCreditoBean.setPrecoVenda(cursor.getDouble(7));
            extratoCreditoBean.setVlCredito(cursor.getDouble(8));

            retorno.add(extratoCreditoBean);
        }

        cursor.close();
        return retorno;
    }
}
