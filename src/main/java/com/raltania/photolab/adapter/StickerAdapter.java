package com.raltania.photolab.adapter;

import android.content.Context;

import java.util.ArrayList;

/**
 * A row of drawable tiles, as the effects' row.
 */
public class StickerAdapter extends EffectAdapter {

    public StickerAdapter(Context context, ArrayList<Integer> drawables) {
        super(context, drawables);
    }
}
