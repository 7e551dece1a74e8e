package com.raltania.photolab.adapter;

import android.content.Context;

import java.util.ArrayList;

/**
 * A row of colour swatches, as the text colours' row.
 */
public class BgColorAdapter extends TextColorAdapter {

    public BgColorAdapter(Context context, ArrayList<Integer> colors) {
        super(context, colors);
    }
}
