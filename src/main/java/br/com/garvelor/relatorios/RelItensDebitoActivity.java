/*
 * Shows the items of a single order. It reads the order id from the launching intent, loads that
 * order's items through a DAO over a readable SQLite connection, and binds them to the list view.
 * The connection is opened and closed inside onCreate, so the items must be fully loaded before
 * the finally block closes it.
 */
package br.com.garvelor.relatorios;

import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import br.com.ellemex.DAO.ItensDebitoDao;
import br.com.garvelor.adapters.RelItensDebitoAdapter;
import br.com.garvelor.cadastros.ItensDebito;
import br.com.garvelor.database.Conexao;
import br.com.garvelor.util.Util;
import br.com.garvelor.vendas.R;

import java.util.List;

public class RelItensDebitoActivity extends AppCompatActivity {


    private ListView listViewItensDebito;

    private ImageButton buttonBack;
    private TextView txvSaudacao;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rel_itens_debito);

        listViewItensDebito     = (ListView) findViewById(R.id.listViewItensDebito);
        txvSaudacao             = (TextView) findViewById(R.id.txvSaudacao);
        buttonBack              = (ImageButton) findViewById(R.id.buttonBack);

        txvSaudacao.setText("Itens do pedido");
        buttonBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        Conexao conexao = new Conexao(this, Util.getDataBaseName(this), null,
                Util.getVersaoDB());
        SQLiteDatabase dbSQLite = conexao.getReadableDatabase();

        try{
            // When the "idPedido" extra is absent, the id defaults to 0 and the list shows
            // whatever getByIdPedido returns for 0.
            int idPedido = getIntent().getIntExtra("idPedido", 0);

            TextView txtIdPedidoDebito = (TextView) findViewById(R.id.txtIdPedidoDebito);
            txtIdPedidoDebito.setText("Pedido: " + String.valueOf(idPedido));

            ItensDebitoDao dao                  = new ItensDebitoDao(getBaseContext(), dbSQLite);
            List<ItensDebito> lista             = dao.getByIdPedido(idPedido);
            RelItensDebitoAdapter adapter       = new RelItensDebitoAdapter(RelItensDebitoActivity.this, lista);

            listViewItensDebito.setAdapter(adapter);

        }finally {
            // Closing here relies on the items already being loaded into lista, so the adapter
            // works from memory and not from the database.
            dbSQLite.close();
        }
    }

    /**
     * Has the public void (View) signature Android expects for onClick handlers declared in a
     * layout, and does the same as the back button listener.
     */
    public void onVoltarClick(View view){
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // The up arrow finishes the screen, and the item is still passed to the superclass.
        if ( item.getItemId() == android.R.id.home )
        {
            finish();
        }

        return super.onOptionsItemSelected( item );
    }
}
