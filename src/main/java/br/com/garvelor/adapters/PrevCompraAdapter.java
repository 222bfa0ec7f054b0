/*
 * Shows clients' purchase forecasts in a list, inflating a new row for every position requested.
 * getView inflates the row, carregarComponentes points the widget fields at it, and setarDados
 * fills them from lista at that position and tints a signal strip by the days until the predicted
 * purchase.
 */
package br.com.garvelor.adapters;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import br.com.garvelor.bean.PrevCompraBean;
import br.com.garvelor.util.Util;
import br.com.garvelor.vendas.R;

import java.util.List;

public class PrevCompraAdapter extends BaseAdapter {
    private Context context;
    private List<PrevCompraBean> lista;
    /**
     * Holds the row most recently inflated by getView.
     */
    private View layout;
    private TextView txvNomeCliente, txvDtUltCompra, txvDtPrevCompra, txvVlUltCompra, txvDiasSemComprar, txvRaio;
    private LinearLayout layoutSinalizacao;

    public PrevCompraAdapter(Context context, List<PrevCompraBean> lista){
        this.context = context;
        this.lista = lista;
    }

    @Override
    public int getCount() {
        return lista.size();
    }

    @Override
    public Object getItem(int i) {
        return lista.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // The recycled view passed in is ignored, so every call builds a fresh row.
        layout = LayoutInflater.from(context).inflate(R.layout.model_prev_compra_adapter, null);

        carregarComponentes(layout);
        setarDados(i);

        return layout;
    }

    private void carregarComponentes(View layout){
        txvNomeCliente = layout.findViewById(R.id.txvNomeCliente);
        txvDtUltCompra = layout.findViewById(R.id.txvDtUltCompra);
        txvDtPrevCompra = layout.findViewById(R.id.txvDtPrevCompra);
        txvVlUltCompra = layout.findViewById(R.id.txvVlUltCompra);
        txvDiasSemComprar = layout.findViewById(R.id.txvDiasSemComprar);
        layoutSinalizacao = layout.findViewById(R.id.layoutSinalizacao);
        txvRaio = layout.findViewById(R.id.txvRaio);
    }

    private void setarDados(int posicao){
        txvNomeCliente.setText("Cliente: "+lista.get(posicao).getNomeCliente());
        // When a date is null its text is not set, and the layout's own text stays in place.
        if (lista.get(posicao).getDtUltCompra() != null) {
            txvDtUltCompra.setText("Dt. Última Compra: " + Util.dateToStrPt(lista.get(posicao).getDtUltCompra().getTime()));
        }
        if (lista.get(posicao).getDtPrevCompra() != null) {
            txvDtPrevCompra.setText("Previsão de Compra: " + Util.dateToStrPt(lista.get(posicao).getDtPrevCompra().getTime()));
        }
        // The amount is formatted by Util.formatFloat with the pattern "0.00".
        txvVlUltCompra.setText("Valor da Última Compra: "+Util.formatFloat("0.00", lista.get(posicao).getValorUtlCompra().doubleValue(), true));
        txvDiasSemComprar.setText("Dias sem comprar: "+String.valueOf(lista.get(posicao).getDiasSemComprar()));
        txvRaio.setText("Raio: "+lista.get(posicao).getDescRaio());

        // Ten days or fewer, zero and negative counts included, tints the strip with vermelho;
        // above ten uses bg_barcode_start3. E.g. 10 days gives vermelho, 11 gives
        // bg_barcode_start3.
        if (lista.get(posicao).getDiasPrevCompra() <= 10) {
            layoutSinalizacao.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(this.context, R.color.vermelho)));
        } else if (lista.get(posicao).getDiasPrevCompra() > 10) {
            layoutSinalizacao.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(this.context, R.color.bg_barcode_start3)));
        }
    }
}
