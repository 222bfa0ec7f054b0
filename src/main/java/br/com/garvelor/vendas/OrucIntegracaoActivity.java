/*
 * Pulls ML orders from the remote server for a chosen date range, saves the ones not yet stored as
 * local orders, and lets the user send selected pending orders back to the server. Both flows
 * start from listeners set in addEventListener. The filter dialog leads to BuscarDados, which
 * calls itself once per page. The send button leads to EnviarPedidos, which also passes new buyers
 * to EnviarCadastroClientes. All DAOs share one writable SQLite handle, opened in loadVariables
 * and closed in onDestroy. pedidosList backs the list adapter; after each reload it is replaced
 * and then pushed into the adapter.
 */
package br.com.garvelor.vendas;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import br.com.ellemex.DAO.ClienteDAO;
import br.com.ellemex.DAO.ConfigGeralDAO;
import br.com.ellemex.DAO.KitDAO;
import br.com.ellemex.DAO.LiberaDispositivoDAO;
import br.com.ellemex.DAO.PedidoDAO;
import br.com.ellemex.DAO.ProdutoDAO;
import br.com.garvelor.adapters.ItensRecompraAdapter;
import br.com.garvelor.adapters.PedidosMLAdapter;
import br.com.garvelor.bean.ConfigGeralBean;
import br.com.garvelor.bean.ItensPedidoBean;
import br.com.garvelor.bean.LiberaDispositivo;
import br.com.garvelor.bean.PedidoBean;
import br.com.garvelor.cadastros.Clientes;
import br.com.garvelor.cadastros.ItensPedido;
import br.com.garvelor.cadastros.Produtos;
import br.com.garvelor.database.Conexao;
import br.com.garvelor.util.Util;
import br.com.garvelor.util.XMLCliente;
import br.com.garvelor.util.XMLPedido;

import com.github.clans.fab.FloatingActionButton;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Screen that lists pending ML orders. Its fields hold the widgets, the DAOs that share one
 * database handle, and the paging and date state for the server fetch.
 */
public class OrucIntegracaoActivity extends AppCompatActivity {

    private ImageView buttonBack;
    private FloatingActionButton btnFilter;
    private TextView txvTotalPedidos;
    private TextView txvQtdPedidos;
    private TextView txvSaudacao;
    private ListView listViewPedidos;
    private LinearLayout containerEmpty;
    private Button btnEnviarPedidos;
    private CheckBox checkMarcarTodos;
    private Conexao conexao;
    private SQLiteDatabase dbSQLite;
    private ProdutoDAO produtoDAO;
    private PedidoDAO pedidoDAO;
    private ClienteDAO clienteDAO;
    private KitDAO kitDAO;
    private LiberaDispositivoDAO liberaDispositivoDAO;
    /**
     * Device release record, loaded once in loadVariables. Its apelido, IdClienteTi and hash go to
     * the server as the serial, empresa and hash parameters.
     */
    private LiberaDispositivo liberaDispositivo;
    private ConfigGeralDAO configDAO;
    /**
     * Cached general config. BuscarDados writes the last generated order number into it and saves
     * it back through configDAO.update.
     */
    private ConfigGeralBean configGeralBean;
    /**
     * One shared progress dialog. Each filter run or send creates a new one, and the callbacks
     * dismiss whichever one is current.
     */
    private AlertDialog loading;
    /**
     * Base server URL, first taken from a string resource. EnviarCadastroClientes may replace it
     * with the cloud address, and every later request from this screen then uses that address.
     */
    private String ipServer;
    /**
     * Orders shown in the list and read by position in the click handlers. Reloads assign a new
     * list, so the adapter must be given the new reference each time.
     */
    private List<PedidoBean> pedidosList;
    /**
     * Collects orders whose buyer already has a positive client code. EnviarCadastroClientes
     * appends to it and passes it to Util.enviarPedidosPendentes.
     */
    private List<PedidoBean> pedidosEnvioList;
    private PedidosMLAdapter pedidosMLAdapter;
    private AlertDialog modalFilter;
    private AlertDialog modalItensPedido;
    private ItensRecompraAdapter itensMLAdapter;
    /**
     * The start and end calendars both begin at the current moment. The date picker updates them,
     * and BuscarDados reads them to build the datai and dataf query values.
     */
    private Calendar dataPeriodoInicial;
    private Calendar dataPeriodoFinal;
    private EditText txtDtInicio;
    private EditText txtDtFim;
    private String dataSelecionada;
    private int idVendedor;
    /**
     * Number of orders inserted during one filter run, summed over all fetched pages. It is reset
     * to 0 when the filter is applied.
     */
    private int qtdNovosPedidos;
    /**
     * Page number sent to the server, counting from 1. It is reset when the filter is applied and
     * increased for each follow-up page.
     */
    private int page;
    private AlertDialog alertDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // loadComponents must run before loadVariables, because loadVariables writes to the
        // counter views and the list. Listeners are attached last, once pedidosList and the
        // adapter exist.
        setContentView(R.layout.activity_oruc_integracao);

        loadComponents();
        loadVariables();
        addEventListener();
    }

    /**
     * Opens the database, builds every DAO on the same handle, reads the device release and config
     * records, and loads the pending ML orders with their count and summed total into the header
     * and list.
     */
    private void loadVariables() {
        page = 1;
        ipServer = getString(R.string.path_servidor_mysql);
        conexao = new Conexao(this, Util.getDataBaseName(this), null, Util.getVersaoDB());
        dbSQLite = conexao.getWritableDatabase();
        produtoDAO = new ProdutoDAO(this, dbSQLite);
        clienteDAO = new ClienteDAO(this, dbSQLite);
        kitDAO = new KitDAO(this, dbSQLite);
        pedidoDAO = new PedidoDAO(this, dbSQLite);
        liberaDispositivoDAO = new LiberaDispositivoDAO(this, dbSQLite);
        liberaDispositivo = liberaDispositivoDAO.getLiberacao();
        configDAO = new ConfigGeralDAO(this, dbSQLite);
        configGeralBean = configDAO.getGeralBean();
        // The seller id comes from a fresh config read, not from configGeralBean. It is sent as
        // the vendedor query value in BuscarDados.
        idVendedor = configDAO.getGeralBean().getVendedor();
        dataPeriodoInicial = Calendar.getInstance();
        dataPeriodoFinal = Calendar.getInstance();
        pedidosList = pedidoDAO.getPendentesML(this);
        pedidosEnvioList = new ArrayList<>();
        qtdNovosPedidos = 0;

        // Sums each pending order's net total. For example, orders of 10.50 and 4.25 display as
        // the formatted value of 14.75.
        double totPedidos = 0.0;
        for (PedidoBean pedidoBean : pedidosList) {
            totPedidos += pedidoBean.getTotal_liquido();
        }
        txvQtdPedidos.setText("Pedidos: " + pedidosList.size());
        txvTotalPedidos.setText("Total: " + Util.FormatarValor(totPedidos));
        // On the first call the adapter does not exist yet. Later calls only swap its list and
        // notify it.
        if (pedidosMLAdapter == null) {
            pedidosMLAdapter = new PedidosMLAdapter(this, pedidosList);
        } else {
            pedidosMLAdapter.setPedidosList(pedidosList);
            pedidosMLAdapter.notifyDataSetChanged();
        }

        listViewPedidos.setAdapter(pedidosMLAdapter);
        // Shows the empty-state container only when there are no pending orders.
        if (!pedidosList.isEmpty()) {
            containerEmpty.setVisibility(View.GONE);
        } else {
            containerEmpty.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Binds the layout widgets to fields. loadVariables and addEventListener use these fields, so
     * this method runs first.
     */
    private void loadComponents() {
        buttonBack = (ImageView) findViewById(R.id.buttonBack);
        btnFilter = (FloatingActionButton) findViewById(R.id.btnFilter);
        txvTotalPedidos = (TextView) findViewById(R.id.txvTotalPedidos);
        txvQtdPedidos = (TextView) findViewById(R.id.txvQtdPedidos);
        txvSaudacao = (TextView) findViewById(R.id.txvSaudacao);
        listViewPedidos = (ListView) findViewById(R.id.listViewPedidos);
        containerEmpty = (LinearLayout) findViewById(R.id.containerEmpty);
        btnEnviarPedidos = (Button) findViewById(R.id.btnEnviarPedidos);
        checkMarcarTodos = (CheckBox) findViewById(R.id.checkMarcarTodos);

        txvSaudacao.setText("Buscar pedidos");
    }

    private void addEventListener() {
        buttonBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        btnFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openModalFilter();
            }
        });

        // Sets every order's selected flag to the checkbox's new state. The flag is what
        // EnviarPedidos and EnviarCadastroClientes filter on.
        checkMarcarTodos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // i steps in parallel with the loop, so each get(i) reaches the same bean as obj.
                int i = 0;
                for (PedidoBean obj : pedidosList) {
                    pedidosList.get(i).setSelecionado(((CheckBox) v).isChecked());
                    i++;
                }

                pedidosMLAdapter.setPedidosList(pedidosList);
                pedidosMLAdapter.notifyDataSetChanged();
            }
        });

        btnEnviarPedidos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EnviarPedidos();

            }
        });

        // After confirmation, marks the long-pressed order as sent in the database and reloads
        // pending orders from it. position is read from pedidosList when the dialog is confirmed,
        // not when the long press happens.
        listViewPedidos.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {

                Util.msgConfirm(OrucIntegracaoActivity.this, "Confirma gravar pedido como enviado?", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        pedidoDAO.updateStatusEnviado(pedidosList.get(position).get_ID());
                        pedidosList = pedidoDAO.getPendentesML(OrucIntegracaoActivity.this);
                        pedidosMLAdapter.setPedidosList(pedidosList);
                        pedidosMLAdapter.notifyDataSetChanged();
                    }
                });
                // Returning true consumes the long press, so no ordinary item click follows it.
                return true;
            }
        });

    }


    @Override
    protected void onDestroy() {
        // Closes the handle shared by every DAO on this screen before the activity is torn down.
        dbSQLite.close();
        super.onDestroy();
    }

    /**
     * Builds a new filter dialog each time it is opened. txtDtInicio and txtDtFim are rebound to
     * the new dialog's fields, which the date picker and the apply button then use.
     */
    private void openModalFilter() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View header = LayoutInflater.from(this).inflate(R.layout.model_dialog_header, null);
        ImageView imgHeaderDialog = (ImageView) header.findViewById(R.id.imgHeaderDialog);
        TextView txvHeaderTitle = (TextView) header.findViewById(R.id.txvHeaderTitle);
        imgHeaderDialog.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_filter));
        txvHeaderTitle.setText("Filtro por data");
        builder.setCustomTitle(header);

        View body = LayoutInflater.from(this).inflate(R.layout.model_modal_filter_data, null);
        txtDtInicio = (EditText) body.findViewById(R.id.txtDtInicio);
        // The tags let AbrirCalendario tell which of the two fields it is filling.
        txtDtInicio.setTag("DtInicio");
        txtDtFim = (EditText) body.findViewById(R.id.txtDtFim);
        txtDtFim.setTag("DtFim");
        // Prefills both fields from the stored calendars, so reopening the dialog shows the last
        // picked range.
        txtDtInicio.setText(Util.dateToStrPt(dataPeriodoInicial.getTime()));
        txtDtFim.setText(Util.dateToStrPt(dataPeriodoFinal.getTime()));

        ImageButton btnDtInicio = (ImageButton) body.findViewById(R.id.btnDtInicio);
        ImageButton btnDtFim = (ImageButton) body.findViewById(R.id.btnDtFim);
        Button btnAplicarFiltro = (Button) body.findViewById(R.id.btnAplicarFiltro);
        Button btnLimparFiltro = (Button) body.findViewById(R.id.btnLimparFiltro);

        btnDtInicio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AbrirCalendario(txtDtInicio);
            }
        });

        btnDtFim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AbrirCalendario(txtDtFim);
            }
        });

        // Resets the new-order counter and the page before the first request, because BuscarDados
        // only adds to both across pages.
        btnAplicarFiltro.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                qtdNovosPedidos = 0;
                page = 1;
                loading = Util.Loading(OrucIntegracaoActivity.this, "");

                // The loading dialog's window may be null. Its background is made transparent only
                // when the window exists.
                if (loading.getWindow() != null) {
                    loading.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                }
                loading.show();

                BuscarDados(txtDtInicio.getText().toString(), txtDtFim.getText().toString());

            }
        });

        btnLimparFiltro.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                txtDtInicio.setText("");
                txtDtFim.setText("");
            }
        });

        builder.setView(body);
        modalFilter = builder.create();
        modalFilter.show();
    }

    /**
     * Opens a date picker set to today. The picked date goes into the field and the calendar that
     * match the tag of tela, and anything that is not the start tag counts as the end date.
     */
    private void AbrirCalendario(final View tela) {

        Calendar calendar = Calendar.getInstance();

        DatePickerDialog calendario = DatePickerDialog.newInstance(
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
                        // monthOfYear counts from zero. Day 5 with monthOfYear 2 gives "05/03/"
                        // followed by the four-digit year.
                        dataSelecionada = String.format("%02d", dayOfMonth) + "/" + String.format("%02d", (monthOfYear + 1)) + "/" + String.valueOf(year);

                        if ("DtInicio".equals(tela.getTag())) {
                            // Calendar.set with year, month and day keeps the calendar's existing
                            // time-of-day fields.
                            dataPeriodoInicial.set(year, monthOfYear, dayOfMonth);
                            txtDtInicio.setText(dataSelecionada);
                        } else {
                            txtDtFim.setText(dataSelecionada);
                            dataPeriodoFinal.set(year, monthOfYear, dayOfMonth);
                        }

                    }
                },
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH));

        // The tag "Calendario" only names the fragment inside the support fragment manager.
        calendario.show(getSupportFragmentManager(), "Calendario");
    }

    /**
     * Requests one page of ML orders by GET, with a 300000 ms (five minute) timeout. The serial,
     * seller, company, the two calendar dates and the current page are sent as query values. The
     * callback saves new orders and then either asks for another page or finishes the run.
     */
    private void BuscarDados(String datai, String dataf) {
        Ion.with(this)
                .load("GET", ipServer + "/ML/FiltrarPedidos")
                .setTimeout(300000).
                addQuery("serial", liberaDispositivo.getApelido()).
                addQuery("vendedor", String.valueOf(idVendedor)).
                addQuery("empresa", String.valueOf(liberaDispositivo.getIdClienteTi())).
                addQuery("datai", Util.dateToStr(dataPeriodoInicial.getTime())).
                addQuery("dataf", Util.dateToStr(dataPeriodoFinal.getTime())).
                addQuery("page", String.valueOf(page)).
                asJsonObject(StandardCharsets.UTF_8).
                setCallback(new FutureCallback<JsonObject>() {
                    @Override
                    public void onCompleted(Exception e, JsonObject result) {

                        if (result != null) {
                            // Logs the raw response whenever there is one, before any error check.
                            Log.d("MERC_LIVRE", result.toString());
                        }

                        // Each failure branch below closes the loading dialog and returns. The
                        // filter dialog stays open so the user can retry.
                        if (e != null) {
                            loading.dismiss();
                            Util.msgError(OrucIntegracaoActivity.this, "Falha ao buscar pedidos " + e.getMessage(), "Sincronizar pedidos");
                            return;
                        }

                        if (result == null) {
                            loading.dismiss();
                            Util.msgError(OrucIntegracaoActivity.this, "Nenhuma informação retornada, tente novamente mais tarde", "Sincronizar pedidos");
                            return;
                        }

                        if (result.get("pedidos") == null || result.get("pedidos").isJsonNull()) {
                            loading.dismiss();
                            Util.msgError(OrucIntegracaoActivity.this, "Falha ao buscar pedidos nenhuma informação retornada, tente novamente mais tarde", "Sincronizar pedidos");
                            return;
                        }

                        // An empty "pedidos" array leads to an empty list, so nothing is inserted
                        // and the code goes straight to the paging check.
                        if (result.get("pedidos") != null && !result.get("pedidos").getAsJsonArray().isEmpty()) {
                            pedidosList = Util.JsonPedidoMLToPedidosList(result.get("pedidos").getAsJsonArray(), OrucIntegracaoActivity.this, dbSQLite);
                        } else {
                            pedidosList = new ArrayList<>();
                        }


                        for (PedidoBean pedidoBean : pedidosList) {
                            // An order whose ML number is already stored is skipped. A repeated
                            // fetch of the same range therefore adds nothing and does not raise
                            // the counter.
                            if (!pedidoDAO.isExistePedidoML(pedidoBean.getNumPedidoML())) {
                                qtdNovosPedidos++;

                                // The buyer is looked up by the CPF of its ML client data. A
                                // returned code of 0 means no local client matched.
                                Clientes cliente = clienteDAO.ExisteByCNPJ(pedidoBean.getClienteML().getCpf());

                                //INSERIR CLIENTE
                                if (cliente.getCodigo() == 0) {
                                    // A buyer not found locally becomes a new client with a code
                                    // from getMaxCodNegativo and this device's seller, and the
                                    // order points to that code.
                                    Clientes cliInsert = Util.ClientesToCliente(pedidoBean.getClienteML());
                                    cliInsert.setCodigo(clienteDAO.getMaxCodNegativo());
                                    cliInsert.setVendedor(configGeralBean.getVendedor());
                                    clienteDAO.insert(cliInsert);
                                    pedidoBean.setCliente(cliInsert.getCodigo());
                                } else {
                                    pedidoBean.setCliente(cliente.getCodigo());
                                }

                                // The local order id comes from Util.getNumPedido. Once the order
                                // is inserted, this id is saved as the config's num_pedido.
                                pedidoBean.set_ID(Util.getNumPedido(getBaseContext(), dbSQLite));
                                pedidoBean.setStatus("EM DIGITACAO");
                                // The payment id is read from the top level of the response, so
                                // every order on this page gets the same value.
                                pedidoBean.setFpagto(result.get("id_fpagto").getAsInt());
                                pedidoBean.setVendedor(configGeralBean.getVendedor());
                                pedidoBean.setFormaPagto(3);

                                // y steps in parallel with the item loop, so each get(y) reaches
                                // the current item.
                                int y = 0;
                                double totalPedido = 0.0;
                                for (ItensPedidoBean item : pedidoBean.getItensPedidoBean()) {
                                    Produtos produto = produtoDAO.getById(item.getCODPROD());

                                    //ITENS QUANDO O PRODUTO ESTÁ INATIVADO
                                    if (produto.getCodigo() == 0) {
                                        pedidoBean.getItensPedidoBean().get(y).setInativo(true);
                                    }

                                    //ITEM QUE NÃO É KIT - ATUALIZAR VALORES
                                    if (produto.getCodigo() > 0 && !pedidoBean.getItensPedidoBean().get(y).isKit()) {
                                        pedidoBean.getItensPedidoBean().get(y).setDESCRICAO(produto.getDescricao());
                                        pedidoBean.getItensPedidoBean().get(y).setUNITARIO(produto.getPreco_v());
                                        pedidoBean.getItensPedidoBean().get(y).setTOTAL(Util.arredondar(item.getQTDE() * produto.getPreco_v()));
                                    }
                                    // Every item adds its current TOTAL, including inactive and
                                    // kit items. For example, items of 37.50 and 20.00 give an
                                    // order total of 57.50.
                                    totalPedido += pedidoBean.getItensPedidoBean().get(y).getTOTAL();
                                    y++;
                                }


                                // Gross and net totals are the same, because no discount is
                                // applied here.
                                pedidoBean.setTotal_bruto(totalPedido);
                                pedidoBean.setTotal_liquido(totalPedido);
                                pedidoDAO.insert(pedidoBean);
                                // The config is saved after each insert, so the stored order
                                // number follows the last order written.
                                configGeralBean.setNum_pedido(pedidoBean.get_ID());
                                configDAO.update(configGeralBean);
                            }
                        }
                        //VERIFICAR SE HÁ MAIS PEDIDOS

                        if (result.get("qtd_pedidos") != null && !result.get("qtd_pedidos").isJsonNull()) {
                            if (result.get("qtd_pedidos").getAsInt() >= 50) {
                                page++;
                                BuscarDados(Util.dateToStr(dataPeriodoInicial.getTime()), Util.dateToStr(dataPeriodoFinal.getTime()));
                                return;
                            } else {
                                // On the last page, closes both dialogs and reports how many
                                // orders were added over all pages of the run.
                                modalFilter.dismiss();

                                loading.dismiss();
                                if (qtdNovosPedidos > 0) {
                                    Util.msgInfo(OrucIntegracaoActivity.this, qtdNovosPedidos + " novo(s) pedido(s) encontrado(s)", "Novos pedidos");
                                } else {
                                    Util.msgInfo(OrucIntegracaoActivity.this, " Nenhum novo pedido encontrado", "Novos pedidos");
                                }

                                pedidosList.clear();
                                // Reloads pending orders from the database, so the list shows
                                // every pending order and not only the ones just fetched.
                                pedidosList = pedidoDAO.getPendentesML(OrucIntegracaoActivity.this);

                                // Recomputes the header count, total, adapter and empty-state view
                                // in the same way as loadVariables.
                                double totPedidos = 0.0;
                                for (PedidoBean pedidoBean : pedidosList) {
                                    totPedidos += pedidoBean.getTotal_liquido();
                                }
                                txvQtdPedidos.setText("Pedidos: " + pedidosList.size());
                                txvTotalPedidos.setText("Total: " + Util.FormatarValor(totPedidos));
                                if (pedidosMLAdapter == null) {
                                    pedidosMLAdapter = new PedidosMLAdapter(OrucIntegracaoActivity.this, pedidosList);
                                } else {
                                    pedidosMLAdapter.setPedidosList(pedidosList);
                                    pedidosMLAdapter.notifyDataSetChanged();
                                }

                                listViewPedidos.setAdapter(pedidosMLAdapter);
                                if (!pedidosList.isEmpty()) {
                                    containerEmpty.setVisibility(View.GONE);
                                } else {
                                    containerEmpty.setVisibility(View.VISIBLE);
                                }
                            }
                        } else {
                            BuscarDados(Util.dateToStr(dataPeriodoInicial.getTime()), Util.dateToStr(dataPeriodoFinal.getTime()));
                            return;
                        }

                    }
                });

    }


    /**
     * Turns a JSON array of items into ItensPedido objects. Item numbers start at 1 and follow the
     * array order, so three elements get 1, 2 and 3.
     */
    private List<ItensPedido> converteItensPedidoData(JsonArray itensJsonArray) {

        List<ItensPedido> itensPedidoList = new ArrayList<>();
        int nitem = 1;
        for (JsonElement jsonElement : itensJsonArray) {
            JsonObject itemJO = jsonElement.getAsJsonObject();

            ItensPedido itemPedido = new ItensPedido();

            // The referencia value is stored as the bar code. valor becomes the unit price and
            // valor_final the item total.
            itemPedido.setCodbarra(itemJO.get("referencia").getAsString());
            itemPedido.setDescricao(itemJO.get("produto").getAsString());
            itemPedido.setNitem(nitem);
            itemPedido.setQtde(itemJO.get("quantidade").getAsInt());
            itemPedido.setUnitario(itemJO.get("valor").getAsDouble());
            itemPedido.setTotal(itemJO.get("valor_final").getAsDouble());

            nitem++;

            itensPedidoList.add(itemPedido);

        }

        return itensPedidoList;
    }

    /**
     * Builds a client from buyer JSON, using nome for both name and trade name and marking it
     * active. If no client with a positive code matches the document, the client gets a negative
     * code and is inserted.
     */
    private Clientes converteClienteData(JsonObject clienteJsonObject) {
        Clientes cliente = new Clientes();

        cliente.setNome(clienteJsonObject.get("nome").getAsString());
        cliente.setFantasia(clienteJsonObject.get("nome").getAsString());
        cliente.setAtivo("S");
        cliente.setBairro(clienteJsonObject.get("bairro").getAsString());
        cliente.setCep(clienteJsonObject.get("cep").getAsString());
        cliente.setCidade(clienteJsonObject.get("cidade").getAsString());
        cliente.setCelular(clienteJsonObject.get("celular").getAsString());
        cliente.setFone(clienteJsonObject.get("telefone").getAsString());
        cliente.setNumero(clienteJsonObject.get("numero").getAsString());

        String doc = clienteJsonObject.get("doc").getAsString();
        // The document goes into the CPF field when tipo_conta is "PF", and into the CNPJ field
        // for any other value.
        if ("PF".equals(clienteJsonObject.get("tipo_conta").getAsString())) {
            cliente.setCpf(doc);
        } else {
            cliente.setCnpj(doc);
        }

        if (clienteDAO.ExisteByCNPJ(doc).getCodigo() <= 0) {
            cliente.setCodigo(clienteDAO.getMaxCodNegativo());
            clienteDAO.insert(cliente);
        }

        return cliente;
    }

    /**
     * Shows the items of the order at position in a dialog. One item adapter is created once and
     * reused, with its list swapped on each later opening.
     */
    private void OpenModalVerItensPedido(final int position) {
        final PedidoBean bean = pedidosList.get(position);
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View header = LayoutInflater.from(this).inflate(R.layout.model_dialog_header, null);
        TextView txvHeaderTitle = (TextView) header.findViewById(R.id.txvHeaderTitle);
        txvHeaderTitle.setText("Itens do pedido");
        ImageView imgHeaderDialog = (ImageView) header.findViewById(R.id.imgHeaderDialog);
        imgHeaderDialog.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_cart_white));
        builder.setCustomTitle(header);

        View body = LayoutInflater.from(this).inflate(R.layout.model_itens_pedido_ml, null);
        ListView listViewItensPedidoML = (ListView) body.findViewById(R.id.listViewItensPedidoML);
        Button btnFecharItensPedidoML = (Button) body.findViewById(R.id.btnFecharItensPedidoML);

        if (itensMLAdapter == null) {
            itensMLAdapter = new ItensRecompraAdapter(this, pedidosList.get(position).getItensPedidoBean());
        } else {
            itensMLAdapter.setItensList(pedidosList.get(position).getItensPedidoBean());
            itensMLAdapter.notifyDataSetChanged();
        }

        listViewItensPedidoML.setAdapter(itensMLAdapter);
        btnFecharItensPedidoML.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                modalItensPedido.dismiss();
            }
        });

        builder.setView(body);
        modalItensPedido = builder.create();
        modalItensPedido.show();

    }

    /**
     * Collects the selected orders and sends them to the server as one XML document. Selected
     * orders whose ML buyer has a negative code are also passed to EnviarCadastroClientes, which
     * registers those buyers in a separate request.
     */
    private void EnviarPedidos() {
        List<PedidoBean> pedidosEnviar = new ArrayList<>();
        List<PedidoBean> compradoresNovos = new ArrayList<>();
        int i = 0;
        for (PedidoBean pedidoBean : pedidosList) {
            if (pedidoBean.isSelecionado()) {
                if (pedidoBean.getClienteML().getCodigo() < 0) {
                    compradoresNovos.add(pedidoBean);
                }
                // Sets the in-memory order to the config's CodCliML client. EnviarCadastroClientes
                // later reads the stored client code back from the database for orders of new
                // buyers.
                pedidosList.get(i).setCliente(configDAO.getGeralBean().getCodCliML());

                int y = 0;
                for (ItensPedidoBean item : pedidosList.get(i).getItensPedidoBean()) {
                    // Items whose product is not found locally are flagged inactive before the XML
                    // is built.
                    Produtos produto = produtoDAO.getById(item.getCODPROD());

                    if (produto.getCodigo() == 0) {
                        pedidosList.get(i).getItensPedidoBean().get(y).setInativo(true);
                    }
                    y++;
                }
                pedidosEnviar.add(pedidoBean);
            }
            i++;
        }


        // At most 10 orders go out per send. With 11 selected, an error is shown and nothing is
        // sent; exactly 10 are allowed.
        if (pedidosEnviar.size() > 10) {
            Util.msgError(OrucIntegracaoActivity.this, "Favor selecionar no máximo 10 pedidos", "Atenção");
            return;
        }
        // Buyers not yet registered go to the server as clients; the orders go under the marketplace client.
        if (!compradoresNovos.isEmpty()) {
            // This request is asynchronous, so the order send below starts without waiting for the
            // client registration.
            EnviarCadastroClientes(compradoresNovos);
        }

        loading = Util.Loading(OrucIntegracaoActivity.this, "");
        if (loading.getWindow() != null) {
            loading.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }
        loading.show();


        String xml = "";
        try {
            // A true third argument tells the XML builder that the business line is "C". On
            // success the text is read right away from XMLPedido's getXml, and on failure its
            // error text is shown.
            if (XMLPedido.gerarXMLPedido(this, pedidosEnviar, "C".equals(configGeralBean.getRamoAtividade()), dbSQLite)) {
                xml = XMLPedido.getXml();
            } else {
                loading.dismiss();
                Util.mensagem(this, "Falha ao gerar XML " + XMLPedido.getErro(), "Atenção");
                return;
            }
        } catch (Exception ex) {
            loading.dismiss();
            Util.mensagem(this, "Falha ao gerar XML " + ex.getMessage(), "Atenção");
            return;
        }

        // Sends the order XML, together with the device serial, app version, device hash, company
        // and seller, as form body parameters.
        Ion.with(this)
                .load(ipServer + getString(R.string.cadastrar_pedido))
                .setBodyParameter("PEDIDO", xml)
                .setBodyParameter("numeroSerie", liberaDispositivo.getApelido())
                .setBodyParameter("versao", getString(R.string.app_version))
                .setBodyParameter("hash", liberaDispositivo.getHash())
                .setBodyParameter("empresa", String.valueOf(liberaDispositivo.getIdClienteTi()))
                .setBodyParameter("idVendedor", String.valueOf(configGeralBean.getVendedor()))
                .setBodyParameter("nao_incluir_cliente", "S")
                .asJsonObject(StandardCharsets.UTF_8)
                .setCallback(new FutureCallback<JsonObject>() {
                    @Override
                    public void onCompleted(Exception e, JsonObject result) {
                        // The loading dialog is closed first, so it closes on every path below.
                        loading.dismiss();

                        if (e != null)
                            Log.e("__LOG__", String.valueOf(e.getMessage()), e);

                        if (result != null)
                            Log.e("__LOG__", result.toString());

                        // This local DAO hides the field of the same name but uses the same
                        // database handle.
                        final PedidoDAO pedidoDAO = new PedidoDAO(OrucIntegracaoActivity.this, dbSQLite);

                        if (e != null) {
                            Util.mensagem(OrucIntegracaoActivity.this, e.getMessage(), "Atencao");
                        } else {
                            JsonObject obj = result.getAsJsonObject();
                            // The server reports success as error "0". Each sent order is then
                            // reloaded from the database by id, marked ENVIADO and saved, and its
                            // stored client gets pending confirmation "N".
                            if ("0".equals(obj.get("error").getAsString())) {

                                for (PedidoBean pedido : pedidosEnviar) {
                                    PedidoBean pedidoBean = pedidoDAO.getPedido(pedido.get_ID());
                                    // the selected copy too: the buyers' registration answer writes it back
                                    pedido.setStatus("ENVIADO");
                                    clienteDAO.updatePendenteConfirmacao(pedidoBean.getCliente(), "N");
                                    pedidoBean.setStatus("ENVIADO");
                                    pedidoDAO.update(pedidoBean);
                                }

                                // The list is reloaded only when the user taps the success
                                // message. alertDialog is kept in a field so that listener can
                                // close it.
                                alertDialog = Util.msgInfo(OrucIntegracaoActivity.this, "Pedido(s) enviado(s) com sucesso", "Envio de pedidos", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        pedidosList = pedidoDAO.getPendentesML(OrucIntegracaoActivity.this);

                                        if (pedidosMLAdapter == null) {
                                            pedidosMLAdapter = new PedidosMLAdapter(OrucIntegracaoActivity.this, pedidosList);
                                        } else {
                                            pedidosMLAdapter.setPedidosList(pedidosList);
                                            pedidosMLAdapter.notifyDataSetChanged();
                                        }

                                        alertDialog.dismiss();
                                    }
                                });
                            } else {
                                // For any other error value, the server's msgError text is shown.
                                Util.msgError(OrucIntegracaoActivity.this, obj.get("msgError").getAsString(), "Falha ao enviar pedido");
                            }
                        }

                    }
                });
    }


    /**
     * Registers buyers as clients on the server from an XML list built from the selected orders.
     * When the server accepts, each new buyer and its order are flagged locally as pending
     * confirmation. Orders of buyers who already have a positive code are passed to
     * Util.enviarPedidosPendentes.
     */
    private void EnviarCadastroClientes(final List<PedidoBean> pedidosPendentesCadastro) {
        //enviar Clientes
        List<Clientes> clientesList = new ArrayList<>();
        // This local ClienteDAO hides the field but uses the same database handle.
        ClienteDAO clienteDAO = new ClienteDAO(this, dbSQLite);
        for (PedidoBean pedidoBean : pedidosPendentesCadastro) {

            // A selected order whose buyer code is negative is added to clientesList only once, in
            // the check below.
            if (pedidoBean.isSelecionado() && pedidoBean.getClienteML().getCodigo() >= 0) {

                Clientes cli = Util.ClientesToCliente(pedidoBean.getClienteML());
                cli.setVendedor(configDAO.getGeralBean().getVendedor());
                clientesList.add(cli);
            }

            if (pedidoBean.getClienteML().getCodigo() < 0 && pedidoBean.isSelecionado()) {
                Clientes cli = Util.ClientesToCliente(pedidoBean.getClienteML());
                cli.setVendedor(configDAO.getGeralBean().getVendedor());
                clientesList.add(cli);
            }

            //Pedidos de cliente já cadastrado
            if (pedidoBean.getClienteML().getCodigo() > 0 && pedidoBean.isSelecionado()) {
                // Only selected orders whose buyer code is above 0 are added here. A code of
                // exactly 0 adds a client to the list but no order.
                pedidosEnvioList.add(pedidoBean);
            }
        }

        if (!pedidosEnvioList.isEmpty()) {
            // pedidosEnvioList is given to Util.enviarPedidosPendentes here, and again when the
            // success message below is tapped.
            Util.enviarPedidosPendentes(this, dbSQLite, pedidosEnvioList);
        }

        // When there is no client to register and no order to send, the user is told and no
        // request is made.
        if (clientesList.isEmpty() && pedidosEnvioList.isEmpty()) {
            Util.msgInfo(OrucIntegracaoActivity.this, "Nenhum pedido selecionado", "Enviar pedidos");
            return;
        }


        XMLCliente xmlCliente = new XMLCliente(clientesList);
        String xmlClientesString = xmlCliente.gerarXML();

        // A non-empty cloud address overrides the default server. Because the field itself is
        // overwritten, later requests from this screen use the same address.
        if (!"".equals(configDAO.getGeralBean().getIpServerNuvem())) {
            ipServer = configDAO.getGeralBean().getIpServerNuvem();
        } else {
            ipServer = getString(R.string.path_servidor_mysql);
        }

        Ion.with(this)
                .load(ipServer + "/Clientes/CadastrarML")
                .setBodyParameter("CLIENTE", xmlClientesString)
                .setBodyParameter("empresa", String.valueOf(liberaDispositivoDAO.getLiberacao().getIdClienteTi()))
                .asJsonArray()
                .setCallback(new FutureCallback<JsonArray>() {
                    @Override
                    public void onCompleted(Exception e, JsonArray result) {

                        if (e != null) {
                            Util.msgInfo(OrucIntegracaoActivity.this, "Falha ao enviar clientes " + e.getMessage(), "Atenção");
                            return;
                        }

                        if (result == null) {
                            Util.msgInfo(OrucIntegracaoActivity.this, "Falha ao enviar clientes nenhuma informação retornada", "Atenção");
                            return;
                        }

                        // The server answers with an array, and only its first element is checked.
                        // error "1" means failure, and that element's msg is shown.
                        if ("1".equals(result.get(0).getAsJsonObject().get("error").getAsString())) {
                            Util.msgInfo(OrucIntegracaoActivity.this, "Falha ao enviar clientes " + result.get(0).getAsJsonObject().get("msg").getAsString(), "Atenção");
                            return;
                        } else {
                            StringBuilder updateCli = new StringBuilder();
                            updateCli.append("[");

                            int qtdCliCadastrados = 0;
                            for (PedidoBean pedidoBean : pedidosPendentesCadastro) {

                                // The order's client code is read back from the stored order,
                                // because EnviarPedidos set the in-memory code to the CodCliML
                                // client. That client and the order are then flagged pending
                                // confirmation and saved.
                                if (pedidoBean.getClienteML().getCodigo() < 0 && pedidoBean.isSelecionado()) {
                                    pedidoBean.setCliente(pedidoDAO.getPedido(pedidoBean.get_ID()).getCliente());
                                    Clientes cliente = clienteDAO.getById(pedidoBean.getCliente());
                                    cliente.setPendenteConfirmacaoCadastro(true);
                                    clienteDAO.update(cliente);

                                    pedidoBean.setPendenteConfirmacao(true);
                                    pedidoDAO.update(pedidoBean);
                                    qtdCliCadastrados++;
                                }

                            }

                            // The count covers only the new-buyer orders handled above. Tapping
                            // the message reloads the list and passes the orders of known buyers
                            // on again.
                            alertDialog = Util.msgInfo(OrucIntegracaoActivity.this, qtdCliCadastrados + " cliente(s) cadastrado(s) com sucesso. ", "Atenção", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    pedidosList = pedidoDAO.getPendentesML(OrucIntegracaoActivity.this);
                                    pedidosMLAdapter.setPedidosList(pedidosList);
                                    pedidosMLAdapter.notifyDataSetChanged();

                                    alertDialog.dismiss();

                                    if (!pedidosEnvioList.isEmpty()) {
                                        Util.enviarPedidosPendentes(OrucIntegracaoActivity.this, dbSQLite, pedidosEnvioList);
                                    }
                                }
                            });
                        }
                    }
                });

    }

}
