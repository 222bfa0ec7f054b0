/*
 * Shows the detailed open debts of one client, filtered by an optional date range and a due-status
 * filter from the caller. onCreate inflates the layout, then loadComponents reads the parameters
 * and opens a readable database, and only then does loadData query DupReceberDAO and bind the
 * result. The database stays open for the activity's life and onDestroy closes it.
 */
package br.com.garvelor.vendas;

import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import br.com.ellemex.DAO.DupReceberDAO;
import br.com.garvelor.adapters.RelClientesDebitoDetalheAdapter;
import br.com.garvelor.database.Conexao;
import br.com.garvelor.enuns.TIPO_FILTER_DEBITO;
import br.com.garvelor.objetos.DebitoCliente;
import br.com.garvelor.util.Util;

import java.util.Date;
import java.util.List;

public class RelClientesDebitoDetalheActivity extends AppCompatActivity {

    private ImageButton buttonBack;
    private TextView txvSaudacao;
    private ListView listViewDuplicatas;

    private DupReceberDAO dupReceberDAO;
    private List<DebitoCliente> debitoClienteList;
    private RelClientesDebitoDetalheAdapter detalheAdapter;
    private int idCliente;
    private Conexao conexao;
    private SQLiteDatabase dbSQLite;

    private TIPO_FILTER_DEBITO tipoFilterDebito;
    private Date datai, dataf;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rel_clientes_debito_detalhe);
        loadComponents();
        addEventListenner();
        loadData();
    }

    /**
     * All parameters come from a Bundle stored under the "params" extra, so the launching intent
     * is expected to carry it.
     */
    private void loadComponents() {
        listViewDuplicatas = (ListView) findViewById(R.id.listViewDuplicatas);
        txvSaudacao = (TextView) findViewById(R.id.txvSaudacao);
        buttonBack = (ImageButton) findViewById(R.id.buttonBack);

        Bundle bundle = getIntent().getBundleExtra("params");
        idCliente = bundle.getInt("idCliente", 0);

        String xdatai = "";
        String xdataf = "";
        // An empty or absent date string leaves datai or dataf null, and that null is what the DAO
        // receives for that bound.
        if (! "".equals(bundle.getString("datai", ""))) {
            xdatai = bundle.getString("datai", "");
            datai = Util.strToDate(xdatai);
        }
        if (! "".equals(bundle.getString("dataf", ""))) {
            xdataf = bundle.getString("dataf", "");
            dataf = Util.strToDate(xdataf);
        }

        String filter = bundle.getString("tipoFiltro", "");

        String nomeCliente = bundle.getString("nomeCliente", "");
        txvSaudacao.setText(nomeCliente);

        // Only the exact strings NONE, VENCIDAS and AVENCER are mapped; any other value leaves
        // tipoFilterDebito null.
        if ("NONE".equals(filter)) {
            tipoFilterDebito = TIPO_FILTER_DEBITO.NONE;
        } else if ("VENCIDAS".equals(filter)) {
            tipoFilterDebito = TIPO_FILTER_DEBITO.VENCIDAS;
        } else if ("AVENCER".equals(filter)) {
            tipoFilterDebito = TIPO_FILTER_DEBITO.AVENCER;
        }

        conexao = new Conexao(this, Util.getDataBaseName(this), null, Util.getVersaoDB());
        dbSQLite = conexao.getReadableDatabase();
        dupReceberDAO = new DupReceberDAO(this, dbSQLite);
    }

    /**
     * The first call builds the adapter; later calls swap in the new list and call
     * notifyDataSetChanged so the existing ListView redraws without a new adapter.
     */
    private void loadData() {
        debitoClienteList = dupReceberDAO.DetalheFilterDebito(idCliente, datai, dataf, tipoFilterDebito);
        if(detalheAdapter == null){
            detalheAdapter = new RelClientesDebitoDetalheAdapter(this, debitoClienteList);
            listViewDuplicatas.setAdapter(detalheAdapter);
        }else{
            detalheAdapter.setDebitoClienteList(debitoClienteList);
            detalheAdapter.notifyDataSetChanged();
        }

    }

    private void addEventListenner() {
        buttonBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RelClientesDebitoDetalheActivity.this.finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Closes the connection opened in loadComponents, which the DAO used for the whole life of
        // the activity.
        dbSQLite.close();
        super.onDestroy();
    }

}
