/*
 * Plain data object that Gson fills from the server's answer and UserLocalStore serializes whole,
 * including apiResult and apiMessage. Package-private fields are still read and written by Gson.
 */
package com.cyvivo.live.speqta;

/**
 * A user as the server's user object gives it (Gson maps the fields by name), with the outcome of
 * the call that returned it: apiResult is the answer's "error" flag, apiMessage its "message".
 */
public class User {

    public int id;
    String name;
    String mobile;
    String email;
    public String managerId;
    public int isAdmin;
    public int isSuperAdmin;
    String brandName;
    String brandWebsite;
    public boolean apiResult;
    /**
     * Starts empty rather than null, so a User built without an answer still has a displayable
     * message.
     */
    public String apiMessage = "";

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public String getMobile() {
        return mobile;
    }

    public String getEmail() {
        return email;
    }

    public String getManagerId() {
        return managerId;
    }

    public String getBrandName() {
        return brandName;
    }

    public String getBrandWebsite() {
        return brandWebsite;
    }
}
