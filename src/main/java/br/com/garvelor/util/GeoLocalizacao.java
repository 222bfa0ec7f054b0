/*
 * Finds the city name for the device's current GPS position and shows it in an optional EditText.
 * Each fix from the location manager goes to the Geocoder. The first non-null sub-administrative
 * area is kept in cidade, posted to the text field, and ends the updates. After three failed
 * lookups, the next fix stops the updates instead.
 */
package br.com.garvelor.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.HandlerThread;
import android.widget.EditText;

import androidx.core.app.ActivityCompat;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class GeoLocalizacao  implements LocationListener {

    private LocationManager lm;
    private EditText txtCidade;
    private String cidade;
    private Context contexto;
    private Geocoder geocoder;
    /**
     * Counts geocoder IOExceptions. onLocationChanged checks for exactly 3 at its start, so the
     * fourth fix after three failures ends the updates without a lookup.
     */
    private int qtdErros = 0;
    /**
     * Fix callbacks and geocoder lookups run on this thread's looper, so cidade is written here
     * and not on the main thread.
     */
    private HandlerThread thread = new HandlerThread("GeoLocalizacao");

    public GeoLocalizacao(Context ctx, EditText txtCidade){
        contexto = ctx;
        this.txtCidade = txtCidade;
        lm = (LocationManager) ((Activity) ctx).getSystemService(Context.LOCATION_SERVICE);
        if (ActivityCompat.checkSelfPermission(contexto, Manifest.permission.ACCESS_FINE_LOCATION ) == PackageManager.PERMISSION_GRANTED){
            // Asks for GPS fixes every 500 ms with no minimum distance, so each new fix triggers
            // another geocoder lookup until a city is found. The fixes arrive on a thread of
            // their own, since the geocoder lookup blocks on the network.
            thread.start();
            lm.requestLocationUpdates(LocationManager.GPS_PROVIDER, 500, 0, this, thread.getLooper());
        }
    }

    public String PegarDadosEndereco(double lat, double lng) throws IOException {
        String nomeCidade = null;

        Geocoder geocoder = new Geocoder(contexto, Locale.getDefault());
        List<Address> addresses = geocoder.getFromLocation(lat, lng, 1);
        // sem endereço para a posição: nenhuma cidade
        if (addresses == null || addresses.isEmpty()) {
            return null;
        }
        // The sub-administrative area is what is read as the city. It can be null, and then
        // onLocationChanged keeps waiting for another fix.
        nomeCidade = addresses.get(0).getSubAdminArea();
        return nomeCidade;
    }

    public void pararConexao(){
        lm.removeUpdates(this);
        // Quitting after removeUpdates lets messages already queued on the thread finish before
        // the looper ends.
        thread.quitSafely();
    }

    public String getCidade() {
        return  cidade;
    }

    @Override
    public void onLocationChanged(Location location) {
        if(qtdErros == 3) {
            pararConexao();
            return;
        }

        try {
            String nomeCidade = PegarDadosEndereco(location.getLatitude(), location.getLongitude());
            if(nomeCidade != null){
                cidade = nomeCidade;
                if(txtCidade != null) {
                    // The view is touched only through post, because this runs on the background
                    // looper.
                    txtCidade.post(() -> txtCidade.setText(nomeCidade));
                }
                pararConexao();
            }

        } catch (IOException e) {
           qtdErros++;
        }

    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onProviderDisabled(String provider) {

    }


}
