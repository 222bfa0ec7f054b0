/*
 * Shows messages as rows of body, sender and subject taken from CadMensagensBean objects. getView
 * inflates a fresh row on every call and ignores convertView, so no text carries over between
 * rows. getItemId returns the position.
 */
package br.com.garvelor.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import br.com.garvelor.bean.CadMensagensBean;
import br.com.garvelor.vendas.R;

import java.util.List;

public class MensagensAdapter extends BaseAdapter{

	private List<CadMensagensBean> mensagens;
	private Context contexto;

	public MensagensAdapter(Context contexto, List<CadMensagensBean> mensagens){
		this.contexto = contexto;
		this.mensagens = mensagens;
	}

	@Override
	public int getCount() {
		return mensagens.size();
	}

	@Override
	public Object getItem(int position) {
		return mensagens.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		CadMensagensBean cadMensagensBean = mensagens.get(position);

		LayoutInflater layoutInflater = (LayoutInflater) contexto.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// With a null parent, the root layout parameters from the XML are not applied to the row.
		View v = layoutInflater.inflate(R.layout.model_mensagens, null);

		TextView txvdescMensagem = (TextView) v.findViewById(R.id.txvdescMensagem);
		TextView txvRemMensagem = (TextView) v.findViewById(R.id.txvRemMensagem);
		TextView txvAssuntoMensagem = (TextView) v.findViewById(R.id.txvAssuntoMensagem);


		// setText accepts a null value from a bean and shows an empty field.
		txvdescMensagem.setText(cadMensagensBean.getMensagem());
		txvRemMensagem.setText(cadMensagensBean.getRemetente());
		txvAssuntoMensagem.setText(cadMensagensBean.getAssunto());

		return v;

	}


}
