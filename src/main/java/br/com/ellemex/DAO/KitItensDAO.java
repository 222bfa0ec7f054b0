/*
 * Writes and clears rows of the kits_itens table on a caller-supplied SQLiteDatabase, keeping the
 * message of the last insert exception for getError. KitDAO later reads these rows and matches
 * them to a kit through the id column written here.
 */
package br.com.ellemex.DAO;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import br.com.garvelor.bean.KitItens;

public class KitItensDAO {

    private String error;
    private Context contexto;
    private SQLiteDatabase dbSQLite;

    public KitItensDAO(Context contexto, SQLiteDatabase dbSQLite){

        this.contexto   = contexto;
        this.dbSQLite   = dbSQLite;

    }

    public boolean insert(KitItens item){

        boolean result = false;

        try{

            ContentValues values = new ContentValues();
            values.put("id", item.getId());
            values.put("nitem", item.getNitem());
            // The product's code and description are stored flat in the item row; if getProduto
            // returns null the resulting exception is caught and recorded.
            values.put("id_produto", item.getProduto().getCodigo());
            values.put("desc_prod", item.getProduto().getDescricao());
            values.put("codigo_kit", item.getCodigoKit());
            values.put("preco_venda", item.getPrecoVenda());
            values.put("qtde", item.getQtde());

            long id = dbSQLite.insert("kits_itens", null, values);

            if (id > 0 )
                result = true;

        }catch (Exception ex){

            this.error = ex.getMessage();
            result = false;

        }

        return result;

    }

    public void deleteAll(){
        dbSQLite.delete("kits_itens", null, null);
    }

    public String getError() {
        return error;
    }

}
