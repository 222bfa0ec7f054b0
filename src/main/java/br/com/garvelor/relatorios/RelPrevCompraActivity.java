/*
 * Shows the purchase forecasts stored on the device in a list. Tapping an entry posts the client
 * and company ids to the server's recompra endpoint to fetch that client's past orders. Orders the
 * user hid earlier are dropped, and items whose product is missing locally are flagged inactive.
 * The remaining orders are shown one at a time in a full-height Snackbar panel with back and next
 * paging. From the panel an order can be hidden for good, or copied into a new local order inside
 * one SQLite transaction after credit, blocked-client and overdue checks. The field pedidosList
 * and the cursor posicaoRecompra are shared by the network callback, the panel and its buttons,
 * and every panel redraw goes through carregarDadosRecompra.
 */
package br.com.garvelor.relatorios;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.EdgeToEdge;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import br.com.ellemex.DAO.ClienteDAO;
import br.com.ellemex.DAO.ConfigGeralDAO;
import br.com.ellemex.DAO.DupReceberDAO;
import br.com.ellemex.DAO.ItemGradePedidoDAO;
import br.com.ellemex.DAO.ItensPedidoDAO;
import br.com.ellemex.DAO.LiberaDispositivoDAO;
import br.com.ellemex.DAO.PedRecompraNaoMostrarDAO;
import br.com.ellemex.DAO.PedidoDAO;
import br.com.ellemex.DAO.PrevCompraDAO;
import br.com.ellemex.DAO.ProdTabPrecoDAO;
import br.com.ellemex.DAO.ProdutoDAO;
import br.com.garvelor.adapters.ItensRecompraAdapter;
import br.com.garvelor.adapters.PrevCompraAdapter;
import br.com.garvelor.bean.ConfigGeralBean;
import br.com.garvelor.bean.ItensPedidoBean;
import br.com.garvelor.bean.PedRecompraNaoMostrar;
import br.com.garvelor.bean.PedidoBean;
import br.com.garvelor.bean.PrevCompraBean;
import br.com.garvelor.cadastros.Clientes;
import br.com.garvelor.cadastros.ItemGradePedido;
import br.com.garvelor.cadastros.ItensPedido;
import br.com.garvelor.database.Conexao;
import br.com.garvelor.util.Util;
import br.com.garvelor.vendas.ActivityPedidoClientes;
import br.com.garvelor.vendas.R;

import com.google.android.material.snackbar.Snackbar;
import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

import java.util.ArrayList;
import java.util.List;

public class RelPrevCompraActivity extends AppCompatActivity {

    private ListView listViewPrevCompras;
    private PrevCompraAdapter adapter;
    private List<PrevCompraBean> prevCompraBeanList;
    private Conexao conexao;
    private SQLiteDatabase dbSQLite;
    private PrevCompraDAO prevCompraDAO;
    private PedidoDAO pedidoDAO;
    private ProdutoDAO produtoDAO;
    private String ipServer;
    private PedRecompraNaoMostrarDAO pedRecompraNaoMostrarDAO;
    private LiberaDispositivoDAO liberaDispositivoDAO;
    /**
     * Number of times this screen has been opened, read from local storage; it stays 0 on the very
     * first opening, which keeps the hint visible then.
     */
    private int qtdHelpPrevCompra = 0;
    /**
     * Orders of the tapped client as returned by the server, minus hidden ones; it is replaced on
     * each tap and changed in place by the panel buttons.
     */
    private List<PedidoBean> pedidosList;
    /**
     * Index into pedidosList of the order shown in the panel; it is reset to 0 whenever the panel
     * opens or an order is hidden, and the paging buttons keep it between 0 and size minus one.
     */
    private int posicaoRecompra;
    private ConfigGeralDAO configGeralDAO;
    /**
     * Held in a field so the confirm button's own listener can dismiss the dialog it belongs to.
     */
    private AlertDialog msgConfirm;

    private ClienteDAO clienteDAO;
    private DupReceberDAO dupReceberDAO;
    private ItensPedidoDAO itensPedidoDAO;
    private ProdTabPrecoDAO prodTabPrecoDAO;
    private ItemGradePedidoDAO itemGradePedidoDAO;
    /**
     * Kept in a field for the same reason as msgConfirm: the handlers inside the dialog dismiss it
     * themselves.
     */
    private AlertDialog dialogFinalizaPedido;

    private ConfigGeralBean configGeralBean;

    @SuppressLint("MissingInflatedId")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // One database handle is opened here and shared by every DAO on this screen, including the
        // writes done when a new order is generated; it is closed through conexao in onDestroy.
        conexao = new Conexao(this, Util.getDataBaseName(this), null, Util.getVersaoDB());
        dbSQLite = conexao.getReadableDatabase();
        configGeralDAO = new ConfigGeralDAO(this, dbSQLite);
        pedRecompraNaoMostrarDAO = new PedRecompraNaoMostrarDAO(this, dbSQLite);
        liberaDispositivoDAO = new LiberaDispositivoDAO(this, dbSQLite);
        pedidoDAO = new PedidoDAO(this, dbSQLite);
        produtoDAO = new ProdutoDAO(this, dbSQLite);

        EdgeToEdge.enable(this);
        setContentView(R.layout.activity_rel_prev_compra);
        // Must follow setContentView, because it looks up views in the inflated layout and loads
        // the forecast list from prevCompraDAO.
        carregarComponentes();
        // Pads the root view by the system bar insets, so content drawn edge to edge is not hidden
        // behind the status or navigation bars.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main), (v, insets) -> {
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
            return insets;
        });
    }

    @Override
    protected void onDestroy() {
        // Closing the helper also closes dbSQLite, so no DAO built on that handle may be used
        // after this point.
        conexao.close();
        super.onDestroy();
    }

    private void carregarComponentes() {
        final ImageButton buttonBack;
        final TextView txvSaudacao;

        buttonBack = findViewById(R.id.buttonBack);
        txvSaudacao = findViewById(R.id.txvSaudacao);

        listViewPrevCompras = findViewById(R.id.listViewPrevCompras);

        // Hint counter. The first opening stores 1 while the field stays 0, and each later opening
        // reads the stored count and adds one. Trace: openings one to three give 0, 2 and 3, so
        // the hint shows; the fourth gives 4 and the hint stops.
        if (!Util.isKeyLocalStorage(RelPrevCompraActivity.this, "help_prev_compra")) {
            Util.GravarDadosLocalStorage(RelPrevCompraActivity.this, "help_prev_compra", 1);
        } else {
            qtdHelpPrevCompra = Util.GetIntLocalStorage(RelPrevCompraActivity.this, "help_prev_compra");
            qtdHelpPrevCompra++;
            Util.GravarDadosLocalStorage(RelPrevCompraActivity.this, "help_prev_compra", qtdHelpPrevCompra);
        }
        if (qtdHelpPrevCompra <= 3) {
            Util.MostrarDica(RelPrevCompraActivity.this, listViewPrevCompras, "Clique aqui para ver os dados dos pedidos.", Gravity.TOP);
        }

        listViewPrevCompras.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                // The spinner stays up for the length of the request; the callback dismisses it
                // first in every outcome.
                final AlertDialog loading = Util.Loading(RelPrevCompraActivity.this, "");
                if (loading.getWindow() != null) {
                    loading.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                }
                loading.show();

                // The cloud server address from the general config is used when it is set; an
                // empty value falls back to the address in the string resources.
                if (!"".equals(configGeralDAO.getGeralBean().getIpServerNuvem())) {
                    ipServer = configGeralDAO.getGeralBean().getIpServerNuvem();
                } else {
                    ipServer = getString(R.string.path_servidor_mysql);
                }

                // The company id comes from the device release record and the client id from the
                // tapped row, so position i must match prevCompraBeanList, the list behind the
                // adapter.
                int idEmpresa = liberaDispositivoDAO.getLiberacao().getIdClienteTi();
                int idCliente = prevCompraBeanList.get(i).getIdCliente();

                // Ion sends the POST asynchronously and hands the callback either an exception or
                // the parsed JSON object.
                Ion.with(RelPrevCompraActivity.this)
                        .load("POST", ipServer + "/PrevCompra/getDetalheRecompra")
                        .setBodyParameter("idCliente", String.valueOf(idCliente))
                        .setBodyParameter("idEmpresa", String.valueOf(idEmpresa))
                        .asJsonObject()
                        .setCallback(new FutureCallback<JsonObject>() {
                            @Override
                            public void onCompleted(Exception e, JsonObject result) {
                                loading.dismiss();
                                // A network or parsing failure and an empty result each end with
                                // an error dialog, and no panel is opened.
                                if (e != null) {
                                    Util.msgError(RelPrevCompraActivity.this, "Falha ao buscar informação " + e.getMessage(), "Atenção");
                                    return;
                                }
                                if (result == null) {
                                    Util.msgError(RelPrevCompraActivity.this, "Nenhuma informação retornada ", "Atenção");
                                    return;
                                }

                                JsonObject retorno = result.getAsJsonObject();
                                // The body carries an error flag as a string: "1" means the server
                                // failed and msg holds its reason. Any other value is taken as
                                // success, and the pedidos array must then be present.
                                String error = retorno.get("error").getAsString();
                                if ("1".equals(error)) {
                                    Util.msgError(RelPrevCompraActivity.this, "Falha ao buscar dados " + retorno.get("msg").getAsString(), "Atenção");
                                    return;
                                }
                                // Util turns the pedidos array into PedidoBean objects with their
                                // items; this list then backs the panel.
                                pedidosList = Util.JsonArrayDetalhePrevCompras(retorno.get("pedidos").getAsJsonArray());

                                List<Integer> pedidos = new ArrayList<>();
                                // Collects the ids the user chose not to see again. They are
                                // removed afterwards in a second pass, so the list is not changed
                                // while it is being walked.
                                for (int i = 0; i < pedidosList.size(); i++) {
                                    if (pedRecompraNaoMostrarDAO.isNaoMostrarPedido(pedidosList.get(i).get_ID())) {
                                        pedidos.add(pedidosList.get(i).get_ID());
                                    }
                                    // verifica se produtos estão inativos
                                    int index = 0;
                                    // index runs alongside the for-each so the same item is
                                    // updated. A product that the local catalogue returns with
                                    // codigo 0 is taken as absent and marked inactive, which later
                                    // keeps it out of a generated order.
                                    for (ItensPedidoBean itemPedidoBen : pedidosList.get(i).getItensPedidoBean()) {
                                        pedidosList.get(i).getItensPedidoBean().get(index).setInativo(produtoDAO.getById(itemPedidoBen.getCODPROD()).getCodigo() == 0);
                                        index++;
                                    }
                                }

                                // For each hidden id only the first order with that id is removed.
                                // The break leaves the inner loop before the removal can disturb
                                // its iteration.
                                for (int pedido : pedidos) {
                                    int indice = 0;
                                    for (PedidoBean pedidoBean : pedidosList) {
                                        if (pedidoBean.get_ID() == pedido) {
                                            pedidosList.remove(indice);
                                            break;
                                        }
                                        indice++;
                                    }
                                }
                                // The panel is anchored to the tapped row's view.
                                ExibirDadosRecompra(view);
                            }
                        });

            }
        });

        prevCompraBeanList = new ArrayList<>();
        prevCompraDAO = new PrevCompraDAO(this, dbSQLite);

        txvSaudacao.setText("Previsão de compra");

        // The forecast list comes wholly from the local table; it is reloaded the same way after
        // an order is hidden.
        prevCompraBeanList = prevCompraDAO.getAll();
        adapter = new PrevCompraAdapter(this, prevCompraBeanList);
        listViewPrevCompras.setAdapter(adapter);

        buttonBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void ExibirDadosRecompra(View v) {
        // Each newly opened panel starts at the first order.
        posicaoRecompra = 0;
        View body = LayoutInflater.from(this).inflate(R.layout.model_dados_recompra, null);
        LinearLayout lwtPagination = body.findViewById(R.id.lwtPagination);
        // With a single order the paging controls are hidden. With no orders the panel still
        // opens, showing its layout without order data, because the loading below is skipped.
        if (pedidosList.size() == 1) {
            lwtPagination.setVisibility(View.GONE);
        }
        // An indefinite Snackbar serves as the modal. Its own background is made transparent so
        // only the inflated body shows, and it stays until the close button, or hiding the last
        // order, dismisses it.
        Snackbar snackbar = Snackbar.make(this, v, "Dados de recompra", Snackbar.LENGTH_INDEFINITE);
        Snackbar.SnackbarLayout layout = (Snackbar.SnackbarLayout) snackbar.getView();
        layout.setBackgroundColor(ContextCompat.getColor(this, android.R.color.transparent));
        layout.addView(body);

        if (!pedidosList.isEmpty()) {
            carregarDadosRecompra(snackbar, pedidosList, body);
        }

        Snackbar.SnackbarLayout snackbarLayout = (Snackbar.SnackbarLayout) snackbar.getView();
        // The padding and MATCH_PARENT height stretch the Snackbar over the screen, leaving an 80
        // pixel gap at the top.
        snackbarLayout.setPadding(10, 80, 10, 0);
        ViewGroup.LayoutParams params = snackbarLayout.getLayoutParams();
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        snackbarLayout.setLayoutParams(params);

        snackbar.show();
    }

    /**
     * Binds the order at posicaoRecompra to the panel body and registers every button listener
     * again on the same views, replacing the previous ones. It is called again after each change
     * of position or list; the list passed in is the field pedidosList itself.
     */
    @SuppressLint("SetTextI18n")
    private void carregarDadosRecompra(final Snackbar snackbar, final List<PedidoBean> pedidosList, View body) {
        TextView txvNomeCliente, txvNumPedido, txvDataPedido, txvQtdItens, txvValorPedido, txvStatusPedido, txvNumNFPedido, txvPageFeed, txvIdPedidoFirebird, txvCondPagamento, txvTabPreco, txvDtRecompra;
        ListView listViewItens;
        ImageButton btnCloseModal, btnBackRecompra, btnNextRecompra;
        Button btnNaoMostrarPedido;
        Button btnNovoPedido;

        txvNomeCliente = body.findViewById(R.id.txvNomeCliente);
        txvNumPedido = body.findViewById(R.id.txvNumPedido);
        txvDataPedido = body.findViewById(R.id.txvDataPedido);
        txvQtdItens = body.findViewById(R.id.txvQtdItens);
        txvValorPedido = body.findViewById(R.id.txvValorPedido);
        txvStatusPedido = body.findViewById(R.id.txvStatusPedido);
        txvNumNFPedido = body.findViewById(R.id.txvNumNFPedido);
        txvPageFeed = body.findViewById(R.id.txvPageFeed);
        txvIdPedidoFirebird = body.findViewById(R.id.txvIdPedidoFirebird);
        txvCondPagamento = body.findViewById(R.id.txvCondPagamento);
        txvTabPreco = body.findViewById(R.id.txvTabPreco);
        txvDtRecompra = body.findViewById(R.id.txvDtRecompra);
        listViewItens = body.findViewById(R.id.listViewItens);
        btnCloseModal = body.findViewById(R.id.btnCloseModal);
        btnBackRecompra = body.findViewById(R.id.btnBackRecompra);
        btnNextRecompra = body.findViewById(R.id.btnNextRecompra);
        btnNovoPedido = body.findViewById(R.id.btnNovoPedido);
        btnNaoMostrarPedido = body.findViewById(R.id.btnNaoMostrarPedido);

        // The page label is one-based: position 1 of three orders shows 2/3.
        txvPageFeed.setText(String.valueOf(posicaoRecompra + 1) + "/" + String.valueOf(pedidosList.size()));

        btnCloseModal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                snackbar.dismiss();
            }
        });

        btnNaoMostrarPedido.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                msgConfirm = Util.Confirm(RelPrevCompraActivity.this, "Não mostrar pedido", "Confirma não mostrar esse pedido novamente?", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                            // The hidden id is stored locally, so the filter in the item click
                            // drops this order on every later fetch.
                            PedRecompraNaoMostrar pedRecompraNaoMostrar = new PedRecompraNaoMostrar();
                            pedRecompraNaoMostrar.setIdPedido(pedidosList.get(posicaoRecompra).get_ID());
                            pedRecompraNaoMostrarDAO.insert(pedRecompraNaoMostrar);

                            // After the removal the view returns to the first remaining order
                            // rather than a neighbour, and an empty list closes the panel.
                            pedidosList.remove(posicaoRecompra);

                            if (pedidosList.isEmpty()) {
                                snackbar.dismiss();
                            } else {
                                posicaoRecompra = 0;
                                carregarDadosRecompra(snackbar, pedidosList, body);
                            }

                            // The forecast list is reloaded from the local table, and the screen
                            // closes when nothing is left in it.
                            prevCompraBeanList = prevCompraDAO.getAll();
                            if (!prevCompraBeanList.isEmpty()) {
                                adapter = new PrevCompraAdapter(RelPrevCompraActivity.this, prevCompraBeanList);
                                listViewPrevCompras.setAdapter(adapter);
                            } else {
                                finish();
                            }

                            msgConfirm.dismiss();
                        }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        msgConfirm.dismiss();
                    }
                });
            }
        });

        btnNovoPedido.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogFinalizaPedido = Util.Confirm(RelPrevCompraActivity.this, "Gerar novo pedido", "Confirma criar novo pedido?", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {


                        PedidoBean pedidoAlterado = null;
                        final PedidoBean copiaPedido = new PedidoBean();
                        boolean concluido = false;
                        try {

                            // The DAOs are recreated on the shared handle, so they all take part
                            // in the transaction begun below.
                            configGeralDAO = new ConfigGeralDAO(RelPrevCompraActivity.this, dbSQLite);
                            clienteDAO = new ClienteDAO(RelPrevCompraActivity.this, dbSQLite);
                            dupReceberDAO = new DupReceberDAO(RelPrevCompraActivity.this, dbSQLite);
                            itensPedidoDAO = new ItensPedidoDAO(RelPrevCompraActivity.this, dbSQLite);
                            pedidoDAO = new PedidoDAO(RelPrevCompraActivity.this, dbSQLite);
                            prodTabPrecoDAO = new ProdTabPrecoDAO(RelPrevCompraActivity.this, dbSQLite);
                            produtoDAO = new ProdutoDAO(RelPrevCompraActivity.this, dbSQLite);
                            itemGradePedidoDAO = new ItemGradePedidoDAO(RelPrevCompraActivity.this, dbSQLite);

                            configGeralBean = configGeralDAO.getGeralBean();

                            // Any return below that comes before setTransactionSuccessful leaves
                            // the transaction unmarked, so endTransaction in finally rolls back
                            // every row already written.
                            dbSQLite.beginTransaction();

                            // PEGA O PEDIDO PARA VALIDAR DADOS E POSTERIOR CRIAR UM NOVO
                            PedidoBean pedidoBean = pedidosList.get(posicaoRecompra);
                            Clientes cli = clienteDAO.getById(pedidoBean.getCliente());

                            // The credit check applies only when enabled, and both values are
                            // first rounded to two places. A limit of 0 means no limit: with a
                            // limit of 1000.00 and a debt of 1200.50 the order is blocked, while a
                            // limit of 0 never blocks.
                            if (configGeralBean.isBloqCliPorLimite()) {
                                double debito = Util.arredondar(dupReceberDAO.getTotalDebitoByCliente(pedidoBean.getCliente()), 2, 0);
                                double limite = Util.arredondar(cli.getLimite(), 2, 0);

                                if ((debito > limite) && (limite > 0)) {
                                    String mensagem = "Limite de compra excedido favor consultar a empresa\n";
                                    mensagem += "Valor do Limite R$ " + Util.formatFloat("0.00", limite, false) + "\n";
                                    String mensagem1 = mensagem + "Valor do Débito R$ " + Util.formatFloat("0.00", debito, false);
                                    Toast.makeText(RelPrevCompraActivity.this, mensagem1, Toast.LENGTH_LONG).show();
                                    return;
                                }
                            }

                            // A client flagged devedor "S" cannot get a new order.
                            if ("S".equals(cli.getDevedor())) {
                                Toast.makeText(RelPrevCompraActivity.this, "Cliente bloqueado alteração não permitida", Toast.LENGTH_LONG).show();
                                return;
                            }

                            // A positive prazo turns on the overdue check. When the client has
                            // overdue receivables, the button of the info dialog closes the whole
                            // screen.
                            int iPrazoBloqueio = configGeralDAO.getGeralBean().getPrazoBloqueio();

                            if (iPrazoBloqueio > 0) {
                                if (dupReceberDAO.getClientesAtraso(cli.getCodigo(), configGeralDAO.getGeralBean().getPrazoBloqueio())) {
                                    Util.msgInfo(RelPrevCompraActivity.this, "Cliente com duplicatas em aberto atrasadas!", "Débito em atraso", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            finish();
                                        }
                                    });
                                    return;
                                }
                            }

                            int idPedidoOld = pedidoBean.get_ID();
                            // The new order number comes from the order table. Zero or less is
                            // taken as a failure, and nothing has been written by then.
                            int newIdPedido = pedidoDAO.getMaxIdPedido();
                            if (newIdPedido <= 0) {
                                Toast.makeText(RelPrevCompraActivity.this, "Erro ao buscar número do pedido", Toast.LENGTH_LONG).show();
                                return;
                            }

                            // AQUI CRIA UM NOVO PEDIDO COM BASE NO PEDIDO ANTERIOR

                            List<ItensPedidoBean> itensPedidoList = pedidoBean.getItensPedidoBean();
                            // The order being copied is reused as the new order object, so its
                            // item list is detached first and the order row is inserted with an
                            // empty list. The items are attached again after the insert and saved
                            // one by one.
                            pedidoBean.setItensPedidoBean(new ArrayList<ItensPedidoBean>());
                            // Values shown in the panel are kept so they can be put back if the
                            // copy is not committed.
                            copiaPedido.set_ID(idPedidoOld);
                            copiaPedido.setData(pedidoBean.getData());
                            copiaPedido.setStatus(pedidoBean.getStatus());
                            copiaPedido.setNomeCliente(pedidoBean.getNomeCliente());
                            copiaPedido.setTotal_liquido(pedidoBean.getTotal_liquido());
                            copiaPedido.setItensPedidoBean(itensPedidoList);
                            // Marks the bean as changed, so finally restores it from copiaPedido
                            // if the copy does not complete. Before this point the bean is
                            // untouched and needs no restore.
                            pedidoAlterado = pedidoBean;
                            // novoPedidoBean is the same object as pedidoBean and as the entry in
                            // pedidosList, so the new id, date and status are visible through all
                            // three.
                            final PedidoBean novoPedidoBean = pedidoBean;
                            novoPedidoBean.set_ID(newIdPedido);
                            novoPedidoBean.setData(Util.getDataAtual());
                            novoPedidoBean.setStatus("EM DIGITACAO");
                            novoPedidoBean.setFormaPagto(pedidoBean.getFormaPagto());
                            novoPedidoBean.setVendedor(pedidoBean.getVendedor());
                            novoPedidoBean.setCliente(pedidoBean.getCliente());

                            // A client still waiting to be uploaded marks the new order as new
                            // too.
                            if ("S".equals(cli.getPendenteEnvio())) {
                                novoPedidoBean.setPedidoNovo("S");
                            }

                            // The CNPJ is used when present, otherwise the CPF.
                            if (!"".equals(cli.getCnpj())) {
                                novoPedidoBean.setCpfCnpj(cli.getCnpj());
                            } else {
                                novoPedidoBean.setCpfCnpj(cli.getCpf());
                            }

                            novoPedidoBean.setNomeCliente(cli.getNome());
                            novoPedidoBean.setCidadeUF(cli.getCidade());

                            if (!pedidoDAO.insert(novoPedidoBean)) {
                                Toast.makeText(RelPrevCompraActivity.this, pedidoDAO.getError(), Toast.LENGTH_SHORT).show();
                                return;
                            }

                            // AQUI CRIA NOVO PEDIDO COM OS ITENS DA RECOMPRA
                            novoPedidoBean.setItensPedidoBean(itensPedidoList);

                            // y is the position in the original item list. Inactive items are
                            // skipped but still use up a number: if the second of three items is
                            // inactive, the saved items get NITEM 1 and 3.
                            for (int y = 0; y < novoPedidoBean.getItensPedidoBean().size(); y++) {
                                final ItensPedidoBean itensPedidoBean = novoPedidoBean.getItensPedidoBean().get(y);

                                // VERIFICA SE PRODUTO EXISTE
                                if (!itensPedidoBean.isInativo()) {

                                    itensPedidoBean.setNITEM(y + 1);
                                    // On an item, _ID holds the order it belongs to.
                                    itensPedidoBean.set_ID(novoPedidoBean.get_ID());

                                    double precoVenda = 0;

                                    // With a price table, its price is used, and a table price of
                                    // 0 falls back to the product's sale price. Without a table,
                                    // the sale price is used directly.
                                    if (novoPedidoBean.getId_tab_preco() > 0) {
                                        precoVenda = prodTabPrecoDAO.GetPrecoPorTabela(novoPedidoBean.getId_tab_preco(), itensPedidoBean.getCODPROD());
                                        if (precoVenda == 0) {
                                            precoVenda = produtoDAO.getById(itensPedidoBean.getCODPROD()).getPreco_v();
                                        }
                                        itensPedidoBean.setUNITARIO(precoVenda);
                                    } else {
                                        precoVenda = produtoDAO.getById(itensPedidoBean.getCODPROD()).getPreco_v();
                                        itensPedidoBean.setUNITARIO(precoVenda);
                                    }

                                    // Example: a quantity of 3 at 12.50 gives a line total of
                                    // 37.50. The commission percentage comes from the product
                                    // record.
                                    itensPedidoBean.setTOTAL(itensPedidoBean.getQTDE() * itensPedidoBean.getUNITARIO());
                                    itensPedidoBean.setPCOMISSAO(produtoDAO.getById(itensPedidoBean.getCODPROD()).getpComissao());
                                    if (!itensPedidoDAO.insert(itensPedidoBean)) {
                                        Toast.makeText(RelPrevCompraActivity.this, "Erro ao cadastrar item " + itensPedidoDAO.getError(), Toast.LENGTH_LONG).show();
                                        return;
                                    }
                                }
                            }

                            // Grade rows of the old order are read and inserted again under the
                            // new order id, updating in place the objects the DAO returned. A
                            // failed insert returns without a message, which rolls the whole copy
                            // back.
                            List<ItemGradePedido> grade = itemGradePedidoDAO.getByIdPedido(idPedidoOld);

                            for (ItemGradePedido mapa_corte : grade) {
                                ItemGradePedido novoMapaCorte = new ItemGradePedido();
                                novoMapaCorte = mapa_corte;
                                novoMapaCorte.setIdPedido(newIdPedido);
                                if (!itemGradePedidoDAO.insert(novoMapaCorte)) {
                                    return;
                                }
                            }

                            // The new total sums only the items that were inserted; those skipped
                            // as inactive are left out.
                            double totPedido = 0;
                            // Example: items of 37.50 and 20.00 plus an inactive 15.00 give a
                            // total of 57.50.
                            for (ItensPedidoBean item : novoPedidoBean.getItensPedidoBean()) {
                                ItensPedido itensPedido = new ItensPedido();
                                itensPedido.setId(item.get_ID());
                                itensPedido.setTotal(item.getTOTAL());
                                itensPedido.setUnitario(item.getUNITARIO());
                                itensPedido.setQtde(item.getQTDE());
                                itensPedido.setNitem(item.getNITEM());
                                itensPedido.setObsItem(item.getOBSITEM());
                                itensPedido.setDescricao(item.getDESCRICAO());
                                itensPedido.setCodprod(item.getCODPROD());
                                itensPedido.setCodbarra(item.getCODBARRA());
                                itensPedido.setGrade(item.getGrade());
                                if (!item.isInativo()) {
                                    totPedido = totPedido + itensPedido.getTotal();
                                }
                            }
                            novoPedidoBean.setTotal_liquido(totPedido);
                            // The gross total is set equal to the net total.
                            novoPedidoBean.setTotal_bruto(totPedido);
                            // Installments are generated from the recomputed total_liquido.
                            pedidoDAO.gerarParcelamento(novoPedidoBean.get_ID(), novoPedidoBean.getTotal_liquido(), novoPedidoBean.getFpagto());
                            // Saves the recomputed totals on the order row; a failure returns and
                            // the whole copy is rolled back.
                            if (!pedidoDAO.update(novoPedidoBean)) {
                                Toast.makeText(RelPrevCompraActivity.this, "Erro ao atualizar dados do pedido " + pedidoDAO.getError(), Toast.LENGTH_LONG).show();
                                return;
                            }

                            // Only here is the transaction marked to commit. concluido tells
                            // finally that the bean in memory keeps its new values.
                            dbSQLite.setTransactionSuccessful();
                            concluido = true;

                            dialogFinalizaPedido.dismiss();

                            // The dialog reports the new id. Its button opens the new order for
                            // editing, because pedidoBean now carries the new id, client and price
                            // table.
                            Util.mensagemExecute(RelPrevCompraActivity.this, "Novo Pedido Gerado com Sucesso " + String.valueOf(newIdPedido), "Novo pedido", "Ok", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {

                                    // ABRIR O PEDIDO PARA EDIÇÃO
                                    Intent intent = new Intent(RelPrevCompraActivity.this, ActivityPedidoClientes.class);
                                    intent.putExtra("CONSULTA", true);

                                    intent.putExtra("TABPRECOSELECTED", pedidoBean.getId_tab_preco());
                                    intent.putExtra("CODCLI", pedidoBean.getCliente());
                                    intent.putExtra("ID_PEDIDO", pedidoBean.get_ID());

                                    startActivity(intent);

                                }
                            });


                        } catch (Exception ex) {
                            // Any exception ends here before setTransactionSuccessful is reached,
                            // so the writes are rolled back.
                            Util.mensagem(RelPrevCompraActivity.this, "Falha ao criar novo pedido " + ex.getMessage(), "Novo pedido");
                        } finally {
                            // endTransaction commits only when the transaction was marked
                            // successful; otherwise the rows are discarded. The bean's id, date,
                            // status, name, net total and items are then restored, so the panel
                            // still shows the old order.
                            dbSQLite.endTransaction();
                            if (!concluido && pedidoAlterado != null) {
                                pedidoAlterado.set_ID(copiaPedido.get_ID());
                                pedidoAlterado.setData(copiaPedido.getData());
                                pedidoAlterado.setStatus(copiaPedido.getStatus());
                                pedidoAlterado.setNomeCliente(copiaPedido.getNomeCliente());
                                pedidoAlterado.setTotal_liquido(copiaPedido.getTotal_liquido());
                                pedidoAlterado.setItensPedidoBean(copiaPedido.getItensPedidoBean());
                            }
                        }

                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialogFinalizaPedido.dismiss();
                    }
                });
            }
        });

        btnBackRecompra.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Back stops at the first order and next at the last, so posicaoRecompra always
                // stays a valid index.
                if (posicaoRecompra > 0) {
                    posicaoRecompra--;
                    carregarDadosRecompra(snackbar, pedidosList, body);
                }
            }
        });

        btnNextRecompra.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if ((posicaoRecompra + 1) < pedidosList.size()) {
                    posicaoRecompra++;
                    carregarDadosRecompra(snackbar, pedidosList, body);
                }
            }
        });

        // Every field comes from the order at posicaoRecompra, and dates are formatted with the
        // Portuguese date helper.
        txvNomeCliente.setText("Cliente: " + pedidosList.get(posicaoRecompra).getNomeCliente());
        txvNumPedido.setText("Pedido: " + String.valueOf(pedidosList.get(posicaoRecompra).get_ID()));
        txvDataPedido.setText("Data: " + Util.dateToStrPt(pedidosList.get(posicaoRecompra).getData()));
        txvDtRecompra.setText("Prev. Compra: " + Util.dateToStrPt(pedidosList.get(posicaoRecompra).getPrevNovaCompra()));
        txvQtdItens.setText("Itens: " + String.valueOf(pedidosList.get(posicaoRecompra).getQtde_pecas()));
        txvValorPedido.setText("Valor: " + Util.FormatarValor(pedidosList.get(posicaoRecompra).getTotal_liquido()));
        txvStatusPedido.setText("Status: " + pedidosList.get(posicaoRecompra).getStatus());
        txvIdPedidoFirebird.setText("Pedido servidor: " + pedidosList.get(posicaoRecompra).getIdPedidoFirebird());
        // The NF number is shown only when positive; otherwise the label is left empty.
        if (pedidosList.get(posicaoRecompra).getNumNF() > 0) {
            txvNumNFPedido.setText("NF: " + String.valueOf(pedidosList.get(posicaoRecompra).getNumNF()));
        } else {
            txvNumNFPedido.setText("NF: ");
        }
        txvCondPagamento.setText("Cond. Pagto: " + pedidosList.get(posicaoRecompra).getDescCondPagto());
        txvTabPreco.setText("Tab. Preço: " + pedidosList.get(posicaoRecompra).getDescTabPreco());

        // The item list shows every item of the order, including those flagged inactive during the
        // fetch.
        listViewItens.setAdapter(new ItensRecompraAdapter(this, pedidosList.get(posicaoRecompra).getItensPedidoBean()));

    }

}
