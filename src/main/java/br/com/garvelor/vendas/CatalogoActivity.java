/*
 * Shows a swipeable gallery of catalogue images with the current catalogue's description above it.
 * onCreate opens one database connection that stays open until onDestroy. It loads the
 * not-yet-viewed catalogues for their descriptions and the photo view images for the pager
 * adapter. Swiping to a page stores its position and shows the description of the catalogue at
 * that same index.
 */
package br.com.garvelor.vendas;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import br.com.ellemex.DAO.CatalogoDAO;
import br.com.ellemex.DAO.ConfigGeralDAO;
import br.com.ellemex.DAO.LiberaDispositivoDAO;
import br.com.garvelor.adapters.GaleriaAdapter;
import br.com.garvelor.adapters.GaleriaImageViewAdapter;
import br.com.garvelor.bean.CatalogoBean;
import br.com.garvelor.database.Conexao;
import br.com.garvelor.util.Util;

import java.util.List;

public class CatalogoActivity extends AppCompatActivity {

    private TextView txvSaudacao, txvDescCatalogo;
    private ImageButton buttonBack;
    private Conexao conexao;
    private SQLiteDatabase dbSQLite;
    private LinearLayout containerPageView;
    private ViewPager viewCatalogo;
    private CatalogoDAO catalogoDAO;
    private ConfigGeralDAO configGeralDAO;
    private LiberaDispositivoDAO liberaDispositivoDAO;
    private GaleriaAdapter galeriaAdapter;
    private GaleriaImageViewAdapter galeriaViewAdapter;
    private List<CatalogoBean> catalogos;
    private String ipServer;

    private int posicaoCatalogoAtual = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_catalogo);

        containerPageView = (LinearLayout)findViewById(R.id.containerPageView);

        // The pager is built in code and added to the container, so the overridden touch
        // interception below applies to it.
        viewCatalogo = new CustomViewPage(this);
        containerPageView.addView(viewCatalogo);

        buttonBack = (ImageButton)findViewById(R.id.buttonBack);
        txvDescCatalogo = (TextView) findViewById(R.id.txvDescCatalogo);
        txvSaudacao = (TextView) findViewById(R.id.txvSaudacao);

        conexao       = new Conexao(this, Util.getDataBaseName(this), null, Util.getVersaoDB());
        // Kept in a field and closed only in onDestroy, not after loading.
        dbSQLite      = conexao.getWritableDatabase();
        catalogoDAO   = new CatalogoDAO(this, dbSQLite);
        configGeralDAO = new ConfigGeralDAO(this, dbSQLite);
        liberaDispositivoDAO = new LiberaDispositivoDAO(this, dbSQLite);
        catalogos = catalogoDAO.GetCatalogosNaoVisualizados();

        txvSaudacao.setText("Catálogo de produtos");

        buttonBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // With no catalogues the description keeps its layout text.
        if (!catalogos.isEmpty())
            txvDescCatalogo.setText(catalogos.get(0).getDescricao());

        galeriaViewAdapter = new GaleriaImageViewAdapter(this, catalogoDAO.GetPhotoViewImages());
        viewCatalogo.setAdapter(galeriaViewAdapter);

        viewCatalogo.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                posicaoCatalogoAtual = position;
                // The page position indexes catalogos directly, so each image page needs a
                // catalogue at the same index; a position past the list's end throws
                // IndexOutOfBoundsException.
                txvDescCatalogo.setText(catalogos.get(position).getDescricao());
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    /**
     * The up button closes the screen; every item is still handed to the superclass.
     */
    public boolean onOptionsItemSelected(MenuItem item){
        if(item.getItemId() == android.R.id.home){
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * ViewPager que ignora o IllegalArgumentException lancado ao interceptar toques
     */
    public class CustomViewPage extends ViewPager {

        public CustomViewPage(Context context) {
            super(context);
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev) {

            // Returning false leaves the event to the child views instead of starting a swipe for
            // it.
            try {
                return super.onInterceptTouchEvent(ev);
            } catch (IllegalArgumentException e) {
                return false;
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Closed before super.onDestroy; the field was set in onCreate, so it is non-null once
        // that method got past opening the database.
        dbSQLite.close();
        super.onDestroy();
    }
}
