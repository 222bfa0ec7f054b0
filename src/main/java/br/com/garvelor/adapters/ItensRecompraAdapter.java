/*
 * Shows the items of an order offered for repurchase, one row per ItensPedidoBean. getView reuses
 * the recycled row when one is given and shows a banner layout for inactive products. It prints
 * the product code, falling back to the SKU code when the numeric code is zero or negative, and
 * formats quantity, unit price and total with Util.FormatarValor. setItensList swaps the backing
 * list.
 */
package br.com.garvelor.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.garvelor.bean.ItensPedidoBean;
import br.com.garvelor.util.Util;
import br.com.garvelor.vendas.R;

import java.util.List;

public class ItensRecompraAdapter extends BaseAdapter{
	
	private Context context;
	private List<ItensPedidoBean> itensList;
	/**
	 * This holds the row built by the latest getView call, and each call overwrites it before
	 * using it.
	 */
	private View layout;
	
	public ItensRecompraAdapter(Context context, List<ItensPedidoBean> itensList){
		this.context = context;
		this.itensList = itensList;
	}

	@Override
	public int getCount() {
		return itensList.size();
	}

	@Override
	public Object getItem(int i) {
		return itensList.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int position, View view, ViewGroup viewGroup) {
		
	    // A recycled row is reused, and inflation happens only when the list supplies none.
	    if (view == null) {
	        LayoutInflater inflater = LayoutInflater.from(context);
	        layout = inflater.inflate(R.layout.model_itens_recompra_adapter, null);
	    } else {
	    	layout = view;
	    }
	    
	    TextView txvCodProd = (TextView) layout.findViewById(R.id.txvCodProd);
	    TextView txvDescProd = (TextView) layout.findViewById(R.id.txvDescProd);
	    TextView txvQtd = (TextView) layout.findViewById(R.id.txvQtd);
	    TextView txvUnitario = (TextView) layout.findViewById(R.id.txvUnitario);
	    TextView txvTotal = (TextView) layout.findViewById(R.id.txvTotal);
	    LinearLayout layoutInativo = (LinearLayout) layout.findViewById(R.id.layoutInativo);
	    
	    // Visibility is set in both branches because a recycled row may still carry the banner
	    // state of its previous item.
	    if(itensList.get(position).isInativo()){
	    	layoutInativo.setVisibility(View.VISIBLE);
	    }else{
	    	layoutInativo.setVisibility(View.GONE);
	    }
	    
	    // For example, a code of 0 shows the SKU text instead of the digit 0.
	    if(itensList.get(position).getCODPROD() <= 0){
	    	txvCodProd.setText(itensList.get(position).getCodSKUML());
	    }else{
	    	txvCodProd.setText(String.valueOf(itensList.get(position).getCODPROD()));
	    }
	    
	    txvDescProd.setText(itensList.get(position).getDESCRICAO());
	    txvQtd.setText(Util.FormatarValor(itensList.get(position).getQTDE()));
	    txvUnitario.setText(Util.FormatarValor(itensList.get(position).getUNITARIO()));
	    txvTotal.setText(Util.FormatarValor(itensList.get(position).getTOTAL()));
	    
	    return layout;
	}
	
	/**
	 * Only the reference changes here. The rows are not redrawn until notifyDataSetChanged is
	 * called.
	 */
	public void setItensList(List<ItensPedidoBean> itensList){
		this.itensList = itensList;
	}

}
