/*
 * Starts high-accuracy fused location updates as soon as it is constructed. It first checks the
 * device's location settings against the request, and only on success registers the callback,
 * which logs each latest position. When the user can fix the settings, it shows the system
 * resolution dialog instead. PararLocalizacao removes the callback. The context must be an
 * Activity, since the listeners and the resolution dialog are bound to it.
 */
package br.com.garvelor.util;

import android.app.Activity;
import android.content.Context;
import android.content.IntentSender;
import android.location.Location;
import android.os.Looper;
import android.util.Log;

import androidx.annotation.NonNull;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.location.Priority;
import com.google.android.gms.location.SettingsClient;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;

public class GPSService {

    /**
     * Request code passed to startResolutionForResult. The activity's onActivityResult receives
     * the user's answer under this value.
     */
    private static final int REQUEST_CHECK_SETTINGS = 0;

    private Context context;
    private FusedLocationProviderClient mFusedLocationClient;
    private SettingsClient mSettingsClient;
    private LocationRequest mLocationRequest;
    private LocationSettingsRequest mLocationSettingsRequest;
    private LocationCallback mLocationCallback;

    public GPSService(Context ctx) {
        context = ctx;
        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(context);
        mSettingsClient = LocationServices.getSettingsClient(context);
        // Asks for high-accuracy fixes with an interval of 5000 ms.
        mLocationRequest = new LocationRequest.Builder(Priority.PRIORITY_HIGH_ACCURACY, 5000).build();

        // The settings request carries the same location request, so the check tests exactly the
        // settings these updates need.
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
        builder.addLocationRequest(mLocationRequest);
        mLocationSettingsRequest = builder.build();

        mLocationCallback = new LocationCallback() {

            @Override
            public void onLocationResult(LocationResult locationResult) {
                super.onLocationResult(locationResult);
                // Only the newest location of a batch is handled.
                Location lastLocation = locationResult.getLastLocation();
                handleCurrentLocation(lastLocation);
            }

        };

        startLocationUpdates();
    }

    private void handleCurrentLocation(Location location) {
        Log.d("__LOCATION__", "[LAT]" + String.valueOf(location.getLatitude()) + " [LONG] " + String.valueOf(location.getLongitude()));
    }

    public void PararLocalizacao() {
        mFusedLocationClient.removeLocationUpdates(mLocationCallback);
    }

    private void startLocationUpdates() {

        // Listeners registered with the activity are removed when it stops, so a result arriving
        // later is dropped.
        mSettingsClient.checkLocationSettings(mLocationSettingsRequest)
                .addOnSuccessListener((Activity) context, new OnSuccessListener<LocationSettingsResponse>() {

                    @Override
                    public void onSuccess(LocationSettingsResponse locationSettingsResponse) {
                        mFusedLocationClient.requestLocationUpdates(mLocationRequest,
                                mLocationCallback, Looper.myLooper());
                    }
                })
                .addOnFailureListener((Activity) context, new OnFailureListener() {

                    @Override
                    public void onFailure(@NonNull Exception e) {
                        int statusCode = ((ApiException) e).getStatusCode();
                        switch (statusCode) {
                            case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                                try {
                                    ResolvableApiException rae = (ResolvableApiException) e;
                                    // Shows a system dialog asking the user to turn on the needed
                                    // location settings. Updates are not requested on this path,
                                    // and the answer comes back to the activity under
                                    // REQUEST_CHECK_SETTINGS.
                                    rae.startResolutionForResult((Activity) context, REQUEST_CHECK_SETTINGS);
                                } catch (IntentSender.SendIntentException sie) {
                                    Log.d("Location", "PendingIntent unable to execute request.");
                                }
                                break;
                            // Settings that no dialog can change are only logged, and no updates
                            // start.
                            case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                                String errorMessage = "As definições do dispositivo não satisfazem as requeridas, altere-as nas Configurações";
                                Log.d("Location", errorMessage);
                                break;
                        }
                    }

                });
    }
}
