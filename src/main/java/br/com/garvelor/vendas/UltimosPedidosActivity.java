/*
 * Reads the client code from the Intent and opens a writable handle that is kept for the life of
 * the screen. It passes that handle, the client code and the order list from
 * Util.getUltPedidosCliente to UltimosPedidosAdapter. onDestroy closes the handle.
 */
package br.com.garvelor.vendas;

import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import br.com.garvelor.adapters.UltimosPedidosAdapter;
import br.com.garvelor.database.Conexao;
import br.com.garvelor.util.Util;

/**
 * Last orders of the client given in "CODCLI"; each row can be consulted or deleted through
 * UltimosPedidosAdapter.
 */
public class UltimosPedidosActivity extends AppCompatActivity {

    private ListView listViewPedidos;
    private TextView txvSaudacao;
    private ImageButton buttonBack;
    private Conexao conexao;
    private SQLiteDatabase dbSQLite;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ultimos_pedidos);

        listViewPedidos = (ListView) findViewById(R.id.listViewPedidos);
        txvSaudacao = (TextView) findViewById(R.id.txvSaudacao);
        buttonBack = (ImageButton) findViewById(R.id.buttonBack);
        txvSaudacao.setText("Últimos pedidos");
        buttonBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // A missing "CODCLI" becomes 0, which is passed on like any other client code.
        int codCli = getIntent().getIntExtra("CODCLI", 0);

        // The adapter deletes orders through this handle, so it stays open until onDestroy.
        conexao = new Conexao(this, Util.getDataBaseName(this), null, Util.getVersaoDB());
        dbSQLite = conexao.getWritableDatabase();
        listViewPedidos.setAdapter(new UltimosPedidosAdapter(this,
                Util.getUltPedidosCliente(this, codCli, "", dbSQLite), this, codCli, dbSQLite));
    }

    @Override
    protected void onDestroy() {
        // This is the only place the handle is closed, so the adapter cannot query through it
        // after onDestroy.
        dbSQLite.close();
        super.onDestroy();
    }
}
