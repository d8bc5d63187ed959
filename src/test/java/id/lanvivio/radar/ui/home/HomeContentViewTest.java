/*
 * Tests the post detail screen against the backend. setUp reaches the screen as a user would, by
 * tapping Home's first row, and then points the started Intent at post 1. A like or a sent comment
 * finishes the screen and starts a fresh copy, so the test reopens it from the newly started
 * Intent. It reads the new state there and checks some results with direct Backend.post calls. A
 * delete then runs on the reopened screen. The second test removes the post before commenting and
 * expects the server's error in a toast.
 */
package id.lanvivio.radar.ui.home;

import static id.lanvivio.radar.Backend.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import id.lanvivio.radar.Backend;
import id.lanvivio.radar.MainActivity;
import id.lanvivio.radar.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** A home row opens HomeContentView; like, repeat and comments go through the backend. */
@RunWith(RobolectricTestRunner.class)
public class HomeContentViewTest {

    /**
     * The Intent Home started for its first row, with id_content replaced by 1. Each test builds
     * its own screen from it.
     */
    private Intent detail;

    @Before
    public void setUp() throws Exception {
        Backend.reset("1");
        // A location fix is set before MainActivity starts, so Home has posts to list instead of
        // its no-GPS panel.
        Backend.locationFix();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        RecyclerView list = main.getSupportFragmentManager().findFragmentByTag("HOME").getChildFragmentManager()
                .findFragmentById(R.id.fragment_container).requireView().findViewById(R.id.RVnotifikasi);
        // The row must be bound before the click below can reach its LinearLayout.
        waitFor(() -> list.findViewHolderForAdapterPosition(0) != null);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.LinearLayout).performClick();
        detail = shadowOf(main).getNextStartedActivity();
        controller.pause().stop().destroy(); // Home's list is static: left open, it would page into later tests
        // Row 0 is post 12, so this checks the id Home puts in id_content before the test
        // overwrites it.
        assertEquals("12", detail.getStringExtra("id_content"));
        detail.putExtra("id_content", "1"); // Budi's post with an image and three comments
    }

    /**
     * Builds the detail screen and waits until the comments list has rows and the like count has
     * text. Callers read either one at once. A post with no comments would never satisfy this
     * wait.
     */
    private HomeContentView open(Intent intent) {
        HomeContentView view = Robolectric.buildActivity(HomeContentView.class, intent).setup().get();
        waitFor(() -> ((RecyclerView) view.findViewById(R.id.RVnotifikasi)).getAdapter().getItemCount() > 0
                && text(view, R.id.text_like).length() > 0);
        return view;
    }

    private static String text(HomeContentView view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static RecyclerView comments(HomeContentView view) {
        return view.findViewById(R.id.RVnotifikasi);
    }

    @Test
    public void likeRepeatAndCommentsChangeTheBackend() throws Exception {
        HomeContentView view = open(detail);
        // Counted once the first screen has loaded. The last assertion compares against it, so the
        // like, repeat and comment requests must leave no extra Volley threads.
        long threads = Backend.volleyThreads();
        assertEquals("Traffic jam on Jalan Sudirman this morning, expect delays", text(view, R.id.description_text));
        assertEquals("Budi", text(view, R.id.user_profile_name2));
        assertEquals("0", text(view, R.id.text_like));
        assertEquals(View.VISIBLE, view.findViewById(R.id.btn_maps).getVisibility());
        // recyclerView holds the post's media, here one image; RVnotifikasi holds its comments,
        // here three.
        assertEquals(1, ((RecyclerView) view.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        assertEquals(3, comments(view).getAdapter().getItemCount());

        // The like finishes this screen. The count 0→1 is read from the copy it starts.
        view.findViewById(R.id.btn_like).performClick();
        waitFor(view::isFinishing);
        view = open(shadowOf(view).getNextStartedActivity());
        assertEquals("1", text(view, R.id.text_like));

        view.findViewById(R.id.LL_repeat).performClick();
        waitFor(() -> "Content repeated".equals(ShadowToast.getTextOfLatestToast()));
        // The repeat is checked on the backend as well: user 1's repeat list must now contain this
        // post's text.
        assertEquals(true, Backend.post("api/get_content_like.php", "offset", "0", "id_user", "1", "type", "repeat")
                .contains("Traffic jam on Jalan Sudirman"));
        view = open(shadowOf(view).getNextStartedActivity());

        ((EditText) view.findViewById(R.id.input_comment)).setText("Thanks for the warning");
        view.findViewById(R.id.send_comment).performClick();
        // A final copy is needed because the lambda cannot capture view, which is reassigned.
        HomeContentView sent = view;
        waitFor(sent::isFinishing);
        view = open(shadowOf(view).getNextStartedActivity());
        RecyclerView list = comments(view);
        // The new comment is the fourth row, at position 3. It may not be laid out yet, so the
        // test waits for its view holder before reading it.
        assertEquals(4, list.getAdapter().getItemCount());
        waitFor(() -> list.findViewHolderForAdapterPosition(3) != null);
        View mine = list.findViewHolderForAdapterPosition(3).itemView;
        assertEquals("Thanks for the warning", ((TextView) mine.findViewById(R.id.description_text)).getText().toString());
        // Row 0 keeps its delete button GONE, while the new comment's button is clicked below.
        assertEquals(View.GONE, list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.deleteButton).getVisibility());

        // The delete asks for confirmation; the positive button of the latest dialog confirms it.
        // The same list then drops back to three rows without reopening the screen.
        mine.findViewById(R.id.deleteButton).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> list.getAdapter().getItemCount() == 3);
        // The backend's comment list for post 1 no longer holds the text.
        assertEquals(false, Backend.post("radarapk/get_comment_data.php", "offset", "0", "id_content", "1")
                .contains("Thanks for the warning"));
        assertEquals(threads, Backend.volleyThreads());
    }

    @Test
    public void commentOnADeletedPostShowsTheServersMessage() throws Exception {
        HomeContentView view = open(detail);
        // The post is removed on the backend while the screen still shows it, so the comment goes
        // to content the server no longer has.
        Backend.post("radarapk/delete_content.php", "id_content", "1");
        ((EditText) view.findViewById(R.id.input_comment)).setText("Anyone there?");
        view.findViewById(R.id.send_comment).performClick();
        // The expected toast is the text50 string followed directly by the server's message,
        // "Content not found".
        waitFor(() -> (view.getString(R.string.text50) + "Content not found").equals(ShadowToast.getTextOfLatestToast()));
    }
}
