/*
 * Reads the caller's ClienteTi list directly, uses each position as the row id, and builds every
 * row anew with the razao as its only text.
 */
package br.com.garvelor.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import br.com.garvelor.bean.ClienteTi;
import br.com.garvelor.vendas.R;

import java.util.List;

/**
 * Companies released on this device (login spinner), by razao, in the single-text row
 * model_fpagto.
 */
public class ClientesTiAdapter extends BaseAdapter {

    private Context contexto;
    private List<ClienteTi> empresas;
    private LayoutInflater inflater;

    public ClientesTiAdapter(Context contexto, List<ClienteTi> empresas) {
        this.contexto = contexto;
        this.empresas = empresas;
        // The context must be an Activity; any other Context fails this cast with
        // ClassCastException when the adapter is built.
        this.inflater = ((Activity) contexto).getLayoutInflater();
    }

    public int getCount() {
        // An empty list gives zero rows; a null list throws here.
        return this.empresas.size();
    }

    public Object getItem(int position) {
        return this.empresas.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is ignored, so scrolling inflates a new row each time.
        View view = this.inflater.inflate(R.layout.model_fpagto, parent, false);
        TextView txvDescFpagto = (TextView) view.findViewById(R.id.txvDescFpagto);
        txvDescFpagto.setText(this.empresas.get(position).getRazao());
        return view;
    }
}
