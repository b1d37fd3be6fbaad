// Stand-in for Google Play services and the Google Maps SDK, which the phone provides (a host
// program and a renderer, not rebuilt here): only the members this app calls, keeping the state
// it sets so that its effects can be seen; it draws nothing.
package com.google.android.gms.maps;

/** The map's controls, which this stand-in does not draw. */
public class UiSettings {
    public void setMapToolbarEnabled(boolean enabled) {
    }
}
