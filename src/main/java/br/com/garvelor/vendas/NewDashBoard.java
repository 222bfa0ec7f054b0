/*
 * Builds a tab adapter holding three fragments and gives it to the ViewPager. The TabLayout then
 * takes its tabs from that pager.
 */
package br.com.garvelor.vendas;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import br.com.garvelor.adapters.DashBoardTabsAdapter;
import br.com.garvelor.fragments.CliInativosFragment;
import br.com.garvelor.fragments.GraficoDashBoardFragment;
import br.com.garvelor.fragments.ResVendasDashBoardFragment;

import com.google.android.material.tabs.TabLayout;

/**
 * Dashboard: team sales and goals, client positivation and monthly sales, one tab each.
 */
public class NewDashBoard extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_dash_board);

        DashBoardTabsAdapter adapter = new DashBoardTabsAdapter(getSupportFragmentManager());
        adapter.adicionar(new GraficoDashBoardFragment(), "Vendas");
        adapter.adicionar(new CliInativosFragment(), "Positivação");
        adapter.adicionar(new ResVendasDashBoardFragment(), "Resumo");

        ViewPager abas_view_pager = (ViewPager) findViewById(R.id.abas_view_pager);
        // The adapter must be set before setupWithViewPager runs, because the TabLayout builds its
        // tabs from the pager's adapter when that call is made.
        abas_view_pager.setAdapter(adapter);
        ((TabLayout) findViewById(R.id.tabLayout)).setupWithViewPager(abas_view_pager);
    }
}
