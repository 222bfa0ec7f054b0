/*
 * Stores and reads debit item rows in a SQLite table named ITENS_DEBITO, each row keyed by an
 * order id together with an item number. The caller passes in an already open database, and
 * criarTabela must have run on it before insert, isExiste or the two readers are used. Reads build
 * ItensDebito objects by copying columns by position, so the select lists and setters must keep
 * the same column order; deleteAll empties the table while excluirTabela removes it.
 */
package br.com.ellemex.DAO;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import br.com.garvelor.cadastros.ItensDebito;

import java.util.ArrayList;
import java.util.List;

public class ItensDebitoDao {

    private SQLiteDatabase db;
    private final String TABLE_NAME = "ITENS_DEBITO";
    private StringBuilder sql = new StringBuilder();

    public ItensDebitoDao(Context context, SQLiteDatabase db){
        this.db = db;
    }

    public void insert(ItensDebito itensDebito){
        try {
            ContentValues values = new ContentValues();
            values.put("_id", itensDebito.getId());
            values.put("nItem", itensDebito.getnItem());
            values.put("codProd", itensDebito.getCodProd());
            values.put("descricao", itensDebito.getDescricao());
            values.put("qtde", itensDebito.getQtde());
            values.put("valorUnitario", itensDebito.getValorUnitario());
            values.put("valorTotal", itensDebito.getValorTotal());

            // insertOrThrow raises on a constraint failure such as a duplicate (_id, nItem) key;
            // the catch below logs it and throws it on to the caller.
            db.insertOrThrow(TABLE_NAME, null, values);
        } catch (Exception ex){
            Log.d("ERRO_I_DEBITO", ex.getMessage());
            throw ex;
        }
    }

    /**
     * Removes every row but keeps the table and its schema, unlike excluirTabela.
     */
    public void deleteAll(){
        db.delete(TABLE_NAME, null, null);
    }

    /**
     * Returns true when a row with this order id and item number exists; a query error is logged
     * and yields false, the same answer as a missing row.
     */
    public boolean isExiste(int codigo, int item){
        try {
            // count always returns one row, so with no match that row holds 0 and the method
            // returns false.
            Cursor dados = db.rawQuery("Select coalesce(count(_id),0) as qtd from "+ TABLE_NAME +" where _id = "+String.valueOf(codigo)+" and nitem = "+String.valueOf(item), null);
            try {
                if(dados.moveToFirst()){
                    return dados.getInt(0) > 0;
                }
            } finally {
                // Closing in finally releases the cursor even when the return inside the try is
                // taken.
                dados.close();
            }
        } catch (Exception ex){
            Log.e("_ERROR", "_ERROR " + ex.getMessage());
        }
        return false;
    }

    /**
     * Returns every item of one order in the order SQLite yields them; an unknown id gives an
     * empty list, not null.
     */
    public List<ItensDebito> getByIdPedido(int codigo){
        List<ItensDebito> lista = new ArrayList<>();
        ItensDebito item;
        String s = "where _id = " + String.valueOf(codigo);

        // Column indexes 0 to 6 below follow this select list; for example index 4 is qtde, read
        // as a double.
        Cursor dados = db.rawQuery("Select _id, nItem, codProd, descricao, qtde, valorUnitario, valorTotal from "+TABLE_NAME+" "+s, null);
        while(dados.moveToNext()){
            item = new ItensDebito();
            item.setId(dados.getInt(0));
            item.setnItem(dados.getInt(1));
            item.setCodProd(dados.getInt(2));
            item.setDescricao(dados.getString(3));
            item.setQtde(dados.getDouble(4));
            item.setValorUnitario(dados.getDouble(5));
            item.setValorTotal(dados.getDouble(6));
            lista.add(item);
        }
        dados.close();
        return lista;
    }

    /**
     * Uses the same column mapping as getByIdPedido but with no filter, so it loads the whole
     * table.
     */
    public List<ItensDebito> getAll(){
        List<ItensDebito> lista = new ArrayList<>();
        ItensDebito item;

        StringBuilder sql = new StringBuilder();
        sql.append("Select _id, nItem, codProd, descricao, qtde, valorUnitario, valorTotal ");
        sql.append("from "+ TABLE_NAME +" ");
        Cursor dados = db.rawQuery(sql.toString(), null);
        while(dados.moveToNext()){
            item = new ItensDebito();
            item.setId(dados.getInt(0));
            item.setnItem(dados.getInt(1));
            item.setCodProd(dados.getInt(2));
            item.setDescricao(dados.getString(3));
            item.setQtde(dados.getDouble(4));
            item.setValorUnitario(dados.getDouble(5));
            item.setValorTotal(dados.getDouble(6));
            lista.add(item);
        }
        dados.close();
        return lista;
    }

    /**
     * Running this again leaves an existing table and its rows untouched because of if not exists.
     */
    public void criarTabela(){
        //Criar Tabela
        StringBuilder sql = new StringBuilder();
        sql.append("Create table if not exists "+ TABLE_NAME +"(");
        sql.append("[_id] Integer not null, [nItem] Integer not null, [codProd] Integer,");
        sql.append("[descricao] varchar(100), [qtde] Numeric(9,2),");
        // The composite primary key lets one _id hold many items but rejects a second row with the
        // same pair, which makes insert throw.
        sql.append("[valorUnitario] Numeric(9,2), [valorTotal] Numeric(9,2), primary key(_id,nItem))");
        db.execSQL(sql.toString());
    }

    public void excluirTabela(){
        db.execSQL("Drop table if exists "+ TABLE_NAME +"");
    }
}
