/*
 * Shows one media item full screen, chosen by the "mediaUrl" and "mediaType" intent extras. A type
 * of "video" in any letter case plays the URL in the JzvdStd player, and any other type loads it
 * into the zoomable image view with Glide. Pausing the screen releases every Jzvd video.
 */
package id.lanvivio.radar;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import cn.jzvd.Jzvd;
import cn.jzvd.JzvdStd;

import com.bumptech.glide.Glide;
import com.jsibbold.zoomage.ZoomageView;

public class FullscreenImageActivity extends AppCompatActivity {

    private JzvdStd jzvdStd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fullscreen_image);

        ZoomageView imageView = findViewById(R.id.fullscreenImageView);
        jzvdStd = findViewById(R.id.fullscreenJzvd);

        String mediaUrl = getIntent().getStringExtra("mediaUrl");
        String mediaType = getIntent().getStringExtra("mediaType");

        // With either extra missing, neither view is set up, so both keep their layout visibility.
        if (mediaUrl == null || mediaType == null) return;

        if (mediaType.equalsIgnoreCase("video")) {
            imageView.setVisibility(View.GONE);
            jzvdStd.setVisibility(View.VISIBLE);
            jzvdStd.setUp(mediaUrl, "Video", 0);
            jzvdStd.startVideo();
        } else {
            jzvdStd.setVisibility(View.GONE);
            imageView.setVisibility(View.VISIBLE);

            Glide.with(this)
                    .load(mediaUrl)
                    .fitCenter()
                    .into(imageView);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        Jzvd.releaseAllVideos(); // Berhentikan video saat keluar dari layar
    }

}
