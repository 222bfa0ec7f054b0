package br.com.garvelor.adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

/**
 * Tab pages of the dashboard screens; the same pager as AbasAdapter, filled through adicionar.
 */
public class DashBoardTabsAdapter extends AbasAdapter {

    public DashBoardTabsAdapter(FragmentManager fm) {
        super(fm);
    }

    public void adicionar(Fragment fragmento, String titulo) {
        Adicionar(fragmento, titulo);
    }
}
