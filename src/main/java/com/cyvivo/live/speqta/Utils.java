/*
 * Static helpers shared by the screens: they pick a marker drawable from a vehicle's kind and
 * status, check connectivity, and format Unix seconds as local date text. getLiveTrackingIcon
 * indexes LIVE_TRACKING_ICONS, using an EQUIPMENT constant as the row and a state it derives as
 * the column.
 */
package com.cyvivo.live.speqta;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Utils {

    /**
     * These values double as row indexes into LIVE_TRACKING_ICONS, so they must match the table's
     * row order.
     */
    static final int EQUIPMENT_CAR = 0;
    static final int EQUIPMENT_BIKE = 1;
    static final int EQUIPMENT_TRUCK = 2;

    // One row a kind of vehicle (car, bike, truck), one column a state: moving, idle with the
    // ignition on, ignition off, no GPS or inactive.
    private static final int[][] LIVE_TRACKING_ICONS = {
            {R.drawable.ic_car_moving, R.drawable.ic_car_idle, R.drawable.ic_car_off, R.drawable.ic_car_nosignal},
            {R.drawable.ic_bike_moving, R.drawable.ic_bike_idle, R.drawable.ic_bike_off, R.drawable.ic_bike_nosignal},
            {R.drawable.ic_truck_moving, R.drawable.ic_truck_idle, R.drawable.ic_truck_off, R.drawable.ic_truck_nosignal}
    };

    /**
     * The map icon of a vehicle: its shape tells the kind (any unknown type is a car), its colour
     * the state: grey without GPS or when inactive, else red with the ignition off, else green
     * when moving and amber otherwise.
     */
    public static int getLiveTrackingIcon(int equipmentType, boolean ignitionOn, int statusIdx) {
        // Any other type falls back to the car row; for example, type 9 uses row 0.
        int kind = (equipmentType == EQUIPMENT_BIKE || equipmentType == EQUIPMENT_TRUCK) ? equipmentType : EQUIPMENT_CAR;
        int state;
        if (statusIdx == Constants.NO_GPS_COUNT_BOX || statusIdx == Constants.IN_ACTIVE_COUNT_BOX)
            state = 3;
        else if (!ignitionOn)
            state = 2;
        else
            state = (statusIdx == Constants.MOVING_COUNT_BOX) ? 0 : 1;
        // Example: a truck with the ignition on and an idle status reads row 2, column 1.
        return LIVE_TRACKING_ICONS[kind][state];
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo is null when no network is active, hence the null check.
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnected();
    }

    /** The local date and time of a Unix time in seconds, as "dd-MM-yyyy hh:mm a". */
    public static String getDateTime(long unixSeconds) {
        // Seconds are scaled to milliseconds in long arithmetic for Date. The hh and a pattern
        // letters give a 12-hour clock with an AM/PM marker, in the device's default zone.
        return new SimpleDateFormat("dd-MM-yyyy hh:mm a", Locale.getDefault()).format(new Date(unixSeconds * 1000));
    }
}
