/*
 * AsyncTask that stores a Gson array of messages into the local database and then routes the user
 * to the next screen. onPreExecute opens the database and DAOs on the calling thread,
 * doInBackground inserts the messages absent from the table inside one transaction, and
 * onPostExecute dismisses the dialog, navigates or shows the error text, then closes the database.
 * The context must be an Activity, since it is cast and finished on success.
 */
package br.com.garvelor.importacao;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;

import br.com.ellemex.DAO.CadMensagensDAO;
import br.com.ellemex.DAO.ConfigGeralDAO;
import br.com.garvelor.bean.CadMensagensBean;
import br.com.garvelor.database.Conexao;
import br.com.garvelor.util.Util;
import br.com.garvelor.vendas.PrincipalActivity;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Date;

public class ImportaMensagensJSON extends AsyncTask<String, Integer, String> {

    private ProgressDialog pgBar;
    private Context contexto;
    private JsonArray mensagens;
    private int percentual;
    private Conexao conexao;
    private SQLiteDatabase dbSQLite;

    private CadMensagensDAO cadMensagensDAO;
    private CadMensagensBean cadMensagensBean;
    private ConfigGeralDAO configGeralDAO;


    /**
     * The array and dialog come from the caller; the dialog is only dismissed here, not shown.
     */
    public ImportaMensagensJSON(Context contexto, JsonArray mensagens, ProgressDialog pgBar) {
        this.contexto = contexto;
        this.mensagens = mensagens;
        this.pgBar = pgBar;
    }

    @Override
    protected void onPreExecute() {

        conexao = new Conexao(contexto, Util.getDataBaseName(contexto), null, Util.getVersaoDB());
        dbSQLite = conexao.getWritableDatabase();

        cadMensagensDAO = new CadMensagensDAO(contexto,dbSQLite);
        configGeralDAO = new ConfigGeralDAO(contexto,dbSQLite);

        super.onPreExecute();
    }

    @Override
    protected String doInBackground(String... strings) {

        try {

            dbSQLite.beginTransaction();

            // An empty array returns OK without inserting anything.
            if (mensagens.size() > 0) {

                JsonElement msg = mensagens.get(0);

                // the server answers with a single "error" object when there is nothing to import
                if (msg.getAsJsonObject().get("error") != null) {
                    // Returning here skips setTransactionSuccessful, so the finally block ends the
                    // transaction without committing; nothing was written yet.
                    return "OK";
                }
                for (int i = 0; i < mensagens.size(); i++) {
                    msg = mensagens.get(i);

                    JsonObject mensagem = msg.getAsJsonObject();


                    CadMensagensBean cadMensagems = cadMensagensDAO.getById(mensagem.get("id").getAsInt());

                    // The braces put the setters and insert inside this if, so ids already stored
                    // are left unchanged and only new ones are built, dated now and given Visto N.
                    if (cadMensagems.getId() <= 0) {
                        cadMensagensBean = new CadMensagensBean();

                    cadMensagensBean.setData(new Date());
                    cadMensagensBean.setAssunto(mensagem.get("assunto").getAsString());
                    cadMensagensBean.setId(mensagem.get("id").getAsInt());
                    cadMensagensBean.setMensagem(mensagem.get("mensagem").getAsString());
                    cadMensagensBean.setRemetente(mensagem.get("Remetente").getAsString());
                    cadMensagensBean.setVisto("N");

                        long cod = cadMensagensDAO.insert(cadMensagensBean);

                        // An insert id of 0 or less aborts; the transaction is ended without being
                        // marked successful, rolling back messages inserted earlier in this run.
                        if (!(cod > 0)) {
                            return "Erro ao cadastrar mensagem";
                        }

                    }

                }

                // Reached only after every message was checked, so the batch commits as a whole.
                dbSQLite.setTransactionSuccessful();
            } else {
                return "OK";
            }




        } finally {
            dbSQLite.endTransaction();
        }

        return "OK";
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);

        pgBar.dismiss();

        // OK finishes the current activity, then opens the message list if the DAO's list for 0
        // has entries, or PrincipalActivity with the seller id as VENDEDOR otherwise; any other
        // text is shown as an alert.
        if (s != null) {
            if ("OK".equals(s)) {

                ((Activity)contexto).finish();

                if(cadMensagensDAO.getListCadMensagens(0).size() > 0){
                    Util.getListaMensagens(contexto,configGeralDAO.getGeralBean().getVendedor(),dbSQLite);
                }else{
                    Intent principal = new Intent(contexto, PrincipalActivity.class);
                    principal.putExtra("VENDEDOR", configGeralDAO.getGeralBean().getVendedor());
                    contexto.startActivity(principal);
                }

            } else {
                Util.mensagem(contexto, s, "Aten\u00e7\u00e3o");
            }
        } else {
            Util.mensagem(contexto, "Erro desconhecido ao sincronizar dados", "Aten\u00e7\u00e3o");
        }

        // Closed last because the success branch still queries through dbSQLite above.
        dbSQLite.close();
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
    }
}
