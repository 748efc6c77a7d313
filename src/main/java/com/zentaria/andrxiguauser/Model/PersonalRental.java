/*
 * A bean for one rental order row, covering the car's details, the rent and the order time. It has
 * only getters and setters.
 */
package com.zentaria.andrxiguauser.Model;

/**
 * A row of the my-orders rental lists (data.list of getrentcarList). Times are Unix seconds.
 */
public class PersonalRental {
    private String orderId;
    /**
     * Primitive int, so a state that is never set reads as 0.
     */
    private int orderState;
    private String carBrand;
    private String carSerial;
    /**
     * Primitive int that defaults to 0.
     */
    private int seats;
    /**
     * Primitive int that defaults to 0 when never set.
     */
    private int cartoon;
    /**
     * Boxed Double, so it is null when never set.
     */
    private Double displacement;
    /**
     * The getter is named getAuto rather than isAuto. The field defaults to false.
     */
    private boolean auto;
    /**
     * Boxed Double that can be null. Check it before doing arithmetic.
     */
    private Double rentPrice;
    /**
     * Seconds as a double. Multiply by 1000 for a Date in milliseconds.
     */
    private double orderTime;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public int getOrderState() {
        return orderState;
    }

    public void setOrderState(int orderState) {
        this.orderState = orderState;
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

    public int getSeats() {
        return seats;
    }

    public void setSeats(int seats) {
        this.seats = seats;
    }

    public int getCartoon() {
        return cartoon;
    }

    public void setCartoon(int cartoon) {
        this.cartoon = cartoon;
    }

    public Double getDisplacement() {
        return displacement;
    }

    public void setDisplacement(Double displacement) {
        this.displacement = displacement;
    }

    public boolean getAuto() {
        return auto;
    }

    public void setAuto(boolean auto) {
        this.auto = auto;
    }

    public Double getRentPrice() {
        return rentPrice;
    }

    public void setRentPrice(Double rentPrice) {
        this.rentPrice = rentPrice;
    }

    public double getOrderTime() {
        return orderTime;
    }

    public void setOrderTime(double orderTime) {
        this.orderTime = orderTime;
    }
}
