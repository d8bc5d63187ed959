/*
 * Tests creating content. setUp taps Home's add button and builds PostContent from the Intent it
 * started. The first test checks that an empty post is refused with a toast. It then fills the
 * description, picks an option and two media files through a delivered picker result, and posts.
 * Finally it checks the stored record through Backend.post, the Dashboard list and the Home
 * search. The second test saves a draft and checks that it appears in the user's own list but not
 * in the Home search.
 */
package id.lanvivio.radar.ui.home;

import static id.lanvivio.radar.Backend.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import id.lanvivio.radar.Backend;
import id.lanvivio.radar.MainActivity;
import id.lanvivio.radar.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Home's add button opens PostContent; Post stores the post with its media on the backend. */
@RunWith(RobolectricTestRunner.class)
public class PostContentTest {

    private MainActivity main;
    /**
     * Built from the Intent the add button started, so it carries whatever extras Home passes.
     */
    private PostContent post;

    @Before
    public void setUp() throws Exception {
        Backend.reset("1");
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.getSupportFragmentManager().findFragmentByTag("HOME").getChildFragmentManager()
                .findFragmentById(R.id.fragment_container).requireView().findViewById(R.id.btnTambah).performClick();
        post = Robolectric.buildActivity(PostContent.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    @Test
    public void postWithImageAndVideoShowsInDashboard() throws Exception {
        // Posting before any description is entered shows text37 and keeps the screen open.
        post.findViewById(R.id.btn_post).performClick();
        assertEquals(post.getString(R.string.text37), ShadowToast.getTextOfLatestToast());
        assertFalse(post.isFinishing());

        ((EditText) post.findViewById(R.id.ETDescription)).setText("Fresh bread at the corner bakery");
        // radioOption1 is the choice read back below as content_type "review".
        post.findViewById(R.id.radioOption1).performClick();
        post.findViewById(R.id.select).performClick();
        // One ClipData with two items forms a multi-item pick: an image URI and a video URI from
        // Backend.pickedMedia.
        ClipData picked = ClipData.newRawUri("media", Backend.pickedMedia("content/image/post1.png", "image/png"));
        picked.addItem(new ClipData.Item(Backend.pickedMedia("content/video/post3.mp4", "video/mp4")));
        Intent result = new Intent();
        result.setClipData(picked);
        // receiveResult answers the picker request the select click started, as if the user had
        // chosen both files.
        shadowOf(post).receiveResult(shadowOf(post).getNextStartedActivityForResult().intent, Activity.RESULT_OK, result);
        // txtTotal shows the text36 label followed by the number of picked items, 2.
        assertEquals(post.getString(R.string.text36) + 2, ((TextView) post.findViewById(R.id.txtTotal)).getText().toString());

        post.findViewById(R.id.btn_post).performClick();
        // The screen finishes once the post is accepted, and the test waits for that before
        // reading the backend.
        waitFor(() -> post.isFinishing());

        // Row 0 of user 1's list is read as the new post. Its media_content is a JSON string with
        // one object per file, in pick order: image, then video.
        JSONObject mine = new JSONObject(Backend.post("radarapk/get_content_array.php", "offset", "0", "id_user", "1"))
                .getJSONArray("data").getJSONObject(0);
        assertEquals("review", mine.getString("content_type"));
        JSONArray media = new JSONArray(mine.getString("media_content"));
        assertEquals("image", media.getJSONObject(0).getString("type"));
        assertEquals("video", media.getJSONObject(1).getString("type"));

        // A fresh MainActivity reloads the Dashboard tab, whose list must reach four rows with the
        // new post included.
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView dashboard = again.getSupportFragmentManager().findFragmentByTag("DASHBOARD").requireView()
                .findViewById(R.id.RVnotifikasi);
        waitFor(() -> dashboard.getAdapter().getItemCount() == 4);
        // The Home search for "bread" at latitude and longitude 0, with empty time and distance
        // filters, must return the new post.
        assertTrue(Backend.post("content/get_content_array_home.php", "offset", "0", "id_user", "1", "latitude", "0",
                "longitude", "0", "selectedTime", "", "selectedDistance", "", "isRelevant", "false", "search", "bread")
                .contains("Fresh bread at the corner bakery"));
    }

    @Test
    public void draftIsKeptOutOfTheHomeFeed() throws Exception {
        ((EditText) post.findViewById(R.id.ETDescription)).setText("Unfinished note about the bakery");
        // A draft is saved with a description only and no media, and the screen then finishes.
        post.findViewById(R.id.btn_draft).performClick();
        waitFor(() -> post.isFinishing());

        // The draft is stored in user 1's own list.
        assertTrue(Backend.post("radarapk/get_content_array.php", "offset", "0", "id_user", "1")
                .contains("Unfinished note about the bakery"));
        // The same kind of Home search as in the first test, for "bakery", must not return it.
        assertFalse(Backend.post("content/get_content_array_home.php", "offset", "0", "id_user", "1", "latitude", "0",
                "longitude", "0", "selectedTime", "", "selectedDistance", "", "isRelevant", "false", "search", "bakery")
                .contains("Unfinished note"));
    }
}
