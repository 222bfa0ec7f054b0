/*
 * Binds DebitoCliente records to detail rows showing days overdue, order number, duplicata number
 * with series, issue and due dates, and value. Rows are recycled through a ViewHolder kept in the
 * row tag. The client-name field is hidden on every row. setDebitoClienteList swaps the list that
 * all the lookup methods read.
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

public class RelClientesDebitoDetalheAdapter extends BaseAdapter {

    private Context context;
    /**
     * Backing list that getCount, getItem and getView index into; setDebitoClienteList replaces
     * it.
     */
    private List<DebitoCliente> debitoClienteList;

    public RelClientesDebitoDetalheAdapter(Context c, List<DebitoCliente> p){
        this.context = c;
        this.debitoClienteList = p;
    }//RelClientesDebitoDetalheAdapter

    @Override
    public int getCount() {
        return debitoClienteList.size();
    }

    @Override
    public Object getItem(int position) {
        return debitoClienteList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;

        // Only a new row pays for inflation and the seven findViewById lookups; recycled rows get
        // their holder back from the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.model_detalhe_clientes_debito_adapter, parent, false);
            viewHolder = new ViewHolder();

            viewHolder.txvDiasAtraso = (TextView) convertView.findViewById(R.id.txvDiasAtraso);
            viewHolder.txvNumDuplicata = (TextView) convertView.findViewById(R.id.txvNumDuplicata);
            viewHolder.txvDtEmissao = (TextView) convertView.findViewById(R.id.txvDtEmissao);
            viewHolder.txvDtVencto = (TextView) convertView.findViewById(R.id.txvDtVencto);
            viewHolder.txvValor = (TextView) convertView.findViewById(R.id.txvValor);
            viewHolder.txvNomeCliente = (TextView) convertView.findViewById(R.id.txvNomeCliente);
            viewHolder.txvNumPedido = (TextView) convertView.findViewById(R.id.txvNumPedido);

            convertView.setTag(viewHolder);
        }else {
            viewHolder = (ViewHolder) convertView.getTag();
        }//if

        // Days overdue are printed only when positive, and zero or negative leaves just the label;
        // for example 5 gives "Dias em atraso: 5" while -2 gives "Dias em atraso: ".
        String diasAtraso = "";
        if(debitoClienteList.get(position).getDiasAtraso()>0){
            diasAtraso = String.valueOf(debitoClienteList.get(position).getDiasAtraso());
        }
        viewHolder.txvDiasAtraso.setText("Dias em atraso: "+diasAtraso);
        viewHolder.txvNumPedido.setText("Pedido: "+debitoClienteList.get(position).getIdPedido());
        // The duplicata number and series are joined with a hyphen, so number 123 with series A
        // gives "Duplicata: 123-A".
        viewHolder.txvNumDuplicata.setText("Duplicata: " + debitoClienteList.get(position).getNumDuplicata() + "-" + debitoClienteList.get(position).getSerie());
        // Both dates go through Util.dateToStrPt before being labelled.
        viewHolder.txvDtEmissao.setText("Emissão: " + Util.dateToStrPt(debitoClienteList.get(position).getDtEmissao()));
        viewHolder.txvDtVencto.setText("Vencimento: " + Util.dateToStrPt(debitoClienteList.get(position).getDtVencto()));
        // The full getValor is shown here, with no getValorDevolucao subtracted as in the summary
        // debt adapter.
        viewHolder.txvValor.setText("Valor: "+Util.FormatarValor(debitoClienteList.get(position).getValor()));
        // This is set on every bind, so recycled rows also keep the client-name field hidden.
        viewHolder.txvNomeCliente.setVisibility(View.GONE);


        return convertView;
    }//getView

    private static class ViewHolder {
        public TextView txvDiasAtraso;
        public TextView txvNumDuplicata;
        public TextView txvDtEmissao;
        public TextView txvDtVencto;
        public TextView txvValor;
        public TextView txvNomeCliente;
        public TextView txvNumPedido;

    }

    /**
     * Swaps the list reference only; callers must call notifyDataSetChanged for the rows to
     * refresh.
     */
    public void setDebitoClienteList(List<DebitoCliente> list){
        this.debitoClienteList = list;
    }//setDebitoClienteList


}
