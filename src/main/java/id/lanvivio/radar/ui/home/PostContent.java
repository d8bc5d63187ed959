/*
 * Collects the form and keeps the chosen media in a list, which a three-column grid shows and can
 * reorder, then sends everything as one multipart request. Pressing Post or Draft validates the
 * form, shows a blocking dialog and fills the text fields. It then adds the media one item at a
 * time through uploadMediaSequentially, which queues the request after the last item. Meanwhile
 * the location callback started in onCreate fills latitude and longitude, and whatever they hold
 * at send time is posted. Success shows a toast and closes the screen; an upload error shows a
 * toast and leaves the form open for another try.
 */
package id.lanvivio.radar.ui.home;

import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.google.android.gms.location.LocationServices;

import id.lanvivio.radar.Media;
import id.lanvivio.radar.MediaAdapter;
import id.lanvivio.radar.R;
import id.lanvivio.radar.Server;
import id.lanvivio.radar.VolleyMultipart;
import id.lanvivio.radar.app.AppController;
import id.lanvivio.radar.ui.dashboard.ContentView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Creates a content item: the form ContentView edits (description, type, location flag, up to 10
 * images or videos), sent to upload_content.php as a post or, with Draft, as a draft, together
 * with the device's last known location.
 */
public class PostContent extends AppCompatActivity {

    private static final int PICK_MEDIA = 1;
    /**
     * Checked both before opening the picker and while adding picked items, so the list never
     * grows beyond 10.
     */
    private static final int MAX_MEDIA = 10;
    private final String url_upload = Server.URL + "upload_content.php";
    private final ArrayList<Media> mediaList = new ArrayList<>();
    private MediaAdapter mediaAdapter;
    private EditText ETDescription;
    private CheckBox checkBoxLocation;
    private TextView total;
    private ProgressDialog pDialog;
    /**
     * Holds the Tag of the checked radio button, or "draft" after the Draft button; it is null
     * until one of these happens.
     */
    private String selectedValue;
    private String id_user;
    /**
     * These stay 0 when no last location is known or it has not arrived yet, and are then sent as
     * "0.0".
     */
    double latitude = 0, longitude = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_content);

        id_user = getSharedPreferences("my_shared_preferences", MODE_PRIVATE).getString("id", null);
        ETDescription = findViewById(R.id.ETDescription);
        checkBoxLocation = findViewById(R.id.checkBoxLocation);
        total = findViewById(R.id.txtTotal);
        RadioGroup radioGroup = findViewById(R.id.radioGroup);
        Button select = findViewById(R.id.select);
        Button btn_post = findViewById(R.id.btn_post);
        Button btn_draft = findViewById(R.id.btn_draft);
        Button btn_cancel = findViewById(R.id.btn_cancel);

        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        mediaAdapter = new MediaAdapter(this, mediaList, null);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        recyclerView.setAdapter(mediaAdapter);
        // The delete callback passes its count straight to the label.
        mediaAdapter.setOnMediaDeleteListener(this::updateTotal);
        // Drag in any direction reorders the list, which is the order the files are uploaded in.
        new ItemTouchHelper(new ItemTouchHelper.SimpleCallback(
                ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, 0) {
            @Override
            public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder,
                                  @NonNull RecyclerView.ViewHolder target) {
                int from = viewHolder.getAdapterPosition();
                int to = target.getAdapterPosition();
                // Moving from 0 to 2 in [A, B, C] removes A to give [B, C], then inserts it at 2,
                // giving [B, C, A].
                mediaList.add(to, mediaList.remove(from));
                mediaAdapter.notifyItemMoved(from, to);
                return true;
            }

            @Override
            public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
            }
        }).attachToRecyclerView(recyclerView);
        // Starts the label at zero before any media is picked.
        updateTotal(0);

        radioGroup.setOnCheckedChangeListener((group, checkedId) -> {
            RadioButton rb = findViewById(checkedId);
            // The tag of each radio button is the content_type value sent to the server.
            if (rb != null) selectedValue = rb.getTag().toString();
        });
        select.setOnClickListener(v -> selectMedia());
        btn_post.setOnClickListener(v -> uploadToServer());
        btn_draft.setOnClickListener(v -> {
            selectedValue = "draft";
            uploadToServer();
        });
        btn_cancel.setOnClickListener(v -> finish());

        // Runs asynchronously; latitude and longitude change only if it succeeds with a non-null
        // location.
        LocationServices.getFusedLocationProviderClient(this).getLastLocation().addOnSuccessListener(this, location -> {
            if (location != null) {
                latitude = location.getLatitude();
                longitude = location.getLongitude();
            }
        });
    }

    private void selectMedia() {
        if (mediaList.size() >= MAX_MEDIA) {
            Toast.makeText(this, "Maximum 10 files", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent();
        intent.setType("*/*");
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"image/*", "video/*"});
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, "Select Media"), PICK_MEDIA);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PICK_MEDIA && resultCode == RESULT_OK && data != null) {
            // A multi-item pick arrives as ClipData; a single pick may arrive only in getData.
            if (data.getClipData() != null) {
                ClipData clipData = data.getClipData();
                // With 8 items already in the list and 5 picked, the loop adds two and stops at
                // 10; the rest are dropped without a message.
                for (int i = 0; i < clipData.getItemCount() && mediaList.size() < MAX_MEDIA; i++) {
                    addMedia(clipData.getItemAt(i).getUri());
                }
            } else if (data.getData() != null && mediaList.size() < MAX_MEDIA) {
                addMedia(data.getData());
            }
            updateTotal(mediaList.size());
            mediaAdapter.notifyDataSetChanged();
        }
    }

    private void addMedia(Uri uri) {
        // Anything whose MIME type does not start with "video", including the octet-stream
        // fallback, is kept as an image.
        mediaList.add(new Media(uri, getMimeType(uri).startsWith("video") ? "video" : "image"));
    }

    private void updateTotal(int t) {
        total.setText(getString(R.string.text36) + t);
    }

    private String getMimeType(Uri uri) {
        String type = getContentResolver().getType(uri);
        return type != null ? type : "application/octet-stream";
    }

    private void uploadToServer() {
        // Draft sets selectedValue before this check, so it still needs a description but no type
        // choice.
        if (ETDescription.getText().toString().trim().isEmpty() || selectedValue == null || selectedValue.trim().isEmpty()) {
            Toast.makeText(this, R.string.text37, Toast.LENGTH_SHORT).show();
            return;
        }

        pDialog = new ProgressDialog(this);
        pDialog.setMessage(getString(R.string.text38));
        pDialog.setCancelable(false);
        pDialog.show();

        // Locale.US keeps the digits ASCII whatever the device language, and the time is sent in
        // UTC.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));

        VolleyMultipart req = new VolleyMultipart(Request.Method.POST, url_upload,
                response -> {
                    pDialog.dismiss();
                    Toast.makeText(this, R.string.Success, Toast.LENGTH_SHORT).show();
                    finish();
                },
                error -> {
                    pDialog.dismiss();
                    Toast.makeText(this, getString(R.string.Error) + error.getMessage(), Toast.LENGTH_LONG).show();
                });
        req.addTextParam("id_user", id_user);
        req.addTextParam("catatan", ETDescription.getText().toString());
        req.addTextParam("content_type", selectedValue);
        req.addTextParam("date", sdf.format(new Date()));
        req.addTextParam("location", Boolean.toString(checkBoxLocation.isChecked()));
        req.addTextParam("latitude", String.valueOf(latitude));
        req.addTextParam("longitude", String.valueOf(longitude));
        // With no media, this queues the request at once with text fields only.
        uploadMediaSequentially(0, req);
    }

    /**
     * Adds the media one at a time as file_<index>, images compressed and videos passed through
     * the compressor as ContentView does it, then queues req. A video that fails to compress
     * stops the upload and nothing is sent.
     */
    private void uploadMediaSequentially(int index, VolleyMultipart req) {
        if (index >= mediaList.size()) {
            AppController.getInstance().addToRequestQueue(req);
            return;
        }
        Uri uri = mediaList.get(index).getLocalUri();
        String mime = getMimeType(uri);
        if (mime.startsWith("video")) {
            new ContentView.CompressVideo(this, outputPath -> {
                if (outputPath == null) {
                    pDialog.dismiss();
                    Toast.makeText(this, R.string.text45, Toast.LENGTH_LONG).show();
                    return;
                }
                // The index keeps names distinct even when two items share the same millisecond.
                String filename = "media_" + System.currentTimeMillis() + "_" + index + ".mp4";
                // The part keeps the source MIME type, while the name in this branch ends in .mp4.
                req.addFile("file_" + index, new VolleyMultipart.DataPart(filename, ContentView.readBytesFromFile(outputPath), mime));
                uploadMediaSequentially(index + 1, req);
            }).execute(uri.toString());
        } else {
            String filename = "media_" + System.currentTimeMillis() + "_" + index + ".jpg";
            // Images are labeled image/jpeg and named .jpg whatever their source type.
            req.addFile("file_" + index, new VolleyMultipart.DataPart(filename, ContentView.compressImage(this, uri), "image/jpeg"));
            // Images continue synchronously by recursion, and videos only from the compressor
            // callback, so file_0, file_1 and onward keep the list order.
            uploadMediaSequentially(index + 1, req);
        }
    }
}
