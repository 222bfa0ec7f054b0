/*
 * Shows messages passed in the launching Intent and optionally confirms to a server that the user
 * has read them. onCreate opens the local database, reads the seller and company ids and the
 * server address, then builds one WebView and one black separator per message inside the lwt
 * layout. onFecharClick is the close action: when the acknowledgement box is ticked, a connection
 * exists and the list is not empty, it posts the whole list as JSON from an AsyncTask and closes
 * the screen once the request ends. In every other case it closes straight away.
 */
package br.com.garvelor.vendas;

import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.appcompat.app.AppCompatActivity;

import br.com.ellemex.DAO.ConfigGeralDAO;
import br.com.ellemex.DAO.LiberaDispositivoDAO;
import br.com.garvelor.bean.Mensagem;
import br.com.garvelor.database.Conexao;
import br.com.garvelor.util.Util;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.builder.Builders;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class ExibirMensagemActivity extends AppCompatActivity {
    private ScrollView scrollView;
    private WebView webView;
    private CheckBox checkEstouCiente;
    /**
     * Raw list of Mensagem objects from the "mensagens" extra; its order and size drive the
     * "Mensagem i de n" headers and it is sent whole when the user confirms.
     */
    private ArrayList mensagens;
    private LinearLayout lwt;
    private LinearLayout lwtTraco;
    private ConfigGeralDAO configGeralDAO;
    private LiberaDispositivoDAO liberaDispositivoDAO;
    private SQLiteDatabase dbSQLite;
    private Conexao conexao;
    private int idVendedor;
    private int idEmpresa;
    private String ipServer;
    /**
     * JSON of the full message list, written on the UI thread just before the background task that
     * sends it starts.
     */
    private String sMsg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exibir_mensagem);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setHomeButtonEnabled(false);
        getSupportActionBar().setTitle("Mensagem");
        conexao = new Conexao(this, Util.getDataBaseName(this), null, Util.getVersaoDB());
        // This writable database stays open for the activity's lifetime and is closed in
        // onDestroy.
        dbSQLite = conexao.getWritableDatabase();
        configGeralDAO = new ConfigGeralDAO(this, dbSQLite);
        liberaDispositivoDAO = new LiberaDispositivoDAO(this, dbSQLite);
        // Both ids are sent later as the "vendedor" and "empresa" body parameters of the
        // confirmation request.
        idVendedor = configGeralDAO.getGeralBean().getVendedor();
        idEmpresa = liberaDispositivoDAO.getLiberacao().getIdClienteTi();

        // Any configured cloud address other than the empty string takes priority; otherwise the
        // address packaged as a string resource is used.
        if (!"".equals(configGeralDAO.getGeralBean().getIpServerNuvem())) {
            ipServer = configGeralDAO.getGeralBean().getIpServerNuvem();
        } else {
            ipServer = getString(R.string.path_servidor_mysql);
        }
        // The caller must supply this extra; the loop below reads its size without a null check.
        mensagens = (ArrayList) getIntent().getSerializableExtra("mensagens");
        scrollView = (ScrollView) findViewById(R.id.scrollView);
        checkEstouCiente = (CheckBox) findViewById(R.id.checkEstouCiente);
        lwt = (LinearLayout) findViewById(R.id.lwt);

        for (int i = 0; i < mensagens.size(); i++) {
            webView = new WebView(this);
            WebSettings ws = webView.getSettings();
            ws.setJavaScriptEnabled(true);
            ws.setSupportZoom(false);
            StringBuffer sb = new StringBuffer();
            Mensagem mensagem = (Mensagem) mensagens.get(i);
            // Every backslash is stripped from the stored HTML before display, so an escaped \"
            // becomes a plain quote.
            String msg2 = mensagem.getMsg().replace("\\", "");
            // For the second of three messages the page starts with "<h3>Mensagem 2 de 3</h3>"
            // followed by the message body.
            msg2 = "<h3>Mensagem " + String.valueOf(i + 1) + " de " + String.valueOf(mensagens.size()) + "</h3>" + msg2;
            webView.loadData(msg2, "text/html", "UTF-8");
            lwt.addView(webView);
            lwtTraco = new LinearLayout(this);
            // Full-width bar 5 pixels high that separates one message page from the next.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 5);
            lwtTraco.setLayoutParams(params);
            lwtTraco.setBackgroundColor(Color.BLACK);
            lwt.addView(lwtTraco);
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the database opened in onCreate.
        dbSQLite.close();
        super.onDestroy();
    }

    public void onFecharClick(View v) {
        // All three conditions must hold for the server to be told; if any is false the screen
        // simply closes without a request.
        if (checkEstouCiente.isChecked() && Util.VerificaConexao(this) && mensagens.size() > 0) {
            //envia mensagem para a nuvem avisando que usuario marcou que esta ciente da mensagem
            Gson gson = new Gson();
            sMsg = gson.toJson(mensagens);
            new AsyncTask<Void, Void, String>() {
                // Starts as "OK" and stays so unless the callback or an interrupt overwrites it;
                // onPostExecute treats only "OK" as success.
                private String retorno = "OK";

                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                }

                @Override
                protected void onPostExecute(String s) {
                    // The result is trimmed before comparing; any other text is shown in an alert
                    // and the screen closes only after the dialog button is pressed.
                    if (!"OK".equals(s.trim()))
                        Util.alertOk(ExibirMensagemActivity.this, s, "Atenção",new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                finish();
                            }
                        });
                    else
                        finish();

                    super.onPostExecute(s);
                }

                @Override
                protected String doInBackground(Void... voids) {
                    // The latch turns Ion's asynchronous callback into a blocking wait so
                    // doInBackground can return the outcome.
                    final CountDownLatch latch = new CountDownLatch(1);
                    Ion.with(ExibirMensagemActivity.this)
                            .load(ipServer + getString(R.string.confirmar_mensagem))
                            .setTimeout(10000)
                            .setBodyParameter("mensagens", sMsg)
                            .setBodyParameter("vendedor", String.valueOf(idVendedor))
                            .setBodyParameter("empresa", String.valueOf(idEmpresa))
                            .asJsonObject(Charset.forName("UTF-8"))
                            .setCallback(new FutureCallback<JsonObject>() {
                                @Override
                                public void onCompleted(Exception e, JsonObject result) {
                                    // On a network or parse error the exception text becomes the
                                    // result; the null-result branch below may then replace it.
                                    if (e != null) {
                                        Util.msgError(ExibirMensagemActivity.this, e.toString(), "Atenção");
                                        retorno = e.toString();
                                    }

                                    // A missing body gives a fixed message; returning here avoids
                                    // reading fields of a null object.
                                    if (result == null) {
                                        retorno = "Nenhuma informação retornada";
                                        latch.countDown();
                                        return;
                                    }

                                    // The server signals failure with error equal to "1", and its
                                    // "msg" text is shown to the user; any other error value
                                    // leaves the result "OK".
                                    if (result.get("error") != null &&
                                            !result.get("error").isJsonNull() &&
                                            "1".equals(result.get("error").getAsString())) {
                                        retorno = result.get("msg").getAsString();
                                    }
                                    latch.countDown();
                                }
                            });
                    // The boolean from await is not checked, so if 20 seconds pass with no
                    // callback the result is still "OK" and the screen closes as a success.
                    try {
                        // Ion drops the callback once this screen is closed; the bounded wait keeps
                        // this task from holding the serial AsyncTask queue for good.
                        latch.await(20, TimeUnit.SECONDS);
                    } catch (InterruptedException ie) {
                        // If the wait is interrupted, the exception text is returned and shown in
                        // the alert.
                        retorno = ie.toString();
                    }
                    return retorno;
                }
            }.execute();

        } else
            finish();
    }
}
