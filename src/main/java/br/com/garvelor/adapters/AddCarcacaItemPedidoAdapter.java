/*
 * Shows carcass fraction items as rows with quantity, unit weight, total weight, price and line
 * total, and lets the user pick one row at a time by tapping it. getView binds each
 * CarcacaFracaoItem from the shared list. It picks decimal places from isMeia and colors from the
 * selected flag. The click listener flips those flags on the same list and calls
 * notifyDataSetChanged, so every row is bound again. The weight is the quantity times
 * multiplicador, and the line total is that weight times preco. Callers read the updated selection
 * through getLista.
 */
package br.com.garvelor.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import br.com.garvelor.util.CarcacaFracaoItem;
import br.com.garvelor.util.Util;
import br.com.garvelor.vendas.R;

import java.math.BigDecimal;
import java.text.NumberFormat;
import java.util.List;

public class AddCarcacaItemPedidoAdapter extends BaseAdapter {
    private Context context;
    private List<CarcacaFracaoItem> lista;
    private NumberFormat numberFormat;
    /**
     * Weight per unit of quantity. It is shown as the unit weight and multiplies every row's
     * quantity.
     */
    private int multiplicador;
    /**
     * Price applied to each row's total weight to get the line total.
     */
    private BigDecimal preco;

    public AddCarcacaItemPedidoAdapter(Context context, List<CarcacaFracaoItem> lista, int multiplicador, BigDecimal preco) {
        this.context        = context;
        this.multiplicador  = multiplicador;
        this.preco          = preco;
        this.lista          = lista;
        // The two-decimal setup is overwritten in getView before each use, because every row
        // resets both digit limits to 0 or 1.
        this.numberFormat   = NumberFormat.getNumberInstance();
        this.numberFormat.setMinimumFractionDigits(2);
        this.numberFormat.setMaximumFractionDigits(2);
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
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.model_add_carcaca_item_adapter, null);
            viewHolder  = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder  = (ViewHolder) convertView.getTag();
        }
        // se não for meia carcaça, a qtd é exibida sem casas decimais
        if (! lista.get(position).isMeia() ) {
            numberFormat.setMaximumFractionDigits(0);
            numberFormat.setMinimumFractionDigits(0);
        } else {
            // The format object is shared by all rows, so each row sets both limits before
            // formatting; otherwise it would inherit the digits of the row bound before it.
            numberFormat.setMaximumFractionDigits(1);
            numberFormat.setMinimumFractionDigits(1);
        }
        // Selected rows get the accent background with all ten texts in white. Unselected rows set
        // every text back to black, which matters because a recycled view may last have been drawn
        // as selected.
        if (lista.get(position).isSelecionado()) {
            convertView.setBackgroundColor(ContextCompat.getColor(context, R.color.colorAccent));
            viewHolder.txvTotalItemCarcaca.setTextColor(ContextCompat.getColor(context, R.color.white));
            viewHolder.txvQtdCarcaca.setTextColor(ContextCompat.getColor(context, R.color.white));
            viewHolder.txvPesoUnitarioCarcaca.setTextColor(ContextCompat.getColor(context, R.color.white));
            viewHolder.txvPesoTotalCarcaca.setTextColor(ContextCompat.getColor(context, R.color.white));
            viewHolder.txvPeso2TotalCarcaca.setTextColor(ContextCompat.getColor(context, R.color.white));
            viewHolder.txvPrecoCarcaca.setTextColor(ContextCompat.getColor(context, R.color.white));
            viewHolder.txvIgual.setTextColor(ContextCompat.getColor(context, R.color.white));
            viewHolder.txvIgual2.setTextColor(ContextCompat.getColor(context, R.color.white));
            viewHolder.txvMultiplicador.setTextColor(ContextCompat.getColor(context, R.color.white));
            viewHolder.txvMultiplicador2.setTextColor(ContextCompat.getColor(context, R.color.white));
        } else {
            // Unselected rows alternate: even positions are white and odd positions light gray, so
            // position 3 is gray.
            if (position % 2 == 0)
                convertView.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
            else
                convertView.setBackgroundColor(ContextCompat.getColor(context, R.color.light_gray));
            viewHolder.txvTotalItemCarcaca.setTextColor(ContextCompat.getColor(context, R.color.black));
            viewHolder.txvQtdCarcaca.setTextColor(ContextCompat.getColor(context, R.color.black));
            viewHolder.txvPesoUnitarioCarcaca.setTextColor(ContextCompat.getColor(context, R.color.black));
            viewHolder.txvPesoTotalCarcaca.setTextColor(ContextCompat.getColor(context, R.color.black));
            viewHolder.txvPeso2TotalCarcaca.setTextColor(ContextCompat.getColor(context, R.color.black));
            viewHolder.txvPrecoCarcaca.setTextColor(ContextCompat.getColor(context, R.color.black));
            viewHolder.txvIgual.setTextColor(ContextCompat.getColor(context, R.color.black));
            viewHolder.txvIgual2.setTextColor(ContextCompat.getColor(context, R.color.black));
            viewHolder.txvMultiplicador.setTextColor(ContextCompat.getColor(context, R.color.black));
            viewHolder.txvMultiplicador2.setTextColor(ContextCompat.getColor(context, R.color.black));
        }
        // The position is stored as the view's id so the listener can find its item. It is
        // rewritten on every bind, so a recycled view always points at its current row.
        convertView.setId(position);
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int posicao = v.getId();
                boolean isSelecionado = lista.get(posicao).isSelecionado();
                // Clearing every flag before setting the tapped one leaves at most one row
                // selected. Tapping the selected row again leaves none selected, because its old
                // flag was read before the loop.
                for (int i = 0; i<lista.size(); i++)
                    lista.get(i).setSelecionado(false);
                lista.get(posicao).setSelecionado(!isSelecionado);
                // Binding all rows again repaints both the previous and the new selection.
                notifyDataSetChanged();
            }
        });
        // After formatting, any dot is replaced by a comma, so a half item with qtd 1.5 shows 1,5
        // UN wherever the locale formats it as 1.5.
        String xQtd = numberFormat.format(lista.get(position).getQtd());
        if (lista.get(position).getQtd().doubleValue() <= 1)
            xQtd = xQtd.replace(".", ",") + " UN";
        else
            xQtd = xQtd.replace(".", ",") + " UN";
        viewHolder.txvQtdCarcaca.setText(xQtd);
        // With qtd 1.5, multiplicador 20 and preco 3.00, the unit weight is 20, the total weight
        // is 1.5 × 20 = 30 and the line total is 1.5 × 20 × 3.00 = 90. Each value is passed to
        // Util.formatFloat with the pattern 0.00.
        viewHolder.txvPesoUnitarioCarcaca.setText(Util.formatFloat("0.00", multiplicador, false) + " Kg");
        viewHolder.txvPesoTotalCarcaca.setText(Util.formatFloat("0.00", multiplicador * lista.get(position).getQtd().doubleValue(), false) + " Kg");
        viewHolder.txvPrecoCarcaca.setText(Util.formatFloat("0.00", preco.doubleValue(), true));
        // The second total-weight field shows the same product as txvPesoTotalCarcaca.
        viewHolder.txvPeso2TotalCarcaca.setText(Util.formatFloat("0.00", multiplicador * lista.get(position).getQtd().doubleValue(), false) + " Kg");
        String xTotalItem = Util.formatFloat("0.00", lista.get(position).getQtd().doubleValue()  * multiplicador *  preco.doubleValue(), true);
        viewHolder.txvTotalItemCarcaca.setText(xTotalItem);
        return convertView;
    }

    /**
     * Returns the adapter's own list, which the click listener changes, so the caller sees the
     * selected flags set by taps.
     */
    public List<CarcacaFracaoItem> getLista() {
        return this.lista;
    }

    /**
     * Holds the row's ten text views, looked up once when the row is inflated, so binding a
     * recycled row needs no findViewById calls.
     */
    private class ViewHolder {
        public TextView txvQtdCarcaca;
        public TextView txvTotalItemCarcaca;
        public TextView txvPesoUnitarioCarcaca;
        public TextView txvPesoTotalCarcaca;
        public TextView txvPrecoCarcaca;
        public TextView txvPeso2TotalCarcaca;
        public TextView txvIgual;
        public TextView txvIgual2;
        public TextView txvMultiplicador;
        public TextView txvMultiplicador2;

        public ViewHolder(View itemView) {
            this.txvQtdCarcaca          = itemView.findViewById(R.id.txvQtdCarcaca);
            this.txvTotalItemCarcaca    = itemView.findViewById(R.id.txvTotalItemCarcaca);
            this.txvPesoUnitarioCarcaca = itemView.findViewById(R.id.txvPesoUnitarioCarcaca);
            this.txvPesoTotalCarcaca    = itemView.findViewById(R.id.txvPesoTotalCarcaca);
            this.txvPrecoCarcaca        = itemView.findViewById(R.id.txvPrecoCarcaca);
            this.txvPeso2TotalCarcaca   = itemView.findViewById(R.id.txvPeso2TotalCarcaca);
            this.txvIgual               = itemView.findViewById(R.id.txvIgual);
            this.txvIgual2              = itemView.findViewById(R.id.txvIgual2);
            this.txvMultiplicador       = itemView.findViewById(R.id.txvMultiplicador);
            this.txvMultiplicador2      = itemView.findViewById(R.id.txvMultiplicador2);
        }
    }
}
