/*
 * Loads the signed-in user's record once per view creation by posting the stored id to
 * get_user_data.php. It shows the name and, when one is set, the photo from the profile_image
 * folder. The answer is a JSON array whose first element is the user; any failure reading it shows
 * one message, and a network error shows another. The four activity rows open the same UserLike
 * screen and differ only in the "type" extra.
 */
package id.lanvivio.radar.ui.profil;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;

import id.lanvivio.radar.R;
import id.lanvivio.radar.Server;
import id.lanvivio.radar.app.AppController;
import id.lanvivio.radar.pengaturan_app.PengaturanApp;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The Profil tab: the signed-in user's name and photo, rows that list the posts the user liked,
 * disliked, repeated or commented on (UserLike), and a row that opens the settings.
 */
public class ProfilFragment extends Fragment {

    private final String url_get_user = Server.URL + "get_user_data.php";
    /**
     * Photo file names from the server are appended to this, so "a.jpg" becomes base_foto +
     * "a.jpg".
     */
    private final String base_foto = Server.URL_BASE + "profile_image/";
    TextView TVusername;
    ImageView foto_profil;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_profil, container, false);
        TVusername = root.findViewById(R.id.TVusername);
        foto_profil = root.findViewById(R.id.foto_profil);

        // The string passed here is sent as the "type" extra to UserLike.
        root.findViewById(R.id.likeLayout).setOnClickListener(v -> openUserLike("like"));
        root.findViewById(R.id.dislikeLayout).setOnClickListener(v -> openUserLike("dislike"));
        root.findViewById(R.id.repeatLayout).setOnClickListener(v -> openUserLike("repeat"));
        root.findViewById(R.id.commentLayout).setOnClickListener(v -> openUserLike("comment"));
        root.findViewById(R.id.pengaturanLayout).setOnClickListener(v ->
                startActivity(new Intent(getContext(), PengaturanApp.class)));

        String id_user = requireActivity().getSharedPreferences("my_shared_preferences", Context.MODE_PRIVATE).getString("id", null);
        // Not repeated on resume, so edits made elsewhere show only after the view is created
        // again.
        ambil_data_user(id_user);
        return root;
    }

    private void openUserLike(String type) {
        startActivity(new Intent(getContext(), UserLike.class).putExtra("type", type));
    }

    private void ambil_data_user(final String id) {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url_get_user, response -> {
            // The reply can arrive after the fragment is detached; the views and context are then
            // left alone.
            if (!isAdded()) return;
            try {
                // An empty array makes getJSONObject(0) throw, which the catch turns into the same
                // message as malformed JSON.
                JSONObject userJson = new JSONArray(response).getJSONObject(0);
                TVusername.setText(userJson.getString("name_user"));
                String foto = userJson.getString("profile_user");
                if (!foto.isEmpty()) {
                    // The placeholder shows while loading; with an empty file name nothing is
                    // loaded and the layout's own image stays.
                    Glide.with(this).load(base_foto + foto).placeholder(R.drawable.ic_user).into(foto_profil);
                }
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(getContext(), R.string.Text30, Toast.LENGTH_LONG).show();
            }
        }, error -> {
            if (isAdded()) Toast.makeText(getContext(), R.string.Text31, Toast.LENGTH_LONG).show();
        }) {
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
