/*
 * Shows the client rows of a route report: id, name, city with address, and a line joining
 * neighbourhood, formatted phone and formatted debit. Each row is inflated anew from the list
 * given to the constructor.
 */
package br.com.garvelor.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import br.com.garvelor.bean.RelCliRotaBean;
import br.com.garvelor.util.Util;
import br.com.garvelor.vendas.R;

import java.util.List;

public class RelCliRotaAdapter extends BaseAdapter{
	/**
	 * Holds the bean bound most recently and is read only inside getView.
	 */
	private RelCliRotaBean relCliRotaBean;
	private List<RelCliRotaBean> lista;
	private Context contexto;

	public RelCliRotaAdapter(Context contexto, List<RelCliRotaBean> lista) {
		this.lista = lista;
		this.contexto = contexto;
	}

	@Override
	public int getCount() {
		return lista.size();
	}

	@Override
	public Object getItem(int position) {
		return lista.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		relCliRotaBean = lista.get(position);

		// Gets the inflater from the system service, so any Context works here, with no cast to
		// Activity.
		LayoutInflater inflater = (LayoutInflater) contexto.getSystemService(contexto.LAYOUT_INFLATER_SERVICE);
		convertView = inflater.inflate(R.layout.model_rel_clientes_rota, null);

		TextView txvIdCliRelRotas = (TextView) convertView.findViewById(R.id.txvIdCliRelRotas);
		TextView txvNomeCliRelRotas = (TextView) convertView.findViewById(R.id.txvNomeCliRelRotas);
		TextView txvCidCliRelRotas = (TextView) convertView.findViewById(R.id.txvCidCliRelRotas);
		TextView txvBairFoneDebCliRelRotas = (TextView) convertView.findViewById(R.id.txvBairFoneDebCliRelRotas);

		txvIdCliRelRotas.setText(String.valueOf(relCliRotaBean.getId()));
		txvNomeCliRelRotas.setText(relCliRotaBean.getNome());
		// City, address and neighbourhood are trimmed and must be non-null; "Centro " and " Rua A"
		// give "Centro, Rua A".
		txvCidCliRelRotas.setText(relCliRotaBean.getCidade().trim() + ", " + relCliRotaBean.getEndereco().trim());
		// The debit is passed to Util.formatFloat with the "0.00" pattern and the flag true, and
		// the phone to Util.formataFone.
		txvBairFoneDebCliRelRotas.setText(relCliRotaBean.getBairro().trim() + " - " + Util.formataFone(relCliRotaBean.getFone()) + " " + Util.formatFloat("0.00", relCliRotaBean.getDebito(), true));

		return convertView;
	}
}
