/*
 * Loads clients with open titles for the configured seller from the local SQLite database through
 * DupReceberDAO and shows them with a summed total. The handle opened in onCreate serves every
 * reload and is closed in onDestroy. Each change of filter or date runs carregarDados, which
 * rebuilds debitoClienteList and the adapter together so list positions keep matching; a row tap
 * sends the range as yyyy-MM-dd text and the filter's enum name in a Bundle.
 */
package br.com.garvelor.relatorios;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import br.com.ellemex.DAO.ConfigGeralDAO;
import br.com.ellemex.DAO.DupReceberDAO;
import br.com.garvelor.adapters.RelClientesDebitoAdapter;
import br.com.garvelor.database.Conexao;
import br.com.garvelor.enuns.TIPO_FILTER_DEBITO;
import br.com.garvelor.objetos.DebitoCliente;
import br.com.garvelor.util.Util;
import br.com.garvelor.vendas.R;
import br.com.garvelor.vendas.RelClientesDebitoDetalheActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * The seller's clients in debt: all titles (optionally by a due-date range), only overdue ones or
 * only ones still to fall due. A row opens that client's titles in
 * RelClientesDebitoDetalheActivity.
 */
public class RelClientesDebitoActivity extends AppCompatActivity {

    /**
     * Indexed by the spinner position together with DESC_FILTROS, so both arrays must keep the
     * same order and length; position 1 gives VENCIDAS.
     */
    private static final TIPO_FILTER_DEBITO[] FILTROS = {TIPO_FILTER_DEBITO.NONE, TIPO_FILTER_DEBITO.VENCIDAS, TIPO_FILTER_DEBITO.AVENCER};
    private static final String[] DESC_FILTROS = {"Todas", "Vencidas", "A vencer"};

    private EditText txtDatai, txtDataf;
    private Spinner spTipoFiltro;
    private ListView listViewClientes;
    private TextView txvTotal;
    private Conexao conexao;
    private SQLiteDatabase dbSQLite;
    private DupReceberDAO dupReceberDAO;
    private int codVendedor;
    private List<DebitoCliente> debitoClienteList;
    /**
     * formato reads and writes the dd/MM/yyyy text of the date fields; formatoBd writes the
     * yyyy-MM-dd form sent to the detail screen.
     */
    private SimpleDateFormat formato = new SimpleDateFormat("dd/MM/yyyy");
    private SimpleDateFormat formatoBd = new SimpleDateFormat("yyyy-MM-dd");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rel_clientes_debito);

        txtDatai = (EditText) findViewById(R.id.txtDatai);
        txtDataf = (EditText) findViewById(R.id.txtDataf);
        spTipoFiltro = (Spinner) findViewById(R.id.spTipoFiltro);
        listViewClientes = (ListView) findViewById(R.id.listViewClientes);
        txvTotal = (TextView) findViewById(R.id.txvTotal);
        ((TextView) findViewById(R.id.txvSaudacao)).setText("Clientes em débito");
        ((ImageButton) findViewById(R.id.buttonBack)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        conexao = new Conexao(this, Util.getDataBaseName(this), null, Util.getVersaoDB());
        dbSQLite = conexao.getReadableDatabase();
        dupReceberDAO = new DupReceberDAO(this, dbSQLite);
        // The seller code is read once here, so a change to the general configuration shows only
        // when the screen is opened again.
        codVendedor = new ConfigGeralDAO(this, dbSQLite).getGeralBean().getVendedor();

        // The due-date range starts empty (no range) and only applies to "Todas".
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

        // Android also reports the initial selection once the spinner is laid out, so the list
        // loads again shortly after the call at the end of onCreate.
        spTipoFiltro.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, DESC_FILTROS));
        spTipoFiltro.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                carregarDados();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) { }
        });

        listViewClientes.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Date datai = lerData(txtDatai);
                Date dataf = lerData(txtDataf);
                Bundle params = new Bundle();
                params.putInt("idCliente", debitoClienteList.get(position).getCliente().getCodigo());
                params.putString("datai", datai == null ? "" : formatoBd.format(datai));
                params.putString("dataf", dataf == null ? "" : formatoBd.format(dataf));
                // Sends the constant's name, such as VENCIDAS for the second spinner entry, not
                // the label shown.
                params.putString("tipoFiltro", FILTROS[spTipoFiltro.getSelectedItemPosition()].name());
                params.putString("nomeCliente", debitoClienteList.get(position).getCliente().getNome());
                Intent intent = new Intent(RelClientesDebitoActivity.this, RelClientesDebitoDetalheActivity.class);
                intent.putExtra("params", params);
                startActivity(intent);
            }
        });

        carregarDados();
    }

    private void carregarDados() {
        // Empty or unparseable date fields are passed as null; the list kept here is the one the
        // row click indexes into.
        debitoClienteList = dupReceberDAO.FilterDebito(0, codVendedor, lerData(txtDatai), lerData(txtDataf),
                FILTROS[spTipoFiltro.getSelectedItemPosition()]);
        listViewClientes.setAdapter(new RelClientesDebitoAdapter(this, debitoClienteList));

        // Each client adds its value minus its returns: clients of 100 and of 50 with 20 returned
        // give a total of 130.
        double total = 0;
        for (DebitoCliente debito : debitoClienteList) {
            total += debito.getValor() - debito.getValorDevolucao();
        }
        txvTotal.setText(debitoClienteList.size() + " cliente(s) - Total: " + Util.FormatarValor(total));
    }

    /**
     * Opens on today's date, not the field's current one; the picker's month is zero-based, hence
     * mes + 1, so day 5 of month index 2 is written as 05/03/ followed by the year, which lerData
     * parses back. Each pick reloads at once, so choosing only a start date already filters with a
     * null end date.
     */
    private void AbrirCalendario(final EditText campo) {
        Calendar c = Calendar.getInstance();
        new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker view, int ano, int mes, int dia) {
                campo.setText(String.format("%02d/%02d/%d", dia, mes + 1, ano));
                carregarDados();
            }
        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
    }

    /**
     * Empty text makes SimpleDateFormat.parse throw ParseException, which becomes null; the
     * default lenient parsing rolls out-of-range days over instead of failing.
     */
    private Date lerData(EditText campo) {
        try {
            return formato.parse(campo.getText().toString());
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * Closes the handle that dupReceberDAO uses for every reload.
     */
    @Override
    protected void onDestroy() {
        dbSQLite.close();
        super.onDestroy();
    }
}
