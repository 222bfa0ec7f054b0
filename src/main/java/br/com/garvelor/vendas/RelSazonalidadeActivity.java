/*
 * Keeps one readable handle and a RelSazonalidadeDAO for the life of the screen, and rebuilds the
 * expandable list from the city filter text on every change of that box. A GeoLocalizacao, created
 * last, is given the same box. onDestroy stops it before the handle is closed.
 */
package br.com.garvelor.vendas;

import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import br.com.ellemex.DAO.RelSazonalidadeDAO;
import br.com.garvelor.adapters.RelSazonalidadeAdapter;
import br.com.garvelor.database.Conexao;
import br.com.garvelor.util.GeoLocalizacao;
import br.com.garvelor.util.Util;

/**
 * Seasonality report: what the clients of a city usually buy. The city comes from the GPS (or is
 * typed in the filter box); an empty city lists every client.
 */
public class RelSazonalidadeActivity extends AppCompatActivity {

    private ExpandableListView listViewSazonalidade;
    private EditText txtFiltroCidade;
    private Conexao conexao;
    private SQLiteDatabase dbSQLite;
    private RelSazonalidadeDAO relSazonalidadeDAO;
    private GeoLocalizacao geoLocalizacao;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rel_sazonalidade);

        listViewSazonalidade = (ExpandableListView) findViewById(R.id.listViewSazonalidade);
        txtFiltroCidade = (EditText) findViewById(R.id.txtFiltroCidade);
        ((TextView) findViewById(R.id.txvSaudacao)).setText("Sazonalidade");
        ((ImageButton) findViewById(R.id.buttonBack)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        conexao = new Conexao(this, Util.getDataBaseName(this), null, Util.getVersaoDB());
        dbSQLite = conexao.getReadableDatabase();
        relSazonalidadeDAO = new RelSazonalidadeDAO(this, dbSQLite);

        // Every change of the city (typed, or written by GeoLocalizacao) reloads the list.
        txtFiltroCidade.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            public void onTextChanged(CharSequence s, int start, int before, int count) { }

            public void afterTextChanged(Editable s) {
                carregarDados();
            }
        });

        // The first load runs with the box still empty, so every client is listed until a city is
        // filled in.
        carregarDados();
        // Created only after the watcher is attached and the first load has run, so the list and
        // its reload path already exist whenever the box changes.
        geoLocalizacao = new GeoLocalizacao(this, txtFiltroCidade);
    }

    private void carregarDados() {
        // A new adapter replaces the old one each time, so groups the user had expanded collapse
        // after every filter change.
        listViewSazonalidade.setAdapter(new RelSazonalidadeAdapter(this,
                relSazonalidadeDAO.getAll(txtFiltroCidade.getText().toString())));
    }

    @Override
    protected void onDestroy() {
        // Stopped before the database closes, so location work ends together with the screen.
        geoLocalizacao.pararConexao();
        dbSQLite.close();
        super.onDestroy();
    }
}
