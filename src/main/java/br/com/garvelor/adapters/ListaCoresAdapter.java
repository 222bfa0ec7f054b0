/*
 * Lists colours, each with a checkbox, and writes every tick straight back into its Cor object as
 * "S" or "N". getView inflates a new row for each position, shows the description and sets the box
 * from the selected flag. It stores the position as the box's view id so the click listener can
 * find the right Cor in the shared list.
 */
package br.com.garvelor.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import br.com.garvelor.cadastros.Cor;
import br.com.garvelor.vendas.R;

import java.util.List;

public class ListaCoresAdapter extends BaseAdapter{

	private List<Cor> cores;
	private Context contexto;
	/**
	 * This holds the last row inflated and is only read inside getView.
	 */
	private View vInflater;

	public ListaCoresAdapter(Context contexto, List<Cor> cores){
		this.cores = cores;
		this.contexto = contexto;
	}

	@Override
	public int getCount() {
		return cores.size();
	}

	@Override
	public Object getItem(int position) {
		return cores.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		Cor cor = cores.get(position);

		LayoutInflater layoutInflater = (LayoutInflater) contexto.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		vInflater = layoutInflater.inflate(R.layout.model_layout_seleciona_cor, null);

		TextView txtSelectDescCor = (TextView) vInflater.findViewById(R.id.txtSelectDescCor);
		txtSelectDescCor.setText(cor.getDescricao());

		CheckBox cbxSelectCor = (CheckBox) vInflater.findViewById(R.id.cbxSelectCor);
		// The position becomes the view id, and the listener reads it back to index the list. For
		// this to work, the list order must not change while rows are on screen.
		cbxSelectCor.setId(position);
		// Only "S" counts as selected. "N", null or any other value leaves the box clear.
		if("S".equals(cor.getSelecionada())){
			cbxSelectCor.setChecked(true);
		}else{
			cbxSelectCor.setChecked(false);
		}
		
		cbxSelectCor.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				if(((CheckBox)view).isChecked()){
					// The click changes the Cor object inside the caller's list, so the caller
					// sees the choice without any extra step.
					cores.get(view.getId()).setSelecionada("S");
				}else{
					cores.get(view.getId()).setSelecionada("N");
				}
			}
		});

		return vInflater;
	}
}
