/*
 * Tests the notification screens. The first test covers the Notifications tab: its category list
 * with an unread counter and its latest list with read icons. It opens a category and a
 * notification detail, then pauses and resumes MainActivity to see the counter fall by one and the
 * icon turn to read. The second test drives the category screen, reading its static
 * KategoriArrayData. It checks a retry after a failed page and that the list follows the newest
 * spinner pick. It also checks that the second order puts notification 1 first.
 */
package id.lanvivio.radar.ui.notifications;

import static id.lanvivio.radar.Backend.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import id.lanvivio.radar.Backend;
import id.lanvivio.radar.MainActivity;
import id.lanvivio.radar.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The Notifications tab, one category's pages, and a notification's detail. */
@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {

    @Before
    public void setUp() throws Exception {
        Backend.reset("1");
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The first row as last laid out, or null while the list waits for a layout after new data. */
    private static View firstRow(RecyclerView list) {
        // Position 0 has no view holder between new data and the next layout, hence the null.
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(0);
        return holder == null ? null : holder.itemView;
    }

    /**
     * Returns the drawable resource id the read icon was created from, so a row's state can be
     * compared with ic_read or ic_unread.
     */
    private static int readIcon(View row) {
        return shadowOf(((ImageView) row.findViewById(R.id.read_icon)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void tabShowsCategoriesAndLatestAndReadingOneDropsItsCounter() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        ((BottomNavigationView) main.findViewById(R.id.nav_view)).setSelectedItemId(R.id.navigation_notifications);
        View tab = main.getSupportFragmentManager().findFragmentByTag("NOTIFICATIONS").requireView();
        RecyclerView categories = tab.findViewById(R.id.RVkategori_notifikasi);
        RecyclerView latest = tab.findViewById(R.id.RVnotifikasi);
        // Waiting for category row 1 and latest row 9 ensures both lists hold data and are laid
        // out before rows are read.
        waitFor(() -> categories.findViewHolderForAdapterPosition(1) != null && latest.findViewHolderForAdapterPosition(9) != null);

        View news = categories.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("News", text(news, R.id.TVkategori));
        // The status is text57 followed by the unread count, 9 before anything is opened.
        assertEquals(main.getString(R.string.text57) + 9, text(news, R.id.TVstatus));
        View first = latest.findViewHolderForAdapterPosition(0).itemView;
        assertEquals(10, latest.getAdapter().getItemCount());
        assertEquals(R.drawable.ic_unread, readIcon(first));

        news.findViewById(R.id.LinearLayout).performClick();
        // Clicking a category starts an activity with its name in kategori_notifikasi.
        assertEquals("News", shadowOf(main).getNextStartedActivity().getStringExtra("kategori_notifikasi"));

        first.findViewById(R.id.LinearLayout).performClick();
        // The detail is built from the started Intent, and its title and body must match the
        // clicked row.
        NotifikasiDetail detail = Robolectric.buildActivity(NotifikasiDetail.class, shadowOf(main).getNextStartedActivity()).setup().get();
        waitFor(() -> ((TextView) detail.findViewById(R.id.TVjudul)).getText().length() > 0);
        assertEquals(text(first, R.id.TVjudul), ((TextView) detail.findViewById(R.id.TVjudul)).getText().toString());
        assertEquals(text(first, R.id.TVisi), ((TextView) detail.findViewById(R.id.TVisi)).getText().toString());

        // After the pause and resume the opened notification counts as read: News drops from 9 to
        // 8 and the first row shows ic_read.
        controller.pause().resume();
        // both lists load again, each by its own request: wait for both answers
        waitFor(() -> firstRow(categories) != null && firstRow(latest) != null
                && text(firstRow(categories), R.id.TVstatus).equals(main.getString(R.string.text57) + 8)
                && readIcon(firstRow(latest)) == R.drawable.ic_read);
    }

    @Test
    public void categoryPagesAtTheEndAndOrdersByTheSpinner() throws Exception {
        KetegoriDetailNotifikasi category = Robolectric.buildActivity(KetegoriDetailNotifikasi.class,
                new Intent(RuntimeEnvironment.getApplication(), KetegoriDetailNotifikasi.class)
                        .putExtra("kategori_notifikasi", "News")).setup().get();
        ListView list = category.findViewById(R.id.list_news);
        // The first page holds ten notifications with ids running downward, 12 first.
        waitFor(() -> list.getCount() == 10);
        assertEquals("12", KetegoriDetailNotifikasi.KategoriArrayData.get(0).getId());
        long threads = Backend.volleyThreads();

        // a failed page leaves the end of the list open to another try
        Backend.failRequests();
        scrollToTheEnd(list);
        // ScrollValidator is the screen's own flag; the test waits for it to turn true after the
        // failed page.
        waitFor(() -> category.ScrollValidator);
        // Resetting the backend with user 1 lets requests succeed again. The retry loads the last
        // two, ending with id 1 at index 11.
        Backend.reset("1");
        scrollToTheEnd(list);
        waitFor(() -> list.getCount() == 12);
        assertEquals("1", KetegoriDetailNotifikasi.KategoriArrayData.get(11).getId());

        // "The longest" is picked, then "Latest" again before that answer is shown: only Latest is listed
        Spinner spinner = category.findViewById(R.id.spinnerfilter);
        // Watched from here, so the finished count covers both spinner answers.
        Backend.Requests requests = Backend.watchRequests(category);
        spinner.getOnItemSelectedListener().onItemSelected(spinner, null, 1, 1);
        // The second pick is made only after waitForAnswers with 1 returns. The list must then
        // hold the Latest order, 12 first, after both requests have finished.
        Backend.waitForAnswers(requests, 1);
        spinner.getOnItemSelectedListener().onItemSelected(spinner, null, 0, 0);
        waitFor(() -> requests.finished.get() == 2);
        assertEquals(10, list.getCount());
        assertEquals("12", KetegoriDetailNotifikasi.KategoriArrayData.get(0).getId());

        // setSelection(1) alone would call the listener twice under Robolectric (at once and again
        // after layout), where a user's pick calls it once
        spinner.setSelection(1, false);
        // Order 1 puts id 1 first and keeps ten rows.
        waitFor(() -> list.getCount() == 10 && "1".equals(KetegoriDetailNotifikasi.KategoriArrayData.get(0).getId()));

        // Clicking row 0 starts the detail with that row's id, 1, in id_notifikasi.
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertEquals("1", shadowOf(category).getNextStartedActivity().getStringExtra("id_notifikasi"));
        assertEquals(threads, Backend.volleyThreads());
    }

    /** The list settles at its last row, then its scroll goes idle. */
    private static void scrollToTheEnd(ListView list) {
        // Selects the last row and idles the main looper so the list lays out there. It then tells
        // the list's OnScrollListener that the scroll went idle, as at the end of a user's fling.
        list.setSelection(list.getCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }
}
