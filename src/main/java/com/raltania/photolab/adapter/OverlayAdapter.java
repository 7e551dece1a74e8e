package com.raltania.photolab.adapter;

import android.content.Context;

import com.raltania.photolab.data.OverlayItem;

import java.util.ArrayList;

/**
 * The overlays' row: each overlay's tile.
 */
public class OverlayAdapter extends EffectAdapter {

    public OverlayAdapter(Context context, ArrayList<OverlayItem> overlays) {
        super(context, thumbs(overlays));
    }

    private static ArrayList<Integer> thumbs(ArrayList<OverlayItem> overlays) {
        ArrayList<Integer> thumbs = new ArrayList<>();
        for (OverlayItem overlay : overlays) {
            thumbs.add(overlay.getThumbResId());
        }
        return thumbs;
    }
}
