/*
 * Stand-in for the AMap 3D map (the real one is a native renderer). It keeps what it is given:
 * the markers, in the order added, and the traffic flag.
 */
package com.amap.api.maps;

import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class AMap {

    private final List<Marker> markers = new ArrayList<Marker>();
    private boolean trafficEnabled;

    /**
     * One marker per option, in order; a null option gives a null entry, as it adds nothing.
     */
    public ArrayList<Marker> addMarkers(ArrayList<MarkerOptions> options, boolean moveToCenter) {
        ArrayList<Marker> added = new ArrayList<Marker>();
        for (MarkerOptions option : options) {
            Marker marker = option == null ? null : new Marker(option);
            if (marker != null) {
                markers.add(marker);
            }
            added.add(marker);
        }
        return added;
    }

    public List<Marker> getMapScreenMarkers() {
        return new ArrayList<Marker>(markers);
    }

    public void setTrafficEnabled(boolean enabled) {
        trafficEnabled = enabled;
    }

    public boolean isTrafficEnabled() {
        return trafficEnabled;
    }
}
