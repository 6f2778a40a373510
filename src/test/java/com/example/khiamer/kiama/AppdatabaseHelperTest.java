/*
 * Checks that the getters read row 1 of the app table and close their cursor. An anonymous
 * subclass records the last cursor returned by read_app_data. The test writes a second row with a
 * different serial and checks that the getters still return row 1's seeded values.
 */
package com.example.khiamer.kiama;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppdatabaseHelperTest {
    @Test
    public void gettersReadRowOneOnly() {
        Cursor[] read = new Cursor[1];
        AppdatabaseHelper appdata = new AppdatabaseHelper(RuntimeEnvironment.getApplication()) {
            @Override
            public Cursor read_app_data() {
                return read[0] = super.read_app_data();
            }
        };
        assertEquals("", appdata.get_app_version());
        appdata.first_time_setupData();
        // Row 2 gets its own serial, so a getter that read the last row would return KT09 instead
        // of 0.
        appdata.insertData(10, "2");
        appdata.update_app_data(4, "2", "KT09");
        assertEquals("1", appdata.get_app_version());
        assertEquals("0", appdata.get_serial_number());
        // The service asks for the serial every five seconds.
        assertTrue(read[0].isClosed());
    }
}
