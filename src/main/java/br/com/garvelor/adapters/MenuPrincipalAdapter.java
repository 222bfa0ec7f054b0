/*
 * Builds the main menu rows from a list of option labels, pairing each label with an icon chosen
 * by its position. The labels and the icon table must stay in the same order. Because the icon is
 * picked by index and not by text, reordering the list would move labels without their icons.
 * Every call inflates a new row.
 */
package br.com.garvelor.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.garvelor.vendas.R;

import java.util.List;

public class MenuPrincipalAdapter extends BaseAdapter{

	private List<String> opcoes;
	private Context contexto;

	public MenuPrincipalAdapter(Context contexto, List<String> opcoes){
		this.contexto = contexto;
		this.opcoes = opcoes;
	}

	@Override
	public int getCount() {
		return opcoes.size();
	}

	@Override
	public Object getItem(int position) {
		return opcoes.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		String menu = opcoes.get(position);

		LayoutInflater layoutInflater = (LayoutInflater) contexto.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = layoutInflater.inflate(R.layout.model_menu_principal, null);

		ImageView imgMenu = (ImageView) v.findViewById(R.id.imgMenu);
		TextView txvTextoMenu = (TextView) v.findViewById(R.id.txvTextoMenu);

		txvTextoMenu.setText(menu);

		// Positions 0 to 10 each have an icon. Positions 1 and 9 share one drawable, as do 5 and
		// 8, and position 7 uses a platform icon. Position 11 or higher matches no case and leaves
		// the image view as the layout defines it.
		switch(position){
		case 0:
			imgMenu.setImageResource(R.drawable.clientes);
			break;
		case 1:
			imgMenu.setImageResource(R.drawable.fpagto);
			break;
		case 2:
			imgMenu.setImageResource(R.drawable.produto);
			break;
		case 3:
			imgMenu.setImageResource(R.drawable.user);
			break;
		case 4:
			imgMenu.setImageResource(R.drawable.tabela);
			break;
		case 5:
			imgMenu.setImageResource( R.drawable.rota);
			break;
		case 6:
			imgMenu.setImageResource(R.drawable.itenspedido);
			break;
		case 7:
			imgMenu.setImageResource(android.R.drawable.ic_menu_myplaces);
			break;
		case 8:
			imgMenu.setImageResource(R.drawable.rota);
			break;
		case 9:
			imgMenu.setImageResource(R.drawable.fpagto);
			break;
		case 10:
			imgMenu.setImageResource(R.drawable.camera);
			break;
		}
		return v;

	}


}
