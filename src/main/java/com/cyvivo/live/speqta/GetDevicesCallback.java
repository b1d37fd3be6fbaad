/*
 * Callback for the vehicle list call, given the raw array text or null.
 */
package com.cyvivo.live.speqta;

/** Receives on the main thread the user's vehicles as a JSON array, or null when the call failed. */
public interface GetDevicesCallback {
    void done(String jsonStringDevices);
}
