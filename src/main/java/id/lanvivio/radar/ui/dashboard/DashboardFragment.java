/*
 * Shows a paged feed of content posts in a RecyclerView, loading each page with a POST through the
 * app's shared Volley queue. Each request sends the highest "no" value seen so far as its offset.
 * The response appends rows to a static list that the adapter shares. A scroll to the last row or
 * a swipe-to-refresh starts a load; the static ScrollValidator flag blocks scroll loads while a
 * request is in flight, and a refresh cancels pending requests and starts again from offset 0.
 */
package id.lanvivio.radar.ui.dashboard;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.material.appbar.AppBarLayout;

import id.lanvivio.radar.R;
import id.lanvivio.radar.app.AppController;
import id.lanvivio.radar.ui.dashboard.adapter.MyContentAdapter;
import id.lanvivio.radar.ui.dashboard.adapter_view.MyContentAdapterView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DashboardFragment extends Fragment {
    RecyclerView RVnotifikasi;
    MyContentAdapterView adapter;
    /**
     * Static, so the list outlives this fragment's view. The adapter is given this same list, so
     * rows reach the screen by changing the list and then calling notifyDataSetChanged.
     */
    public static ArrayList<MyContentAdapter> MyContentDataArray = new ArrayList<>();
    /**
     * False while a request is in flight. Scroll-triggered loads are skipped until its response or
     * error has been handled, which sets it back to true.
     */
    public static boolean ScrollValidator=true;
    ProgressBar progressBar3;
    TextView tx1,txtTitle,txtMessage;
    ImageView imgIcon;
    AppBarLayout appBarLayout;
    LinearLayout nogpsLL;
    String id_user;
    Handler handler;
    Runnable runnable;

    private String url = "https://radar.example/radarapk/get_content_array.php";
    /**
     * Holds the largest "no" received and is what the server gets as "offset"; apart from its
     * starting value, only a refresh sets it back to 0.
     */
    private int offSet = 0;
    int no;
    private SwipeRefreshLayout swipeRefreshLayout; // Add SwipeRefreshLayout reference

    public DashboardFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.fragment_dashboard, container, false);
        RVnotifikasi = root.findViewById(R.id.RVnotifikasi);
        tx1=root.findViewById(R.id.tx1);
        imgIcon=root.findViewById(R.id.imgIcon);
        txtTitle=root.findViewById(R.id.txtTitle);
        txtMessage=root.findViewById(R.id.txtMessage);
        nogpsLL=root.findViewById(R.id.nogpsLL);
        progressBar3=root.findViewById(R.id.progressBar3);
        RVnotifikasi.setLayoutManager(new LinearLayoutManager(getContext()));
        RVnotifikasi.setHasFixedSize(true);
        swipeRefreshLayout = root.findViewById(R.id.swipe_refresh); // Find the SwipeRefreshLayout
        appBarLayout=root.findViewById(R.id.appBarLayout);
        // Read from "my_shared_preferences" under "id"; it is null when no id was stored, and it
        // is posted with every page request.
        id_user=getActivity().getSharedPreferences("my_shared_preferences", Context.MODE_PRIVATE).getString("id", null);

        adapter = new MyContentAdapterView(getContext(), MyContentDataArray);
        RVnotifikasi.setAdapter(adapter);
        // The list is cleared after the adapter is attached and before the first load, so rows
        // left in the static list by an earlier view aren't shown again or mixed with the new
        // first page.
        MyContentDataArray.clear();
        AmbilDataContent(0);

        RVnotifikasi.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // Belongs to this listener alone. It only stops a second Runnable from being posted
            // before the first one runs; the request itself is guarded by ScrollValidator.
            private boolean isLoading = false;
            private int totalItemCount;
            private int lastVisibleItemPosition;

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                if (layoutManager != null && layoutManager instanceof LinearLayoutManager) {
                    LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
                    totalItemCount = linearLayoutManager.getItemCount();
                    lastVisibleItemPosition = linearLayoutManager.findLastVisibleItemPosition();

                    // Memeriksa apakah telah mencapai akhir data dan menggulir (scroll) ke bawah
                    if (!isLoading && lastVisibleItemPosition == totalItemCount - 1 && dy > 0) {
                        // A load starts only when the last item is visible and the scroll moved
                        // downward (dy > 0); for example, with 10 items, position 9 must be
                        // showing. An upward scroll at the bottom does nothing.
                        isLoading = true;
                        // Panggil method pengambilan data dengan offset berikutnya menggunakan Handler dan Runnable
                        handler = new Handler();
                        runnable = new Runnable() {
                            public void run() {
                                // If a request is still in flight, the gesture is dropped rather
                                // than queued. isLoading is cleared in every case, so a later
                                // scroll can try again.
                                if (ScrollValidator) {
                                    progressBar3.setVisibility(View.VISIBLE);
                                    // Passing offSet means the list is cleared only while offSet
                                    // is still 0, that is, before any item with a positive "no"
                                    // has arrived.
                                    AmbilDataContent(offSet);

                                }
                                isLoading = false;
                            }
                        };
                        handler.postDelayed(runnable, 5);

                    }
                }
            }
        });

        // Set up the SwipeRefreshLayout's OnRefreshListener to handle refresh gestures
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // When user swipes down, set ScrollValidator to false to prevent any other scrolling actions during refresh
                ScrollValidator = false;

                // Clear existing data in the RecyclerView and reset offset to 0. A page still in
                // flight is dropped, so its old rows and "no" values don't mix in.
                AppController.getInstance().getRequestQueue().cancelAll(DashboardFragment.this);
                MyContentDataArray.clear();
                adapter.notifyDataSetChanged();
                offSet = 0;
                no = 0;

                // Fetch fresh data and show the ProgressBar
                AmbilDataContent(0);
                // Showing the bar after the request is queued still works: Volley delivers the
                // response on the main thread, and that can't happen before onRefresh returns.
                progressBar3.setVisibility(View.VISIBLE);

                // Tell the SwipeRefreshLayout that the refresh is complete
                swipeRefreshLayout.setRefreshing(false);
            }
        });


        appBarLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Toast.makeText(getContext(), "AppBar diklik!", Toast.LENGTH_SHORT).show();
            }
        });


        return root;
    }

    /**
     * The parameter only decides whether the list is cleared on a successful reply. The posted
     * offset is the offSet field, which getParams reads when Volley builds the request body, not
     * when this method runs. ScrollValidator is set false here and set back to true by every
     * handled outcome below.
     */
    public void AmbilDataContent(final int offset) {
        ScrollValidator=false;
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // Both "success" and "data" are read before the check, so a reply
                            // without a "data" array goes to the JSONException branch even when
                            // success isn't "1".
                            String success = jsonObject.getString("success");
                            JSONArray jsonArray = jsonObject.getJSONArray("data");

                            if (success.equals("1")) {
                                // The list is cleared when the reply arrives, not when the request
                                // starts, so the old rows stay visible until the new first page
                                // replaces them.
                                if (offset == 0) {
                                    // Kosongkan ArrayList hanya jika offset 0
                                    MyContentDataArray.clear();
                                }
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject object = jsonArray.getJSONObject(i);
                                    // Each item must have every key read below, including a
                                    // "media_utama" object with "name" and "type"; a missing key
                                    // throws and stops the loop at that item.
                                    JSONObject mediaUtama = object.getJSONObject("media_utama");

                                    String id = object.getString("id");
                                    String description_text = object.getString("description_text");
                                    String media_content = object.getString("media_content");
                                    String id_owner = object.getString("id_dokter");
                                    String media_name = mediaUtama.getString("name");
                                    String media_type = mediaUtama.getString("type");
                                    String like=object.getString("like_count");
                                    String dislike=object.getString("dislike_count");
                                    String comment=object.getString("comment_count");
                                    String view=object.getString("view_count");
                                    String content_type=object.getString("content_type");
                                    String post_date=object.getString("post_date");

                                    // Example: if a page carries "no" values 11 to 20, offSet ends
                                    // at 20 and the next scroll posts offset=20; a smaller "no"
                                    // never lowers it.
                                    no = object.getInt("no");
                                    // Ambil nilai "no" terbesar di antara data yang diterima
                                    if (no > offSet) {
                                        offSet = no;
                                    }

                                    // The arguments follow the constructor's order, which differs
                                    // from the reading order: post_date goes fifth, before
                                    // media_name, and the owner id comes from "id_dokter".
                                    MyContentDataArray.add(new MyContentAdapter(id, description_text, media_content,id_owner,post_date, media_name,media_type, like,dislike,comment,view,content_type));
                                }
                                RVnotifikasi.setVisibility(View.VISIBLE);
                                nogpsLL.setVisibility(View.GONE);
                                adapter.notifyDataSetChanged();
                                ScrollValidator = true;
                                progressBar3.setVisibility(View.GONE);

                            } else {
                                // A reply whose success isn't "1" leaves the list unchanged and
                                // only turns scroll loading back on.
                                progressBar3.setVisibility(View.GONE);
                                ScrollValidator=true;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // Shows the rows added before the bad item, and lets paging go on.
                            adapter.notifyDataSetChanged();
                            progressBar3.setVisibility(View.GONE);
                            ScrollValidator = true;
                        }
                    }
                },
                new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On a network or server error the list and offSet stay as they were, so a
                        // later scroll retries the same offset.
                        progressBar3.setVisibility(View.GONE);
                        ScrollValidator = true;
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("offset", String.valueOf(offSet));
                params.put("id_user", id_user);
                return params;
            }
        };

        // Tagging the request with this fragment lets the refresh handler's cancelAll drop pending
        // page requests.
        stringRequest.setTag(this);
        AppController.getInstance().addToRequestQueue(stringRequest);
    }
}
