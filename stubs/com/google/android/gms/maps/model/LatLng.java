// Stand-in for Google Play services and the Google Maps SDK, which the phone provides (a host
// program and a renderer, not rebuilt here): only the members this app calls, keeping the state
// it sets so that its effects can be seen; it draws nothing.
package com.google.android.gms.maps.model;

public final class LatLng {
    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        // Kept as given, while the Maps SDK clamps latitude and wraps longitude.
        this.latitude = latitude;
        this.longitude = longitude;
    }

    @Override
    public String toString() {
        return "lat/lng: (" + latitude + "," + longitude + ")";
    }
}
