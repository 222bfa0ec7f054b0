/*
 * Shows an order's installments, one model_parcelamento row per ParcelasPedido with its number,
 * due date and value. getView inflates a new row on each call and ignores the recycled view, so no
 * state carries over between rows. Count and item come straight from the list, and each item's id
 * is its position.
 */
package br.com.garvelor.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import br.com.garvelor.objetos.ParcelasPedido;
import br.com.garvelor.util.Util;
import br.com.garvelor.vendas.R;

import java.util.List;

@SuppressWarnings("CanBeFinal")
public class ParcelamentoAdapter extends BaseAdapter {

    private Context contexto;
    private List<ParcelasPedido> lista;

    public ParcelamentoAdapter(Context contexto, List<ParcelasPedido> lista) {
        this.contexto = contexto;
        this.lista = lista;
    }

    @Override
    public int getCount() {
        return lista.size();
    }

    @Override
    public Object getItem(int position) {
        return lista.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View arg1, ViewGroup arg2) {
        final ParcelasPedido parcelas = lista.get(position);
        LayoutInflater inflater = (LayoutInflater) contexto.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.model_parcelamento, null);

        TextView txtNdup = (TextView) v.findViewById(R.id.txtNdup);
        TextView txtVenctoDup = (TextView) v.findViewById(R.id.txtVenctoDup);
        TextView txtValorDup = (TextView) v.findViewById(R.id.txtValorDup);

        txtNdup.setText(String.valueOf(parcelas.getNdup()));
        // The due date is trimmed before it is shown, so a null due date would throw here.
        txtVenctoDup.setText(parcelas.getVencto().trim());
        // The value is formatted by Util.formatFloat, called with the pattern "0.00" and a flag.
        txtValorDup.setText(Util.formatFloat("0.00", parcelas.getValor(), true));
        return v;
    }

}
