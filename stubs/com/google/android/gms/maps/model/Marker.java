// Stand-in for Google Play services and the Google Maps SDK, which the phone provides (a host
// program and a renderer, not rebuilt here): only the members this app calls, keeping the state
// it sets so that its effects can be seen; it draws nothing.
package com.google.android.gms.maps.model;

public final class Marker {
    private LatLng position;
    private float rotation;
    private boolean flat;
    private boolean visible = true;
    private final String title;
    private final BitmapDescriptor icon;

    public Marker(MarkerOptions options) {
        position = options.getPosition();
        rotation = options.getRotation();
        title = options.getTitle();
        // The options' snippet is dropped here, unlike the Maps SDK's Marker, which returns it
        // from getSnippet.
        icon = options.getIcon();
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng latLng) {
        position = latLng;
    }

    public float getRotation() {
        return rotation;
    }

    public void setRotation(float rotation) {
        this.rotation = rotation;
    }

    public boolean isFlat() {
        return flat;
    }

    public void setFlat(boolean flat) {
        this.flat = flat;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public String getTitle() {
        return title;
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }
}
