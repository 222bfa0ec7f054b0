/*
 * Shows the name, address and city of one client in the order-finishing flow and leads to that
 * client's extra info, recent orders and financial position screens. onCreate opens a read-only
 * handle on the local SQLite database, reads the client code from the "Cliente" extra and loads
 * the client through ClienteDAO. Each follow-up screen receives the same code as "CODCLI". The
 * handle is kept in a field so FinanceiroClick can reuse it, and onDestroy closes it.
 */
package br.com.garvelor.vendas;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import br.com.ellemex.DAO.ClienteDAO;
import br.com.ellemex.DAO.DupReceberDAO;
import br.com.garvelor.cadastros.Clientes;
import br.com.garvelor.database.Conexao;
import br.com.garvelor.util.Util;

public class DadosClienteActivity extends AppCompatActivity {
    private ClienteDAO clienteDAO;
    private DupReceberDAO dupReceberDAO;
    private Conexao conexao;
    private SQLiteDatabase dbSQLite;
    private TextView txvCliente, txvEndClientes, txvCidade, txvTitleHeader, txvSaudacao;
    private ImageButton buttonBack;
    private Clientes cliente;
    private int codCli;
    private ListView lista;
    private String[] menus;
    private AlertDialog dialogFinalizaPedido;
    private Context contexto = this;
    private static final int MENU_1 = Menu.FIRST;
    boolean listImages[] = {true};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dados_cliente);

        // definindo os compomentes utilizados na tela
        txvCliente = (TextView) findViewById(R.id.txvCliente);
        txvEndClientes = (TextView) findViewById(R.id.txvEndCliente);
        txvCidade = (TextView) findViewById(R.id.txvCidade);
        txvSaudacao = (TextView) findViewById(R.id.txvSaudacao);

        txvTitleHeader = (TextView) findViewById(R.id.txvTitleHeader);
        buttonBack = (ImageButton) findViewById(R.id.buttonBack);

        txvTitleHeader.setText("Finalizar pedido");
        txvSaudacao.setText("Dados do cliente");

        // The custom header's back button just ends this screen and returns to the one that
        // started it.
        buttonBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // realizando a conexao com o BD
        conexao = new Conexao(this, Util.getDataBaseName(this), null, Util.getVersaoDB());
        // A readable handle is enough because this screen only queries. ClienteDAO shares it here,
        // and so does the DupReceberDAO built later in FinanceiroClick.
        dbSQLite = conexao.getReadableDatabase();
        clienteDAO = new ClienteDAO(this, dbSQLite);

        // Obtendo o código do cliente
        codCli = getIntent().getIntExtra("Cliente", 0);

        // Obtendo o objeto cliente para exibir os dados do mesmo
        cliente = clienteDAO.getById(codCli);
        // The code comes from the "Cliente" extra and is 0 when the extra is absent. The loaded
        // client is dereferenced directly, so callers must pass the code of an existing client.
        txvCliente.setText(cliente.getNome());
        txvEndClientes.setText(cliente.getEndereco());
        // City and state are joined with " - ", so city "Recife" and UF "PE" give "Recife - PE".
        txvCidade.setText(cliente.getCidade() + " - " + cliente.getUf());
    }

    /**
     * Takes a View, so it is meant as a click handler. It opens the additional-info screen for the
     * same client code.
     */
    public void InformacaoClick(View v){
        // Redirecionando para tela de "Informações adicionais"
        Intent i = new Intent(this,InfoClientesActivity.class);
        i.putExtra("CODCLI",codCli); // passando o codigo do cliente como parâmetro
        startActivity(i);
    }

    public void UltPedidosClick(View v){
        // Redirecionando para tela de "Últimos pedidos"
        Intent i = new Intent(this,UltimosPedidosActivity.class);
        i.putExtra("CODCLI",codCli); // passando o codigo do cliente como parâmetro
        startActivity(i);
    }

     /**
      * Checks for open duplicates before navigating. The whole list for codCli is fetched only to
      * test whether it is empty. An empty list shows an info dialog and the user stays here;
      * otherwise RelDuplicaActivity opens with the client code. Each click builds a new
      * DupReceberDAO on the shared dbSQLite handle.
      */
     public void FinanceiroClick(View v){
            dupReceberDAO = new DupReceberDAO(this, dbSQLite);
            if(dupReceberDAO.getByCliente(codCli).isEmpty()) {
                Util.msgInfo(this, "Nenhuma duplicata encontrada", "Duplicata em aberto");
            }else {
                // Redirecionando para tela de "Posição Financeira"
                Intent i = new Intent(this, RelDuplicaActivity.class);
                i.putExtra("CODCLI", codCli); // passando o codigo do cliente como parâmetro
                startActivity(i);
            }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Adds no items, but returning true still lets the options menu be shown.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar home arrow and the menu_1 item both close the screen, and the event is still
        // passed to the superclass afterwards.
        if (item.getItemId() == android.R.id.home) {
            this.finish();
        }
        switch (item.getItemId()) {
            case R.id.menu_1:
                finish();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        // Closes the handle opened in onCreate. After this, DAOs built on it can no longer query.
        dbSQLite.close();
        super.onDestroy();
    }
}
