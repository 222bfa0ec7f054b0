/*
 * Downloads a salesperson's working data from a remote server into the local SQLite database, one
 * table group at a time, and shows each group's progress on its own icon. onCreate opens one
 * writable database handle that every DAO shares and reads the device release record and general
 * config, which supply the request parameters. It then fetches a placeholder photo and starts a
 * chain of steps: clients, payment forms, users, products, price tables, routes, order items,
 * cities, companies, receivables and, when getRamoAtividade() returns "C", ImportarDadosConfeccao.
 * Each step posts form parameters with Ion and, in its callback, replaces local rows inside one
 * transaction. It calls the next step from its finally block when the shared error flag stayed
 * false. Tapping an icon reruns one step, and product images are paged in only on tap.
 */
package br.com.garvelor.vendas;

import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import br.com.ellemex.DAO.CidadeDAO;
import br.com.ellemex.DAO.ClienteDAO;
import br.com.ellemex.DAO.ClienteFpagtoDAO;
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
import br.com.ellemex.DAO.ImageBase64DAO;
import br.com.ellemex.DAO.ItensDebitoDao;
import br.com.ellemex.DAO.KitDAO;
import br.com.ellemex.DAO.KitItensDAO;
import br.com.ellemex.DAO.LiberaDispositivoDAO;
import br.com.ellemex.DAO.MetasVendasDAO;
import br.com.ellemex.DAO.PedidoDAO;
import br.com.ellemex.DAO.PrevCompraDAO;
import br.com.ellemex.DAO.ProdTabPrecoDAO;
import br.com.ellemex.DAO.ProdutoDAO;
import br.com.ellemex.DAO.RotaDAO;
import br.com.ellemex.DAO.SugestaoCompraDAO;
import br.com.ellemex.DAO.TabPrecoClienteDAO;
import br.com.ellemex.DAO.TabPrecoFPagtoDAO;
import br.com.ellemex.DAO.TabelaPrecoDAO;
import br.com.ellemex.DAO.TamanhoDAO;
import br.com.ellemex.DAO.UsuarioDAO;
import br.com.ellemex.DAO.VendEquipeDAO;
import br.com.ellemex.DAO.VideoAjudaDAO;
import br.com.garvelor.bean.CidadeBean;
import br.com.garvelor.bean.ClienteFpagto;
import br.com.garvelor.bean.ConfigGeralBean;
import br.com.garvelor.bean.DadosUltCompraBean;
import br.com.garvelor.bean.DescontoProgressivoBean;
import br.com.garvelor.bean.Devolucao;
import br.com.garvelor.bean.DupReceberBean;
import br.com.garvelor.bean.EmpresaBean;
import br.com.garvelor.bean.Equipe;
import br.com.garvelor.bean.FaltaDevBean;
import br.com.garvelor.bean.FpagtoBean;
import br.com.garvelor.bean.ImageBase64;
import br.com.garvelor.bean.Imagem;
import br.com.garvelor.bean.Kit;
import br.com.garvelor.bean.KitItens;
import br.com.garvelor.bean.LiberaDispositivo;
import br.com.garvelor.bean.MetasVendasBean;
import br.com.garvelor.bean.Parametros;
import br.com.garvelor.bean.PrevCompraBean;
import br.com.garvelor.bean.ProdTabPrecoBean;
import br.com.garvelor.bean.ProdutoBeanAux;
import br.com.garvelor.bean.RotaBean;
import br.com.garvelor.bean.SugestaoCompraBean;
import br.com.garvelor.bean.TabPrecoFPagto;
import br.com.garvelor.bean.TabelaPrecoCliente;
import br.com.garvelor.bean.VendEquipe;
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
import br.com.garvelor.objetos.TabelaPrecoBean;
import br.com.garvelor.util.HttpReq;
import br.com.garvelor.util.Util;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.builder.Builders;

import java.io.File;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Every field below lives as long as the activity. The database handle and the DAOs are built once
 * in onCreate, and the handle is closed in onDestroy.
 */
public class ImportacaoActivity extends AppCompatActivity {

    /**
     * Base URL that every request path is appended to. It is chosen once in onCreate and never
     * changes afterwards.
     */
    private String ipServer;
    /**
     * One status icon per import step. Each step sets ic_cloud_download plus one background colour
     * when it starts, and ic_check plus another colour when its rows are written. Taps on these
     * icons rerun their step.
     */
    private ImageView imgClientes, imgFpagto, imgUsuarios, imgProdutos, imgTbPreco, imgRotas, imgItensPedido, imgCidades, imgEmpresas
            , imgDuplicatas, imgImagens, imgConfeccao;
    /**
     * txvConfeccao is shown only for the "C" activity config. txvImagens is a second tap target
     * for the image import, and txvTitulo shows the current phase text.
     */
    private TextView txvConfeccao, txvImagens, txvTitulo;
    /**
     * Hidden when the chain ends (receivables or confeccao) or when the last image page arrives.
     * It is made visible again by GetQtdImagens.
     */
    private ProgressBar pgBar;
    /**
     * Every DAO from here down is created in onCreate on the same dbSQLite handle. That is why one
     * beginTransaction call covers deletes and inserts made through several DAOs.
     */
    private ClienteDAO clienteDAO;
    private ClienteFpagtoDAO clienteFpagtoDAO;
    private FpagtoDAO fpagtoDAO;
    private UsuarioDAO usuarioDAO;
    private ProdutoDAO produtoDAO;
    private ProdTabPrecoDAO prodTabPrecoDAO;
    private TabPrecoFPagtoDAO tabPrecoFPagtoDAO;
    private TabPrecoClienteDAO tabPrecoClienteDAO;
    private TabelaPrecoDAO tabelaPrecoDAO;
    private RotaDAO rotaDAO;
    private ItensDebitoDao itensDebitoDao;
    private EmpresaDAO empresaDAO;
    private CidadeDAO cidadeDAO;
    /**
     * SQLite helper that owns the database file. Its writable handle is stored in dbSQLite.
     */
    private Conexao conexao;
    /**
     * The single writable handle shared by all DAOs and transactions in this activity. onDestroy
     * closes it.
     */
    private SQLiteDatabase dbSQLite;
    private MetasVendasDAO metaVendaDAO;
    private CreditoClienteDAO creditoClienteDAO;
    private DadosUltCompraDAO dadosUltCompraDAO;
    private VendEquipeDAO vendEquipeDAO;
    private EquipeDAO equipeDAO;
    private FaltaDevDAO faltaDevDAO;
    private DevolucaoDAO devolucaoDAO;
    private PedidoDAO pedidoDAO;
    private DupReceberDAO dupReceberDAO;
    private CorDAO corDAO;
    private VideoAjudaDAO videoAjudaDAO;
    private TamanhoDAO tamanhoDAO;
    /**
     * Device release record loaded in onCreate. It supplies the empresa, numero_serie and hash
     * values sent with almost every request.
     */
    private LiberaDispositivo dadosLiberacao;
    private GradeProdutosDAO gradeProdutosDAO;
    private PrevCompraDAO prevCompraDAO;
    /**
     * Seller id read from the general config in onCreate and sent as the "vendedor" body
     * parameter.
     */
    private int idVendedor;
    /**
     * Set in onCreate from the config read at that moment. ImportarDadosDuplicatas reads it to
     * decide whether ImportarDadosConfeccao runs at the end of the chain.
     */
    private boolean confeccao;
    /**
     * Shared failure flag. Each step clears it at its start and sets it in its catch block, and
     * its finally block reads it to decide whether to start the next step. Because it is a field,
     * a step started by a tap while the chain runs resets it for both.
     */
    private boolean error;
    private ConfigGeralDAO configGeralDAO;
    /**
     * Config snapshot taken in onCreate. ImportarDadosDuplicatas replaces it with a fresh read
     * before updating the import dates.
     */
    private ConfigGeralBean configGeralBean;
    private LiberaDispositivoDAO liberaDispositivoDAO;
    private ImageBase64DAO imageBase64DAO;
    /**
     * Server's image count, parsed in GetQtdImagens. ImportarDadosImagem overwrites it with the
     * product count.
     */
    private int qtdImagens;
    /**
     * Image paging state. nVezesImportImages counts finished page requests, and qtdReq is the
     * number of pages computed from qtdImagens. Both are set in GetQtdImagens before the first
     * page.
     */
    private int nVezesImportImages = 0, qtdReq = 0;
    private SugestaoCompraDAO sugestaoCompraDAO;
    private DescontoProgressivoDAO descontoProgressivoDAO;
    private KitDAO kitDAO;
    private KitItensDAO kitItensDAO;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be inflated before CarregarComponentes looks up the views.
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_importacao);

        // The view lookups run before the config check below, which changes the visibility of
        // imgConfeccao and txvConfeccao.
        CarregarComponentes();
        // Opens the database named by Util.getDataBaseName with the schema version from
        // Util.getVersaoDB. Every DAO created below receives the writable handle taken from it.
        conexao = new Conexao(this,Util.getDataBaseName(this), null,Util.getVersaoDB());
        dbSQLite = conexao.getWritableDatabase();
        liberaDispositivoDAO = new LiberaDispositivoDAO(this, dbSQLite);
        configGeralDAO = new ConfigGeralDAO(this, dbSQLite);
        sugestaoCompraDAO = new SugestaoCompraDAO(this, dbSQLite);
        descontoProgressivoDAO = new DescontoProgressivoDAO(this, dbSQLite);
        clienteDAO = new ClienteDAO(this, dbSQLite);
        prevCompraDAO = new PrevCompraDAO(this, dbSQLite);
        devolucaoDAO = new DevolucaoDAO(this,dbSQLite);
        fpagtoDAO = new FpagtoDAO(this, dbSQLite);
        vendEquipeDAO = new VendEquipeDAO(this, dbSQLite);
        faltaDevDAO = new FaltaDevDAO(this, dbSQLite);
        dadosUltCompraDAO = new DadosUltCompraDAO(this, dbSQLite);
        clienteFpagtoDAO = new ClienteFpagtoDAO(dbSQLite, this);
        metaVendaDAO = new MetasVendasDAO(this, dbSQLite);
        creditoClienteDAO = new CreditoClienteDAO(this, dbSQLite);
        tabelaPrecoDAO = new TabelaPrecoDAO(this, dbSQLite);
        usuarioDAO = new UsuarioDAO(this, dbSQLite);
        pedidoDAO = new PedidoDAO(this, dbSQLite);
        produtoDAO = new ProdutoDAO(this, dbSQLite);
        prodTabPrecoDAO = new ProdTabPrecoDAO(this, dbSQLite);
        tabPrecoFPagtoDAO = new TabPrecoFPagtoDAO(this, dbSQLite);
        tabPrecoClienteDAO = new TabPrecoClienteDAO(this, dbSQLite);
        rotaDAO = new RotaDAO(this, dbSQLite);
        empresaDAO = new EmpresaDAO(this, dbSQLite);
        cidadeDAO = new CidadeDAO(this, dbSQLite);
        equipeDAO = new EquipeDAO(this,dbSQLite);
        dupReceberDAO = new DupReceberDAO(this,dbSQLite);
        corDAO = new CorDAO(this,dbSQLite);
        videoAjudaDAO = new VideoAjudaDAO(this,dbSQLite);
        tamanhoDAO = new TamanhoDAO(this,dbSQLite);
        gradeProdutosDAO = new GradeProdutosDAO(this,dbSQLite);
        itensDebitoDao = new ItensDebitoDao(this,dbSQLite);
        imageBase64DAO = new ImageBase64DAO(this, dbSQLite);
        kitDAO = new KitDAO(this, dbSQLite);
        kitItensDAO = new KitItensDAO(this,dbSQLite);
        // Read before any request is built, because every step reads idClienteTi, apelido and hash
        // from this object.
        dadosLiberacao = liberaDispositivoDAO.getLiberacao();
        confeccao = false;
        // The seller id and activity field are taken from this single read. Later steps may
        // rewrite the config, but idVendedor and confeccao keep these values.
        configGeralBean = configGeralDAO.getGeralBean();
        idVendedor = configGeralBean.getVendedor();
        // Only the exact value "C" shows the extra icon and lets the chain continue into
        // ImportarDadosConfeccao after the receivables step.
        if("C".equals(configGeralBean.getRamoAtividade())){
            imgConfeccao.setVisibility(View.VISIBLE);
            txvConfeccao.setVisibility(View.VISIBLE);
            confeccao = true;
        }
        // A non-empty cloud address from the config wins. An empty string falls back to the
        // path_servidor_mysql string resource.
        if(!"".equals(configGeralDAO.getGeralBean().getIpServerNuvem())){
            ipServer = configGeralDAO.getGeralBean().getIpServerNuvem();
        }else{
            ipServer = getString(R.string.path_servidor_mysql);
        }

        // Starts the asynchronous chain. onCreate continues and wires the taps at once, without
        // waiting for any download.
        IniciarImportacao();
        // Click handlers are set after the chain starts, so a tap can start a step while the
        // automatic chain is still running.
        setComponentsClick();
    }


    /**
     * Downloads a placeholder photo and then starts the automatic chain with the client step. The
     * photo download only gates the start of the chain.
     */
    private void IniciarImportacao() {
        // Target file at the root of external storage. Any copy left from an earlier run is
        // deleted first, so Ion writes a fresh file.
        File noFoto = new File(Environment.getExternalStorageDirectory().getAbsolutePath()+"/no-photo.png");
        if(noFoto.exists()){
            noFoto.delete();
        }

        // Ion streams the response body into noFoto and invokes the callback when the write
        // finishes or fails.
        Ion.with(this)
                .load(ipServer + getString(R.string.no_photo))
                .write(noFoto)
                .setCallback(new FutureCallback<File>() {
                    @Override
                    public void onCompleted(Exception e, File result) {
                        // Both the exception and the file are ignored here, so the client import
                        // starts whether the photo download succeeded or not. The argument true
                        // makes every following step continue the chain.
                        ImportarDadosCliente(true);
                    }
                });
    }

    /**
     * Looks up every view used by the import steps. Any id missing from activity_importacao would
     * leave its field null.
     */
    private void CarregarComponentes(){
        imgClientes = (ImageView) findViewById(R.id.imgClientes);
        imgFpagto = (ImageView) findViewById(R.id.imgFpagto);
        imgUsuarios = (ImageView) findViewById(R.id.imgUsuarios);
        imgProdutos = (ImageView) findViewById(R.id.imgProdutos);
        imgTbPreco = (ImageView) findViewById(R.id.imgTbPreco);
        imgRotas = (ImageView) findViewById(R.id.imgRotas);
        imgItensPedido = (ImageView) findViewById(R.id.imgItensPedido);
        imgCidades = (ImageView) findViewById(R.id.imgCidades);
        imgEmpresas = (ImageView) findViewById(R.id.imgEmpresas);
        imgDuplicatas = (ImageView) findViewById(R.id.imgDuplicatas);
        imgImagens = (ImageView) findViewById(R.id.imgImagens);
        imgConfeccao = (ImageView) findViewById(R.id.imgConfeccao);
        txvConfeccao = (TextView) findViewById(R.id.txvConfeccao);
        txvImagens = (TextView) findViewById(R.id.txvImagens);
        txvTitulo = (TextView) findViewById(R.id.txvTitulo);
        pgBar = (ProgressBar) findViewById(R.id.pgBar);

    }

    /**
     * Replaces the local colours, sizes and size grades with the server's lists in one
     * transaction. It is the last step of the chain and can also run alone from imgConfeccao.
     */
    private void ImportarDadosConfeccao(){
        // Re-reads the config instead of using the confeccao field. If the client step's
        // parametros changed the activity field, this guard follows the new value.
        if(!"C".equals(configGeralDAO.getGeralBean().getRamoAtividade())){
            return;
        }
        // Marks the step as running. The check icon is set only after every insert has succeeded.
        imgConfeccao.setImageResource(R.drawable.ic_cloud_download);
        imgConfeccao.setBackgroundColor(0xFFFFB900);
        // Posts the release data, app version and seller id. The reply is decoded as UTF-8 into a
        // single JSON object.
        Ion.with(ImportacaoActivity.this)
                .load(ipServer + getString(R.string.buscar_dados_confeccao))
                .setBodyParameter("empresa",String.valueOf(dadosLiberacao.getIdClienteTi()))
                .setBodyParameter("numero_serie",dadosLiberacao.getApelido())
                .setBodyParameter("hash",dadosLiberacao.getHash())
                .setBodyParameter("versao_int", getString(R.string.app_version))
                .setBodyParameter("vendedor",String.valueOf(idVendedor))
                .asJsonObject(Charset.forName("utf-8"))
                .setCallback(new FutureCallback<JsonObject>() {
                    @Override
                    public void onCompleted(Exception e, JsonObject result) {
                        // Transport failures only alert. No transaction is opened and nothing
                        // local changes.
                        if(e != null){
                            Util.alertOk(ImportacaoActivity.this, "Erro ao sincronizar dados confecção ["+e.getMessage()+"]", "Atenção", null);
                        }else if(result.get("error") != null && !"0".equals(result.get("error").getAsString())){
                            Util.alertOk(ImportacaoActivity.this, "Erro ao sincronizar dados confecção ["+result.get("error").getAsString()+"]", "Atenção", null);
                        }else{
                            try{
                                List<GradeTamanho> gradesList = new ArrayList<>();
                                // Deletes and inserts below share this transaction. If any later
                                // line throws, setTransactionSuccessful is skipped and
                                // endTransaction undoes the three deletes.
                                dbSQLite.beginTransaction();
                                gradeProdutosDAO.deleteAll();
                                corDAO.deleteAll();
                                tamanhoDAO.deleteAll();

                                // cores and tamanhos are required. A missing key makes get return
                                // null, the call throws, the catch alerts, and the old rows are
                                // restored by the rollback.
                                JsonArray coresArray = result.get("cores").getAsJsonArray();
                                JsonArray tamanhosArray = result.get("tamanhos").getAsJsonArray();
                                // grades is optional. Any failure reading or converting it is
                                // swallowed, gradesList stays empty, and the grade table remains
                                // empty after its deleteAll.
                                try {
                                    JsonArray gradesArray = result.get("grades").getAsJsonArray();
                                    gradesList = Util.JsonArrayToGradeTamanhosList(gradesArray);
                                }catch (Exception e1){

                                }

                                List<Cor> coresList = Util.JsonArrayToCoresList(coresArray);
                                List<Tamanho> tamanhosList = Util.JsonArrayToTamanhosList(tamanhosArray);

                                // Empty lists insert nothing, so an empty cores array from the
                                // server leaves the colour table empty after the delete above.
                                if(!coresList.isEmpty()){
                                    for(Cor cor: coresList){
                                        corDAO.insert(cor);
                                    }
                                }
                                if(!tamanhosList.isEmpty()){
                                    for(Tamanho tamanho : tamanhosList){
                                        tamanhoDAO.insert(tamanho);
                                    }
                                }
                                if(!gradesList.isEmpty()){
                                    for(GradeTamanho grade: gradesList){
                                        gradeProdutosDAO.insert(grade);
                                    }
                                }
                                // The icon and title switch to the finished state before the
                                // commit marker. Since no database work follows, reaching this
                                // line means every insert succeeded.
                                imgConfeccao.setImageResource(R.drawable.ic_check);
                                imgConfeccao.setBackgroundColor(0xFF30D500);
                                // Marks the work for commit. It is actually committed when
                                // endTransaction runs in the finally block.
                                dbSQLite.setTransactionSuccessful();
                                // As the last step of the chain, this hides the progress bar and
                                // reports the whole sync as done.
                                txvTitulo.setText("Finalizado");
                                pgBar.setVisibility(View.GONE);
                                Util.mensagem(ImportacaoActivity.this,"Dados sincronizados","Atenção");
                            }catch (Exception e1){
                                Util.alertOk(ImportacaoActivity.this, "Erro ao sincronizar dados confecção ["+e1.getMessage()+"]","Atenção", null);
                            }finally {
                                // The inTransaction check keeps endTransaction balanced with the
                                // beginTransaction above. endTransaction commits or rolls back
                                // depending on whether the success mark was set.
                                if(dbSQLite.inTransaction()){
                                    dbSQLite.endTransaction();
                                }
                            }
                        }
                    }
                });
    }


    /**
     * Entry point of the paged image import. It asks the server how many images exist, clears the
     * local image data, then starts fetching pages through ImportarImagensProdutos.
     */
    private void GetQtdImagens(){
        txvTitulo.setText("Aguarde importando imagens");
        imgImagens.setImageResource(R.drawable.ic_cloud_download);
        imgImagens.setBackgroundColor(0xFFFFB900);
        pgBar.setVisibility(View.VISIBLE);
        // Plain-text reply. The body is expected to be the image count as a decimal integer.
        Ion.with(this)
                .load(ipServer+"/ImagensProdutos/GetQtdImagens")
                .setBodyParameter("empresa",String.valueOf(dadosLiberacao.getIdClienteTi()))
                .setBodyParameter("versao_int", getString(R.string.app_version))
                .setBodyParameter("vendedor",String.valueOf(idVendedor))
                .asString()
                .setCallback(new FutureCallback<String>() {
                    @Override
                    public void onCompleted(Exception e, String result) {
                        try {
                            // A reply that is not an integer, or a null result after a failed
                            // request, throws here. The empty catch below then skips the import,
                            // and nothing is cleared.
                            qtdImagens = new Integer(result);
                            // Page counter restarts at zero. Example for the next line: with
                            // qtdImagens = 450, 450 / 200 is 2 by integer division, floor keeps 2,
                            // and adding 1 gives qtdReq = 3 pages. With 400 images the result is
                            // also 3.
                            nVezesImportImages = 0;
                            // images are downloaded in pages of 200
                            qtdReq = (int) Math.floor(qtdImagens / 200) + 1;
                            // Clearing happens outside any transaction and before the first page
                            // arrives. Once this runs, the old images are gone, and
                            // produtoDAO.zerarImageCode resets the products' image field even if
                            // no page loads later.
                            imageBase64DAO.createIndex();
                            imageBase64DAO.deleteAll();
                            produtoDAO.zerarImageCode();
                            // Only the first page is requested here. Each later page is requested
                            // from the previous page's callback.
                            ImportarImagensProdutos();
                        }catch (Exception e1){

                        }
                    }
                });

    }

    /**
     * Fetches one page of up to 200 images, stores it in one transaction, and calls itself for the
     * next page until qtdReq pages are done or a page comes back empty. Pages are requested one
     * after another, never in parallel.
     */
    private void ImportarImagensProdutos() {
        // The "limit" parameter carries the offset of this page, nVezesImportImages * 200. For
        // example 0, 200 and 400 for the three pages of a 450-image count. Each request waits up
        // to 60 seconds.
        Ion.with(ImportacaoActivity.this)
                .load(ipServer+"/ImagensProdutos/GetImagensProdAtivos")
                .setTimeout(60000)
                .setBodyParameter("empresa",String.valueOf(dadosLiberacao.getIdClienteTi()))
                .setBodyParameter("hash", dadosLiberacao.getHash())
                .setBodyParameter("numero_serie", dadosLiberacao.getApelido())
                .setBodyParameter("limit",String.valueOf(nVezesImportImages*200))
                .setBodyParameter("versao_int", getString(R.string.app_version))
                .setBodyParameter("vendedor",String.valueOf(idVendedor))
                .asJsonObject()
                .setCallback(new FutureCallback<JsonObject>() {
                    @Override
                    public void onCompleted(Exception e, JsonObject result) {
                        try {
                            // Counted before the result is checked, so a failed page still counts.
                            // Any failure below shows a message and stops the paging, because no
                            // further request is made.
                            nVezesImportImages++;
                            if (e != null) {
                                Util.msgError(ImportacaoActivity.this, e.getMessage(), "Atenção");
                            } else {
                                // A null object with no exception is reported as a reply with no
                                // information.
                                if (result == null) {
                                    Util.msgError(ImportacaoActivity.this, "Nenhuma informação retornada", "Atenção");
                                } else if (result.get("error") != null && result.get("error").isJsonPrimitive()
                                        && "1".equals(result.get("error").getAsString())) {
                                    Util.msgError(ImportacaoActivity.this, result.get("msg").getAsString(), "Atenção");
                                } else {
                                    // A missing "imagens" key throws, and the outer catch reports
                                    // it as an image download error.
                                    JsonArray imagensJsonArrayList = result.get("imagens").getAsJsonArray();
                                    List<Imagem> imagens = Util.JsonArrayToImageList(imagensJsonArrayList);
                                    // An empty page ends the import early and reports success.
                                    // Closing the dialog finishes the activity.
                                    if (imagens.isEmpty()) {
                                        Util.mensagemExecute(ImportacaoActivity.this, "Imagens importadas com sucesso", "Atenção", "Ok", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                finish();
                                            }
                                        });
                                    }
                                    else {
                                        // Each page is written in its own transaction, so pages
                                        // that were stored earlier stay even if a later page
                                        // fails.
                                        dbSQLite.beginTransaction();
                                        for (Imagem imagem : imagens) {
                                            ImageBase64 imageBase64 = new ImageBase64();
                                            // Copies the image payload, product id, image id and
                                            // company from the downloaded Imagem into the stored
                                            // ImageBase64 row.
                                            imageBase64.setCodigoImagem(imagem.getImagem());
                                            imageBase64.setIdProduto(imagem.getIdProduto());
                                            imageBase64.setId(imagem.getId());
                                            imageBase64.setEmpresa(imagem.getEmpresa());
                                            imageBase64DAO.insert(imageBase64);
                                        }
                                        dbSQLite.setTransactionSuccessful();
                                        dbSQLite.endTransaction();
                                        qtdImagens -= result.get("imagens").getAsJsonArray().size();
                                        // After page k the counter equals k. With qtdReq = 3 the
                                        // third callback ends the import, and closing the success
                                        // dialog finishes the activity.
                                        if (nVezesImportImages >= qtdReq) {
                                            Util.mensagemExecute(ImportacaoActivity.this, "Imagens importadas com sucesso", "Atenção", "Ok", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    finish();
                                                }
                                            });

                                        } else {
                                            // Called from inside the callback, so the next offset
                                            // uses the counter that was just incremented.
                                            ImportarImagensProdutos();
                                        }
                                    }
                                }

                            }
                        }catch (Exception ex){
                            Util.msgError(ImportacaoActivity.this,"Erro ao baixar imagens "+ex.getMessage(),"Atenção");
                        }
                    }
                });
    }

    /**
     * Alternative image import that runs on an AsyncTask. It lists the products that have images,
     * then fetches each product's images by GET and stores them all in one transaction. Any
     * failure rolls the whole set back.
     */
    private void ImportarDadosImagem(final boolean sincronizarProximo){
        error = false;
        imgImagens.setImageResource(R.drawable.ic_cloud_download);
        imgImagens.setBackgroundColor(0xFFFFB900);
        new AsyncTask<Void, Integer, Boolean>(){
            // Filled from an exception message in doInBackground and shown by onPostExecute when
            // the task returns false.
            private String msgError = "";
            private int qtdProdutos = 0;
            private int percentual;
            // This String shadows the activity's boolean error field everywhere inside the task,
            // so assignments to error here never touch the chain flag.
            private String error;
            private String apelido;

            @Override
            protected void onPreExecute() {
                txvTitulo.setText("Aguarde importando imagens...");
                // Read on the UI thread before the background work starts. doInBackground then
                // escapes its spaces.
                apelido = dadosLiberacao.getApelido();
                super.onPreExecute();
            }

            @Override
            protected Boolean doInBackground(Void... voids) {
                try {
                    HttpReq httpReq = new HttpReq();
                    // Spaces in the serial become %20 so the value can sit in a query string.
                    // Other characters are left as they are.
                    apelido = apelido.replace(" ","%20");

                    // The same company, serial and hash sent as POST parameters elsewhere go into
                    // the query string here, because HttpReq receives a finished URL.
                    String url = ipServer+"/ImagensProdutos/GetProdutosImagemEmpresa?empresa="+
                            String.valueOf(dadosLiberacao.getIdClienteTi()) +"&numero_serie="+
                            apelido+"&hash="+ dadosLiberacao.getHash();
                    String json = httpReq.EnviaRequisicao(url);
                    // An empty body or an empty JSON array means there is nothing to import. The
                    // task then returns true without touching the image table.
                    if(!"[]".equals(json) && !"".equals(json)){
                        List<ProdutoBeanAux> produtos = Util.StringToArray(json, ProdutoBeanAux[].class);
                        // The product count, not the image count, is stored in qtdImagens. Zero
                        // products returns success at once.
                        qtdImagens = produtos.size();
                        if(qtdImagens == 0){
                            if(dbSQLite.inTransaction()){
                                dbSQLite.endTransaction();
                            }
                            return true;
                        }
                        try {
                            // deleteAll and every insert share this transaction. Returning false
                            // or throwing skips setTransactionSuccessful, so the finally block
                            // rolls back and the old images survive.
                            dbSQLite.beginTransaction();
                            imageBase64DAO.deleteAll();
                            for (ProdutoBeanAux p : produtos) {
                                // One extra request per product, built from the
                                // buscar_imagens_produtos path and the product id.
                                url = ipServer + getString(R.string.buscar_imagens_produtos) + "?empresa=" + String.valueOf(dadosLiberacao.getIdClienteTi()) + "&numero_serie=" + apelido + "&produto=" + String.valueOf(p.getIdProduto());
                                json = httpReq.EnviaRequisicao(url);
                                // An empty body for any product aborts the whole import with
                                // false, so the images of products already fetched are rolled back
                                // too.
                                if ("".equals(json)) {
                                    error = httpReq.getMsgError();
                                    return false;
                                }
                                List<Imagem> imagens = Util.StringToArray(json, Imagem[].class);
                                for (int i = 0; i < imagens.size(); i++) {
                                    ImageBase64 imageBase64 = new ImageBase64();
                                    imageBase64.setCodigoImagem(imagens.get(i).getImagem());
                                    imageBase64.setIdProduto(imagens.get(i).getIdProduto());
                                    imageBase64.setId(imagens.get(i).getId());
                                    imageBase64.setEmpresa(imagens.get(i).getEmpresa());
                                    imageBase64DAO.insert(imageBase64);
                                }
                            }
                            // Reached only after every product's images were inserted.
                            dbSQLite.setTransactionSuccessful();
                        }finally {
                            // Runs on the normal path and on early returns alike, so the
                            // transaction is always closed before the task result is delivered.
                            if(dbSQLite.inTransaction()){
                                dbSQLite.endTransaction();
                            }
                        }
                    }
                }catch (Exception e){
                    msgError = e.getMessage();
                    return false;
                }

                return true;
            }

            // Runs on the UI thread. On success it shows the done state, and closing the dialog
            // finishes the activity. On failure it shows msgError.
            @Override
            protected void onPostExecute(Boolean aBoolean) {
                super.onPostExecute(aBoolean);
                txvTitulo.setText("Finalizado");
                if(aBoolean){
                    imgImagens.setImageResource(R.drawable.ic_check);
                    imgImagens.setBackgroundColor(0xFF30D500);
                    Util.mensagemExecute(ImportacaoActivity.this, "Dados sincronizados", "Atenção", "OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    });
                }else{
                    Util.msgError(ImportacaoActivity.this,"Erro ao sincronizar imagem "+msgError,"Atenção" );
                }
            }
        }.execute();
    }

    /**
     * Replaces the receivables table with the server's list, stamps the import dates in the
     * config, and ends the chain. The end is either ImportarDadosConfeccao or the final "Dados
     * sincronizados" message.
     */
    private void ImportarDadosDuplicatas(final boolean sincronizarProximo){
        error = false;
        imgDuplicatas.setImageResource(R.drawable.ic_cloud_download);
        imgDuplicatas.setBackgroundColor(0xFFFFB900);
        // Waits up to 120 seconds. The reply is a JSON array decoded as UTF-8.
        Ion.with(ImportacaoActivity.this)
                .load(ipServer + getString(R.string.buscar_debito))
                .setTimeout(120000)
                .setBodyParameter("vendedor",String.valueOf(idVendedor))
                .setBodyParameter("versao_int", getString(R.string.app_version))
                .setBodyParameter("empresa",String.valueOf(dadosLiberacao.getIdClienteTi()))
                .setBodyParameter("numero_serie",dadosLiberacao.getApelido())
                .setBodyParameter("hash",dadosLiberacao.getHash())
                .asJsonArray(Charset.forName("utf-8"))
                .setCallback(new FutureCallback<JsonArray>() {
                    @Override
                    public void onCompleted(Exception e, JsonArray result) {
                        // A transport failure alerts and returns through the callback without
                        // reaching the finally block, so the chain stops here.
                        if(e != null){
                            Util.alertOk(ImportacaoActivity.this, "Erro ao sincronizar duplicatas a receber ["+e.getMessage()+"]","Atenção", null);
                        }else if(!result.isEmpty() && result.get(0).getAsJsonObject().get("error") != null){
                            Util.alertOk(ImportacaoActivity.this, "Erro ao sincronizar duplicatas a receber ["+result.get(0).getAsJsonObject().get("error").getAsString()+"]","Atenção", null);
                        }else{
                            try{
                                // The delete, the inserts and the config update share one
                                // transaction, so a failure rolls back the receivables together
                                // with the date stamps.
                                dbSQLite.beginTransaction();
                                dupReceberDAO.deleteAll();

                                JsonArray dupReceberJsonArray = result.getAsJsonArray();
                                List<DupReceberBean> dupReceberList = Util.JsonArrayToDuplicatasList(dupReceberJsonArray);
                                for(DupReceberBean item : dupReceberList){
                                    dupReceberDAO.insert(item);
                                }

                                // Read again here because earlier steps may have updated the
                                // config row. Writing back the stale onCreate snapshot would
                                // overwrite those updates.
                                configGeralBean = configGeralDAO.getGeralBean();
                                configGeralBean.setDtUltImportDupReceber(new Date());
                                configGeralBean.setDT_ULT_IMPORTACAO(new Date());
                                configGeralDAO.update(configGeralBean);

                                dbSQLite.setTransactionSuccessful();
                                imgDuplicatas.setImageResource(R.drawable.ic_check);
                                imgDuplicatas.setBackgroundColor(0xFF30D500);
                            }catch (Exception e1){
                                error = true;
                                Util.alertOk(ImportacaoActivity.this, "Erro ao sincronizar duplicatas a receber ["+e1.getMessage()+"]","Atenção", null);
                            }finally {
                                if(dbSQLite.inTransaction()){
                                    dbSQLite.endTransaction();
                                }
                                // Uses the confeccao field set in onCreate. When it is false, or
                                // an error was flagged, the chain ends here with the final message
                                // and the progress bar hidden.
                                if(!error && confeccao){
                                    ImportarDadosConfeccao();
                                }else{
                                    txvTitulo.setText("Finalizado");
                                    pgBar.setVisibility(View.GONE);
                                    Util.mensagem(ImportacaoActivity.this,"Dados sincronizados","Atenção");
                                }
                            }
                        }
                    }
                });
    }

    /**
     * Replaces the local company list with the server's array in one transaction, then continues
     * to the receivables step.
     */
    private void ImportaDadosEmpresa(final boolean sincronizarProximo){
        error = false;
        imgEmpresas.setImageResource(R.drawable.ic_cloud_download);
        imgEmpresas.setBackgroundColor(0xFFFFB900);
        Ion.with(ImportacaoActivity.this)
                .load(ipServer + getString(R.string.buscar_empresas))
                .setTimeout(120000)
                .setBodyParameter("empresa",String.valueOf(dadosLiberacao.getIdClienteTi()))
                .setBodyParameter("vendedor",String.valueOf(idVendedor))
                .setBodyParameter("versao_int", getString(R.string.app_version))
                .setBodyParameter("numero_serie",dadosLiberacao.getApelido())
                .setBodyParameter("hash",dadosLiberacao.getHash())
                .asJsonArray(Charset.forName("utf-8"))
                .setCallback(new FutureCallback<JsonArray>() {
                    @Override
                    public void onCompleted(Exception e, JsonArray result) {
                        // Only an "error" value of exactly "1" on the first element stops the
                        // import. Other error values fall through and are parsed as company data.
                        if(e != null){
                            Util.alertOk(ImportacaoActivity.this, "Erro ao sincronizar empresas ["+e.getMessage()+"]","Atenção", null);
                        }else if(result.size() > 0 && result.get(0).getAsJsonObject().get("error") != null &&
                                "1".equals(result.get(0).getAsJsonObject().get("error").getAsString())){
                            Util.alertOk(ImportacaoActivity.this, "Erro ao sincronizar empresas ["+result.get(0).getAsJsonObject().get("error").getAsString()+"]","Atenção", null);
                        }else{
                            try{
                                dbSQLite.beginTransaction();
                                // If conversion or any insert throws, this delete is rolled back
                                // along with the partial inserts.
                                empresaDAO.deleteAll();
                                JsonArray empresasJsonArray = result.getAsJsonArray();
                                List<EmpresaBean> empresasList = Util.JsonArrayToEmpresasList(empresasJsonArray);
                                for(EmpresaBean empresa : empresasList){
                                    empresaDAO.insert(empresa);
                                }
                                dbSQLite.setTransactionSuccessful();
                                imgEmpresas.setImageResource(R.drawable.ic_check);
                                imgEmpresas.setBackgroundColor(0xFF30D500);

                            }catch (Exception e1){
                                error = true;
                                Util.alertOk(ImportacaoActivity.this, "Erro ao sincronizar empresas ["+e1.getMessage()+"]","Atenção", null);
                            }finally {
                                if(dbSQLite.inTransaction()){
                                    dbSQLite.endTransaction();
                                }

                                // The next step is started from the finally block, so it runs only
                                // after this step's transaction has been closed.
                                if(!error && sincronizarProximo ){
                                    ImportarDadosDuplicatas(true);
                                }
                            }
                        }

                    }
                });
    }

    /**
     * Imports cities, help videos, purchase suggestions and an optional download path from one
     * JSON object, then continues to the companies step.
     */
    private void ImportarDadosCidades(final boolean sincronizarProximo){
        error = false;
        // The access level comes from the local user table, which the users step has refreshed
        // earlier in the chain. It is sent as "nivel" with the request.
        int nivel = usuarioDAO.getById(configGeralDAO.getGeralBean().getVendedor()).getNivel();
        imgCidades.setImageResource(R.drawable.ic_cloud_download);
        imgCidades.setBackgroundColor(0xFFFFB900);
        Ion.with(ImportacaoActivity.this)
                .load(ipServer + getString(R.string.buscar_cidades))
                .setTimeout(120000)
                .setBodyParameter("empresa",String.valueOf(dadosLiberacao.getIdClienteTi()))
                .setBodyParameter("numero_serie",dadosLiberacao.getApelido())
                .setBodyParameter("hash",dadosLiberacao.getHash())
                .setBodyParameter("vendedor",String.valueOf(idVendedor))
                .setBodyParameter("versao_int", getString(R.string.app_version))
                .setBodyParameter("nivel", String.valueOf(nivel))
                .asJsonObject(Charset.forName("utf-8"))
                .setCallback(new FutureCallback<JsonObject>() {
                    @Override
                    public void onCompleted(Exception e, JsonObject result) {
                        // The outer catch swallows failures that happen outside the inner try,
                        // such as a null result with no exception. In that case nothing is shown
                        // and the chain stops.
                        try {
                            // A transport failure only alerts. The inner finally is never reached,
                            // so the next step is not started.
                            if (e != null) {
                                Util.alertOk(ImportacaoActivity.this, "Erro ao sincronizar cidades [" + e.getMessage() + "]", "Atenção", null);
                            } else if (result.get("error") != null && "1".equals(result.get("error").getAsString())) {
                                Util.alertOk(ImportacaoActivity.this, "Erro ao sincronizar cidades [" + result.get("error").getAsString() + "]", "Atenção", null);
                            } else {
                                try {
                                    dbSQLite.beginTransaction();
                                    // Both tables are cleared before the JSON is read. A missing
                                    // key below rolls these deletes back through the inner catch.
                                    cidadeDAO.deleteAll();
                                    sugestaoCompraDAO.deletAll();

                                    // cidades, videos_ajuda, configuracao and sugestao_compra are
                                    // all required. Any one of them missing throws and aborts the
                                    // step.
                                    JsonArray cidadesJsonArray = result.get("cidades").getAsJsonArray();
                                    JsonArray videosAjudaJsonArray = result.get("videos_ajuda").getAsJsonArray();
                                    JsonObject configuracao = result.get("configuracao").getAsJsonObject();
                                    JsonArray sugestaoCompraArray = result.get("sugestao_compra").getAsJsonArray();
                                    // path_download_apk is optional. A missing key or a non-string
                                    // value is ignored, and an empty string is not stored.
                                    try {
                                        String pathDownload = configuracao.get("path_download_apk").getAsString();
                                        if (!"".equals(pathDownload)) {
                                            Util.GravarDadosLocalStorage(ImportacaoActivity.this, "path_download_apk", pathDownload);
                                        }
                                    } catch (Exception e1) {

                                    }

                                    List<CidadeBean> cidadesList = Util.JsonArrayToCidades(cidadesJsonArray);
                                    List<VideoAjuda> videosAjudaList = Util.JsonArrayToVideosAjudaList(videosAjudaJsonArray);
                                    List<SugestaoCompraBean> sugestaoCompraList = Util.JsonArrayToSugestaoCompraList(sugestaoCompraArray);
                                    if (!sugestaoCompraList.isEmpty()) {
                                        for (SugestaoCompraBean sugestaoCompraBean : sugestaoCompraList) {
                                            sugestaoCompraDAO.insert(sugestaoCompraBean);
                                        }
                                    }
                                    // The city table was already cleared above, so an empty list
                                    // leaves it empty. The second deleteAll only matters when rows
                                    // are about to be inserted.
                                    if (!cidadesList.isEmpty()) {
                                        cidadeDAO.deleteAll();
                                        for (CidadeBean cidade : cidadesList) {
                                            cidadeDAO.insert(cidade);
                                        }
                                    }
                                    // Videos are cleared only when new ones arrived. An empty list
                                    // keeps the videos already stored.
                                    if (!videosAjudaList.isEmpty()) {
                                        videoAjudaDAO.deleteAll();
                                        for (VideoAjuda video : videosAjudaList) {
                                            videoAjudaDAO.insert(video);
                                        }
                                    }

                                    dbSQLite.setTransactionSuccessful();
                                    imgCidades.setImageResource(R.drawable.ic_check);
                                    imgCidades.setBackgroundColor(0xFF30D500);
                                } catch (Exception ex) {
                                    error = true;
                                    // A Toast instead of an alert dialog. The flag set just above
                                    // stops the chain in the finally block.
                                    Toast.makeText(ImportacaoActivity.this, "Erro ao importar cidades " + ex.getMessage(),
                                            Toast.LENGTH_SHORT).show();
                                } finally {
                                    if (dbSQLite.inTransaction()) {
                                        dbSQLite.endTransaction();
                                    }

                                    if (!error && sincronizarProximo) {
                                        ImportaDadosEmpresa(true);
                                    }

                                }
                            }
                        }catch (Exception ex){

                        }
                    }
                });
    }

    /**
     * Replaces the items-in-debt table with the server's array, then continues to the cities step.
     */
    private void ImportaDadosItensPedido(final boolean sincronizarProximo){
        error = false;
        imgItensPedido.setImageResource(R.drawable.ic_cloud_download);
        imgItensPedido.setBackgroundColor(0xFFFFB900);
        // Waits up to 60 seconds for a JSON array decoded as UTF-8.
        Ion.with(ImportacaoActivity.this)
                .load(ipServer + getString(R.string.buscar_itens_pedido))
                .setTimeout(60000)
                .setBodyParameter("empresa",String.valueOf(dadosLiberacao.getIdClienteTi()))
                .setBodyParameter("numero_serie",dadosLiberacao.getApelido())
                .setBodyParameter("hash",dadosLiberacao.getHash())
                .setBodyParameter("vendedor",String.valueOf(idVendedor))
                .setBodyParameter("versao_int", getString(R.string.app_version))
                .asJsonArray(Charset.forName("utf-8"))
                .setCallback(new FutureCallback<JsonArray>() {
                    @Override
                    public void onCompleted(Exception e, JsonArray result) {
                        try {
                            if (e != null) {
                                Util.alertOk(ImportacaoActivity.this, "Erro ao sincronizar itens pedido [" + e.getMessage() + "]", "Atenção", null);
                            } else if (!result.isEmpty() && result.get(0).getAsJsonObject().get("error") != null) {
                                Util.alertOk(ImportacaoActivity.this, "Erro ao sincronizar itens pedido [" + result.get(0).getAsJsonObject().get("error").getAsString() + "]", "Atenção", null);
                            } else {
                                try {
                                    dbSQLite.beginTransaction();
                                    itensDebitoDao.deleteAll();
                                    JsonArray itensJsonArray = result.getAsJsonArray();
                                    List<ItensDebito> itensDebitoList = Util.JsonArrayToItensPedido(itensJsonArray);
                                    for (ItensDebito item : itensDebitoList) {
                                        itensDebitoDao.insert(item);
                                    }
                                    dbSQLite.setTransactionSuccessful();
                                    imgItensPedido.setImageResource(R.drawable.ic_check);
                                    imgItensPedido.setBackgroundColor(0xFF30D500);
                                }catch (Exception e1){
                                    // Conversion or insert failures set the flag without any
                                    // message. The rollback keeps the old items, and the chain
                                    // stops at this step.
                                    error = true;
                                }finally {
                                    if(dbSQLite.inTransaction()){
                                        dbSQLite.endTransaction();
                                    }

                                    // Reached only after endTransaction, so the city request
                                    // starts after this step's write is committed or rolled back.
                                    if(!error && sincronizarProximo){
                                        ImportarDadosCidades(true);
                                    }
                                }
                            }
                        }catch (Exception ex){

                        }
                    }
                });
    }

    /**
     * Replaces the route table when the server sends at least one route, then continues to the
     * order items step.
     */
    private void ImportarDadosRotas(final boolean sincronizarProximo){
        error = false;
        imgRotas.setImageResource(R.drawable.ic_cloud_download);
        imgRotas.setBackgroundColor(0xFFFFB900);
        Ion.with(ImportacaoActivity.this)
                .load(ipServer + getString(R.string.buscar_rotas))
                .setBodyParameter("empresa",String.valueOf(dadosLiberacao.getIdClienteTi()))
                .setBodyParameter("numero_serie",dadosLiberacao.getApelido())
                .setBodyParameter("hash",dadosLiberacao.getHash())
                .setBodyParameter("vendedor",String.valueOf(idVendedor))
                .setBodyParameter("versao_int", getString(R.string.app_version))
                .asJsonArray(Charset.forName("utf-8"))
                .setCallback(new FutureCallback<JsonArray>() {
                    @Override
                    public void onCompleted(Exception e, JsonArray result) {
                        if(e != null){
                            Util.alertOk(ImportacaoActivity.this, "Erro ao sincronizar rotas ["+e.getMessage()+"]","Atenção", null);
                        }else if(result.size() > 0 && result.get(0).getAsJsonObject().get("error") != null){
                            Util.alertOk(ImportacaoActivity.this, "Erro ao sincronizar rotas ["+result.get(0).getAsJsonObject().get("error").getAsString()+"]","Atenção", null);
                        }else{
                            try{
                                JsonArray rotas = result.getAsJsonArray();
                                // An empty array keeps the stored routes untouched and opens no
                                // transaction, yet the step still shows as done and the chain
                                // continues.
                                if(!rotas.isEmpty()){
                                    dbSQLite.beginTransaction();
                                    rotaDAO.deleteAll();
                                    List<RotaBean> rotasList = Util.JsonArrayToRotas(rotas);
                                    for (RotaBean rota : rotasList){
                                        rotaDAO.insert(rota);
                                    }
                                    dbSQLite.setTransactionSuccessful();

                                }

                                // Set after the transaction block so the empty-array case also
                                // shows the finished state.
                                imgRotas.setImageResource(R.drawable.ic_check);
                                imgRotas.setBackgroundColor(0xFF30D500);
                            }catch (Exception e1){
                                error = true;
                                Util.alertOk(ImportacaoActivity.this, "Erro ao sincronizar rotas ["+e1.getMessage()+"]","Atenção", null);
                            }finally {
                                // Needed because the transaction is opened only on the non-empty
                                // path. The check avoids calling endTransaction when none is open.
                                if(dbSQLite.inTransaction()){
                                    dbSQLite.endTransaction();
                                }

                                // Chain continues to ImportaDadosItensPedido.
                                if(!error && sincronizarProximo){
                                    ImportaDadosItensPedido(true);
                                }
                            }
                        }
                    }
                });


    }

    /**
     * Imports four price-table lists from one positional JSON array: tables, product prices,
     * payment-form prices and client prices. Then it continues to routes.
     */
    private void ImportarDadosTabPreco(final boolean sincronizarProximo){
        error = false;
        // Local copy of the argument, read in the finally block of the callback.
        boolean sincroniza = sincronizarProximo;
        imgTbPreco.setImageResource(R.drawable.ic_cloud_download);
        imgTbPreco.setBackgroundColor(0xFFFFB900);
        Ion.with(ImportacaoActivity.this)
                .load(ipServer + getString(R.string.buscar_tabela_preco))
                .setBodyParameter("empresa",String.valueOf(dadosLiberacao.getIdClienteTi()))
                .setBodyParameter("numero_serie",dadosLiberacao.getApelido())
                .setBodyParameter("hash",dadosLiberacao.getHash())
                .setBodyParameter("vendedor",String.valueOf(idVendedor))
                .setBodyParameter("versao_int", getString(R.string.app_version))
                .asJsonArray(StandardCharsets.UTF_8)
                .setCallback(new FutureCallback<JsonArray>() {
                    @Override
                    public void onCompleted(Exception e, JsonArray result) {
                        if(e != null){
                            Util.alertOk(ImportacaoActivity.this, "Erro ao sincronizar tabela de preços ["+e.getMessage()+"]","Atenção", null);
                        }else{
                            try {
                                // The transaction opens before the error check. In the error
                                // branch no delete runs, so committing leaves every table as it
                                // was.
                                dbSQLite.beginTransaction();
                                if(!result.isEmpty() && result.get(0).getAsJsonObject().get("error") != null) {
                                    Util.alertOk(ImportacaoActivity.this, "Erro ao sincronizar tabela de preços [" + result.get(0).getAsJsonObject().get("error").getAsString() + "]", "Atenção", null);
                                } else {
                                    // The reply is positional. Index 0 holds "tabelas", 1
                                    // "tab_prod_preco", 2 "tab_preco_fpagto" and 3
                                    // "tab_preco_cliente". Fewer than four elements, or a missing
                                    // key, throws and rolls everything back.
                                    JsonArray tabelasList = result.get(0).getAsJsonObject().get("tabelas").getAsJsonArray();
                                    JsonArray tabProdPrecoList = result.get(1).getAsJsonObject().get("tab_prod_preco").getAsJsonArray();
                                    JsonArray tabPrecoFpagtoList = result.get(2).getAsJsonObject().get("tab_preco_fpagto").getAsJsonArray();
                                    JsonArray tabPrecoClienteList = result.get(3).getAsJsonObject().get("tab_preco_cliente").getAsJsonArray();

                                    // The table list is cleared only when the server sent at least
                                    // one element.
                                    if (!tabelasList.isEmpty()) {
                                        tabelaPrecoDAO.deleteAll();
                                        List<TabelaPrecoBean> tabList = new ArrayList<>();
                                        // If that element carries a non-null "error", tabList
                                        // stays empty and no tables are inserted. The table list
                                        // then ends up empty after the delete above.
                                        if(tabelasList.get(0).getAsJsonObject().get("error") == null ||
                                                tabelasList.get(0).getAsJsonObject().get("error").isJsonNull()) {
                                            tabList = Util.JsonArrayToTabPrecoList(tabelasList);
                                        }
                                        for (TabelaPrecoBean tabela : tabList) {
                                            tabelaPrecoDAO.insert(tabela);
                                        }
                                    }
                                    // An empty product-price array keeps the existing product
                                    // prices.
                                    if (!tabProdPrecoList.isEmpty()) {
                                        prodTabPrecoDAO.deleteAll();
                                        List<ProdTabPrecoBean> prodTabPrecoList = Util.JsonArrayToTabProdPrecoList(tabProdPrecoList);
                                        for (ProdTabPrecoBean tabela : prodTabPrecoList) {
                                            prodTabPrecoDAO.insert(tabela);
                                        }
                                    }
                                    // Unlike the other three lists, the payment-form prices are
                                    // always cleared, so an empty array empties them.
                                    tabPrecoFPagtoDAO.DeleteAll();
                                    if(!tabPrecoFpagtoList.isEmpty()){
                                        List<TabPrecoFPagto> prodTabPrecoList = Util.JsonArrayToTabFpagtoPrecoList(tabPrecoFpagtoList);
                                        for(TabPrecoFPagto tabela : prodTabPrecoList){
                                            tabPrecoFPagtoDAO.insert(tabela);
                                        }
                                    }
                                    // Client price assignments are replaced only when the array
                                    // has entries.
                                    if(!tabPrecoClienteList.isEmpty()){
                                        tabPrecoClienteDAO.deleteAll();
                                        List<TabelaPrecoCliente> clienteTabPrecoList = Util.JsonArrayToTabPrecoClientesList(tabPrecoClienteList);
                                        for(TabelaPrecoCliente tabela : clienteTabPrecoList){
                                            tabPrecoClienteDAO.insert(tabela);
                                        }
                                    }
                                }
                                dbSQLite.setTransactionSuccessful();
                                imgTbPreco.setImageResource(R.drawable.ic_check);
                                imgTbPreco.setBackgroundColor(0xFF30D500);
                            }catch (Exception ex){
                                error = true;
                                Util.alertOk(ImportacaoActivity.this, "Erro ao sincronizar tabela de preços ["+ex.getMessage()+"]","Atenção", null);
                            }finally {
                                if(dbSQLite.inTransaction()){
                                    dbSQLite.endTransaction();
                                }
                                // Continues to ImportarDadosRotas when no error was flagged.
                                if(!error && sincroniza){
                                    ImportarDadosRotas(true);
                                }
                            }
                        }
                    }
                });
    }

    /**
     * Replaces products, kits with their items, and progressive discounts from one JSON object in
     * one transaction. It stamps the last import date, then starts the price-table step.
     */
    private void ImportarDadosProdutos(final boolean sincronizarProximo){
        error = false;
        imgProdutos.setImageResource(R.drawable.ic_cloud_download);
        imgProdutos.setBackgroundColor(0xFFFFB900);
        // Sent as "prod_inativo": "S" when the config allows inactive products, otherwise "N".
        String prodInativo = "N";
        if(configGeralDAO.getGeralBean().isMostrarProdInativo()){
            prodInativo = "S";
        }


        // Waits up to 120 seconds for a JSON object decoded as UTF-8.
        Ion.with(ImportacaoActivity.this)
                .load(ipServer + getString(R.string.buscar_produtos))
                .setTimeout(120000)
                .setBodyParameter("empresa",String.valueOf(dadosLiberacao.getIdClienteTi()))
                .setBodyParameter("vendedor",String.valueOf(idVendedor))
                .setBodyParameter("versao_int", getString(R.string.app_version))
                .setBodyParameter("numero_serie",dadosLiberacao.getApelido())
                .setBodyParameter("hash",dadosLiberacao.getHash())
                    .setBodyParameter("prod_inativo", prodInativo)
                .asJsonObject(Charset.forName("utf-8"))
                .setCallback(new FutureCallback<JsonObject>() {
                    @Override
                    public void onCompleted(Exception e, JsonObject result) {
                        if(e != null){
                            Util.alertOk(ImportacaoActivity.this, "Erro ao sincronizar produtos ["+e.getMessage()+"]","Atenção", null);
                        }else if(result == null){
                            Util.alertOk(ImportacaoActivity.this, "Erro ao sincronizar produtos nenhuma informação retornada","Atenção", null);
                        }else if(result.get("error") != null && !"0".equals(result.get("error").getAsString())){
                            Util.alertOk(ImportacaoActivity.this, result.get("msg").getAsString(),"Atenção", null);
                        }else{
                            try{
                                // produtos, desc_progressivo and kits are read before the
                                // transaction. A missing key throws into the catch, and no table
                                // is touched.
                                JsonArray produtos = result.get("produtos").getAsJsonArray();
                                JsonArray descontos = result.get("desc_progressivo").getAsJsonArray();
                                JsonArray kits = result.get("kits").getAsJsonArray();
                                dbSQLite.beginTransaction();
                                // Discounts, kits and kit items are cleared together, so an empty
                                // kits array leaves no kits at all.
                                descontoProgressivoDAO.deleteAll();
                                kitDAO.deleteAll();
                                kitItensDAO.deleteAll();
                                if(!kits.isEmpty()){
                                    // The conversion receives the context and the open database
                                    // handle. It runs inside this transaction, before the product
                                    // table is cleared.
                                    List<Kit> kitsList = Util.JsonArrayToKits(kits,ImportacaoActivity.this,dbSQLite);
                                    for(Kit kit : kitsList){
                                        kitDAO.insert(kit);
                                        // Each kit's item rows come from the kit object itself and
                                        // are inserted right after the kit.
                                        for(KitItens kitItem: kit.getItens()){
                                            kitItensDAO.insert(kitItem);
                                        }
                                    }
                                }
                                // Products are deleted only after the kits are built, and then
                                // reinserted in full from the server list.
                                produtoDAO.deleteAll();

                                List<Produtos> produtosList = Util.JsonArrayToProdutosList(produtos);
                                List<DescontoProgressivoBean> descontoProgressivoBeanList = Util.JsonArrayToDescontosProgList(descontos);

                                for(Produtos produto : produtosList){
                                    produtoDAO.insert(produto);
                                }
                                for(DescontoProgressivoBean descontoProgressivoBean : descontoProgressivoBeanList){
                                    descontoProgressivoDAO.insert(descontoProgressivoBean);
                                }
                                dbSQLite.setTransactionSuccessful();

                                imgProdutos.setImageResource(R.drawable.ic_check);
                                imgProdutos.setBackgroundColor(0xFF30D500);
                                // The import date is written after the success mark, inside the
                                // same open transaction, and is committed by endTransaction in the
                                // finally block.
                                ConfigGeralBean configGeralBean = configGeralDAO.getGeralBean();
                                configGeralBean.setDT_ULT_IMPORTACAO(new Date());
                                configGeralDAO.update(configGeralBean);
                            }catch (Exception ex){
                                error = true;
                                Util.alertOk(ImportacaoActivity.this, "Erro ao sincronizar produtos [catch "+ex.getMessage()+"]","Atenção", null);
                            }finally {
                                if(dbSQLite.inTransaction()){
                                    dbSQLite.endTransaction();
                                }
                                // Starts ImportarDadosTabPreco when no error was flagged.
                                if(!error){
                                    ImportarDadosTabPreco(true);
                                }
                            }


                        }
                    }
                });
    }

    /**
     * Replaces the local user table with the server's array, then continues to the products step.
     * The cities step later reads the seller's level from this table.
     */
    private void ImportarDadosUsuario(final boolean sincronizarProximo){
        error = false;
        final boolean sincronizar = sincronizarProximo;
        imgUsuarios.setImageResource(R.drawable.ic_cloud_download);
        imgUsuarios.setBackgroundColor(0xFFFFB900);
        Ion.with(ImportacaoActivity.this)
                .load(ipServer + getString(R.string.buscar_usuarios))
                .setBodyParameter("empresa",String.valueOf(dadosLiberacao.getIdClienteTi()))
                .setBodyParameter("vendedor",String.valueOf(idVendedor))
                .setBodyParameter("versao_int", getString(R.string.app_version))
                .setBodyParameter("numero_serie",dadosLiberacao.getApelido())
                .setBodyParameter("hash",dadosLiberacao.getHash())
                .asJsonArray(StandardCharsets.UTF_8)
                .setCallback(new FutureCallback<JsonArray>() {
                    @Override
                    public void onCompleted(Exception e, JsonArray result) {
                        if(e != null){
                            Util.alertOk(ImportacaoActivity.this, "Erro ao sincronizar dados do usuário ["+e.getMessage()+"]","Atenção", null);
                        }else if(!result.isEmpty() && result.get(0).getAsJsonObject().get("error") != null){
                            Util.alertOk(ImportacaoActivity.this, "Erro ao sincronizar forma de pagamento ["+result.get(0).getAsJsonObject().get("error").getAsString()+"]","Atenção", null);
                        }else{
                            try{
                                dbSQLite.beginTransaction();
                                usuarioDAO.deleteAll();
                                // The whole array is converted at once. A bad element throws, and
                                // the rollback keeps the previous users.
                                List<Usuario> usuarioList = Util.JsonArrayToUsuariosList(result);
                                for(Usuario usuario : usuarioList){
                                    usuarioDAO.insert(usuario);
                                }
                                dbSQLite.setTransactionSuccessful();
                                imgUsuarios.setImageResource(R.drawable.ic_check);
                                imgUsuarios.setBackgroundColor(0xFF30D500);
                            }catch (Exception ex){
                                error = true;
                                Util.alertOk(ImportacaoActivity.this,"Erro ao importar usuários "+ex.getMessage(),"Atenção", null);
                            }finally {
                                if(dbSQLite.inTransaction()){
                                    dbSQLite.endTransaction();
                                }

                                // Continues to ImportarDadosProdutos when no error was flagged and
                                // the chain was asked to continue.
                                if(!error && sincronizar){
                                    ImportarDadosProdutos(true);
                                }
                            }
                        }

                    }
                });
    }

    /**
     * Replaces the payment forms with the server's array, then continues to the users step.
     */
    private void ImportarDadosFpagto(final boolean sincronizarProximo){
        error = false;
        final boolean sincronizar = sincronizarProximo;
        imgFpagto.setImageResource(R.drawable.ic_cloud_download);
        imgFpagto.setBackgroundColor(0xFFFFB900);
        // The app version is sent twice, as versao_int and as versao_apk.
        Ion.with(ImportacaoActivity.this)
                .load(ipServer + getString(R.string.buscar_fpagtos))
                .setBodyParameter("empresa",String.valueOf(dadosLiberacao.getIdClienteTi()))
                .setBodyParameter("vendedor",String.valueOf(idVendedor))
                .setBodyParameter("versao_int", getString(R.string.app_version))
                .setBodyParameter("numero_serie",dadosLiberacao.getApelido())
                .setBodyParameter("hash",dadosLiberacao.getHash())
                .setBodyParameter("versao_apk", getString(R.string.app_version))
                .asJsonArray(Charset.forName("utf-8"))
                .setCallback(new FutureCallback<JsonArray>() {
                    @Override
                    public void onCompleted(Exception e, JsonArray result) {
                        if(e != null){
                            Util.alertOk(ImportacaoActivity.this, "Erro ao sincronizar forma de pagamento ["+e.getMessage()+"]","Atenção", null);
                        }else if(!result.isEmpty() && result.get(0).getAsJsonObject().get("error") != null){
                            Util.alertOk(ImportacaoActivity.this, "Erro ao sincronizar forma de pagamento ["+result.get(0).getAsJsonObject().get("error").getAsString()+"]","Atenção", null);
                        }else{
                            try{
                                dbSQLite.beginTransaction();
                                // The delete and all inserts share one transaction, so a failing
                                // element restores the old payment forms.
                                fpagtoDAO.deleteAll();
                                List<FpagtoBean> fpagtoList = Util.JsonArrayToFpagtoList(result);
                                for(FpagtoBean fpagtoBean : fpagtoList){
                                    fpagtoDAO.insert(fpagtoBean);
                                }
                                dbSQLite.setTransactionSuccessful();
                                imgFpagto.setImageResource(R.drawable.ic_check);
                                imgFpagto.setBackgroundColor(0xFF30D500);
                            }catch (Exception ex){
                                error = true;
                                Util.alertOk(ImportacaoActivity.this,"Erro ao importar forma de pagamento "+ex.getMessage(),"Atenção", null);
                            }finally {
                                if(dbSQLite.inTransaction()){
                                    dbSQLite.endTransaction();
                                }

                                // Continues to ImportarDadosUsuario when no error was flagged and
                                // the chain was asked to continue.
                                if(!error && sincronizar){
                                    ImportarDadosUsuario(true);
                                }
                            }
                        }
                    }
                });
    }

    /**
     * First step of the chain. It sends the documents of clients awaiting confirmation and
     * reimports clients and about ten related tables from a 12-element positional array. It remaps
     * pending clients to their server ids, keeps local team settings, and sends pending orders.
     */
    private void ImportarDadosCliente(final boolean sincronizarProximo) {

        StringBuilder buffer = new StringBuilder();
        buffer.append("{[");
        // One {"doc": ...} object per client awaiting confirmation. It is sent as the
        // cli_pendentes body parameter so the server can return their ids.
        JsonArray cliPendentes = new JsonArray();
        List<Clientes> clientesPendentesList = clienteDAO.getClientesPendentesConfirmacao();
        for(Clientes cliente : clientesPendentesList){
            JsonObject object = new JsonObject();
            // The CPF is used when it is non-null and non-empty. Otherwise the CNPJ is sent, even
            // if it is null.
            if(cliente.getCpf() != null && !(cliente.getCpf().isEmpty())) {
                object.addProperty("doc", cliente.getCpf());
            }else{
                object.addProperty("doc", cliente.getCnpj());
            }
            cliPendentes.add(object);
        }
        buffer.append("]}");

        error = false;
        final boolean sincronizar = sincronizarProximo;
        imgClientes.setImageResource(R.drawable.ic_cloud_download);
        imgClientes.setBackgroundColor(0xFFFFB900);


        // This step has the longest timeout, 180 seconds. The reply is a JSON array decoded as
        // UTF-8.
        Ion.with(ImportacaoActivity.this)
                .load(ipServer + getString(R.string.buscar_clientes))
                .setTimeout(180000)
                .setBodyParameter("empresa",String.valueOf(dadosLiberacao.getIdClienteTi()))
                .setBodyParameter("vendedor",String.valueOf(idVendedor))
                .setBodyParameter("versao_int", getString(R.string.app_version))
                .setBodyParameter("numero_serie",dadosLiberacao.getApelido())
                .setBodyParameter("hash",dadosLiberacao.getHash())
                .setBodyParameter("cli_pendentes",cliPendentes.toString())
                .setBodyParameter("versao_apk", getString(R.string.app_version))
                .asJsonArray(StandardCharsets.UTF_8)
                .setCallback(new FutureCallback<JsonArray>() {
                    @Override
                    public void onCompleted(Exception e, JsonArray result) {
                        // Returns before the try block, so no table is cleared and the finally
                        // block that would start the next step is never reached.
                        if(e != null){
                            Util.alertOk(ImportacaoActivity.this, e.getMessage(),"Atenção", null);
                            return;
                        }

                        try{
                            // team settings kept locally are restored after the reimport
                            List<Equipe> equipeList = equipeDAO.getAll();
                            // Everything from here to setTransactionSuccessful is one transaction.
                            // The ten deletes below are undone if any later line throws.
                            dbSQLite.beginTransaction();
                            // All client-related tables are cleared before the reply is checked.
                            clienteDAO.deleteAll();
                            dadosUltCompraDAO.deleteAll();
                            creditoClienteDAO.deleteAll();
                            vendEquipeDAO.deleteAll();
                            equipeDAO.deleteAll();
                            faltaDevDAO.deleteAll();
                            metaVendaDAO.deleteAll();
                            clienteFpagtoDAO.deleteAll();
                            devolucaoDAO.deleteAll();
                            prevCompraDAO.deleteAll();

                            // In this branch the success mark is never set, so endTransaction
                            // rolls back the deletes above and the old client data is kept.
                            if(!result.isEmpty() && result.get(0).getAsJsonObject().get("error") != null){
                                Util.alertOk(ImportacaoActivity.this,result.get(0).getAsJsonObject().get("error").getAsString(),"Atenção", null);
                            }else{
                                // Positions are fixed: 0 clientes, 1 last purchase, 2 credit, 3
                                // parametros, 4 seller teams, 5 teams, 6 faltas/devs, 7 sales
                                // goals, 8 client payment forms, 9 returns, 10 pending clients, 11
                                // purchase forecasts. A shorter array throws and rolls everything
                                // back.
                                JsonObject clienteObject = result.get(0).getAsJsonObject();
                                JsonObject DadosUltCompraObject = result.get(1).getAsJsonObject();
                                JsonObject CreditoObject = result.get(2).getAsJsonObject();
                                JsonObject ParametroObject = result.get(3).getAsJsonObject();
                                JsonObject VendEquipesObject = result.get(4).getAsJsonObject();
                                JsonObject EquipesObject = result.get(5).getAsJsonObject();
                                JsonObject FaltasDevsObject = result.get(6).getAsJsonObject();
                                JsonObject arMetaVenda = result.get(7).getAsJsonObject();
                                JsonObject arClienteFpagto = result.get(8).getAsJsonObject();
                                JsonObject arDevoluceos = result.get(9).getAsJsonObject();
                                JsonObject arCliPendentes = result.get(10).getAsJsonObject();
                                JsonObject prevComprasListJson = result.get(11).getAsJsonObject();

                                // Forecasts are inserted only when element 11 is a real object. A
                                // missing "previsoes" key inside it throws and aborts the step.
                                if(prevComprasListJson != null && !(prevComprasListJson.isJsonNull())){
                                    List<PrevCompraBean> prevComprasList = Util.JsonArrayPrevCompras(prevComprasListJson.get("previsoes").getAsJsonArray());
                                    for(PrevCompraBean prevCompraBean : prevComprasList){
                                        prevCompraDAO.insert(prevCompraBean);
                                    }
                                }

                                // The server's answer for the documents sent in cli_pendentes.
                                // Each entry has "doc" and, when the client is known there,
                                // "id_cliente".
                                if(!arCliPendentes.isJsonNull()){
                                    JsonArray cliPendentesArray = arCliPendentes.get("cli_pendentes").getAsJsonArray();
                                    int i;
                                    for(i = 0; i < cliPendentesArray.size(); i++){
                                        String xDoc = cliPendentesArray.get(i).getAsJsonObject().get("doc").getAsString();
                                        Clientes cli = clienteDAO.ExisteByCNPJ(xDoc);
                                    // Entries are dropped when the local lookup by document finds
                                    // a client with a positive code that is no longer pending.
                                    if(cli.getCodigo() > 0 && !cli.isPendenteConfirmacaoCadastro()) {
                                            cliPendentesArray.remove(i);
                                        }else{
                                        int idCliente = 0;
                                        try {
                                            // A missing or non-numeric id_cliente leaves idCliente
                                            // at 0, and such an entry is also dropped.
                                            idCliente = Integer.parseInt(cliPendentesArray.get(i).getAsJsonObject().get("id_cliente").getAsString());
                                        }catch (Exception e1){

                                        }
                                            if(idCliente == 0){
                                                cliPendentesArray.remove(i);
                                            }
                                        }
                                    }
                                    // For each remaining entry with a positive id, the local
                                    // client code and the orders pointing to it are moved from the
                                    // old local code to the server's id.
                                    for(i = 0; i < cliPendentesArray.size(); i++){
                                        JsonObject cliObject = cliPendentesArray.get(i).getAsJsonObject();
                                        try {
                                            String doc = cliObject.get("doc").getAsString();
                                            int idCliente = cliObject.get("id_cliente").getAsInt();
                                            if(idCliente > 0) {
                                                try {
                                                    // Each remap is wrapped in its own empty catch, so
                                                    // one failed lookup or update skips only that
                                                    // client.
                                                    int oldCodigo = clienteDAO.GetByDoc(doc);
                                                    clienteDAO.updateNewCodigo(oldCodigo, idCliente);
                                                    pedidoDAO.updateIdCliente(oldCodigo, idCliente);
                                                } catch (Exception ex) {

                                                }
                                            }
                                        }catch (Exception e1){

                                        }
                                    }
                                    // When any pending client remains, orders awaiting
                                    // confirmation are sent through Util.enviarPedidosPendentes on
                                    // the same database handle.
                                    if(!cliPendentesArray.isEmpty()){
                                        Util.enviarPedidosPendentes(ImportacaoActivity.this,dbSQLite, pedidoDAO.getPedidosPendentesConfirmacao(ImportacaoActivity.this));
                                    }
                                }

                                // Conversion needs the seller id. If conversion or any insert
                                // fails, the empty catch skips the rest of the clients and the
                                // step goes on with the other tables.
                                if(clienteObject.get("clientes") != null) {
                                    try {
                                        List<Clientes> clientes = Util.JsonArrayToClientesList(clienteObject.get("clientes").getAsJsonArray(), idVendedor);

                                        for (Clientes cliente : clientes) {
                                                clienteDAO.insert(cliente);
                                        }
                                    } catch (Exception ex) {

                                    }
                                }

                                // Goals and client payment forms are read whenever their objects
                                // are non-null. A missing inner key throws and aborts the whole
                                // step.
                                if(arMetaVenda != null){
                                    List<MetasVendasBean> metaVendasList = Util.JsonArrayToMetaVendasList(arMetaVenda.get("metaVendas").getAsJsonArray());
                                    for(MetasVendasBean metasVendasBean : metaVendasList){
                                        metaVendaDAO.insert(metasVendasBean);
                                    }
                                }
                                if(arClienteFpagto != null){
                                    List<ClienteFpagto> clienteFpagtoList = Util.JsonArrayToClientesFpagtoList(arClienteFpagto.get("clientes_fpagto").getAsJsonArray());
                                    for(ClienteFpagto clienteFpagto: clienteFpagtoList){
                                        clienteFpagtoDAO.insert(clienteFpagto);
                                    }
                                }

                                // Each of the following blocks runs only when its key is present,
                                // so a missing list leaves that table empty after the deletes
                                // above.
                                if(DadosUltCompraObject.get("dados_ult_compra") != null) {
                                    List<DadosUltCompraBean> dadosUltCompraList = Util.JsonArrayToDadosUltCompra(DadosUltCompraObject.get("dados_ult_compra").getAsJsonArray());
                                    for (DadosUltCompraBean dadosUltCompraBean : dadosUltCompraList) {
                                        dadosUltCompraDAO.insert(dadosUltCompraBean);
                                    }
                                }
                                if(CreditoObject.get("credito") != null){
                                    List<CreditoCliente> creditosList = Util.JsonArrayToCreditoClientesList(CreditoObject.get("credito").getAsJsonArray());
                                    for(CreditoCliente credito: creditosList){
                                        creditoClienteDAO.insert(credito);
                                    }
                                }
                                if(VendEquipesObject.get("vend_equipes") != null){
                                    List<VendEquipe> vendEquipeList = Util.JsonArrayToVendedoresEquipeList(VendEquipesObject.get("vend_equipes").getAsJsonArray());
                                    for(VendEquipe vendEquipe : vendEquipeList){
                                        vendEquipeDAO.insert(vendEquipe);
                                    }
                                }
                                if(EquipesObject.get("equipes") != null){
                                    // The team conversion receives the database handle and
                                    // context, and runs inside the open transaction.
                                    List<Equipe> equipesList = Util.JsonArrayToEquipesList(dbSQLite, ImportacaoActivity.this,EquipesObject.get("equipes").getAsJsonArray());
                                    for(Equipe equipe : equipesList){
                                        equipeDAO.insert(equipe);
                                    }
                                }
                                if(FaltasDevsObject.get("faltas_devs") != null){
                                    List<FaltaDevBean> faltasDevsList = Util.JsonArrayToFaltasDevsList(FaltasDevsObject.get("faltas_devs").getAsJsonArray());
                                    for(FaltaDevBean faltaDevBean: faltasDevsList){
                                        faltaDevDAO.insert(faltaDevBean);
                                    }
                                }
                                // Copies the server parameters into the config row, including the
                                // activity field that ImportarDadosConfeccao checks later. It also
                                // stamps the last import date.
                                if(ParametroObject.get("parametros") != null){
                                    Parametros parametros = Util.JsonArrayToParametro(ParametroObject.get("parametros").getAsJsonObject());
                                    Log.d("Parametros", parametros.toString());
                                    ConfigGeralBean configGeralBean = configGeralDAO.getGeralBean();
                                    configGeralBean.setPrazoBloqueio(parametros.getPrazoBloqClientes());
                                    configGeralBean.setBloqCliPorLimite(parametros.isBloqCliLimiteAndroid());
                                    configGeralBean.setRamoAtividade(parametros.getRamoAtividade());
                                    configGeralBean.setBloqProdTabPreco(parametros.isBloqProdTabPreco());
                                    configGeralBean.setDT_ULT_IMPORTACAO(new Date());
                                    configGeralBean.setPrazoBloqueio(parametros.getPrazoBloqClientes());
                                    configGeralBean.setBloqVendaPrecoZerado(parametros.isBloqVendaPrecoZerado());
                                    configGeralBean.setCodCliML(parametros.getCodCliML());
                                    configGeralBean.setMostrarProdInativo(parametros.isMostrarProdInativo());
                                    configGeralDAO.update(configGeralBean);
                                    // The number of days for client updates goes to local storage
                                    // instead of the config table.
                                    Util.GravarDadosLocalStorage(ImportacaoActivity.this,"qtdDiasUpdateClientes",parametros.getDiasQtdUpdateClientes());
                                }
                                if(arDevoluceos.get("devolucoes") != null){
                                    List<Devolucao> devolucoesList = Util.JsonArrayToDevolucoes(arDevoluceos.get("devolucoes").getAsJsonArray());
                                    for(Devolucao devolucao : devolucoesList){
                                        devolucaoDAO.insert(devolucao);
                                    }
                                }
                                imgClientes.setImageResource(R.drawable.ic_check);
                                imgClientes.setBackgroundColor(0xFF30D500);
                                // Applies the weekday flags and the previous, current and next
                                // month goals saved in equipeList before the deletes to the
                                // freshly imported team with the same web id.
                                Equipe eq;
                                for(Equipe equipeBKP: equipeList) {
                                    eq = equipeDAO.getByIdWeb(equipeBKP.getIdWeb());
                                    // A team that did not come back from the server is looked up
                                    // with id 0 and skipped, so its saved settings are discarded.
                                    if(eq.getId() == 0) continue;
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
                                // Everything above is marked for commit. The pending-order send
                                // below still runs while the transaction is open.
                                dbSQLite.setTransactionSuccessful();
                                // Sends every order that is still pending, using the client ids
                                // remapped above.
                                Util.enviarPedidosPendentes(ImportacaoActivity.this,dbSQLite, pedidoDAO.getPedidosPendentesEnvio());
                            }
                        }catch (Exception ex){
                            // Any failure flags the error, so the finally block rolls back the
                            // whole client import and does not start the payment-form step.
                            error = true;
                            Util.alertOk(ImportacaoActivity.this,"Erro ao importar clientes "+ex.getMessage(),"Atenção", null);
                        }finally {
                            if(dbSQLite.inTransaction()){
                                dbSQLite.endTransaction();
                            }
                            // Continues to ImportarDadosFpagto when no error was flagged and the
                            // chain was asked to continue.
                            if(!error && sincronizar){
                                ImportarDadosFpagto(true);
                            }
                        }
                    }
                });
    }

    /**
     * Each status icon reruns its own step. Steps started with false do not continue the chain.
     * The images icon and its text both start the paged image import.
     */
    private void setComponentsClick(){
        imgClientes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ImportarDadosCliente(false);
            }
        });

        imgFpagto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImportarDadosFpagto(false);
            }
        });

        imgUsuarios.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ImportarDadosUsuario(false);
            }
        });

        imgProdutos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ImportarDadosProdutos(false);
            }
        });

        imgTbPreco.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ImportarDadosTabPreco(false);
            }
        });

        imgRotas.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ImportarDadosRotas(false);
            }
        });

        imgItensPedido.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ImportaDadosItensPedido(false);
            }
        });

        imgCidades.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ImportarDadosCidades(false);
            }
        });

        imgEmpresas.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ImportaDadosEmpresa(false);
            }
        });

        imgDuplicatas.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ImportarDadosDuplicatas(false);
            }
        });
        // Image import runs only from these taps. Neither the automatic chain nor any other step
        // calls GetQtdImagens.
        imgImagens.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GetQtdImagens();
            }
        });
        imgConfeccao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ImportarDadosConfeccao();
            }
        });
        txvImagens.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GetQtdImagens();
            }
        });
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Closes the handle shared by every DAO. It is closed before the superclass teardown.
        dbSQLite.close();
        super.onDestroy();
    }

    /**
     * Public with a single View parameter, the signature Android requires for a method named in a
     * layout's onClick attribute. It closes the screen without waiting for running requests.
     */
    public void onCancelaClick(View view) {
        finish();
    }
}
