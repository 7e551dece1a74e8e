/*
 * Maps each numbered getFont method to one DejaVu file under the assets' fonts folder and builds
 * the Typeface through load. The number is the only link between a getter and its face, so
 * reordering the file names changes which face each getter returns.
 */
package com.raltania.photolab.data;

import android.content.Context;
import android.graphics.Typeface;

/**
 * The text tool's eleven typefaces, from the font files in assets/fonts.
 */
public class FontFactory {

    /**
     * Only the context's AssetManager is used, so any Context works. The file name is joined to
     * the fonts/ folder, so "DejaVuSerif.ttf" opens assets/fonts/DejaVuSerif.ttf, and a name with
     * no matching asset makes createFromAsset throw rather than return null.
     */
    private static Typeface load(Context context, String file) {
        return Typeface.createFromAsset(context.getAssets(), "fonts/" + file);
    }

    public static Typeface getFont1(Context context) {
        return load(context, "DejaVuSans.ttf");
    }

    public static Typeface getFont2(Context context) {
        return load(context, "DejaVuSans-Bold.ttf");
    }

    public static Typeface getFont3(Context context) {
        return load(context, "DejaVuSans-Oblique.ttf");
    }

    public static Typeface getFont4(Context context) {
        return load(context, "DejaVuSans-BoldOblique.ttf");
    }

    public static Typeface getFont5(Context context) {
        return load(context, "DejaVuSans-ExtraLight.ttf");
    }

    public static Typeface getFont6(Context context) {
        return load(context, "DejaVuSansCondensed.ttf");
    }

    public static Typeface getFont7(Context context) {
        return load(context, "DejaVuSerif.ttf");
    }

    public static Typeface getFont8(Context context) {
        return load(context, "DejaVuSerif-Bold.ttf");
    }

    public static Typeface getFont9(Context context) {
        return load(context, "DejaVuSerif-Italic.ttf");
    }

    public static Typeface getFont10(Context context) {
        return load(context, "DejaVuSansMono.ttf");
    }

    public static Typeface getFont11(Context context) {
        return load(context, "DejaVuSansMono-Bold.ttf");
    }
}
