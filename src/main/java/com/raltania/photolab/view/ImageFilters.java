/*
 * Each effect is a 4x5 colour matrix, either written out or built by the saturation and hue
 * helpers, which apply wraps in a filter. The rows give the new red, green, blue and alpha as
 * weights of the old channels plus an offset in 0-255 units, and the results are clamped to 0-255.
 */
package com.raltania.photolab.view;

import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.widget.ImageView;

/**
 * Colour effects for the photo. Each sets a ColorMatrixColorFilter on the ImageView, so the effect
 * shows whenever the view is drawn (and in the saved frame). A new effect replaces the previous one.
 */
public class ImageFilters {

    public static void applyEffect1(ImageView imageView) { // grayscale
        apply(imageView, saturation(0f));
    }

    public static void applyEffect2(ImageView imageView) { // sepia
        // The rows sum above 1, so light tones clip: white becomes about (255, 255, 239), a cream
        // tint.
        apply(imageView, new float[]{
                0.393f, 0.769f, 0.189f, 0, 0,
                0.349f, 0.686f, 0.168f, 0, 0,
                0.272f, 0.534f, 0.131f, 0, 0,
                0, 0, 0, 1, 0});
    }

    public static void applyEffect3(ImageView imageView) { // invert
        // Each colour becomes 255 minus itself, so 200 becomes 55, while alpha is left unchanged.
        apply(imageView, new float[]{
                -1, 0, 0, 0, 255,
                0, -1, 0, 0, 255,
                0, 0, -1, 0, 255,
                0, 0, 0, 1, 0});
    }

    public static void applyEffect4(ImageView imageView) { // high saturation
        apply(imageView, saturation(2f));
    }

    public static void applyEffect5(ImageView imageView) { // low saturation
        apply(imageView, saturation(0.4f));
    }

    public static void applyEffect6(ImageView imageView) { // warm
        apply(imageView, new float[]{
                1.15f, 0, 0, 0, 15,
                0, 1.05f, 0, 0, 5,
                0, 0, 0.85f, 0, -10,
                0, 0, 0, 1, 0});
    }

    public static void applyEffect7(ImageView imageView) { // cool
        apply(imageView, new float[]{
                0.85f, 0, 0, 0, -10,
                0, 1.0f, 0, 0, 5,
                0, 0, 1.15f, 0, 20,
                0, 0, 0, 1, 0});
    }

    public static void applyEffect8(ImageView imageView) {
        apply(imageView, hue(60f));
    }

    public static void applyEffect9(ImageView imageView) {
        apply(imageView, hue(120f));
    }

    public static void applyEffect10(ImageView imageView) {
        apply(imageView, hue(180f));
    }

    public static void applyEffect11(ImageView imageView) {
        apply(imageView, hue(240f));
    }

    public static void applyEffect12(ImageView imageView) { // brighten
        // Example: a channel of 200 becomes 1.1 × 200 + 40 = 260, which is clamped to 255.
        apply(imageView, new float[]{
                1.1f, 0, 0, 0, 40,
                0, 1.1f, 0, 0, 40,
                0, 0, 1.1f, 0, 40,
                0, 0, 0, 1, 0});
    }

    public static void applyEffect13(ImageView imageView) { // darken
        apply(imageView, new float[]{
                0.65f, 0, 0, 0, 0,
                0, 0.65f, 0, 0, 0,
                0, 0, 0.65f, 0, 0,
                0, 0, 0, 1, 0});
    }

    public static void applyEffect14(ImageView imageView) { // high contrast: 1.5x around mid-grey
        // The -64 offset keeps 128 fixed (1.5 × 128 − 64 = 128), while 200 rises to 236 and 50
        // falls to 11.
        apply(imageView, new float[]{
                1.5f, 0, 0, 0, -64,
                0, 1.5f, 0, 0, -64,
                0, 0, 1.5f, 0, -64,
                0, 0, 0, 1, 0});
    }

    public static void applyEffect15(ImageView imageView) { // vintage: faded, less saturated, warm
        ColorMatrix matrix = new ColorMatrix(saturation(0.5f));
        // postConcat runs this tint after the desaturation. Black is lifted to (50, 35, 25) and
        // white falls to about (254, 226, 178), which gives the faded look.
        matrix.postConcat(new ColorMatrix(new float[]{
                0.8f, 0, 0, 0, 50,
                0, 0.75f, 0, 0, 35,
                0, 0, 0.6f, 0, 25,
                0, 0, 0, 1, 0}));
        apply(imageView, matrix.getArray());
    }

    public static void applyEffect16(ImageView imageView) { // swap red and blue
        apply(imageView, new float[]{
                0, 0, 1, 0, 0,
                0, 1, 0, 0, 0,
                1, 0, 0, 0, 0,
                0, 0, 0, 1, 0});
    }

    private static void apply(ImageView imageView, float[] matrix) {
        // Each call makes a new filter, so effects never stack; a combined look such as effect 15
        // has to be merged into one matrix first.
        imageView.setColorFilter(new ColorMatrixColorFilter(matrix));
    }

    /**
     * With setSaturation, 0 gives grey, 1 leaves the colours as they are, and values above 1
     * strengthen them.
     */
    private static float[] saturation(float saturation) {
        ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(saturation);
        return matrix.getArray();
    }

    // Luminance-preserving hue rotation (the usual feColorMatrix hueRotate weights)
    private static float[] hue(float degrees) {
        // Every row sums to 1 for any angle, so greys stay grey, and at 0° the matrix is the
        // identity.
        float c = (float) Math.cos(Math.toRadians(degrees));
        float s = (float) Math.sin(Math.toRadians(degrees));
        return new float[]{
                0.213f + c * 0.787f - s * 0.213f, 0.715f - c * 0.715f - s * 0.715f, 0.072f - c * 0.072f + s * 0.928f, 0, 0,
                0.213f - c * 0.213f + s * 0.143f, 0.715f + c * 0.285f + s * 0.140f, 0.072f - c * 0.072f - s * 0.283f, 0, 0,
                0.213f - c * 0.213f - s * 0.787f, 0.715f - c * 0.715f + s * 0.715f, 0.072f + c * 0.928f + s * 0.072f, 0, 0,
                0, 0, 0, 1, 0};
    }
}
