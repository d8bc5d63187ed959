/*
 * Fills an AdapterView row for each notification of a category, with title, body, date and an
 * optional icon. Each getView call inflates a fresh row and reads the item at that position
 * straight from the held list.
 */
package id.lanvivio.radar.ui.notifications.adapter_view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import id.lanvivio.radar.R;
import id.lanvivio.radar.ui.notifications.adapter.NotifikasiAdapter;

import java.util.List;

public class KategoriDetailNotifikasiAdapterView extends ArrayAdapter<NotifikasiAdapter> {
    public KategoriDetailNotifikasiAdapterView(Context context, List<NotifikasiAdapter> KategoriArrayData) {
        // ArrayAdapter keeps this layout id for its own view creation; getView below overrides
        // that path.
        super(context, R.layout.adapter_notifikasi_list_view, KategoriArrayData);
        this.context = context;
        this.KategoriArrayData = KategoriArrayData;
    }
    Context context;
    List<NotifikasiAdapter> KategoriArrayData;
    public View getView(int position, View convertView, ViewGroup parent) {


        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        // convertView is ignored, so every call inflates a new row; the null root means the
        // layout's root params are not applied.
        @SuppressLint("ViewHolder") View view = layoutInflater.inflate(R.layout.adapter_notifikasi_list_view, null, true);

        TextView TVjudul = view.findViewById(R.id.TVjudul);
        TextView TVisi = view.findViewById(R.id.TVisi);
        TextView TVtanggal = view.findViewById(R.id.TVtanggal);
        ImageView icon = view.findViewById(R.id.icon);

        TVjudul.setText(KategoriArrayData.get(position).getJudul());
        TVisi.setText(KategoriArrayData.get(position).getIsi());
        TVtanggal.setText(KategoriArrayData.get(position).getTanggal());

        // With the literal first, a null icon does not throw here; an empty one skips Glide and
        // keeps the layout's image, which needs no clearing because the row is freshly inflated.
        if (!"".equals(KategoriArrayData.get(position).getIcon())){
            Glide.with(getContext().getApplicationContext()).load(KategoriArrayData.get(position).getIcon()).into(icon);
        }


        return view;

    }
}
