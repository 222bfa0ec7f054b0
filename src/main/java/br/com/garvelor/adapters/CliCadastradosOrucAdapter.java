/*
 * Backs a list view with the caller's list of Clientes: count and items come straight from it,
 * each row's id is its position, and getView inflates a new row on every call and fills its three
 * text views.
 */
package br.com.garvelor.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import br.com.garvelor.cadastros.Clientes;
import br.com.garvelor.vendas.R;

import java.util.List;

/**
 * Clients registered or updated by the online-sales sync: code, name and city per row.
 */
public class CliCadastradosOrucAdapter extends BaseAdapter {

    private Context contexto;
    /**
     * Kept by reference, not copied, so later changes the caller makes to the list reach getCount
     * and getView.
     */
    private List<Clientes> clientes;

    public CliCadastradosOrucAdapter(Context contexto, List<Clientes> clientes) {
        this.contexto = contexto;
        this.clientes = clientes;
    }

    public int getCount() {
        return clientes.size();
    }

    public Object getItem(int position) {
        return clientes.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        Clientes cliente = clientes.get(position);
        // convertView is ignored; inflating with parent and false applies the parent's layout
        // params without attaching the row.
        View v = LayoutInflater.from(contexto).inflate(R.layout.model_cli_cadastrados_oruc, parent, false);

        TextView txvIDCliente = (TextView) v.findViewById(R.id.txvIDCliente);
        TextView txvNomeCliente = (TextView) v.findViewById(R.id.txvNomeCliente);
        TextView txvCidCliente = (TextView) v.findViewById(R.id.txvCidCliente);

        // String.valueOf is needed because setText with an int would look the number up as a
        // string resource.
        txvIDCliente.setText(String.valueOf(cliente.getCodigo()));
        txvNomeCliente.setText(cliente.getNome());
        txvCidCliente.setText(cliente.getCidade());
        return v;
    }
}
