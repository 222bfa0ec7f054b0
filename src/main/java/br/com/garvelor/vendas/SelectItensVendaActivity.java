/*
 * Lets the user choose product quantities for a sales order and writes them into the local SQLite
 * order tables. onCreate opens one writable connection, reads the order, client, price table and
 * company from the launching intent, builds every DAO over that connection, and fills the list
 * through FiltrarProdutos, which builds a new adapter on each search keystroke. Selected
 * quantities are tracked through ProdutoDAO rather than in this activity. incluirLancamento2
 * checks the client's credit limit, creates the order header if needed, inserts one item row per
 * selected product, recomputes totals, clears the selection and returns the inserted items to the
 * caller before finishing.
 */
package br.com.garvelor.vendas;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import br.com.ellemex.DAO.ClienteDAO;
import br.com.ellemex.DAO.ConfigDAO;
import br.com.ellemex.DAO.ConfigGeralDAO;
import br.com.ellemex.DAO.DupReceberDAO;
import br.com.ellemex.DAO.ItemGradePedidoDAO;
import br.com.ellemex.DAO.ItensPedidoDAO;
import br.com.ellemex.DAO.PedidoDAO;
import br.com.ellemex.DAO.ProdTabPrecoDAO;
import br.com.ellemex.DAO.ProdutoDAO;
import br.com.garvelor.adapters.ProdutosSelectAdapter;
import br.com.garvelor.bean.ConfigGeralBean;
import br.com.garvelor.bean.ItensPedidoBean;
import br.com.garvelor.bean.PedidoBean;
import br.com.garvelor.cadastros.Clientes;
import br.com.garvelor.cadastros.ItensPedido;
import br.com.garvelor.cadastros.Produtos;
import br.com.garvelor.database.Conexao;
import br.com.garvelor.enuns.E_PESQUISA_PRODUTO;
import br.com.garvelor.objetos.ProdutosSelecionados;
import br.com.garvelor.util.GPS;
import br.com.garvelor.util.LocationAPI;
import br.com.garvelor.util.Util;

import java.io.Serializable;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Product selection screen for one order; it is left through finish(), either after saving or
 * through the on-screen back buttons.
 */
public class SelectItensVendaActivity extends AppCompatActivity {

    /**
     * Request code passed when asking for BLUETOOTH_CONNECT, which onCreate does only on Android
     * 12 (API 31) and later.
     */
    private static final int PERMISSION_REQUEST_BLUETOOTH_CONNECT = 1;

    private ListView lstView;
    private TextView txvSaudacao;
    private ActionBar actionBar;
    private Conexao conexaoDb;
    private SQLiteDatabase dbSQLite;
    private EditText txtPesquisa;
    private ImageButton imgInsertItens;
    private AlertDialog alertDialog;
    private ProdutosSelectAdapter adapter;
    private AlertDialog dialogConfirm;
    private ProdutosSelecionados valor = null;
    private boolean confirmarLancamento = false;
    private ProdutoDAO produtoDAO;
    private PedidoDAO pedidoDAO;
    private ClienteDAO clienteDAO;
    private ItensPedidoDAO itensPedidoDAO;
    private ConfigDAO configDAO;
    private DupReceberDAO dupReceberDAO;
    private ConfigGeralDAO configGeralDAO;
    private ProdTabPrecoDAO prodTabPrecoDAO;
    private ImageButton btnVoltar;
    private EditText txtPesquisaEmpresa;
    /**
     * Rows currently shown. List positions from long presses and from activity results index into
     * this list, so it is replaced together with the adapter in FiltrarProdutos.
     */
    private List<ProdutosSelecionados> lista;
    private ProgressDialog progressDialog;
    /**
     * Replaced in onCreate by the value from config row 1; "C" makes incluirLancamento2 delete
     * zeroed grade rows after saving.
     */
    private String ramoAtividade = "O";
    private String xObs;
    private ImageButton buttonBack;
    /**
     * Set to exactly two decimals in onCreate and used only for the amounts in the credit-limit
     * message, in the device's default locale.
     */
    private NumberFormat numberFormat = NumberFormat.getNumberInstance();

    /**
     * Each of these comes from the launching intent and is 0 when the extra is absent. iEmpresa
     * can later change through the company filter.
     */
    private int id_pedido;
    private int iCliente;
    private int iTabPreco;
    private int iEmpresa;
    private String nomeCliAvulso;
    private TextView txvTotSelecionado;
    private PedidoBean pedidoBean;
    private List<ProdutosSelecionados> itemsSelecionados;
    private LocationAPI gps;
    private GPS gpsAlternativo;
    /**
     * itensUltPedido is loaded once in onCreate and reused by every adapter, while
     * itensPedidoAtual is reloaded before each adapter is built so it includes newly added items.
     */
    private List<Integer> itensUltPedido;
    private List<Integer> itensPedidoAtual;
    /**
     * Passed to ProdutoDAO.Filter on every search; it comes from the FILTER_PROD_TAB extra and
     * defaults to false.
     */
    private boolean filterProdTab;

    private final int MODO_PESQUISA_DESCRICAO = 1;
    private final int MODO_PESQUISA_CODIGO = 2;
    private final int MODO_PESQUISA_REFERENCIA = 3;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_select_itens_venda);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // A single writable connection is shared by all DAOs and every adapter, and onDestroy
        // closes it.
        conexaoDb = new Conexao(this, Util.getDataBaseName(this), null, Util.getVersaoDB());
        dbSQLite = conexaoDb.getWritableDatabase();

        iTabPreco   = getIntent().getIntExtra("TAB_PRECO", 0);
        iCliente    = getIntent().getIntExtra("CLIENTE", 0);
        id_pedido   = getIntent().getIntExtra("ID_PEDIDO", 0);
        iEmpresa    = getIntent().getIntExtra("EMPRESA", 0);
        nomeCliAvulso = getIntent().getStringExtra("nomeCliAvulso");
        filterProdTab = getIntent().getBooleanExtra("FILTER_PROD_TAB", false);

        configDAO       = new ConfigDAO(SelectItensVendaActivity.this, dbSQLite);
        pedidoDAO       = new PedidoDAO(SelectItensVendaActivity.this, dbSQLite);
        produtoDAO      = new ProdutoDAO(SelectItensVendaActivity.this, dbSQLite);
        itensPedidoDAO  = new ItensPedidoDAO(getApplicationContext(), dbSQLite);
        clienteDAO      = new ClienteDAO(SelectItensVendaActivity.this, dbSQLite);
        dupReceberDAO   = new DupReceberDAO(SelectItensVendaActivity.this, dbSQLite);
        configGeralDAO  = new ConfigGeralDAO(SelectItensVendaActivity.this, dbSQLite);
        prodTabPrecoDAO = new ProdTabPrecoDAO(SelectItensVendaActivity.this, dbSQLite);

        lstView     = (ListView) findViewById( R.id.listSelectProdutos);
        txvSaudacao = (TextView) findViewById(R.id.txvSaudacao);
        buttonBack  = (ImageButton) findViewById(R.id.buttonBack);

        lstView.setLongClickable(true);
        txvSaudacao.setText("Seleção de produtos");

        // If ProdutoDAO still reports selected products, a confirmation is shown: confirming
        // clears all selected quantities and finishes with no result, and declining only closes
        // the dialog. The quantities are cleared before finishing because the selection is held by
        // ProdutoDAO and not by this activity.
        buttonBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!produtoDAO.getListaProdutosSelecionados().isEmpty()) {
                    dialogConfirm = Util.Confirm
                            (
                                    SelectItensVendaActivity.this,
                                    "Atenção",
                                    "Você possui itens selecionados que serão perdidos, deseja continuar?",
                                    new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            produtoDAO.zerarQtdProduto();
                                            finish();
                                        }
                                    },
                                    new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            dialogConfirm.dismiss();
                                        }
                                    }
                            );
                } else {
                    produtoDAO.zerarQtdProduto();
                    finish();
                }
            }
        });

        imgInsertItens = (ImageButton) findViewById(R.id.imgInsertItens);
        // Saving starts here. onInsertItemClick disables the button first so a second tap cannot
        // start a second save.
        imgInsertItens.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onInsertItemClick(v);
            }
        });

        // A long press opens a note editor for that row, prefilled with the row's current note.
        // Saving writes the note through ProdutoDAO, copies it into the matching lista entry and
        // redraws the list, so the database and the screen agree. The handler returns true so the
        // press is consumed.
        lstView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, final int position, long l) {
                AlertDialog.Builder a_builder = new AlertDialog.Builder(SelectItensVendaActivity.this);
                a_builder.setTitle("Observação do Item");
                a_builder.setIcon(R.drawable.ic_message);

                final View vObsItem = getLayoutInflater().inflate(R.layout.model_edit_obs, null);

                final EditText txtObsItem = (EditText) vObsItem.findViewById(R.id.txtObsItem);
                txtObsItem.setText(lista.get(position).getObsItem());

                a_builder.setPositiveButton("Salvar", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        produtoDAO.updateObsItem(lista.get(position).getId(), txtObsItem.getText().toString());

                        lista.get(position).setObsItem(txtObsItem.getText().toString());
                        adapter.notifyDataSetChanged();
                    }
                });

                a_builder.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        // Cancel only closes the dialog. The note stays unchanged in both the list
                        // and the database.
                        alertDialog.dismiss();
                    }
                });

                a_builder.setView(vObsItem);
                alertDialog = a_builder.create();
                alertDialog.show();
                return true;
            }
        });

        txtPesquisa = (EditText) findViewById(R.id.txtPesquisa);

        btnVoltar = (ImageButton) findViewById(R.id.btnVoltar);
        // Behaves exactly like buttonBack: it confirms when selections exist and always clears
        // quantities before finishing.
        btnVoltar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!produtoDAO.getListaProdutosSelecionados().isEmpty()) {
                    dialogConfirm = Util.Confirm
                            (
                                    SelectItensVendaActivity.this,
                                    "Atenção",
                                    "Você possui itens selecionados que serão perdidos, deseja continuar?",
                                    new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            produtoDAO.zerarQtdProduto();
                                            finish();
                                        }
                                    },
                                    new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            dialogConfirm.dismiss();
                                        }
                                    }
                            );
                } else {
                    produtoDAO.zerarQtdProduto();
                    finish();
                }
            }
        });

        imgInsertItens = (ImageButton) findViewById(R.id.imgInsertItens);
        // With both limits at 2, 1234.5 is formatted with two decimals, for example "1,234.50" in
        // an English locale.
        numberFormat.setMinimumFractionDigits(2);
        numberFormat.setMaximumFractionDigits(2);

        txvTotSelecionado = (TextView) findViewById(R.id.txvTotSelecionado);

        txtPesquisaEmpresa = (EditText) findViewById(R.id.txtPesquisaEmpresa);

        configDAO.getById(1).getPadraoPesquisaProduto();
        // Both lists are keyed by client and order. The adapter uses them to mark products from
        // the client's last order and products already in this order.
        itensUltPedido      = pedidoDAO.getItensUltPedido(iCliente, id_pedido);
        itensPedidoAtual    = pedidoDAO.getItensPedidoAtual(id_pedido, iCliente);
        ramoAtividade = configDAO.getById(1).getRamoAtividade();

        // Prepared as indeterminate and not cancellable by the user.
        progressDialog = new ProgressDialog(SelectItensVendaActivity.this);
        progressDialog.setTitle("Aguarde salvando dados...");
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);

        // The first load uses an empty search text and the intent's price table.
        FiltrarProdutos(null, "", iTabPreco, 0);

        // Any change in scroll state hides the keyboard, so it does not cover the list while the
        // user browses.
        lstView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
                Util.ocultarTeclado(txtPesquisa, SelectItensVendaActivity.this);
            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {

            }
        });

        txtPesquisa.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // Each edit runs a new query with the full current text and replaces the adapter.
            // Typing five characters therefore builds five adapters.
            @Override
            public void afterTextChanged(Editable s) {
                FiltrarProdutos(txtPesquisa, s.toString(), iTabPreco, 0);
            }
        });

        // Bluetooth permission is requested on its own without blocking anything. Location decides
        // the GPS helpers. When location is not yet granted, no helper is created, and orders
        // saved during this visit get no coordinates. When it is granted but location is off, the
        // user is offered the settings screen, and accepting creates only the GPS fallback. When
        // location is on, both helpers are created.
        int permGPS = ActivityCompat.checkSelfPermission(SelectItensVendaActivity.this, Manifest.permission.ACCESS_FINE_LOCATION);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.BLUETOOTH_CONNECT}, PERMISSION_REQUEST_BLUETOOTH_CONNECT);
            }
        }

        if (permGPS != PackageManager.PERMISSION_GRANTED ) {
            ActivityCompat.requestPermissions(SelectItensVendaActivity.this,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                    1301);
        } else {
            if(!Util.VerificarStatusGPS(SelectItensVendaActivity.this)) {
                Util.msgConfirm(SelectItensVendaActivity.this, "Deseja ativar sua localização para envia junto ao pedido?", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                        gpsAlternativo  = new GPS(SelectItensVendaActivity.this);
                    }
                });
            } else {
                gps                 = new LocationAPI(SelectItensVendaActivity.this);
                gpsAlternativo      = new GPS(SelectItensVendaActivity.this);
            }
        }

        // Focuses the search field and opens the keyboard so the user can type at once.
        txtPesquisa.requestFocus();
        Util.mostrarTeclado(txtPesquisa, this);
    }

    @Override
    protected void onDestroy()
    {
        // The GPS fallback is stopped only if it was created. The database is closed after it and
        // before super.onDestroy, because the DAOs and adapters use the shared connection until
        // then.
        if(gpsAlternativo != null)
            gpsAlternativo.pararConexao();

        dbSQLite.close();
        super.onDestroy();
    }

    @Override
    public void onBackPressed()
    {
        // The system back key never leaves the screen. It only tells the user to press the
        // on-screen back button, which is the path that clears the selections.
        Util.ToastMessageInfo(SelectItensVendaActivity.this, "Pressione o botão voltar", Toast.LENGTH_LONG);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            // The home button finishes directly, without the selection check that the on-screen
            // buttons perform.
            case android.R.id.home:
                finish();
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Opens the company list. Its result comes back to onActivityResult under request code 77777.
     */
    public void onPesquisarEmpresaClick(View v)
    {
        Intent i = new Intent(this, ListaEmpresa.class);
        startActivityForResult(i, 77777);
    }

    public void onPesquisarClick(View v)
    {

    }

    /**
     * Queries products that match the text, using filterProdTab, the price table and the iEmpresa
     * field. Callers therefore set iEmpresa before calling. The search mode comes from config row
     * 1, and a new adapter replaces the old one.
     */
    private void FiltrarProdutos(View view, String nomeProduto, int tabPreco, int Empresa)
    {
        StringBuilder builder   = new StringBuilder();
        lista                   = produtoDAO.Filter(nomeProduto, filterProdTab, iEmpresa, tabPreco, configDAO.getById(1).getRamoAtividade());
        itensPedidoAtual        = pedidoDAO.getItensPedidoAtual(id_pedido, iCliente);


        // Only CODIGO and REFERENCIA are copied from the config. Any other value, including null,
        // falls back to DESCRICAO.
        E_PESQUISA_PRODUTO padraoPesqProduto = E_PESQUISA_PRODUTO.DESCRICAO;
        if(configDAO.getById(1).getPadraoPesquisaProduto() == E_PESQUISA_PRODUTO.CODIGO)
            padraoPesqProduto = E_PESQUISA_PRODUTO.CODIGO;
        else if(configDAO.getById(1).getPadraoPesquisaProduto() == E_PESQUISA_PRODUTO.REFERENCIA)
            padraoPesqProduto = E_PESQUISA_PRODUTO.REFERENCIA;

        // The adapter receives the shared database, the order and client ids, and the total label,
        // so it can update the selected total shown on screen.
        adapter = new ProdutosSelectAdapter(lista, itensUltPedido, itensPedidoAtual, this, this, txvTotSelecionado, id_pedido, iTabPreco, dbSQLite, padraoPesqProduto, iCliente);
        lstView.setAdapter(adapter);
    }

    /**
     * The button is re-enabled only when the credit limit blocks the save. On success the activity
     * finishes instead.
     */
    public void onInsertItemClick(View v)
    {
        ((ImageView)v).setClickable(false);
        incluirLancamento2();
    }

    /**
     * Handles three cases. A company pick (77777) refilters the list. A quantity edit (8888)
     * updates the row and saves the order immediately. Any other successful result is treated as a
     * note edit carrying POSICAO and OBS. Results that are not RESULT_OK are ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 77777 && resultCode == RESULT_OK)
        {
            // A result of 0 means no company was returned; the field still shows "0" and the list
            // is filtered with it.
            iEmpresa = data.getIntExtra("ID_EMPRESA", 0);
            txtPesquisaEmpresa.setText(String.valueOf(iEmpresa));
            FiltrarProdutos(null,"", iTabPreco, iEmpresa);
        } else {
            if (requestCode == 8888 && resultCode == RESULT_OK)
            {
                int posicao     = data.getIntExtra("POSICAO", 0);
                int qtde        = data.getIntExtra("QTDE", 0);
                double total    = data.getDoubleExtra("TOTAL", 0);
                int codProd     = data.getIntExtra("CODPROD", 0);
                double preco    = data.getDoubleExtra("PRECO", 0);
                data.getBooleanExtra("CONSULTAGRADE", false);
                // POSICAO indexes lista, so the list must be the same one that was on screen when
                // the editor was opened.
                lista.get(posicao).setQtd_selecionado(qtde);
                lista.get(posicao).setPreco(data.getDoubleExtra("PRECO", 0));
                // The DAO row is found by product code, and the in-memory entry by list position.
                produtoDAO.updateDadosProdSelecionado(qtde, total, preco, codProd);

                // Saves the whole selection at once and finishes, so the list refresh after this
                // call does not keep the screen open.
                incluirLancamento2();

                lstView.invalidateViews();
            }

            if(resultCode == RESULT_OK && requestCode != 8888)
            {
                int posicao = data.getIntExtra("POSICAO", 0);
                xObs        = data.getStringExtra("OBS");

                // A local ProdutoDAO over the same connection. It shadows the field for the rest
                // of this block.
                ProdutoDAO produtoDAO = new ProdutoDAO(SelectItensVendaActivity.this, dbSQLite);
                produtoDAO.updateObsItem(lista.get(posicao).getId(), xObs);
                lista.get(posicao).setObsItem(xObs);
                xObs = "";

                E_PESQUISA_PRODUTO padraoPesqProduto = E_PESQUISA_PRODUTO.DESCRICAO;
                if(configDAO.getById(1).getPadraoPesquisaProduto() == E_PESQUISA_PRODUTO.CODIGO)
                    padraoPesqProduto = E_PESQUISA_PRODUTO.CODIGO;
                else if(configDAO.getById(1).getPadraoPesquisaProduto() == E_PESQUISA_PRODUTO.REFERENCIA)
                    padraoPesqProduto = E_PESQUISA_PRODUTO.REFERENCIA;

                itensPedidoAtual        = pedidoDAO.getItensPedidoAtual(id_pedido, iCliente);
                // The list is rebuilt with a fresh current-order list, so markers for the order's
                // existing items stay up to date.
                ProdutosSelectAdapter adapter = new ProdutosSelectAdapter(lista, itensUltPedido, itensPedidoAtual, this, this, txvTotSelecionado, id_pedido, iTabPreco, dbSQLite,  padraoPesqProduto, iCliente);
                lstView.setAdapter(adapter);
            }
        }
    }

    /**
     * Order of steps: credit check, order header creation, item inserts, totals update, grade
     * cleanup, clearing the selection, recording the order number, and returning the result. An
     * early return happens only when the credit limit is exceeded.
     */
    private void incluirLancamento2()
    {
        String mensagem = "";
        pedidoBean = pedidoDAO.getPedido(id_pedido);
        double valorTotalSelecionado = 0;
        itemsSelecionados = produtoDAO.getProdutosSelecionados();

        // Worked example: selected items 3 × 10.00 = 30.00, pending orders 50.00 and debt 25.00
        // give 105.00. With a limit of 100.00 the save is blocked. A limit of 0 or less never
        // blocks. Only products with a quantity above zero count, and each line is rounded before
        // it is added.
        if(configGeralDAO.getGeralBean().isBloqCliPorLimite())
        {
            for (ProdutosSelecionados valor : itemsSelecionados)
            {
                if(valor.getQtd_selecionado() > 0)
                    valorTotalSelecionado += Util.arredondar(valor.getQtd_selecionado() * valor.getPreco());
            }

            valorTotalSelecionado += pedidoDAO.getTotPedidosPendentes(iCliente);
            double debito = Util.arredondar(dupReceberDAO.getTotalDebitoByCliente(iCliente), 2, 0);
            double limite = Util.arredondar(clienteDAO.getById(iCliente).getLimite(), 2, 0);

            // Rounding happens before the comparison, so totals that differ only past the second
            // decimal compare as equal.
            if(Util.arredondar(valorTotalSelecionado, 2, 0) + debito > limite && limite > 0)
            {
                mensagem += "Total R$ "+ numberFormat.format(Util.arredondar(valorTotalSelecionado, 2, 0) + debito) + "\n";
                mensagem += "Limite R$ "+ numberFormat.format(limite) + "\n";
                mensagem += "Consulte o financeiro.";
                Util.msgWarning(SelectItensVendaActivity.this, mensagem, "Limite excedido");
                imgInsertItens.setClickable(true);
                return;
            }
        }

        // The header is built only when the loaded order has no positive id. It is then inserted
        // under the id_pedido from the intent and read back, so the item loop and the totals use
        // the stored row.
        if(pedidoBean.get_ID() <= 0)
        {
            SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd");
            Date dataSistema = new Date();
            fmt.format(dataSistema.getTime());

            pedidoBean.set_ID(id_pedido);
            pedidoBean.setStatus("EM DIGITACAO");
            pedidoBean.setId_tab_preco(iTabPreco);
            pedidoBean.setData(dataSistema);
            pedidoBean.setCliente(iCliente);
            pedidoBean.setData(new Date());
            pedidoBean.setTipo_desconto("");
            pedidoBean.setObs("");
            pedidoBean.setPrev_entrega("");
            pedidoBean.setVendedor(Util.getVendedor(this, dbSQLite));

            Clientes cliente = clienteDAO.getById(iCliente);
            // The new order is flagged with "S" only when the client record itself is still
            // pending sending.
            if("S".equals(cliente.getPendenteEnvio()))
                pedidoBean.setPedidoNovo("S");
            // The CNPJ is used when it is not exactly an empty string. Otherwise the CPF is used.
            if(!"".equals(cliente.getCnpj()))
                pedidoBean.setCpfCnpj(cliente.getCnpj());
            else
                pedidoBean.setCpfCnpj(cliente.getCpf());

            // A walk-in name from the intent replaces the registered name. In that case the city
            // is left unset.
            if(!"".equals(nomeCliAvulso) && nomeCliAvulso != null) {
                pedidoBean.setNomeCliente(nomeCliAvulso);
            } else {
                pedidoBean.setNomeCliente(cliente.getNome());
                pedidoBean.setCidadeUF(cliente.getCidade());
            }

            // Coordinates are stored only when a location helper was created, which happens only if
            // location permission was already granted in onCreate. The play-services position is
            // used when it answered; the GPS helper is the fallback.
            if(gps != null && !"".equals(gps.getLatitude())) {
                pedidoBean.setLatitude(gps.getLatitude());
                pedidoBean.setLongitude(gps.getLongitude());
            } else if(gpsAlternativo != null) {
                pedidoBean.setLatitude(String.valueOf(gpsAlternativo.getLatitude()));
                pedidoBean.setLongitude(String.valueOf(gpsAlternativo.getLongitude()));
            }

            pedidoDAO.insert(pedidoBean);
            pedidoBean  = pedidoDAO.getPedido(id_pedido);
        }

        // items collects the ItensPedido copies that are returned to the caller. The
        // ItensPedidoBean copies are the ones inserted into the database.
        List<ItensPedido> items = new ArrayList<>();
        for (ProdutosSelecionados valor : itemsSelecionados)
        {
            if(valor.getQtd_selecionado() > 0)
            {
                // The item number is queried again for each product, after the previous product's
                // insert, so each number reflects the rows just added.
                int nitem                   = pedidoDAO.getMaxNitem(pedidoBean.get_ID());
                ItensPedidoBean itensPedidoBean  = new ItensPedidoBean();
                ItensPedido itensPedido     = new ItensPedido();

                Produtos prod       = produtoDAO.getById(valor.getId());
                float pComissao = prod.getpComissao();
                double vlPrecoProd = 0;
                // The original price is the price-table price rounded to two decimals when a table
                // is set. If that lookup gives 0, or no table is set, the product's own original
                // price is used instead.
                if(iTabPreco>0) {
                    vlPrecoProd = Util.arredondar(prodTabPrecoDAO.GetPrecoPorTabela(iTabPreco, valor.getId()), 2, 0);
                    if(vlPrecoProd == 0)
                        vlPrecoProd = valor.getPreco_original();
                } else {
                    vlPrecoProd = valor.getPreco_original();
                }

                // The same fields are filled on both objects. Carcaça and barcode go only to the
                // returned copy, and the promotion flag and credit go only to the stored bean.
                itensPedidoBean.set_ID(id_pedido);
                itensPedido.setId(id_pedido);
                itensPedidoBean.setNITEM(nitem);
                itensPedido.setNitem(nitem);
                itensPedidoBean.setQTDE(valor.getQtd_selecionado());
                itensPedido.setQtde(valor.getQtd_selecionado());
                itensPedido.setCarcaca(prod.isCarcaca());
                itensPedido.setPrecoOriginal(vlPrecoProd);
                itensPedidoBean.setPrecoOriginal(vlPrecoProd);
                itensPedidoBean.setUNITARIO(valor.getPreco());
                itensPedido.setUnitario(valor.getPreco());
                // The line total is quantity times the selected price and is not rounded, for
                // example 3 × 10.333 = 30.999.
                itensPedidoBean.setTOTAL(valor.getQtd_selecionado() * valor.getPreco());
                itensPedido.setTotal(valor.getQtd_selecionado() * valor.getPreco());
                itensPedido.setDescProgressivo(valor.isDescontoProgressivo());
                itensPedidoBean.setDescProgressivo(valor.isDescontoProgressivo());
                itensPedidoBean.setCODPROD(valor.getId());
                itensPedido.setCodprod(valor.getId());
                itensPedidoBean.setDESCRICAO(valor.getDescricao());
                itensPedido.setDescricao(valor.getDescricao());
                itensPedido.setPcomissao(pComissao);
                itensPedidoBean.setPcomissao(pComissao);

                // The item is flagged as a promotion when a promotion query by product code
                // returns any rows.
                if(!produtoDAO.getProdPromocao("", itensPedidoBean.getCODPROD()).isEmpty()) {
                    itensPedidoBean.setItemPromocao(true);
                }

                // An empty note is stored as a single space.
                if (!"".equals(valor.getObsItem())) {
                    itensPedidoBean.setOBSITEM(valor.getObsItem());
                    itensPedido.setObsItem(valor.getObsItem());
                } else {
                    itensPedidoBean.setOBSITEM(" ");
                    itensPedido.setObsItem(" ");
                }

                // Config row 1 is read again for every item. When the business type is "C", the
                // product's reference is stored as the barcode.
                if("C".equals(configDAO.getById(1).getRamoAtividade()))
                {
                    itensPedido.setCodbarra(produtoDAO.getById(itensPedido.getCodprod()).getReferencia());
                }

                // The credit is the quantity times the price difference. For example, 4 × (12.50 −
                // 12.00) = 2.00, while a unit price of 11.00 gives −4.00. When the prices are
                // equal, it stays 0.
                double vlCredito = 0;
                if(itensPedidoBean.getUNITARIO() > vlPrecoProd || itensPedidoBean.getUNITARIO() < vlPrecoProd)
                {
                    double limite = itensPedidoBean.getUNITARIO() - vlPrecoProd;
                    vlCredito = Util.arredondar(itensPedidoBean.getQTDE() * limite);
                }
                itensPedidoBean.setVL_CREDITO(vlCredito);

                // Each item is inserted immediately. A later failure does not undo items that were
                // already written.
                pedidoBean.getItensPedidoBean().add(itensPedidoBean);
                itensPedidoDAO.insert(itensPedidoBean);
                items.add(itensPedido);
            }
        }

        // The totals are recomputed from every stored item of the order, not only the new ones.
        // The net total subtracts whatever discount the header already has.
        pedidoBean.setTotal_bruto(pedidoDAO.getTotBruto(pedidoBean.get_ID()));
        int qtde_pecas = pedidoDAO.getQtdItens(pedidoBean.get_ID());
        pedidoBean.setQtde_pecas(qtde_pecas);
        pedidoBean.setTotal_liquido(pedidoBean.getTotal_bruto() - pedidoBean.getDesconto());
        pedidoDAO.update(pedidoBean);

        if("C".equals(ramoAtividade))
        {
            ItemGradePedidoDAO itemGradePedidoDAO = new ItemGradePedidoDAO(SelectItensVendaActivity.this, dbSQLite);
            itemGradePedidoDAO.deletarGradeZerada(id_pedido);
        }

        xObs = "";
        // Clearing the selection after the inserts keeps the same products from being saved again
        // the next time this screen opens.
        produtoDAO.zerarQtdProduto();
        confirmarLancamento = true;

        // Records this order's id as the current order number in the general configuration.
        ConfigGeralBean configGeralBean = configGeralDAO.getGeralBean();
        configGeralBean.setNum_pedido(pedidoBean.get_ID());
        configGeralDAO.update(configGeralBean);

        // The caller receives the flag ITENS_INSERIDOS = 1 and the list of inserted items, passed
        // as a Serializable ArrayList.
        Intent i = new Intent();
        i.putExtra("ITENS_INSERIDOS", 1);
        i.putExtra("ITENS_CADASTRADOS", (Serializable) items);

        setResult(RESULT_OK, i);
        finish();
    }

    /**
     * Text that does not parse as an integer, including empty text, sets the company to 0. The
     * list is then refiltered, and the dialog held in alertDialog is closed.
     */
    public void aplicarFiltroClick(View v)
    {
        try
        {
            iEmpresa = Integer.valueOf(txtPesquisaEmpresa.getText().toString());
        } catch (Exception e)
        {
            iEmpresa = 0;
        }

        FiltrarProdutos(null,"", iTabPreco, iEmpresa);
        alertDialog.dismiss();
    }

    /**
     * Clears the company field, resets the company to 0, reloads the unfiltered list and closes
     * the dialog held in alertDialog.
     */
    public void limparFiltroClick(View v)
    {
        txtPesquisaEmpresa.setText("");
        iEmpresa = 0;

        FiltrarProdutos(null,"", iTabPreco, iEmpresa);
        alertDialog.dismiss();
    }
}
