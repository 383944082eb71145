/*
 * Stand-in for the map library com.solviren.android.maps, a map renderer that no registry
 * serves. Zoom and centre of a map view. It draws no tiles and has no real projection: it keeps the state the app
 * gives it so that the app's map code runs.
 */
package com.solviren.android.maps;

public class MapController {
    private int zoom;
    private GeoPoint center;

    public void setZoom(int zoom) {
        this.zoom = zoom;
    }

    public int getZoom() {
        return zoom;
    }

    public void setCenter(GeoPoint center) {
        this.center = center;
    }

    public GeoPoint getCenter() {
        return center;
    }

    /** Moves the centre at once: the stand-in does not animate. */
    public void animateTo(GeoPoint point) {
        setCenter(point);
    }
}
