/*
 * Settings screen that keeps two notification switches and an app-language choice in shared
 * preferences. Each switch's saved state is restored before its listener is attached. Each later
 * toggle saves the new state, then subscribes to or unsubscribes from a Firebase Cloud Messaging
 * topic. The language dialog stores a locale code in a separate preferences file and recreates the
 * activity.
 */
package id.lanvivio.radar.pengaturan_app;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.messaging.FirebaseMessaging;

import id.lanvivio.radar.R;

public class PengaturanApp extends AppCompatActivity {
    /**
     * Keys in the default shared preferences, written by setSwitchChecked and read back by
     * isSwitchChecked, so a toggle made here is restored on the next visit.
     */
    private static final String PREF_SWITCH_NEWS = "switch_news";
    private static final String PREF_SWITCH_PROMO = "switch_promo";

    /**
     * labels and values are parallel arrays indexed by the same picked position, so they must keep
     * the same length and order; for example, index 2 shows "Indonesia (ID)" and stores "in".
     */
    String[] labels = {"English (US)", "English (UK)", "Indonesia (ID)", "Japan (JP)", "Arabic (AR)", "Russian (RU)", "Spanish (ES)", "French (FR)", "Portuguese (PT)", "Chinese (CN)", "Hindi (IN)", "Korean (KR)", "German (DE)", "Malaysia (MY)", "Thailand (TH)", "Philippines (PH)"};
    String[] values = {"en", "en-rGB", "in", "ja", "ar", "ru", "es", "fr", "pt", "zh", "hi", "ko", "de", "ms", "th", "fil"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pengaturan_app);

        Switch SwitchBerita = findViewById(R.id.Sberita);
        Switch SwitchPromo = findViewById(R.id.Spromo);

        TextView dropdown = findViewById(R.id.dropdownDialog);

        // set switch
        SwitchBerita.setChecked(isSwitchChecked(PREF_SWITCH_NEWS));
        // Both states are restored before the listeners below are set, so opening the screen
        // neither calls the topic methods nor shows toasts; setting them after the listeners could
        // do both.
        SwitchPromo.setChecked(isSwitchChecked(PREF_SWITCH_PROMO));

        SwitchBerita.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // The preference is saved before the topic call and whatever that call's outcome,
                // so the stored state always follows the switch.
                setSwitchChecked(PREF_SWITCH_NEWS, b);
                if (b){
                    FirebaseMessaging.getInstance().subscribeToTopic("news");
                    Toast.makeText(getApplicationContext(), "Active news notification", Toast.LENGTH_SHORT).show();
                }else{
                    FirebaseMessaging.getInstance().unsubscribeFromTopic("news");
                    Toast.makeText(getApplicationContext(), "News notifications are disabled", Toast.LENGTH_SHORT).show();
                }
            }
        });

        SwitchPromo.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                setSwitchChecked(PREF_SWITCH_PROMO, b);
                if (b){
                    FirebaseMessaging.getInstance().subscribeToTopic("promo");
                    Toast.makeText(getApplicationContext(), "Active promo notification", Toast.LENGTH_SHORT).show();
                }else{
                    FirebaseMessaging.getInstance().unsubscribeFromTopic("promo");
                    Toast.makeText(getApplicationContext(), "Promo notification is disabled", Toast.LENGTH_SHORT).show();
                }
            }
        });

        dropdown.setOnClickListener(view -> {
            AlertDialog.Builder builder = new AlertDialog.Builder(PengaturanApp.this);
            builder.setTitle(R.string.text14);
            builder.setItems(labels, (dialog, which) -> {
                String label = labels[which];
                String value = values[which];

                // The language goes to its own "APP_LANG" file under the key "language", not to
                // the default preferences that hold the switch states.
                SharedPreferences preferences = getSharedPreferences("APP_LANG", MODE_PRIVATE);
                SharedPreferences.Editor editor = preferences.edit();
                editor.putString("language", value);
                // apply() updates the in-memory preferences at once and writes to disk in the
                // background, so the new value is already readable when recreate() rebuilds this
                // activity.
                editor.apply();
                Toast.makeText(this, label, Toast.LENGTH_LONG).show();
                recreate();

            });
            builder.show();
        });

    }

    /**
     * Stores the switch state under the given key in the default preferences; apply() writes it
     * asynchronously.
     */
    private void setSwitchChecked(String permission, boolean isChecked) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(permission, isChecked);
        editor.apply();
    }

    /**
     * Falls back to false when nothing has been saved under the key, so both switches start off on
     * first launch.
     */
    private boolean isSwitchChecked(String permission) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        return sharedPreferences.getBoolean(permission, false);
    }
}
