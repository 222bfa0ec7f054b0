/*
 * Lists the products of a sales summary, one row per RelVendasProdutoClass, with an identifier,
 * description, quantity with its sale unit, and total. ramoAtividade is fixed at construction and
 * decides whether the identifier column shows the reference or the numeric product id.
 */
package br.com.garvelor.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import br.com.garvelor.objetos.RelVendasProdutoClass;
import br.com.garvelor.util.Util;
import br.com.garvelor.vendas.R;

import java.util.List;

public class ResumoProdAdapter extends BaseAdapter {


    private Context contexto;
    private List<RelVendasProdutoClass> lista;
    /**
     * Holds the item of the most recently bound row; getView overwrites it on every call, so it
     * has no meaning between calls.
     */
    private RelVendasProdutoClass relVendasProdutoClass;
    /**
     * Business-line code compared against "C" in getView.
     */
    private String ramoAtividade;

    public ResumoProdAdapter(Context c, List<RelVendasProdutoClass> relVendasProdutoClass, String ramoAtividade){
        this.contexto = c;
        this.lista = relVendasProdutoClass;
        this.ramoAtividade = ramoAtividade;
    }//ResumoProdAdapter

    @Override
    public int getCount() {
        return lista.size();
    }//getCount

    @Override
    public Object getItem(int position) {
        return lista.get(position);
    }//getItem

    @Override
    public long getItemId(int position) {
        return position;
    }//getItemId

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        relVendasProdutoClass = lista.get(position);

        // The inflater comes from the system service; a new row is inflated on each call and
        // convertView is ignored.
        LayoutInflater inflater = (LayoutInflater) contexto.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.model_resumo_vendas_prod, null);

        TextView txtProdRelResVendasProd    = (TextView) v.findViewById(R.id.txtIdProdRelResVendasProd);
        TextView txtDescProdRelResVendasProd    = (TextView) v.findViewById(R.id.txtDescProdRelResVendasProd);
        TextView txtQtdeProdRelResVendasProd    = (TextView) v.findViewById(R.id.txtQtdeProdRelResVendasProd);
        TextView txtTotProdRelResVendasProd    = (TextView) v.findViewById(R.id.txtTotProdRelResVendasProd);

        //No ramo "C" mostra a referência no lugar do código
        if ("C".equals(ramoAtividade)){
            txtProdRelResVendasProd.setText(relVendasProdutoClass.getReferencia());
        }else {
            // Any other value, null included, shows the numeric product id.
            txtProdRelResVendasProd.setText(String.valueOf(relVendasProdutoClass.getIdProduto()));
        }
        txtDescProdRelResVendasProd.setText(relVendasProdutoClass.getDescricao());
        // The (int) cast drops the fraction of the quantity, so 2.75 with unit UN shows "2 UN".
        txtQtdeProdRelResVendasProd.setText(String.valueOf((int) relVendasProdutoClass.getQtde()) + " " + relVendasProdutoClass.getUnidV());
        // The total uses the "0.00" pattern with the flag set to true, unlike the false passed by
        // the debt items adapter.
        txtTotProdRelResVendasProd.setText(Util.formatFloat("0.00", relVendasProdutoClass.getTotal(), true));

        return v;
    }//getView


}//classe ResumoProdAdapter
