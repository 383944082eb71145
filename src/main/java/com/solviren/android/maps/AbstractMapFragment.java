/*
 * Keeps a list of the MapView objects registered through addMapView and removeMapView, and passes
 * the fragment's pause, resume, stop and destroy calls on to each of them before calling the
 * superclass. Subclasses must say whether a route is shown; location display is found by scanning
 * overlays.
 */
package com.solviren.android.maps;

import android.support.v4.app.Fragment;

import java.util.ArrayList;

public abstract class AbstractMapFragment extends Fragment {
  private ArrayList<MapView> mapViews = new ArrayList<>();

  protected boolean isLocationDisplayed() {
    // Returns true at the first MyLocationOverlay found on any registered view; with no views it
    // is false.
    for (MapView mv : copyMapViews()) {
      for (Overlay overlay : mv.getOverlays()) {
        if (overlay instanceof MyLocationOverlay) {
          return true;
        }
      }
    }
    return false;
  }

  protected abstract boolean isRouteDisplayed();

  @Override
  public void onDestroy() {
    for (MapView mapView : copyMapViews()) {
      if (mapView != null) {
        mapView.destroy();
      }
    }
    super.onDestroy();
  }

  @Override
  public void onPause() {
    for (MapView mapView : copyMapViews()) {
      mapView.onPause();
    }
    super.onPause();
  }

  @Override
  public void onResume() {
    for (MapView mapView : copyMapViews()) {
      mapView.onResume();
    }
    super.onResume();
  }

  @Override
  public void onStop() {
    for (MapView mapView : copyMapViews()) {
      mapView.onStop();
    }
    super.onStop();
  }

  /**
   * Lifecycle loops walk this shallow copy, so a view that registers or unregisters itself during
   * a callback does not change the list being iterated.
   */
  private ArrayList<MapView> copyMapViews() {
    return (ArrayList<MapView>) mapViews.clone();
  }

  void addMapView(MapView mapView) {
    mapViews.add(mapView);
  }

  void removeMapView(MapView mapView) {
    mapViews.remove(mapView);
  }

  String getKey() {
    // Usa la clave de la primera vista registrada
    for (MapView mv : mapViews) {
      // Returns at the first element; an empty list falls through to "".
      return mv.getConfiguration().getApiKey();
    }
    return "";
  }
}
