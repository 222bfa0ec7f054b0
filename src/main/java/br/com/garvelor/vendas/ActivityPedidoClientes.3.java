package br.com.garvelor.vendas;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.telephony.SmsManager;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;

import br.com.ellemex.DAO.ClienteDAO;
import br.com.ellemex.DAO.ConfigDAO;
import br.com.ellemex.DAO.ConfigGeralDAO;
import br.com.ellemex.DAO.ItensPedidoDAO;
import br.com.ellemex.DAO.PedidoDAO;
import br.com.ellemex.DAO.ProdutoDAO;
import br.com.garvelor.adapters.ProdRecolherAdapter;
import br.com.garvelor.bean.ItensPedidoBean;
import br.com.garvelor.bean.PedidoBean;
import br.com.garvelor.bean.ProdPromocao;
import br.com.garvelor.cadastros.Clientes;
import br.com.garvelor.cadastros.ItensPedido;
import br.com.garvelor.objetos.TabelaPrecoBean;
import br.com.garvelor.util.Util;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ActivityPedidoClientes extends AppCompatActivity {

    private EditText txtIdPedido,txtQtdItens,txtTotPedido,txtNPecasItens;
    private ListView listItensPedido;
    private ArrayList<TabelaPrecoBean> tabelasPreco;

    private PedidoDAO pedidoDAO;
    private PedidoBean pedidoBean;

    private ItensPedidoDAO itensPedidoDAO;
    private ProdutoDAO produtoDAO;
    private List<ProdPromocao> listaProdutos;
    private ProdRecolherAdapter prodRecolherAdapter;
    private ItensPedidoBean itensPedidoBean;
    private ClienteDAO clienteDAO;
    private ConfigDAO configDAO;
    private ConfigGeralDAO configGeralDAO;
    private List<ItensPedido> itensCadastrados;
    private int codigoEmpresa;
    private int codCli=0;
    private SQLiteDatabase dbSQLite;
    private Spinner comboEmpresa;
    private Spinner comboTabPreco;


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The shared database handle is closed with the activity, so the DAOs built on it must not
        // be used after this point.
        if(dbSQLite!=null){
            dbSQLite.close();

        }
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true without inflating anything gives an empty options menu.
        return true;
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


        if(resultCode == RESULT_OK) {

            // retorno da captura de imagem da camera
            if(requestCode == 123){
                // Request 123 is the camera capture. The thumbnail Bitmap in the "data" extra is
                // attached to the row the adapter marks as selected, both as a bitmap and as
                // Base64.
                Bundle extras = data.getExtras();
                int posicao=prodRecolherAdapter.getPosicaoSelecionada();
                Bitmap imageBitmap = (Bitmap) extras.get("data");
                listaProdutos.get(posicao).setBitmap(imageBitmap);
                listaProdutos.get(posicao).setImgBase64(Util.BitmapToBase64(imageBitmap));
                prodRecolherAdapter.notifyDataSetChanged();
            }

            // After the size grid is edited, the totals and item list are reloaded from the
            // database and the list scrolls back to the row that was edited.
            if (requestCode == Util.LANCAR_GRADE) {
                int posicao = data.getIntExtra("POSICAO", 0);
                pedidoBean= pedidoDAO.getPedido(pedidoBean.get_ID());
                txtNPecasItens.setText(Util.formatFloat("0.00",pedidoBean.getQtde_pecas(),false));
                txtTotPedido.setText(Util.formatFloat("0.00",pedidoBean.getTotal_bruto(),false));
                itensCadastrados =  itensPedidoDAO.buscarItensPedido(pedidoBean.get_ID());

                carregaItensPedido(pedidoBean.get_ID());
                listItensPedido.setSelection(posicao);
            }

            // Any RESULT_OK intent reaches this check, so data must be non-null for every request
            // code handled here. The company combo stays locked while the returned list has items.
            if (data.getIntExtra("ITENS_INSERIDOS", 0) == 1) {
                List<ItensPedido> it = (List<ItensPedido>) data.getSerializableExtra("ITENS_CADASTRADOS");
                if(!it.isEmpty()){
                    comboEmpresa.setEnabled(false);
                }else {
                    comboEmpresa.setEnabled(true);
                }
                // Each item is inserted at index 0, so the returned list ends up in reverse order
                // at the top.
                for (ItensPedido valor : it) {
                    itensCadastrados.add(0,valor);
                }
                // The order is reloaded after the child screen has written items. The current
                // codigoEmpresa is then reapplied, since the reloaded bean may not carry it.
                pedidoBean=pedidoDAO.getPedido(pedidoBean.get_ID());
                pedidoBean.setCodigo_empresa(codigoEmpresa);
                carregaItensPedido(pedidoBean.get_ID());

                txtTotPedido.setText(Util.formatFloat("0.00",pedidoBean.getTotal_bruto(),false));
                int qtde_pecas=pedidoBean.getQtde_pecas();
                txtQtdItens.setText(String.valueOf(qtde_pecas));
                txtNPecasItens.setText(String.valueOf(pedidoDAO.getQtdPecas(pedidoBean.get_ID())));


            }

            // A blocked order stops the whole method here, so the finish, price table and product
            // branches below do not run for this result.
            if(data.getBooleanExtra("EDITAR",false)){
                if (verificaPedidoBloqueado()){
                    Util.msgError(this,"Pedido bloqueado operação não permitida","Atenção");
                    return;
                }
                int nItemEditar=data.getIntExtra("NITEM_EDITAR",0);
                // The stored item and the in-memory copy are removed with the same item number,
                // keeping pedidoBean in step with the table.
                Util.excluiItemPedido(getBaseContext(), pedidoBean.get_ID(), nItemEditar, dbSQLite);
                pedidoBean.deleteIndex(nItemEditar);
            }

            if(data.getBooleanExtra("PEDIDO_FINALIZADO",false)){
                finish();
            }
            // Changing the price table reprices the stored items first. Only then is
            // itensCadastrados rebuilt from the database, newest first, and the bruto and liquido
            // totals are set equal before the order is saved.
            if(data.getIntExtra("ID_TAB_PRECO",0)>0){
                pedidoBean.setId_tab_preco(data.getIntExtra("ID_TAB_PRECO",0));

                // indexOf is called with the table id, not a TabelaPrecoBean, so a selection is
                // only made when the list's equals matches that id. Otherwise setSelection gets
                // -1.
                comboTabPreco.setSelection(tabelasPreco.indexOf(pedidoBean.getId_tab_preco()));
                Util.atualizaPrecoItem(this, pedidoBean.getId_tab_preco(), pedidoBean.get_ID(), dbSQLite);

                itensCadastrados.clear();
                List<ItensPedido> itensPedidos =  itensPedidoDAO.buscarItensPedido(pedidoBean.get_ID());
                for(ItensPedido item:itensPedidos){
                    ItensPedido itemPedido=new ItensPedido();
                    itemPedido.setId(item.getId());
                    itemPedido.setDescricao(item.getDescricao());
                    itemPedido.setCodbarra(item.getCodbarra());
                    itemPedido.setCodprod(item.getCodprod());
                    itemPedido.setNitem(item.getNitem());
                    itemPedido.setCarcaca(item.isCarcaca());
                    itemPedido.setQtde(item.getQtde());
                    itemPedido.setObsItem(item.getObsItem());
                    itemPedido.setUnitario(item.getUnitario());
                    itemPedido.setTotal(item.getTotal());
                    itensCadastrados.add(0,itemPedido);

                }
                carregaItensPedido(pedidoBean.get_ID());
                double tot_pedido = pedidoDAO.getTotBruto(pedidoBean.get_ID());
                pedidoBean.setTotal_bruto(tot_pedido);
                pedidoBean.setTotal_liquido(tot_pedido);
                txtTotPedido.setText(Util.formatFloat("0.00",tot_pedido,false));
                pedidoDAO.update(pedidoBean);
            }
            // se a chamada veio do envio do produto
            if (data.getIntExtra("ID_PRODUTO", 0)>0){
                SimpleDateFormat dateformat = new SimpleDateFormat("yyyy-MM-dd");
                Date dataSistema = new Date();
                dateformat.format(dataSistema);
                // verifica se ja esta cadastrado
                if(pedidoBean.get_ID()<=0){
                    // se nao cadastra

                    pedidoBean.setStatus("EM DIGITACAO");
                    pedidoBean.set_ID(Integer.parseInt(txtIdPedido.getText().toString()));
                    pedidoBean.setData(dataSistema);
                    pedidoBean.setCliente(codCli);
                    // This reads the client through the clienteDAO held before the reassignment
                    // below, so it fails if that field is still null at this point.
                    pedidoBean.setVendaOnline(clienteDAO.getById(codCli).getVendaOnline());
                    pedidoBean.setData(new Date());
                    pedidoBean.setTipo_desconto("");
                    pedidoBean.setObs("");
                    pedidoBean.setPrev_entrega("");
                    pedidoBean.setVendedor(Util.getVendedor(this, dbSQLite));
                    clienteDAO = new ClienteDAO(this, dbSQLite);
                    Clientes cliente = clienteDAO.getById(codCli);
                    if("S".equals(cliente.getPendenteEnvio())){
                        pedidoBean.setPedidoNovo("S");
                    }
                    // CNPJ wins when the client has any non-empty value. Otherwise CPF is stored,
                    // even when that is empty too.
                    if(!"".equals(cliente.getCnpj())){
                        pedidoBean.setCpfCnpj(cliente.getCnpj());
                    }else {
                        pedidoBean.setCpfCnpj(cliente.getCpf());
                    }
                    pedidoBean.setNomeCliente(cliente.getNome());
                    pedidoBean.setCidadeUF(cliente.getCidade());
                    pedidoDAO.insert(pedidoBean);
                    Util.atualizaNumPedido(pedidoBean.get_ID(), getBaseContext(), dbSQLite);
                }

                int id_produto = data.getIntExtra("ID_PRODUTO", 0);
                String descricao=data.getStringExtra("DESC_PROD");
                double qtd_item = data.getDoubleExtra("QTD_ITEM", 0);
                double valor_unit = data.getDoubleExtra("PRECO_UNIT", 0);
                double tot_item = data.getDoubleExtra("TOT_ITEM", 0);
                // The new item takes the number returned by getMaxNitem for this order, and
                // pedidoBean must already carry its _ID, which the insert block above sets when
                // the order is new.
                int nitem =pedidoDAO.getMaxNitem(pedidoBean.get_ID());
                String obsItem=data.getStringExtra("OBS_ITEM");
                new StringBuilder();
                itensPedidoBean = new ItensPedidoBean();
                itensPedidoBean.set_ID(pedidoBean.get_ID());
                itensPedidoBean.setNITEM(nitem);
                itensPedidoBean.setQTDE(qtd_item);
                itensPedidoBean.setUNITARIO(valor_unit);
                itensPedidoBean.setTOTAL(tot_item);
                itensPedidoBean.setCODPROD(id_produto);
                itensPedidoBean.setDESCRICAO(descricao);
                itensPedidoBean.setOBSITEM(obsItem);
                if("C".equals(configDAO.getById(1).getRamoAtividade())){
                    itensPedidoBean.setCODBARRA(produtoDAO.getById(id_produto).getReferencia());
                }
                float vlPrecoProd = produtoDAO.getById(itensPedidoBean.getCODPROD()).getPreco_v();

                double vlCredito;

                // Both comparisons leave out an exact match, so vlCredito is the quantity times
                // the difference between the typed unit price and the product's preco_v, rounded
                // to 2 places. For example, 3 units at 12.50 against a list price of 10.00 give
                // 7.50, and 3 units at 8.00 give -6.00.
                if (itensPedidoBean.getUNITARIO() > vlPrecoProd || itensPedidoBean.getUNITARIO() < vlPrecoProd) {
                    vlCredito = Util.arredondar(itensPedidoBean.getQTDE() * (itensPedidoBean.getUNITARIO() - vlPrecoProd), 2, 0);
                } else {
                    vlCredito = 0;
                }
                itensPedidoBean.setVL_CREDITO(vlCredito);
                pedidoBean.getItensPedidoBean().add(itensPedidoBean);
                itensPedidoDAO.insert(itensPedidoBean);

                //atualiza o total e mostra no campo de texto
                pedidoBean.setTotal_bruto(pedidoDAO.getTotBruto(pedidoBean.get_ID()));
                txtTotPedido.setText(Util.formatFloat("0.00",pedidoBean.getTotal_bruto(),false));
                int qtde_pecas=pedidoDAO.getQtdPecas(pedidoBean.get_ID());
                pedidoBean.setQtde_pecas(qtde_pecas);
                pedidoDAO.update(pedidoBean);
                txtQtdItens.setText(String.valueOf(qtde_pecas));
                txtNPecasItens.setText(String.valueOf(pedidoDAO.getQtdPecas(pedidoBean.get_ID())));

                // Total bruto is written twice, once through update above and once here, and both
                // writes use the same value.
                pedidoDAO.updateTotalBruto(pedidoBean.getTotal_bruto(), pedidoBean.get_ID());

                carregaItensPedido(pedidoBean.get_ID());
            }
        }
    }


    /**
     * Only runs for ramo "C". It returns true when any item has no size grid, and warns the user
     * with the list of those items. If the query throws, the error is shown and false is returned.
     */
    private boolean VerificaItemSemGrade() {
        List<String> itensSemGrade =new ArrayList<>();
        if("C".equals(configGeralDAO.getGeralBean().getRamoAtividade())) {
            try {
                itensSemGrade = itensPedidoDAO.GetItensSemGrade(pedidoBean.get_ID());
                if (!itensSemGrade.isEmpty()) {
                    String msg = "Itens sem grade \n \n ";
                    for (String s : itensSemGrade) {
                        msg += s + "\n";
                    }
                    msg += "Favor excluir o item ou lançar a grade de tamanhos";
                    Util.msgError(this, msg, "Atenção");
                }
            } catch (Exception ex) {
                Util.msgError(this, "Erro " + ex.getMessage(), "Atenção");
            }
        }
        return !itensSemGrade.isEmpty();
    }

    public void onEnviaSMS(View v) {
        String numero="05550100000";
        String mensagem="Mensagem enviada via Android Exemplo Sistemas";
        SmsManager smsManager= SmsManager.getDefault();
        smsManager.sendTextMessage(numero, null, mensagem, null, null);
    }
}
