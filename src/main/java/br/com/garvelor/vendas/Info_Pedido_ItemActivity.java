/*
 * Lists the items of one order: rows of itens_pedido whose _id equals the "ID_PEDIDO" extra (0 if
 * absent), bound to the list rows through a SimpleCursorAdapter. The cursor and the database stay
 * open while the list displays them, and both are closed in onDestroy.
 */
package br.com.garvelor.vendas;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.Menu;
import android.widget.ListView;

import androidx.cursoradapter.widget.SimpleCursorAdapter;

import br.com.garvelor.database.Conexao;
import br.com.garvelor.util.Util;

public class Info_Pedido_ItemActivity extends Activity {

	private ListView listView;
	private Conexao conexao;
	private SQLiteDatabase dbSQLite;
	private Cursor dados;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_info__pedido__item);
		
		listView = (ListView)findViewById(R.id.lstItensPedido);
		
		int id_pedido = getIntent().getIntExtra("ID_PEDIDO",0);
		
		conexao = new Conexao(Info_Pedido_ItemActivity.this, Util.getDataBaseName(Info_Pedido_ItemActivity.this),null, Util.getVersaoDB());
		dbSQLite = conexao.getWritableDatabase();

		// Aliases give lowercase names that match the from array, and the "_id" column is needed
		// by the cursor adapter.
		dados = dbSQLite.rawQuery(
				"select CODPROD as codprod, DESCRICAO as descricao, QTDE as qtde, UNITARIO as unitario, TOTAL as total, "
				+ "_id as _id from itens_pedido "
				+ "where _id = "+String.valueOf(id_pedido), null);
		
		// from and to pair by index; each column goes to the text view at the same position.
		String[] from = new String[] { "codprod", "descricao", "qtde", "unitario", "total" };
	        int[] to = new int[] { R.id.txvmodelIdproduto,R.id.txvmodelDescproduto,R.id.txvmodelQtdeproduto,R.id.txvmodelUnitproduto,
	        		R.id.txvmodelTotproduto};
	        SimpleCursorAdapter adapter = new SimpleCursorAdapter(this, R.layout.model_list_itens_pedido, dados, from, to);
	        listView.setAdapter(adapter);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.info__pedido__item, menu);
		return true;
	}

	@Override
	protected void onDestroy() {
		// These fields are null if onCreate did not reach their assignment, hence the checks
		// before closing.
		if (dados != null) {
			dados.close();
		}
		if (dbSQLite != null) {
			dbSQLite.close();
		}
		super.onDestroy();
	}

}
