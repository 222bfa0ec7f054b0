/*
 * Builds the sales dashboard: a line chart of recent monthly sales against the monthly target, a
 * list of inactive clients and a list of monthly sales summaries. onCreate opens one writable
 * SQLite handle, keeps it in a field and uses it for every DAO. criarGraficoMetaVendas must run
 * after that handle is opened, because it reads both sales and target through it. onDestroy closes
 * the handle.
 */
package br.com.garvelor.vendas;

import android.app.ProgressDialog;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import br.com.ellemex.DAO.ClientesComprasInativoDAO;
import br.com.ellemex.DAO.ConfigGeralDAO;
import br.com.ellemex.DAO.MetasVendasDAO;
import br.com.garvelor.adapters.CliInativosAdapterCursor;
import br.com.garvelor.adapters.ResumoVendasMensalAdapter;
import br.com.garvelor.bean.MetasVendasBean;
import br.com.garvelor.bean.ResumoVendasMensalBean;
import br.com.garvelor.database.Conexao;
import br.com.garvelor.util.Util;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.jjoe64.graphview.GraphView;
import com.jjoe64.graphview.LegendRenderer;
import com.jjoe64.graphview.helper.StaticLabelsFormatter;
import com.jjoe64.graphview.series.DataPoint;
import com.jjoe64.graphview.series.LineGraphSeries;

import java.util.List;

public class DashBoardActivity extends AppCompatActivity {

    private ListView listClientesInativos,listVendasMes;
    private View viewLegenda1,viewLegenda2;
    private TextView txvLegenda1,txvLegenda2;
    private ProgressDialog pgBar;
    // BD
    private Conexao conexaoDb;
    private SQLiteDatabase dbSQLite;
    private Cursor cursorCliInativos;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dash_board);

        // criando a action bar
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setTitle("DashBoard");

        viewLegenda1 = findViewById(R.id.viewLegenda1);
        viewLegenda2 = findViewById(R.id.viewLegenda2);

        txvLegenda1 = (TextView) findViewById(R.id.txvLegenda1);
        txvLegenda2 = (TextView) findViewById(R.id.txvLegenda2);

        // realiza a conexao com o banco de dados
        conexaoDb = new Conexao(this, Util.getDataBaseName(this), null, Util.getVersaoDB());
        dbSQLite = conexaoDb.getWritableDatabase();

        criarGraficoMetaVendas();

        listClientesInativos = (ListView) findViewById(R.id.listClientesInativos);
        listVendasMes = (ListView) findViewById(R.id.listVendasMes);
        // gerando a lista de clientes inativos
        ClientesComprasInativoDAO clientesComprasInativoDAO = new ClientesComprasInativoDAO(this, dbSQLite);
        // The cursor is not closed here, because the adapter reads rows from it while the list is
        // shown.
        Cursor cursor = clientesComprasInativoDAO.GetCursorCliInativos();
        cursorCliInativos = cursor;

        CliInativosAdapterCursor adapter = new CliInativosAdapterCursor(this,cursor,true);
        listClientesInativos.setAdapter(adapter);

        MetasVendasDAO metasVendasDAO = new MetasVendasDAO(this,dbSQLite);
        // The monthly summary is a separate query on the same DAO class and is shown as a plain
        // list beside the chart.
        List<ResumoVendasMensalBean> resumoVendasMensal = metasVendasDAO.getResumoMensal();

        ResumoVendasMensalAdapter resumoAdapter = new ResumoVendasMensalAdapter(this,resumoVendasMensal);
        listVendasMes.setAdapter(resumoAdapter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closed after super.onDestroy. Until then the cursor-backed inactive-client list depends
        // on this handle.
        if (cursorCliInativos != null) {
            cursorCliInativos.close();
        }
        dbSQLite.close();
    }

     /*
        Apresenta o gráfico, sobre as "ÚLTIMAS VENDAS" no DASHBOARD
    */
    private void criarGraficoMetaVendas() {

        // The graph stays empty unless there are at least two sales entries. In that case the
        // legend views also keep their layout colors.
        GraphView graph = (GraphView) findViewById(R.id.meta_vendas);

        LegendRenderer legendrenderer = new LegendRenderer(graph);

        MetasVendasDAO metasVendasDAO = new MetasVendasDAO(this, dbSQLite);
        ConfigGeralDAO configGeralDAO = new ConfigGeralDAO(this, dbSQLite);

        List<MetasVendasBean> metas = metasVendasDAO.getMetas();

        double metaVendaMensal = 0;

        // Requires more than one entry so each line has at least two points. With 0 or 1 month,
        // nothing is added to the graph.
        if (metas.size() > 1){

            // The target comes from the general configuration as one value for every month, so it
            // is read once, inside the branch.
            metaVendaMensal = configGeralDAO.getGeralBean().getMetaVendas();

            DataPoint[] dadosVenda = new DataPoint[metas.size()];
            DataPoint[] dadosMetasMensais = new DataPoint[metas.size()];
            String[] labelsVenda = new String[metas.size()];

            // Each point's x is its position in the list, not a month number. For three months of
            // 1000, 1500 and 1200 with a target of 2000, sales become (0,1000), (1,1500), (2,1200)
            // and the target becomes (0,2000), (1,2000), (2,2000), a flat line. labelsVenda holds
            // the month name for each x.
            int i = 0;
            for (MetasVendasBean meta : metas) {
                dadosVenda[i] = new DataPoint(i, meta.getValor());
                dadosMetasMensais[i] = new DataPoint(i, metaVendaMensal);
                labelsVenda[i] = meta.getNomeMes();
                i++;
            }

            //Configuração do eixo das vendas
            LineGraphSeries<DataPoint> vendas = new LineGraphSeries<>(dadosVenda);
            vendas.setTitle("Vendas Últimos 5 meses");
            vendas.setColor(Color.rgb(100,149,237) );
            // The chart's own legend is hidden below, so these two views act as the legend: blue
            // for sales, green for the target.
            viewLegenda1.setBackgroundColor(Color.BLUE);
            viewLegenda2.setBackgroundColor(Color.GREEN);

            graph.addSeries(vendas);

            StaticLabelsFormatter staticLabelsFormatter = new StaticLabelsFormatter(graph);
            staticLabelsFormatter.setHorizontalLabels(labelsVenda);
            // Static labels replace the numeric x values with the month names, one per point, in
            // order.
            graph.getGridLabelRenderer().setLabelFormatter(staticLabelsFormatter);

            //Configuração do eixo das metas mensais
            LineGraphSeries<DataPoint> metasMensais = new LineGraphSeries<>(dadosMetasMensais);
            metasMensais.setTitle("Meta de Vendas");
            metasMensais.setColor(Color.GREEN);
            // Legend settings are applied, but the legend stays hidden; the colored layout views
            // take its place.
            graph.getLegendRenderer().setVisible(false);
            graph.getLegendRenderer().setFixedPosition(0, 0);
            graph.getLegendRenderer().setBackgroundColor(Color.WHITE);
            graph.getLegendRenderer().setTextColor(Color.BLUE);
            graph.getLegendRenderer().setTextSize(18);

            graph.addSeries(metasMensais);

            StaticLabelsFormatter staticLabelsFormatterMetasMensais = new StaticLabelsFormatter(graph);
            staticLabelsFormatterMetasMensais.setHorizontalLabels(labelsVenda);
            // Installed a second time with the same labels, so the final formatter shows the same
            // names as the first.
            graph.getGridLabelRenderer().setLabelFormatter(staticLabelsFormatterMetasMensais);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == android.R.id.home) {
            this.finish();
        }

        return super.onOptionsItemSelected(item);
    }


    /**
     * Maps an x value to one of five fixed month names by truncating it to an int, so 2.7 gives
     * index 2, "Março". Values outside 0 to 4 fall outside the array and throw. Each lookup is
     * also logged.
     */
    public class MyXAxisValueFormatter implements IAxisValueFormatter {
        private String[] mValues = new String[]{"Janeiro", "Fevereiro", "Março", "Abril", "Maio"};

        public MyXAxisValueFormatter() {
        }

        @Override
        public String getFormattedValue(float value, AxisBase axis) {
            Log.d("Teste",mValues[(int) value]);
            return mValues[(int) value];
        }
    }

    /**
     * Prefixes the raw float with "R$ " without rounding or grouping, so 1500.0 becomes "R$
     * 1500.0".
     */
    public class MyYAxisValueFormatter implements IAxisValueFormatter {

        @Override
        public String getFormattedValue(float value, AxisBase axis) {
            return "R$ " + value;
        }
    }
}
