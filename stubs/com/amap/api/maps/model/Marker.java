/*
 * Stand-in for the AMap map SDK's marker: a marker placed from its options.
 */
package com.amap.api.maps.model;

import java.util.ArrayList;

public final class Marker {

    private final MarkerOptions options;

    public Marker(MarkerOptions options) {
        this.options = options;
    }

    public LatLng getPosition() {
        return options.getPosition();
    }

    public ArrayList<BitmapDescriptor> getIcons() {
        return options.getIcons();
    }
}
