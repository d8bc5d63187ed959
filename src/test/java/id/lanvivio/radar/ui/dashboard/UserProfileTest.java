/*
 * Covers the author profile and the full-screen media viewer. Each test opens a screen and clicks
 * a view on it. It then builds the next activity from the Intent that click queued, read back with
 * shadowOf(...).getNextStartedActivity(), so the click must come before that read. From post 1 the
 * chain runs through UserProfile to the photo in image mode; from post 3 it goes straight to the
 * video in player mode. Opening a profile for an unknown id ends in a toast. Backend.reset("1")
 * runs before every test, so each starts from the same backend state.
 */
package id.lanvivio.radar.ui.dashboard;

import static id.lanvivio.radar.Backend.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.jzvd.JzvdStd;

import id.lanvivio.radar.Backend;
import id.lanvivio.radar.FullscreenImageActivity;
import id.lanvivio.radar.R;
import id.lanvivio.radar.ui.home.HomeContentView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The author row opens UserProfile; its photo and a post's video open full screen. */
@RunWith(RobolectricTestRunner.class)
public class UserProfileTest {

    @Before
    public void setUp() throws Exception {
        Backend.reset("1");
    }

    /**
     * Opens HomeContentView with the id in the id_content extra. It returns only once the media
     * RecyclerView has bound position 0, because both callers click or read that row right after.
     * A post with no media row would never satisfy the wait.
     */
    private static HomeContentView detail(String idContent) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeContentView.class).putExtra("id_content", idContent);
        HomeContentView view = Robolectric.buildActivity(HomeContentView.class, intent).setup().get();
        RecyclerView media = view.findViewById(R.id.recyclerView);
        waitFor(() -> media.findViewHolderForAdapterPosition(0) != null);
        return view;
    }

    @Test
    public void authorProfileAndPhotoFullScreen() {
        // Post 1's author row leads to Budi, whose name and description are asserted below.
        HomeContentView post = detail("1");
        post.findViewById(R.id.LLUser).performClick();
        // The profile receives exactly the Intent the author-row click started, so it gets
        // whatever extras HomeContentView put on it.
        UserProfile profile = Robolectric.buildActivity(UserProfile.class, shadowOf(post).getNextStartedActivity()).setup().get();
        TextView name = profile.findViewById(R.id.TVName);
        // The name is filled only after the profile data arrives, so the test waits for non-empty
        // text before comparing.
        waitFor(() -> name.getText().length() > 0);
        assertEquals("Budi", name.getText().toString());
        assertEquals("Local news from Central Jakarta.", ((TextView) profile.findViewById(R.id.description_text2)).getText().toString());

        profile.findViewById(R.id.foto_profile).performClick();
        // The click on foto_profile queues this Intent; its mediaUrl extra carries the profile
        // image address.
        Intent full = shadowOf(profile).getNextStartedActivity();
        assertEquals("https://radar.example/profile_image/budi.png", full.getStringExtra("mediaUrl"));
        // Given an image address, the viewer shows fullscreenImageView and hides the Jzvd player,
        // the reverse of the video case below.
        FullscreenImageActivity image = Robolectric.buildActivity(FullscreenImageActivity.class, full).setup().get();
        assertEquals(View.VISIBLE, image.findViewById(R.id.fullscreenImageView).getVisibility());
        assertEquals(View.GONE, image.findViewById(R.id.fullscreenJzvd).getVisibility());
    }

    @Test
    public void videoOfAPostPlaysFullScreen() {
        // Post 3's first media row is a video, so clicking that row, not the author row, opens the
        // viewer with the player shown.
        HomeContentView post = detail("3");
        ((RecyclerView) post.findViewById(R.id.recyclerView)).findViewHolderForAdapterPosition(0).itemView.performClick();
        FullscreenImageActivity full = Robolectric.buildActivity(FullscreenImageActivity.class,
                shadowOf(post).getNextStartedActivity()).setup().get();
        JzvdStd player = full.findViewById(R.id.fullscreenJzvd);
        assertEquals(View.VISIBLE, player.getVisibility());
        assertEquals(View.GONE, full.findViewById(R.id.fullscreenImageView).getVisibility());
        // jzDataSource holds the source the player was given, so this checks the URL it plays, not
        // only that the player is visible.
        assertEquals("https://app.example/content/video/post3.mp4", player.jzDataSource.getCurrentUrl().toString());
    }

    @Test
    public void unknownUserShowsTheReadError() {
        // The profile is opened directly with id_user 99, which the backend has no user for.
        UserProfile profile = Robolectric.buildActivity(UserProfile.class,
                new Intent(RuntimeEnvironment.getApplication(), UserProfile.class).putExtra("id_user", "99")).setup().get();
        // Nothing else is asserted: the test ends once the Text30 string is the latest toast.
        waitFor(() -> profile.getString(R.string.Text30).equals(ShadowToast.getTextOfLatestToast()));
    }
}
