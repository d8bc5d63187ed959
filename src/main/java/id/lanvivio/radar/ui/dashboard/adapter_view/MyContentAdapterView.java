/*
 * Shows the user's own content posts in a RecyclerView. Each row shows the text, the date, the
 * like, dislike, comment and view counters, the content type and optional media. Tapping the inner
 * LinearLayout opens the content detail screen with the post id. A tap elsewhere on the row goes
 * to the optional item listener with the row position. Media URLs are built from the media name
 * and type under a fixed content path.
 */
package id.lanvivio.radar.ui.dashboard.adapter_view;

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

import id.lanvivio.radar.R;
import id.lanvivio.radar.ui.dashboard.ContentView;
import id.lanvivio.radar.ui.dashboard.adapter.MyContentAdapter;

import java.util.ArrayList;

public class MyContentAdapterView extends RecyclerView.Adapter<MyContentAdapterView.MyContentViewHolder> {
    private Context mContext;
    /**
     * Stored by reference from the constructor, so the owner of the list must notify the adapter
     * after changing it.
     */
    private ArrayList<MyContentAdapter> MyContentDataArray;
    private OnItemClickListener mListener;

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    public MyContentAdapterView(Context context, ArrayList<MyContentAdapter> myContentData) {
        mContext = context;
        MyContentDataArray = myContentData;
    }

    @NonNull
    @Override
    public MyContentViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.adapter_my_content, parent, false);
        return new MyContentViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull MyContentViewHolder holder, int position) {
        // Every value is read again on each bind, because a recycled row still holds the previous
        // item's views.
        MyContentAdapter currentItem = MyContentDataArray.get(position);

        // Ambil semua data
        String id_content = currentItem.getId();
        String description_text = currentItem.getdescription_text();
        String post_date = currentItem.getpost_date();
        String media_name = currentItem.getmedia_name();
        String media_type = currentItem.getmedia_type();

        // Set data ke UI
        holder.description_text.setText(description_text);
        holder.post_date.setText(post_date);
        // The counters are strings and go into the views as they are, with no formatting.
        holder.text_like.setText(currentItem.getlike());
        holder.text_dislike.setText(currentItem.getdislike());
        holder.text_comment.setText(currentItem.getcomment());
        holder.text_view.setText(currentItem.getview());
        holder.TVContentview.setText(currentItem.getcontent_type());


        // Tampilkan gambar atau video. Rows are recycled, so the play icon and the frame are
        // hidden unless this item shows them.
        holder.playIcon.setVisibility(View.GONE);
        holder.frame_media.setVisibility(View.GONE);
        // A non-empty name shows the frame. For example, name "v.mp4" with type "video" loads
        // ".../content/video/v.mp4" and shows the play icon.
        if (!media_name.equals("")) {
            holder.frame_media.setVisibility(View.VISIBLE);
            // The URL folder comes straight from media_type, so "image" and "video" read from
            // different paths.
            if (media_type.equals("image")) {
                Glide.with(mContext)
                        .load("https://media.example/content/image/" + media_name)
                        .into(holder.media_image);
            }
            if (media_type.equals("video")) {
                holder.playIcon.setVisibility(View.VISIBLE);
                Glide.with(mContext)
                        .load("https://media.example/content/video/" + media_name)
                        .into(holder.media_image);
            }
        }

        // Klik untuk masuk ke halaman konten
        holder.LinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener captures id_content from this bind, so each row opens its own post
                // even after its view is recycled.
                Intent intent = new Intent(mContext, ContentView.class);
                intent.putExtra("id_content", id_content);
                mContext.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return MyContentDataArray.size();
    }

    public class MyContentViewHolder extends RecyclerView.ViewHolder {
        public TextView description_text, badge_text, post_date;
        public LinearLayout LinearLayout;
        public ImageView media_image, playIcon;
        public FrameLayout frame_media;
        public TextView text_like,text_dislike,text_comment,text_view,TVContentview;

        public MyContentViewHolder(@NonNull View itemView) {
            super(itemView);
            description_text = itemView.findViewById(R.id.description_text);
            LinearLayout = itemView.findViewById(R.id.LinearLayout);
            badge_text = itemView.findViewById(R.id.badge_text);
            post_date = itemView.findViewById(R.id.post_date);
            media_image = itemView.findViewById(R.id.media_image);
            frame_media = itemView.findViewById(R.id.frame_media);
            playIcon = itemView.findViewById(R.id.playIcon);
            text_like = itemView.findViewById(R.id.text_like);
            text_dislike = itemView.findViewById(R.id.text_dislike);
            text_comment = itemView.findViewById(R.id.text_comment);
            text_view = itemView.findViewById(R.id.text_view);
            TVContentview = itemView.findViewById(R.id.TVContentview);

            // The inner LinearLayout has its own click listener, so a tap inside it opens the
            // detail screen and does not reach this listener.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mListener != null) {
                        int position = getAdapterPosition();
                        // NO_POSITION means the row is being removed or is waiting for layout, so
                        // the tap is ignored.
                        if (position != RecyclerView.NO_POSITION) {
                            mListener.onItemClick(position);
                        }
                    }
                }
            });
        }
    }
}
