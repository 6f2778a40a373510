/*
 * Checks the live map screen. Its single marker starts at the position passed in, each server
 * reply replaces the status text, and the marker moves only when the reply holds usable
 * coordinates. openAt builds and resumes the activity and returns the marker's start position.
 * waitForReply pumps the main looper until the status text is non-empty. The @After hook destroys
 * the activity unless a test already did, so its timer does not outlive the test.
 */
package com.example.khiamer.kiama;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.content.Intent;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

@RunWith(RobolectricTestRunner.class)
public class MapsTest {
    private ActivityController<Maps> controller;
    private Maps maps;

    @After
    public void stopRefresh() {
        // Guards against a second destroy, since some tests call stopRefresh themselves.
        if (!maps.isDestroyed()) {
            controller.destroy();
        }
    }

    /** Opens Maps as the home page does, at a position given as "lat,long,serial,1". */
    private LatLng openAt(String address) {
        controller = Robolectric.buildActivity(Maps.class,
                new Intent(RuntimeEnvironment.getApplication(), Maps.class).putExtra(HomePage.EXTRA_MAP, address))
                .setup();
        maps = controller.get();
        return marker();
    }

    private LatLng marker() {
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) maps.getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> map[0] = m);
        List<Marker> markers = map[0].getMarkers();
        // Exactly one marker shows that refreshes move the existing marker instead of adding new
        // ones.
        assertEquals(1, markers.size());
        return markers.get(0).getPosition();
    }

    private String waitForReply() throws InterruptedException {
        Idle.until(() -> maps.maps_tv.getText().length() > 0);
        return maps.maps_tv.getText().toString();
    }

    @Test
    public void refreshMovesTheMarkerToTheServersPosition() throws InterruptedException {
        openAt("-1.300000,36.800000,KT01,1");
        // The reply is shown after a leading space and also read as lat,long for the marker.
        assertEquals(" -1.292066,36.821946", waitForReply());
        assertEquals(-1.292066, marker().latitude, 1e-9);
        assertEquals(36.821946, marker().longitude, 1e-9);

        // Leaving the screen stops its polling.
        Timer timer = ReflectionHelpers.getField(maps, "myTimer");
        stopRefresh();
        // A cancelled Timer rejects new tasks, so this throw proves destroy cancelled it.
        assertThrows(IllegalStateException.class, () -> timer.schedule(new TimerTask() {
            public void run() {}
        }, 0));
    }

    @Test
    public void markerStaysAtTheGivenPositionForAnUnknownSerialOrShortCoordinates() throws InterruptedException {
        LatLng start = openAt("-1.300000,36.800000,XX,1");
        assertEquals(-1.3, start.latitude, 1e-9);
        assertEquals(36.8, start.longitude, 1e-9);
        // For an unknown serial the failure reply is shown with try again, and the marker stays
        // put.
        assertEquals(" *#400# try again", waitForReply());
        assertEquals(-1.3, marker().latitude, 1e-9);
        stopRefresh();

        openAt("-1.300000,36.800000,KT03,1");
        // A reply of 0.0,0.0 is shown but does not move the marker.
        assertEquals(" 0.0,0.0", waitForReply());
        assertEquals(-1.3, marker().latitude, 1e-9);
        stopRefresh();

        // KT04 has not reported yet: the reply holds no coordinates.
        openAt("-1.300000,36.800000,KT04,1");
        // Only the comma is left in the text, and the marker still does not move.
        assertEquals(" ,", waitForReply());
        assertEquals(-1.3, marker().latitude, 1e-9);
    }
}
