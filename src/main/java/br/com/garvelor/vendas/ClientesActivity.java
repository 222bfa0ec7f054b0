/*
 * Shows the address details of one client read from the local CLIENTES table. onCreate opens the
 * Conexao helper, binds the text views through carregaComponentes and then calls FiltrarClientes
 * with the client code passed in the intent. FiltrarClientes runs the query, keeps the result
 * cursor in the dados field and fills the views from its first row through carregaDados.
 * onNextClick and onPriorClick reuse carregaDados to show a neighbouring row of a given cursor,
 * and onDestroy closes the cursor that dados still holds.
 */
package br.com.garvelor.vendas;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import br.com.garvelor.database.Conexao;
import br.com.garvelor.util.Util;

public class ClientesActivity extends AppCompatActivity {


    TextView txvNome, txvEndereco, txvBairro, txvCidade, txvCep,
            txvContato, txvFone, txvEmail, txvNumero, txvCelularCliente, txvUFCliente;

    EditText etCpf, etRg, etCnpj, etIE, etCelular, etUF, etEmail;

    Button btClientePesquisa, btVoltar;
    private SQLiteDatabase dbSQLite;
    private Conexao conexaoDb;
    Cursor dados;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clientes);

        // The helper is built from the database name and schema version supplied by Util, so it
        // opens the same database as the other screens that build it the same way.
        conexaoDb = new Conexao(this, Util.getDataBaseName(this), null, Util.getVersaoDB());
        carregaComponentes();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setTitle("Endereço");

        Intent i = getIntent();
        // codCli stays 0 when the CODCLI extra is missing or not positive; FiltrarClientes then
        // adds no where clause and shows the first client in name order.
        int codCli = 0;
        if (i.getIntExtra("CODCLI", 0) > 0)
            codCli = i.getIntExtra("CODCLI", 0);

        PrincipalActivity principalActivity = new PrincipalActivity();
        FiltrarClientes(codCli);

    }


    public void FiltrarClientes(int cliente) {
        try {

            dbSQLite = conexaoDb.getWritableDatabase();
            StringBuilder sql = new StringBuilder();
            sql.append("Select _id, nome, endereco, bairro, codcid, nomecid, cep, fone, contato, cpf, cnpj, ie, celular, uf, numero, email from CLIENTES ");
            if (cliente > 0)
                sql.append("where _id = " + String.valueOf(cliente));
            sql.append(" order by nome");

            // Any cursor left from an earlier call is closed before dados is replaced, so it is
            // not left open.
            if (dados != null && !dados.isClosed())
                dados.close();
            dados = dbSQLite.rawQuery(sql.toString(), null);
            // moveToFirst is false on an empty result, and the views then keep whatever text the
            // layout gave them.
            if (dados.moveToFirst()) {

                carregaDados(dados);

            }
            // The database is closed once the views are filled; the finally block closes it again
            // only if an exception skipped this step and it is still open.
            if (dbSQLite.isOpen())
                dbSQLite.close();
        } catch (SQLiteException s) {
            Toast.makeText(getBaseContext(), "Erro ao executar SQL " + s.getMessage(), Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            Toast.makeText(getBaseContext(), "Erro Inesperado " + e.getMessage(), Toast.LENGTH_LONG).show();
        } finally {
            if (dbSQLite != null && dbSQLite.isOpen())
                dbSQLite.close();
        }
    }

    public void onVoltarClick(View v) {
        finish();
    }

    @Override
    protected void onDestroy() {
        if (dados != null && !dados.isClosed())
            dados.close();
        super.onDestroy();
    }

    /**
     * Steps the given cursor forward one row and refreshes the views; when moveToNext returns
     * false there is no next row and a toast says so.
     */
    public void onNextClick(Cursor cursor) {
        if (cursor.moveToNext()) {
            carregaDados(cursor);
        } else
            Toast.makeText(getBaseContext(), "Final do Arquivo Encontrado", Toast.LENGTH_SHORT).show();
    }

    /**
     * Mirror of onNextClick: moveToPrevious returns false on the first row, which raises the
     * start-of-data toast.
     */
    public void onPriorClick(Cursor cursor) {
        if (cursor.moveToPrevious())
            carregaDados(cursor);
        else
            Toast.makeText(getBaseContext(), "Inicio do Arquivo Encontrado", Toast.LENGTH_SHORT).show();
    }

    /**
     * Column indexes follow the select list in FiltrarClientes: 1 nome, 2 endereco, 3 bairro, 5
     * nomecid, 6 cep, 7 fone, 8 contato, 12 celular, 13 uf, 14 numero, 15 email. Where a column is
     * null, its view keeps the text it already holds.
     */
    private void carregaDados(Cursor cursor) {
        txvNome.setText(cursor.getString(1));

        if (cursor.getString(2) != null)
            txvEndereco.setText(cursor.getString(2));

        if (cursor.getString(3) != null)
            txvBairro.setText(cursor.getString(3));


        // Any exception while reading column 14 blanks the number field instead of ending the
        // load.
        try {
            txvNumero.setText(cursor.getString(14));
        } catch (Exception ex) {
            txvNumero.setText("");
        }

        txvCidade.setText(cursor.getString(5));

        if (cursor.getString(6) != null)
            txvCep.setText(Util.formatCEP(cursor.getString(6)));

        if (cursor.getString(8) != null)
            txvContato.setText(cursor.getString(8));

        if (cursor.getString(13) != null)
            txvUFCliente.setText(cursor.getString(13));

        if (cursor.getString(15) != null)
            txvEmail.setText(cursor.getString(15));

        if (cursor.getString(7) != null)
            txvFone.setText(Util.formataFone(cursor.getString(7)));

        if (cursor.getString(12) != null)
            txvCelularCliente.setText(Util.formataFone(cursor.getString(12)));

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating a menu, so only the action bar's home button produces
        // item events.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Both the home button and menu_1 finish the screen; super is still called for every item.
        if (id == android.R.id.home)
            finish();
        switch (item.getItemId()) {

            case R.id.menu_1:
                finish();
                break;

        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Must run before carregaDados, which writes to these views.
     */
    public void carregaComponentes() {

        txvNome = (TextView) findViewById(R.id.txvNomeCliente);
        txvEndereco = (TextView) findViewById(R.id.txvEndCliente);
        txvBairro = (TextView) findViewById(R.id.txvBaiCliente);
        txvNumero = (TextView) findViewById(R.id.txvNumeroCliente);
        txvCidade = (TextView) findViewById(R.id.txvCidCliente);
        txvCep = (TextView) findViewById(R.id.txvCepCliente);
        txvFone = (TextView) findViewById(R.id.txvFoneCliente);
        txvContato = (TextView) findViewById(R.id.txvContatoCliente);
        txvEmail = (TextView) findViewById(R.id.txvEmailCliente);
        txvCelularCliente = (TextView) findViewById(R.id.txvCelularCliente);
        txvUFCliente = (TextView) findViewById(R.id.txvUFCliente);

    }

}
