/*
 * Stand-in for the map library com.solviren.android.maps, a map renderer that no registry
 * serves. A layer of the map that a tap can reach. It draws no tiles and has no real projection: it keeps the state the app
 * gives it so that the app's map code runs.
 */
package com.solviren.android.maps;

public abstract class Overlay {

    /** Told of a tap on this layer, after the layer has handled it. */
    public interface OverlayTapListener {
        void onTap(GeoPoint pt, MapView mapView);
    }

    private OverlayTapListener tapListener;

    public void setTapListener(OverlayTapListener tapListener) {
        this.tapListener = tapListener;
    }

    protected OverlayTapListener getTapListener() {
        return tapListener;
    }
}
