/*
 * Stand-in for the map library com.solviren.android.maps, a map renderer that no registry
 * serves. A point in degrees. It draws no tiles and has no real projection: it keeps the state the app
 * gives it so that the app's map code runs.
 */
package com.solviren.android.maps;

public class GeoPoint {
    private final double latitude;
    private final double longitude;

    public GeoPoint(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
