/*
 * Lists the products of a debt, one row per ItensDebito, with code, description, quantity, unit
 * price and total. Every getView call inflates a new row, so no view is recycled.
 */
package br.com.garvelor.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import br.com.garvelor.cadastros.ItensDebito;
import br.com.garvelor.util.Util;
import br.com.garvelor.vendas.R;

import java.util.List;

public class RelItensDebitoAdapter extends BaseAdapter{

    private Context contexto;
    private List<ItensDebito> lista;

    public RelItensDebitoAdapter(Context c, List<ItensDebito> itensDebitoLista){
        this.contexto = c;
        this.lista = itensDebitoLista;
    }//RelItensDebitoAdapter

    @Override
    public int getCount() {
        return lista.size();
    }//getCount

    @Override
    public Object getItem(int position) {
        return lista.get(position);
    }//getItem

    @Override
    public long getItemId(int position) {
        return position;
    }//getItemId

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // The item for this row; its getters feed the five TextViews below.
        final ItensDebito mensagens = lista.get(position);

        // The inflater comes from the system service, so any Context works here, unlike adapters
        // that cast to Activity.
        LayoutInflater inflater = (LayoutInflater) contexto.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new row is inflated with a null parent on every call and convertView is ignored, so a
        // view is created for each bound row.
        View v = inflater.inflate(R.layout.model_rel_itens_debito, null);

        TextView txtCodProdDebito    = (TextView) v.findViewById(R.id.txtCodProdDebito);
        TextView txtDescProdDebito   = (TextView) v.findViewById(R.id.txtDescProdDebito);
        TextView txtQtdeProdDebito   = (TextView) v.findViewById(R.id.txtQtdeProdDebito);
        TextView txtUnitProdDebito   = (TextView) v.findViewById(R.id.txtUnitProdDebito);
        TextView txtTotProdDebito    = (TextView) v.findViewById(R.id.txtTotProdDebito);

        txtCodProdDebito.setText(String.valueOf(mensagens.getCodProd()));
        // String.valueOf turns a null description into the text "null" instead of throwing.
        txtDescProdDebito.setText(String.valueOf(mensagens.getDescricao()));
        // Quantity, unit price and total all use the "0.00" pattern and the false flag of
        // Util.formatFloat.
        txtQtdeProdDebito.setText(Util.formatFloat("0.00", mensagens.getQtde(), false));
        txtUnitProdDebito.setText(Util.formatFloat("0.00", mensagens.getValorUnitario(), false));
        txtTotProdDebito.setText(Util.formatFloat("0.00",mensagens.getValorTotal(),false));


        return v;
    }//getView


}//classe RelItensDebitoAdapter
