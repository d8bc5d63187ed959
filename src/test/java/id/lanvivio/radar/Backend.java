package id.lanvivio.radar;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationManager;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Looper;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.RequestQueue;

import id.lanvivio.radar.app.AppController;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.BindException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import radarbackend.RadarBackend;

/**
 * Test helper: starts the backend stand-in on 127.0.0.1:443 in this JVM unless it already runs,
 * resets its data to the seed, and waits for the app's asynchronous answers.
 */
public final class Backend {

    static final Path DATA = Paths.get("target/backend-data");
    private static boolean started;

    private Backend() {
    }

    /** Seed data, a running stand-in, and the signed-in user id ("1" is Ana, "2" Budi; null: none). */
    public static void reset(String userId) throws Exception {
        RadarBackend.reset(Paths.get(RadarBackend.SEED), DATA);
        if (!started) {
            try {
                RadarBackend.start(Paths.get(System.getProperty("test.server.keystore")), "changeit", DATA, 443);
            } catch (BindException alreadyRunning) {
                // started by an earlier test sandbox of this JVM, or by hand on the same data folder
            }
            started = true;
        }
        if (userId != null) {
            RuntimeEnvironment.getApplication().getSharedPreferences("my_shared_preferences", Context.MODE_PRIVATE).edit()
                    .putBoolean("session_status", true).putString("id", userId).commit();
        }
    }

    /** Location permission and a last known fix at the seed posts' centre (central Jakarta). */
    public static void locationFix() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(-6.1754);
        fix.setLongitude(106.8272);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
    }

    /**
     * A content:// Uri of the given MIME type whose stream is a seed file of the stand-in, as a
     * media picker hands it back; a video also gets the size its retriever reads.
     */
    public static Uri pickedMedia(String seedFile, String mimeType) throws Exception {
        byte[] bytes = Files.readAllBytes(Paths.get(RadarBackend.SEED, "files", seedFile));
        Uri uri = Uri.parse("content://test.media/" + seedFile);
        ShadowContentResolver.registerProviderInternal("test.media", new ContentProvider() {
            @Override
            public boolean onCreate() {
                return true;
            }

            @Override
            public String getType(Uri u) {
                return u.getPath().endsWith(".mp4") ? "video/mp4" : "image/png";
            }

            @Override
            public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
                return null;
            }

            @Override
            public Uri insert(Uri u, ContentValues v) {
                return null;
            }

            @Override
            public int delete(Uri u, String s, String[] a) {
                return 0;
            }

            @Override
            public int update(Uri u, ContentValues v, String s, String[] a) {
                return 0;
            }
        });
        Context app = RuntimeEnvironment.getApplication();
        shadowOf(app.getContentResolver()).registerInputStreamSupplier(uri, () -> new ByteArrayInputStream(bytes));
        if (mimeType.startsWith("video")) {
            DataSource source = DataSource.toDataSource(app, uri);
            ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "160");
            ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "120");
        }
        return uri;
    }

    /** Runs the main looper (its clock moving on) until condition holds, for at most twenty seconds. */
    public static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) return;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("condition not reached");
    }

    /** The screen's own pull-to-refresh listener, which a swipe calls. */
    public static SwipeRefreshLayout.OnRefreshListener refreshListener(SwipeRefreshLayout swipe) throws Exception {
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        return (SwipeRefreshLayout.OnRefreshListener) listener.get(swipe);
    }

    /** Makes the stand-in fail every request with a server error, until the next reset. */
    public static void failRequests() throws Exception {
        Files.delete(DATA.resolve("db.json"));
    }

    /** Live Volley network threads in this JVM: a request queue started and never stopped keeps four. */
    public static long volleyThreads() {
        return Thread.getAllStackTraces().keySet().stream()
                .filter(t -> t.getClass().getName().equals("com.android.volley.NetworkDispatcher")).count();
    }

    /** The requests whose answer has come, and those ended. */
    public static final class Requests {
        public final AtomicInteger answered = new AtomicInteger();
        public final AtomicInteger finished = new AtomicInteger();
    }

    /**
     * Counts, from now on, the app queue's requests tagged with tag (the screen that sent them); another tab's
     * requests may still be ending.
     */
    public static Requests watchRequests(Object tag) {
        Requests requests = new Requests();
        AppController.getInstance().getRequestQueue().addRequestEventListener((request, event) -> {
            if (request.getTag() != tag) return;
            if (event == RequestQueue.RequestEvent.REQUEST_NETWORK_DISPATCH_FINISHED) requests.answered.incrementAndGet();
            if (event == RequestQueue.RequestEvent.REQUEST_FINISHED) requests.finished.incrementAndGet();
        });
        return requests;
    }

    /** Waits, without running the main looper, until n answers have come: they wait there, not yet handed over. */
    public static void waitForAnswers(Requests requests, int n) throws InterruptedException {
        for (int i = 0; i < 1000 && requests.answered.get() < n; i++) Thread.sleep(20);
        if (requests.answered.get() < n) fail("answers not reached");
    }

    /** Posts form fields (name, value, name, value...) to the stand-in and returns its answer. */
    public static String post(String path, String... fields) throws Exception {
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < fields.length; i += 2) {
            if (body.length() > 0) body.append('&');
            body.append(fields[i]).append('=').append(URLEncoder.encode(fields[i + 1], "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL("https://api.example/" + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream os = c.getOutputStream()) {
            os.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            in.transferTo(bos);
            return bos.toString("UTF-8");
        }
    }
}
