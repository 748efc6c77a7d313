/*
 * Holds one carpool order across its life. It carries the order id and state code, the route
 * (start and end points, start address and coordinates), the timing values, and the money values
 * (price, refundMoney, payment). It also holds the assigned driver and car, and the rating the
 * user left. Every field is a boxed type that stays null until set, and no setter validates or
 * converts its input. Serializable lets an order be passed whole in an Intent or Bundle.
 */
package com.zentaria.andrxiguauser.Model;

import java.io.Serializable;

public class CarpoolInfo implements Serializable {
    private String orderId;
    /**
     * Stored as a raw Integer code. This class gives the codes no meaning, so callers must compare
     * against values defined elsewhere.
     */
    private Integer orderState;
    private String startPoint;
    private String endPoint;
    /**
     * startTime, timeLeft, avivalTime and orderTime are all plain Doubles with no unit conversion
     * here. A reader must know the unit the data source uses.
     */
    private Double startTime;
    private Double timeLeft;
    private Double avivalTime;
    private Double orderTime;
    private Double price;
    /**
     * scale and payment are Integer codes stored exactly as set. A null means the value was never
     * supplied.
     */
    private Integer scale;
    /**
     * refundMoney is separate from price and is not derived from it, so the two can disagree.
     */
    private Double refundMoney;
    private Integer payment;
    private String driverImgPath;
    private String driverName;
    /**
     * A Boolean, so there are three states: true, false and null. Any display mapping must handle
     * null as well.
     */
    private Boolean driverGender;
    private String driverTel;
    private String carNo;
    private String startAddress;
    /**
     * Longitude and latitude are separate Doubles with no range check. A half-set pair, with one
     * of them null, is possible and must be checked before use on a map.
     */
    private Double longitude;
    private Double latitude;
    /**
     * No bounds are enforced on the star count. Values outside any expected rating range are
     * stored unchanged.
     */
    private Integer evalueStar;
    private String evalueContent;

    /**
     * Each getter returns its field as is, so a field never set reads back as null.
     */
    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public Integer getOrderState() {
        return orderState;
    }

    public void setOrderState(Integer orderState) {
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

    public Double getStartTime() {
        return startTime;
    }

    public void setStartTime(Double startTime) {
        this.startTime = startTime;
    }

    public Double getTimeLeft() {
        return timeLeft;
    }

    public void setTimeLeft(Double timeLeft) {
        this.timeLeft = timeLeft;
    }

    public Double getAvivalTime() {
        return avivalTime;
    }

    public void setAvivalTime(Double avivalTime) {
        this.avivalTime = avivalTime;
    }

    public Double getOrderTime() {
        return orderTime;
    }

    public void setOrderTime(Double orderTime) {
        this.orderTime = orderTime;
    }

    public Double getPrice() {
        return price;
    }

    public void setPrice(Double price) {
        this.price = price;
    }

    public Integer getScale() {
        return scale;
    }

    public void setScale(Integer scale) {
        this.scale = scale;
    }

    public Double getRefundMoney() {
        return refundMoney;
    }

    public void setRefundMoney(Double refundMoney) {
        this.refundMoney = refundMoney;
    }

    public Integer getPayment() {
        return payment;
    }

    public void setPayment(Integer payment) {
        this.payment = payment;
    }

    public String getDriverImgPath() {
        return driverImgPath;
    }

    public void setDriverImgPath(String driverImgPath) {
        this.driverImgPath = driverImgPath;
    }

    public String getDriverName() {
        return driverName;
    }

    public void setDriverName(String driverName) {
        this.driverName = driverName;
    }

    public Boolean getDriverGender() {
        return driverGender;
    }

    public void setDriverGender(Boolean driverGender) {
        this.driverGender = driverGender;
    }

    public String getDriverTel() {
        return driverTel;
    }

    public void setDriverTel(String driverTel) {
        this.driverTel = driverTel;
    }

    public String getCarNo() {
        return carNo;
    }

    public void setCarNo(String carNo) {
        this.carNo = carNo;
    }


    /**
     * startAddress is stored apart from startPoint, and nothing keeps the two in step.
     */
    public String getStartAddress() {
        return startAddress;
    }

    public void setStartAddress(String startAddress) {
        this.startAddress = startAddress;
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

    public Integer getEvalueStar() {
        return evalueStar;
    }

    public void setEvalueStar(Integer evalueStar) {
        this.evalueStar = evalueStar;
    }

    public String getEvalueContent() {
        return evalueContent;
    }

    public void setEvalueContent(String evalueContent) {
        this.evalueContent = evalueContent;
    }
}
