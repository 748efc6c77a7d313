/*
 * Holds one rentable car type: its identity, image path, brand, series and type. It also holds its
 * prices (rent, driver salary, pledge) and its specs (displacement, seats, cartoon, transmission).
 * Every field is a boxed type and stays null until set. The getters return values unchanged, so
 * callers that unbox a price or count must check for null first. Serializable lets an instance be
 * put into an Intent or Bundle whole.
 */
package com.zentaria.andrxiguauser.Model;

import java.io.Serializable;

public class CarRentalInfo implements Serializable {
    private String carTypeId;
    private String imgPath;
    private String carBrand;
    private String carSerial;
    private String carType;
    private Double rentPrice;
    private Double displacement;
    private Integer seats;
    private Integer cartoon;//厢门
    /**
     * A Boolean rather than a boolean, so there are three states: true, false, and null when
     * unset.
     */
    private Boolean isAuto;//是否自动
    private Double driverSalary;
    private Double pledge;

    public String getCarTypeId() {
        return carTypeId;
    }

    public void setCarTypeId(String carTypeId) {
        this.carTypeId = carTypeId;
    }

    public String getImgPath() {
        return imgPath;
    }

    public void setImgPath(String imgPath) {
        this.imgPath = imgPath;
    }

    public String getCarBrand() {
        return carBrand;
    }

    public void setCarBrand(String carBrand) {
        this.carBrand = carBrand;
    }

    public String getCarSerial() {
        return carSerial;
    }

    public void setCarSerial(String carSerial) {
        this.carSerial = carSerial;
    }

    public String getCarType() {
        return carType;
    }

    public void setCarType(String carType) {
        this.carType = carType;
    }

    public Double getRentPrice() {
        return rentPrice;
    }

    public void setRentPrice(Double rentPrice) {
        this.rentPrice = rentPrice;
    }

    public Double getDisplacement() {
        return displacement;
    }

    public void setDisplacement(Double displacement) {
        this.displacement = displacement;
    }

    public Integer getSeats() {
        return seats;
    }

    public void setSeats(Integer seats) {
        this.seats = seats;
    }

    public Integer getCartoon() {
        return cartoon;
    }

    public void setCartoon(Integer cartoon) {
        this.cartoon = cartoon;
    }

    /**
     * The accessors are named getAuto/setAuto, not isAuto, so reflection-based bean tools see a
     * property called "auto", not "isAuto".
     */
    public Boolean getAuto() {
        return isAuto;
    }

    public void setAuto(Boolean auto) {
        isAuto = auto;
    }

    public Double getDriverSalary() {
        return driverSalary;
    }

    public void setDriverSalary(Double driverSalary) {
        this.driverSalary = driverSalary;
    }

    public Double getPledge() {
        return pledge;
    }

    public void setPledge(Double pledge) {
        this.pledge = pledge;
    }
}
