/*
 * Binds a list of HomeAdapter posts to RecyclerView rows. onCreateViewHolder inflates the row
 * layout, the holder finds its child views once, and onBindViewHolder fills them for a position,
 * formatting distance and loading post media and profile pictures through Glide from paths under
 * Server.URL_BASE. Tapping the row's LinearLayout opens HomeContentView with the post id, and
 * tapping the item view passes the position to an optional OnItemClickListener.
 */
package id.lanvivio.radar.ui.home.adapter_view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import de.hdodenhof.circleimageview.CircleImageView;

import id.lanvivio.radar.R;
import id.lanvivio.radar.Server;
import id.lanvivio.radar.ui.home.HomeContentView;
import id.lanvivio.radar.ui.home.adapter.HomeAdapter;

import java.util.ArrayList;

public class HomeAdapterView extends RecyclerView.Adapter<HomeAdapterView.HomeViewHolder> {

    private Context mContext;
    private ArrayList<HomeAdapter> homeDataList;
    /**
     * Optional; while it is null, taps on the item view do nothing.
     */
    private OnItemClickListener mListener;
    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    /**
     * The list is kept by reference, not copied: the owner edits it and must call a notify method
     * for the rows to update.
     */
    public HomeAdapterView(Context context, ArrayList<HomeAdapter> homeDataList) {
        mContext = context;
        this.homeDataList = homeDataList;
    }

    @NonNull
    @Override
    public HomeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The parent supplies layout params, and attachToRoot is false because RecyclerView
        // attaches the row itself.
        View view = LayoutInflater.from(mContext).inflate(R.layout.adapter_home_view, parent, false);
        return new HomeViewHolder(view);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull HomeViewHolder holder, int position) {

        HomeAdapter currentItem = homeDataList.get(position);
        String idContent = currentItem.getId();
        String mediaName = currentItem.getMediaName();
        String mediaType = currentItem.getMediaType();
        String base_url = Server.URL_BASE;

        // For example "base" and "base/" both end up as "base/content/".
        if (base_url.endsWith("/")) {
            // Jika sudah ada tanda / di akhir URL, tambahkan content/
            base_url = base_url + "content/";
        } else {
            base_url = base_url + "/content/";
        }

        holder.descriptionText.setText(currentItem.getDescriptionText());
        holder.post_date.setText(currentItem.getPostDate());
        holder.textLike.setText(currentItem.getLike());
        holder.textDislike.setText(currentItem.getDislike());
        holder.textComment.setText(currentItem.getComment());
        holder.textView.setText(currentItem.getView());
        holder.user_profile_name.setText(currentItem.getuser_profile_name());


        String distanceText = currentItem.getdistance();
        // Missing or unparsable text stays at 0.0 and so shows "-".
        double distanceValue = 0.0;

// 1. Parse distance
        if (distanceText != null && !distanceText.isEmpty()) {
            try {
                distanceValue = Double.parseDouble(distanceText);
            } catch (NumberFormatException e) {
                distanceValue = 0.0;
            }
        }

// 2. Format distance for UI
        String formattedDistance;
        // Zero, negative and unparsed values all show "-". Below 1 km the value is shown in whole
        // metres, e.g. "0.35" gives "350 m"; %.0f rounds, so 0.9996 gives "1000 m". Both formats
        // use the default locale, so 2.5 may read "2.50 km" or "2,50 km".
        if (distanceValue <= 0) {
            formattedDistance = "-";
        } else if (distanceValue < 1) {
            // convert km → meters
            double meters = distanceValue * 1000;
            formattedDistance = String.format("%.0f m", meters);
        } else {
            // more than 1 km → show in km with 2 decimal places
            formattedDistance = String.format("%.2f km", distanceValue);
        }

// 3. Set UI text
        holder.text_distance.setText(formattedDistance);


        if (mediaName == null || mediaName.isEmpty()) {

            // Hide both views, since a recycled row may still show the previous post's media.
            holder.frameMedia.setVisibility(View.GONE);
            holder.playIcon.setVisibility(View.GONE);

        } else {

            holder.frameMedia.setVisibility(View.VISIBLE);
            // Reset first so a row recycled from a video post does not keep its play icon on an
            // image post.
            holder.playIcon.setVisibility(View.GONE); // default sembunyikan

            // A null or other type matches neither branch.
            if ("image".equalsIgnoreCase(mediaType)) {

                // For example mediaName "a.jpg" loads base/content/image/a.jpg.
                Glide.with(mContext)
                        .load(base_url + "image/" + mediaName)
                        .into(holder.mediaImage);

            } else if ("video".equalsIgnoreCase(mediaType)) {

                holder.playIcon.setVisibility(View.VISIBLE); // tampilkan icon play

                // Videos load from the video/ folder into the same ImageView, with the play icon
                // shown over it.
                Glide.with(mContext)
                        .load(base_url + "video/" + mediaName)
                        .into(holder.mediaImage);
            } else {
                // Nothing to load: drop a recycled row's image or pending load.
                Glide.with(mContext).clear(holder.mediaImage);
                holder.mediaImage.setImageDrawable(null);
            }

        }

        // Muat foto profil menggunakan Glide
        if (currentItem.getprofileUser() != null && !currentItem.getprofileUser().isEmpty()) {
            // Glide shows ic_user while loading and again if the load fails.
            String fotoUrl = Server.URL_BASE + "profile_image/" + currentItem.getprofileUser();
            Glide.with(mContext)
                    .load(fotoUrl)
                    .placeholder(R.drawable.ic_user)
                    .error(R.drawable.ic_user)
                    .into(holder.foto_profil);
        } else {
            // Set the default icon for posts with no profile picture; otherwise a recycled row
            // would still hold the last user's image.
            holder.foto_profil.setImageResource(R.drawable.ic_user);
        }

        // Set again on every bind, so the captured idContent belongs to the item currently shown
        // in this row.
        holder.linearLayout.setOnClickListener(v -> {
            Intent intent = new Intent(mContext, HomeContentView.class);
            intent.putExtra("id_content", idContent);
            mContext.startActivity(intent);
        });
    }

    @Override
    public int getItemCount() {
        // Reads the shared list live, so the count changes as soon as the owner edits it.
        return homeDataList.size();
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    /**
     * Inner, not static, so its click handler can read the adapter's mListener; views are looked
     * up once here and reused on every bind.
     */
    public class HomeViewHolder extends RecyclerView.ViewHolder  {

        TextView descriptionText, badgeText, user_profile_name, post_date, textLike, textDislike, textComment, textView, text_distance;
        ImageView mediaImage, playIcon;
        LinearLayout linearLayout;
        FrameLayout frameMedia;
        CircleImageView foto_profil;


        public HomeViewHolder(@NonNull View itemView) {
            super(itemView);

            descriptionText = itemView.findViewById(R.id.description_text);
            linearLayout = itemView.findViewById(R.id.LinearLayout);
            badgeText = itemView.findViewById(R.id.badge_text);
            post_date = itemView.findViewById(R.id.post_date);
            mediaImage = itemView.findViewById(R.id.media_image);
            frameMedia = itemView.findViewById(R.id.frame_media);
            playIcon = itemView.findViewById(R.id.playIcon);
            textLike = itemView.findViewById(R.id.text_like);
            textDislike = itemView.findViewById(R.id.text_dislike);
            textComment = itemView.findViewById(R.id.text_comment);
            textView = itemView.findViewById(R.id.text_view);
            user_profile_name = itemView.findViewById(R.id.user_profile_name);
            foto_profil = itemView.findViewById(R.id.foto_profil);
            text_distance = itemView.findViewById(R.id.text_distance);

            itemView.setOnClickListener(view -> {
                if (mListener != null) {
                    // The position is read at tap time rather than bind time, so it stays correct
                    // after items move; NO_POSITION, seen during a pending removal or update, is
                    // skipped.
                    int position = getAdapterPosition();
                    if (position != RecyclerView.NO_POSITION) {
                        mListener.onItemClick(position);
                    }
                }
            });

        }

    }
}
