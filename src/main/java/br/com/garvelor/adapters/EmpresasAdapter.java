/*
 * Lists companies by showing each one's legal name in the single TextView of the model_fpagto
 * layout. getView inflates a new row on every call, stores its TextView in a field through
 * CarregarComponentes, and then fills it through CarregarDados.
 */
package br.com.garvelor.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import br.com.garvelor.bean.EmpresaBean;
import br.com.garvelor.vendas.R;

import java.util.ArrayList;

public class EmpresasAdapter extends BaseAdapter{

	
	//atribitos
	private Context contexto;
	private ArrayList<EmpresaBean> empresasList;
	private TextView txvDescFpagto;
	private LayoutInflater inflater;
	
	
	public EmpresasAdapter(Context contexto,
			ArrayList<EmpresaBean> empresasList) {
		super();
		this.contexto = contexto;
		this.empresasList = empresasList;
		// The context must be an Activity, or this cast throws a ClassCastException when the
		// adapter is constructed.
		this.inflater = ((Activity) contexto).getLayoutInflater();
	}

	
	public int getCount() {
		return this.empresasList.size();
	}

	
	public Object getItem(int position) {
		return this.empresasList.get(position);
	}

	
	public long getItemId(int position) {
		return position;
	}

	
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// Passing the parent lets the row take layout params from the list, and false keeps it
		// from being attached. convertView is not reused.
		View view = this.inflater.inflate(R.layout.model_fpagto, parent, false);
		
		CarregarComponentes(view);
		
		// Depends on CarregarComponentes having just set txvDescFpagto to this row's view.
		CarregarDados(this.empresasList.get(position));
		
		return view;
	}
	
	
	
	//MÉTODOS
	
	
	
	private void CarregarComponentes(View v){
		this.txvDescFpagto = (TextView)v.findViewById(R.id.txvDescFpagto);
	}
	
	
	private void CarregarDados(EmpresaBean empresaBean){
		this.txvDescFpagto.setText(empresaBean.getRazao());
	}
	

}
