package com.raltania.photolab.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.raltania.photolab.R;
import com.raltania.photolab.common.AppConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Shows the edited picture (EditingActivity.savedBitmap). Save writes it to
 * <external storage>/<AppConfig.appName>/, opens ShareActivity and returns RESULT_OK.
 */
public class TempSaveActivity extends AppCompatActivity {

    /** The saved picture and its file, read by ShareActivity. */
    public static Bitmap savedBitmap;
    public static String savedImagePath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_temp_save);
        ((ImageView) findViewById(R.id.iv_preview)).setImageBitmap(EditingActivity.savedBitmap);

        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.iv_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveImage();
            }
        });
    }

    private void saveImage() {
        File folder = new File(Environment.getExternalStorageDirectory().getAbsolutePath()
                + "/" + AppConfig.appName + "/");
        folder.mkdirs();
        // The time in the name makes the names sort from oldest to newest.
        File file = new File(folder, "Photo_" + System.currentTimeMillis() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            EditingActivity.savedBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            Toast.makeText(this, "The picture could not be saved", Toast.LENGTH_LONG).show();
            return;
        }
        savedBitmap = EditingActivity.savedBitmap;
        savedImagePath = file.getAbsolutePath();
        Intent intent = new Intent(this, ShareActivity.class);
        intent.putExtra("finalImagePath", savedImagePath);
        startActivity(intent);
        setResult(RESULT_OK);
        finish();
    }
}
