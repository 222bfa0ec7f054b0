/*
 * Shows the documents of one client, CPF, CNPJ, RG and IE, read from the clientes table by the
 * code in the CODCLI intent extra. onCreate does all the work: it binds the four text views, opens
 * a readable database through Conexao and, only for a positive code, runs one query and fills the
 * views from its first row.
 */
package br.com.garvelor.vendas;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import br.com.garvelor.database.Conexao;
import br.com.garvelor.util.Util;

public class ClientesDocActivity extends AppCompatActivity {

    private Conexao conexao;
    private SQLiteDatabase dbSQLite;
    private TextView txvCPFCliente, txvCNPJCliente, txvRGCliente, txvIECliente;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clientes_doc);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setTitle("Documentos");

        txvCPFCliente = (TextView) findViewById(R.id.txvCPFCliente);
        txvCNPJCliente = (TextView) findViewById(R.id.txvCNPJCliente);
        txvRGCliente = (TextView) findViewById(R.id.txvRGCliente);
        txvIECliente = (TextView) findViewById(R.id.txvIECliente);

        conexao = new Conexao(this, Util.getDataBaseName(this), null, Util.getVersaoDB());
        // The readable database is opened before the code is checked, so it is opened even when no
        // query follows.
        dbSQLite = conexao.getReadableDatabase();


        int codCli = getIntent().getIntExtra("CODCLI", 0);
        // With a missing or zero CODCLI there is no query, and the four views keep their layout
        // text.
        if (codCli > 0) {
            Cursor cursor = dbSQLite.rawQuery("select CPF, CNPJ, RG, IE from clientes where _id = "
                    + String.valueOf(codCli), null);
            if (cursor.moveToFirst()) {
                // CPF and CNPJ are passed through Util's formatters whatever their value, while RG
                // and IE below are set only when not null.
                txvCPFCliente.setText(Util.formatCPF(cursor.getString(0)));
                txvCNPJCliente.setText(Util.formatCNPJ(cursor.getString(1)));
                if (cursor.getString(2) != null)
                    txvRGCliente.setText(cursor.getString(2));
                if (cursor.getString(3) != null) {
                    // Writes the raw IE value in brackets to the log under the INSC_ESTADUAL tag,
                    // so surrounding spaces can be seen.
                    Log.d("INSC_ESTADUAL", "INSC_ESTADUAL [" + cursor.getString(3) + "]");
                    txvIECliente.setText(cursor.getString(3));
                }
            }
            // The cursor is closed before the database because it was read from that connection.
            cursor.close();
            if (dbSQLite.isOpen())
                dbSQLite.close();
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The home button and menu_1 both close the screen; super handles every item afterwards.
        if (id == android.R.id.home)
            finish();
        switch (item.getItemId()) {

            case R.id.menu_1:
                finish();
                break;

        }
        return super.onOptionsItemSelected(item);
    }
}
