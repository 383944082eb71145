/*
 * Stand-in for the map library com.solviren.android.maps, a map renderer that no registry
 * serves. The map view: a plain surface that holds the overlays and the annotation views. It draws no tiles and has no real projection: it keeps the state the app
 * gives it so that the app's map code runs.
 */
package com.solviren.android.maps;

import android.content.Context;
import android.content.ContextWrapper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewParent;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class MapView extends FrameLayout {

    /** The map's settings; the stand-in loads no tiles, so it holds no API key. */
    public static class Configuration {
        public String getApiKey() {
            return "";
        }
    }

    private final MapController controller = new MapController();
    private final List<Overlay> overlays = new ArrayList<Overlay>();
    private final Configuration configuration = new Configuration();
    private boolean paused;
    private boolean destroyed;
    private AbstractMapFragment fragment;

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(0xFFE8F0D8);
    }

    public MapController getController() {
        return controller;
    }

    public List<Overlay> getOverlays() {
        return overlays;
    }

    public Configuration getConfiguration() {
        return configuration;
    }

    /** The stand-in draws no zoom controls. */
    public void setBuiltInZoomControls(boolean on) {
    }

    public int getZoomLevel() {
        return controller.getZoom();
    }

    public GeoPoint getMapCenter() {
        return controller.getCenter();
    }

    public void onResume() {
        paused = false;
    }

    public void onPause() {
        paused = true;
    }

    public void onStop() {
        paused = true;
    }

    public void destroy() {
        destroyed = true;
        overlays.clear();
        if (fragment != null) {
            fragment.removeMapView(this);
            fragment = null;
        }
    }

    public boolean isPaused() {
        return paused;
    }

    public boolean isDestroyed() {
        return destroyed;
    }

    /**
     * Registers, once, with the map fragment whose view holds this map, for its lifecycle calls;
     * destroy() unregisters it.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (fragment == null) {
            fragment = findFragment();
            if (fragment != null) {
                fragment.addMapView(this);
            }
        }
    }

    private AbstractMapFragment findFragment() {
        Context context = getContext();
        while (!(context instanceof FragmentActivity) && context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        if (!(context instanceof FragmentActivity)) {
            return null;
        }
        List<Fragment> fragments = ((FragmentActivity) context).getSupportFragmentManager().getFragments();
        if (fragments != null) {
            for (Fragment f : fragments) {
                if (f instanceof AbstractMapFragment && f.getView() != null && isInside(f.getView())) {
                    return (AbstractMapFragment) f;
                }
            }
        }
        return null;
    }

    private boolean isInside(View ancestor) {
        for (ViewParent p = this; p != null; p = p.getParent()) {
            if (p == ancestor) {
                return true;
            }
        }
        return false;
    }
}
