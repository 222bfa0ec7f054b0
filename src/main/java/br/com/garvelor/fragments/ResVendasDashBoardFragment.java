/*
 * Shows a month-by-month sales summary from the start of the current year up to now. onCreateView
 * inflates the layout and at once calls CarregarDados. That method opens the local database,
 * queries the per-month summary through PedidoDAO, sets the adapter on the list and closes the
 * database in its finally block. Each creation of the view therefore opens and closes its own
 * connection.
 */
package br.com.garvelor.fragments;

import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import br.com.ellemex.DAO.MetasVendasDAO;
import br.com.ellemex.DAO.PedidoDAO;
import br.com.garvelor.adapters.ResumoVendasMensalAdapter;
import br.com.garvelor.bean.ResumoVendasMensalBean;
import br.com.garvelor.database.Conexao;
import br.com.garvelor.util.Util;
import br.com.garvelor.vendas.R;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class ResVendasDashBoardFragment extends Fragment {

	private ListView listVendasMes;
	private PedidoDAO pedidoDAO;	
	private Conexao conexao;
	private SQLiteDatabase dbSQLite;
	private MetasVendasDAO metasVendasDAO;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.model_layout_res_venda, container, false);
		listVendasMes = (ListView) view.findViewById(R.id.listVendasMes);
		CarregarDados();
		return view;
	}
	private void CarregarDados() {
		try {
			conexao = new Conexao(getActivity(), Util.getDataBaseName(getContext()), null, Util.getVersaoDB());
			dbSQLite = conexao.getWritableDatabase();
			metasVendasDAO = new MetasVendasDAO(getActivity(), dbSQLite);
			pedidoDAO = new PedidoDAO(getActivity(), dbSQLite);
			Calendar calendario = Calendar.getInstance();
			// Setting day 1 and then month 0 leaves the year and time of day untouched. datai is
			// therefore the first of January of the current year at the current clock time, and
			// dataf is the present moment.
			calendario.set( calendario.DAY_OF_MONTH, 1 );
			calendario.set( calendario.MONTH, 0 );
			Date datai = calendario.getTime();
			Date dataf = Calendar.getInstance().getTime();
			// The summary list is fully built here, before the finally block closes the database
			// the DAO reads from.
			List<ResumoVendasMensalBean> resumoVendasMensal = pedidoDAO.GetResumoPorMes(datai, dataf);
			ResumoVendasMensalAdapter resumoAdapter = new ResumoVendasMensalAdapter(getActivity(), resumoVendasMensal);
			listVendasMes.setAdapter(resumoAdapter);

		} finally {
			dbSQLite.close();
		}
	}

}
