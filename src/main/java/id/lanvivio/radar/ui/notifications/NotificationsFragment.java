/*
 * Builds two lists, notification categories and notifications, each backed by an ArrayList the
 * fragment owns and shown in a RecyclerView. loadData sends two independent POST requests with the
 * stored user id. Each reply clears and refills its own list and refreshes its adapter, so the two
 * lists may update in either order. onResume and onHiddenChanged together trigger the reload,
 * covering both the fragment becoming active and a hidden tab being shown again.
 */
package id.lanvivio.radar.ui.notifications;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;

import id.lanvivio.radar.R;
import id.lanvivio.radar.Server;
import id.lanvivio.radar.app.AppController;
import id.lanvivio.radar.ui.notifications.adapter.KategoriNotifikasiAdapter;
import id.lanvivio.radar.ui.notifications.adapter.NotifikasiAdapter;
import id.lanvivio.radar.ui.notifications.adapter_view.KategoriNotifikasiAdapterView;
import id.lanvivio.radar.ui.notifications.adapter_view.NotifikasiAdapterView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The Notifications tab: the categories with their unread counters, then the latest
 * notifications. Both lists load again whenever the tab comes to the front, so read state and
 * counters are current.
 */
public class NotificationsFragment extends Fragment {

    private final String url_kategori = Server.URL + "kategori_notifikasi.php";
    private final String url_notifikasi = Server.URL + "notifikasi.php";
    /**
     * Passed by reference to the adapter, so it must be cleared and refilled in place instead of
     * replaced.
     */
    private final ArrayList<KategoriNotifikasiAdapter> KategoriDataArray = new ArrayList<>();
    private final ArrayList<NotifikasiAdapter> NotifikasiDataArray = new ArrayList<>();
    private KategoriNotifikasiAdapterView kategoriAdapter;
    private NotifikasiAdapterView notifikasiAdapter;
    private String id_user;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_notifications, container, false);
        // Read once per view creation; both requests send this value as id_user.
        id_user = requireActivity().getSharedPreferences("my_shared_preferences", Context.MODE_PRIVATE).getString("id", null);

        RecyclerView RVkategori_notifikasi = root.findViewById(R.id.RVkategori_notifikasi);
        RVkategori_notifikasi.setLayoutManager(new LinearLayoutManager(getContext()));
        RVkategori_notifikasi.setNestedScrollingEnabled(false);
        kategoriAdapter = new KategoriNotifikasiAdapterView(getContext(), KategoriDataArray);
        RVkategori_notifikasi.setAdapter(kategoriAdapter);

        RecyclerView RVnotifikasi = root.findViewById(R.id.RVnotifikasi);
        RVnotifikasi.setLayoutManager(new LinearLayoutManager(getContext()));
        RVnotifikasi.setNestedScrollingEnabled(false);
        notifikasiAdapter = new NotifikasiAdapterView(getContext(), NotifikasiDataArray);
        RVnotifikasi.setAdapter(notifikasiAdapter);
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        // A hidden fragment also gets onResume, so this skips the load while the tab is not shown.
        if (!isHidden()) loadData();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Showing a hidden tab does not call onResume, so this reload covers switching back to it.
        if (!hidden) loadData();
    }

    private void loadData() {
        AppController.getInstance().addToRequestQueue(request(url_kategori, data -> {
            // Clearing inside the callback keeps the old rows visible until the new answer
            // arrives.
            KategoriDataArray.clear();
            for (int i = 0; i < data.length(); i++) {
                JSONObject object = data.getJSONObject(i);
                KategoriDataArray.add(new KategoriNotifikasiAdapter(object.getString("kategori"),
                        object.getString("total"), object.getString("icon"), object.getString("tanggal"),
                        object.getInt("status")));
            }
            // notifyDataSetChanged redraws every row because the whole list was replaced.
            kategoriAdapter.notifyDataSetChanged();
        }));
        AppController.getInstance().addToRequestQueue(request(url_notifikasi, data -> {
            NotifikasiDataArray.clear();
            for (int i = 0; i < data.length(); i++) {
                JSONObject object = data.getJSONObject(i);
                NotifikasiDataArray.add(new NotifikasiAdapter(object.getString("id"), object.getString("judul"),
                        object.getString("isi"), object.getString("icon"), object.getString("tanggal"),
                        object.getString("status")));
            }
            notifikasiAdapter.notifyDataSetChanged();
        }));
    }

    /**
     * Lets the list-filling lambdas throw JSONException, so request catches parsing errors for
     * both lists in one place.
     */
    private interface DataHandler {
        void onData(JSONArray data) throws JSONException;
    }

    /**
     * Posts id_user to url and hands the "data" array of a "1" answer to handler.
     */
    private StringRequest request(String url, DataHandler handler) {
        return new StringRequest(Request.Method.POST, url, response -> {
            // The answer can come after the fragment has left its activity; stopping here avoids
            // using a missing context.
            if (!isAdded()) return;
            try {
                JSONObject jsonObject = new JSONObject(response);
                // Any other success value leaves the list as it was, with no message.
                if ("1".equals(jsonObject.getString("success"))) {
                    handler.onData(jsonObject.getJSONArray("data"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
                Toast.makeText(getContext(), R.string.Parseerror, Toast.LENGTH_SHORT).show();
            }
        }, error -> {
            if (isAdded()) {
                Toast.makeText(getContext(), getString(R.string.Errorgetdata) + error.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // Read when Volley builds the body, so it is the value id_user holds at send time.
                params.put("id_user", id_user);
                return params;
            }
        };
    }
}
