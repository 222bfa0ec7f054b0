/*
 * Shows a list of order items, one row per ItemPedidoAux with its description, quantity, unit
 * price, total, note and a status marker. getView reuses the recycled row when one is passed in
 * and otherwise inflates model_dados_item, then refills every field so nothing from an earlier
 * item remains. Count and item come straight from the list given to the constructor, and each
 * item's id is its position.
 */
package br.com.garvelor.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import br.com.garvelor.bean.ItemPedidoAux;
import br.com.garvelor.vendas.R;

import java.text.NumberFormat;
import java.util.List;

@SuppressWarnings("CanBeFinal")
public class MostrarItensAdapter extends BaseAdapter {

    private Context contexto;
    private List<ItemPedidoAux> itens;
    private View vInflater;
    private NumberFormat numberFormat;
    private NumberFormat qtdFormat;

    public MostrarItensAdapter(Context contexto, List<ItemPedidoAux> itens) {
        this.contexto = contexto;
        this.itens = itens;
        // Unit price and total use the default locale's currency format; the quantity uses a plain
        // number format with no currency symbol.
        numberFormat = NumberFormat.getCurrencyInstance();
        qtdFormat = NumberFormat.getNumberInstance();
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
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        ItemPedidoAux infoOrdem = itens.get(i);
        // This field only holds the row being built during the current getView call and is
        // overwritten on the next call.
        vInflater = convertView;
        if (vInflater == null) {
            LayoutInflater inflater = (LayoutInflater) contexto.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            vInflater = inflater.inflate(R.layout.model_dados_item, null);
        }

        TextView txvDescricao = (TextView) vInflater.findViewById(R.id.txvDescricao);
        txvDescricao.setText(infoOrdem.getDescricao());

        TextView txvQtd = (TextView) vInflater.findViewById(R.id.txvQtd);
        txvQtd.setText(qtdFormat.format(infoOrdem.getQtd()));

        TextView txvUnit = (TextView) vInflater.findViewById(R.id.txvUnit);
        txvUnit.setText(numberFormat.format(infoOrdem.getUnitario()));

        TextView txvTot = (TextView) vInflater.findViewById(R.id.txvTot);
        txvTot.setText(numberFormat.format(infoOrdem.getTotal()));

        TextView txvObservacao = (TextView) vInflater.findViewById(R.id.txvObservacao);
        txvObservacao.setText(infoOrdem.getObservacao());

        View vStatusItem = vInflater.findViewById(R.id.vStatusItem);
        TextView txvStatusItem = (TextView) vInflater.findViewById(R.id.txvStatusItem);

        // The status codes "AL", "EX" and "AD" get a yellow, red or green marker with a matching
        // label. Because equals is called on the literal, a null status falls through to the else
        // branch instead of throwing.
        if ("AL".equals(infoOrdem.getStatus()) ) {
            vStatusItem.setBackgroundResource(R.drawable.bola_amarela);
            txvStatusItem.setText("Item Alterado");
        } else if ("EX".equals(infoOrdem.getStatus())) {
            vStatusItem.setBackgroundResource(R.drawable.bola_vermelha);
            txvStatusItem.setText("Item Excluído");
        } else if ("AD".equals(infoOrdem.getStatus())) {
            vStatusItem.setBackgroundResource(R.drawable.bola_verde);
            txvStatusItem.setText("Item Adicionado");
        } else {
            // Any other status gets no marker. The marker view takes the row's stripe colour,
            // which also replaces a drawable left on a recycled row. The label is cleared because
            // a recycled row may still show an earlier item's label.
            if (i % 2 == 0) {
                vStatusItem.setBackgroundColor(Color.rgb(238, 233, 233));
            } else {
                vStatusItem.setBackgroundColor(Color.rgb(255, 255, 255));
            }
            txvStatusItem.setText("");
        }

        // Rows are striped: even positions are light grey (238, 233, 233) and odd positions are
        // white, so position 3 is white. This is set on every call because a recycled row keeps
        // its old colour.
        if (i % 2 == 0) {
            vInflater.setBackgroundColor(Color.rgb(238, 233, 233));
        } else {
            vInflater.setBackgroundColor(Color.rgb(255, 255, 255));
        }

        return vInflater;
    }

}
