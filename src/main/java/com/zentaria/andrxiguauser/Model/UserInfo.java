/*
 * The xUtils table mapping for the user row. Each @Column field is one column of the UserInfo
 * table, named as given in its annotation. Callers read and change the row through the getters and
 * setters, then hand the object back for saving. The area columns repeat County's fields, so a
 * chosen area can be copied in field by field.
 */
package com.zentaria.andrxiguauser.Model;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * The user row kept by DataBaseHelper: who is logged in (uid null when nobody is) and the area
 * the app works in.
 */
@Table(name = "UserInfo")
public class UserInfo {

    /**
     * isId marks this column as the primary key. The class gives id no getter or setter, so only
     * xUtils reads and writes it.
     */
    @Column(name = "id", isId = true)
    private int id;
    @Column(name = "icon")
    private String icon;
    @Column(name = "nickName")
    private String nickName;
    @Column(name = "uid")
    private String uid;
    @Column(name = "signature")
    private String signature;
    /**
     * Stored as a plain string in the table, just like uid.
     */
    @Column(name = "token")
    private String token;
    @Column(name = "userPhone")
    private String userPhone;
    /**
     * Boolean, so it is null when unknown. The primitive columns, PBUser and age, read as false
     * and 0 instead.
     */
    @Column(name = "sex")
    private Boolean sex;
    /**
     * The column name keeps the field's capitals. Its getter is getPBUser, not isPBUser.
     */
    @Column(name = "PBUser")
    private boolean PBUser;
    @Column(name = "age")
    private int age;
    /**
     * A boxed Long that stays null until it is set.
     */
    @Column(name = "requestTime")
    private Long requestTime;
    /**
     * These four columns match County's areaCode, cityName, areaName and driverSalary one for one.
     */
    @Column(name = "areaCode")
    private int areaCode;
    @Column(name = "cityName")
    private String cityName;
    @Column(name = "areaName")
    private String areaName;
    /**
     * Boxed Double, so it is null if no area has been saved yet.
     */
    @Column(name = "driverSalary")
    private Double driverSalary;

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUserPhone() {
        return userPhone;
    }

    public void setUserPhone(String userPhone) {
        this.userPhone = userPhone;
    }

    public Boolean getSex() {
        return sex;
    }

    public void setSex(Boolean sex) {
        this.sex = sex;
    }

    public boolean getPBUser() {
        return PBUser;
    }

    public void setPBUser(boolean PBUser) {
        this.PBUser = PBUser;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public Long getRequestTime() {
        return requestTime;
    }

    public void setRequestTime(Long requestTime) {
        this.requestTime = requestTime;
    }

    public int getAreaCode() {
        return areaCode;
    }

    public void setAreaCode(int areaCode) {
        this.areaCode = areaCode;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public Double getDriverSalary() {
        return driverSalary;
    }

    public void setDriverSalary(Double driverSalary) {
        this.driverSalary = driverSalary;
    }
}
