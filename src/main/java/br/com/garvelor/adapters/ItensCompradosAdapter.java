/*
 * Lists items a customer bought before and lets the user tick them to build a running total on the
 * report screen. getView inflates a fresh row each time, CarregarComponentes stores that row's
 * widgets in fields, and SetarDados then fills them from the bean, so these two calls must run in
 * that order. Each checkbox carries its bean as a tag. A click adds or subtracts that item's
 * value, its quantity times the current price, on the RelItensVendidosActivity, which must be the
 * context. The bean's selected flag then follows the box.
 */
package br.com.garvelor.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import br.com.garvelor.bean.ItensCompradosBean;
import br.com.garvelor.relatorios.RelItensVendidosActivity;
import br.com.garvelor.util.Util;
import br.com.garvelor.vendas.R;

import java.text.NumberFormat;
import java.util.List;

public class ItensCompradosAdapter extends BaseAdapter{
	
	private List<ItensCompradosBean> itens;
	/**
	 * These widget fields point at the row most recently built and are overwritten by every
	 * getView call.
	 */
	private TextView txvDescricao;
	private TextView txvQtd;
	private TextView txvUnit;
	private TextView txvTot;
	private TextView txvObs;
	private TextView txvPrecoAtual;
	private TextView txvProdInativo;
	private NumberFormat numberFormat;
	private Context contexto;
	private CheckBox checkSelecionado;
	private String ramoAtividade;
	
	public ItensCompradosAdapter(Context contexto, List<ItensCompradosBean> itens, String ramoAtividade){
		this.contexto = contexto;
		this.itens = itens;
		this.ramoAtividade = ramoAtividade;
		// Fraction digits are fixed at two, so 1234.5 prints as 1.234,50 under pt-BR and 1,234.50
		// under en-US.
		numberFormat = NumberFormat.getNumberInstance();
		numberFormat.setMinimumFractionDigits(2);
		numberFormat.setMaximumFractionDigits(2);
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
		
		ItensCompradosBean item = itens.get(position);
		
		LayoutInflater layoutInflater = (LayoutInflater) contexto.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// convertView is ignored, and a new row is inflated on every call.
		View layout = layoutInflater.inflate(R.layout.model_itens_comprados, null);
		
		CarregarComponentes(layout);
		SetarDados(item);
		
		checkSelecionado.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// The tag set in SetarDados supplies the bean that belongs to this particular box.
				ItensCompradosBean item = (ItensCompradosBean) view.getTag();
				// The value uses the current sale price, not the unit price paid. For example, 3
				// units at a current price of 10.00 give 30.00 before Util.arredondar.
				double totItem = Util.arredondar(item.getQtde() * item.getPrecoAtual(), 2, 0);
				// Ticking adds the value and unticking subtracts the same amount. The activity
				// total stays the sum of the ticked items only while quantity and current price
				// stay unchanged between the two clicks.
				if(((CheckBox) view).isChecked()){
					((RelItensVendidosActivity)contexto).setTotSelecionado(((RelItensVendidosActivity)contexto).getTotSelecionado() + totItem);
					item.setSelecionado(true);
				}else{
					((RelItensVendidosActivity)contexto).setTotSelecionado(((RelItensVendidosActivity)contexto).getTotSelecionado() - totItem);
					item.setSelecionado(false);
				}
			}
		});
		
		return layout;
	}
	
	private void SetarDados(ItensCompradosBean item){
		// The box takes its state from the bean, so a rebuilt row shows the selection that the
		// click handler stored.
		checkSelecionado.setChecked(item.isSelecionado());
		checkSelecionado.setTag(item);
		
		// A value of "C" shows the reference before the description. Any other value, null
		// included, shows the product id instead.
		if("C".equals(ramoAtividade)){
			txvDescricao.setText(item.getReferencia() + " - " + item.getDescricao());
		}else{
			txvDescricao.setText(item.getIdProduto() + " - " + item.getDescricao());
		}
		txvQtd.setText(numberFormat.format(item.getQtde()));
		txvUnit.setText("R$ " + numberFormat.format(item.getUnitario()));
		txvTot.setText("R$ " + numberFormat.format(item.getTotal()));
		txvPrecoAtual.setText("Preço de Venda Atual R$ " + numberFormat.format(item.getPrecoAtual()));
		// An inactive product hides its checkbox, so it cannot be ticked into the total, and shows
		// the inactive label instead.
		if(item.isInativo()){
			checkSelecionado.setVisibility(View.GONE);
			txvProdInativo.setVisibility(View.VISIBLE);
		}else{
			checkSelecionado.setVisibility(View.VISIBLE);
			txvProdInativo.setVisibility(View.GONE);
		}
		// An empty note hides the note view but keeps its space. A null note is not equal to "",
		// so it goes to setText.
		if(!"".equals(item.getObs())){
			txvObs.setText(item.getObs());
			txvObs.setVisibility(View.VISIBLE);
		}else{
			txvObs.setVisibility(View.INVISIBLE);
		}
	}
	
	private void CarregarComponentes(View v){
		checkSelecionado = (CheckBox) v.findViewById(R.id.checkSelecionado);
		txvDescricao = (TextView) v.findViewById(R.id.txvDescricao);
		txvQtd = (TextView) v.findViewById(R.id.txvQtd);
		txvUnit = (TextView) v.findViewById(R.id.txvUnit);
		txvTot = (TextView) v.findViewById(R.id.txvTot);
		txvObs = (TextView) v.findViewById(R.id.txvObs);
		txvPrecoAtual = (TextView) v.findViewById(R.id.txvPrecoAtual);
		txvProdInativo = (TextView) v.findViewById(R.id.txvProdInativo);
	}

}
