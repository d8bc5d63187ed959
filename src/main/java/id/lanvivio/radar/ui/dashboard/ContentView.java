/*
 * Loads one content record by the id passed in the starting intent, fills an editable form and a
 * reorderable media grid with it, and lists its comments in pages. Saving posts one multipart
 * request: media already on the server go as a JSON list, while each local picture is rotated,
 * scaled and re-encoded as JPEG and each local video is shrunk by CompressVideo before its bytes
 * are attached, one item after another. Comments are fetched by Get_comment into the static
 * CommentDataArray, with offSet holding the highest row number seen and the static ScrollValidator
 * flag keeping the scroll listener from starting another page while one is pending. New comments
 * with an optional picture or video, comment deletion and content deletion all go through the
 * shared Volley queue from AppController, and a successful edit or comment restarts the activity
 * with its own intent so the data reloads.
 */
package id.lanvivio.radar.ui.dashboard;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.MediaMetadataRetriever;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.widget.NestedScrollView;
import androidx.exifinterface.media.ExifInterface;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.iceteck.silicompressorr.SiliCompressor;

import id.lanvivio.radar.MainActivity;
import id.lanvivio.radar.Media;
import id.lanvivio.radar.MediaAdapter;
import id.lanvivio.radar.R;
import id.lanvivio.radar.Server;
import id.lanvivio.radar.VolleyMultipart;
import id.lanvivio.radar.app.AppController;
import id.lanvivio.radar.ui.dashboard.adapter.CommentAdapter;
import id.lanvivio.radar.ui.dashboard.adapter_view.CommentAdapterView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContentView extends AppCompatActivity {

    private ImageView mediaPreview;
    /**
     * Request code for the single-file picker used by comment attachments, kept apart from
     * PICK_MEDIA so onActivityResult can tell the two results apart.
     */
    private static final int PICK_COMMENT_MEDIA = 1001;
    private Button btn_post, btn_draft, btn_delete, btn_cancel, select, btn_maps;
    private EditText ETDescription, inputComment;
    private TextView post_date;
    private RecyclerView recyclerView;
    private RadioGroup radioGroup;
    private CheckBox checkBoxLocation;
    private TextView total;
    private ProgressDialog pDialog;
    /**
     * Content type sent as content_type; set from the checked radio button's tag or forced to
     * "draft" by the draft button, and uploadToServer refuses to send while it is null or blank.
     */
    private String selectedValue;
    /**
     * Both stay 0 until getDataContent parses the record, so the maps button pressed before that
     * opens the point 0,0.
     */
    double latitude = 0, longitude = 0;
    /**
     * Holds server items and newly picked local items together in display order; that order is the
     * order of media_existing and of the file_ field indexes sent on save.
     */
    private ArrayList<Media> mediaList;
    private MediaAdapter mediaAdapter;
    private String url_comment_send = Server.URL + "comment_send.php";
    private String id_content;
    private String id_user;
    /**
     * Formatted once in onCreate, in UTC, and sent as the date of every save made from this
     * activity instance.
     */
    private String isoTime;
    private ProgressBar progressBar3;
    private ImageView attachMedia, sendComment;
    private static final int MAX_MEDIA = 10;
    private static final int PICK_MEDIA = 1;
    /**
     * The single attachment of the comment being typed; null means the comment is text-only.
     */
    private Uri selectedMediaUri;
    private TextView text_like, text_dislike, text_comment, text_view, TVContentview, tx1;
    private FrameLayout FL1;

    /**
     * Static, so every instance of this activity shares it; true lets the scroll listener start
     * the next comment page.
     */
    public static boolean ScrollValidator = true;
    /**
     * Highest "no" value among loaded comments; it is the offset sent with the next page request.
     */
    int offSet = 0;
    private String url = Server.URL + "get_content_data.php";
    private String url_comment = Server.URL + "get_comment_data.php";
    private String url_upload = Server.URL + "update_content.php";

    private NestedScrollView nestedScrollView;
    private SwipeRefreshLayout swipeRefreshLayout;

    private CommentAdapterView adapter;
    private RecyclerView RVnotifikasi;
    /**
     * Static list shared with CommentAdapterView; it outlives the activity, which is why onCreate
     * clears it before the first load.
     */
    public static ArrayList<CommentAdapter> CommentDataArray = new ArrayList<>();
    int no;
    private ImageButton deleteButton2;
    ConnectivityManager conMgr;
    /**
     * The activity itself, used as the owner of the delete-confirmation dialog.
     */
    final Context context = this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_content_view);

        // Key for every request this screen makes; getStringExtra gives null when the extra is
        // absent.
        id_content = getIntent().getStringExtra("id_content");

        // Read from the "id" entry of the private preferences; null if nothing was ever stored
        // there.
        id_user = getSharedPreferences("my_shared_preferences", MODE_PRIVATE)
                .getString("id", null);

        // Same pattern as the comment date, but pinned to UTC, so an edit made at 09:00 local time
        // in UTC+7 is sent as 02:00.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        isoTime = sdf.format(new Date());

        // Views must be looked up first, because the recycler setups and listeners below use these
        // fields directly.
        initViews();
        setupMediaRecyclerView();
        setupCommentRecyclerView();
        setupListeners();

        getDataContent(id_content);

        // Drops comments left in the static list by an earlier instance before the first page
        // arrives.
        CommentDataArray.clear();
        // Page 0 also makes the response handler clear the list again, so a refresh and the first
        // load behave the same.
        Get_comment(0);
        // Set here because the adapter exists only after setupCommentRecyclerView; the adapter
        // hands back the comment id and its row.
        adapter.setOnDeleteClickListener((idComment, position) -> {
            hapusComment(idComment, position);
        });
    }

    private void initViews() {
        ETDescription = findViewById(R.id.ETDescription);
        btn_post = findViewById(R.id.btn_post);
        btn_draft = findViewById(R.id.btn_draft);
        btn_delete = findViewById(R.id.btn_delete);
        btn_cancel = findViewById(R.id.btn_cancel);
        select = findViewById(R.id.select);
        total = findViewById(R.id.txtTotal);
        recyclerView = findViewById(R.id.recyclerView);
        radioGroup = findViewById(R.id.radioGroup);
        checkBoxLocation = findViewById(R.id.checkBoxLocation);
        post_date = findViewById(R.id.post_date);
        btn_maps = findViewById(R.id.btn_maps);
        RVnotifikasi = findViewById(R.id.RVnotifikasi);
        tx1 = findViewById(R.id.tx1);
        progressBar3 = findViewById(R.id.progressBar3);
        swipeRefreshLayout = findViewById(R.id.swipe_refresh);
        nestedScrollView = findViewById(R.id.nestedScrollView);

        text_like = findViewById(R.id.text_like);
        text_dislike = findViewById(R.id.text_dislike);
        text_comment = findViewById(R.id.text_comment);
        text_view = findViewById(R.id.text_view);
        TVContentview = findViewById(R.id.TVContentview);

        inputComment = findViewById(R.id.input_comment);
        attachMedia = findViewById(R.id.attach_media);
        sendComment = findViewById(R.id.send_comment);
        mediaPreview = findViewById(R.id.media_preview);
        FL1 = findViewById(R.id.FL1);
        deleteButton2 = findViewById(R.id.deleteButton2);

        // Opens the picker whose result arrives under PICK_COMMENT_MEDIA.
        attachMedia.setOnClickListener(v -> openGallery());
        conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        sendComment.setOnClickListener(v -> {
            submitComment();
        });

        // Discards the chosen attachment and hides its preview frame, so the next submit sends
        // text only.
        deleteButton2.setOnClickListener(v -> {
            selectedMediaUri = null;
            mediaPreview.setImageBitmap(null);
            mediaPreview.setVisibility(View.GONE);
            FL1.setVisibility(View.GONE);
        });

        // Content deletion needs confirmation; the request is sent only from the dialog's positive
        // button.
        btn_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
                // set title
                alertDialogBuilder.setTitle(getString(R.string.DeleteContent));
                // set pesan dari dialog
                alertDialogBuilder
                        .setMessage(getString(R.string.text40))
                        .setPositiveButton(getString(R.string.Delete), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // With no active, connected network only a toast is shown and
                                // nothing is sent.
                                if (conMgr.getActiveNetworkInfo() != null
                                        && conMgr.getActiveNetworkInfo().isAvailable()
                                        && conMgr.getActiveNetworkInfo().isConnected()) {
                                    DeleteContent(id_content);
                                } else {
                                    Toast.makeText(getApplicationContext(),
                                            R.string.nointernet, Toast.LENGTH_LONG).show();
                                }
                            }
                        });

                alertDialogBuilder.setNegativeButton(getString(R.string.Cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // jika tombol ini diklik, akan menutup dialog
                        // dan tidak terjadi apa2
                        dialog.dismiss();
                    }
                });
                AlertDialog alertDialog = alertDialogBuilder.create();
                alertDialog.show();
            }
        });
    }

    /**
     * Posts id_comment; on success removes the row at the position given when delete was pressed,
     * so the list must not have shifted between the click and the response.
     */
    private void hapusComment(String id, int position) {
        StringRequest sr = new StringRequest(Request.Method.POST, Server.URL + "delete_comment.php", response -> {
            Toast.makeText(ContentView.this,
                    R.string.text41, Toast.LENGTH_SHORT).show();

            CommentDataArray.remove(position);
            // notifyItemRemoved animates just that row instead of rebinding the whole list.
            adapter.notifyItemRemoved(position);
        }, error -> {
            Toast.makeText(ContentView.this,
                    R.string.text42, Toast.LENGTH_SHORT).show();
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("id_comment", id);
                return params;
            }
        };
        AppController.getInstance().addToRequestQueue(sr);
    }

    /**
     * Posts id_content; on success returns to MainActivity and finishes this screen, and on
     * failure only a toast is shown.
     */
    private void DeleteContent(String id_content) {
        StringRequest sr = new StringRequest(Request.Method.POST, Server.URL + "delete_content.php", response -> {
            Toast.makeText(ContentView.this,
                    R.string.text41, Toast.LENGTH_SHORT).show();

            Intent i = new Intent(ContentView.this, MainActivity.class);
            // CLEAR_TOP drops any activities stacked above an existing MainActivity, so back does
            // not lead to the deleted content.
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                    Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
            finish();

        }, error -> {
            Toast.makeText(ContentView.this,
                    R.string.text42, Toast.LENGTH_SHORT).show();
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("id_content", id_content);
                return params;
            }
        };
        AppController.getInstance().addToRequestQueue(sr);
    }

    /**
     * Asks for one item of any type, narrowed to images and videos by EXTRA_MIME_TYPES.
     */
    private void openGallery() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("*/*");
        intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"image/*", "video/*"});
        startActivityForResult(intent, PICK_COMMENT_MEDIA);
    }

    /**
     * Shows the attachment in mediaPreview: a decoded bitmap for images, the first frame for
     * videos, and a toast with the preview hidden for anything else or on failure.
     */
    private void showPreview(Uri uri) {
        if (uri == null) return;

        // A null type from the resolver falls through to the final else branch.
        String type = getContentResolver().getType(uri);
        mediaPreview.setVisibility(View.VISIBLE);
        FL1.setVisibility(View.VISIBLE);
        if (type != null && type.startsWith("image/")) { // Preview image

            try {
                Bitmap bitmap = android.provider.MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
                mediaPreview.setImageBitmap(bitmap);

            } catch (IOException e) {
                e.printStackTrace();
                Toast.makeText(this, R.string.text43, Toast.LENGTH_SHORT).show();
            }

        } else if (type != null && type.startsWith("video/")) {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                retriever.setDataSource(this, uri);
                // OPTION_CLOSEST_SYNC at time 0 takes the nearest key frame, which is cheap to
                // decode; a null result is handled as a failure.
                Bitmap bitmap = retriever.getFrameAtTime(0, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                if (bitmap != null) {
                    mediaPreview.setImageBitmap(bitmap);
                } else {
                    Toast.makeText(this, R.string.text44, Toast.LENGTH_SHORT).show();
                    mediaPreview.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(this, R.string.text45, Toast.LENGTH_SHORT).show();
                mediaPreview.setVisibility(View.GONE);
            } finally {
                try {
                    retriever.release();
                } catch (Exception ignored) {
                }
            }
        } else {
            Toast.makeText(this, R.string.text46, Toast.LENGTH_SHORT).show();
            mediaPreview.setVisibility(View.GONE);
        }
    }

    /**
     * Sends a comment with its text, the user id, the content id, a timestamp and an optional
     * media file as one multipart request.
     */
    private void submitComment() {
        String commentText = inputComment.getText().toString().trim();
        // At least one of text or attachment is required; whitespace-only text counts as empty
        // after trim.
        if (commentText.isEmpty() && selectedMediaUri == null) {
            Toast.makeText(this, R.string.text47, Toast.LENGTH_SHORT).show();
            return;
        }

        // Not cancellable, so it closes only from the response or error callback below.
        ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.text48));
        progressDialog.setCancelable(false);
        progressDialog.show();

        // Runs off the UI thread because reading a video or compressing a picture can take long;
        // every UI change inside goes through runOnUiThread.
        new Thread(() -> {

            VolleyMultipart request = new VolleyMultipart(
                    Request.Method.POST,
                    url_comment_send,
                    response -> runOnUiThread(() -> {
                        progressDialog.dismiss();
                        // The response arrives as raw bytes and is turned into a string before
                        // JSON parsing, so a non-JSON body lands in the catch and is shown to the
                        // user.
                        String resStr = new String(response.data);
                        Log.d("CommentResponse", resStr);
                        try {
                            JSONObject res = new JSONObject(resStr);
                            // Only a status of exactly "success" clears the form; any other status
                            // shows the server's msg.
                            if ("success".equals(res.optString("status"))) {
                                inputComment.setText("");
                                selectedMediaUri = null;
                                mediaPreview.setImageBitmap(null);
                                mediaPreview.setVisibility(View.GONE);
                                FL1.setVisibility(View.GONE);
                                Toast.makeText(this, R.string.text49, Toast.LENGTH_SHORT).show();
                                // Finishing and restarting with the same intent reloads the
                                // content and the first page of comments, including the new one.
                                finish();
                                startActivity(getIntent());
                            } else {
                                Toast.makeText(this, getString(R.string.text50) + res.optString("msg"), Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(this, getString(R.string.text51) + resStr, Toast.LENGTH_LONG).show();
                        }
                    }),
                    error -> runOnUiThread(() -> {
                        progressDialog.dismiss();
                        Toast.makeText(this, getString(R.string.Error) + error.getMessage(), Toast.LENGTH_LONG).show();
                    })
            );

            request.addTextParam("id_content", id_content);
            request.addTextParam("id_user", id_user);
            request.addTextParam("comment", commentText);
            // No time zone is set here, so this date uses the device zone, unlike isoTime, which
            // is UTC.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
            String time = sdf.format(new Date());
            request.addTextParam("date", time);

            // Tambahkan media jika ada
            if (selectedMediaUri != null) {
                String mimeType = getMimeType(selectedMediaUri);
                byte[] mediaBytes;

                // Videos are sent as read; everything else, including the octet-stream fallback
                // type, goes through compressImage.
                if (mimeType.startsWith("video")) {
                    mediaBytes = getBytesFromUri(selectedMediaUri); // langsung baca byte[]
                } else {
                    mediaBytes = compressImage(this, selectedMediaUri); // jika gambar
                    mimeType = "image/jpeg"; // compressImage always gives JPEG bytes
                }

                // If reading or compressing fails, the comment is still sent with its text only,
                // and the user is told.
                if (mediaBytes == null) {
                    int message = mimeType.startsWith("video") ? R.string.text45 : R.string.text43;
                    runOnUiThread(() -> Toast.makeText(this, message, Toast.LENGTH_SHORT).show());
                } else {
                    // Takes the subtype as the file extension, so "video/mp4" gives "mp4" and
                    // compressed pictures give "jpeg".
                    String ext = mimeType.contains("/") ? mimeType.split("/")[1] : "dat";
                    String filename = "comment_" + System.currentTimeMillis() + "." + ext;
                    request.addFile("media", new VolleyMultipart.DataPart(filename, mediaBytes, mimeType));
                }
            }
            // Queued last, after all parts are added, so the request is complete when Volley sends
            // it.
            AppController.getInstance().addToRequestQueue(request);
        }).start();
    }

    /**
     * Sets up the media grid with drag-to-reorder and keeps the total label in step when the
     * adapter deletes an item.
     */
    private void setupMediaRecyclerView() {
        mediaList = new ArrayList<>();
        mediaAdapter = new MediaAdapter(this, mediaList, null);
        // Three media tiles per row.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        recyclerView.setAdapter(mediaAdapter);

        mediaAdapter.setOnMediaDeleteListener(newTotal -> updateTotal(newTotal));

        // Drag is allowed in all four directions because the grid moves items both across and
        // down; swipe flags are 0, so items cannot be swiped away.
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(new ItemTouchHelper.SimpleCallback(
                ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, 0) {

            @Override
            public boolean onMove(@NonNull RecyclerView recyclerView,
                                  @NonNull RecyclerView.ViewHolder viewHolder,
                                  @NonNull RecyclerView.ViewHolder target) {
                // The backing list is moved to match the view, so [A, B, C] dragged from 0 to 2
                // becomes [B, C, A] and uploads in that order.
                int from = viewHolder.getAdapterPosition();
                int to = target.getAdapterPosition();
                Media temp = mediaList.get(from);
                mediaList.remove(from);
                mediaList.add(to, temp);
                mediaAdapter.notifyItemMoved(from, to);
                return true;
            }

            @Override
            public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
            }
        });

        itemTouchHelper.attachToRecyclerView(recyclerView);
    }

    /**
     * Comment list inside the outer NestedScrollView; nested scrolling is off so the outer view
     * does all scrolling and its listener can detect the bottom for paging.
     */
    private void setupCommentRecyclerView() {
        adapter = new CommentAdapterView(ContentView.this, CommentDataArray);
        RVnotifikasi.setLayoutManager(new LinearLayoutManager(this));
        RVnotifikasi.setAdapter(adapter);
        RVnotifikasi.setNestedScrollingEnabled(false);
    }

    private void setupListeners() {
        select.setOnClickListener(v -> selectMedia());
        btn_post.setOnClickListener(v -> uploadToServer());
        // Forces the content type to "draft" for this save; selectedValue keeps that value until
        // another radio button is checked.
        btn_draft.setOnClickListener(v -> {
            selectedValue = "draft";
            uploadToServer();
        });
        btn_cancel.setOnClickListener(v -> finish());
        btn_maps.setOnClickListener(v -> {
            // With latitude -6.2 and longitude 106.8 this builds
            // "geo:-6.2,106.8?q=-6.2,106.8(Destination)", which drops a labelled pin at that
            // point.
            String geoUri = "geo:"+latitude+","+longitude+"?q="+latitude+","+longitude+"(Destination)";
            Intent mapIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(geoUri));
            // Limited to one fixed maps package; resolveActivity is null when it is not installed,
            // and then only a toast shows.
            mapIntent.setPackage("com.google.android.apps.maps");
            if (mapIntent.resolveActivity(getPackageManager()) != null) {
                startActivity(mapIntent);
            } else {
                Toast.makeText(this, R.string.text52, Toast.LENGTH_SHORT).show();
            }
        });
        radioGroup.setOnCheckedChangeListener((group, checkedId) -> {
            RadioButton rb = findViewById(checkedId);
            // Each RadioButton in the group must carry a tag, because the tag string becomes the
            // content type.
            if (rb != null) selectedValue = rb.getTag().toString();
        });

        // Pull-to-refresh reloads comments from the start: clears the list, resets paging to 0 and
        // fetches page 0.
        swipeRefreshLayout.setOnRefreshListener(() -> {
            ContentView.ScrollValidator = false;
            CommentDataArray.clear();
            offSet = 0;
            no = 0;
            Get_comment(0);
            progressBar3.setVisibility(View.VISIBLE);
            // The swipe spinner is stopped at once and progressBar3 shows the load instead, until
            // the response hides it.
            swipeRefreshLayout.setRefreshing(false);
        });
        // set listener untuk nestedScrollView
        nestedScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(@NonNull NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // hitung tinggi maksimum nestedScrollView
                int maxHeight = v.getChildAt(0).getMeasuredHeight() - v.getMeasuredHeight();

                // scrollY of 1000 or more in that example counts as reaching the bottom.
                if (scrollY >= maxHeight) {
                    // mencapai bawah nestedScrollView
                    if (ScrollValidator) {
                        // Cleared before the request so the many scroll events that follow do not
                        // queue more pages; Get_comment sets it back when the page arrives.
                        ScrollValidator = false;
                        progressBar3.setVisibility(View.VISIBLE);
                        swipeRefreshLayout.setRefreshing(false);
                        Get_comment(offSet);
                    }
                }
            }
        });
    }

    /**
     * Opens a multi-select picker for content media unless the grid already holds MAX_MEDIA items.
     */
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

        // Handles content media picks: a multi-select result comes as ClipData, a single pick as
        // getData.
        if (requestCode == PICK_MEDIA && resultCode == RESULT_OK && data != null) {
            if (data.getClipData() != null) {
                ClipData clipData = data.getClipData();
                int count = clipData.getItemCount();
                // The cap is checked on each item, so with 8 already in the grid and 5 picked only
                // the first 2 are added.
                for (int i = 0; i < count && mediaList.size() < MAX_MEDIA; i++) {
                    Uri uri = clipData.getItemAt(i).getUri();
                    // Anything whose MIME type does not start with "video" is kept as an image,
                    // including unknown types.
                    String type = getMimeType(uri).startsWith("video") ? "video" : "image";
                    mediaList.add(new Media(uri, type));
                }
            } else if (data.getData() != null && mediaList.size() < MAX_MEDIA) {
                Uri uri = data.getData();
                String type = getMimeType(uri).startsWith("video") ? "video" : "image";
                mediaList.add(new Media(uri, type));
            }
            // The count and grid are refreshed after the list changes, whichever branch ran.
            updateTotal(mediaList.size());
            mediaAdapter.notifyDataSetChanged();
        }

        // Comment attachment: replaces any previous one and shows its preview.
        if (requestCode == PICK_COMMENT_MEDIA && resultCode == RESULT_OK && data != null) {
            selectedMediaUri = data.getData();
            if (selectedMediaUri != null) showPreview(selectedMediaUri);
        }
    }

    /**
     * Writes the label text followed by the count, for example the label then "3".
     */
    public void updateTotal(int t) {
        total.setText(getString(R.string.text36) + t);
    }

    /**
     * Falls back to "application/octet-stream" when the resolver knows no type, so callers can
     * call startsWith without a null check.
     */
    private String getMimeType(Uri uri) {
        String type = getContentResolver().getType(uri);
        return type != null ? type : "application/octet-stream";
    }

    /**
     * Turns a picture into upload-ready JPEG bytes: reads the EXIF orientation, decodes, rotates
     * upright, scales so the longer side is 1280, then lowers quality toward 1 MB. Returns null on
     * any failure.
     */
    public static byte[] compressImage(Context context, Uri uri) {
        // This stream serves only the EXIF read; getBitmap opens the Uri again for the pixels.
        try (InputStream input = context.getContentResolver().openInputStream(uri)) {
            ExifInterface exif = new ExifInterface(input);
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

            Bitmap bitmap = android.provider.MediaStore.Images.Media.getBitmap(context.getContentResolver(), uri);
            Bitmap rotatedBitmap = rotateBitmap(bitmap, orientation);

            Bitmap resized = resizeBitmap(rotatedBitmap, 1280); // max width/height 1280
            return compressBelow1MB(resized);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Applies only the 90, 180 and 270 degree EXIF rotations; every other orientation value
     * returns the original bitmap unchanged.
     */
    private static Bitmap rotateBitmap(Bitmap bitmap, int orientation) {
        Matrix matrix = new Matrix();
        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                matrix.postRotate(90);
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                matrix.postRotate(180);
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                matrix.postRotate(270);
                break;
            default:
                return bitmap; // orientation normal
        }
        // Rotating the full bitmap swaps width and height for 90 and 270, and filtering smooths
        // the result.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * Scales so the longer side equals maxSize, enlarging smaller pictures too: 4000x3000 gives
     * 1280x960, 3000x4000 gives 960x1280, and a square goes to the else branch and gives
     * 1280x1280.
     */
    private static Bitmap resizeBitmap(Bitmap src, int maxSize) {
        int width = src.getWidth(), height = src.getHeight();
        float ratio = (float) width / height;
        if (ratio > 1) {
            width = maxSize;
            height = (int) (maxSize / ratio);
        } else {
            height = maxSize;
            width = (int) (maxSize * ratio);
        }
        return Bitmap.createScaledBitmap(src, width, height, true);
    }

    /**
     * Encodes as JPEG at quality 80, then re-encodes 10 lower each time the result exceeds 1 MB,
     * never going below 30.
     */
    private static byte[] compressBelow1MB(Bitmap bitmap) {
        int quality = 80;
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bos);

        // A too-large picture tries 70, 60, 50, 40 and finally 30; after the quality 30 pass the
        // loop ends even if the bytes are still above 1 MB, and those bytes are returned.
        while (bos.toByteArray().length > 1024 * 1024) {
            bos.reset();
            quality -= 10;
            if (quality < 30) quality = 30;
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bos);
            if (quality == 30) break;
        }
        return bos.toByteArray();
    }

    /**
     * Reads the whole stream into memory in 4 KB chunks; any error, including a stream that cannot
     * be opened, gives null.
     */
    private byte[] getBytesFromUri(Uri uri) {
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) bos.write(buffer, 0, len);
            return bos.toByteArray();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Saves the edited content: checks the form, sends the text fields and the JSON list of server
     * media, then attaches local files through uploadMediaSequentially, which queues the request.
     */
    private void uploadToServer() {
        // A description and a content type are both required; selectedValue is normally set by
        // getDataContent's radio selection or by the user.
        if (ETDescription.getText().toString().trim().isEmpty() || selectedValue == null || selectedValue.trim().isEmpty()) {
            Toast.makeText(this, R.string.text37, Toast.LENGTH_SHORT).show();
            return;
        }

        pDialog = new ProgressDialog(this);
        pDialog.setMessage(getString(R.string.text38));
        pDialog.setCancelable(false);
        pDialog.show();

        // Any successful response counts as saved, and the activity restarts to show the stored
        // state.
        VolleyMultipart req = new VolleyMultipart(
                Request.Method.POST,
                url_upload,
                response -> runOnUiThread(() -> {
                    pDialog.dismiss();
                    Toast.makeText(this, getString(R.string.text53), Toast.LENGTH_SHORT).show();
                    finish();
                    startActivity(getIntent());
                }),
                error -> runOnUiThread(() -> {
                    pDialog.dismiss();
                    String errorMsg = getString(R.string.Error) + ": " + error.getMessage();
                    Toast.makeText(this, errorMsg, Toast.LENGTH_LONG).show();
                })
        );
        req.addTextParam("id_user", id_user);
        // The description travels under the field name "catatan".
        req.addTextParam("catatan", ETDescription.getText().toString());
        req.addTextParam("content_type", selectedValue);
        req.addTextParam("date", isoTime);
        // Sent as the text "true" or "false" from the location checkbox.
        req.addTextParam("location", Boolean.toString(checkBoxLocation.isChecked()));
        req.addTextParam("id_content", id_content);

        // Tambahkan media lama (sudah di server)
        JSONArray existingArr = new JSONArray();
        for (Media m : mediaList) {
            if (!m.isLocal()) {
                try {
                    JSONObject obj = new JSONObject();
                    obj.put("name", m.getServerUrl());
                    obj.put("type", m.getType());
                    existingArr.put(obj);
                } catch (Exception ignored) {
                }
            }
        }
        // For example [{"name":"a.jpg","type":"image"}] when the grid holds one server picture.
        req.addTextParam("media_existing", existingArr.toString());
        // Starting at 0 walks the whole list; the request is queued only once the walk reaches the
        // end.
        uploadMediaSequentially(0, req);
    }

    /**
     * Adds local media one at a time, starting at index, then queues req; a video that fails to
     * compress stops it and nothing is sent. Server items are skipped and each file field is named
     * by list position, so [server, local, local] gives file_1 and file_2.
     */
    private void uploadMediaSequentially(int index, VolleyMultipart req) {
        // Every item is handled, so the finished request goes to the queue.
        if (index >= mediaList.size()) {
            AppController.getInstance().addToRequestQueue(req);
            return;
        }

        Media m = mediaList.get(index);
        if (!m.isLocal()) {
            // skip file lama
            uploadMediaSequentially(index + 1, req);
            return;
        }

        Uri uri = m.getLocalUri();
        String mime = getMimeType(uri);

        // Videos continue asynchronously: the next index is handled only once CompressVideo
        // reports back on the UI thread.
        if (mime.startsWith("video")) {
            new CompressVideo(this, outputPath -> {
                if (outputPath == null) {
                    // Nothing is sent, so the dialog goes and the user is told.
                    pDialog.dismiss();
                    Toast.makeText(this, R.string.text45, Toast.LENGTH_LONG).show();
                    return;
                }
                // The compressed file is read whole into memory and attached under file_ plus its
                // list position, keeping the picked video's MIME type.
                byte[] videoBytes = readBytesFromFile(outputPath);
                String filename = "media_" + System.currentTimeMillis() + "_" + index + ".mp4";
                req.addFile("file_" + index, new VolleyMultipart.DataPart(filename, videoBytes, mime));
                uploadMediaSequentially(index + 1, req);
            }).execute(uri.toString());
        } else {
            // compressImage always gives JPEG bytes, so they are named and typed as JPEG.
            byte[] imgBytes = compressImage(this, uri);
            String filename = "media_" + System.currentTimeMillis() + "_" + index + ".jpg";
            req.addFile("file_" + index, new VolleyMultipart.DataPart(filename, imgBytes, "image/jpeg"));
            uploadMediaSequentially(index + 1, req);
        }
    }

    /**
     * Reads a whole file into memory; a file that does not exist is logged and gives null, as does
     * any read error.
     */
    public static byte[] readBytesFromFile(String filePath) {
        try {
            File f = new File(filePath);
            if (!f.exists()) {
                Log.e("readBytesFromFile", "File not found: " + filePath);
                return null;
            }
            // The stream is closed only after a successful read loop.
            FileInputStream fis = new FileInputStream(f);
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = fis.read(buffer)) != -1) bos.write(buffer, 0, len);
            fis.close();
            return bos.toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Fetches one content record and fills the form, counters, type, location flag, coordinates
     * and media grid from its JSON fields.
     */
    private void getDataContent(String id_content) {
        StringRequest strReq = new StringRequest(Request.Method.POST, url,
                response -> {
                    try {
                        JSONObject jObj = new JSONObject(response);
                        ETDescription.setText(jObj.optString("description_content"));
                        post_date.setText(jObj.optString("date_content"));
                        text_like.setText(jObj.optString("total_like"));
                        text_dislike.setText(jObj.optString("total_dislike"));
                        text_comment.setText(jObj.optString("total_comment"));
                        text_view.setText(jObj.optString("total_view"));
                        TVContentview.setText(jObj.optString("tipe_content"));
                        String tipeContent = jObj.optString("tipe_content");
                        String location = jObj.optString("visiblelity_cordinate_content");
                        // optString gives "0" when the key is absent, so the coordinates default
                        // to 0 instead of failing to parse.
                        latitude = Double.parseDouble(jObj.optString("latitude_content", "0"));
                        longitude = Double.parseDouble(jObj.optString("longitude_content", "0"));
                        // Set RadioButton sesuai tipe content
                        for (int i = 0; i < radioGroup.getChildCount(); i++) {
                            View child = radioGroup.getChildAt(i);
                            if (!(child instanceof RadioButton)) continue;

                            RadioButton rb = (RadioButton) child;
                            if (tipeContent.equals(rb.getTag().toString())) {
                                rb.setChecked(true);
                                break;
                            }
                        }
                        // Set checkbox lokasi
                        checkBoxLocation.setChecked("true".equals(location));

                        // Load media content
                        String mediaString = jObj.optString("media_content");
                        // The grid is replaced only when media_content is non-empty, so a record
                        // without media leaves the grid as it was.
                        if (mediaString != null && !mediaString.isEmpty()) {
                            JSONArray arr = new JSONArray(mediaString);
                            mediaList.clear();
                            for (int i = 0; i < arr.length(); i++) {
                                JSONObject obj = arr.getJSONObject(i);
                                mediaList.add(new Media(obj.optString("name"), obj.optString("type")));
                            }
                            // Server items are shown relative to this base URL, while local items
                            // carry their own Uri.
                            mediaAdapter.setBaseUrl(Server.URL_BASE + "content/");
                            mediaAdapter.notifyDataSetChanged();
                            updateTotal(mediaList.size());
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                },
                error -> Toast.makeText(this, getString(R.string.Error) + error.getMessage(), Toast.LENGTH_LONG).show()) {
            @Override
            protected Map<String, String> getParams() {
                HashMap<String, String> p = new HashMap<>();
                p.put("id_content", id_content);
                return p;
            }
        };
        AppController.getInstance().addToRequestQueue(strReq);
    }

    /**
     * Loads one page of comments; index 0 clears the list first, any other index appends. The
     * offset actually sent is offSet.
     */
    public void Get_comment(int index) {
        // Blocks scroll-triggered loads until this response is handled.
        ContentView.ScrollValidator = false;
        StringRequest request = new StringRequest(Request.Method.POST, url_comment, response -> {

            try {
                JSONObject jsonObject = new JSONObject(response);
                String succ = jsonObject.getString("success");
                JSONArray jsonArray = jsonObject.getJSONArray("data");
                if (succ.equals("1")) {
                    // Cleared inside the response so the old list stays on screen until the new
                    // page arrives.
                    if (index == 0) {
                        CommentDataArray.clear();
                    }
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject object = jsonArray.getJSONObject(i);
                        JSONObject mediaUtama = object.getJSONObject("media_utama");
                        String id = object.getString("id");
                        String description_text = object.getString("description_text");
                        String media_content = object.getString("media_content");
                        String id_owner = object.getString("id_dokter");
                        String media_name = mediaUtama.getString("name");
                        String media_type = mediaUtama.getString("type");
                        String post_date = object.getString("post_date");
                        no = object.getInt("no");
                        // Keeps the largest row number, so a page with "no" values 1 through 10
                        // leaves offSet at 10 for the next request.
                        if (no > offSet) {
                            offSet = no;
                        }
                        String name_user = object.getString("name_user");
                        String user_image = object.getString("user_image");
                        CommentDataArray.add(new CommentAdapter(id, description_text, media_content, id_owner, post_date,
                                media_name, media_type, name_user, user_image));
                    }
                    // A successful page re-enables scroll paging and hides both the spinner and
                    // the empty-state text.
                    ContentView.ScrollValidator = true;
                    adapter.notifyDataSetChanged();
                    progressBar3.setVisibility(View.GONE);
                    tx1.setVisibility(View.GONE);
                } else {
                    // Any success value other than "1" means no more comments: paging stays off
                    // and the empty-state text shows.
                    ContentView.ScrollValidator = false;
                    tx1.setText(R.string.Nocomment);
                    tx1.setVisibility(View.VISIBLE);
                    progressBar3.setVisibility(View.GONE);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }, error -> {
            // Paging may try again, and the spinner goes.
            ContentView.ScrollValidator = true;
            progressBar3.setVisibility(View.GONE);
            Toast.makeText(this, getString(R.string.Errorgetdata) + error.getMessage(), Toast.LENGTH_SHORT).show();
        }) {
            @Override
            protected Map<String, String> getParams() {
                // getParams runs when Volley builds the body, so it sends the current offSet
                // field, which the page handler raises as rows arrive.
                Map<String, String> params = new HashMap<>();
                params.put("offset", String.valueOf(offSet));
                params.put("id_content", id_content);
                return params;
            }

        };
        AppController.getInstance().addToRequestQueue(request);
    }

    /**
     * Compresses a video into the cache folder on a background thread, shows a progress dialog
     * meanwhile, and hands the output path, or null on failure, to the callback on the UI thread.
     */
    public static class CompressVideo extends AsyncTask<String, String, String> {

        ProgressDialog dialog;
        VideoCompressCallback callback;
        final Activity activity;

        public CompressVideo(Activity activity, VideoCompressCallback cb) {
            this.activity = activity;
            this.callback = cb;
        }

        /**
         * progressValue drives the dialog bar; running is cleared in onPostExecute to stop the
         * thread that advances it.
         */
        int progressValue = 0;
        boolean running = true;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new ProgressDialog(activity);
            dialog.setMessage("Compressing...");
            dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL); // Progress bar
            dialog.setMax(100);
            dialog.setProgress(0);
            dialog.setCancelable(false);
            dialog.show();

            // Progress dummy naik perlahan
            new Thread(() -> {
                while (running && progressValue < 99) {
                    progressValue++;
                    dialog.setProgress(progressValue);
                    try {
                        Thread.sleep(80);
                    } catch (Exception ignored) {
                    }
                }
            }).start();
        }

        @Override
        protected String doInBackground(String... strings) {
            String outputuri = null;
            try {
                Uri videoUri = Uri.parse(strings[0]);
                File outputDir = new File(activity.getCacheDir(), "CompressedVideos");
                // Output goes to a CompressedVideos folder under the app cache, created on first
                // use.
                if (!outputDir.exists()) outputDir.mkdirs();

                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                int originalWidth, originalHeight;
                try {
                    retriever.setDataSource(activity, videoUri);
                    // Missing width or height metadata makes parseInt fail, which the outer catch
                    // turns into a null result.
                    originalWidth = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
                    originalHeight = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
                } finally {
                    retriever.release();
                }

                int targetWidth = 640;
                // Keeps the aspect ratio at width 640: 1280x720 gives 640x360, and a 1080x1920
                // portrait clip gives 640x1137 after integer division.
                int targetHeight = originalHeight * targetWidth / originalWidth;
                // Target bitrate is 250000 bits per second; the returned string is the path of the
                // compressed file.
                outputuri = SiliCompressor.with(activity).compressVideo(videoUri, outputDir.getAbsolutePath(), targetWidth, targetHeight, 250000);

            } catch (Exception e) {
                e.printStackTrace();
            }
            return outputuri;
        }

        @Override
        protected void onPostExecute(String s) {
            running = false; // berhenti progress dummy
            if (dialog.isShowing()) dialog.dismiss();
            // The callback also runs when compression failed, with a null path.
            if (callback != null) {
                callback.onCompressed(s);
            }
        }
    }

    /**
     * Single-method callback for CompressVideo; outputPath is null when compression failed.
     */
    public interface VideoCompressCallback {
        void onCompressed(String outputPath);
    }
}
