/*
 * Lists companies by id and name and shades alternate rows. Every call inflates a new row,
 * ignoring convertView, and getItemId is just the position.
 */
package br.com.garvelor.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import br.com.garvelor.bean.EmpresaBean;
import br.com.garvelor.vendas.R;

import java.util.List;

public class ListaEmpresasAdapter extends BaseAdapter{
	
	private Context contexto;
	private List<EmpresaBean> lista;
	private View vInflater;
	
	public ListaEmpresasAdapter(Context contexto, List<EmpresaBean> lista){
		this.contexto = contexto;
		this.lista = lista;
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
		
		EmpresaBean empresaBean = lista.get(position);
		
		LayoutInflater layoutInflater = (LayoutInflater) contexto.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		vInflater = layoutInflater.inflate(R.layout.model_lista_empresa, null);
		
		TextView txvCodEmpresa = (TextView) vInflater.findViewById(R.id.txvCodEmpresa);
		TextView txvRazaoEmpresa = (TextView) vInflater.findViewById(R.id.txvRazaoEmpresa);
		
		txvCodEmpresa.setText(String.valueOf(empresaBean.getId()));
		// String.valueOf turns a null name into the text "null" instead of failing.
		txvRazaoEmpresa.setText(String.valueOf(empresaBean.getRazao()));
		
		// Even positions (0, 2, 4…) get a light tinted background and odd positions get white.
		// Both branches set a colour, so no row keeps an earlier shade.
		if (position % 2 == 0) {
			vInflater.setBackgroundColor(Color.rgb(238, 233, 233));
		} else {
			vInflater.setBackgroundColor(Color.rgb(255, 255, 255));
		}
		
		return vInflater;
	}

}
