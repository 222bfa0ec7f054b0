/*
 * Shows one row per saved order (PedidoBean) with client, contact, dates, totals, invoice and
 * payment terms, and lets the user rebuild a listed order as a new one. getView inflates a row,
 * carregarComponentes binds its TextViews into instance fields and wires the underlined "refazer"
 * link, then carregarDados fills those fields and stores the bean as the link's tag. After a
 * confirmation, the click handler reads that tag and checks the client's credit limit, blocked
 * flag and overdue duplicates. It then inserts the order and its repriced items in one SQLite
 * transaction on the shared database handle and opens ActivityPedidoClientes on the new id.
 */
package br.com.garvelor.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import br.com.ellemex.DAO.ClienteDAO;
import br.com.ellemex.DAO.ConfigDAO;
import br.com.ellemex.DAO.ConfigGeralDAO;
import br.com.ellemex.DAO.DupReceberDAO;
import br.com.ellemex.DAO.ItensPedidoDAO;
import br.com.ellemex.DAO.PedidoDAO;
import br.com.ellemex.DAO.ProdutoDAO;
import br.com.garvelor.bean.ConfigGeralBean;
import br.com.garvelor.bean.ItensPedidoBean;
import br.com.garvelor.bean.PedidoBean;
import br.com.garvelor.cadastros.Clientes;
import br.com.garvelor.cadastros.Produtos;
import br.com.garvelor.util.Util;
import br.com.garvelor.vendas.ActivityPedidoClientes;
import br.com.garvelor.vendas.R;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class DadosPedidosAdapter extends BaseAdapter  {

    private Context contexto;
    private List<PedidoBean> pedidos;
    /**
     * Row views are held in fields that each getView call overwrites, so they point at the current
     * row only between carregarComponentes and carregarDados.
     */
    private TextView txvNomeCliPedido,txvCidCliPedido,txvIdPedido,txvFoneCliPedido;
    private TextView txvCelCliPedido,txvDataPedido,txvTotPedido;
    private TextView txvNFiscalPedido,txvDtFaturaPedido;
    private TextView txvVlFretePedido,txvqtdPecasPedido,txvCondParcelamento,txvFormaPagto;
    /**
     * Database handle given by the caller and passed to every DAO built in the click handler, so
     * all reads and writes share its transaction.
     */
    private SQLiteDatabase dbSQLite;
    private TextView txvRefazerPedido;


    public DadosPedidosAdapter(Context context, SQLiteDatabase dbSQLite, List<PedidoBean> pedidos) {
        this.contexto = context;
        this.pedidos = pedidos;
        this.dbSQLite = dbSQLite;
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
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        final PedidoBean pedidoBean = pedidos.get(i);
        // A new row is inflated on every call and the recycled view is ignored, so the fields
        // always point at this row's own views; the cast requires the context to be an Activity.
        View layout = ((Activity) contexto).getLayoutInflater().inflate(R.layout.model_dados_pedido_adapter,null);
        // Order matters: carregarDados writes through the fields that carregarComponentes has just
        // set.
        carregarComponentes(layout);
        carregarDados(pedidoBean);
        return layout;
    }

    private void carregarComponentes(View layout){
        txvNomeCliPedido = (TextView) layout.findViewById(R.id.txvNomeCliPedido);
        txvCidCliPedido = (TextView) layout.findViewById(R.id.txvCidCliPedido);
        txvFoneCliPedido = (TextView) layout.findViewById(R.id.txvFoneCliPedido);
        txvCelCliPedido = (TextView) layout.findViewById(R.id.txvCelCliPedido);
        txvIdPedido = (TextView) layout.findViewById(R.id.txvIdPedido);
        txvDataPedido = (TextView) layout.findViewById(R.id.txvDataPedido);
        txvTotPedido = (TextView) layout.findViewById(R.id.txvTotPedido);
        txvDtFaturaPedido = (TextView) layout.findViewById(R.id.txvDtFaturaPedido);
        txvNFiscalPedido = (TextView) layout.findViewById(R.id.txvNFiscalPedido);
        txvVlFretePedido = (TextView) layout.findViewById(R.id.txvVlFretePedido);
        txvqtdPecasPedido = (TextView) layout.findViewById(R.id.txvqtdPecasPedido);
        txvCondParcelamento = (TextView) layout.findViewById(R.id.txvCondParcelamento);
        txvFormaPagto = (TextView) layout.findViewById(R.id.txvFormaPagto);

        //Refazer pedido
        txvRefazerPedido = (TextView) layout.findViewById(R.id.btnRefazerPedido);
        // Adds the underline flag to the existing paint flags so the text looks like a link
        // without losing other flags.
        txvRefazerPedido.setPaintFlags(txvRefazerPedido.getPaintFlags() |  Paint.UNDERLINE_TEXT_FLAG);
        txvRefazerPedido.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                Util.msgConfirm(contexto, "Confirma criar novo pedido?", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The bean is read from the view's tag at click time rather than from the
                        // fields, which by then belong to whichever row was bound last; it is the
                        // same object the list holds, so the setters below change that list entry
                        // in place.
                        final PedidoBean ped = (PedidoBean) view.getTag();
                        ped.setStatus("EM DIGITACAO");
                        ped.setData(new Date());
                        PedidoDAO pedidoDAO = new PedidoDAO(contexto,dbSQLite);
                        ClienteDAO clienteDAO = new ClienteDAO(contexto,dbSQLite);
                        ProdutoDAO produtoDAO = new ProdutoDAO(contexto,dbSQLite);
                        ConfigDAO configDAO = new ConfigDAO(contexto,dbSQLite);
                        DupReceberDAO dupReceberDAO = new DupReceberDAO(contexto,dbSQLite);
                        ConfigGeralDAO configGeralDAO = new ConfigGeralDAO(contexto,dbSQLite);
                        ConfigGeralBean sistemaGeralBean = configGeralDAO.getGeralBean();

                        ItensPedidoDAO itensPedidoDAO = new ItensPedidoDAO(contexto,dbSQLite);

                        // The new order id is one above the current maximum, e.g. a highest id of
                        // 41 gives 42; this is set before the client checks, so an early return
                        // leaves the bean already changed.
                        ped.set_ID(pedidoDAO.GetMaxIdPedido()+1);
                        // The seller is taken from the config record with id 1.
                        ped.setVendedor(configDAO.getById(1).getVendedor());
                        int qtdPecas=0;
                        double totBrutoPedido=0;
                        // Formatter used only for the values in the credit-limit message.
                        NumberFormat numFormat =NumberFormat.getNumberInstance();
                        numFormat.setMinimumFractionDigits(2);
                        numFormat.setMinimumFractionDigits(2);

                        Clientes cliente = clienteDAO.getById(ped.getCliente());
                        // Both amounts are rounded to two decimals before comparing. A limit of 0
                        // disables the check, so debt 1500.00 against limit 1000.00 blocks, while
                        // any debt against limit 0 passes.
                        if (sistemaGeralBean.isBloqCliPorLimite()) {
                            double dbTotDeb = Util.arredondar(dupReceberDAO.getTotalDebitoByCliente(cliente.getCodigo()),2,0);
                            double dbLimiCliente = Util.arredondar(cliente.getLimite(),2,0);
                            if ((dbTotDeb > dbLimiCliente) && (dbLimiCliente > 0.0)) {
                                String msg = "Limite de compra excedido favor consultar a empresa\n";
                                msg += "Valor do Limite R$ "+ numFormat.format(dbLimiCliente) +"\n";
                                msg += "Valor do Débito R$ " + numFormat.format(dbTotDeb);
                                Toast.makeText(contexto,msg,Toast.LENGTH_LONG).show();
                                return;
                            }
                        }
                        // A client whose devedor flag is "S" cannot get a new order.
                        if ("S".equals(cliente.getDevedor())) {
                            Toast.makeText(contexto, "Cliente bloqueado alteração não permitida", Toast.LENGTH_LONG).show();
                            return;
                        }

                        // A positive blocking period makes the client ineligible when
                        // dupReceberDAO reports duplicates overdue by that period; 0 or less skips
                        // the check.
                        if (configGeralDAO.getGeralBean().getPrazoBloqueio() > 0) {
                            if (dupReceberDAO.getClientesAtraso(cliente.getCodigo(), configGeralDAO.getGeralBean().getPrazoBloqueio())) {
                                Toast.makeText(contexto, "Cliente com duplicatas em aberto atrasadas!", Toast.LENGTH_LONG).show();
                                return;
                            }
                        }

                        // Criar itens do pedido
                        try {
                            // Everything up to setTransactionSuccessful runs in one transaction;
                            // endTransaction in finally commits only if that mark was reached, so
                            // any exception rolls back the order and its items and shows the error
                            // toast.
                            dbSQLite.beginTransaction();
                            // If insert returns false the item loop is skipped, and the order is
                            // still updated below with zero pieces and zero totals.
                            if (pedidoDAO.insert(ped)) {
                                for (ItensPedidoBean itensPedidoBean : ped.getItensPedidoBean()) {
                                    Produtos produto = produtoDAO.getById(itensPedidoBean.getCODPROD());
                                    // Each item is repriced at the product's current sale price,
                                    // discarding the unit price of the old order.
                                    float plPreco = produto.getPreco_v();
                                    itensPedidoBean.setUNITARIO(plPreco);
                                    // Line total is quantity times the new unit price rounded to
                                    // two decimals, e.g. 3 × 12.50 = 37.50.
                                    double dbTotalItem = itensPedidoBean.getQTDE() * itensPedidoBean.getUNITARIO();
                                    itensPedidoBean.setTOTAL(Util.arredondar(dbTotalItem,2,0));
                                    // The item number comes from pedidoDAO.getMaxId for the new
                                    // order id, asked again for each item after the previous item
                                    // was inserted.
                                    itensPedidoBean.setNITEM(pedidoDAO.getMaxId(ped.get_ID()));
                                    // Links the item to the new order by giving it the order's id.
                                    itensPedidoBean.set_ID(ped.get_ID());
                                    itensPedidoDAO.insert(itensPedidoBean);
                                    qtdPecas += itensPedidoBean.getQTDE();
                                    totBrutoPedido += itensPedidoBean.getTOTAL();
                                }
                            }
                            // Atualizar pedido
                            ped.setTotal_bruto(totBrutoPedido);
                            // Net total is set equal to the gross total; freight and discounts are
                            // not applied here.
                            ped.setTotal_liquido(totBrutoPedido);
                            ped.setQtde_pecas(qtdPecas);
                            pedidoDAO.update(ped);
                            dbSQLite.setTransactionSuccessful();

                            configDAO.getById(1).getTab_preco();
                            Intent intent = new Intent(contexto, ActivityPedidoClientes.class);
                            // The new order id is passed as the ID_PEDIDO extra to the order
                            // screen.
                            intent.putExtra("ID_PEDIDO", ped.get_ID());
                            ((Activity)contexto).startActivity(intent);
                        }
                        catch(Exception ex){
                            // The exception message is shown inside brackets after the error text.
                            Toast.makeText(contexto, "Erro ao criar Novo Pedido ["+ex.getMessage()+"]", Toast.LENGTH_LONG).show();
                        }
                        finally {
                            dbSQLite.endTransaction();
                        }
                    }});
            }
        });
    }

    /**
     * Fills the fields bound by carregarComponentes for the row being drawn and stores the bean on
     * the link for the click handler.
     */
    private void carregarDados(PedidoBean pedidoBean){
        SimpleDateFormat formatData = new SimpleDateFormat("dd/MM/yyyy");
        NumberFormat numFormat =NumberFormat.getNumberInstance();
        numFormat.setMinimumFractionDigits(2);
        // The click handler reads this tag to know which order to rebuild.
        txvRefazerPedido.setTag(pedidoBean);
        txvNomeCliPedido.setText("Cliente: "+ pedidoBean.getNomeCliente());
        txvCidCliPedido.setText("Cidade: "+ pedidoBean.getCidadeUF());
        txvqtdPecasPedido.setText("Qtd. Itens: "+ String.valueOf(pedidoBean.getQtde_pecas()));
        txvFoneCliPedido.setText("Fone: "+ Util.formataFone(pedidoBean.getFoneCliente()));
        txvCelCliPedido.setText("Celular: "+ Util.formataCelular(pedidoBean.getCelularCliente()));
        txvIdPedido.setText("Pedido: "+ String.valueOf(pedidoBean.get_ID()));
        txvDataPedido.setText("Data: "+ formatData.format(pedidoBean.getData()));
        txvTotPedido.setText("Valor: R$ "+ numFormat.format(pedidoBean.getTotal_liquido()));
        txvVlFretePedido.setText("Frete: R$ "+ numFormat.format(pedidoBean.getVlFrete()));
        // An invoice number of 0 or less is treated as no invoice and the line is left blank.
        if (pedidoBean.getNumNF() > 0) {
            txvNFiscalPedido.setText("Nota Fiscal: " + String.valueOf(pedidoBean.getNumNF()));
        }
        else{
            txvNFiscalPedido.setText("");
        }

        // A missing billing date shows the order as still pending billing instead of a date.
        if (pedidoBean.getDtFaturamento()!= null) {
            txvDtFaturaPedido.setText("Data Faturamento: " + formatData.format(pedidoBean.getDtFaturamento()));
        }
        else{
            txvDtFaturaPedido.setText("Pedido pendente de faturamento");
        }
        txvCondParcelamento.setText("Parcelamento: "+ pedidoBean.getCondParcelamento());
        txvFormaPagto.setText("Forma Pagto: "+ pedidoBean.getDescFpagto());
    }

}
