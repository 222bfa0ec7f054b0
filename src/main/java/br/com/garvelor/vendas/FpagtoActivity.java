/*
 * Picker for a payment method, listed from the local fpagto table and returned to the caller as
 * "ID_FPAGTO" and "DESC_FPAGTO". The caller may pass an initial search text, the order value and a
 * price table id. carregarDados turns these into optional filters on minimum order value,
 * description prefix and price-table link. A value of 0 or empty text turns the matching filter
 * off. Tapping a row ends the screen with that row's id and description.
 */
package br.com.garvelor.vendas;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;

import br.com.ellemex.DAO.TabPrecoFPagtoDAO;
import br.com.garvelor.database.Conexao;
import br.com.garvelor.util.Util;

import java.util.ArrayList;
import java.util.List;

public class FpagtoActivity extends Activity {
    private Conexao conexao;
    private SQLiteDatabase dbSQLite;
    private ListView listFpagto;
    private EditText txtPesqFpagto;
    private Context contexto = this;
    /**
     * Order value and price table id come from the Intent; 0 in either disables its filter.
     */
    private double valorPedido;
    private int idTabPreco;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fpagto);

        listFpagto = (ListView) findViewById(R.id.listFpagto);
        txtPesqFpagto = (EditText) findViewById(R.id.txtPesqFpagto);
        conexao = new Conexao(this, Util.getDataBaseName(this), null, Util.getVersaoDB());

        String descFpagto = "";
        Intent i = getIntent();
        // The prefilled description is both shown in the search box and used as the initial
        // filter.
        if (i.getStringExtra("DESC_FPAGTO") != null) {
            descFpagto = i.getStringExtra("DESC_FPAGTO");
            txtPesqFpagto.setText(descFpagto);
        }

        valorPedido = i.getDoubleExtra("valor_pedido", 0);
        idTabPreco = i.getIntExtra("tab_preco", 0);

        carregarDados(descFpagto);

        listFpagto.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                // The adapter's cursor is moved to the tapped row; column 0 is _id and column 1 is
                // descricao, as aliased in the query.
                Cursor dados = (Cursor) listFpagto.getItemAtPosition(position);

                Intent i = new Intent();
                i.putExtra("ID_FPAGTO", dados.getInt(0));
                i.putExtra("DESC_FPAGTO", dados.getString(1));
                setResult(RESULT_OK, i);
                finish();
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.fpagto, menu);
        return true;
    }

    private void carregarDados(String descFpagto) {
        try {
            dbSQLite = conexao.getWritableDatabase();
            // query parameters, in the order of the placeholders
            List<String> args = new ArrayList<>();
            Cursor dados;
            StringBuilder sql = new StringBuilder();
            // The always-true "_id is not null" lets every optional filter below start with "and".
            sql.append("select _id as _id, descricao as descricao from fpagto where _id is not null ");
            if (valorPedido > 0) {
                // A method is kept only if its minimum order value is at or below this order's
                // value.
                sql.append(" and vl_minimo_pedido <= " + String.valueOf(valorPedido) + " ");
            }
            if (!descFpagto.trim().equals("")) {
                // Prefix match ignoring case and outer spaces: input " cart" becomes "CART%",
                // matching descriptions that start with CART.
                sql.append("and trim(upper(descricao)) like ?");
                args.add(descFpagto.trim().toUpperCase() + "%");

            }

            if (idTabPreco > 0) {
                TabPrecoFPagtoDAO tabPrecoFPagtoDAO = new TabPrecoFPagtoDAO(this, dbSQLite);
                // The price-table restriction applies only when that table has linked payment
                // methods; with no links every method passing the other filters is shown.
                if (tabPrecoFPagtoDAO.getCountByTabPreco(idTabPreco) > 0) {
                    sql.append(" and _id in (Select ID_FPAGTO from TAB_PRECO_FPAGTO where ID_TAB_PRECO = ?)");
                    sql.append(" order by descricao");
                    // Added after the description argument, matching the order of the ?
                    // placeholders.
                    args.add(String.valueOf(idTabPreco));
                    dados = dbSQLite.rawQuery(sql.toString(), args.toArray(new String[0]));
                } else {
                    sql.append(" order by descricao");
                    dados = dbSQLite.rawQuery(sql.toString(), args.toArray(new String[0]));
                }
            } else {

                sql.append(" order by descricao");
                dados = dbSQLite.rawQuery(sql.toString(), args.toArray(new String[0]));
            }

            String[] de = {"_id", "descricao"};
            // SimpleCursorAdapter requires an "_id" column, which the query's alias provides.
            listFpagto.setAdapter(new SimpleCursorAdapter(this, R.layout.layout_spinner_fpagto, dados, de, new int[]{R.id.txtIDFpagto, R.id.txvDescFpagto}));
        } finally {
            dbSQLite.close();
        }
    }

}
