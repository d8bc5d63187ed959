/*
 * Keeps a static reference to the running Application so other code can reach one lazily created
 * Volley queue, and hooks activity creation to apply the stored language. mInstance is set in
 * onCreate, which runs before any activity, so screens get it from getInstance; calls made before
 * that point would get null.
 */
package id.lanvivio.radar.app;

import android.app.Activity;
import android.app.Application;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.google.firebase.FirebaseApp;

import java.util.Locale;

/**
 * The application: holds the one Volley request queue, initializes Firebase from the app's string
 * resources, and applies the language chosen in PengaturanApp to every activity as it is created.
 */
public class AppController extends Application {

    private static AppController mInstance;
    private RequestQueue mRequestQueue;

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
        FirebaseApp.initializeApp(this);
        // Only onActivityCreated does work; the other callbacks are required by the interface and
        // left empty.
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
                applyLanguage(activity);
            }

            @Override
            public void onActivityStarted(@NonNull Activity activity) {
            }

            @Override
            public void onActivityResumed(@NonNull Activity activity) {
            }

            @Override
            public void onActivityPaused(@NonNull Activity activity) {
            }

            @Override
            public void onActivityStopped(@NonNull Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(@NonNull Activity activity) {
            }
        });
    }

    /**
     * Returns the instance recorded in onCreate; no instance is created here.
     */
    public static synchronized AppController getInstance() {
        return mInstance;
    }

    public RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            // Built on the application context, so the queue is not tied to any activity and is
            // shared by all requests.
            mRequestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        return mRequestQueue;
    }

    public <T> void addToRequestQueue(Request<T> req) {
        getRequestQueue().add(req);
    }

    /**
     * Runs before the activity inflates its layout. The stored value is a resource qualifier code:
     * "in" is Indonesian, "en-rGB" English (GB).
     */
    private void applyLanguage(Activity activity) {
        // When nothing is stored, the configuration is left untouched and the system locale stays
        // in effect.
        String language = getSharedPreferences("APP_LANG", MODE_PRIVATE).getString("language", null);
        if (language == null) return;
        // "en-rGB" splits into "en" and "GB" for Locale("en", "GB"); "in" has no "-r" and gives
        // Locale("in").
        String[] parts = language.split("-r");
        Locale locale = parts.length > 1 ? new Locale(parts[0], parts[1]) : new Locale(parts[0]);
        Resources resources = activity.getResources();
        Configuration configuration = resources.getConfiguration();
        configuration.setLocale(locale);
        // Changes the activity's own resources, so strings it loads afterwards come from the
        // chosen language.
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }
}
