package br.com.garvelor.vendas;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import br.com.ellemex.DAO.ClienteDAO;
import br.com.ellemex.DAO.ConfigGeralDAO;
import br.com.ellemex.DAO.DescontoProgressivoDAO;
import br.com.ellemex.DAO.DupReceberDAO;
import br.com.ellemex.DAO.ItemGradePedidoDAO;
import br.com.ellemex.DAO.ItensPedidoDAO;
import br.com.ellemex.DAO.PedidoDAO;
import br.com.ellemex.DAO.ProdTabPrecoDAO;
import br.com.ellemex.DAO.ProdutoDAO;
import br.com.garvelor.bean.ConfigGeralBean;
import br.com.garvelor.bean.ItensPedidoBean;
import br.com.garvelor.bean.PedidoBean;
import br.com.garvelor.bean.ProdDescontoProgressivo;
import br.com.garvelor.cadastros.Clientes;
import br.com.garvelor.cadastros.ItemGradePedido;
import br.com.garvelor.cadastros.ItensPedido;
import br.com.garvelor.cadastros.Produtos;
import br.com.garvelor.util.Util;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Screen for a customer's order. The method below creates a copy of the current order under a new
 * number.
 */
public class ActivityPedidoClientes extends AppCompatActivity {

    private PedidoBean pedidoBean;

    private EditText  txtQtdItens, txtNPecasItens,
            txtIdPedido, txtTotPedido;
    private List<ItensPedido> itensCadastrados;
    private ItensPedidoBean itensPedidoBean;
    private ItensPedidoDAO itensPedidoDAO;
    private ProdutoDAO produtoDAO;
    private ProdTabPrecoDAO prodTabPrecoDAO;
    private DescontoProgressivoDAO descontoProgressivoDAO;
    private PedidoDAO pedidoDAO;
    private ClienteDAO clienteDAO;
    private List<ItensPedidoBean> itensPedidoExcluidosAoDuplicarPedido;
    private ConfigGeralDAO configGeralDAO;
    private boolean pedidoBloqueado = false;
    private boolean clienteEmDebito = false;
    private SQLiteDatabase dbSQLite;
    private AlertDialog dialogNovoPedido;
    private int codCli = 0;
    private boolean consulta;
    private Intent i;
    private boolean pedido_finalizado;

    /**
     * Duplicates the loaded order as a new order "EM DIGITACAO" dated today. It first checks the
     * customer's credit limit, debtor flag and overdue invoices. Prices are refreshed from current
     * data. Items that are inactive or have no price are left out and reported to the user. On
     * success the screen switches to the new order.
     */
    private void handleDuplicarPedido() {
        try {
            int iPedido = 0;
            try {
                itensPedidoExcluidosAoDuplicarPedido = new ArrayList<>();
                ItemGradePedido mapa_corte;
                String sMsg = "";
                ItemGradePedidoDAO itemGradePedidoDAO = new ItemGradePedidoDAO(this, dbSQLite);
                ClienteDAO clienteDAO = new ClienteDAO(this, dbSQLite);
                DupReceberDAO dupReceberDAO = new DupReceberDAO(this, dbSQLite);
                ItensPedidoDAO itensPedidoDAO = new ItensPedidoDAO(this, dbSQLite);
                // Every return below still passes through the finally block, which ends this
                // transaction. Only the call to setTransactionSuccessful near the end commits it,
                // so any early return or exception rolls back the new order, its items and its
                // grade rows together.
                dbSQLite.beginTransaction();
                // Buscando Cliente com Debito e limite
                Clientes cliente = clienteDAO.getById(codCli);
                ConfigGeralBean configGeralBean = configGeralDAO.getGeralBean();
                // formata Valores
                NumberFormat f = NumberFormat.getNumberInstance();
                f.setMaximumFractionDigits(2);
                f.setMinimumFractionDigits(2);
                // Verificando Limite
                if (configGeralBean.isBloqCliPorLimite()) {
                    double totDebito = Util.arredondar(dupReceberDAO.getTotalDebitoByCliente(cliente.getCodigo()), 2, 0);
                    double totLimite = Util.arredondar(cliente.getLimite(), 2, 0);
                    // A limit of 0 or less means the customer has no limit, so only a positive
                    // limit can block the order. Both values are rounded to 2 places before
                    // comparing.
                    if (totDebito > totLimite && totLimite > 0) {
                        sMsg = "Limite de compra excedido favor consultar a empresa\n";
                        sMsg += "Valor do Limite R$ " + f.format(totLimite) + "\n";
                        sMsg += "Valor do Débito R$ " + f.format(totDebito);
                        Toast.makeText(this, sMsg, Toast.LENGTH_LONG).show();
                        return;
                    }
                }
                // Verificando se o Cliente e devedor
                if ("S".equals(cliente.getDevedor())) {
                    Toast.makeText(this, "Cliente bloqueado alteração não permitida", Toast.LENGTH_LONG).show();
                    return;
                }
                // Verificando o Prazo de bloqueio
                int prazoBloqueado = configGeralDAO.getGeralBean().getPrazoBloqueio();
                // A blocking period of 0 turns the overdue check off. When the check applies, the
                // customer is flagged and the screen closes after the message is dismissed.
                if ((prazoBloqueado > 0) && (dupReceberDAO.getClientesAtraso(cliente.getCodigo(), configGeralDAO.getGeralBean().getPrazoBloqueio()))) {
                    clienteEmDebito = true;
                    Util.msgInfo(this, "Cliente com duplicatas em aberto atrasadas!", "Débito em atraso",
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    finish();

                                }
                            });
                    return;
                }
                // Guardando o numero do pedido antigo
                int oldPedido = pedidoBean.get_ID();
                // Buscando o Proximo pedido no banco de dados
                iPedido = pedidoDAO.getMaxIdPedido();
                // A number of 0 or below is treated as a failed lookup, and no order is created.
                if (iPedido <= 0) {
                    Toast.makeText(this, "Erro ao buscar número do pedido", Toast.LENGTH_LONG).show();
                    return;
                }
                // Guardando os itens do pedido
                List<ItensPedidoBean> itens = pedidoBean.getItensPedidoBean();
                // The items are detached before the insert so that the insert only writes the
                // order header under the new number. They are attached again right after a
                // successful insert.
                pedidoBean.setItensPedidoBean(new ArrayList<>());
                pedidoBean.set_ID(iPedido);
                pedidoBean.setData(Util.getDataAtual());
                pedidoBean.setStatus("EM DIGITACAO");
                pedidoBean.setFormaPagto(pedidoBean.getFormaPagto());
                pedidoBean.setVendedor(pedidoBean.getVendedor());
                txtIdPedido.setText(String.valueOf(iPedido));
                // A customer still pending upload marks the new order as new too.
                if ("S".equals(cliente.getPendenteEnvio())) {
                    pedidoBean.setPedidoNovo("S");
                }
                // The CNPJ is used unless it is empty, in which case the CPF is stored instead.
                if (!"".equals(cliente.getCnpj())) {
                    pedidoBean.setCpfCnpj(cliente.getCnpj());
                } else {
                    pedidoBean.setCpfCnpj(cliente.getCpf());
                }
                pedidoBean.setNomeCliente(cliente.getNome());
                pedidoBean.setCidadeUF(cliente.getCidade());
                // Inserindo Pedido
                if (!pedidoDAO.insert(pedidoBean)) {
                    Toast.makeText(this, pedidoDAO.getError(), Toast.LENGTH_SHORT).show();
                    return;
                }
                // Setando itens
                pedidoBean.setItensPedidoBean(itens);
                // Atualizando os itens do pedido
                for (int i = 0; i < pedidoBean.getItensPedidoBean().size(); i++) {
                    // Carregando produto
                    Produtos p = produtoDAO.getById(pedidoBean.getItensPedidoBean().get(i).getCODPROD());
                    // Verifica se o Produto foi excluido ou inativado
                    if (p.getCodigo() == 0 || "N".equals(p.getImprime())) {
                        pedidoBean.getItensPedidoBean().get(i).setInativo(true);
                        itensPedidoExcluidosAoDuplicarPedido.add(pedidoBean.getItensPedidoBean().get(i));
                    }

                    // Atualizando Nitem e ID
                    pedidoBean.getItensPedidoBean().get(i).setNITEM(i + 1);
                    pedidoBean.getItensPedidoBean().get(i).set_ID(pedidoBean.get_ID());
                    // Verificando se PROD tem DescontoProgressivo
                    List<ProdDescontoProgressivo> listaDesconto =
                            descontoProgressivoDAO.GetDescontoProgList(pedidoBean.getItensPedidoBean().get(i).getCODPROD());
                    // When the product has progressive discount tiers, the tier price for this
                    // quantity is looked up, with the quantity truncated to an int. If that price
                    // is positive, the unit price is not set here and keeps the value carried over
                    // from the old order. Otherwise the fallback is the order's price table, then
                    // the product's own price.
                    if (!listaDesconto.isEmpty()) {
                        double valor = descontoProgressivoDAO
                                .getByProduto(pedidoBean.getItensPedidoBean().get(i).getCODPROD(),
                                        (int) pedidoBean.getItensPedidoBean().get(i).getQTDE())
                                .getPrecoVenda();
                        if (valor <= 0) {
                            double preco;
                            // Usa a tabela de preço do pedido, se houver
                            if (pedidoBean.getId_tab_preco() > 0) {
                                preco = prodTabPrecoDAO.getByProduto(pedidoBean.getItensPedidoBean().get(i)
                                        .getCODPROD(), pedidoBean.getId_tab_preco()).getValor();
                            } else {
                                preco = produtoDAO.getById(pedidoBean.getItensPedidoBean().get(i).getCODPROD()).getPreco_v();
                            }
                            if (preco == 0) {
                                preco = produtoDAO.getById(pedidoBean.getItensPedidoBean().get(i).getCODPROD()).getPreco_v();
                            }
                            pedidoBean.getItensPedidoBean().get(i).setUNITARIO(preco);
                        }
                    } else if (pedidoBean.getId_tab_preco() > 0) {
                        double preco = prodTabPrecoDAO.GetPrecoPorTabela(pedidoBean.getId_tab_preco(),
                                pedidoBean.getItensPedidoBean().get(i).getCODPROD());
                        if (preco == 0) {
                            // preço padrão
                            preco = produtoDAO.getById(pedidoBean.getItensPedidoBean().get(i).getCODPROD()).getPreco_v();
                        }
                        pedidoBean.getItensPedidoBean().get(i).setUNITARIO(preco);
                    } else {
                        double preco = produtoDAO.getById(pedidoBean.getItensPedidoBean().get(i).getCODPROD()).getPreco_v();
                        pedidoBean.getItensPedidoBean().get(i).setUNITARIO(preco);
                    }
                    // Line total is quantity times unit price. For example, 3 × 12.50 = 37.50.
                    pedidoBean.getItensPedidoBean().get(i).setTOTAL(pedidoBean.getItensPedidoBean().get(i).getQTDE() *
                            pedidoBean.getItensPedidoBean().get(i).getUNITARIO());
                    // Gravando a comissão do produto no item do pedido
                    pedidoBean.getItensPedidoBean().get(i).setPCOMISSAO(produtoDAO.getById(pedidoBean.getItensPedidoBean().get(i).getCODPROD()).getpComissao());
                    // Salvando o item
                    if (!pedidoBean.getItensPedidoBean().get(i).isInativo()) {
                        if (!itensPedidoDAO.insert(pedidoBean.getItensPedidoBean().get(i))) {
                            Toast.makeText(this, "Erro ao cadastrar item " + itensPedidoDAO.getError(), Toast.LENGTH_LONG).show();
                            return;
                        }
                    }
                    if (!itensPedidoDAO.excluirItens()) {
                        Toast.makeText(this, "Erro ao excluir item " + itensPedidoDAO.getError(), Toast.LENGTH_LONG).show();
                        return;
                    }
                }
                // Removendo do pedido os itens sem preço ou inativos
                for (int i = 0; i < pedidoBean.getItensPedidoBean().size(); i++) {
                    if ((pedidoBean.getItensPedidoBean().get(i).getUNITARIO() <= 0) || (pedidoBean.getItensPedidoBean().get(i).isInativo())) {
                        // An item can already be in this list from the inactive check above. This
                        // guard keeps it from being listed twice in the warning.
                        if (!itensPedidoExcluidosAoDuplicarPedido.contains(pedidoBean.getItensPedidoBean().get(i))) {
                            itensPedidoExcluidosAoDuplicarPedido.add(pedidoBean.getItensPedidoBean().get(i));
                        }
                        // Stepping i back by one keeps the loop from skipping the element that
                        // moves into the removed slot.
                        pedidoBean.getItensPedidoBean().remove(i);
                        i = i - 1;
                    }
                }
                // The grade rows of the old order are copied under the new number. Loading by the
                // old number only works because oldPedido was saved before the ID was replaced.
                List<ItemGradePedido> lista_mapa_corte = itemGradePedidoDAO.getByIdPedido(oldPedido);

                for (ItemGradePedido mapa_corte1 : lista_mapa_corte) {
                    mapa_corte = new ItemGradePedido();
                    mapa_corte = mapa_corte1;
                    mapa_corte.setIdPedido(iPedido);
                    if (!itemGradePedidoDAO.insert(mapa_corte)) return;
                }

                pedidoDAO.gerarParcelamento(
                        pedidoBean.get_ID(),
                        pedidoBean.getTotal_liquido(),
                        pedidoBean.getFpagto()
                );
                itensCadastrados.clear();
                double totalPedido = 0;
                for (ItensPedidoBean itensPedidoBean : pedidoBean.getItensPedidoBean()) {
                    ItensPedido itensPedido = new ItensPedido();
                    itensPedido.setId(itensPedidoBean.get_ID());
                    itensPedido.setTotal(itensPedidoBean.getTOTAL());
                    itensPedido.setUnitario(itensPedidoBean.getUNITARIO());
                    itensPedido.setQtde(itensPedidoBean.getQTDE());
                    itensPedido.setNitem(itensPedidoBean.getNITEM());
                    itensPedido.setObsItem(itensPedidoBean.getOBSITEM());
                    itensPedido.setDescricao(itensPedidoBean.getDESCRICAO());
                    itensPedido.setCarcaca(itensPedidoBean.isCarcaca());
                    itensPedido.setCodprod(itensPedidoBean.getCODPROD());
                    itensPedido.setCodbarra(itensPedidoBean.getCODBARRA());
                    itensPedido.setGrade(itensPedidoBean.getGrade());
                    itensCadastrados.add(itensPedido);
                    totalPedido += itensPedido.getTotal();
                }
                // Totals are rebuilt from the items that remain after removal. Gross is set equal
                // to net, so no order-level discount is carried into the new order.
                pedidoBean.setTotal_liquido(totalPedido);
                pedidoBean.setTotal_bruto(totalPedido);
                if (!pedidoDAO.update(pedidoBean)) {
                    Toast.makeText(this, "Erro ao atualizar dados do pedido " + pedidoDAO.getError(), Toast.LENGTH_LONG).show();
                    return;
                }
                txtTotPedido.setText(Util.FormatarValor(totalPedido));
                dbSQLite.setTransactionSuccessful();
                pedido_finalizado = false;
                pedidoBloqueado = false;
                // The listener dismisses this same dialog through the field, so the field has to
                // be assigned before the user can tap. The list of dropped products is shown only
                // after this first message is closed.
                dialogNovoPedido = Util.msgInfo(this, "Novo Pedido Gerado com Sucesso ", "Novo pedido", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (!itensPedidoExcluidosAoDuplicarPedido.isEmpty()) {
                            StringBuilder message = new StringBuilder();
                            for (ItensPedidoBean produto : itensPedidoExcluidosAoDuplicarPedido) {
                                message.append(produto.getDESCRICAO()).append("\n ");
                            }
                            Util.msgInfo(ActivityPedidoClientes.this, "Produto(s) não incluído(s) no novo pedido pois estão com preços zerados ou inativos: \n\n" +
                                    " * " + message.toString(), "Atenção");
                        }
                        dialogNovoPedido.dismiss();
                    }
                });
                pedido_finalizado = false;
                consulta = false;
            } catch (Exception e) {
                // The transaction was not marked successful at this point, so nothing from this
                // attempt is kept.
                Util.msgError(this, "Erro ao gerar novo pedido " + e.getMessage(), "Atenção");
            } finally {
                // This runs on every exit path, including the early returns. If the order number
                // was never fetched, iPedido is still 0, and the counters and item list are loaded
                // for order 0.
                dbSQLite.endTransaction();
                txtQtdItens.setText(String.valueOf(pedidoDAO.getQtdItens(iPedido)));
                txtNPecasItens.setText(String.valueOf(pedidoDAO.getQtdPecas(iPedido)));

                // Recarregando somente itens do pedido
                carregaItensPedido(iPedido);
            }
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

}
