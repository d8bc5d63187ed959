package id.lanvivio.radar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.Menu;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void setUp() throws Exception {
        Backend.reset("1");
    }

    @Test
    public void signedInUserSeesTheFourTabs() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Menu menu = ((BottomNavigationView) activity.findViewById(R.id.nav_view)).getMenu();
        assertEquals(4, menu.size());
        assertEquals("Home", menu.findItem(R.id.navigation_home).getTitle().toString());
        assertEquals("Profile", menu.findItem(R.id.navigation_profil).getTitle().toString());
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("HOME").isVisible());
    }
}
