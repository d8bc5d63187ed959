/*
 * Sends the notification id and the stored user id to notifikasi_detail.php once, in onCreate, and
 * fills the title, body and date views from the single JSON object it answers with. Unlike the
 * list screens, it reads no success field. A missing field raises JSONException and shows the
 * parse error toast, leaving the views as inflated.
 */
package id.lanvivio.radar.ui.notifications;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;

import id.lanvivio.radar.R;
import id.lanvivio.radar.Server;
import id.lanvivio.radar.app.AppController;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows one notification, given by the "id_notifikasi" extra. Loading it marks it read for the
 * signed-in user on the server.
 */
public class NotifikasiDetail extends AppCompatActivity {

    private final String url = Server.URL + "notifikasi_detail.php";
    TextView TVjudul, TVisi, TVtanggal;
    ImageView icon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notifikasi_detail);

        TVjudul = findViewById(R.id.TVjudul);
        TVisi = findViewById(R.id.TVisi);
        TVtanggal = findViewById(R.id.TVtanggal);
        icon = findViewById(R.id.icon);

        // Read once here; the request captures it for getParams.
        String id_notifikasi = getIntent().getStringExtra("id_notifikasi");
        String id_user = getSharedPreferences("my_shared_preferences", MODE_PRIVATE).getString("id", null);

        // Volley delivers the response on the main thread, so the views can be set directly.
        StringRequest request = new StringRequest(Request.Method.POST, url, response -> {
            try {
                JSONObject object = new JSONObject(response);
                TVjudul.setText(object.getString("judul"));
                TVisi.setText(object.getString("isi"));
                TVtanggal.setText(object.getString("tanggal"));
                // An empty icon string skips Glide, so the ImageView keeps whatever the layout
                // gives it.
                if (!object.getString("icon").isEmpty()) {
                    // Tying Glide to this activity stops the load if the activity is destroyed
                    // first.
                    Glide.with(this).load(object.getString("icon")).into(icon);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                Toast.makeText(this, R.string.Parseerror, Toast.LENGTH_SHORT).show();
            }
        }, error -> Toast.makeText(this, getString(R.string.Errorgetdata) + error.getMessage(), Toast.LENGTH_SHORT).show()) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("id_notifikasi", id_notifikasi);
                params.put("id_user", id_user);
                return params;
            }
        };
        AppController.getInstance().addToRequestQueue(request);
    }
}
