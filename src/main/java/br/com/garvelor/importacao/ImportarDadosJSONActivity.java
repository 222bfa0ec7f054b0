/*
 * Offers a list of data sets to download from a sync server. When one is tapped, it posts the
 * device's company, seller, serial alias and hash to that set's endpoint and hands the JSON reply
 * to a background importer that writes it into the local SQLite database. onCreate opens one
 * writable database and reads from it the seller, the device release record, the blocked flag and
 * the server address, and caches them in fields for every later click. Most taps show a
 * non-cancelable progress dialog kept in the shared pgBar field; the Ion callback or task either
 * dismisses it on error or passes it to the importer. Cities and product images are imported
 * inline here rather than through a separate importer class, and both hold a database reference
 * for the lifetime of their task.
 */
package br.com.garvelor.importacao;

import android.app.ProgressDialog;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import br.com.ellemex.DAO.CidadeDAO;
import br.com.ellemex.DAO.ConfigGeralDAO;
import br.com.ellemex.DAO.ImageBase64DAO;
import br.com.ellemex.DAO.LiberaDispositivoDAO;
import br.com.ellemex.DAO.PedidoDAO;
import br.com.ellemex.DAO.ProdutoDAO;
import br.com.ellemex.DAO.UsuarioDAO;
import br.com.garvelor.adapters.MenuPrincipalAdapter;
import br.com.garvelor.bean.CidadeBean;
import br.com.garvelor.bean.ImageBase64;
import br.com.garvelor.bean.Imagem;
import br.com.garvelor.bean.LiberaDispositivo;
import br.com.garvelor.bean.ProdutoBeanAux;
import br.com.garvelor.database.Conexao;
import br.com.garvelor.util.HttpReq;
import br.com.garvelor.util.Util;
import br.com.garvelor.vendas.R;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.builder.Builders;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Single screen whose only UI is the list built in onCreate. All work starts from the list's click
 * listener; the options menu only handles the home button.
 */
public class ImportarDadosJSONActivity extends AppCompatActivity {

    private ListView listViewMenuImportar;
    /**
     * Used only by the cities import, which clears and refills the city table from a background
     * thread.
     */
    private CidadeDAO cidadeDAO;
    /**
     * One writable connection opened in onCreate and passed to every DAO here, so all imports on
     * this screen write through the same SQLiteDatabase object.
     */
    private SQLiteDatabase dbSQLite;
    private Conexao conexao;
    /**
     * Read once in onCreate, so a change to the blocked state is seen only when the activity is
     * created again. Every option except Usuários refuses to run while it is true.
     */
    private boolean usuarioBloqueado;
    /**
     * Seller id cached from the general config in onCreate. Cases 6, 7 and 8 read the seller again
     * from configGeralDAO at click time instead of using this value.
     */
    private int idVendedor;
    /**
     * Taken from the release record's getIdClienteTi, not from the general config. It is sent as
     * the empresa value of every request on this screen, including the per-product image URL.
     */
    private int idEmpresa;
    /**
     * Step counter of the cities import. As an activity field it is not reset when a new cities
     * import starts, so its count carries over from an earlier run on the same screen.
     */
    private int percentual;
    /**
     * Base address of the sync server. Endpoint paths from the string resources, or the literal
     * image path, are appended to it by plain string concatenation.
     */
    private String ipServer = "";
    /**
     * Release record whose apelido and hash go with the requests as numero_serie and hash. The
     * per-product image request sends the alias through numeroSerie and sends no hash.
     */
    private LiberaDispositivo dadosLiberacao;
    private String numeroSerie = "";
    /**
     * Besides the seller and server address, it decides in onCreate whether the Confecção option
     * is listed at all, through the ramo de atividade value "C".
     */
    private ConfigGeralDAO configGeralDAO;
    /**
     * Consulted before the product and order-item imports so that they are refused while local
     * orders still wait to be sent.
     */
    private PedidoDAO pedidoDAO;
    private int limite = 0;
    /**
     * One dialog field reused by every option. Each tap replaces it, and the callbacks and tasks
     * read the field when they run, not the dialog that existed when they were started.
     */
    private ProgressDialog pgBar;
    private ProgressBar progressBar;
    /**
     * Set to the number of products returned by the first image request, not to the number of
     * images. The image loop uses it only to size its progress steps.
     */
    private int qtdImagens;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_importar_dados_json);

        listViewMenuImportar = (ListView) findViewById(R.id.listViewMenuImportar);

        // Opening one writable connection here means every DAO below and every task started later
        // share the same database object until onDestroy closes it.
        conexao = new Conexao(this, Util.getDataBaseName(this), null, Util.getVersaoDB());
        dbSQLite = conexao.getWritableDatabase();

        cidadeDAO = new CidadeDAO(this, dbSQLite);

        UsuarioDAO usuarioDAO = new UsuarioDAO(this, dbSQLite);
        usuarioBloqueado = usuarioDAO.getUserBlock();

        configGeralDAO = new ConfigGeralDAO(this, dbSQLite);
        pedidoDAO = new PedidoDAO(this, dbSQLite);
        idVendedor = configGeralDAO.getGeralBean().getVendedor();

        LiberaDispositivoDAO liberaDispositivoDAO = new LiberaDispositivoDAO(this, dbSQLite);
        dadosLiberacao = liberaDispositivoDAO.getLiberacao();
        // numeroSerie and dadosLiberacao.getApelido() carry the same value, and both forms are
        // used in the requests below.
        numeroSerie = dadosLiberacao.getApelido();

        // A non-empty cloud address from the config takes precedence. Otherwise the address
        // bundled in the string resources is used.
        if (!"".equals(configGeralDAO.getGeralBean().getIpServerNuvem())) {
            ipServer = configGeralDAO.getGeralBean().getIpServerNuvem();
        } else {
            ipServer = getString(R.string.path_servidor_mysql);
        }

        // The company id comes from a fresh getLiberacao call rather than from the dadosLiberacao
        // object read above.
        idEmpresa = liberaDispositivoDAO.getLiberacao().getIdClienteTi();

        // Cria um ArrayList para conter os dados
        List<String> opcoes = new ArrayList<String>();
        // The row position clicked selects the switch case in the listener, so the order of these
        // add calls must stay in step with the case numbers. Inserting or moving an item shifts
        // every later option onto a different import.
        opcoes.add("Clientes");
        opcoes.add("Forma de Pagamento");
        opcoes.add("Produtos");
        opcoes.add("Usuários");
        opcoes.add("Tabela de Preços");
        opcoes.add("Rotas");
        opcoes.add("Itens do Pedido");
        opcoes.add("Cidades");
        opcoes.add("Empresas");
        opcoes.add("Duplicatas");
        opcoes.add("Imagens Produtos");
        // Confecção is appended only when the branch value is "C", so case 11 can be reached only
        // in that configuration. Without it the list has eleven rows and positions stop at 10.
        if ("C".equals(configGeralDAO.getGeralBean().getRamoAtividade())) {
            opcoes.add("Confecção");
        }

        // Associa os dados ao ListView
        MenuPrincipalAdapter adapter = new MenuPrincipalAdapter(ImportarDadosJSONActivity.this, opcoes);
        listViewMenuImportar.setAdapter(adapter);
        // Every import starts from this listener. Each network request or task it starts runs
        // asynchronously, so the handler returns right after starting it and the results arrive
        // later in callbacks.
        listViewMenuImportar.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

                //Verifica se o ip do servidor nuvem foi informado
                if ("".equals(ipServer)) {
                    // Runs before any option and before the blocked check, so no dialog exists yet
                    // and nothing needs dismissing on this path.
                    Toast.makeText(ImportarDadosJSONActivity.this, "Caminho do servidor não informado", Toast.LENGTH_LONG).show();
                    return;
                }
                // position is the index in opcoes: 0 clients, 1 payment methods, 2 products, 3
                // users, 4 price table, 5 routes, 6 order items, 7 cities, 8 companies, 9
                // duplicatas, 10 product images, 11 confecção.
                switch (position) {
                    case 0:
                        // The same blocked check opens cases 0 to 2 and 4 to 11. It returns before
                        // any dialog is created, so no dialog is left open when it refuses.
                        if (usuarioBloqueado == true) {
                            Util.alertOk(ImportarDadosJSONActivity.this, "Sistema bloqueado entre em contato com a empresa", "Atenção!!", null);
                            return;
                        }

                        // Dialog setup repeats in every case with a horizontal bar from 0 to 100.
                        // Because it is not cancelable, the user cannot close it, and each error
                        // path and importer must dismiss it.
                        pgBar = new ProgressDialog(ImportarDadosJSONActivity.this);
                        pgBar.setTitle("Sincronizando dados de clientes");
                        pgBar.setMax(100);
                        pgBar.setProgress(0);
                        pgBar.setIcon(R.drawable.config);
                        pgBar.setCancelable(false);
                        pgBar.setMessage("Aguarde sincronizando dados...");
                        pgBar.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                        pgBar.setProgress(0);
                        pgBar.show();
                        // Posts form fields to the clients endpoint, and only this request also
                        // sends the app version from the string resources. onCompleted receives
                        // either an exception or the parsed array, never both used together here.
                        Ion.with(ImportarDadosJSONActivity.this)
                                .load(ipServer + getString(R.string.buscar_clientes))
                                .setBodyParameter("empresa", String.valueOf(idEmpresa))
                                .setBodyParameter("vendedor", String.valueOf(idVendedor))
                                .setBodyParameter("numero_serie", dadosLiberacao.getApelido())
                                .setBodyParameter("hash", dadosLiberacao.getHash())
                                .setBodyParameter("versao_apk", getString(R.string.app_version))
                                .asJsonArray(Charset.forName("utf-8"))
                                .setCallback(new FutureCallback<JsonArray>() {
                                    @Override
                                    public void onCompleted(Exception e, JsonArray result) {


                                        // A network failure or a reply that is not a JSON array
                                        // arrives as e. Its message is shown in brackets and
                                        // nothing is imported.
                                        if (e != null) {
                                            pgBar.dismiss();
                                            Util.alertOk(ImportarDadosJSONActivity.this, "Erro ao sincronizar clientes [" + e.getMessage() + "]", "Atenção", null);
                                        } else {

                                            if (result == null || result.size() == 0) {
                                                pgBar.dismiss();
                                                Util.alertOk(ImportarDadosJSONActivity.this, "Nenhuma informação retornada", "Atenção", null);
                                            } else {
                                                // Element 0 is read before anything else. An empty
                                                // array is treated as no data above. When element 0
                                                // carries an "error" key, its text is shown and
                                                // nothing is imported.
                                                JsonElement error = result.get(0).getAsJsonObject().get("error");

                                                if (error != null) {
                                                    pgBar.dismiss();
                                                    Util.alertOk(ImportarDadosJSONActivity.this, error.getAsString(), "Atenção", null);
                                                } else if (result.size() < 5) {
                                                    pgBar.dismiss();
                                                    Util.alertOk(ImportarDadosJSONActivity.this, "Nenhuma informação retornada", "Atenção", null);
                                                } else {
                                                    // Reply layout by index: 0 holds the clientes array,
                                                    // 1 dados_ult_compra, 2 credito, 3 an object passed
                                                    // whole as parametros, and 4 vend_equipes. A missing
                                                    // key makes get return null and the following
                                                    // getAsJsonArray call throw.
                                                    JsonObject ob = result.get(0).getAsJsonObject();
                                                    JsonElement clientes = ob.get("clientes");


                                                    JsonArray cli = ob.get("clientes").getAsJsonArray();
                                                    // qtdRge sums clients, credit entries, members of
                                                    // the parameter object and team entries;
                                                    // dados_ult_compra is not counted. Example: 120
                                                    // clients, 30 credit rows, 4 parameter keys and 2
                                                    // teams give 120 + 30 + 4 + 2 = 156.
                                                    int qtdRge = cli.size();


                                                    ob = result.get(1).getAsJsonObject();
                                                    JsonElement dadosCompras = ob.get("dados_ult_compra");

                                                    JsonArray dadosUltCompra = ob.get("dados_ult_compra").getAsJsonArray();


                                                    JsonArray dadosCredito = result.get(2).getAsJsonObject().get("credito").getAsJsonArray();
                                                    qtdRge += dadosCredito.size();


                                                    ob = result.get(3).getAsJsonObject();
                                                    JsonObject parametros = ob;
                                                    // JsonObject.size() counts members, so each
                                                    // top-level key of the parameter object adds exactly
                                                    // one to qtdRge whatever its value.
                                                    qtdRge += parametros.size();


                                                    JsonArray vendArray = result.get(4).getAsJsonObject().get("vend_equipes").getAsJsonArray();
                                                    qtdRge += vendArray.size();

                                                    // All five parts, the total and the still-open
                                                    // dialog go to ImportarClientesJSON. After execute
                                                    // this callback does not touch the dialog again.
                                                    ImportarClientesJSON importarClientesJSON = new ImportarClientesJSON(ImportarDadosJSONActivity.this, cli, dadosUltCompra, dadosCredito, parametros, vendArray, qtdRge, pgBar);
                                                    importarClientesJSON.execute();

                                                }

                                            }


                                        }

                                    }
                                });
                        break;
                    case 1:
                        if (usuarioBloqueado == true) {
                            Util.alertOk(ImportarDadosJSONActivity.this, "Sistema bloqueado entre em contato com a empresa", "Atenção!!", null);
                            return;
                        }

                        pgBar = new ProgressDialog(ImportarDadosJSONActivity.this);
                        pgBar.setTitle("Sincronizando forma de pagamento");
                        pgBar.setMax(100);
                        pgBar.setProgress(0);
                        pgBar.setIcon(R.drawable.config);
                        pgBar.setCancelable(false);
                        pgBar.setMessage("Aguarde sincronizando dados...");
                        pgBar.setProgress(0);
                        pgBar.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                        pgBar.show();
                        // The payment methods request sends no app version. Only e and null are
                        // checked, so an empty array is still passed to the importer with the
                        // dialog.
                        Ion.with(ImportarDadosJSONActivity.this)
                                .load(ipServer + getString(R.string.buscar_fpagtos))
                                .setBodyParameter("empresa", String.valueOf(idEmpresa))
                                .setBodyParameter("vendedor", String.valueOf(idVendedor))
                                .setBodyParameter("numero_serie", dadosLiberacao.getApelido())
                                .setBodyParameter("hash", dadosLiberacao.getHash())
                                .asJsonArray(Charset.forName("utf-8"))
                                .setCallback(new FutureCallback<JsonArray>() {
                                    @Override
                                    public void onCompleted(Exception e, JsonArray result) {

                                        if (e != null) {
                                            pgBar.dismiss();
                                            Util.alertOk(ImportarDadosJSONActivity.this, "Erro ao sincronizar forma de pagamento [" + e.getMessage() + "]", "Atenção", null);

                                        } else {

                                            if (result == null) {
                                                pgBar.dismiss();
                                                Util.alertOk(ImportarDadosJSONActivity.this, "Nenhuma informação retornada", "Atenção", null);
                                            } else {

                                                ImportarFPagtoJSON importarFPagtoJSON = new ImportarFPagtoJSON(ImportarDadosJSONActivity.this, result, pgBar);
                                                importarFPagtoJSON.execute();

                                            }

                                        }

                                    }
                                });

                        break;
                    case 2:
                        if (usuarioBloqueado == true) {
                            Util.alertOk(ImportarDadosJSONActivity.this, "Sistema bloqueado entre em contato com a empresa", "Atenção!!", null);
                            return;
                        }

                        // Done before the dialog exists. A product import is refused while
                        // getPendentes returns any order, so no dialog needs closing here; case 6
                        // uses getPendentesEnvio instead, after showing its dialog.
                        if (pedidoDAO.getPendentes(ImportarDadosJSONActivity.this).size() > 0) {
                            Util.alertOk(ImportarDadosJSONActivity.this, "Favor enviar os pedidos pendentes antes de importar os dados dos produtos", "Atenção!!", null);
                            return;
                        }

                        pgBar = new ProgressDialog(ImportarDadosJSONActivity.this);
                        pgBar.setTitle("Sincronizando dados de produtos");
                        pgBar.setMax(100);
                        pgBar.setProgress(0);
                        pgBar.setIcon(R.drawable.config);
                        pgBar.setCancelable(false);
                        pgBar.setMessage("Aguarde sincronizando dados...");
                        pgBar.setProgress(0);
                        pgBar.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                        pgBar.show();
                        // Same four form fields as payment methods. Any non-null array, even an
                        // empty one, is handed to ImportarProdutosJSON together with the open
                        // dialog.
                        Ion.with(ImportarDadosJSONActivity.this)
                                .load(ipServer + getString(R.string.buscar_produtos))
                                .setBodyParameter("empresa", String.valueOf(idEmpresa))
                                .setBodyParameter("vendedor", String.valueOf(idVendedor))
                                .setBodyParameter("numero_serie", dadosLiberacao.getApelido())
                                .setBodyParameter("hash", dadosLiberacao.getHash())

                                .asJsonArray(Charset.forName("utf-8"))
                                // run a callback on completion
                                .setCallback(new FutureCallback<JsonArray>() {
                                    @Override
                                    public void onCompleted(Exception e, JsonArray result) {

                                        if (e != null) {
                                            pgBar.dismiss();
                                            Util.alertOk(ImportarDadosJSONActivity.this, "Erro ao sincronizar produtos [" + e.getMessage() + "]", "Atenção", null);
                                        } else {

                                            if (result == null) {
                                                pgBar.dismiss();
                                                Util.alertOk(ImportarDadosJSONActivity.this, "Nenhuma informação retornada", "Atenção", null);
                                            } else {

                                                ImportarProdutosJSON importarProdutosJSON = new ImportarProdutosJSON(ImportarDadosJSONActivity.this, result, pgBar);
                                                importarProdutosJSON.execute();

                                            }

                                        }


                                    }
                                });
                        break;
                    case 3:
                        // The users import has no blocked check, so it runs even when
                        // usuarioBloqueado is true. Otherwise it follows the same
                        // request-then-importer pattern as the other array imports.
                        pgBar = new ProgressDialog(ImportarDadosJSONActivity.this);
                        pgBar.setTitle("Sincronizando dados dos Usuários");
                        pgBar.setMax(100);
                        pgBar.setProgress(0);
                        pgBar.setIcon(R.drawable.config);
                        pgBar.setCancelable(false);
                        pgBar.setMessage("Aguarde sincronizando dados...");
                        pgBar.setProgress(0);
                        pgBar.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                        pgBar.show();
                        Ion.with(ImportarDadosJSONActivity.this)
                                .load(ipServer + getString(R.string.buscar_usuarios))
                                .setBodyParameter("empresa", String.valueOf(idEmpresa))
                                .setBodyParameter("vendedor", String.valueOf(idVendedor))
                                .setBodyParameter("numero_serie", dadosLiberacao.getApelido())
                                .setBodyParameter("hash", dadosLiberacao.getHash())

                                .asJsonArray(Charset.forName("utf-8"))
                                // run a callback on completion
                                .setCallback(new FutureCallback<JsonArray>() {
                                    @Override
                                    public void onCompleted(Exception e, JsonArray result) {

                                        if (e != null) {
                                            pgBar.dismiss();
                                            Util.alertOk(ImportarDadosJSONActivity.this, "Erro ao sincronizar usuários [" + e.getMessage() + "]", "Atenção", null);
                                        } else {

                                            if (result == null) {
                                                pgBar.dismiss();
                                                Util.alertOk(ImportarDadosJSONActivity.this, "Nenhuma informação retornada", "Atenção", null);
                                            } else {

                                                ImportarUsuariosJSON importarUsuariosJSON = new ImportarUsuariosJSON(ImportarDadosJSONActivity.this, result, pgBar);
                                                importarUsuariosJSON.execute();

                                            }

                                        }


                                    }
                                });
                        break;
                    case 4:
                        if (usuarioBloqueado == true) {
                            Util.alertOk(ImportarDadosJSONActivity.this, "Sistema bloqueado entre em contato com a empresa", "Atenção!!", null);
                            return;
                        }

                        pgBar = new ProgressDialog(ImportarDadosJSONActivity.this);
                        pgBar.setTitle("Sincronizando tabela de preço");
                        pgBar.setMax(100);
                        pgBar.setProgress(0);
                        pgBar.setIcon(R.drawable.config);
                        pgBar.setCancelable(false);
                        pgBar.setMessage("Aguarde sincronizando dados...");
                        pgBar.setProgress(0);
                        pgBar.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                        pgBar.show();

                        // Price table request with the same four fields. Apart from the null
                        // check, the reply goes unchanged to ImportarTabPrecoJSON.
                        Ion.with(ImportarDadosJSONActivity.this)
                                .load(ipServer + getString(R.string.buscar_tabela_preco))
                                .setBodyParameter("empresa", String.valueOf(idEmpresa))
                                .setBodyParameter("numero_serie", dadosLiberacao.getApelido())
                                .setBodyParameter("hash", dadosLiberacao.getHash())
                                .setBodyParameter("vendedor", String.valueOf(idVendedor))

                                .asJsonArray(Charset.forName("utf-8"))
                                // run a callback on completion
                                .setCallback(new FutureCallback<JsonArray>() {
                                    @Override
                                    public void onCompleted(Exception e, JsonArray result) {

                                        if (e != null) {
                                            pgBar.dismiss();
                                            Util.alertOk(ImportarDadosJSONActivity.this, "Erro ao sincronizar tabela de preço [" + e.getMessage() + "]", "Atenção", null);
                                        } else {

                                            if (result == null) {
                                                pgBar.dismiss();
                                                Util.alertOk(ImportarDadosJSONActivity.this, "Nenhuma informação retornada", "Atenção", null);
                                            } else {

                                                ImportarTabPrecoJSON importarTabPrecoJSON = new ImportarTabPrecoJSON(ImportarDadosJSONActivity.this, result, pgBar);
                                                importarTabPrecoJSON.execute();

                                            }

                                        }


                                    }
                                });
                        break;
                    case 5:
                        if (usuarioBloqueado == true) {
                            Util.alertOk(ImportarDadosJSONActivity.this, "Sistema bloqueado entre em contato com a empresa", "Atenção!!", null);
                            return;
                        }

                        pgBar = new ProgressDialog(ImportarDadosJSONActivity.this);
                        pgBar.setTitle("Sincronizando cadastro de rotas");
                        pgBar.setMax(100);
                        pgBar.setProgress(0);
                        pgBar.setIcon(R.drawable.config);
                        pgBar.setCancelable(false);
                        pgBar.setMessage("Aguarde sincronizando dados...");
                        pgBar.setProgress(0);
                        pgBar.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                        pgBar.show();

                        // Routes request with the same four fields and the same null-only check
                        // before ImportarRotasJSON takes the reply and the dialog.
                        Ion.with(ImportarDadosJSONActivity.this)
                                .load(ipServer + getString(R.string.buscar_rotas))
                                .setBodyParameter("empresa", String.valueOf(idEmpresa))
                                .setBodyParameter("numero_serie", dadosLiberacao.getApelido())
                                .setBodyParameter("hash", dadosLiberacao.getHash())
                                .setBodyParameter("vendedor", String.valueOf(idVendedor))

                                .asJsonArray(Charset.forName("utf-8"))
                                // run a callback on completion
                                .setCallback(new FutureCallback<JsonArray>() {
                                    @Override
                                    public void onCompleted(Exception e, JsonArray result) {

                                        if (e != null) {
                                            pgBar.dismiss();
                                            Util.alertOk(ImportarDadosJSONActivity.this, "Erro ao sincronizar rotas [" + e.getMessage() + "]", "Atenção", null);
                                        } else {

                                            if (result == null) {
                                                pgBar.dismiss();
                                                Util.alertOk(ImportarDadosJSONActivity.this, "Nenhuma informação retornada", "Atenção", null);
                                            } else {

                                                ImportarRotasJSON importarRotasJSON = new ImportarRotasJSON(ImportarDadosJSONActivity.this, result, pgBar);
                                                importarRotasJSON.execute();

                                            }

                                        }


                                    }
                                });
                        break;
                    case 6:
                        if (usuarioBloqueado == true) {
                            Util.alertOk(ImportarDadosJSONActivity.this, "Sistema bloqueado entre em contato com a empresa", "Atenção!!", null);
                            return;
                        }

                        pgBar = new ProgressDialog(ImportarDadosJSONActivity.this);
                        pgBar.setTitle("Sincronizando itens do pedido");
                        pgBar.setMax(100);
                        pgBar.setProgress(0);
                        pgBar.setIcon(R.drawable.config);
                        pgBar.setCancelable(false);
                        pgBar.setMessage("Aguarde sincronizando dados...");
                        pgBar.setProgress(0);
                        pgBar.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                        pgBar.show();


                        // Unlike case 2, this check runs after the dialog is shown, so it must
                        // dismiss the dialog before returning. It reads a pending count rather
                        // than a list.
                        if (pedidoDAO.getPendentesEnvio() > 0) {
                            pgBar.dismiss();
                            Util.alertOk(ImportarDadosJSONActivity.this, "Favor enviar os pedidos pendentes antes de importar os itens do pedido", "Atenção", null);
                            return;
                        }

                        // The seller is read from the config at click time instead of using
                        // idVendedor cached in onCreate.
                        int iVendedor = configGeralDAO.getGeralBean().getVendedor();

                        Ion.with(ImportarDadosJSONActivity.this)
                                .load(ipServer + getString(R.string.buscar_itens_pedido))
                                .setBodyParameter("empresa", String.valueOf(idEmpresa))
                                .setBodyParameter("numero_serie", dadosLiberacao.getApelido())
                                .setBodyParameter("hash", dadosLiberacao.getHash())
                                .setBodyParameter("vendedor", String.valueOf(iVendedor))


                                .asJsonArray(Charset.forName("utf-8"))
                                // run a callback on completion
                                .setCallback(new FutureCallback<JsonArray>() {
                                    @Override
                                    public void onCompleted(Exception e, JsonArray result) {

                                        if (e != null) {
                                            pgBar.dismiss();
                                            // This case and the cities case show e.toString(),
                                            // which includes the exception class name, whereas the
                                            // other cases show only getMessage().
                                            Util.alertOk(ImportarDadosJSONActivity.this, "Erro ao sincronizar itens do pedido [" + e.toString() + "]", "Atenção", null);
                                        } else {

                                            if (result == null) {
                                                pgBar.dismiss();
                                                Util.alertOk(ImportarDadosJSONActivity.this, "Nenhuma informação retornada", "Atenção", null);
                                            } else {

                                                ImportarItensPedidoJSON importarItensJSON = new ImportarItensPedidoJSON(ImportarDadosJSONActivity.this, result, pgBar);
                                                importarItensJSON.execute();

                                            }

                                        }


                                    }
                                });
                        break;
                    case 7:
                        if (usuarioBloqueado == true) {
                            Util.alertOk(ImportarDadosJSONActivity.this, "Sistema bloqueado entre em contato com a empresa", "Atenção!!", null);
                            return;
                        }

                        pgBar = new ProgressDialog(ImportarDadosJSONActivity.this);
                        pgBar.setTitle("Sincronizando cadastro de cidades");
                        pgBar.setMax(100);
                        pgBar.setProgress(0);
                        pgBar.setIcon(R.drawable.config);
                        pgBar.setCancelable(false);
                        pgBar.setMessage("Aguarde sincronizando dados...");
                        pgBar.setProgress(0);
                        pgBar.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                        pgBar.show();

                        // The cities reply is a single JSON object with error, msg and cidades
                        // keys, not an array, so it is read with asJsonObject.
                        Ion.with(ImportarDadosJSONActivity.this)
                                .load(ipServer + getString(R.string.buscar_cidades))
                                .setBodyParameter("empresa", String.valueOf(idEmpresa))
                                .setBodyParameter("numero_serie", dadosLiberacao.getApelido())
                                .setBodyParameter("hash", dadosLiberacao.getHash())
                                .setBodyParameter("vendedor", String.valueOf(configGeralDAO.getGeralBean().getVendedor()))

                                .asJsonObject(Charset.forName("utf-8"))
                                .setCallback(new FutureCallback<JsonObject>() {
                                    @Override
                                    public void onCompleted(Exception e, JsonObject result) {
                                        if (e != null) {
                                            pgBar.dismiss();
                                            Util.alertOk(ImportarDadosJSONActivity.this, "Erro ao sincronizar itens do pedido [" + e.toString() + "]", "Atenção", null);
                                            return;
                                        }

                                        if (result == null) {
                                            pgBar.dismiss();
                                            Util.alertOk(ImportarDadosJSONActivity.this, "Nenhuma informação retornada", "Atenção", null);
                                            return;
                                        }

                                        // An object with no members counts as empty. Example: a
                                        // reply of {} has size 0 and shows Nenhuma cidade
                                        // retornada.
                                        if (result == null || result.size() <= 0) {
                                            pgBar.dismiss();
                                            Util.mensagem(ImportarDadosJSONActivity.this, "Nenhuma cidade retornada", "Atenção");
                                            return;
                                        }

                                        // An error value of "1" carries a server message in msg,
                                        // which is shown as is. "0" goes on to the import, and any
                                        // other value or a missing error key ends in the generic
                                        // message further down.
                                        if (result.get("error") != null && "1".equals((result.get("error").getAsString()))) {
                                            pgBar.dismiss();
                                            Util.mensagem(ImportarDadosJSONActivity.this, result.get("msg").getAsString(), "Atenção");
                                            return;
                                        }

                                        String error = result.get("error") != null ? result.get("error").getAsString() : null;

                                        if (error != null && "0".equals(error)) {
                                            // Declared final so the anonymous AsyncTask can read
                                            // it. The array is already parsed, so the task only
                                            // converts and stores rows.
                                            final JsonArray cidades = result.get("cidades").getAsJsonArray();
                                            new AsyncTask<String, Integer, String>() {

                                                @Override
                                                protected void onPreExecute() {
                                                    super.onPreExecute();
                                                    // Raises the database's reference count before the
                                                    // work starts. releaseReference in onPostExecute
                                                    // gives it back, so the two calls must stay paired.
                                                    dbSQLite.acquireReference();
                                                }

                                                @Override
                                                protected String doInBackground(String... strings) {

                                                    // Clears the table first and then inserts city by
                                                    // city. This code opens no transaction around the
                                                    // loop, so an exception partway leaves only the
                                                    // cities inserted so far.
                                                    cidadeDAO.deleteAll();

                                                    for (int i = 0; i < cidades.size(); i++) {
                                                        JsonElement element = cidades.get(i);
                                                        JsonObject cidade = element.getAsJsonObject();

                                                        CidadeBean cidadeBean = new CidadeBean();
                                                        // Each city object needs id, nome and uf. A missing
                                                        // key makes get return null and the getAs call
                                                        // throw.
                                                        cidadeBean.setId(cidade.get("id").getAsInt());
                                                        cidadeBean.setNome(cidade.get("nome").getAsString());
                                                        cidadeBean.setUf(cidade.get("uf").getAsString());
                                                        cidadeDAO.insert(cidadeBean);

                                                        // Integer division happens before Math.floor, so the
                                                        // threshold is cidades.size() / 100 rounded down:
                                                        // 250 cities give 2 and 99 cities give 0. With 250
                                                        // cities the dialog advances more than 100 times and
                                                        // the bar stops at its maximum of 100.
                                                        if (percentual >= Math.floor(cidades.size() / 100)) {

                                                            // This first check moves the dialog directly from
                                                            // the background thread and resets the counter. The
                                                            // publishProgress check right after it can then fire
                                                            // only when the threshold is 0.
                                                            pgBar.incrementProgressBy(1);
                                                            percentual = 0;
                                                        }

                                                        // Reached with percentual already 0 whenever the
                                                        // first check fired. Below 100 cities the threshold
                                                        // is 0, so both checks fire for every city and the
                                                        // dialog advances two steps each; 50 cities fill all
                                                        // 100.
                                                        if (percentual >= Math.floor(cidades.size() / 100)) {
                                                            publishProgress(1);
                                                            percentual = 0;
                                                        }
                                                        // Counted after the checks, so after a reset a
                                                        // threshold t above 0 is met again t cities later.
                                                        // With 250 cities the dialog advances once every 2
                                                        // cities.
                                                        percentual++;
                                                    }
                                                    // onPostExecute does not inspect this result and
                                                    // reports success whenever the loop finishes.
                                                    return "OK";
                                                }

                                                @Override
                                                protected void onPostExecute(String s) {
                                                    super.onPostExecute(s);
                                                    // Returns the reference taken in onPreExecute before
                                                    // the dialog is closed and success is reported.
                                                    dbSQLite.releaseReference();
                                                    pgBar.dismiss();
                                                    Util.mensagem(ImportarDadosJSONActivity.this, "Dados importados com sucesso", "Atenção");
                                                }

                                                @Override
                                                protected void onProgressUpdate(Integer... values) {
                                                    super.onProgressUpdate(values);
                                                    // Runs on the main thread with the value 1 sent by
                                                    // publishProgress.
                                                    pgBar.incrementProgressBy(values[0]);
                                                }
                                            }.execute();

                                        } else {
                                            // Reached when error is missing or is neither "1" nor
                                            // "0", for example "2".
                                            pgBar.dismiss();
                                            Util.mensagem(ImportarDadosJSONActivity.this, "Nenhuma informação retornada", "Atenção");
                                        }
                                    }
                                });
                        break;
                    case 8:
                        if (usuarioBloqueado == true) {
                            Util.alertOk(ImportarDadosJSONActivity.this, "Sistema bloqueado entre em contato com a empresa", "Atenção!!", null);
                            return;
                        }

                        pgBar = new ProgressDialog(ImportarDadosJSONActivity.this);
                        pgBar.setTitle("Sincronizando dados de empresas");
                        pgBar.setMax(100);
                        pgBar.setProgress(0);
                        pgBar.setIcon(R.drawable.config);
                        pgBar.setCancelable(false);
                        pgBar.setMessage("Aguarde sincronizando dados...");
                        pgBar.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                        pgBar.setProgress(0);
                        pgBar.show();

                        // Companies request. Any non-null reply goes to ImportaEmpresaJSON with
                        // the open dialog, the same flow as the other array imports.
                        Ion.with(ImportarDadosJSONActivity.this)
                                .load(ipServer + getString(R.string.buscar_empresas))
                                .setBodyParameter("empresa", String.valueOf(idEmpresa))
                                .setBodyParameter("vendedor", String.valueOf(configGeralDAO.getGeralBean().getVendedor()))
                                .setBodyParameter("numero_serie", dadosLiberacao.getApelido())
                                .setBodyParameter("hash", dadosLiberacao.getHash())

                                .asJsonArray(Charset.forName("utf-8"))
                                // run a callback on completion
                                .setCallback(new FutureCallback<JsonArray>() {
                                    @Override
                                    public void onCompleted(Exception e, JsonArray result) {

                                        if (e != null) {
                                            pgBar.dismiss();
                                            Util.alertOk(ImportarDadosJSONActivity.this, "Erro ao sincronizar tabela de preço [" + e.getMessage() + "]", "Atenção", null);
                                        } else {

                                            if (result == null) {
                                                pgBar.dismiss();
                                                Util.alertOk(ImportarDadosJSONActivity.this, "Nenhuma informação retornada", "Atenção", null);
                                            } else {

                                                ImportaEmpresaJSON importaEmpresaJSON = new ImportaEmpresaJSON(ImportarDadosJSONActivity.this, result, pgBar);
                                                importaEmpresaJSON.execute();

                                            }

                                        }


                                    }
                                });

                        break;
                    case 9:
                        if (usuarioBloqueado == true) {
                            Util.alertOk(ImportarDadosJSONActivity.this, "Sistema bloqueado entre em contato com a empresa", "Atenção!!", null);
                            return;
                        }

                        pgBar = new ProgressDialog(ImportarDadosJSONActivity.this);
                        pgBar.setTitle("Sincronizando duplicatas");
                        pgBar.setMax(100);
                        pgBar.setProgress(0);
                        pgBar.setIcon(R.drawable.config);
                        pgBar.setCancelable(false);
                        pgBar.setMessage("Aguarde sincronizando dados...");
                        pgBar.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                        pgBar.setProgress(0);
                        pgBar.show();


                        // Duplicatas request. It is sent with the usual four fields, and a
                        // non-null array is handed to ImportarDuplicatasJSON.
                        Ion.with(ImportarDadosJSONActivity.this)
                                .load(ipServer + getString(R.string.buscar_debito))
                                .setBodyParameter("vendedor", String.valueOf(idVendedor))
                                .setBodyParameter("empresa", String.valueOf(idEmpresa))
                                .setBodyParameter("numero_serie", dadosLiberacao.getApelido())
                                .setBodyParameter("hash", dadosLiberacao.getHash())

                                .asJsonArray(Charset.forName("utf-8"))
                                // run a callback on completion
                                .setCallback(new FutureCallback<JsonArray>() {
                                    @Override
                                    public void onCompleted(Exception e, JsonArray result) {


                                        if (e != null) {
                                            pgBar.dismiss();
                                            Util.alertOk(ImportarDadosJSONActivity.this, "Erro ao sincronizar duplicatas em aberto [" + e.getMessage() + "]", "Atenção", null);
                                        } else {

                                            if (result == null) {
                                                pgBar.dismiss();
                                                Util.alertOk(ImportarDadosJSONActivity.this, "Nenhuma informação retornada", "Atenção", null);
                                            } else {

                                                ImportarDuplicatasJSON importarDuplicatasJSON = new ImportarDuplicatasJSON(ImportarDadosJSONActivity.this, result, pgBar);
                                                importarDuplicatasJSON.execute();

                                            }

                                        }


                                    }
                                });
                        break;
                    case 10:
                        if (usuarioBloqueado == true) {
                            Util.alertOk(ImportarDadosJSONActivity.this, "Sistema bloqueado entre em contato com a empresa", "Atenção!!", null);
                            return;
                        }


                        // Product images are fetched in two rounds inside one AsyncTask using
                        // blocking HttpReq calls. One request lists the company's products that
                        // have images, then one request per product returns its images, all
                        // written in a single transaction.
                        new AsyncTask<Void, Integer, Boolean>() {

                            // This task's own counter starts at 0 for each run. It is separate
                            // from the activity field of the same name that the cities import
                            // uses.
                            private int percentual;
                            private int qtdProdutos = 0;
                            private ImageBase64DAO imageBase64DAO;
                            private ProdutoDAO produtoDAO;
                            // Holds the reason for a false result and is set on each path that
                            // returns false.
                            private String error;

                            @Override
                            protected void onPreExecute() {
                                // The reference is taken before the DAOs and dialog are created,
                                // and onPostExecute releases it.
                                dbSQLite.acquireReference();
                                try {
                                    imageBase64DAO = new ImageBase64DAO(ImportarDadosJSONActivity.this, dbSQLite);
                                    produtoDAO = new ProdutoDAO(ImportarDadosJSONActivity.this, dbSQLite);
                                    pgBar = new ProgressDialog(ImportarDadosJSONActivity.this);
                                    pgBar.setTitle("Fazendo Download das imagens");
                                    pgBar.setMax(100);
                                    pgBar.setProgress(0);
                                    pgBar.setIcon(R.drawable.config);
                                    pgBar.setCancelable(false);
                                    pgBar.setMessage("Aguarde sincronizando dados...");
                                    pgBar.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                                    pgBar.show();
                                } catch (Exception ex) {
                                    // A failure while building the DAOs or the dialog is only
                                    // shown as a toast. The task still goes on to doInBackground.
                                    Toast.makeText(ImportarDadosJSONActivity.this, "onPreExecute " + ex.getMessage(), Toast.LENGTH_LONG).show();
                                }
                                super.onPreExecute();
                            }

                            @Override
                            protected Boolean doInBackground(Void... voids) {
                                try {

                                    HttpReq httpReq = new HttpReq();
                                    String json = "";
                                    // The transaction opens before deleteAll, so any early return
                                    // below that ends it without setTransactionSuccessful rolls
                                    // the deletion back, and the previously stored images stay.
                                    dbSQLite.beginTransaction();
                                    imageBase64DAO.deleteAll();
                                    // Query values are concatenated into the URL as they are. This
                                    // first request uses a literal path and sends the hash, unlike
                                    // the per-product request.
                                    json = httpReq.EnviaRequisicao(ipServer + "/ImagensProdutos/GetProdutosImagemEmpresa?empresa=" + String.valueOf(idEmpresa) + "&numero_serie=" + dadosLiberacao.getApelido() + "&hash=" + dadosLiberacao.getHash());

                                    // Only the exact text [] is caught here. An empty array
                                    // written with spaces, such as [ ], parses to an empty list
                                    // and is caught by the qtdImagens check below.
                                    if ("[]".equals(json)) {
                                        dbSQLite.endTransaction();
                                        error = "Nenhum produto com imagem cadastrada";
                                        return false;
                                    } else if (json.indexOf("1100") != -1) {
                                        String jsonErro = json.substring(1, json.length() - 1);
                                        String[] jsonArray = jsonErro.split("-");
                                        jsonErro = "";
                                        for (int i = 0; i < jsonArray.length; i++) {
                                            jsonErro += jsonArray[i] + " ";
                                        }
                                        try {
                                            JsonParser jsonParser = new JsonParser();
                                            JsonElement jsonElement = jsonParser.parse(jsonErro);
                                            JsonElement erroServidor = jsonElement.getAsJsonObject().get("error");
                                            if (erroServidor != null) {
                                                dbSQLite.endTransaction();
                                                error = erroServidor.getAsString();
                                                return false;
                                            }
                                        } catch (Exception ex) {
                                            ex.printStackTrace();
                                        }
                                    }
                                    // Each array element becomes a ProdutoBeanAux. Gson skips keys
                                    // that have no matching field.
                                    List<ProdutoBeanAux> produtos = StringToArray(json, ProdutoBeanAux[].class);

                                    qtdImagens = produtos.size();

                                    if (qtdImagens == 0) {
                                        dbSQLite.endTransaction();
                                        error = "Nenhum produto com imagem cadastrada";
                                        return false;
                                    }

                                    try {

                                        // Products are processed one after another on this thread,
                                        // each with its own blocking request, so the run time
                                        // grows with the product count.
                                        for (ProdutoBeanAux produto : produtos) {

                                            // The per-product request takes its path from the
                                            // string resources and sends the serial alias from
                                            // numeroSerie and the product id, but no hash.
                                            json = httpReq.EnviaRequisicao(ipServer + getString(R.string.buscar_imagens_produtos) + "?empresa=" + String.valueOf(idEmpresa) + "&numero_serie=" + numeroSerie + "&produto=" + String.valueOf(produto.getIdProduto()));

                                            // An empty reply aborts the whole import. The return
                                            // runs the finally below, which ends the transaction
                                            // without marking it successful, so this run's inserts
                                            // and the deletion are undone.
                                            if (!"".equals(json)) {
                                                List<Imagem> imagens = StringToArray(json, Imagem[].class);

                                                for (int i = 0; i < imagens.size(); i++) {
                                                    ImageBase64 imageBase64 = new ImageBase64();
                                                    // Copies image, product id, id and company from each
                                                    // Imagem one to one into a new ImageBase64 row.
                                                    imageBase64.setCodigoImagem(imagens.get(i).getImagem());
                                                    imageBase64.setIdProduto(imagens.get(i).getIdProduto());
                                                    imageBase64.setId(imagens.get(i).getId());
                                                    imageBase64.setEmpresa(imagens.get(i).getEmpresa());
                                                    imageBase64DAO.insert(imageBase64);
                                                }

                                            } else {
                                                error = httpReq.getMsgError();
                                                return false;
                                            }

                                            // The counter must be strictly greater than qtdImagens
                                            // / 100, with integer division first. With 250
                                            // products the threshold is 2 and a step is published
                                            // every third product, about 83 in all; below 100
                                            // products every product after the first publishes a
                                            // step.
                                            if (percentual > Math.floor(qtdImagens / 100)) {
                                                publishProgress(1);
                                                percentual = 0;
                                            }

                                            percentual++;
                                        }

                                        // Reached only after every product succeeded. The finally
                                        // then commits the deletion and all inserts together.
                                        dbSQLite.setTransactionSuccessful();
                                    } finally {
                                        dbSQLite.endTransaction();
                                    }
                                } catch (Exception ex) {
                                    // Ends the transaction only if it is still open, because the
                                    // inner finally may already have ended it before the exception
                                    // arrived here. With no successful mark, ending it is a
                                    // rollback.
                                    if (dbSQLite.inTransaction()) {
                                        dbSQLite.endTransaction();
                                    }
                                    // Background thread: the message is shown in onPostExecute
                                    error = ex.getMessage();
                                    return false;
                                }
                                return true;
                            }

                            @Override
                            protected void onProgressUpdate(Integer... values) {
                                super.onProgressUpdate(values);
                                // Main-thread side of publishProgress; each call advances the
                                // dialog by one step.
                                pgBar.incrementProgressBy(values[0]);
                            }

                            @Override
                            protected void onPostExecute(Boolean aBoolean) {
                                super.onPostExecute(aBoolean);
                                // Releases the reference before reporting, for both true and false
                                // results.
                                dbSQLite.releaseReference();
                                pgBar.dismiss();

                                if (aBoolean) {
                                    Util.alertOk(ImportarDadosJSONActivity.this, "Imagens importadas com sucesso", "Atenção", null);
                                } else {
                                    // Shows the error text stored by whichever path returned
                                    // false.
                                    Util.msgError(ImportarDadosJSONActivity.this, error, "Atenção");
                                }
                            }
                        }.execute();

                        break;
                    case 11:
                        if (usuarioBloqueado == true) {
                            Util.alertOk(ImportarDadosJSONActivity.this, "Sistema bloqueado entre em contato com a empresa", "Atenção!!", null);
                            return;
                        }
                        pgBar = new ProgressDialog(ImportarDadosJSONActivity.this);
                        pgBar.setTitle("Sincronizando dados confecção");
                        pgBar.setMax(100);
                        pgBar.setProgress(0);
                        pgBar.setIcon(R.drawable.config);
                        pgBar.setCancelable(false);
                        pgBar.setMessage("Aguarde sincronizando dados...");
                        pgBar.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                        pgBar.setProgress(0);
                        pgBar.show();
                        // The confecção request sends only empresa, numero_serie and hash, with no
                        // seller, and expects a JSON object.
                        Ion.with(ImportarDadosJSONActivity.this).load(ipServer + getString(R.string.buscar_dados_confeccao))
                                .setBodyParameter("empresa", String.valueOf(idEmpresa))
                                .setBodyParameter("numero_serie", dadosLiberacao.getApelido())
                                .setBodyParameter("hash", dadosLiberacao.getHash())
                                .asJsonObject(Charset.forName("utf-8"))
                                .setCallback(new FutureCallback<JsonObject>() {
                                    @Override
                                    public void onCompleted(Exception e, JsonObject result) {
                                        if (e != null) {
                                            pgBar.dismiss();
                                            Util.alertOk(ImportarDadosJSONActivity.this, "Erro ao sincronizar dados confecção [" + e.getMessage() + "]", "Atenção", null);
                                        } else {

                                            if (result == null) {
                                                pgBar.dismiss();
                                                Util.alertOk(ImportarDadosJSONActivity.this, "Nenhuma informação retornada", "Atenção", null);
                                            } else {
                                                // Only an error value of "0" leads to an import.
                                                // Anything else, including a missing key, shows the
                                                // msg text from the reply.
                                                if (result.get("error") != null && "0".equals(result.get("error").getAsString())) {
                                                    // The dialog is dismissed here, before it is handed
                                                    // to ImportarDadosConfeccaoJSON, whereas the other
                                                    // importers receive it still showing.
                                                    pgBar.dismiss();
                                                    JsonArray cores = null;
                                                    JsonArray tamanhos = null;
                                                    JsonArray grades = null;

                                                    // Each of cores, tamanhos and grades is passed as
                                                    // null when its key is absent or holds JSON null, so
                                                    // the importer receives null rather than an empty
                                                    // array.
                                                    if (result.get("cores") != null && !result.get("cores").isJsonNull()) {
                                                        cores = result.get("cores").getAsJsonArray();
                                                    }

                                                    if (result.get("tamanhos") != null && !result.get("tamanhos").isJsonNull()) {
                                                        tamanhos = result.get("tamanhos").getAsJsonArray();
                                                    }

                                                    if (result.get("grades") != null && !result.get("grades").isJsonNull()) {
                                                        grades = result.get("grades").getAsJsonArray();
                                                    }

                                                    ImportarDadosConfeccaoJSON importarDadosConfeccaoJSON = new ImportarDadosConfeccaoJSON(ImportarDadosJSONActivity.this, cores, tamanhos, grades, pgBar);
                                                    importarDadosConfeccaoJSON.execute();
                                                } else {
                                                    pgBar.dismiss();
                                                    // msg is read without a check, so a reply without it
                                                    // makes get return null and getAsString throw.
                                                    Util.alertOk(ImportarDadosJSONActivity.this, result.get("msg").getAsString(), "Atenção", null);
                                                }
                                            }
                                        }
                                    }
                                });
                        break;
                }
            }
        });

    }

    @Override
    protected void onDestroy() {
        // The database is opened once in onCreate and shared by every DAO and task started from
        // this screen. It is closed here when the activity is destroyed, or, while a task of this
        // screen still holds a reference, when that task ends.
        dbSQLite.close();
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // No menu is inflated here. Returning true still lets the options menu be displayed, with
        // no items.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The up arrow ends the activity, and the item is still passed to the superclass
        // afterwards.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Turns JSON array text into a fixed-size list backed by the parsed array through
     * Arrays.asList. For an empty string Gson returns null and Arrays.asList then throws, which
     * the image task's catch turns into a false result; text that is not a JSON array makes Gson
     * throw.
     */
    private <T> List<T> StringToArray(String s, Class<T[]> clazz) {
        Gson gson = new Gson();
        T[] list = gson.fromJson(s, clazz);
        return Arrays.asList(list);
    }
}
