/*
 * Lets the user pick a client, fetch that client's last purchased items from a remote server, and
 * turn the selected items into a new local order. onCreate opens one writable SQLite connection
 * that every DAO shares until onDestroy closes it. It also fills the client auto-complete field
 * and chooses the server address. Picking a client stores its code and calls FiltrarDadosClick,
 * which posts device credentials with Ion; the callback rebuilds itensCompradosBeanList and a
 * fresh adapter. NovoPedidoClick then applies the credit rules and asks for confirmation, then
 * inserts the order and its lines before opening the order screen.
 */
package br.com.garvelor.relatorios;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import br.com.ellemex.DAO.ClienteDAO;
import br.com.ellemex.DAO.ConfigGeralDAO;
import br.com.ellemex.DAO.DupReceberDAO;
import br.com.ellemex.DAO.ItensPedidoDAO;
import br.com.ellemex.DAO.LiberaDispositivoDAO;
import br.com.ellemex.DAO.PedidoDAO;
import br.com.ellemex.DAO.ProdutoDAO;
import br.com.garvelor.adapters.ItensCompradosAdapter;
import br.com.garvelor.bean.ClienteResumido;
import br.com.garvelor.bean.ItensCompradosBean;
import br.com.garvelor.bean.ItensPedidoBean;
import br.com.garvelor.bean.LiberaDispositivo;
import br.com.garvelor.bean.PedidoBean;
import br.com.garvelor.cadastros.Clientes;
import br.com.garvelor.cadastros.Produtos;
import br.com.garvelor.database.Conexao;
import br.com.garvelor.util.Util;
import br.com.garvelor.vendas.ActivityPedidoClientes;
import br.com.garvelor.vendas.R;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

import java.nio.charset.Charset;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class RelItensVendidosActivity extends AppCompatActivity  {

    private AutoCompleteTextView txtFiltrarCliente;
    private ListView listViewItens;
    /**
     * Writable connection shared by every DAO field below; it is closed only in onDestroy, so no
     * DAO may be used after that.
     */
    private SQLiteDatabase  dbSQLite;
    private Conexao         conexao;
    private NumberFormat    numberFormat;
    private ClienteDAO      clienteDAO;
    private ProdutoDAO      produtoDAO;
    private PedidoDAO       pedidoDAO;
    private ItensPedidoDAO  itensPedidoDAO;
    private ConfigGeralDAO  configDAO;
    private TextView        txvTotPedido;
    private LiberaDispositivoDAO liberaDispositivoDAO;
    private DupReceberDAO   dupReceberDAO;

    /**
     * Items from the latest non-empty response; it stays null until the first one arrives and is
     * emptied in place by the clear button and at the start of each response.
     */
    private List<ItensCompradosBean> itensCompradosBeanList;

    private String ramoAtividade;
    private ItensCompradosAdapter itensCompradosAdapter;
    private ImageView btnClearCliente;

    /**
     * Total of the selected items, shown in txvTotPedido; NovoPedidoClick refuses to create an
     * order while it is 0 and uses it as both gross and net order total.
     */
    private double totSelecionado = 0;
    /**
     * Code of the chosen client, where 0 means none; FiltrarDadosClick returns early while it is
     * 0, and the clear button resets it to 0.
     */
    private int clienteSelecionado = 0;
    /**
     * Kept as a field so the cancel listener can dismiss the same dialog that Util.Confirm
     * returned.
     */
    private AlertDialog msgDialog;

    private LiberaDispositivo dadosLiberacao;
    /**
     * Nickname from the device release record, sent to the server as "numSerie".
     */
    private String numeroSerie;
    /**
     * Base address for the server request, fixed once in onCreate.
     */
    private String ipServer;
    private TextView txvSaudacao;
    private ImageButton buttonBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rel_itens_vendidos);
        // Always two decimals, so 1234.5 is shown with ".50"; grouping and decimal separators
        // follow the default locale.
        numberFormat = NumberFormat.getNumberInstance();
        numberFormat.setMinimumFractionDigits(2);
        numberFormat.setMaximumFractionDigits(2);

        txtFiltrarCliente     = (AutoCompleteTextView) findViewById(R.id.txtFiltrarCliente);
        listViewItens         = (ListView) findViewById(R.id.listViewItens);
        txvTotPedido          = (TextView) findViewById(R.id.txvTotPedido);
        btnClearCliente       = (ImageView) findViewById(R.id.btnClearCliente);
        txvSaudacao           = (TextView) findViewById(R.id.txvSaudacao);
        buttonBack            = (ImageButton) findViewById(R.id.buttonBack);

        txvSaudacao.setText("Buscar itens vendidos");
        buttonBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        conexao = new Conexao(this, Util.getDataBaseName(this), null,
                Util.getVersaoDB());
        dbSQLite = conexao.getWritableDatabase();

        clienteDAO      = new ClienteDAO(RelItensVendidosActivity.this, dbSQLite);
        produtoDAO      = new ProdutoDAO(RelItensVendidosActivity.this, dbSQLite);
        configDAO       = new ConfigGeralDAO(this, dbSQLite);
        pedidoDAO       = new PedidoDAO(RelItensVendidosActivity.this, dbSQLite);
        itensPedidoDAO  = new ItensPedidoDAO(RelItensVendidosActivity.this, dbSQLite);
        liberaDispositivoDAO = new LiberaDispositivoDAO(RelItensVendidosActivity.this, dbSQLite);
        dupReceberDAO   = new DupReceberDAO(RelItensVendidosActivity.this, dbSQLite);

        // Only clients of the configured salesperson are offered, and ArrayAdapter shows each
        // ClienteResumido through its toString.
        List<ClienteResumido> clientesList = clienteDAO.getAllArrayAdapter(configDAO.getGeralBean().getVendedor());

        ArrayAdapter<ClienteResumido> arrayAdapter =
                new ArrayAdapter<>(RelItensVendidosActivity.this,
                        android.R.layout.simple_list_item_1,
                        clientesList);

        txtFiltrarCliente.setAdapter(arrayAdapter);

        ramoAtividade = configDAO.getGeralBean().getRamoAtividade();

        // The release record is read once here for the nickname and the hash sent with every
        // request.
        dadosLiberacao  = liberaDispositivoDAO.getLiberacao();
        numeroSerie     = dadosLiberacao.getApelido();

        ipServer = "";
        // A non-empty cloud server address from the general config takes precedence; otherwise the
        // address from the string resources is used.
        if(!"".equals(configDAO.getGeralBean().getIpServerNuvem())){
            ipServer = configDAO.getGeralBean().getIpServerNuvem();
        }else{
            ipServer = getString(R.string.path_servidor_mysql);
        }

        // Clearing resets the client, the total and its label, and empties the current list in
        // place so that the existing adapter shows nothing; the null check covers the case where
        // no response has built a list yet.
        btnClearCliente.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                txtFiltrarCliente.setText("");
                clienteSelecionado = 0;
                setTotSelecionado(0);
                if(itensCompradosBeanList != null){
                    itensCompradosBeanList.clear();
                    itensCompradosAdapter.notifyDataSetChanged();
                }
            }
        });

        txtFiltrarCliente.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // Entries come from the ClienteResumido adapter set above; choosing one stores its
                // code and starts the fetch at once, with no separate button press.
                ClienteResumido c = (ClienteResumido) adapterView.getItemAtPosition(position);
                clienteSelecionado = c.getCodigo();

                dupReceberDAO.getTotalDebitoByCliente(clienteSelecionado);

                FiltrarDadosClick(view);
            }
        });
    }

    public void FiltrarDadosClick(View v){

        // Without a connection nothing is sent, and the list and total from the previous client
        // stay on screen.
        if(!Util.VerificaConexao(this)){
            Util.mensagem(this, "Sem conexão com a internet, tente novamente mais tarde", "Atenção");
            return;
        }

        if(clienteSelecionado == 0){
            Toast.makeText(RelItensVendidosActivity.this,
                    "Favor selecionar um cliente", Toast.LENGTH_LONG).show();
            return;
        }

        // Posts form fields to ListaUltItensComprados and parses the reply as UTF-8 JSON; the
        // "empresa" value is read from a fresh getLiberacao call, while the hash comes from the
        // record cached in onCreate.
        Ion.with(this)
                .load(ipServer+"/Clientes/ListaUltItensComprados")
                .setBodyParameter("numSerie", numeroSerie)
                .setBodyParameter("empresa", String.valueOf(liberaDispositivoDAO.getLiberacao().getIdClienteTi()))
                .setBodyParameter("cliente", String.valueOf(clienteSelecionado))
                .setBodyParameter("hash", dadosLiberacao.getHash())
                .setBodyParameter("vendedor", String.valueOf(configDAO.getGeralBean().getVendedor()))
                .asJsonObject(Charset.forName("utf-8"))
                .setCallback(new FutureCallback<JsonObject>() {
                    @Override
                    public void onCompleted(Exception e, JsonObject result) {
                        // Each response resets the selected total to zero and clears the previous
                        // client's items, so none of them stays selectable for the client now chosen,
                        // whatever the reply.
                        totSelecionado = 0;
                        txvTotPedido.setText("Total: R$ "+ numberFormat.format(totSelecionado));
                        if(itensCompradosBeanList != null && itensCompradosAdapter != null){
                            itensCompradosBeanList.clear();
                            itensCompradosAdapter.notifyDataSetChanged();
                        }

                        // A transport or parse failure shows its message, leaving the list emptied
                        // and the total at zero.
                        if(e != null){
                            Util.mensagem(RelItensVendidosActivity.this, e.getMessage(), "Atenção");

                        }else{

                            // Only an "error" value of "1" stops processing and shows "msg"; any
                            // other value falls through to reading the products.
                            if(result.get("error") != null){

                                if("1".equals(result.get("error").getAsString()))
                                {
                                    Util.mensagem(RelItensVendidosActivity.this, result.get("msg").getAsString(), "Atenção");

                                    return;

                                }
                            }

                            // Assumes "produtos" is present whenever no error is flagged; an empty
                            // array leaves the list cleared above and shows a toast.
                            JsonArray produtos = result.get("produtos").getAsJsonArray();

                            if(produtos.isEmpty()){
                                Toast.makeText(RelItensVendidosActivity.this,
                                        "Nenhum pedido encontrado para este cliente",
                                        Toast.LENGTH_LONG).show();

                                return;
                            }

                            // A new list is built, and a new adapter is created for it below, so
                            // the list the clear button empties is always the one on screen.
                            itensCompradosBeanList = new ArrayList<>();

                            for(JsonElement el : produtos.getAsJsonArray()){

                                Log.d("_PRODUTO_", el.toString());

                                ItensCompradosBean item = new ItensCompradosBean();

                                // Each field is copied only when it is present and not JSON null;
                                // otherwise the bean keeps its default value.
                                if(el.getAsJsonObject().get("descricao") != null){
                                    if(!el.getAsJsonObject().get("descricao").isJsonNull()){
                                        item.setDescricao(el.getAsJsonObject().get("descricao").getAsString());
                                    }
                                }

                                if(el.getAsJsonObject().get("id_produto") != null){
                                    if(!el.getAsJsonObject().get("id_produto").isJsonNull()){
                                        item.setIdProduto(el.getAsJsonObject().get("id_produto").getAsInt());
                                    }
                                }

                                // A product with no local record (a code of 0 from getById) is
                                // marked inactive; if "id_produto" was missing, the lookup uses
                                // the bean's default id.
                                Produtos produto = produtoDAO.getById(item.getIdProduto());
                                if(produto.getCodigo()==0){
                                    item.setInativo(true);
                                }else{
                                    item.setInativo(false);
                                }

                                if(el.getAsJsonObject().get("observacao") != null){
                                    if(!el.getAsJsonObject().get("observacao").isJsonNull()){
                                        item.setObs(el.getAsJsonObject().get("observacao").getAsString());
                                    }
                                }

                                if(el.getAsJsonObject().get("referencia") != null){
                                    if(!el.getAsJsonObject().get("referencia").isJsonNull()){
                                        item.setReferencia(el.getAsJsonObject().get("referencia").getAsString());
                                    }
                                }

                                if(el.getAsJsonObject().get("qtd") != null){
                                    if(!el.getAsJsonObject().get("qtd").isJsonNull()){
                                        item.setQtde(el.getAsJsonObject().get("qtd").getAsDouble());
                                    }
                                }

                                if(el.getAsJsonObject().get("valor_unitario") != null){
                                    if(!el.getAsJsonObject().get("valor_unitario").isJsonNull()){
                                        item.setUnitario(el.getAsJsonObject().get("valor_unitario").getAsDouble());
                                    }
                                }

                                if(el.getAsJsonObject().get("valor_total") != null){
                                    if(!el.getAsJsonObject().get("valor_total").isJsonNull()){
                                        item.setTotal(el.getAsJsonObject().get("valor_total").getAsDouble());
                                    }
                                }

                                // A "preco_venda" that cannot be read as a number becomes 0.0, so
                                // one bad value does not abort the whole loop.
                                if(el.getAsJsonObject().get("preco_venda") != null){
                                    if(!el.getAsJsonObject().get("preco_venda").isJsonNull()){
                                        try{
                                            item.setPrecoAtual(el.getAsJsonObject().get("preco_venda").getAsDouble());
                                        }catch (Exception ex){
                                            item.setPrecoAtual(0.0);
                                        }
                                    }

                                }

                                itensCompradosBeanList.add(item);
                            }

                            // The adapter receives the list and the ramoAtividade read from the
                            // general config in onCreate.
                            itensCompradosAdapter  = new ItensCompradosAdapter(
                                    RelItensVendidosActivity.this,
                                    itensCompradosBeanList,
                                    ramoAtividade);

                            listViewItens.setAdapter(itensCompradosAdapter);

                            // The keyboard is hidden only after a successful, non-empty load.
                            Util.ocultarTeclado(txtFiltrarCliente, RelItensVendidosActivity.this);
                        }
                    }
                });
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Operação base do botão de voltar
        if ( item.getItemId() == android.R.id.home )
        {
            finish();
        }

        item.getItemId();

        return super.onOptionsItemSelected( item );
    }

    /**
     * Checks run in a fixed order: the credit limit (only when enabled), then the blocked flag,
     * then overdue duplicates, then whether anything is selected. Any failing check returns before
     * the confirmation dialog, and the client is looked up from clienteSelecionado.
     */
    public void NovoPedidoClick(View v){

        // VERIFICA SE O CLIENTE TEM DEBITO ACIMA DO LIMITE
        final Clientes cliente = clienteDAO.getById(clienteSelecionado);
        double totalDebito;

        if(configDAO.getGeralBean().isBloqCliPorLimite()) {

            totalDebito = dupReceberDAO.getTotalDebitoByCliente(cliente.getCodigo());

            // Both values are rounded to two decimals before comparing, so tiny floating
            // differences do not trip the limit.
            totalDebito = Util.arredondar(totalDebito, 2, 0);
            double limite = Util.arredondar(cliente.getLimite(), 2, 0);
            // A limit of 0 means no limit. For example, a debit of 1500.00 against a limit of
            // 1000.00 blocks the order, while the same debit with a limit of 0 passes.
            if( (totalDebito > limite) && (limite > 0) ){

                String mensagem = "Limite de compra excedido favor consultar a empresa\n";
                mensagem+="Valor do Limite R$ " + numberFormat.format(limite) +"\n";
                mensagem+="Valor do Débito R$ " + numberFormat.format(totalDebito);

                Toast.makeText(RelItensVendidosActivity.this, mensagem, Toast.LENGTH_LONG).show();

                return;
            }
        }

        // A devedor value of "S" marks the client as blocked, whatever the limit check decided.
        if("S".equals((cliente.getDevedor()))){
            Toast.makeText(RelItensVendidosActivity.this,
                    "Cliente com cadastro bloqueado", Toast.LENGTH_LONG).show();
            return;
        }

        int iPrazoBloqueio = configDAO.getGeralBean().getPrazoBloqueio();
        // The overdue check runs only when a blocking period above 0 is configured; the dialog's
        // button finishes the whole screen, not just the dialog.
        if(iPrazoBloqueio > 0){
            if(dupReceberDAO.getClientesAtraso(cliente.getCodigo(), configDAO.getGeralBean().getPrazoBloqueio()))
            {
                Util.msgInfo(this, "Cliente com duplicatas em aberto atrasadas!","Débito em atraso", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                       finish();
                    }
                });

                return;
            }
        }

        // The client's note is shown as information only and does not stop the flow.
        if(!cliente.getObservacao().trim().isEmpty()){
            Toast.makeText(RelItensVendidosActivity.this,
                    cliente.getObservacao().trim(), Toast.LENGTH_LONG).show();
        }

        // This runs after the client rules, so a blocked client gets the block message even when
        // nothing is selected.
        if(totSelecionado == 0){
            Toast.makeText(RelItensVendidosActivity.this,
                    "Nenhum produto selecionado", Toast.LENGTH_LONG).show();
            return;
        }

        msgDialog = Util.Confirm(
                RelItensVendidosActivity.this,
                "Criar novo pedido",
                "Confirma criar novo pedido?",
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // VERIFICA QUAIS OS ITENS FORAM SELECIONADOS
                        List<ItensCompradosBean> itensSelecionados = new ArrayList<>();
                        // Only items the adapter flagged as selected become order lines, taken in
                        // list order.
                        for(ItensCompradosBean item : itensCompradosBeanList ){
                            if(item.isSelecionado()){
                                itensSelecionados.add(item);
                            }
                        }

                        PedidoBean pedidoBean = new PedidoBean();
                        // The id comes from Util.getNumPedido and is advanced with
                        // atualizaNumPedido only after the insert, so each order line below refers
                        // to the saved order id.
                        pedidoBean.set_ID(Util.getNumPedido(RelItensVendidosActivity.this, dbSQLite));
                        pedidoBean.setData(new Date());
                        pedidoBean.setCliente(clienteSelecionado);
                        // Gross and net totals are both the selected total, so the new order
                        // starts with no discount.
                        pedidoBean.setTotal_bruto(totSelecionado);
                        pedidoBean.setTotal_liquido(totSelecionado);
                        pedidoBean.setStatus("EM DIGITACAO");
                        pedidoBean.setCidadeUF(cliente.getCidade());
                        // The CNPJ is used when it is not blank after trimming; otherwise the CPF
                        // is used.
                        if(!"".equals(cliente.getCnpj().trim())){
                            pedidoBean.setCpfCnpj(cliente.getCnpj());
                        }else{
                            pedidoBean.setCpfCnpj(cliente.getCpf());
                        }
                        pedidoBean.setNomeCliente(cliente.getNome());
                        pedidoBean.setVendedor(configDAO.getGeralBean().getVendedor());

                        pedidoDAO.insert(pedidoBean);

                        Util.atualizaNumPedido(pedidoBean.get_ID(), RelItensVendidosActivity.this, dbSQLite);

                        // Item numbers start at 1 and go up by one for each selected item.
                        int nitem = 1;
                        for(ItensCompradosBean item : itensSelecionados){

                            // The line total is recomputed from quantity times unit price and
                            // rounded to two decimals, not copied from the server's valor_total.
                            double total = Util.arredondar(item.getQtde() * item.getUnitario(),2,0);
                            Produtos produto = produtoDAO.getById(item.getIdProduto());

                            ItensPedidoBean itensPedidoBean = new ItensPedidoBean();

                            itensPedidoBean.set_ID(pedidoBean.get_ID());
                            // The code comes from the local product record, so an item marked
                            // inactive gets code 0 here.
                            itensPedidoBean.setCODPROD(produto.getCodigo());
                            itensPedidoBean.setCODBARRA(produto.getCodBarra());
                            itensPedidoBean.setDESCRICAO(item.getDescricao());
                            itensPedidoBean.setQTDE(item.getQtde());
                            itensPedidoBean.setUNITARIO(item.getUnitario());
                            itensPedidoBean.setTOTAL(total);
                            itensPedidoBean.setNITEM(nitem);

                            itensPedidoDAO.insert(itensPedidoBean);

                            nitem++;

                        }

                        Intent pedidoIntent = new Intent(RelItensVendidosActivity.this,
                                ActivityPedidoClientes.class);
                        // Opens the new order in ActivityPedidoClientes, flagged CONSULTA with its
                        // id, then finishes so that going back does not return to this screen.
                        pedidoIntent.putExtra("CONSULTA", true);
                        pedidoIntent.putExtra("ID_PEDIDO", pedidoBean.get_ID());
                        startActivity(pedidoIntent);

                        finish();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        msgDialog.dismiss();
                    }
                });


    }

    @Override
    protected void onDestroy() {
        // Closes the connection shared by every DAO created in onCreate, before the superclass
        // teardown.
        dbSQLite.close();
        super.onDestroy();
    }

    /**
     * Stores the total and updates the label in the same "Total: R$" format that the server
     * callback uses.
     */
    public void setTotSelecionado(double totSelecionado) {
        this.totSelecionado = totSelecionado;
        txvTotPedido.setText("Total: R$ "+ numberFormat.format(totSelecionado));
    }


    public double getTotSelecionado() {
        return totSelecionado;
    }

}
