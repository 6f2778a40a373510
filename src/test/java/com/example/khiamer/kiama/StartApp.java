/*
 * Runs the app from its start screen under Robolectric and prints the visible text of the start
 * screen and of the screen it opens. After the start screen is built, the main looper's clock is
 * moved on by three seconds so its delayed launch fires. The started intent's class name is then
 * loaded by reflection and built with that intent. print walks each view tree depth first.
 */
package com.example.khiamer.kiama;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * The start command's host (mvn test -Dtest=StartApp): launches Start_page under Robolectric, lets
 * its 3 s pass, then launches the activity that it started, printing each screen's texts.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws ClassNotFoundException {
        Start_page start = Robolectric.buildActivity(Start_page.class).setup().get();
        // Without moving the looper's clock on, the delayed start never runs, no activity is
        // started and next is null.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        print(start);
        Intent next = shadowOf(start).getNextStartedActivity();
        // asSubclass throws if the named class is not an Activity.
        print(Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                .setup().get());
    }

    private static void print(Activity screen) {
        System.out.println("== " + screen.getClass().getSimpleName());
        print(screen.getWindow().getDecorView());
    }

    private static void print(View view) {
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // Empty views are printed by their hint, in brackets; views with neither text nor hint
            // are skipped.
            if (text.getText().length() > 0 || text.getHint() != null) {
                System.out.println(text.getText().length() > 0 ? text.getText() : "[" + text.getHint() + "]");
            }
        } else if (view instanceof ViewGroup) {
            // Recursion covers nested layouts; views that are neither text views nor groups print
            // nothing.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
