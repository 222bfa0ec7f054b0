/*
 * Shows credit statement lines, one row per entry. Each row has client, product, unit and list
 * prices, sold values, credit amount, quantity and order id. getView uses a view holder: the first
 * time a row is created it looks up the views and stores them in the row's tag, and recycled rows
 * take them from that tag. setExtratoCreditoBeanList replaces the data source.
 */
package br.com.garvelor.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import br.com.garvelor.util.ExtratoCreditoBean;
import br.com.garvelor.util.Util;
import br.com.garvelor.vendas.R;

import java.util.List;

public class ExtratoCreditoAdapter  extends BaseAdapter{

	private Context contexto;
	private List<ExtratoCreditoBean> extratoCreditoBeanList;

	public ExtratoCreditoAdapter(Context context, List<ExtratoCreditoBean> extratoCreditoBeanList ) {
		this.contexto = context;
		this.extratoCreditoBeanList = extratoCreditoBeanList;
	}


	@Override
	public int getCount() {
		return extratoCreditoBeanList.size();
	}

	@Override
	public Object getItem(int position) {
		return extratoCreditoBeanList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ExtratoCreditoAdapter.ViewHolder holder;
		// Only a new row pays for inflation and view lookups. A recycled row skips straight to
		// reading its holder from the tag.
		if (convertView == null) {
			// Inflated against the parent without attaching, so list layout params apply.
			convertView = LayoutInflater.from(contexto).inflate(R.layout.model_extrato_credito_adapter, parent, false);

			holder = new ViewHolder();
			holder.txvNomeCliente = (TextView) convertView.findViewById(R.id.txvNomeCliente);
			holder.txvProduto = (TextView) convertView.findViewById(R.id.txvProduto);
			holder.txvValorUnitario = (TextView) convertView.findViewById(R.id.txvValorUnitario);
			holder.txvValorVendidoPrUnitario = (TextView) convertView.findViewById(R.id.txvPrecoVenda);
			holder.txvValorVendidoPrUnitario = (TextView) convertView.findViewById(R.id.txvValorVendidoPrUnitario);
			holder.txvVlCredito = (TextView) convertView.findViewById(R.id.txvVlCredito);
			holder.txvQtde = (TextView) convertView.findViewById(R.id.txvQtde);
			holder.txvValorVendidoPrVenda = (TextView) convertView.findViewById(R.id.txvValorVendidoPrVenda);
			holder.txvPrecoVenda = (TextView) convertView.findViewById(R.id.txvPrecoVenda);
			holder.txvIdPedido = (TextView) convertView.findViewById(R.id.txvIdPedido);

			// The reuse branch depends on this tag. Without it, getTag would return null and every
			// holder access below would throw.
			convertView.setTag(holder);
		}else {
			holder = (ExtratoCreditoAdapter.ViewHolder) convertView.getTag();
		}

		// Every field is rewritten on each call because a recycled row still shows the text of the
		// entry it displayed before.
		holder.txvNomeCliente.setText(this.extratoCreditoBeanList.get(position).getCliente());
		holder.txvProduto.setText(this.extratoCreditoBeanList.get(position).getProduto());
		holder.txvValorUnitario.setText("Pr. Unit.: " + Util.FormatarValor(this.extratoCreditoBeanList.get(position).getPrecoOriginal()));
		holder.txvPrecoVenda.setText("Pr. Cadastro.: " + Util.FormatarValor(this.extratoCreditoBeanList.get(position).getPrecoVenda()));
		holder.txvValorVendidoPrUnitario.setText("Valor vendido (Pr. Venda): " + Util.FormatarValor(this.extratoCreditoBeanList.get(position).getVlVendido()));
		holder.txvValorVendidoPrVenda.setText("Valor vendido (Pr. Unit.): " + Util.FormatarValor(this.extratoCreditoBeanList.get(position).getVlVendidoOriginal()));
		holder.txvVlCredito.setText("Valor crédito: " + Util.FormatarValor(this.extratoCreditoBeanList.get(position).getVlCredito()));
		holder.txvQtde.setText("Quantidade: " + Util.FormatarValor(this.extratoCreditoBeanList.get(position).getQtde()));
		// The parentheses only group the getter call. The id is still appended to the label as
		// text.
		holder.txvIdPedido.setText("Pedido: " + (this.extratoCreditoBeanList.get(position).getIdPedido()));

		return convertView;
	}

	/**
	 * Being static, the holder keeps no reference to the adapter and just caches one row's
	 * TextViews.
	 */
	static class ViewHolder{
		TextView txvNomeCliente;
		TextView txvProduto;
		TextView txvValorUnitario;
		TextView txvValorVendidoPrUnitario;
		TextView txvVlCredito;
		TextView txvQtde;
		TextView txvValorVendidoPrVenda;
		TextView txvPrecoVenda;
		TextView txvIdPedido;
	}

	/**
	 * Only replaces the reference. Nothing here notifies the list, so the caller must trigger the
	 * refresh.
	 */
	public void setExtratoCreditoBeanList(List<ExtratoCreditoBean> extratoCreditoBeanList) {
		this.extratoCreditoBeanList = extratoCreditoBeanList;
	}


}
