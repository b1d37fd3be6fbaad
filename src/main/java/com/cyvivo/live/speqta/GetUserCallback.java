/*
 * Callback for the login and profile calls, carrying the parsed user or null.
 */
package com.cyvivo.live.speqta;

/** Receives on the main thread the user a call returned, or null when the call failed. */
public interface GetUserCallback {
    void done(User returnedUser);
}
