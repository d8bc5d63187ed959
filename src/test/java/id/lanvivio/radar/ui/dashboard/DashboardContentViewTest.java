/*
 * setUp signs in user "1", switches MainActivity to the dashboard tab and waits for its three
 * posts. It refreshes the list once through the screen's own listener, then opens ContentView on
 * the second row. The tests then edit that post's description and media, delete the post, attach
 * an image to a comment, or page the list against unreadable and failing answers. Results are
 * checked by posting directly to the backend's PHP endpoints, and each asynchronous step is
 * awaited with Backend.waitFor.
 */
package id.lanvivio.radar.ui.dashboard;

import static id.lanvivio.radar.Backend.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import id.lanvivio.radar.Backend;
import id.lanvivio.radar.MainActivity;
import id.lanvivio.radar.R;

import java.lang.reflect.Field;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

/** Dashboard lists the user's posts; ContentView updates and deletes one. */
@RunWith(RobolectricTestRunner.class)
public class DashboardContentViewTest {

    /**
     * These fields are set up once per test and shared with nextPageAtTheEnd.
     */
    private DashboardFragment dashboard;
    private RecyclerView list;
    private SwipeRefreshLayout.OnRefreshListener refresh;
    private ContentView content;

    @Before
    public void setUp() throws Exception {
        Backend.reset("1");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((BottomNavigationView) main.findViewById(R.id.nav_view)).setSelectedItemId(R.id.navigation_dashboard);
        dashboard = (DashboardFragment) main.getSupportFragmentManager().findFragmentByTag("DASHBOARD");
        SwipeRefreshLayout swipe = dashboard.requireView().findViewById(R.id.swipe_refresh);
        list = swipe.findViewById(R.id.RVnotifikasi);
        // The first load must finish before the refresh, so the refresh is checked as a second
        // load and not as a race with the first.
        waitFor(() -> list.getAdapter().getItemCount() == 3);
        refresh = Backend.refreshListener(swipe);
        refresh.onRefresh();
        // Requiring a bound holder at position 1 ensures the refreshed rows are laid out before
        // one is clicked.
        waitFor(() -> list.getAdapter().getItemCount() == 3 && list.findViewHolderForAdapterPosition(1) != null);
        // newest first, drafts too: the draft (13), then post 6
        assertEquals("draft", ((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.TVContentview)).getText());
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.LinearLayout).performClick();
        // The intent started by the row opens post 6, as the later lookups by id_content "6"
        // confirm.
        content = open(shadowOf(main).getNextStartedActivity());
    }

    /**
     * Builds ContentView from an intent and waits until its media grid has bound the first tile,
     * meaning the post's data has arrived.
     */
    private static ContentView open(Intent intent) {
        ContentView view = Robolectric.buildActivity(ContentView.class, intent).setup().get();
        RecyclerView media = view.findViewById(R.id.recyclerView);
        waitFor(() -> media.findViewHolderForAdapterPosition(0) != null);
        return view;
    }

    /**
     * media_content holds a JSON array encoded as a string inside the post, so it has to be parsed
     * a second time.
     */
    private static JSONArray media(JSONObject post) throws Exception {
        return new JSONArray(post.getString("media_content"));
    }

    @Test
    public void updateSendsKeptMediaThenNewFiles() throws Exception {
        EditText description = content.findViewById(R.id.ETDescription);
        assertEquals("New bike lane opened around the square", description.getText().toString());
        assertTrue(((RadioButton) content.findViewById(R.id.radioOption1)).isChecked());

        description.setText("New bike lane, now with lights");
        content.findViewById(R.id.select).performClick();
        // The picker intent that the select button started is answered with a content Uri whose
        // stream is a seed image.
        shadowOf(content).receiveResult(shadowOf(content).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Backend.pickedMedia("content/image/post8.png", "image/png")));
        // The total reads text36 followed by the count: the post's one existing file plus the
        // picked one make 2.
        assertEquals(content.getString(R.string.text36) + 2, ((TextView) content.findViewById(R.id.txtTotal)).getText().toString());
        content.findViewById(R.id.btn_post).performClick();
        waitFor(content::isFinishing);

        // Reads post 6 back to see what the update stored: the kept post6.png comes first, and the
        // upload follows under a different name.
        JSONObject post = new JSONObject(Backend.post("radarapk/get_content_data.php", "id_content", "6"));
        assertEquals("New bike lane, now with lights", post.getString("description_content"));
        assertEquals("review", post.getString("tipe_content"));
        assertEquals("post6.png", media(post).getJSONObject(0).getString("name"));
        String added = media(post).getJSONObject(1).getString("name");
        assertNotEquals("post6.png", added);

        // ContentView ends by starting a new ContentView, and opening that intent shows the
        // updated post.
        ContentView again = open(shadowOf(content).getNextStartedActivity());
        ((RecyclerView) again.findViewById(R.id.recyclerView)).findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.deleteButton).performClick();
        // Deleting tile 0 removes post6.png, so the count drops to 1 and only the added file
        // should remain after saving.
        assertEquals(again.getString(R.string.text36) + 1, ((TextView) again.findViewById(R.id.txtTotal)).getText().toString());
        again.findViewById(R.id.btn_post).performClick();
        waitFor(again::isFinishing);
        post = new JSONObject(Backend.post("radarapk/get_content_data.php", "id_content", "6"));
        assertEquals(1, media(post).length());
        assertEquals(added, media(post).getJSONObject(0).getString("name"));
    }

    @Test
    public void refreshAndFailedPagesLeaveTheListPaging() throws Exception {
        // The thread count is taken before the refresh, so the assertion below catches any Volley
        // queue that the refresh starts and leaves running.
        long threads = Backend.volleyThreads();
        refresh.onRefresh();
        list.scrollBy(0, 2000); // before the answer: the emptied list has no rows to bind
        waitFor(() -> list.getAdapter().getItemCount() == 3 && list.findViewHolderForAdapterPosition(0) != null);
        assertEquals(threads, Backend.volleyThreads());

        // the next page comes back unreadable (another path's answer), then as a server error
        Field url = DashboardFragment.class.getDeclaredField("url");
        url.setAccessible(true);
        // Pointing the fragment's private url at another endpoint makes the next page come back in
        // a shape the list cannot read.
        url.set(dashboard, "https://radar.example/radarapk/notifikasi.php");
        // Only requests tagged with this fragment are counted, so the finished count follows its
        // page requests.
        Backend.Requests requests = Backend.watchRequests(dashboard);
        nextPageAtTheEnd(requests, 1);
        // From here the same page request gets a server error, which is the second failure case.
        Backend.failRequests();
        nextPageAtTheEnd(requests, 2);
    }

    /** Scrolls down to the last row, and waits for that page's request, the n-th, to end and paging to be open again. */
    private void nextPageAtTheEnd(Backend.Requests requests, int n) {
        View progress = dashboard.requireView().findViewById(R.id.progressBar3);
        // Scrolling up and then down again produces a fresh scroll to the end, which asks for the
        // next page if paging is open.
        list.scrollBy(0, -2000);
        list.scrollBy(0, 2000);
        // All three must hold together: the n-th tagged request has ended, the fragment's static
        // ScrollValidator flag is set again, and the progress bar is hidden.
        waitFor(() -> requests.finished.get() == n && DashboardFragment.ScrollValidator && progress.getVisibility() == View.GONE);
    }

    @Test
    public void videoThatCannotBeCompressedEndsTheUpdateWithAMessage() throws Exception {
        content.findViewById(R.id.select).performClick();
        Uri video = Backend.pickedMedia("content/video/post3.mp4", "video/mp4");
        // The reset has to follow pickedMedia, because that call registered the video's size;
        // clearing it afterwards is what leaves the size unreadable.
        ShadowMediaMetadataRetriever.reset(); // its size can't be read, so it can't be compressed
        shadowOf(content).receiveResult(shadowOf(content).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(video));
        content.findViewById(R.id.btn_post).performClick();
        // text45 is the message expected once compression fails.
        waitFor(() -> content.getString(R.string.text45).equals(ShadowToast.getTextOfLatestToast()));
        // Any dialog opened during the update must have been dismissed by the time the failure is
        // reported.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) assertFalse(dialog.isShowing());
        assertFalse(content.isFinishing());
    }

    @Test
    public void deleteAfterTheDialogRemovesThePost() throws Exception {
        content.findViewById(R.id.btn_delete).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(content::isFinishing);
        assertEquals(MainActivity.class.getName(), shadowOf(content).getNextStartedActivity().getComponent().getClassName());
        // Once the post is gone, get_content_data.php answers with an empty object for id "6".
        assertEquals("{}", Backend.post("radarapk/get_content_data.php", "id_content", "6").trim());
    }

    @Test
    public void commentWithAnImageIsListedAndDeleted() throws Exception {
        ComponentName videoPicker = new ComponentName("test.pickers", "test.pickers.Videos");
        IntentFilter videos = new IntentFilter(Intent.ACTION_PICK, "video/*");
        videos.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(content.getPackageManager()).addActivityIfNotPresent(videoPicker);
        shadowOf(content.getPackageManager()).addIntentFilterForActivity(videoPicker, videos);
        content.findViewById(R.id.attach_media).performClick();
        Intent pick = shadowOf(content).getNextStartedActivityForResult().intent;
        // a picker of videos alone is offered it too
        assertTrue(content.getPackageManager().queryIntentActivities(pick, 0).stream()
                .anyMatch(found -> found.activityInfo.name.equals(videoPicker.getClassName())));
        shadowOf(content).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Backend.pickedMedia("content/image/post10.png", "image/png")));
        // FL1 becoming visible shows that the picked image was taken as the comment's attachment.
        assertEquals(View.VISIBLE, content.findViewById(R.id.FL1).getVisibility());
        ((EditText) content.findViewById(R.id.input_comment)).setText("Photo of the new lane");
        content.findViewById(R.id.send_comment).performClick();
        waitFor(content::isFinishing);

        // Sending the comment finishes ContentView and starts another, which lists the new
        // comment.
        ContentView again = open(shadowOf(content).getNextStartedActivity());
        RecyclerView comments = again.findViewById(R.id.RVnotifikasi);
        waitFor(() -> comments.findViewHolderForAdapterPosition(0) != null);
        View row = comments.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Photo of the new lane", ((TextView) row.findViewById(R.id.description_text)).getText().toString());
        assertEquals(View.VISIBLE, row.findViewById(R.id.frame_media).getVisibility());
        row.findViewById(R.id.deleteButton).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // A count of zero shows the row was removed locally after the confirmed delete.
        waitFor(() -> comments.getAdapter().getItemCount() == 0);
        // Querying post 6 from offset 0 returns a success value of "0" once no comments remain.
        assertTrue(Backend.post("radarapk/get_comment_data.php", "offset", "0", "id_content", "6").contains("\"success\":\"0\""));
    }
}
