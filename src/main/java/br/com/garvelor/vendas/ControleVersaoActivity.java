/*
 * Lists the database version control entries that the caller passed in the intent under the
 * "lista" key, shown in an expandable list. The list and an open writable database are both handed
 * to ControleVersaoAdapter, and the database is closed when the screen is destroyed.
 */
package br.com.garvelor.vendas;

import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.widget.ExpandableListView;

import androidx.appcompat.app.AppCompatActivity;

import br.com.garvelor.adapters.ControleVersaoAdapter;
import br.com.garvelor.bean.ControleVersaoBanco;
import br.com.garvelor.database.Conexao;
import br.com.garvelor.util.Util;

import java.util.List;

public class ControleVersaoActivity extends AppCompatActivity {

    private SQLiteDatabase dbSQLite;
    private Conexao conexao;
    private ExpandableListView listControleVersao;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_controle_versao);
        setTitle(getString(R.string.string_versao));
        conexao = new Conexao(this, Util.getDataBaseName(this), null, Util.getVersaoDB());
        dbSQLite = conexao.getWritableDatabase();
        // The list arrives as a serializable extra, so it is a deserialized copy rather than the
        // caller's own instance.
        List<ControleVersaoBanco> lista = (List<ControleVersaoBanco>) getIntent().getSerializableExtra("lista");
        listControleVersao = (ExpandableListView) findViewById(R.id.listControleVersao);

        // The adapter gets the open database as well as the list, so it has to stay open for as
        // long as the list is shown.
        ControleVersaoAdapter adapter = new ControleVersaoAdapter(ControleVersaoActivity.this, lista, dbSQLite);
        listControleVersao.setAdapter(adapter);
    }

    @Override
    protected void onDestroy() {
        // Closed before super.onDestroy, after which the adapter can no longer use it.
        dbSQLite.close();
        super.onDestroy();
    }
}
