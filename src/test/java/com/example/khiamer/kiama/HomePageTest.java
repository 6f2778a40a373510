/*
 * Opens the home page with a login reply and checks which fields it shows and what each icon
 * passes to the screen it opens. open clicks an icon, takes the next started activity from the
 * shadow and checks its target class. The map icon builds lat,long,serial,1 from the reply's last
 * two fields and its serial, while the history and settings icons pass the serial alone.
 */
package com.example.khiamer.kiama;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HomePageTest {
    private final HomePage home = Robolectric.buildActivity(HomePage.class,
            new Intent(RuntimeEnvironment.getApplication(), HomePage.class)
                    .putExtra(HomePage.EXTRA_MAP, "Jane Wanjiru,KT01,jane@example.com,KBX 123A,-1.292066,36.821946"))
            .setup().get();

    private Intent open(View icon, Class<?> screen) {
        icon.performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void showsTheLoginReplyAndItsIconsOpenEachScreen() {
        assertEquals("Jane Wanjiru", home.client_name.getText().toString());
        assertEquals("KT01", home.devSno.getText().toString());
        // This view shows the reply's third field.
        assertEquals("jane@example.com", home.client_vehicle_no.getText().toString());
        assertEquals("KT01", open(home.myhistoryicon, History_review.class).getStringExtra(HomePage.EXTRA_SERIAL));
        assertEquals("-1.292066,36.821946,KT01,1", open(home.mymapicon, Maps.class).getStringExtra(HomePage.EXTRA_MAP));
        assertEquals("KT01", open(home.mysettingicon, Settings.class).getStringExtra(HomePage.EXTRA_MAP));

        // The intent the switch icon started is used to build Control, and the first child of its
        // content view is the title text.
        Control control = Robolectric.buildActivity(Control.class, open(home.myswitchicon, Control.class)).setup().get();
        ViewGroup content = (ViewGroup) control.findViewById(android.R.id.content);
        assertEquals("Control", ((TextView) content.getChildAt(0)).getText().toString());
    }
}
