/*
 * Read-only holder of one vehicle's state as the server sends it. It has no setters, so every
 * value comes from Gson, and missing keys keep defaults of zero or null. Besides the current fix
 * it carries the previous position, the ignition and status codes, and the D1 input's labels and
 * descriptions. It also holds the last help-me time and the driver's contact.
 */
package com.cyvivo.live.speqta.models;

/**
 * A vehicle and its latest fix, as the server's device object gives it (Gson maps the fields by
 * name).
 */
public class Device {

    private String imei;
    private String vehicleName;
    private double lat;
    private double lng;
    /**
     * Previous position; the tests show the marker starting near it before moving to lat and lng.
     */
    private double lastLat;
    private double lastLng;
    private float speed;
    private double heading;
    /**
     * Raw ignition code; only the value 1 reads as on through isIgnitionOn, and any other value
     * reads as off.
     */
    private int acc_status;
    private long unix_timestamp;
    private String timestamp;
    private String todaysODO;
    private String address;
    private int equipmentType;
    private int status_idx;
    private long featuresAllowed;
    private String d1_name;
    private int d1_status;
    /**
     * The D1 fields come in pairs for states 0 and 1: an on/off label and a description each.
     */
    private String d1_0_on_or_off;
    private String d1_1_on_or_off;
    private String d1_0_description;
    private String d1_1_description;
    /**
     * The tests set this in Unix seconds.
     */
    private long lastHelpMeTime;
    private String driverName;
    private String driverMobile;

    public String getImei() {
        return imei;
    }

    public String getVehicleName() {
        return vehicleName;
    }

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }

    public double getLastLat() {
        return lastLat;
    }

    public double getLastLng() {
        return lastLng;
    }

    public float getSpeed() {
        return speed;
    }

    public double getHeading() {
        return heading;
    }

    public int getAcc_status() {
        return acc_status;
    }

    public boolean isIgnitionOn() {
        return acc_status == 1;
    }

    public long getUnix_timestamp() {
        return unix_timestamp;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getTodaysODO() {
        return todaysODO;
    }

    public String getAddress() {
        return address;
    }

    public int getEquipmentType() {
        return equipmentType;
    }

    public int getStatus_idx() {
        return status_idx;
    }

    public long getFeaturesAllowed() {
        return featuresAllowed;
    }

    public String getD1_name() {
        return d1_name;
    }

    public int getD1_status() {
        return d1_status;
    }

    public String getD1_0_on_or_off() {
        return d1_0_on_or_off;
    }

    public String getD1_1_on_or_off() {
        return d1_1_on_or_off;
    }

    public String getD1_0_description() {
        return d1_0_description;
    }

    public String getD1_1_description() {
        return d1_1_description;
    }

    public long getLastHelpMeTime() {
        return lastHelpMeTime;
    }

    public String getDriverName() {
        return driverName;
    }

    public String getDriverMobile() {
        return driverMobile;
    }
}
