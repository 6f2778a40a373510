// Stand-in for the Google Maps SDK (play-services-maps), whose map Google Play services draws on a
// device and Robolectric cannot: only what Maps and History_review use. It draws nothing and keeps
// what the app gave it, so that a test can read what the map shows.
// The fragment shows a plain empty view in place of the map.
package com.google.android.gms.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class SupportMapFragment extends Fragment {
    private final GoogleMap map = new GoogleMap();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new View(inflater.getContext());
    }

    public void getMapAsync(OnMapReadyCallback callback) {
        callback.onMapReady(map);
    }
}
