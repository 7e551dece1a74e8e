package com.raltania.photolab.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.raltania.photolab.R;
import com.raltania.photolab.model.FrameItem;

import java.util.ArrayList;

/**
 * The frame picker's grid: each frame's thumb, marked when locked.
 */
public class FrameAdapter extends BaseAdapter {

    private final Context context;
    private final ArrayList<FrameItem> frames;

    public FrameAdapter(Context context, ArrayList<FrameItem> frames) {
        this.context = context;
        this.frames = frames;
    }

    @Override
    public int getCount() {
        return frames.size();
    }

    @Override
    public Object getItem(int position) {
        return frames.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View tile = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.item_frame, parent, false);
        FrameItem frame = frames.get(position);
        ((ImageView) tile.findViewById(R.id.iv_thumb)).setImageResource(frame.getThumbId());
        tile.findViewById(R.id.tv_lock).setVisibility(frame.getLockStatus() == 0 ? View.VISIBLE : View.GONE);
        return tile;
    }
}
