/*
 * Stand-in for the map library com.solviren.android.maps, a map renderer that no registry
 * serves. The device's position on the map, from Android's LocationManager. It draws no tiles and has no real projection: it keeps the state the app
 * gives it so that the app's map code runs.
 */
package com.solviren.android.maps;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class MyLocationOverlay extends Overlay implements LocationListener {

    private static final String TAG = "MyLocationOverlay";

    private final LocationManager locationManager;
    private final MapView mapView;
    private final List<Runnable> firstFixRunnables = new ArrayList<Runnable>();
    private GeoPoint myLocation;
    private boolean following;

    public MyLocationOverlay(Context context, MapView mapView) {
        this.locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        this.mapView = mapView;
    }

    public void enableMyLocation() {
        try {
            for (String provider : locationManager.getProviders(true)) {
                locationManager.requestLocationUpdates(provider, 1000L, 0f, this);
            }
        } catch (SecurityException e) {
            Log.w(TAG, "no permission to read the position", e);
        }
    }

    public void disableMyLocation() {
        locationManager.removeUpdates(this);
    }

    /** The stand-in draws no compass. */
    public void enableCompass() {
    }

    public void disableCompass() {
    }

    /** Runs the task on the first position, or now when there is one already. */
    public void runOnFirstFix(Runnable runnable) {
        if (myLocation != null) {
            runnable.run();
        } else {
            firstFixRunnables.add(runnable);
        }
    }

    /** While following, each position moves the map to it. */
    public void setFollowing(boolean following) {
        this.following = following;
        if (following && myLocation != null) {
            mapView.getController().animateTo(myLocation);
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        boolean first = myLocation == null;
        myLocation = new GeoPoint(location.getLatitude(), location.getLongitude());
        if (first) {
            for (Runnable runnable : firstFixRunnables) {
                runnable.run();
            }
            firstFixRunnables.clear();
        }
        if (following) {
            mapView.getController().animateTo(myLocation);
        }
        mapView.invalidate();
    }
}
