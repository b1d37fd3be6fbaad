// Stand-in for Google Play services and the Google Maps SDK, which the phone provides (a host
// program and a renderer, not rebuilt here): only the members this app calls, keeping the state
// it sets so that its effects can be seen; it draws nothing.
package com.google.android.gms.maps;

import android.graphics.Point;

import com.google.android.gms.maps.model.LatLng;

/** A plain projection: 256 * 2^zoom pixels for 360 degrees, north up, whole pixels. */
public class Projection {
    private final double pixelsPerDegree;

    Projection(float zoom) {
        // Linear in latitude from 0,0, unlike the Maps SDK's Mercator, view-relative projection.
        pixelsPerDegree = 256 * Math.pow(2, zoom) / 360;
    }

    public Point toScreenLocation(LatLng location) {
        return new Point((int) Math.round(location.longitude * pixelsPerDegree),
                (int) Math.round(-location.latitude * pixelsPerDegree));
    }

    public LatLng fromScreenLocation(Point point) {
        return new LatLng(-point.y / pixelsPerDegree, point.x / pixelsPerDegree);
    }
}
