/*
 * Replaces the local color, size and size-grid tables with the contents of three JSON arrays on a
 * background thread while advancing a progress dialog. onPreExecute opens one writable connection
 * and builds three DAOs on it. doInBackground deletes and reinserts everything inside a single
 * transaction, and onPostExecute closes the connection, dismisses the dialog and shows the result.
 * Any return before setTransactionSuccessful leaves the transaction unmarked, so endTransaction
 * also rolls back the deletes and the old data stays.
 */
package br.com.garvelor.importacao;

import android.app.ProgressDialog;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.util.Log;

import br.com.ellemex.DAO.CorDAO;
import br.com.ellemex.DAO.GradeProdutosDAO;
import br.com.ellemex.DAO.TamanhoDAO;
import br.com.garvelor.cadastros.Cor;
import br.com.garvelor.cadastros.GradeTamanho;
import br.com.garvelor.cadastros.Tamanho;
import br.com.garvelor.database.Conexao;
import br.com.garvelor.util.Util;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * The String result is either "OK" or an error message that onPostExecute shows as it is.
 */
public class ImportarDadosConfeccaoJSON extends AsyncTask<String, Integer, String> {
    private JsonArray cores = null;
    private JsonArray tamanhos = null;
    private JsonArray grades = null;
    private ProgressDialog pgBar;
    private Context contexto;
    private GradeProdutosDAO gradeProdutosDAO;
    private TamanhoDAO tamanhoDAO;
    private CorDAO corDAO;
    private Conexao conexao;
    private SQLiteDatabase dbSQLite;
    /**
     * Counts records since the last progress publish. As a field, it keeps counting across the
     * color, size and grid loops.
     */
    private int percentual;

    public ImportarDadosConfeccaoJSON(Context contexto, JsonArray cores, JsonArray tamanhos, JsonArray grades, ProgressDialog pgBar) {
        this.contexto = contexto;
        this.cores = cores;
        this.tamanhos = tamanhos;
        this.grades = grades;
        this.pgBar = pgBar;
    }

    @Override
    protected void onPreExecute() {
        // Runs on the UI thread before doInBackground. The three DAOs share this one connection,
        // which is what lets a single transaction cover all of them.
        conexao = new Conexao(contexto, Util.getDataBaseName(contexto), null, Util.getVersaoDB());
        dbSQLite = conexao.getWritableDatabase();

        corDAO = new CorDAO(contexto, dbSQLite);
        tamanhoDAO = new TamanhoDAO(contexto, dbSQLite);
        gradeProdutosDAO = new GradeProdutosDAO(contexto, dbSQLite);

        super.onPreExecute();
    }

    @Override
    protected String doInBackground(String... strings) {
        Cor corBean;
        Tamanho tamanhoBean;
        GradeTamanho gradeTamanho;
        int qtdTotalRegistros = 0;

        try {
            dbSQLite.beginTransaction();

            // Deleting inside the transaction means a failed import keeps the previous rows.
            corDAO.deleteAll();
            tamanhoDAO.deleteAll();
            gradeProdutosDAO.deleteAll();

            if (cores != null && !cores.isJsonNull()) {
                qtdTotalRegistros += cores.size();
            }

            if (tamanhos != null && !tamanhos.isJsonNull()) {
                qtdTotalRegistros += tamanhos.size();
            }

            if (grades != null && !grades.isJsonNull()) {
                qtdTotalRegistros += grades.size();
            }

            // The maximum is the combined count of all three arrays, and each batch adds one step
            // for every record in it.
            pgBar.setMax(qtdTotalRegistros);
            //Cadastra as cores
            if (cores != null && !cores.isJsonNull()) {
                for (JsonElement elemento : cores) {
                    JsonObject objCor = elemento.getAsJsonObject();
                    // An element that has an "error" key fails the import and rolls back
                    // everything, including the deletes.
                    if (objCor.get("error") != null) return "Erro ao cadastrar cor";

                    corBean = new Cor();
                    // A missing "id_cor" or "descricao" key throws here, the outer catch returns
                    // the message and the transaction rolls back.
                    corBean.setId(objCor.get("id_cor").getAsInt());
                    corBean.setDescricao(objCor.get("descricao").getAsString());

                    if (!corDAO.insert(corBean)) {
                        return "Erro ao cadastrar cor";
                    }

                    // The integer division happens before floor, so with fewer than 100 records
                    // the threshold is 0 and every record adds one step. For 250 records the
                    // threshold is 2, so three steps are added every third record.
                    if (percentual >= Math.floor((qtdTotalRegistros / 100))) {
                        // Publishing percentual + 1 and then resetting to -1 lets the increment
                        // below bring the counter back to 0, so each publish covers exactly the
                        // records counted since the previous one.
                        publishProgress(percentual + 1);
                        percentual = -1;
                    }
                    percentual++;
                }
            }

            //Cadastra os tamanhos
            if (tamanhos != null && !tamanhos.isJsonNull()) {
                for (JsonElement elemento : tamanhos) {
                    JsonObject objTamanho = elemento.getAsJsonObject();
                    if (objTamanho.get("error") != null) return "Erro ao cadastrar tamanho";
                    tamanhoBean = new Tamanho();
                    tamanhoBean.setId(objTamanho.get("id_tamanho").getAsInt());
                    tamanhoBean.setDescricao(objTamanho.get("descricao").getAsString());

                    try {
                        // A missing or non-numeric "ordenar" stores 0 instead of failing the
                        // import.
                        tamanhoBean.setOrdenar(objTamanho.get("ordenar").getAsInt());
                    } catch (Exception ex) {
                        tamanhoBean.setOrdenar(0);
                    }

                    if (!tamanhoDAO.insert(tamanhoBean)) {
                        return "Erro ao cadastrar tamanho";
                    }

                    if (percentual >= Math.floor((qtdTotalRegistros / 100))) {
                        publishProgress(percentual + 1);
                        percentual = -1;
                    }

                    percentual++;
                }
            }

            //Cadastra as grades
            if (grades != null && !grades.isJsonNull()) {
                for (JsonElement elemento : grades) {
                    JsonObject objGrade = elemento.getAsJsonObject();
                    if (objGrade.get("error") != null) return "Erro ao cadastrar grade";

                    gradeTamanho = new GradeTamanho();
                    // Every grid field is required, and a missing key rolls back the whole import.
                    gradeTamanho.setCor(objGrade.get("id_cor").getAsInt());
                    gradeTamanho.setEstoque(objGrade.get("estoque").getAsInt());
                    gradeTamanho.setPreco(objGrade.get("preco_venda").getAsFloat());
                    gradeTamanho.setProduto(objGrade.get("id_produto").getAsInt());
                    gradeTamanho.setTamanho(objGrade.get("id_tamanho").getAsInt());

                    Log.d("IMPORT_GRADE", String.valueOf(gradeTamanho.getProduto()));
                    if (!gradeProdutosDAO.insert(gradeTamanho)) {
                        return "Erro ao cadastrar grade";
                    }

                    if (percentual >= Math.floor((qtdTotalRegistros / 100))) {
                        publishProgress(percentual + 1);
                        percentual = -1;
                    }

                    percentual++;
                }
            }
            // Sends the records left over after the last full step so the dialog reaches its
            // maximum. For 250 records, 83 steps of 3 cover 249, and this call adds the final 1.
            if (percentual > 0) {
                publishProgress(percentual);
            }
            dbSQLite.setTransactionSuccessful();
        } catch (Exception ex) {
            return "Erro ao cadastrar dados confecção " + ex.getMessage();
        } finally {
            // Runs on every path, and it rolls back unless setTransactionSuccessful was reached.
            dbSQLite.endTransaction();
        }

        return "OK";
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
        // Closed on the UI thread only after the background work has finished with the connection.
        dbSQLite.close();
        pgBar.dismiss();
        if( s != null ){
            if("OK".equals(s)){
                Util.mensagem(contexto, "Dados importados com sucesso", "Atenção");
            }
            else{
                Util.mensagem(contexto, s, "Atenção");
            }
        }
        else{
            Util.mensagem(contexto, "Erro desconhecido ao sincronizar dados", "Atenção");
        }
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
        // Runs on the UI thread and adds the published record count to the dialog's current
        // progress.
        pgBar.incrementProgressBy(values[0]);
    }
}
