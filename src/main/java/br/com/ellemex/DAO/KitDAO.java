/*
 * Persists kits and reads one kit back together with its item rows, using a SQLiteDatabase
 * supplied by the caller. getByReferencia finds a kit in the kits table by reference, then calls
 * getItens to attach the matching kits_itens rows. Both tables must therefore be filled, for
 * example through this class and KitItensDAO, before a lookup can return items. Exceptions caught
 * in insert are kept in a shared error field that getError exposes.
 */
package br.com.ellemex.DAO;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import br.com.garvelor.bean.Kit;
import br.com.garvelor.bean.KitItens;

import java.util.ArrayList;
import java.util.List;

public class KitDAO {

    /**
     * Holds the message of the last exception caught by insert; a later successful insert does not
     * clear it.
     */
    private String error;
    private Context contexto;
    private SQLiteDatabase dbSQLite;

    public KitDAO(Context contexto, SQLiteDatabase dbSQLite){

        this.contexto   = contexto;
        this.dbSQLite   = dbSQLite;

    }

    public boolean insert(Kit kit){

        boolean result = false;

        try{

            ContentValues values = new ContentValues();
            values.put("id", kit.getId());
            values.put("descricao", kit.getDescricao());
            values.put("codigo_kit", kit.getCodigoKit());
            values.put("referencia", kit.getReferencia());
            values.put("preco_venda", kit.getPrecoVenda());
            values.put("estoque", kit.getEstoque());

            // SQLiteDatabase.insert returns -1 instead of throwing on a constraint failure, so
            // most failed inserts are reported by the row id test below rather than by the catch.
            long id = dbSQLite.insert("kits", null, values);

            if (id > 0 )
                result = true;

        }catch (Exception ex){

            this.error = ex.getMessage();
            result = false;

        }

        return result;

    }

    public void deleteAll(){
        dbSQLite.delete("kits", null, null);
    }


    /**
     * Busca kit pela referencia
     * @param referencia
     * @return kit
     */
    public Kit getByReferencia(String referencia){

        Kit kit = new Kit();
        StringBuffer sql = new StringBuffer();

        sql.append(" Select id, descricao, codigo_kit, referencia, preco_venda, estoque from kits ");
        sql.append(" where upper(referencia) = ? ");

        // The argument is trimmed and upper-cased, and the column is upper-cased in SQL, so " ab1
        // " matches a stored "Ab1"; a null referencia throws here.
        Cursor dados = dbSQLite.rawQuery(sql.toString(), new String[]{referencia.trim().toUpperCase()});

        // Only the first matching row is used; with no match the caller gets the freshly built
        // empty Kit, never null.
        if (dados.moveToFirst()){

            kit.setId(dados.getInt(0));
            kit.setDescricao(dados.getString(1));
            kit.setCodigoKit(dados.getInt(2));
            kit.setReferencia(dados.getString(3));
            kit.setPrecoVenda(dados.getDouble(4));
            kit.setEstoque(dados.getDouble(5));
            // Items are fetched with the kit's id column, not with codigo_kit.
            kit.setItens(this.getItens(dados.getInt(0)));

        }

        dados.close();
        return kit;

    }

    private List<KitItens> getItens(int id){

        List<KitItens> itensList = new ArrayList<>();
        StringBuffer sqlItens = new StringBuffer();

        sqlItens.append(" select id, nitem, id_produto, desc_prod, codigo_kit, preco_venda, qtde ");
        // Rows are selected where kits_itens.id equals the kit id passed in, so this column is
        // what links an item row to its kit.
        sqlItens.append(" from kits_itens where id = ? ");

        Cursor dados = dbSQLite.rawQuery(sqlItens.toString(), new String[]{String.valueOf(id)});

        while (dados.moveToNext()){

            KitItens item = new KitItens();
            item.setId(dados.getInt(0));
            item.setNitem(dados.getInt(1));
            // Product fields are set on the object returned by getProduto, so a new KitItens must
            // already hold a product instance.
            item.getProduto().setCodigo(dados.getInt(2));
            item.getProduto().setDescricao(dados.getString(3));
            // Column 5, preco_venda, is read as a float into the product price; the item's own
            // price is not set.
            item.getProduto().setPreco_v(dados.getFloat(5));
            item.setCodigoKit(dados.getInt(4));
            item.setQtde(dados.getDouble(6));
            itensList.add(item);

        }

        dados.close();
        return itensList;

    }

    public String getError() {
        return error;
    }


}
