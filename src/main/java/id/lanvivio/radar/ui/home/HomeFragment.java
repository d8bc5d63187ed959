/*
 * Shows a paged, location-aware feed of posts and keeps loading more as the user scrolls to the
 * end. ambilLokasi checks location permission, reads the last known position and then calls
 * fetchData for page 0. fetchData posts the coordinates, filter choices, search text and offset to
 * the server, appends the parsed items to a shared static list and moves the offset forward. Swipe
 * refresh, the search button and the filter dialog's Apply all run the same reset: cancel tagged
 * requests, clear the list, set offset to zero and resolve the location again. The flags isLoading
 * and scrollEnabled decide whether the scroll listener may request another page, and a panel
 * replaces the list when there is no location or no content.
 */
package id.lanvivio.radar.ui.home;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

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

/**
 * Holds the paging state (offset, isLoading, scrollEnabled) and the filter state, and every
 * request reads these fields when its parameters are built.
 */
public class HomeFragment extends Fragment {
    /**
     * Read from shared preferences under key "id"; it is null when that key was never stored, and
     * it is sent as id_user with each page.
     */
    private String idUser;
    private final String url = "https://app.example/content/get_content_array_home.php";
    private RecyclerView recyclerView;
    private HomeAdapterView adapter;
    /**
     * Static, so it is shared by every instance of this fragment and outlives the view. The
     * adapter is given this same list, so each clear or add here is followed by
     * notifyDataSetChanged.
     */
    public static ArrayList<HomeAdapter> homeDataArray = new ArrayList<>();
    private ProgressBar progressBar;
    private TextView tvMessage,txtTitle,txtMessage;
    private FloatingActionButton btnTambah;
    /**
     * Count of items already loaded, used as the next page's start. It is set to the list size
     * after each non-empty page: two pages of 10 items leave it at 20.
     */
    private int offset = 0;
    /**
     * Turned off when a response brings no items, which ends scroll paging until one of the resets
     * turns it on again.
     */
    private boolean scrollEnabled = true;
    /**
     * True while a location lookup or a page request is out, so the scroll listener does not start
     * a second one.
     */
    private boolean isLoading = false;
    private SwipeRefreshLayout swipeRefreshLayout;
    private ImageView btnFilter,btnSearch,imgIcon;
    /**
     * Created without a looper argument, so it posts to the looper of the thread that builds the
     * fragment; lokasiRunnable runs through it.
     */
    private Handler handler = new Handler();
    private Runnable lokasiRunnable;
    /**
     * Both stay 0.0 until a location arrives, and whatever they hold is sent with the next
     * request.
     */
    double latitude, longitude;
    private EditText etSearch;
    FusedLocationProviderClient fusedLocationClient;
    private LinearLayout nogpsLL;

    /**
     * An empty string means no choice; the filter dialog stores "nearest" or "farthest" and
     * "newest" or "oldest".
     */
    String selectedDistance,selectedTime;
    /**
     * Kept exclusive of the two sort choices by the filter dialog.
     */
    boolean isRelevant;

    public HomeFragment() {}

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_home, container, false);

        recyclerView  = root.findViewById(R.id.RVnotifikasi);
        btnTambah     = root.findViewById(R.id.btnTambah);
        progressBar   = root.findViewById(R.id.progressBar3);
        tvMessage     = root.findViewById(R.id.tx1);
        txtMessage    = root.findViewById(R.id.txtMessage);
        swipeRefreshLayout = root.findViewById(R.id.swipe_refresh);
        etSearch      = root.findViewById(R.id.etSearch);
        btnSearch     = root.findViewById(R.id.btnSearch);
        btnFilter     = root.findViewById(R.id.btnFilter);
        nogpsLL      = root.findViewById(R.id.nogpsLL);
        imgIcon      = root.findViewById(R.id.imgIcon);
        txtTitle      = root.findViewById(R.id.txtTitle);

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setHasFixedSize(true);

        idUser = requireActivity().getSharedPreferences("my_shared_preferences", Context.MODE_PRIVATE).getString("id", null);

        // Any items left in the static list by an earlier instance are cleared just below, so each
        // new view starts from an empty feed.
        adapter = new HomeAdapterView(getContext(), homeDataArray);
        recyclerView.setAdapter(adapter);

        // reset data awal
        homeDataArray.clear();

        // default filter
        selectedDistance = "";
        selectedTime = "";
        isRelevant = false;


        // These only register listeners; none of them fetches data.
        setupSwipeRefresh();
        setupScrollListener();
        setupBtnTambah();
        setupSearchEditText();

        // Mulai dengan mengambil lokasi GPS terakhir
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(requireContext());
        // If location permission is missing, this only requests it and returns, so the first page
        // then loads on a later call from swipe refresh, search or filter.
        ambilLokasi();


        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Perbarui lokasi saat fragment aktif kembali
        lokasiRunnable = new Runnable() {
            @Override
            public void run() {
                // Only updates the stored coordinates for later requests and toggles the panel;
                // the list is not reloaded here. The null case uses a different icon than
                // ambilLokasi.
                fusedLocationClient.getLastLocation().addOnSuccessListener(location -> {
                    if (location != null) {
                        latitude = location.getLatitude();
                        longitude = location.getLongitude();
                        recyclerView.setVisibility(View.VISIBLE);
                        nogpsLL.setVisibility(View.GONE);
                    } else {
                        // tampilkan pesan jika lokasi gagal
                        Toast.makeText(getContext(), R.string.nolocation, Toast.LENGTH_SHORT).show();
                        recyclerView.setVisibility(View.GONE);
                        txtTitle.setText(R.string.text82);
                        txtMessage.setText(R.string.text81);
                        imgIcon.setImageResource(R.drawable.nomap14663224);
                        nogpsLL.setVisibility(View.VISIBLE);
                    }
                });
            }
        };
        // Posted once per resume; onPause removes it if it has not run yet.
        handler.post(lokasiRunnable);
    }

    @Override
    public void onPause() {
        super.onPause();
        // hentikan saat fragment tidak aktif
        handler.removeCallbacks(lokasiRunnable);

    }

    // Ambil lokasi GPS terakhir lalu fetchData
    private void ambilLokasi() {
        // Goes on when either fine or coarse location is granted; only when both are denied are
        // both requested, with request code 100.
        if (ActivityCompat.checkSelfPermission(getContext(),
                Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(getContext(),
                        Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

            // Minta izin jika belum ada
            ActivityCompat.requestPermissions(requireActivity(),
                    new String[]{
                            Manifest.permission.ACCESS_FINE_LOCATION,
                            Manifest.permission.ACCESS_COARSE_LOCATION
                    },
                    100);
            // No lookup or fetch is started, so the list stays as the reset left it.
            return;
        }

        // The last known location can be null when the device has no recent fix. In that case the
        // no-GPS panel is shown instead of the list. Until the answer, the scroll listener waits as
        // it does while a page loads, so the emptied list does not ask for page 0 a second time.
        isLoading = true;
        fusedLocationClient.getLastLocation().addOnSuccessListener(location -> {
            if (location != null) {
                latitude = location.getLatitude();
                longitude = location.getLongitude();

                // load data berdasarkan lokasi terbaru
                fetchData(0);
            } else {
                // No fetch follows this branch, so the flag set above is released here; left set,
                // it would keep the scroll listener from loading.
                isLoading = false;
                recyclerView.setVisibility(View.GONE);
                txtTitle.setText(R.string.text82);
                txtMessage.setText(R.string.text81);
                imgIcon.setImageResource(R.drawable.error);
                nogpsLL.setVisibility(View.VISIBLE);
                Toast.makeText(getContext(), R.string.nolocation, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * The search text is read only when a request's parameters are built, so typing alone starts
     * nothing; only the button does.
     */
    private void setupSearchEditText() {

        // Reset order matters: the list and offset are cleared before the fetch so that page 0
        // replaces the old items instead of being appended to them. A page still in flight is
        // dropped, and the list is told it is empty.
        btnSearch.setOnClickListener(v -> {
            scrollEnabled = true;
            AppController.getInstance().getRequestQueue().cancelAll(this);
            homeDataArray.clear();
            adapter.notifyDataSetChanged();
            offset = 0;
            ambilLokasi();
            swipeRefreshLayout.setRefreshing(false);
        });


        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int before, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {}
        });


        // Returning true consumes the keyboard's action key without starting a search.
        etSearch.setOnEditorActionListener((v, actionId, event) -> true);


        btnFilter.setOnClickListener(v -> showFilterDialog());
    }

    /**
     * Runs the same reset as the search button. setRefreshing(false) hides the swipe spinner at
     * once, and progressBar shows the load instead.
     */
    private void setupSwipeRefresh() {
        swipeRefreshLayout.setOnRefreshListener(() -> {
            scrollEnabled = true;
            AppController.getInstance().getRequestQueue().cancelAll(this);
            homeDataArray.clear();
            adapter.notifyDataSetChanged();
            offset = 0;
            ambilLokasi();
            swipeRefreshLayout.setRefreshing(false);
        });
    }

    private void setupScrollListener() {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView rv, int dx, int dy) {
                super.onScrolled(rv, dx, dy);
                // Blocks paging while a lookup or request is out, or after the server has returned
                // an empty page.
                if (!scrollEnabled || isLoading) return;

                LinearLayoutManager lm = (LinearLayoutManager) rv.getLayoutManager();
                if (lm == null) return;

                // This is -1 when no item is fully visible. With an empty list the total is 0, so
                // -1 >= -1 asks for a page. With 10 items and index 9 fully visible, 9 >= 9 loads
                // the page at offset 10.
                int lastVis = lm.findLastCompletelyVisibleItemPosition();
                int total   = lm.getItemCount();
                if (lastVis >= total - 1) {
                    // Set before the call because onScrolled fires many times during one scroll;
                    // fetchData sets it again.
                    isLoading = true;
                    fetchData(offset);
                }
            }
        });
    }

    private void setupBtnTambah() {
        btnTambah.setOnClickListener(v ->
                startActivity(new Intent(getContext(), PostContent.class)));
    }

    /**
     * Builds a new dialog each time, restores the saved choices into it and, on Apply, stores the
     * new choices and reloads from page 0.
     */
    private void showFilterDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        View dialogView = getLayoutInflater().inflate(R.layout.dialog_filter, null);

        // RadioGroup Jarak dan Waktu untuk handle klik
        RadioGroup rgJarak = dialogView.findViewById(R.id.rgJarak);
        RadioGroup rgWaktu = dialogView.findViewById(R.id.rgWaktu);

        RadioButton rbTerdekat = dialogView.findViewById(R.id.rbTerdekat);
        RadioButton rbTerjauh = dialogView.findViewById(R.id.rbTerjauh);
        RadioButton rbTerbaru = dialogView.findViewById(R.id.rbTerbaru);
        RadioButton rbTerlama = dialogView.findViewById(R.id.rbTerlama);
        CheckBox cbRelevant  = dialogView.findViewById(R.id.cbRelevant);

        // Restore previous state
        if ("nearest".equals(selectedDistance)) rbTerdekat.setChecked(true);
        if ("farthest".equals(selectedDistance)) rbTerjauh.setChecked(true);
        if ("newest".equals(selectedTime)) rbTerbaru.setChecked(true);
        if ("oldest".equals(selectedTime)) rbTerlama.setChecked(true);
        cbRelevant.setChecked(isRelevant);

        // Logic exclusive CheckBox dan RadioButton
        cbRelevant.setOnCheckedChangeListener((buttonView, checked) -> {
            if (checked) {
                // kalau Relevant dicentang -> hapus RadioButton
                rgJarak.clearCheck();
                rgWaktu.clearCheck();
            }
        });

        rgJarak.setOnCheckedChangeListener((group, checkedId) -> {
            // -1 is what clearCheck reports; any real pick unchecks Relevant.
            if (checkedId != -1) cbRelevant.setChecked(false);
        });

        rgWaktu.setOnCheckedChangeListener((group, checkedId) -> {
            if (checkedId != -1) cbRelevant.setChecked(false);
        });

        builder.setView(dialogView);
        builder.setTitle(R.string.Filter);

        builder.setPositiveButton(R.string.Apply, (dialog, which) -> {
            // If no button in a group is checked, that choice is stored as an empty string.
            if (rbTerdekat.isChecked()) selectedDistance = "nearest";
            else if (rbTerjauh.isChecked()) selectedDistance = "farthest";
            else selectedDistance = "";

            if (rbTerbaru.isChecked()) selectedTime = "newest";
            else if (rbTerlama.isChecked()) selectedTime = "oldest";
            else selectedTime = "";

            isRelevant = cbRelevant.isChecked();

            scrollEnabled = true;
            // Inside this lambda, this still refers to the fragment, which matches the tag
            // fetchData sets, so the fragment's in-flight page is cancelled.
            AppController.getInstance().getRequestQueue().cancelAll(this);
            homeDataArray.clear();
            adapter.notifyDataSetChanged();
            offset = 0;
            ambilLokasi();
            swipeRefreshLayout.setRefreshing(false);
        });

        builder.setNegativeButton(R.string.Cancel, (dialog, which) -> dialog.dismiss());
        builder.create().show();
    }

    /**
     * pageOffset is captured for getParams, so the request asks for the page the caller chose even
     * if offset changes before it is sent.
     */
    private void fetchData(final int pageOffset) {
        isLoading = true;
        progressBar.setVisibility(View.VISIBLE);
        tvMessage.setVisibility(View.GONE);

        StringRequest req = new StringRequest(Request.Method.POST, url,
                response -> {
                    try {
                        JSONObject obj = new JSONObject(response);
                        // A missing "success" or "data" key throws JSONException and ends in the
                        // parse-error branch below.
                        String success = obj.getString("success");
                        JSONArray array = obj.getJSONArray("data");
                        // A status other than "1" or an empty array is treated as the end of the
                        // data.
                        if ("1".equals(success) && array.length() > 0) {
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject item = array.getJSONObject(i);
                                // Every key read in this loop is required; a missing one throws
                                // JSONException and leaves the loop for the catch.
                                JSONObject media = item.getJSONObject("media_utama");

                                String id = item.getString("id");
                                String description   = item.getString("description_text");
                                String mediaContent = item.getString("media_content");
                                String idOwner      = item.getString("id_dokter");
                                String mediaName    = media.getString("name");
                                String mediaType    = media.getString("type");
                                String likeCount    = item.getString("like_count");
                                String dislikeCount = item.getString("dislike_count");
                                String commentCount = item.getString("comment_count");
                                String viewCount    = item.getString("view_count");
                                String contentType  = item.getString("content_type");
                                String postDate      = item.getString("post_date");

                                JSONObject user = item.getJSONObject("user");
                                user.getString("id_user");
                                String nameUser = user.getString("name_user");
                                String profileUser = user.getString("profile_user");

                                String distance = item.getString("distance");

                                homeDataArray.add(new HomeAdapter(
                                        id,
                                        description,
                                        mediaContent,
                                        idOwner,
                                        postDate,
                                        mediaName,
                                        mediaType,
                                        likeCount,
                                        dislikeCount,
                                        commentCount,
                                        viewCount,
                                        contentType,
                                        nameUser,
                                        profileUser,
                                        distance

                                ));
                            }
                            // Offset becomes the running total: after a first page of 10 and a
                            // second of 7, the next request sends 17.
                            offset = homeDataArray.size();
                            recyclerView.setVisibility(View.VISIBLE);
                            nogpsLL.setVisibility(View.GONE);
                            adapter.notifyDataSetChanged();
                            scrollEnabled = true;
                        } else {
                            // The panel is shown only when nothing has been loaded at all;
                            // otherwise the loaded items stay visible and paging just stops.
                            if (homeDataArray.isEmpty()) {
                                // kondisi jika data kosong
                                recyclerView.setVisibility(View.GONE);
                                imgIcon.setImageResource(R.drawable.error);
                                txtTitle.setText(R.string.text83);
                                txtMessage.setText(R.string.text84);
                                nogpsLL.setVisibility(View.VISIBLE);
                                tvMessage.setText(R.string.Nocontent);
                            }
                            // Stops scroll paging until a reset sets this back to true.
                            scrollEnabled = false;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // Only a toast is shown; scrollEnabled is left unchanged.
                        Toast.makeText(getContext(), R.string.Parseerror, Toast.LENGTH_SHORT).show();
                    } finally {
                        progressBar.setVisibility(View.GONE);
                        isLoading = false;
                    }
                },
                error -> {
                    // The fragment may have been left while the request was out.
                    if (isAdded()) Toast.makeText(getContext(), getString(R.string.Errorgetdata) + error.getMessage(), Toast.LENGTH_SHORT).show();
                    // scrollEnabled and offset are left unchanged, so the next scroll to the end
                    // asks for the same page again.
                    progressBar.setVisibility(View.GONE);
                    isLoading = false;
                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                // Volley calls this when it builds the request body, so coordinates, filters and
                // search text are read as they are at that moment.
                Map<String, String> params = new HashMap<>();
                params.put("offset",            String.valueOf(pageOffset));
                params.put("id_user",            idUser);
                params.put("latitude",          String.valueOf(latitude));
                params.put("longitude",         String.valueOf(longitude));
                params.put("selectedTime",      selectedTime);
                params.put("selectedDistance",  selectedDistance);
                // Sent as "true" or "false".
                params.put("isRelevant",        String.valueOf(isRelevant));
                params.put("search",            etSearch.getText().toString().trim());
                return params;
            }
        };
        // The tag lets the resets cancel this request with cancelAll(this).
        req.setTag(this);
        AppController.getInstance().addToRequestQueue(req);
    }

}
