/*
 * Shows a list of Clientes in a ListView that the host fills after the view exists. onCreateView
 * inflates the layout and keeps the list view, and PreencherCliAtualizados later attaches an
 * adapter built from the given context and clients.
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

public class AtualizadosFragmento extends Fragment {

    private ListView listViewAtualizados;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_atualizados_oruc, container, false);

        listViewAtualizados = (ListView) view.findViewById(R.id.listViewAtualizados);

        return view;
    }

    /**
     * Must be called after onCreateView, because listViewAtualizados is null before it; an empty
     * list leaves any earlier adapter in place instead of clearing it.
     */
    public void PreencherCliAtualizados(Context contexto, List<Clientes> clientes) {
        if(clientes.size() > 0) {
            CliCadastradosOrucAdapter adapter = new CliCadastradosOrucAdapter(contexto, clientes);
            listViewAtualizados.setAdapter(adapter);
        }
    }
}
