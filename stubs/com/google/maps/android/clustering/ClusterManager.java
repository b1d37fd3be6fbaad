// Stand-in for Google Play services and the Google Maps SDK, which the phone provides (a host
// program and a renderer, not rebuilt here): only the members this app calls, keeping the state
// it sets so that its effects can be seen; it draws nothing.
package com.google.maps.android.clustering;

import android.content.Context;

import com.google.android.gms.maps.GoogleMap;

/** Groups the items of a map; the app only hands one to its renderer. */
public class ClusterManager<T extends ClusterItem> {
    /**
     * Unlike the library's, creates no default renderer.
     */
    public ClusterManager(Context context, GoogleMap map) {
    }
}
