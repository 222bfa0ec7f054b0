/*
 * Shows the team's sales per representative as list rows holding the name and the sold value
 * prefixed with "R$ ", reusing recycled row views when the list view supplies them.
 */
package br.com.garvelor.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import br.com.garvelor.bean.VendaRepresentanteEquipe;
import br.com.garvelor.util.Util;
import br.com.garvelor.vendas.R;

import java.util.List;

public class VendedoresEquipeAdapter extends BaseAdapter {

    private Context contexto;
    private List<VendaRepresentanteEquipe> vendasList;

    /**
     * Rebound to the current row's widgets on each getView call, so they hold only the last row
     * shown.
     */
    private TextView txvNomeRepresentante;
    private TextView txvValorVendidoRepresentante;

    public VendedoresEquipeAdapter(Context contexto, List<VendaRepresentanteEquipe> vendasList) {
        this.contexto = contexto;
        this.vendasList = vendasList;
    }

    @Override
    public int getCount() {
        return vendasList.size();
    }

    @Override
    public Object getItem(int position) {
        return vendasList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            // Requires an Activity as the context, since it is cast to reach getLayoutInflater.
            convertView = ((Activity) contexto).getLayoutInflater().inflate(R.layout.model_vendas_representante_equipe, null);
        }
        // Looked up again on every call so a reused row shows the values of its new position.
        txvNomeRepresentante = (TextView) convertView.findViewById(R.id.txvNomeRepresentante);
        txvValorVendidoRepresentante = (TextView) convertView.findViewById(R.id.txvValorVendidoRepresentante);
        txvNomeRepresentante.setText(vendasList.get(position).getNomeRepresentante());
        txvValorVendidoRepresentante.setText("R$ " + Util.FormatarValor(vendasList.get(position).getValorVenda()));


        return convertView;
    }

}
