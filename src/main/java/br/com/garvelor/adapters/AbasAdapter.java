package br.com.garvelor.adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Tab pages of a ViewPager: each fragment is shown under the title it was added with, in the
 * order of the Adicionar calls.
 */
public class AbasAdapter extends FragmentPagerAdapter {

    private List<Fragment> fragmentos = new ArrayList<Fragment>();
    private List<String> titulos = new ArrayList<String>();

    public AbasAdapter(FragmentManager fm) {
        super(fm);
    }

    public void Adicionar(Fragment fragmento, String titulo) {
        this.fragmentos.add(fragmento);
        this.titulos.add(titulo);
    }

    @Override
    public Fragment getItem(int position) {
        return this.fragmentos.get(position);
    }

    @Override
    public int getCount() {
        return this.fragmentos.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return this.titulos.get(position);
    }
}
