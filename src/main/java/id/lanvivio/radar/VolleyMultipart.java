/*
 * Builds a multipart/form-data body by hand and returns the server's raw NetworkResponse to a
 * listener. Callers create the request, add text fields and file parts, then queue it. getBody
 * writes every text field first and then every file, each in the order its name was first added,
 * and closes with the final boundary.
 */
package id.lanvivio.radar;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A POST of text fields and files as multipart/form-data. The raw response is handed to the
 * listener, which reads its bytes.
 */
public class VolleyMultipart extends Request<NetworkResponse> {

    /**
     * Fixed per instance, so the header in getBodyContentType and every separator in getBody use
     * the same value.
     */
    private final String boundary = "RadarBoundary" + System.currentTimeMillis();
    private final Response.Listener<NetworkResponse> listener;
    /**
     * LinkedHashMap keeps insertion order; adding a name again replaces the value but keeps its
     * first position.
     */
    private final Map<String, String> textParams = new LinkedHashMap<>();
    private final Map<String, DataPart> fileParams = new LinkedHashMap<>();

    public VolleyMultipart(int method, String url, Response.Listener<NetworkResponse> listener,
                           Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.listener = listener;
    }

    public void addTextParam(String name, String value) {
        textParams.put(name, value);
    }

    public void addFile(String name, DataPart file) {
        fileParams.put(name, file);
    }

    @Override
    public String getBodyContentType() {
        return "multipart/form-data; boundary=" + boundary;
    }

    @Override
    public byte[] getBody() {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            for (Map.Entry<String, String> e : textParams.entrySet()) {
                // For a field a with value b, this writes --boundary, CRLF, the
                // Content-Disposition line with name="a", a blank line, then b and CRLF.
                write(bos, "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + e.getKey() + "\"\r\n\r\n"
                        + e.getValue() + "\r\n");
            }
            for (Map.Entry<String, DataPart> e : fileParams.entrySet()) {
                DataPart part = e.getValue();
                write(bos, "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
                        + "\"; filename=\"" + part.fileName + "\"\r\nContent-Type: " + part.type + "\r\n\r\n");
                // The file bytes go in unencoded, between the part headers and the trailing CRLF.
                bos.write(part.content);
                write(bos, "\r\n");
            }
            write(bos, "--" + boundary + "--\r\n");
        } catch (IOException e) {
            // ByteArrayOutputStream writes to memory; the checked exception declared by
            // OutputStream.write is rethrown unchecked.
            throw new IllegalStateException(e);
        }
        return bos.toByteArray();
    }

    private static void write(ByteArrayOutputStream bos, String text) throws IOException {
        bos.write(text.getBytes(StandardCharsets.UTF_8));
    }

    @Override
    protected Response<NetworkResponse> parseNetworkResponse(NetworkResponse response) {
        // The whole response, with its status, headers and bytes, is passed on, with cache entries
        // taken from its headers.
        return Response.success(response, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(NetworkResponse response) {
        listener.onResponse(response);
    }

    /**
     * One file part: its file name, bytes and MIME type.
     */
    public static class DataPart {
        private final String fileName;
        private final byte[] content;
        private final String type;

        public DataPart(String fileName, byte[] content, String type) {
            this.fileName = fileName;
            this.content = content;
            this.type = type;
        }
    }
}
