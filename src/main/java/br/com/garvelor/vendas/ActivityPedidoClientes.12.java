package br.com.garvelor.vendas;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import br.com.ellemex.DAO.ConfigDAO;
import br.com.ellemex.DAO.DescontoProgressivoDAO;
import br.com.ellemex.DAO.ItemGradePedidoDAO;
import br.com.ellemex.DAO.ItensPedidoDAO;
import br.com.ellemex.DAO.PedidoDAO;
import br.com.ellemex.DAO.ProdTabPrecoDAO;
import br.com.ellemex.DAO.ProdutoDAO;
import br.com.garvelor.bean.PedidoBean;
import br.com.garvelor.cadastros.ItensPedido;
import br.com.garvelor.cadastros.Produtos;
import br.com.garvelor.util.Util;

import java.text.NumberFormat;
import java.util.List;

public class ActivityPedidoClientes extends AppCompatActivity {

    private SQLiteDatabase dbSQLite;
    private boolean pedido_finalizado;
    private boolean isLocationGranted = false;
    private LayoutInflater layout;
    private List<ItensPedido> itensCadastrados;
    private PedidoDAO pedidoDAO;
    private EditText txtTotPedido;
    private EditText txtQtdItens;
    private EditText txtNPecasItens;
    private EditText editQuantidadeItem;
    private PedidoBean pedidoBean;
    private Intent i;
    private DescontoProgressivoDAO descontoProgressivoDAO;
    private ProdTabPrecoDAO prodTabPrecoDAO;
    private AlertDialog alertDialog;
    private int itemGradeSelecionado;
    private ConfigDAO configDAO;
    private ProdutoDAO produtoDAO;

    public void EditarItem(final ItensPedido itemPedido, final int posicao) {
        NumberFormat numberFormat = NumberFormat.getNumberInstance();
        numberFormat.setMinimumFractionDigits(2);
        numberFormat.setMaximumFractionDigits(2);
        Produtos prod = produtoDAO.getById(itemPedido.getCodprod());
        String grade = prod.getGrade();
        // Items of products that have progressive discount ranges cannot have their quantity
        // edited here, even when the order is open.
        if(descontoProgressivoDAO.GetDescontoProgList(itemPedido.getCodprod()).size()>0){
            Util.msgError(ActivityPedidoClientes.this, "Produto com desconto progressivo, altera\u00e7\u00e3o da quantidade " +
                    "n\u00e3o permitida.","Aten\u00e7\u00e3o!!");
            return;
        }
        if(pedido_finalizado){
            Util.msgError(ActivityPedidoClientes.this, "Pedido finalizado, opera\u00e7\u00e3o n\u00e3o permitida", "Aten\u00e7\u00e3o!!");
            return;
        }
        // A blocked order refuses edits just like a finished one, but shows a different message.
        if (this.verificaPedidoBloqueado()) {
            Util.msgError(ActivityPedidoClientes.this, "Pedido bloqueado opera\u00e7\u00e3o n\u00e3o permitida", "Aten\u00e7\u00e3o");
        } else if ("S".equals(grade)) {
            //Prepara a intent para a tela de lancamento de grade
            Intent intentGrade;
            intentGrade = new Intent(ActivityPedidoClientes.this, LancaGradeActivity.class);
            intentGrade.putExtra("codProd", itemPedido.getCodprod());
            intentGrade.putExtra("idPedido", itemPedido.getId());
            intentGrade.putExtra("nitem", itemPedido.getNitem());
            // The position sent is itemGradeSelecionado, not the posicao argument of this method.
            intentGrade.putExtra("posicao", itemGradeSelecionado);
            intentGrade.putExtra("tabPreco", pedidoBean.getId_tab_preco());
            intentGrade.putExtra("consulta", true);
            // Grade products are edited on the grade screen instead of the quantity dialog; its
            // result comes back under Util.LANCAR_GRADE.
            startActivityForResult(intentGrade, Util.LANCAR_GRADE);
        } else {
            View promptsView = (View) LayoutInflater.from(this).inflate(R.layout.altera_quantidade, null);

            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

            //determine view to dialog
            alertDialogBuilder.setView(promptsView);

            //Inflate the custom view to be used as a title in Alert Dialog
            View header = (View) LayoutInflater.from(this).inflate(R.layout.model_dialog_header, null);
            TextView txvHeaderTitle = (TextView) header.findViewById(R.id.txvHeaderTitle);
            ImageView imgHeaderDialog = (ImageView) header.findViewById(R.id.imgHeaderDialog);
            //set custom title
            txvHeaderTitle.setText("Alterar Quantidade");
            imgHeaderDialog.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_edit));
            alertDialogBuilder.setCustomTitle(header);

            //criando objetos do dialog
            editQuantidadeItem = (EditText) promptsView.findViewById(R.id.editQuantidadeItem);
            // Products that cannot be sold in fractions get an integer-only keyboard, and the
            // current quantity is shown with no decimals.
            if (prod.isNaoVenderFracionado()) {
                editQuantidadeItem.setInputType(InputType.TYPE_CLASS_NUMBER);
                numberFormat.setMaximumFractionDigits(0);
                numberFormat.setMinimumFractionDigits(0);
                editQuantidadeItem.setText(numberFormat.format(itemPedido.getQtde()));
            } else {
                // 8194 is the sum of the number class and the decimal flag, so the keyboard
                // accepts a fraction.
                editQuantidadeItem.setInputType(8194);
                editQuantidadeItem.setText(String.valueOf(itemPedido.getQtde()));
            }
            this.alertDialog = alertDialogBuilder.create();
            final Button btnAbortarItem = (Button) promptsView.findViewById(R.id.btnAbortarItem);
            final Button btnAlterarItem = (Button) promptsView.findViewById(R.id.btnAlterarItem);
            btnAbortarItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    alertDialog.dismiss();
                }
            });
            btnAlterarItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    double qtd = 0;
                    double vPreco;
                    double vTotal;
                    boolean isMultiplo;
                    Produtos produto = produtoDAO.getById(itemPedido.getCodprod());
                    try {
                        qtd = Double.parseDouble(editQuantidadeItem.getText().toString());
                    } catch (Exception e) {
                    }
                    // If the text did not parse, qtd stays 0, so 0 % multiplicador is 0 and the
                    // multiple check passes; a zero quantity is then saved with a zero total.
                    isMultiplo = (qtd % produto.getMultiplicador() == 0);
                    // The multiple rule applies only when multiplicador is above 1 and qtd is
                    // positive; with multiplicador 6, qtd 12 passes and qtd 10 is rejected.
                    if (qtd > 0 && produto.getMultiplicador() > 1 && !isMultiplo) {
                        Util.msgError(ActivityPedidoClientes.this, "Quantidade inv\u00e1lida. A quantidade dever\u00e1 ser m\u00faltiplo de " + produto.getMultiplicador(), "Aten\u00e7\u00e3o");
                        return;
                    }
                    // Under activity branch "C" the item's codbarra is overwritten with the
                    // product's reference on every edit.
                    if ("C".equals(configDAO.getById(1).getRamoAtividade())) {
                        itemPedido.setCodbarra(produto.getReferencia());
                    }
                    itemPedido.setQtde(qtd);
                    ItensPedidoDAO itemDAO = new ItensPedidoDAO(ActivityPedidoClientes.this, dbSQLite);
                    //caso o pedido possua desconto por faixa de desconto o calculo sera diferente
                    if (!descontoProgressivoDAO.GetDescontoProgList(itemPedido.getCodprod()).isEmpty()) {
                        //faz calculo de desconto por faixa
                        vPreco = descontoProgressivoDAO.getByProduto(itemPedido.getCodprod(), (int) qtd).getPrecoVenda();
                        // A price of zero or less from the discount range falls back to the
                        // order's price table when one is set, else to the product's base price.
                        if (vPreco <= 0) {
                            if (pedidoBean.getId_tab_preco() > 0) {
                                vPreco = prodTabPrecoDAO.getByProduto(itemPedido.getCodprod(), pedidoBean.getId_tab_preco()).getValor();
                            } else {
                                vPreco = produtoDAO.getById(itemPedido.getCodprod()).getPreco_v();
                            }
                        }
                    } else {
                        // Without discount ranges the unit price already stored on the item is
                        // kept, and only quantity and total change.
                        vPreco = itemPedido.getUnitario();
                    }
                    vTotal = qtd * vPreco;
                    itemPedido.setTotal(vTotal);
                    // The database row is updated first; the in-memory list entry at posicao is
                    // then given the same quantity, price and total.
                    itemDAO.updateTotais(itemPedido.getId(), itemPedido.getNitem(), itemPedido.getTotal(), qtd, vPreco);
                    itensCadastrados.get(posicao).setQtde(qtd);
                    itensCadastrados.get(posicao).setUnitario(vPreco);
                    itensCadastrados.get(posicao).setTotal(itemPedido.getTotal());

                    //carrega a lista com os itens do pedido
                    carregaItensPedido(itemPedido.getId());
                    //ALTERA TOTAIS DO PEDIDO
                    double tot_bruto = pedidoDAO.getTotBruto(pedidoBean.get_ID());
                    double tot_liquido;
                    double vlDesconto = pedidoBean.getDesconto();
                    pedidoBean.setTotal_bruto(tot_bruto);
                    pedidoBean.setQtde_pecas(pedidoDAO.getQtdPecas(pedidoBean.get_ID()));
                    txtTotPedido.setText(Util.formatFloat("0.00", tot_bruto, false));
                    // The net total keeps the order's fixed discount value, so it is not
                    // recomputed as a percentage of the new gross.
                    tot_liquido = tot_bruto - vlDesconto;
                    pedidoBean.setTotal_liquido(tot_liquido);
                    txtQtdItens.setText(String.valueOf(pedidoDAO.getQtdItens(pedidoBean.get_ID())));
                    txtNPecasItens.setText(String.valueOf(pedidoDAO.getQtdPecas(pedidoBean.get_ID())));
                    // Saving the order bean writes the gross, net and piece count just
                    // recalculated.
                    pedidoDAO.update(pedidoBean);
                    alertDialog.dismiss();
                }
            });
            alertDialog.show();
        }
    }

    public void ExcluirItem(final int posicao, final int nitem) {
        if(pedido_finalizado){
            Util.msgError(ActivityPedidoClientes.this, "Pedido finalizado, opera\u00e7\u00e3o n\u00e3o permitida", "Aten\u00e7\u00e3o!!");
            return;
        }
        // Deleting follows the same order as editing: finished orders are refused before the
        // blocked check, and only then is confirmation asked.
        if (this.verificaPedidoBloqueado()) {
            Util.msgError(ActivityPedidoClientes.this, "Pedido bloqueado opera\u00e7\u00e3o n\u00e3o permitida", "Aten\u00e7\u00e3o");
        } else {
            Util.msgConfirm(ActivityPedidoClientes.this, "Deseja excluir o item?",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            double tot_bruto, tot_liquido, vlDesconto;
                            // The list entry is removed by position while the database rows are
                            // removed by item number; both must refer to the same item.
                            itensCadastrados.remove(posicao);
                            pedidoBean.deleteIndex(nitem);
                            pedidoDAO.deleteItem(nitem, pedidoBean.get_ID());
                            //excluindo itens de grade
                            ItemGradePedidoDAO itemGradePedidoDAO;
                            itemGradePedidoDAO = new ItemGradePedidoDAO(ActivityPedidoClientes.this, dbSQLite);
                            // Grade rows of the removed item are deleted separately so none are
                            // left without their item.
                            itemGradePedidoDAO.deleteByPedido(pedidoBean.get_ID(), nitem);


                            //carrega a lista com os itens do pedido
                            carregaItensPedido(pedidoBean.get_ID());
                            //ALTERA TOTAIS DO PEDIDO
                            tot_bruto = pedidoDAO.getTotBruto(pedidoBean.get_ID());
                            vlDesconto = pedidoBean.getDesconto();
                            pedidoBean.setTotal_bruto(tot_bruto);
                            // Here qtde_pecas gets the item count, while the edit path stores the
                            // piece count; the item count field shows this value.
                            pedidoBean.setQtde_pecas(pedidoDAO.getQtdItens(pedidoBean.get_ID()));
                            txtTotPedido.setText(Util.formatFloat("0.00", tot_bruto, false));
                            tot_liquido = tot_bruto - vlDesconto;
                            pedidoBean.setTotal_liquido(tot_liquido);
                            txtQtdItens.setText(String.valueOf(pedidoBean.getQtde_pecas()));
                            txtNPecasItens.setText(String.valueOf(pedidoDAO.getQtdPecas(pedidoBean.get_ID())));
                            pedidoDAO.update(pedidoBean);
                        }
                    });
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Only the order id is saved; the order and its items are reloaded from the database on
        // restore.
        outState.putInt("id_pedido", pedidoBean.get_ID());
        // Always call the superclass so it can save the view hierarchy state
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {

        super.onRestoreInstanceState(savedInstanceState);
        int idPedido = savedInstanceState.getInt("id_pedido");
        // An id of zero or less, which is also what getInt returns when the key is absent,
        // restores nothing.
        if (idPedido > 0) {
            PedidoBean pedido = new PedidoBean();
            this.pedidoBean = pedido.getPedido(ActivityPedidoClientes.this, idPedido);
            this.carregaItensPedido(idPedido);
            this.txtQtdItens.setText(String.valueOf(pedidoDAO.getQtdItens(idPedido)));
            this.txtNPecasItens.setText(String.valueOf(pedidoDAO.getQtdPecas(idPedido)));
            // The shown total is the gross total stored with the order, not recomputed from the
            // items.
            this.txtTotPedido.setText(Util.formatFloat("0.00", pedidoBean.getTotal_bruto(), false));
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            // pedido de permissao de localizacao
            case 1301: {
                // If request is cancelled, the result arrays are empty.
                for (int permission : grantResults) {
                    // Any denied permission shows the warning and stops the loop;
                    // isLocationGranted stays true if an earlier entry in the array had been
                    // granted.
                    if (permission != PackageManager.PERMISSION_GRANTED) {
                        Util.msgInfo(ActivityPedidoClientes.this, "Voc\u00ea n\u00e3o concedeu ao aplicativo permiss\u00e3o para acessar sua localiza\u00e7\u00e3o. Com isso a localiza\u00e7\u00e3o atual de " +
                                "onde o pedido foi realizado n\u00e3o ser\u00e1 enviada para sua empresa.", "Permiss\u00e3o negada");
                        return;
                    } else {
                        isLocationGranted = true;
                    }
                }
            }

        }
    }
}
