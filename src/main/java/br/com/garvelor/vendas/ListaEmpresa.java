/*
 * Loads every company once through EmpresaDAO into the empresas field, shows the rows with
 * ListaEmpresasAdapter, and on a tap returns the chosen row to the caller with RESULT_OK and
 * closes. The back button only calls finish, so the caller gets the default cancelled result with
 * no data.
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

import br.com.ellemex.DAO.EmpresaDAO;
import br.com.garvelor.adapters.ListaEmpresasAdapter;
import br.com.garvelor.bean.EmpresaBean;
import br.com.garvelor.database.Conexao;
import br.com.garvelor.util.Util;

import java.util.List;

/**
 * Picks the billing company: returns "ID_EMPRESA" and "RAZAO_EMPRESA" of the tapped row.
 */
public class ListaEmpresa extends AppCompatActivity {

    /**
     * Filled in onCreate before the adapter and the click listener are set up; the listener reads
     * it by list position, so it must stay the same list the adapter shows.
     */
    private List<EmpresaBean> empresas;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lista_empresa);

        ListView listView = (ListView) findViewById(R.id.listView);
        ((TextView) findViewById(R.id.txvSaudacao)).setText("Empresas");
        ((ImageButton) findViewById(R.id.buttonBack)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        Conexao conexao = new Conexao(this, Util.getDataBaseName(this), null, Util.getVersaoDB());
        SQLiteDatabase dbSQLite = conexao.getReadableDatabase();
        // The handle is needed for this single read only. The finally closes it even when getAll
        // throws, and all later code touches only the returned list.
        try {
            empresas = new EmpresaDAO(this, dbSQLite).getAll();
        } finally {
            dbSQLite.close();
        }
        listView.setAdapter(new ListaEmpresasAdapter(this, empresas));

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent data = new Intent();
                data.putExtra("ID_EMPRESA", empresas.get(position).getId());
                data.putExtra("RAZAO_EMPRESA", empresas.get(position).getRazao());
                setResult(RESULT_OK, data);
                finish();
            }
        });
    }
}
