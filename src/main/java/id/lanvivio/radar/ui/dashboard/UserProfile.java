/*
 * Shows the profile of the user whose id arrives as the "id_user" intent extra. One POST fetches
 * that user's record, and the reply fills in the name, bio, profile photo and banner. The photo
 * and banner file names kept from the reply are used again by the click handlers, which open the
 * full image in FullscreenImageActivity.
 */
package id.lanvivio.radar.ui.dashboard;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;

import id.lanvivio.radar.FullscreenImageActivity;
import id.lanvivio.radar.R;
import id.lanvivio.radar.app.AppController;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserProfile extends AppCompatActivity {
    ConnectivityManager conMgr;
    TextView TVName, description_text2;
    ImageView foto_profil, banner_image;
    private final String url_get_user = "https://radar.example/radarapk/get_user_data.php";
    /**
     * Each prefix is joined to a file name from the reply; the profile photo and the banner share
     * the same directory.
     */
    private final String base_foto = "https://radar.example/profile_image/";
    private final String base_banner = "https://radar.example/profile_image/";
    /**
     * The two URL fields are null until a reply has been handled and may then hold empty strings.
     * id_user is null when the intent carried no such extra.
     */
    String foto_profil_url, banner_image_url, id_user;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_profile);
        conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        Intent data = getIntent();
        id_user = data.getStringExtra("id_user");

        TVName = findViewById(R.id.TVName);
        description_text2 = findViewById(R.id.description_text2);
        foto_profil = findViewById(R.id.foto_profile);
        banner_image = findViewById(R.id.banner_image);

        // The full-screen URL is built from the file name stored by the last handled response;
        // with no file name yet, or an empty one, there is nothing to open.
        foto_profil.setOnClickListener(view -> {
            if (foto_profil_url == null || foto_profil_url.isEmpty()) return;
            Intent intent = new Intent(UserProfile.this, FullscreenImageActivity.class);
            intent.putExtra("mediaUrl", base_foto + foto_profil_url); // Pass the media URL
            intent.putExtra("mediaType", "image"); // Set media type for images

            startActivity(intent);
        });

        banner_image.setOnClickListener(view -> {
            if (banner_image_url == null || banner_image_url.isEmpty()) return;
            Intent intent = new Intent(UserProfile.this, FullscreenImageActivity.class);
            intent.putExtra("mediaUrl", base_banner + banner_image_url); // Pass the media URL
            intent.putExtra("mediaType", "image"); // Set media type for images

            startActivity(intent);
        });


        // The request starts on every onCreate, including when a configuration change recreates
        // the activity, and its reply fills the views asynchronously.
        ambil_data_user(id_user);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * Posts the id as "id_user" and expects a JSON array whose first element holds the user. Any
     * parse problem, including an empty array or a missing key, shows Text30; a network or server
     * error shows Text31.
     */
    private void ambil_data_user(final String id) {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url_get_user,
                response -> {
                    try {
                        JSONArray jsonArray = new JSONArray(response);
                        JSONObject userJson = jsonArray.getJSONObject(0);

                        // Fields are applied in order, so if a later key is missing, the views and
                        // file names set before it keep their new values and the rest stay as they
                        // were.
                        TVName.setText(userJson.getString("name_user"));
                        description_text2.setText(userJson.getString("biodata_user"));

                        foto_profil_url = userJson.getString("profile_user");
                        // An empty file name skips loading and leaves what the layout shows; the
                        // click handler also won't open it. Otherwise the placeholder shows while
                        // Glide loads the image.
                        if (!foto_profil_url.isEmpty()) {
                            Glide.with(UserProfile.this)
                                    .load(base_foto + foto_profil_url)
                                    .placeholder(R.drawable.photos_icon)
                                    .into(foto_profil);
                        }

                        // The banner follows the same rule, with its own placeholder.
                        banner_image_url = userJson.getString("banner_user");
                        if (!banner_image_url.isEmpty()) {
                            Glide.with(UserProfile.this)
                                    .load(base_banner + banner_image_url)
                                    .placeholder(R.drawable.banner_placeholder)
                                    .into(banner_image);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(UserProfile.this, R.string.Text30, Toast.LENGTH_LONG).show();
                    }
                },
                error -> Toast.makeText(UserProfile.this, R.string.Text31, Toast.LENGTH_LONG).show()) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<>();
                map.put("id_user", id);
                return map;
            }
        };

        AppController.getInstance().addToRequestQueue(stringRequest);
    }

}
