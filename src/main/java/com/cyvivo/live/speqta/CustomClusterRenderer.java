/*
 * Draws each vehicle item on a clustered Google map. Its icon comes from Utils.getLiveTrackingIcon
 * using the equipment type, ignition state and status index, the marker is rotated to the item's
 * heading, and the snippet is the marker text. The two ignition branches make the same calls,
 * because the ignition flag already reaches the icon lookup.
 */
package com.cyvivo.live.speqta;

import android.content.Context;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.clustering.ClusterManager;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;
import com.google.maps.android.ui.IconGenerator;

public class CustomClusterRenderer extends DefaultClusterRenderer<MyItem> {

    private final IconGenerator mClusterIconGenerator;
    private final Context mContext;

    public CustomClusterRenderer(Context context, GoogleMap map, ClusterManager<MyItem> clusterManager) {
        super(context, map, clusterManager);

        mContext = context;
        // Built from the application context, so the generator does not hold the Context passed by
        // the caller.
        mClusterIconGenerator = new IconGenerator(mContext.getApplicationContext());
    }

    @Override
    protected void onBeforeClusterItemRendered(MyItem item, MarkerOptions markerOptions) {

        if (item.isIgnitionOn()) {
            markerOptions
                    .icon(BitmapDescriptorFactory.fromResource(Utils.getLiveTrackingIcon(item.dev.getEquipmentType(), item.isIgnitionOn(), item.dev.getStatus_idx())))
                    .snippet(item.getSnippet());
            markerOptions
                    .rotation(item.getHeading());
        } else {
            markerOptions
                    .icon(BitmapDescriptorFactory.fromResource(Utils.getLiveTrackingIcon(item.dev.getEquipmentType(), item.isIgnitionOn(), item.dev.getStatus_idx())))
                    .snippet(item.getSnippet());
            markerOptions
                    .rotation(item.getHeading());
        }
    }
}
