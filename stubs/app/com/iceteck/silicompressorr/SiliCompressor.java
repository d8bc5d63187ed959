/*
 * Stand-in for the SiliCompressor video compressor, which no registry reachable here serves.
 * It does no transcoding: compressVideo writes the source video unchanged into the given folder
 * as a new .mp4 file and returns that file's path, so the app's upload path runs as written.
 */
package com.iceteck.silicompressorr;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SiliCompressor {

    private final Context context;

    private SiliCompressor(Context context) {
        this.context = context.getApplicationContext();
    }

    public static SiliCompressor with(Context context) {
        return new SiliCompressor(context);
    }

    /**
     * Copies the video behind videoUri into outDir; width, height and bitrate are not applied.
     */
    public String compressVideo(Uri videoUri, String outDir, int width, int height, int bitrate) throws IOException {
        File out = new File(outDir, "VIDEO_" + System.currentTimeMillis() + ".mp4");
        try (InputStream in = context.getContentResolver().openInputStream(videoUri);
             OutputStream os = new FileOutputStream(out)) {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) os.write(buffer, 0, len);
        }
        return out.getAbsolutePath();
    }
}
