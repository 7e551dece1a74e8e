package com.raltania.photolab.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;

import java.util.ArrayList;

/**
 * A row of colour swatches; the chosen one has a white border. The text background and shadow
 * galleries are rows of the same kind.
 */
public class TextColorAdapter extends BaseAdapter {

    private final Context context;
    private final ArrayList<Integer> colors;
    private int selectedPosition = -1;

    public TextColorAdapter(Context context, ArrayList<Integer> colors) {
        this.context = context;
        this.colors = colors;
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }

    @Override
    public int getCount() {
        return colors.size();
    }

    @Override
    public Object getItem(int position) {
        return colors.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View swatch = convertView != null ? convertView : new View(context);
        float density = context.getResources().getDisplayMetrics().density;
        swatch.setLayoutParams(new Gallery.LayoutParams((int) (36 * density), (int) (32 * density)));
        GradientDrawable fill = new GradientDrawable();
        fill.setColor(colors.get(position));
        if (position == selectedPosition) {
            fill.setStroke((int) (3 * density), Color.WHITE);
        }
        swatch.setBackground(fill);
        return swatch;
    }
}
