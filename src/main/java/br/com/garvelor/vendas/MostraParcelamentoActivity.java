/*
 * Shows the installments of one order: the rows of the parcelamento table whose _id equals the
 * ID_PEDIDO extra. Each row becomes a ParcelasPedido holding its number, value and due date
 * rewritten as dd/MM/yyyy. The list is built once in onCreate and handed to ParcelamentoAdapter.
 */
package br.com.garvelor.vendas;

import android.app.ListActivity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.View;

import br.com.garvelor.adapters.ParcelamentoAdapter;
import br.com.garvelor.database.Conexao;
import br.com.garvelor.objetos.ParcelasPedido;
import br.com.garvelor.util.Util;

import java.util.ArrayList;
import java.util.List;

public class MostraParcelamentoActivity extends ListActivity {

    private SQLiteDatabase dbSQLite;
    private Conexao conexao;
    private int id_pedido;
    private List<ParcelasPedido> lista;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent i = getIntent();
        conexao = new Conexao(this, Util.getDataBaseName(this),
                null, Util.getVersaoDB());
        // The order id is 0 when the extra is absent.
        id_pedido = i.getIntExtra("ID_PEDIDO",0);
        carregarDados();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.mostra_parcelamento, menu);
        return true;
    }

    private void carregarDados(){
        dbSQLite = conexao.getReadableDatabase();
        // Column order is fixed: 0 is ndup (aliased _id), 1 is dtvencto, 2 is valor. The getters
        // below read by these indexes.
        Cursor dados = dbSQLite.rawQuery("select ndup as _id, dtvencto as dtvencto, valor as valor from parcelamento where parcelamento._id = "+String.valueOf(id_pedido),null);
        lista = new ArrayList<>();
        while(dados.moveToNext()){
            ParcelasPedido obj = new ParcelasPedido();
            obj.setNdup(dados.getInt(0));
            obj.setValor(dados.getDouble(Integer.valueOf(2)));
            Log.d("VENCTO",dados.getString(1).trim());
            // The trimmed date is expected to start with yyyy-MM-dd: characters 0-4 are the year,
            // 5-7 the month and 8-10 the day, rebuilt as day/month/year. A date shorter than 10
            // characters throws StringIndexOutOfBoundsException.
            String strdata = dados.getString(1).trim().substring(8,10)+"/"+dados.getString(1).trim().substring(5,7)+"/"+dados.getString(1).trim().substring(0,4);
            obj.setVencto(strdata);
            lista.add(obj);
        }
        dados.close();
        // The database is closed before the adapter is set; the adapter only receives the
        // in-memory list.
        dbSQLite.close();
        setListAdapter(new ParcelamentoAdapter(this,lista));

    }

    public void onFecharClick(View v){
        finish();
    }
}
