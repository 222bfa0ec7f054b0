/*
 * Lists orders in a ListView and hands the tapped order to the BuscarPedidoOnlineActivity.
 * onCreateView builds the list and its click handler. The host then calls
 * setBuscarPedidoOnlineActivity and setDbSQLite, and calls setPedidoBeanList only once the view
 * exists; that method puts an adapter over the same list on the ListView.
 */
package br.com.garvelor.fragments;

import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import br.com.garvelor.adapters.DadosPedidosAdapter;
import br.com.garvelor.bean.PedidoBean;
import br.com.garvelor.relatorios.BuscarPedidoOnlineActivity;
import br.com.garvelor.vendas.R;

import java.util.List;

public class DadosPedidosFragment extends Fragment {

	List<PedidoBean> pedidoBeanList;
	DadosPedidosAdapter adapter;
    View view;
	ListView listViewPedidos;
	BuscarPedidoOnlineActivity buscarPedidoOnlineActivity;
	SQLiteDatabase dbSQLite;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.model_lista_pedido, container, false);
		listViewPedidos = (ListView) view.findViewById(R.id.listViewPedidos);
		
		listViewPedidos.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int i, long l) {
				
				// The tapped position i indexes pedidoBeanList directly, so it matches the row
				// shown only because the adapter was built over this same list. setPedidoBeanList
				// and setBuscarPedidoOnlineActivity must both have been called before any tap.
				buscarPedidoOnlineActivity.SetPedidoSelecionado(pedidoBeanList.get(i));
			}
			
		});
		return view;
	}

	public void setPedidoBeanList(List<PedidoBean> pedidoBeanList) {
		this.pedidoBeanList = pedidoBeanList;
		view = this.getActivity().getLayoutInflater().inflate(R.layout.model_lista_pedido, null);
		// The adapter receives whatever dbSQLite holds at this moment, so setDbSQLite must come
		// first, and listViewPedidos exists only after onCreateView has run.
		adapter = new DadosPedidosAdapter(this.getActivity(), dbSQLite, this.pedidoBeanList);
		listViewPedidos.setAdapter(adapter);
	}

	public void setBuscarPedidoOnlineActivity(
			BuscarPedidoOnlineActivity buscarPedidoOnlineActivity) {
		this.buscarPedidoOnlineActivity = buscarPedidoOnlineActivity;
	}

	public void setDbSQLite(SQLiteDatabase dbSQLite) {
		this.dbSQLite = dbSQLite;
	}
	
	

}
