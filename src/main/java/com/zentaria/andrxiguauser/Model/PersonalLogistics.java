/*
 * A bean for one logistics order row. It has only getters and setters and holds no logic of its
 * own.
 */
package com.zentaria.andrxiguauser.Model;

/**
 * A row of the my-orders logistics lists (data.list of getMFList). Times are Unix seconds.
 */
public class PersonalLogistics {
    private String orderId;
    /**
     * Primitive int, so a state that is never set reads as 0.
     */
    private int orderState;
    private String startPointName;
    private String endPointName;
    /**
     * A boxed Double that can be null. Check it before unboxing.
     */
    private Double price;
    /**
     * Seconds, not milliseconds. Multiply by 1000 before building a Date; for example, 1.5e9
     * becomes 1.5e12.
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

    public String getStartPointName() {
        return startPointName;
    }

    public void setStartPointName(String startPointName) {
        this.startPointName = startPointName;
    }

    public String getEndPointName() {
        return endPointName;
    }

    public void setEndPointName(String endPointName) {
        this.endPointName = endPointName;
    }

    public Double getPrice() {
        return price;
    }

    public void setPrice(Double price) {
        this.price = price;
    }

    public double getOrderTime() {
        return orderTime;
    }

    public void setOrderTime(double orderTime) {
        this.orderTime = orderTime;
    }
}
