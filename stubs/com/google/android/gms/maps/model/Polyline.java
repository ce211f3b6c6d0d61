// Stand-in for Google Maps' Polyline (no Play services here): the members this app calls.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

/** A line drawn on the map: a copy of the options' points, colour and width, plus its z-index. */
public final class Polyline {
    private final List<LatLng> points;
    private final int color;
    private final float width;
    private float zIndex;

    public Polyline(PolylineOptions options) {
        points = new ArrayList<>(options.points);
        color = options.color;
        width = options.width;
    }

    public void setZIndex(float zIndex) {
        this.zIndex = zIndex;
    }
}
