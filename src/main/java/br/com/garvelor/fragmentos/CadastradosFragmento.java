/*
 * Lists Clientes in a ListView from data pushed in through setters. When setClientes and
 * setContexto run before the view is created, onCreateView fills the list at once;
 * PreencherCliCadastrados can also be called later to rebuild the adapter from the stored list.
 */
package br.com.garvelor.fragmentos;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import br.com.garvelor.adapters.CliCadastradosOrucAdapter;
import br.com.garvelor.cadastros.Clientes;
import br.com.garvelor.vendas.R;

import java.util.List;

public class CadastradosFragmento extends Fragment {
    private List<Clientes> clientes;
    private ListView listViewCadastrados;
    private LayoutInflater inflater;
    private Context contexto;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_cadastrados_oruc, container, false);

        listViewCadastrados = (ListView) view.findViewById(R.id.listViewCadastrados);

        // Lets onCreateView run before setClientes without error; the list is then left empty
        // until PreencherCliCadastrados is called.
        if(clientes != null && clientes.size() > 0) {
            PreencherCliCadastrados();
        }

        return view;
    }

    public void setClientes(List<Clientes> clientes) {
        this.clientes = clientes;
    }

    public void setContexto(Context contexto) {
        this.contexto = contexto;
    }

    /**
     * Builds the adapter from the stored contexto and clientes, so both setters and onCreateView
     * must already have run; an empty list changes nothing.
     */
    public void PreencherCliCadastrados() {
        if(clientes.size() > 0) {
            CliCadastradosOrucAdapter adapter = new CliCadastradosOrucAdapter(contexto, clientes);
            listViewCadastrados.setAdapter(adapter);
        }
    }
}
