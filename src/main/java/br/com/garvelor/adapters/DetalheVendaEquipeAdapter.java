/*
 * Lists a team's orders. Each row shows id, date, net total, status, payment method, installment
 * terms, client, city and item count. getView inflates a new row every time and ignores any
 * recycled view. loadComponents stores that row's TextViews in adapter fields, and setData then
 * writes the order at the given position into them. setData depends on those fields, so the two
 * must run in that order. setPedidosList swaps in a different order list.
 */
package br.com.garvelor.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import br.com.garvelor.bean.PedidoBean;
import br.com.garvelor.util.Util;
import br.com.garvelor.vendas.R;

import java.util.List;

public class DetalheVendaEquipeAdapter extends BaseAdapter {

	/**
	 * Replaced wholesale by setPedidosList. getCount and setData always read the current
	 * reference.
	 */
	private List<PedidoBean> pedidosList;
	/**
	 * These TextView fields point at the row inflated most recently. They are only meaningful
	 * between loadComponents and setData within a single getView call.
	 */
	private TextView txvIdPedido;
	private TextView txvDataPedido;
	private TextView txvTotalLiquido;
	private TextView txvStatus;
	private TextView txvFpagto;
	private TextView txvParcelamento;
	private TextView txvCliente;
	private TextView txvCidade;
	private TextView txvQtdItens;
	private Context context;

	public DetalheVendaEquipeAdapter(Context context,  List<PedidoBean> pedidosList) {
		this.pedidosList = pedidosList;
		this.context = context;
	}

	@Override
	public int getCount() {
		return pedidosList.size();
	}

	@Override
	public Object getItem(int position) {
		return this.pedidosList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		//cria o layout direto do XML
		View view = LayoutInflater.from(this.context).inflate(R.layout.model_detalhe_venda_equipe_adapter, null);

		// Must come before setData. On the first call the fields are still null, so swapping the
		// two calls would throw a NullPointerException. On later calls the swap would write into
		// the previous row's views.
		loadComponents(view);
		setData(position);
		
		//retorna o layout construido
		return view;
	}

	/**
	 * carrega os componentes da tela
	 */
	private void loadComponents(View viewTemp){

		this.txvIdPedido = (TextView) viewTemp.findViewById(R.id.txvIdPedido);
		this.txvDataPedido = (TextView) viewTemp.findViewById(R.id.txvDataPedido);
		this.txvTotalLiquido = (TextView) viewTemp.findViewById(R.id.txvTotalLiquido);
		this.txvStatus = (TextView) viewTemp.findViewById(R.id.txvStatus);
		this.txvFpagto = (TextView) viewTemp.findViewById(R.id.txvFpagto);
		this.txvParcelamento = (TextView) viewTemp.findViewById(R.id.txvParcelamento);
		this.txvCliente = (TextView) viewTemp.findViewById(R.id.txvCliente);
		this.txvCidade = (TextView) viewTemp.findViewById(R.id.txvCidade);
		this.txvQtdItens = (TextView) viewTemp.findViewById(R.id.txvQtdItens);

	}

	/**
	 * seta os dados de acordo com o model da lista
	 * @param position
	 */
	private void setData(int position){

		this.txvIdPedido.setText("Pedido: " + this.pedidosList.get(position).get_ID());
		this.txvDataPedido.setText("Data: " +Util.dateToStrPt(this.pedidosList.get(position).getData()));
		this.txvTotalLiquido.setText("Valor: " +Util.FormatarValor(this.pedidosList.get(position).getTotal_liquido()));
		this.txvStatus.setText("Status: " + this.pedidosList.get(position).getStatus());
		this.txvFpagto.setText("Forma de pagamento: " + this.pedidosList.get(position).getFormaPagto());
		this.txvParcelamento.setText("Parcelamento: " + this.pedidosList.get(position).getCondParcelamento());
		this.txvCliente.setText("Cliente: " + this.pedidosList.get(position).getNomeCliente());
		this.txvCidade.setText("Cidade: " + this.pedidosList.get(position).getCidadeUF());
		this.txvQtdItens.setText("Itens: " + this.pedidosList.get(position).getQtde_pecas());
	}

	/**
	 * Only swaps the reference. Nothing here notifies the list view, so the caller has to trigger
	 * a refresh for the new size and data to show.
	 */
	public void setPedidosList(List<PedidoBean> pedidosList) {
		this.pedidosList = pedidosList;
	}

}
