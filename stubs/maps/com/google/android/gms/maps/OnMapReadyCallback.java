// Stand-in for the Google Maps SDK (play-services-maps), whose map Google Play services draws on a
// device and Robolectric cannot: only what Maps and History_review use. It draws nothing and keeps
// what the app gave it, so that a test can read what the map shows.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
