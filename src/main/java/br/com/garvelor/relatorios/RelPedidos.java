/*
 * Shows the order reports as a six-row list menu and opens the matching report screen when a row
 * is tapped. Labels and icons sit in two parallel arrays, which onCreate pairs by index into menu
 * items for the adapter. The click listener then maps each row position straight to one activity.
 */
package br.com.garvelor.relatorios;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import br.com.garvelor.adapters.AdapterListMenuPrincipal;
import br.com.garvelor.util.Util;
import br.com.garvelor.vendas.Item_Menu_Principal;
import br.com.garvelor.vendas.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Tela de relatório de Pedidos
 */

public class RelPedidos extends AppCompatActivity {


	/**
	 * Row labels in display order; a label's index is the position the click listener checks, so
	 * reordering here changes which screen a row opens.
	 */
	private String[] itemsMenu = {"Pedidos Por Data",
			"Resumo Vendas Por Produto","Clientes Por Rota", "Buscar pedido online","Buscar Itens Vendidos Online", "Buscar pedidos do servidor"};
	
	/**
	 * One icon per label, read by the same index; this array must be at least as long as itemsMenu
	 * or the loop below throws ArrayIndexOutOfBoundsException.
	 */
	private int[] imgMenus = { R.drawable.print, R.drawable.print,
			R.drawable.print,R.drawable.print,R.drawable.print ,R.drawable.print};


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rel_pedidos);

		ActionBar actionBar = getSupportActionBar();
		Util.setConfigActionBar(actionBar, this, true, "Relatório de Pedidos",
				getString(R.string.string_versao));
		
		lstMenuRelPedidos = (ListView) findViewById(R.id.listMenuRelPedidos);

		List<Item_Menu_Principal> listaItens = new ArrayList<Item_Menu_Principal>();

		// Pairs icon and label by index, e.g. i = 3 yields the "Buscar pedido online" row with the
		// print icon.
		for (int i = 0; i < itemsMenu.length; i++) {
			Item_Menu_Principal item = new Item_Menu_Principal(imgMenus[i],
					itemsMenu[i]);
			listaItens.add(item);
		}

		AdapterListMenuPrincipal adapter = new AdapterListMenuPrincipal(
				this, R.layout.activity_menu_list, listaItens);
		lstMenuRelPedidos.setAdapter(adapter);

		lstMenuRelPedidos.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(final AdapterView<?> myAdapter,
									final View myView, final int position, final long mylng) {

				// Position is the zero-based row index; each of 0 to 5 starts one activity with no
				// extras, and any other position does nothing.
				if (position == 0) {
					startActivity(new Intent(RelPedidos.this, RelPedidoDataActivity.class));
				}
				if (position==1){
					startActivity(new Intent(RelPedidos.this, ResumoVendasProduto.class));
				}
				if (position==2){
					startActivity(new Intent(RelPedidos.this, RelClientesPorRotaActivity.class));
				}
				if (position==3){
					startActivity(new Intent(RelPedidos.this, BuscarPedidoOnlineActivity.class));
				}
				if(position==4){
					startActivity(new Intent(RelPedidos.this, RelItensVendidosActivity.class));
				}
				if(position==5){
					startActivity(new Intent(RelPedidos.this, SalvarPedidosServidorActivity.class));
				}
			}
		});

	}
	
	/**
	 * Set in onCreate before the adapter and listener are attached.
	 */
	private ListView lstMenuRelPedidos;


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		// Returns true without inflating anything, so the options menu has no items.
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(android.view.MenuItem item) {
		// The action bar's home button closes this screen; every item still goes on to the
		// superclass.
		if (item.getItemId() == android.R.id.home) {
			finish();
		}
		return super.onOptionsItemSelected(item);
	}

}
