/*
 * Shows a client's financial summary (open installments, credit limit, credits, returns, net debt
 * and available limit) and lets the user open the items behind an installment or start a new
 * order. onCreate does all the loading: it binds views, reads the intent extras, opens one
 * writable database shared by four DAOs, computes the totals and wires the list clicks. The
 * database stays open because the item click and onNovoPedidoClick reuse it, and onDestroy closes
 * it. A new order goes either straight to ActivityPedidoClientes or first through an observation
 * dialog.
 */
package br.com.garvelor.vendas;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import br.com.ellemex.DAO.ClienteDAO;
import br.com.ellemex.DAO.CreditoClienteDAO;
import br.com.ellemex.DAO.DevolucaoDAO;
import br.com.ellemex.DAO.DupReceberDAO;
import br.com.ellemex.DAO.ItensDebitoDao;
import br.com.garvelor.adapters.DuplicatasAdapter;
import br.com.garvelor.bean.DupReceberBean;
import br.com.garvelor.cadastros.Clientes;
import br.com.garvelor.database.Conexao;
import br.com.garvelor.relatorios.RelItensDebitoActivity;
import br.com.garvelor.util.Util;

import com.github.clans.fab.FloatingActionButton;

public class RelDuplicaActivity extends AppCompatActivity {

    private DupReceberDAO dupReceberDAO;
    private ClienteDAO clienteDAO;
    private DevolucaoDAO devolucaoDAO;
    private CreditoClienteDAO creditoClienteDAO;

    private ImageButton buttonBack;

    private ListView listViewDuplicatas;
    private DuplicatasAdapter adapter;
    private Clientes cliente;
    private int codCli;
    private Conexao conexaoDb;

    private TextView txvTitleHeader;
    private TextView txvSaudacao;
    private TextView txvDuplicatas;
    private TextView txtLimiteCreditoCliente;
    private TextView txtCreditoCliente;
    private TextView txtDebitoCliente;
    private TextView txtDisponivelCreditoCliente;
    private TextView txvDevolucao;
    private FloatingActionButton btnNewPedido;
    private Button btnNovoPedido;

    private LinearLayout containerLimite;
    private LinearLayout containerDisponivel;

    private SQLiteDatabase dbSQLite;

    private AlertDialog modalMensagemCliente;
    /**
     * Price table id from the TABPRECOSELECTED extra, 0 when absent, passed on when a new order is
     * started.
     */
    private int tabPrecoSelected;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rel_duplica);


        txtLimiteCreditoCliente = (TextView) RelDuplicaActivity.this.findViewById(R.id.txvLimiteCreditoCliente);
        txtDebitoCliente = (TextView) RelDuplicaActivity.this.findViewById(R.id.txvDebitoCliente);
        listViewDuplicatas = (ListView) RelDuplicaActivity.this.findViewById(R.id.listViewDuplicatas);
        txtDisponivelCreditoCliente = (TextView) RelDuplicaActivity.this.findViewById(R.id.txvDisponivelCreditoCliente);
        txtCreditoCliente = (TextView) RelDuplicaActivity.this.findViewById(R.id.txvCreditoCliente);
        txvDuplicatas = (TextView) RelDuplicaActivity.this.findViewById(R.id.txvDuplicatas);
        txvDevolucao = (TextView) RelDuplicaActivity.this.findViewById(R.id.txvDevolucao);
        btnNewPedido = (FloatingActionButton) RelDuplicaActivity.this.findViewById(R.id.btnNewPedido);

        containerLimite = (LinearLayout) RelDuplicaActivity.this.findViewById(R.id.containerLimite);
        containerDisponivel = (LinearLayout) RelDuplicaActivity.this.findViewById(R.id.containerDisponivel);

        txvSaudacao = (TextView) findViewById(R.id.txvSaudacao);
        txvTitleHeader = (TextView) findViewById(R.id.txvTitleHeader);
        buttonBack = (ImageButton) findViewById(R.id.buttonBack);

        // New orders can be started from here only when the caller sets INCLUIR_PEDIDO; otherwise
        // the floating button is hidden.
        final boolean incluirPedido = getIntent().getBooleanExtra("INCLUIR_PEDIDO", false);
        tabPrecoSelected = getIntent().getIntExtra("TABPRECOSELECTED", 0);
        if(!incluirPedido){
            btnNewPedido.setVisibility(View.GONE);
        }

        buttonBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RelDuplicaActivity.this.finish();
            }
        });

        // Without CODCLI the id is 0 and every lookup below runs for client 0.
        this.codCli = getIntent().getIntExtra("CODCLI", 0);
        conexaoDb = new Conexao(this, Util.getDataBaseName(this), null,
                Util.getVersaoDB());
        dbSQLite = conexaoDb.getWritableDatabase();
        clienteDAO = new ClienteDAO(this, dbSQLite);
        devolucaoDAO = new DevolucaoDAO(this, dbSQLite);
        creditoClienteDAO = new CreditoClienteDAO(this, dbSQLite);
        dupReceberDAO = new DupReceberDAO(this, dbSQLite);
        // cliente is dereferenced right below for its name and limit, so getById is expected to
        // find the client.
        cliente = clienteDAO.getById(codCli);

        txvSaudacao.setText("Duplicatas em aberto");
        txvSaudacao.setText(cliente.getNome());
        // txvDuplicatas shows this gross total of open installments; the same variable is reused
        // below for the net figure.
        double debitoCliente = dupReceberDAO.getTotalDebitoByCliente(this.codCli);
        txvDuplicatas.setText(Util.formatFloat("0.00", debitoCliente, true));
        double devolucao = devolucaoDAO.getDevolucao(codCli);

        adapter = new DuplicatasAdapter(dupReceberDAO.getByCliente(this.codCli), this);
        listViewDuplicatas.setAdapter(adapter);

        txtLimiteCreditoCliente.setText(Util.formatFloat("0.00", cliente.getLimite(), true));
        double valorCreditoCliente = creditoClienteDAO.getTotalCliente(codCli);

        // Net debt subtracts the client's credits and returns: 1000 in installments with 200
        // credit and 100 returned gives 700.
        debitoCliente = debitoCliente - (valorCreditoCliente + devolucao);

        txtCreditoCliente.setText(Util.formatFloat("0.00", valorCreditoCliente, true));
        txtDebitoCliente.setText(Util.formatFloat("0.00", debitoCliente, true));
        txvDevolucao.setText(Util.formatFloat("0.00", devolucao, true));

        // Available limit is limit minus net debt, shown as 0 when not positive: a limit of 1000
        // with net 700 shows 300, a limit of 500 shows 0.
        if(cliente.getLimite() - debitoCliente > 0) {
            txtDisponivelCreditoCliente.setText(Util.formatFloat("0.00", (cliente.getLimite() - debitoCliente), true));
        }
        else {
            txtDisponivelCreditoCliente.setText(Util.formatFloat("0.00", 0.0, true));
        }

        // A zero limit hides both the limit row and the available-limit row.
        if(cliente.getLimite() == 0) {
            containerLimite.setVisibility(View.GONE);
            containerDisponivel.setVisibility(View.GONE);
        }

        // Opens the items of the clicked installment's order, or shows a message instead when that
        // order has no items.
        listViewDuplicatas.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Reuses the activity's open database, so this listener relies on dbSQLite staying
                // open until onDestroy.
                ItensDebitoDao itensDebitoDao = new ItensDebitoDao(getBaseContext(), dbSQLite);
                DupReceberBean dupReceberBean = (DupReceberBean) adapterView.getItemAtPosition(i);
                if(itensDebitoDao.getByIdPedido(dupReceberBean.getId_pedido()).isEmpty()) {
                    Util.msgInfo(RelDuplicaActivity.this, "Nenhum registro encontrado", "Atenção");
                    return;
                }
                Intent it = new Intent(RelDuplicaActivity.this, RelItensDebitoActivity.class);
                it.putExtra("idPedido", dupReceberBean.getId_pedido());
                startActivity(it);
            }
        });

    }

    public void onVoltarClick(View v) {
        finish();
    }

    /**
     * When Util.getObsCliente returns true, the client's observation is shown in a dialog before
     * the order screen; otherwise ActivityPedidoClientes starts at once and this activity stays on
     * the back stack.
     */
    public void onNovoPedidoClick(View v) {
        if(Util.getObsCliente(this, codCli, dbSQLite)) {
            Clientes clienteObs = clienteDAO.getById(codCli);
            AbrirModalMensagemCliente(codCli, clienteObs.getObservacao(), clienteObs.getNome());
        }
        else {

            Intent i = new Intent(this, ActivityPedidoClientes.class);
            i.putExtra("CODCLI", codCli);
            // The price table is forwarded only when one was selected, so a 0 value leaves the
            // extra out.
            if(tabPrecoSelected > 0) {
                i.putExtra("TABPRECOSELECTED", tabPrecoSelected);
            }
            startActivity(i);
        }
    }


    /**
     * Builds a dialog with a custom header and the client's observation text; its OK button is the
     * only path from here to the order screen.
     */
    private void AbrirModalMensagemCliente(final int idCliente, String mensagem, String nomeCliente) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final View header = LayoutInflater.from(this).inflate(R.layout.model_dialog_header, null);
        final ImageView imgHeaderDialog = (ImageView) header.findViewById(R.id.imgHeaderDialog);
        imgHeaderDialog.setImageDrawable( ContextCompat.getDrawable(this, R.drawable.ic_message_white));
        final TextView txvHeaderTitle = (TextView) header.findViewById(R.id.txvHeaderTitle);
        txvHeaderTitle.setText("Observação");
        builder.setCustomTitle(header);

        final View layout = LayoutInflater.from(this).inflate(R.layout.model_mensagem_cliente, null);
        builder.setView(layout);

        final TextView txvMensagemCliente = (TextView) layout.findViewById(R.id.txvMensagemCliente);
        txvMensagemCliente.setText(mensagem);

        final Button btnOkMessage = (Button) layout.findViewById(R.id.btnOkMessage);
        // Unlike the direct path, this one always puts TABPRECOSELECTED, even when it is 0, and
        // finishes this activity after starting the order screen.
        btnOkMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Intent i = new Intent(RelDuplicaActivity.this, ActivityPedidoClientes.class);
                i.putExtra("CODCLI", idCliente);
                i.putExtra("TABPRECOSELECTED", tabPrecoSelected);
                startActivity(i);
                modalMensagemCliente.dismiss();
                RelDuplicaActivity.this.finish();
            }
        });

        // The field is assigned before show(), so the OK listener can dismiss the dialog through
        // it.
        modalMensagemCliente = builder.create();
        modalMensagemCliente.show();
    }


    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        // No menu items are inflated.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // The home case falls through to the super call after finish().
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        // Closes the one connection shared by the DAOs and by the list click handler.
        dbSQLite.close();
        super.onDestroy();
    }

}
