/*
 * Binds a list of DebitoCliente records to list rows, one row per record, showing the client's
 * name, trade name and outstanding amount. Rows are recycled through a ViewHolder kept in each
 * row's tag. setDebitoClienteList swaps the list that getCount, getItem and getView read.
 */
package br.com.garvelor.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import br.com.garvelor.objetos.DebitoCliente;
import br.com.garvelor.util.Util;
import br.com.garvelor.vendas.R;

import java.util.List;

public class RelClientesDebitoAdapter extends BaseAdapter {


    private Context contexto;
    /**
     * Backing list that every adapter method indexes into; getCount calls size() on it directly,
     * so it must be non-null.
     */
    private List<DebitoCliente> debitoClienteList;

    public RelClientesDebitoAdapter(Context c, List<DebitoCliente> list){
        this.contexto = c;
        this.debitoClienteList = list;

    }//RelClientesDebitoAdapter

    @Override
    public int getCount() {
        return debitoClienteList.size();
    }//getCount

    @Override
    public Object getItem(int position) {
        return debitoClienteList.get(position);
    }//getItem

    @Override
    public long getItemId(int position) {
        // The id is just the row position, so ids shift when the list is replaced or reordered.
        return position;
    }//getItemId

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final RelClientesDebitoAdapter.ViewHolder viewHolder;

        // A null convertView means no recycled row is available, so a new row is inflated and its
        // three TextViews are looked up once and cached in a ViewHolder.
        if (convertView == null) {
            convertView = LayoutInflater.from(contexto).inflate(R.layout.model_clientes_debito_adapter, parent, false);
            viewHolder = new RelClientesDebitoAdapter.ViewHolder();

            viewHolder.txvNomeCliente = (TextView)convertView.findViewById(R.id.txvNomeCliente);
            viewHolder.txvNomeFantasiaCliente = (TextView)convertView.findViewById(R.id.txvNomeFantasiaCliente);
            viewHolder.txvValor = (TextView)convertView.findViewById(R.id.txvValor);

            // Keeping the holder in the tag lets the else branch get the cached views back without
            // calling findViewById again.
            convertView.setTag(viewHolder);
        }else {
            viewHolder = (RelClientesDebitoAdapter.ViewHolder) convertView.getTag();
        }//if

        viewHolder.txvNomeCliente.setText(debitoClienteList.get(position).getCliente().getNome());
        viewHolder.txvNomeFantasiaCliente.setText(debitoClienteList.get(position).getCliente().getFantasia());
        // Shows the amount net of returns, getValor minus getValorDevolucao; for example 100.00
        // owed with 30.00 returned passes 70.00 to Util.FormatarValor.
        viewHolder.txvValor.setText(Util.FormatarValor(debitoClienteList.get(position).getValor() - debitoClienteList.get(position).getValorDevolucao() ));


        return convertView;
    }//getView

    private static class ViewHolder {
        public TextView txvNomeCliente;
        public TextView txvValor;
        public TextView txvNomeFantasiaCliente;
    }

    /**
     * Only replaces the list reference and does not call notifyDataSetChanged, so the caller has
     * to trigger the redraw.
     */
    public void setDebitoClienteList(List<DebitoCliente> list){
        this.debitoClienteList = list;
    }//setDebitoClienteList
}//RelClientesDebitoAdapter
