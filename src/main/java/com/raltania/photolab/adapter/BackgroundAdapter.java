package com.raltania.photolab.adapter;

import android.content.Context;

import java.util.ArrayList;

/**
 * A row of drawable tiles, as the effects' row.
 */
public class BackgroundAdapter extends EffectAdapter {

    public BackgroundAdapter(Context context, ArrayList<Integer> drawables) {
        super(context, drawables);
    }
}
