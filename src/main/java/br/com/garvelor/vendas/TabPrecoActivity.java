/*
 * Reads all price tables in one query on a handle that is closed right away, lists them, and
 * scrolls to the row whose id matches the one passed in. A tap returns that row's id with
 * RESULT_OK; the back button finishes without setting a result.
 */
package br.com.garvelor.vendas;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import br.com.ellemex.DAO.TabelaPrecoDAO;
import br.com.garvelor.adapters.TabPrecoAdapter;
import br.com.garvelor.database.Conexao;
import br.com.garvelor.objetos.TabelaPrecoBean;
import br.com.garvelor.util.Util;

import java.util.ArrayList;

/**
 * Picks the order's price table. "DESC" holds the current table id, whose row is scrolled to;
 * the tapped table's id returns in "ID_TAB_PRECO".
 */
public class TabPrecoActivity extends AppCompatActivity {

    /**
     * Kept as a field because the click listener reads the tapped row's id from it by position.
     */
    private ArrayList<TabelaPrecoBean> tabelas;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tab_preco);

        ListView listView = (ListView) findViewById(R.id.listView);
        ((TextView) findViewById(R.id.txvSaudacao)).setText("Tabelas de preço");
        ((ImageButton) findViewById(R.id.buttonBack)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        Conexao conexao = new Conexao(this, Util.getDataBaseName(this), null, Util.getVersaoDB());
        SQLiteDatabase dbSQLite = conexao.getReadableDatabase();
        try {
            tabelas = new TabelaPrecoDAO(this, dbSQLite).buscarTodas();
        } finally {
            dbSQLite.close();
        }
        listView.setAdapter(new TabPrecoAdapter(this, tabelas));

        // When "DESC" is missing the id is 0, and then no row is selected unless some table has id
        // 0.
        int idAtual = getIntent().getIntExtra("DESC", 0);
        // The loop does not stop at the first match, so when ids repeat, the last matching row is
        // the one selected.
        for (int p = 0; p < tabelas.size(); p++) {
            if (tabelas.get(p).getId() == idAtual) {
                listView.setSelection(p);
            }
        }

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent data = new Intent();
                data.putExtra("ID_TAB_PRECO", tabelas.get(position).getId());
                setResult(RESULT_OK, data);
                finish();
            }
        });
    }
}
