/*
 * Each test starts with no stored session. setUp builds MainActivity, checks that it finishes and
 * starts SplashScreen, and then builds SplashScreen from that same intent. signIn fills the email
 * and password fields and presses login. The tests then inspect the app's session preferences, the
 * toasts and whether the splash finishes.
 */
package id.lanvivio.radar;

import static id.lanvivio.radar.Backend.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** A fresh install opens SplashScreen; signing in stores the session and opens MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    private SplashScreen splash;
    private SharedPreferences prefs;

    @Before
    public void setUp() throws Exception {
        Backend.reset(null);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Without a session, MainActivity finishes itself during setup. The intent it started is
        // reused, so SplashScreen opens as the app would open it.
        assertTrue(main.isFinishing());
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(SplashScreen.class.getName(), next.getComponent().getClassName());
        splash = Robolectric.buildActivity(SplashScreen.class, next).setup().get();
        // This is the same preferences file that Backend.reset writes when given a user id.
        prefs = splash.getSharedPreferences("my_shared_preferences", Context.MODE_PRIVATE);
    }

    private void signIn(String email, String password) {
        ((EditText) splash.findViewById(R.id.txt_email)).setText(email);
        ((EditText) splash.findViewById(R.id.txt_password)).setText(password);
        splash.findViewById(R.id.btn_login).performClick();
    }

    @Test
    public void rightPasswordStoresSessionAndOpensMain() {
        signIn("ana@example.com", "secret1");
        // The login answer comes back asynchronously; waitFor runs the main looper until the
        // splash finishes.
        waitFor(() -> splash.isFinishing());
        assertTrue(prefs.getBoolean("session_status", false));
        assertEquals("1", prefs.getString("id", null));
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void wrongPasswordOrEmptyFieldShowsMessageAndStays() {
        // The empty password's toast is asserted without waiting, so it must be shown on the click
        // itself.
        signIn("ana@example.com", "");
        assertEquals(splash.getString(R.string.emailempty), ShadowToast.getTextOfLatestToast());

        signIn("ana@example.com", "wrong");
        // A wrong password waits for the server's message; the splash must stay open and no
        // session flag may be stored.
        waitFor(() -> "Wrong email or password".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(splash.isFinishing());
        assertFalse(prefs.getBoolean("session_status", false));
    }
}
