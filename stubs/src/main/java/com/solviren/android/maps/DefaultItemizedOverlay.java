/*
 * Stand-in for the map library com.solviren.android.maps, a map renderer that no registry
 * serves. A layer of markers, all drawn with one image. It draws no tiles and has no real projection: it keeps the state the app
 * gives it so that the app's map code runs.
 */
package com.solviren.android.maps;

import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

public class DefaultItemizedOverlay extends Overlay {

    /** How far from a marker, in degrees, a tap still hits it. */
    private static final double HIT_DEGREES = 0.0005;

    private final List<OverlayItem> items = new ArrayList<OverlayItem>();
    private int lastFocusedIndex = -1;

    /** The stand-in draws no markers, so the marker image is not kept. */
    public DefaultItemizedOverlay(Drawable marker) {
    }

    public void addItem(OverlayItem item) {
        items.add(item);
    }

    public OverlayItem getItem(int index) {
        return items.get(index);
    }

    public int size() {
        return items.size();
    }

    /** The item the last tap hit, or -1 when it hit none. */
    public int getLastFocusedIndex() {
        return lastFocusedIndex;
    }

    /**
     * What the renderer calls for a tap at a point: focuses the nearest item within reach of it,
     * or none, then tells the tap listener.
     */
    public boolean onTap(GeoPoint point, MapView mapView) {
        lastFocusedIndex = -1;
        double nearest = HIT_DEGREES;
        for (int i = 0; i < items.size(); i++) {
            GeoPoint p = items.get(i).getPoint();
            double distance = Math.hypot(p.getLatitude() - point.getLatitude(),
                    p.getLongitude() - point.getLongitude());
            if (distance <= nearest) {
                nearest = distance;
                lastFocusedIndex = i;
            }
        }
        if (getTapListener() != null) {
            getTapListener().onTap(point, mapView);
        }
        return lastFocusedIndex > -1;
    }
}
