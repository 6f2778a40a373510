/*
 * Drives the settings screen for a serial and checks its stored defaults, the alarm switch, the
 * request it builds and the reply it shows. Each test seeds the settings database, and open passes
 * the serial as the home page does. After complete, the reply text first holds the encoded
 * request, then the server's reply once the background post returns. The values are also saved, so
 * a reopened screen shows them.
 */
package com.example.khiamer.kiama;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private final SettingsDatabaseHelper stored = new SettingsDatabaseHelper(RuntimeEnvironment.getApplication());

    @Before
    public void seed() {
        stored.first_time_setupData();
    }

    /** Opens Settings as the home page does, with the serial. */
    private static Settings open(String serial) {
        return Robolectric.buildActivity(Settings.class,
                new Intent(RuntimeEnvironment.getApplication(), Settings.class).putExtra(HomePage.EXTRA_MAP, serial))
                .setup().get();
    }

    private static String reply(Settings settings) {
        return settings.mySettingResp_tv.getText().toString();
    }

    @Test
    public void completeSavesAndPostsTheSwitchAndEveryFilledNumber() throws InterruptedException {
        Settings settings = open("KT02");
        // Seeded alarm status 0 shows as DEACTIVATED; the main number seeds as 0 and each phone
        // slot as 1.
        assertEquals("DEACTIVATED", settings.myActDeactAlarmswitch.getText().toString());
        assertEquals("0", settings.myMainNumberholder.getText().toString());
        assertEquals("1", settings.myp1.getText().toString());

        settings.myActDeactAlarmswitch.performClick();
        assertEquals("ACTIVATED", settings.myActDeactAlarmswitch.getText().toString());
        Vibrator vibrator = (Vibrator) settings.getSystemService(Context.VIBRATOR_SERVICE);
        // Toggling vibrates with the pattern 0 ms wait, 500 ms on, 250 ms off, as read back from
        // the shadow vibrator.
        assertArrayEquals(new long[] {0, 500, 250}, shadowOf(vibrator).getPattern());

        settings.myMainNumberholder.setText("+254711000111");
        settings.myp1.setText("0722000222");
        // An emptied box is left out of the request and its stored value is kept, so P2 is missing
        // from the request and still reads 1.
        settings.myp2.setText("");
        settings.mycompletebt.performClick();
        // Values are URL-encoded, so + becomes %2B, and the switch is sent as Sa=1.
        assertEquals("reqCode=2&SNo=KT02&Sa=1&Mn=%2B254711000111&P1=0722000222&P3=1&P4=1", reply(settings));
        // The leading space marks the server's reply, which arrives after the post returns.
        Idle.until(() -> reply(settings).startsWith(" "));
        assertEquals(" Sa=1&Mn=+254711000111&P1=0722000222&P3=1&P4=1", reply(settings));

        assertEquals("1", stored.getAlarmActivateStatus());
        assertEquals("+254711000111", stored.getMainNumber());
        assertEquals("0722000222", stored.getP1());
        assertEquals("1", stored.getP2());

        // A fresh activity reads the saved values back, so the switch is checked and labelled
        // ACTIVATED.
        Settings again = open("KT02");
        assertTrue(again.myActDeactAlarmswitch.isChecked());
        assertEquals("ACTIVATED", again.myActDeactAlarmswitch.getText().toString());
        assertEquals("+254711000111", again.myMainNumberholder.getText().toString());
    }

    @Test
    public void anUnknownSerialsRefusalClearsTheReplyText() throws InterruptedException {
        Settings settings = open("XX");
        settings.mycompletebt.performClick();
        // Unchanged defaults are all sent: Sa=0, Mn=0, and P1 to P4 as 1.
        assertEquals("reqCode=2&SNo=XX&Sa=0&Mn=0&P1=1&P2=1&P3=1&P4=1", reply(settings));
        // For this serial the reply text ends empty, and the stored alarm status still reads its
        // default 0.
        Idle.until(() -> reply(settings).isEmpty());
        assertEquals("0", stored.getAlarmActivateStatus());
    }

    @Test
    public void checkAllSetsAndClearsTheFourBoxes() {
        Settings settings = open("KT01");
        // The first click sets all four boxes and the second clears them.
        settings.mycheckall.performClick();
        assertTrue(settings.mycheck1.isChecked() && settings.mycheck2.isChecked()
                && settings.mycheck3.isChecked() && settings.mycheck4.isChecked());
        settings.mycheckall.performClick();
        assertFalse(settings.mycheck1.isChecked() || settings.mycheck2.isChecked()
                || settings.mycheck3.isChecked() || settings.mycheck4.isChecked());
    }
}
