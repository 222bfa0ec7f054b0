/*
 * Stores quantity-based price tiers per product in desconto_progressivo and answers two questions.
 * The first is which tier applies to a given quantity; the second is which tiers a product has,
 * listed with its description and sales unit from produto. insert and deleteAll catch exceptions,
 * record the message in error and return false. The readers return an unfilled bean or an empty
 * list when nothing matches.
 */
package br.com.ellemex.DAO;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import br.com.garvelor.bean.DescontoProgressivoBean;
import br.com.garvelor.bean.ProdDescProgAux;
import br.com.garvelor.bean.ProdDescontoProgressivo;

import java.util.ArrayList;
import java.util.List;

public class DescontoProgressivoDAO {
    private Context contexto;
    private SQLiteDatabase dbSQLite = null;
    /**
     * Message of the last exception caught by insert or deleteAll; it is overwritten only when one
     * of them fails.
     */
    private String error;

    public DescontoProgressivoDAO(Context contexto, SQLiteDatabase dbSQLite) {
        this.contexto = contexto;
        this.dbSQLite = dbSQLite;
    }

    /**
     * Returns true only when db.insert yields a row id above 0. Any exception is caught and stored
     * in error instead of being thrown.
     */
    public boolean insert (DescontoProgressivoBean descontoProgressivoBean) {

        //CRIA UM MAPEAMENTO DE VALORES PARA IR PARA O BANCO
        ContentValues values = new ContentValues();

        try {
            values.put("id_produto", descontoProgressivoBean.getIdProduto());
            values.put("qtd", descontoProgressivoBean.getQtd());
            values.put("preco_venda", descontoProgressivoBean.getPrecoVenda());

            if (dbSQLite.insert("desconto_progressivo", null, values) > 0)
                return true;
            else
                return false;

        } catch (Exception ex) {
            error = ex.getMessage();
            return false;
        }
    }

    /**
     * Returns false both when an exception occurs and when the table is already empty.
     */
    public boolean deleteAll(){
        try {
            if (dbSQLite.delete("desconto_progressivo", null, null) > 0)
                return true;
            else
                return false;

        } catch (Exception ex) {
            error = ex.getMessage();
            return false;
        }
    }

    /**
     * Chooses the tier with the largest qtd that does not exceed the requested quantity. With
     * tiers at 1, 10 and 50 and a qtd of 25, tiers 1 and 10 qualify, and descending order with
     * limit 1 returns tier 10. Below the smallest tier, an unfilled bean comes back.
     */
    public DescontoProgressivoBean getByProduto(int idProduto, int qtd) {
        StringBuffer sql = new StringBuffer();
        DescontoProgressivoBean descontoProgressivo = new DescontoProgressivoBean();

        sql.append("select * from desconto_progressivo ");
        sql.append("where qtd <= ? and id_produto = ?  ");
        sql.append("order by qtd desc limit 1          ");


        // Parameters bind in the order of the placeholders: qtd first, then idProduto.
        Cursor dados = dbSQLite.rawQuery(sql.toString(), new String[] {String.valueOf(qtd), String.valueOf(idProduto)});

        if (dados.moveToFirst()) {
            descontoProgressivo.setId(dados.getInt(dados.getColumnIndex("id")));
            descontoProgressivo.setIdProduto(dados.getInt(dados.getColumnIndex("id_produto")));
            descontoProgressivo.setPrecoVenda(dados.getFloat(dados.getColumnIndex("preco_venda")));
            descontoProgressivo.setQtd(dados.getInt(dados.getColumnIndex("qtd")));
        }

        dados.close();

        return descontoProgressivo;
    }

    /**
     * Filtering on one id_produto and selecting distinct collapses all tiers of that product into
     * a single row. The left join keeps that row, with a null descricao, when produto has no such
     * id.
     */
    public List<ProdDescontoProgressivo> GetDescontoProgList(int idProduto) {
        List<ProdDescontoProgressivo> lista = new ArrayList<>();
        ProdDescontoProgressivo descontoProgressivo;
        StringBuffer sql = new StringBuffer();

        sql.append(" select distinct desconto_progressivo.id_produto, produto.descricao as descricao               ");
        sql.append("from desconto_progressivo left join produto on (desconto_progressivo.id_produto = produto._id) ");
        sql.append("where desconto_progressivo.id_produto = ? order by produto.descricao                           ");

        Cursor dados = dbSQLite.rawQuery(sql.toString(), new String[] {String.valueOf(idProduto)});

        while (dados.moveToNext()) {
            descontoProgressivo = new ProdDescontoProgressivo();
            descontoProgressivo.setId(dados.getInt(dados.getColumnIndex("id_produto")));
            descontoProgressivo.setDescricao(dados.getString(dados.getColumnIndex("descricao")));
            // Runs one extra query per row to attach that product's list of tiers.
            descontoProgressivo.setDetalhe(GetDetalhe(descontoProgressivo.getId()));
            lista.add(descontoProgressivo);
        }

        dados.close();

        return lista;
    }

    /**
     * Lists every tier of the product in ascending qtd, with the product's unid_v repeated on each
     * entry. Columns are read by position, so the select order qtd, preco_venda, unid_v must stay
     * as it is.
     */
    public List<ProdDescProgAux> GetDetalhe(int idProd) {
        List<ProdDescProgAux> lista = new ArrayList<>();

        StringBuffer sql = new StringBuffer();
        sql.append(" Select d.qtd, d.preco_venda, p.unid_v as unid_v from desconto_progressivo d ");
        sql.append(" left join produto p on (d.id_produto = p._id)                               ");
        sql.append(" where d.id_produto = ?  order by d.qtd                                      ");

        Cursor dados = dbSQLite.rawQuery(sql.toString(), new String[]{String.valueOf(idProd)});

        while (dados.moveToNext()) {
            ProdDescProgAux prodDescProgAux = new ProdDescProgAux();
            prodDescProgAux.setQtd(dados.getInt(0));
            prodDescProgAux.setPrecoVenda(dados.getFloat(1));
            prodDescProgAux.setUnidVenda(dados.getString(2));
            lista.add(prodDescProgAux);
        }

        dados.close();

        return lista;
    }
}
