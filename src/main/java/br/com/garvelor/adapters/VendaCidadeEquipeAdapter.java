/*
 * Shows sales per city for a team as list rows, each giving the city, the representative's name
 * and the total sold prefixed with "R$ " and formatted by Util.FormatarValor. Rows are inflated
 * once and reused when the list view passes back a recycled view.
 */
package br.com.garvelor.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import br.com.garvelor.bean.VendaCidadeEquipe;
import br.com.garvelor.util.Util;
import br.com.garvelor.vendas.R;

import java.util.List;

public class VendaCidadeEquipeAdapter extends BaseAdapter {
    private List<VendaCidadeEquipe> vendaCidadesEquipeList;
    private Context contexto;

    /**
     * Reassigned to the current row's widgets on every getView call, so they are only meaningful
     * during that call.
     */
    private TextView txvNomeCidade;
    private TextView txvNomeRepresentante;
    private TextView txvValorVendido;

    public VendaCidadeEquipeAdapter(Context contexto, List<VendaCidadeEquipe> vendaCidadesEquipeList) {
        this.vendaCidadesEquipeList = vendaCidadesEquipeList;
        this.contexto = contexto;
    }

    @Override
    public int getCount() {
        return vendaCidadesEquipeList.size();
    }

    @Override
    public Object getItem(int position) {
        return vendaCidadesEquipeList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            // The context is cast to Activity to reach its inflater, so the constructor must be
            // given an Activity.
            convertView = ((Activity) contexto).getLayoutInflater().inflate(br.com.garvelor.vendas.R.layout.model_cidade_equipe_adapter, null);
        }
        // Lookups are repeated on every call because a recycled row may have shown another
        // position before.
        txvNomeCidade = (TextView) convertView.findViewById(R.id.txvNomeCidade);
        txvNomeRepresentante = (TextView) convertView.findViewById(R.id.txvNomeRepresentante);
        txvValorVendido = (TextView) convertView.findViewById(R.id.txvValorVendido);
        txvNomeCidade.setText("Cidade: " +vendaCidadesEquipeList.get(position).getCidade());
        txvNomeRepresentante.setText("Representante: " +vendaCidadesEquipeList.get(position).getNomeRepresentante());
        txvValorVendido.setText("R$ " + Util.FormatarValor(vendaCidadesEquipeList.get(position).getTotalVendido()));


        return convertView;
    }

}
