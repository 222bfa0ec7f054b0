/*
 * Shows one customer's registration data, open debit, last order and product ABC curve list. The
 * customer code comes from the "CODCLI" extra. onCreate opens a readable database and builds three
 * DAOs that share it, then loads the customer, the last order and the curve list before
 * setarDadosCliente fills the views. The connection stays open until onDestroy, because
 * setarDadosCliente still queries the debit total through dupReceberDAO.
 */
package br.com.garvelor.vendas;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import br.com.ellemex.DAO.ClienteDAO;
import br.com.ellemex.DAO.DupReceberDAO;
import br.com.ellemex.DAO.PedidoDAO;
import br.com.garvelor.adapters.CurvaABCAdapter;
import br.com.garvelor.bean.CurvaABCProdutos;
import br.com.garvelor.bean.PedidoBean;
import br.com.garvelor.cadastros.Clientes;
import br.com.garvelor.database.Conexao;
import br.com.garvelor.util.Util;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.List;

public class InfoClientesActivity extends AppCompatActivity {

    private Intent intent;
    private TabHost tab;
    private TextView txvSaudacao,txvDtUltPedido,txvValUltPedido,txvLimiteCredito,txvDebito,txvEndereco,txvReferencia,txvContato;
    private TextView txvBairro,txvCidade,txvEmail,txvFone,txvCelular,txvCnpj,txvCPF,txvObs;
    private ListView listCurvaABCProd;
    private ImageButton buttonBack;

    private Clientes cliente;
    private PedidoBean ultimoPedido;

    private CurvaABCAdapter curvaABCAdapter;
    private List<CurvaABCProdutos> curvaABCProdutosList;

    private ClienteDAO clienteDAO;
    private PedidoDAO pedidoDAO;
    private DupReceberDAO dupReceberDAO;

    private Conexao conexao;
    private SQLiteDatabase dbSQLite;

    private Intent intent2;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info_clientes);

        // View lookups must happen before any setText or listener call below.
        carregarComponentes();
        txvSaudacao.setText("Informação do cliente");

        buttonBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                InfoClientesActivity.this.finish();
            }
        });

        Intent i = getIntent();
        conexao = new Conexao(InfoClientesActivity.this, Util.getDataBaseName(InfoClientesActivity.this),null, Util.getVersaoDB());
        // One readable SQLiteDatabase is shared by all three DAOs and stays open for the
        // activity's lifetime.
        dbSQLite = conexao.getReadableDatabase();
        clienteDAO = new ClienteDAO(InfoClientesActivity.this,dbSQLite);
        dupReceberDAO = new DupReceberDAO(InfoClientesActivity.this, dbSQLite);
        pedidoDAO = new PedidoDAO(InfoClientesActivity.this, dbSQLite);

        int codCli = i.getIntExtra("CODCLI",0);
        // setarDadosCliente dereferences cliente and ultimoPedido without null checks, so it
        // depends on these calls returning objects. A customer with no orders is detected by a
        // null date on ultimoPedido.
        cliente = clienteDAO.getById(codCli);
        ultimoPedido = pedidoDAO.GetUltPedidoCliente(codCli);
        curvaABCProdutosList = pedidoDAO.GetCurvaABCProdutos(codCli);

        setarDadosCliente();
    }

    /**
     * Binds every view field from the layout; fields not looked up here would stay null and fail
     * on their first setText.
     */
    private void carregarComponentes(){
        txvSaudacao = (TextView) findViewById(R.id.txvSaudacao);
        buttonBack = (ImageButton) findViewById(R.id.buttonBack);
        txvEndereco = (TextView) findViewById(R.id.txvEndereco);
        txvBairro = (TextView) findViewById(R.id.txvBairro);
        txvCidade = (TextView) findViewById(R.id.txvCidade);
        txvContato = (TextView) findViewById(R.id.txvContato);
        txvEmail = (TextView) findViewById(R.id.txvEmail);
        txvReferencia = (TextView) findViewById(R.id.txvReferencia);
        txvFone = (TextView) findViewById(R.id.txvFone);
        txvCelular = (TextView) findViewById(R.id.txvCelular);
        txvCnpj = (TextView) findViewById(R.id.txvCnpj);
        txvCPF = (TextView) findViewById(R.id.txvCPF);
        txvLimiteCredito = (TextView) findViewById(R.id.txvLimiteCredito);
        txvDebito = (TextView) findViewById(R.id.txvDebito);
        txvDtUltPedido = (TextView) findViewById(R.id.txvDtUltPedido);
        txvValUltPedido = (TextView) findViewById(R.id.txvValUltPedido);
        txvObs = (TextView) findViewById(R.id.txvObs);
        listCurvaABCProd = (ListView) findViewById(R.id.listCurvaABCProd);
    }

    private void setarDadosCliente(){
        // Fixed two decimal places with the default locale's grouping. For example, 1234.5 is
        // shown as "1,234.50" under an English locale and as "1.234,50" under a Brazilian one.
        NumberFormat numberFormat = NumberFormat.getNumberInstance();
        numberFormat.setMaximumFractionDigits(2);
        numberFormat.setMinimumFractionDigits(2);

        //PREENCHENDO OS COMPONENTES COM OS INFORMAÇÕES DO CLIENTE ESSOLHIDO
        txvEndereco.setText(cliente.getEndereco()+", nº "+cliente.getNumero());
        txvReferencia.setText(cliente.getEnd_pont_ref_entrega());
        txvBairro.setText(cliente.getBairro());
        txvCidade.setText(cliente.getCidade()+" - "+cliente.getUf());
        txvContato.setText(cliente.getContato());
        txvEmail.setText(cliente.getEmail());
        // Shows the first phone that is neither null nor empty, trying fone and then telefone2; if
        // both are missing, the label is left without a number.
        if(cliente.getFone()!=null && !"".equals(cliente.getFone()))
            txvFone.setText("Telefone: "+Util.formataFone(cliente.getFone()));
        else if(cliente.getTelefone2()!=null && !"".equals(cliente.getTelefone2()))
            txvFone.setText("Telefone: "+Util.formataFone(cliente.getTelefone2()));
        else
            txvFone.setText("Telefone: ");

        // Same fallback for mobile numbers: celular first, then celular2.
        if(cliente.getCelular()!=null && !"".equals(cliente.getCelular()))
            txvCelular.setText("Celular: "+Util.formataCelular(cliente.getCelular()));
        else if(cliente.getCelular2()!=null && !"".equals(cliente.getCelular2()))
            txvCelular.setText("Celular: "+Util.formataCelular(cliente.getCelular2()));
        else
            txvCelular.setText("Celular: ");

        txvCnpj.setText("Cnpj: "+Util.formatCNPJ(cliente.getCnpj()));
        txvCPF.setText("CPF: "+Util.formatCPF(cliente.getCpf()));
        txvLimiteCredito.setText("Limite de Débito: R$ "+numberFormat.format(cliente.getLimite()));
        txvObs.setText(cliente.getObservacao());
        // The debit total is queried at display time, which is why the shared database must still
        // be open here.
        txvDebito.setText("Débito: R$ "+numberFormat.format(dupReceberDAO.getTotalDebitoByCliente(cliente.getCodigo())));
        // A null date means no last order, so fixed placeholder text is shown instead of formatted
        // values.
        if(ultimoPedido.getData() != null) {
            // Pattern dd/MM/yyyy gives a two-digit day and month followed by a four-digit year.
            txvDtUltPedido.setText("Data Últ. Pedido: " + new SimpleDateFormat("dd/MM/yyyy").format(ultimoPedido.getData()));
            txvValUltPedido.setText("Valor Últ. Pedido: " + numberFormat.format(ultimoPedido.getTotal_liquido()));
        }else{
            txvDtUltPedido.setText("Data Últ. Pedido:   /  /  ");
            txvValUltPedido.setText("Valor Últ. Pedido: R$ 0.00");
        }

        listCurvaABCProd.setAdapter(new CurvaABCAdapter(InfoClientesActivity.this, curvaABCProdutosList));
    }

    /**
     * Closing the Conexao helper closes the database shared by the DAOs.
     */
    @Override
    protected void onDestroy() {
        if (conexao != null)
            conexao.close();
        super.onDestroy();
    }

    /**
     * Returns true without inflating anything, so the menu has no items of its own.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            // The up/home arrow finishes the activity; super is still called afterwards.
            case android.R.id.home: this.finish(); break;
        }

        return super.onOptionsItemSelected(item);
    }

}
