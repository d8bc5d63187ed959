/*
 * Tests the Home tab's post list inside MainActivity. With a location fix the list shows nearby
 * posts, pages on scroll, searches through etSearch and re-sorts through the filter dialog;
 * without one it shows the no-GPS panel. Every test must call start first, because start builds
 * the activity and sets the home and list fields that the helpers and tearDown read. The
 * w360dp-h740dp qualifiers fix the screen size, and that size decides how many rows are laid out
 * at once.
 */
package id.lanvivio.radar.ui.home;

import static id.lanvivio.radar.Backend.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import id.lanvivio.radar.Backend;
import id.lanvivio.radar.MainActivity;
import id.lanvivio.radar.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/** The Home tab lists the posts near the location fix, pages, searches and filters them. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h740dp")
public class HomeFeedTest {

    /**
     * Set by start and read by tearDown to destroy the activity if the test left it running.
     */
    private ActivityController<MainActivity> controller;
    private View home;
    private RecyclerView list;

    @Before
    public void setUp() throws Exception {
        Backend.reset("1");
    }

    /**
     * With a fix the feed loads around it. Without one, only the fine-location permission is
     * granted and no fix is supplied, which is the case noLocationFixShowsNoGpsPanel needs.
     */
    private void start(boolean withFix) {
        if (withFix) {
            Backend.locationFix();
        } else {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        }
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        // Home's visible content is the child fragment in fragment_container of the fragment
        // tagged HOME.
        home = controller.get().getSupportFragmentManager().findFragmentByTag("HOME").getChildFragmentManager()
                .findFragmentById(R.id.fragment_container).requireView();
        list = home.findViewById(R.id.RVnotifikasi);
    }

    /** Home's list is static: a screen left open would page into the next test's list. */
    @After
    public void tearDown() {
        if (!controller.get().isDestroyed()) controller.pause().stop().destroy();
    }

    private SwipeRefreshLayout.OnRefreshListener refresh() throws Exception {
        // Backend fetches the listener set on the SwipeRefreshLayout, so calling onRefresh runs
        // the same code as a pull-down.
        return Backend.refreshListener(home.findViewById(R.id.swipe_refresh));
    }

    /**
     * The row may not have a view holder yet, after new data or before layout, so the text is read
     * only once one exists.
     */
    private String text(int position, int id) {
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    private void search(String text) {
        ((EditText) home.findViewById(R.id.etSearch)).setText(text);
        shadowOf(Looper.getMainLooper()).idle(); // the typing is laid out before the tap
        home.findViewById(R.id.btnSearch).performClick();
    }

    /**
     * Opens the filter dialog, clicks the given radio option in the latest AlertDialog and
     * confirms with its positive button.
     */
    private void filter(int option) {
        home.findViewById(R.id.btnFilter).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        dialog.findViewById(option).performClick();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void listsNearbyPostsPagesSearchesAndFilters() {
        start(true);
        // The first page holds ten posts. Threads are counted only after it, so the final
        // assertion covers the requests that paging, search and filter send.
        waitFor(() -> list.getAdapter().getItemCount() == 10);
        long threads = Backend.volleyThreads();
        // newest first: post 12, 4.5 km away
        assertEquals("Lost cat found near the train station", text(0, R.id.description_text));
        assertEquals("4.50 km", text(0, R.id.text_distance));
        // Scrolling to row 9, the last of the first page, loads the next page, bringing the total
        // to 12.
        list.scrollToPosition(9);
        waitFor(() -> list.getAdapter().getItemCount() == 12);

        search("coffee");
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("Weekend discount at the coffee shop near Monas", text(0, R.id.description_text));
        // its one row is the last one shown, so the list asks for the next page; that request
        // reads the search box only when it is sent, so let it end before the box is cleared
        waitFor(() -> home.findViewById(R.id.progressBar3).getVisibility() == View.GONE);

        search("");
        // Clearing the box returns the list to its first ten posts.
        waitFor(() -> list.getAdapter().getItemCount() == 10);
        // rbTerjauh puts the farthest post first: 5.00 km, then 4.50 km.
        filter(R.id.rbTerjauh);
        waitFor(() -> list.getAdapter().getItemCount() == 10);
        assertEquals("5.00 km", text(0, R.id.text_distance));
        assertEquals("4.50 km", text(1, R.id.text_distance));

        // rbTerdekat reverses that, so the 350 m post comes first.
        filter(R.id.rbTerdekat);
        waitFor(() -> "350 m".equals(text(0, R.id.text_distance)));
        assertEquals(threads, Backend.volleyThreads());
    }

    @Test
    public void refreshThenScrollAndAFailureAfterLeavingCrashNothing() throws Exception {
        start(true);
        waitFor(() -> list.getAdapter().getItemCount() == 10 && list.findViewHolderForAdapterPosition(0) != null);
        // The refresh empties the list before its answer comes; scrolling in that gap must not
        // crash on rows that are gone.
        refresh().onRefresh();
        list.scrollBy(0, 3000); // before the answer: the emptied list has no rows to bind
        waitFor(() -> list.getAdapter().getItemCount() == 10);

        // From here requests fail. The watcher counts the finished requests of the Home fragment,
        // so the test can wait for the failed one.
        Backend.failRequests();
        Backend.Requests requests = Backend.watchRequests(FragmentManager.findFragment(home));
        refresh().onRefresh();
        shadowOf(Looper.getMainLooper()).idle(); // the fix is read and the page asked for
        // The activity is destroyed while the failing request is out, so its answer arrives after
        // the screen is gone. The test passes when that one request finishes without a crash.
        controller.pause().stop().destroy();
        waitFor(() -> requests.finished.get() == 1);
    }

    @Test
    public void noMatchShowsEmptyPanelUntilTheNextSearchFindsPosts() {
        start(true);
        waitFor(() -> list.getAdapter().getItemCount() == 10);
        search("no such words");
        // No match shows the nogpsLL panel titled text83. The no-fix case uses the same panel with
        // text82.
        waitFor(() -> home.findViewById(R.id.nogpsLL).getVisibility() == View.VISIBLE);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.text83),
                ((TextView) home.findViewById(R.id.txtTitle)).getText().toString());

        // A later search that matches brings the list back and hides the panel.
        search("flood");
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.nogpsLL).getVisibility());
    }

    @Test
    public void noLocationFixShowsNoGpsPanel() {
        start(false);
        // Without a fix the list stays GONE and the panel's title is text82.
        waitFor(() -> home.findViewById(R.id.nogpsLL).getVisibility() == View.VISIBLE);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.text82),
                ((TextView) home.findViewById(R.id.txtTitle)).getText().toString());
        assertEquals(View.GONE, list.getVisibility());
    }
}
