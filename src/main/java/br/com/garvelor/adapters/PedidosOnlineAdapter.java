/*
 * Lists orders in a ListView, binding each PedidoBean to a row that shows its client, totals,
 * billing data and two buttons. getView inflates or reuses the row, carregarComponentes points the
 * shared widget fields at that row, and carregarDados must run straight after it so text and
 * listeners land on the same row. The items button opens a dialog that lists the bean's items
 * through VerItensPedidoAdapter. The redo button asks for confirmation, then works in one SQLite
 * transaction: it checks the client's credit and block flags, copies the order under a new id with
 * today's date, reprices and inserts its items, copies its grade rows and recomputes totals and
 * installments. The transaction commits only if the final update succeeds.
 */
package br.com.garvelor.adapters;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;

import br.com.ellemex.DAO.ClienteDAO;
import br.com.ellemex.DAO.ConfigGeralDAO;
import br.com.ellemex.DAO.DupReceberDAO;
import br.com.ellemex.DAO.ItemGradePedidoDAO;
import br.com.ellemex.DAO.ItensPedidoDAO;
import br.com.ellemex.DAO.PedidoDAO;
import br.com.ellemex.DAO.ProdTabPrecoDAO;
import br.com.ellemex.DAO.ProdutoDAO;
import br.com.garvelor.bean.ConfigGeralBean;
import br.com.garvelor.bean.ItensPedidoBean;
import br.com.garvelor.bean.PedidoBean;
import br.com.garvelor.cadastros.Clientes;
import br.com.garvelor.cadastros.ItemGradePedido;
import br.com.garvelor.cadastros.ItensPedido;
import br.com.garvelor.database.Conexao;
import br.com.garvelor.util.Util;
import br.com.garvelor.vendas.R;

import java.math.BigDecimal;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class PedidosOnlineAdapter extends BaseAdapter {

    private Context contexto;
    private List<PedidoBean> pedidos;
    /**
     * These widget fields are reassigned on every getView call, so they refer to the row being
     * bound only between carregarComponentes and the end of carregarDados in that same call.
     */
    private TextView txvNomeCliPedido, txvCidCliPedido, txvFoneCliPedido, txvCelCliPedido, txvIdPedido, txvDataPedido,
            txvTotPedido, txvDtFaturaPedido, txvNFiscalPedido, txvVlFretePedido, txvqtdPecasPedido, txvCondParcelamento,
            txvFormaPagto;
    private Button btnVerItens, btnRefazerPedido;
    /**
     * The connection and all DAOs are created anew on each confirmed redo and share one writable
     * database, so every insert and update they make joins the same transaction.
     */
    private Conexao conexao;
    private SQLiteDatabase dbSQLite;
    private ConfigGeralDAO configGeralDAO;
    private ClienteDAO clienteDAO;
    private DupReceberDAO dupReceberDAO;
    private ItensPedidoDAO itensPedidoDAO;
    private PedidoDAO pedidoDAO;
    private ProdTabPrecoDAO prodTabPrecoDAO;
    private ProdutoDAO produtoDAO;
    private ItemGradePedidoDAO itemGradePedidoDAO;
    private ConfigGeralBean configGeralBean;
    /**
     * Set up in the constructor to always print exactly two decimals in the default locale, e.g.
     * 1234.5 becomes 1234.50 with the locale's separators.
     */
    private NumberFormat numberFormat;

    /**
     * alertDialog holds the most recently opened items dialog so its Close button can dismiss it;
     * dialogFinalizaPedido holds the confirmation dialog, dismissed on cancel or after a
     * successful copy.
     */
    private android.app.AlertDialog alertDialog, dialogFinalizaPedido;


    /**
     * The context must be an Activity, because getView casts it to get a LayoutInflater and the
     * overdue dialog finishes it.
     */
    public PedidosOnlineAdapter(Context contexto, List<PedidoBean> pedidos) {
        this.contexto = contexto;
        this.pedidos = pedidos;

        numberFormat = NumberFormat.getNumberInstance();
        numberFormat.setMaximumFractionDigits(2);
        numberFormat.setMinimumFractionDigits(2);

    }

    @Override
    public int getCount() {
        return pedidos.size();
    }

    @Override
    public Object getItem(int i) {
        return pedidos.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The id is simply the position, not the order number.
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {

        // A recycled row is reused as is; a new one is inflated only when none is passed in.
        if (view == null) {
            LayoutInflater inf = ((Activity) this.contexto).getLayoutInflater();
            view = inf.inflate(R.layout.model_dados_pedido_adapter, null);
        }
        // Widget lookup must happen before data binding, since carregarDados writes through the
        // fields this call sets.
        carregarComponentes(view);
        carregarDados(pedidos.get(position));
        return view;
    }

    private void carregarComponentes(View tela) {
        txvNomeCliPedido = (TextView) tela.findViewById(R.id.txvNomeCliPedido);
        txvCidCliPedido = (TextView) tela.findViewById(R.id.txvCidCliPedido);
        txvFoneCliPedido = (TextView) tela.findViewById(R.id.txvFoneCliPedido);
        txvCelCliPedido = (TextView) tela.findViewById(R.id.txvCelCliPedido);
        txvIdPedido = (TextView) tela.findViewById(R.id.txvIdPedido);
        txvDataPedido = (TextView) tela.findViewById(R.id.txvDataPedido);
        txvTotPedido = (TextView) tela.findViewById(R.id.txvTotPedido);
        txvDtFaturaPedido = (TextView) tela.findViewById(R.id.txvDtFaturaPedido);
        txvNFiscalPedido = (TextView) tela.findViewById(R.id.txvNFiscalPedido);
        txvVlFretePedido = (TextView) tela.findViewById(R.id.txvVlFretePedido);
        txvqtdPecasPedido = (TextView) tela.findViewById(R.id.txvqtdPecasPedido);
        txvCondParcelamento = (TextView) tela.findViewById(R.id.txvCondParcelamento);
        txvFormaPagto = (TextView) tela.findViewById(R.id.txvFormaPagto);
        btnVerItens = (Button) tela.findViewById(R.id.btnVerItens);
        btnRefazerPedido = (Button) tela.findViewById(R.id.btnRefazerPedido);
    }

    /**
     * Also attaches the click listeners, so they are rebuilt each time a row is bound or rebound.
     */
    private void carregarDados(final PedidoBean pedidoBean) {
        final SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");

        // The bean rides on the button's tag, so the listener reads the order the row shows now,
        // even after the row has been recycled for another position.
        btnVerItens.setTag(pedidoBean);
        btnVerItens.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PedidoBean pedBean = (PedidoBean) view.getTag();
                android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(contexto);
                builder.setTitle("Itens do pedido " + pedBean.get_ID());

                final View layout = LayoutInflater.from(contexto).inflate(R.layout.model_ver_itens_pedido, null);


                builder.setPositiveButton("Fechar", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface arg0, int arg1) {
                        // Dismisses through the field, which refers to the dialog created most
                        // recently in the statement below.
                        alertDialog.dismiss();
                    }

                });

                ListView list = (ListView) layout.findViewById(R.id.listViewItensPedido);
                // Items come from the bean already in memory; nothing is read from the database
                // for this dialog.
                VerItensPedidoAdapter adapter = new VerItensPedidoAdapter(pedBean.getItensPedidoBean(), contexto);
                list.setAdapter(adapter);

                builder.setView(layout);

                alertDialog = builder.create();
                alertDialog.show();
            }
        });

        btnRefazerPedido.setTag(pedidoBean);
        btnRefazerPedido.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final PedidoBean pedBean = (PedidoBean) view.getTag();

                // Util.Confirm gets two listeners: the first runs the copy when the user confirms,
                // the second only closes the dialog.
                dialogFinalizaPedido = Util.Confirm(contexto, "Criar novo pedido", "Confirma criar novo pedido?", new View.OnClickListener() {
                    public void onClick(View arg0) {
                        try {
                            conexao = new Conexao(contexto, Util.getDataBaseName(contexto), null, Util.getVersaoDB());
                            dbSQLite = conexao.getWritableDatabase();

                            configGeralDAO = new ConfigGeralDAO(contexto, dbSQLite);
                            clienteDAO = new ClienteDAO(contexto, dbSQLite);
                            dupReceberDAO = new DupReceberDAO(contexto, dbSQLite);
                            itensPedidoDAO = new ItensPedidoDAO(contexto, dbSQLite);
                            pedidoDAO = new PedidoDAO(contexto, dbSQLite);
                            prodTabPrecoDAO = new ProdTabPrecoDAO(contexto, dbSQLite);
                            produtoDAO = new ProdutoDAO(contexto, dbSQLite);
                            itemGradePedidoDAO = new ItemGradePedidoDAO(contexto, dbSQLite);

                            // The config is read before the transaction begins and drives the
                            // credit-limit check below.
                            configGeralBean = configGeralDAO.getGeralBean();

                            // Every return after this point skips setTransactionSuccessful, so
                            // endTransaction in finally rolls back whatever was already written.
                            dbSQLite.beginTransaction();

                            Clientes cli = clienteDAO.getById(pedBean.getCliente());
                            // The limit check runs only when the config enables it. Both amounts
                            // go through Util.arredondar with two places and ROUND_UP first. E.g.
                            // a debt of 2000.00 against a limit of 1500.00 blocks the copy, while
                            // a limit of 0 never blocks, because of the limCred > 0 condition.
                            if (configGeralBean.isBloqCliPorLimite()) {
                                double totalDebito = dupReceberDAO.getTotalDebitoByCliente(pedBean.getCliente());

                                double valorDebito = Util.arredondar(totalDebito, 2, BigDecimal.ROUND_UP);
                                double limCred = Util.arredondar(cli.getLimite(), 2, BigDecimal.ROUND_UP);

                                if (valorDebito > limCred && limCred > 0) {
                                    String msg = "Limite de compra excedido favor consultar a empresa\n";
                                    msg += "Valor do Limite R$ " + numberFormat.format(limCred) + "\n";
                                    msg += "Valor do Débito R$ " + numberFormat.format(valorDebito);
                                    Toast.makeText(contexto, msg, Toast.LENGTH_LONG).show();
                                    return;
                                }
                            }

                            // A client whose devedor flag is "S" is refused outright, whatever the
                            // limit check found.
                            if ("S".equals(cli.getDevedor())) {
                                Toast.makeText(contexto, "Cliente bloqueado alteração não permitida", Toast.LENGTH_LONG).show();
                                return;
                            }

                            // A block period of zero or less skips the overdue check. A positive
                            // one asks DupReceberDAO about overdue bills for that period; if it
                            // finds any, the message's OK button finishes the host Activity.
                            int iPrazoBloqueio = configGeralDAO.getGeralBean().getPrazoBloqueio();
                            if (iPrazoBloqueio > 0) {
                                if (dupReceberDAO.getClientesAtraso(cli.getCodigo(), configGeralDAO.getGeralBean().getPrazoBloqueio())) {
                                    Util.msgInfo(contexto, "Cliente com duplicatas em aberto atrasadas!", "Débito em atraso", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            ((Activity) contexto).finish();

                                        }
                                    });
                                    return;
                                }
                            }

                            // Saved before the copy gets its new id, because the grade rows are
                            // looked up later by the old order's id.
                            int idPedidoOld = pedBean.get_ID();

                            // The value returned is used directly as the new order id; zero or a
                            // negative value is treated as a lookup failure.
                            int newIdPedido = pedidoDAO.getMaxIdPedido();
                            if (newIdPedido <= 0) {
                                Toast.makeText(contexto, "Erro ao buscar número do pedido", Toast.LENGTH_LONG).show();
                                return;
                            }

                            // The new order is a copy, so the listed pedBean and its items keep
                            // the old order for a retry. The item list is detached so the order
                            // row is inserted without items, then reattached for the item loop.
                            PedidoBean novoPedidoBean = new Gson().fromJson(new Gson().toJson(pedBean), PedidoBean.class);
                            List<ItensPedidoBean> itensPedidoList =  novoPedidoBean.getItensPedidoBean();
                            novoPedidoBean.setItensPedidoBean(new ArrayList<ItensPedidoBean>());
                            // Date, status, payment form and seller are set on the copy; other
                            // fields keep the values copied from the old order.
                            novoPedidoBean.set_ID(newIdPedido);
                            novoPedidoBean.setData(Util.getDataAtual());
                            novoPedidoBean.setStatus("EM DIGITACAO");
                            novoPedidoBean.setFormaPagto(pedBean.getFormaPagto());
                            novoPedidoBean.setVendedor(pedBean.getVendedor());
                            // The new-order flag is set only when the client is pending sending;
                            // otherwise it keeps the copied value.
                            if ("S".equals(cli.getPendenteEnvio())) {
                                novoPedidoBean.setPedidoNovo("S");
                            }

                            // The CNPJ wins unless it equals the empty string; a null CNPJ also
                            // takes this branch, because "".equals(null) is false.
                            if (!"".equals(cli.getCnpj())) {
                                novoPedidoBean.setCpfCnpj(cli.getCnpj());
                            } else {
                                novoPedidoBean.setCpfCnpj(cli.getCpf());
                            }
                            // Name and city come from the current client record, not from the old
                            // order.
                            novoPedidoBean.setNomeCliente(cli.getNome());
                            novoPedidoBean.setCidadeUF(cli.getCidade());

                            // The order row is inserted before its items; on failure the DAO's
                            // error is shown and the transaction rolls back.
                            if (!pedidoDAO.insert(novoPedidoBean)) {
                                Toast.makeText(contexto, pedidoDAO.getError(), Toast.LENGTH_SHORT).show();
                                return;
                            }

                            novoPedidoBean.setItensPedidoBean(itensPedidoList);
                            // Items are renumbered from 1 in list order and tied to the new order
                            // id, e.g. the third item gets NITEM 3.
                            for (int y = 0; y < novoPedidoBean.getItensPedidoBean().size(); y++){
                                ItensPedidoBean itensPedidoBean = novoPedidoBean.getItensPedidoBean().get(y);

                                itensPedidoBean.setNITEM(y+1);
                                itensPedidoBean.set_ID(novoPedidoBean.get_ID());

                                double precoVenda = 0;
                                // With a price table, the table price is used, falling back to the
                                // product's sale price when the table gives 0. Without a table,
                                // the product's sale price is used directly.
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

                                // The line total is quantity times the new unit price, e.g. 3 ×
                                // 12.50 = 37.50.
                                itensPedidoBean.setTOTAL(itensPedidoBean.getQTDE() * itensPedidoBean.getUNITARIO());
                                // The commission percentage is taken from the current product
                                // record, not copied from the old item.
                                double pComissao = produtoDAO.getById(itensPedidoBean.getCODPROD()).getpComissao();
                                itensPedidoBean.setPCOMISSAO(pComissao);

                                if (! itensPedidoDAO.insert(itensPedidoBean)) {
                                    Toast.makeText(contexto, "Erro ao cadastrar item "+itensPedidoDAO.getError(), Toast.LENGTH_LONG).show();
                                    return;
                                }
                            }

                            ItemGradePedido mapa_corte = new ItemGradePedido();

                            // Grade rows of the old order are loaded, moved to the new id and
                            // inserted one by one. A failed insert returns with no message and
                            // rolls back.
                            List<ItemGradePedido> itensMapaLocaisBeans = itemGradePedidoDAO.getByIdPedido(idPedidoOld);
                            for (ItemGradePedido mapaCorteGrade : itensMapaLocaisBeans) {
                                mapa_corte = mapaCorteGrade;
                                mapa_corte.setIdPedido(newIdPedido);

                                if (! itemGradePedidoDAO.insert(mapa_corte)) {
                                    return;
                                }
                            }

                            // Sums the new TOTAL of every item, e.g. 37.50 + 20.00 gives totPedido
                            // 57.50.
                            ItensPedido itensPedido;
                            double totPedido = 0;
                            for (ItensPedidoBean item : novoPedidoBean.getItensPedidoBean()) {
                                itensPedido = new ItensPedido();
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
                                totPedido += itensPedido.getTotal();
                            }

                            // Net and gross totals are both set to that same item sum.
                            novoPedidoBean.setTotal_liquido(totPedido);
                            novoPedidoBean.setTotal_bruto(totPedido);
                            // Installments are generated from the total of the repriced items.
                            pedidoDAO.gerarParcelamento(novoPedidoBean.get_ID(), novoPedidoBean.getTotal_liquido(), novoPedidoBean.getFpagto());

                            // The update stores the recomputed totals on the order row inserted
                            // earlier, and it is the last write before commit.
                            if (! pedidoDAO.update(novoPedidoBean)) {
                                Toast.makeText(contexto, "Erro ao atualizar dados do pedido "+pedidoDAO.getError(), Toast.LENGTH_LONG).show();
                                return;
                            }
                            // Only marks the transaction; the commit itself happens in
                            // endTransaction in finally.
                            dbSQLite.setTransactionSuccessful();

                            dialogFinalizaPedido.dismiss();

                            Util.mensagem(contexto, "Novo Pedido Gerado com Sucesso " +newIdPedido, "Novo pedido");
                        } catch (Exception ex) {
                            // Any exception shows its message, and because
                            // setTransactionSuccessful was not reached, finally rolls back.
                            Util.mensagem(contexto, "Falha ao criar novo pedido "+ex.getMessage(), "Novo pedido");
                        } finally {
                            // Runs on every path out of the try, including the early returns,
                            // ending the transaction and closing the database.
                            dbSQLite.endTransaction();
                            dbSQLite.close();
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

        txvNomeCliPedido.setText("Cliente: " + pedidoBean.getNomeCliente());
        txvCidCliPedido.setText("Cidade: " + pedidoBean.getCidadeUF());
        txvqtdPecasPedido.setText("Qtd. Itens: " + String.valueOf(pedidoBean.getQtde_pecas()));
        txvFoneCliPedido.setText("Fone: " + Util.formataFone(pedidoBean.getFoneCliente()));
        txvCelCliPedido.setText("Celular: " + Util.formataCelular(pedidoBean.getCelularCliente()));
        txvIdPedido.setText("Pedido: " + String.valueOf(pedidoBean.get_ID()));
        // Dates use day/month/four-digit-year order through the SimpleDateFormat created for this
        // call.
        txvDataPedido.setText("Data: " + dateFormat.format(pedidoBean.getData()));
        txvTotPedido.setText("Valor: R$ " + numberFormat.format(pedidoBean.getTotal_liquido()));
        txvVlFretePedido.setText("Frete: R$ " + numberFormat.format(pedidoBean.getVlFrete()));
        // The invoice number is shown only when positive; otherwise the field is blanked, so a
        // recycled row keeps no old text.
        if (pedidoBean.getNumNF() > 0) {
            txvNFiscalPedido.setText("Nota Fiscal: " + String.valueOf(pedidoBean.getNumNF()));
        } else {
            txvNFiscalPedido.setText("");
        }
        // A null billing date means the order is shown as still pending billing.
        if (pedidoBean.getDtFaturamento() != null) {
            txvDtFaturaPedido.setText("Data Faturamento: " + dateFormat.format(pedidoBean.getDtFaturamento()));
        } else {
            txvDtFaturaPedido.setText("Pedido pendente de faturamento");
        }
        txvCondParcelamento.setText("Parcelamento: " + pedidoBean.getCondParcelamento());
        txvFormaPagto.setText("Forma Pagto: " + pedidoBean.getDescFpagto());
    }

}
