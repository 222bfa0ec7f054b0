/*
 * Shows the about screen, showing a label when a cloud server address is stored in the general
 * configuration, and lets a quick run of taps on the version text switch that setting. onCreate
 * reads the configuration once to set the label's visibility. The click listener keeps a tap count
 * and the last tap time in fields. Once ten quick taps are counted, it toggles the stored address
 * between null and the homologation path from resources. Each database use opens its own
 * connection and closes it in a finally block.
 */
package br.com.garvelor.vendas;

import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import br.com.ellemex.DAO.ConfigGeralDAO;
import br.com.garvelor.bean.ConfigGeralBean;
import br.com.garvelor.database.Conexao;
import br.com.garvelor.util.Util;

import java.util.Calendar;
import java.util.Date;

public class AboutActivity extends AppCompatActivity {

    private TextView txvHomologacao;
    private TextView txvVersao;
    /**
     * horaUltimoClique holds the time of the previous counted tap, which the next tap compares
     * against to see whether the run goes on.
     */
    private Date horaUltimoClique, horaAtual;
    private long diferenca;
    /**
     * Taps counted in the current quick run; the switch fires on the tap that finds this at ten or
     * more.
     */
    private int numCliques = 0;
    private Calendar calendario;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setTitle("Sobre o Sistema");

        calendario = Calendar.getInstance();

        txvVersao = (TextView) findViewById(R.id.txvVersao);
        txvHomologacao = (TextView) findViewById(R.id.txvHomologacao);

        SQLiteDatabase dbSQLite = null;
        try {
            Conexao conexao = new Conexao(this, Util.getDataBaseName(this), null, Util.getVersaoDB());
            dbSQLite = conexao.getWritableDatabase();
            ConfigGeralDAO configDAO = new ConfigGeralDAO(this, dbSQLite);
            ConfigGeralBean configGeralBean = configDAO.getGeralBean();

            // A blank or whitespace-only address counts as no address, so the label keeps its
            // layout visibility.
            if (configGeralBean.getIpServerNuvem() != null && !"".equals(configGeralBean.getIpServerNuvem().trim())) {
                txvHomologacao.setVisibility(View.VISIBLE);
            }
        } finally {
            if (dbSQLite != null) {
                dbSQLite.close();
            }
        }

        txvVersao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Worked example: tap 1 finds the count at 0 and sets it to 1. Taps 2 to 10, each
                // within 1000 ms of the one before, raise it to 10. Tap 11 finds 10, switches the
                // server and zeroes the count, then falls to the else branch below and starts a
                // new run at 1.
                if (numCliques >= 10) {
                    SQLiteDatabase dbSQLite = null;
                    numCliques = 0;
                    try {
                        Conexao conexao = new Conexao(AboutActivity.this, Util.getDataBaseName(AboutActivity.this), null, Util.getVersaoDB());
                        dbSQLite = conexao.getWritableDatabase();
                        ConfigGeralDAO configDAO = new ConfigGeralDAO(AboutActivity.this, dbSQLite);
                        ConfigGeralBean configGeralBean = configDAO.getGeralBean();

                        // The same non-blank test as in onCreate picks the direction: a stored
                        // address is cleared, otherwise the homologation path is written, and the
                        // label and toast follow the new state.
                        if (configGeralBean.getIpServerNuvem() != null && !"".equals(configGeralBean.getIpServerNuvem().trim())) {
                            configDAO.updateIPServidorNULL();
                            txvHomologacao.setVisibility(View.INVISIBLE);
                            Toast.makeText(AboutActivity.this, "Você está usando o servidor de produção", Toast.LENGTH_LONG).show();
                        } else {
                            configDAO.updateIPServerNuvem(getString(R.string.path_servidor_mysql_homologacao));
                            txvHomologacao.setVisibility(View.VISIBLE);
                            Toast.makeText(AboutActivity.this, "Você está usando o servidor de homologação", Toast.LENGTH_LONG).show();
                        }
                    } finally {
                        if (dbSQLite != null) {
                            dbSQLite.close();
                        }
                    }
                }

                if (numCliques > 0) {
                    horaAtual = new Date();
                    diferenca = horaAtual.getTime() - horaUltimoClique.getTime();

                    // A gap over one second restarts the run at zero and this tap is not counted,
                    // so the next tap starts again at 1.
                    if (diferenca > 1000) {
                        numCliques = 0;
                        horaUltimoClique = new Date();
                    } else {
                        horaUltimoClique = new Date();
                        numCliques++;
                    }
                } else {
                    horaUltimoClique = new Date();
                    numCliques++;
                }
            }
        });
    }

    public boolean onOptionsItemSelected(MenuItem item){
        if(item.getItemId() == android.R.id.home){
            finish();
        }
        // The up button and menu_1 both close the screen; the item is still handed to the
        // superclass afterwards.
        switch (item.getItemId()) {
            case R.id.menu_1:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Returns true without inflating any items.
     */
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

}
