/*
 * Shows a list of Media as thumbnail tiles in a RecyclerView; tapping a tile opens
 * FullscreenImageActivity, and its delete button removes it. onBindViewHolder builds each tile's
 * URL, loads a video frame or the image with Glide, and wires both clicks. A removal edits the
 * caller's list in place and reports the new size through OnMediaDeleteListener.
 */
package id.lanvivio.radar;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;

public class MediaAdapter extends RecyclerView.Adapter<MediaAdapter.ViewHolder> {

    private final Context context;
    private final ArrayList<Media> mediaList;
    private String baseUrl;

    private OnMediaDeleteListener deleteListener;

    /**
     * Called after each removal with the count left, for instance 2 after deleting one of three
     * items.
     */
    public interface OnMediaDeleteListener {
        void onDelete(int newCount);
    }

    public MediaAdapter(Context context, ArrayList<Media> mediaList, String baseUrl) {
        this.context = context;
        // The list is kept by reference, so deletions here change the caller's list, and a caller
        // that edits it must notify the adapter itself.
        this.mediaList = mediaList;
        setBaseUrl(baseUrl);
    }

    public void setBaseUrl(String baseUrl) {
        // A null base leaves server items as bare relative paths; a missing trailing slash is
        // added, so "files" becomes "files/" before a type folder is appended, and every row is
        // rebound.
        if (baseUrl == null) {
            this.baseUrl = "";
        } else {
            this.baseUrl = baseUrl.endsWith("/") ? baseUrl : baseUrl + "/";
        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_media, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final Media media = mediaList.get(position);

        boolean isLocal = media.isLocal();
        boolean isVideo = media.getType().equalsIgnoreCase("video");

        // Tentukan URL sesuai tipe
        String finalUrl;
        // Local items use their Uri as is; a server path goes under a "video/" or "image/" folder
        // after the base, so base "files/" with image path "a.jpg" gives "files/image/a.jpg"; an
        // item with no path gets an empty URL.
        if (isLocal) {
            finalUrl = media.getLocalUri().toString();
        } else if (media.getServerUrl() != null && !media.getServerUrl().isEmpty()) {
            String url = media.getServerUrl();
            String type = isVideo ? "video/" : "image/";
            finalUrl = baseUrl + type + url;
        } else {
            finalUrl = "";
        }

        Log.d("MEDIA_FINAL_URL", finalUrl);

        if (isVideo) {
            // For videos Glide decodes a still frame at 1,000,000 microseconds, one second in, as
            // the thumbnail.
            Glide.with(context)
                    .asBitmap()
                    .load(finalUrl)
                    .apply(RequestOptions.frameOf(1000000))
                    .centerCrop()
                    .into(holder.imageView);
            holder.playIcon.setVisibility(View.VISIBLE);
        } else {
            Glide.with(context)
                    .load(finalUrl)
                    .centerCrop()
                    .into(holder.imageView);
            // Hidden explicitly because a recycled holder may still show the icon from a video
            // row.
            holder.playIcon.setVisibility(View.GONE);
        }

        // The tap uses the URL captured at this bind; a later setBaseUrl reaches it only through
        // the rebind that its notifyDataSetChanged triggers.
        holder.itemView.setOnClickListener(v -> {
            Intent intent = new Intent(context, FullscreenImageActivity.class);
            intent.putExtra("mediaUrl", finalUrl);
            intent.putExtra("mediaType", media.getType());
            context.startActivity(intent);
        });

        holder.deleteButton.setOnClickListener(v -> {
            // Read at tap time: a row not yet rebound after an earlier removal has moved, and a
            // row already removed has no position.
            int currentPos = holder.getAdapterPosition();
            if (currentPos == RecyclerView.NO_POSITION) return;
            mediaList.remove(currentPos);
            notifyItemRemoved(currentPos);
            // Rebinding the shifted items refreshes their tiles.
            notifyItemRangeChanged(currentPos, mediaList.size());

            if (deleteListener != null) {
                deleteListener.onDelete(mediaList.size());
            }
        });
    }

    public void setOnMediaDeleteListener(OnMediaDeleteListener listener) {
        this.deleteListener = listener;
    }

    @Override
    public int getItemCount() {
        return mediaList.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        ImageView playIcon;
        ImageButton deleteButton;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.imageViewItem);
            playIcon = itemView.findViewById(R.id.playIcon);
            deleteButton = itemView.findViewById(R.id.deleteButton);
        }
    }
}
