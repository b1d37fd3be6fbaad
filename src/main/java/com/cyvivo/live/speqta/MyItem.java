/*
 * Adapts a Device to the clustering library's ClusterItem, taking position, title and snippet from
 * the vehicle's fix, name and address.
 */
package com.cyvivo.live.speqta;

import com.cyvivo.live.speqta.models.Device;
import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.clustering.ClusterItem;

/** One vehicle as an item of a map cluster. */
public class MyItem implements ClusterItem {

    public final Device dev;

    public MyItem(Device dev) {
        this.dev = dev;
    }

    @Override
    public LatLng getPosition() {
        return new LatLng(dev.getLat(), dev.getLng());
    }

    @Override
    public String getTitle() {
        return dev.getVehicleName();
    }

    @Override
    public String getSnippet() {
        return dev.getAddress();
    }

    /**
     * Narrowed to float for marker rotation; a heading of 90 gives 90f.
     */
    public float getHeading() {
        return (float) dev.getHeading();
    }

    public boolean isIgnitionOn() {
        return dev.isIgnitionOn();
    }
}
