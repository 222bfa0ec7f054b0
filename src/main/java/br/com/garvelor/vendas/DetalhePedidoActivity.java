/*
 * Shows one order as two tabs, each hosting an embedded activity: InfoPedidoActivity for the order
 * header and Info_Pedido_ItemActivity for its items. The order id and client name arrive as extras
 * and are copied into each embedded activity's own Intent.
 */
package br.com.garvelor.vendas;

import android.app.ActivityGroup;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TabHost;

public class DetalhePedidoActivity extends ActivityGroup {

	private TabHost tab;
	private Intent iPedido, iItemPedido;
	private int idpedido;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_detalhe_pedido);
		// Define o tabHost
		tab = (TabHost) findViewById(R.id.tabdetalhepedido);

		// The local activity manager must be passed to setup when a tab's content is an Intent.
		// Without it, addTab cannot launch the embedded activity.
		tab.setup(this.getLocalActivityManager());

		// obtem os recursos
		Resources res = getResources();

		// Define a Intent que este associada
		Intent intent = getIntent();
		// idpedido is 0 when the caller sends no "ID_PEDIDO", and that 0 is still forwarded to
		// both tabs.
		idpedido = intent.getIntExtra("ID_PEDIDO", 0);
		String nome_cliente = intent.getStringExtra("NOME_CLIENTE");

		iPedido = new Intent()
				.setClass(this, InfoPedidoActivity.class)
				.putExtra("ID_PEDIDO", idpedido)
				.putExtra("NOME_CLIENTE", nome_cliente);

		// Define um TabSpec com a identificacao e adiciona as Intent
		TabHost.TabSpec spec = tab.newTabSpec("0")
				.setIndicator("Pedido", res.getDrawable(R.drawable.pedido))
				.setContent(iPedido);

		// Define os parametros para spec que ee a pedido
		tab.addTab(spec);

		// The items tab receives only the order id, not the client name.
		iItemPedido = new Intent().setClass(this, Info_Pedido_ItemActivity.class)
				.putExtra("ID_PEDIDO", idpedido);
		spec = tab.newTabSpec("1")
				.setIndicator("Itens", res.getDrawable(R.drawable.produto))
				.setContent(iItemPedido);
		tab.addTab(spec);

		// Seleciona a primeira aba
		tab.setCurrentTab(0);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.detalhe_pedido, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The exit item from the detalhe_pedido menu closes the host screen together with the
		// activities in its tabs.
		if(item.getItemId() == R.id.menu_detalhe_pedido_sair){
			this.finish();
		}
		return super.onOptionsItemSelected(item);
	}

}
