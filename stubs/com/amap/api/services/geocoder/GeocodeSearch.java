/*
 * Stand-in for the AMap search SDK's geocoder (the real one needs the maker's servers and key).
 * Only what the app calls: it is made and handed a listener; the app asks it for no search.
 */
package com.amap.api.services.geocoder;

import android.content.Context;

public class GeocodeSearch {

    public GeocodeSearch(Context context) {
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
    }

    public interface OnGeocodeSearchListener {
    }
}
