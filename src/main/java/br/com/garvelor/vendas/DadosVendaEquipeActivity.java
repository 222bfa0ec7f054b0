/*
 * Shows a team's sales in two swipeable tabs: one by representative and one by city. All data
 * arrives ready-made in the starting Intent, as parcelable lists plus the team name and id; this
 * screen queries nothing. The lists are handed to the two fragments, which are registered with the
 * tab adapter before the ViewPager and TabLayout are linked.
 */
package br.com.garvelor.vendas;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import br.com.garvelor.adapters.DashBoardTabsAdapter;
import br.com.garvelor.bean.VendaCidadeEquipe;
import br.com.garvelor.bean.VendaRepresentanteEquipe;
import br.com.garvelor.fragments.CidadesEquipesFragment;
import br.com.garvelor.fragments.VendedoresEquipeFragment;
import br.com.garvelor.util.Util;

import com.google.android.material.tabs.TabLayout;

import java.util.List;

public class DadosVendaEquipeActivity extends AppCompatActivity {

    private String nomeEquipe;
    private AlertDialog alertDialog;
    private List<VendaRepresentanteEquipe> vendasRepresentante;
    private List<VendaCidadeEquipe> vendaCidadesEquipeList;
    private DashBoardTabsAdapter adapter;
    private ViewPager abas_view_pager;
    private TabLayout tabLayout;
    private boolean fechar = false;
    private int idEquipe;
    private ActionBar actionBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle parametros = getIntent().getExtras();
        nomeEquipe = getIntent().getStringExtra("nomeEquipe");
        idEquipe = getIntent().getIntExtra("idEquipe",0);
        // List extras that are missing come back as null and are passed to the fragments
        // unchanged. idEquipe above defaults to 0.
        vendasRepresentante= getIntent().getParcelableArrayListExtra("venda_representante");
        vendaCidadesEquipeList = getIntent().getParcelableArrayListExtra("venda_cidade");

        actionBar = getSupportActionBar();
        // The action bar is set up before setContentView, with "Vendas Equipe" as title and the
        // team name from "nomeEquipe".
        Util.setConfigActionBar(actionBar,DadosVendaEquipeActivity.this,true,"Vendas Equipe",nomeEquipe);

        setContentView(R.layout.activity_dados_venda_equipe);
        adapter = new DashBoardTabsAdapter(getSupportFragmentManager());
        adapter.adicionar(new VendedoresEquipeFragment(vendasRepresentante,nomeEquipe,idEquipe), "Venda");
        adapter.adicionar(new CidadesEquipesFragment(vendaCidadesEquipeList),"Cidades");
        abas_view_pager = (ViewPager) findViewById(R.id.abas_view_pager);
        tabLayout       = (TabLayout) findViewById(R.id.tabLayout);

        abas_view_pager.setAdapter(adapter);

        // setupWithViewPager creates one tab per adapter page, so the icons below are set by
        // position. Index 0 is the "Venda" page and 1 is "Cidades", matching the order of the
        // adicionar calls. Reordering those calls means moving the icons too.
        tabLayout.setupWithViewPager(abas_view_pager);
        tabLayout.getTabAt(0).setIcon(R.drawable.ic_home_white);
        tabLayout.getTabAt(1).setIcon(R.drawable.ic_city_white);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home arrow closes the screen, and the superclass still receives the event.
        if (item.getItemId() == android.R.id.home) {
            fechar = true;
            finish();
        }
        return super.onOptionsItemSelected(item);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
