/*
 * Stand-in for the wheel-picker library the app names (not served under this package): one entry
 * of a wheel, an id and the name shown.
 */
package com.wheelview.common;

public class WheelData {

    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
