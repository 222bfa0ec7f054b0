/*
 * Shows sales per city for a team as a list, or a no-data panel when the list is empty. The list
 * comes from the constructor and is bound to a new VendaCidadeEquipeAdapter each time the view is
 * created.
 */
package br.com.garvelor.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import br.com.garvelor.adapters.VendaCidadeEquipeAdapter;
import br.com.garvelor.bean.VendaCidadeEquipe;
import br.com.garvelor.vendas.R;

import java.util.ArrayList;
import java.util.List;

public class CidadesEquipesFragment extends Fragment {

    private ListView listViewCidadesEquipe;
    private List<VendaCidadeEquipe> vendaCidadesEquipeList;
    private LinearLayout lwtContainer, lwtNoData;
    private VendaCidadeEquipeAdapter adapter;

    /**
     * Starts with an empty list, so onCreateView shows the no-data panel instead of failing on
     * null. The framework uses this constructor when it recreates a fragment, so a list passed to
     * the other constructor does not survive recreation.
     */
    public CidadesEquipesFragment() {
        this(new ArrayList<VendaCidadeEquipe>());
    }

    public CidadesEquipesFragment(List<VendaCidadeEquipe> vendaCidadesEquipeList) {
        this.vendaCidadesEquipeList = vendaCidadesEquipeList;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.model_cidade_equipe_fragment, container, false);

        // Must run first, because the visibility and adapter code below use the views it looks up.
        CarregarComponentes(view);

        // Exactly one of the two panels is visible; the adapter is still set below even when the
        // list is empty.
        if (vendaCidadesEquipeList.size() == 0) {
            lwtContainer.setVisibility(View.GONE);
            lwtNoData.setVisibility(View.VISIBLE);
        } else {
            lwtNoData.setVisibility(View.GONE);
            lwtContainer.setVisibility(View.VISIBLE);
        }

        adapter = new VendaCidadeEquipeAdapter(getActivity(), vendaCidadesEquipeList);
        listViewCidadesEquipe.setAdapter(adapter);

        return view;
    }

    private void CarregarComponentes(View v) {
        listViewCidadesEquipe = (ListView) v.findViewById(R.id.listViewCidadesEquipe);
        lwtContainer = (LinearLayout) v.findViewById(R.id.lwtContainer);
        lwtNoData = (LinearLayout) v.findViewById(R.id.lwtNoData);
    }
}
