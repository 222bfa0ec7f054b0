/*
 * Reads all routes once into rotas and offers their descriptions in a spinner; each selection
 * opens a fresh RelCliRotaDAO, fills the list with that route's clients and closes the DAO. The
 * handle used to read the routes is opened and closed within onCreate, so no handle stays open
 * between selections.
 */
package br.com.garvelor.relatorios;

import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import br.com.ellemex.DAO.RelCliRotaDAO;
import br.com.ellemex.DAO.RotaDAO;
import br.com.garvelor.adapters.RelCliRotaAdapter;
import br.com.garvelor.bean.RotaBean;
import br.com.garvelor.database.Conexao;
import br.com.garvelor.util.Util;
import br.com.garvelor.vendas.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Clients of the route picked in the spinner, with address, phone and debt.
 */
public class RelClientesPorRotaActivity extends AppCompatActivity {

    private ListView listViewClientes;
    /**
     * Positions in rotas match the spinner's positions, since the descriptions are added in the
     * same order.
     */
    private List<RotaBean> rotas;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rel_clientes_por_rota);

        listViewClientes = (ListView) findViewById(R.id.listViewClientes);
        Spinner spRotas = (Spinner) findViewById(R.id.spRotas);
        ((TextView) findViewById(R.id.txvSaudacao)).setText("Clientes por rota");
        ((ImageButton) findViewById(R.id.buttonBack)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        Conexao conexao = new Conexao(this, Util.getDataBaseName(this), null, Util.getVersaoDB());
        SQLiteDatabase dbSQLite = conexao.getReadableDatabase();
        try {
            rotas = new RotaDAO(this, dbSQLite).BuscarTodas();
        } finally {
            // Closed in finally, so the handle is released even when BuscarTodas throws.
            dbSQLite.close();
        }
        List<String> descricoes = new ArrayList<String>();
        for (RotaBean rota : rotas) {
            descricoes.add(rota.getDescricao());
        }
        spRotas.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, descricoes));
        // Android reports the initial selection after layout, so the first route loads without a
        // tap; with no routes the spinner has nothing to select and the list stays empty.
        spRotas.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                carregarClientes(rotas.get(position).getId());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) { }
        });
    }

    /**
     * Runs on every selection, including a repeat of the same route, and builds a new adapter each
     * time.
     */
    private void carregarClientes(int rota) {
        // RelCliRotaDAO opens the database itself.
        RelCliRotaDAO relCliRotaDAO = new RelCliRotaDAO(this, Util.getDataBaseName(this), null, Util.getVersaoDB());
        try {
            // The result is handed to the adapter before the DAO is closed in finally.
            listViewClientes.setAdapter(new RelCliRotaAdapter(this, relCliRotaDAO.getByRota(rota)));
        } finally {
            relCliRotaDAO.close();
        }
    }
}
