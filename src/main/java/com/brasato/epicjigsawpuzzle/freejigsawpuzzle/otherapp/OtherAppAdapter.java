/*
 * Feeds a list of OtherAppModel entries into an AdapterView, one row per entry, built from the
 * list_otherapp layout. getView inflates a row only when no recycled view is passed in, caches its
 * three child views in a ViewHolder stored as the view's tag, then fills the logo through Picasso
 * and the two labelled text lines from the entry at that position.
 */
package com.brasato.epicjigsawpuzzle.freejigsawpuzzle.otherapp;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brasato.epicjigsawpuzzle.freejigsawpuzzle.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class OtherAppAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<OtherAppModel> otherAppModelArrayList;

    public OtherAppAdapter(Context context, ArrayList<OtherAppModel> otherAppModelArrayList) {
        this.context = context;
        this.otherAppModelArrayList = otherAppModelArrayList;
    }

    /**
     * Each position reports its own view type, so a recycled view handed to getView for a position
     * only ever comes from that same position.
     */
    @Override
    public int getViewTypeCount() {
        return getCount();
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public int getCount() {
        return otherAppModelArrayList.size();
    }

    @Override
    public Object getItem(int position) {
        return otherAppModelArrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }


    private class ViewHolder {
        protected ImageView iv;
        protected TextView nama_app;
        protected TextView deskripsi;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // The holder is found through the view's tag, so the findViewById lookups run once per
        // inflated row rather than on every bind.
        final ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = vi.inflate(R.layout.list_otherapp, null, true);
            holder.iv = view.findViewById(R.id.iv);
            holder.nama_app = view.findViewById(R.id.nama_app);
            holder.deskripsi = view.findViewById(R.id.deskripsi);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // The logo URL is the url_img_other_app string resource with the entry's logo value
        // appended; Picasso loads it asynchronously into the row's image view.
        String url_logo=context.getResources().getString(R.string.url_img_other_app)+otherAppModelArrayList.get(i).getLogo();
        Picasso.get().load(url_logo).into(holder.iv);
        holder.nama_app.setText("Name: "+otherAppModelArrayList.get(i).getNama());
        holder.deskripsi.setText("Desc: "+otherAppModelArrayList.get(i).getDeskripsi());
        return view;
    }

}
