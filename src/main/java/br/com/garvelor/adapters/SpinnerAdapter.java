/*
 * Feeds a spinner or list with plain strings. Each getView call inflates a new model_fpagto row
 * and puts the string at that position into its single TextView. The class declares Filterable but
 * supplies no Filter.
 */
package br.com.garvelor.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import br.com.garvelor.vendas.R;

import java.util.List;

public class SpinnerAdapter extends BaseAdapter implements Filterable {

    private Context contexto;
    private List<String> lista;
    private boolean darkMode;
    private LayoutInflater inflater;

    public SpinnerAdapter(Context contexto, List<String> lista, boolean darkMode) {
        this.contexto = contexto;
        this.lista = lista;
        this.darkMode = darkMode;
        // The Context must be an Activity, or the cast used to get its layout inflater throws.
        this.inflater = ((Activity)contexto).getLayoutInflater();
    }//SpinnerAdapter

    @Override
    public int getCount() {
        return lista.size();
    }//getCount

    @Override
    public Object getItem(int i) {
        return lista.get(i);
    }//getItem

    @Override
    public long getItemId(int i) {
        return i;
    }//getItemId

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Inflated against the parent without attaching, so layout params come from the parent
        // while the adapter returns the view itself.
        View v = inflater.inflate(R.layout.model_fpagto, parent, false);
        TextView txvDescFpagto    = (TextView) v.findViewById(R.id.txvDescFpagto);

        // The row background is forced to transparent so the container's background shows through.
        v.setBackgroundColor(ContextCompat.getColor(contexto, android.R.color.transparent));

        txvDescFpagto.setText(lista.get(position));

        return v;
    }//getView

    @Override
    public Filter getFilter() {
        // Callers asking for a filter receive null and must handle it.
        return null;
    }

    public void setDarkMode(boolean darkMode) {
        this.darkMode = darkMode;
    }//setDarkMode
}//SpinnerAdapter
