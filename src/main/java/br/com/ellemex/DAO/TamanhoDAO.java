/*
 * Maps rows of the TAMANHO table to Tamanho objects, and back. The constructor creates the table
 * first, so every later call can assume it exists. The read methods either return all sizes
 * ordered by description, or filter them: by the items of an order, or by the GRADEPRODUTOS
 * entries of a product ordered by the ORDENAR column. getMaxId gives callers the next id to pass
 * to insert, because the table does not generate its own key.
 */
package br.com.ellemex.DAO;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import br.com.garvelor.cadastros.Tamanho;

import java.util.ArrayList;
import java.util.List;

public class TamanhoDAO {

    private final String TABLE_NAME = "TAMANHO";

    private SQLiteDatabase dbSQLite;
    private Context context;

    public TamanhoDAO(Context context, SQLiteDatabase dbSQLite) {
        this.context = context;
        this.dbSQLite = dbSQLite;
        // Runs on every construction; IF NOT EXISTS in criarTabela makes repeated DAO creation
        // harmless.
        criarTabela();
    }

    public boolean insert(Tamanho tamanho) {
        ContentValues vValores = new ContentValues();
        vValores.put("_id", tamanho.getId());
        vValores.put("DESCRICAO", tamanho.getDescricao());
        vValores.put("SELECIONADO", tamanho.getSelecionado());
        vValores.put("ORDENAR", tamanho.getOrdenar());
        // insertOrThrow throws an SQLException on a constraint failure such as a duplicate _id,
        // rather than returning -1; a success returns the new rowid.
        long rowsAffected = dbSQLite.insertOrThrow(TABLE_NAME, null, vValores);
        return (rowsAffected > 0);
    }

    public int getMaxId(){
        Cursor dados = dbSQLite.rawQuery("Select max(_id) as id from TAMANHO", null);
        int id;
        // An aggregate query returns one row even when the table is empty. MAX is then NULL, which
        // getInt reads as 0, so the next id is 1. With ids 3 and 7 stored, the result is 8.
        if (dados.moveToFirst()) {
            id = dados.getInt(0) + 1;
        }else{
            id = 1;
        }
        dados.close();
        return id;
    }

    public Tamanho getById(int id) {
        Tamanho tamanho = new Tamanho();
        Cursor dados = dbSQLite.rawQuery("Select _id, descricao, selecionado" +
                " from TAMANHO where _id = " + String.valueOf(id), null);
        // With no matching row the method returns a blank Tamanho, not null; ORDENAR is not loaded
        // here.
        if (dados.moveToFirst()) {
            tamanho.setId(dados.getInt(0));
            tamanho.setDescricao(dados.getString(1));
            tamanho.setSelecionado(dados.getString(2));
        }
        dados.close();
        return tamanho;
    }

    public List<Tamanho> getAll() {
        List<Tamanho> list = new ArrayList<>();
        Cursor dados = dbSQLite.rawQuery("Select _id, descricao, selecionado from TAMANHO " +
                "order by descricao ", null);
        while (dados.moveToNext()) {
            Tamanho tamanho = new Tamanho();
            tamanho.setId(dados.getInt(0));
            tamanho.setDescricao(dados.getString(1));
            tamanho.setSelecionado(dados.getString(2));
            list.add(tamanho);
        }
        dados.close();
        return list;
    }

    public List<Tamanho> getTamanhoByPedido(int idPedido) {
        List<Tamanho> list = new ArrayList<>();
        StringBuffer sql = new StringBuffer();
        sql.append("select _id, descricao, selecionado, ordenar ");
        sql.append("from tamanho ");
        // The IN subquery walks from the order to its items and then to their grade entries. A
        // size used by several items still appears once, and no ORDER BY is given.
        sql.append("where _id in (select g.TAMANHO ");
        sql.append("from PEDIDO p, ITENS_PEDIDO i, ITENS_GRADE_PEDIDO g ");
        sql.append("where p._ID = ? and i._id = p._id ");
        sql.append("        and g.NITEM = i.nitem and g.IDPEDIDO = p._id) ");
        Cursor dados = dbSQLite.rawQuery(sql.toString(),
                new String[]{String.valueOf(idPedido)});
        while (dados.moveToNext()) {
            Tamanho tamanho = new Tamanho();
            tamanho.setId(dados.getInt(0));
            tamanho.setDescricao(dados.getString(1));
            tamanho.setSelecionado(dados.getString(2));
            tamanho.setOrdenar(dados.getInt(3));
            list.add(tamanho);
        }
        dados.close();
        return list;
    }

    public List<Tamanho> getByProduto(int codProduto) {
        List<Tamanho> tamanhos = new ArrayList<>();
        // Correlated subquery: it refers to c._id from the outer query, so it only works when
        // nested inside it.
        String s = "Select g.tamanho from GRADEPRODUTOS g where g.tamanho = c._id and g.produto = " +
                String.valueOf(codProduto);
        Cursor dados = dbSQLite.rawQuery("Select c._id, c.descricao, c.selecionado from TAMANHO c " +
                "where c._id in (" + s + ") order by c.ordenar", null);
        while (dados.moveToNext()) {
            Tamanho tamanho = new Tamanho();
            tamanho.setId(dados.getInt(0));
            tamanho.setDescricao(dados.getString(1));
            tamanho.setSelecionado(dados.getString(2));
            tamanhos.add(tamanho);
        }
        dados.close();
        return tamanhos;
    }

    public boolean update(Tamanho tamanho) {
        ContentValues vValores = new ContentValues();
        // Only the description and the selected flag are written; ORDENAR keeps its stored value.
        vValores.put("descricao", tamanho.getDescricao());
        vValores.put("selecionado", tamanho.getSelecionado());
        int rowsAffected = dbSQLite.update(TABLE_NAME, vValores,
                "_id = " + String.valueOf(tamanho.getId()), null);
        return (rowsAffected > 0);
    }

    public void deleteAll() {
        dbSQLite.delete(TABLE_NAME, null, null);
    }

    public void criarTabela() {
        StringBuffer sql = new StringBuffer();
        sql.append("CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "(");
        sql.append("[_id] INTEGER NOT NULL PRIMARY KEY, [DESCRICAO] "
                + "VARCHAR(100), [SELECIONADO] VARCHAR(1), [ORDENAR] INTEGER");
        sql.append(")");
        dbSQLite.execSQL(sql.toString());
    }

    public void excluirTabela (){
        // Without IF EXISTS, this throws an SQLiteException when the table is absent.
        dbSQLite.execSQL("DROP TABLE " + TABLE_NAME);
    }
}
