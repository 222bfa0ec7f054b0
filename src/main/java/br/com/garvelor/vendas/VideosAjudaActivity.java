/*
 * Lists help videos read from the app database and opens the chosen one in YoutubeActivity.
 * onCreate opens the database through Conexao, hands it to VideoAjudaDAO and loads every entry
 * once. It then shows a notice when there are none, or binds them to the list. A tap checks for
 * connectivity before passing the video id on. The database stays open for the activity's life and
 * is closed in onDestroy.
 */
package br.com.garvelor.vendas;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import br.com.ellemex.DAO.VideoAjudaDAO;
import br.com.garvelor.adapters.VideoAjudaAdapter;
import br.com.garvelor.bean.VideoAjuda;
import br.com.garvelor.database.Conexao;
import br.com.garvelor.util.Util;

import java.util.List;

public class VideosAjudaActivity extends AppCompatActivity {


    private ListView             listViewVideos;
    private SQLiteDatabase       dbSQLite;
    private Conexao              conexao;
    private VideoAjudaDAO        videoAjudaDAO;
    private VideoAjudaAdapter    adapter;
    private List<VideoAjuda>     videoAjudaList;
    private TextView             txvSaudacao;
    private ImageButton          buttonBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_videos_ajuda);

        listViewVideos = findViewById(R.id.listViewVideos);
        txvSaudacao = findViewById(R.id.txvSaudacao);
        buttonBack = findViewById(R.id.buttonBack);

        txvSaudacao.setText("Vídeos de ajuda");

        buttonBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        conexao = new Conexao(this, Util.getDataBaseName(this), null, Util.getVersaoDB());
        dbSQLite = conexao.getWritableDatabase();
        videoAjudaDAO = new VideoAjudaDAO(this, dbSQLite);

        // Loaded once; the same list backs the adapter and is indexed by the click handler, so the
        // two stay in step.
        videoAjudaList = videoAjudaDAO.GetAll();

        // With no videos the list gets no adapter and no click listener, so it stays empty.
        if(videoAjudaList.size() == 0){

            Toast.makeText(this, "Nenhum vídeo a ser exibido", Toast.LENGTH_LONG).show();

        } else {

            adapter = new VideoAjudaAdapter(this, videoAjudaList);
            listViewVideos.setAdapter(adapter);

            listViewVideos.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    if (!Util.VerificaConexao(VideosAjudaActivity.this)) {
                        Toast.makeText(VideosAjudaActivity.this, "Sem conexão com a Internet", Toast.LENGTH_SHORT).show();
                    } else {
                        Intent i = new Intent(VideosAjudaActivity.this, YoutubeActivity.class);
                        // position indexes videoAjudaList directly because the adapter was built
                        // from that same list.
                        i.putExtra("idVideo", videoAjudaList.get(position).getIdVideo());
                        startActivity(i);
                    }

                }
            });

        }


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        //Caso o usuario clique no botao de voltar
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        // The toolbar home item and buttonBack both end the screen the same way.
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        // Closes the connection opened in onCreate; the DAO must not be used after this.
        dbSQLite.close();
        super.onDestroy();
    }
}
