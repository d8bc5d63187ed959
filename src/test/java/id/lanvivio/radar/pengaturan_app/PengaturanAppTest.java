/*
 * Opens the settings screen with user "1" signed in and turns on the news switch. A second
 * instance then shows that the choice survives in storage while the promo switch stays off. The
 * test next picks language item 2 and checks the APP_LANG preference. It then recreates the screen
 * and builds MainActivity to show that both start in the chosen locale.
 */
package id.lanvivio.radar.pengaturan_app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.Switch;

import id.lanvivio.radar.Backend;
import id.lanvivio.radar.MainActivity;
import id.lanvivio.radar.R;

import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The notification switches are kept; the chosen language applies to every activity. */
@RunWith(RobolectricTestRunner.class)
public class PengaturanAppTest {

    @Before
    public void setUp() throws Exception {
        Backend.reset("1");
    }

    @Test
    public void newsSwitchIsKeptAndLanguageIsApplied() {
        // The controller is kept so that the same activity can be recreated later.
        ActivityController<PengaturanApp> controller = Robolectric.buildActivity(PengaturanApp.class).setup();
        Switch news = controller.get().findViewById(R.id.Sberita);
        assertFalse(news.isChecked());
        news.performClick();
        assertEquals("Active news notification", ShadowToast.getTextOfLatestToast());
        // A fresh instance reads the switches from storage, not from the first screen's views.
        PengaturanApp reopened = Robolectric.buildActivity(PengaturanApp.class).setup().get();
        assertTrue(((Switch) reopened.findViewById(R.id.Sberita)).isChecked());
        assertFalse(((Switch) reopened.findViewById(R.id.Spromo)).isChecked());

        controller.get().findViewById(R.id.dropdownDialog).performClick();
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2); // Indonesia (ID)
        assertEquals("in", RuntimeEnvironment.getApplication().getSharedPreferences("APP_LANG", Context.MODE_PRIVATE)
                .getString("language", null));
        // recreate runs the lifecycle again, so the saved language must be applied on creation and
        // not only to the instance that chose it.
        controller.recreate();
        assertEquals(new Locale("in"), controller.get().getResources().getConfiguration().getLocales().get(0));
        MainActivity later = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A different activity also starts in the chosen locale, so the setting does not belong to
        // one screen.
        assertEquals(new Locale("in"), later.getResources().getConfiguration().getLocales().get(0));
    }
}
