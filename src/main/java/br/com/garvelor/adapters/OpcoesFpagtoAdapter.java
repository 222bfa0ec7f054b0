/*
 * Lists payment option strings, one model_fpagto row per string. getView inflates a new row on
 * every call and ignores the recycled view. It stores that row's text view in a field and then
 * writes the string into it.
 */
package br.com.garvelor.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import br.com.garvelor.vendas.R;

import java.util.ArrayList;

@SuppressWarnings("CanBeFinal")
public class OpcoesFpagtoAdapter extends BaseAdapter {

    private Context contexto;
    private ArrayList<String> fpagtoList;
    private TextView txvDescFpagto;
    private LayoutInflater inflater;

    public OpcoesFpagtoAdapter(Context contexto, ArrayList<String> fpagtoList) {
        this.contexto = contexto;
        this.fpagtoList = fpagtoList;
        // The cast needs the context to be an Activity; any other Context throws
        // ClassCastException here.
        this.inflater = ((Activity) contexto).getLayoutInflater();
    }

    @Override
    public int getCount() {
        return fpagtoList.size();
    }

    @Override
    public Object getItem(int position) {
        return fpagtoList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View view = inflater.inflate(R.layout.model_fpagto, parent, false);
        // CarregarComponentes has to run first, because CarregarDados writes through the
        // txvDescFpagto field it sets. Any exception while filling the row is dropped, and the row
        // is returned as it was inflated.
        CarregarComponentes(view);
        try {
            CarregarDados(fpagtoList.get(position));
        } catch (Exception ex) {
            //nada...
        }
        return view;
    }


    private void CarregarComponentes(View v) {
        txvDescFpagto = (TextView) v.findViewById(R.id.txvDescFpagto);
    }

    private void CarregarDados(String fpagto) {
        txvDescFpagto.setText(fpagto);
    }

}
