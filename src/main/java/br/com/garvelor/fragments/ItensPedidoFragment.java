/*
 * Shows the items of one order in a list, with a back button that returns the host ViewPager to
 * its first page. The host passes the pager through setViewPager and the items through
 * setListViewItens, which works only after onCreateView has found listViewItens.
 */
package br.com.garvelor.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import br.com.garvelor.adapters.MostraItensPedidoAdapter;
import br.com.garvelor.bean.ItensPedidoBean;
import br.com.garvelor.vendas.R;

import java.util.List;

public class ItensPedidoFragment extends Fragment {

	private ViewPager viewPager;	
	private MostraItensPedidoAdapter adapter;	
	private Button btnVoltar;
	private ListView listViewItens;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.model_itens_pedido, container,	false);
		btnVoltar = (Button) view.findViewById(R.id.btnVoltar);
		listViewItens = (ListView) view.findViewById(R.id.listViewItens);
		
		btnVoltar.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// Page 0 is the pager's first page; setViewPager must have been called before any
				// tap on the button.
				viewPager.setCurrentItem(0);
			}
		});

		return view;
	}

	public void setViewPager(ViewPager viewPager) {
		this.viewPager = viewPager;
	}

	public void setListViewItens(List<ItensPedidoBean> itensPedidoBean) {
		// Each call builds a new adapter over the given items, replacing whatever list was shown
		// before.
		adapter = new MostraItensPedidoAdapter(this.getActivity(), itensPedidoBean);
	
		listViewItens.setAdapter(adapter);		
	}

}
