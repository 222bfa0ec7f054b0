/*
 * Manages colors in the CAD_COR table: creating the table, inserting, updating and deleting by
 * _id, and reading one color or the colors linked to a product. Building the DAO runs criaTabela,
 * which also has GradeProdutosDAO create its table. Both tables therefore exist before any query
 * here, including getByProduto, which filters colors through a subquery on GRADEPRODUTOS.
 */
package br.com.ellemex.DAO;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import br.com.garvelor.cadastros.Cor;

import java.util.ArrayList;
import java.util.List;

public class CorDAO {

    private final String TABLE_NAME = "CAD_COR";
    private SQLiteDatabase db;
    private Context contexto;

    public CorDAO(Context context, SQLiteDatabase db) {
        this.db = db;
        this.contexto = context;
        criaTabela();
    }

    //insere no banco

    public boolean insert(Cor cor) {

        ContentValues values = new ContentValues();
        values.put("_id", cor.getId());
        values.put("descricao", cor.getDescricao());
        values.put("selecionada", cor.getSelecionada());

        return db.insert(TABLE_NAME, null, values) > 0;

    }

    //atualiza no banco

    public boolean update(Cor cor) {

        ContentValues valores = new ContentValues();
        valores.put("descricao", cor.getDescricao());
        valores.put("selecionada", cor.getSelecionada());

        // Returns true when at least one row with that _id changed; an unknown id gives false.
        return db.update(TABLE_NAME, valores, "_id = " + cor.getId(), null) > 0;

    }

    //deleta do banco

    public boolean delete(Cor cor) {

        return db.delete(TABLE_NAME, "_id = " + cor.getId(), null) > 0;

    }

    public List<Cor> getByProduto(int codProduto) {
        // Correlated subquery: for each color c it checks whether any GRADEPRODUTOS row pairs that
        // color with the given product. Each color therefore appears once, even when the product's
        // grid lists it several times.
        String WHERE = "Select g.cor from GRADEPRODUTOS g where g.cor = c._id";

        WHERE += " and g.produto = " + codProduto;

        Cursor dados = db.rawQuery("Select c._id, c.descricao, c.selecionada from Cad_Cor c "
                + "where c._id in (" + WHERE + ") order by c.descricao", null);

        List<Cor> cores = new ArrayList<Cor>();


        // Only _id and descricao are copied into each Cor, and rows arrive sorted by descricao.
        while (dados.moveToNext()) {
            Cor cor = new Cor();
            cor.setId(dados.getInt(0));
            cor.setDescricao(dados.getString(1));
            cores.add(cor);
        }
        dados.close();

        return cores;
    }

    /**
     * Returns a new, unfilled Cor rather than null when no row has that id.
     */
    public Cor getById(int id) {
        Cor cor = new Cor();
        Cursor dados = db.rawQuery("Select _id, descricao, selecionada from CAD_COR where _id = " + String.valueOf(id)
                , null);

        if (dados.moveToFirst()) {
            cor.setId(dados.getInt(0));
            cor.setDescricao(dados.getString(1));
            // A null selecionada column is mapped to "N", so a color that is found never carries a
            // null flag.
            if (dados.getString(2) != null)
                cor.setSelecionada(dados.getString(2));
            else
                cor.setSelecionada("N");
        }
        dados.close();
        return cor;
    }

    public void deleteAll() {
        db.delete(TABLE_NAME, null, null);
    }

    //cria a tabela

    public void criaTabela() {
        StringBuilder sql = new StringBuilder();
        sql.append("CREATE TABLE IF NOT EXISTS ");
        sql.append(TABLE_NAME).append(" ");
        sql.append("([_ID] INTEGER NOT NULL PRIMARY KEY, ");
        sql.append("[DESCRICAO] VARCHAR(100), ");
        sql.append("[SELECIONADA] VARCHAR(1) )");

        db.execSQL(sql.toString());

        GradeProdutosDAO gradeProdutosDAO = new GradeProdutosDAO(contexto, db);
        gradeProdutosDAO.criarTabela();
    }

    public void deletarTabela() {
        // DROP TABLE without IF EXISTS throws when the table is absent. A later criaTabela, or a
        // new CorDAO, recreates the table.
        db.execSQL("Drop table " + TABLE_NAME);
    }

}
