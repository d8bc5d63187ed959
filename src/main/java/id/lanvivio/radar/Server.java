/*
 * Holds the server base address and the path prefix for requests.
 */
package id.lanvivio.radar;

public class Server {

    public static final String URL_BASE = "https://api.example/";
    /**
     * Built by joining the base and a path segment, so it ends in a slash.
     */
    public static final String URL = URL_BASE + "radarapk/";

}
