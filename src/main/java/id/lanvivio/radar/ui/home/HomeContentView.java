/*
 * Shows one content item with its details, media grid and a paged comment list, and lets the user
 * vote, run Repeate, comment with one optional image or video, delete comments and open the item's
 * location in Google Maps. onCreate reads the id_content extra and the stored user id, stamps a
 * UTC time, wires the views and then starts getDataContent and the first Get_comment page. Every
 * server call is a Volley POST queued on AppController's queue. A successful vote, Repeate or
 * comment finishes the activity and restarts it with the same intent, which reloads everything.
 * Comment paging uses the static CommentDataArray, which backs the comment adapter, and the static
 * ScrollValidator flag, which blocks scroll-triggered loads while a page is pending.
 */
package id.lanvivio.radar.ui.home;

import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;

import id.lanvivio.radar.Media;
import id.lanvivio.radar.MediaAdapter2;
import id.lanvivio.radar.R;
import id.lanvivio.radar.VolleyMultipart;
import id.lanvivio.radar.app.AppController;
import id.lanvivio.radar.ui.dashboard.UserProfile;
import id.lanvivio.radar.ui.dashboard.adapter.CommentAdapter;
import id.lanvivio.radar.ui.dashboard.adapter_view.CommentAdapterView;

import java.io.ByteArrayOutputStream;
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

public class HomeContentView extends AppCompatActivity {

    /**
     * These views are filled from the getDataContent response; tx1 shows the no-comment text when
     * Get_comment gets a status other than "1".
     */
    private TextView description_text,post_date, text_like,text_dislike,text_comment,text_view,TVContentview,user_profile_name2,tx1;
    private ImageView btn_like,btn_dislike,foto_profil2;
    private  LinearLayout LLuser,LL_repeat;
    private RecyclerView RVnotifikasi;
    private CommentAdapterView adapter;
    /**
     * Static, so it outlives any one instance; onCreate clears it before the first load, because a
     * restart through finish and startActivity would otherwise show the previous instance's
     * comments.
     */
    public static ArrayList<CommentAdapter> CommentDataArray = new ArrayList<>();
    /**
     * Content coordinates from getDataContent, used by the maps button; until the response arrives
     * they stay 0, so an early tap opens geo:0.0,0.0.
     */
    double latitude = 0;
    double longitude = 0;
    private String id_content;
    private String id_user;
    /**
     * Owner id of the content, set from the getDataContent response; it stays null until then, so
     * the profile click and Repeate send null if used earlier.
     */
    private String id_user2;
    /**
     * Computed once in onCreate, so every request from this instance sends the same timestamp
     * however long the screen stays open.
     */
    private String isoTime;
    private RecyclerView recyclerView;
    /**
     * Filled by the last-location callback in initViews; both stay 0 if no location is known or
     * the callback has not run yet.
     */
    double latitude_user;
    double longitude_user;
    /**
     * offSet is the largest comment "no" seen so far and is what Get_comment sends as the paging
     * offset; no holds the last parsed comment's number.
     */
    int offSet,no;
    private ProgressBar progressBar3;
    /**
     * Gate for scroll paging: cleared when a page request starts and set again only after a
     * successful page or a network error.
     */
    public static boolean ScrollValidator =true;


    private ProgressDialog pDialog;


    private SwipeRefreshLayout swipeRefreshLayout;
    private NestedScrollView nestedScrollView;
    private String  url = "https://app.example/radarapk/get_content_data_home.php";


    private Button btn_maps;
    /**
     * Request codes that tell the two pickers' results apart in onActivityResult.
     */
    private static final int PICK_MEDIA = 1;
    /**
     * Backs the media grid; filled either from the server's media_content array or from the
     * multi-select picker, capped at MAX_MEDIA there.
     */
    private ArrayList<Media> mediaList;

    private MediaAdapter2 mediaAdapter;

    private ImageView attachMedia, sendComment, mediaPreview;


    private EditText inputComment;
    /**
     * The single attachment for the next comment; cleared by the X button and after a successful
     * send.
     */
    private Uri selectedMediaUri;
    private static final int PICK_COMMENT_MEDIA = 1001;
    private FrameLayout FL1;
    private ImageButton deleteButton2;



    private String url_upload = "https://app.example/radarapk/update_content.php";
    private String url_comment = "https://app.example/radarapk/get_comment_data.php";
    private String url_comment_send = "https://app.example/radarapk/comment_send.php";
    private String selectedValue;


    /**
     * 1 for like, 0 for dislike; each click listener sets it just before calling Like_Dislike,
     * whose getParams reads it when the request is built.
     */
    private int like_dislike_val;

    /**
     * Cap enforced both before opening the picker in selectMedia and inside the loop in
     * onActivityResult.
     */
    private static final int MAX_MEDIA = 10;







    /**
     * The setup calls run before the two loads because the response callbacks use mediaList,
     * mediaAdapter and adapter, which the setup methods create.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_content_view);

        // Ambil ID konten dari Intent
        Intent intent = getIntent();
        id_content = intent.getStringExtra("id_content");

        SharedPreferences sp = getSharedPreferences("my_shared_preferences", MODE_PRIVATE);
        // Null when no "id" was stored; it is then passed as-is into every request that sends
        // id_user.
        id_user = sp.getString("id", null);
        // Menyiapkan waktu saat ini dalam format ISO


        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        // UTC formatting, so a device at UTC+7 showing 14:00 local stores "07:00:00" in the time
        // part.
        sdf.setTimeZone(TimeZone.getTimeZone("UTC")); // Set zona waktu ke UTC
        Date currentDate = new Date();
        isoTime = sdf.format(currentDate);

        // Inisialisasi tampilan
        initViews();
        setupMediaRecyclerView();
        setupCommentRecyclerView();
        setupListeners();

        // Muat data
        getDataContent(id_content);


        // Cleared here rather than only in Get_comment so the adapter never binds a previous
        // instance's comments while the first page is in flight.
        CommentDataArray.clear();
        Get_comment(0);
        // The adapter reports the comment id and its adapter position; both are passed on so the
        // row can be removed after the server answers.
        adapter.setOnDeleteClickListener((idComment, position) -> {
            // Lanjutkan ke fungsi untuk menghapus komentar
            hapusComment(idComment, position);
        });

    }

    /**
     * Besides finding views, this wires the click listeners and asks once for the last known
     * location, which arrives asynchronously.
     */
    private void initViews() {
        // Inisialisasi semua elemen UI
        description_text = findViewById(R.id.description_text);
        recyclerView = findViewById(R.id.recyclerView);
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
        btn_like = findViewById(R.id.btn_like);
        btn_dislike = findViewById(R.id.btn_dislike);
        LLuser = findViewById(R.id.LLUser);
        user_profile_name2 = findViewById(R.id.user_profile_name2);
        foto_profil2 = findViewById(R.id.foto_profil2);
        LL_repeat = findViewById(R.id.LL_repeat);
        inputComment = findViewById(R.id.input_comment);
        attachMedia = findViewById(R.id.attach_media);
        sendComment = findViewById(R.id.send_comment);
        mediaPreview = findViewById(R.id.media_preview);
        FL1 = findViewById(R.id.FL1);  // Inisialisasi FrameLayout
        deleteButton2 = findViewById(R.id.deleteButton2);  // Inisialisasi tombol X


        // Inisialisasi tombol attach media
        attachMedia.setOnClickListener(v -> {
            openGallery();
        });

        // Inisialisasi tombol send comment
        sendComment.setOnClickListener(v -> {
            submitComment();
        });

        // Inisialisasi tombol delete media (X)
        deleteButton2.setOnClickListener(v -> {
            // Clearing the Uri is what stops submitComment from uploading the file; hiding the
            // views alone would not.
            selectedMediaUri = null;
            mediaPreview.setImageBitmap(null);
            mediaPreview.setVisibility(View.GONE);
            FL1.setVisibility(View.GONE); // Sembunyikan seluruh FrameLayout termasuk tombol X
        });


        // Inisialisasi tombol like dan dislike
        btn_like.setOnClickListener(v -> {
            // The field must be set before the call, because the request's getParams reads it when
            // Volley builds the body.
            like_dislike_val = 1;
            Like_Dislike(id_content);
        });

        btn_dislike.setOnClickListener(v -> {
            like_dislike_val = 0;
            Like_Dislike(id_content);
        });

        // Tombol repeat content
        LL_repeat.setOnClickListener(v -> Repeate());

        // Klik profil user
        LLuser.setOnClickListener(v -> {
            // Opens the profile of the content owner, whose id comes from getDataContent.
            Intent intent1 = new Intent(HomeContentView.this, UserProfile.class);
            intent1.putExtra("id_user", id_user2);
            startActivity(intent1);
        });

        // Ambil lokasi user
        FusedLocationProviderClient fusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
        // Only a non-null location overwrites the coordinates, so they keep 0 when the platform
        // has no cached fix.
        fusedLocationClient.getLastLocation().addOnSuccessListener(this, location -> {
            if (location != null) {
                latitude_user = location.getLatitude();
                longitude_user = location.getLongitude();
            }
        });
    }

    /**
     * Sends only the comment id; on any successful response, whatever its body, the row at the
     * given position is removed from the shared list and the adapter.
     */
    private void hapusComment(String idComment, int position) {
        StringRequest req = new StringRequest(Request.Method.POST,
                "https://app.example/radarapk/delete_comment.php",
                response -> {
                    // Hapus komentar dari dataset
                    Toast.makeText(this, R.string.text41, Toast.LENGTH_SHORT).show();
                    // Removing from the list before notifyItemRemoved keeps the adapter's item
                    // count in step with its data, so the row animates out without a full rebind.
                    CommentDataArray.remove(position);
                    adapter.notifyItemRemoved(position);

                },
                error -> {
                    Toast.makeText(this,  R.string.text42, Toast.LENGTH_SHORT).show();
                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("id_comment", idComment);
                return params;
            }
        };

        AppController.getInstance().addToRequestQueue(req);
    }


    // Fungsi untuk mengulang (repeat) konten
    private void Repeate() {
        // Membuat request POST ke URL untuk mengulang konten
        StringRequest req = new StringRequest(Request.Method.POST,
                "https://app.example/radarapk/repeat_content.php",
                response -> {
                    try {
                        // The response must be JSON with a "message" field; the message is shown
                        // and the activity restarts with the same intent so the screen reloads.
                        JSONObject jsonResponse = new JSONObject(response);
                        String message = jsonResponse.getString("message");
                        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
                        // finish followed by startActivity(getIntent()) creates a fresh instance
                        // with the same id_content extra, which re-runs onCreate and both loads.
                        finish();
                        startActivity(getIntent());
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // A body that is not valid JSON or lacks "message" leaves the screen open
                        // with only a toast.
                        Toast.makeText(this, R.string.text56, Toast.LENGTH_SHORT).show();
                    }
                },
                error -> {
                    Toast.makeText(this, R.string.text55, Toast.LENGTH_SHORT).show();

                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("id_content", id_content);
                params.put("id_user", id_user);
                // id_user2 and the user coordinates come from earlier asynchronous results; they
                // are whatever those callbacks have stored when the request is built.
                params.put("id_user2", id_user2);
                params.put("isoTime", isoTime);
                params.put("latitude_user", String.valueOf(latitude_user));
                params.put("longitude_user", String.valueOf(longitude_user));
                return params;
            }
        };

        // Menambahkan request ke queue
        AppController.getInstance().addToRequestQueue(req);
    }




    // fungsi like dislike

    private void Like_Dislike(String id_content) {
        // Any successful response, whatever its body, restarts the activity so the counts are read
        // again by getDataContent.
        StringRequest req = new StringRequest(Request.Method.POST, "https://app.example/radarapk/post_like_dislike.php", response -> {
            // Jika berhasil, muat ulang aktivitas
            finish();
            startActivity(getIntent());
        }, error -> {
            // Jika terjadi error, tampilkan pesan kesalahan
            Toast.makeText(this, R.string.text50, Toast.LENGTH_SHORT).show();
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("id_content", id_content);
                params.put("like_dislike_val", String.valueOf(like_dislike_val)); // Mengirim nilai like/dislike
                params.put("id_user", id_user);
                params.put("isoTime", isoTime);
                return params;
            }
        };

        // Menambahkan request ke queue
        AppController.getInstance().addToRequestQueue(req);
    }




    // buka gallery
    private void openGallery() {
        Intent intent = new Intent(Intent.ACTION_PICK);

        // Mengatur tipe file agar memilih gambar atau video
        intent.setType("*/*");
        intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"image/*", "video/*"});

        // Memulai Activity untuk memilih file dari galeri
        startActivityForResult(intent, PICK_COMMENT_MEDIA); // Gunakan requestCode untuk membedakan hasil
    }



    // preview
    private void showPreview(Uri uri) {
        // Guards direct calls; onActivityResult already skips a null Uri.
        if (uri == null) return;

        // The resolver's MIME type picks the branch; a null type falls into the final else.
        String mimeType = getContentResolver().getType(uri);

        // JANGAN sembunyikan kembali di sini!
        mediaPreview.setVisibility(View.VISIBLE);  // << tampilkan preview
        // Shown up front; the failure branches below hide only mediaPreview, leaving FL1 and its X
        // button visible and selectedMediaUri still set until the user taps X.
        FL1.setVisibility(View.VISIBLE); // Menampilkan FrameLayout yang berisi tombol X

        if (mimeType != null && mimeType.startsWith("image/")) {
            try {
                // Decodes the whole image at full size just for the preview.
                Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
                mediaPreview.setImageBitmap(bitmap);
            } catch (IOException e) {
                e.printStackTrace();
                Toast.makeText(this, R.string.text43, Toast.LENGTH_SHORT).show();
            }

        } else if (mimeType != null && mimeType.startsWith("video/")) {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                retriever.setDataSource(this, uri);
                // Takes the sync frame closest to time 0, which is cheaper than an exact frame and
                // is enough for a thumbnail.
                Bitmap thumbnail = retriever.getFrameAtTime(0, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                if (thumbnail != null) {
                    mediaPreview.setImageBitmap(thumbnail);
                } else {
                    Toast.makeText(this, R.string.text44, Toast.LENGTH_SHORT).show();
                    mediaPreview.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(this, R.string.text45, Toast.LENGTH_SHORT).show();
                mediaPreview.setVisibility(View.GONE);
            } finally {
                // Runs on every path, so the retriever is always released; errors from release
                // itself are swallowed.
                try {
                    retriever.release();
                } catch (Exception ignored) {}
            }

        } else {
            // Reached for a null type or anything that is neither image nor video.
            Toast.makeText(this, R.string.text46, Toast.LENGTH_SHORT).show();
            mediaPreview.setVisibility(View.GONE);
        }
    }



    // send komen
    private void submitComment() {
        String commentText = inputComment.getText().toString().trim();
        // Only a comment with neither text nor attachment is rejected; text alone or media alone
        // is sent.
        if (commentText.isEmpty() && selectedMediaUri == null) {
            Toast.makeText(this, R.string.text47, Toast.LENGTH_SHORT).show();
            return;
        }

        // Tampilkan loading dialog
        ProgressDialog pDialog = new ProgressDialog(this);
        pDialog.setMessage("Sending comment...");
        // Not cancellable, so it stays until one of the two callbacks below dismisses it.
        pDialog.setCancelable(false);
        pDialog.show();

        // Reading and compressing the file happens off the main thread; the callbacks use
        // runOnUiThread so dialog and view updates run on the main thread whichever thread
        // delivers them.
        new Thread(() -> {
            VolleyMultipart request = new VolleyMultipart(
                    Request.Method.POST,
                    url_comment_send,
                    response -> runOnUiThread(() -> {
                        pDialog.dismiss();
                        // The raw response bytes are decoded with the platform default charset
                        // before JSON parsing.
                        String resultResponse = new String(response.data);
                        Log.d("CommentResponse", resultResponse);

                        try {
                            JSONObject resp = new JSONObject(resultResponse);
                            String status = resp.optString("status");

                            // Only a "status" of exactly "success" resets the input and restarts
                            // the activity; anything else keeps the typed text and shows the
                            // server's "msg".
                            if ("success".equals(status)) {
                                inputComment.setText("");
                                selectedMediaUri = null;
                                mediaPreview.setImageBitmap(null);
                                mediaPreview.setVisibility(View.GONE);
                                FL1.setVisibility(View.GONE);

                                Toast.makeText(this, R.string.text49, Toast.LENGTH_SHORT).show();
                                finish();
                                startActivity(getIntent());
                            } else {
                                Toast.makeText(this, getString(R.string.text50) + resp.optString("msg"), Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // A body that is not JSON is appended to the toast so its text is
                            // visible.
                            Toast.makeText(this, getString(R.string.text51) + resultResponse, Toast.LENGTH_LONG).show();
                        }
                    }),
                    error -> runOnUiThread(() -> {
                        pDialog.dismiss();
                        Toast.makeText(this, getString(R.string.Error) + error.getMessage(), Toast.LENGTH_LONG).show();
                    })
            );

            // Param plain text
            request.addTextParam("id_content", id_content);
            request.addTextParam("id_user", id_user);
            request.addTextParam("comment", commentText);
            // Unlike isoTime, this formatter has no time zone set, so it uses the device's default
            // zone.
            String currentDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
            request.addTextParam("date", currentDate);

            // Upload media jika ada
            if (selectedMediaUri != null) {
                // getMimeType never returns null; an unknown type becomes
                // application/octet-stream, which does not start with "video" and so takes the
                // image path.
                String mimeType = getMimeType(selectedMediaUri);
                byte[] fileBytes;

                // A type such as "video/mp4" sends the file bytes unchanged; every other type is
                // decoded and re-encoded as JPEG.
                if (mimeType.startsWith("video")) {
                    // Video: tanpa kompresi
                    fileBytes = getBytesFromUri(selectedMediaUri);
                } else {
                    // Image: kompresi JPEG
                    fileBytes = compressImage(selectedMediaUri);
                    // Set after compression because the bytes are now JPEG whatever the source
                    // was, so a PNG is sent as image/jpeg with a "jpeg" extension.
                    mimeType = "image/jpeg";
                }

                if (fileBytes == null) {
                    // The comment goes without it; the user is told.
                    int message = mimeType.startsWith("video") ? R.string.text45 : R.string.text43;
                    runOnUiThread(() -> Toast.makeText(this, message, Toast.LENGTH_SHORT).show());
                } else {
                    // The extension is the MIME subtype: "video/mp4" gives "mp4" and a name like
                    // "comment_<millis>.mp4"; a type without a slash gets "dat".
                    String rawType = mimeType.contains("/") ? mimeType.split("/")[1] : "dat";
                    String filename = "comment_" + System.currentTimeMillis() + "." + rawType;
                    request.addFile("media", new VolleyMultipart.DataPart(filename, fileBytes, mimeType));
                }
            }

            // Queued only after all text and file parts are added, still from the background
            // thread.
            AppController.getInstance().addToRequestQueue(request);
        }).start();
    }






    /**
     * The adapter gets the same list object, so changes to mediaList followed by a notify call
     * show up in the 3-column grid.
     */
    private void setupMediaRecyclerView() {
        mediaList = new ArrayList<>();
        mediaAdapter = new MediaAdapter2(this, mediaList, null);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        recyclerView.setAdapter(mediaAdapter);

        // Drag is allowed in all four directions and swipe is disabled by the 0 flag, so onSwiped
        // is never reached.
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(new ItemTouchHelper.SimpleCallback(
                ItemTouchHelper.UP | ItemTouchHelper.DOWN |
                        ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, 0) {

            @Override
            public boolean onMove(
                    @NonNull RecyclerView recyclerView,
                    @NonNull RecyclerView.ViewHolder viewHolder,
                    @NonNull RecyclerView.ViewHolder target) {

                // Moving the item from 0 to 2 in [A,B,C]: remove A gives [B,C], insert at 2 gives
                // [B,C,A], and notifyItemMoved animates the same change.
                int fromPosition = viewHolder.getAdapterPosition();
                int toPosition = target.getAdapterPosition();

                // Pindahkan media dari posisi lama ke posisi baru
                Media movedItem = mediaList.get(fromPosition);
                mediaList.remove(fromPosition);
                mediaList.add(toPosition, movedItem);
                mediaAdapter.notifyItemMoved(fromPosition, toPosition);

                // Returning true accepts each step, so a long drag is applied as a series of
                // adjacent moves.
                return true;
            }

            @Override
            public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
                // Tidak digunakan
            }
        });

        itemTouchHelper.attachToRecyclerView(recyclerView);
    }



    private void setupCommentRecyclerView() {
        // The adapter holds the static list itself, so Get_comment and hapusComment update it
        // directly and then notify.
        adapter = new CommentAdapterView(this, CommentDataArray);
        RVnotifikasi.setLayoutManager(new LinearLayoutManager(this));
        RVnotifikasi.setAdapter(adapter);
        // With its own nested scrolling off, the list scrolls inside the NestedScrollView, whose
        // scroll listener drives paging.
        RVnotifikasi.setNestedScrollingEnabled(false);
    }



    private void setupListeners() {
        // Listener tombol Google Maps
        btn_maps.setOnClickListener(v -> {
            // With latitude -6.2 and longitude 106.8 this builds
            // "geo:-6.2,106.8?q=-6.2,106.8(Destination)", which places a labelled pin at those
            // coordinates.
            String uri = "geo:" + latitude + "," + longitude + "?q=" + latitude + "," + longitude + "(Destination)";
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
            // Restricted to the Google Maps package; when no activity resolves, the toast is shown
            // instead of a chooser.
            intent.setPackage("com.google.android.apps.maps");
            if (intent.resolveActivity(getPackageManager()) != null) {
                startActivity(intent);
            } else {
                Toast.makeText(this, R.string.text52, Toast.LENGTH_SHORT).show();
            }
        });

        // Listener SwipeRefreshLayout
        swipeRefreshLayout.setOnRefreshListener(() -> {
            // Refresh resets paging to zero and reloads the first page; the refresh spinner is
            // stopped at once and progressBar3 shows progress instead.
            ScrollValidator = false;
            CommentDataArray.clear();
            offSet = 0;
            no = 0;
            Get_comment(0);
            progressBar3.setVisibility(View.VISIBLE);
            swipeRefreshLayout.setRefreshing(false);
        });

        // Listener NestedScrollView: muat komentar berikutnya saat mencapai bawah
        nestedScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // The maximum scroll position is content height minus viewport height; for a 3000
                // px child in an 1800 px view it is 1200, and scrollY reaching it means the
                // bottom.
                int viewHeight = v.getChildAt(0).getMeasuredHeight() - v.getMeasuredHeight();
                if (scrollY >= viewHeight && ScrollValidator) {
                    // Closing the gate first stops the many scroll events at the bottom from each
                    // queuing another page request.
                    ScrollValidator = false;
                    progressBar3.setVisibility(View.VISIBLE);
                    swipeRefreshLayout.setRefreshing(false);
                    Get_comment(offSet);
                }
            }
        });
    }


    /**
     * Lets the user pick several images or videos at once through a chooser; the result returns
     * under PICK_MEDIA.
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
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Memilih media dari galeri
        if (requestCode == PICK_MEDIA && resultCode == RESULT_OK && data != null) {
            // A multi-select result comes in ClipData; a single pick comes only through getData.
            if (data.getClipData() != null) {
                ClipData clipData = data.getClipData();
                int count = clipData.getItemCount();
                // The loop stops at the cap: with 8 items already listed and 5 picked, only the
                // first 2 are added.
                for (int i = 0; i < count && mediaList.size() < MAX_MEDIA; i++) {
                    Uri uri = clipData.getItemAt(i).getUri();
                    // Anything whose type does not start with "video", including the octet-stream
                    // fallback, is tagged "image".
                    String type = getMimeType(uri).startsWith("video") ? "video" : "image";
                    mediaList.add(new Media(uri, type));
                }
            } else if (data.getData() != null && mediaList.size() < MAX_MEDIA) {
                Uri uri = data.getData();
                String type = getMimeType(uri).startsWith("video") ? "video" : "image";
                mediaList.add(new Media(uri, type));
            }
            // One full refresh after all additions instead of per-item notifications.
            mediaAdapter.notifyDataSetChanged();
        }

        // Memilih media preview
        if (requestCode == PICK_COMMENT_MEDIA && resultCode == RESULT_OK && data != null) {
            // Replaces any earlier attachment; only the newest pick is kept and previewed.
            selectedMediaUri = data.getData();  // ambil Uri yang dipilih

            if (selectedMediaUri != null) {
                showPreview(selectedMediaUri);  // tampilkan preview
            }
        }
    }


    private String getMimeType(Uri uri) {
        String mime = getContentResolver().getType(uri);
        // The fallback lets callers call startsWith on the result without a null check.
        if (mime == null) {
            mime = "application/octet-stream";  // default MIME type
        }
        return mime;
    }

    /**
     * Decodes the full bitmap and re-encodes it as JPEG at quality 70; any failure returns null,
     * which submitComment reports and then sends the comment without the file.
     */
    private byte[] compressImage(Uri uri) {
        try {
            Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 70, baos);
            return baos.toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Copies the whole stream into memory in 4096-byte chunks, and try-with-resources closes the
     * stream; any exception, including a null stream failing on read, yields null.
     */
    private byte[] getBytesFromUri(Uri uri) {
        try (InputStream inputStream = getContentResolver().openInputStream(uri)) {
            ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = inputStream.read(buffer)) != -1) {
                byteBuffer.write(buffer, 0, len);
            }
            return byteBuffer.toByteArray();
        } catch (Exception e) {
            return null;
        }
    }




    //fungsi load data
    private void getDataContent(String id_content) {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, response -> {
            try {
                // optString returns an empty string for missing keys, so absent fields show as
                // blank text rather than failing the parse.
                JSONObject jObj = new JSONObject(response);

                // Set data ke TextView
                description_text.setText(jObj.optString("description_content"));
                post_date.setText(jObj.optString("date_content"));
                text_like.setText(jObj.optString("total_like"));
                text_dislike.setText(jObj.optString("total_dislike"));
                text_comment.setText(jObj.optString("total_comment"));
                text_view.setText(jObj.optString("total_view"));
                TVContentview.setText(jObj.optString("tipe_content"));
                user_profile_name2.setText(jObj.optString("name_user"));
                id_user2 = jObj.optString("id_user");
                String visiblelity_cordinate_content = jObj.optString("visiblelity_cordinate_content");
                // Missing coordinates default to "0", giving 0.0 for the maps button.
                latitude = Double.parseDouble(jObj.optString("latitude_content", "0"));
                longitude = Double.parseDouble(jObj.optString("longitude_content", "0"));


                // Load foto profil user menggunakan Glide
                if (jObj.optString("profile_user") != null && !jObj.optString("profile_user").isEmpty()) {
                    Glide.with(HomeContentView.this)
                            .load("https://app.example/profile_image/" + jObj.optString("profile_user"))
                            .placeholder(R.drawable.ic_user)
                            .error(R.drawable.ic_user)
                            .into(foto_profil2);
                } else {
                    // Jika tidak ada gambar, gunakan default avatar
                    foto_profil2.setImageResource(R.drawable.ic_user);
                }




               // recyclerView load media

                String mediaContentString = jObj.optString("media_content");
                // media_content arrives as a JSON array encoded in a string, so it is parsed in a
                // second step; a non-empty value replaces the whole grid.
                if (mediaContentString != null && !mediaContentString.isEmpty()) {
                    JSONArray mediaArray = new JSONArray(mediaContentString);
                    mediaList.clear();

                    for (int i = 0; i < mediaArray.length(); i++) {
                        JSONObject mediaItem = mediaArray.getJSONObject(i);
                        String name = mediaItem.optString("name");
                        String type = mediaItem.optString("type");
                        // Each entry keeps only its name and type; the adapter is given the
                        // content base location separately below.
                        mediaList.add(new Media(name, type));
                    }

                    // Set base URL for media assets
                    mediaAdapter.setBaseUrl("https://app.example/content/");
                    mediaAdapter.notifyDataSetChanged();
                }


                // Menampilkan tombol Google Maps jika lokasi terlihat
                if (visiblelity_cordinate_content.equals("true")) {
                    btn_maps.setVisibility(View.VISIBLE);
                }
                if (visiblelity_cordinate_content.equals("false")) {
                    btn_maps.setVisibility(View.GONE);
                }





            } catch (JSONException e) {
                // A malformed response leaves whatever was already set on the views, with nothing
                // shown to the user.
                e.printStackTrace();
            }
        }, error -> {
            // Menampilkan pesan error jika request gagal
            Toast.makeText(this, this.getString(R.string.Error) + error.getMessage(), Toast.LENGTH_LONG).show();
        }) {
            @Override
            protected Map<String, String> getParams() {
                HashMap<String, String> params = new HashMap<>();
                params.put("id_content", id_content);
                params.put("id_user", id_user);
                params.put("isoTime", isoTime);
                return params;
            }
        };

        // Menambahkan request ke queue
        AppController.getInstance().addToRequestQueue(stringRequest);
    }


    /**
     * The argument only decides whether the list is cleared before adding; the offset actually
     * sent is the offSet field read in getParams.
     */
    public void Get_comment(int offset) {
        // Closing the gate here also covers calls from onCreate and refresh, not only the scroll
        // listener.
        ScrollValidator = false;

        StringRequest eventReq = new StringRequest(Request.Method.POST, url_comment,
                response -> {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // A "success" value of "1" means the page carries rows; both fields are
                        // read before the check, so a response missing either one ends in the
                        // JSONException handler.
                        String status = jsonObject.getString("success");
                        JSONArray jsonArray = jsonObject.getJSONArray("data");

                        if ("1".equals(status)) {
                            // Offset 0 is the first load or a refresh, so the list starts empty.
                            if (offset == 0) {
                                CommentDataArray.clear();
                            }

                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                                // Every row must carry a media_utama object with name and type; a
                                // missing key throws and abandons the rest of the page.
                                JSONObject mediaObj = jsonObject1.getJSONObject("media_utama");

                                String id = jsonObject1.getString("id");
                                String description_text = jsonObject1.getString("description_text");
                                String media_content = jsonObject1.getString("media_content");
                                String id_owner = jsonObject1.getString("id_dokter");

                                // Ambil existing media
                                String media_name = mediaObj.getString("name");
                                String media_type = mediaObj.getString("type");

                                String post_date = jsonObject1.getString("post_date");
                                no = jsonObject1.getInt("no");

                                // offSet keeps the largest "no" seen: with offSet 10 and rows
                                // numbered 11 to 20, it becomes 20, and the next scroll request
                                // sends 20.
                                if (no > offSet) {
                                    offSet = no;
                                }
                                String name_user = jsonObject1.getString("name_user");
                                String user_image = jsonObject1.getString("user_image");


                                CommentDataArray.add(new CommentAdapter(id, description_text, media_content, id_owner, post_date, media_name, media_type,name_user,user_image));
                            }

                            // The gate reopens only after the page is in the list, so the next
                            // bottom scroll asks for the following page.
                            ScrollValidator = true;
                            adapter.notifyDataSetChanged();
                            progressBar3.setVisibility(View.GONE);
                            tx1.setVisibility(View.GONE);

                        } else {
                            // Any status other than "1" keeps the gate closed, so scrolling sends
                            // no more requests until a refresh resets paging.
                            ScrollValidator = false;
                            tx1.setText(R.string.Nocomment);
                            tx1.setVisibility(View.VISIBLE);
                            progressBar3.setVisibility(View.GONE);
                        }
                    } catch (JSONException e) {
                        // On a parse error the gate stays closed and progressBar3 stays visible;
                        // rows added before the error remain in the list without a notify call.
                        e.printStackTrace();
                    }
                },
                error -> {
                    // Paging may try again, and the spinner goes.
                    ScrollValidator = true;
                    progressBar3.setVisibility(View.GONE);
                    Toast.makeText(this, getString(R.string.Errorgetdata) + error.getMessage(), Toast.LENGTH_SHORT).show();
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // Refresh sets offSet to 0 before calling, and a new instance starts at 0, so both
                // request the first page.
                params.put("offset", String.valueOf(offSet));
                params.put("id_content", id_content);
                return params;
            }
        };

        AppController.getInstance().addToRequestQueue(eventReq);
    }

}
