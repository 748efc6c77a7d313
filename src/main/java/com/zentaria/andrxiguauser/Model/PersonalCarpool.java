/*
 * A bean for one carpool order row. It has only getters and setters and holds no logic of its own.
 */
package com.zentaria.andrxiguauser.Model;

/**
 * A row of the my-orders carpool lists (data.list of getsharecarlist). Times are Unix seconds.
 */
public class PersonalCarpool {
    private String orderId;
    /**
     * Primitive int, so a state that is never set reads as 0.
     */
    private int orderState;
    private String startPoint;
    private String endPoint;
    /**
     * Price is a boxed Double and can be null. The primitive time fields below default to 0
     * instead.
     */
    private Double price;
    /**
     * Times are kept in seconds as doubles. Multiply by 1000 before passing them to
     * java.util.Date; for example, 1.5e9 seconds becomes 1.5e12 milliseconds.
     */
    private double startTime;
    /**
     * Spelled avivalTime, and the getter and setter use the same spelling.
     */
    private double avivalTime;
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

    public String getStartPoint() {
        return startPoint;
    }

    public void setStartPoint(String startPoint) {
        this.startPoint = startPoint;
    }

    public String getEndPoint() {
        return endPoint;
    }

    public void setEndPoint(String endPoint) {
        this.endPoint = endPoint;
    }

    public Double getPrice() {
        return price;
    }

    public void setPrice(Double price) {
        this.price = price;
    }

    public double getStartTime() {
        return startTime;
    }

    public void setStartTime(double startTime) {
        this.startTime = startTime;
    }

    public double getAvivalTime() {
        return avivalTime;
    }

    public void setAvivalTime(double avivalTime) {
        this.avivalTime = avivalTime;
    }

    public double getOrderTime() {
        return orderTime;
    }

    public void setOrderTime(double orderTime) {
        this.orderTime = orderTime;
    }
}
