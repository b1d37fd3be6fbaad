/*
 * Callback for a single vehicle lookup, given the parsed device or null.
 */
package com.cyvivo.live.speqta;

import com.cyvivo.live.speqta.models.Device;

/** Receives on the main thread a vehicle's latest fix, or null when the call failed. */
public interface DeviceObjCallBack {
    void done(Device device);
}
