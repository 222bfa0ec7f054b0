/*
 * Replaces the local payment-method table with the objects of a JSON array, running as an
 * AsyncTask that reports to a progress dialog. onPreExecute opens a writable database and a DAO on
 * it. doInBackground deletes every row and inserts one bean per element inside a single SQLite
 * transaction. onPostExecute closes the database, dismisses the dialog and shows the result text.
 */
package br.com.garvelor.importacao;

import android.app.ProgressDialog;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;

import br.com.ellemex.DAO.FpagtoDAO;
import br.com.garvelor.bean.FpagtoBean;
import br.com.garvelor.database.Conexao;
import br.com.garvelor.util.Util;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class ImportarFPagtoJSON extends AsyncTask<String, Integer, String> {

    private Context contexto;
    private ProgressDialog pgBar;
    private JsonArray fpagtos;
    private FpagtoDAO fpagtoDAO;
    private Conexao conexao;
    private SQLiteDatabase dbSQLite;
    /**
     * Counts the rows inserted since the last progress unit was published; it goes back to zero
     * each time a unit is published.
     */
    private int percentual;

    public ImportarFPagtoJSON(Context contexto, JsonArray fpagtos, ProgressDialog pgBar) {
        this.contexto = contexto;
        this.fpagtos = fpagtos;
        this.pgBar = pgBar;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        conexao = new Conexao(contexto, Util.getDataBaseName(contexto),
                null, Util.getVersaoDB());
        dbSQLite = conexao.getWritableDatabase();
        fpagtoDAO = new FpagtoDAO(contexto, dbSQLite);
    }

    @Override
    protected String doInBackground(String... strings) {

        try {

            // The delete and all the inserts share this transaction. Only setTransactionSuccessful
            // below commits them, so every return before it leaves the old rows in place.
            dbSQLite.beginTransaction();
            if (!fpagtoDAO.deleteAll()) {
                return fpagtoDAO.getError();
            }

            if (fpagtos.size() > 0) {
                // Verificando se o retorno contem mensagem de erro...
                JsonElement element = fpagtos.get(0);
                JsonObject fpagto = element.getAsJsonObject();

                // The server reports a failure as an array whose first object has an "error" key.
                // Its text becomes the result, and the delete is rolled back.
                if (fpagto.get("error") != null) {
                    return fpagto.get("error").getAsString();
                }

                for (int i = 0; i < fpagtos.size(); i++) {

                    element = fpagtos.get(i);
                    fpagto = element.getAsJsonObject();

                    // Elements without "descricao" are skipped. If any other key is missing, get
                    // returns null and the call on it throws, which ends the import through the
                    // catch below.
                    if (fpagto.get("descricao") != null) {
                        FpagtoBean fpagtoBean = new FpagtoBean();
                        fpagtoBean.setCodigo(fpagto.get("id_fpagto").getAsInt());
                        fpagtoBean.setDescricao(fpagto.get("descricao").getAsString());
                        fpagtoBean.setP1(fpagto.get("p1").getAsInt());
                        fpagtoBean.setP2(fpagto.get("p2").getAsInt());
                        fpagtoBean.setP3(fpagto.get("p3").getAsInt());
                        fpagtoBean.setP4(fpagto.get("p4").getAsInt());
                        fpagtoBean.setP5(fpagto.get("p5").getAsInt());
                        fpagtoBean.setP6(fpagto.get("p6").getAsInt());
                        fpagtoBean.setP7(fpagto.get("p7").getAsInt());
                        fpagtoBean.setP8(fpagto.get("p8").getAsInt());
                        fpagtoBean.setP9(fpagto.get("p9").getAsInt());
                        fpagtoBean.setP10(fpagto.get("p10").getAsInt());
                        fpagtoBean.setP11(fpagto.get("p11").getAsInt());
                        fpagtoBean.setP12(fpagto.get("p12").getAsInt());
                        fpagtoBean.setVl_Minimo_Pedido(fpagto.get("vl_minimo_pedido").getAsFloat());

                        if (fpagtoDAO.insert(fpagtoBean)) {
                            // size() / 100 is integer division. For 250 rows the limit is 2, so
                            // the 4th insert publishes one unit and then every 3rd insert does.
                            // Below 100 rows the limit is 0, and every insert from the 2nd on
                            // publishes.
                            if (percentual > Math.floor(fpagtos.size() / 100)) {
                                publishProgress(1);
                                percentual = 0;
                            }
                            percentual++;
                        } else {
                            return "Erro ao cadastrar forma de pagamento "+
                                    fpagtoDAO.getError();
                        }
                    }
                }
            } else {
                return "Nenhuma informação retornada, tente novamente";
            }
            dbSQLite.setTransactionSuccessful();
        } catch (Exception e) {
            return "Erro ao sincronizar dados " +
                    e.getMessage();
        } finally {
            // Runs on every path, including the early returns. Unless the success flag was set, it
            // rolls the transaction back.
            dbSQLite.endTransaction();
        }
        return "OK";
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
        // Closes the connection opened in onPreExecute, on the UI thread, after doInBackground has
        // finished with it.
        dbSQLite.close();
        pgBar.dismiss();

        // A null result gets a generic message. "OK" is the only success value that doInBackground
        // returns.
        if (s != null) {
            if ("OK".equals(s)) {
                Util.mensagem(contexto, "Dados importados com sucesso",
                        "Atenção");
            } else {
                Util.mensagem(contexto, s, "Atenção");
            }
        } else {
            Util.mensagem(contexto, "Erro desconhecido ao sincronizar dados",
                    "Atenção");
        }
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
        // Each published value is added as that many units to the dialog's progress.
        pgBar.incrementProgressBy(values[0]);
    }
}
