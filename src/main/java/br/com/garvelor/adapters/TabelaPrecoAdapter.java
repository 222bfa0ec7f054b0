/*
 * Lists the caller's ProdTabPreco entries, one new model_descricao_valor row per call with the
 * description and the price passed through Util.FormatarValor; ids are positions.
 */
package br.com.garvelor.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import br.com.garvelor.cadastros.ProdTabPreco;
import br.com.garvelor.util.Util;
import br.com.garvelor.vendas.R;

import java.util.List;

/**
 * A product's price under each price table: table description and price per row.
 */
public class TabelaPrecoAdapter extends BaseAdapter {

    private Context contexto;
    /**
     * Kept by reference, so entries the caller adds later are counted by getCount.
     */
    private List<ProdTabPreco> precos;

    public TabelaPrecoAdapter(Context contexto, List<ProdTabPreco> precos) {
        this.contexto = contexto;
        this.precos = precos;
    }

    public int getCount() {
        return precos.size();
    }

    public Object getItem(int position) {
        return precos.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ProdTabPreco preco = precos.get(position);
        // A fresh row on every call, since convertView is not reused.
        View v = LayoutInflater.from(contexto).inflate(R.layout.model_descricao_valor, parent, false);

        TextView txvDescricao = (TextView) v.findViewById(R.id.txvDescricao);
        TextView txvValor = (TextView) v.findViewById(R.id.txvValor);

        txvDescricao.setText(preco.getDescricao());
        // Formatted the same way as the monthly summary's value, since both call
        // Util.FormatarValor.
        txvValor.setText(Util.FormatarValor(preco.getValor()));
        return v;
    }
}
