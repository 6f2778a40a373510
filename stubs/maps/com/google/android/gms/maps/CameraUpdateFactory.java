// Stand-in for the Google Maps SDK (play-services-maps), whose map Google Play services draws on a
// device and Robolectric cannot: only what Maps and History_review use. It draws nothing and keeps
// what the app gave it, so that a test can read what the map shows.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdateFactory {
    private CameraUpdateFactory() {
    }

    public static CameraUpdate newLatLng(LatLng latLng) {
        return new CameraUpdate(latLng, Float.NaN);
    }

    public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) {
        return new CameraUpdate(latLng, zoom);
    }
}
