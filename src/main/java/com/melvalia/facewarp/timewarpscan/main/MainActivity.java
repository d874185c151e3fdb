/*
 * Opens the system's content picker for any image. On an OK result it decodes the chosen photo
 * within the display's size and fits it to the space the edit screen leaves below its bars. It
 * then stores the result in the static bitmap and starts the edit screen. A cancelled pick leaves
 * the screen as it is; a photo that can't be read does too, with a toast.
 */
package com.melvalia.facewarp.timewarpscan.main;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Toast;

import com.melvalia.facewarp.timewarpscan.R;

import java.io.IOException;

/**
 * Asks the system for a photo, fits it to the edit screen's picture area and opens the edit
 * screen with it.
 */
public class MainActivity extends Activity {

    /** The picked photo, fitted; the edit screen reads it. */
    public static Bitmap bitmap;
    /**
     * Request code that onActivityResult matches, to tell this pick's result from any other.
     */
    private static final int PICK_IMAGE = 1;
    /** Heights of the edit screen's bars in dp: action bar, back and save, modes, ad. */
    private static final int EDIT_BARS_DP = 56 + 50 + 60 + 50;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        findViewById(R.id.btn_pick).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                startActivityForResult(intent, PICK_IMAGE);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick stays on this screen.
        if (requestCode != PICK_IMAGE || resultCode != RESULT_OK) {
            return;
        }
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        Bitmap picked = null;
        try {
            // Bounded by the whole display here; an IOException is logged and leaves picked null,
            // which the toast below reports.
            picked = Constant.getBitmapFromUri(this, data.getData(), metrics.widthPixels, metrics.heightPixels);
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (picked == null) {
            Toast.makeText(this, R.string.cannot_read_image, Toast.LENGTH_SHORT).show();
            return;
        }
        // Fits into the display's width and its height less the bars converted from dp to px; on a
        // 320x470 px display where the bars come to 216 px, 254 remain, so a 640x480 photo becomes
        // 320x240.
        bitmap = Constant.resizeBitmap(picked, metrics.widthPixels,
                metrics.heightPixels - Constant.dpToPx(this, EDIT_BARS_DP));
        // The edit screen reads the static bitmap set just above, so this has to follow it.
        startActivity(new Intent(this, EditFaceActivity.class));
    }
}
