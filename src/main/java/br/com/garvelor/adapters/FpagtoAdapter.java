/*
 * Lists payment methods as plain text rows, one inflated layout per entry. Each row shows the
 * trimmed description and, when the method has a maximum price-table discount above zero, appends
 * that percentage followed by "%D" in parentheses. The backing list can be swapped through
 * setFpagtoList; the count and rows follow the new list on the next redraw.
 */
package br.com.garvelor.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import br.com.garvelor.bean.FpagtoBean;
import br.com.garvelor.vendas.R;

import java.util.List;

public class FpagtoAdapter extends BaseAdapter {

    private List<FpagtoBean> fpagtoList;
    private LayoutInflater inflater;
    private Context contexto;
    private TextView txvIdFpagto, txvDescFpagto;

    public FpagtoAdapter(Context contexto, List<FpagtoBean> fpagtoList) {
        this.contexto = contexto;
        this.fpagtoList = fpagtoList;
        // The context must be an Activity for this cast to succeed.
        inflater = ((Activity)contexto).getLayoutInflater();
    }

    @Override
    public int getCount() {
        return fpagtoList.size();
    }

    @Override
    public Object getItem(int i) {
        return fpagtoList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup parent) {

        View v = inflater.inflate(R.layout.model_fpagto,parent,false);

        CarregarComponentes(v);

        // Positions past the end of the list leave the row unfilled instead of throwing.
        if (i <= fpagtoList.size() - 1) {
            CarregarDados(fpagtoList.get(i));
        }

        return v;
    }

    private void CarregarComponentes(View v){
        txvDescFpagto = v.findViewById(R.id.txvDescFpagto);
    }

    private void CarregarDados(FpagtoBean fpagtoBean){

        // A zero or negative maximum discount shows the description alone.
        if (fpagtoBean.getpMaxDescontoTabPreco() > 0){
            txvDescFpagto.setText(fpagtoBean.getDescricao().trim() + " (" + fpagtoBean.getpMaxDescontoTabPreco() + "%D)");
        }
        else {
            txvDescFpagto.setText(fpagtoBean.getDescricao().trim());
        }
    }

    public List<FpagtoBean> getFpagtoList() {
        return fpagtoList;
    }

    public void setFpagtoList(List<FpagtoBean> fpagtoList) {
        this.fpagtoList = fpagtoList;
    }
}
