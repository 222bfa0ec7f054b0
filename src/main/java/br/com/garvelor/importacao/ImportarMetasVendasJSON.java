/*
 * Replaces the locally stored sales goals with the entries of a JSON array, doing the database
 * work off the UI thread as an AsyncTask. onPreExecute opens a writable database and builds the
 * DAO on it. doInBackground rebuilds the table and inserts one bean per element inside a single
 * transaction. onPostExecute closes the dialog and reports any result other than "OK". The
 * database handle and DAO are shared through fields, so the task must be started with execute,
 * which runs these methods in that order.
 */
package br.com.garvelor.importacao;

import android.app.ProgressDialog;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;

import br.com.ellemex.DAO.MetasVendasDAO;
import br.com.garvelor.bean.MetasVendasBean;
import br.com.garvelor.database.Conexao;
import br.com.garvelor.util.Util;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class ImportarMetasVendasJSON extends AsyncTask<String, Integer, String> {

    private Context contexto;
    private JsonArray metas;
    private ProgressDialog pgBar;
    private Conexao conexao;
    private MetasVendasDAO metasVendasDAO;
    private MetasVendasBean metasVendasBean;
    private SQLiteDatabase dbSQLite;

    public ImportarMetasVendasJSON(Context contexto, JsonArray metas, ProgressDialog pgBar) {
        this.contexto = contexto;
        this.metas = metas;
        this.pgBar = pgBar;
    }

    @Override
    protected void onPreExecute() {
        // Runs on the UI thread before doInBackground, so dbSQLite and metasVendasDAO are set
        // before the background work reads them.
        conexao = new Conexao(contexto, Util.getDataBaseName(contexto), null, Util.getVersaoDB());
        dbSQLite = conexao.getWritableDatabase();
        metasVendasDAO = new MetasVendasDAO(contexto, dbSQLite);
        super.onPreExecute();
    }

    @Override
    protected String doInBackground(String... strings) {

        try {

            // The table is dropped and recreated inside the transaction. Any early return below
            // leaves the transaction unmarked as successful, so endTransaction rolls back what ran
            // inside it.
            dbSQLite.beginTransaction();
            metasVendasDAO.excluirTabela();
            metasVendasDAO.criarTabela();

            if (metas.size() <= 0) {
                return "Nenhuma informação retornada";
            }


            // Only the first element is checked for an "error" key. When that key is present, the
            // server sent an error object, and its text is returned instead of goals.
            JsonElement element = metas.get(0);
            JsonObject obj = element.getAsJsonObject();

            if (obj.get("error") != null) {
                return obj.get("error").getAsString();
            }


            for (int i = 0; i < metas.size(); i++) {

                element = metas.get(i);
                obj = element.getAsJsonObject();

                metasVendasBean = new MetasVendasBean();
                // Each element must carry "mes", "ano" and "vendas". A missing key makes get
                // return null, and the resulting exception lands in the catch below and aborts the
                // import.
                metasVendasBean.setMes(obj.get("mes").getAsInt());
                metasVendasBean.setAno(obj.get("ano").getAsInt());
                metasVendasBean.setNomeMes(Util.getNomeMes(obj.get("mes").getAsInt()));
                metasVendasBean.setValor(obj.get("vendas").getAsFloat());


                if (metasVendasDAO.insert(metasVendasBean) == false) {
                    return "Erro ao cadastrar metas de vendas";
                }
            }

            dbSQLite.setTransactionSuccessful();

        } catch (Exception ex) {
            return "Erro ao cadastrar meta de venda " + ex.getMessage();
        } finally {
            dbSQLite.endTransaction();
            dbSQLite.close();
        }

        return "OK";
    }

    @Override
    protected void onPostExecute(String s) {

        super.onPostExecute(s);

        dbSQLite.close();
        pgBar.dismiss();

        // Any result other than "OK" is reported to the user
        if (s == null) {
            Util.mensagem(contexto, "Erro desconhecido ao sincronizar dados", "Atenção");
        } else if (!"OK".equals(s)) {
            Util.mensagem(contexto, s, "Atenção");
        }

    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
        pgBar.incrementProgressBy(values[0]);
    }
}
