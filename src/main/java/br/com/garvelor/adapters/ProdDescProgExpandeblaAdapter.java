/*
 * Feeds an ExpandableListView where each ProdDescontoProgressivo is a group and the entries of its
 * getDetalhe() list are the children. Group rows show the product id and description. Child rows
 * show the quantity with its sales unit and a price prefixed with "R$ ". Each row is inflated
 * anew, and every count and item is read straight from the list given to the constructor, so
 * changes to that list appear once the view is refreshed.
 */
package br.com.garvelor.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import br.com.garvelor.bean.ProdDescProgAux;
import br.com.garvelor.bean.ProdDescontoProgressivo;
import br.com.garvelor.util.Util;
import br.com.garvelor.vendas.R;

import java.util.List;

public class ProdDescProgExpandeblaAdapter extends BaseExpandableListAdapter{

    private Context contexto;
    /**
     * Holds the caller's list reference itself, so edits the caller makes to it are what the
     * adapter reports.
     */
    private List<ProdDescontoProgressivo> lista;

    public ProdDescProgExpandeblaAdapter(Context contexto, List<ProdDescontoProgressivo> lista){
        this.contexto = contexto;
        this.lista = lista;
    }

    @Override
    public int getGroupCount() {
        return lista.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Each product's detail list must be non-null; an empty one gives a group that expands to
        // nothing.
        return lista.get(groupPosition).getDetalhe().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return lista.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return lista.get(groupPosition).getDetalhe().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids repeat across groups (the first child of every group has id 0), which is
        // acceptable only because hasStableIds returns false.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // The passed convertView is ignored, and inflating against parent with attachToRoot false
        // takes the parent's layout params without adding the row to it.
        convertView = LayoutInflater.from(contexto).inflate(R.layout.model_desc_prog_header, parent, false);

        TextView txvCodProd = (TextView) convertView.findViewById(R.id.txvCodProd);
        TextView txvProduto = (TextView) convertView.findViewById(R.id.txvProduto);

        txvCodProd.setText(String.valueOf(lista.get(groupPosition).getId()));
        txvProduto.setText(lista.get(groupPosition).getDescricao());

        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        convertView = LayoutInflater.from(contexto).inflate(R.layout.model_desc_prog_detalhe, parent, false);

        TextView txvQtd = (TextView) convertView.findViewById(R.id.txvQtd);
        TextView txvPrecoVenda = (TextView) convertView.findViewById(R.id.txvPrecoVenda);

        // Children are cast to ProdDescProgAux, so any other element type fails here; an entry
        // with quantity 12 and unit "CX" shows "12 (CX)".
        txvQtd.setText(String.valueOf(((ProdDescProgAux) lista.get(groupPosition).getDetalhe().get(childPosition)).getQtd()) + " (" + ((ProdDescProgAux) lista.get(groupPosition).getDetalhe().get(childPosition)).getUnidVenda() +")");
        txvPrecoVenda.setText("R$ "+Util.FormatarValor(((ProdDescProgAux) lista.get(groupPosition).getDetalhe().get(childPosition)).getPrecoVenda()));

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
