/*
 * Shows a scrolling, paged list of content items fetched from a remote endpoint for the user id
 * stored in shared preferences and the "type" extra from the launching intent. onCreate sets up
 * the views, adapter, pull-to-refresh and scroll listener, then requests the first page. Each
 * successful response appends rows to homeDataArray, which the adapter reads directly, and moves
 * offset to the new row count. isLoading is shared between the scroll listener and fetchData so
 * only one page request is started at a time, and pull-to-refresh resets the list and paging state
 * before fetching from zero again.
 */
package id.lanvivio.radar.ui.profil;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;

import id.lanvivio.radar.R;
import id.lanvivio.radar.app.AppController;
import id.lanvivio.radar.ui.home.adapter.HomeAdapter;
import id.lanvivio.radar.ui.home.adapter_view.HomeAdapterView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserLike extends AppCompatActivity {

    private RecyclerView recyclerView;
    private ProgressBar progressBar;
    private TextView tvMessage;
    private SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Backing list owned by this activity and handed to the adapter, so every change here must be
     * followed by a notifyDataSetChanged call for the list on screen to update.
     */
    private final ArrayList<HomeAdapter> homeDataArray = new ArrayList<>();
    private HomeAdapterView adapter;

    private String idUser;
    private String type;

    /**
     * POST endpoint for every page request.
     */
    private final String url = "https://content.example/api/get_content_like.php";
    /**
     * Number of rows already loaded; it is sent as the next page's starting point.
     */
    private int offset = 0;
    /**
     * Checked by the scroll listener together with isLoading; pull-to-refresh sets it back to
     * true.
     */
    private boolean scrollEnabled = true;
    private boolean isLoading = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_like);

        type = getIntent().getStringExtra("type");
        initViews();
        loadUserId();
        setupRecyclerView();
        setupSwipeRefresh();
        setupScrollListener();

        fetchData(0);
    }

    private void initViews() {
        recyclerView = findViewById(R.id.RVnotifikasi);
        progressBar = findViewById(R.id.progressBar3);
        tvMessage = findViewById(R.id.tx1);
        swipeRefreshLayout = findViewById(R.id.swipe_refresh);
    }

    private void loadUserId() {
        SharedPreferences preferences = getSharedPreferences("my_shared_preferences", MODE_PRIVATE);
        // Null when no id has been saved; that value is then posted as the id_user parameter.
        idUser = preferences.getString("id", null);
    }

    private void setupRecyclerView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Fixed size is allowed because row changes alter the item count, not the RecyclerView's
        // own bounds.
        recyclerView.setHasFixedSize(true);
        adapter = new HomeAdapterView(this, homeDataArray);
        recyclerView.setAdapter(adapter);
    }

    private void setupSwipeRefresh() {
        swipeRefreshLayout.setOnRefreshListener(() -> {
            scrollEnabled = true;
            // A page still in flight is dropped, so its rows don't come back after the clear.
            AppController.getInstance().getRequestQueue().cancelAll(this);
            homeDataArray.clear();
            adapter.notifyDataSetChanged();
            // Paging restarts from the first row to match the emptied list.
            offset = 0;
            fetchData(0);
            // The spinner is stopped at once; fetchData's progress bar shows the reload instead.
            swipeRefreshLayout.setRefreshing(false);
        });
    }

    private void setupScrollListener() {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // Skips scroll events while a page is in flight, so continued scrolling at the
                // bottom doesn't queue duplicate requests for the same offset.
                if (!scrollEnabled || isLoading) return;

                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                if (layoutManager == null) return;

                // Load the next page once the last item is fully visible
                int lastVisible = layoutManager.findLastCompletelyVisibleItemPosition();
                int totalItems = layoutManager.getItemCount();
                // With 10 rows the last index is 9, so a fetch starts once row 9 is fully shown.
                // An empty list returns -1 for the last visible position, which also satisfies -1
                // >= -1.
                if (lastVisible >= totalItems - 1) {
                    isLoading = true;
                    fetchData(offset);
                }
            }
        });
    }

    private void fetchData(int pageOffset) {
        // Set here as well because onCreate and refresh call this directly rather than through the
        // scroll listener.
        isLoading = true;
        progressBar.setVisibility(View.VISIBLE);
        tvMessage.setVisibility(View.GONE);

        StringRequest request = new StringRequest(Request.Method.POST, url, response -> {
            try {
                JSONObject object = new JSONObject(response);
                JSONArray array = object.optJSONArray("data");

                if (array != null && array.length() > 0) {
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject obj = array.getJSONObject(i);

                        JSONObject mediaUtama = obj.optJSONObject("media_utama");
                        // An empty object makes the name and type lookups below return empty
                        // strings when "media_utama" is absent.
                        if (mediaUtama == null) mediaUtama = new JSONObject();

                        homeDataArray.add(new HomeAdapter(
                                obj.optString("id"),
                                obj.optString("description_text"),
                                obj.optString("media_content"),
                                obj.optString("id_dokter"),
                                obj.optString("post_date"),
                                mediaUtama.optString("name"),
                                mediaUtama.optString("type"),
                                obj.optString("like_count"),
                                obj.optString("dislike_count"),
                                obj.optString("comment_count"),
                                obj.optString("view_count"),
                                obj.optString("content_type"),
                                obj.optJSONObject("user") != null ? obj.optJSONObject("user").optString("name_user") : "",
                                obj.optJSONObject("user") != null ? obj.optJSONObject("user").optString("profile_user") : "",
                                obj.optString("distance")
                        ));
                    }

                    // Offset follows the total row count, so a first page of 10 rows sends offset
                    // 10 next, and a second page of 10 sends 20.
                    offset = homeDataArray.size();
                    adapter.notifyDataSetChanged();
                } else if (homeDataArray.isEmpty()) {
                    tvMessage.setText(getString(R.string.Nocontent));
                    tvMessage.setVisibility(View.VISIBLE);
                }

            } catch (JSONException e) {
                Toast.makeText(this, R.string.Parseerror, Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            } finally {
                progressBar.setVisibility(View.GONE);
                // Cleared in finally so a parse failure doesn't leave scroll paging blocked.
                isLoading = false;
            }
        }, error -> {
            Toast.makeText(this, getString(R.string.Error) + error.getMessage(), Toast.LENGTH_SHORT).show();
            progressBar.setVisibility(View.GONE);
            // The error path must also clear the flag, or the scroll listener would never request
            // another page.
            isLoading = false;
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("offset", String.valueOf(pageOffset));
                // Both values are read in onCreate before the first fetch, so they are set when
                // Volley builds the body.
                params.put("id_user", idUser);
                params.put("type", type);
                return params;
            }
        };

        // The tag lets pull-to-refresh cancel this activity's pending requests through
        // cancelAll(this).
        request.setTag(this);
        AppController.getInstance().addToRequestQueue(request);
    }
}
