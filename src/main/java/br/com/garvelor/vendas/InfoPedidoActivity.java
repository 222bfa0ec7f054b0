/*
 * Shows one order's header fields and its installment list. It reads the order id from "ID_PEDIDO"
 * and the customer name from "NOME_CLIENTE". It first queries the parcelamento rows for the id and
 * binds them to the list through a SimpleCursorAdapter. It then reuses the dados field for the
 * pedido header query and fills the text views, looking up the payment description with a further
 * query. At the end it closes the header cursor and the database.
 */
package br.com.garvelor.vendas;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.TextView;

import androidx.cursoradapter.widget.SimpleCursorAdapter;

import br.com.garvelor.database.Conexao;
import br.com.garvelor.util.Util;

public class InfoPedidoActivity extends Activity {
	private TextView txvInfoPedidoNomeCliente,txvInfoPedidoIdPedido,txvInfoPedidoPrevPedido,txvInfoPedidoTotalPedido;
	private TextView txvInfoPedidoDataPedido,txvInfoPedidoStatusPedido,txvInfoPedidoFpagtoPedido,txvInfoPedidoObsPedido;
	private ListView lstParcelamento;
	private Conexao conexao;
	private SQLiteDatabase dbSQLite;
	private Cursor dados;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_info_pedido);
		
		conexao = new Conexao(InfoPedidoActivity.this, Util.getDataBaseName(InfoPedidoActivity.this),null, Util.getVersaoDB());
		dbSQLite = conexao.getWritableDatabase();
		
		carregaComponentes();

		Intent i = getIntent();
		int id_pedido = i.getIntExtra("ID_PEDIDO", 0);
		String nome_cliente = i.getStringExtra("NOME_CLIENTE");
		
		// date(dtvencto) yields YYYY-MM-DD, and the substr calls at offsets 9, 6 and 1 rebuild it
		// as DD/MM/YYYY. The "_id" alias is there because a cursor adapter requires a column with
		// that name.
		dados = dbSQLite.rawQuery(
				"select ndup as ndup, "
				+ "substr( date(dtvencto),9,2 )||'/'|| substr( date(dtvencto),6,2 )||'/'||substr( date(dtvencto),1,4 ) as dtvencto, "
				+ "valor as valor, "
				+ "_id as _id from parcelamento "
				+ "where _id = "+String.valueOf(id_pedido)
				+ " order by ndup", null);
		
		// from and to pair by index: ndup goes to txvNdup, dtvencto to txvVenctoDup and valor to
		// txvVlDup.
		String[] from = new String[] { "ndup", "dtvencto", "valor" };
	        int[] to = new int[] { R.id.txvNdup,R.id.txvVenctoDup,R.id.txvVlDup };
	        SimpleCursorAdapter adapter = new SimpleCursorAdapter(this.getBaseContext(), R.layout.modelo_parcelamento, dados, from, to);
	        lstParcelamento.setAdapter(adapter);
	        
	    StringBuilder sql = new StringBuilder();
	    sql.append("select _id, data, total_liquido, prev_entrega, status, fpagto, obs,");
		sql.append("(select fpagto.descricao from fpagto where fpagto._id = pedido.fpagto) as desc_fpagto from pedido ");
		sql.append("where _id = " + String.valueOf(id_pedido));
		
		// dados now points to the header cursor; the installments cursor is still referenced by
		// the adapter.
		dados = dbSQLite.rawQuery(sql.toString(),null);
		
		// Header views are filled only when the order row exists; otherwise they keep their layout
		// text.
		if (dados.moveToFirst()){
			sql.delete(0, sql.length());
			// Column 5 is fpagto. The description comes from a separate query on fpagto and stays
			// "" when no row matches.
			sql.append(	"select _id, descricao from fpagto where _id = " + dados.getString(5));
			Cursor cursor = dbSQLite.rawQuery(sql.toString(), null);
			String desc_fpagto = "";
			
			if(cursor.moveToFirst())
				desc_fpagto = cursor.getString(1);
			cursor.close();
			
			// Column order follows the select: 0 _id, 1 data, 2 total_liquido, 3 prev_entrega, 4
			// status, 6 obs.
			txvInfoPedidoIdPedido.setText("Pedido: "+ dados.getString(0));
			txvInfoPedidoNomeCliente.setText("Cliente: "+nome_cliente);
			txvInfoPedidoPrevPedido.setText("Prev. Ent.: "+ dados.getString(3));
			txvInfoPedidoTotalPedido.setText("Tot. Pedido: "+dados.getString(2));
			txvInfoPedidoDataPedido.setText("Data: "+dados.getString(1));
			txvInfoPedidoStatusPedido.setText("Status: "+dados.getString(4));
			txvInfoPedidoFpagtoPedido.setText("Fpagto: "+desc_fpagto);
			txvInfoPedidoObsPedido.setText("Obs: "+ dados.getString(6));
		}
		
		dados.close();
		if (dbSQLite.isOpen()) dbSQLite.close();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.info_pedido, menu);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item){
		switch(item.getItemId()){
			// Choosing the exit item finishes the activity; super.onOptionsItemSelected still runs
			// afterwards.
			case R.id.menu_info_pedido_sair:{
				this.finish();
			}
		}
		return super.onOptionsItemSelected(item);
	}
	
	/**
	 * Must run before the header and list are filled in onCreate, since those calls use these
	 * fields.
	 */
	private void carregaComponentes(){
		lstParcelamento = (ListView) findViewById(R.id.lstParcelamento);
		txvInfoPedidoNomeCliente = (TextView) findViewById(R.id.txvInfoPedidoNomeCliente);
		txvInfoPedidoIdPedido = (TextView) findViewById(R.id.txvInfoPedidoIdPedido);
		txvInfoPedidoPrevPedido = (TextView) findViewById(R.id.txvInfoPedidoPrevPedido);
		txvInfoPedidoTotalPedido = (TextView) findViewById(R.id.txvInfoPedidoTotalPedido);
		txvInfoPedidoDataPedido = (TextView) findViewById(R.id.txvInfoPedidoDataPedido);
		txvInfoPedidoStatusPedido = (TextView) findViewById(R.id.txvInfoPedidoStatusPedido);
		txvInfoPedidoFpagtoPedido = (TextView) findViewById(R.id.txvInfoPedidoFpagtoPedido);
		txvInfoPedidoObsPedido = (TextView) findViewById(R.id.txvInfoPedidoObsPedido);
	}
}
