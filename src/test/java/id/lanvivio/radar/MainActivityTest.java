/*
 * Drives MainActivity under Robolectric with user id "1" stored as signed in before each test. One
 * test grants location first and checks which permissions the activity then requests. It also
 * checks that the bottom navigation has four items and that selecting an item shows that item's
 * fragment, found by its tag, while hiding the one shown before. The other test denies everything
 * that was requested and checks the resulting toast.
 */
package id.lanvivio.radar;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.view.Menu;

import androidx.fragment.app.FragmentManager;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** With a session, MainActivity asks for permissions and switches its four tabs by show/hide. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void setUp() throws Exception {
        // Fresh seed data plus a stored session for id "1"; without a session, MainActivity
        // finishes at once and opens SplashScreen instead, as SignInTest shows.
        Backend.reset("1");
    }

    @Test
    public void asksMissingPermissionsAndSwitchesTabs() {
        // Location is granted before the activity is built, so the request made during setup is
        // expected to name only the media-read permissions.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // getLastRequestedPermission reports the most recent request, which is the one setup made.
        assertArrayEquals(new String[]{Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);

        BottomNavigationView navView = activity.findViewById(R.id.nav_view);
        Menu menu = navView.getMenu();
        assertEquals(4, menu.size());
        assertEquals("Notifications", menu.findItem(R.id.navigation_notifications).getTitle().toString());
        FragmentManager fm = activity.getSupportFragmentManager();
        // HOME, DASHBOARD and PROFIL are the fragment tags the activity registers; HOME is the tab
        // shown right after setup.
        assertTrue(fm.findFragmentByTag("HOME").isVisible());

        navView.setSelectedItemId(R.id.navigation_dashboard);
        // setSelectedItemId only queues the fragment transaction, so it is executed here before
        // visibility is asserted.
        fm.executePendingTransactions();
        assertTrue(fm.findFragmentByTag("DASHBOARD").isVisible());
        assertFalse(fm.findFragmentByTag("HOME").isVisible());

        navView.setSelectedItemId(R.id.navigation_profil);
        fm.executePendingTransactions();
        assertTrue(fm.findFragmentByTag("PROFIL").isVisible());
        assertFalse(fm.findFragmentByTag("DASHBOARD").isVisible());
    }

    @Test
    public void refusedLocationIsToldToTheUser() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        // The result array has the same length as the request, with every entry denied, as if the
        // user refused everything.
        int[] denied = new int[asked.length];
        Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        // The denial is delivered straight to the activity's callback with request code 101; the
        // nolocation toast is the expected answer.
        activity.onRequestPermissionsResult(101, asked, denied);
        assertEquals(activity.getString(R.string.nolocation), ShadowToast.getTextOfLatestToast());
    }
}
