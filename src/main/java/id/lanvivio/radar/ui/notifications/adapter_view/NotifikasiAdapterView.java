/*
 * Shows notifications in a RecyclerView, one adapter_notifikasi_list_view row per
 * NotifikasiAdapter item. The holder looks up its views once; onBindViewHolder fills title, body
 * and date, picks the read or unread icon from the parsed status, loads or clears the image, and
 * sets an inner LinearLayout click that toasts the title and opens NotifikasiDetail with the id
 * under "id_notifikasi". A tap on the whole item view reports its position to the optional
 * OnItemClickListener. The list is kept by reference, so changes to it need RecyclerView's notify
 * calls.
 */
package id.lanvivio.radar.ui.notifications.adapter_view;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import id.lanvivio.radar.R;
import id.lanvivio.radar.ui.notifications.NotifikasiDetail;
import id.lanvivio.radar.ui.notifications.adapter.NotifikasiAdapter;

import java.util.ArrayList;

public class NotifikasiAdapterView extends RecyclerView.Adapter<NotifikasiAdapterView.NotifikasiViewHolder> {
    private ArrayList<NotifikasiAdapter> NotifikasiDataArray;
    private Context mContext;
    /**
     * Null until setOnItemClickListener runs; holders check it at tap time, so a later listener
     * covers existing rows.
     */
    private OnItemClickListener mListener;

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener  = listener;
    }


    public NotifikasiAdapterView(Context context, ArrayList<NotifikasiAdapter>
            NotifikasiData){
        mContext = context;
        NotifikasiDataArray = NotifikasiData;
    }

    @Override
    public NotifikasiViewHolder onCreateViewHolder (
            ViewGroup parent, int viewType){
        // Same row layout as KategoriDetailNotifikasiAdapterView, but inflated only when
        // RecyclerView needs a new holder.
        View v = LayoutInflater.from(mContext).inflate(
                R.layout.adapter_notifikasi_list_view,parent,false);
        return new NotifikasiViewHolder(v);
    }

    @Override
    public void onBindViewHolder(NotifikasiViewHolder holder,
                                 int position){
        NotifikasiAdapter currentItem = NotifikasiDataArray.get(position);

        String id_notifikasi = currentItem.getId();
        String judul= currentItem.getJudul();
        String isi = currentItem.getIsi();
        String icon = currentItem.getIcon();
        String tanggal= currentItem.getTanggal();
        String status = currentItem.getStatus();

        holder.TVjudul.setText(judul);
        holder.TVisi.setText(isi);
        holder.TVtanggal.setText(tanggal);

        // Status is text: "2" gives 2 and ic_read; "0", "-1", null or unparsable text such as ""
        // ends as 0 and ic_unread, with the parse error only printed.
        int statusInt = 0;
        try {
            statusInt = Integer.parseInt(status);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        // Visibility and image are both set on each bind so a recycled holder keeps no earlier
        // row's read state.
        holder.read_icon.setVisibility(View.VISIBLE);
        if (statusInt > 0) {
            holder.read_icon.setImageResource(R.drawable.ic_read);
        }else{
            holder.read_icon.setImageResource(R.drawable.ic_unread);
        }

        // An empty string loads nothing and empties a recycled row's icon, pending load included.
        // The icon must not be null, because equals is called on it.
        if (!icon.equals("")){
            Glide.with(mContext.getApplicationContext()).load(icon).into(holder.icon);
        } else {
            Glide.with(mContext.getApplicationContext()).clear(holder.icon);
            holder.icon.setImageDrawable(null);
        }

        // Rebound each time with this row's judul for the toast and id_notifikasi for
        // NotifikasiDetail; it never calls mListener.
        holder.LinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toast.makeText(mContext,judul,Toast.LENGTH_SHORT).show();
                // The component comes from the application context's package; the start request
                // itself goes through mContext.
                mContext.startActivity(new Intent(mContext.getApplicationContext(), NotifikasiDetail.class)
                        .putExtra("id_notifikasi", id_notifikasi));
            }
        });
    }

    @Override
    public int getItemCount(){
        return NotifikasiDataArray.size();
    }

    public class NotifikasiViewHolder extends RecyclerView.ViewHolder{
        public TextView TVtanggal;
        public TextView TVjudul;
        public TextView TVisi;
        public ImageView read_icon;
        public ImageView icon;
        public LinearLayout LinearLayout;

        public NotifikasiViewHolder(View itemView){
            super(itemView);
            TVtanggal = itemView.findViewById(R.id.TVtanggal);
            TVjudul = itemView.findViewById(R.id.TVjudul);
            TVisi = itemView.findViewById(R.id.TVisi);
            read_icon = itemView.findViewById(R.id.read_icon);
            icon = itemView.findViewById(R.id.icon);
            LinearLayout = itemView.findViewById(R.id.LinearLayout);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mListener !=null){
                        // NO_POSITION, returned while the item is being removed or awaiting an
                        // adapter update, makes the tap do nothing.
                        int position = getAdapterPosition();
                        if (position != RecyclerView.NO_POSITION){
                            mListener.onItemClick(position);
                        }
                    }
                }
            });
        }

    }

}
