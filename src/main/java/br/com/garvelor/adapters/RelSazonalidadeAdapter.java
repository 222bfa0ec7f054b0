/*
 * Drives an expandable seasonality report in which each group is a client (RelSazonalidadeAux)
 * with id, name and city. Each child is one of that client's products (RelSazonalidadeItemAux),
 * with purchase averages, last purchase and its date. Group and child rows are inflated anew on
 * every call through the Activity's inflater. Groups are striped in alternating colours and
 * children are drawn as white text on dark grey. The number and date formatters are built once in
 * the constructor and shared by every child row.
 */
package br.com.garvelor.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import br.com.garvelor.util.RelSazonalidadeAux;
import br.com.garvelor.util.RelSazonalidadeItemAux;
import br.com.garvelor.vendas.R;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.List;

public class RelSazonalidadeAdapter extends BaseExpandableListAdapter {
    private Context contexto;
    private SimpleDateFormat dateFormat;
    /**
     * Locale-default number format fixed to exactly two decimals; for example 3 becomes "3.00" and
     * 2.456 becomes "2.46" where a dot is the decimal separator.
     */
    private NumberFormat numberFormat;

    private List<RelSazonalidadeAux> sazonalidadeList;

    /**
     * The Context must be an Activity, because both view methods cast it to get the layout
     * inflater.
     */
    public RelSazonalidadeAdapter(Context contexto, List<RelSazonalidadeAux> sazonalidadeList) {
        this.contexto = contexto;
        this.sazonalidadeList = sazonalidadeList;
        this.numberFormat = NumberFormat.getNumberInstance();
        this.numberFormat.setMinimumFractionDigits(2);
        this.numberFormat.setMaximumFractionDigits(2);
        dateFormat = new SimpleDateFormat("dd/MM/yyyy");
    }//RelSazonalidadeAdapter

    @Override
    public int getGroupCount() {
        return this.sazonalidadeList.size();
    }

    @Override
    public int getChildrenCount(int i) {
        // Each group must return a non-null item list, whose size is the child count.
        return this.sazonalidadeList.get(i).getItems().size();
    }

    @Override
    public Object getGroup(int i) {
        return sazonalidadeList.get(i);
    }

    @Override
    public Object getChild(int i, int i1) {
        return sazonalidadeList.get(i).getItems().get(i1);
    }

    @Override
    public long getGroupId(int i) {
        // Ids are positions, which matches hasStableIds returning false.
        return (long) i;
    }

    @Override
    public long getChildId(int i, int i1) {
        return (long) i1;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int i, boolean b, View view, ViewGroup viewGroup) {

        final RelSazonalidadeAux objeto = (RelSazonalidadeAux) getGroup(i);

        // Inflated with a null root on every call; the incoming view is not reused.
        View layout = ((Activity) contexto).getLayoutInflater().inflate(R.layout.relsazonalidade_group, null);

        TextView txvCliente = (TextView) layout.findViewById(R.id.txvCliente);
        TextView txvCidCliente = (TextView) layout.findViewById(R.id.txvCidCliente);

        // Groups are striped by index: even positions (0, 2, ...) get light grey 230,230,230 and
        // odd ones white.
        if((i%2) == 0){
            layout.setBackgroundColor(Color.rgb(230,230,230));
        }else{
            layout.setBackgroundColor(Color.WHITE);
        }

        // Client id and name are joined by a hyphen, so id 15 gives "15-" followed by the name.
        txvCliente.setText(String.valueOf(objeto.getIdCliente()) + "-" + objeto.getNomeCliente());
        txvCidCliente.setText(objeto.getCidade());

        return layout;
    }

    @Override
    public View getChildView(int i, int i1, boolean b, View view, ViewGroup viewGroup) {

        final RelSazonalidadeItemAux objeto = (RelSazonalidadeItemAux) getChild(i, i1);

        View layout = ((Activity) contexto).getLayoutInflater().inflate(R.layout.relsazonalidade_item, null);

        final TextView txvProduto = (TextView) layout.findViewById(R.id.txvProduto);
        final TextView txvMediaCompra = (TextView) layout.findViewById(R.id.txvMediaCompra);
        final TextView txvUltCompra = (TextView) layout.findViewById(R.id.txvUltCompra);
        final TextView txvMediaPrazo = (TextView) layout.findViewById(R.id.txvMediaPrazo);
        final TextView txvDiasUltCompra = (TextView) layout.findViewById(R.id.txvDiasUltCompra);
        final TextView txvDtUltCompra = (TextView) layout.findViewById(R.id.txvDtUltCompra);

        // White text is set explicitly to stand out against the dark grey background applied
        // below.
        txvProduto.setTextColor(Color.WHITE);
        txvMediaCompra.setTextColor(Color.WHITE);
        txvUltCompra.setTextColor(Color.WHITE);
        txvMediaPrazo.setTextColor(Color.WHITE);
        txvDiasUltCompra.setTextColor(Color.WHITE);
        txvDtUltCompra.setTextColor(Color.WHITE);

        txvProduto.setText(String.valueOf(objeto.getIdProduto()) + " - " + objeto.getDescricao());
        txvMediaCompra.setText("Média de compra: " + numberFormat.format(objeto.getMediaCompra()));
        txvUltCompra.setText("Última Compra: " + numberFormat.format(objeto.getUltCompra()));
        // The average term is printed as returned, with a " dias" suffix and no two-decimal
        // formatting.
        txvMediaPrazo.setText("Média de Prazo: " + String.valueOf(objeto.getMediaPrazo()) + " dias");
        txvDiasUltCompra.setText("Dias da última compra: " + String.valueOf(objeto.getDiasUltCompra()));
        // getDtUltCompra must be non-null, since formatting a null date throws.
        txvDtUltCompra.setText("Data Última Compra: " + this.dateFormat.format(objeto.getDtUltCompra()));

        layout.setBackgroundColor(Color.rgb(105, 105, 105));

        return layout;
    }

    @Override
    public boolean isChildSelectable(int i, int i1) {
        return true;
    }


}
