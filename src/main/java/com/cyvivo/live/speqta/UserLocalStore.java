/*
 * Keeps all app state in one private SharedPreferences file: the signed-in user as Gson JSON, the
 * raw vehicle array text and the map type as an int. Every instance opens the same file, so a
 * write through one store is seen by stores created elsewhere.
 */
package com.cyvivo.live.speqta;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.maps.GoogleMap;
import com.google.gson.Gson;

/** What the app keeps on the phone: the signed-in user, the vehicle list and the last map type. */
public class UserLocalStore {

    private static final String SP_NAME = "userDetails";
    private final SharedPreferences userLocalDatabase;

    public UserLocalStore(Context context) {
        userLocalDatabase = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    /** Stores the user as the signed-in one. */
    public void storeUserData(User user) {
        // apply writes to disk in the background but updates the in-memory values at once, so an
        // immediate getLoggedInUser sees the new user.
        userLocalDatabase.edit().putString("user", new Gson().toJson(user)).apply();
    }

    /** The signed-in user, or null when nobody has signed in. */
    public User getLoggedInUser() {
        // Gson returns null for a null string, which is how a missing key becomes no user.
        return new Gson().fromJson(userLocalDatabase.getString("user", null), User.class);
    }

    public void setJsonStringDevices(String jsonStringDevices) {
        userLocalDatabase.edit().putString("devices", jsonStringDevices).apply();
    }

    /** The signed-in user's vehicles as a JSON array of device objects. */
    public String getJsonStringDevices() {
        // Defaults to an empty array, so readers can parse it before the first fetch has stored
        // anything.
        return userLocalDatabase.getString("devices", "[]");
    }

    public void setLastMapType(int mapType) {
        userLocalDatabase.edit().putInt("lastMapType", mapType).apply();
    }

    public int getLastMapType() {
        return userLocalDatabase.getInt("lastMapType", GoogleMap.MAP_TYPE_NORMAL);
    }
}
