/*
 * Binds each ResumoVendasMensalBean of the caller's list to a new model_descricao_valor row, the
 * same row layout TabelaPrecoAdapter uses; ids are positions.
 */
package br.com.garvelor.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import br.com.garvelor.bean.ResumoVendasMensalBean;
import br.com.garvelor.util.Util;
import br.com.garvelor.vendas.R;

import java.util.List;

/**
 * Monthly sales summary: month/year and value sold per row.
 */
public class ResumoVendasMensalAdapter extends BaseAdapter {

    private Context contexto;
    private List<ResumoVendasMensalBean> resumoList;

    public ResumoVendasMensalAdapter(Context contexto, List<ResumoVendasMensalBean> resumoList) {
        this.contexto = contexto;
        this.resumoList = resumoList;
    }

    public int getCount() {
        // A null list throws here; an empty one shows no rows.
        return resumoList.size();
    }

    public Object getItem(int position) {
        return resumoList.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ResumoVendasMensalBean resumo = resumoList.get(position);
        // convertView is ignored; inflating with parent and false takes the parent's layout params
        // without attaching.
        View v = LayoutInflater.from(contexto).inflate(R.layout.model_descricao_valor, parent, false);

        TextView txvDescricao = (TextView) v.findViewById(R.id.txvDescricao);
        TextView txvValor = (TextView) v.findViewById(R.id.txvValor);

        // getMesAno goes to the view unchanged; only the value is formatted, by
        // Util.FormatarValor.
        txvDescricao.setText(resumo.getMesAno());
        txvValor.setText(Util.FormatarValor(resumo.getValor()));
        return v;
    }
}
