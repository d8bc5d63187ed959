/*
 * Binds a list of comments to rows in a RecyclerView. Each row shows the author's name and avatar,
 * the text, the date and optional media. Tapping the media opens a fullscreen screen. The row
 * offers a delete button only when the comment's owner id matches the "id" saved in shared
 * preferences. Deletion runs through a confirmation dialog and a network check, then hands the
 * comment id and position to a listener, which does the actual removal. Row taps go to a separate
 * item listener.
 */
package id.lanvivio.radar.ui.dashboard.adapter_view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import id.lanvivio.radar.FullscreenImageActivity;
import id.lanvivio.radar.R;
import id.lanvivio.radar.ui.dashboard.adapter.CommentAdapter;

import java.util.ArrayList;

/**
 * The adapter only reads the list and never changes it, so whoever owns the list must remove items
 * and notify the adapter.
 */
public class CommentAdapterView extends RecyclerView.Adapter<CommentAdapterView.CommentViewHolder> {
    private Context mContext;
    private ArrayList<CommentAdapter> commentDataArray;
    private OnItemClickListener mListener;
    /**
     * If this is not set, confirming a delete does nothing.
     */
    private OnDeleteClickListener deleteListener;

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public interface OnDeleteClickListener {
        void onDelete(String commentId, int position);
    }

    public void setOnDeleteClickListener(OnDeleteClickListener listener) {
        this.deleteListener = listener;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    /**
     * Stores the caller's list reference, so later changes to that list show up once the adapter
     * is notified.
     */
    public CommentAdapterView(Context context, ArrayList<CommentAdapter> commentData) {
        mContext = context;
        commentDataArray = commentData;
    }

    @NonNull
    @Override
    public CommentViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(mContext)
                .inflate(R.layout.adapter_comment, parent, false);
        return new CommentViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull CommentViewHolder holder, int position) {
        // Views are recycled, so every visibility below is set again for each bind rather than
        // assumed.
        CommentAdapter currentItem = commentDataArray.get(position);

        String descriptionText = currentItem.getDescriptionText();
        String postDate = currentItem.getPostDate();
        String mediaName = currentItem.getMediaName();
        String mediaType = currentItem.getMediaType();
        // The owner id is kept under this name because it is only used for the ownership check
        // further down.
        String user_comment = currentItem.getIdOwner();

        String baseUrl = "https://media.example/content/comments/";
        holder.descriptionText.setText(descriptionText);
        holder.postDate.setText(postDate);
        holder.user_profile_name.setText(currentItem.getname_user());

        if (!descriptionText.isEmpty()) {
            holder.descriptionText.setVisibility(View.VISIBLE);
        }

        // The signed-in user's id is read again on every bind. If the "id" key is missing the
        // value is null, and the delete button stays hidden.
        SharedPreferences sharedPreferences = mContext.getSharedPreferences("my_shared_preferences", Context.MODE_PRIVATE);
        String id_user = sharedPreferences.getString("id", null);

        // This stays empty when there is no media name, or when the type is neither "image" nor
        // "video".
        String finalMediaUrl = "";

        if (!mediaName.isEmpty()) {
            holder.frameMedia.setVisibility(View.VISIBLE);

            if (mediaType.equals("image")) {
                // For example, media name "a.jpg" with type "image" gives
                // ".../content/comments/image/a.jpg".
                finalMediaUrl = baseUrl + "image/" + mediaName;
                Glide.with(mContext).load(finalMediaUrl).into(holder.mediaImage);
                holder.playIcon.setVisibility(View.GONE);
            } else if (mediaType.equals("video")) {
                finalMediaUrl = baseUrl + "video/" + mediaName;
                Glide.with(mContext).load(finalMediaUrl).into(holder.mediaImage);
                // The play icon is the only visual mark that separates a video from an image in
                // the row.
                holder.playIcon.setVisibility(View.VISIBLE);
            }
        } else {
            holder.frameMedia.setVisibility(View.GONE);
            holder.playIcon.setVisibility(View.GONE);
        }

        String userImage = currentItem.getuser_image();
        // The null check comes first, so a missing image name falls back to the placeholder icon
        // instead of building a bad URL.
        if (userImage != null && !userImage.isEmpty()) {
            Glide.with(mContext)
                    .load("https://media.example/profile_image/" + userImage)
                    .placeholder(R.drawable.ic_user)
                    .error(R.drawable.ic_user)
                    .into(holder.foto_profile);
        } else {
            holder.foto_profile.setImageResource(R.drawable.ic_user);
        }

        // Klik media masuk ke halaman fullscreen
        String finalMediaUrl1 = finalMediaUrl;
        // The lambda needs an effectively final variable, and finalMediaUrl is reassigned above,
        // so the copy is captured instead.
        holder.mediaImage.setOnClickListener(v -> {
            Intent intent = new Intent(mContext, FullscreenImageActivity.class);
            intent.putExtra("mediaUrl", finalMediaUrl1);
            intent.putExtra("mediaType", mediaType);
            mContext.startActivity(intent);
        });

        // Tombol delete hanya muncul untuk user pemilik
        if (id_user != null && id_user.equals(user_comment)) {
            // Visibility is set in both branches because a recycled row may still show the button
            // from another user's comment.
            holder.deleteButton.setVisibility(View.VISIBLE);
        } else {
            holder.deleteButton.setVisibility(View.GONE);
        }

        // Event tombol delete
        holder.deleteButton.setOnClickListener(v -> {
            Context context = v.getContext();
            // The network state is looked up when the button is tapped but checked only after the
            // user confirms, inside the positive button handler.
            ConnectivityManager conMgr = (ConnectivityManager)
                    context.getSystemService(Context.CONNECTIVITY_SERVICE);

            new AlertDialog.Builder(context)
                    .setTitle(context.getString(R.string.DeleteComment))
                    .setMessage(context.getString(R.string.text54))
                    .setPositiveButton(context.getString(R.string.YES), (dialog, which) -> {
                        // A missing connectivity service, no active network or a network that is
                        // not connected all count as offline: a toast is shown and the listener is
                        // not called.
                        if (conMgr == null || conMgr.getActiveNetworkInfo() == null
                                || !conMgr.getActiveNetworkInfo().isConnected()) {
                            Toast.makeText(context, R.string.nointernet, Toast.LENGTH_LONG).show();
                        } else {
                            if (deleteListener != null) {
                                // The position is read when the user confirms, not at bind time,
                                // so it follows rows that shifted after earlier inserts or
                                // removals.
                                deleteListener.onDelete(currentItem.getId(), holder.getAdapterPosition());
                            }
                        }
                    })
                    .setNegativeButton(context.getString(R.string.NO), (dialog, which) -> dialog.dismiss())
                    .show();
        });
    }

    @Override
    public int getItemCount() {
        // Reads the live list size, so it changes as the shared list changes.
        return commentDataArray.size();
    }

    public class CommentViewHolder extends RecyclerView.ViewHolder {
        TextView descriptionText, postDate, badgeText;
        LinearLayout itemLayout;
        ImageView mediaImage, playIcon, foto_profile;
        FrameLayout frameMedia;
        ImageButton deleteButton;
        TextView user_profile_name;

        public CommentViewHolder(@NonNull View itemView) {
            super(itemView);
            descriptionText = itemView.findViewById(R.id.description_text);
            postDate = itemView.findViewById(R.id.post_date);
            badgeText = itemView.findViewById(R.id.badge_text);
            itemLayout = itemView.findViewById(R.id.LinearLayout);
            mediaImage = itemView.findViewById(R.id.media_image);
            frameMedia = itemView.findViewById(R.id.frame_media);
            playIcon = itemView.findViewById(R.id.playIcon);
            deleteButton = itemView.findViewById(R.id.deleteButton);
            user_profile_name = itemView.findViewById(R.id.user_profile_name);
            foto_profile = itemView.findViewById(R.id.foto_profile);

            // Event klik item
            itemView.setOnClickListener(v -> {
                // A tap on a row that is being removed or is not yet laid out gives NO_POSITION,
                // so it is ignored.
                if (mListener != null) {
                    int position = getAdapterPosition();
                    if (position != RecyclerView.NO_POSITION) {
                        mListener.onItemClick(position);
                    }
                }
            });
        }
    }
}
