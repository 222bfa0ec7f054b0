/*
 * Lists products to be collected, each with a photo, the quantity, the reason, a "Remover item"
 * link and a camera button, and filters them by description. lista is the full source list and
 * listaFilter is what is shown; the two are the same object until ItemFilter publishes a result. A
 * camera click records the row position and launches capture through the hosting Activity, so the
 * caller can later learn which row asked for the photo through getPosicaoSelecionada(). The
 * context must be an Activity because of the casts.
 */
package br.com.garvelor.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.garvelor.bean.ProdPromocao;
import br.com.garvelor.util.Util;
import br.com.garvelor.vendas.R;

import java.util.ArrayList;
import java.util.List;

public class ProdRecolherAdapter extends BaseAdapter implements Filterable {
    private Context contexto;
    private List<ProdPromocao> lista, listaFilter;
    private LayoutInflater inflater;
    /**
     * Position within listaFilter at the moment of the click, not within lista; if the filter
     * changes before the photo result arrives it may refer to a different item.
     */
    private int posicaoSelecionada;
    private ItemFilter itemFilter;

    public ProdRecolherAdapter(Context contexto, List<ProdPromocao> lista){
        this.contexto = contexto;
        this.lista = lista;
        // Both fields start as the same list; a filter replaces listaFilter, and a removal is also
        // made in the source list.
        listaFilter = lista;

        // Throws ClassCastException if the context is not an Activity.
        inflater = ((Activity)contexto).getLayoutInflater();

        itemFilter = new ItemFilter();
    }

    @Override
    public int getCount() {
        return listaFilter.size();
    }

    @Override
    public Object getItem(int position) {
        return listaFilter.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = inflater.inflate(R.layout.model_prod_recolher_adapter,parent, false);

        TextView txvProduto = (TextView) view.findViewById(R.id.txvProduto);
        TextView txvQtdDevolver = (TextView) view.findViewById(R.id.txvQtdDevolver);
        TextView txvRemover = (TextView) view.findViewById(R.id.txvRemover);
        TextView txvMotivoRecolher = (TextView) view.findViewById(R.id.txvMotivoRecolher);
        ImageView imgTirarFoto = (ImageView) view.findViewById(R.id.imgTirarFoto);
        ImageView fotoDevolver = (ImageView) view.findViewById(R.id.fotoDevolver);

        // getBitmap returns an untyped object, so anything that is not a Bitmap, null included,
        // gets the placeholder image.
        if( (listaFilter.get(position).getBitmap() == null) || !(listaFilter.get(position).getBitmap() instanceof Bitmap) ){
            fotoDevolver.setImageResource(R.drawable.ic_no_foto_light);
        }else{
            fotoDevolver.setImageBitmap((Bitmap) listaFilter.get(position).getBitmap());
        }

        // The view id carries the row position so the shared click handler can read it back from
        // v.getId().
        txvRemover.setId(position);
        txvRemover.setText(Util.setTextoSublinhado("Remover item"));
        txvRemover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removes by index from the shown list. With no filter active both fields are one
                // list, so this single removal is enough; with a filter active the same object is
                // also removed from lista, so clearing the filter does not bring it back. Example:
                // a filter shows 2 of 5 items; removing row 1 leaves 1 shown and 4 in lista.
                ProdPromocao removido = listaFilter.remove(v.getId());
                if (listaFilter != lista) {
                    lista.remove(removido);
                }
                // Rebuilds the rows so the ids stored in each view match the new positions.
                notifyDataSetChanged();
            }
        });

        imgTirarFoto.setId(position);
        imgTirarFoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PackageManager packageManager = ((Activity) contexto).getPackageManager();
                // This action string is the standard image-capture intent action.
                Intent tirarFoto = new Intent("android.media.action.IMAGE_CAPTURE");

                // Verifica se câmera está instalada no dispositivo
                if(tirarFoto.resolveActivity(packageManager) != null){
                    // Set only when a camera app exists, so a click with no camera leaves the
                    // previous position.
                    posicaoSelecionada = v.getId();
                    ((Activity) contexto).startActivityForResult(tirarFoto, 123);
                }
            }
        });

        txvProduto.setText(listaFilter.get(position).getDescricao());
        txvQtdDevolver.setText(listaFilter.get(position).getQtdAdicionar() + " a recolher");
        txvMotivoRecolher.setText(listaFilter.get(position).getMotivo());

        return view;
    }

    public int getPosicaoSelecionada(){
        return posicaoSelecionada;
    }

    @Override
    public Filter getFilter() {
        return itemFilter;
    }

    private class ItemFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {

            FilterResults filterResults = new FilterResults();

            if(constraint != null && constraint.length() != 0){

                List<ProdPromocao> listaAux = new ArrayList<>();

                for (ProdPromocao existItem : lista) {
                    // Trimmed and lowercased before matching, so " Arroz " matches "ARROZ TIPO 1";
                    // a whitespace-only constraint becomes empty and matches every item.
                    String pesquisa = constraint.toString().trim().toLowerCase();

                    // Every description must be non-null or filtering throws.
                    if (existItem.getDescricao().toLowerCase().contains(pesquisa)){
                        listaAux.add(existItem);
                    }

                }

                filterResults.values = listaAux;
                filterResults.count = listaAux.size();

            }else {
                // A null or empty constraint publishes the source list itself, restoring the
                // single-list state used by removal.
                filterResults.values = lista;
                filterResults.count = lista.size();
            }

            return filterResults;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Filter calls this on the UI thread after performFiltering runs on a worker thread.
            listaFilter = (List<ProdPromocao>) results.values;
            notifyDataSetChanged();
        }
    }
}
