package com.raltania.photolab.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.raltania.photolab.activity.FullViewImageActivity;

import java.util.ArrayList;

/**
 * The saved pictures' grid; a tap opens the picture full size.
 */
public class GalleryAdapter extends BaseAdapter {

    /** The picture FullViewImageActivity shows. */
    public static String selectedImagePath;

    private final Context context;
    private final ArrayList<String> paths;

    public GalleryAdapter(Context context, ArrayList<String> paths) {
        this.context = context;
        this.paths = paths;
    }

    @Override
    public int getCount() {
        return paths.size();
    }

    @Override
    public Object getItem(int position) {
        return paths.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView tile = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(context);
        int size = (int) (104 * context.getResources().getDisplayMetrics().density);
        tile.setLayoutParams(new AbsListView.LayoutParams(size, size));
        tile.setScaleType(ImageView.ScaleType.CENTER_CROP);
        final String path = paths.get(position);
        BitmapFactory.Options options = new BitmapFactory.Options();
        // A quarter of each side is plenty for a tile.
        options.inSampleSize = 4;
        tile.setImageBitmap(BitmapFactory.decodeFile(path, options));
        tile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedImagePath = path;
                context.startActivity(new Intent(context, FullViewImageActivity.class));
            }
        });
        return tile;
    }
}
