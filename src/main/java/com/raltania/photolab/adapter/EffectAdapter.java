package com.raltania.photolab.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.raltania.photolab.R;

import java.util.ArrayList;

/**
 * A row of drawable tiles; the chosen one is marked. The sticker, overlay and background lists
 * are rows of the same kind.
 */
public class EffectAdapter extends BaseAdapter {

    private final Context context;
    private final ArrayList<Integer> drawables;
    private int selectedPosition = -1;

    public EffectAdapter(Context context, ArrayList<Integer> drawables) {
        this.context = context;
        this.drawables = drawables;
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }

    @Override
    public int getCount() {
        return drawables.size();
    }

    @Override
    public Object getItem(int position) {
        return drawables.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView tile = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(context);
        int size = (int) (56 * context.getResources().getDisplayMetrics().density);
        tile.setLayoutParams(new Gallery.LayoutParams(size, size));
        tile.setScaleType(ImageView.ScaleType.FIT_CENTER);
        tile.setPadding(size / 12, size / 12, size / 12, size / 12);
        tile.setImageResource(drawables.get(position));
        tile.setBackgroundColor(position == selectedPosition
                ? context.getResources().getColor(R.color.colorAccent) : Color.TRANSPARENT);
        return tile;
    }
}
