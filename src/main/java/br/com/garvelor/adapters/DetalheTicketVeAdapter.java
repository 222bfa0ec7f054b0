/*
 * Builds one summary row per salesperson: name, number of clients served, number of orders and
 * total sold. getView reuses a recycled row when there is one and otherwise inflates the layout.
 * It picks a singular or plural suffix for each count, then writes the four TextViews. The suffix
 * strings are adapter fields that every row shares.
 */
package br.com.garvelor.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import br.com.garvelor.bean.DetalheTicketVe;
import br.com.garvelor.util.Util;
import br.com.garvelor.vendas.R;

import java.util.List;

public class DetalheTicketVeAdapter extends BaseAdapter{

	private Context contexto;
	private List<DetalheTicketVe> detalheTicketVeList;
	private View layout;
	private TextView txvNomeVendedor;
	private TextView txvCliAtendidos;
	/**
	 * Both suffix fields are shared scratch values that getView rewrites for each row.
	 */
	private String xTemp = "";
	private String xTempPedidos = "";
	private TextView txvqtdPedidos;
	private TextView txvValorVendido;
	
	public DetalheTicketVeAdapter(Context context, List<DetalheTicketVe> detalheTicketVeList) {
		super();
		
		this.contexto = context;
		this.detalheTicketVeList = detalheTicketVeList;
	}
	
	
	public int getCount() {

		return this.detalheTicketVeList.size();
	}

	/**
	 * Retorna um item com base em sua posição dentro da lista
	 */
	@Override
	public Object getItem(int position) {

		return this.detalheTicketVeList.get(position);
	}
	
	/**
	 * Retorna o id de um item com base em sua posição dentro da lista
	 */
	public long getItemId(int position) {

		// The position serves as the id, so ids are not stable if the list is reordered.
		return position;
	}


	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		//cria o layout direto do XML
		if(convertView == null) layout = LayoutInflater.from(contexto).inflate(R.layout.model_detalhe_ticket_ve, null);
		else layout = convertView;
		
		//puxa o TextView do layout em questao
		txvNomeVendedor = (TextView) layout.findViewById(R.id.txvNomeVendedor);
		txvCliAtendidos = (TextView) layout.findViewById(R.id.txvCliAtendidos);
		txvqtdPedidos = (TextView) layout.findViewById(R.id.txvqtdPedidos);
		txvValorVendido = (TextView)layout.findViewById(R.id.txvValorVendido);

		// The plural defaults are reset on every call. Without the reset, a row whose count was 1
		// would leave the singular suffix in place for the next row.
		xTempPedidos = " pedidos";
		xTemp = " clientes atendidos";
		// Only a count of exactly 1 gets the singular. For example, 1 gives "1 cliente atendido",
		// while both 0 and 3 stay plural, e.g. "3 clientes atendidos".
		if (this.detalheTicketVeList.get(position).getQtdCli() == 1)
			xTemp = " cliente atendido";
		if (this.detalheTicketVeList.get(position).getQtdPedidos() == 1)
			xTempPedidos = " pedido";
		
		//seta o valor nas TextView
		txvqtdPedidos.setText(String.valueOf(this.detalheTicketVeList.get(position).getQtdPedidos()) + xTempPedidos);
		txvNomeVendedor.setText("Vendedor: " + this.detalheTicketVeList.get(position).getNomeVendedor());
		txvCliAtendidos.setText(String.valueOf(this.detalheTicketVeList.get(position).getQtdCli()) + xTemp);
		txvValorVendido.setText("Valor vendido: " + Util.formatFloat("0.00", this.detalheTicketVeList.get(position).getTotal_vendido(), true));

		//retorna o layout construido
		return layout;
	}

	
	

}
