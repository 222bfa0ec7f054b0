/*
 * Lets the user build a color-by-size grid for one product line of an order, storing each grid
 * cell as an ItemGradePedido row as soon as it is generated. onCreate opens one writable database
 * shared by every DAO, marks the colors and sizes already used by this order line, and loads the
 * existing rows into the bottom list. onMontaGradeClick inserts a zero-quantity, priced row for
 * each newly selected color/size pair, and carregarItensGradePedido refreshes the list.
 * onSalvarGradeClick totals the rows and returns them to the caller. Unless saving sets
 * confirmarGrade, onDestroy deletes a new line's rows, and it always closes the database.
 */
package br.com.garvelor.vendas;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import br.com.ellemex.DAO.ConfigDAO;
import br.com.ellemex.DAO.CorDAO;
import br.com.ellemex.DAO.GradeProdutosDAO;
import br.com.ellemex.DAO.ItemGradePedidoDAO;
import br.com.ellemex.DAO.ItensPedidoDAO;
import br.com.ellemex.DAO.PedidoDAO;
import br.com.ellemex.DAO.ProdTabPrecoDAO;
import br.com.ellemex.DAO.ProdutoDAO;
import br.com.ellemex.DAO.TamanhoDAO;
import br.com.garvelor.adapters.GradeItensPedidosAdapter;
import br.com.garvelor.adapters.ListaCoresAdapter;
import br.com.garvelor.adapters.ListaTamanhosAdapter;
import br.com.garvelor.bean.ItensPedidoBean;
import br.com.garvelor.bean.PedidoBean;
import br.com.garvelor.cadastros.Cor;
import br.com.garvelor.cadastros.ItemGradePedido;
import br.com.garvelor.cadastros.ProdTabPreco;
import br.com.garvelor.cadastros.Tamanho;
import br.com.garvelor.database.Conexao;
import br.com.garvelor.objetos.TotalItemGrade;
import br.com.garvelor.util.Util;

import java.text.NumberFormat;
import java.util.List;

public class LancaGradeActivity extends Activity {

    private ListView
        listViewCores,
        listViewTamanhos,
        listViewGrade;

    private TextView
        txtQtdItensGrade,
        txtTotalItensGrade;

    private CheckBox
            checkTodosTamanhos;

    /**
     * nItem identifies the order line the grid belongs to. iPosition is only echoed back to the
     * caller as "POSICAO". iTabPreco selects the price table, and 0 means plain grade prices.
     */
    private int
        idPedido = 0,
        nItem = 0,
        codProd = 0,
        iPosition,
        iTabPreco;

    /**
     * confirmarGrade stays true only after a save with a positive quantity, which stops onDestroy
     * from deleting the rows. consulta marks editing an existing order line rather than creating a
     * new one.
     */
    private boolean
        confirmarGrade = false,
        consulta = false;

    /**
     * Opened writable in onCreate and closed in onDestroy. Every DAO and adapter in this screen
     * reuses this connection, so none of them may be used after onDestroy.
     */
    private SQLiteDatabase dbSQLite;
    private Conexao conexao;

    private NumberFormat formatoMoeda = NumberFormat.getCurrencyInstance();

    private List<Tamanho>
        tamanhos;

    private List<Cor>
        cores;

    private List<ItemGradePedido>
        grade;

    private ConfigDAO
        configDAO;

    private ProdutoDAO
            produtoDAO;

    private GradeProdutosDAO
        gradeProdutosDAO;

    private ListaTamanhosAdapter
            adapterTamanhos;

    private ItemGradePedidoDAO
        itemGradePedidoDAO;

    private ProdTabPrecoDAO
        prodTabPrecoDAO;

    private ProdTabPreco
        prodTabPreco;

    /**
     * Working value reused for each grid cell in onMontaGradeClick; it is overwritten before every
     * insert.
     */
    private double
            precoProduto;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lanca_grade);
        conexao = new Conexao(this, Util.getDataBaseName(this), null, Util.getVersaoDB());
        dbSQLite = conexao.getWritableDatabase();

        Util.getTamanhoTela(this);

        itemGradePedidoDAO = new ItemGradePedidoDAO(this, dbSQLite);

        gradeProdutosDAO = new GradeProdutosDAO(this, dbSQLite);

        CorDAO corDAO = new CorDAO(this, dbSQLite);

        produtoDAO = new ProdutoDAO(this, dbSQLite);

        configDAO = new ConfigDAO(this, dbSQLite);

        TamanhoDAO tamanhoDAO = new TamanhoDAO(this, dbSQLite);

        PedidoDAO pedidoDAO = new PedidoDAO(this, dbSQLite);

        prodTabPrecoDAO = new ProdTabPrecoDAO(this, dbSQLite);

        codProd = getIntent().getIntExtra("codProd", 0);

        idPedido = getIntent().getIntExtra("idPedido", 0);

        iPosition = getIntent().getIntExtra("posicao", 0);

        iTabPreco = getIntent().getIntExtra("tabPreco", 0);

        consulta = getIntent().getBooleanExtra("consulta", false);

        // A new line takes its number from pedidoDAO.getMaxId for this order. An existing line
        // (consulta) uses the "nitem" extra instead, which defaults to 0.
        if (!consulta) {

            nItem = pedidoDAO.getMaxId(idPedido);

        } else {

            nItem = getIntent().getIntExtra("nitem", 0);

        }

        listViewCores = (ListView) findViewById(R.id.listViewCores);
        listViewTamanhos = (ListView) findViewById(R.id.listViewTamanhos);
        listViewGrade = (ListView) findViewById(R.id.listViewGrade);
        txtQtdItensGrade = (TextView) findViewById(R.id.txtQtdItensGrade);
        txtTotalItensGrade = (TextView) findViewById(R.id.txtTotalItensGrade);
        checkTodosTamanhos = (CheckBox) findViewById(R.id.checkTodosTamanhos);

        /** CARREGA AS CORES DO PRODUTO NO GRID PARA SEREM MARCADOS E DESMARCADOS */
        cores = corDAO.getByProduto(codProd);

        // Colors already stored in this order line's grid start marked "S", so the earlier choice
        // is visible. The size loop below applies the same rule.
        for (Cor cor : cores) {

            if (itemGradePedidoDAO.getByCor(idPedido, codProd, cor.getId(), nItem)) {

                cor.setSelecionada("S");

            } else {

                cor.setSelecionada("N");

            }

        }

        ListaCoresAdapter adapterCores = new ListaCoresAdapter(this, cores);

        Util.setTamanhoAdapter(adapterCores, listViewCores, 0);

        listViewCores.setAdapter(adapterCores);

        tamanhos = tamanhoDAO.getByProduto(codProd);

        for (Tamanho tamanho : tamanhos) {

            if (itemGradePedidoDAO.getByTamanho(idPedido, codProd, tamanho.getId(), nItem)) {

                tamanho.setSelecionado("S");

            } else {

                tamanho.setSelecionado("N");

            }

        }

        adapterTamanhos = new ListaTamanhosAdapter(this, tamanhos);

        Util.setTamanhoAdapter(adapterTamanhos, listViewTamanhos, 0);

        listViewTamanhos.setAdapter(adapterTamanhos);

        // Select-all writes the flag to every size through tamanhoDAO.update. It then reloads the
        // sizes from the database and rebuilds the adapter, so the list shows what was stored
        // rather than the in-memory objects.
        checkTodosTamanhos.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                String selecionado;

                if (((CheckBox) v).isChecked()) {

                    selecionado = "S";

                } else {

                    selecionado = "N";

                }

                for (Tamanho t : tamanhos) {

                    t.setSelecionado(selecionado);
                    tamanhoDAO.update(t);

                }

                tamanhos = tamanhoDAO.getByProduto(codProd);
                adapterTamanhos = new ListaTamanhosAdapter(LancaGradeActivity.this, tamanhos);
                Util.setTamanhoAdapter(adapterTamanhos, listViewTamanhos, 0);
                listViewTamanhos.setAdapter(adapterTamanhos);

            }

        });

        // Shows the rows already saved for this order and product, for example when an existing
        // line is reopened in consulta mode.
        carregarItensGradePedido();

    }

    /**
     * Builds the cross product of the selected colors and sizes. With 2 colors and 3 sizes marked,
     * up to 6 rows are inserted. Any pair that getByChave reports as already present is skipped,
     * so pressing the button twice adds no duplicates. Each new row starts with quantity 0 and
     * total 0, and the user fills in quantities in the grade list.
     */
    public void onMontaGradeClick(View v) {

        boolean erro = false;
        String xErro = "";
        double total = 0.0;

        for (int i = 0; i < cores.size(); i++) {

            if ("S".equals(cores.get(i).getSelecionada())) {

                for (int j = 0; j < tamanhos.size(); j++) {

                    if ("S".equals(tamanhos.get(j).getSelecionado())) {
                        if (!itemGradePedidoDAO.getByChave(idPedido, codProd, cores.get(i).getId(), tamanhos.get(j).getId(), nItem)) {

                            ItemGradePedido itemGradePedido = new ItemGradePedido();
                            itemGradePedido.setIdPedido(idPedido);
                            itemGradePedido.setnItem(nItem);
                            itemGradePedido.setProduto(codProd);
                            itemGradePedido.setCor(cores.get(i));
                            itemGradePedido.setTamanho(tamanhos.get(j));
                            itemGradePedido.setQtde(0);
                            // With a price table, ProdTabPreco adjusts the size's grade price. A
                            // grade price of 100 with "-" and 10% gives 90, and with "+" and 10%
                            // gives 110. If the percentage is 0 but valor is positive, that fixed
                            // valor is used instead.
                            if (iTabPreco > 0) {

                                prodTabPreco = prodTabPrecoDAO.getByProduto(codProd, iTabPreco);

                                // A type other than "-" or "+" uses the plain grade price of
                                // this cell's size.
                                if ("-".equals(prodTabPreco.getTipo_percentual())) {

                                    if (prodTabPreco.getPercentual() > 0) {

                                        precoProduto = gradeProdutosDAO.getPrecoPorGrade(codProd, tamanhos.get(j).getId());

                                        precoProduto = precoProduto - ((precoProduto * prodTabPreco.getPercentual()) / 100);

                                    } else if (prodTabPreco.getValor() > 0) {

                                        precoProduto = prodTabPreco.getValor();

                                    } else {

                                        precoProduto = gradeProdutosDAO.getPrecoPorGrade(codProd, tamanhos.get(j).getId());

                                    }

                                } else if ("+".equals(prodTabPreco.getTipo_percentual())) {

                                    if (prodTabPreco.getPercentual() > 0) {

                                        precoProduto = gradeProdutosDAO.getPrecoPorGrade(codProd, tamanhos.get(j).getId());

                                        precoProduto = precoProduto + ((precoProduto * prodTabPreco.getPercentual()) / 100);

                                    } else if (prodTabPreco.getValor() > 0) {

                                        precoProduto = prodTabPreco.getValor();

                                    } else {

                                        precoProduto = gradeProdutosDAO.getPrecoPorGrade(codProd, tamanhos.get(j).getId());

                                    }

                                } else {

                                    precoProduto = gradeProdutosDAO.getPrecoPorGrade(codProd, tamanhos.get(j).getId());

                                }

                            } else {

                                precoProduto = gradeProdutosDAO.getPrecoPorGrade(codProd, tamanhos.get(j).getId());

                            }

                            // Any computed price of zero or below falls back to the plain grade
                            // price of the size.
                            if (precoProduto <= 0) {

                                precoProduto = gradeProdutosDAO.getPrecoPorGrade(codProd, tamanhos.get(j).getId());

                            }

                            itemGradePedido.setValorUnitario(precoProduto);
                            itemGradePedido.setValorTotal(0.0);

                            // The first failed insert stops both loops. Rows inserted before it
                            // stay in the database.
                            if (!itemGradePedidoDAO.insert(itemGradePedido)) {

                                erro = true;
                                xErro = "Erro ao cadastrar grade do pedido";
                                break;

                            }

                        }

                    }

                }

                // Carries the inner loop's break out to the color loop.
                if (erro) {

                    break;

                }

            }

        }

        if (erro) {

            Util.mensagem(this, xErro, "Erro");
        }

        txtTotalItensGrade.setText(formatoMoeda.format(total));

        // The refresh runs even after an error, so rows inserted before the failure still appear.
        carregarItensGradePedido();

        if (!erro) {

            Toast.makeText(this, "Dados adicionados com sucesso", Toast.LENGTH_LONG).show();

        }

    }

    /**
     * Rebuilds the grid list from the database through getByPedido, using the current price table.
     * The adapter receives the two summary TextViews and the shared database.
     */
    public void carregarItensGradePedido() {

        ItemGradePedidoDAO itemGradePedidoDAO = new ItemGradePedidoDAO(this, dbSQLite);
        grade = itemGradePedidoDAO.getByPedido(idPedido, codProd, iTabPreco);
        GradeItensPedidosAdapter adapterGrade = new GradeItensPedidosAdapter(grade, this, txtQtdItensGrade, txtTotalItensGrade, 0.0, dbSQLite);
        Util.setTamanhoAdapter(adapterGrade, listViewGrade, 0);
        listViewGrade.setAdapter(adapterGrade);

    }

    /**
     * For a new line, the user must confirm first; confirmarGrade stays false, so onDestroy also
     * deletes this line's rows. In consulta mode, the screen closes at once without that deletion.
     * Both paths call deletarGradeZerada and return RESULT_OK.
     */
    public void onCancelarGradeClick(View v) {

        Intent i = new Intent();

        ItemGradePedidoDAO itemGradePedidoDAO = new ItemGradePedidoDAO(this, dbSQLite);

        if(!consulta) {
            // The screen finishes only after the user confirms the cancellation.
            Util.msgConfirm(this, "Confirma o cancelamento da grade, os dados lançados serão perdidos?", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    confirmarGrade = false;
                    itemGradePedidoDAO.deletarGradeZerada(idPedido);
                    setResult(RESULT_OK, new Intent());
                    finish();
                }
            });
        } else {
            itemGradePedidoDAO.deletarGradeZerada(idPedido);
            setResult(RESULT_OK, i);
            finish();
        }

    }

    @Override
    protected void onDestroy() {

        // Unsaved rows of a new line are deleted whenever the screen is destroyed, whether it was
        // closed by cancel or by back.
        if (!confirmarGrade) {

            if(!consulta) {

                ItemGradePedidoDAO itemGradePedidoDAO = new ItemGradePedidoDAO(this, dbSQLite);
                itemGradePedidoDAO.deleteByPedido(idPedido, nItem);

            }

        }

        dbSQLite.close();

        super.onDestroy();

    }

    /**
     * Saving is allowed only when the grid holds a positive quantity, which also keeps the
     * unit-price division from dividing by zero. The unit price is total / qtde rounded to two
     * decimals, so 150.00 over 4 pieces gives 37.50.
     */
    public void onSalvarGradeClick(View v) {

        confirmarGrade = true;

        Intent i = new Intent();

        ItemGradePedidoDAO itemGradePedidoDAO = new ItemGradePedidoDAO(this, dbSQLite);

        ItensPedidoDAO itensPedidoDAO = new ItensPedidoDAO(this, dbSQLite);

        PedidoDAO pedidoDAO = new PedidoDAO(this, dbSQLite);

        TotalItemGrade totalItemGrade = itemGradePedidoDAO.getTotaisItemGrade(idPedido, codProd);

        if(totalItemGrade.getQtde() > 0)
        {

            // When editing an existing line, this method updates the order line and the order
            // header directly. The header's gross total is recomputed from all lines, and the net
            // total is gross minus the header discount.
            if(consulta){

                ItensPedidoBean item = itensPedidoDAO.getByPrimaryKey(idPedido, nItem);

                item.setQTDE(totalItemGrade.getQtde());
                item.setUNITARIO(Util.arredondar((totalItemGrade.getTotal() / totalItemGrade.getQtde()), 2, 1));
                item.setTOTAL(totalItemGrade.getTotal());

                if ("C".equals(configDAO.getById(1).getRamoAtividade())) {

                    // CODBARRA is set before update, so the reference is written by this
                    // update.
                    item.setCODBARRA(produtoDAO.getById(item.getCODPROD()).getReferencia());

                }

                itensPedidoDAO.update(item);

                PedidoBean pedidoBean = pedidoDAO.getPedido(idPedido);
                double totalBruto = itensPedidoDAO.getTotalBruto(idPedido);
                pedidoBean.setTotal_bruto(totalBruto);
                pedidoBean.setTotal_liquido(totalBruto - pedidoBean.getDesconto());
                pedidoBean.setQtde_pecas(itensPedidoDAO.getQtdItens(idPedido));
                pedidoDAO.update(pedidoBean);


            }

            // The caller receives the quantity, total, product, line number, unit price, list
            // position and consulta flag, so it can update its own view.
            i.putExtra("QTDE", totalItemGrade.getQtde());
            i.putExtra("TOTAL", totalItemGrade.getTotal());

            i.putExtra("CODPROD", codProd);
            i.putExtra("NITEM", nItem);
            i.putExtra("PRECO", Util.arredondar((totalItemGrade.getTotal() / totalItemGrade.getQtde()), 2, 1));

            i.putExtra("POSICAO", iPosition);

            i.putExtra("CONSULTAGRADE", consulta);
            itemGradePedidoDAO.deletarGradeZerada(idPedido);
            setResult(RESULT_OK, i);

            finish();

        }else
        {
            // Clearing the flag keeps onDestroy's cleanup in effect if the user leaves without
            // saving again.
            confirmarGrade = false;
            Util.msgError(this, "Nenhuma grade lançada, favor verificar", "Atenção");
        }

    }

}
