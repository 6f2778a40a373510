/*
 * Checks the start screen's first and later launches. launch builds the activity and moves the
 * main looper's clock on by three seconds so its delayed move to Login fires. The first launch
 * must show the first-run message, seed both databases, start Login exactly once and start the
 * background service. A second launch then finds the first-use flag set and shows the welcome-back
 * message.
 */
package com.example.khiamer.kiama;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class StartPageTest {
    private static Start_page launch() {
        Start_page page = Robolectric.buildActivity(Start_page.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        return page;
    }

    @Test
    public void firstRunSeedsBothDatabasesThenOpensLoginOnceAndStartsTheService() {
        Start_page start = launch();
        ShadowActivity page = shadowOf(start);
        assertEquals("MSG: its first time to use app ", start.sp_tv.getText().toString());
        Intent login = page.getNextStartedActivity();
        assertEquals(Login.class.getName(), login.getComponent().getClassName());
        // A second null start shows the delayed launch fired only once.
        assertNull(page.getNextStartedActivity());
        assertEquals(BackGroundDataService.class.getName(), page.getNextStartedService().getComponent().getClassName());

        // New helpers on the same context read what the first run wrote.
        AppdatabaseHelper appdata = new AppdatabaseHelper(start);
        assertEquals("1", appdata.check_first_time_use());
        assertEquals("0", appdata.getAutoLogin());
        assertEquals("0", new SettingsDatabaseHelper(start).getMainNumber());

        assertEquals("MSG: Welcome back", launch().sp_tv.getText().toString());
    }

    @Test
    public void leavingBeforeTheDelayAndComingBackOpensLoginOnce() {
        ActivityController<Start_page> start = Robolectric.buildActivity(Start_page.class).setup();
        // One second falls inside the three-second delay, so Login has not started yet.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Leaving and coming back within the delay must not queue a second Login start.
        start.pause().stop().restart().start().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        ShadowActivity page = shadowOf(start.get());
        assertEquals(Login.class.getName(), page.getNextStartedActivity().getComponent().getClassName());
        assertNull(page.getNextStartedActivity());
    }
}
