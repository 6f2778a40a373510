/*
 * Exercises the login screen against the service with a correct password, a wrong one and a stored
 * auto-login. Each test seeds the app database first. loginWith fills the two fields and clicks
 * the button. homePageOpenedBy pumps the main looper through Idle until the network task has
 * started an activity, then checks that it is HomePage. Assertions read the database back through
 * the same helper class the screen uses.
 */
package com.example.khiamer.kiama;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    private final AppdatabaseHelper appdata = new AppdatabaseHelper(RuntimeEnvironment.getApplication());

    /**
     * Seeding gives row 1 its defaults, including auto-login 0, so onCreate does not log in by
     * itself and the click is the only login.
     */
    @Before
    public void seed() {
        appdata.first_time_setupData();
    }

    private static Login loginWith(String email, String password) {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        login.myemail.setText(email);
        login.mypassword.setText(password);
        login.myloginbt.performClick();
        return login;
    }

    private static Intent homePageOpenedBy(Login login) throws InterruptedException {
        // peek leaves the intent queued, so the get below can take and check it.
        Idle.until(() -> shadowOf(login).peekNextStartedActivity() != null);
        Intent intent = shadowOf(login).getNextStartedActivity();
        assertEquals(HomePage.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void goodPasswordOpensHomePageWithTheReplyAndStoresTheLogin() throws InterruptedException {
        Intent home = homePageOpenedBy(loginWith("jane@example.com", "secret1"));
        assertEquals("Jane Wanjiru,KT01,jane@example.com,KBX 123A,-1.292066,36.821946",
                home.getStringExtra(HomePage.EXTRA_MAP));
        assertEquals("jane@example.com", appdata.getEmail());
        assertEquals("secret1", appdata.getPws());
        assertEquals("KT01", appdata.get_serial_number());
        assertEquals("1", appdata.getAutoLogin());
    }

    @Test
    public void wrongPasswordSaysSoAndOpensNothing() throws InterruptedException {
        Login login = loginWith("jane@example.com", "wrong");
        Idle.until(() -> login.mylogin_tv.getText().toString().startsWith("login failed"));
        assertNull(shadowOf(login).getNextStartedActivity());
        // A failed login leaves the seeded auto-login flag untouched.
        assertEquals("0", appdata.getAutoLogin());
    }

    @Test
    public void storedAutoLoginLogsInWithoutInput() throws InterruptedException {
        appdata.update_app_data(6, "1", "omar@example.com");
        // The plus sign checks that Uri.encode keeps it from arriving as a space.
        appdata.update_app_data(5, "1", "secret+2");
        appdata.update_app_data(3, "1", "1");
        // No click follows: onCreate alone starts the login from the stored values.
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        assertEquals("Omar Ali,KT02,omar@example.com,KCA 456B,-4.043477,39.668206",
                homePageOpenedBy(login).getStringExtra(HomePage.EXTRA_MAP));
    }
}
