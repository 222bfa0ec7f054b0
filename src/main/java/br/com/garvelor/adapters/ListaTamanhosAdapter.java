/*
 * Lists sizes, each with a checkbox, and writes every tick straight back into its Tamanho object
 * as "S" or "N". getView inflates a new row for each position, shows the description and sets the
 * box from the selected flag. It stores the position as the box's view id so the click listener
 * can find the right Tamanho in the shared list.
 */
package br.com.garvelor.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import br.com.garvelor.cadastros.Tamanho;
import br.com.garvelor.vendas.R;

import java.util.List;

public class ListaTamanhosAdapter extends BaseAdapter{

	private List<Tamanho> tamanhos;
	private Context contexto;
	/**
	 * This holds the last row inflated and is only read inside getView.
	 */
	private View vInflater;

	public ListaTamanhosAdapter(Context contexto, List<Tamanho> tamanhos){
		this.tamanhos = tamanhos;
		this.contexto = contexto;
	}

	@Override
	public int getCount() {
		return tamanhos.size();
	}

	@Override
	public Object getItem(int position) {
		return tamanhos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		Tamanho tamanho = tamanhos.get(position);

		LayoutInflater layoutInflater = (LayoutInflater) contexto.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		vInflater = layoutInflater.inflate(R.layout.model_layout_seleciona_tamanho, null);

		TextView txtSelectDescTam = (TextView) vInflater.findViewById(R.id.txtSelectDescTam);
		txtSelectDescTam.setText(tamanho.getDescricao());

		CheckBox cbxSelectTam = (CheckBox) vInflater.findViewById(R.id.cbxSelectTam);
		// The position becomes the view id, and the listener reads it back to index the list. For
		// this to work, the list order must not change while rows are on screen.
		cbxSelectTam.setId(position);
		// Only "S" counts as selected. "N", null or any other value leaves the box clear.
		if("S".equals(tamanho.getSelecionado())){
			cbxSelectTam.setChecked(true);
		}else{
			cbxSelectTam.setChecked(false);
		}
		
		cbxSelectTam.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				if(((CheckBox)view).isChecked()){
					// The click changes the Tamanho object inside the caller's list, so the caller
					// reads the selection directly from it.
					tamanhos.get(view.getId()).setSelecionado("S");
				}else{
					tamanhos.get(view.getId()).setSelecionado("N");
				}
			}
		});

		return vInflater;
	}
}
