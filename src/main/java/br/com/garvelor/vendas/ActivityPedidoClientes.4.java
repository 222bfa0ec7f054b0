package br.com.garvelor.vendas;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import br.com.ellemex.DAO.ClienteDAO;
import br.com.ellemex.DAO.ConfigGeralDAO;
import br.com.ellemex.DAO.DadosUltCompraDAO;
import br.com.ellemex.DAO.ItensPedidoDAO;
import br.com.ellemex.DAO.PedidoDAO;
import br.com.ellemex.DAO.ProdTabPrecoDAO;
import br.com.ellemex.DAO.ProdutoDAO;
import br.com.garvelor.adapters.DadosUltCompraAdapter;
import br.com.garvelor.bean.DadosUltCompraBean;
import br.com.garvelor.bean.ItensPedidoBean;
import br.com.garvelor.bean.PedidoBean;
import br.com.garvelor.cadastros.Clientes;
import br.com.garvelor.cadastros.ItensPedido;
import br.com.garvelor.cadastros.ProdTabPreco;
import br.com.garvelor.objetos.TabelaPrecoBean;
import br.com.garvelor.util.Util;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Screen for building an order from a client's last-purchase data. Order, item list and totals
 * live in fields shared by the menu handlers, the dialogs and the save step.
 */
public class ActivityPedidoClientes extends AppCompatActivity {

    private PedidoDAO pedidoDAO;
    private DadosUltCompraDAO dadosUltCompraDAO;
    private ItensPedidoDAO itensPedidoDAO;
    private SQLiteDatabase dbSQLite;
    private Cursor dados;
    private LayoutInflater layout;
    private ProdutoDAO produtoDAO;
    private ProdTabPrecoDAO prodTabPrecoDAO;
    private ConfigGeralDAO configGeralDAO;
    private Spinner comboTabPreco;
    private PedidoBean pedidoBean;
    private EditText txtTotPedido, txtQtdItens, txtNPecasItens, txtIdPedido;
    private boolean pedido_finalizado, consulta;
    private Intent i;
    private List<ItensPedido> itensCadastrados;
    private ClienteDAO clienteDAO;
    private ItensPedidoBean itensPedidoBean;
    /**
     * Client code used to look up last-purchase data and to fill a new order. It starts at 0 and
     * this class never changes it.
     */
    private int codCli = 0;
    /**
     * Holds whichever dialog is showing at the moment, so button handlers can dismiss it. Opening
     * a new dialog replaces the old reference.
     */
    private AlertDialog alertDialog;
    private boolean pedidoBloqueado = false;

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home button finishes the activity but still falls through to the switch and to the
        // superclass call below.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }

        switch (item.getItemId()) {

            case R.id.menu_dados_ult_compra: {
                // The last-purchase query runs in doInBackground off the UI thread. The dialog and
                // all list changes happen in onPostExecute back on the UI thread.
                new AsyncTask<Void, Void, Void>() {

                    private List<DadosUltCompraBean> dadosUltCompra;
                    private ProgressDialog pgBar;

                    @Override
                    protected void onPreExecute() {
                        super.onPreExecute();

                        pgBar = new ProgressDialog(ActivityPedidoClientes.this);
                        pgBar.setTitle("Dados Última Compra");
                        pgBar.setProgress(0);
                        pgBar.setIcon(R.drawable.config);
                        // Not cancelable, so the user cannot interact until the query returns and
                        // the progress bar is dismissed.
                        pgBar.setCancelable(false);
                        pgBar.setMessage("Aguarde buscando dados última compra");
                        pgBar.setProgress(0);
                        pgBar.show();
                    }

                    @Override
                    protected Void doInBackground(Void... voids) {
                        // Result is kept in a field of the task so onPostExecute can read it. A
                        // null result would throw at size() below.
                        dadosUltCompra = dadosUltCompraDAO.getByCliente(codCli);
                        return null;
                    }

                    @Override
                    protected void onPostExecute(Void aVoid) {
                        super.onPostExecute(aVoid);

                        // With no last-purchase rows, no dialog opens and only the progress bar is
                        // dismissed.
                        if (dadosUltCompra.size() > 0) {
                            final DadosUltCompraAdapter adapter = new DadosUltCompraAdapter(ActivityPedidoClientes.this, dadosUltCompra);
                            View promptsView = LayoutInflater.from(ActivityPedidoClientes.this).inflate(R.layout.model_list_view, null);
                            ListView listView = (ListView) promptsView.findViewById(R.id.listDadosUltcompra);

                            listView.setAdapter(adapter);

                            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ActivityPedidoClientes.this);

                            alertDialogBuilder.setNeutralButton("Fechar", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    alertDialog.dismiss();
                                }
                            });
                            alertDialogBuilder.setPositiveButton("Adicionar itens", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    int qtdItens = 0, qtdPecas = 0;
                                    // The order is inserted only when the stored row for this ID
                                    // has ID <= 0, meaning it does not exist yet. Otherwise items
                                    // are appended to the existing order.
                                    if (pedidoDAO.getPedido(pedidoBean.get_ID()).get_ID() <= 0) {

                                        SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd");
                                        Date dataSistema = new Date();
                                        fmt.format(dataSistema.getTime());

                                        // The new order takes its ID from the text field. A
                                        // non-numeric value throws here before anything is
                                        // inserted.
                                        pedidoBean.set_ID(new Integer(txtIdPedido.getText().toString()));
                                        pedidoBean.setStatus("EM DIGITACAO");
                                        pedidoBean.setId_tab_preco(configGeralDAO.getGeralBean().getTab_preco());
                                        pedidoBean.setData(dataSistema);
                                        pedidoBean.setCliente(codCli);
                                        pedidoBean.setVendaOnline(clienteDAO.getById(codCli).getVendaOnline());
                                        // This overwrites the date set a few lines above with a
                                        // fresh timestamp.
                                        pedidoBean.setData(new Date());
                                        pedidoBean.setTipo_desconto("");
                                        pedidoBean.setObs("");
                                        pedidoBean.setPrev_entrega("");
                                        pedidoBean.setVendedor(Util.getVendedor(ActivityPedidoClientes.this, dbSQLite));

                                        Clientes cliente = clienteDAO.getById(codCli);

                                        if ("S".equals(cliente.getPendenteEnvio())) {
                                            pedidoBean.setPedidoNovo("S");
                                        }

                                        // CNPJ is preferred. The CPF is used only when CNPJ is
                                        // exactly the empty string, so a null CNPJ is stored as
                                        // is.
                                        if (!"".equals(cliente.getCnpj())) {
                                            pedidoBean.setCpfCnpj(cliente.getCnpj());
                                        } else {
                                            pedidoBean.setCpfCnpj(cliente.getCpf());
                                        }
                                        pedidoBean.setNomeCliente(cliente.getNome());
                                        pedidoBean.setCidadeUF(cliente.getCidade());

                                        pedidoDAO.insert(pedidoBean);
                                        // Reload after insert so later steps see the order as
                                        // persisted, including any defaults applied by the DAO.
                                        pedidoBean = pedidoDAO.getPedido(new Integer(txtIdPedido.getText().toString()));
                                    }
                                    for (DadosUltCompraBean dados : dadosUltCompra) {
                                        // Only rows where the user entered a quantity to buy
                                        // become order items. Zero or negative quantities are
                                        // skipped.
                                        if (dados.getQtdComprar() > 0) {
                                            // Item number is read from the database for each item.
                                            // It relies on the previous item's insert having
                                            // already happened.
                                            int nitem = pedidoDAO.getMaxNitem(pedidoBean.get_ID());
                                            ItensPedidoBean itensPedidoBean = new ItensPedidoBean();
                                            ItensPedido itemCadastrado = new ItensPedido();

                                            // Two copies of each item are built side by side: the
                                            // bean that is persisted and the ItensPedido shown on
                                            // screen. Each setter pair must stay in step.
                                            itensPedidoBean.set_ID(pedidoBean.get_ID());
                                            itemCadastrado.setId(pedidoBean.get_ID());

                                            itensPedidoBean.setNITEM(nitem);
                                            itemCadastrado.setNitem(nitem);

                                            itensPedidoBean.setQTDE(dados.getQtdComprar());
                                            itemCadastrado.setQtde(dados.getQtdComprar());

                                            itensPedidoBean.setCODPROD(dados.getProduto());
                                            itemCadastrado.setCodprod(dados.getProduto());

                                            itensPedidoBean.setDESCRICAO(dados.getDescProd());
                                            itemCadastrado.setDescricao(dados.getDescProd());

                                            // Price rule: a fixed table value wins. Otherwise a
                                            // percentage is applied to the product's base price.
                                            // With no table, the base price is used.
                                            if (pedidoBean.getId_tab_preco() > 0) {
                                                ProdTabPreco tabPreco = prodTabPrecoDAO.getByProduto(dados.getProduto(), pedidoBean.getId_tab_preco());

                                                if (tabPreco.getValor() > 0) {
                                                    itensPedidoBean.setUNITARIO(tabPreco.getValor());
                                                    itemCadastrado.setUnitario(tabPreco.getValor());
                                                } else {
                                                    if ("+".equals(tabPreco.getTipo_percentual())) {
                                                        double precoProduto = produtoDAO.getById(dados.getProduto()).getPreco_v();
                                                        // Markup, for example base 50.00 with 10% gives
                                                        // 50*10/100 + 50 = 55.00.
                                                        double valorAcrescimo = (precoProduto * tabPreco.getPercentual() / 100) + precoProduto;
                                                        itensPedidoBean.setUNITARIO(valorAcrescimo);
                                                        itemCadastrado.setUnitario(valorAcrescimo);
                                                    } else {
                                                        double precoProduto = produtoDAO.getById(dados.getProduto()).getPreco_v();
                                                        double valorDesconto = precoProduto - (precoProduto * tabPreco.getPercentual() / 100);
                                                        itensPedidoBean.setUNITARIO(valorDesconto);
                                                        itemCadastrado.setUnitario(valorDesconto);
                                                    }
                                                }
                                            } else {
                                                itensPedidoBean.setUNITARIO(produtoDAO.getById(dados.getProduto()).getPreco_v());
                                                itemCadastrado.setUnitario(produtoDAO.getById(dados.getProduto()).getPreco_v());
                                            }
                                            float vlPrecoProd = produtoDAO.getById(itensPedidoBean.getCODPROD()).getPreco_v();

                                            if (itensPedidoBean.getUNITARIO() > vlPrecoProd) {
                                                Util.arredondar(itensPedidoBean.getQTDE() * (itensPedidoBean.getUNITARIO() - vlPrecoProd));
                                            } else if (itensPedidoBean.getUNITARIO() < vlPrecoProd) {
                                                Util.arredondar(itensPedidoBean.getQTDE() * (itensPedidoBean.getUNITARIO() - vlPrecoProd));
                                            }

                                            // Line total is quantity times the unit price rounded
                                            // to 2 decimals, for example 3 × 45.00 = 135.00.
                                            itensPedidoBean.setTOTAL(dados.getQtdComprar() * Util.arredondar(itensPedidoBean.getUNITARIO(), 2, 0));
                                            itemCadastrado.setTotal(dados.getQtdComprar() * Util.arredondar(itensPedidoBean.getUNITARIO(), 2, 0));

                                            // Running total: gross grows with each item and net is
                                            // kept equal to gross. No discount is applied at this
                                            // stage.
                                            pedidoBean.setTotal_bruto(pedidoBean.getTotal_bruto() + itensPedidoBean.getTOTAL());
                                            pedidoBean.setTotal_liquido(pedidoBean.getTotal_bruto());

                                            qtdItens += 1;
                                            // Pieces are accumulated as int, so a fractional
                                            // quantity loses its fractional part here.
                                            qtdPecas = (int) (qtdPecas + itensPedidoBean.getQTDE());
                                            pedidoBean.getItensPedidoBean().add(itensPedidoBean);
                                            // Each item is written to the database right away. The
                                            // order header is updated once after the loop.
                                            itensPedidoDAO.insert(itensPedidoBean);
                                            itensCadastrados.add(itemCadastrado);
                                        }
                                    }

                                    // Items, pieces and totals shown on screen count only the
                                    // items added in this pass, not items already on the order.
                                    txtTotPedido.setText(Util.formatFloat("0.00", pedidoBean.getTotal_liquido(), false));
                                    pedidoBean.setQtde_pecas(qtdPecas);
                                    txtQtdItens.setText(String.valueOf(qtdItens));
                                    txtNPecasItens.setText(String.valueOf(qtdPecas));
                                    pedidoDAO.update(pedidoBean);
                                    // Reloads the on-screen item list from the database for this
                                    // order.
                                    carregaItensPedido(pedidoBean.get_ID());
                                }
                            });
                            alertDialogBuilder.setView(promptsView);

                            alertDialog = alertDialogBuilder.create();
                            alertDialog.setTitle("Dados Últ. Compra");
                            alertDialog.show();
                        }
                        // The progress bar is dismissed whether or not the dialog opened.
                        pgBar.dismiss();
                    }
                }.execute();
                break;
            }

            case R.id.menu_duplicar_pedido:
                DuplicarPedido();
                break;
            default:break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Checks the order before handing it to FinalizaPedidoActivity. It needs a price table, every
     * item must have a grade, there must be at least one item, and the table's minimum piece count
     * must be met.
     */
    private void SalvarPedido() {
        TabelaPrecoBean tabelaPrecoBean = (TabelaPrecoBean) comboTabPreco.getSelectedItem();
        if (tabelaPrecoBean == null){
            Toast.makeText(this, "Favor importar tabela de preço", Toast.LENGTH_LONG).show();
            return;
        }

        int qtdePecas = 0;

        String strPecas = "";
        try {
            // The piece count comes from the displayed text with ".00" removed. If parsing fails,
            // it stays 0, which can then fail the minimum check.
            strPecas = txtNPecasItens.getText().toString().replace(".00", "");
            qtdePecas = new Integer(strPecas.trim());
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // Verificar se existe item sem grade preenchida
        if (VerificaItemSemGrade())
            return;

        // A minimum of 0 or less means the table has no minimum.
        if (tabelaPrecoBean.getQtdMinPecas() > qtdePecas && tabelaPrecoBean.getQtdMinPecas() > 0) {
            String xTexto = "Quantidade mínima de peças para esta tabela de preço não atingida, quantidade mínima [" + String.valueOf(tabelaPrecoBean.getQtdMinPecas()) + "]";
            Util.alertOk(this, xTexto, "Atenção", null);
        } else if (pedidoBean.getItensPedidoBean().size() <= 0) {
            Util.msgError(this, "O Pedido não possui nenhum item lançado", "Atenção");
        } else {
            Intent i = new Intent(this, FinalizaPedidoActivity.class);
            i.putExtra("ID_PEDIDO", pedidoBean.get_ID());
            i.putExtra("TOT_PEDIDO", pedidoBean.getTotal_bruto());
            i.putExtra("PED_FINALIZADO", pedido_finalizado);
            i.putExtra("CONSULTA", consulta);
            i.putExtra("COD_CLI", pedidoBean.getCliente());
            i.putExtra("PED_BLOQ", pedidoBloqueado);
            i.putExtra("CODIGO_EMPRESA", pedidoBean.getCodigo_empresa());
            // Request code 9999 identifies the result coming back from the finalize screen.
            startActivityForResult(i, 9999);
        }
    }

    /**
     * Only orders that already have an ID > 0 can be redone. Otherwise nothing happens.
     */
    private void DuplicarPedido() {
        if (pedidoBean.get_ID() > 0) {
            // Both buttons dismiss through the shared alertDialog field, which at that point holds
            // this confirmation dialog.
            alertDialog = Util.MessageConfirmDlg(this, "Refazer pedido", "Deseja refazer pedido?", "Sim?", "Não", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    handleDuplicarPedido();
                    alertDialog.dismiss();
                }
            }, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    alertDialog.dismiss();
                }
            });
        }
    }

}
