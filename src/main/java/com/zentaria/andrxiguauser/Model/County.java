package com.zentaria.andrxiguauser.Model;

import java.io.Serializable;

/**
 * An area (county or district) of a city, as the area list gives it: its name, city, code and the
 * driver's daily pay there. Serializable, so it can travel in an Intent.
 */
public class County implements Serializable {
    private String areaName;
    private String cityName;
    private int areaCode;
    private Double driverSalary;

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public int getAreaCode() {
        return areaCode;
    }

    public void setAreaCode(int areaCode) {
        this.areaCode = areaCode;
    }

    public Double getDriverSalary() {
        return driverSalary;
    }

    public void setDriverSalary(Double driverSalary) {
        this.driverSalary = driverSalary;
    }
}
