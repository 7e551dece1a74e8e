/*
 * Checks the frame picker's free and locked frames and how a chosen frame reaches the editor.
 * SelectFrameActivity.frames is static, so each test empties it first.
 * SelectFrameActivity.selectedFrameId carries the pick back to the editor, which reads it when
 * handed the picker's OK result. offline and online steer whether a locked frame unlocks, and an
 * unlock must outlast the picker that made it.
 */
package com.raltania.photolab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.GridView;

import com.raltania.photolab.activity.EditingActivity;
import com.raltania.photolab.activity.SelectFrameActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class FramesTest extends AppTestBase {

    @Before
    public void newInstall() {
        // A new install's process starts with no frames in memory.
        SelectFrameActivity.frames.clear();
    }

    private static void tap(SelectFrameActivity picker, int position) {
        GridView grid = (GridView) picker.findViewById(R.id.gridView);
        // The child at the position is the clicked view, so the grid must already be laid out.
        grid.performItemClick(grid.getChildAt(position), position, position);
        idle(100);
    }

    private static boolean lockShown(SelectFrameActivity picker, int position) {
        GridView grid = (GridView) picker.findViewById(R.id.gridView);
        return grid.getChildAt(position).findViewById(R.id.tv_lock).getVisibility() == View.VISIBLE;
    }

    /** Opens the frame picker from the editor, taps a frame and hands the result back. */
    private EditingActivity pickFrame(int position) {
        EditingActivity editor = start(EditingActivity.class);
        editor.findViewById(R.id.ll_filter).performClick();
        Intent open = shadowOf(editor).getNextStartedActivity();
        // The picker is started from the exact intent the editor fired, and its grid must hold 30
        // frames.
        SelectFrameActivity picker = start(SelectFrameActivity.class, open);
        assertEquals(30, ((GridView) picker.findViewById(R.id.gridView)).getAdapter().getCount());
        tap(picker, position);
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        // The result carries no data intent, so the choice can reach the editor only through
        // selectedFrameId.
        shadowOf(editor).receiveResult(open, Activity.RESULT_OK, null);
        return editor;
    }

    private static int edgeOfFrame(EditingActivity editor) {
        // Pixel (3, 3) is read as the frame's edge: any colour but white counts as a drawn frame.
        return draw(editor.findViewById(R.id.main_frm)).getPixel(3, 3);
    }

    @Test
    public void freeFrameShowsInTheEditor() {
        EditingActivity editor = pickFrame(1);
        // Position 1 maps to customshape2 here and position 5 to customshape6 below.
        assertEquals(R.drawable.customshape2, SelectFrameActivity.selectedFrameId);
        assertNotEquals(Color.WHITE, edgeOfFrame(editor));
    }

    @Test
    public void lockedFrameUnlocksThroughTheRewardedAdAndStaysUnlocked() {
        SelectFrameActivity before = start(SelectFrameActivity.class);
        assertFalse(lockShown(before, 2));
        assertTrue(lockShown(before, 5));
        before.finish();

        EditingActivity editor = pickFrame(5);
        assertEquals(R.drawable.customshape6, SelectFrameActivity.selectedFrameId);
        assertNotEquals(Color.WHITE, edgeOfFrame(editor));

        // A fresh picker must show frame 5 free while frame 6 stays locked.
        SelectFrameActivity again = start(SelectFrameActivity.class);
        assertFalse(lockShown(again, 5));
        assertTrue(lockShown(again, 6));
    }

    @Test
    public void lockedFrameTapEndsItsWaitWhenTheAdFailsAndUnlocksOnceOnline() {
        offline();
        SelectFrameActivity picker = start(SelectFrameActivity.class);
        // The picker is created offline, then the network returns before the tap.
        online();
        GridView grid = (GridView) picker.findViewById(R.id.gridView);
        grid.performItemClick(grid.getChildAt(5), 5, 5);
        // The ad that failed offline loads again, and the network drops before it ends.
        offline();
        idle(100);
        // After the failed load, the wait dialog must be gone and the frame still locked.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Ad could not be loaded, please try again", ShadowToast.getTextOfLatestToast());
        assertTrue(lockShown(picker, 5));

        online();
        // A second tap online unlocks frame 5, closes the dialog and finishes the picker with
        // frame 5 chosen.
        tap(picker, 5);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(picker.isFinishing());
        assertEquals(R.drawable.customshape6, SelectFrameActivity.selectedFrameId);
    }

    @Test
    public void lockedFrameOfflineStaysLocked() {
        offline();
        SelectFrameActivity picker = start(SelectFrameActivity.class);
        // Offline, the tap only warns; the picker neither unlocks the frame nor finishes.
        tap(picker, 5);
        assertEquals("Please Turn on Internet Connection to Unlock Frame", ShadowToast.getTextOfLatestToast());
        assertFalse(picker.isFinishing());
        assertTrue(lockShown(picker, 5));
    }
}
