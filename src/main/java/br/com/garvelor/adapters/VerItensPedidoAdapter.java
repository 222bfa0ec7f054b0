/*
 * Shows the items of an order as list rows with product code, description, quantity, unit price,
 * total and the item note. A row view is inflated only when none is recycled, and its fields are
 * rebound on every call.
 */
package br.com.garvelor.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import br.com.garvelor.bean.ItensPedidoBean;
import br.com.garvelor.util.Util;
import br.com.garvelor.vendas.R;

import java.util.List;

public class VerItensPedidoAdapter extends BaseAdapter {

    private List<ItensPedidoBean> itens;
    private Context contexto;

    public VerItensPedidoAdapter(List<ItensPedidoBean> itens, Context contexto) {
        this.itens = itens;
        this.contexto = contexto;
    }

    @Override
    public int getCount() {
        return itens.size();
    }

    @Override
    public Object getItem(int i) {
        return itens.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        if (view == null) {
            // LayoutInflater.from accepts any Context, so unlike the team adapters no Activity
            // cast is needed here.
            view = LayoutInflater.from(contexto).inflate(R.layout.model_mostrar_item_pedido, null);
        }

        // The widgets are looked up on every call, since a recycled view may carry the values of
        // another item.
        TextView txvCodProd = (TextView) view.findViewById(R.id.txvCodProd);
        TextView txvDescProd = (TextView) view.findViewById(R.id.txvDescProd);
        TextView txvQtdItem = (TextView) view.findViewById(R.id.txvQtdItem);
        TextView txvUnitItem = (TextView) view.findViewById(R.id.txvUnitItem);
        TextView txvTotitem = (TextView) view.findViewById(R.id.txvTotitem);
        TextView txvObsitem = (TextView) view.findViewById(R.id.txvObsitem);

        txvCodProd.setText(String.valueOf(itens.get(i).getCODPROD()));
        txvDescProd.setText(String.valueOf(itens.get(i).getDESCRICAO()));
        // Quantity, unit price and total all pass through the same Util.FormatarValor formatting.
        txvQtdItem.setText(Util.FormatarValor(itens.get(i).getQTDE()));
        txvUnitItem.setText(Util.FormatarValor(itens.get(i).getUNITARIO()));
        txvTotitem.setText(Util.FormatarValor(itens.get(i).getTOTAL()));
        // The note is set as returned by the item, without the String.valueOf conversion used for
        // code and description.
        txvObsitem.setText(itens.get(i).getOBSITEM());

        return view;
    }
}
