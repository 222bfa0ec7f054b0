/*
 * Lists orders of the chosen status between two dates from the local database through PedidoDAO,
 * with count, summed value and total weight. One writable handle opened in onCreate is shared by
 * pedidoDAO, the row adapter, the send routine and the PDF step, and is closed in onDestroy. Every
 * date pick or status change runs carregarDados, which replaces lista and the adapter together;
 * sending, the PDF and onActivityResult all work on that current lista, so positions and ticks
 * refer to the rows shown.
 */
package br.com.garvelor.relatorios;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import br.com.ellemex.DAO.EmpresaDAO;
import br.com.ellemex.DAO.LiberaDispositivoDAO;
import br.com.ellemex.DAO.PedidoDAO;
import br.com.garvelor.adapters.RelPedDataAdapter;
import br.com.garvelor.bean.EmpresaBean;
import br.com.garvelor.bean.PedidoBean;
import br.com.garvelor.database.Conexao;
import br.com.garvelor.enuns.STATUS_PEDIDO;
import br.com.garvelor.objetos.DadosUltimoPedido;
import br.com.garvelor.pdf.GerarPDFResumoPedidos;
import br.com.garvelor.util.Util;
import br.com.garvelor.vendas.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Orders by date range and status. The rows (RelPedDataAdapter) edit, move, delete, e-mail and
 * share an order and tick it for sending; "Enviar" sends the ticked orders, "PDF" shares the
 * summary of the listed orders.
 */
public class RelPedidoDataActivity extends AppCompatActivity {

    /**
     * Indexed by the spinner position together with DESC_STATUS, so both arrays keep the same
     * order; position 2 gives ENVIADO.
     */
    private static final STATUS_PEDIDO[] STATUS = {STATUS_PEDIDO.PENDENTE, STATUS_PEDIDO.EM_DIGITACAO,
            STATUS_PEDIDO.ENVIADO, STATUS_PEDIDO.AGUARDANDO_RETORNO};
    private static final String[] DESC_STATUS = {"Pendentes", "Em digitação", "Enviados", "Aguardando retorno"};

    private EditText txtDatai, txtDataf;
    private Spinner spStatusPedido;
    private ListView listViewPedidos;
    private TextView txvTotal;
    private Conexao conexao;
    private SQLiteDatabase dbSQLite;
    private PedidoDAO pedidoDAO;
    /**
     * Its rows carry the enviar ticks read by EnviarPedidos and are updated in place by
     * onActivityResult.
     */
    private List<DadosUltimoPedido> lista;
    /**
     * Kept so onActivityResult can call notifyDataSetChanged after changing a row.
     */
    private RelPedDataAdapter adapter;
    private SimpleDateFormat formato = new SimpleDateFormat("dd/MM/yyyy");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rel_pedido_data);

        txtDatai = (EditText) findViewById(R.id.txtDatai);
        txtDataf = (EditText) findViewById(R.id.txtDataf);
        spStatusPedido = (Spinner) findViewById(R.id.spStatusPedido);
        listViewPedidos = (ListView) findViewById(R.id.listViewPedidos);
        txvTotal = (TextView) findViewById(R.id.txvTotal);
        ((TextView) findViewById(R.id.txvSaudacao)).setText("Pedidos por data");
        ((ImageButton) findViewById(R.id.buttonBack)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The adapter changes and deletes orders through this handle, so it stays open until
        // onDestroy.
        conexao = new Conexao(this, Util.getDataBaseName(this), null, Util.getVersaoDB());
        dbSQLite = conexao.getWritableDatabase();
        pedidoDAO = new PedidoDAO(this, dbSQLite);

        // The period starts as the first day of the current month up to today.
        Calendar calendario = Calendar.getInstance();
        txtDataf.setText(formato.format(calendario.getTime()));
        calendario.set(Calendar.DAY_OF_MONTH, 1);
        txtDatai.setText(formato.format(calendario.getTime()));
        txtDatai.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AbrirCalendario(txtDatai);
            }
        });
        txtDataf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AbrirCalendario(txtDataf);
            }
        });

        // Android reports the initial selection after layout, so the list loads again after the
        // call at the end of onCreate.
        spStatusPedido.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, DESC_STATUS));
        spStatusPedido.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                carregarDados();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) { }
        });

        ((Button) findViewById(R.id.btnEnviarPedidos)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EnviarPedidos();
            }
        });
        ((Button) findViewById(R.id.btnGerarPdf)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GerarPdf();
            }
        });

        carregarDados();
    }

    private void carregarDados() {
        STATUS_PEDIDO status = STATUS[spStatusPedido.getSelectedItemPosition()];
        lista = pedidoDAO.PedidosPorData(lerData(txtDatai), lerData(txtDataf), status);
        // The adapter gets the writable handle and the text DATA as given; a fresh adapter
        // replaces the old one on each reload.
        adapter = new RelPedDataAdapter(this, lista, "DATA", dbSQLite);
        listViewPedidos.setAdapter(adapter);

        // Sums each listed order's value: orders of 100, 250 and 50 give 400.
        double total = 0;
        for (DadosUltimoPedido d : lista) {
            total += d.getValorpedido();
        }
        // The weight comes from a separate DAO query with the same dates and status, not from the
        // rows in lista.
        double peso = pedidoDAO.GetTotalPeso(lerData(txtDatai), lerData(txtDataf), status);
        txvTotal.setText(lista.size() + " pedido(s) - Total: " + Util.FormatarValor(total)
                + " - Peso: " + Util.formatFloat("0.00", peso, true) + " Kg");
    }

    /**
     * Sends the orders whose row is ticked ("enviar") to the server.
     */
    private void EnviarPedidos() {
        // Each ticked row is reloaded as a full PedidoBean by its order id.
        List<PedidoBean> pedidos = new ArrayList<PedidoBean>();
        for (DadosUltimoPedido d : lista) {
            if (d.getEnviar()) {
                pedidos.add(pedidoDAO.getPedido(d.getId_pedido()));
            }
        }
        // The empty check comes first, so with nothing ticked no connectivity check or send
        // happens.
        if (pedidos.isEmpty()) {
            Util.msgInfo(this, "Nenhum pedido marcado para envio", "Atenção");
            return;
        }
        if (!Util.VerificaConexao(this)) {
            Toast.makeText(this, "Sem conexão com a Internet", Toast.LENGTH_SHORT).show();
            return;
        }
        // carregarDados is handed over as the callback that refreshes the list.
        Util.enviarPedidosPendentes(this, dbSQLite, pedidos, this::carregarDados);
    }

    private void GerarPdf() {
        List<EmpresaBean> empresas = new EmpresaDAO(this, dbSQLite).getAll();
        // Uses the first company returned, or an empty EmpresaBean when there is none.
        EmpresaBean empresa = empresas.isEmpty() ? new EmpresaBean() : empresas.get(0);
        String nomeVendedor = new LiberaDispositivoDAO(this, dbSQLite).getLiberacao().getNomeVendedor();
        // The summary covers exactly the rows in lista, with the dates as they read in the fields
        // now.
        GerarPDFResumoPedidos gerarPDF = new GerarPDFResumoPedidos(this, lista, lerData(txtDatai), lerData(txtDataf), empresa, nomeVendedor);
        if (gerarPDF.GerarPDF()) {
            // On success the PDF's Uri is shared as EXTRA_STREAM of an ACTION_SEND of type
            // application/pdf; otherwise the generator's error text is shown.
            Intent compartilhar = new Intent(Intent.ACTION_SEND);
            compartilhar.setType("application/pdf");
            compartilhar.putExtra(Intent.EXTRA_STREAM, gerarPDF.getUri());
            startActivity(Intent.createChooser(compartilhar, "Resumo de pedidos"));
        } else {
            Util.msgError(this, "Erro ao gerar PDF " + gerarPDF.getError(), "Atenção");
        }
    }

    private void AbrirCalendario(final EditText campo) {
        Calendar c = Calendar.getInstance();
        // Opens on today's date; mes is zero-based, hence mes + 1, so day 9 of month index 10
        // becomes 09/11/ followed by the year, and the list reloads straight away.
        new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker view, int ano, int mes, int dia) {
                campo.setText(String.format("%02d/%02d/%d", dia, mes + 1, ano));
                carregarDados();
            }
        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
    }

    private Date lerData(EditText campo) {
        // Empty or unparseable text yields null through the caught ParseException.
        try {
            return formato.parse(campo.getText().toString());
        } catch (ParseException e) {
            return null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1300: a walk-in order got a registered client (ActivityCadClientes already saved it).
        if (requestCode == 1300 && resultCode == RESULT_OK && data != null) {
            // The position defaults to -1 when the extra is absent, and the bounds check also
            // covers a list that shrank after a reload.
            int posicao = data.getIntExtra("posicao", -1);
            if (posicao >= 0 && posicao < lista.size()) {
                // codCli defaults to 0 when missing; this only changes the row in memory, and the
                // adapter is then told to redraw.
                lista.get(posicao).setIdCliente(data.getIntExtra("codCli", 0));
                lista.get(posicao).setNomeCliente(data.getStringExtra("nomeCliAvulso"));
                adapter.notifyDataSetChanged();
            }
        } else if (requestCode == Util.REL_PEDIDOS_EDITAR) {
            carregarDados();
        }
    }

    @Override
    protected void onDestroy() {
        // Closes the handle shared by pedidoDAO and the adapter.
        dbSQLite.close();
        super.onDestroy();
    }
}
