/*
 * Drives the photo editor through its tools and checks the pixels it produces. Each test starts
 * the editor and acts on it with clicks, item clicks or synthesised touches. It reads results back
 * by drawing views to bitmaps or from AppConfig.selectedBitmap, which the pick and crop steps
 * share. photo builds a 200 by 100 bitmap of known colours so that crop and effect results can be
 * checked pixel by pixel. touch, drag and tapTile replay gestures, and drag and tapTile leave 50
 * ms of idle time after each one.
 */
package com.raltania.photolab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.isseiaoki.simplecropview.CropImageView;
import com.raltania.photolab.activity.CropActivity;
import com.raltania.photolab.activity.EditingActivity;
import com.raltania.photolab.common.AppConfig;
import com.raltania.photolab.sticker.StickerView;
import com.raltania.photolab.view.HorizontalListView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class EditorTest extends AppTestBase {

    /** Four quadrants of distinct colours. */
    private static Bitmap photo() {
        // The colour index is built from two tests: x below 100 adds 0 or else 1, and y below 50
        // adds 0 or else 2. So top-left is red, top-right green, bottom-left blue and bottom-right
        // yellow; pixel (150, 70) gives 1 + 2 = 3, yellow.
        Bitmap photo = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        int[] colors = {Color.rgb(200, 40, 40), Color.rgb(40, 160, 60), Color.rgb(40, 70, 200), Color.rgb(230, 200, 50)};
        for (int y = 0; y < 100; y++) {
            for (int x = 0; x < 200; x++) {
                photo.setPixel(x, y, colors[(x < 100 ? 0 : 1) + (y < 50 ? 0 : 2)]);
            }
        }
        return photo;
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both now, with meta state 0; the event is recycled right
        // after the synchronous dispatch, so nothing may keep it.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    private static void drag(View view, float fromX, float fromY, float toX, float toY) {
        // A drag is a down, a move to the midpoint, a move to the end and an up there, so a view
        // that reacts to moves sees two half-distance steps.
        touch(view, MotionEvent.ACTION_DOWN, fromX, fromY);
        touch(view, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, (fromY + toY) / 2);
        touch(view, MotionEvent.ACTION_MOVE, toX, toY);
        touch(view, MotionEvent.ACTION_UP, toX, toY);
        idle(50);
    }

    private static void tapTile(EditingActivity editor, int list, int position) {
        HorizontalListView tiles = (HorizontalListView) editor.findViewById(list);
        // The position is also passed as the item id, and the child at that index must already be
        // laid out.
        tiles.performItemClick(tiles.getChildAt(position), position, position);
        idle(50);
    }

    @Test
    public void pickedPhotoComesBackCroppedToTheChosenFrame() throws Exception {
        EditingActivity editor = start(EditingActivity.class);
        editor.findViewById(R.id.ll_alubm).performClick();
        // The album button must fire ACTION_PICK; its result is handed back by hand with a file
        // URI of a PNG of the test photo.
        Intent pick = shadowOf(editor).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());

        File file = new File(app.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo().compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(editor).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        assertNotNull(AppConfig.selectedBitmap);
        // The host's MediaStore decodes every pick as a blank placeholder: the picked photo's pixels
        // are put in its place.
        AppConfig.selectedBitmap = photo();
        CropActivity crop = next(editor, CropActivity.class);

        // The frame starts 10% inside the fitted image: its top-left corner goes to the image's.
        CropImageView view = (CropImageView) crop.findViewById(R.id.cropImageView);
        // scale is the fit factor and left and top are the margins of the centred image. A 400 by
        // 400 view gives min(2, 4) = 2, left 0 and top 100, so the grab point is 40 by 20 view
        // pixels in.
        float scale = Math.min(view.getWidth() / 200f, view.getHeight() / 100f);
        float left = (view.getWidth() - 200 * scale) / 2;
        float top = (view.getHeight() - 100 * scale) / 2;
        drag(view, left + 20 * scale, top + 10 * scale, left, top);
        crop.findViewById(R.id.iv_done).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());

        Bitmap cropped = AppConfig.selectedBitmap;
        // The frame's bottom-right corner is never touched and stays at (180, 90), so the crop is
        // 180 by 90 with one pixel allowed for rounding. Its corners fall in the red and yellow
        // quadrants.
        assertEquals(180, cropped.getWidth(), 1);
        assertEquals(90, cropped.getHeight(), 1);
        assertEquals(Color.rgb(200, 40, 40), cropped.getPixel(0, 0));
        assertEquals(Color.rgb(230, 200, 50), cropped.getPixel(cropped.getWidth() - 1, cropped.getHeight() - 1));

        // The editor's result handler then gets the crop's OK and must show that same bitmap.
        shadowOf(editor).receiveResult(new Intent(editor, CropActivity.class), Activity.RESULT_OK, null);
        ImageView shown = (ImageView) editor.findViewById(R.id.iv_glryimg);
        assertTrue(((BitmapDrawable) shown.getDrawable()).getBitmap().sameAs(cropped));
    }

    @Test
    public void effectsGiveSixteenDistinctPictures() {
        EditingActivity editor = start(EditingActivity.class);
        ImageView photo = (ImageView) editor.findViewById(R.id.iv_glryimg);
        photo.setImageBitmap(photo());
        editor.findViewById(R.id.ll_effect).performClick();
        idle(400);
        assertEquals(View.VISIBLE, editor.findViewById(R.id.hlv_effect).getVisibility());

        // The untouched photo plus one picture per tile, seventeen in all, are compared in 136
        // pairs, so no effect may equal the original or another effect.
        List<Bitmap> pictures = new ArrayList<>();
        pictures.add(draw(photo));
        HorizontalListView tiles = (HorizontalListView) editor.findViewById(R.id.hlv_effect);
        // The first tile by a tap on the list, the others through its click listener.
        View first = tiles.getChildAt(0);
        // Down then up inside the first tile exercises the list's own tap detection rather than
        // performItemClick.
        touch(tiles, MotionEvent.ACTION_DOWN, first.getLeft() + 5, first.getTop() + 5);
        touch(tiles, MotionEvent.ACTION_UP, first.getLeft() + 5, first.getTop() + 5);
        pictures.add(draw(photo));
        for (int position = 1; position < 16; position++) {
            tapTile(editor, R.id.hlv_effect, position);
            pictures.add(draw(photo));
        }
        for (int i = 0; i < pictures.size(); i++) {
            for (int j = i + 1; j < pictures.size(); j++) {
                assertFalse("effects " + i + " and " + j, pictures.get(i).sameAs(pictures.get(j)));
            }
        }
    }

    @Test
    public void overlayShowsOverThePhotoAtTheBarsOpacity() {
        EditingActivity editor = start(EditingActivity.class);
        editor.findViewById(R.id.ll_overlay).performClick();
        idle(400);
        tapTile(editor, R.id.hlv_overlay, 2);
        ImageView overlay = (ImageView) editor.findViewById(R.id.iv_overlayimg);
        assertNotNull(overlay.getDrawable());
        // Tile 2 is expected to set the overlay at alpha 150; below, bar progress 40 must map
        // straight to alpha 40.
        assertEquals(150, overlay.getImageAlpha());

        View frame = editor.findViewById(R.id.main_frm);
        int x = frame.getWidth() / 2;
        int y = frame.getHeight() / 2;
        int strong = draw(frame).getPixel(x, y);
        ((SeekBar) editor.findViewById(R.id.seek_overlay)).setProgress(40);
        assertEquals(40, overlay.getImageAlpha());
        int faint = draw(frame).getPixel(x, y);
        // Over the white frame, a fainter overlay is lighter.
        assertTrue(Color.red(faint) + Color.green(faint) + Color.blue(faint)
                > Color.red(strong) + Color.green(strong) + Color.blue(strong));
    }

    /**
     * A red pixel at the point is read as a drawn corner handle, which shows both edit mode and
     * where the sticker is.
     */
    private static boolean handleShown(StickerView sticker, float x, float y) {
        return draw(sticker).getPixel(Math.round(x), Math.round(y)) == Color.RED;
    }

    @Test
    public void stickersEditDragScaleAndDelete() {
        EditingActivity editor = start(EditingActivity.class);
        editor.findViewById(R.id.ll_sticker).performClick();
        idle(400);
        FrameLayout frame = (FrameLayout) editor.findViewById(R.id.main_frm);
        tapTile(editor, R.id.hlv_sticker, 0);
        tapTile(editor, R.id.hlv_sticker, 1);
        // The frame holds three views before any sticker, so the two taps add children 3 and 4.
        assertEquals(5, frame.getChildCount());
        StickerView first = (StickerView) frame.getChildAt(3);
        StickerView second = (StickerView) frame.getChildAt(4);

        // Sticker art is 128 px square, fitted to half of the frame's smaller side and centred.
        float side = Math.min(frame.getWidth(), frame.getHeight()) / 2f;
        float left = (frame.getWidth() - side) / 2;
        float top = (frame.getHeight() - side) / 2;
        assertTrue(handleShown(second, left, top));
        assertFalse("only the newest sticker is in edit mode", handleShown(first, left, top));

        drag(frame, left + side / 2, top + side / 2, left + side / 2 + 20, top + side / 2 + 10);
        assertTrue(handleShown(second, left + 20, top + 10));
        // The scale handle pulled out along the diagonal grows the sticker about its centre.
        drag(frame, left + side + 20, top + side + 10, left + side + 40, top + side + 30);
        // Pulling the bottom-right corner out by 20 on each axis about a fixed centre moves the
        // top-left by (-20, -20), from (left + 20, top + 10) to (left, top - 10).
        assertTrue(handleShown(second, left, top - 10));

        // A down alone on that handle removes the second sticker, leaving the first at index 3.
        touch(frame, MotionEvent.ACTION_DOWN, left, top - 10);
        assertEquals(4, frame.getChildCount());

        tapTile(editor, R.id.hlv_sticker, 2);
        // The third sticker takes the freed index 4; (3, 3) is used as a point of the frame
        // outside every sticker.
        StickerView third = (StickerView) frame.getChildAt(4);
        touch(frame, MotionEvent.ACTION_DOWN, 3, 3);
        touch(frame, MotionEvent.ACTION_UP, 3, 3);
        idle(50);
        assertFalse("a tap on the empty frame ends editing", handleShown(third, left, top));
    }

    private static Dialog openTextDialog(EditingActivity editor) {
        editor.findViewById(R.id.ll_font).performClick();
        idle(100);
        // The dialog is read back as the latest one shown, so no other dialog may open in between.
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void savedTextBecomesASticker() {
        EditingActivity editor = start(EditingActivity.class);
        Dialog dialog = openTextDialog(editor);
        dialog.findViewById(R.id.llsave).performClick();
        assertEquals("Please Add Text...", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());

        ((EditText) dialog.findViewById(R.id.etmain)).setText("Hello");
        idle(100);
        dialog.findViewById(R.id.llsave).performClick();
        idle(100);
        assertFalse(dialog.isShowing());
        ViewGroup frame = (ViewGroup) editor.findViewById(R.id.main_frm);
        // The saved text becomes child 3 after the three base views. Counting exact white pixels,
        // with 50 as a low bar, shows that the text was drawn.
        assertEquals(4, frame.getChildCount());
        Bitmap sticker = draw(frame.getChildAt(3));
        int white = 0;
        for (int y = 0; y < sticker.getHeight(); y++) {
            for (int x = 0; x < sticker.getWidth(); x++) {
                white += sticker.getPixel(x, y) == Color.WHITE ? 1 : 0;
            }
        }
        assertTrue("the text's white pixels", white > 50);
    }

    @Test
    public void textToolsChangeTheText() {
        EditingActivity editor = start(EditingActivity.class);
        Dialog dialog = openTextDialog(editor);
        EditText text = (EditText) dialog.findViewById(R.id.etmain);
        android.widget.ListView fonts = (android.widget.ListView) dialog.findViewById(R.id.rvfontlist);
        // The font list must hold 11 entries, and position 9 must set a typeface other than the
        // default.
        assertEquals(11, fonts.getAdapter().getCount());
        fonts.performItemClick(null, 9, 9);
        assertNotNull(text.getTypeface());
        assertNotEquals(android.graphics.Typeface.DEFAULT, text.getTypeface());

        android.widget.Gallery colors = (android.widget.Gallery) dialog.findViewById(R.id.hlv_text_color);
        colors.performItemClick(null, 5, 5);
        // Gallery positions map to colour resources one number higher: position 5 to c6 here, and
        // 2 to c3 and 4 to c5 below.
        assertEquals(editor.getResources().getInteger(R.integer.c6), text.getCurrentTextColor());

        android.widget.Switch background = (android.widget.Switch) dialog.findViewById(R.id.switch_text_bg);
        background.setChecked(true);
        ((android.widget.Gallery) dialog.findViewById(R.id.hlv_text_color1)).performItemClick(null, 2, 2);
        // With the switch on, the first background gallery sets a plain colour and the second a
        // bitmap; switching off leaves colour 0.
        assertEquals(editor.getResources().getInteger(R.integer.c3),
                ((android.graphics.drawable.ColorDrawable) text.getBackground()).getColor());
        ((android.widget.Gallery) dialog.findViewById(R.id.hlv_text_color2)).performItemClick(null, 1, 1);
        assertTrue(text.getBackground() instanceof BitmapDrawable);
        background.setChecked(false);
        assertEquals(0, ((android.graphics.drawable.ColorDrawable) text.getBackground()).getColor());

        ((SeekBar) dialog.findViewById(R.id.seek_shaderx)).setProgress(25);
        // Shadow-x progress 25 must give dx exactly 10, and opacity progress 40 an alpha of 0.4,
        // that is, progress over 100.
        assertEquals(10f, text.getShadowDx(), 0f);
        ((SeekBar) dialog.findViewById(R.id.seek_textopacity)).setProgress(40);
        assertEquals(0.4f, text.getAlpha(), 0.001f);

        // The shadow bar moves the shadow of the chosen colour.
        ((android.widget.Gallery) dialog.findViewById(R.id.hlv_text_shadow)).performItemClick(null, 4, 4);
        ((SeekBar) dialog.findViewById(R.id.seek_textshader)).setProgress(14);
        // The shadow colour picked at position 4 must survive the bar change, and progress 14 must
        // move dx to 4.
        assertEquals(editor.getResources().getInteger(R.integer.c5), text.getShadowColor());
        assertEquals(4f, text.getShadowDx(), 0f);
    }
}
