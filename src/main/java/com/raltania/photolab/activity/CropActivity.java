package com.raltania.photolab.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.isseiaoki.simplecropview.CropImageView;
import com.raltania.photolab.R;
import com.raltania.photolab.common.AppConfig;

/**
 * Crops the picked photo in AppConfig.selectedBitmap. Done puts the cropped photo back there and
 * returns RESULT_OK; back returns nothing.
 */
public class CropActivity extends AppCompatActivity {

    private CropImageView cropImageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop);
        cropImageView = (CropImageView) findViewById(R.id.cropImageView);
        cropImageView.setImageBitmap(AppConfig.selectedBitmap);

        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.iv_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppConfig.selectedBitmap = cropImageView.getCroppedBitmap();
                setResult(RESULT_OK);
                finish();
            }
        });
    }
}
