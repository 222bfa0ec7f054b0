/*
 * Feeds an ExpandableListView with the lines of a sales order held in a list of ItensPedido, one
 * group row per item and no child rows. getGroupView reuses or inflates a row, fills the product
 * code, description, quantity, unit price and total, and wires a popup menu to the row's button.
 * The quantity and the prices are formatted by two NumberFormat objects created once in the
 * constructor. Group ids come from each item's getNitem value and hasStableIds reports them as
 * stable, so those numbers are expected to be unique and fixed for each item.
 */
package br.com.garvelor.adapters;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageButton;
import android.widget.PopupMenu;
import android.widget.TextView;

import br.com.garvelor.cadastros.ItensPedido;
import br.com.garvelor.vendas.R;

import java.text.NumberFormat;
import java.util.List;

public class ItemPedidoAdapter extends BaseExpandableListAdapter{

	/**
	 * The caller's list is kept by reference, so changes to it appear after the adapter is
	 * notified.
	 */
	private List<ItensPedido> itens;
	private Context contexto;
	private SQLiteDatabase dbSQLite;
	private NumberFormat formatoValor;
	private NumberFormat formatoMoeda;
	private String ramoAtividade;

	public ItemPedidoAdapter(Context contexto, List<ItensPedido> itens, String atividade, SQLiteDatabase dbSQLite){
		this.contexto = contexto;
		this.itens = itens;
		this.dbSQLite = dbSQLite;
		this.ramoAtividade = atividade;
		// Both formats follow the default locale. Under pt-BR, 1234.5 shows as 1.234,5 with the
		// number format and as R$ 1.234,50 with the currency format.
		formatoValor = NumberFormat.getNumberInstance();
		formatoMoeda = NumberFormat.getCurrencyInstance();
	}

	@Override
	public int getGroupCount() {
		return itens.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// An item has no child rows: getChildView below builds no view, and getChild has no data.
		return 0;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return itens.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return null;
	}

	@Override
	public long getGroupId(int groupPosition) {
		// The id is taken from the item itself, not from its position, so it stays the same when
		// the item moves in the list.
		return itens.get(groupPosition).getNitem();
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return 1;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View v, ViewGroup parent) {

		ItensPedido item = itens.get(groupPosition);

		// A recycled row is reused as is, and a new one is inflated only when the list passes
		// none. With a null parent, the root layout parameters from the XML are not applied.
		if(v == null) {
			LayoutInflater layoutInflater = (LayoutInflater) contexto.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = layoutInflater.inflate(R.layout.model_list_itens_pedido, null);
		}
		
		TextView txvIdProduto = (TextView) v.findViewById(R.id.txvmodelIdproduto);
		TextView txvDescProduto = (TextView) v.findViewById(R.id.txvmodelDescproduto);
		TextView txvQtdProduto = (TextView) v.findViewById(R.id.txvmodelQtdeproduto);
		TextView txvUnitProduto = (TextView) v.findViewById(R.id.txvmodelUnitproduto);
		TextView txvTotProduto = (TextView) v.findViewById(R.id.txvmodelTotproduto);
		ImageButton menuItemPedido = (ImageButton) v.findViewById(R.id.menuItemPedido);
		
		// The listener is replaced on every bind, and a new PopupMenu anchored at the pressed
		// button is built on each click.
		menuItemPedido.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				PopupMenu popupMenu = new PopupMenu(contexto, view);
				popupMenu.getMenuInflater().inflate(R.menu.menu_item_pedido, popupMenu.getMenu());
				popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
					
					@Override
					public boolean onMenuItemClick(MenuItem item) {
						switch (item.getItemId()) {
						case R.id.itemAlterarItemPedido:
							break;
							
						case R.id.itemExcluirItemPedido:
							break;
						}
						// The click counts as handled for every menu entry.
						return true;
					}
				});
				popupMenu.show();
			}
		});

		// Every field is rewritten on each bind, so a recycled row never keeps text from the item
		// it showed before.
		txvIdProduto.setText(String.valueOf(item.getCodprod()));
		txvDescProduto.setText(item.getDescricao());
		txvQtdProduto.setText(formatoValor.format(item.getQtde()));
		txvUnitProduto.setText(formatoMoeda.format(item.getUnitario()));
		txvTotProduto.setText(formatoMoeda.format(item.getTotal()));

		return v;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		// There are no child rows, so the given convertView is handed back unchanged.
		return convertView;
	}


	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
}
