package br.com.garvelor.vendas;

import android.app.AlertDialog;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import br.com.ellemex.DAO.ClienteDAO;
import br.com.ellemex.DAO.ConfigDAO;
import br.com.ellemex.DAO.ConfigGeralDAO;
import br.com.ellemex.DAO.ItensPedidoDAO;
import br.com.ellemex.DAO.PedidoDAO;
import br.com.ellemex.DAO.ProdTabPrecoDAO;
import br.com.ellemex.DAO.ProdutoDAO;
import br.com.ellemex.DAO.SugestaoCompraDAO;
import br.com.garvelor.adapters.SugestaoCompraAdapter;
import br.com.garvelor.bean.ItensPedidoBean;
import br.com.garvelor.bean.PedidoBean;
import br.com.garvelor.bean.SugestaoCompraBean;
import br.com.garvelor.cadastros.Clientes;
import br.com.garvelor.cadastros.ItensPedido;
import br.com.garvelor.objetos.TabelaPrecoBean;
import br.com.garvelor.util.Util;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ActivityPedidoClientes extends AppCompatActivity {


    private PedidoDAO pedidoDAO;
    private ClienteDAO clienteDAO;
    private ItensPedidoDAO itensPedidoDAO;
    private ItensPedidoBean itensPedidoBean;
    private ProdTabPrecoDAO prodTabPrecoDAO;
    private ProdutoDAO produtoDAO;
    private SugestaoCompraDAO sugestaoCompraDAO;

    private boolean consulta;
    private Cursor dados;
    private Spinner comboTabPreco;
    private ArrayList<TabelaPrecoBean> tabelasPreco;
    private EditText txtIdPedido;
    private EditText txtQtdItens;
    private EditText txtTotPedido;
    private EditText txtNPecasItens;
    private ConfigDAO configDAO;
    private boolean pedidoAvulso;
    private String nomeCliAvulso;
    private SQLiteDatabase dbSQLite;



    private PedidoBean pedidoBean;

    private int codCli = 0;

    private LayoutInflater layout;
    private int codigoEmpresa;
    private ConfigGeralDAO configGeralDAO;
    private AlertDialog alertDialog;
    private List<ItensPedido> itensCadastrados;

    /**
     * Shows the customer's purchase suggestions in a dialog and adds the items given a quantity to
     * the current order, creating the order header first if the order has no items yet.
     */
    public void onSugestaoComprasClick(View view) {


        // The sent-status check runs only when the screen was opened as a lookup of an existing
        // order; a new order is never blocked here.
        if (consulta) {
            if ("ENVIADO".equals(pedidoBean.getStatus())) {
                Toast.makeText(this, "Pedido já enviado, função não permitida.", Toast.LENGTH_SHORT).show();
                return;
            }
        }

        final List<SugestaoCompraBean> sugestaoCompraBeanList = sugestaoCompraDAO.getByCliente(codCli);
        SugestaoCompraAdapter sugestaoCompraAdapter = new SugestaoCompraAdapter(this, sugestaoCompraBeanList);

        // The adapter is built before this check, but with an empty list no dialog is created and
        // the method returns early.
        if (sugestaoCompraBeanList.size() == 0) {
            Toast.makeText(this, "Nenhuma informação encontrada", Toast.LENGTH_SHORT).show();
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle("Sugestão de compra");

        View layout = getLayoutInflater().inflate(R.layout.model_falta_dev, null);

        builder.setView(layout);

        final ListView listViewSugestaoCompra = (ListView) layout.findViewById(R.id.listViewFaltaDev);
        Button btnAddItem = (Button) layout.findViewById(R.id.btnAddItem);
        Button btnFechar = (Button) layout.findViewById(R.id.btnFechar);


        listViewSugestaoCompra.setAdapter(sugestaoCompraAdapter);

        // The buttons close the dialog through the alertDialog field, which is assigned further
        // down before show(), so it is set by the time any click can happen.
        btnFechar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });

        btnAddItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Only suggestions with a positive quantity to add count as selected; if there are
                // none, nothing is written.
                int qtdSelecionado = 0;

                for (SugestaoCompraBean dados : sugestaoCompraBeanList) {
                    if (dados.getQtdAdiconar() > 0) {
                        qtdSelecionado = qtdSelecionado + 1;
                    }
                }

                if (qtdSelecionado == 0) {
                    Toast.makeText(ActivityPedidoClientes.this, "Nenhum item selecionado", Toast.LENGTH_SHORT).show();
                    return;
                }

                float totalPedido = 0.00f, qtdItens = 0.00f;
                int qtdPecas = 0;


                // Inicia o pedido
                if (pedidoBean.getItensPedidoBean().size() == 0) {

                    // The header is inserted only when the in-memory item list is empty, and
                    // before any item, because each item row uses this order _ID. The id text must
                    // parse as an integer, or new Integer throws NumberFormatException.
                    pedidoBean.set_ID(new Integer(txtIdPedido.getText().toString()));
                    pedidoBean.setStatus("EM DIGITACAO");

                    // Position 0 of the price-table combo means no table is chosen, so the order
                    // keeps its current table id.
                    if (comboTabPreco.getSelectedItemPosition() > 0) {
                        pedidoBean.setId_tab_preco(tabelasPreco.get(comboTabPreco.getSelectedItemPosition()).getId());
                    }

                    pedidoBean.setId_tab_preco(pedidoBean.getId_tab_preco());
                    pedidoBean.setData(new Date());
                    pedidoBean.setCliente(codCli);

                    Clientes cli = clienteDAO.getById(codCli);

                    if (pedidoAvulso)
                        pedidoBean.setNomeCliente(nomeCliAvulso);
                    else
                        pedidoBean.setNomeCliente(cli.getNome());

                    // CNPJ takes precedence over CPF. If both are empty strings, CpfCnpj is left
                    // unchanged.
                    if (!"".equals(cli.getCnpj()))
                        pedidoBean.setCpfCnpj(cli.getCnpj());
                    else if (!"".equals(cli.getCpf()))
                        pedidoBean.setCpfCnpj(cli.getCpf());


                    pedidoBean.setData(new Date());
                    pedidoBean.setTipo_desconto("");
                    pedidoBean.setObs("");
                    pedidoBean.setPrev_entrega("");
                    pedidoBean.setVendedor(Util.getVendedor(ActivityPedidoClientes.this, dbSQLite));

                    pedidoDAO.insert(pedidoBean);

                } else {
                    // For an order that already has items, the running total starts from the
                    // stored gross total, so new lines add to it.
                    totalPedido = (float) pedidoBean.getTotal_bruto();
                    qtdItens = pedidoBean.getQtde_pecas();
                }


                for (SugestaoCompraBean dados : sugestaoCompraBeanList) {

                    if (dados.getQtdAdiconar() > 0) {

                        final ItensPedidoBean itensPedidoBean = new ItensPedidoBean();
                        final ItensPedido itensPedido = new ItensPedido();

                        itensPedidoBean.set_ID(pedidoBean.get_ID());
                        // NITEM is read from the database for each line. Each line is inserted
                        // before the next lookup, so every line gets its own number.
                        itensPedidoBean.setNITEM(pedidoDAO.getMaxNitem(pedidoBean.get_ID()));
                        itensPedidoBean.setQTDE(dados.getQtdAdiconar());

                        // The unit price comes from the first source that applies: the promotional
                        // price, then the selected price table, then the product's sale price.
                        if (dados.isPromocao() == true) {
                            itensPedidoBean.setItemPromocao(true);
                            itensPedidoBean.setUNITARIO(dados.getPrecoPromo());
                        } else if (pedidoBean.getId_tab_preco() > 0) {
                            itensPedidoBean.setUNITARIO(prodTabPrecoDAO.GetPrecoPorTabela(pedidoBean.getId_tab_preco(), dados.getIdProduto()));
                        } else {
                            itensPedidoBean.setUNITARIO(dados.getPrecoVenda());
                        }

                        itensPedidoBean.setTOTAL(itensPedidoBean.getQTDE() * itensPedidoBean.getUNITARIO());
                        totalPedido += itensPedidoBean.getTOTAL();


                        itensPedidoBean.setCODPROD(dados.getIdProduto());
                        itensPedidoBean.setDESCRICAO(dados.getDescProd());

                        // For activity branch "C", pieces add up by quantity; otherwise each line
                        // counts as one piece. Example: quantities 3 and 2 give 5 pieces under "C"
                        // and 2 otherwise.
                        if ("C".equals(configGeralDAO.getGeralBean().getRamoAtividade())) {
                            qtdPecas += itensPedidoBean.getQTDE();
                        } else {
                            qtdPecas += 1;
                        }
                        qtdItens += 1; // soma os itens independente ou não de preço

                        // Observção do item
                        itensPedidoBean.setOBSITEM("");

                        // Insere código de barras do produto
                        if ("C".equals(configDAO.getById(1).getRamoAtividade())) {
                            itensPedidoBean.setCODBARRA(produtoDAO.getById(dados.getIdProduto()).getReferencia());
                        }

                        // Preço venda
                        double vlPrecoProd = dados.getPrecoVenda();
                        double vlCredito = 0;

                        // The credit is quantity × (unit price − sale price), rounded, whenever
                        // the two prices differ. Example: 3 × (12.50 − 10.00) = 7.50. It is
                        // negative when the item is sold below the sale price, and 0 when the
                        // prices match.
                        if (itensPedidoBean.getUNITARIO() > vlPrecoProd || itensPedidoBean.getUNITARIO() < vlPrecoProd)
                            vlCredito = Util.arredondar(itensPedidoBean.getQTDE() * (itensPedidoBean.getUNITARIO() - vlPrecoProd));

                        itensPedidoBean.setVL_CREDITO(vlCredito);

                        itensPedidoDAO.insert(itensPedidoBean);


                        itensPedido.setCodbarra(itensPedidoBean.getCODBARRA());
                        itensPedido.setCodprod(itensPedidoBean.getCODPROD());
                        itensPedido.setPcomissao(produtoDAO.getById(itensPedidoBean.getCODPROD()).getpComissao());
                        itensPedido.setDescricao(itensPedidoBean.getDESCRICAO());
                        itensPedido.setId(itensPedido.getId());
                        itensPedido.setObsItem(itensPedidoBean.getOBSITEM());
                        itensPedido.setNitem(itensPedidoBean.getNITEM());
                        itensPedido.setQtde(itensPedidoBean.getQTDE());
                        itensPedido.setUnitario(itensPedidoBean.getUNITARIO());
                        itensPedido.setTotal(itensPedidoBean.getTOTAL());

                        // The new line is kept both in the order bean and in the list behind the
                        // items screen, so later calls see the order as already started.
                        pedidoBean.getItensPedidoBean().add(itensPedidoBean);
                        itensCadastrados.add(itensPedido);


                    }
                }

                // Net total = gross − order discount. Example: gross 100.00 with discount 5.00
                // gives 95.00.
                pedidoBean.setTotal_bruto(totalPedido);
                pedidoBean.setTotal_liquido(totalPedido - pedidoBean.getDesconto());
                pedidoBean.setQtde_pecas(qtdPecas);
                pedidoBean.setCodigo_empresa(codigoEmpresa);

                pedidoDAO.update(pedidoBean);

                carregaItensPedido(pedidoBean.get_ID());

                txtTotPedido.setText(Util.formatFloat("0.00", pedidoBean.getTotal_bruto(), false));
                txtQtdItens.setText(String.valueOf(qtdItens));

                // The pieces field shows the count returned by the DAO for this order, not the
                // locally summed qtdPecas.
                txtNPecasItens.setText(String.valueOf(pedidoDAO.getQtdItens(pedidoBean.get_ID())));

                alertDialog.dismiss();
            }
        });

        alertDialog = builder.create();
        alertDialog.show();


    }

}
