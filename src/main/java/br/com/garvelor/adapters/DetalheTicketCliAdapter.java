/*
 * Builds one list row per client entry, showing name, city, registration date, last order date and
 * amount bought. getView reuses a recycled row when the list supplies one and inflates the layout
 * otherwise. It then looks up the five TextViews and fills them from the entry at that position.
 */
package br.com.garvelor.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import br.com.garvelor.bean.DetalheTicketCli;
import br.com.garvelor.util.Util;
import br.com.garvelor.vendas.R;

import java.text.SimpleDateFormat;
import java.util.List;

/**
 * Classe responsavel por montar uma lista de clientes e seus dados
 */
public class DetalheTicketCliAdapter extends BaseAdapter{

	//atributos
	private Context contexto;
	/**
	 * Held by reference: getCount and getView read this list directly on every call.
	 */
	private List<DetalheTicketCli> detalheList;
	/**
	 * This field and the TextView fields below only hold the row from the latest getView call.
	 * Each call overwrites them, so they carry no per-row state.
	 */
	private View layout;
	private TextView txvNomeCli;
	private TextView txvCidCli;
	private TextView txvDtCadastro;
	private TextView txvDtUltPedido;
	private TextView txvValorComprado;
	/**
	 * One formatter is shared by every row and gives two-digit day and month with a four-digit
	 * year.
	 */
	private SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");

	public DetalheTicketCliAdapter(Context context, List<DetalheTicketCli> detalheList) {
		super();

		this.contexto = context;
		this.detalheList = detalheList;
	}


	public int getCount() {

		return detalheList.size();
	}


	public Object getItem(int position) {

		return detalheList.get(position);
	}


	public long getItemId(int position) {

		// The id is just the position, so it changes whenever an entry moves within the list.
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {		

		//cria o layout direto do XML
		if(convertView == null) layout = LayoutInflater.from(contexto)
		.inflate(R.layout.model_detalhe_ticket_cli, null);
		else layout = convertView;

		//puxa o TextView do layout em questao
		txvNomeCli = (TextView) layout.findViewById(R.id.txvNomeCli);
		txvCidCli = (TextView) layout.findViewById(R.id.txvCidCli);
		txvDtCadastro = (TextView) layout.findViewById(R.id.txvDtCadastro);
		txvDtUltPedido = (TextView) layout.findViewById(R.id.txvDtUltPedido);
		txvValorComprado = (TextView) layout.findViewById(R.id.txvValorComprado);

		//seta o valor nas TextView
		txvNomeCli.setText("Cliente: " + detalheList.get(position).getNomeCli());
		txvCidCli.setText("Cidade: " + detalheList.get(position).getCidade());
		// Both date getters must return something SimpleDateFormat can format.
		txvDtCadastro.setText("Data Cadastro: " + dateFormat.format(detalheList.get(position).getDtCadastro()));
		txvDtUltPedido.setText("Data Últ. Pedido: " + dateFormat.format(detalheList.get(position).getDtUltPedido()));
		// The "0.00" pattern is passed to Util.formatFloat to format the purchase total.
		txvValorComprado.setText("Valor comprado: " + Util.formatFloat("0.00", detalheList.get(position).getTotalComprado(), true));

		//retorna o layout construido
		return layout;
	}

}
