package id.lanvivio.radar;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The URL a media tile opens: server items under base + image/ or video/, local ones as their Uri. */
@RunWith(RobolectricTestRunner.class)
public class MediaAdapterTest {

    @Test
    public void tilesOpenServerAndLocalMediaUrls() {
        FullscreenImageActivity host = Robolectric.buildActivity(FullscreenImageActivity.class).setup().get();
        RecyclerView grid = new RecyclerView(host);
        grid.setLayoutManager(new LinearLayoutManager(host));
        grid.setAdapter(new MediaAdapter(host, new ArrayList<>(Arrays.asList(new Media("a.png", "image"),
                new Media("v.mp4", "video"), new Media(Uri.parse("content://picked/7"), "image"))), "https://api.example/content"));
        host.setContentView(grid);
        shadowOf(Looper.getMainLooper()).idle();

        String[] expected = {"https://api.example/content/image/a.png", "https://api.example/content/video/v.mp4", "content://picked/7"};
        for (int i = 0; i < expected.length; i++) {
            grid.findViewHolderForAdapterPosition(i).itemView.performClick();
            Intent opened = shadowOf(host).getNextStartedActivity();
            assertEquals(expected[i], opened.getStringExtra("mediaUrl"));
        }
    }
}
