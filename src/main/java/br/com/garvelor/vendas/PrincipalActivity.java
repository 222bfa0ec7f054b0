/*
 * Runs the main menu of an order-taking app that works on a local SQLite database. onCreate opens
 * a connection and builds DAOs. It may then send the user to a seasonality report, a
 * version-control list, the catalog or a message screen, and in automatic import mode it asks a
 * server for the current software version and sends pending orders. Menu clicks are dispatched by
 * list position, and most positions first reopen the database to check whether the user is
 * blocked. Backup writes all orders, the general configuration and the device release record to an
 * XML file, copies and zips the database file, and emails both; restore wipes orders,
 * configuration and grade rows in one transaction and rebuilds them from that XML. The dbSQLite
 * field is shared, and many paths open their own connection into it and close it when done.
 */
package br.com.garvelor.vendas;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import br.com.ellemex.DAO.AtualizacaoDadosDAO;
import br.com.ellemex.DAO.CatalogoDAO;
import br.com.ellemex.DAO.ClienteDAO;
import br.com.ellemex.DAO.ClientesComprasInativoDAO;
import br.com.ellemex.DAO.ConfigGeralDAO;
import br.com.ellemex.DAO.ControleVersaoDAO;
import br.com.ellemex.DAO.CorDAO;
import br.com.ellemex.DAO.CreditoClienteDAO;
import br.com.ellemex.DAO.DadosUltCompraDAO;
import br.com.ellemex.DAO.DupReceberDAO;
import br.com.ellemex.DAO.FpagtoDAO;
import br.com.ellemex.DAO.GradeProdutosDAO;
import br.com.ellemex.DAO.ItemGradePedidoDAO;
import br.com.ellemex.DAO.ItensPedidoDAO;
import br.com.ellemex.DAO.LiberaDispositivoDAO;
import br.com.ellemex.DAO.MetasVendasDAO;
import br.com.ellemex.DAO.PedidoDAO;
import br.com.ellemex.DAO.ProdutoDAO;
import br.com.ellemex.DAO.RelSazonalidadeDAO;
import br.com.ellemex.DAO.TamanhoDAO;
import br.com.ellemex.DAO.UsuarioDAO;
import br.com.garvelor.adapters.AdapterListMenuPrincipal;
import br.com.garvelor.bean.ConfigEmail;
import br.com.garvelor.bean.ConfigGeralBean;
import br.com.garvelor.bean.ControleVersaoBanco;
import br.com.garvelor.bean.ItensPedidoBean;
import br.com.garvelor.bean.LiberaDispositivo;
import br.com.garvelor.bean.PedidoBean;
import br.com.garvelor.cadastros.Clientes;
import br.com.garvelor.cadastros.Cor;
import br.com.garvelor.cadastros.ItemGradePedido;
import br.com.garvelor.cadastros.Tamanho;
import br.com.garvelor.cadastros.Usuario;
import br.com.garvelor.database.Conexao;
import br.com.garvelor.importacao.ImportarDadosJSONActivity;
import br.com.garvelor.importacao.WebService;
import br.com.garvelor.objetos.ParcelasPedido;
import br.com.garvelor.relatorios.RelPedidos;
import br.com.garvelor.util.Mail;
import br.com.garvelor.util.Util;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.Serializable;
import java.io.StringWriter;
import java.nio.channels.FileChannel;
import java.nio.charset.Charset;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Random;

import javax.mail.AuthenticationFailedException;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Hub screen of the app: other screens are launched from here, and the fields below are shared
 * between onCreate, the menu click listener and the backup and restore tasks.
 */
public class PrincipalActivity extends AppCompatActivity {
    private CreditoClienteDAO creditoClienteDAO;
    private DadosUltCompraDAO dadosUltCompraDAO;
    private int idEmpresa = 0;
    private LiberaDispositivoDAO liberaDispositivoDAO;
    private UsuarioDAO usuarioDAO;

    private GradeProdutosDAO gradeProdutosDAO;
    private TamanhoDAO tamanhoDAO;
    private CorDAO corDAO;
    private ClientesComprasInativoDAO clientesComprasInativoDAO;

    Button btClientes;
    Button btImportClientes;
    Button btImportaDados;
    Button btNovaVenda;
    Button btSair;
    Button btImportFpagto = null;
    DatePicker data;
    File file;
    /**
     * Aliases the activity itself so that inner classes and helpers can pass it where a Context is
     * needed.
     */
    final Context contexto = this;
    SQLiteDatabase db = null;
    WebService webService = null;
    private Conexao conexao;
    /**
     * Shared connection field: onCreate, the menu listener, the version callback, backupDados,
     * restaurarBackup and exportDB each assign it a new Conexao connection, so whichever path ran
     * last owns the instance it holds.
     */
    private SQLiteDatabase dbSQLite;
    private AtualizacaoDadosDAO atualizacaoDadosDAO;
    private CatalogoDAO catalogoDAO;
    private PedidoDAO pedidoDAO;
    private ConfigGeralDAO configGeralDAO;
    private DupReceberDAO dupReceberDAO;
    private FpagtoDAO fpagtoDAO;
    private ClienteDAO clienteDAO;
    /**
     * Filled in onCreate by Util.getVendedor, read against the connection that is open at that
     * moment.
     */
    private int codVendedor = 0;
    private LiberaDispositivo dadosLiberacao;
    private String numeroSerie;
    private Exception excecaoConsulta;
    private JsonArray dadosRetorno;
    private ArrayList mensagens;
    /**
     * Drawable ids parallel to menus: index i supplies the icon of menu entry i, so both arrays
     * must keep the same length and order.
     */
    private Integer[] imagens;
    boolean[] listImages = {true};
    private String ipServer;
    private RelSazonalidadeDAO relSazonalidadeDAO;
    /**
     * Last confirmation code shown in the restore dialog; a new one is generated every time that
     * dialog is built.
     */
    private String captcha;
    /**
     * Restore code-entry dialog. Its cancel button dismisses it, and the restore task dismisses it
     * again when it finishes, so it must be assigned before restaurarBackup can run.
     */
    AlertDialog alertDialog = null;
    /**
     * Set from UsuarioDAO.getUserBlock each time a gated menu entry is clicked; the click methods
     * below read this cached value instead of querying again.
     */
    private boolean usuarioBloqueado;
    private String currentDBPath;
    private String backupDBPath;
    /**
     * Becomes true only in the version callback, when the server reports a higher software
     * version. From then on the dashboard, clients, reports, products and import entries show the
     * update prompt instead of their screen.
     */
    private boolean novaVersao = false;
    /**
     * True when the configured seller's vendaOnline value is exactly S; decides whether the
     * online-sales client screen opens.
     */
    private boolean vendaOfLine = false;
    private int clientesCadastrados = 0;
    private int clientesAtualizados = 0;
    /**
     * Count of unseen catalogs, refreshed by the menu listener before the catalog entry is
     * handled; zero keeps the catalog screen closed and shows a toast.
     */
    int qtdCatalogo;

    private MetasVendasDAO metasVendasDAO;
    private ProdutoDAO produtoDAO;
    private ListView lista;
    private String[] menus;

    // Itens do menu
    private final int POSITION_DASHBOARD = 0;
    /**
     * Each constant is the list index of its entry in menus. YOUTUBE is 11 and SAIR is 12 because
     * the help videos entry sits before the exit entry, so reordering menus means renumbering
     * these.
     */
    private final int POSITION_CLIENTES = 1;
    private final int POSITION_IMPORTAR_DADOS = 2;
    private final int POSITION_RELATORIOS = 3;
    private final int POSITION_PRODUTOS = 4;
    private final int POSITION_CATALOGO = 5;
    private final int POSITION_CONFIGURACOES = 6;
    private final int POSITION_SOBRE = 7;
    private final int POSITION_BACKUP = 8;
    private final int POSITION_RESTAURAR_BACKUP = 9;
    private final int POSITION_BAIXAR_CLIENTES_VENDA_ONLINE = 10;
    private final int POSITION_SAIR = 12;
    private final int POSITION_YOUTUBE = 11;

    private ProgressDialog pgBar;

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // onPostCreate runs after onCreate returns, so this closes the connection onCreate opened
        // once its synchronous reads are done. Code that runs later, such as the click listener
        // and the version callback, opens its own connection.
        dbSQLite.close();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_principal);
        getSupportActionBar().setTitle("Sistema de Emissão de Pedidos");
        Intent intent = getIntent();
        // Database name and schema version come from Util, the same pair used by every other
        // Conexao created in this class, so all connections point at one database.
        conexao = new Conexao(this, Util.getDataBaseName(this), null, Util.getVersaoDB());
        dbSQLite = conexao.getWritableDatabase();
        configGeralDAO = new ConfigGeralDAO(this, dbSQLite);
        clienteDAO = new ClienteDAO(this, dbSQLite);
        atualizacaoDadosDAO = new AtualizacaoDadosDAO(this, dbSQLite);
        relSazonalidadeDAO = new RelSazonalidadeDAO(this, dbSQLite);
        pedidoDAO = new PedidoDAO(this,dbSQLite);
        catalogoDAO = new CatalogoDAO(this, dbSQLite);
        liberaDispositivoDAO = new LiberaDispositivoDAO(this, dbSQLite);
        dadosLiberacao = liberaDispositivoDAO.getLiberacao();

        Util.getNumeroSerie(this);

        // Server address rule used here and repeated later: a non-empty cloud address from the
        // general configuration wins; otherwise the path_servidor_mysql string resource is used.
        String ipServer ;
        if(!"".equals(configGeralDAO.getGeralBean().getIpServerNuvem()))
            ipServer = configGeralDAO.getGeralBean().getIpServerNuvem();
        else
            ipServer = getString(R.string.path_servidor_mysql);

        // When both sources are empty the method stops here, before the menu list gets its adapter
        // and click listener, so the screen shows no menu.
        if("".equals(ipServer)){
            Toast.makeText(this,"Caminho do servidor não informado",Toast.LENGTH_LONG).show();
            return;
        }
        // A seasonality report is shown only when its table holds rows. The state of the GPS
        // provider, not network location, decides whether the user is first offered the location
        // settings.
        if(relSazonalidadeDAO.getTotalRegistros()>0) {
            boolean enabled = ((LocationManager) getSystemService(Context.LOCATION_SERVICE)).isProviderEnabled(LocationManager.GPS_PROVIDER);
            if (!enabled) {
                // Yes opens the location settings with request code 125, and onActivityResult
                // starts the report when that screen returns; No opens the report straight away.
                Util.msgConfirmSimNao(this, "Deseja ativa o GPS e buscar sua localização?", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent in = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        startActivityForResult(in, 125);
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startActivity(new Intent(PrincipalActivity.this, RelSazonalidadeActivity.class));
                    }
                });
            } else
                startActivity(new Intent(this, RelSazonalidadeActivity.class));
        }
        codVendedor = Util.getVendedor(this, this.dbSQLite);

        lista = (ListView) findViewById(R.id.listmenuprincipal);
        // One Item_Menu_Principal per entry, built in menu order so that a list position equals an
        // array index.
        List<Item_Menu_Principal> listaItens = new ArrayList<Item_Menu_Principal>();
        // Setando valores aos itens do menu principal
        this.menus = new String[] {"DASHBOARD","CLIENTES", "IMPORTAR DADOS", "RELATORIOS", "PRODUTOS","CATÁLOGO","CONFIGURACOES", "SOBRE" ,
                "BACKUP","RESTAURAR BACKUP", "BAIXAR CLIENTES VENDA ONLINE", "VIDEOS DE AJUDA","SAIR"};
        // Entry i of menus pairs with imagens[i]. Both arrays hold 13 entries, and the backup and
        // restore entries share one icon.
        this.imagens = new Integer[] {R.drawable.dashboard, R.drawable.clientes, R.drawable.importdados, R.drawable.print, R.drawable.produto,R.drawable.catalogo,
                R.drawable.config, R.drawable.about, R.drawable.backup, R.drawable.backup,R.drawable.web, R.drawable.help, R.drawable.close};
        // setando padrão de itens
        for (int i = 0; i < menus.length; i++) {
            Item_Menu_Principal item = new Item_Menu_Principal(imagens[i], menus[i]);
            listaItens.add(item);
        }
        // The adapter renders each Item_Menu_Principal with the activity_menu_list row layout.
        AdapterListMenuPrincipal adapter = new AdapterListMenuPrincipal(this, R.layout.activity_menu_list, listaItens);
        lista.setAdapter(adapter);
        // Dispatch by list position: the conditions below are independent ifs, each comparing
        // against one distinct POSITION constant, so only one block handles a given position.
        lista.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> myAdapter, View myView, int position, long mylng) {
                // Configuration, about, data import and exit skip the blocked-user check. Every
                // other position opens a new connection to refresh both the blocked flag and the
                // unseen catalog count.
                if(position !=POSITION_CONFIGURACOES && position != POSITION_SOBRE && position != POSITION_IMPORTAR_DADOS && position != POSITION_SAIR) {
                    Conexao conexao = new Conexao(PrincipalActivity.this, Util.getDataBaseName(PrincipalActivity.this), null, Util.getVersaoDB());
                    dbSQLite = conexao.getWritableDatabase();

                    // The finally block closes the connection even when the blocked branch returns
                    // early, so this check leaves no connection open whichever way it ends.
                    try {
                        UsuarioDAO usuarioDAO = new UsuarioDAO(PrincipalActivity.this, dbSQLite);
                        catalogoDAO = new CatalogoDAO(PrincipalActivity.this, dbSQLite);
                        usuarioBloqueado = usuarioDAO.getUserBlock();
                        qtdCatalogo = catalogoDAO.GetQtdCatalogoNaoVisualizado();
                        // A blocked user sees the alert and the click ends here, before any screen
                        // below is opened.
                        if (usuarioBloqueado) {
                            Util.alertOk(PrincipalActivity.this, "Sistema bloqueado entre em contato com a empresa", "Atenção!!", null);
                            return;
                        }
                    } finally {
                        dbSQLite.close();
                    }
                }
                // Relies on qtdCatalogo having just been refreshed above, which holds because the
                // catalog position is not excluded from that check.
                if(position == POSITION_CATALOGO) {
                    if(qtdCatalogo>0)
                        startActivity(new Intent(PrincipalActivity.this, CatalogoActivity.class));
                    else
                        Toast.makeText(PrincipalActivity.this,"Nenhum catálogo disponível",Toast.LENGTH_LONG).show();
                }
                if (position == POSITION_DASHBOARD) {
                    btnDashBoardClick(myView);
                }
                if (position == POSITION_CLIENTES) {
                    btClientesClick(myView);
                }
                if (position == POSITION_IMPORTAR_DADOS) {
                    onImportaDadosClick(myView);
                }
                if (position == POSITION_RELATORIOS) {
                    onRelatorioClick(myView);
                }
                if (position == POSITION_PRODUTOS){
                    onProdutoClick(myView);
                }
                if (position == POSITION_CONFIGURACOES) {
                    startActivity(new Intent(PrincipalActivity.this, ConfiguracoesActivity.class));
                }
                if (position == POSITION_SOBRE) {
                    startActivity(new Intent(PrincipalActivity.this, AboutActivity.class));
                }
                if (position == POSITION_BACKUP) {
                    // Backup needs internet because its result is emailed; without a connection
                    // only a toast appears and nothing is written.
                    if (Util.VerificaConexao(PrincipalActivity.this))
                        Util.msgConfirm(PrincipalActivity.this, "Confirma o backup dos dados?", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Storage permission is checked only after confirmation. When it
                                // is not granted, the permission is requested and the backup does
                                // not start on this tap.
                                int permissao = ContextCompat.checkSelfPermission(PrincipalActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                                if (permissao == Util.PERMISSAO_NEGADA) {
                                    ActivityCompat.requestPermissions(PrincipalActivity.this, new String[]
                                            {Manifest.permission.WRITE_EXTERNAL_STORAGE}, Util.WRITE_EXTERNAL_STORAGE);
                                } else {
                                    // backupDados starts its AsyncTask and returns at once;
                                    // progress and the result appear in dialogs.
                                    backupDados();
                                }
                            }
                        });
                    else
                        Toast.makeText(PrincipalActivity.this, "Sem conexão com a internet", Toast.LENGTH_LONG).show();
                }
                // Restoring asks twice: first a yes confirmation, then a dialog where the user
                // must retype a generated code before restaurarBackup runs.
                if (position == POSITION_RESTAURAR_BACKUP) {
                    Util.msgConfirm(PrincipalActivity.this, "Confirma restaurar backup, todos os pedidos do dispositivo serão excluídos?", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            LayoutInflater li = LayoutInflater.from(PrincipalActivity.this);
                            // The prompt layout supplies the displayed code, the entry field and
                            // the confirm and cancel buttons.
                            View promptsView = li.inflate(R.layout.model_restaurar_backup, null);
                            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(PrincipalActivity.this);
                            alertDialogBuilder.setView(promptsView);
                            final TextView txvCaptcha = (TextView) promptsView.findViewById(R.id.txvCaptcha);
                            final TextView txtCaptcha = (TextView) promptsView.findViewById(R.id.txtCaptcha);
                            Button btnConfirmaCaptcha = (Button) promptsView.findViewById(R.id.btnConfirmaCaptcha);
                            Button btnCancelaCaptcha = (Button) promptsView.findViewById(R.id.btnCancelaCaptcha);
                            // Cancel closes the dialog through the alertDialog field. That field
                            // is assigned further down, before show(), so it is set by the time a
                            // click can arrive.
                            btnCancelaCaptcha.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    alertDialog.dismiss();
                                }
                            });
                            btnConfirmaCaptcha.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // An empty entry and a mismatched one get separate messages.
                                    // Both texts are trimmed before comparing, so spaces typed
                                    // around the code do not count as a mismatch.
                                    if ("".equals(txtCaptcha.getText().toString())) {
                                        Util.mensagem(PrincipalActivity.this, "Favor informar o código", "Atenção");
                                        return;
                                    }
                                    if (!txvCaptcha.getText().toString().trim().equals(txtCaptcha.getText().toString().trim())) {
                                        Util.mensagem(PrincipalActivity.this, "O código digitado não confere com o código exibido", "Atenção");
                                        return;
                                    }
                                    // The dialog stays open while the restore runs; the restore
                                    // task dismisses it when it finishes.
                                    restaurarBackup();
                                }
                            });
                            // Código de confirmação exibido ao usuário antes de restaurar
                            Random random = new Random();
                            // The code is a random int as text with its first and last characters
                            // dropped. For 123456789 that gives 2345678; for a negative value such
                            // as -98765 the minus sign is the character removed from the front,
                            // giving 9876.
                            captcha = String.valueOf(random.nextInt());
                            captcha = captcha.substring(1, captcha.length() - 1);
                            txvCaptcha.setText(captcha);
                            // alertDialog is replaced on every restore attempt, so the cancel
                            // listener and the restore task act on the newest dialog.
                            alertDialog = alertDialogBuilder.create();
                            alertDialog.show();
                        }
                    });
                }
                // Opens another connection to read the seller record and the release data; the
                // seller is the vendedor id stored in the general configuration.
                if(position == POSITION_BAIXAR_CLIENTES_VENDA_ONLINE){
                    Conexao conexao = new Conexao(PrincipalActivity.this, Util.getDataBaseName(PrincipalActivity.this), null, Util.getVersaoDB());
                    dbSQLite = conexao.getWritableDatabase();
                    UsuarioDAO usuarioDAO = new UsuarioDAO(PrincipalActivity.this,dbSQLite);
                    // The liberaDispositivoDAO and configGeralDAO fields are rebound here to this
                    // new connection, which is closed a few lines below.
                    liberaDispositivoDAO = new LiberaDispositivoDAO(PrincipalActivity.this,dbSQLite);
                    configGeralDAO = new ConfigGeralDAO(PrincipalActivity.this,dbSQLite);
                    Usuario u = usuarioDAO.getById(configGeralDAO.getGeralBean().getVendedor());
                    vendaOfLine  = "S".equals(u.getVendaOnline());
                    // With no synchronized users the connection is closed before the alert,
                    // because the return skips the close further down.
                    if(usuarioDAO.getAll().size()==0) {
                        dbSQLite.close();
                        Util.alertOk(PrincipalActivity.this, "Nenhum usuário sincronizado", "Atenção", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        });
                        return;
                    }

                    String ipServer ;
                    if(!"".equals(configGeralDAO.getGeralBean().getIpServerNuvem()))
                        ipServer = configGeralDAO.getGeralBean().getIpServerNuvem();
                    else
                        ipServer = getString(R.string.path_servidor_mysql);

                    String hash = liberaDispositivoDAO.getLiberacao().getApelido();
                    int idVendedor = configGeralDAO.getGeralBean().getVendedor();
                    int empresa = liberaDispositivoDAO.getLiberacao().getIdClienteTi();
                    // The connection is closed before either outcome below, so neither the screen
                    // start nor the toast leaves it open.
                    dbSQLite.close();

                    if(vendaOfLine){
                        startActivity(new Intent(PrincipalActivity.this, OrucActivity.class));
                    } else {
                        Toast.makeText(PrincipalActivity.this, "Menu não habilitado para este vendedor", Toast.LENGTH_LONG).show();
                    }
                }
                if (position == POSITION_SAIR) {
                    sairClick(myView);
                }
                if (position == POSITION_YOUTUBE) {
                    startActivity(new Intent(PrincipalActivity.this, VideosAjudaActivity.class));
                }
            }
        });

        new SimpleDateFormat("HH:mm:ss");

        // dbSQLite is still the connection opened at the top of onCreate here, because
        // onPostCreate only closes it after this method returns.
        ConfigGeralDAO configDAO = new ConfigGeralDAO(this,dbSQLite);
        String modoImportacao = configDAO.getGeralBean().getModoImportacao();

        // Assigns the local ipServer declared earlier, not the field, and repeats the same
        // cloud-first rule; the version request below is built from this local value.
        if(!"".equals(configDAO.getGeralBean().getIpServerNuvem()))
            ipServer = configDAO.getGeralBean().getIpServerNuvem();
        else
            ipServer = getString(R.string.path_servidor_mysql);
        // Automatic mode is the value A after trimming; the whole start-up sync below runs only in
        // that mode and with connectivity.
        if ("A".equals(modoImportacao.trim()) && Util.VerificaConexao(this)) {
            liberaDispositivoDAO.getLiberacao().getIdClienteTi();
            Util.getNumeroSerie(this);
            // Pending schema version records, if any, are shown in ControleVersaoActivity. The
            // list travels as a Serializable extra, so the cast needs the list that getAll returns
            // to be serializable at runtime.
            ControleVersaoDAO controleVersaoDAO = new ControleVersaoDAO(this, dbSQLite);
            List<ControleVersaoBanco> lista = controleVersaoDAO.getAll();
            if (lista.size() > 0) {
                Intent i = new Intent(this, ControleVersaoActivity.class);
                i.putExtra("lista", (Serializable) lista);
                startActivity(i);
                overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
            }

            // Posts the release hash to the version endpoint only when connectivity still holds
            // and the release record has a positive id. When either test fails, the wireless
            // settings screen opens instead.
            if(Util.VerificaConexao(this) &&
                    liberaDispositivoDAO.getLiberacao().getId() > 0 )
            Ion.with(this)
                    .load(ipServer + getString(R.string.buscar_versao_software))
                    .setBodyParameter("hash", liberaDispositivoDAO.getLiberacao().getHash())
                    .asJsonObject(Charset.forName("utf-8"))
                    .setCallback(new FutureCallback<JsonObject>() {
                        @Override
                        public void onCompleted(Exception e, JsonObject result) {
                            // A null result leaves the screen unchanged.
                            if (result != null) {
                                // A non-null error field means the server refused this device. Its
                                // local release data is deleted, and confirming the server message
                                // finishes the activity.
                                if(result.get("error") != null && !result.get("error").isJsonNull()){
                                    try {
                                        // This callback runs after onCreate has returned, so it
                                        // opens its own connection for the delete and closes it in
                                        // the finally block.
                                        conexao = new Conexao(PrincipalActivity.this, Util.getDataBaseName(PrincipalActivity.this), null, Util.getVersaoDB());
                                        dbSQLite = conexao.getWritableDatabase();
                                        liberaDispositivoDAO = new LiberaDispositivoDAO(PrincipalActivity.this,dbSQLite);
                                        liberaDispositivoDAO.excluirDadosLiberacao();
                                    } finally {
                                        dbSQLite.close();
                                    }
                                    Util.alertOk(PrincipalActivity.this, result.get("msg").toString(), "Atenção", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            finish();
                                        }
                                    });
                                }
                                else if(!result.get("versao_software").isJsonNull()) {
                                    // The server value and the app_version string resource are
                                    // compared as integers. For example, 42 against 41 sets
                                    // novaVersao, opens NovaVersaoActivity and finishes this
                                    // screen, while an equal or lower number changes nothing.
                                    int versaoSoftwareNuvem = result.get("versao_software").getAsInt();
                                    if (versaoSoftwareNuvem > Integer.valueOf(getString(R.string.app_version))) {
                                        novaVersao = true;
                                        startActivity(new Intent(PrincipalActivity.this, NovaVersaoActivity.class));
                                        finish();
                                    }
                                }
                            }
                        }
                    });
            else
                startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));

            // Unseen catalogs open the catalog screen at start-up without waiting for a menu
            // click.
            if (catalogoDAO.GetQtdCatalogoNaoVisualizado() > 0)
                startActivity(new Intent(this, CatalogoActivity.class));

            // Repeats the outer mode and connectivity test, so connectivity is checked again right
            // before pending orders are sent.
            if ("A".equals(modoImportacao.trim()) && Util.VerificaConexao(this)) {
                enviarPedidosPendentes(configGeralDAO.getGeralBean().getRamoAtividade(), dbSQLite);
            }
        }

        // Messages passed in by the launching screen are forwarded unchanged to
        // ExibirMensagemActivity under the same extra name.
        if(getIntent().getSerializableExtra("mensagens") != null){
            getIntent().getSerializableExtra("mensagens");
            Intent i = new Intent(this, ExibirMensagemActivity.class);
            i.putExtra("mensagens",getIntent().getSerializableExtra("mensagens"));
            startActivity(i);
        }
    }

    /**
     * Sends the orders still pending. PedidoDAO gets a connection opened here, while the
     * configuration is read through the connection passed in.
     */
    private void enviarPedidosPendentes(String ramoAtividade, SQLiteDatabase dbSQLite) {
        conexao = new Conexao(this, Util.getDataBaseName(this), null, Util.getVersaoDB());
        SQLiteDatabase db = conexao.getWritableDatabase();

        pedidoDAO = new PedidoDAO(this, db);
        ConfigGeralDAO configDAO = new ConfigGeralDAO(this,dbSQLite);

        // Same cloud-first address rule, but here the result goes to the ipServer field rather
        // than to a local variable, before getPendentes(this) runs.
        if(!"".equals(configDAO.getGeralBean().getIpServerNuvem()))
            ipServer = configDAO.getGeralBean().getIpServerNuvem();
        else
            ipServer = getString(R.string.path_servidor_mysql);

        pedidoDAO.getPendentes(this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Shared shape of the menu actions. When novaVersao is set, the only way forward is the update
     * prompt, whose button opens ConfiguracoesActivity with ATUALIZAR_SISTEMA set to true and
     * finishes this screen. Otherwise the cached block flag is honoured before the report list
     * opens.
     */
    public void onRelatorioClick(View v) {
        if (novaVersao) {
            Util.mensagemExecute(this, "Existe uma nova versão, favor atualizar o sistema", "Atenção", "Atualizar", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent i = new Intent(PrincipalActivity.this, ConfiguracoesActivity.class);
                    i.putExtra("ATUALIZAR_SISTEMA", true);
                    startActivity(i);
                    finish();
                }
            });
        }
        else {
            if (usuarioBloqueado) {
                Util.alertOk(this, "Sistema bloqueado entre em contato com a empresa", "Atenção!!", null);
                return;
            }
            startActivity(new Intent(this, RelPedidos.class));
        }
    }

    /**
     * Import skips the blocked-user check both here and in the menu listener. It only briefly
     * opens a connection to load the configuration and closes it in finally, after starting
     * ImportarDadosJSONActivity.
     */
    public void onImportaDadosClick(View v) {
        if (novaVersao) {
            Util.mensagemExecute(this, "Existe uma nova versão, favor atualizar o sistema", "Atenção", "Atualizar", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent i = new Intent(PrincipalActivity.this, ConfiguracoesActivity.class);
                    i.putExtra("ATUALIZAR_SISTEMA", true);
                    startActivity(i);
                    finish();
                }
            });
        } else {
            Conexao conexao = new Conexao(PrincipalActivity.this, Util.getDataBaseName(PrincipalActivity.this), null, Util.getVersaoDB());
            // A readable connection is enough here because only the configuration is read.
            dbSQLite = conexao.getReadableDatabase();
            try {
                ConfigGeralDAO configGeralDAO = new ConfigGeralDAO(this,dbSQLite);
                configGeralDAO.getGeralBean();
                Intent intent = new Intent(contexto, ImportarDadosJSONActivity.class);
                startActivity(intent);
            } finally {
                dbSQLite.close();
            }
        }
    }

    /**
     * Opens a new sale directly, without the version or block checks used by the menu actions.
     */
    public void novaVendaClick(View v){
        startActivity(new Intent(this, VendasActivity.class));
    }

    /**
     * Exit asks for confirmation; finishing this activity is what leaves the menu.
     */
    public void sairClick(View v){
        Util.msgConfirm(this, "Deseja sair do sistema?", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
    }

    /**
     * Opens the client list with INFO_CLIENTES set to true, after the same version and block
     * checks as the other menu actions.
     */
    public void btClientesClick(View v){
        if (novaVersao) {
            Util.mensagemExecute(this, "Existe uma nova versão, favor atualizar o sistema", "Atenção", "Atualizar", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent i = new Intent(PrincipalActivity.this, ConfiguracoesActivity.class);
                    i.putExtra("ATUALIZAR_SISTEMA", true);
                    startActivity(i);
                    finish();
                }
            });
        } else {
            if (usuarioBloqueado) {
                Util.alertOk(this, "Sistema bloqueado entre em contato com a empresa", "Atenção!!", null);
                return;
            }
            Intent i = new Intent(this, ListaClientesActivity.class);
            i.putExtra("INFO_CLIENTES", true);
            startActivity(i);

        }
    }

    /**
     * Same version and block gates as the other menu actions, then ProdutosActivity opens.
     */
    public void onProdutoClick(View v){
        if (novaVersao) {
            Util.mensagemExecute(this, "Existe uma nova versão, favor atualizar o sistema", "Atenção", "Atualizar", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent i = new Intent(PrincipalActivity.this, ConfiguracoesActivity.class);
                    i.putExtra("ATUALIZAR_SISTEMA", true);
                    startActivity(i);
                    finish();
                }
            });
        } else {
            if (usuarioBloqueado) {
                Util.alertOk(this, "Sistema bloqueado entre em contato com a empresa", "Atenção!!", null);
                return;
            }
            startActivity(new Intent(contexto,ProdutosActivity.class));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == 125 ){
            startActivity(new Intent(this, RelSazonalidadeActivity.class));
        }
        if(data != null && requestCode == 0){
            String texto = data.getExtras().getString("Data");
            Toast.makeText(this, texto, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Dashboard entry with the same version and block gates; only the wording of its blocked
     * message differs from the other entries.
     */
    public void btnDashBoardClick(View v) {
        if (novaVersao) {
            Util.mensagemExecute(this, "Existe uma nova versão, favor atualizar o sistema", "Atenção", "Atualizar", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent i = new Intent(PrincipalActivity.this, ConfiguracoesActivity.class);
                    i.putExtra("ATUALIZAR_SISTEMA", true);
                    startActivity(i);
                    finish();
                }
            });
        } else {
            if (usuarioBloqueado) {
                Util.alertOk(this, "Sistema bloqueado entre em contato com a sua empresa", "Atenção!!", null);
                return;
            }
            Intent i = new Intent(this, NewDashBoard.class);
            startActivity(i);
        }
    }

    /**
     * Inserts one client with a parameterized statement whose 14 placeholders match the 14 listed
     * columns in order. A null text field fails at toString and, like a database error, ends in
     * the error toast. The shared connection is closed after a successful insert, so it has to be
     * reopened before further use.
     */
    private void cadastraClientes(Clientes c){
        try {
            Object[] valores = new Object[]{c.getCodigo(), c.getNome().toString(), c.getEndereco().toString(),
                    c.getBairro().toString(), c.getCodCid(), c.getCidade().toString(), c.getCep().toString(),
                    c.getFone().toString(), c.getContato().toString(), c.getCpf().toString(),
                    c.getCnpj().toString(), c.getIe().toString(), c.getCelular().toString(),
                    c.getUf().toString()};

            dbSQLite.execSQL("insert into clientes (_id, nome, endereco, bairro, codcid, nomecid, cep, fone, contato, cpf, cnpj, ie, celular,uf)"
                    + " values (?,?,?,?,?,?,?,?,?,?,?,?,?,?)", valores);
            dbSQLite.close();
        }catch(Exception ex){
            Toast.makeText(contexto, "Erro ao cadastrar Clientes", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Builds the backup in an AsyncTask. onPreExecute shows the progress dialog and loads orders
     * and configuration on the UI thread; doInBackground writes the XML and the database copy and
     * sends the email; onPostExecute reports the result string and closes the connection.
     */
    private void backupDados() {

        new AsyncTask<String, Integer, String>() {
            private DocumentBuilderFactory dbf;
            private DocumentBuilder db;
            private Document doc;
            private ProgressDialog pgBar;

            private List<PedidoBean> pedidos;

            private int numPedidos;
            // DOM element fields are reused for every order, item, grade row and parcel; each is
            // appended to its parent before the next createElement overwrites the field.
            private Element tagDuplicata, ndup,dtVencto,vlParcela;
            private NumberFormat decimalFormat;
            private SimpleDateFormat dateFormat,horaFormat;
            private Element tagPedidos,tagPedido,total,desconto,obsItem,pComissao,vComissao,vCredito,unitario,nitem,quantidade;
            private Element empresa,idPedido,status,fpagto,prevEntrega,qtdePecas,tipoDesconto,obs,tabPreco,totBruto,totLiquido;
            private Element vendedor,cliente,tagItem,dataPedido,hora,formaPagto,loteEnvio,codProd,descricao,codBarra,tagModoImportacao;
            private Element tagConfiguracoes,tagLoginConfig,tagRamoAtividade,tagPathServidor,tagGrade,grade,corGrade,tamanhoGrade,qtdeGrade,unitGrade,totGrade;
            private Element tagVendedor,tagNumPedido,tagDtUltImportacao,tagLote,tagTabPreco,tagVlMinimoPedido,tagVlMinimoParcBoleto;
            private Element tagPadraoPesqCli,tagIpServidor;
            private Element tagIpServerNuvem;
            private List<ItemGradePedido> grades;
            private Element tagIens,tagIdConfig,tagParcelamento;
            private Element tagMetaVendas;
            private Conexao conexao;
            private ConfigGeralBean configGeralBean;

            private PedidoDAO pedidoDAO;
            private ConfigGeralDAO configGeralDAO;
            private ItemGradePedidoDAO itemGradePedidoDAO;

            private Element idLiberacao,empresaLiberacao,hashLiberacao,statusLiberacao,cpfLiberacao,cnpjLiberacao;
            private Element idVendedorLiberacao,nomeVendedorLiberacao,tagLiberacao;


            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                try {
                    // Non-cancelable horizontal progress dialog with a maximum of 100, shown
                    // before any data is read.
                    pgBar = new ProgressDialog(PrincipalActivity.this);
                    pgBar.setTitle("Backup de dados");
                    pgBar.setMax(100);
                    pgBar.setProgress(0);
                    pgBar.setIcon(R.drawable.backup);
                    pgBar.setCancelable(false);
                    pgBar.setMessage("Aguarde o backup dos dados");
                    pgBar.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                    pgBar.setProgress(0);
                    pgBar.show();
                    // Opens the shared connection field; it stays open through doInBackground and
                    // is closed in onPostExecute.
                    conexao = new Conexao(PrincipalActivity.this, Util.getDataBaseName(PrincipalActivity.this), null, Util.getVersaoDB());
                    dbSQLite = conexao.getReadableDatabase();

                    pedidoDAO = new PedidoDAO(PrincipalActivity.this, dbSQLite);
                    usuarioDAO = new UsuarioDAO(PrincipalActivity.this,dbSQLite);
                    configGeralDAO = new ConfigGeralDAO(PrincipalActivity.this, dbSQLite);
                    itemGradePedidoDAO = new ItemGradePedidoDAO(PrincipalActivity.this, dbSQLite);
                    liberaDispositivoDAO = new LiberaDispositivoDAO(PrincipalActivity.this,dbSQLite);
                    // Orders are loaded here, on the UI thread, before the background step starts.
                    numPedidos = pedidoDAO.getCount();
                    pedidos = pedidoDAO.getTodosPedidos(PrincipalActivity.this);
                    dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                    horaFormat = new SimpleDateFormat("HH:mm:ss");
                    // Decimal values use the device locale without grouping, and the code below
                    // strips dots and turns commas into dots. With a comma-decimal locale such as
                    // pt-BR, 1234.5 formats as 1234,5 and is written as 1234.5. The default of
                    // three fraction digits turns 2.3456 into 2.346.
                    decimalFormat = NumberFormat.getNumberInstance();
                    decimalFormat.setGroupingUsed(false);

                    configGeralBean = configGeralDAO.getGeralBean();

                } catch (Exception ex) {
                    Util.msgError(PrincipalActivity.this, "Erro backup " + ex.getMessage(), null);
                }

            }

            @Override
            protected String doInBackground(String... strings) {
                // OK is the success marker that onPostExecute checks; any other string is shown as
                // the error.
                String resultado = "OK";
                try {
                    dbf = DocumentBuilderFactory.newInstance();
                    db = dbf.newDocumentBuilder();
                    doc = db.newDocument();

                    // Root element pedidos holds one pedido per order, followed by one
                    // configuracao element and one liberacao element.
                    tagPedidos = doc.createElement("pedidos");

                    // An empty order list yields a pedidos root holding only configuracao and
                    // liberacao.
                    for(PedidoBean pedido : pedidos) {

                        tagPedido = doc.createElement("pedido");
                        idPedido = doc.createElement("idPedido");
                        idPedido.setTextContent(String.valueOf(pedido.get_ID()));
                        tagPedido.appendChild(idPedido);
                        dataPedido = doc.createElement("data");
                        // Date and time use yyyy-MM-dd and HH:mm:ss, the fixed positions that
                        // restaurarBackup slices when reading them back.
                        dataPedido.setTextContent(String.valueOf(dateFormat.format(pedido.getData())));
                        tagPedido.appendChild(dataPedido);
                        hora = doc.createElement("hora");
                        hora.setTextContent(horaFormat.format(pedido.getHoras()));
                        tagPedido.appendChild(hora);
                        totBruto = doc.createElement("total_bruto");
                        // Monetary totals follow the format, strip and swap sequence described
                        // above so the text uses a dot as the decimal separator.
                        String strValor = decimalFormat.format(pedido.getTotal_bruto());
                        strValor = strValor.replace(".","");
                        totBruto.setTextContent(strValor.replace(",","."));
                        tagPedido.appendChild(totBruto);
                        desconto = doc.createElement("desconto");
                        strValor = decimalFormat.format(pedido.getDesconto());
                        strValor = strValor.replace(".","");
                        desconto.setTextContent(strValor.replace(",","."));
                        tagPedido.appendChild(desconto);
                        totLiquido = doc.createElement("total_liquido");
                        strValor = decimalFormat.format(pedido.getTotal_liquido());
                        strValor = strValor.replace(".","");
                        totLiquido.setTextContent(strValor.replace(",","."));
                        tagPedido.appendChild(totLiquido);
                        vendedor = doc.createElement("vendedor");
                        vendedor.setTextContent(String.valueOf(pedido.getVendedor()));
                        tagPedido.appendChild(vendedor);
                        cliente = doc.createElement("cliente");
                        cliente.setTextContent(String.valueOf(pedido.getCliente()));
                        tagPedido.appendChild(cliente);
                        status = doc.createElement("status");
                        status.setTextContent(pedido.getStatus());
                        tagPedido.appendChild(status);
                        fpagto = doc.createElement("fpagto");
                        fpagto.setTextContent(String.valueOf(pedido.getFpagto()));
                        tagPedido.appendChild(fpagto);
                        prevEntrega = doc.createElement("previsao_entrega");
                        prevEntrega.setTextContent(pedido.getPrev_entrega());
                        tagPedido.appendChild(prevEntrega);
                        qtdePecas = doc.createElement("qtdePecas");
                        qtdePecas.setTextContent(String.valueOf(pedido.getQtde_pecas()));
                        tagPedido.appendChild(qtdePecas);
                        tipoDesconto = doc.createElement("tipoDesconto");
                        tipoDesconto.setTextContent(pedido.getTipo_desconto());
                        tagPedido.appendChild(tipoDesconto);
                        obs = doc.createElement("obs");
                        obs.setTextContent(pedido.getObs());
                        tagPedido.appendChild(obs);
                        tabPreco = doc.createElement("tabPreco");
                        tabPreco.setTextContent(String.valueOf(pedido.getId_tab_preco()));
                        tagPedido.appendChild(tabPreco);
                        empresa = doc.createElement("empresa");
                        empresa.setTextContent(String.valueOf(pedido.getCodigo_empresa()));
                        tagPedido.appendChild(empresa);
                        formaPagto = doc.createElement("formaPagto");
                        formaPagto.setTextContent(String.valueOf(pedido.getFormaPagto()));
                        tagPedido.appendChild(formaPagto);
                        loteEnvio = doc.createElement("loteEnvio");
                        loteEnvio.setTextContent(String.valueOf(pedido.getLoteEnvio()));
                        tagPedido.appendChild(loteEnvio);
                        tagIens = doc.createElement("itens");
                        // Each item carries quantity, prices and texts; descriptions and barcodes
                        // pass through Util.removerAcentos before being written.
                        for (ItensPedidoBean item : pedido.getItensPedidoBean()) {
                            tagItem = doc.createElement("item");
                            nitem = doc.createElement("nitem");
                            nitem.setTextContent(String.valueOf(item.getNITEM()));
                            tagItem.appendChild(nitem);
                            quantidade = doc.createElement("quantidade");
                            strValor = decimalFormat.format(item.getQTDE());
                            strValor = strValor.replace(".","");
                            quantidade.setTextContent(strValor.replace(",","."));
                            tagItem.appendChild(quantidade);
                            unitario = doc.createElement("unitario");
                            strValor = decimalFormat.format(item.getUNITARIO());
                            strValor = strValor.replace(".","");
                            unitario.setTextContent(strValor.replace(",","."));
                            tagItem.appendChild(unitario);
                            total = doc.createElement("total");
                            strValor = decimalFormat.format(item.getTOTAL());
                            strValor = strValor.replace(".","");
                            total.setTextContent(strValor.replace(",","."));
                            tagItem.appendChild(total);
                            codProd = doc.createElement("codProd");
                            codProd.setTextContent(String.valueOf(item.getCODPROD()));
                            tagItem.appendChild(codProd);
                            descricao = doc.createElement("descricao");
                            descricao.setTextContent(String.valueOf(Util.removerAcentos(item.getDESCRICAO())));
                            tagItem.appendChild(descricao);
                            codBarra = doc.createElement("codBarra");
                            codBarra.setTextContent(Util.removerAcentos(item.getCODBARRA()));
                            tagItem.appendChild(codBarra);
                            obsItem = doc.createElement("obsItem");
                            obsItem.setTextContent(item.getOBSITEM());
                            tagItem.appendChild(obsItem);
                            pComissao = doc.createElement("pComissao");
                            // Commission and credit values swap commas for dots but skip the dot
                            // removal applied to the totals.
                            pComissao.setTextContent(decimalFormat.format(item.getPCOMISSAO()).replace(",","."));
                            tagItem.appendChild(pComissao);
                            vComissao = doc.createElement("vComissao");
                            vComissao.setTextContent(decimalFormat.format(item.getVCOMISSAO()).replace(",","."));
                            tagItem.appendChild(vComissao);
                            vCredito = doc.createElement("vCredito");
                            vCredito.setTextContent(decimalFormat.format(item.getVL_CREDITO()).replace(",","."));
                            tagItem.appendChild(vCredito);
                            // Grade rows are looked up with the item's _ID and product code; a
                            // grade element is written only when at least one row comes back.
                            grades = itemGradePedidoDAO.getByNitem( item.get_ID(),item.getCODPROD());

                            if(grades.size()>0){
                                tagGrade = doc.createElement("grade");
                                for(ItemGradePedido gr : grades ) {
                                    grade = doc.createElement("gradeItem");
                                    corGrade = doc.createElement("cor");
                                    // Colour and size are stored by id only; restore rebuilds Cor
                                    // and Tamanho objects from these ids.
                                    corGrade.setTextContent(String.valueOf(gr.getCor().getId()));
                                    grade.appendChild(corGrade);
                                    tamanhoGrade = doc.createElement("tamanho");
                                    tamanhoGrade.setTextContent(String.valueOf(gr.getTamanho().getId()));
                                    grade.appendChild(tamanhoGrade);
                                    qtdeGrade = doc.createElement("quantidade");
                                    qtdeGrade.setTextContent(String.valueOf(gr.getQtde()));
                                    grade.appendChild(qtdeGrade);
                                    unitGrade = doc.createElement("unitario");
                                    unitGrade.setTextContent(decimalFormat.format(gr.getValorUnitario()).replace(",","."));
                                    grade.appendChild(unitGrade);
                                    totGrade = doc.createElement("total");
                                    totGrade.setTextContent(decimalFormat.format(gr.getValorTotal()).replace(",","."));
                                    grade.appendChild(totGrade);

                                    tagGrade.appendChild(grade);
                                }
                                tagItem.appendChild(tagGrade);
                            }

                            tagIens.appendChild(tagItem);
                        }
                        tagPedido.appendChild(tagIens);
                        // Parcels are written only when the order has any. Each gets an element
                        // named duplicata followed by its number, such as duplicata1 and
                        // duplicata2. restaurarBackup in this class reads no parcel elements.
                        if(pedido.getParcelamento().size() > 0){
                            tagParcelamento = doc.createElement("parcelas");
                            for (ParcelasPedido parcela : pedido.getParcelamento()) {
                                tagDuplicata = doc.createElement("duplicata".concat(parcela.getNdup() + ""));
                                ndup = doc.createElement("ndup");
                                ndup.setTextContent(String.valueOf(parcela.getNdup()));
                                tagDuplicata.appendChild(ndup);
                                dtVencto = doc.createElement("dtVencto");
                                dtVencto.setTextContent(parcela.getVencto());
                                tagDuplicata.appendChild(dtVencto);
                                vlParcela = doc.createElement("valor");
                                vlParcela.setTextContent(decimalFormat.format(parcela.getValor()));
                                tagDuplicata.appendChild(vlParcela);

                                tagParcelamento.appendChild(tagDuplicata);
                            }
                            tagPedido.appendChild(tagParcelamento);
                        }

                        tagPedidos.appendChild(tagPedido);
                    }

                    // The root is attached before configuracao and liberacao are added. DOM nodes
                    // stay live, so those later children still appear in the serialized document.
                    doc.appendChild(tagPedidos);
                    tagConfiguracoes = doc.createElement("configuracao");
                    tagIdConfig = doc.createElement("id");
                    tagIdConfig.setTextContent(String.valueOf(configGeralBean.getId()));
                    tagConfiguracoes.appendChild(tagIdConfig);
                    tagLoginConfig = doc.createElement("login");
                    tagLoginConfig.setTextContent(configGeralBean.getLogin());
                    tagConfiguracoes.appendChild(tagLoginConfig);
                    tagPathServidor = doc.createElement("pathServidor");
                    tagPathServidor.setTextContent(configGeralBean.getPath_servidor());
                    tagConfiguracoes.appendChild(tagPathServidor);
                    tagVendedor = doc.createElement("vendedor");
                    tagVendedor.setTextContent(String.valueOf(configGeralBean.getVendedor()));
                    tagConfiguracoes.appendChild(tagVendedor);
                    tagNumPedido = doc.createElement("numPedido");
                    tagNumPedido.setTextContent(String.valueOf(configGeralBean.getNum_pedido()));
                    tagConfiguracoes.appendChild(tagNumPedido);
                    tagDtUltImportacao = doc.createElement("dtUltImportacao");
                    // The last import date uses yyyy-MM-dd, matching the substring parsing in
                    // restore.
                    tagDtUltImportacao.setTextContent(dateFormat.format(configGeralBean.getDT_ULT_IMPORTACAO()));
                    tagConfiguracoes.appendChild(tagDtUltImportacao);
                    tagLote = doc.createElement("lote");
                    tagLote.setTextContent(String.valueOf(configGeralBean.getLote()));
                    tagConfiguracoes.appendChild(tagLote);
                    tagTabPreco = doc.createElement("tabPreco");
                    tagTabPreco.setTextContent(String.valueOf(configGeralBean.getTab_preco()));
                    tagConfiguracoes.appendChild(tagTabPreco);
                    tagVlMinimoPedido = doc.createElement("vlMinimoPedido");
                    String strValor = decimalFormat.format(configGeralBean.getVl_minimo_pedido());
                    strValor = strValor.replace(".","");
                    tagVlMinimoPedido.setTextContent(strValor.replace(",","."));
                    tagConfiguracoes.appendChild(tagVlMinimoPedido);
                    tagVlMinimoParcBoleto = doc.createElement("vlMinimoParcelaBoleto");
                    strValor = decimalFormat.format(configGeralBean.getVl_minimo_parcela_boleto());
                    strValor = strValor.replace(".","");
                    tagVlMinimoParcBoleto.setTextContent(strValor.replace(",","."));
                    tagConfiguracoes.appendChild(tagVlMinimoParcBoleto);
                    tagPadraoPesqCli = doc.createElement("padraoPesqClientes");
                    tagPadraoPesqCli.setTextContent(configGeralBean.getPadraoPesquisaClientes());
                    tagConfiguracoes.appendChild(tagPadraoPesqCli);
                    tagRamoAtividade = doc.createElement("ramoAtividade");
                    tagRamoAtividade.setTextContent(configGeralBean.getRamoAtividade());
                    tagConfiguracoes.appendChild(tagRamoAtividade);
                    tagIpServidor = doc.createElement("ipServidor");
                    tagIpServidor.setTextContent(configGeralBean.getIpServidor());
                    tagConfiguracoes.appendChild(tagIpServidor);

                    tagMetaVendas = doc.createElement("metaVendas");
                    strValor = decimalFormat.format(configGeralBean.getMetaVendas());
                    strValor = strValor.replace(".","");
                    tagMetaVendas.setTextContent(strValor.replace(",","."));
                    tagConfiguracoes.appendChild(tagMetaVendas);

                    tagModoImportacao = doc.createElement("modoImportacao");
                    tagModoImportacao.setTextContent(configGeralBean.getModoImportacao());
                    tagConfiguracoes.appendChild(tagModoImportacao);
                    tagIpServerNuvem = doc.createElement("ipServerNuvem");
                    tagIpServerNuvem.setTextContent(configGeralBean.getIpServerNuvem());
                    tagConfiguracoes.appendChild(tagIpServerNuvem);
                    tagPedidos.appendChild(tagConfiguracoes);

                    // The release record is written so that restore can re-insert device release
                    // data along with orders and configuration.
                    LiberaDispositivo liberaDispositivo = liberaDispositivoDAO.getLiberacao();
                    tagLiberacao = doc.createElement("liberacao");
                    idLiberacao = doc.createElement("id");
                    idLiberacao.setTextContent(String.valueOf(liberaDispositivo.getId()));
                    tagLiberacao.appendChild(idLiberacao);
                    empresaLiberacao = doc.createElement("empresa");
                    empresaLiberacao.setTextContent(String.valueOf(liberaDispositivo.getIdClienteTi()));
                    tagLiberacao.appendChild(empresaLiberacao);
                    hashLiberacao = doc.createElement("hash");
                    hashLiberacao.setTextContent(liberaDispositivo.getHash());
                    tagLiberacao.appendChild(hashLiberacao);
                    statusLiberacao = doc.createElement("status");
                    statusLiberacao.setTextContent(liberaDispositivo.getStatus());
                    tagLiberacao.appendChild(statusLiberacao);
                    cpfLiberacao = doc.createElement("cpf");
                    cpfLiberacao.setTextContent(liberaDispositivo.getCpfVendedor());
                    tagLiberacao.appendChild(cpfLiberacao);
                    cnpjLiberacao = doc.createElement("cnpj");
                    cnpjLiberacao.setTextContent(liberaDispositivo.getCnpjEmpresa());
                    tagLiberacao.appendChild(cnpjLiberacao);
                    idVendedorLiberacao = doc.createElement("idVendedor");
                    idVendedorLiberacao.setTextContent(String.valueOf(liberaDispositivo.getIdVendedor()));
                    tagLiberacao.appendChild(idVendedorLiberacao);
                    nomeVendedorLiberacao = doc.createElement("nomeVendedor");
                    nomeVendedorLiberacao.setTextContent(String.valueOf(liberaDispositivo.getNomeVendedor()));
                    tagLiberacao.appendChild(nomeVendedorLiberacao);
                    tagPedidos.appendChild(tagLiberacao);

                    // The whole document is serialized to one indented string before anything is
                    // written to disk.
                    String xml = converter(doc);

                    // Any previous backup file is deleted first, so the append-mode stream below
                    // starts an empty file and the result holds only this backup.
                    String arquivo = "/Download/Backup-Pedidos.xml";
                    // getExternalStorageDirectory is the shared storage root, so the file lands in
                    // its Download folder.
                    File Farquivo = new File(Environment.getExternalStorageDirectory() + arquivo);
                    if (Farquivo.exists())
                        Farquivo.delete();
                    FileOutputStream fos = new FileOutputStream(Farquivo, true);
                    fos.write(xml.getBytes());
                    fos.flush();
                    fos.close();

                    // Attachment paths for the email: the XML file comes first, and the zipped
                    // database is added only if the zip exists.
                    List<String> anexos = new ArrayList<String>();
                    anexos.add(Environment.getExternalStorageDirectory() + arquivo);

                    File sd = Environment.getExternalStorageDirectory();
                    File data = Environment.getDataDirectory();

                    // When external storage is writable, the database file found through
                    // getDatabasePath is copied byte for byte into Download as Pedidos.db, then
                    // zipped into Pedidos.zip.
                    if (sd.canWrite()) {
                        currentDBPath = "/data/br.com.garvelor.vendas/databases/Vendas.db";
                        backupDBPath = "/Download/Pedidos.db";
                        File currentDB = getDatabasePath(Util.getDataBaseName(PrincipalActivity.this));
                        File backupDB = new File(sd, backupDBPath);

                        FileChannel src = new FileInputStream(currentDB).getChannel();
                        FileChannel dst = new FileOutputStream(backupDB).getChannel();
                        // transferFrom copies src.size() bytes into the destination starting at
                        // its position 0.
                        dst.transferFrom(src, 0, src.size());
                        src.close();
                        dst.close();

                        Util.CompactarZIP(sd + backupDBPath, sd + "/Download/Pedidos.zip");

                        // Waits three seconds after zipping, before the zip is checked and
                        // attached.
                        Thread.sleep(3000);
                    }

                    if (sd.canWrite()) {
                        File file = new File(Environment.getExternalStorageDirectory() + "/Download/Pedidos.zip");
                        if (file.exists()) {
                            anexos.add(Environment.getExternalStorageDirectory() + "/Download/Pedidos.zip");
                        }
                    }


                    // The sender name joins the configured seller's name with the release company
                    // id, and the subject and body name the same seller and company.
                    Usuario user = usuarioDAO.getById(configGeralDAO.getGeralBean().getVendedor());
                    ConfigEmail configEmail = new ConfigEmail();
                    configEmail.setHost("smtp.mail.example");
                    configEmail.setPorta(587);
                    configEmail.setPortaSocket(587);
                    configEmail.setUsuario("backup-mobile@mail.example");
                    configEmail.setSenha("<SMTP_PASSWORD>");
                    configEmail.setEnderecoEmail("backup-mobile@mail.example");
                    configEmail.setNomeRemetente(user.getNome() + " - EMP-" + liberaDispositivoDAO.getLiberacao().getIdClienteTi());
                    configEmail.setConexaoSegura(false);
                    Mail mail = new Mail(configEmail, "contato@mail.example", "Backup Mobile vendedor " + user.getNome(),
                            "Backup Mobile Empresa " + liberaDispositivoDAO.getLiberacao().getIdClienteTi() + " - Vendedor " + user.getNome(),
                            anexos);
                    // Blind copies go to a fixed list of three recipients in addition to the main
                    // recipient.
                    mail.setCco(new String[]{"backup-mobile@mail.example", "user1@mail.example", "user2@mail.example"});

                    // Sending runs inside the try, so an authentication failure or any other error
                    // becomes the result string instead of ending the task.
                    mail.send();

                } catch (AuthenticationFailedException ex) {
                    // Authentication failures are caught before the generic handler so that they
                    // get their own message.
                    resultado = "Falha na autenticação " + ex.getMessage();
                } catch (Exception ex) {
                    resultado = "Erro ao fazer backup " + ex.getMessage();
                }
                return resultado;
            }

            @Override
            protected void onPostExecute(String s) {
                // The dialog is dismissed and the message shown before the connection opened in
                // onPreExecute is closed.
                pgBar.dismiss();
                if ("OK".equals(s))
                    Util.mensagem(PrincipalActivity.this, "Backup realizado com sucesso", "Atenção");
                else
                    Util.mensagem(PrincipalActivity.this, s, "Atenção");
                super.onPostExecute(s);
                dbSQLite.close();
            }

            @Override
            protected void onProgressUpdate(Integer... values) {
                super.onProgressUpdate(values);
                pgBar.incrementProgressBy(values[0]);
            }
        }.execute();
    }


    /*
    * Restaura para a base de dados o backup salvo em /Download/Backup-Pedidos.xml
    * */
    private void restaurarBackup() {
        /**
         * Carrega arquivo XML do armazenamento externo
         * */
        new AsyncTask<String, Integer, String>() {
            private DocumentBuilderFactory dbf;
            private DocumentBuilder db;
            private Document doc;
            private ProgressDialog pgBar;
            private ItensPedidoDAO itemDAO;
            private Conexao conexao;
            private PedidoDAO pedidoDAO;
            private ConfigGeralDAO configGeralDAO;
            // Counts orders since the last progress step; it is reset to zero after each
            // publishProgress call.
            private int percentual;
            private Calendar calendar;
            private ConfigGeralBean configGeralBean;
            private ItemGradePedidoDAO itemGradePedidoDAO;
            // One Tamanho instance and one Cor instance are reused for every grade row; their ids
            // are overwritten just before each row is inserted.
            private Tamanho tamanho;
            private Cor cor;
            private ItemGradePedido itemGradePedido;
            private NodeList tagPedido;

            @Override
            protected void onPreExecute() {
                pgBar = new ProgressDialog(PrincipalActivity.this);
                pgBar.setTitle("Backup de dados");
                pgBar.setMax(100);
                pgBar.setProgress(0);
                pgBar.setIcon(R.drawable.backup);
                pgBar.setCancelable(false);
                pgBar.setMessage("Aguarde o backup dos dados");
                pgBar.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                pgBar.setProgress(0);
                pgBar.show();
                conexao = new Conexao(PrincipalActivity.this, Util.getDataBaseName(PrincipalActivity.this), null, Util.getVersaoDB());
                // Opens the shared connection that the whole restore transaction runs on;
                // onPostExecute closes it.
                dbSQLite = conexao.getReadableDatabase();

                pedidoDAO = new PedidoDAO(PrincipalActivity.this, dbSQLite);
                configGeralDAO = new ConfigGeralDAO(PrincipalActivity.this, dbSQLite);
                itemDAO = new ItensPedidoDAO(PrincipalActivity.this, dbSQLite);
                itemGradePedidoDAO = new ItemGradePedidoDAO(PrincipalActivity.this, dbSQLite);
                liberaDispositivoDAO = new LiberaDispositivoDAO(PrincipalActivity.this, dbSQLite);

                // super.onPreExecute comes last here; the base AsyncTask implementation does
                // nothing, so the order has no effect.
                super.onPreExecute();
            }

            @Override
            protected String doInBackground(String... strings) {
                try {
                    dbf = DocumentBuilderFactory.newInstance();
                    db = dbf.newDocumentBuilder();

                    // Everything from the deletes onward runs in one transaction. The finally
                    // block ends it, and only the success path marks it successful, so a missing
                    // file, a failed order insert or any exception rolls the deletes back and the
                    // previous data survives.
                    dbSQLite.beginTransaction();
                    tamanho = new Tamanho();
                    cor = new Cor();
                    // Existing orders, the general configuration and all grade rows are cleared
                    // before the file is read.
                    pedidoDAO.deleteAll();
                    configGeralDAO.delete();
                    itemGradePedidoDAO.deleteAll();
                    String arquivo = "/Download/Backup-Pedidos.xml";
                    File Farquivo = new File(Environment.getExternalStorageDirectory() + arquivo);
                    if (Farquivo.exists()) {
                        doc = db.parse(Farquivo);

                        SimpleDateFormat formatador = new SimpleDateFormat("dd/MM/yyyy");
                        // getElementsByTagName on the root matches pedido elements at any depth,
                        // in document order.
                        final Element raiz = doc.getDocumentElement();
                        tagPedido = raiz.getElementsByTagName("pedido");
                        for (int i = 0; i < tagPedido.getLength(); i++) {
                            Element pedido = (Element) tagPedido.item(i);
                            PedidoBean pedidoBean = new PedidoBean();
                            pedidoBean.set_ID(new Integer(getChildTagValue(pedido, "idPedido")));
                            calendar = new GregorianCalendar();
                            String hora = getChildTagValue(pedido, "hora");
                            String data = getChildTagValue(pedido, "data");
                            // Date and time are read by fixed positions. Year, month and day sit
                            // at 0 to 4, 5 to 7 and 8 to 10 of yyyy-MM-dd, and hours, minutes and
                            // seconds start at 0, 3 and 6 of HH:mm:ss, the formats that
                            // backupDados writes.
                            int ano = new Integer(data.substring(0, 4));
                            int mes = new Integer(data.substring(5, 7));
                            int dia = new Integer(data.substring(8, 10));
                            int horas = new Integer(hora.substring(0, 2));
                            int minutos = new Integer(hora.substring(3, 5));
                            int segundos = new Integer(hora.substring(6, 8));

                            // Calendar months are zero based, hence mes - 1. The same combined
                            // instant fills both the order date and its time.
                            calendar.set(ano, mes - 1, dia, horas, minutos, segundos);
                            pedidoBean.setData(calendar.getTime());
                            pedidoBean.setHoras(calendar.getTime());
                            SimpleDateFormat formataHora = new SimpleDateFormat("HH:mm:ss");
                            // Decimal text must use a dot, which is what the backup writes with a
                            // comma-decimal locale. A missing tag yields null, whose conversion
                            // throws into the catch and aborts the restore.
                            pedidoBean.setTotal_bruto(new Double(getChildTagValue(pedido, "total_bruto")));
                            pedidoBean.setDesconto(new Double(getChildTagValue(pedido, "desconto")));
                            pedidoBean.setTotal_liquido(new Double(getChildTagValue(pedido, "total_liquido")));
                            pedidoBean.setVendedor(new Integer(getChildTagValue(pedido, "vendedor")));
                            pedidoBean.setCliente(new Integer(getChildTagValue(pedido, "cliente")));
                            pedidoBean.setStatus(getChildTagValue(pedido, "status"));
                            pedidoBean.setFpagto(new Integer(getChildTagValue(pedido, "fpagto")));
                            pedidoBean.setPrev_entrega(getChildTagValue(pedido, "previsao_entrega"));
                            pedidoBean.setQtde_pecas(new Integer(getChildTagValue(pedido, "qtdePecas")));
                            pedidoBean.setTipo_desconto(getChildTagValue(pedido, "tipoDesconto"));
                            pedidoBean.setObs(getChildTagValue(pedido, "obs"));
                            pedidoBean.setId_tab_preco(new Integer(getChildTagValue(pedido, "tabPreco")));
                            pedidoBean.setCodigo_empresa(new Integer(getChildTagValue(pedido, "empresa")));
                            pedidoBean.setFormaPagto(new Integer(getChildTagValue(pedido, "formaPagto")));
                            pedidoBean.setLoteEnvio(new Integer(getChildTagValue(pedido, "loteEnvio")));
                            // A failed order insert returns the DAO's last error as the result
                            // without marking the transaction successful, so all changes roll
                            // back.
                            if (!pedidoDAO.insert(pedidoBean))
                                return pedidoDAO.getLastError();

                            // Items are searched only under this order element, and each item gets
                            // the order id as its _ID.
                            NodeList tagItens = pedido.getElementsByTagName("item");

                            for (int y = 0; y < tagItens.getLength(); y++) {
                                Element item = (Element) tagItens.item(y);
                                ItensPedidoBean itemPedido = new ItensPedidoBean();
                                itemPedido.set_ID(pedidoBean.get_ID());
                                itemPedido.setNITEM(new Integer(getChildTagValue(item, "nitem")));
                                itemPedido.setCODPROD(new Integer(getChildTagValue(item, "codProd")));
                                itemPedido.setOBSITEM(getChildTagValue(item, "obsItem"));
                                itemPedido.setDESCRICAO(getChildTagValue(item, "descricao"));
                                itemPedido.setQTDE(new Double(getChildTagValue(item, "quantidade")));
                                itemPedido.setUNITARIO(new Double(getChildTagValue(item, "unitario")));
                                // getChildTagValue returns the first total in document order. The
                                // item's own total precedes those inside its grade, so the item
                                // value is read; the same holds for quantidade and unitario.
                                itemPedido.setTOTAL(new Double(getChildTagValue(item, "total")));
                                itemPedido.setCODBARRA(getChildTagValue(item, "codBarra"));
                                itemDAO.insert(itemPedido);
                                NodeList tagGrade = item.getElementsByTagName("gradeItem");
                                for (int z = 0; z < tagGrade.getLength(); z++) {
                                    Element grade = (Element) tagGrade.item(z);
                                    itemGradePedido = new ItemGradePedido();
                                    // Grade rows take the order id, item number and product code
                                    // from the item just inserted.
                                    itemGradePedido.setIdPedido(itemPedido.get_ID());
                                    itemGradePedido.setnItem(itemPedido.getNITEM());
                                    cor.setId(new Integer(getChildTagValue(grade, "cor")));
                                    itemGradePedido.setCor(cor);
                                    tamanho.setId(new Integer(getChildTagValue(grade, "tamanho")));
                                    itemGradePedido.setTamanho(tamanho);
                                    itemGradePedido.setProduto(itemPedido.getCODPROD());
                                    // Grade values fall back instead of failing. A missing or
                                    // unparsable quantity becomes 1 (for instance the text 2.0 as
                                    // an Integer), and unparsable unit or total values become 0;
                                    // each case is logged under its own tag.
                                    try {
                                        itemGradePedido.setQtde(new Integer(getChildTagValue(grade, "quantidade")));
                                    } catch (Exception ex) {
                                        Log.d("PEDIDO1", itemGradePedido.getIdPedido() + " - item " + itemPedido.getNITEM() + " - cor " + itemGradePedido.getCor() + " - tamanho " + itemGradePedido.getTamanho());
                                        itemGradePedido.setQtde(1);
                                    }
                                    try {
                                        itemGradePedido.setValorUnitario(new Double(
                                                        getChildTagValue(grade, "unitario")
                                                )
                                        );
                                    } catch (Exception ex) {
                                        Log.d("PEDIDO2", itemGradePedido.getIdPedido() + "");
                                        itemGradePedido.setValorUnitario(0);
                                    }
                                    try {
                                        itemGradePedido.setValorTotal(new Double(
                                                        getChildTagValue(grade, "total")
                                                )
                                        );
                                    } catch (Exception ex) {
                                        Log.d("PEDIDO3", itemGradePedido.getIdPedido() + " - item " + itemPedido.getNITEM() + " - cor " + itemGradePedido.getCor() + " - tamanho " + itemGradePedido.getTamanho());
                                        itemGradePedido.setValorTotal(0);
                                    }
                                    itemGradePedidoDAO.insert(itemGradePedido);
                                }
                            }
                            // Avança a barra de progresso a cada lote de pedidos restaurados
                            if (percentual >= Math.floor((tagPedido.getLength() + 1) / 100)) {
                                publishProgress(1);
                                percentual = 0;
                            }
                            percentual++;
                        }

                        // Each liberacao element is inserted as a release record; the backup
                        // writes one.
                        NodeList tagLiberacao = raiz.getElementsByTagName("liberacao");
                        for (int i = 0; i < tagLiberacao.getLength(); i++) {
                            Element liberacao = (Element) tagLiberacao.item(i);
                            LiberaDispositivo liberaDispositivo = new LiberaDispositivo();

                            liberaDispositivo.setId(new Integer(getChildTagValue(liberacao, "id")));
                            liberaDispositivo.setIdClienteTi(new Integer(getChildTagValue(liberacao, "empresa")));
                            liberaDispositivo.setHash(getChildTagValue(liberacao, "hash"));
                            liberaDispositivo.setStatus(getChildTagValue(liberacao, "status"));
                            liberaDispositivo.setCpfVendedor(getChildTagValue(liberacao, "cpf"));
                            liberaDispositivo.setCnpjEmpresa(getChildTagValue(liberacao, "cnpj"));
                            liberaDispositivo.setIdVendedor(new Integer(getChildTagValue(liberacao, "idVendedor")));
                            liberaDispositivo.setNomeVendedor(getChildTagValue(liberacao, "nomeVendedor"));

                            liberaDispositivoDAO.insert(liberaDispositivo);
                        }

                        // Configuration is rebuilt from each configuracao element. Its date keeps
                        // year, month and day from the file, while the calendar's hour, minute and
                        // second are those of the moment of restore.
                        NodeList tagConfiguracao = raiz.getElementsByTagName("configuracao");
                        for (int i = 0; i < tagConfiguracao.getLength(); i++) {
                            Element configuracao = (Element) tagConfiguracao.item(i);
                            configGeralBean = new ConfigGeralBean();
                            configGeralBean.setId(new Integer(getChildTagValue(configuracao, "id")));
                            configGeralBean.setLogin(getChildTagValue(configuracao, "login"));
                            configGeralBean.setPath_servidor(getChildTagValue(configuracao, "pathServidor"));
                            configGeralBean.setVendedor(new Integer(getChildTagValue(configuracao, "vendedor")));
                            configGeralBean.setNum_pedido(new Integer(getChildTagValue(configuracao, "numPedido")));
                            calendar = new GregorianCalendar();
                            String data = getChildTagValue(configuracao, "dtUltImportacao");
                            int ano = new Integer(data.substring(0, 4));
                            int mes = new Integer(data.substring(5, 7));
                            int dia = new Integer(data.substring(8, 10));
                            calendar.set(ano, mes - 1, dia);
                            configGeralBean.setDT_ULT_IMPORTACAO(calendar.getTime());
                            configGeralBean.setLote(new Integer(getChildTagValue(configuracao, "lote")));
                            configGeralBean.setTab_preco(new Integer(getChildTagValue(configuracao, "tabPreco")));
                            configGeralBean.setVl_minimo_pedido(new Double(getChildTagValue(configuracao, "vlMinimoPedido")));
                            configGeralBean.setVl_minimo_parcela_boleto(new Double(getChildTagValue(configuracao, "vlMinimoParcelaBoleto")));
                            configGeralBean.setPadraoPesquisaClientes(getChildTagValue(configuracao, "padraoPesqClientes"));
                            configGeralBean.setRamoAtividade(getChildTagValue(configuracao, "ramoAtividade"));
                            configGeralBean.setIpServidor(getChildTagValue(configuracao, "ipServidor"));
                            configGeralBean.setMetaVendas(new Double(getChildTagValue(configuracao, "metaVendas")));
                            configGeralBean.setModoImportacao(getChildTagValue(configuracao, "modoImportacao"));
                            configGeralBean.setIpServerNuvem(getChildTagValue(configuracao, "ipServerNuvem"));

                            configGeralDAO.insert(configGeralBean);
                        }

                        // Reached only after every order, release and configuration row was
                        // handled without an early return.
                        dbSQLite.setTransactionSuccessful();
                        return "OK";
                    }
                    // Without the file, endTransaction rolls back the deletes above, because the
                    // transaction was never marked successful.
                    return "Nenhum arquivo de backup encontrado";
                } catch (Exception ex) {
                    // The exception's message and localized message are joined into the text shown
                    // to the user.
                    return "Erro ao restaurar backup [" + ex.getMessage() + ex.getLocalizedMessage() + "] ";
                } finally {
                    dbSQLite.endTransaction();
                }
            }

            @Override
            protected void onPostExecute(String s) {
                pgBar.dismiss();
                // Also closes the code-entry dialog, which stayed open during the restore.
                alertDialog.dismiss();
                if ("OK".equals(s))
                    Util.mensagem(PrincipalActivity.this, "Backup restaurado", "Atenção");
                else
                    Util.mensagem(PrincipalActivity.this, s, "Atenção");
                super.onPostExecute(s);
                dbSQLite.close();
            }

            @Override
            protected void onProgressUpdate(Integer... values) {
                super.onProgressUpdate(values);
                pgBar.incrementProgressBy(values[0]);
            }
        }.execute();
    }

    /**
     * Returns the text of the first element named tagName anywhere below elem, in document order,
     * or null when there is none. The search is not limited to direct children, so callers rely on
     * an element's own child coming before any nested element with the same name.
     */
    public static String getChildTagValue(Element elem, String tagName)
            throws Exception {
        String result = null;
        NodeList children = elem.getElementsByTagName(tagName);
        if (children == null)
            return result;
        Element child = (Element) children.item(0);
        if (child == null)
            return result;
        return child.getTextContent();
    }

    /**
     * Serializes the DOM with indentation into a string, echoes it to standard output and returns
     * it.
     */
    private String converter(Document document) throws TransformerException {
        Transformer transformer = TransformerFactory.newInstance().newTransformer();
        transformer.setOutputProperty(OutputKeys.INDENT, "yes");
        StreamResult result = new StreamResult(new StringWriter());
        DOMSource source = new DOMSource(document);
        transformer.transform(source, result);
        String xmlString = result.getWriter().toString();
        System.out.append(xmlString);
        return xmlString;
    }

    /**
     * Copies the database file into Download as Pedidos.db, zips it, then emails the zip from an
     * AsyncTask. Here the source path is the data directory plus a fixed database path, while
     * backupDados locates it through getDatabasePath.
     */
    private void exportDB() {
        try {
            File sd = Environment.getExternalStorageDirectory();
            File data = Environment.getDataDirectory();

            if (sd.canWrite()) {
                currentDBPath = "/data/br.com.garvelor.vendas/databases/Vendas.db";
                backupDBPath = "/Download/Pedidos.db";
                File currentDB = new File(data, currentDBPath);
                File backupDB = new File(sd, backupDBPath);

                FileChannel src = new FileInputStream(currentDB).getChannel();
                FileChannel dst = new FileOutputStream(backupDB).getChannel();
                dst.transferFrom(src, 0, src.size());
                src.close();
                dst.close();

                Util.CompactarZIP(sd + backupDBPath, sd + "/Download/Pedidos.zip");

                Thread.sleep(3000);

                // onPreExecute opens the shared connection and the user and configuration DAOs
                // from which doInBackground reads the seller; doInBackground closes the connection
                // after the send attempt.
                new AsyncTask<Void, Void, Void>() {

                    @Override
                    protected void onPreExecute() {
                        conexao = new Conexao(PrincipalActivity.this, Util.getDataBaseName(PrincipalActivity.this), null, Util.getVersaoDB());
                        dbSQLite = conexao.getReadableDatabase();
                        usuarioDAO = new UsuarioDAO(PrincipalActivity.this,dbSQLite);
                        configGeralDAO = new ConfigGeralDAO(PrincipalActivity.this, dbSQLite);
                        super.onPreExecute();
                    }

                    @Override
                    protected void onPostExecute(Void aVoid) {
                        super.onPostExecute(aVoid);
                    }

                    // Only the zip is attached here. Send failures are caught and ignored, so the
                    // success toast is the only sign of the outcome.
                    @Override
                    protected Void doInBackground(Void... voids) {
                        List<String> anexos = new ArrayList<String>();
                        anexos.add(Environment.getExternalStorageDirectory() + "/Download/Pedidos.zip");
                        Usuario user = usuarioDAO.getById(configGeralDAO.getGeralBean().getVendedor());
                        ConfigEmail configEmail = new ConfigEmail();
                        configEmail.setHost("smtp.mail.example");
                        configEmail.setPorta(587);
                        configEmail.setPortaSocket(587);
                        configEmail.setUsuario("backup-mobile@mail.example");
                        configEmail.setSenha("<SMTP_PASSWORD>");
                        configEmail.setEnderecoEmail("backup-mobile@mail.example");
                        configEmail.setNomeRemetente(user.getNome() + " - EMP-" + liberaDispositivoDAO.getLiberacao().getIdClienteTi());
                        configEmail.setConexaoSegura(false);
                        try {
                            Mail mail = new Mail(configEmail, "contato@mail.example", "Backup Mobile vendedor " + user.getNome(),
                                    "Backup Mobile Empresa " + liberaDispositivoDAO.getLiberacao().getIdClienteTi() + " - Vendedor " + user.getNome(),
                                    anexos);
                            mail.setCco(new String[]{"backup-mobile@mail.example", "user1@mail.example", "user2@mail.example"});
                            mail.send();
                            Toast.makeText(getApplicationContext(), "Backup com sucesso!", Toast.LENGTH_SHORT).show();
                        } catch (Exception ex) {

                        }
                        dbSQLite.close();
                        return null;
                    }
                }.execute();
            }
        } catch (Exception ex) {
            Toast.makeText(getApplicationContext(), "Backup Falhou! " + ex.toString(), Toast.LENGTH_LONG).show();
        }
    }

}
