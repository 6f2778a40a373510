/*
 * Starts the background service against a seeded database and checks what it broadcasts, and that
 * destroying it ends its timer. The serial stored in row 1 is what the service posts. The test
 * pumps the main looper through Idle until a broadcast appears, then compares its action and extra
 * with the reply for that serial. The timer is captured by reflection before destroy so the test
 * can try to reuse it afterwards.
 */
package com.example.khiamer.kiama;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

@RunWith(RobolectricTestRunner.class)
public class BackGroundDataServiceTest {
    @Test
    public void postsTheStoredSerialAndBroadcastsTheReply() throws InterruptedException {
        AppdatabaseHelper appdata = new AppdatabaseHelper(RuntimeEnvironment.getApplication());
        appdata.first_time_setupData();
        appdata.update_app_data(4, "1", "KT01");
        ServiceController<BackGroundDataService> service = Robolectric.buildService(BackGroundDataService.class).create();
        // Looked up by field name, so renaming myTimer in the service breaks this test.
        Timer timer = ReflectionHelpers.getField(service.get(), "myTimer");
        try {
            List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
            Idle.until(() -> !sent.isEmpty());
            assertEquals(BackGroundDataService.BROADCAST_ACTION, sent.get(0).getAction());
            assertEquals("KT01,10:15:30am,-1.292066,36.821946,45kph", sent.get(0).getStringExtra("backgroundservice_data"));
        } finally {
            // A cancelled java.util.Timer rejects new tasks with IllegalStateException, so the
            // schedule call after this proves destroy cancelled it.
            service.destroy();
        }
        // Stopping the service stops its polling.
        assertThrows(IllegalStateException.class, () -> timer.schedule(new TimerTask() {
            public void run() {}
        }, 0));
    }
}
