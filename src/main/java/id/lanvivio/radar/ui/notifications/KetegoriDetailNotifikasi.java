/*
 * Lists the notifications of one category, named by the "kategori_notifikasi" extra, for the user
 * id stored in shared preferences, fetching them a page at a time by POST. The spinner callback
 * cancels pending requests, clears the rows and loads from offset 0; the scroll listener loads the
 * next page 400 ms after the list settles at its end, while ScrollValidator holds back further
 * scroll loads until the last one answers. Each response appends only rows whose "no" is above
 * lastNo and moves offSet to that "no", which the next request sends. Tapping a row opens
 * NotifikasiDetail with its id.
 */
package id.lanvivio.radar.ui.notifications;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;

import id.lanvivio.radar.R;
import id.lanvivio.radar.Server;
import id.lanvivio.radar.app.AppController;
import id.lanvivio.radar.ui.notifications.adapter.NotifikasiAdapter;
import id.lanvivio.radar.ui.notifications.adapter_view.KategoriDetailNotifikasiAdapterView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class KetegoriDetailNotifikasi extends AppCompatActivity {

    /**
     * Static, so the rows outlive this activity and are shared by every instance; the spinner
     * callback clears it before each fresh load.
     */
    public static ArrayList<NotifikasiAdapter> KategoriArrayData = new ArrayList<>();
    /**
     * filter stays null until the spinner reports a selection; the label text itself is sent as
     * the "filter" parameter.
     */
    String id_user, kategori_notifikasi, filter;
    private Spinner spinnerfilter;
    private String[] Item;
    TextView TVlabel;
    KategoriDetailNotifikasiAdapterView adapter;
    ListView listView;
    Handler handler;
    Runnable runnable;
    private String url = Server.URL + "kategori_notifikasi_tampil_semua.php";
    /**
     * Holds the "no" of the last row taken and is sent as "offset"; lastNo is the highest "no"
     * seen, and rows at or below it are dropped as repeats.
     */
    private int offSet = 0;
    private int lastNo = 0;
    /**
     * Gate against overlapping page loads. It is cleared when a load is scheduled, set again after
     * a "1" response or a failed request, and left false after any other answer, which stops
     * further paging.
     */
    Boolean ScrollValidator = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ketegori_detail_notifikasi);

        Item = new String[]{
                getString(R.string.Latest),
                getString(R.string.Thelongest)
        };

        TVlabel = findViewById(R.id.TVlabel);
        listView = findViewById(R.id.list_news);
        spinnerfilter = findViewById(R.id.spinnerfilter);

        SharedPreferences sharedPref = getSharedPreferences("my_shared_preferences", Context.MODE_PRIVATE);
        // Null if no "id" has been stored under these preferences.
        id_user = sharedPref.getString("id", null);

        // Shown as the title and sent with every request as "kategori_notifikasi".
        kategori_notifikasi = getIntent().getStringExtra("kategori_notifikasi");
        TVlabel.setText(kategori_notifikasi);

        adapter = new KategoriDetailNotifikasiAdapterView(this, KategoriArrayData);
        listView.setAdapter(adapter);
        listView.setDivider(null);
        listView.setDividerHeight(0);

        ArrayAdapter<String> FilterItem = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, Item);
        spinnerfilter.setAdapter(FilterItem);
        spinnerfilter.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Besides user choices, Android fires this for the spinner's initial selection
                // once it is laid out; no other code here starts the first load.
                filter = FilterItem.getItem(i);

                // reset data dan offset
                offSet = 0;
                lastNo = 0;
                // Old rows must go, and lastNo must be 0, before reloading. Otherwise rows from
                // the previous filter mix in, or the new rows' "no" values are skipped as already
                // seen. A page of the previous filter still in flight is dropped for the same
                // reason.
                AppController.getInstance().getRequestQueue().cancelAll(KetegoriDetailNotifikasi.this);
                KategoriArrayData.clear();  // <-- WAJIB
                adapter.notifyDataSetChanged();

                // The argument is 0 here, but the request body takes the offSet field when Volley
                // builds it.
                AmbilDataKategori(offSet);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });



        listView.setOnItemClickListener((adapterView, view, position, id) -> {
            Intent intent = new Intent(this, NotifikasiDetail.class);
            // The position indexes KategoriArrayData directly, since the adapter shows that same
            // list.
            intent.putExtra("id_notifikasi", KategoriArrayData.get(position).getId());
            startActivity(intent);
        });

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            // Latest values reported by onScroll, read when scrolling stops.
            int currentFirstVisibleItem;
            int currentScrollState;
            int currentVisibleItemCount;
            int totalItem;

            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
                this.currentScrollState = i;
                this.checkScrollFinished();
            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {
                this.currentFirstVisibleItem = i;
                this.currentVisibleItemCount = i1;
                this.totalItem = i2;
            }

            // Loads the next page once the list has come to rest at its end
            private void checkScrollFinished() {
                // True when the last row is visible: with 20 rows, first visible 15 and 5 visible,
                // 20 - 15 == 5. A list shorter than the screen, such as 3 of 3 from 0, also
                // passes, so any scroll gesture that ends there asks for more.
                if (totalItem - currentFirstVisibleItem == currentVisibleItemCount) {
                    if (this.currentScrollState == SCROLL_STATE_IDLE) {
                        if (ScrollValidator) {
                            // Cleared before scheduling, so further idle events within the 400 ms
                            // delay schedule nothing more.
                            ScrollValidator = false;
                            // new Handler() binds to this thread's looper, the main thread here,
                            // so the load starts on the UI thread.
                            handler = new Handler();
                            runnable = () -> {
                                AmbilDataKategori(offSet);
                            };

                            handler.postDelayed(runnable, 400);
                        }
                    }
                }
            }
        });

    }

    public void AmbilDataKategori(int offset) {
        // Volley delivers both callbacks on the main thread, so they may touch the adapter and the
        // gate directly.
        StringRequest stringrequest = new StringRequest(Request.Method.POST, url,
                response -> {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        String success = jsonObject.getString("success");
                        // If "data" is missing, the JSONException skips both branches, and the
                        // catch lets scrolling try again.
                        JSONArray jsonArray = jsonObject.getJSONArray("data");

                        if (success.equals("1")) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject object = jsonArray.getJSONObject(i);

                                String id = object.getString("id");
                                String judul = object.getString("judul");
                                String isi = object.getString("isi");
                                String icon = object.getString("icon");
                                String tanggal = object.getString("tanggal");
                                String status = object.getString("status");
                                // Worked example: with lastNo 10, a page with no 11, 12 and 13
                                // adds three rows and leaves lastNo and offSet at 13; the same
                                // page again adds nothing. getInt also accepts a numeric string.
                                int no = object.getInt("no");

                                if (no > lastNo) {
                                    lastNo = no;
                                    offSet = no;

                                    KategoriArrayData.add(new NotifikasiAdapter(
                                            id, judul, isi, icon, tanggal, status
                                    ));
                                    adapter.notifyDataSetChanged();
                                }
                            }
                            ScrollValidator = true;
                        } else {
                            // Any other success value stops scroll paging; the next load, which
                            // only a filter change can now start, decides again.
                            ScrollValidator = false;
                        }

                    } catch (JSONException e) {
                        // Rows parsed before a malformed entry stay in the list, since each one is
                        // added as it is read.
                        e.printStackTrace();
                        ScrollValidator = true;
                    }
                },
                error -> {
                    // A server error or a timeout has no message: the text must not be null.
                    Toast.makeText(getApplication(), getString(R.string.Errorgetdata) + error.getMessage(), Toast.LENGTH_SHORT).show();
                    // Scrolling to the end may try again.
                    ScrollValidator = true;
                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                // Built when Volley sends the request, so it carries offSet as it is at that
                // moment.
                Map<String, String> params = new HashMap<>();
                params.put("offset", String.valueOf(offSet));
                params.put("id_user", id_user);
                params.put("kategori_notifikasi", kategori_notifikasi);
                params.put("filter", filter);
                return params;
            }
        };

        // One queue for the app, so no threads are left behind per call.
        stringrequest.setTag(this);
        AppController.getInstance().addToRequestQueue(stringrequest);
    }
}
