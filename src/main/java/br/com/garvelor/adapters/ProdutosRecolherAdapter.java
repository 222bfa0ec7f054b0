/*
 * Shows the names of ClienteResumido items and filters them by a case-insensitive substring match
 * on getNome(). produtos keeps the full list and produtosAux holds what is shown; the two are the
 * same list until the first filter result is published, after which produtosAux is a separate
 * list.
 */
package br.com.garvelor.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import br.com.garvelor.bean.ClienteResumido;
import br.com.garvelor.util.Util;
import br.com.garvelor.vendas.R;

import java.util.ArrayList;
import java.util.List;

public class ProdutosRecolherAdapter extends ArrayAdapter<ClienteResumido> implements Filterable{

    private List<ClienteResumido> produtos, produtosAux;
    private Context contexto;
    private FiltrarProduto filtrarProduto;
    private TextView txvDescProdRecolher;
    private View layout;

    public ProdutosRecolherAdapter(Context context, List<ClienteResumido> objects) {
        // Resource id 0 is passed because getView inflates its own layout; counts and items come
        // from produtosAux, not from ArrayAdapter's own storage.
        super(context, 0, objects);
        produtos = objects;
        produtosAux = objects;
        contexto = context;

        filtrarProduto = new FiltrarProduto();
    }

    @Override
    public int getCount() {
        return produtosAux.size();
    }

    @Override
    public ClienteResumido getItem(int i){
        return produtosAux.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public Filter getFilter(){
        return filtrarProduto;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup){

        layout = view;

        // Reuses convertView when the list supplies one and inflates only otherwise.
        if(layout == null)
            layout = LayoutInflater.from(contexto).inflate(R.layout.model_produtos_recolher,null);

        txvDescProdRecolher = (TextView) layout.findViewById(R.id.txvDescProdRecolher);
        txvDescProdRecolher.setText(produtosAux.get(i).getNome());

        return layout;
    }

    private class FiltrarProduto extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {

            FilterResults filterResults = new FilterResults();
            ArrayList<ClienteResumido> listaAux = new ArrayList();

            // A null constraint yields an empty list, whereas an empty string matches every name
            // because contains("") is true.
            if(constraint != null){
                // The constraint and each name pass through the same trim, lowercase and
                // Util.removerAcentos steps, so they are compared in one normalized form.
                String temp = Util.removerAcentos(constraint.toString().trim().toLowerCase());
                for ( ClienteResumido c: produtos ) {
                    c.getNome();
                    // Every name must be non-null or filtering throws.
                    String nome = Util.removerAcentos(c.getNome().trim().toLowerCase());
                    if (nome.contains(temp) == true)
                        listaAux.add(c);
                }
            }

            filterResults.values = listaAux;
            filterResults.count = listaAux.size();

            return filterResults;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {

            produtosAux = (ArrayList<ClienteResumido>) results.values;
            notifyDataSetChanged();
        }
    }
}
