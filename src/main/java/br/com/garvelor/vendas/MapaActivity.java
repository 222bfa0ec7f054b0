package br.com.garvelor.vendas;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Shows a point (client or order) in the device's map app: "latitude" and "longitude" (double) and
 * "descricao" (label) come in the Intent; a geo: Intent is started and this screen closes.
 */
public class MapaActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        double latitude = getIntent().getDoubleExtra("latitude", 0);
        double longitude = getIntent().getDoubleExtra("longitude", 0);
        String descricao = getIntent().getStringExtra("descricao");
        String posicao = latitude + "," + longitude;
        Uri uri = Uri.parse("geo:" + posicao + "?q=" + posicao + "(" + Uri.encode(descricao == null ? "" : descricao) + ")");
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, uri));
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "Nenhum aplicativo de mapas instalado", Toast.LENGTH_LONG).show();
        }
        finish();
    }
}
