/*
 * Login screen of a sales app that keeps one local SQLite database per registered company, lists
 * those companies from a separate companies database and lets the user pick one in a spinner.
 * onCreate loads that list and checks the stored configuration and device release record; if
 * either is missing, or the release is pending, it sends the user to LiberaDispositivoActivity and
 * finishes. Otherwise it refreshes the local user table from the server when online. A password or
 * biometric login leads to startTelaInicial, which chains three server calls (catalog, receipt
 * confirmation, optional full import) before HomeActivity opens. Every DAO field wraps the shared
 * dbSQLite handle, so they are rebuilt whenever that handle is reopened.
 */
package br.com.garvelor.vendas;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import br.com.ellemex.DAO.AtualizacaoDadosDAO;
import br.com.ellemex.DAO.CadMensagensDAO;
import br.com.ellemex.DAO.CatalogoDAO;
import br.com.ellemex.DAO.ClienteDAO;
import br.com.ellemex.DAO.ClienteFpagtoDAO;
import br.com.ellemex.DAO.ClienteTiDAO;
import br.com.ellemex.DAO.ClientesComprasInativoDAO;
import br.com.ellemex.DAO.ConfigGeralDAO;
import br.com.ellemex.DAO.CorDAO;
import br.com.ellemex.DAO.CreditoClienteDAO;
import br.com.ellemex.DAO.DadosUltCompraDAO;
import br.com.ellemex.DAO.DescontoProgressivoDAO;
import br.com.ellemex.DAO.DevolucaoDAO;
import br.com.ellemex.DAO.DupReceberDAO;
import br.com.ellemex.DAO.EmpresaDAO;
import br.com.ellemex.DAO.EquipeDAO;
import br.com.ellemex.DAO.FaltaDevDAO;
import br.com.ellemex.DAO.FpagtoDAO;
import br.com.ellemex.DAO.GradeProdutosDAO;
import br.com.ellemex.DAO.ItensDebitoDao;
import br.com.ellemex.DAO.ItensPedidoDAO;
import br.com.ellemex.DAO.LiberaDispositivoDAO;
import br.com.ellemex.DAO.MetasVendasDAO;
import br.com.ellemex.DAO.PedidoDAO;
import br.com.ellemex.DAO.PrevCompraDAO;
import br.com.ellemex.DAO.ProdTabPrecoDAO;
import br.com.ellemex.DAO.ProdutoDAO;
import br.com.ellemex.DAO.RelSazonalidadeDAO;
import br.com.ellemex.DAO.TabPrecoClienteDAO;
import br.com.ellemex.DAO.TabPrecoFPagtoDAO;
import br.com.ellemex.DAO.TabPrecoVendedorDAO;
import br.com.ellemex.DAO.TabelaPrecoDAO;
import br.com.ellemex.DAO.TamanhoDAO;
import br.com.ellemex.DAO.UsuarioDAO;
import br.com.ellemex.DAO.VideoAjudaDAO;
import br.com.garvelor.adapters.ClientesTiAdapter;
import br.com.garvelor.bean.AtualizacaoDados;
import br.com.garvelor.bean.CatalogoBean;
import br.com.garvelor.bean.ClienteFpagto;
import br.com.garvelor.bean.ClienteTi;
import br.com.garvelor.bean.ClientesCompraInativoBean;
import br.com.garvelor.bean.ConfigEmail;
import br.com.garvelor.bean.ConfigGeralBean;
import br.com.garvelor.bean.DadosUltCompraBean;
import br.com.garvelor.bean.DescontoProgressivoBean;
import br.com.garvelor.bean.Devolucao;
import br.com.garvelor.bean.DupReceberBean;
import br.com.garvelor.bean.EmpresaBean;
import br.com.garvelor.bean.Equipe;
import br.com.garvelor.bean.FaltaDevBean;
import br.com.garvelor.bean.FpagtoBean;
import br.com.garvelor.bean.LiberaDispositivo;
import br.com.garvelor.bean.Mensagem;
import br.com.garvelor.bean.MetasVendasBean;
import br.com.garvelor.bean.PedidoBean;
import br.com.garvelor.bean.PrevCompraBean;
import br.com.garvelor.bean.ProdTabPrecoBean;
import br.com.garvelor.bean.RelSazonalidade;
import br.com.garvelor.bean.TabPrecoFPagto;
import br.com.garvelor.bean.TabelaPrecoCliente;
import br.com.garvelor.bean.VideoAjuda;
import br.com.garvelor.cadastros.Clientes;
import br.com.garvelor.cadastros.Cor;
import br.com.garvelor.cadastros.CreditoCliente;
import br.com.garvelor.cadastros.GradeTamanho;
import br.com.garvelor.cadastros.ItensDebito;
import br.com.garvelor.cadastros.Produtos;
import br.com.garvelor.cadastros.Tamanho;
import br.com.garvelor.cadastros.Usuario;
import br.com.garvelor.database.Conexao;
import br.com.garvelor.database.ConexaoEmpresa;
import br.com.garvelor.objetos.ControleVersao;
import br.com.garvelor.objetos.DetalheVersao;
import br.com.garvelor.objetos.TabelaPrecoBean;
import br.com.garvelor.repositorio.Repositorio;
import br.com.garvelor.util.BiometricAuth;
import br.com.garvelor.util.Mail;
import br.com.garvelor.util.Util;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.async.http.ConnectionClosedException;
import com.koushikdutta.ion.Ion;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.channels.FileChannel;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The class keeps its login and sync state in fields that the Ion callbacks and the backup worker
 * read and reassign. A DAO keeps the handle it was built with, so the database a DAO writes to is
 * the one dbSQLite pointed at when that DAO was last constructed, not necessarily the current one.
 */
public class LoginActivity extends AppCompatActivity {

    private Button btLogar;
    private TextView btnBackupDados;
    /**
     * Set by validaLoginUsuario to the matched user's id and passed to HomeActivity as the
     * "VENDEDOR" extra. A biometric login or the TI default login leaves it at its previous value,
     * which is 0 unless a password login ran first.
     */
    private int codVendedor =0;
    /**
     * Failure flag for the current sync. ImportarDadosUsuario resets it to false, and the import
     * and confirmation callbacks set it to true on failure. The import's finally block opens
     * HomeActivity automatically only while it is still false; after a failure the user reaches
     * HomeActivity through the error dialog's OK button instead.
     */
    private boolean error = false;

    private EditText edtLogin,edtSenha;

    private UsuarioDAO usuarioDAO;
    /**
     * Raw list of Mensagem objects appended from the catalog response's "mensagens" array.
     * chamarFormPrincipal passes it as the "mensagens" extra only when it is non-empty. It is
     * created once in onCreate, so repeated login attempts in the same activity keep appending to
     * it.
     */
    private ArrayList mensagens;
    private LiberaDispositivoDAO liberaDispositivoDAO;
    private AtualizacaoDadosDAO atualizacaoDadosDAO;
    private DadosUltCompraDAO dadosUltCompraDAO;
    private DupReceberDAO dupReceberDAO;
    private CreditoClienteDAO creditoClienteDAO;
    private ConfigGeralDAO configDAO;
    private ClienteDAO clienteDAO;
    private EmpresaDAO empresaDAO;
    private ClientesComprasInativoDAO clientesComprasInativoDAO;
    private ClienteFpagtoDAO clienteFpagtoDAO;
    private DevolucaoDAO devolucaoDAO;
    private PedidoDAO pedidoDAO;
    private CadMensagensDAO cadMensagensDAO;
    private ConfigGeralBean configGeralBean;
    /**
     * Helper for the active company's database. onCreate builds it from Util.getDataBaseName, the
     * spinner listener rebuilds it from the chosen company's dbName, and the import rebuilds it
     * again from Util.getDataBaseName.
     */
    private Conexao conexao;
    /**
     * Handle shared by every DAO field. It is closed and reopened on company change and at the
     * start of an import, replaced in validaLoginUsuario, and closed in onDestroy. Any DAO built
     * before a reopen still holds the old handle, which is why each reopen is followed by a batch
     * of DAO constructions.
     */
    private SQLiteDatabase dbSQLite;
    /**
     * Device release record. It supplies the company id (getIdClienteTi), the apelido used as the
     * serial number and the hash sent to the server. It is reloaded after a company change and
     * again inside startTelaInicial.
     */
    private LiberaDispositivo liberaDispositivo;



    private List<PedidoBean> listaPedidoBean;
    private ProdutoDAO produtoDAO;
    private FpagtoDAO fpagtoDAO;
    private RelSazonalidadeDAO relSazonalidadeDAO;
    private TamanhoDAO tamanhoDAO;
    private CorDAO corDAO;
    /**
     * Second ConfigGeralDAO, separate from configDAO. configDAO is built in onCreate and by the
     * spinner listener; this one is built in startTelaInicial and rebuilt on the import's new
     * handle. The import's parameter and order-number updates go through this one.
     */
    private ConfigGeralDAO configGeralDAO;
    private TabPrecoClienteDAO tabPrecoClienteDAO;
    private ItensDebitoDao itensDebitoDao;

    private GradeProdutosDAO gradeProdutosDAO;
    private MetasVendasDAO metasVendasDAO;
    private TabelaPrecoDAO tabelaPrecoDAO;
    private CatalogoDAO catalogoDAO;
    private VideoAjudaDAO videoAjudaDAO;
    private EquipeDAO equipeDAO;
    private FaltaDevDAO faltaDevDAO;
    private DescontoProgressivoDAO descontoProgressivoDAO;
    private PrevCompraDAO prevCompraDAO;
    private TabPrecoFPagtoDAO tabPrecoFPagtoDAO;
    private TabPrecoVendedorDAO tabPrecoVendedorDAO;
    private ProdTabPrecoDAO prodTabPrecoDAO;

    /**
     * Import response array. Each position holds a fixed section: 0 clients, 1 last purchase, 2
     * credit, 3 receivables, 4 products, 5 users, 6 payment forms, 7 parameters, 9 to 11 colours,
     * sizes and grades, 12 sales goals, 13 inactive clients, 14 and 15 order numbers, 16 to 18
     * totals, 19 debit items, 20 companies, and 21 to 33 optional tables.
     */
    private JsonArray dadosRetorno;
    private ClientesTiAdapter adapter;
    /**
     * Receives the import callback's exception in the branch that begins parsing. That branch is
     * reached only when e is null, so the check on this field there passes through to the null
     * check on dadosRetorno.
     */
    private Exception excecaoConsulta;
    private List<Clientes> clientesList;

    private List<ClienteFpagto> clientesFpagtoList;
    private List<DupReceberBean> duplicatasList;

    /**
     * Parsed from the catalog response. It is used twice: its ids form the confirmation request,
     * and once the server confirms, its entries not marked excluded refill the local catalog
     * table.
     */
    private List<CatalogoBean> catalogos;
    /**
     * Appended by the setChangeVersao methods and searched by getControleVersao. Appending
     * requires it to be non-null first.
     */
    private List<ControleVersao> listaVersoes;



    /**
     * modoImportacao is read from the configuration in onCreate. numeroSerie is the release
     * record's apelido, assigned only after the release checks pass, and it is sent as "serial" or
     * "numeroSerie" in the sync requests.
     */
    private String modoImportacao,numeroSerie;
    private Spinner spinnerEmpresas;
    /**
     * Rows of the companies database. The spinner position indexes this list directly, so its
     * order must match the adapter built from it.
     */
    private List<ClienteTi> empresas;
    private ClienteTiDAO clienteTiDAO;
    /**
     * Separate database listing the companies. It is opened only for a read or an insert and then
     * closed right away; the list held in memory is what the screen works with.
     */
    private SQLiteDatabase dbSQLiteEmpresas;
    private ConexaoEmpresa conexaoEmpresas;
    private TextView btnNovaEmpresa;
    private LinearLayout containerEmpresas;
    /**
     * Dismissed, when set, in the error paths of the company lookup and of the catalog conversion.
     */
    private AlertDialog alertDialog;
    private ImageButton btnBiometrich;

    private  BiometricAuth biometricAuth;

    private int empresa;

    /**
     * Base URL of the sync server. onCreate sets it from a string resource.
     * BuscarDadosEmpresaJaLiberada and startTelaInicial replace it with the configuration's cloud
     * IP whenever that value is not "". ImportarDadosUsuario uses whatever value is current when
     * it runs.
     */
    private String ipServer;


    /**
     * Order matters here. Views and the company list are loaded first, then the default database
     * is opened and the configuration and release records are read. Listeners are attached next,
     * followed by the routing checks that may finish the activity. The user refresh runs only if
     * none of those checks returned early.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_login);

        this.btnBackupDados = (TextView) findViewById(R.id.btnBackupDados);
        this.btLogar = (Button) findViewById(R.id.btLogar);
        this.edtLogin = (EditText) findViewById(R.id.edtLogin);
        this.edtSenha = (EditText) findViewById(R.id.edtSenha);
        this.containerEmpresas = (LinearLayout) findViewById(R.id.containerEmpresas);
        this.btnNovaEmpresa = (TextView) findViewById(R.id.btnNovaEmpresa);
        this.spinnerEmpresas = (Spinner) findViewById(R.id.spinnerEmpresas);
        this.btnBiometrich = (ImageButton) findViewById(R.id.btnBiometrich);

        // BiometricAuth receives this activity. The outcome of a prompt is handled by
        // HandleBiometricAuthenticateResult below.
        this.biometricAuth = new BiometricAuth(this);

        // The companies database is opened read-only just long enough to load the list, then
        // closed. Everything after this point uses the in-memory empresas list.
        this.conexaoEmpresas = new ConexaoEmpresa(this, Util.getDbNameEmpresa(),null,Util.getVersaoDBEmpresa());

        this.dbSQLiteEmpresas = conexaoEmpresas.getReadableDatabase();
        this.clienteTiDAO = new ClienteTiDAO(this,dbSQLiteEmpresas);
        this.empresas = clienteTiDAO.getAll();
        this.dbSQLiteEmpresas.close();


        if(!biometricAuth.isSupportBiometric()){
            btnBiometrich.setVisibility(View.GONE);
        }

        this.ipServer = getString(R.string.path_servidor_mysql);

        //atualiza o db no repositorio
        Repositorio repositorio = (Repositorio) getApplication();
        // The application-wide database name is reset to the default "Vendas.db" before login. A
        // successful password or biometric login replaces it with the selected company's dbName.
        repositorio.setDbName("Vendas.db");

        // Opens the database named by Util.getDataBaseName, not necessarily the spinner's company.
        // The spinner listener reopens the selected company's database afterwards.
        this.conexao = new Conexao(this,Util.getDataBaseName(this),null,Util.getVersaoDB());
        this.dbSQLite = this.conexao.getWritableDatabase();
        this.usuarioDAO = new UsuarioDAO(this,dbSQLite);
        this.catalogoDAO = new CatalogoDAO(this,dbSQLite);
        this.liberaDispositivoDAO = new LiberaDispositivoDAO(this,dbSQLite);
        this.atualizacaoDadosDAO = new AtualizacaoDadosDAO(this,dbSQLite);
        this.configDAO  = new ConfigGeralDAO(this,dbSQLite);
        this.clienteDAO = new ClienteDAO(this,dbSQLite);
        this.empresaDAO = new EmpresaDAO(this,dbSQLite);
        this.pedidoDAO = new PedidoDAO(this,dbSQLite);
        // A second UsuarioDAO on the same handle replaces the one built a few lines above.
        this.usuarioDAO = new UsuarioDAO(this,dbSQLite);
        this.devolucaoDAO = new DevolucaoDAO(this,dbSQLite);
        this.cadMensagensDAO = new CadMensagensDAO(this,dbSQLite);



        // Both records are read here because the routing checks further down depend on getId,
        // getApelido and getStatus.
        this.configGeralBean = this.configDAO.getGeralBean();
        this.liberaDispositivo = this.liberaDispositivoDAO.getLiberacao();

        // With no company registered, an online device asks the server for the released company's
        // name; that request inserts the row later, in its callback. An offline device inserts a
        // placeholder named "Empresa padrão" that points at Vendas.db, so the spinner has one
        // entry to select.
        if(this.empresas.isEmpty()){
            if(Util.VerificaConexao(this)){
                BuscarDadosEmpresaJaLiberada(liberaDispositivo.getIdClienteTi());
            }else {
                ClienteTi empresa = new ClienteTi();
                // Reopened because the companies database was closed right after the first read.
                this.dbSQLiteEmpresas = this.conexaoEmpresas.getReadableDatabase();
                this.clienteTiDAO = new ClienteTiDAO(this,dbSQLiteEmpresas);

                empresa.setIdWeb(liberaDispositivo.getIdClienteTi());
                empresa.setRazao("Empresa padrão");
                empresa.setDbName("Vendas.db");

                this.clienteTiDAO.insert(empresa);
                this.empresas = clienteTiDAO.getAll();
                this.dbSQLiteEmpresas.close();
            }
        }

        // Starts a biometric prompt. The button is hidden when the device has no biometric
        // support, so this can only be clicked on supported devices.
        btnBiometrich.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                biometricAuth.authenticate();
            }
        });

        // Opens the release screen in new-company mode. This activity is not finished, so the user
        // can come back to the login screen.
        btnNovaEmpresa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent  = new Intent(LoginActivity.this,LiberaDispositivoActivity.class);
                intent.putExtra("novaEmpresa",true);
                startActivity(intent);
            }
        });

        // Backs up the default database file. The copy, zip and email run on a single-thread
        // worker while a transparent loading dialog is shown, so file and network work stay off
        // the UI thread.
        btnBackupDados.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A fresh executor is created per click. The shutdown after submitting lets the
                // queued task finish and then releases the thread.
                ExecutorService executorService = Executors.newSingleThreadExecutor();
                AlertDialog loading = Util.Loading(LoginActivity.this,"Aguarde");

                if (loading.getWindow() != null) {
                    loading.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                }

                loading.show();

                executorService.execute(() -> {
                    final File sd = Environment.getExternalStorageDirectory();
                    final File data = Environment.getDataDirectory();

                    // Nothing is copied when external storage isn't writable; only the final
                    // dismiss then runs.
                    if(sd.canWrite()){
                        String currentDBPath = "/data/br.com.garvelor.vendasti/databases/Vendas.db";
                        String backupDBPath = "/Download/Pedidos.db";
                        // Resolves the default "Vendas.db" file through the platform's database
                        // path. This is not necessarily the company database currently selected in
                        // the spinner.
                        File currentDB = getDatabasePath("Vendas.db");
                        File backupDB = new File(sd, backupDBPath);

                        if(currentDB.exists()){
                            try {
                                // try-with-resources closes both channels even on failure.
                                // transferFrom copies src.size() bytes starting at offset 0 of the
                                // destination, which replaces an earlier Download/Pedidos.db of
                                // the same or smaller size.
                                try (FileChannel src = new FileInputStream(currentDB).getChannel();
                                     FileChannel dst = new FileOutputStream(backupDB).getChannel()) {
                                    dst.transferFrom(src,0,src.size());
                                }

                                // Compresses the copied file into Download/Pedidos.zip, the file
                                // that is attached to the email below.
                                Util.CompactarZIP(sd+backupDBPath,sd+"/Download/Pedidos.zip");

                                // The 3-second pause blocks only the worker thread, not the UI.
                                Thread.sleep(3000);

                                // The sender name is built from the configured vendor's user
                                // record plus the company id, for example "Maria - EMP-12".
                                Usuario user = usuarioDAO.getById(configDAO.getGeralBean().getVendedor());


                                List<String> anexos = new ArrayList<>();

                                // The zip is attached only if it exists; otherwise the email goes
                                // out with an empty attachment list.
                                File file = new File(Environment.getExternalStorageDirectory()+"/Download/Pedidos.zip");
                                if(file.exists()){
                                    anexos.add(Environment.getExternalStorageDirectory() + "/Download/Pedidos.zip");
                                }

                                // SMTP settings for port 465 with a secure connection. The
                                // sender's display name identifies the vendor and the company.
                                ConfigEmail configEmail = new ConfigEmail();
                                configEmail.setHost("smtps.uhserver.com");
                                configEmail.setPorta(465);
                                configEmail.setPortaSocket(465);
                                configEmail.setUsuario("backup@vendas.example");
                                configEmail.setSenha("SENHA_SMTP");
                                configEmail.setEnderecoEmail("backup@vendas.example");
                                configEmail.setNomeRemetente(user.getNome() + " - EMP-" + liberaDispositivo.getIdClienteTi());
                                configEmail.setConexaoSegura(true);

                                // The constructor takes the configuration, recipient, subject,
                                // body and attachments in that order. The blind-copy list is set
                                // before send.
                                Mail mail = new Mail(
                                        configEmail,
                                        "contato@vendas.example",
                                        "Backup Mobile vendedor " + user.getNome(),
                                        "Backup Mobile Empresa " + liberaDispositivo.getIdClienteTi() + " - Vendedor " + user.getNome(),
                                        anexos);
                                mail.setCco(new String[]{"backup@vendas.example","copia1@vendas.example","copia2@vendas.example"});
                                mail.send();

                                loading.dismiss();
                            } catch (Exception e) {
                                // Any failure in the copy, zip, sleep or email path is reported on
                                // the UI thread with the exception message appended.
                                runOnUiThread(() -> {
                                    loading.dismiss();
                                    Util.msgError(LoginActivity.this,"Falha ao realizar backup " + e.getMessage(),"Backup");

                                });
                            }
                        }
                    }
                    // Runs after every path, including unwritable storage or a missing database
                    // file, so the loading dialog is also closed in those cases.
                    runOnUiThread(loading::dismiss);
                });

                executorService.shutdown();
            }
        });

        // Switches the active company. It builds a helper for the chosen company's dbName, closes
        // the old handle, reopens, rebuilds the DAOs, reloads the release and configuration
        // records, then refreshes users from the server. Android spinners also report the initial
        // selection once the adapter is set, so this normally runs once at startup as well.
        spinnerEmpresas.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int p, long id) {
                // p is a position in empresas, so this relies on the adapter having been built
                // from that same list.
                conexao = new Conexao(LoginActivity.this,empresas.get(p).getDbName(),null,Util.getVersaoDB());

                // The old handle is closed only if still open. The DAOs that point at it are
                // replaced below, so none keeps using the closed handle.
                if(dbSQLite.isOpen()){
                    dbSQLite.close();
                }

                dbSQLite = conexao.getWritableDatabase();

                // Every DAO used later by the login and sync code is rebuilt on the new handle; a
                // DAO skipped here would keep writing to the previous company's database.
                usuarioDAO = new UsuarioDAO(LoginActivity.this,dbSQLite);
                catalogoDAO = new CatalogoDAO(LoginActivity.this,dbSQLite);
                liberaDispositivoDAO = new LiberaDispositivoDAO(LoginActivity.this,dbSQLite);
                atualizacaoDadosDAO = new AtualizacaoDadosDAO(LoginActivity.this,dbSQLite);
                configDAO  = new ConfigGeralDAO(LoginActivity.this,dbSQLite);
                clienteDAO = new ClienteDAO(LoginActivity.this,dbSQLite);
                empresaDAO = new EmpresaDAO(LoginActivity.this,dbSQLite);
                pedidoDAO = new PedidoDAO(LoginActivity.this,dbSQLite);
                usuarioDAO = new UsuarioDAO(LoginActivity.this,dbSQLite);
                devolucaoDAO = new DevolucaoDAO(LoginActivity.this,dbSQLite);
                cadMensagensDAO = new CadMensagensDAO(LoginActivity.this,dbSQLite);

                // Reloaded because the release record and configuration live in each company's own
                // database.
                liberaDispositivo = liberaDispositivoDAO.getLiberacao();
                configGeralBean = configDAO.getGeralBean();



                // Uses the records reloaded just above. ImportarDadosUsuario returns at once when
                // the device is offline.
                ImportarDadosUsuario();

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Built from the current list. If the company lookup is still pending, its callback
        // replaces this adapter with one built from the refreshed list.
        this.adapter = new ClientesTiAdapter(this,empresas);
        this.spinnerEmpresas.setAdapter(adapter);

        new TabPrecoClienteDAO(this,dbSQLite);

        // Created here, before the routing checks, so that chamarFormPrincipal can check its size
        // on any later path.
        this.mensagens = new ArrayList();

        // With no configuration row (id 0 or less), this writes defaults (id 1, import mode "A",
        // activity branch "O"), closes the database and opens the release screen. The return stops
        // onCreate, so the user refresh below never runs for a fresh install.
        if(this.configGeralBean.getId() <=  0){

            this.configGeralBean.setId(1);
            this.configGeralBean.setModoImportacao("A");
            this.configGeralBean.setRamoAtividade("O");
            this.configDAO.insert(this.configGeralBean);
            this.dbSQLite.close();//finaliza banco de dados
            //Libera dispositivo
            Intent i = new Intent(this,LiberaDispositivoActivity.class);
            startActivity(i);
            finish();

            return;
        }else if(this.liberaDispositivo.getId()  <=  0 || "".equals(this.liberaDispositivo.getApelido()) || this.liberaDispositivo.getApelido() == null){
                 this.liberaDispositivoDAO.excluirDadosLiberacao();
                 Intent i = new Intent(this,LiberaDispositivoActivity.class);
                 startActivity(i);
                 finish();
                 return;
        }else if("AGUARDANDO".equals(this.liberaDispositivo.getStatus())){
                 Intent i = new Intent(this,LiberaDispositivoActivity.class);
                 i.putExtra("STATUS","AGUARDANDO");
                 startActivity(i);
                 finish();
                 return;
        }else{
            // Reached only with a non-empty apelido, which becomes the serial number sent in the
            // sync requests.
            this.numeroSerie = this.liberaDispositivo.getApelido();
        }

        // The list returned by this call is not used; the condition below queries the users again.
        this.usuarioDAO.getAll();
        this.modoImportacao = this.configDAO.getGeralBean().getModoImportacao();
        // Prefills the saved login and moves focus to the password field, but only when local
        // users exist and the saved login is not "".
        if(!this.usuarioDAO.getAll().isEmpty() && !"".equals(this.configGeralBean.getLogin())) {
                edtLogin.setText(this.configGeralBean.getLogin());
                edtSenha.requestFocus();
        }

        // Refreshes the local user table at startup so a password changed on the server works on
        // this login.
        if(Util.VerificaConexao(this)){
            ImportarDadosUsuario();

        }

    }

    /**
     * Fetches the released company's data and registers it in the companies database. The base URL
     * becomes the configuration's cloud IP when that value is not "", otherwise the resource
     * value. The insert uses liberaDispositivo.getIdClienteTi() as the web id, which is the same
     * value onCreate passes in as idEmpresa.
     */
    private void BuscarDadosEmpresaJaLiberada(int idEmpresa){

        if(!"".equals(this.configDAO.getGeralBean().getIpServerNuvem())){
            this.ipServer = this.configDAO.getGeralBean().getIpServerNuvem();
        }else{
            this.ipServer = getString(R.string.path_servidor_mysql);
        }

        // BUSCAR DADOS DA EMPRESA PARA COLOCAR NA LISTA DE EMPRESAS

        Ion.with(this)
                .load(this.ipServer + "/Empresa/Find")
                .addQuery("empresa",String.valueOf(idEmpresa))
                .asJsonObject()
                .setCallback(new FutureCallback<JsonObject>() {
                    @Override
                    public void onCompleted(Exception e, JsonObject result) {


                        // A network error shows a message but does not return. Processing then
                        // continues with the null check on result below, which skips the rest.
                        if(e != null){
                            if(alertDialog != null){
                                alertDialog.dismiss();
                            }

                            // Matches on the exception's class name. For
                            // java.util.concurrent.TimeoutException, getClass().toString() gives
                            // "class java.util.concurrent.TimeoutException", which contains the
                            // searched text.
                            if(e.getClass().toString().contains("TimeoutException")){
                                Util.msgError(LoginActivity.this,"Tempo limite de espera estourado, tente novamente mais tarde.","Atenção");
                            }else{
                                Util.msgError(LoginActivity.this,e.toString(),"Atenção");
                            }
                        }
                        // Guards against a missing result, a missing "empresa" key and an
                        // "empresa" value that is not an object, so getAsJsonObject below cannot
                        // throw.
                        if(result != null && result.get("empresa") != null && result.get("empresa").isJsonObject()){
                            JsonObject empresaObject = result.get("empresa").getAsJsonObject();

                           String nomeEmpresa = "";

                               try{
                                   // A missing "fantasia" key makes get return null, and the call
                                   // then throws. The catch swallows this, nomeEmpresa stays "",
                                   // and no company is inserted.
                                   nomeEmpresa = empresaObject.get("fantasia").getAsString();

                               }catch (Exception exception){

                               }

                               // Only a non-empty trade name creates the company row, and that row
                               // points at the default Vendas.db.
                               if (!"".equals(nomeEmpresa)){
                                   ClienteTi empresa = new ClienteTi();
                                   dbSQLiteEmpresas = conexaoEmpresas.getReadableDatabase();
                                   clienteTiDAO = new ClienteTiDAO(LoginActivity.this,dbSQLiteEmpresas);

                                   empresa.setIdWeb(liberaDispositivo.getIdClienteTi());
                                   empresa.setRazao(nomeEmpresa);
                                   empresa.setDbName("Vendas.db");


                                   clienteTiDAO.insert(empresa);
                                   empresas = clienteTiDAO.getAll();
                                   dbSQLiteEmpresas.close();
                                   // Also stores the name in the release record of the current
                                   // database.
                                   liberaDispositivoDAO.updateNomeEmpresa(nomeEmpresa);
                                   // Shows the company selector now that at least one company
                                   // exists.
                                   containerEmpresas.setVisibility(View.VISIBLE);
                                   // The new adapter replaces the one built in onCreate from the
                                   // empty list. Setting it leads the spinner to report a
                                   // selection, which switches the database and refreshes users.
                                   adapter = new ClientesTiAdapter(LoginActivity.this,empresas);
                                   spinnerEmpresas.setAdapter(adapter);

                               }

                        }

                    }
                });



    }



    /**
     * Builds the ITENS_DEBITO table with a composite key (_id, nItem), so one debit document can
     * have many numbered items. IF NOT EXISTS makes repeated calls harmless.
     */
    private void criaTabelaItensDebito(){
        StringBuilder sql = new StringBuilder();

        sql.append("Create table if not exists ITENS_DEBITO(");
        sql.append("[_id] Integer not null, [nItem] Integer not null, [codProd] Integer,");
        sql.append("[descricao] varchar(100), [qtde] Numeric(9,2),");
        sql.append("[valorUnitario] Numeric(9,2), [valorTotal] Numeric(9,2), primary key(_id,nItem))");


        this.dbSQLite.execSQL(sql.toString());
    }




    /**
     * Returns true without inflating any menu resource, so the menu has no items.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }



    /**
     * Closes whichever company database is active at this moment. Handles replaced earlier, for
     * example in validaLoginUsuario, are not tracked here.
     */
    @Override
    protected void onDestroy() {
        this.dbSQLite.close();

        super.onDestroy();
    }

    //callback autenticação
    public void HandleBiometricAuthenticateResult(boolean isLogged){
        // On success, the application-wide database name becomes the selected company's dbName
        // before navigation, matching the password login. codVendedor is not set on this path.
        if(isLogged) {
            ((Repositorio) getApplication()).setDbName(this.empresas.get(spinnerEmpresas.getSelectedItemPosition()).getDbName());
            this.startTelaInicial();
        }else{
            Util.msgError(this,"Falha no login","Autenticação");
        }
    }

    /**
     * Checks both fields separately, so two error dialogs can appear when both are blank. When
     * local users exist, "TI" is rejected and the rest are checked against the local table. When
     * the table is empty, only "ti"/"ti" in any letter case, for example "Ti"/"TI", continues.
     * That path does not set the application database name and leaves codVendedor at 0.
     */
    public void onLogarClick(View v){
        String usuario = this.edtLogin.getText().toString().trim();

        String senha = this.edtSenha.getText().toString().trim();

        boolean Ok = true;
        // Hides the keyboard before any dialog shows, so the dialog isn't covered.
        Util.ocultarTeclado(edtLogin,this);

        if(usuario.equals("")) {
            Ok = false;
            Util.msgError(this, "Login devera ser informado", "Atencao");

        }
        if(senha.equals("")) {
            Util.msgError(this, "A senha devera ser informada", "Atencao");
            Ok = false;
        }

        if(!Ok){
            this.edtLogin.requestFocus();
        }else{
            // The choice between local validation and the TI default rests on
            // verificaExisteUsuario, which reads the current usuarioDAO; after a spinner change
            // this is the selected company's user table.
            if(verificaExisteUsuario()){
                if(usuario.equalsIgnoreCase("TI")){
                    Util.msgError(this, "Login e Senha padrao invalido, favor verificar", "Atencao");

                }else{
                    if(!validaLoginUsuario(usuario,senha)){
                        Util.msgError(this, "Login e Senha invalido, favor verificar", "Atencao");
                    }else{
                        //atualiza o db no repositorio
                        Repositorio repositorio = (Repositorio) getApplication();
                        // The spinner's current position picks the company whose database name the
                        // whole app will use after login.
                        repositorio.setDbName(this.empresas.get(spinnerEmpresas.getSelectedItemPosition()).getDbName());
                        startTelaInicial();
                    }
                }
            }else if(usuario.equalsIgnoreCase("ti") && senha.equalsIgnoreCase("ti")){
                   startTelaInicial();
                }else{
                     Util.msgError(this, "Login e Senha padrao invalido, favor verificar..", "Atencao");
               }
            }
        }

    /**
     * Offline, this opens HomeActivity at once with no sync. Online, it shows a loading dialog and
     * posts the catalog request with a 40-second timeout. Its callback chains the receipt
     * confirmation, which in turn may start the full import. Every path that ends without an error
     * opens HomeActivity through chamarFormPrincipal.
     */
    private void startTelaInicial(){

        if(!Util.VerificaConexao(this)){
            Intent i = new Intent(LoginActivity.this,HomeActivity.class);
            i.putExtra("VENDEDOR",this.codVendedor);
            startActivity(i);
            finish();
        }else if(Util.VerificaConexao(this)){

            AlertDialog loading = Util.Loading(this,"Aguarde");

            if (loading.getWindow() != null) {
                loading.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            }

            loading.show();

            // Same base-URL rule as the company lookup: use the cloud IP from the configuration
            // unless it is "".
            if(!"".equals(this.configDAO.getGeralBean().getIpServerNuvem())){
                this.ipServer = this.configDAO.getGeralBean().getIpServerNuvem();
            }else{
                this.ipServer = getString(R.string.path_servidor_mysql);
            }

            // The release and configuration records are reloaded from the current handle. The
            // local liberaDispositivo hides the field of the same name, and the nested callbacks
            // capture this local copy.
            this.liberaDispositivoDAO = new LiberaDispositivoDAO(this,this.dbSQLite);
            LiberaDispositivo  liberaDispositivo= this.liberaDispositivoDAO.getLiberacao();

            this.configGeralDAO = new ConfigGeralDAO(this,this.dbSQLite);
            this.atualizacaoDadosDAO = new AtualizacaoDadosDAO(this,this.dbSQLite);

            this.configGeralBean = this.configGeralDAO.getGeralBean();

            Ion.with(this).load(this.ipServer + getString(R.string.get_catalogo))
                    .setTimeout(40000)
                    .setBodyParameter("empresa",String.valueOf(liberaDispositivo.getIdClienteTi()))
                    .setBodyParameter("vendedor",String.valueOf(this.configGeralBean.getVendedor()))
                    .setBodyParameter("serial",this.numeroSerie)
                    .setBodyParameter("versao_int",getString(R.string.app_version))
                    .setBodyParameter("hash",liberaDispositivo.getHash())
                    .asJsonObject()
                    .setCallback(new FutureCallback<JsonObject>() {
                        @Override
                        public void onCompleted(Exception e, JsonObject result) {

                            // A failed request only closes the loading dialog and shows a message;
                            // the user stays on the login screen.
                            if (e != null) {
                                loading.dismiss();

                                if(e.getClass().toString().contains("TimeoutException")){
                                    Util.msgError(LoginActivity.this,"Tempo limite de espera estourado, tente novamente mais tarde.","Atenção");
                                }else{
                                    Util.msgError(LoginActivity.this,e.toString(),"Atenção");
                                }
                            }else{

                                boolean  bloq ;
                                // A user object with bloqueado equal to "S" wipes the release data
                                // and finishes the activity once the alert is confirmed. The
                                // return inside the callback skips all later steps.
                                if(result.get("usuario") != null && !result.get("usuario").isJsonNull()){
                                    bloq =  "S".equals(result.get("usuario").getAsJsonObject().get("bloqueado").getAsString());

                                    if(bloq){
                                        liberaDispositivoDAO.excluirDadosLiberacao();
                                        Util.alertOk(LoginActivity.this, "Usuário bloqueado", "Atenção", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                finish();
                                            }
                                        });

                                        return;
                                    }
                                }




                                //Recebendo lista de mensagens
                                if(result.get("mensagens") != null && !result.get("mensagens").isJsonNull()){
                                    for (int i = 0; i < result.get("mensagens").getAsJsonArray().size(); i++) {
                                        JsonObject msgJson = result.get("mensagens").getAsJsonArray().get(i).getAsJsonObject();

                                        Mensagem msg = new Mensagem(msgJson.get("id_msg").getAsInt(), msgJson.get("mensagem").getAsString());


                                        mensagens.add(msg);

                                    }
                                }

                                // error "1" with a message containing "1100" deletes the release
                                // and reopens the release screen with an error text. Any other "1"
                                // message is only shown. error "0" continues the sync. Any other
                                // value, including a missing key, reaches the final else, which
                                // shows "msg".
                                if(result.get("error") != null && "1".equals(result.get("error").getAsString())){
                                    if(result.get("msg").getAsString().contains("1100")){
                                        liberaDispositivoDAO.excluirDadosLiberacao();
                                        Intent i = new Intent(LoginActivity.this,LiberaDispositivoActivity.class);
                                        i.putExtra("error","Dispositivo não autorizado");
                                        startActivity(i);
                                        finish();
                                    }else {
                                        loading.dismiss();
                                        Util.msgError(LoginActivity.this, result.get("msg").getAsString(), "Atenção");
                                    }

                                }else if(result.get("error") != null && "0".equals(result.get("error").getAsString())){
                                    //CONFIRMAR RECEBIMENTO
                                    Gson gson = new Gson();
                                    // Reset before parsing, so an empty "[]" or an unparseable
                                    // catalog leaves an empty list instead of data from an earlier
                                    // login.
                                    catalogos = new ArrayList<>();

                                    try{

                                        // toString serializes the element, so an empty array
                                        // compares equal to "[]". A missing "catalogo" key makes
                                        // get return null, and toString then throws; the catch
                                        // below reports that as a conversion error.
                                        String xCatalogos = result.get("catalogo").toString();
                                        if(!"[]".equals(xCatalogos)){
                                            try{
                                                catalogos = gson.fromJson(xCatalogos, new TypeToken<List<CatalogoBean>>(){}.getType());

                                            }catch (Exception ex){

                                            }
                                        }

                                        // Joins the ids with commas and drops the trailing comma;
                                        // ids 3, 7 and 9 give "3,7,9", and an empty catalog gives
                                        // "". Entries marked excluded are still included in this
                                        // list.
                                        xCatalogos = "";

                                        for (CatalogoBean catalogo: catalogos ) {
                                            xCatalogos += String.valueOf(catalogo.getId()) + ",";
                                        }

                                        if(!xCatalogos.isEmpty()){
                                            xCatalogos = xCatalogos.substring(0, xCatalogos.length()-1);
                                        }
                                        // Sends the received catalog ids back to the server.
                                        // Nothing is written to the catalog table until this
                                        // request succeeds.
                                        Ion.with(LoginActivity.this).load(ipServer+ getString(R.string.confirmar_recebimento))
                                                .setTimeout(40000)
                                                .setBodyParameter("empresa",String.valueOf(liberaDispositivo.getIdClienteTi()))
                                                .setBodyParameter("vendedor",String.valueOf(configGeralBean.getVendedor()))
                                                .setBodyParameter("serial",numeroSerie)
                                                .setBodyParameter("versao_int",getString(R.string.app_version))
                                                .setBodyParameter("catalogos",xCatalogos)
                                                .asJsonObject()
                                                .then(new FutureCallback<JsonObject>() {
                                                    @Override
                                                    public void onCompleted(Exception e, JsonObject result) {
                                                        // A failed confirmation leaves the catalog table and
                                                        // all other local data untouched.
                                                        if(e != null){
                                                            error = true;
                                                            Util.msgError(LoginActivity.this,"Erro ao sincronizar dados [" + e.getMessage() + "]", "Atenção");
                                                        }else{
                                                            // Replaces the whole catalog table. Entries whose
                                                            // excluido is "S" are skipped, so they are removed
                                                            // locally.
                                                            catalogoDAO.DeleteAll();
                                                            for (CatalogoBean catalogoBean: catalogos ) {
                                                                if("S".equals(catalogoBean.getExcluido())){
                                                                    continue;
                                                                }else{
                                                                    catalogoDAO.insert(catalogoBean);
                                                                }
                                                            }





                                                            // The full import runs only when getByData, queried
                                                            // with the current time, returns false. The import
                                                            // ends by inserting an AtualizacaoDados row stamped
                                                            // with the current time; when the import is skipped,
                                                            // HomeActivity opens straight away.
                                                            if(!atualizacaoDadosDAO.getByData(Calendar.getInstance().getTime())){

                                                                // Uses a 360000 ms (6-minute) timeout, much longer
                                                                // than the 40-second catalog calls, and decodes the
                                                                // response array as UTF-8.
                                                                Ion.with(LoginActivity.this).load(ipServer + getString(R.string.importar_dados))
                                                                        .setTimeout(360000)
                                                                        .setBodyParameter("empresa",String.valueOf(liberaDispositivo.getIdClienteTi()))
                                                                        .setBodyParameter("vendedor",String.valueOf(configGeralBean.getVendedor()))
                                                                        .setBodyParameter("numeroSerie",numeroSerie)
                                                                        .setBodyParameter("versao_int",getString(R.string.app_version))
                                                                        .asJsonArray(StandardCharsets.UTF_8)
                                                                        .then(new FutureCallback<JsonArray>() {
                                                                            @Override
                                                                            public void onCompleted(Exception e, JsonArray result) {

                                                                                // A null result is handled first, whether or not e
                                                                                // is set; the exception is only logged.
                                                                                if(result == null){
                                                                                    loading.dismiss();

                                                                                    if(e != null){
                                                                                        Log.d("__LOG__","Exception " + e.getMessage());
                                                                                    }

                                                                                    Util.msgError(LoginActivity.this, "Nenhuma informação retornada. Tente novamente mais tarde.", "Erro importar dados");
                                                                                }else
                                                                                if (e != null) {
                                                                                    error = true;

                                                                                    // A result that arrived together with an exception
                                                                                    // is treated as a failure. A closed connection gets
                                                                                    // its own message; any other exception is shown with
                                                                                    // its text.
                                                                                    if(e instanceof ConnectionClosedException){
                                                                                        loading.dismiss();
                                                                                        Util.msgError(LoginActivity.this, "Perda de conexão, verifique sua conexão com a internet e tente novamente", "Erro importar dados");
                                                                                    }else{

                                                                                        loading.dismiss();

                                                                                        Util.msgError(LoginActivity.this, "Erro desconhecido, tente novamente mais tarde [" + e.toString() + "]", "Erro importar dados");

                                                                                    }


                                                                                }else{ //SINCRONIZACAO


                                                                                    dadosRetorno = result;
                                                                                    excecaoConsulta = e;
                                                                                    error = false;

                                                                                    try {

                                                                                        // Closes the current handle and opens the database
                                                                                        // named by Util.getDataBaseName, so the import
                                                                                        // writes there no matter which handle was active
                                                                                        // before.
                                                                                        if(dbSQLite.isOpen()){
                                                                                            dbSQLite.close();
                                                                                        }

                                                                                        conexao = new Conexao(LoginActivity.this, Util.getDataBaseName(LoginActivity.this), null, Util.getVersaoDB());
                                                                                        dbSQLite = conexao.getWritableDatabase();

                                                                                        // One transaction wraps every delete and insert
                                                                                        // below. Only reaching setTransactionSuccessful
                                                                                        // commits. Any exception jumps to the catch, and
                                                                                        // endTransaction in the finally then rolls back,
                                                                                        // leaving the previous data in place.
                                                                                        dbSQLite.beginTransaction();

                                                                                        // All DAOs are rebuilt on the reopened handle; one
                                                                                        // left on the old, closed handle would fail inside
                                                                                        // the transaction.
                                                                                        clientesComprasInativoDAO = new ClientesComprasInativoDAO(LoginActivity.this, dbSQLite);
                                                                                        metasVendasDAO = new MetasVendasDAO(LoginActivity.this, dbSQLite);
                                                                                        gradeProdutosDAO = new GradeProdutosDAO(LoginActivity.this, dbSQLite);
                                                                                        clienteDAO = new ClienteDAO(LoginActivity.this, dbSQLite);
                                                                                        prevCompraDAO = new PrevCompraDAO(LoginActivity.this, dbSQLite);
                                                                                        relSazonalidadeDAO = new RelSazonalidadeDAO(LoginActivity.this, dbSQLite);
                                                                                        tamanhoDAO = new TamanhoDAO(LoginActivity.this, dbSQLite);
                                                                                        corDAO = new CorDAO(LoginActivity.this, dbSQLite);
                                                                                        fpagtoDAO = new FpagtoDAO(LoginActivity.this, dbSQLite);
                                                                                        clienteFpagtoDAO = new ClienteFpagtoDAO(dbSQLite, LoginActivity.this);

                                                                                        usuarioDAO = new UsuarioDAO(LoginActivity.this, dbSQLite);
                                                                                        dadosUltCompraDAO = new DadosUltCompraDAO(LoginActivity.this, dbSQLite);
                                                                                        creditoClienteDAO = new CreditoClienteDAO(LoginActivity.this, dbSQLite);
                                                                                        dupReceberDAO = new DupReceberDAO(LoginActivity.this, dbSQLite);
                                                                                        produtoDAO = new ProdutoDAO(LoginActivity.this, dbSQLite);
                                                                                        configGeralDAO = new ConfigGeralDAO(LoginActivity.this, dbSQLite);
                                                                                        atualizacaoDadosDAO = new AtualizacaoDadosDAO(LoginActivity.this,dbSQLite);
                                                                                        tabPrecoClienteDAO = new TabPrecoClienteDAO(LoginActivity.this,dbSQLite);

                                                                                        itensDebitoDao = new ItensDebitoDao(LoginActivity.this,dbSQLite);
                                                                                        tabelaPrecoDAO = new TabelaPrecoDAO(LoginActivity.this,dbSQLite);

                                                                                        prodTabPrecoDAO = new ProdTabPrecoDAO(LoginActivity.this,dbSQLite);

                                                                                        tabPrecoFPagtoDAO = new TabPrecoFPagtoDAO(LoginActivity.this,dbSQLite);

                                                                                        tabPrecoVendedorDAO = new TabPrecoVendedorDAO(LoginActivity.this,dbSQLite);


                                                                                        videoAjudaDAO = new VideoAjudaDAO(LoginActivity.this,dbSQLite);
                                                                                        equipeDAO = new EquipeDAO(LoginActivity.this,dbSQLite);
                                                                                        faltaDevDAO = new FaltaDevDAO(LoginActivity.this,dbSQLite);
                                                                                        descontoProgressivoDAO = new DescontoProgressivoDAO(LoginActivity.this,dbSQLite);

                                                                                        devolucaoDAO = new DevolucaoDAO(LoginActivity.this,dbSQLite);
                                                                                        empresaDAO = new EmpresaDAO(LoginActivity.this,dbSQLite);

                                                                                        //BACKUP equipe
                                                                                        List<Equipe> equipeList = equipeDAO.getAll();

                                                                                        if (excecaoConsulta != null) {
                                                                                            error = true;

                                                                                            loading.dismiss();
                                                                                            Toast.makeText(LoginActivity.this, "Erro ao sincronizar clientes [" + excecaoConsulta.getMessage() + "]", Toast.LENGTH_LONG).show();



                                                                                        } else {


                                                                                            if (dadosRetorno == null) {
                                                                                                error = true;
                                                                                                loading.dismiss();
                                                                                                Toast.makeText(LoginActivity.this, "Nenhuma informação retornada", Toast.LENGTH_LONG).show();

                                                                                            } else {

                                                                                                // Clients are at position 0. An "error" key on the
                                                                                                // first element means the server sent no clients,
                                                                                                // and the list becomes empty. An empty array makes
                                                                                                // get(0) throw, which rolls back the whole import.
                                                                                                JsonArray clientes = dadosRetorno.get(0).getAsJsonObject().getAsJsonArray("clientes");
                                                                                                if (clientes.get(0).getAsJsonObject().get("error") != null) {
                                                                                                    clientesList = new ArrayList<>();
                                                                                                } else {
                                                                                                    clientesList = Util.JsonArrayToClientesList(clientes, configGeralBean.getVendedor());

                                                                                                }

                                                                                                //DADOS ULTIMA COMPRA
                                                                                                JsonObject ob = dadosRetorno.get(1).getAsJsonObject();
                                                                                                JsonArray arDadosUltCompras = ob.getAsJsonArray("dados_ult_compra");
                                                                                                List<DadosUltCompraBean> dadosUltComprasList = Util.JsonArrayToDadosUltCompra(arDadosUltCompras);

                                                                                                //CREDITO CLIENTE
                                                                                                JsonArray arCreditoCliente = dadosRetorno.get(2).getAsJsonObject().getAsJsonArray("credito");
                                                                                                List<CreditoCliente> creditoClientesList = Util.JsonArrayToCreditoClientesList(arCreditoCliente);

                                                                                                // DUPLICATAS A RECEBER
                                                                                                JsonArray arDuplicatas = dadosRetorno.get(3).getAsJsonObject().getAsJsonArray("duplicatas");
                                                                                                // An empty receivables array gives an empty list
                                                                                                // without calling the converter.
                                                                                                if (arDuplicatas.size() > 0) {
                                                                                                    duplicatasList = Util.JsonArrayToDuplicatasList(arDuplicatas);
                                                                                                } else {
                                                                                                    duplicatasList = new ArrayList<>();
                                                                                                }


                                                                                                //PRODUTOS
                                                                                                JsonArray arProdutos = dadosRetorno.get(4).getAsJsonObject().getAsJsonArray("produtos");
                                                                                                List<Produtos> produtosList = Util.JsonArrayToProdutosList(arProdutos);


                                                                                                //USUARIOS
                                                                                                JsonArray arUsuarios = dadosRetorno.get(5).getAsJsonObject().getAsJsonArray("usuarios");
                                                                                                List<Usuario> usuariosList = Util.JsonArrayToUsuariosList(arUsuarios);


                                                                                                //FORMAS DE PAGAMENTO
                                                                                                JsonArray arFpagto = dadosRetorno.get(6).getAsJsonObject().getAsJsonArray("fpagtos");
                                                                                                List<FpagtoBean> fpagtoList = Util.JsonArrayToFpagtoList(arFpagto);


                                                                                                //PARAMETROS
                                                                                                JsonObject parametros = dadosRetorno.get(7).getAsJsonObject();

                                                                                                try {

                                                                                                    // Starts from the stored value. A missing or
                                                                                                    // non-integer "prazo_bloq_clientes" throws inside
                                                                                                    // the inner try and keeps it.
                                                                                                    int prazoBloqueio = configGeralBean.getPrazoBloqueio();
                                                                                                    try {
                                                                                                        prazoBloqueio = parametros.get("parametros").getAsJsonObject().get("prazo_bloq_clientes").getAsInt();
                                                                                                    } catch (Exception prazo) {
                                                                                                    }
                                                                                                    try {
                                                                                                        // "S" turns client blocking by credit limit on and
                                                                                                        // any other string turns it off. A missing key keeps
                                                                                                        // the stored setting.
                                                                                                        if ("S".equals(parametros.get("parametros").getAsJsonObject().get("bloq_cli_limite_android").getAsString())) {
                                                                                                            configGeralBean.setBloqCliPorLimite(true);
                                                                                                        } else {
                                                                                                            configGeralBean.setBloqCliPorLimite(false);
                                                                                                        }
                                                                                                    } catch (Exception bloqLimite) {
                                                                                                    }

                                                                                                    configGeralBean.setPrazoBloqueio(prazoBloqueio);

                                                                                                    configGeralBean.setPrazoBloqueio(configGeralBean.getPrazoBloqueio());

                                                                                                    //config ramo atividade
                                                                                                    try {
                                                                                                        // "C" selects branch C and any other non-empty value
                                                                                                        // selects "O". A missing key or "" keeps the stored
                                                                                                        // branch. An exception, for example a missing
                                                                                                        // "parametros" object, forces "O". The branch
                                                                                                        // decides below whether colours, sizes and grades
                                                                                                        // are imported.
                                                                                                        if (parametros.get("parametros").getAsJsonObject().get("ramo_atividade") != null && !"".equals(parametros.get("parametros").getAsJsonObject().get("ramo_atividade").getAsString())) {
                                                                                                            if ("C".equals(parametros.get("parametros").getAsJsonObject().get("ramo_atividade").getAsString())) {
                                                                                                                configGeralBean.setRamoAtividade("C");
                                                                                                            } else {
                                                                                                                configGeralBean.setRamoAtividade("O");
                                                                                                            }
                                                                                                        }
                                                                                                    } catch (Exception ramoAat) {
                                                                                                        configGeralBean.setRamoAtividade("O");
                                                                                                    }


                                                                                                    try {
                                                                                                        // Same pattern for blocking products by price table:
                                                                                                        // "S" is true, another non-empty value is false,
                                                                                                        // absent keeps the stored value, and an exception
                                                                                                        // forces false.
                                                                                                        if (parametros.get("parametros").getAsJsonObject().get("bloq_prod_tab_preco")!= null && !"".equals(parametros.get("parametros").getAsJsonObject().get("bloq_prod_tab_preco").getAsString())) {
                                                                                                            if("S".equals(parametros.get("parametros").getAsJsonObject().get("bloq_prod_tab_preco").getAsString())){
                                                                                                                configGeralBean.setBloqProdTabPreco(true);
                                                                                                            }else{
                                                                                                                configGeralBean.setBloqProdTabPreco(false);
                                                                                                            }
                                                                                                        }

                                                                                                    } catch (Exception ramoAat) {
                                                                                                        configGeralBean.setBloqProdTabPreco(false);
                                                                                                    }

                                                                                                    try{
                                                                                                        // Anything other than "S", or a failure to read the
                                                                                                        // key, leaves zero-price sales unblocked.
                                                                                                        configGeralBean.setBloqVendaPrecoZerado("S".equals(parametros.get("parametros").getAsJsonObject().get("bloq_venda_preco_zerado").getAsString()));
                                                                                                    }catch (Exception bloqPrecoZerado){
                                                                                                        configGeralBean.setBloqVendaPrecoZerado(false);
                                                                                                    }
                                                                                                    try {
                                                                                                        configGeralBean.setCodCliML(Util.JsonArrayToParametro(parametros.get("parametros").getAsJsonObject()).getCodCliML());
                                                                                                    } catch (Exception codCliML) {
                                                                                                    }

                                                                                                    try {
                                                                                                        // A failed write of the parameters is swallowed; the
                                                                                                        // import continues with the values held in memory.
                                                                                                        configGeralDAO.update(configGeralBean);
                                                                                                    } catch (Exception update) {

                                                                                                    }
                                                                                                }catch (Exception e1) {

                                                                                                }


                                                                                                //FORCA VENDA POR TABELA DE PRECO ??
                                                                                                try{

                                                                                                    // Stored in local storage rather than the
                                                                                                    // configuration table; a missing or unreadable key
                                                                                                    // stores "N".
                                                                                                    if("S".equals(parametros.get("parametros").getAsJsonObject().get("forca_venda_cli_tabela").getAsString())){
                                                                                                        Util.GravarDadosLocalStorage(LoginActivity.this,"ForcaVendaCliTab","S");
                                                                                                    }else {
                                                                                                        Util.GravarDadosLocalStorage(LoginActivity.this,"ForcaVendaCliTab","N");
                                                                                                    }
                                                                                                }catch(Exception forcaVenda){
                                                                                                    Util.GravarDadosLocalStorage(LoginActivity.this,"ForcaVendaCliTab","N");
                                                                                                }

                                                                                                // dias para atualizacao da lista de clientes
                                                                                                try{
                                                                                                    // Number of days for the client-list refresh; a
                                                                                                    // missing or non-integer value stores 0.
                                                                                                    int qtdDiasUpdateClientes = parametros.get("parametros").getAsJsonObject().get("qtd_dias_update_clientes").getAsInt();
                                                                                                    Util.GravarDadosLocalStorage(LoginActivity.this,"qtdDiasUpdateClientes",qtdDiasUpdateClientes);
                                                                                                }catch(Exception qtdDias){
                                                                                                    Util.GravarDadosLocalStorage(LoginActivity.this,"qtdDiasUpdateClientes",0);
                                                                                                }




                                                                                                // Colours, sizes and grades start empty and are read
                                                                                                // from positions 9 to 11 only for branch "C";
                                                                                                // otherwise they stay empty and their tables end up
                                                                                                // empty after the wipe below. Position 8 is not read
                                                                                                // here.
                                                                                                List<Tamanho> tamanhoList = new ArrayList<>();
                                                                                                List<Cor> coresList  = new ArrayList<>();
                                                                                                List<GradeTamanho> gradeList = new ArrayList<>();
                                                                                                List<MetasVendasBean> metaVendasList;

                                                                                                if ("C".equals(configGeralBean.getRamoAtividade())) {

                                                                                                    //COR
                                                                                                    JsonArray arCores = dadosRetorno.get(9).getAsJsonObject().getAsJsonArray("cores");
                                                                                                    coresList = Util.JsonArrayToCoresList(arCores);


                                                                                                    //TAMANHO
                                                                                                    JsonArray arTamanhos = dadosRetorno.get(10).getAsJsonObject().getAsJsonArray("tamanhos");
                                                                                                    tamanhoList = Util.JsonArrayToTamanhosList(arTamanhos);


                                                                                                    //GRADES
                                                                                                    JsonArray arGrades = dadosRetorno.get(11).getAsJsonObject().getAsJsonArray("grades");
                                                                                                    gradeList = Util.JsonArrayToGradeTamanhosList(arGrades);

                                                                                                }

                                                                                                //META VENDA
                                                                                                JsonArray arMetaVenda = dadosRetorno.get(12).getAsJsonObject().getAsJsonArray("metaVendas");
                                                                                                metaVendasList = Util.JsonArrayToMetaVendasList(arMetaVenda);


                                                                                                //CLIENTES INATIVOS
                                                                                                JsonArray arCliInativos = dadosRetorno.get(13).getAsJsonObject().getAsJsonArray("cliInativos");

                                                                                                //pedidos
                                                                                                JsonObject pedVendedor = dadosRetorno.get(14).getAsJsonObject();

                                                                                                JsonObject ultPedido = dadosRetorno.get(15).getAsJsonObject();
                                                                                                int pedAtual = configGeralBean.getNum_pedido();

                                                                                                if (!pedVendedor.get("id_pedido_vendedor").isJsonNull()) {
                                                                                                    if (pedAtual < pedVendedor.get("id_pedido_vendedor").getAsInt()) {
                                                                                                        ConfigGeralBean conf = configGeralBean;
                                                                                                        conf.setNum_pedido(ultPedido.get("ultimo_pedido").getAsInt());
                                                                                                        configGeralDAO.update(conf);
                                                                                                    }

                                                                                                }
                                                                                                //RECEBER GERAL
                                                                                                try {

                                                                                                    // Position 16 holds the overall receivable total,
                                                                                                    // stored as a float; a null total or any read
                                                                                                    // failure stores 0.
                                                                                                    JsonObject receberGeral = dadosRetorno.get(16).getAsJsonObject().get("receberGeral").getAsJsonObject();

                                                                                                    if (!receberGeral.get("total").isJsonNull()) {
                                                                                                        Util.GravarDadosLocalStorage(LoginActivity.this, "receberGeral", dadosRetorno.get(16).getAsJsonObject().get("receberGeral").getAsJsonObject().get("total").getAsFloat());
                                                                                                    } else {

                                                                                                        Util.GravarDadosLocalStorage(LoginActivity.this, "receberGeral", 0);

                                                                                                    }

                                                                                                } catch (Exception ex) {
                                                                                                    Util.GravarDadosLocalStorage(LoginActivity.this, "receberGeral", 0);
                                                                                                }



                                                                                                //receber  ATRASO
                                                                                                try {

                                                                                                    // Position 17 holds the overdue receivable total,
                                                                                                    // with the same fallback to 0.
                                                                                                    if (!dadosRetorno.get(17).getAsJsonObject().get("receberGeralAtraso").getAsJsonObject().get("total").isJsonNull()) {
                                                                                                        Util.GravarDadosLocalStorage(LoginActivity.this, "receberGeralAtraso", dadosRetorno.get(17).getAsJsonObject().get("receberGeralAtraso").getAsJsonObject().get("total").getAsFloat());
                                                                                                    } else {

                                                                                                        Util.GravarDadosLocalStorage(LoginActivity.this, "receberGeralAtraso", 0);

                                                                                                    }

                                                                                                } catch (Exception ex) {
                                                                                                    Util.GravarDadosLocalStorage(LoginActivity.this, "receberGeralAtraso", 0);
                                                                                                }



                                                                                                // VENDA MES
                                                                                                try {

                                                                                                    // Position 18 holds the month's sales total; a null
                                                                                                    // or unreadable value stores 0.0F.
                                                                                                    if (!dadosRetorno.get(18).getAsJsonObject().get("venda_mes").getAsJsonObject().get("total").isJsonNull()) {
                                                                                                        Util.GravarDadosLocalStorage(LoginActivity.this, "venda_mes", dadosRetorno.get(18).getAsJsonObject().get("venda_mes").getAsJsonObject().get("total").getAsFloat());
                                                                                                    } else {

                                                                                                        Util.GravarDadosLocalStorage(LoginActivity.this, "venda_mes", 0.0F);

                                                                                                    }

                                                                                                } catch (Exception ex) {
                                                                                                    Util.GravarDadosLocalStorage(LoginActivity.this, "venda_mes", 0.0F);
                                                                                                }


                                                                                                //ITENS DEBITO
                                                                                                try {

                                                                                                    // Position 19 holds debit items. Each field falls
                                                                                                    // back on its own: id 0, nItem 1, product 0, amounts
                                                                                                    // 0.0, description "". A failure outside those
                                                                                                    // per-field tries stops the loop, but items already
                                                                                                    // inserted stay in the transaction.
                                                                                                    if (!dadosRetorno.get(19).isJsonNull()) {
                                                                                                        JsonArray ItensPedidos = dadosRetorno.get(19).getAsJsonObject().get("itens_pedido").getAsJsonArray();

                                                                                                        Iterator<JsonElement> iterator = ItensPedidos.iterator();

                                                                                                        while (iterator.hasNext()){
                                                                                                            JsonObject item = iterator.next().getAsJsonObject();
                                                                                                            ItensDebito itemDebito = new ItensDebito();

                                                                                                            try{
                                                                                                                itemDebito.setId(item.get("id_pedido_firebird").getAsInt());
                                                                                                            }catch(Exception id){
                                                                                                                itemDebito.setId(0);
                                                                                                            }

                                                                                                            try{
                                                                                                                itemDebito.setnItem(item.get("nitem").getAsInt());
                                                                                                            }catch(Exception nItem){
                                                                                                                itemDebito.setnItem(1);
                                                                                                            }

                                                                                                            try{
                                                                                                                itemDebito.setCodProd(item.get("id_produto").getAsInt());
                                                                                                            }catch(Exception codProd){
                                                                                                                itemDebito.setCodProd(0);
                                                                                                            }

                                                                                                            try{
                                                                                                                itemDebito.setQtde(item.get("qtd").getAsFloat());
                                                                                                            }catch(Exception qtde){
                                                                                                                itemDebito.setQtde(0.0);
                                                                                                            }

                                                                                                            try{
                                                                                                                itemDebito.setValorUnitario(item.get("valor_unitario").getAsFloat());
                                                                                                            }catch(Exception vUnit){
                                                                                                                itemDebito.setValorUnitario(0.0);
                                                                                                            }

                                                                                                            try{
                                                                                                                itemDebito.setValorTotal(item.get("valor_total").getAsFloat());
                                                                                                            }catch(Exception vtot){
                                                                                                                itemDebito.setValorTotal(0.0);
                                                                                                            }

                                                                                                            try{
                                                                                                                itemDebito.setDescricao(item.get("descricao").getAsString());
                                                                                                            }catch(Exception descr){
                                                                                                                itemDebito.setDescricao("");
                                                                                                            }

                                                                                                            itensDebitoDao.insert(itemDebito);

                                                                                                        }


                                                                                                    }

                                                                                                } catch (Exception ex) {


                                                                                                }


                                                                                                //EMPRESAS
                                                                                                JsonArray empresas = dadosRetorno.get(20).getAsJsonObject().get("empresas").getAsJsonArray();
                                                                                                List<EmpresaBean> empresaBeanList = Util.JsonArrayToEmpresasList(empresas);


                                                                                                //TABELA DE PRECO
                                                                                                List<TabelaPrecoBean> tabPrecoList = new ArrayList<>();

                                                                                                //TABELA_PRECO_REPRESENTANTE
                                                                                                List<ProdTabPrecoBean> tabProdPrecoList = new ArrayList<>();

                                                                                                //VIDEO AJUDA
                                                                                                List<VideoAjuda> videoAjudaList = new ArrayList<>();

                                                                                                //EQUIPES
                                                                                                List<Equipe> equipesList = new ArrayList<>();

                                                                                                //FALTA E DEVOLUÇÕES
                                                                                                List<FaltaDevBean> faltaDevBeanList = new ArrayList<>();

                                                                                                //DESCONTO PROGRESSIVO
                                                                                                List<DescontoProgressivoBean> descontoProgressivoBeanList = new ArrayList<>();

                                                                                                //PEVISOES DE COMPRAS
                                                                                                List<PrevCompraBean> prevComprasList;


                                                                                                JsonArray devolucoes;
                                                                                                //DEVOLUCOES

                                                                                                List<Devolucao> devolucoesList = new ArrayList<>();

                                                                                                //CLIENTES INATIVOS
                                                                                                List<ClientesCompraInativoBean> cliInativosList = Util.JsonArrayToCliInativosList(arCliInativos);

                                                                                                //TABELA DE PRECO
                                                                                                List<TabelaPrecoCliente> tabelaPrecoClienteList = new ArrayList<>();

                                                                                                List<TabPrecoFPagto> tabelaPrecoFpagtoList = new ArrayList<>();

                                                                                                //RELATORIO DE SAZONALIDADE
                                                                                                List<RelSazonalidade> relSazonalidadesList = new ArrayList<>();

                                                                                                //PREVISAO DE COMPRAS
                                                                                                prevComprasList = new ArrayList<>();

                                                                                                try {
                                                                                                    // Position 21 is optional, and any failure leaves
                                                                                                    // the seasonality list empty without stopping the
                                                                                                    // import.
                                                                                                    if (dadosRetorno.get(21) != null) {
                                                                                                        if (!dadosRetorno.get(21).isJsonNull()) {
                                                                                                            JsonArray relSazonalidades = dadosRetorno.get(21).getAsJsonObject().get("rel_sazonalidade").getAsJsonArray();

                                                                                                            if (!relSazonalidades.isEmpty()) {
                                                                                                                relSazonalidadesList = Util.JsonArrayToRelSazonalidadeList(relSazonalidades);
                                                                                                            }
                                                                                                        }
                                                                                                    }
                                                                                                } catch (Exception ex) {

                                                                                                }

                                                                                                //path download apk

                                                                                                try {
                                                                                                    // Position 23 carries the APK download path, kept in
                                                                                                    // local storage for later use; failures are ignored.
                                                                                                    if (dadosRetorno.get(23) != null) {
                                                                                                        if (!dadosRetorno.get(23).isJsonNull()) {
                                                                                                            String pathDownload = dadosRetorno.get(23).getAsJsonObject().get("configuracoes").getAsJsonObject().get("path_download_apk").getAsString();

                                                                                                            Util.GravarDadosLocalStorage(LoginActivity.this, "path_download_apk", pathDownload);
                                                                                                        }
                                                                                                    }

                                                                                                } catch (Exception apkDownload) {

                                                                                                }



                                                                                                // Positions 22, 24, 25 and 26 are read only when
                                                                                                // automatic price-table import is on. The wipe below
                                                                                                // runs either way, so with the option off these four
                                                                                                // tables end empty.
                                                                                                if(configGeralBean.isImportTbPrecoAutomatico()) {

                                                                                                    try {
                                                                                                        if (dadosRetorno.get(22) != null) {
                                                                                                            if (!dadosRetorno.get(22).isJsonNull()) {

                                                                                                                JsonArray tabPrecoClientes = dadosRetorno.get(22).getAsJsonObject().get("tab_preco_cliente").getAsJsonArray();

                                                                                                                if (!tabPrecoClientes.isEmpty()) {
                                                                                                                    tabelaPrecoClienteList = Util.JsonArrayToTabPrecoClientesList(tabPrecoClientes);
                                                                                                                }

                                                                                                            }
                                                                                                        }

                                                                                                        //TABELA DE PRECO
                                                                                                        if (dadosRetorno.get(24) != null) {
                                                                                                            if (!dadosRetorno.get(24).isJsonNull()) {
                                                                                                                tabPrecoList = Util.JsonArrayToTabPrecoList(dadosRetorno.get(24).getAsJsonObject().get("tabelas").getAsJsonArray());
                                                                                                            }
                                                                                                        }

                                                                                                        //TABELA DE PRECO BY PRODUTOS

                                                                                                        if (dadosRetorno.get(25) != null) {
                                                                                                            if (!dadosRetorno.get(25).isJsonNull()) {
                                                                                                                tabProdPrecoList = Util.JsonArrayToTabProdPrecoList(dadosRetorno.get(25).getAsJsonObject().get("tab_prod_preco").getAsJsonArray());
                                                                                                            }
                                                                                                        }

                                                                                                        //TABELA FPAGTO
                                                                                                        if(dadosRetorno.get(26) != null){
                                                                                                            if(!dadosRetorno.get(26).isJsonNull()){
                                                                                                                tabelaPrecoFpagtoList = Util.JsonArrayToTabFpagtoPrecoList(dadosRetorno.get(26).getAsJsonObject().get("tab_preco_fpagto").getAsJsonArray());
                                                                                                            }
                                                                                                        }

                                                                                                    } catch (Exception ex) {

                                                                                                    }
                                                                                                }


                                                                                                //video ajuda
                                                                                                if(dadosRetorno.get(27) != null){
                                                                                                    if(!dadosRetorno.get(27).isJsonNull()){
                                                                                                        JsonArray arVideosAjda = dadosRetorno.get(27).getAsJsonObject().get("videos_ajuda").getAsJsonArray();
                                                                                                        videoAjudaList =  Util.JsonArrayToVideosAjudaList(arVideosAjda);
                                                                                                    }
                                                                                                }

                                                                                                //equipes
                                                                                                if(dadosRetorno.get(28) != null){
                                                                                                    if(!dadosRetorno.get(28).isJsonNull()){
                                                                                                        JsonArray arEquipes = dadosRetorno.get(28).getAsJsonObject().get("equipes").getAsJsonArray();
                                                                                                        // The team converter also receives the open handle
                                                                                                        // and the context, unlike the other converters.
                                                                                                        equipesList =  Util.JsonArrayToEquipesList(dbSQLite,LoginActivity.this,arEquipes);
                                                                                                    }
                                                                                                }

                                                                                                //faltas
                                                                                                if(dadosRetorno.get(29) != null){
                                                                                                    if(!dadosRetorno.get(29).isJsonNull()){
                                                                                                        JsonArray arFaltas = dadosRetorno.get(29).getAsJsonObject().get("faltas_devs").getAsJsonArray();
                                                                                                        faltaDevBeanList =  Util.JsonArrayToFaltasDevsList(arFaltas);
                                                                                                    }
                                                                                                }

                                                                                                //desconto progressivo
                                                                                                if(dadosRetorno.get(30) != null){
                                                                                                    if(!dadosRetorno.get(30).isJsonNull()){
                                                                                                        JsonArray arDescProg = dadosRetorno.get(30).getAsJsonObject().get("desc_progressivo").getAsJsonArray();
                                                                                                        descontoProgressivoBeanList =  Util.JsonArrayToDescontosProgList(arDescProg);
                                                                                                    }
                                                                                                }



                                                                                                //cliente Fpagto
                                                                                                clientesFpagtoList = new ArrayList<>();
                                                                                                // Reset before parsing so that clients' payment
                                                                                                // forms from an earlier sync don't carry over.
                                                                                                if(dadosRetorno.get(31) != null){
                                                                                                    if(!dadosRetorno.get(31).isJsonNull()){
                                                                                                        JsonArray arCliFpagto = dadosRetorno.get(31).getAsJsonObject().get("clientes_fpagto").getAsJsonArray();
                                                                                                        clientesFpagtoList =  Util.JsonArrayToClientesFpagtoList(arCliFpagto);
                                                                                                    }
                                                                                                }

                                                                                                //devolucoes
                                                                                                if(dadosRetorno.get(32) != null){
                                                                                                    if(!dadosRetorno.get(32).isJsonNull()){
                                                                                                        devolucoes =  dadosRetorno.get(32).getAsJsonObject().get("devolucoes").getAsJsonArray();
                                                                                                        devolucoesList = Util.JsonArrayToDevolucoes(devolucoes);
                                                                                                    }
                                                                                                }

                                                                                                //previsao de compra
                                                                                                if(dadosRetorno.get(33) != null){
                                                                                                    if(!dadosRetorno.get(33).isJsonNull()){
                                                                                                        JsonArray arPrevCompra = dadosRetorno.get(33).getAsJsonObject().get("previsoes").getAsJsonArray();
                                                                                                        prevComprasList = Util.JsonArrayPrevCompras(arPrevCompra);
                                                                                                    }
                                                                                                }




                                                                                                // Sum of twelve list sizes, used as the base of the
                                                                                                // progress counter in the insert loops. It leaves
                                                                                                // out inactive clients and the optional tables.
                                                                                                int qtdReg = (gradeList.size() + tamanhoList.size() + coresList.size() + fpagtoList.size() + usuariosList.size() +
                                                                                                        produtosList.size() + dadosUltComprasList.size() + clientesList.size() + creditoClientesList.size() + duplicatasList.size()
                                                                                                        + metaVendasList.size()+empresaBeanList.size());




                                                                                                int posicao = 0;
                                                                                                int percentual = 0;

                                                                                                // Every target table is emptied before any insert,
                                                                                                // inside the same transaction, so a failure part-way
                                                                                                // through restores the old rows.
                                                                                                prevCompraDAO.deleteAll();
                                                                                                clientesComprasInativoDAO.deleteAll();
                                                                                                clienteDAO.deleteAll();
                                                                                                tamanhoDAO.deleteAll();
                                                                                                dupReceberDAO.deleteAll();
                                                                                                corDAO.deleteAll();
                                                                                                dadosUltCompraDAO.deleteAll();
                                                                                                creditoClienteDAO.deleteAll();
                                                                                                produtoDAO.deleteAll();
                                                                                                usuarioDAO.deleteAll();
                                                                                                fpagtoDAO.deleteAll();
                                                                                                gradeProdutosDAO.deleteAll();
                                                                                                empresaDAO.deleteAll();
                                                                                                metasVendasDAO.deleteAll();
                                                                                                relSazonalidadeDAO.deleteAll();


                                                                                                tabPrecoClienteDAO.deleteAll();
                                                                                                tabelaPrecoDAO.deleteAll();
                                                                                                prodTabPrecoDAO.deleteAll();
                                                                                                tabPrecoVendedorDAO.deleteAll();
                                                                                                tabPrecoFPagtoDAO.DeleteAll();
                                                                                                videoAjudaDAO.deleteAll();
                                                                                                equipeDAO.deleteAll();
                                                                                                faltaDevDAO.deleteAll();
                                                                                                descontoProgressivoDAO.deleteAll();

                                                                                                clienteFpagtoDAO.deleteAll();

                                                                                                devolucaoDAO.deleteAll();



                                                                                                for (PrevCompraBean prevCompraBean : prevComprasList) {
                                                                                                    prevCompraDAO.insert(prevCompraBean);
                                                                                                }

                                                                                                for (Devolucao devolucao : devolucoesList) {
                                                                                                    devolucaoDAO.insert(devolucao);
                                                                                                }

                                                                                                for(ClienteFpagto clienteFpagto : clientesFpagtoList){
                                                                                                    clienteFpagtoDAO.insert(clienteFpagto);
                                                                                                }


                                                                                                //falta e devolucao
                                                                                                for (FaltaDevBean faltaDevBean : faltaDevBeanList) {
                                                                                                    faltaDevDAO.insert(faltaDevBean);
                                                                                                }

                                                                                                //desconto progressivo
                                                                                                for(DescontoProgressivoBean descontoProgressivoBean : descontoProgressivoBeanList){
                                                                                                    descontoProgressivoDAO.insert(descontoProgressivoBean);
                                                                                                }

                                                                                                //equipes
                                                                                                for(Equipe equipe : equipesList){
                                                                                                    equipeDAO.insert(equipe);
                                                                                                }


                                                                                                //INSERINDO O BKP equipes

                                                                                                    for (Equipe equipeBKP : equipeList){
                                                                                                        Equipe eq = equipeDAO.getByIdWeb(equipeBKP.getIdWeb());
                                                                                                        if(eq.getId() == 0){

                                                                                                        }else{
                                                                                                            eq.setDomingo(equipeBKP.isDomingo());
                                                                                                            eq.setSegunda(equipeBKP.isSegunda());
                                                                                                            eq.setTerca(equipeBKP.isTerca());
                                                                                                            eq.setQuarta(equipeBKP.isQuarta());
                                                                                                            eq.setQuinta(equipeBKP.isQuinta());
                                                                                                            eq.setSexta(equipeBKP.isSexta());
                                                                                                            eq.setSabado(equipeBKP.isSabado());
                                                                                                            eq.setMetaMesAnterior(equipeBKP.getMetaMesAnterior());
                                                                                                            eq.setMetaMesAtual(equipeBKP.getMetaMesAtual());
                                                                                                            eq.setMetaMesSeguinte(equipeBKP.getMetaMesSeguinte());

                                                                                                            equipeDAO.update(eq);
                                                                                                        }
                                                                                                    }



                                                                                                //Videos ajuda
                                                                                                for(VideoAjuda video: videoAjudaList){
                                                                                                    videoAjudaDAO.insert(video);
                                                                                                }


                                                                                                //tabelapreco
                                                                                                for (TabelaPrecoBean tabela: tabPrecoList) {
                                                                                                    tabelaPrecoDAO.insert(tabela);
                                                                                                }

                                                                                                //prod tab preco
                                                                                                for (ProdTabPrecoBean tabela: tabProdPrecoList) {
                                                                                                    prodTabPrecoDAO.insert(tabela);
                                                                                                }

                                                                                                //tab preco fpagto
                                                                                                for (TabPrecoFPagto tabela: tabelaPrecoFpagtoList) {
                                                                                                    tabPrecoFPagtoDAO.insert(tabela);
                                                                                                }

                                                                                                //tabela preco clientes
                                                                                                for (TabelaPrecoCliente tabelaPrecoCliente : tabelaPrecoClienteList) {


                                                                                                    tabPrecoClienteDAO.insert(tabelaPrecoCliente);


                                                                                                }



                                                                                                //RELATORIO DE SAZONALIDADE
                                                                                                for (RelSazonalidade sazonalidade : relSazonalidadesList) {
                                                                                                    relSazonalidadeDAO.insert(sazonalidade);
                                                                                                }

                                                                                                //EMPRESAS
                                                                                                for (EmpresaBean empresaBean : empresaBeanList) {
                                                                                                    empresaDAO.insert(empresaBean);

                                                                                                    // qtdReg / 100 is integer division before floor.
                                                                                                    // With qtdReg 250 the limit is 2, so percentual
                                                                                                    // cycles 1, 2, 1, 2. With fewer than 100 records the
                                                                                                    // limit is 0, and percentual is reset and then set
                                                                                                    // back to 1 on every record.
                                                                                                    if (percentual >= Math.floor(qtdReg / 100)) {
                                                                                                        percentual = 0;
                                                                                                    }
                                                                                                    percentual++;
                                                                                                    posicao++;

                                                                                                }



                                                                                                //CLIENTES
                                                                                                for (Clientes cli : clientesList) {
                                                                                                    // Each insert loop from here on updates the same two
                                                                                                    // counters, so posicao ends equal to the number of
                                                                                                    // records inserted by these loops.
                                                                                                    clienteDAO.insert(cli);
                                                                                                    if (percentual >= Math.floor(qtdReg / 100)) {
                                                                                                        percentual = 0;
                                                                                                    }
                                                                                                    percentual++;
                                                                                                    posicao++;
                                                                                                }

                                                                                                for (DadosUltCompraBean dadosUltCompra : dadosUltComprasList) {


                                                                                                    dadosUltCompraDAO.insert(dadosUltCompra);
                                                                                                    if (percentual >= Math.floor(qtdReg / 100)) {
                                                                                                        percentual = 0;
                                                                                                    }
                                                                                                    percentual++;
                                                                                                    posicao++;
                                                                                                }

                                                                                                for (CreditoCliente creditoCliente : creditoClientesList) {
                                                                                                    creditoClienteDAO.insert(creditoCliente);
                                                                                                    if (percentual >= Math.floor(qtdReg / 100)) {
                                                                                                        percentual = 0;
                                                                                                    }
                                                                                                    percentual++;
                                                                                                    posicao++;
                                                                                                }

                                                                                                for (DupReceberBean dupReceberBean : duplicatasList) {


                                                                                                    dupReceberDAO.insert(dupReceberBean);
                                                                                                    if (percentual >= Math.floor(qtdReg / 100)) {
                                                                                                        percentual = 0;
                                                                                                    }
                                                                                                    percentual++;
                                                                                                    posicao++;
                                                                                                }

                                                                                                for (Produtos produto : produtosList) {

                                                                                                    produtoDAO.insert(produto);
                                                                                                    if (percentual >= Math.floor(qtdReg / 100)) {
                                                                                                        percentual = 0;
                                                                                                    }
                                                                                                    percentual++;
                                                                                                    posicao++;
                                                                                                }

                                                                                                for (Usuario usuario : usuariosList) {


                                                                                                    usuarioDAO.insert(usuario);
                                                                                                    if (percentual >= Math.floor(qtdReg / 100)) {

                                                                                                        percentual = 0;
                                                                                                    }
                                                                                                    percentual++;
                                                                                                    posicao++;
                                                                                                }

                                                                                                for (FpagtoBean fpagto : fpagtoList) {


                                                                                                    fpagtoDAO.insert(fpagto);
                                                                                                    if (percentual >= Math.floor(qtdReg / 100)) {
                                                                                                        percentual = 0;
                                                                                                    }
                                                                                                    percentual++;
                                                                                                    posicao++;
                                                                                                }
                                                                                                //Cor
                                                                                                for (Cor cor : coresList) {

                                                                                                    corDAO.insert(cor);
                                                                                                    if (percentual >= Math.floor(qtdReg / 100)) {
                                                                                                        percentual = 0;
                                                                                                    }
                                                                                                    percentual++;
                                                                                                    posicao++;

                                                                                                }
                                                                                                for (Tamanho tamanho : tamanhoList) {

                                                                                                    tamanhoDAO.insert(tamanho);
                                                                                                    if (percentual >= Math.floor(qtdReg / 100)) {
                                                                                                        percentual = 0;
                                                                                                    }
                                                                                                    percentual++;

                                                                                                    posicao++;

                                                                                                }
                                                                                                for (GradeTamanho gradeTamanho : gradeList) {


                                                                                                    gradeProdutosDAO.insert(gradeTamanho);

                                                                                                    if (percentual >= Math.floor(qtdReg / 100)) {
                                                                                                        percentual = 0;
                                                                                                    }
                                                                                                    percentual++;

                                                                                                    posicao++;
                                                                                                }

                                                                                                //META VENDAS
                                                                                                for (MetasVendasBean metasVendasBean : metaVendasList) {

                                                                                                    metasVendasDAO.insert(metasVendasBean);

                                                                                                    if (percentual >= Math.floor(qtdReg / 100)) {
                                                                                                        percentual = 0;
                                                                                                    }
                                                                                                    percentual++;

                                                                                                    posicao++;
                                                                                                }

                                                                                                //CLIENTES INATIVOS PIDIDOS
                                                                                                for (ClientesCompraInativoBean cliInativosBean : cliInativosList) {


                                                                                                    clientesComprasInativoDAO.insert(cliInativosBean);

                                                                                                    if (percentual >= Math.floor(qtdReg / 100)) {
                                                                                                        percentual = 0;
                                                                                                    }
                                                                                                    percentual++;

                                                                                                    posicao++;
                                                                                                }

                                                                                                //ATUALIZAR DATA ULTIMA IMPORTACAO
                                                                                                configGeralBean.setDT_ULT_IMPORTACAO(Util.getDataAtual());

                                                                                                configGeralDAO.updateDataImportacao();


                                                                                                configGeralBean.setDtUltImportDupReceber(Util.getDataAtual());
                                                                                                configGeralDAO.update(configGeralBean);


                                                                                                // This row is the stamp that the getByData check
                                                                                                // reads before deciding whether to import again.
                                                                                                AtualizacaoDados atualizacaoDados = new AtualizacaoDados();
                                                                                                atualizacaoDados.setData(Calendar.getInstance().getTime());

                                                                                                atualizacaoDadosDAO.insert(atualizacaoDados);


                                                                                                // Marks the transaction for commit; the commit
                                                                                                // itself happens in endTransaction in the finally.
                                                                                                dbSQLite.setTransactionSuccessful();
                                                                                            }


                                                                                        }
                                                                                    }catch (Exception ex){
                                                                                        // The failure dialog's OK still opens HomeActivity,
                                                                                        // so a user whose import fails keeps the previous
                                                                                        // local data and can work with it.
                                                                                        error = true;
                                                                                        Util.mensagemExecute(LoginActivity.this, "Falha ao importar dados [" + ex.getMessage() + "]", "Atenção", "Ok", new DialogInterface.OnClickListener() {
                                                                                            @Override
                                                                                            public void onClick(DialogInterface dialog, int which) {
                                                                                                chamarFormPrincipal();
                                                                                            }
                                                                                        });
                                                                                    }finally {
                                                                                        // Commits or rolls back depending on whether
                                                                                        // setTransactionSuccessful ran. After a clean run
                                                                                        // with error still false, it opens the home screen.
                                                                                        dbSQLite.endTransaction();

                                                                                        if(!error){
                                                                                            chamarFormPrincipal();
                                                                                        }
                                                                                    }





                                                                                }
                                                                            }
                                                                        });



                                                            }else{
                                                                chamarFormPrincipal();
                                                            }

                                                        }
                                                    }
                                                });

                                    }catch (OutOfMemoryError e1){
                                        // This catch covers only the work done before the callback
                                        // returns: parsing the catalog and queueing the
                                        // confirmation. Errors thrown later inside the nested
                                        // callbacks do not reach it.
                                        Util.alertOk(LoginActivity.this, "Falha na importação dos dados, memória do sistema insuficiente.\n Favor realizar a importação de dados manualmente.", "Atenção", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                chamarFormPrincipal();
                                            }
                                        });
                                    }catch (Exception ex){
                                        // Catches conversion failures such as a missing "catalogo"
                                        // key, then clears the dialogs and leaves the user on the
                                        // login screen.
                                        if(alertDialog != null){
                                            alertDialog.dismiss();
                                        }
                                        loading.dismiss();
                                        Util.msgError(LoginActivity.this, "Erro de conversão de dados [" + ex.getMessage() + "]", "Atenção");
                                        return;
                                    }
                                }else{
                                    // Reached when "error" is neither "0" nor "1", or absent; the
                                    // server's "msg" is shown.
                                    loading.dismiss();
                                    Util.msgError(LoginActivity.this, result.get("msg").getAsString(), "Atenção");
                                }
                            }
                        }
                    });


        }

    }


    /**
     * Adds the "mensagens" extra only when messages arrived; the raw ArrayList goes through as a
     * Serializable. Finishing the activity keeps the login screen out of the back stack.
     */
    private void chamarFormPrincipal(){
        Intent i = new Intent(LoginActivity.this,HomeActivity.class);
        i.putExtra("VENDEDOR",codVendedor);
        if(mensagens.size() > 0){
            i.putExtra("mensagens",mensagens);
        }

        startActivity(i);
        finish();
    }

    private boolean validaLoginUsuario(String usuario,String senha){
        // Reassigns dbSQLite with a handle from the current helper and rebuilds usuarioDAO on it,
        // so the check reads the selected company's user table.
        this.dbSQLite = this.conexao.getReadableDatabase();
        this.usuarioDAO = new UsuarioDAO(this,this.dbSQLite);
        Usuario user = this.usuarioDAO.getLogin(usuario,senha);

        // getLogin signals a match with an id above 0. The id also becomes the vendor code sent to
        // HomeActivity.
        if(user.getId() > 0){
            this.codVendedor = user.getId();
            return true;
        }else{
            return false;
        }
    }

    private boolean verificaExisteUsuario(){
        // True when the current user table has at least one row. onLogarClick uses this to choose
        // between local validation and the TI default login.
        List<Usuario> usuarios =this.usuarioDAO.getAll();
         if(usuarios.size() > 0){
             return true;
         }else{
             return false;
         }
    }

    /**
     * Creates PRODUTO with _id as primary key and price, stock and tax columns; IF NOT EXISTS
     * leaves an existing table unchanged.
     */
    private void criaTabelaProdutos(){
        StringBuilder sql = new StringBuilder();

        sql.append("CREATE TABLE IF NOT EXISTS PRODUTO ([_id] INTEGER PRIMARY KEY NOT NULL, [CODBARRA] VARCHAR(20), [DESCRICAO] VARCHAR(100),");
        sql.append("[CODGRUPO] INTEGER, [CODMARCA] INTEGER, [UNID_C] VARCHAR(6), [UNID_V] VARCHAR(6), [PRECO_C] NUMERIC(15,2),");
        sql.append("[PRECO_V] NUMERIC(15,2), [TRIB] VARCHAR(6), [SALDO] NUMERIC(15,2), [CST] VARCHAR(3), ");
        sql.append("[IMPRIME] VARCHAR(1), [CONTEM] INTEGER, [FORNECEDOR] INTEGER, [SUB_GRUPO] INTEGER, [TIPO] VARCHAR(1), [SEM_ESTOQUE_FISCAL] CHAR(1) )");

        this.dbSQLite.execSQL(sql.toString());
    }

    /**
     * DUP_RECEBER uses a composite key of (_id, ndup, sdup), so one client can have several
     * numbered and series-tagged receivables.
     */
    private void criaTabelaDupReceber(){
        StringBuilder sql = new StringBuilder();

        sql.append("CREATE TABLE IF NOT EXISTS DUP_RECEBER ([_id] INTEGER NOT NULL,  [NDUP] INTEGER NOT NULL, [SDUP] CHAR(3) NOT NULL,");
        sql.append("[CLIENTE] INTEGER, [DTEMISSAO] DATE, [DTVENCTO] DATE, [VALOR] NUMERIC(15,2), [VAL_PAGO] NUMERIC(15,2), primary key (_id, ndup, sdup) )");

        this.dbSQLite.execSQL(sql.toString());
    }

    /**
     * Minimal USUARIO table holding only id, name and password.
     */
    private void criaTabelaUsuarios(){
        StringBuilder sql = new StringBuilder();

        sql.append("CREATE TABLE IF NOT EXISTS USUARIO ([_id] INTEGER PRIMARY KEY NOT NULL, [NOME] VARCHAR(60), [SENHA] VARCHAR(20))");
        this.dbSQLite.execSQL(sql.toString());
    }

    private void criaTabelaClientes(){
        // Only constructs a ClienteDAO on the current handle and discards it.
        ClienteDAO clienteDAO = new ClienteDAO(this,this.dbSQLite);

    }

    /**
     * INFO_CLIENTES holds per-client purchase and payment statistics keyed by client _id.
     */
    private void criaTabelaInfoClientes(){
        StringBuilder sql = new StringBuilder();

        sql.append("CREATE TABLE IF NOT EXISTS INFO_CLIENTES( [_id] INTEGER PRIMARY KEY NOT NULL,");
        sql.append("[dt_cadastro] VARCHAR(10), [ncompras] integer, [total_compras] Numeric(15,2), [VL_MEDIO_COMPRAS_PAGA] Numeric(15,2),");
        sql.append("[VL_MAIOR_COMPRA_PAGA] Numeric(15,2), [NUM_PREST_PAGAS] Integer, [TOT_PREST_PAGAS] Numeric(15,2), [VL_MEDIO_PREST_PAGAS] Numeric(15,2),");
        sql.append("[VL_MAIOR_PREST_PAGA] Numeric(15,2), [NUM_PREST_PENDENTES] Integer, [PREST_ATRASO_EM_ABERTO] Integer, [MAIOR_ATRASO_EM_ABERTO] Integer,");
        sql.append("[PREST_PAGA_EM_ATRASO] Integer, [MAIOR_ATRASO_PAGO] Integer, [MEDIA_ATRASO_PAGO] Numeric(15,2), [PREST_PAGA_NO_VENCTO] Integer,");
        sql.append(" [PREST_PAGA_ANTES_VENCTO] Integer, [VL_DEBITO] Numeric(15,2), [TOT_PREST_ATRASO] Numeric(15,2), [TOT_PREST_VENCER] Numerci(15,2) )");

        this.dbSQLite.execSQL(sql.toString());
    }

    private void criaTabelaFpagto(){
        // Only constructs a FpagtoDAO on the current handle and discards it.
        FpagtoDAO fpagtoDAO = new FpagtoDAO(this,this.dbSQLite);
    }

    private void criaTabelaPedido(){
        StringBuilder sql = new StringBuilder();

        // PEDIDO holds order headers: totals, discount, vendor, client, status, payment form and
        // price table.
        sql.append("CREATE TABLE IF NOT EXISTS PEDIDO ([_ID] INTEGER PRIMARY KEY NOT NULL, [DATA] DATE, [HORAS] TIME, [TOTAL_BRUTO] NUMERIC(15,2),");
        sql.append("[DESCONTO] NUMERIC(15,2), [TOTAL_LIQUIDO] NUMERIC(15,2), [VENDEDOR] INTEGER, [CLIENTE] INTEGER, [STATUS] VARCHAR(40), ");
        sql.append("[FPAGTO] INTEGER, [PREV_ENTREGA] VARCHAR(10), [QTDE_PECAS] INTEGER, [TIPO_DESCONTO] VARCHAR(1), [OBS] VARCHAR(300),[ID_TAB_PRECO] INTEGER ");
        sql.append(")");

        this.dbSQLite.execSQL(sql.toString());
    }

    private void criaTabelaItensPedido(){
        // Only constructs an ItensPedidoDAO on the current handle and discards it.
        ItensPedidoDAO itensPedidoDAO = new ItensPedidoDAO(this,this.dbSQLite);
    }

    private void criaTabelaParcelamento(){
        StringBuilder sql = new StringBuilder();

        // PARCELAMENTO has no primary key, so duplicate (_ID, NDUP) rows are accepted.
        sql.append("CREATE TABLE IF NOT EXISTS PARCELAMENTO([_ID] INTEGER, [NDUP] INTEGER, DTVENCTO DATE, VALOR NUMERIC(15,2) ) ");

        this.dbSQLite.execSQL(sql.toString());
    }

    private void criaTabelaRota(){
        StringBuilder sql = new StringBuilder();

        // ROTA holds id and description only, with no key constraint.
        sql.append("CREATE TABLE IF NOT EXISTS ROTA ([_ID] INTEGER, [DESCRICAO] VARCHAR(50) )");

        this.dbSQLite.execSQL(sql.toString());
    }



    private void criaTabelaTabelaPreco(){
        StringBuilder sql = new StringBuilder();

        // TABELA_PRECO lists price tables by id and description.
        sql.append("CREATE TABLE IF NOT EXISTS TABELA_PRECO ( [_ID] INTEGER PRIMARY KEY NOT NULL, [DESCRICAO] VARCHAR(100))");

        this.dbSQLite.execSQL(sql.toString());
    }


    //====================================================================================================================================================================================
    private void criaTabelaPROD_TAB_PRECO(){
        StringBuilder sql = new StringBuilder();

        // Per-product prices of a price table, either as a percentage (TIPO_PERCENTUAL) or a fixed
        // value; the table has no key constraint.
        sql.append("CREATE TABLE IF NOT EXISTS PROD_TAB_PRECO_REPRESENT ( [_ID] INTEGER, [ID_PROD] INTEGER, [PERCENTUAL] NUMERIC(9,2),");
        sql.append("[VALOR_PROD] NUMERIC(9,2), [TIPO_PERCENTUAL] VARCHAR(1) ");
        sql.append(")");

        this.dbSQLite.execSQL(sql.toString());
    }

    private void criaTabelaMensagem(){
        StringBuilder sql = new StringBuilder();

        // Local message store with a seen flag ("visto") and message text up to 3000 characters.
        sql.append("create table if not exists cadastro_mensagens ([_id] integer primary key not null, [data] Date,");
        sql.append("[assunto] varchar(100), [visto] char(1), [remetente] varchar(100), [mensagem] varchar(3000))");

        this.dbSQLite.execSQL(sql.toString());
    }

    //====================================================================================================================================================================================
    //Controle de Versão

    private void setChangeVersao15(){

         // Each setChangeVersao method follows this pattern: one ControleVersao with a numeric id
         // and one DetalheVersao holding a single ALTER TABLE statement, appended to listaVersoes
         // for getControleVersao to find.
         ControleVersao versao = new ControleVersao();
         versao.setId(15);
         versao.setDescricao("Versão criada em 07/04/2015");

         DetalheVersao detalhe15 = new DetalheVersao();
         detalhe15.setId_versao(15);
         detalhe15.setAtualizacao("ALTER TABLE PRODUTO ADD TOTAL_ITEM_SELECIONADO NUMERIC(9,2) ");
         versao.getListaAtualizacoes().add(detalhe15);

         this.listaVersoes.add(versao);

     }


          private void setChangeVersao22(){
             // Version 22 adds the maximum discount percentage column to PRODUTO.
             ControleVersao versao = new ControleVersao();
             versao.setId(22);
             versao.setDescricao("Versão criada em 14/01/2016");

             DetalheVersao detalhe22 = new DetalheVersao();
             detalhe22.setId_versao(22);
             detalhe22.setAtualizacao("ALTER TABLE PRODUTO ADD COLUMN PERCENT_MAXIMO_DESCONTO NUMERIC(7,2) ");
             versao.getListaAtualizacoes().add(detalhe22);

             this.listaVersoes.add(versao);
        }

        private void setChangeVersao23(){

            // Version 23 adds the order id to DUP_RECEBER.
            ControleVersao versao = new ControleVersao();
            versao.setId(23);
            versao.setDescricao("Versão criada em 13/04/2016");

            DetalheVersao detalhe23 = new DetalheVersao();
            detalhe23.setId_versao(23);
            detalhe23.setAtualizacao("ALTER TABLE DUP_RECEBER ADD COLUMN ID_PEDIDO Integer ");
            versao.getListaAtualizacoes().add(detalhe23);

            this.listaVersoes.add(versao);

        }

        private void setChangeVersao32(){

        // Versions 32 to 35 add the promotion flag, start date, end date and promotional price to
        // PRODUTO, one column per version.
        ControleVersao versao = new ControleVersao();
        versao.setId(32);
        versao.setDescricao("Versão criada em 10/05/2016");

        DetalheVersao detalhe32 = new DetalheVersao();
        detalhe32.setId_versao(32);
        detalhe32.setAtualizacao("ALTER TABLE PRODUTO ADD COLUMN PROMOCAO VARCHAR(1)");
        versao.getListaAtualizacoes().add(detalhe32);

        this.listaVersoes.add(versao);

    }

    //Controle de Versão
    private void setChangeVersao33(){

        ControleVersao versao = new ControleVersao();
        versao.setId(33);
        versao.setDescricao("Versão criada em 10/05/2016");

        DetalheVersao detalhe33 = new DetalheVersao();
        detalhe33.setId_versao(33);
        detalhe33.setAtualizacao("ALTER TABLE PRODUTO ADD COLUMN DATAI_PROMO DATE");
        versao.getListaAtualizacoes().add(detalhe33);

        this.listaVersoes.add(versao);

    }

    private void setChangeVersao34(){

       ControleVersao versao = new ControleVersao();
       versao.setId(34);
       versao.setDescricao("Versão criada em 10/05/2016");

       DetalheVersao detalhe34 = new DetalheVersao();
       detalhe34.setId_versao(34);
       detalhe34.setAtualizacao("ALTER TABLE PRODUTO ADD COLUMN DATAF_PROMO DATE");
       versao.getListaAtualizacoes().add(detalhe34);

       this.listaVersoes.add(versao);

   }

    private void setChangeVersao35(){

        ControleVersao versao = new ControleVersao();
        versao.setId(35);
        versao.setDescricao("Versão criada em 10/05/2016");

        DetalheVersao detalhe35= new DetalheVersao();
        detalhe35.setId_versao(35);
        detalhe35.setAtualizacao("ALTER TABLE PRODUTO ADD COLUMN PRECO_PROMO NUMERIC(9,2)");
        versao.getListaAtualizacoes().add(detalhe35);

        this.listaVersoes.add(versao);

    }

    private void setChangeVersao36(){

        // Version 36 adds the GRADE column to PRODUTO.
        ControleVersao versao = new ControleVersao();
        versao.setId(36);
        versao.setDescricao("Versão criada em 30/05/2016");

        DetalheVersao detalhe36= new DetalheVersao();
        detalhe36.setId_versao(36);
        detalhe36.setAtualizacao("ALTER TABLE PRODUTO ADD COLUMN GRADE VARCAHR(1) ");
        versao.getListaAtualizacoes().add(detalhe36);

        this.listaVersoes.add(versao);

    }

    private void setChangeVersao38(){

        // Version 38 adds the LIGACAO integer column to PRODUTO.
        ControleVersao versao = new ControleVersao();
        versao.setId(38);
        versao.setDescricao("Versão criada em 20/09/2016");

        DetalheVersao detalhe38= new DetalheVersao();
        detalhe38.setId_versao(38);
        detalhe38.setAtualizacao("ALTER TABLE PRODUTO ADD COLUMN LIGACAO INTEGER ");
        versao.getListaAtualizacoes().add(detalhe38);

        this.listaVersoes.add(versao);

    }








    private void setChangeVersao42(){

        // Version 42 adds a minimum order value column to the payment forms table.
        ControleVersao versao = new ControleVersao();
        versao.setId(42);
        versao.setDescricao("Versão criada em 13/12/2016");

        DetalheVersao detalhe42= new DetalheVersao();
        detalhe42.setId_versao(42);
        detalhe42.setAtualizacao("ALTER TABLE fpagto ADD COLUMN VL_MINIMO_PEDIDO Numeric(9,2) ");
        versao.getListaAtualizacoes().add(detalhe42);

        this.listaVersoes.add(versao);

    }

    private void setChangeVersao44(){

        // Versions 44 to 48 add the selected price, group name, brand name, remark and company
        // code columns to PRODUTO.
        ControleVersao versao = new ControleVersao();
        versao.setId(44);
        versao.setDescricao("Versão criada em 10/01/2017");

        DetalheVersao detalhe44= new DetalheVersao();
        detalhe44.setId_versao(44);
        detalhe44.setAtualizacao("ALTER TABLE produto ADD COLUMN PRECO_SELECIONADO Numeric(9,2) ");
        versao.getListaAtualizacoes().add(detalhe44);

        this.listaVersoes.add(versao);

    }

    private void setChangeVersao45(){

        ControleVersao versao = new ControleVersao();
        versao.setId(45);
        versao.setDescricao("Versão criada em 31/01/2017");

        DetalheVersao detalhe45= new DetalheVersao();
        detalhe45.setId_versao(45);
        detalhe45.setAtualizacao("ALTER TABLE produto ADD COLUMN NOME_GRUPO VARCHAR(60) ");
        versao.getListaAtualizacoes().add(detalhe45);

        this.listaVersoes.add(versao);

    }

    private void setChangeVersao46(){

        ControleVersao versao = new ControleVersao();
        versao.setId(46);
        versao.setDescricao("Versão criada em 31/01/2017");

        DetalheVersao detalhe46= new DetalheVersao();
        detalhe46.setId_versao(46);
        detalhe46.setAtualizacao("ALTER TABLE produto ADD COLUMN NOME_MARCA VARCHAR(60) ");
        versao.getListaAtualizacoes().add(detalhe46);

        this.listaVersoes.add(versao);

    }

    private void setChangeVersao47(){

        ControleVersao versao = new ControleVersao();
        versao.setId(47);
        versao.setDescricao("Versão criada em 31/01/2017");

        DetalheVersao detalhe47= new DetalheVersao();
        detalhe47.setId_versao(47);
        detalhe47.setAtualizacao("ALTER TABLE produto ADD COLUMN OBSERVACAO VARCHAR(100) ");
        versao.getListaAtualizacoes().add(detalhe47);

        this.listaVersoes.add(versao);

    }

    private void setChangeVersao48(){

        ControleVersao versao = new ControleVersao();
        versao.setId(48);
        versao.setDescricao("Versão criada em 26/04/2017");

        DetalheVersao detalhe48= new DetalheVersao();
        detalhe48.setId_versao(48);
        detalhe48.setAtualizacao("ALTER TABLE produto ADD COLUMN CODIGO_EMPRESA Integer ");
        versao.getListaAtualizacoes().add(detalhe48);

        this.listaVersoes.add(versao);

    }

    private void setChangeVersao50(){

        // Version 50 adds a per-item remark column to PRODUTO.
        ControleVersao versao = new ControleVersao();
        versao.setId(50);
        versao.setDescricao("Versão criada em 06/09/2017");

        DetalheVersao detalhe50= new DetalheVersao();
        detalhe50.setId_versao(49);
        detalhe50.setAtualizacao("ALTER TABLE Produto ADD COLUMN obs_item Varchar(255) ");
        versao.getListaAtualizacoes().add(detalhe50);

        this.listaVersoes.add(versao);

    }

    private void setChangeVersao51(){

        // Version 51 adds a physical stock column to PRODUTO.
        ControleVersao versao = new ControleVersao();
        versao.setId(51);
        versao.setDescricao("Versão criada em 27/09/2017");

        DetalheVersao detalhe51= new DetalheVersao();
        detalhe51.setId_versao(51);
        detalhe51.setAtualizacao("ALTER TABLE Produto ADD COLUMN estoque_fisico Numeric(9,2) ");
        versao.getListaAtualizacoes().add(detalhe51);

        this.listaVersoes.add(versao);

    }


    /**
     * Linear search that returns the first entry with the given id, or null when there is none.
     * After versions 15 and 22 are added, id 22 returns the second entry and id 99 returns null.
     * With duplicate ids, the earlier entry wins.
     */
    private ControleVersao getControleVersao(int id){

        for(int i = 0; i < this.listaVersoes.size(); i++){
            if(id == this.listaVersoes.get(i).getId()){
                return this.listaVersoes.get(i);
            }
        }

        return null;
    }

    //====================================================================================================================================================================================


    private void ImportarDadosUsuario(){
        // Clears the failure flag and then exits early when offline, so no request is made and no
        // local data changes. The request sends the company, vendor, the release apelido as serial
        // number and the hash, and expects the user list as a UTF-8 JSON array.
        this.error = false;

        if(!Util.VerificaConexao(this)){
            return;
        }

        Ion.with(this)
                .load(this.ipServer + getString(R.string.buscar_usuarios))
                .setBodyParameter("empresa",String.valueOf(this.liberaDispositivo.getIdClienteTi()))
                .setBodyParameter("vendedor",String.valueOf(this.configGeralBean.getVendedor()))
                .setBodyParameter("numero_serie",this.liberaDispositivo.getApelido())
                .setBodyParameter("hash", this.liberaDispositivo.getHash())
                .asJsonArray(StandardCharsets.UTF_8)
                .setCallback(new FutureCallback<JsonArray>() {
                    @Override
                    public void onCompleted(Exception e, JsonArray result) {


                        // A network error only shows an alert; the local users stay as they were.
                        if(e != null){
                            Util.alertOk(LoginActivity.this, "Erro ao sincronizar dados do usuário [" + e.getMessage() + "]", "Atenção",null);
                        }else{
                            // An "error" key on the first element means the server refused. An
                            // empty array skips this test, and the else branch then deletes every
                            // local user and inserts none.
                            if(!result.isEmpty() && result.get(0).getAsJsonObject().get("error") != null){
                                Util.alertOk(LoginActivity.this, "Erro ao sincronizar forma de pagamento [" + result.get(0).getAsJsonObject().get("error").getAsString() + "]", "Atenção",null);
                            }else{

                                // The delete and the inserts share one transaction, so a
                                // conversion or insert failure rolls back and keeps the previous
                                // users. The usuarioDAO and dbSQLite used here are the field
                                // values at callback time, which may belong to a company selected
                                // after the request was sent.
                                try{

                                    dbSQLite.beginTransaction();

                                    usuarioDAO.deleteAll();
                                    List<Usuario> usuarioList = Util.JsonArrayToUsuariosList(result);

                                    for (Usuario usuario: usuarioList ) {
                                        Log.d("_USUARIO_",usuario.toString());
                                        usuarioDAO.insert(usuario);
                                    }

                                    dbSQLite.setTransactionSuccessful();

                                }catch (Exception ex){
                                    error = true;
                                    Util.alertOk(LoginActivity.this, "Erro ao importar usuários " + ex.getMessage(), "Atenção",null);
                                }finally {

                                    // endTransaction is called only if a transaction is open, so a
                                    // failure in beginTransaction itself doesn't trigger a second
                                    // error here.
                                    if(dbSQLite.inTransaction()){
                                        dbSQLite.endTransaction();
                                    }


                                }
                            }
                        }

                    }
                });
    }


}
