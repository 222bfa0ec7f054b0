/*
 * Feeds a list view from the caller's DupEmAbertoBean list: getView inflates a new
 * model_duplicatas row on each call, fills four text views, three with a fixed label in front, and
 * hides the overdue icon; row ids are positions.
 */
package br.com.garvelor.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import br.com.garvelor.bean.DupEmAbertoBean;
import br.com.garvelor.util.Util;
import br.com.garvelor.vendas.R;

import java.util.List;

/**
 * One row per open receivable of a client (number/installment, due and issue dates already
 * formatted by the caller, value) in the row layout model_duplicatas.
 */
public class DupEmAbertoAdapter extends BaseAdapter {

    private Context contexto;
    private List<DupEmAbertoBean> duplicatas;

    public DupEmAbertoAdapter(Context contexto, List<DupEmAbertoBean> duplicatas) {
        this.contexto = contexto;
        this.duplicatas = duplicatas;
    }

    public int getCount() {
        return duplicatas.size();
    }

    public Object getItem(int position) {
        return duplicatas.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        DupEmAbertoBean duplicata = duplicatas.get(position);
        // The inflater is fetched from the context's system service on every call.
        LayoutInflater inflater = (LayoutInflater) contexto.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With a null root the row's own layout_ params are not resolved against the list, and
        // convertView is never reused.
        View v = inflater.inflate(R.layout.model_duplicatas, null);

        TextView txtIdDup = (TextView) v.findViewById(R.id.txtIdDup);
        TextView txtVenctoDup = (TextView) v.findViewById(R.id.txtVenctoDup);
        TextView txtEmissaoDup = (TextView) v.findViewById(R.id.txtEmissaoDup);
        TextView txtValorDup = (TextView) v.findViewById(R.id.txtValorDup);

        // Example: ndup 1234 and sdup 2 give "Duplicata: 1234/2".
        txtIdDup.setText("Duplicata: " + duplicata.getNdup() + "/" + duplicata.getSdup());
        txtVenctoDup.setText("Vencimento: " + duplicata.getDtVencto());
        txtEmissaoDup.setText("Emissão: " + duplicata.getDtEmissao());
        // The value goes through Util.FormatarValor and gets no label, unlike the three fields
        // above.
        txtValorDup.setText(Util.FormatarValor(duplicata.getValor()));
        // This list carries no overdue days, so the overdue icon of the row stays hidden.
        v.findViewById(R.id.imgDiasAtraso).setVisibility(View.INVISIBLE);
        return v;
    }
}
