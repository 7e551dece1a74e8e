package com.raltania.photolab.adapter;

import android.content.Context;

import java.util.ArrayList;

/**
 * A row of colour swatches, as the text colours' row.
 */
public class ShadowAdapter extends TextColorAdapter {

    public ShadowAdapter(Context context, ArrayList<Integer> colors) {
        super(context, colors);
    }
}
