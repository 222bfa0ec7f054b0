/*
 * Report selection screen whose public View-taking methods each start one report activity.
 * onCreate opens a readable database and reads the general config to get the seller. It then loads
 * the teams that seller supervises. With no teams, the team sales button is hidden and greyed, and
 * its tag is set to true so its click method returns early. The database opened here is closed in
 * onDestroy. A hint on the annual summary button is shown on at most three visits, counted in
 * local storage.
 */
package br.com.garvelor.relatorios;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import br.com.ellemex.DAO.ConfigGeralDAO;
import br.com.ellemex.DAO.EquipeDAO;
import br.com.garvelor.bean.ConfigGeralBean;
import br.com.garvelor.bean.Equipe;
import br.com.garvelor.bean.LiberaDispositivo;
import br.com.garvelor.database.Conexao;
import br.com.garvelor.util.Util;
import br.com.garvelor.vendas.R;

import java.util.List;

/**
 * Tela de seleção de relatórios
 */

public class RelatoriosActivity extends AppCompatActivity {
    private ImageButton buttonBack;
    private TextView txvSaudacao, txvTitleHeader;
    private Button btnVendaPorEquipe, btnResAnual, btnComissao, btnClientesEmDebito;
    /**
     * DAOs and result below are filled once in onCreate from the shared dbSQLite handle.
     */
    private ConfigGeralDAO configGeralDAO;
    private ConfigGeralBean configGeralBean;
    private EquipeDAO equipeDAO;
    private List<Equipe> equipeList;
    private Conexao conexao;
    /**
     * Opened in onCreate and closed in onDestroy; both DAOs use this same handle.
     */
    private SQLiteDatabase dbSQLite;
    private LiberaDispositivo liberaDispositivo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_relatorios);

        btnVendaPorEquipe = (Button) findViewById(R.id.btnVendaPorEquipe);
        btnResAnual = (Button) findViewById(R.id.btnResAnual);
        txvTitleHeader = (TextView)findViewById(R.id.txvTitleHeader);
        txvSaudacao = (TextView) findViewById(R.id.txvSaudacao);
        buttonBack = (ImageButton) findViewById(R.id.buttonBack);


        btnComissao= (Button) findViewById(R.id.btnComissao);
        btnClientesEmDebito=(Button) findViewById(R.id.btnClientesEmDebito);
        // The commissions button is made visible regardless of configuration.
        btnComissao.setVisibility(View.VISIBLE);

        buttonBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        btnClientesEmDebito.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(RelatoriosActivity.this,RelClientesDebitoActivity.class));
            }
        });

        txvTitleHeader.setText("Relatórios");
        txvSaudacao.setText("Selecione um relatório");

        // Number of times the annual summary hint has already been shown.
        int qtd = Util.GetIntLocalStorage(this, "res_mov_anual");

        // Shows the hint while the stored count is below three: visits with counts 0, 1 and 2 show
        // it and store 1, 2 and 3, and later visits skip it.
        if (qtd < 3) {
            Util.MostrarDica(this, btnResAnual, "Nesta versão conheça os gráficos de resumo de movimentação anual, pressione este botão para visualizar o relatório.", Gravity.TOP);
            qtd++;
            Util.GravarDadosLocalStorage(this, "res_mov_anual", qtd);
        }

	    // Both the database name and schema version come from Util, so this screen opens the same
	    // database as the rest of the app.
	    conexao = new Conexao(this, Util.getDataBaseName(this), null, Util.getVersaoDB());
	    dbSQLite = conexao.getReadableDatabase();
	    equipeDAO=new EquipeDAO(this, dbSQLite);
	    configGeralDAO=new ConfigGeralDAO(this, dbSQLite);
	    configGeralBean=configGeralDAO.getGeralBean();
	    // The configured seller is passed as the supervisor id, so the list holds the teams this
	    // seller supervises.
	    equipeList=equipeDAO.getByIdSupervisor(configGeralBean.getVendedor());

        // No supervised teams: besides being hidden, the button gets the disabled background, grey
        // text and grey icon, and tag true.
        if (equipeList.isEmpty()){
            btnVendaPorEquipe.setVisibility(View.GONE);
            btnVendaPorEquipe.setTag(true);
            btnVendaPorEquipe.setBackground(getResources().getDrawable(R.drawable.fundo_desabilitado));
            btnVendaPorEquipe.setTextColor(getResources().getColor(R.color.light_gray));
            btnVendaPorEquipe.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.ic_filme_light_gray), null, null);
        }else{
            // Both branches set a Boolean tag, which VendaPorEquipeClick unboxes, so the tag must
            // be set before any click reaches it.
            btnVendaPorEquipe.setTag(false);
        }


    }

    @Override
    protected void onDestroy() {
        // Closes the handle before the superclass teardown; the DAOs must not be used after this.
        dbSQLite.close();
        super.onDestroy();
    }

    /**
     * Each handler starts its report activity with a plain Intent and no extras; the current
     * screen stays on the back stack.
     */
    public void RelDataClick(View view){
        startActivity(new Intent(this, RelPedidoDataActivity.class));
    }

    public void RelVendasPorProdutoClick(View view) {
        startActivity(new Intent(this, ResumoVendasProduto.class));
    }

    public void BuscarPedidoOnlineClick(View view) {
        startActivity(new Intent(this, BuscarPedidoOnlineActivity.class));
    }

    public void BuscarItensVendidosOnlineClick(View view) {
        startActivity(new Intent(this, RelItensVendidosActivity.class));
    }

    public void BuscarPedidosOnlineClick(View view) {
        startActivity(new Intent(this,SalvarPedidosServidorActivity.class));
    }

    public void ClientesPorRotaClick(View view){
        startActivity(new Intent(this,RelClientesPorRotaActivity.class));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action bar's home button closes this screen; the item is still passed to the
        // superclass.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    public void ComissoesClick(View view) {
        startActivity(new Intent(this, RelComissoesActivity.class));
    }

    public void VendaPorEquipeClick(View view) {
        // A true tag marks the no-teams case set in onCreate, so the click is ignored.
        if((Boolean) view.getTag()){
            return;
        }
        startActivity(new Intent(this, RelVendaPorEquipeActivity.class));
    }

    public void ResMovAnualClick(View view) {
        startActivity(new Intent(this, ResumoAnualActivity.class));
    }

    /**
     * Same View-taking signature as the other handlers; it opens RelPrevCompraActivity.
     */
    public void RelPrevCompra(View view) {
        startActivity(new Intent(this, RelPrevCompraActivity.class));
    }
}
