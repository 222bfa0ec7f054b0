/*
 * Reads commissions of orders between two dates from the local database through PedidoDAO and
 * shows them with their summed total. The handle opened in onCreate is kept for reloads and for
 * the PDF generator, then closed in onDestroy. Each date pick calls carregarDados, which replaces
 * comissoesList; GerarPdf uses that list with the dates read again from the fields.
 */
package br.com.garvelor.relatorios;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import br.com.ellemex.DAO.PedidoDAO;
import br.com.garvelor.adapters.RelComissaoAdapter;
import br.com.garvelor.bean.ComissaoBean;
import br.com.garvelor.database.Conexao;
import br.com.garvelor.pdf.GerarPDFRelComissao;
import br.com.garvelor.util.Util;
import br.com.garvelor.vendas.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Commission per order (and per item) in a date range, with its total; "PDF" shares the report.
 */
public class RelComissoesActivity extends AppCompatActivity {

    private EditText txtDatai, txtDataf;
    private ExpandableListView listViewComissoes;
    private TextView txvTotal;
    private Conexao conexao;
    /**
     * Opened in onCreate and closed in onDestroy; GerarPDFRelComissao also receives it.
     */
    private SQLiteDatabase dbSQLite;
    private PedidoDAO pedidoDAO;
    private List<ComissaoBean> comissoesList;
    private SimpleDateFormat formato = new SimpleDateFormat("dd/MM/yyyy");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rel_comissoes);

        txtDatai = (EditText) findViewById(R.id.txtDatai);
        txtDataf = (EditText) findViewById(R.id.txtDataf);
        listViewComissoes = (ExpandableListView) findViewById(R.id.listViewComissoes);
        txvTotal = (TextView) findViewById(R.id.txvTotal);
        ((TextView) findViewById(R.id.txvSaudacao)).setText("Comissões");
        ((ImageButton) findViewById(R.id.buttonBack)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        conexao = new Conexao(this, Util.getDataBaseName(this), null, Util.getVersaoDB());
        dbSQLite = conexao.getReadableDatabase();
        pedidoDAO = new PedidoDAO(this, dbSQLite);

        // The period starts as the first day of the current month up to today.
        Calendar calendario = Calendar.getInstance();
        // Today is written to the end field before the same Calendar is moved to day 1; in the
        // other order both fields would show the first day.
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

        ((Button) findViewById(R.id.btnGerarPdf)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GerarPdf();
            }
        });

        // Loads once at start; after that only date picks reload.
        carregarDados();
    }

    private void carregarDados() {
        // A field that does not parse gives a null date to the DAO.
        comissoesList = pedidoDAO.getComissao(lerData(txtDatai), lerData(txtDataf));
        listViewComissoes.setAdapter(new RelComissaoAdapter(this, comissoesList));

        // Sums each entry's commission, so entries of 12.50 and 7.50 give 20.00.
        double total = 0;
        for (ComissaoBean comissao : comissoesList) {
            total += comissao.getvComissao();
        }
        txvTotal.setText("Total comissão: " + Util.FormatarValor(total));
    }

    private void GerarPdf() {
        // Built from the list currently shown and the dates in the fields, which match it because
        // each pick reloads.
        GerarPDFRelComissao gerarPDF = new GerarPDFRelComissao(comissoesList, lerData(txtDatai), lerData(txtDataf), this, dbSQLite);
        if (gerarPDF.gerarPDF()) {
            // On success the file's Uri goes out as EXTRA_STREAM of an ACTION_SEND with type
            // application/pdf; on failure the generator's error text is shown.
            Intent compartilhar = new Intent(Intent.ACTION_SEND);
            compartilhar.setType("application/pdf");
            compartilhar.putExtra(Intent.EXTRA_STREAM, gerarPDF.getUri());
            startActivity(Intent.createChooser(compartilhar, "Relatório de comissões"));
        } else {
            Util.msgError(this, "Erro ao gerar PDF " + gerarPDF.getError(), "Atenção");
        }
    }

    private void AbrirCalendario(final EditText campo) {
        Calendar c = Calendar.getInstance();
        // The picker opens on today, not on the field's date; mes is zero-based, hence mes + 1,
        // giving dd/MM/yyyy that lerData parses, and the list reloads straight away.
        new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker view, int ano, int mes, int dia) {
                campo.setText(String.format("%02d/%02d/%d", dia, mes + 1, ano));
                carregarDados();
            }
        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
    }

    private Date lerData(EditText campo) {
        // Empty text throws ParseException and yields null; lenient parsing rolls out-of-range
        // days over.
        try {
            return formato.parse(campo.getText().toString());
        } catch (ParseException e) {
            return null;
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the handle shared with pedidoDAO.
        dbSQLite.close();
        super.onDestroy();
    }
}
