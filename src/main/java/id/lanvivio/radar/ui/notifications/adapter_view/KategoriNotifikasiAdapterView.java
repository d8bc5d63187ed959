/*
 * Shows notification categories in a RecyclerView, one kategori_notifikasi_adapter_view row per
 * KategoriNotifikasiAdapter item. The holder looks up its views once; onBindViewHolder fills them
 * for a position, sets the status line and icon, and attaches a click on the inner LinearLayout
 * that toasts the category and starts KetegoriDetailNotifikasi with it under
 * "kategori_notifikasi". A tap on the whole item view instead reports its position to the optional
 * OnItemClickListener. The list is kept by reference, not copied, so its owner must call
 * RecyclerView's notify methods after changing it.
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
import id.lanvivio.radar.ui.notifications.KetegoriDetailNotifikasi;
import id.lanvivio.radar.ui.notifications.adapter.KategoriNotifikasiAdapter;

import java.util.ArrayList;

public class KategoriNotifikasiAdapterView extends RecyclerView.Adapter<KategoriNotifikasiAdapterView.KategoriNotifikasiViewHolder> {
    private ArrayList<KategoriNotifikasiAdapter> KategoriNotifikasiDataArray;
    private Context mContext;
    /**
     * Stays null until setOnItemClickListener runs; item-view taps are ignored while it is null.
     */
    private OnItemClickListener mListener;

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    /**
     * Holders read mListener at tap time, so a listener set later also covers rows already
     * created.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener  = listener;
    }


    public KategoriNotifikasiAdapterView(Context context, ArrayList<KategoriNotifikasiAdapter>
        KategoriNotifikasiData){
        mContext = context;
        KategoriNotifikasiDataArray = KategoriNotifikasiData;
    }

    @Override
    public KategoriNotifikasiAdapterView.KategoriNotifikasiViewHolder onCreateViewHolder (
            ViewGroup parent, int viewType){
        // Passing parent with attach false applies the parent's layout params while leaving
        // attachment to RecyclerView.
        View v = LayoutInflater.from(mContext).inflate(
                R.layout.kategori_notifikasi_adapter_view,parent,false);
            return new KategoriNotifikasiAdapterView.KategoriNotifikasiViewHolder(v);
    }

    @Override
    public void onBindViewHolder(KategoriNotifikasiAdapterView.KategoriNotifikasiViewHolder holder,
                                 int position){
        KategoriNotifikasiAdapter currentItem = KategoriNotifikasiDataArray.get(position);

        String kategori= currentItem.getKategori();
        String total = currentItem.getTotal();
        String icon = currentItem.getIcon();
        String tanggal= currentItem.getTanggal();
        int status = currentItem.getStatus();

        holder.TVtotal.setText(total);
        holder.TVkategori.setText(kategori);
        holder.TVtanggal.setText(tanggal);
        // Rows are recycled, so both branches set visibility: status 3 shows the text57 string
        // followed by 3, while 0 or below uses GONE so the line takes no space.
        if (status > 0) {
            holder.TVstatus.setVisibility(View.VISIBLE);
            holder.TVstatus.setText(mContext.getString(R.string.text57) + status);
        }else{
            holder.TVstatus.setVisibility(View.GONE);
        }

        // An empty string loads nothing and empties a recycled row's icon, pending load included.
        // The icon must not be null, because equals is called on it.
        if (!icon.equals("")){
            Glide.with(mContext.getApplicationContext()).load(icon).into(holder.icon);
        } else {
            Glide.with(mContext.getApplicationContext()).clear(holder.icon);
            holder.icon.setImageDrawable(null);
        }

        // Replaced on every bind, so a recycled row opens the category it now shows; the toast and
        // the extra use this bind's kategori.
        holder.LinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toast.makeText(mContext,kategori,Toast.LENGTH_SHORT).show();
                // The Intent's target comes from the application context's package, but the start
                // request goes through mContext.
                mContext.startActivity(new Intent(mContext.getApplicationContext(), KetegoriDetailNotifikasi.class)
                        .putExtra("kategori_notifikasi", kategori));
            }
        });
    }

    @Override
    public int getItemCount(){
        return KategoriNotifikasiDataArray.size();
    }

    public class KategoriNotifikasiViewHolder extends RecyclerView.ViewHolder{
        public TextView TVtanggal;
        public TextView TVtotal;
        public TextView TVkategori;
        public TextView TVstatus;
        public ImageView icon;
        public LinearLayout LinearLayout;

        public KategoriNotifikasiViewHolder(View itemView){
            super(itemView);
            TVtanggal = itemView.findViewById(R.id.TVtanggal);
            TVtotal = itemView.findViewById(R.id.TVtotal);
            TVkategori = itemView.findViewById(R.id.TVkategori);
            TVstatus = itemView.findViewById(R.id.TVstatus);
            icon = itemView.findViewById(R.id.icon);
            LinearLayout = itemView.findViewById(R.id.LinearLayout);
            // Separate from the LinearLayout click set in onBindViewHolder, which never calls
            // mListener; NO_POSITION, returned while the item is removed or pending an update,
            // drops the tap.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mListener !=null){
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
