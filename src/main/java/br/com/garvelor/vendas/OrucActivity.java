/*
 * Hosts three tabs in a ViewPager: Sincronizar, Atualizados and Cadastrados, the first two
 * fragments being handed this activity. A writable database is opened in onCreate and kept until
 * onDestroy, and the DAOs work on it. SincronizarDados reads the server address, the getApelido
 * value, the vendor and the client id from local configuration. It posts them with a date range to
 * the server's ML/FiltrarPedidos endpoint, showing a spinner that cannot be cancelled. When the
 * call completes, it closes the spinner, shows a toast on error and logs any JSON received.
 */
package br.com.garvelor.vendas;

import android.app.ProgressDialog;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import br.com.ellemex.DAO.ClienteDAO;
import br.com.ellemex.DAO.ConfigGeralDAO;
import br.com.ellemex.DAO.LiberaDispositivoDAO;
import br.com.garvelor.adapters.AbasAdapter;
import br.com.garvelor.bean.LiberaDispositivo;
import br.com.garvelor.cadastros.Clientes;
import br.com.garvelor.database.Conexao;
import br.com.garvelor.fragmentos.AtualizadosFragmento;
import br.com.garvelor.fragmentos.CadastradosFragmento;
import br.com.garvelor.fragmentos.SincronizaOrucFragmento;
import br.com.garvelor.util.Util;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.builder.Builders;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class OrucActivity extends AppCompatActivity {

    private SQLiteDatabase dbSQLite;
    private Conexao conexao;
    private LiberaDispositivo liberaDispositivo;
    private LiberaDispositivoDAO liberaDispositivoDAO;
    private ProgressDialog pgBar;

    private List<Clientes> cliCadastradosList,cliAtualizadosList;
    private SincronizaOrucFragmento sincronizaOrucFragmento;
    private AtualizadosFragmento atualizadosFragmento;
    private CadastradosFragmento cadastradosFragmento;
    private int clientesCadastrados = 0;
    private int clientesAtualizados = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_oruc);
        conexao = new Conexao(this, Util.getDataBaseName(this),
                null, Util.getVersaoDB());

        // This connection is shared by every DAO here and closed only in onDestroy.
        dbSQLite = conexao.getWritableDatabase();
        liberaDispositivoDAO = new LiberaDispositivoDAO(OrucActivity.this, dbSQLite);
        liberaDispositivo = liberaDispositivoDAO.getLiberacao();
        AbasAdapter abasAdapter = new AbasAdapter(getSupportFragmentManager());
        sincronizaOrucFragmento = new SincronizaOrucFragmento();
        sincronizaOrucFragmento.setActivity(this);
        // Tabs appear in the order of the Adicionar calls.
        abasAdapter.Adicionar(sincronizaOrucFragmento,"Sincronizar");
        atualizadosFragmento = new AtualizadosFragmento();
        abasAdapter.Adicionar(atualizadosFragmento,"Atualizados");
        cadastradosFragmento = new CadastradosFragmento();
        cadastradosFragmento.setContexto(this);
        abasAdapter.Adicionar(cadastradosFragmento,"Cadastrados");



        ViewPager viewPager = (ViewPager) findViewById(R.id.viewPager);
        viewPager.setAdapter(abasAdapter);



        TabLayout tabLayout = (TabLayout) findViewById(R.id.tabs);
        // The tabs are built from the pager's adapter, so they follow the pages added above.
        tabLayout.setupWithViewPager(viewPager);


    }

    public void SincronizarDados(String datai, String dataf) {

        // Both lists are recreated on every call.
        cliCadastradosList = new ArrayList<Clientes>();
        cliAtualizadosList = new ArrayList<Clientes>();


        ConfigGeralDAO cDAO = new ConfigGeralDAO(this, dbSQLite);
        LiberaDispositivoDAO ldDAO = new LiberaDispositivoDAO(this,dbSQLite);
        ClienteDAO cliDAO = new ClienteDAO(this,dbSQLite);

        // This local variable hides the field of the same name for the rest of the method.
        LiberaDispositivo liberaDispositivo = ldDAO.getLiberacao();

        String PATH_MYSQL;
        // The cloud server address from configuration is used unless it is the empty string; in
        // that case the string resource is used.
        if (!"".equals(cDAO.getGeralBean().getIpServerNuvem())) {
            PATH_MYSQL = cDAO.getGeralBean().getIpServerNuvem();
        } else {
            PATH_MYSQL = getString(R.string.path_servidor_mysql);
        }
        String serial = liberaDispositivo.getApelido();
        // vendedor and the getIdClienteTi value are integers, converted to text when added to the
        // body.
        int vendedor = cDAO.getGeralBean().getVendedor();
        int cnpj = ldDAO.getLiberacao().getIdClienteTi();


        pgBar = new ProgressDialog(OrucActivity.this);
        pgBar.setTitle("Atualizando tabelas");
        pgBar.setMax(100);
        pgBar.setProgress(0);
        pgBar.setIcon(R.drawable.config);
        // The spinner cannot be cancelled, so it stays until the callback closes it.
        pgBar.setCancelable(false);
        pgBar.setMessage("Aguarde buscando dados");
        pgBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        pgBar.setIndeterminate(true);
        pgBar.show();




        // The parameters are sent as form fields. The timeout is 300000 ms, i.e. five minutes,
        // before the callback receives an error.
        Builders.Any.U bUp = Ion.with(this)
                .load(PATH_MYSQL + "/ML/FiltrarPedidos")
                        .setTimeout(300000)
                        .setBodyParameter("serial", serial)
                        .setBodyParameter("vendedor", String.valueOf(vendedor))
                        .setBodyParameter("empresa", String.valueOf(cnpj))
                        .setBodyParameter("datai", datai)
                        .setBodyParameter("dataf", dataf);

        // The body is decoded as UTF-8 JSON. Ion delivers the callback on the main thread by
        // default, which the dialog and Toast calls here rely on.
        bUp
                .asJsonObject(StandardCharsets.UTF_8)
                .setCallback(new FutureCallback<JsonObject>() {
                    @Override
                    public void onCompleted(Exception e, JsonObject result) {
                        // The checks skip dismissing when the dialog is missing or already closed.
                        if (pgBar != null && pgBar.isShowing()) {
                            pgBar.dismiss();
                        }
                        if (e != null) {
                            Toast.makeText(OrucActivity.this, "Erro ao buscar dados", Toast.LENGTH_LONG).show();
                        }
                        // result is null when the request fails
                        if (result != null) {
                            // The response is only logged; nothing is stored or shown.
                            Log.d("__LOG__",result.toString());
                        }
                    }
                });

    }

    @Override
    protected void onDestroy() {
        // The shared database is closed here, so no DAO created on it may be used after this
        // point.
        dbSQLite.close();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home){
            finish();
        }
        // Returning true for every item means the default handling is never reached.
        return true;
    }

}
