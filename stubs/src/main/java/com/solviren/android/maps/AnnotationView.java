/*
 * Stand-in for the map library com.solviren.android.maps, a map renderer that no registry
 * serves. A view over the map that shows a marker's title, or the inner view that the app gives it. It draws no tiles and has no real projection: it keeps the state the app
 * gives it so that the app's map code runs.
 */
package com.solviren.android.maps;

import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

public class AnnotationView extends FrameLayout {

    private final MapView mapView;
    private final TextView titleView;
    private View innerView;

    public AnnotationView(MapView mapView) {
        super(mapView.getContext());
        this.mapView = mapView;
        titleView = new TextView(mapView.getContext());
        titleView.setBackgroundColor(0xFFFFFFFF);
        titleView.setTextColor(0xFF000000);
        titleView.setPadding(16, 8, 16, 8);
        addView(titleView);
        setVisibility(GONE);
    }

    public void setInnerView(View view) {
        removeAllViews();
        innerView = view;
        addView(view);
    }

    public void showAnnotationView(OverlayItem item) {
        if (innerView == null) {
            titleView.setText(item.getTitle());
        }
        if (getParent() == null) {
            mapView.addView(this, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        }
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }
}
