package id.lanvivio.radar.ui.profil;

import static id.lanvivio.radar.Backend.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import id.lanvivio.radar.Backend;
import id.lanvivio.radar.MainActivity;
import id.lanvivio.radar.R;
import id.lanvivio.radar.pengaturan_app.PengaturanApp;
import id.lanvivio.radar.ui.home.HomeContentView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The Profil tab opens the reaction lists and settings; UserLike lists the posts. */
@RunWith(RobolectricTestRunner.class)
public class ProfilTest {

    @Before
    public void setUp() throws Exception {
        Backend.reset("1");
    }

    @Test
    public void profilTabShowsUserAndOpensListsAndSettings() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((BottomNavigationView) main.findViewById(R.id.nav_view)).setSelectedItemId(R.id.navigation_profil);
        View tab = main.getSupportFragmentManager().findFragmentByTag("PROFIL").requireView();
        TextView name = tab.findViewById(R.id.TVusername);
        waitFor(() -> name.getText().length() > 0);
        assertEquals("Ana", name.getText().toString());

        int[] rows = {R.id.likeLayout, R.id.dislikeLayout, R.id.repeatLayout, R.id.commentLayout};
        String[] types = {"like", "dislike", "repeat", "comment"};
        for (int i = 0; i < rows.length; i++) {
            tab.findViewById(rows[i]).performClick();
            Intent next = shadowOf(main).getNextStartedActivity();
            assertEquals(UserLike.class.getName(), next.getComponent().getClassName());
            assertEquals(types[i], next.getStringExtra("type"));
        }
        tab.findViewById(R.id.pengaturanLayout).performClick();
        assertEquals(PengaturanApp.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void likedPostsAreListedRefreshedAndOpen() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.getSupportFragmentManager().findFragmentByTag("PROFIL").requireView().findViewById(R.id.likeLayout).performClick();
        UserLike likes = Robolectric.buildActivity(UserLike.class, shadowOf(main).getNextStartedActivity()).setup().get();
        RecyclerView list = likes.findViewById(R.id.RVnotifikasi);
        waitFor(() -> list.findViewHolderForAdapterPosition(1) != null);
        long threads = Backend.volleyThreads();

        SwipeRefreshLayout swipe = likes.findViewById(R.id.swipe_refresh);
        SwipeRefreshLayout.OnRefreshListener refresh = Backend.refreshListener(swipe);
        Backend.Requests requests = Backend.watchRequests(likes);
        refresh.onRefresh();
        Backend.waitForAnswers(requests, 1);
        refresh.onRefresh(); // again, before the first answer is shown: only the last one fills the list
        waitFor(() -> requests.finished.get() == 2 && list.findViewHolderForAdapterPosition(1) != null);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals(threads, Backend.volleyThreads());

        View first = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("-", ((TextView) first.findViewById(R.id.text_distance)).getText().toString());
        first.findViewById(R.id.LinearLayout).performClick();
        Intent next = shadowOf(likes).getNextStartedActivity();
        assertEquals(HomeContentView.class.getName(), next.getComponent().getClassName());
        assertEquals("8", next.getStringExtra("id_content"));
    }
}
