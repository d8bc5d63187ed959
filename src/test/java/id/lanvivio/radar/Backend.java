package id.lanvivio.radar;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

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

    /** Runs the main looper (its clock moving on) until condition holds, for at most ten seconds. */
    public static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 500; i++) {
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
