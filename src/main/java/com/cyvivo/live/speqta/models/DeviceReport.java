/*
 * Immutable row for the daily report list; all three values are kept as display strings, not as
 * parsed numbers or dates.
 */
package com.cyvivo.live.speqta.models;

/** One row of a daily report: when, the reported value and the vehicle. */
public class DeviceReport {

    private String datetime;
    /**
     * Holds the value together with its unit as text.
     */
    private String data_value;
    private String vehicleName;

    public DeviceReport(String datetime, String data_value, String vehicleName) {
        this.datetime = datetime;
        this.data_value = data_value;
        this.vehicleName = vehicleName;
    }

    public String getDatetime() {
        return datetime;
    }

    public String getData_value() {
        return data_value;
    }

    public String getVehicleName() {
        return vehicleName;
    }
}
