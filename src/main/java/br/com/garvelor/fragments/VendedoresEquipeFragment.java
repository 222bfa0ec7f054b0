/*
 * Shows one team's name and a list of sales per representative. The list and name are given to the
 * constructor and stay in fields until onCreateView inflates the layout, finds the widgets through
 * carregarComponentes and binds them.
 */
package br.com.garvelor.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import br.com.garvelor.adapters.VendedoresEquipeAdapter;
import br.com.garvelor.bean.VendaRepresentanteEquipe;
import br.com.garvelor.vendas.R;

import java.util.ArrayList;
import java.util.List;

public class VendedoresEquipeFragment extends Fragment {

	private TextView txvTitulo;
	private TextView txvNomeEquipe;
	private ListView listViewVendaRepresentantes;	
	private VendedoresEquipeAdapter adapter;
	private List<VendaRepresentanteEquipe> vendasList;
	private String nomeEquipe;
	private int idEquipe;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.model_venda_equipe, container, false);		
		// The widgets must be looked up before the adapter and the team name are set on them
		// below.
		carregarComponentes(view);
		
		// vendasList and nomeEquipe come from the constructor; a fragment rebuilt by the system
		// through the no-argument constructor gets an empty list and name instead.
		adapter = new VendedoresEquipeAdapter(this.getActivity(), vendasList);
		listViewVendaRepresentantes.setAdapter(adapter);
		txvNomeEquipe.setText(nomeEquipe);
		return view;
		
	}
	
	/**
	 * Delegates with an empty list, an empty name and id 0, so onCreateView still hands the
	 * adapter a non-null list.
	 */
	public VendedoresEquipeFragment(){
		this(new ArrayList<VendaRepresentanteEquipe>(), "", 0);
	}
	
	public VendedoresEquipeFragment(List<VendaRepresentanteEquipe> vendasList, String nomeEquipe, int idEquipe){
		this.vendasList = vendasList;
		this.nomeEquipe = nomeEquipe;
		this.idEquipe = idEquipe;		
	}

	/**
	 * Only stores widget references taken from the given view. It must run on the inflated layout
	 * before any of the three fields is used.
	 */
	private void carregarComponentes(View v) {		
		this.txvTitulo = (TextView) v.findViewById(R.id.txvTitulo);
		this.txvNomeEquipe = (TextView) v.findViewById(R.id.txvNomeEquipe);
		this.listViewVendaRepresentantes = (ListView) v.findViewById(R.id.listViewVendaRepresentantes);
	}

}
