// Stand-in for the Google Maps SDK (play-services-maps), whose map Google Play services draws on a
// device and Robolectric cannot: only what Maps and History_review use. It draws nothing and keeps
// what the app gave it, so that a test can read what the map shows.
package com.google.android.gms.maps.model;

import java.util.List;

public final class Marker {
    private final LatLng position;
    private final String title;
    private final List<Marker> map;

    /** The map's own list of markers, which remove() leaves. */
    public Marker(MarkerOptions options, List<Marker> map) {
        this.position = options.getPosition();
        this.title = options.getTitle();
        this.map = map;
    }

    public void remove() {
        map.remove(this);
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }
}
