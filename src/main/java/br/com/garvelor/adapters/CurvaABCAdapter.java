/*
 * Shows the products of an ABC curve, one row each, with the product code, the description, the
 * A/B/C class on a colored badge, and the amount sold formatted with two decimals. Rows are
 * recycled from convertView when one is available.
 */
package br.com.garvelor.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import br.com.garvelor.bean.CurvaABCProdutos;
import br.com.garvelor.vendas.R;

import java.text.NumberFormat;
import java.util.List;

/**
 * Adapter para exibir a curva ABC de produtos.
 */
public class CurvaABCAdapter extends BaseAdapter {
	private Context contexto;
	private List<CurvaABCProdutos> curvaABCList;
	private NumberFormat numberFormat;
	
	public CurvaABCAdapter(Context contexto, List<CurvaABCProdutos> curvaABCList) {
		this.contexto = contexto;
		this.curvaABCList = curvaABCList;
		// Uses the default locale with exactly two fraction digits, so 1234.5 prints as "1.234,50"
		// under pt-BR and as "1,234.50" under en-US.
		numberFormat = NumberFormat.getNumberInstance();
		numberFormat.setMinimumFractionDigits(2);
		numberFormat.setMaximumFractionDigits(2);
	}

	@Override
	public int getCount() {
		return curvaABCList.size();
	}

	@Override
	public Object getItem(int posicao) {
		return curvaABCList.get(posicao);
	}

	@Override
	public long getItemId(int posicao) {
		return posicao;
	}

	@Override
	public View getView(int posicao, View v, ViewGroup parent) {
		if (v == null){
	        // The context is cast to Activity, so the adapter must be built with an Activity.
	        LayoutInflater inflater=((Activity)contexto).getLayoutInflater();
	        v = inflater.inflate(R.layout.model_curva_abc_prod, null);
		}
        
        TextView txvCodProd = (TextView) v.findViewById(R.id.txvCodProd);
        TextView txvDescProd = (TextView) v.findViewById(R.id.txvDescProd);
        TextView txvClassificacao = (TextView) v.findViewById(R.id.txvClassificacao);
        TextView txvValorVendido = (TextView) v.findViewById(R.id.txvValorVendido);
        
        // A is drawn white on green, B dark gray on yellow, and C white on red. Any other value
        // sets no color, so a recycled row keeps whatever colors it already had.
        if("A".equals(curvaABCList.get(posicao).getClassificacao())) {
        	txvClassificacao.setBackgroundColor(Color.GREEN);
        	txvClassificacao.setTextColor(Color.WHITE);
        }else if("B".equals(curvaABCList.get(posicao).getClassificacao())) {
        	txvClassificacao.setBackgroundColor(Color.YELLOW);
        	txvClassificacao.setTextColor(Color.DKGRAY);
        }else if("C".equals(curvaABCList.get(posicao).getClassificacao())) {
			txvClassificacao.setBackgroundColor(Color.RED);
			txvClassificacao.setTextColor(Color.WHITE);
		}

        txvCodProd.setText(String.valueOf(curvaABCList.get(posicao).getCodProd()));
        txvDescProd.setText(String.valueOf(curvaABCList.get(posicao).getDescricao()));
        txvClassificacao.setText(String.valueOf(curvaABCList.get(posicao).getClassificacao()));
        // The value is formatted with the shared NumberFormat; for example, 980 shows as "Valor
        // vendido: R$ 980,00" under pt-BR.
        txvValorVendido.setText("Valor vendido: R$ " + numberFormat.format(curvaABCList.get(posicao).getValorVendido()));
        
        return v;
	}
}
