// Stand-in for Google Play services and the Google Maps SDK, which the phone provides (a host
// program and a renderer, not rebuilt here): only the members this app calls, keeping the state
// it sets so that its effects can be seen; it draws nothing.
package com.google.android.gms.maps.model;

/** A line's options; the app builds one but adds no line to the map. */
public final class PolylineOptions {
    /**
     * Keeps no point, unlike the Maps SDK; width, color and geodesic likewise keep nothing.
     */
    public PolylineOptions add(LatLng point) {
        return this;
    }

    public PolylineOptions width(float width) {
        return this;
    }

    public PolylineOptions color(int color) {
        return this;
    }

    public PolylineOptions geodesic(boolean geodesic) {
        return this;
    }
}
