/*
 * Lists price tables by description only: each row inflates the model_fpagto layout and puts the
 * table's description in its text view.
 */
package br.com.garvelor.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import br.com.garvelor.objetos.TabelaPrecoBean;
import br.com.garvelor.vendas.R;

import java.util.ArrayList;

public class TabPrecoAdapter extends BaseAdapter  {

    private Context contexto;
    private ArrayList<TabelaPrecoBean> tabelasList;
    private LayoutInflater inflater;


    /**
     * The context must be an Activity, because its layout inflater is taken by casting.
     */
    public TabPrecoAdapter(Context contexto, ArrayList<TabelaPrecoBean> dados){

        this.contexto     = contexto;
        this.tabelasList = dados;

        inflater = ((Activity) this.contexto).getLayoutInflater();
    }

    @Override
    public int getCount() {
        return this.tabelasList.size();
    }

    @Override
    public Object getItem(int position) {
        return this.tabelasList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // convertView is ignored, so every call inflates a fresh row.
        View v = inflater.inflate(R.layout.model_fpagto, parent, false);

        // CarregarComponentes must run before CarregarDados, which writes to the field it sets.
        CarregarComponentes(v);
        CarregarDados(this.tabelasList.get(position));

        return v;
    }

    private void CarregarComponentes(View v){

        this.txvDescFpagto  = v.findViewById(R.id.txvDescFpagto);

    }

    private void CarregarDados(TabelaPrecoBean tabelaPrecoBean){

        this.txvDescFpagto.setText(tabelaPrecoBean.getDescricao());
    }
    /**
     * Holds the text view of the row being bound and is replaced on each call.
     */
    private TextView txvDescFpagto;
}
