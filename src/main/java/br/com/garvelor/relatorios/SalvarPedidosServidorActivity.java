/*
 * Downloads one salesperson's orders for a chosen date range from a server and stores them in the
 * local SQLite database. onCreate opens a single writable connection, which the DAOs and the
 * import task share. A filter click first secures external-storage access. BuscarXML then
 * validates the two dates, turns them into yyyy-MM-dd and posts them with the device credentials
 * through Ion. When the JSON reply arrives, an AsyncTask adds any missing colors and sizes. It
 * then writes each order string to Pedido.xml and parses it with CarregarDadosXML, all inside one
 * transaction. The tarefaEmExecucao and destruida flags decide whether onDestroy or onPostExecute
 * closes the database.
 */
package br.com.garvelor.relatorios;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import br.com.ellemex.DAO.ConfigGeralDAO;
import br.com.ellemex.DAO.CorDAO;
import br.com.ellemex.DAO.ItensPedidoDAO;
import br.com.ellemex.DAO.LiberaDispositivoDAO;
import br.com.ellemex.DAO.PedidoDAO;
import br.com.ellemex.DAO.TamanhoDAO;
import br.com.garvelor.bean.ConfigGeralBean;
import br.com.garvelor.bean.ItensPedidoBean;
import br.com.garvelor.bean.LiberaDispositivo;
import br.com.garvelor.bean.PedidoBean;
import br.com.garvelor.cadastros.Cor;
import br.com.garvelor.cadastros.ItemGradePedido;
import br.com.garvelor.cadastros.Tamanho;
import br.com.garvelor.database.Conexao;
import br.com.garvelor.util.Util;
import br.com.garvelor.vendas.R;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.charset.Charset;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.concurrent.TimeoutException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class SalvarPedidosServidorActivity extends AppCompatActivity {

    private TextView txvSaudacao;
    private EditText txtDatai,txtDataf;
    /**
     * Base address that the url_salvar_pedidos resource is appended to. It comes from the stored
     * cloud server address, or from the path_servidor_mysql string when that address is empty.
     */
    private String ipServer;
    private ConfigGeralDAO configGeralDAO;
    private ConfigGeralBean configGeralBean;
    private Conexao conexao;
    /**
     * The one writable connection that every DAO here and the background task use. It is closed in
     * onDestroy, or in onPostExecute when the task outlives the activity.
     */
    private SQLiteDatabase dbSQLite;
    private LiberaDispositivoDAO liberaDispositivoDAO;
    private LiberaDispositivo dadosLiberacao;
    private CorDAO corDAO;
    private Cor objCor;
    private TamanhoDAO tamanhoDAO;
    private Tamanho objTamanho;
    private PedidoDAO pedidoDAO;
    /**
     * Horizontal progress dialog with a maximum of 100. It is shown before the request and
     * dismissed on each error path, on an empty order list, in onPostExecute and in onDestroy.
     */
    private ProgressDialog pgBar;
    /**
     * True from onPreExecute until onPostExecute. While it is set, onDestroy leaves the database
     * open for the task to finish its transaction.
     */
    private boolean tarefaEmExecucao;
    /**
     * Set only by onDestroy, so that a task still running closes the database itself and skips any
     * dialogs.
     */
    private boolean destruida;
    /**
     * Set to the number of orders in the reply. The task declares its own field of the same name,
     * so inside the task that name refers to the task's copy.
     */
    private int qtdItens;
    /**
     * Last progress percentage already sent to the dialog. The task does not redeclare it, so it
     * reads and writes this activity field from the background thread.
     */
    private int percentual;
    /**
     * Start date in yyyy-MM-dd form, sent as the datai parameter; xDataf is sent as dataf the same
     * way.
     */
    private String xDatai;
    private String xDataf;
    private ImageView btnClearDtInicio;
    private ImageView btnClearDtFim;
    private ImageView btnCalendarDtInicio;
    private ImageView btnCalendarDtFim;
    private ImageButton buttonBack;
    private  String retorno ="OK";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_salvar_pedidos_servidor);
        // Opens the database named by Util with the schema version from Util. Every DAO below
        // receives this same connection.
        this.conexao = new Conexao(this, Util.getDataBaseName(this),null,Util.getVersaoDB());
        this.dbSQLite = this.conexao.getWritableDatabase();
        this.liberaDispositivoDAO = new LiberaDispositivoDAO(this,this.dbSQLite);
        this.configGeralDAO = new ConfigGeralDAO(SalvarPedidosServidorActivity.this,this.dbSQLite);
        this.pedidoDAO = new PedidoDAO(this,this.dbSQLite);
        this.corDAO = new CorDAO(this,this.dbSQLite);
        this.tamanhoDAO = new TamanhoDAO(this,this.dbSQLite);
        // Device release data and general configuration are read once here. They supply the
        // empresa, serial, hash and vendedor values in the request body.
        this.dadosLiberacao = this.liberaDispositivoDAO.getLiberacao();
        this.configGeralBean = this.configGeralDAO.getGeralBean();
        new ItensPedidoDAO(this,this.dbSQLite);
        // RECUPERAR O ENDEREÇO DO SERVIDOR ARMAZENADO NO BanCO DE DADOS /
        if(!"".equals(this.configGeralDAO.getGeralBean().getIpServerNuvem())){
            ipServer = this.configGeralDAO.getGeralBean().getIpServerNuvem();
        }else{
            ipServer = getString(R.string.path_servidor_mysql);
        }
        // The dialog is configured once and reused; its progress is raised by deltas from
        // onProgressUpdate.
        this.pgBar = new ProgressDialog(this);
        this.pgBar.setTitle("Sincronizando dados de clientes");
        this.pgBar.setMax(100);
        this.pgBar.setProgress(0);
        this.pgBar.setIcon(R.drawable.config);
        this.pgBar.setCancelable(false);
        this.pgBar.setMessage("Aguarde sincronizando dados...");
        this.pgBar.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        this.pgBar.setProgress(0);

        if (!"".equals(this.configGeralDAO.getGeralBean().getIpServerNuvem())) {
            ipServer = this.configGeralDAO.getGeralBean().getIpServerNuvem();
        } else {
            ipServer = getString(R.string.path_servidor_mysql);
        }
        txtDatai = findViewById(R.id.txtDatai);
        txtDataf = findViewById(R.id.txtDataf);
        btnClearDtInicio = findViewById(R.id.btnClearDtInicio);
        btnClearDtFim = findViewById(R.id.btnClearDtFim);
        btnCalendarDtInicio = findViewById(R.id.btnCalendarDtInicio);
        txvSaudacao = findViewById(R.id.txvSaudacao);
        buttonBack = findViewById(R.id.buttonBack);

        txvSaudacao.setText("Importar pedidos");
        buttonBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // AbrirCalendario reads this tag to choose the target field. The end-date button has no
        // tag, so its picks go to txtDataf through the else branch.
        btnCalendarDtInicio.setTag("DtInicio");
        btnCalendarDtInicio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AbrirCalendario(view);
            }
        });
        // Clearing a date makes BuscarXML stop with a toast until a new date is picked.
        btnClearDtInicio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                txtDatai.setText("");
            }
        });
        btnCalendarDtFim = findViewById(R.id.btnCalendarDtFim);
        btnCalendarDtFim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AbrirCalendario(view);
            }
        });
        btnClearDtFim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                txtDataf.setText("");
            }
        });
    }
    @Override
    protected void onDestroy() {
        // While the background task still runs, it closes the database itself when it ends.
        destruida = true;
        // Dismissing here keeps the dialog window from outliving the activity.
        pgBar.dismiss();
        if (!tarefaEmExecucao) {
            dbSQLite.close();
        }
        super.onDestroy();
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar home arrow closes the screen, as the back button does.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Opens a date picker that starts on today's date. The chosen date is written as dd/MM/yyyy
     * into the start or end field, depending on the tag of the clicked view.
     */
    public void AbrirCalendario(final View v){
        // Pegar a data do sistema
        Calendar calendar = Calendar.getInstance();
        // Cria o calendario e mostra
        DatePickerDialog calendario = DatePickerDialog.newInstance(new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
                // Formatar a data para apresentar o dia/mes/ano
                final String dataSelecionada = String.format("%02d", dayOfMonth) + "/" + String.format("%02d",(monthOfYear + 1) ) + "/" + String.valueOf(year);
                // monthOfYear is zero-based, hence the +1 above: dayOfMonth 7 and monthOfYear 0
                // produce "07/01/" followed by the year. This is the form that BuscarXML splits on
                // '/'.
                if("DtInicio".equals(v.getTag())){
                    txtDatai.setText(dataSelecionada);
                    // Limpa a mensagem de erro do input text
                    txtDatai.setError(null);
                }else{
                    txtDataf.setText(dataSelecionada);
                    // Limpa a mensagem de erro do input text
                    txtDataf.setError(null);
                }
            }
            // Define a data para ser a atual
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        // Mostra o calendário
            calendario.show(getSupportFragmentManager(), "Calendario");
    }

    /**
     * Handler for the filter button. Storage access is needed because every downloaded order is
     * written to Pedido.xml in the external storage root before it is parsed.
     */
    public void onFiltrarDadosClick(View view) {
        // From Android 11 the app needs all-files access, which only a settings screen can grant.
        // The user is sent there for the app's package, and the click must be repeated after
        // granting.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if(!Environment.isExternalStorageManager()){
                Intent permission = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, Uri.parse("package:br.com.garvelor.vendasti"));
                startActivity(permission);
                return;
            }
        }else{
            // Below Android 11 the runtime permission is requested instead. The answer arrives in
            // onRequestPermissionsResult, which starts BuscarXML itself.
            int permissionCheck  = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this,new String[]{ Manifest.permission.WRITE_EXTERNAL_STORAGE }, Util.WRITE_EXTERNAL_STORAGE);
                return;
            }
        }
        BuscarXML();
    }

    /**
     * Acts only on the request code used above. It starts the download when access is present, and
     * otherwise shows a message and does nothing else.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        boolean hasPermission = true;
        if (requestCode == Util.WRITE_EXTERNAL_STORAGE) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && !Environment.isExternalStorageManager()) {
                int permissionCheck = ActivityCompat.checkSelfPermission(this, Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                    hasPermission = false;
                    // The denial message is shown once, by the check below.
                }
            } else {
                int permissionCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                    hasPermission = false;
                }
            }
            if (!hasPermission) {
                Util.msgInfo(this, "Permissão negada, o backup será abortado","Atenção");
            }else{
                BuscarXML();
            }
        }
    }


    /**
     * Builds and sends the download request; everything after the reply runs in the callback and
     * in the AsyncTask. Both dates must be non-empty, and the method returns before showing any
     * dialog if either is missing.
     */
    private void BuscarXML(){

        //Verificar se as datas inicial e final do período foram informadas
        if ("".equals(this.txtDatai.getText().toString().trim())) {
            Toast.makeText(SalvarPedidosServidorActivity.this, "Data inicial do período não informada", Toast.LENGTH_LONG).show();
            return;
        }
        if ("".equals(this.txtDataf.getText().toString().trim())) {
            Toast.makeText(SalvarPedidosServidorActivity.this, "Data final do período não informada", Toast.LENGTH_LONG).show();
            return;
        }
        // Splitting dd/MM/yyyy on '/' gives day, month and year, which are reassembled as
        // yyyy-MM-dd. A text without two slashes throws ArrayIndexOutOfBoundsException here.
        String[] arDatai = this.txtDatai.getText().toString().split("/");
        this.xDatai = arDatai[2] + "-" + arDatai[1] +"-"+arDatai[0];

        String[] arDataf = this.txtDataf.getText().toString().split("/");
        this.xDataf = arDataf[2] + "-" + arDataf[1] +"-"+arDataf[0];

        // The dialog opens before the request, and every branch of the callback closes it or hands
        // it to the task.
        this.pgBar.show();


        // The request carries its values as form body parameters and times out after 60 seconds.
        // The reply is decoded as UTF-8 and parsed as a JSON object.
        Ion.with(SalvarPedidosServidorActivity.this)
                .load(ipServer+getString(R.string.url_salvar_pedidos))
                .setTimeout(60 * 1000)
                .setBodyParameter("empresa",String.valueOf(this.dadosLiberacao.getIdClienteTi()))
                .setBodyParameter("vendedor",String.valueOf(this.configGeralBean.getVendedor()))
                .setBodyParameter("serial",this.dadosLiberacao.getApelido())
                .setBodyParameter("datai",this.xDatai)
                .setBodyParameter("dataf",this.xDataf)
                .setBodyParameter("hash",this.dadosLiberacao.getHash())
                .setBodyParameter("versao_apk",getString(R.string.app_version))
                .asJsonObject(Charset.forName("utf-8"))
                .setCallback(new FutureCallback<JsonObject>() {
                    @Override
                    public void onCompleted(Exception e, JsonObject result) {
                        // A transport failure ends the flow here. A timeout gets a fixed message,
                        // and any other exception is shown through its toString.
                        if (e != null) {
                            pgBar.dismiss();
                            if (e instanceof TimeoutException) {
                                Util.msgError(SalvarPedidosServidorActivity.this, "Tempo de espera excedido, favor tentar novamente mais tarde.", "Atenção");
                                return;
                            }
                            Util.msgError(SalvarPedidosServidorActivity.this, e.toString(), "Atenção");
                            return;
                        }
                        if (result == null) {
                            pgBar.dismiss();
                            Util.msgError(SalvarPedidosServidorActivity.this, "Nenhuma informação retornada, tente novamente mais tarde.", "Atenção");
                            return;
                        }
                        // The server reports its own failures with error equal to "1" and a text
                        // in msg. Any other value, or no error key at all, is taken as success.
                        if (result.get("error") != null && !result.get("error").isJsonNull() && "1".equals(result.get("error").getAsString())) {
                            pgBar.dismiss();
                            Util.msgError(SalvarPedidosServidorActivity.this, result.get("msg").getAsString(), "Atenção");
                            return;
                        }
                        // A successful reply must hold the arrays pedidos, cores and tamanhos. A
                        // missing key makes get return null, and the getAsJsonArray call then
                        // throws.
                        final JsonArray pedArray = result.get("pedidos").getAsJsonArray();
                        final JsonArray coresArray = result.get("cores").getAsJsonArray();
                        final JsonArray tamanhosArray = result.get("tamanhos").getAsJsonArray();

                        final JsonArray pedidos = pedArray;
                        percentual = 0;
                        qtdItens = pedidos.size();
                        // With no orders the dialog closes with no message. The colors and sizes
                        // from this reply are then not stored either.
                        if (qtdItens == 0) {
                            pgBar.dismiss();
                            return;
                        }
                        // Runs the import off the UI thread. The order array arrives as its
                        // parameter, while coresArray and tamanhosArray are captured from the
                        // callback. Its fields hide the activity fields of the same names, except
                        // percentual.
                        new AsyncTask<JsonArray, Integer, String>() {

                            private Cor objCor;
                            private CorDAO corDAO;
                            private Tamanho objTamanho;
                            private TamanhoDAO tamanhoDAO;
                            int qtdItens;
                            private String retorno = "OK";
                            @Override
                            protected void onPreExecute() {
                                super.onPreExecute();
                                tarefaEmExecucao = true;
                                this.corDAO = new CorDAO(SalvarPedidosServidorActivity.this,dbSQLite);
                                this.tamanhoDAO = new TamanhoDAO(SalvarPedidosServidorActivity.this,dbSQLite);
                            }

                            @Override
                            protected String doInBackground(JsonArray... voids) {
                                JsonArray pedidos = voids[0];
                                percentual = 0;
                                qtdItens = pedidos.size();
                                try {
                                    // Each DAO shares dbSQLite, so all the inserts below join this
                                    // one transaction. It is committed only when marked
                                    // successful, and the finally block ends it either way.
                                    dbSQLite.beginTransaction();

                                    // A color is inserted only when getById returns an object with
                                    // id 0 or less. A color that is already stored keeps its local
                                    // description.
                                    for (int i = 0; i < coresArray.size(); i++) {
                                        JsonObject cor = coresArray.get(i).getAsJsonObject();
                                        Cor objCor = this.corDAO.getById(cor.get("id_cor").getAsInt());
                                        if (objCor.getId() <= 0) { //Se não existir no banco de dados a cor será criada
                                            this.objCor = new Cor();
                                            this.objCor.setId(cor.get("id_cor").getAsInt());
                                            this.objCor.setDescricao(cor.get("descricao").getAsString());
                                            this.corDAO.insert(this.objCor);
                                        }
                                    }
                                    // Sizes follow the same rule as colors. Both must be present
                                    // before the orders are parsed, because the grade lines look
                                    // them up by id.
                                    for (int i = 0; i < tamanhosArray.size(); i++) {
                                        JsonObject tamanho = tamanhosArray.get(i).getAsJsonObject();
                                        Tamanho objTamanho = this.tamanhoDAO.getById(tamanho.get("id_tamanho").getAsInt());
                                        if (objTamanho.getId() <= 0) { //Se não existir no banco de dados o tamanho será criado
                                            this.objTamanho = new Tamanho();
                                            this.objTamanho.setId(tamanho.get("id_tamanho").getAsInt());
                                            this.objTamanho.setDescricao(tamanho.get("descricao").getAsString());
                                            this.tamanhoDAO.insert(this.objTamanho);
                                        }
                                    }
                                    percentual = 0;
                                    // Each array entry is a whole XML document as a string. It is
                                    // written to disk and then parsed from the same file.
                                    for (int i = 0; i < pedidos.size(); i++) {
                                        String xml = pedidos.get(i).getAsString();
                                        // This early return still passes through finally, so the
                                        // transaction ends without being marked successful. Every
                                        // color, size and order from this run is rolled back, and
                                        // onPostExecute receives an empty string.
                                        if (!SalvarArquivoXML(xml)) {
                                            Util.msgError(SalvarPedidosServidorActivity.this, "Falha ao salvar arquivo", "Falha ao baixa xml ");
                                            return "";
                                        }
                                        // This path must match the file name that SalvarArquivoXML
                                        // writes.
                                        File arqXML = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Pedido.xml");
                                        if(arqXML.exists()){
                                            retorno = CarregarDadosXML(arqXML);
                                            if (!"OK".equals(retorno)) {
                                                Util.msgError(SalvarPedidosServidorActivity.this, "Falha ao carregar dados do xml", "Falha ao carregar dados xml " + retorno);
                                                return "";
                                            }
                                        }
                                        // Sends the increase since the last published percent, so
                                        // the bar reaches 100 after the last order.
                                        int novo = (i + 1) * 100 / pedidos.size();
                                        // Integer division gives, for 3 orders, the values 33, 66
                                        // and 100, so the increments sent are 33, 33 and 34. With
                                        // 200 orders the first value is 0, and nothing is sent
                                        // until it rises.
                                        if (novo > percentual) {
                                            this.publishProgress(novo - percentual);
                                            percentual = novo;
                                        }
                                    }
                                    // The commit depends on the last parse result. An exception
                                    // skips this step and leads to a rollback.
                                    if ("OK".equals(retorno)) {
                                        dbSQLite.setTransactionSuccessful();
                                    }
                                } catch (Exception ex) {
                                    // Any exception's message becomes the task's result and is
                                    // shown by onPostExecute as an error.
                                    retorno = ex.getMessage();
                                } finally {
                                    dbSQLite.endTransaction();
                                }
                                return retorno;
                            }

                            @Override
                            protected void onPostExecute(String s) {
                                super.onPostExecute(s);
                                tarefaEmExecucao = false;
                                if (destruida) {
                                    dbSQLite.close();
                                    return;
                                }
                                pgBar.dismiss();
                                if ("OK".equals(s)) {
                                    Util.alertOk(SalvarPedidosServidorActivity.this, "Pedidos Salvos com sucesso", "Atenção", null);
                                } else {
                                    Util.msgError(SalvarPedidosServidorActivity.this, s, "Atenção");
                                }
                            }

                            @Override
                            protected void onProgressUpdate(Integer... values) {
                                super.onProgressUpdate(values);
                                pgBar.incrementProgressBy(values[0]);
                            }
                        }.execute(pedArray);
                    }
                });
    }


    /**
     * Parses Pedido.xml and inserts each order with its items and grade lines. Only orders with a
     * positive client id that are not already stored are inserted. It returns "OK", or the message
     * of the first exception, which stops the remaining orders in the file.
     */
    private String CarregarDadosXML(File arqXML){
        String resultado = "OK";
        DateFormat.getDateInstance();
        // One calendar serves every order in the file. set(year, month, day) leaves the time
        // fields as they were, so each date carries the time left by the previous horas, or the
        // current time for the first order.
        GregorianCalendar calendar = new GregorianCalendar();
        CorDAO corDAO = new CorDAO(SalvarPedidosServidorActivity.this,dbSQLite);
        TamanhoDAO tamanhoDAO = new TamanhoDAO(SalvarPedidosServidorActivity.this,dbSQLite);
        DocumentBuilderFactory docFactory = DocumentBuilderFactory.newInstance();
        // Recusa DOCTYPE quando o parser suporta a opção
        try {
            // Parsers without this feature throw ParserConfigurationException, which is ignored so
            // parsing goes on with default settings. Where the feature holds, a DOCTYPE makes
            // parse throw SAXException, and its message is returned.
            docFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        } catch (ParserConfigurationException ignored) {
        }
        try {
            DocumentBuilder docBuilder = docFactory.newDocumentBuilder();
            Document doc = null;
            doc = docBuilder.parse(arqXML);
            Element pedidosTag = doc.getDocumentElement();
            // getElementsByTagName searches all descendants of the root, so pedido elements are
            // found at any depth.
            NodeList nl = pedidosTag.getElementsByTagName("pedido");
            for (int i = 0; i < nl.getLength(); i++) {
                Node pedido = nl.item(i);
                PedidoBean pedidoBean = new PedidoBean();
                if (pedido.getNodeType() == Node.ELEMENT_NODE) {
                    Element eElement = (Element) pedido;
                    // Every child tag read below must exist. If one is missing, item(0) returns
                    // null, and the resulting NullPointerException ends up in the generic catch.
                    String strData = eElement.getElementsByTagName("data").item(0).getTextContent();
                    if(!"".equals(strData)){
                        String[] arData = strData.split("-");
                        // data is yyyy-MM-dd, and one is subtracted from the month because
                        // Calendar months are zero-based: month 03 becomes index 2.
                        calendar.set(new Integer(arData[0]), new Integer(arData[1])-1,new Integer(arData[2]));
                        pedidoBean.setData(calendar.getTime());
                    }
                    String strData1 = eElement.getElementsByTagName("horas").item(0).getTextContent();
                    if(!"".equals(strData1)){
                        String[] arData =strData1.split(":");
                        calendar.set(Calendar.HOUR_OF_DAY,new Integer(arData[0]));
                        calendar.set(Calendar.MINUTE,new Integer(arData[1]));
                        calendar.set(Calendar.SECOND,new Integer(arData[2]));
                        pedidoBean.setHoras(calendar.getTime());
                    }
                    // Orders imported from the server are stored as already sent.
                    pedidoBean.setStatus("ENVIADO");
                    // The server's order id becomes the local id. The items reuse it, and the
                    // isExiste check relies on it to skip orders that are already stored.
                    pedidoBean.set_ID(new Integer(eElement.getElementsByTagName("idPedido").item(0).getTextContent()));
                    pedidoBean.setTotal_bruto(new Double(eElement.getElementsByTagName("valor_pedido").item(0).getTextContent()));
                    pedidoBean.setDesconto(new Double(eElement.getElementsByTagName("valor_desconto").item(0).getTextContent()));
                    pedidoBean.setAcrescimo(new Double(eElement.getElementsByTagName("valor_acrescimo").item(0).getTextContent()));
                    pedidoBean.setTotal_liquido(new Double(eElement.getElementsByTagName("valor_liquido").item(0).getTextContent()));
                    pedidoBean.setVendedor(new Integer(eElement.getElementsByTagName("id_vendedor").item(0).getTextContent()));
                    pedidoBean.setCliente(new Integer(eElement.getElementsByTagName("id_cliente").item(0).getTextContent()));
                    pedidoBean.setFpagto(new Integer(eElement.getElementsByTagName("fpagto").item(0).getTextContent()));
                    pedidoBean.setPrev_entrega(eElement.getElementsByTagName("dt_prev_entrega").item(0).getTextContent());
                    pedidoBean.setQtde_pecas(new Integer(eElement.getElementsByTagName("qtd_itens").item(0).getTextContent()));
                    pedidoBean.setTipo_desconto(eElement.getElementsByTagName("tipoDesconto").item(0).getTextContent());
                    pedidoBean.setObs(eElement.getElementsByTagName("obs").item(0).getTextContent());
                    pedidoBean.setId_tab_preco(new Integer(eElement.getElementsByTagName("tabPreco").item(0).getTextContent()));
                    pedidoBean.setCodigo_empresa(new Integer(eElement.getElementsByTagName("codigo_empresa").item(0).getTextContent()));
                    pedidoBean.setCondParcelamento(eElement.getElementsByTagName("situacao_pagto").item(0).getTextContent());
                    // situacao_pagto fills both the text field and the numeric one, so it must
                    // hold an integer, or new Integer throws NumberFormatException.
                    pedidoBean.setFormaPagto(new Integer(eElement.getElementsByTagName("situacao_pagto").item(0).getTextContent()));

                    // Orders without a positive client id are parsed but get no items and are not
                    // inserted.
                    if(pedidoBean.getCliente()> 0){
                        NodeList cliente = eElement.getElementsByTagName("cliente");
                        // The client block is optional. When it is present, the city is stored as
                        // nomeCidade and uf joined by a hyphen.
                        if(cliente.getLength() > 0){
                            Node cli = cliente.item(0);
                            Element cliElement = (Element) cli;
                            pedidoBean.setNomeCliente(cliElement.getElementsByTagName("razao").item(0).getTextContent());
                            pedidoBean.setCelularCliente(cliElement.getElementsByTagName("celular1").item(0).getTextContent());
                            pedidoBean.setCpfCnpj(cliElement.getElementsByTagName("cpfCnpj").item(0).getTextContent());
                            pedidoBean.setCidadeUF(cliElement.getElementsByTagName("nomeCidade").item(0).getTextContent()+"-"+cliElement.getElementsByTagName("uf").item(0).getTextContent());
                        }

                        // Each itens element is one line item. Its NITEM is its position plus one,
                        // so the first item found is 1.
                        NodeList itens = eElement.getElementsByTagName("itens");
                        for (int z = 0; z < itens.getLength(); z++) {
                            Node itenPedido = itens.item(z);
                            if (itenPedido.getNodeType() == Node.ELEMENT_NODE) {
                                Element iElement = (Element) itenPedido;
                                ItensPedidoBean itensPedidoBean = new ItensPedidoBean();
                                itensPedidoBean.setID_PEDIDO(pedidoBean.get_ID());
                                itensPedidoBean.set_ID(pedidoBean.get_ID());
                                itensPedidoBean.setCODPROD(new Integer(iElement.getElementsByTagName("id_produto").item(0).getTextContent()));
                                itensPedidoBean.setNITEM(z+1);
                                itensPedidoBean.setCODBARRA(iElement.getElementsByTagName("referencia").item(0).getTextContent());
                                itensPedidoBean.setDESCRICAO(iElement.getElementsByTagName("descricao").item(0).getTextContent());
                                itensPedidoBean.setOBSITEM(iElement.getElementsByTagName("observacao").item(0).getTextContent());
                                itensPedidoBean.setQTDE(new Double(iElement.getElementsByTagName("quantidade").item(0).getTextContent()));
                                itensPedidoBean.setUNITARIO(new Double(iElement.getElementsByTagName("unitario").item(0).getTextContent()));
                                itensPedidoBean.setTOTAL(new Double(iElement.getElementsByTagName("total").item(0).getTextContent()));
                                // Each grade element is one color and size combination of the
                                // item, numbered from 1 in the order found.
                                NodeList grade = iElement.getElementsByTagName("grade");
                                for(int y = 0;y< grade.getLength();y++){
                                    Node gridItens = grade.item(y);
                                    if(gridItens.getNodeType() == Node.ELEMENT_NODE){
                                        Element gElement = (Element) gridItens;
                                        ItemGradePedido itemGradePedido = new ItemGradePedido();
                                        String xUnitario = gElement.getElementsByTagName("valorUnitario").item(0).getTextContent();
                                        // A decimal comma is turned into a point, so "12,50"
                                        // parses as 12.5.
                                        xUnitario = xUnitario.replace(",",".");

                                        String xQtde = gElement.getElementsByTagName("quantidade").item(0).getTextContent();
                                        double qtde = Double.parseDouble(xQtde);
                                        // The quantity is truncated toward zero: "2.9" becomes 2.
                                        int iQtde = (int) qtde;
                                        // Colors and sizes are read from the local tables, which
                                        // the task filled from the reply's cores and tamanhos
                                        // arrays before parsing began.
                                        Cor cor = corDAO.getById(new Integer(gElement.getElementsByTagName("cor").item(0).getTextContent()));
                                        Tamanho tamanho = tamanhoDAO.getById(new Integer(gElement.getElementsByTagName("tamanho").item(0).getTextContent()));

                                        itemGradePedido.setCor(cor);
                                        itemGradePedido.setTamanho(tamanho);
                                        itemGradePedido.setQtde(iQtde);
                                        itemGradePedido.setValorUnitario(new Double(xUnitario));
                                        // The line total is recomputed from the truncated
                                        // quantity: 2 pieces at 12.5 give 25.0.
                                        itemGradePedido.setValorTotal(new Double(itemGradePedido.getQtde() * itemGradePedido.getValorUnitario()));
                                        itemGradePedido.setnItem(y+1);
                                        itemGradePedido.setProduto(itensPedidoBean.getCODPROD());
                                        itemGradePedido.setIdPedido(itensPedidoBean.getID_PEDIDO());
                                        itensPedidoBean.getGrade().add(itemGradePedido);
                                    }
                                }
                                pedidoBean.getItensPedidoBean().add(itensPedidoBean);
                            }
                        }
                        // Orders whose id is already stored are skipped, so running an import
                        // again over an overlapping period adds no duplicates.
                        if(!this.pedidoDAO.isExiste(pedidoBean.get_ID())){
                            this.pedidoDAO.insert(pedidoBean);
                        }
                    }
                }
            }
        } catch (ParserConfigurationException pce) {
            resultado = pce.getMessage();
        } catch (IOException e) {
            resultado = e.getMessage();
        } catch (SAXException e) {
            resultado = e.getMessage();
        }catch (Exception ex){
            resultado = ex.getMessage();
        }
        return resultado;
    }

    /**
     * Overwrites Pedido.xml in the external storage root with the given text, using the platform
     * default charset. PrintWriter does not throw while writing, so false here means the
     * FileWriter could not be opened.
     */
    private boolean SalvarArquivoXML(String xml) {
        FileWriter fileWriter;
        boolean result = true;
        try {
            String arquivo = "/Pedido.xml";
            fileWriter = new FileWriter(Environment.getExternalStorageDirectory().getAbsolutePath() + arquivo);
            PrintWriter gravaXML = new PrintWriter(fileWriter);
            gravaXML.print(xml);
            gravaXML.close();
        } catch (IOException e) {
            result = false;
        }
        return result;
    }
}
