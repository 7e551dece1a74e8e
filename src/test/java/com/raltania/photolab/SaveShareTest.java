/*
 * Robolectric tests that follow a picture from the editor through saving and sharing, then through
 * the My Creations gallery, its full-size view and its storage permission. folder() names the
 * app's picture folder on external storage, and writePicture seeds it with small PNGs for the
 * gallery tests. Activities hand data over in static fields (TempSaveActivity.savedImagePath,
 * AppConfig.creationList, GalleryAdapter.selectedImagePath) as well as in intent extras, so tests
 * reset or check these fields directly.
 */
package com.raltania.photolab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.raltania.photolab.activity.EditingActivity;
import com.raltania.photolab.activity.FullViewImageActivity;
import com.raltania.photolab.activity.MyCreationActivity;
import com.raltania.photolab.activity.ShareActivity;
import com.raltania.photolab.activity.SplashActivity;
import com.raltania.photolab.activity.TempSaveActivity;
import com.raltania.photolab.common.AppConfig;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class SaveShareTest extends AppTestBase {

    /**
     * The external storage root plus AppConfig.appName; saved files are expected directly in it.
     */
    private static File folder() {
        return new File(Environment.getExternalStorageDirectory(), AppConfig.appName);
    }

    /**
     * Makes the folder if needed and writes a 40x40 PNG of one colour under the given name.
     */
    private static void writePicture(String name, int color) throws Exception {
        folder().mkdirs();
        Bitmap picture = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        picture.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(new File(folder(), name))) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Test
    public void savingWritesTheEditedFrameAndOpensShare() {
        EditingActivity editor = start(EditingActivity.class);
        Bitmap photo = Bitmap.createBitmap(60, 30, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.rgb(30, 120, 200));
        ((ImageView) editor.findViewById(R.id.iv_glryimg)).setImageBitmap(photo);
        // Drawn before saving, this is what the saved file must hold: the frame with the photo
        // placed in it.
        Bitmap edited = draw(editor.findViewById(R.id.main_frm));

        editor.findViewById(R.id.iv_save).performClick();
        // The save button only starts TempSaveActivity; replaying its intent starts that activity,
        // whose own save button writes the file.
        Intent save = shadowOf(editor).getNextStartedActivity();
        TempSaveActivity temp = start(TempSaveActivity.class, save);
        temp.findViewById(R.id.iv_save).performClick();

        File file = new File(TempSaveActivity.savedImagePath);
        assertEquals(folder().getAbsolutePath(), file.getParent());
        // sameAs compares every pixel, which works because PNG is lossless.
        assertTrue(BitmapFactory.decodeFile(file.getPath()).sameAs(edited));
        assertEquals(Activity.RESULT_OK, shadowOf(temp).getResultCode());
        // receiveResult hands the save's result back to the editor, which must then finish.
        shadowOf(editor).receiveResult(save, Activity.RESULT_OK, null);
        assertTrue(editor.isFinishing());

        ShareActivity share = next(temp, ShareActivity.class);
        assertEquals(file.getPath(), share.getIntent().getStringExtra("finalImagePath"));
        assertEquals(file.getPath(), ((TextView) share.findViewById(R.id.txtPath)).getText().toString());
        TextView adTitle = (TextView) share.findViewById(R.id.native_ad_title);
        // A non-empty title means the native ad's load callback already ran and filled the view.
        assertTrue(adTitle.getText().length() > 0);

        // With checks on, starting an intent that no installed activity handles throws, so the
        // WhatsApp button must fall back to its toast; turning checks off afterwards stops later
        // starts from being refused.
        shadowOf(app).checkActivities(true);
        share.findViewById(R.id.btnWhatsapp).performClick();
        assertEquals("WhatsApp doesn't installed", ShadowToast.getTextOfLatestToast());
        shadowOf(app).checkActivities(false);

        share.findViewById(R.id.iv_home).performClick();
        Intent home = shadowOf(share).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), home.getComponent().getClassName());
        // The mask keeps only the clear-task bit, since other flags may be set too.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK, home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK);
    }

    @Test
    public void shareAfterARestartedProcessSendsThePathOfItsIntent() {
        // With the static path cleared, only the intent extra still holds the path, as after a new
        // process.
        TempSaveActivity.savedImagePath = null;
        String path = new File(folder(), "Photo_1700000000000.png").getPath();
        ShareActivity share = start(ShareActivity.class,
                new Intent(app, ShareActivity.class).putExtra("finalImagePath", path));
        assertEquals(path, ((TextView) share.findViewById(R.id.txtPath)).getText().toString());
        share.findViewById(R.id.btnMore).performClick();
        // The More button starts a chooser, so the shared intent sits inside it as EXTRA_INTENT;
        // its stream must be the file URI of the extra's path.
        Intent sent = shadowOf(share).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Uri.fromFile(new File(path)), sent.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void myCreationsListNewestFirstAndOpenFullSize() throws Exception {
        MyCreationActivity empty = start(MyCreationActivity.class);
        // With no pictures yet, the placeholder shows and the grid is hidden.
        assertEquals(View.VISIBLE, empty.findViewById(R.id.novideoimage).getVisibility());
        assertEquals(View.GONE, empty.findViewById(R.id.photosGridView).getVisibility());

        writePicture("Photo_1700000000000.png", Color.RED);
        writePicture("Photo_1800000000000.png", Color.BLUE);
        MyCreationActivity creations = start(MyCreationActivity.class);
        GridView grid = (GridView) creations.findViewById(R.id.photosGridView);
        assertEquals(View.VISIBLE, grid.getVisibility());
        assertEquals(2, grid.getAdapter().getCount());
        // The two names differ only in their number, and the higher one must come first.
        assertTrue(((String) grid.getAdapter().getItem(0)).endsWith("Photo_1800000000000.png"));

        // Clicking the first cell sets GalleryAdapter.selectedImagePath and opens the full view.
        grid.getChildAt(0).performClick();
        FullViewImageActivity full = next(creations, FullViewImageActivity.class);
        assertTrue(com.raltania.photolab.adapter.GalleryAdapter.selectedImagePath.endsWith("Photo_1800000000000.png"));
        assertNotNull(((ImageView) full.findViewById(R.id.iv_img)).getDrawable());

        shadowOf(app).checkActivities(true);
        full.findViewById(R.id.iv_insta).performClick();
        assertEquals("Instagram doesn't installed", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void grantedStoragePermissionLoadsThePictures() throws Exception {
        writePicture("Photo_1700000000000.png", Color.RED);
        // With the permission denied the activity asks for it and loads nothing.
        shadowOf(app).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // The list is static and may still hold pictures from an earlier start, so it is emptied
        // first.
        AppConfig.creationList.clear();
        MyCreationActivity creations = start(MyCreationActivity.class);
        assertEquals(0, AppConfig.creationList.size());
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // The request code is taken from the activity's last request, so the result answers that
        // request.
        creations.onRequestPermissionsResult(shadowOf(creations).getLastRequestedPermission().requestCode,
                new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(1, AppConfig.creationList.size());
    }
}
