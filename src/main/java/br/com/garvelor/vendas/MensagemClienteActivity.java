/*
 * Shows the observation text stored for one client, whose id arrives as the ID_CLIENTE extra. Both
 * the exit button and the action-bar home button open ActivityPedidoClientes for the same client,
 * passed under CODCLI, and close this screen.
 */
package br.com.garvelor.vendas;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import br.com.garvelor.database.Conexao;
import br.com.garvelor.util.Util;

public class MensagemClienteActivity extends AppCompatActivity {


    private SQLiteDatabase dbSQLite;
    private Conexao conexao;
    private TextView txtObsCliente;
    private int iCliente;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mensagem_cliente);
        ActionBar actionBar = getSupportActionBar();
        Util.setConfigActionBar(actionBar,this,true,"Mensagem do Cliente", getString(R.string.string_versao));
        conexao = new Conexao(this, Util.getDataBaseName(this),
                null, Util.getVersaoDB());

        txtObsCliente = (TextView) findViewById(R.id.txtObsCliente);

        Intent i = getIntent();
        // The id defaults to 0 when the extra is missing. If no row matches, or the column is
        // null, the text view keeps its layout text.
        iCliente = i.getIntExtra("ID_CLIENTE",0);
        try{
        dbSQLite = conexao.getReadableDatabase();
        // The integer id is concatenated into the SQL; only the first row's first column is read.
        Cursor dados = dbSQLite.rawQuery("select observacao from clientes where _id = "+String.valueOf(iCliente),null);
        if(dados.moveToFirst()){
            if(dados.getString(0) != null){
               txtObsCliente.setText(dados.getString(0));
            }
        }
        dados.close();

        } finally {
            // The database is closed whether or not the query throws.
            dbSQLite.close();
        }

    }

    /**
     * Calling finish after starting the client screen removes this screen from the back stack.
     */
    public void onSairClick(View v){
        Intent intent = new Intent(this,ActivityPedidoClientes.class);
        intent.putExtra("CODCLI", iCliente);
        startActivity(intent);
        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // No items are inflated; returning true still lets an empty menu be shown.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home does the same as onSairClick and then falls through to the default handling.
        if ( item.getItemId() == android.R.id.home ){
            Intent intent = new Intent(this,ActivityPedidoClientes.class);
            intent.putExtra("CODCLI", iCliente);
            startActivity(intent);
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
