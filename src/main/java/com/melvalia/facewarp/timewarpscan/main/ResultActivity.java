/*
 * Decodes the file at the path given in the extra and shows it in the single image view; the extra
 * is passed as a plain file path, not parsed as a uri.
 */
package com.melvalia.facewarp.timewarpscan.main;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;

import com.melvalia.facewarp.timewarpscan.R;

/**
 * Shows the saved picture whose file path comes as the extra "uri".
 */
public class ResultActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result);
        ImageView image = findViewById(R.id.result_image);
        // decodeFile gives null for a missing or unreadable file, which leaves the view empty.
        image.setImageBitmap(BitmapFactory.decodeFile(getIntent().getStringExtra("uri")));
    }
}
