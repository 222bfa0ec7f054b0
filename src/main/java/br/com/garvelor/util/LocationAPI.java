/*
 * Reads the device's last known position once, when the object is built, and keeps latitude and
 * longitude as strings for the getters. If fine-location permission is missing, the constructor
 * asks the activity for it and returns at once. Both values then stay empty, and no lookup happens
 * until a new instance is built after the grant. Otherwise the lookup finishes asynchronously, so
 * the getters return empty strings until the completion listener has run.
 */
package br.com.garvelor.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

public class LocationAPI {

    private Context contexto;
    private String latitude  = "";
    private String longitude = "";
    private GPS gps;

    public LocationAPI(Context contexto) {

        // The context must be an Activity, because it is cast both for the permission request and
        // to tie the listener to the activity's lifecycle.
        if (ActivityCompat.checkSelfPermission(contexto, Manifest.permission.ACCESS_FINE_LOCATION)!= PackageManager.PERMISSION_GRANTED){
            // Request code 1301 lets the activity's permission-result callback tell this request
            // apart from others.
            ActivityCompat.requestPermissions(
                    (Activity) contexto, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},1301);
            return;

        }

        FusedLocationProviderClient fusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(contexto);
        Task<Location> tarefa = fusedLocationProviderClient.getLastLocation();
        tarefa.addOnCompleteListener((Activity) contexto, new OnCompleteListener<Location>() {
            @Override
            public void onComplete(@NonNull Task<Location> task) {
                try {
                    // When no location is known the task result is null, so getLatitude throws and
                    // the catch below resets both values to empty.
                    latitude = String.valueOf(task.getResult().getLatitude());
                    longitude = String.valueOf(task.getResult().getLongitude());
                    Log.d("LOCALIZACAO", "[LOCATIONAPI] - LAT " + latitude + " LONG " + longitude);
                }catch (Exception e){
                    latitude = "";
                    longitude = "";
                    Log.d("LOCALIZACAO", "[LOCATIONAPI] - LAT [" + latitude + "] LONG [" + longitude + "]");

                }

            }
        });

        this.contexto = contexto;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

}
