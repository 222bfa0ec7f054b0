/*
 * Stores stock and price for each combination of product, color and size in GRADEPRODUTOS, keyed
 * by all three. The constructor creates the table if it is missing, so the other methods can run
 * right after construction. Failures are reported in different ways: insert returns a boolean and
 * sets the message read by getError, getPrecoPorGrade passes the error to Util.mensagem and
 * returns 0, and the remaining methods let exceptions reach the caller.
 */
package br.com.ellemex.DAO;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import br.com.garvelor.cadastros.GradeTamanho;
import br.com.garvelor.util.Util;

import java.util.ArrayList;
import java.util.List;

public class GradeProdutosDAO {
    private final String TABLENAME = "GRADEPRODUTOS";
    private SQLiteDatabase db;
    private Context contexto;


    /**
     * criarTabela runs on every construction. Repeats do nothing, but an execSQL exception passes
     * out of the constructor.
     */
    public GradeProdutosDAO(Context context, SQLiteDatabase db) {
        this.db = db;
        this.contexto = context;
        criarTabela();
    }

    private String error;

    /**
     * Rows come back unsorted, one GradeTamanho per product, color and size combination.
     */
    public List<GradeTamanho> getAll() {
        List<GradeTamanho> grade = new ArrayList<GradeTamanho>();
        CorDAO corDAO = new CorDAO(contexto, db);
        TamanhoDAO tamanhoDAO = new TamanhoDAO(contexto, db);
        Cursor dados = db.rawQuery("Select produto, cor, tamanho, estoque, preco from GRADEPRODUTOS", null);
        while (dados.moveToNext()) {
            GradeTamanho gradeTamanho = new GradeTamanho();
            gradeTamanho.setProduto(dados.getInt(0));
            gradeTamanho.setCor(dados.getInt(1));
            gradeTamanho.setTamanho(dados.getInt(2));
            gradeTamanho.setEstoque(dados.getInt(3));
            gradeTamanho.setPreco(dados.getDouble(4));

            grade.add(gradeTamanho);
        }
        dados.close();
        return grade;
    }

    public int getQtdGrade() {
        // count(*) always yields exactly one row, which is 0 for an empty table, so moveToFirst
        // succeeds.
        Cursor dados = db.rawQuery("Select coalesce(count(*),0) as qtd from GRADEPRODUTOS", null);
        int qtd = 0;
        if (dados.moveToFirst()) {
            qtd = dados.getInt(0);
        }
        dados.close();
        return qtd;
    }

    /**
     * Success means insertOrThrow returned a positive row id. A repeated product, color and size
     * combination breaks the composite primary key, so the call returns false with the message
     * stored in error.
     */
    public boolean insert(GradeTamanho gradeTamanho) {
        ContentValues values = new ContentValues();
        values.put("produto", gradeTamanho.getProduto());
        values.put("cor", gradeTamanho.getCor());
        values.put("tamanho", gradeTamanho.getTamanho());
        values.put("estoque", gradeTamanho.getEstoque());
        values.put("preco", gradeTamanho.getPreco());
        boolean ok = false;
        try {
            if (db.insertOrThrow("GRADEPRODUTOS", null, values) > 0)
                ok = true;
        } catch (Exception ex) {
            error = ex.getMessage();
            ok = false;
        }
        return ok;
    }

    /**
     * Filters on product and size only. If several colors share that pair, moveToFirst takes
     * whichever row SQLite returns first. It returns 0 when no row matches or the query fails; for
     * example, product 10 with size 2 and no grade row gives 0.
     */
    public double getPrecoPorGrade(int produto, int tamanho){
        double preco = 0;
        try {
            String filtro = " where produto = "+String.valueOf(produto);
            filtro = filtro + " and tamanho = "+String.valueOf(tamanho);
            Cursor dados = db.rawQuery("Select preco as preco from GRADEPRODUTOS" + filtro, null);
            if(dados.moveToFirst())
                preco = dados.getDouble(0);
            dados.close();
        }catch (Exception ex){
            Util.mensagem(contexto, "Erro ao selecionar dados da grade "+ex.getMessage(), "Atenção");
        }
        return preco;
    }

    /**
     * Removes every row and keeps the table. Exceptions are not caught.
     */
    public void deleteAll() {
        db.delete("GRADEPRODUTOS", null, null);
    }

    public void criarTabela() {
        StringBuffer sql = new StringBuffer();
        sql.append("CREATE TABLE IF NOT EXISTS GRADEPRODUTOS(");
        sql.append("[produto] integer not null, [cor] integer not null, [tamanho] integer not null, ");
        sql.append("[estoque] integer, [preco] numeric(9,2), primary key(produto, cor, tamanho)");
        sql.append(")");
        db.execSQL(sql.toString());
    }

    /**
     * Without "if exists", this throws when the table is absent. criarTabela must run again before
     * further use.
     */
    public void deletarTabela() {
        db.execSQL("Drop table GRADEPRODUTOS");
    }

    public String getError() {
        return error;
    }
}
