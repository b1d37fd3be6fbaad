// Stand-in for Google Play services and the Google Maps SDK, which the phone provides (a host
// program and a renderer, not rebuilt here): only the members this app calls, keeping the state
// it sets so that its effects can be seen; it draws nothing.
package com.google.maps.android.ui;

import android.content.Context;

/** Makes cluster icons; the app only creates one. */
public class IconGenerator {
    public IconGenerator(Context context) {
    }
}
