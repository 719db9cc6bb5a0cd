/*
 * Supplies grid cells, one per file in the img assets folder, each showing either that entry's
 * picture or a lock icon chosen from the level data. The constructor stores the data, lists the
 * asset files and builds image_level_icon, the asset path for every position. getView then decodes
 * that path on a background task, scaled to the cell, once the cell has been measured.
 */
package com.brasato.epicjigsawpuzzle.freejigsawpuzzle.adapter;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.brasato.epicjigsawpuzzle.freejigsawpuzzle.R;
import com.brasato.epicjigsawpuzzle.freejigsawpuzzle.util.AppUtils;

import java.io.IOException;
import java.io.InputStream;

public class ImageAdapter extends BaseAdapter {

    private Context mContext;
    private String[] files;
    private AssetManager am;

    // references to our images
    static String[] image_level_icon;
    static int[] get_data_level;
    /**
     * Running total of non-zero data_level values while SetImage_Level_Icon walks the array; it is
     * never reset, so it fits only the single call made by the constructor.
     */
    int sum_i=0;

    public ImageAdapter(Context context, int[] data_level) {
        mContext = context;
        get_data_level = data_level;
        // files must be filled before SetImage_Level_Icon, which reads files[i] for each non-zero
        // entry, so it needs at least as many entries as data_level.
        files = AppUtils.getAssets(context, "img");
        am = AppUtils.am;

        image_level_icon = SetImage_Level_Icon(data_level);

    }

    @Override
    public int getCount() {
        return files.length;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {
        View gridView = convertView;
        if (gridView == null) {
            LayoutInflater layoutInflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            gridView = layoutInflater.inflate(R.layout.grid_element, null);
        }
        final ImageView imageView = gridView.findViewById(R.id.gridImageview);


        // clip the image to its outline
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            imageView.setClipToOutline(true);
        }

        imageView.setImageBitmap(null);
        // Posting the work lets the cell be laid out first, so getPicFromAsset sees a non-zero
        // size; the bitmap is cleared beforehand so a reused cell does not show its old image
        // meanwhile.
        imageView.post(new Runnable() {
            @Override
            public void run() {
                // Run the task on a background thread
                new AsyncTask<Void, Void, Void>() {
                    private Bitmap bitmap;

                    @Override
                    protected Void doInBackground(Void... params) {
                        // Decoding runs on the background thread
                        bitmap = getPicFromAsset(imageView, position);
                        return null;
                    }

                    @Override
                    protected void onPostExecute(Void result) {
                        super.onPostExecute(result);
                        // Setting the bitmap runs on the UI thread
                        imageView.setImageBitmap(bitmap);
                    }
                }.execute();
            }
        });

        return gridView;
    }

    /**
     * Non-zero entries show their own picture and add to sum_i; a zero entry shows the open lock
     * when its index is not past sum_i, else the closed lock. With {1, 1, 0, 0}: indexes 0 and 1
     * show pictures and sum_i becomes 2, index 2 is open, index 3 locked. With all zeros only
     * index 0 is open.
     */
    public String[] SetImage_Level_Icon(int[] data_level) {
        String[] _icon = new String[data_level.length];
        for (int i = 0; i < data_level.length; i++) {
            if (data_level[i] == 0) {
                if (sum_i == 0 && i == 0) {
                    _icon[i] = "icon_lock/ic_locked_open.png";
                } else if (i > sum_i) {
                    _icon[i] = "icon_lock/ic_locked.png";
                } else {
                    _icon[i] = "icon_lock/ic_locked_open.png";
                }
            } else {
                sum_i+= data_level[i];
                _icon[i] = "img/" + files[i];
            }

        }

        return _icon;

    }

    private Bitmap getPicFromAsset(ImageView mImageView, int position) {


        Bitmap bitmap = null;

        // Get the dimensions of the View
        int targetW = mImageView.getWidth();
        int targetH = mImageView.getHeight();
        if (targetW == 0 || targetH == 0) return null;

        // position must be below the length of data_level, which sizes image_level_icon.
        try (InputStream is = am.open(image_level_icon[position])) {
            // Get the dimensions of the bitmap
            BitmapFactory.Options bmOptions = new BitmapFactory.Options();
            bmOptions.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(is, new Rect(-1, -1, -1, -1), bmOptions);
            int photoW = bmOptions.outWidth;
            int photoH = bmOptions.outHeight;

            // Determine how much to scale down the image
            int scaleFactor = Math.min(photoW / targetW, photoH / targetH);

            // Rewinds the stream that the bounds-only pass consumed, so the full decode starts
            // from the first byte.
            is.reset();

            // Decode the image file into a Bitmap sized to fill the View
            bmOptions.inJustDecodeBounds = false;
            bmOptions.inSampleSize = scaleFactor;
            bmOptions.inPurgeable = true;
            bitmap = BitmapFactory.decodeStream(is, new Rect(-1, -1, -1, -1), bmOptions);
            return bitmap;
        } catch (IOException e) {
            e.printStackTrace();
        }

        return null;
    }

}
