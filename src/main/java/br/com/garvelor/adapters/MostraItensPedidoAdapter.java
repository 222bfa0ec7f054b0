/*
 * Lists the lines of a stored order for viewing: code, description, quantity, unit price and total
 * with an "R$ " prefix, and the line's note. Rows are inflated through the Activity's own
 * inflater, so the context passed in must be an Activity or the cast in getView throws
 * ClassCastException. A new row is built on every call.
 */
package br.com.garvelor.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import br.com.garvelor.bean.ItensPedidoBean;
import br.com.garvelor.vendas.R;

import java.text.NumberFormat;
import java.util.List;

public class MostraItensPedidoAdapter extends BaseAdapter{

	private List<ItensPedidoBean> itens;
	private Context contexto;
	private NumberFormat numberFormat;

	public MostraItensPedidoAdapter(Context contexto, List<ItensPedidoBean> itens){
		this.contexto = contexto;
		this.itens = itens;
		numberFormat = NumberFormat.getNumberInstance();
		// Only the minimum is set. Under pt-BR, 2.5 prints as 2,50, while 2.125 keeps its three
		// digits because the default maximum is three.
		numberFormat.setMinimumFractionDigits(2);
	}

	@Override
	public int getCount() {
		return itens.size();
	}

	@Override
	public Object getItem(int position) {
		return itens.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ItensPedidoBean item = itens.get(position);

		View layout = ((Activity)contexto).getLayoutInflater().inflate(R.layout.model_mostrar_item_pedido, null);

		TextView txvCodProd = (TextView) layout.findViewById(R.id.txvCodProd);
		TextView txvDescProd = (TextView) layout.findViewById(R.id.txvDescProd);
		TextView txvQtdItem = (TextView) layout.findViewById(R.id.txvQtdItem);
		TextView txvUnitItem = (TextView) layout.findViewById(R.id.txvUnitItem);
		TextView txvTotitem = (TextView) layout.findViewById(R.id.txvTotitem);
		TextView txvObsitem = (TextView) layout.findViewById(R.id.txvObsitem);

		txvCodProd.setText(String.valueOf(item.getCODPROD()));
		// String.valueOf turns a null description into the text "null".
		txvDescProd.setText(String.valueOf(item.getDESCRICAO()));
		txvQtdItem.setText(numberFormat.format(item.getQTDE()));
		txvUnitItem.setText("R$ "+ numberFormat.format(item.getUNITARIO()));
		txvTotitem.setText("R$ "+ numberFormat.format(item.getTOTAL()));
		// The note is passed as is, and a null note leaves the field empty.
		txvObsitem.setText(item.getOBSITEM());

		return layout;
	}


}
