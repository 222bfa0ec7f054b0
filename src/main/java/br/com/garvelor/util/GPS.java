/*
 * Listens to the device GPS provider and keeps the last latitude and longitude it reports. Updates
 * are requested in the constructor only when fine location permission is already granted, and they
 * stop on their own after the first fix with both coordinates non-zero. The getters return 0.0
 * until a fix arrives, and the context must be an Activity because of the cast.
 */
package br.com.garvelor.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import com.google.android.gms.location.FusedLocationProviderClient;

public class GPS implements LocationListener {

    private double latitude, longitude;
    private LocationManager lm;
    public Context contexto;
    private FusedLocationProviderClient providerClient;

    public GPS(Context ctx) {
        contexto = ctx;

        lm = (LocationManager) ((Activity) ctx).getSystemService(Context.LOCATION_SERVICE);
        if (ActivityCompat.checkSelfPermission(contexto, Manifest.permission.ACCESS_FINE_LOCATION ) == PackageManager.PERMISSION_GRANTED){

            // Asks for fixes at most every 1500 ms and 1500 m apart. Without the permission no
            // updates start and the coordinates stay 0.0.
            lm.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1500, 1500, this);
        }
    }

    @Override
    public void onLocationChanged(@NonNull Location location) {
        if (location != null) {
            latitude = location.getLatitude();
            longitude = location.getLongitude();

            // A fix with one coordinate exactly 0.0, on the equator or the prime meridian, is
            // stored but does not end the updates.
            if((latitude != 0.0) && (longitude != 0.0)) {
                pararConexao();
            }
        } else {
            Log.d("LOCALIZACAO", "location == null");
        }
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
        Log.d("LOCALIZACAO", "STATUS CHANGE " + provider);
    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onProviderDisabled(String provider) {

    }

    public void pararConexao() {
        lm.removeUpdates(this);

    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

}
