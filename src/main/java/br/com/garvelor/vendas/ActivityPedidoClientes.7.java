package br.com.garvelor.vendas;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import br.com.ellemex.DAO.ClienteDAO;
import br.com.ellemex.DAO.ConfigDAO;
import br.com.ellemex.DAO.ConfigGeralDAO;
import br.com.ellemex.DAO.ItensPedidoDAO;
import br.com.ellemex.DAO.PedidoDAO;
import br.com.ellemex.DAO.ProdTabPrecoDAO;
import br.com.ellemex.DAO.ProdutoDAO;
import br.com.garvelor.adapters.UltComprasListAdapter;
import br.com.garvelor.bean.DadosUltCompra;
import br.com.garvelor.bean.ItensPedidoBean;
import br.com.garvelor.bean.ItensUtlCompra;
import br.com.garvelor.bean.PedidoBean;
import br.com.garvelor.cadastros.Clientes;
import br.com.garvelor.cadastros.ItensPedido;
import br.com.garvelor.objetos.TabelaPrecoBean;
import br.com.garvelor.util.Util;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ActivityPedidoClientes extends AppCompatActivity {

    private boolean pedidoAvulso = false;
    private boolean consulta = false;
    private String nomeCliAvulso;
    private Cursor dados;
    private SQLiteDatabase dbSQLite;
    private PedidoDAO pedidoDAO;
    private ItensPedidoDAO itensPedidoDAO;
    private AlertDialog alertDialog;
    private int codCli = 0;
    private int codigoEmpresa;
    private ClienteDAO clienteDAO;
    private ProdutoDAO produtoDAO;
    private ProdTabPrecoDAO prodTabPrecoDAO;
    private ConfigDAO configDAO;
    private ConfigGeralDAO configGeralDAO;
    private EditText txtQtdItens;
    private EditText txtNPecasItens;
    private LayoutInflater layout;
    private EditText txtIdPedido;
    private EditText txtTotPedido;
    private Spinner comboTabPreco;
    private int idTabSelected;
    private boolean pedidoBloqueado = false;
    private PedidoBean pedidoBean;
    private ItensPedidoBean itensPedidoBean;
    private List<ItensPedido> itensCadastrados;
    private ArrayList<TabelaPrecoBean> tabelasPreco;

    /**
     * Returns the current value of pedidoBloqueado.
     */
    private boolean verificaPedidoBloqueado() {
        if (pedidoBloqueado) {
            /*# Pedido bloqueado  */
            return true;
        }
        return false;

    }

    private void incluirItem() {
        Intent i = new Intent(this, SelectItensVendaActivity.class);
        i.putExtra("TAB_PRECO", pedidoBean.getId_tab_preco());
        i.putExtra("CLIENTE", codCli);
        // Product filtering by table is requested only when a table was selected (id > 0).
        i.putExtra("FILTER_PROD_TAB", idTabSelected > 0);
        // The walk-in name is passed on unless it is the empty string.
        if (!"".equals(nomeCliAvulso))
            i.putExtra("nomeCliAvulso", nomeCliAvulso);
        i.putExtra("ID_PEDIDO", pedidoBean.get_ID());
        i.putExtra("EMPRESA", codigoEmpresa);
        // Request code 9999 identifies this screen's result when it returns.
        startActivityForResult(i, 9999);
    }
    public void RefazerPedidoClick(View v) {
        DuplicarPedido();
    }

    public void onUltComprasClick(View view) {
        // Only an order opened for viewing that has already been sent is blocked. Orders opened
        // for editing always reach the history dialog.
        if (consulta && "ENVIADO".equals(pedidoBean.getStatus())) {
            Toast.makeText(this, "Pedido já enviado, função não permitida.", Toast.LENGTH_SHORT).show();
            return;
        }
        MostrarUltimasCompras();
    }

    /**
     * Shows the client's previous purchases for the order's price table in an expandable list.
     * Items with a quantity filled in are added to the current order, and the order is created
     * first when it has no items yet.
     */
    private void MostrarUltimasCompras() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final View header = LayoutInflater.from(this).inflate(R.layout.model_dialog_header, null);

        TextView txvHeaderTitle = (TextView) header.findViewById(R.id.txvHeaderTitle);
        ImageView imgHeaderDialog = (ImageView) header.findViewById(R.id.imgHeaderDialog);
        Drawable drawableCart = ContextCompat.getDrawable(this, R.drawable.ic_cart_dark);
        imgHeaderDialog.setImageDrawable(drawableCart);
        txvHeaderTitle.setText("Dados últimas compras");

        builder.setCustomTitle(header);

        final ArrayList<DadosUltCompra> dadosUltCompras = pedidoDAO.GetUltCompras(codCli, pedidoBean.getId_tab_preco());

        final ExpandableListView listViewUltCompras;
        final Button btnAddItem;
        final Button btnFechar;
        final View viewUltCompras;
        // With no purchase history, the method returns before the dialog is built or shown.
        if (dadosUltCompras.isEmpty()) {
            Toast.makeText(this, "Nenhuma informação encontrada", Toast.LENGTH_SHORT).show();
            return;
        } else {
            viewUltCompras = getLayoutInflater().inflate(R.layout.model_ult_compras, null);
            listViewUltCompras = (ExpandableListView) viewUltCompras.findViewById(R.id.listViewUltCompras);
            final UltComprasListAdapter ultComprasListAdapter = new UltComprasListAdapter(this, dadosUltCompras);
            btnAddItem = (Button) viewUltCompras.findViewById(R.id.btnAddItem);
            btnFechar = (Button) viewUltCompras.findViewById(R.id.btnFechar);

            listViewUltCompras.setAdapter(ultComprasListAdapter);
        }


        builder.setView(viewUltCompras);

        if (dadosUltCompras.isEmpty()) {
            Toast.makeText(this, "Nenhum pedido encontrado", Toast.LENGTH_SHORT).show();
        } else {

            btnFechar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // alertDialog is assigned when the dialog is created further down, which
                    // happens before any button can be clicked.
                    alertDialog.dismiss();
                }
            });

            btnAddItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // # Verificar se tem item com o valor selecionado pelo usuário
                    int qtdSelecionado = 0;
                    // This only counts items where the user entered a quantity greater than zero.
                    // Nothing is written unless at least one such item exists.
                    for (DadosUltCompra dados : dadosUltCompras) {
                        for (ItensUtlCompra item : dados.getItens()) {
                            if (item.getQtdAdicionar() > 0) {
                                qtdSelecionado++;
                            }
                        }
                    }
                    if (qtdSelecionado == 0) {
                        Toast.makeText(ActivityPedidoClientes.this, "Nenhum item selecionado", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    float totalPedido = 0;
                    int qtdPecas = 0;
                    float qtdItens = 0;
                    // An empty order has no header row yet, so it is inserted first. Every item
                    // row below reuses pedidoBean.get_ID() as its key. The ID is parsed from
                    // txtIdPedido, so non-integer text there throws NumberFormatException before
                    // anything is saved.
                    if (pedidoBean.getItensPedidoBean().size() == 0) {

                        pedidoBean.set_ID(new Integer(txtIdPedido.getText().toString()));
                        pedidoBean.setStatus("EM DIGITACAO");
                        // Position 0 of the combo does not select a table, so the order keeps the
                        // table id it already had.
                        if (comboTabPreco.getSelectedItemPosition() > 0) {
                            pedidoBean.setId_tab_preco(tabelasPreco.get(comboTabPreco.getSelectedItemPosition()).getId());
                        }
                        pedidoBean.setData(new Date());
                        pedidoBean.setCliente(codCli);
                        Clientes cli = clienteDAO.getById(codCli);
                        // A walk-in order uses the typed name, but the CPF/CNPJ below still comes
                        // from the registered client codCli.
                        if (pedidoAvulso) {
                            pedidoBean.setNomeCliente(nomeCliAvulso);
                        } else {
                            pedidoBean.setNomeCliente(cli.getNome());
                        }
                        // CNPJ takes precedence over CPF. When both are empty, the order's
                        // CPF/CNPJ is left as it was.
                        if (!"".equals(cli.getCnpj())) {
                            pedidoBean.setCpfCnpj(cli.getCnpj());
                        } else {
                            if (!"".equals(cli.getCpf()))
                                pedidoBean.setCpfCnpj(cli.getCpf());

                        }

                        pedidoBean.setData(new Date());
                        pedidoBean.setTipo_desconto("");
                        pedidoBean.setObs("");
                        pedidoBean.setPrev_entrega("");
                        pedidoBean.setVendedor(Util.getVendedor(ActivityPedidoClientes.this, dbSQLite));
                        pedidoDAO.insert(pedidoBean);


                    } else {
                        // The order already has items, so the totals carry on from the stored
                        // values rather than starting from zero.
                        totalPedido = (float) pedidoBean.getTotal_bruto();
                        qtdItens = pedidoBean.getQtde_pecas();
                    }


                    for (DadosUltCompra dados : dadosUltCompras) {
                        for (ItensUtlCompra item : dados.getItens()) {
                            if (item.getQtdAdicionar() > 0) {
                                ItensPedidoBean itensPedidoBean = new ItensPedidoBean();
                                ItensPedido itensPedido = new ItensPedido();
                                itensPedidoBean.set_ID(pedidoBean.get_ID());
                                // NITEM is read from the database for each item, and that item is
                                // inserted a few lines later. The next getMaxNitem call must see
                                // that insert, so this lookup and itensPedidoDAO.insert have to
                                // stay inside the same iteration.
                                itensPedidoBean.setNITEM(pedidoDAO.getMaxNitem(pedidoBean.get_ID()));
                                itensPedidoBean.setQTDE(item.getQtdAdicionar());
                                itensPedidoBean.setItemPromocao(item.isPromocao());
                                // The promotional price always wins. Otherwise the order's price
                                // table is used when one is set (id > 0), and failing that the
                                // product's current sale price.
                                if (item.isPromocao()) {
                                    itensPedidoBean.setItemPromocao(true);
                                    itensPedidoBean.setUNITARIO(item.getPrecoPromo());
                                } else {
                                    if (pedidoBean.getId_tab_preco() > 0) {
                                        itensPedidoBean.setUNITARIO(prodTabPrecoDAO.GetPrecoPorTabela(pedidoBean.getId_tab_preco(), item.getCodProd()));
                                    } else {
                                        itensPedidoBean.setUNITARIO(item.getPrecoVendaAtual());
                                    }
                                }
                                itensPedidoBean.setTOTAL(item.getQtdAdicionar() * item.getUnitario());
                                totalPedido += itensPedidoBean.getTOTAL();
                                itensPedidoBean.setCODPROD(item.getCodProd());
                                itensPedidoBean.setDESCRICAO(item.getDescProd());
                                // For ramo "C", pieces count by quantity, so an item with quantity
                                // 3 adds 3. Any other ramo adds 1 per item line.
                                if ("C".equals(configGeralDAO.getGeralBean().getRamoAtividade())) {
                                    qtdPecas += itensPedidoBean.getQTDE();
                                } else {
                                    qtdPecas++;
                                }
                                qtdItens++;
                                if (!"".equals(item.getObservacao())) {
                                    itensPedidoBean.setOBSITEM(item.getObservacao());
                                } else {
                                    itensPedidoBean.setOBSITEM("");
                                }
                                // For ramo "C", the product reference is stored as the item's
                                // barcode. For any other ramo, CODBARRA is left as the bean's
                                // default.
                                if ("C".equals(configDAO.getById(1).getRamoAtividade())) {
                                    itensPedidoBean.setCODBARRA(produtoDAO.getById(item.getCodProd()).getReferencia());
                                }
                                double vlPrecoProd = item.getPrecoVendaAtual();

                                // The credit is quantity times the difference between the order's
                                // unit price and the product's current sale price, rounded. With
                                // quantity 2, unit 10.50 and current price 10.00, the credit is
                                // 1.00. A unit below the current price gives a negative value, and
                                // an equal price gives 0.
                                if (itensPedidoBean.getUNITARIO() > vlPrecoProd || itensPedidoBean.getUNITARIO() < vlPrecoProd) {
                                    //#Calcula o credito
                                    vlPrecoProd = Util.arredondar(itensPedidoBean.getQTDE() * (itensPedidoBean.getUNITARIO() - vlPrecoProd));
                                } else {
                                    vlPrecoProd = 0;
                                }

                                itensPedidoBean.setVL_CREDITO(vlPrecoProd);

                                // The item is persisted before it is added to the in-memory lists.
                                // A failed insert therefore leaves the screen lists unchanged only
                                // if it throws.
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

                                pedidoBean.getItensPedidoBean().add(itensPedidoBean);
                                itensCadastrados.add(itensPedido);
                            }
                        }
                    }
                    // The net total is the gross total minus the order discount already stored on
                    // the bean.
                    pedidoBean.setTotal_bruto(totalPedido);
                    pedidoBean.setTotal_liquido(totalPedido - pedidoBean.getDesconto());
                    pedidoBean.setQtde_pecas(qtdPecas);
                    pedidoBean.setCodigo_empresa(codigoEmpresa);
                    pedidoDAO.update(pedidoBean);
                    // The item list is reloaded after the header update, so the screen reflects
                    // what was saved.
                    carregaItensPedido(pedidoBean.get_ID());
                    txtTotPedido.setText(Util.formatFloat("0.00", pedidoBean.getTotal_bruto(), false));
                    txtQtdItens.setText(String.valueOf(qtdItens));
                    txtNPecasItens.setText(String.valueOf(pedidoDAO.getQtdPecas(pedidoBean.get_ID())));
                    alertDialog.dismiss();

                }
            });
            int w = (int) (getResources().getDisplayMetrics().widthPixels * 0.9);
            int h = (int) (getResources().getDisplayMetrics().heightPixels * 0.9);
            alertDialog = builder.create();
            alertDialog.show();

        }
    }
}
