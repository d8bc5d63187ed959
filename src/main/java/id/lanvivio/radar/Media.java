/*
 * Holds one media item as either a local Uri or a server path, with the other left null, plus a
 * type string; isLocal tells which constructor built it, and getUrl returns the same value as
 * getServerUrl.
 */
package id.lanvivio.radar;

import android.net.Uri;

public class Media {
    private final Uri localUri;
    private final String serverUrl;
    private final String type;

    public Media(Uri uri, String type) {
        this.localUri = uri;
        this.serverUrl = null;
        this.type = type;
    }

    public Media(String serverUrl, String type) {
        this.localUri = null;
        this.serverUrl = serverUrl;
        this.type = type;
    }

    public boolean isLocal() {
        return localUri != null;
    }

    public Uri getLocalUri() {
        return localUri;
    }

    public String getServerUrl() {
        return serverUrl;
    }

    public String getUrl() {
        return serverUrl;
    }

    public String getType() {
        return type;
    }
}
