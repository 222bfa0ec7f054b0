/*
 * Loads, shows and saves the app's general configuration and the device nickname, using a local
 * SQLite database that is opened in onCreate and closed in onDestroy. onCreate fills the spinners,
 * and their selection listeners turn spinner positions into one-letter codes kept in fields. Then,
 * if a saved config row with an id above zero exists, onCreate fills the widgets from it and sets
 * encontrouRegistro. Saving passes through a confirmation dialog in salvarDados, after which
 * handleSaveData builds a bean with id 1 from the widgets and those codes, inserting it when no
 * record was found and updating it otherwise. The update button opens the new-version screen only
 * when no orders are waiting to be sent, and the class also holds an APK install-session helper
 * and a background task that downloads an APK over FTP and opens the system installer.
 */
package br.com.garvelor.vendas;

import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.pm.PackageInstaller;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import br.com.ellemex.DAO.ConfigGeralDAO;
import br.com.ellemex.DAO.LiberaDispositivoDAO;
import br.com.ellemex.DAO.PedidoDAO;
import br.com.ellemex.DAO.TabelaPrecoDAO;
import br.com.garvelor.bean.ConfigGeralBean;
import br.com.garvelor.bean.LiberaDispositivo;
import br.com.garvelor.database.Conexao;
import br.com.garvelor.enuns.E_PESQUISA_PRODUTO;
import br.com.garvelor.objetos.TabelaPrecoBean;
import br.com.garvelor.util.FTPConnect;
import br.com.garvelor.util.Util;

import com.github.clans.fab.FloatingActionButton;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Widgets are bound in onCreate, and the one-letter code fields below always hold the last spinner
 * choice, which handleSaveData reads.
 */
public class ConfiguracoesActivity extends AppCompatActivity
{

    // Objetos.

    private EditText txtLogin;
    private EditText txtServidor;
    private EditText txtVendedor;
    private EditText txtConfigNumPedido;
    private EditText txtIPServidor;
    private EditText txtApelido;
    private Spinner tabPrecoPadrao;
    private EditText txtMetaVendas;
    private EditText txtEmailRepresentante;
    private TabelaPrecoDAO tabelaPrecoDAO;
    private List<TabelaPrecoBean> tabPrecoList;
    private Spinner cbRamoAtividade;
    private Spinner cbPadraoPesqClientes;
    private Spinner spPadraoPesquisaProdutos;
    private Spinner sppinerModoImportacao;
    /**
     * Holds the id of the chosen price table, not the spinner position; onCreate sets it from the
     * saved config and the spinner listener overwrites it.
     */
    private int tabPrecoSelecionada;
    private CheckBox importTbPrecoAutomatico;
    private TextView txvTitleHeader;
    private TextView txvSaudacao;
    private ImageButton buttonBack;

    // Opbjetos de conexão e controle.

    private Conexao conexaoDb;
    private SQLiteDatabase db;
    private ConfigGeralDAO configGeralDAO;
    private PedidoDAO pedidoDAO;
    private LiberaDispositivo dadosLiberacao;
    private ProgressDialog dialogo;
    private LiberaDispositivoDAO liberaDispositivoDAO;
    private String versaoArquivo;

    // Variaveis logicas

    private boolean encontrouRegistro=false;

    // Objetos de dialog também

    private AlertDialog alertDialog;
    Context contexto;
    /**
     * Set only when the saved config has a non-empty cloud server value, otherwise it stays null;
     * the update branch of handleSaveData writes it back.
     */
    private String ipServerNuvem;
    private ScrollView scroll;

    // Shared Preferences

    private SharedPreferences sharedPreferences;

    // Arquivos e coisas afim.
    File fArquivo = null;

    // Objtos dos Enuns

    private String ramoAtividade = "O"; // Padrao será Outros.
    /**
     * "F" is Nome Fantasia and "R" is Razão Social; these defaults last until a spinner listener
     * fires.
     */
    private String padraoPesqClientes = "F";
    /**
     * "A" stands for the Apache entry and "D" for DataSnap, matching spinner positions 0 and 1.
     */
    private String modoImportacaoDados = "D";
    /**
     * "C", "D" and "R" map to CODIGO, DESCRICAO and REFERENCIA of E_PESQUISA_PRODUTO when saving.
     */
    private String padraoPesqProdutos = "D";

    /**
     * Copied from the saved config and written back unchanged on update, because no widget on this
     * screen edits it; the insert branch does not set it.
     */
    private boolean isBloqLimite=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_configuracoes);
        contexto = getBaseContext(); // Pegando contexto da aplicacao.

        txtLogin = (EditText)findViewById(R.id.txtConfigLogin);
        txtServidor = (EditText)findViewById(R.id.txtConfigServidor);
        txtVendedor = (EditText)findViewById(R.id.txtConfigVendedor);
        txtConfigNumPedido = (EditText)findViewById(R.id.txtConfigNumPedido);
        txtIPServidor = (EditText)findViewById(R.id.txtConfigIPServidor);
        txtApelido = (EditText)findViewById(R.id.txtApelido);
        tabPrecoPadrao = (Spinner)findViewById(R.id.tabPrecoPadrao);
        txtMetaVendas = (EditText)findViewById(R.id.txtMetaVendas);
        cbRamoAtividade = (Spinner)findViewById(R.id.cbRamoAtividade);
        cbPadraoPesqClientes = (Spinner)findViewById(R.id.cbPadraoPesqClientes);
        sppinerModoImportacao = (Spinner) findViewById(R.id.sppinerModoImportacao);
        spPadraoPesquisaProdutos = (Spinner) findViewById(R.id.spPadraoPesquisaProdutos);
        txtEmailRepresentante = (EditText)findViewById(R.id.txtEmailRepresentante);
        importTbPrecoAutomatico = (CheckBox) findViewById(R.id.importTbPrecoAutomatico);
        txvTitleHeader = findViewById(R.id.txvTitleHeader);
        txvSaudacao = findViewById(R.id.txvSaudacao);
        buttonBack = findViewById(R.id.buttonBack);
        scroll = findViewById(R.id.scroll);

        // Cria Conexão.

        conexaoDb = new Conexao(ConfiguracoesActivity.this, Util.getDataBaseName(ConfiguracoesActivity.this), null, Util.getVersaoDB());
        // This one writable handle is shared by all four DAOs created next and stays open until
        // onDestroy closes conexaoDb.
        db = conexaoDb.getWritableDatabase();
        configGeralDAO = new ConfigGeralDAO(ConfiguracoesActivity.this, db);
        tabelaPrecoDAO = new TabelaPrecoDAO(ConfiguracoesActivity.this, db);
        pedidoDAO = new PedidoDAO(ConfiguracoesActivity.this, db);
        liberaDispositivoDAO = new LiberaDispositivoDAO(ConfiguracoesActivity.this, db);
        // Read once here; only its nickname is used to fill txtApelido.
        dadosLiberacao = liberaDispositivoDAO.getLiberacao();

        txvSaudacao.setText("Configuração do sistema");
        buttonBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Preenche Layout caso ele exista.
        if(!"".equals(dadosLiberacao.getApelido())) {
            // Runs only when the stored nickname is not the empty string; the value is fetched
            // again through the DAO.
            txtApelido.setText(liberaDispositivoDAO.getLiberacao().getApelido());
        }

        FloatingActionButton menu_save_config = (FloatingActionButton) findViewById(R.id.menu_save_config);
        menu_save_config.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                salvarDados();
            }
        });

        FloatingActionButton menu_update_sistema = findViewById(R.id.menu_update_sistema);
        menu_update_sistema.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Verifica se existem pedidos pendentes.
                if (pedidoDAO.getPendentesEnvio() > 0) {
                    // Any pending count above zero blocks the update, e.g. 2 unsent orders show
                    // this message, while 0 opens NovaVersaoActivity.
                    Util.mensagem(ConfiguracoesActivity.this,"Favor enviar os pedidos pendentes antes de atualizar o sistema","Atenção");
                }
                else {
                    Intent intent = new Intent(ConfiguracoesActivity.this, NovaVersaoActivity.class); // Abrindo nova versão.
                    startActivity(intent);
                }
            }
        });


        // OPCOES DO CB PADRÃO PESQUISA DE CLIENTES.

        List<String> opcoes = new ArrayList<String>();
        opcoes.add("Razão Social");
        opcoes.add("Nome Fantasia");
        // Position 0 (Razão Social) maps to code "R" and position 1 (Nome Fantasia) to "F", both
        // in the listener and again in handleSaveData.
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, opcoes);
        cbPadraoPesqClientes.setAdapter(arrayAdapter);

         //OPCOES DO SPINNER DE PADRÃO DE PESQUISA PRODUTOS

        // Codigo.
        // Descrição.
        // Referencia.

        opcoes = new ArrayList<String>();
        opcoes.add("Código");
        opcoes.add("Descrição");
        opcoes.add("Referência");
        ArrayAdapter<String> adapterPesqProdutos = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, opcoes);
        spPadraoPesquisaProdutos.setAdapter(adapterPesqProdutos);


        // OnScrollChangeListener needs API 23 (M), so on older devices scrolling does not hide the
        // keyboard.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            scroll.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                @Override
                public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    // Every scroll event hides the soft keyboard, with txtLogin passed as the
                    // reference view.
                    Util.ocultarTeclado(txtLogin, ConfiguracoesActivity.this);
                }
            });
        }

        // Maps positions 0, 1 and 2 to "C", "D" and "R"; selections made later in onCreate also
        // reach this listener, so the code follows the loaded config.
        spPadraoPesquisaProdutos.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (spPadraoPesquisaProdutos.getSelectedItemPosition() == 0) {
                    padraoPesqProdutos = "C";
                }
                else if(spPadraoPesquisaProdutos.getSelectedItemPosition() == 1){
                    padraoPesqProdutos = "D";
                }
                else if(spPadraoPesquisaProdutos.getSelectedItemPosition() == 2){
                    padraoPesqProdutos = "R";
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        // Spinner param pesquisa de clientes.
        cbPadraoPesqClientes.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Se 0
                if (cbPadraoPesqClientes.getSelectedItemPosition() == 0) {
                    // Position 0 is Razão Social, so its code is "R"; every other position falls
                    // to "F".
                    padraoPesqClientes = "R";
                }
                // Se for 1 então será Nome Fantasia.
                else {
                    padraoPesqClientes = "F";

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        // SPINNER Tabelas

        List<String> tabelaList = new ArrayList<String>();
        // The order of tabPrecoList fixes the spinner positions, and the listener below relies on
        // that order to turn a position back into an id.
        tabPrecoList = tabelaPrecoDAO.getAll();
        configGeralDAO.getGeralBean().getTab_preco();
        int indice = 0;

        for(TabelaPrecoBean tab:tabPrecoList){
            //Busca descricao.
            tabelaList.add(tab.getDescricao());
        }

        ArrayAdapter<String> tabPrecoAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, tabelaList);
        tabPrecoPadrao.setAdapter(tabPrecoAdapter);

        tabPrecoPadrao.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Turns the position into a table id, e.g. position 2 stores the id of the third
                // table in tabPrecoList.
                tabPrecoSelecionada = tabPrecoList.get(position).getId();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });



        // Carregando o Valor do pedido minimo.

        configGeralDAO.getGeralBean().getVl_minimo_pedido();


        // Modo de importacao

        List<String> modoImportacao = new ArrayList<>();
        // Position 0 (Apache) saves "A" and position 1 (DataSnap) saves "D".
        modoImportacao.add("Apache");
        modoImportacao.add("DataSnap");

        ArrayAdapter<String> adapterModoImportacao = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, modoImportacao);

        // Refers to the same adapter, so the drop-down layout set next applies to the adapter
        // given to the spinner.
        ArrayAdapter<String> spinnerArrayAdapterModoImportacao = adapterModoImportacao;
        spinnerArrayAdapterModoImportacao.setDropDownViewResource(android.R.layout.simple_selectable_list_item);

        sppinerModoImportacao.setAdapter(spinnerArrayAdapterModoImportacao);

        sppinerModoImportacao.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Anything other than position 0 is treated as DataSnap.
                if(sppinerModoImportacao.getSelectedItemPosition()==0)
                    modoImportacaoDados ="A";
                else
                    modoImportacaoDados = "D";
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Ramo de Atividade

        List<String> ramosAtividades = new ArrayList<>();
        // Position 0 (Outros) saves "O" and position 1 (Confecção) saves "C".
        ramosAtividades.add("Outros");
        ramosAtividades.add("Confecção");

        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, ramosAtividades);
        spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_selectable_list_item);
        cbRamoAtividade.setAdapter(spinnerArrayAdapter);

        cbRamoAtividade.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
               if(cbRamoAtividade.getSelectedItemPosition()==0)
                   ramoAtividade="O";
               else
                   ramoAtividade="C";
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Setando o Bean Config Geral
        ConfigGeralBean configGeralBean = configGeralDAO.getGeralBean();

        // An id above zero means a saved row exists; otherwise the widgets stay empty, the
        // defaults stay as they are and saving inserts a new row.
        if (configGeralBean.getId() > 0) {
            this.isBloqLimite = configGeralBean.isBloqCliPorLimite();

            // The empty string is not kept, so ipServerNuvem stays null in that case.
            if (!"".equals(configGeralBean.getIpServerNuvem())) {
                this.ipServerNuvem = configGeralBean.getIpServerNuvem();
            }

            importTbPrecoAutomatico.setChecked(configGeralBean.isImportTbPrecoAutomatico());
            txtLogin.setText(configGeralBean.getLogin());
            txtServidor.setText(configGeralBean.getPath_servidor());
            // Numeric settings are shown as text, so an unset seller shows "0".
            txtVendedor.setText(String.valueOf(configGeralBean.getVendedor()));
            txtConfigNumPedido.setText(String.valueOf(configGeralBean.getNum_pedido()));
            txtIPServidor.setText(String.valueOf(configGeralBean.getIpServidor()));
            txtEmailRepresentante.setText(configGeralBean.getEmailRepresentante());
            tabPrecoSelecionada = configGeralBean.getTab_preco();
            // Shown with the "0.00" pattern; handleSaveData parses it back with
            // Double.parseDouble.
            txtMetaVendas.setText(Util.formatFloat("0.00",configGeralBean.getMetaVendas(),false));

            // Se o ramo de atividade salvo for C seleciona confecção,
            // se for diferente seleciona outros.

            //'O'/'C'

            if ("C".equals(configGeralBean.getRamoAtividade()))
                cbRamoAtividade.setSelection(1);
            else
                cbRamoAtividade.setSelection(0);

            // Each enum value selects its position, and any other value, null included, selects
            // Descrição at position 1.
            if ( configGeralBean.getPadraoPesquisaProduto() == E_PESQUISA_PRODUTO.CODIGO )
                spPadraoPesquisaProdutos.setSelection(0);
            else if ( configGeralBean.getPadraoPesquisaProduto() == E_PESQUISA_PRODUTO.DESCRICAO )
                spPadraoPesquisaProdutos.setSelection(1);
            else if ( configGeralBean.getPadraoPesquisaProduto() == E_PESQUISA_PRODUTO.REFERENCIA )
                spPadraoPesquisaProdutos.setSelection(2);
            else
                spPadraoPesquisaProdutos.setSelection(1);


            // Only "D" selects DataSnap at position 1; any other stored value selects Apache.
            if("D".equals(configGeralBean.getModoImportacao()))
                sppinerModoImportacao.setSelection(1);
            else
                sppinerModoImportacao.setSelection(0);


            // Finds the position by counting the tables before the matching id, e.g. saved id 7
            // held by the third table gives indice 2; with no match the spinner keeps its first
            // entry.
            if(configGeralBean.getTab_preco()>0){
                indice = 0;
                for(TabelaPrecoBean tab:tabPrecoList){
                    if(configGeralBean.getTab_preco()==tab.getId()){
                        tabPrecoPadrao.setSelection(indice);
                        break;
                    }
                    indice++;

                }
            }
            else if(!tabPrecoList.isEmpty()){
                // With no saved table, the first one is chosen when the list has any.
                tabPrecoPadrao.setSelection(0);
            }

            // Pesquisa de clientes.
            if("F".equals(configGeralBean.getPadraoPesquisaClientes())){
                // "F" selects Nome Fantasia at position 1; anything else selects Razão Social.
                cbPadraoPesqClientes.setSelection(1);
            }
            else{
                cbPadraoPesqClientes.setSelection(0);
            }

            // Desabilitando o numero dos pedidos para que  não seja alterado manualmente.

            txtConfigNumPedido.setEnabled(false);

            // Puts handleSaveData into update mode instead of insert.
            encontrouRegistro=true;

        }else{
            // Senão
            encontrouRegistro=false;
        }
    }


    /**
     * Closes the screen; its View parameter matches the signature Android uses for click handlers
     * declared in layout XML.
     */
    public void onSairClick(View v)
    {
        ConfiguracoesActivity.this.finish();
    }

    @Override
    protected void onDestroy() {
        // Closing the helper also ends the db handle the DAOs were using, so nothing may query
        // them after this.
        if (conexaoDb != null) conexaoDb.close();
        super.onDestroy();
    }





    /**
     * Copies the file at filename into the session's "package" stream, with offset 0 and length -1
     * for an unknown size, in 16 KiB chunks; try-with-resources closes both streams, and any
     * exception is logged and rethrown wrapped in a RuntimeException.
     */
    private static void addApkToInstallSession(Context context, String filename, PackageInstaller.Session session) {

        String TAG ="INSTALL_APK";
        Log.i(TAG,"addApkToInstallSession "+filename);
        try (OutputStream packageInSession = session.openWrite("package", 0, -1)) {
            File file = new File(filename);
            Uri.parse(filename);
            try (InputStream input = new FileInputStream(file)) {
                Log.i(TAG,"input.available: "+input.available());
                byte[] buffer = new byte[16384];
                int n;

                // read returns -1 only at end of file, which ends the loop; each chunk writes
                // exactly n bytes.
                while ((n = input.read(buffer)) >= 0) {
                    packageInSession.write(buffer, 0, n);
                }
            }
        }
        catch ( Exception e){
            Log.i(TAG,"addApkToInstallSession failed2 "+e.toString());
            throw new RuntimeException("addApkToInstallSession failed", e);
        }
    }



    /**
     * Creates a full-install session, streams the APK into it through addApkToInstallSession, then
     * commits it with the IntentSender of a PendingIntent as the status target. Only a
     * RuntimeException abandons an opened session before rethrowing; an IOException is wrapped and
     * rethrown.
     */
    public void InstallApk(String filename)
    {
        String PACKAGE_INSTALLED_ACTION = "br.com.garvelor.vendas.SESSION_API_PACKAGE_INSTALLED";

        PackageInstaller.Session session = null;

        try {
            PackageInstaller packageInstaller = getPackageManager().getPackageInstaller();
            PackageInstaller.SessionParams params = new PackageInstaller.SessionParams(
                    PackageInstaller.SessionParams.MODE_FULL_INSTALL);
            int sessionId = packageInstaller.createSession(params);
            session = packageInstaller.openSession(sessionId);

            Context context = getApplicationContext();

            addApkToInstallSession(context, filename, session);

            // Create an install status receiver.
            Intent intent = new Intent("android.intent.action.INSTALL_PACKAGE");
            // setAction replaces the action given to the constructor, so the intent carries
            // PACKAGE_INSTALLED_ACTION.
            intent.setAction(PACKAGE_INSTALLED_ACTION);
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);
            IntentSender statusReceiver = pendingIntent.getIntentSender();

            // Commit the session (this actually installs it.)
            session.commit(statusReceiver);

        } catch (IOException e) {
            throw new RuntimeException("Couldn't install package", e);
        } catch (RuntimeException e) {
            if (session != null)
                session.abandon();

            throw e;
        }
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_configuracoes, menu);
        // Returning true makes the inflated menu visible.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Botão Home/Up fecha a tela.
        if (item.getItemId() == android.R.id.home) {
            // After finish the item still goes to super, which returns its own result.
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Shows a progress dialog on the UI thread, downloads and launches the installer in
     * doInBackground, then dismisses the dialog and shows any error in onPostExecute; its dialogo
     * and fArquivo hide the activity fields with the same names.
     */
    private class DownloadArquivo extends AsyncTask
    {
        private ProgressDialog dialogo;
        private File fArquivo;
        private boolean retorno=true;
        private String error="";

        @Override
        protected void onPreExecute()
        {
            dialogo = new ProgressDialog(ConfiguracoesActivity.this);
            dialogo.setTitle("Atualização do Sistema");
            dialogo.setMessage("Aguarde atualizando sistema...");
            dialogo.show();


            super.onPreExecute();
        }

        @Override
        protected Object doInBackground(Object[] params)
        {
            // Baixa o apk por FTP e depois abre a tela de instalação.

            String arquivo = "pedidos.apk";

            FTPConnect ftp;
            // The APK goes into the app's private files directory, which is why a FileProvider URI
            // is needed to hand it to the installer.
            fArquivo = new File(getFilesDir(),arquivo);

            ftp  = new FTPConnect("downloads.example","FTP_USER","FTP_PASSWORD");

            // On a failed connection the message is kept in error and retorno is set to false, so
            // onPostExecute shows an alert.
            if(!ftp.conectarFtp()){
                error="Falha ao conectar no servidor " + ftp.getError();
                retorno=false;
                return false;
            }

            String fileName = fArquivo.getAbsolutePath();
            // The file is fetched from the remote root "/" and written to the local absolute path.
            ftp.baixarArquivo("/",arquivo,fileName);

            try {
                // Chama a tela de instalação do app.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    // Below API 24 (N) this block is skipped, and the task ends with retorno still
                    // true, so no installer or error appears.
                    Intent intent = new Intent(Intent.ACTION_INSTALL_PACKAGE);
                    // FileProvider accepts only an authority declared for a provider, so this
                    // string must match that declaration or getUriForFile throws, and the catch
                    // below reports the error.
                    Uri apkUri = FileProvider.getUriForFile(ConfiguracoesActivity.this, "br.com.garvelor.vendasti.fileprovider", fArquivo);
                    intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
                    // The installer starts in a new, cleared task, and the read grant lets it open
                    // the content URI.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    startActivity(intent);
                }
            }
            catch (Exception e){
                error="Erro ao inicializar tela de download "+e.getMessage();
                retorno=false;
                return false;
            }

            // Reaching here leaves retorno true, so onPostExecute only dismisses the dialog.
            return null;
        }

        @Override
        protected void onPostExecute(Object result)
        {
            // The dialog is dismissed before the error alert, whose empty listener just closes it.
            dialogo.dismiss();
            super.onPostExecute(result);

            if(!retorno){
                Util.alertOk(ConfiguracoesActivity.this, error, "Atenção!",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which)
                            {
                            }
                        });
            }

        }
    }


    /**
     * Asks for confirmation first. Choosing "Sim?" runs handleSaveData and closes the screen only
     * if it returns true, so an invalid email keeps the screen open. Choosing "Não" only dismisses
     * the dialog.
     */
    private void salvarDados() {
        alertDialog = Util.MessageConfirmDlg(ConfiguracoesActivity.this, "Salvar dados", "Deseja Salvar os dados?", "Sim?", "Não",
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Só fecha a tela se os dados foram salvos.
                        if (handleSaveData()) {
                            ConfiguracoesActivity.this.finish();
                        }
                        // Dismissed again after the save, whether or not it succeeded.
                        alertDialog.dismiss();
                    }
                },
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDialog.dismiss();
                    }
                }
        );
    }

    /**
     * Builds a ConfigGeralBean, always with id 1, from the widgets and code fields, and inserts it
     * or updates it depending on encontrouRegistro. Only the update branch checks the email, and
     * the method returns false only when that check fails.
     */
    private boolean handleSaveData() {

        alertDialog.dismiss();
        ConfigGeralBean configGeralBean;

        if(encontrouRegistro==false) {
            // Inserindo...
            int num_pedido = 0;
            int vendedor = 0;
            int tab_padrao = 0;
            double metaVendas = 0;

            try
            {
                // Blank or non-numeric text throws and becomes 0, e.g. "12a" stores 0.
                num_pedido = Integer.parseInt(txtConfigNumPedido.getText().toString());
            }
            catch (Exception e) {
                num_pedido = 0;
            }

            try
            {
                vendedor = Integer.parseInt(txtVendedor.getText().toString());
            }
            catch (Exception e) {
                vendedor = 0;
            }

            try
            {
                tab_padrao = tabPrecoSelecionada;
            }
            catch (Exception e) {
                tab_padrao = 0;
            }


            // Se for 1 então será Nome Fantasia.
            if (cbPadraoPesqClientes.getSelectedItemPosition() == 1) {
                // The code is worked out again from the spinner position instead of relying on the
                // listener having run.
                padraoPesqClientes = "F";
            }
            else {
                padraoPesqClientes = "R";
            }


            configGeralBean = new ConfigGeralBean();
            configGeralBean.setId(1);
            // Login and email are trimmed here, while the update branch saves them as typed.
            configGeralBean.setLogin(txtLogin.getText().toString().trim());
            configGeralBean.setPath_servidor(txtServidor.getText().toString());
            configGeralBean.setVendedor(vendedor);
            configGeralBean.setNum_pedido(num_pedido);
            configGeralBean.setEmailRepresentante(txtEmailRepresentante.getText().toString().trim());
            configGeralBean.setIpServidor(txtIPServidor.getText().toString().trim());
            configGeralBean.setTab_preco(tab_padrao);
            configGeralBean.setRamoAtividade(ramoAtividade);
            configGeralBean.setPadraoPesquisaClientes(padraoPesqClientes);
            configGeralBean.setModoImportacao(modoImportacaoDados);
            configGeralBean.setImportTbPrecoAutomatico(importTbPrecoAutomatico.isChecked());

            // Converts the letter code to the enum, and any unknown code saves DESCRICAO.
            if ( "D".equals( padraoPesqProdutos ) )
                configGeralBean.setPadraoPesquisaProduto(E_PESQUISA_PRODUTO.DESCRICAO);
            else if("C".equals(padraoPesqProdutos))
                configGeralBean.setPadraoPesquisaProduto(E_PESQUISA_PRODUTO.CODIGO);
            else if ("R".equals(padraoPesqProdutos))
                configGeralBean.setPadraoPesquisaProduto(E_PESQUISA_PRODUTO.REFERENCIA);
            else
                configGeralBean.setPadraoPesquisaProduto(E_PESQUISA_PRODUTO.DESCRICAO);

            try {
                // Accepts a dot decimal, e.g. "1500.50" gives 1500.5, while "1500,50" throws and
                // stores 0.
                metaVendas = Double.parseDouble(txtMetaVendas.getText().toString());
            }catch (Exception e){
                metaVendas = 0;
            }

            configGeralBean.setMetaVendas(metaVendas);
            // First save, so later openings of the screen find id 1 and take the update path.
            configGeralDAO.insert(configGeralBean);

        }else{
            // Atualizando

            int num_pedido = 0;
            int vendedor = 0;
            int tab_padrao = 0;
            double metaVendas = 0;

            // An empty email is accepted; only non-empty text must pass Util.validarEmail.
            if(!"".equals(txtEmailRepresentante.getText().toString())
                    && !Util.validarEmail(txtEmailRepresentante.getText().toString()) ){
                txtEmailRepresentante.setError("O valor informado não é um email válido");
                Toast.makeText(this,"O valor informado não é um email válido",Toast.LENGTH_LONG).show();
                // The confirmation dialog was already dismissed, so the user stays on the screen
                // with the field marked.
                return false;
            }

            try
            {
                num_pedido = Integer.parseInt(txtConfigNumPedido.getText().toString());
            }
            catch (Exception e) {
                num_pedido = 0;
            }

            try
            {
                vendedor = Integer.parseInt(txtVendedor.getText().toString());
            }
            catch (Exception e) {
                vendedor = 0;
            }

            try
            {
                tab_padrao = tabPrecoSelecionada;
            }
            catch (Exception e) {
                tab_padrao = 0;
            }


            // Se for 1 então será Nome Fantasia.
            if (cbPadraoPesqClientes.getSelectedItemPosition() == 1) {
                padraoPesqClientes = "F";
            }
            else {
                padraoPesqClientes = "R";
            }


            configGeralBean = new ConfigGeralBean();
            configGeralBean.setId(1);
            configGeralBean.setLogin(txtLogin.getText().toString());
            configGeralBean.setPath_servidor(txtServidor.getText().toString());
            configGeralBean.setVendedor(vendedor);
            configGeralBean.setNum_pedido(num_pedido);
            configGeralBean.setEmailRepresentante(txtEmailRepresentante.getText().toString());
            configGeralBean.setIpServidor(txtIPServidor.getText().toString().trim());
            configGeralBean.setTab_preco(tab_padrao);
            configGeralBean.setRamoAtividade(ramoAtividade);
            configGeralBean.setPadraoPesquisaClientes(padraoPesqClientes);
            // Only the update branch stamps DT_ULT_IMPORTACAO with the current time; the insert
            // branch leaves it unset.
            configGeralBean.setDT_ULT_IMPORTACAO(new Date());
            configGeralBean.setModoImportacao(modoImportacaoDados);
            // Writes back the limit-blocking flag read in onCreate so the update keeps it.
            configGeralBean.setBloqCliPorLimite(isBloqLimite);
            configGeralBean.setImportTbPrecoAutomatico(importTbPrecoAutomatico.isChecked());

            if ( "D".equals( padraoPesqProdutos ) )
                configGeralBean.setPadraoPesquisaProduto(E_PESQUISA_PRODUTO.DESCRICAO);
            else if("C".equals(padraoPesqProdutos))
                configGeralBean.setPadraoPesquisaProduto(E_PESQUISA_PRODUTO.CODIGO);
            else if ("R".equals(padraoPesqProdutos))
                configGeralBean.setPadraoPesquisaProduto(E_PESQUISA_PRODUTO.REFERENCIA);
            else
                configGeralBean.setPadraoPesquisaProduto(E_PESQUISA_PRODUTO.DESCRICAO);

            // Because "".equals(null) is false, a null ipServerNuvem also reaches
            // setIpServerNuvem.
            if(!"".equals(this.ipServerNuvem))
                configGeralBean.setIpServerNuvem(this.ipServerNuvem);

            try {
                metaVendas = Double.parseDouble(txtMetaVendas.getText().toString());
            }catch (Exception e){
                metaVendas = 0;
            }

            configGeralBean.setMetaVendas(metaVendas);
            // Updates the row with id 1 using the bean built above.
            configGeralDAO.update(configGeralBean);


        }
        // Both branches end here after writing, so the caller closes the screen.
        return true;
    }


}
