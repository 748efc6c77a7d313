/*
 * Stand-in for the AMap map SDK's marker icon: the default pin in one hue.
 */
package com.amap.api.maps.model;

public final class BitmapDescriptor {

    final float hue;

    BitmapDescriptor(float hue) {
        this.hue = hue;
    }
}
