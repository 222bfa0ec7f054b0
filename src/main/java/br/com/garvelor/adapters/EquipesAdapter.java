/*
 * Lists teams by name using the single TextView of the model_fpagto layout. Each getView call
 * inflates a new row, stores its TextView in a field through CarregarComponentes, and then writes
 * the team name through CarregarDados.
 */
package br.com.garvelor.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import br.com.garvelor.bean.Equipe;
import br.com.garvelor.vendas.R;

import java.util.List;

public class EquipesAdapter extends BaseAdapter {

	// atribitos
	private Context contexto;
	private List<Equipe> equipesList;
	private TextView txvDescFpagto;
	private LayoutInflater inflater;

	public EquipesAdapter(Context contexto, List<Equipe> equipesList) {
		this.contexto = contexto;
		this.equipesList = equipesList;
		// Construction fails with a ClassCastException unless the context is an Activity.
		this.inflater = ((Activity) this.contexto).getLayoutInflater();
	}

	public int getCount() {
		return this.equipesList.size();
	}

	public Object getItem(int position) {
		return this.equipesList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		// Inflated against the parent without attaching, and inflated again on every call rather
		// than reusing convertView.
		View view = this.inflater.inflate(R.layout.model_fpagto, parent, false);

		CarregarComponentes(view);

		// Must follow CarregarComponentes, which points the shared field at this row's TextView.
		CarregarDados(this.equipesList.get(position));

		return view;
	}

	// MÉTODOS

	private void CarregarComponentes(View v) {
		this.txvDescFpagto = (TextView) v.findViewById(R.id.txvDescFpagto);
	}

	private void CarregarDados(Equipe equipe) {
		this.txvDescFpagto.setText(equipe.getNome());
	}

}
