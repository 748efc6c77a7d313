/*
 * Holds one service point: its id, name, address, phone, manager and map coordinates. Every field
 * is null until set, and no setter checks its input. Serializable lets an instance be passed whole
 * in an Intent or Bundle.
 */
package com.zentaria.andrxiguauser.Model;

import java.io.Serializable;

public class RuralInfo implements Serializable {
    private String 	mfPointId;
    private String  mfPointName;
    private String 	mfPointAddress;
    /**
     * The phone number is kept as a String, so leading zeros and separators survive as given.
     */
    private String 	mfPointTel;
    private String 	mfManager;
    /**
     * Longitude and latitude are independent Doubles with no range check. Both should be checked
     * for null before placing the point on a map.
     */
    private Double  longitude;
    private Double  latitude;

    public String getMfPointId() {
        return mfPointId;
    }

    public void setMfPointId(String mfPointId) {
        this.mfPointId = mfPointId;
    }

    public String getMfPointName() {
        return mfPointName;
    }

    public void setMfPointName(String mfPointName) {
        this.mfPointName = mfPointName;
    }

    public String getMfPointAddress() {
        return mfPointAddress;
    }

    public void setMfPointAddress(String mfPointAddress) {
        this.mfPointAddress = mfPointAddress;
    }

    public String getMfPointTel() {
        return mfPointTel;
    }

    public void setMfPointTel(String mfPointTel) {
        this.mfPointTel = mfPointTel;
    }

    public String getMfManager() {
        return mfManager;
    }

    public void setMfManager(String mfManager) {
        this.mfManager = mfManager;
    }

    public Double getLongitude() {
        return longitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public Double getLatitude() {
        return latitude;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }
}
