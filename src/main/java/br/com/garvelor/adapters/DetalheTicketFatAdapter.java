package br.com.garvelor.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import br.com.garvelor.bean.DetalheTicketFat;
import br.com.garvelor.util.Util;
import br.com.garvelor.vendas.R;

import java.text.SimpleDateFormat;
import java.util.List;

/**
 * Classe responsavel por adaptar uma lista de ticket de faturamento na entidade DetalheTicket
 *
 */
public class DetalheTicketFatAdapter extends BaseAdapter{

	//atributos
	private Context contexto;
	/**
	 * The adapter keeps this list itself; changes to it show up the next time the list is redrawn.
	 */
	private List<DetalheTicketFat> lista;
	private View layout;
	private TextView txvIdPedido;
	private TextView txvDtPedido;
	private TextView txvVlPedido;
	private TextView txvCliPedido;
	private TextView txvCidCliente;
	private TextView txvQtdItens;
	private TextView txvDesconto;
	private TextView txvFormaPagto;
	private TextView txvVendedor;
	private SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
	/**
	 * When true, the rows belong to a team and the seller line is hidden.
	 */
	private boolean isEquipe;

	public DetalheTicketFatAdapter(Context context, List<DetalheTicketFat> lista, boolean isEquipe) {
		super();
		this.contexto = context;
		this.lista = lista;
		this.isEquipe = isEquipe;
	}


	public int getCount() {

		return this.lista.size();
	}

	/**
	 * Retorna um item com base em sua posição dentro da lista
	 */
	@Override
	public Object getItem(int position) {

		return this.lista.get(position);
	}
	
	/**
	 * Retorna o id de um item com base em sua posição dentro da lista
	 */
	public long getItemId(int position) {

		// The id is just the position, so it changes when earlier items are added or removed.
		return position;
	}


	/**
	 * Recycled rows keep the text and visibility of the row they showed before. For that reason
	 * every field, including the seller line, is set on every call.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		//cria o layout direto do XML
		if(convertView == null) layout = LayoutInflater.from(contexto)
		.inflate(R.layout.model_detalhe_ticket_fat_, null);
		else layout = convertView;
		
		//puxa o TextView do layout em questao
		txvIdPedido = (TextView) layout.findViewById(R.id.txvIdPedido);
		txvDtPedido = (TextView) layout.findViewById(R.id.txvDtPedido);
		txvVlPedido = (TextView) layout.findViewById(R.id.txvVlPedido);
		txvCliPedido = (TextView) layout.findViewById(R.id.txvCliPedido);
		txvCidCliente = (TextView) layout.findViewById(R.id.txvCidCliente);
		txvQtdItens = (TextView) layout.findViewById(R.id.txvQtdItens);
		txvDesconto = (TextView) layout.findViewById(R.id.txvDesconto);
		txvFormaPagto = (TextView) layout.findViewById(R.id.txvFormaPagto);
		txvVendedor = (TextView) layout.findViewById(R.id.txvVendedor);

		//seta o valor nas TextView
		txvIdPedido.setText("Pedido: " + String.valueOf(this.lista.get(position).getIdPedido()));
		txvDtPedido.setText("Data: " + dateFormat.format(this.lista.get(position).getDtFaturamento()));
		txvVlPedido.setText("Valor Líquido: " + Util.formatFloat("0.00", this.lista.get(position).getValorLiquido(), true));
		txvDesconto.setText("Desconto: " + Util.formatFloat("0.00", this.lista.get(position).getValorDesconto(), true));
		txvCidCliente.setText("Cidade: " + this.lista.get(position).getCidCli());
		txvCliPedido.setText("Cliente: " + this.lista.get(position).getNomeCli());
		txvQtdItens.setText("Qtd Itens: " + String.valueOf(this.lista.get(position).getQtdItens()));	
		txvFormaPagto.setText("Cond. Pagto: " + this.lista.get(position).getFormaPagto());
		

		//exibe o nome do vendedor caso não seja equipe
		if(!isEquipe){
			// The seller name only appears when the list is not for a team, and the line is made
			// visible again in case a recycled row had hidden it.
			txvVendedor.setText("Vendedor: " + this.lista.get(position).getNomeVendedor());
			txvVendedor.setVisibility(View.VISIBLE);
		} else{
			// The text is cleared and the view set to GONE, so the line takes no space in team
			// rows.
			txvVendedor.setText("");
			txvVendedor.setVisibility(View.GONE);
		}

		//retorna o layout construido
		return layout;
	}

}
