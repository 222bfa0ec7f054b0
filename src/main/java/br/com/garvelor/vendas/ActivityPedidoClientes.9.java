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
import br.com.ellemex.DAO.FaltaDevDAO;
import br.com.ellemex.DAO.ItensPedidoDAO;
import br.com.ellemex.DAO.PedidoDAO;
import br.com.ellemex.DAO.ProdTabPrecoDAO;
import br.com.ellemex.DAO.ProdutoDAO;
import br.com.garvelor.adapters.FaltaDevAdapter;
import br.com.garvelor.bean.FaltaDevBean;
import br.com.garvelor.bean.ItensPedidoBean;
import br.com.garvelor.bean.PedidoBean;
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
    private PedidoBean pedidoBean;

    public void onFaltaDevClick(View view)
    {
        // Blocks adding shortages/returns only to an order opened for viewing that has already
        // been sent.
        if (this.consulta && "ENVIADO".equals(pedidoBean.getStatus())){
            Toast.makeText(this, "Pedido já enviado, função não permitida.", Toast.LENGTH_SHORT).show();
            return;
        }



        AlertDialog.Builder builder = new AlertDialog.Builder(ActivityPedidoClientes.this);

        List<FaltaDevBean> faltaDevBeanList = faltaDevDAO.getByCliente(codCli);
        // Returns before the dialog is built when the customer has no pending shortages or
        // returns.
        if (faltaDevBeanList.size() == 0){
            Toast.makeText(this, "Nenhuma falta/devolução encontrada", Toast.LENGTH_SHORT).show();
            return;
        }

        builder.setTitle("Falta/Devoluções de produtos");
        View view1 = getLayoutInflater().inflate(R.layout.model_falta_dev, null);
        ListView listViewFaltaDev = view1.findViewById(R.id.listViewFaltaDev);
        Button btnAddItem = view1.findViewById(R.id.btnAddItem);
        Button btnFechar = view1.findViewById(R.id.btnFechar);


        btnFechar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // alertDialog is the field assigned when the dialog is created below. These clicks
               // can only happen after show(), so it is set by then.
               alertDialog.dismiss();
            }
        });

        btnAddItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Only lines whose quantity to add is above 0 count. The adapter is the only place
                // these quantities are edited, as the list shares its objects.
                int cont=0;
                for(FaltaDevBean dados:faltaDevBeanList){
                    if (dados.getQtdAdiconar() > 0) cont++;
                }

                if (cont == 0){
                    Toast.makeText(ActivityPedidoClientes.this, "Nenhum item selecionado", Toast.LENGTH_SHORT).show();
                    return;
                }


                float totalPedido = 0f;
                int qtdPecas =0;
                float qtdItens =0f;

                // Only an order with no items yet is filled in and inserted here. With existing
                // items the running totals start from the stored order, so new lines are added to
                // what is already there.
                if (pedidoBean.getItensPedidoBean().size() == 0){
                    Clientes cli = clienteDAO.getById(codCli);
                    /*<!-- Se não houver pedido ele deve criar -->*/
                    if (comboTabPreco.getSelectedItemPosition() > 0) pedidoBean.setId_tab_preco(tabelasPreco.get(comboTabPreco.getSelectedItemPosition()).getId());
                    // Throws NumberFormatException if the order number field is empty or not an
                    // integer, before anything is written.
                    pedidoBean.set_ID(new Integer(txtIdPedido.getText().toString()));
                    pedidoBean.setStatus("EM DIGITACAO");
                    pedidoBean.setData(new Date());
                    pedidoBean.setCliente(codCli);
                    if (pedidoAvulso) pedidoBean.setNomeCliente(nomeCliAvulso);
                    else pedidoBean.setNomeCliente(cli.getNome());
                    // Prefers CNPJ over CPF. If both are empty, the CPF/CNPJ field on the order is
                    // left as it was.
                    if (!"".equals(cli.getCnpj())) pedidoBean.setCpfCnpj(cli.getCnpj());
                    else if (!"".equals(cli.getCpf())) pedidoBean.setCpfCnpj(cli.getCpf());
                    pedidoBean.setData(new Date());
                    pedidoBean.setTipo_desconto("");
                    pedidoBean.setObs("");
                    pedidoBean.setPrev_entrega("");
                    pedidoBean.setVendedor(Util.getVendedor(ActivityPedidoClientes.this, dbSQLite));
                    pedidoDAO.insert(pedidoBean);
                }else{
                    totalPedido = (float)pedidoBean.getTotal_bruto();
                    // qtdItens is seeded from the stored piece count, but qtdPecas starts at 0.
                    // After this call the saved piece count holds only the lines added here.
                    qtdItens = pedidoBean.getQtde_pecas();
                }

                /*<!-- Inseri no Banco ItensPedidoDAO -->*/
                for(FaltaDevBean dados:faltaDevBeanList){
                    if (dados.getQtdAdiconar() > 0){
                        ItensPedidoBean itensPedidoBean = new ItensPedidoBean();
                        ItensPedido itensPedido = new ItensPedido();
                        itensPedidoBean.set_ID(pedidoBean.get_ID());
                        //Pegar nitem / colocar
                        itensPedidoBean.setNITEM(pedidoDAO.getMaxNitem(pedidoBean.get_ID()));
                        itensPedidoBean.setQTDE(dados.getQtdAdiconar());

                        if (dados.isPromocao()){
                            itensPedidoBean.setItemPromocao(true);
                            itensPedidoBean.setUNITARIO(dados.getPrecoPromo());
                        }
                        else {
                            if (pedidoBean.getId_tab_preco() > 0) itensPedidoBean.setUNITARIO(prodTabPrecoDAO.GetPrecoPorTabela(pedidoBean.getId_tab_preco(), dados.getIdProduto()));
                            else itensPedidoBean.setUNITARIO(dados.getPrecoVenda());
                        }
                        itensPedidoBean.setTOTAL(itensPedidoBean.getQTDE() * itensPedidoBean.getUNITARIO());
                        totalPedido += itensPedidoBean.getTOTAL();
                        itensPedidoBean.setCODPROD(dados.getIdProduto());
                        itensPedidoBean.setDESCRICAO(dados.getDescProd());
                        // For branch "C" the piece count adds quantities, so 2 lines of 5 and 3
                        // count as 8. Otherwise each line counts once, so they count as 2.
                        if ("C".equals(configGeralDAO.getGeralBean().getRamoAtividade())) qtdPecas+=itensPedidoBean.getQTDE();
                        else qtdPecas++;
                        qtdItens++;
                        itensPedidoBean.setOBSITEM("");
                        // Reads the branch from configDAO record 1, while the piece count above
                        // reads it from configGeralDAO, so the two settings can disagree.
                        if ("C".equals(configDAO.getById(1).getRamoAtividade())) itensPedidoBean.setCODBARRA(produtoDAO.getById(dados.getId()).getReferencia());
                        double vlPrecoProd = dados.getPrecoVenda();
                        double vlCredito=0;
                        // The credit is the per-unit difference from the product's sale price
                        // times the quantity, and it can be negative. For example, 3 units at
                        // 12.00 against a sale price of 10.00 give a credit of 6.00.
                        if (itensPedidoBean.getUNITARIO() > vlPrecoProd || itensPedidoBean.getUNITARIO() < vlPrecoProd){
                            vlCredito = Util.arredondar(itensPedidoBean.getQTDE()*(itensPedidoBean.getUNITARIO()-vlPrecoProd));
                        }
                        itensPedidoBean.setVL_CREDITO(vlCredito);
                        itensPedidoDAO.insert(itensPedidoBean);
                        itensPedido.setCodbarra(itensPedidoBean.getCODBARRA());
                        itensPedido.setCodprod(itensPedidoBean.getCODPROD());
                        itensPedido.setPcomissao(produtoDAO.getById(itensPedidoBean.getCODPROD()).getpComissao());
                        itensPedido.setDescricao(itensPedidoBean.getDESCRICAO());
                        itensPedido.setId(itensPedidoBean.get_ID());
                        itensPedido.setObsItem(itensPedidoBean.getOBSITEM());
                        itensPedido.setNitem(itensPedidoBean.getNITEM());
                        itensPedido.setQtde(itensPedidoBean.getQTDE());
                        itensPedido.setUnitario(itensPedidoBean.getUNITARIO());
                        itensPedido.setTotal(itensPedidoBean.getTOTAL());
                        pedidoBean.getItensPedidoBean().add(itensPedidoBean);
                        itensCadastrados.add(itensPedido);
                    }
                }

                // Order totals are saved once, after all item rows are inserted. A failure partway
                // leaves item rows without updated totals.
                pedidoBean.setTotal_bruto(totalPedido);
                // The net total is recomputed from the stored discount, so a discount set earlier
                // carries over to the new gross total.
                pedidoBean.setTotal_liquido(totalPedido - pedidoBean.getDesconto());
                pedidoBean.setQtde_pecas(qtdPecas);
                pedidoBean.setCodigo_empresa(codigoEmpresa);
                pedidoDAO.update(pedidoBean);
                carregaItensPedido(pedidoBean.get_ID());

                txtTotPedido.setText(Util.formatFloat("0.00",pedidoBean.getTotal_bruto(), false));
                txtQtdItens.setText(String.valueOf(qtdItens));
                // The pieces field shows the count read back from the database rather than the
                // local counter.
                txtNPecasItens.setText(String.valueOf(pedidoDAO.getQtdItens(pedidoBean.get_ID())));
                alertDialog.dismiss();

            }
        });


        FaltaDevAdapter adapter = new FaltaDevAdapter(this, faltaDevBeanList);
        listViewFaltaDev.setAdapter(adapter);


        builder.setView(view1);
        alertDialog = builder.create();
        alertDialog.show();
    }

    private LayoutInflater layout;
    private AlertDialog alertDialog;
    private List<ItensPedido> itensCadastrados;
    private SQLiteDatabase dbSQLite;
    private Cursor dados;
    private boolean pedidoAvulso, consulta;
    private String nomeCliAvulso;
    private int codCli =0;
    private ArrayList<TabelaPrecoBean> tabelasPreco;
    private Spinner comboTabPreco;
    private EditText txtIdPedido;
    private EditText txtTotPedido;
    private EditText txtQtdItens;
    private EditText txtNPecasItens;

    private ProdTabPrecoDAO prodTabPrecoDAO;
    private ProdutoDAO produtoDAO;
    private ItensPedidoDAO itensPedidoDAO;
    private ItensPedidoBean itensPedidoBean;

    private int codigoEmpresa;
    private FaltaDevDAO faltaDevDAO;
    private ConfigDAO configDAO;
    private ConfigGeralDAO configGeralDAO;

}
