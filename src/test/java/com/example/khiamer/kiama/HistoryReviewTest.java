/*
 * Drives the history replay screen through its views and checks the map, the texts and the math
 * helpers. The activity opens with serial KT01. search picks a date in the date dialog, clicks
 * search and pumps the looper until the reply text settles; searchHour does the same through the
 * hour dialog. map() relies on getMapAsync calling back before it returns, otherwise it would
 * return null.
 */
package com.example.khiamer.kiama;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HistoryReviewTest {
    /**
     * Built per test instance, so each test starts from a fresh activity with no date chosen.
     */
    private final History_review history = Robolectric.buildActivity(History_review.class,
            new Intent(RuntimeEnvironment.getApplication(), History_review.class).putExtra(HomePage.EXTRA_SERIAL, "KT01"))
            .setup().get();

    private GoogleMap map() {
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) history.getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> map[0] = m);
        return map[0];
    }

    private String text() {
        return history.hist_tv.getText().toString();
    }

    private void search(int year, int month, int day) throws InterruptedException {
        history.date.performClick();
        // DatePickerDialog months are zero-based, so month - 1 turns 12 into 11 for December.
        history.datePickerDialog.updateDate(year, month - 1, day);
        history.datePickerDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the dialog's date callback run on the main looper before search is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        history.search_history.performClick();
        // Waits for either outcome, since failure texts end in retry, as in *#400#retry.
        Idle.until(() -> text().equals("data found") || text().endsWith("retry"));
    }

    private void searchHour(int hour) {
        history.time_picker.performClick();
        // The hour dialog is not a field on the activity, so it is taken as the latest dialog
        // shown.
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // Minutes are always 0, so only the 24-hour value matters: 14 means 2 pm.
        picker.updateTime(hour, 0);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // No wait follows, because the assertions after each call expect the result at once from
        // records already loaded.
        history.HourSearchbt.performClick();
    }

    private static void assertAt(double latitude, double longitude, LatLng position) {
        // A 1e-9 tolerance covers the six-decimal coordinates used in the replies.
        assertEquals(latitude, position.latitude, 1e-9);
        assertEquals(longitude, position.longitude, 1e-9);
    }

    private Marker replayMarker() {
        List<Marker> markers = map().getMarkers();
        // The replay marker is the newest one added, so the last element of the list is taken.
        Marker marker = markers.get(markers.size() - 1);
        assertEquals("replay onprogress", marker.getTitle());
        return marker;
    }

    @Test
    public void searchingADatePostsItsFileNameAndSaysWhetherDataWasFound() throws InterruptedException {
        history.search_history.performClick();
        assertEquals("Select date first", text());
        search(2026, 12, 16);
        assertEquals("data found", text());
        // The file name joins day, month, year and serial: 16, 12, 2026 and KT01 give
        // 16122026KT01.
        assertEquals("16122026KT01", history.online_file);
        // Seven raw records come back for this date; the replay tests below rely on that count.
        assertEquals(7, history.vehicle_data_raw.length);
        search(2026, 12, 17);
        assertEquals("*#400#retry", text());
        // A failed search leaves nothing to replay.
        history.auto_replay_button.performClick();
        assertEquals("press search button", text());
    }

    @Test
    public void autoReplayPlotsEachValidRecordOnOneLineAndLocatesTheHighestSpeed() throws InterruptedException {
        search(2026, 12, 16);
        history.auto_replay_button.performClick();
        List<LatLng> plotted = new ArrayList<>();
        for (Marker marker : map().getMarkers()) {
            if (marker.getTitle().startsWith("TIME: ")) {
                plotted.add(marker.getPosition());
            }
        }
        // Of 7 records, the one at 210 km/h and the one at 0.0,0.0 are left out.
        assertEquals(5, plotted.size());
        // The polyline's points match the plotted markers one for one, in the same order.
        List<LatLng> line = map().getPolylines().get(0).getPoints();
        assertEquals(5, line.size());
        for (int i = 0; i < 5; i++) {
            assertAt(plotted.get(i).latitude, plotted.get(i).longitude, line.get(i));
        }
        // After replay the camera is on the first plotted record.
        assertAt(-1.292066, 36.821946, map().getCameraPosition().target);
        // 60.0 is the highest speed among the five plotted records.
        assertEquals("60.0", history.myhighestspeedTv.getText().toString());

        // Clicking the speed text adds a marker titled speed plus that value at the record where
        // it occurred, and zooms the camera there to level 20.
        history.myhighestspeedTv.performClick();
        List<Marker> markers = map().getMarkers();
        Marker speeding = markers.get(markers.size() - 1);
        assertEquals("speed60.0", speeding.getTitle());
        assertAt(-1.286066, 36.821946, speeding.getPosition());
        assertAt(-1.286066, 36.821946, map().getCameraPosition().target);
        assertEquals(20.0f, map().getCameraPosition().zoom, 0);

        // Replaying another date shows that date's own highest speed.
        search(2026, 12, 15);
        history.auto_replay_button.performClick();
        assertEquals("50.0", history.myhighestspeedTv.getText().toString());
    }

    @Test
    public void forwardAndBackStepThroughTheRecords() throws InterruptedException {
        search(2026, 12, 16);
        // Back at the first record stays on it.
        history.manual_left_replay_button.performClick();
        assertEquals("08:10:00am", history.devtime.getText().toString());

        search(2026, 12, 16);
        // Two forward steps after a fresh search show the 08:10:30am record.
        history.manual_play_button.performClick();
        history.manual_play_button.performClick();
        assertEquals("08:10:30am", history.devtime.getText().toString());
        assertEquals("30kph", history.devspeed.getText().toString());
        // 222.3 matches 0.002 degrees of latitude at distFrom's 111.19 per 0.001 degree, the gap
        // between -1.292066 and -1.290066.
        assertTrue(text(), text().startsWith("dist: 222.3"));
        assertAt(-1.290066, 36.821946, replayMarker().getPosition());

        history.manual_play_button.performClick();
        // At the 210 record the speed text reads 210 kK and the replay marker stays at the
        // previous position.
        assertEquals("210 kK", history.devspeed.getText().toString());
        assertAt(-1.290066, 36.821946, replayMarker().getPosition());

        history.manual_left_replay_button.performClick();
        // Three steps back undo the three forward steps and land on the first record at 20kph.
        history.manual_left_replay_button.performClick();
        history.manual_left_replay_button.performClick();
        assertEquals("08:10:00am", history.devtime.getText().toString());
        assertEquals("20kph", history.devspeed.getText().toString());
        assertAt(-1.292066, 36.821946, replayMarker().getPosition());

        // A new search starts stepping at its own first record.
        search(2026, 12, 16);
        history.manual_play_button.performClick();
        history.manual_play_button.performClick();
        search(2026, 12, 15);
        history.manual_play_button.performClick();
        assertEquals("12:30:00am", history.devtime.getText().toString());
    }

    @Test
    public void hourSearchShowsAndCentresTheFirstRecordOfAMorningOrAfternoonHour() throws InterruptedException {
        // Hour search checks for a searched date before it checks for a chosen hour.
        history.HourSearchbt.performClick();
        assertEquals("first select date and search before using this", text());
        search(2026, 12, 16);
        history.HourSearchbt.performClick();
        assertEquals("select time first", text());

        searchHour(8);
        // The found text keeps its trailing space, so the comparison must include it.
        assertEquals("time found ", text());
        assertEquals("08:10:00am", history.devtime.getText().toString());
        assertAt(-1.292066, 36.821946, map().getCameraPosition().target);

        // For an afternoon hour, 14 finds the 02:20:00pm record, and both the replay marker and
        // the camera move to it.
        searchHour(14);
        assertEquals("02:20:00pm", history.devtime.getText().toString());
        assertEquals("35kph", history.devspeed.getText().toString());
        assertAt(-1.284066, 36.823946, replayMarker().getPosition());
        assertAt(-1.284066, 36.823946, map().getCameraPosition().target);

        // An hour with no records leaves the previously shown record on screen.
        searchHour(11);
        assertEquals("no data for the time period you are searching ", text());
        assertEquals("02:20:00pm", history.devtime.getText().toString());

        // 12 pm is noon, hour 12, and 12 am is midnight, hour 0.
        search(2026, 12, 15);
        searchHour(12);
        assertEquals("12:05:00pm", history.devtime.getText().toString());
        searchHour(0);
        assertEquals("12:30:00am", history.devtime.getText().toString());
    }

    @Test
    public void mapTypeButtonsSwitchBetweenNormalAndHybrid() {
        history.hybridmap_button.performClick();
        assertEquals(GoogleMap.MAP_TYPE_HYBRID, map().getMapType());
        history.normalmap_button.performClick();
        assertEquals(GoogleMap.MAP_TYPE_NORMAL, map().getMapType());
    }

    @Test
    public void distanceTimeAndSpeedRules() {
        // 0.001 degree of latitude along one meridian gives about 111.19, so distFrom returns
        // metres.
        assertEquals(111.19, History_review.distFrom(0.001, 36.0, 0.0, 36.0), 0.01);
        assertEquals(0.0, History_review.distFrom(-1.29, 36.82, -1.29, 36.82), 0);
        // timedif returns the first time minus the second, in seconds: 10:15:30 minus 10:14:50 is
        // 40, and swapping the order, here with pm times, gives -40.
        assertEquals(40.0, history.timedif("10:15:30am", "10:14:50am"), 0);
        assertEquals(-40.0, history.timedif("02:14:50pm", "02:15:30pm"), 0);
        // Speed is metres over seconds times 3.6: 500 / 40 = 12.5 m/s, times 3.6 gives 45. A zero
        // time divides a double by zero and gives infinity.
        assertEquals(45.0, history.calculatedspeedkmhr(500, 40), 1e-9);
        assertTrue(Double.isInfinite(history.calculatedspeedkmhr(500, 0)));
    }
}
