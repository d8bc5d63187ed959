/*
 * Puts a MediaAdapter over a list of Media into a RecyclerView that a throwaway
 * FullscreenImageActivity hosts, then taps the tiles. The first test reads the mediaUrl extra of
 * each started activity. For a server item this is the base, then the type folder, then the name;
 * for a local item it is the Uri itself. The second test taps delete buttons faster than a
 * relayout and checks what remains in the shared list.
 */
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
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The URL a media tile opens: server items under base + image/ or video/, local ones as their Uri;
 * a tile's delete button removes its own item.
 */
@RunWith(RobolectricTestRunner.class)
public class MediaAdapterTest {

    /**
     * The grid's owning activity, kept so that the tests can read the intents its tiles start.
     */
    private FullscreenImageActivity host;

    private RecyclerView grid(ArrayList<Media> media) {
        host = Robolectric.buildActivity(FullscreenImageActivity.class).setup().get();
        RecyclerView grid = new RecyclerView(host);
        grid.setLayoutManager(new LinearLayoutManager(host));
        grid.setAdapter(new MediaAdapter(host, media, "https://api.example/content"));
        host.setContentView(grid);
        // Idling the main looper runs the pending layout, so a view holder exists for each
        // position before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        return grid;
    }

    @Test
    public void tilesOpenServerAndLocalMediaUrls() {
        RecyclerView grid = grid(new ArrayList<>(Arrays.asList(new Media("a.png", "image"),
                new Media("v.mp4", "video"), new Media(Uri.parse("content://picked/7"), "image"))));

        String[] expected = {"https://api.example/content/image/a.png", "https://api.example/content/video/v.mp4", "content://picked/7"};
        for (int i = 0; i < expected.length; i++) {
            // Each click starts one activity, and getNextStartedActivity consumes it. For example,
            // position 0 ("a.png", image) yields the base, then "/image/", then "a.png".
            grid.findViewHolderForAdapterPosition(i).itemView.performClick();
            Intent opened = shadowOf(host).getNextStartedActivity();
            assertEquals(expected[i], opened.getStringExtra("mediaUrl"));
        }
    }

    @Test
    public void deleteRemovesTheTappedTileEvenBeforeTheGridIsLaidOutAgain() {
        ArrayList<Media> media = new ArrayList<>(Arrays.asList(new Media("a.png", "image"), new Media("b.png", "image"),
                new Media("c.png", "image")));
        RecyclerView grid = grid(media);
        // The holders are captured once, so they keep pointing at the original tiles even after
        // deletes shift the adapter positions.
        List<RecyclerView.ViewHolder> tiles = Arrays.asList(grid.findViewHolderForAdapterPosition(0),
                grid.findViewHolderForAdapterPosition(1), grid.findViewHolderForAdapterPosition(2));

        // taps quicker than a layout: the first tile twice, then the last one
        tiles.get(0).itemView.findViewById(R.id.deleteButton).performClick();
        // A second tap on an already removed tile must not delete its neighbour. With a, b and c,
        // the taps remove a, ignore the repeat, then remove c, leaving b.
        tiles.get(0).itemView.findViewById(R.id.deleteButton).performClick();
        tiles.get(2).itemView.findViewById(R.id.deleteButton).performClick();
        assertEquals(1, media.size());
        assertEquals("b.png", media.get(0).getServerUrl());
    }
}
