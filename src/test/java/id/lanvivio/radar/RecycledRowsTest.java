/*
 * Checks that list adapters clear a row's old state when a view holder is rebound to another item.
 * Each test binds a holder to a first item, then binds the same holder to a second item that lacks
 * an icon or media, and asserts that nothing from the first item remains. Notification and
 * category icons load asynchronously from ICON, so the helper waits for the first drawable to
 * appear before rebinding. The post-row tests check the visibility of the play icon and the media
 * frame instead.
 */
package id.lanvivio.radar;

import static id.lanvivio.radar.Backend.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import id.lanvivio.radar.ui.dashboard.adapter.MyContentAdapter;
import id.lanvivio.radar.ui.dashboard.adapter_view.MyContentAdapterView;
import id.lanvivio.radar.ui.home.adapter.HomeAdapter;
import id.lanvivio.radar.ui.home.adapter_view.HomeAdapterView;
import id.lanvivio.radar.ui.notifications.adapter.KategoriNotifikasiAdapter;
import id.lanvivio.radar.ui.notifications.adapter.NotifikasiAdapter;
import id.lanvivio.radar.ui.notifications.adapter_view.KategoriNotifikasiAdapterView;
import id.lanvivio.radar.ui.notifications.adapter_view.NotifikasiAdapterView;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A list row bound to one item, then reused for another as the list scrolls, shows only the second. */
@RunWith(RobolectricTestRunner.class)
public class RecycledRowsTest {

    /**
     * This is the icon of the first item in each icon test; the second items have an empty icon,
     * so any drawable left after rebinding can only have come from this URL.
     */
    private static final String ICON = "https://api.example/icon/news.png";
    private FullscreenImageActivity host;
    private FrameLayout parent;

    @Before
    public void setUp() throws Exception {
        // Resets the backend's data with no signed-in user, so the asynchronous icon load has a
        // server to answer it.
        Backend.reset(null);
        // The activity only serves as a context for inflating rows; parent is a bare FrameLayout
        // passed as each row's parent.
        host = Robolectric.buildActivity(FullscreenImageActivity.class).setup().get();
        parent = new FrameLayout(host);
    }

    /** Binds item 0 into a new row, lets its icon load, then binds item 1 into the same row. */
    private <H extends RecyclerView.ViewHolder> ImageView iconAfterReuse(RecyclerView.Adapter<H> adapter) {
        // View type 0 is passed for every adapter tested here.
        H row = adapter.onCreateViewHolder(parent, 0);
        ImageView icon = row.itemView.findViewById(R.id.icon);
        adapter.onBindViewHolder(row, 0);
        // Waiting until the first icon is actually set matters: otherwise the final null check
        // could pass even if the adapter never cleared the image, because nothing had been drawn
        // yet.
        waitFor(() -> icon.getDrawable() != null);
        adapter.onBindViewHolder(row, 1);
        // Idling after the rebind lets queued main-thread work from the first load run, so a late
        // image would show up in the assertion.
        shadowOf(Looper.getMainLooper()).idle();
        return icon;
    }

    @Test
    public void notificationAndCategoryRowsWithoutIconShowNone() {
        // Item 12 carries ICON and item 13 has an empty icon string, so after rebinding to 13 the
        // drawable must be null.
        assertNull(iconAfterReuse(new NotifikasiAdapterView(host, new ArrayList<>(Arrays.asList(
                new NotifikasiAdapter("12", "Flood warning", "Water is rising", ICON, "2026-12-01 08:00:00", "0"),
                new NotifikasiAdapter("13", "Welcome", "Thanks for joining", "", "2026-12-01 09:00:00", "1"))))).getDrawable());
        assertNull(iconAfterReuse(new KategoriNotifikasiAdapterView(host, new ArrayList<>(Arrays.asList(
                new KategoriNotifikasiAdapter("News", "10", ICON, "2026-12-01 08:00:00", 9),
                new KategoriNotifikasiAdapter("Other", "1", "", "2026-12-01 09:00:00", 0))))).getDrawable());
    }

    @Test
    public void myPostRowWithoutMediaHidesTheVideoFrameAndPlayIcon() {
        // Item 3 has a video file and the type "video", while item 5 has an empty media name and
        // type. Rebinding from 3 to 5 must hide both the play icon and the media frame.
        MyContentAdapterView adapter = new MyContentAdapterView(host, new ArrayList<>(Arrays.asList(
                new MyContentAdapter("3", "Street music", "", "1", "2026-12-01", "post3.mp4", "video", "0", "0", "0", "0", "review"),
                new MyContentAdapter("5", "Quiet morning", "", "1", "2026-12-02", "", "", "0", "0", "0", "0", "review"))));
        MyContentAdapterView.MyContentViewHolder row = adapter.onCreateViewHolder(parent, 0);
        adapter.onBindViewHolder(row, 0);
        // This confirms that the first bind really showed the play icon, so the later GONE comes
        // from the rebind.
        assertEquals(View.VISIBLE, row.playIcon.getVisibility());
        adapter.onBindViewHolder(row, 1);
        assertEquals(View.GONE, row.playIcon.getVisibility());
        assertEquals(View.GONE, row.frame_media.getVisibility());
    }

    @Test
    public void feedRowWithMediaOfNoTypeShowsNoPlayIcon() {
        // Item 4 has a png name but a null media type; after the video row 3, the play icon must
        // not stay visible.
        HomeAdapterView adapter = new HomeAdapterView(host, new ArrayList<>(Arrays.asList(
                new HomeAdapter("3", "Street music", "", "2", "2026-12-01", "post3.mp4", "video", "0", "0", "0", "0", "review", "Budi", "", "1.2"),
                new HomeAdapter("4", "Market day", "", "2", "2026-12-02", "post4a.png", null, "0", "0", "0", "0", "review", "Budi", "", "0.4"))));
        HomeAdapterView.HomeViewHolder row = adapter.onCreateViewHolder(parent, 0);
        adapter.onBindViewHolder(row, 0);
        adapter.onBindViewHolder(row, 1);
        assertEquals(View.GONE, row.itemView.findViewById(R.id.playIcon).getVisibility());
    }
}
