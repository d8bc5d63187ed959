/*
 * Collects an email and password, posts them as form fields to login.php through the shared Volley
 * queue, and on a "1" success answer stores the session and opens MainActivity. A blocking
 * progress dialog is shown from the send until either callback dismisses it. Any other answer
 * shows the server's "message", unreadable JSON shows a parse error, and a network error shows a
 * no-connection message.
 */
package id.lanvivio.radar;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;

import id.lanvivio.radar.app.AppController;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sign-in screen that MainActivity opens without a session. A successful sign-in stores
 * "session_status" and "id" in "my_shared_preferences" and opens MainActivity.
 */
public class SplashScreen extends AppCompatActivity {

    /**
     * Built from Server.URL when the instance is created.
     */
    private final String url = Server.URL + "login.php";
    EditText txt_email, txt_password;
    Button btn_login;
    ProgressDialog pDialog;
    SharedPreferences sharedpreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);

        sharedpreferences = getSharedPreferences("my_shared_preferences", Context.MODE_PRIVATE);
        txt_email = findViewById(R.id.txt_email);
        txt_password = findViewById(R.id.txt_password);
        btn_login = findViewById(R.id.btn_login);

        btn_login.setOnClickListener(v -> {
            // Only the email is trimmed; the password is sent exactly as typed, so spaces in it
            // count.
            String email = txt_email.getText().toString().trim();
            String password = txt_password.getText().toString();
            // Empty fields stop here, before any dialog or request is created.
            if (email.isEmpty() || password.isEmpty()) {
                Toast.makeText(this, R.string.emailempty, Toast.LENGTH_LONG).show();
                return;
            }
            checkLogin(email, password);
        });
    }

    private void checkLogin(final String email, final String password) {
        pDialog = new ProgressDialog(this);
        // Not cancelable, so the button cannot be pressed again while a request is in flight.
        pDialog.setCancelable(false);
        pDialog.setMessage(getString(R.string.loginloading));
        pDialog.show();

        StringRequest strReq = new StringRequest(Request.Method.POST, url, response -> {
            pDialog.dismiss();
            try {
                JSONObject jObj = new JSONObject(response);
                // Compared as a string, so the field must read "1"; any other value falls to the
                // message branch.
                if ("1".equals(jObj.getString("success"))) {
                    sharedpreferences.edit()
                            .putBoolean("session_status", true)
                            .putString("id", jObj.getString("id"))
                            .apply();
                    startActivity(new Intent(SplashScreen.this, MainActivity.class));
                    // Finishing removes the sign-in screen from the back stack, so Back from
                    // MainActivity does not return here.
                    finish();
                } else {
                    Toast.makeText(this, jObj.getString("message"), Toast.LENGTH_LONG).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                Toast.makeText(this, R.string.Parseerror, Toast.LENGTH_LONG).show();
            }
        }, error -> {
            pDialog.dismiss();
            Toast.makeText(this, R.string.nointernet, Toast.LENGTH_LONG).show();
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Volley sends these as the form-encoded POST body.
                Map<String, String> params = new HashMap<>();
                params.put("email", email);
                params.put("password", password);
                return params;
            }
        };
        AppController.getInstance().addToRequestQueue(strReq);
    }
}
