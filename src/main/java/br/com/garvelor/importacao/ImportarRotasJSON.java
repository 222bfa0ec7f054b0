/*
 * Replaces the stored routes with the entries of a JSON array, as an AsyncTask. onPreExecute opens
 * a writable database and builds a route DAO on it. doInBackground validates the array, then
 * drops, recreates and fills the route table in one transaction. onPostExecute closes the
 * database, dismisses the dialog and shows the result.
 */
package br.com.garvelor.importacao;

import android.app.ProgressDialog;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;

import br.com.ellemex.DAO.RotaDAO;
import br.com.garvelor.bean.RotaBean;
import br.com.garvelor.database.Conexao;
import br.com.garvelor.util.Util;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class ImportarRotasJSON extends AsyncTask<String, Integer, String> {

    private Context contexto;
    private JsonArray rotas;
    private ProgressDialog pgBar;
    private Conexao conexao;
    private RotaDAO rotaDAO;
    private SQLiteDatabase dbSQLite;

    public ImportarRotasJSON(Context contexto, JsonArray rotas, ProgressDialog pgBar) {
        this.contexto = contexto;
        this.rotas = rotas;
        this.pgBar = pgBar;
    }

    @Override
    protected void onPreExecute() {
        conexao = new Conexao(contexto, Util.getDataBaseName(contexto), null, Util.getVersaoDB());
        dbSQLite = conexao.getWritableDatabase();
        rotaDAO = new RotaDAO(contexto, dbSQLite);
        super.onPreExecute();
    }

    @Override
    protected String doInBackground(String... strings) {

        // The empty and "error" checks run before the transaction starts, so these replies never
        // reach the table rebuild.
        if (rotas.size() <= 0) {
            return "Nenhuma informação retornada";
        } else {

            JsonElement e = rotas.get(0);
            JsonObject ob = e.getAsJsonObject();

            if (ob.get("error") != null) {
                return ob.get("error").getAsString();
            }

            try {

                dbSQLite.beginTransaction();

                // From here on, an early return or exception ends the transaction without marking
                // it successful, so what ran inside it is rolled back.
                rotaDAO.excluirTabela();
                rotaDAO.criarTabela();

                for (int i = 0; i < rotas.size(); i++) {

                    JsonElement element = rotas.get(i);
                    JsonObject obj = element.getAsJsonObject();

                    RotaBean rotaBean = new RotaBean();
                    // "id_rota" and "descricao" are required. A missing or null key throws, and
                    // the catch below reports the error.
                    rotaBean.setId(obj.get("id_rota").getAsInt());
                    rotaBean.setDescricao(obj.get("descricao").getAsString());


                    if (rotaDAO.insert(rotaBean) == false) {
                        return "Erro ao cadastrar rota ";
                    }
                }

                dbSQLite.setTransactionSuccessful();

            } catch (Exception ex) {
                return "Erro ao cadastrar rota " + ex.getMessage();
            } finally {
                // The database is not closed here; onPostExecute closes it after the result is
                // delivered.
                dbSQLite.endTransaction();
            }
        }
        return "OK";
    }

    @Override
    protected void onPostExecute(String s) {

        super.onPostExecute(s);

        dbSQLite.close();
        pgBar.dismiss();

        // Only the exact text "OK" counts as success. A null result falls to the generic
        // unknown-error message.
        if (s != null) {
            if ("OK".equals(s) == true) {
                Util.mensagem(contexto, "Dados importados com sucesso", "Atenção");
            } else {
                Util.mensagem(contexto, s, "Atenção");
            }
        } else {
            Util.mensagem(contexto, "Erro desconhecido ao sincronizar dados", "Atenção");
        }

    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
        pgBar.incrementProgressBy(values[0]);
    }

}
