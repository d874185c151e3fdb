/*
 * Runs a fullscreen editing screen for the bitmap held in MainActivity.bitmap. It loads a banner
 * ad, sizes the container to the bitmap and, once the view queue runs, gives the bitmap to
 * WarpView and to a background ImageView used for comparison. Four tool buttons set a WarpView
 * mode and highlight themselves, a restore button resets the warp, and holding the compare button
 * shows the original. Save captures the warped view and a logo, merges them, and writes a PNG on a
 * worker thread; dismissing the progress dialog then opens ResultActivity with the file path and
 * may show an interstitial ad.
 */
package com.melvalia.facewarp.timewarpscan.main;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.melvalia.facewarp.timewarpscan.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class EditFaceActivity extends Activity implements View.OnClickListener {

    public WarpView warpView;
    ImageView img_background,img_inside,img_outside;
    Button compare;
    /**
     * Same object as MainActivity.bitmap, so both screens share one bitmap.
     */
    Bitmap bitmap;
    /**
     * The four tool buttons, in the order set in onCreate, used only for highlighting.
     */
    private View[] layArr=new View[4];
    /**
     * Mirrors the mode last passed to warpView.setMode.
     */
    int modeVal=2;
    AdView mAdView;
    LinearLayout logo_ll;
    RelativeLayout lay_reltv;
    /**
     * Set by the save thread and read by the dismiss listener, which opens the result screen.
     */
    String filename;
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_editface);
        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        mAdView.loadAd(adRequest);
        img_background       =findViewById(R.id.image1);
        lay_reltv               =findViewById(R.id.lay_reltv);
        warpView             = findViewById(R.id.signature_canvas);
        warpView.setLayout(lay_reltv);
        // MainActivity.bitmap must already be set; a null value makes the next line throw.
        bitmap               = MainActivity.bitmap;
        // The container takes the bitmap's pixel size.
        lay_reltv.getLayoutParams().height    =  bitmap.getHeight();
        lay_reltv.getLayoutParams().width     =  bitmap.getWidth();
        logo_ll=findViewById(R.id.logo_ll);
        compare=findViewById(R.id.compare);
        img_inside=findViewById(R.id.img_inside);
        img_outside=findViewById(R.id.img_outside);

        findViewById(R.id.lay_pull).setOnClickListener(this);
        findViewById(R.id.lay_push).setOnClickListener(this);
        findViewById(R.id.lay_erase).setOnClickListener(this);
        findViewById(R.id.lay_move).setOnClickListener(this);
        findViewById(R.id.btn_restore).setOnClickListener(this);
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.save).setOnClickListener(this);
        // 2 = move mode
        warpView.setMode(2);


        // Holding the button shows the original picture and hides the warp, and releasing restores
        // it; returning true consumes every event.
        compare.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:

                        img_background.setVisibility(View.VISIBLE);
                        warpView.setVisibility(View.GONE);
                        break;
                    case MotionEvent.ACTION_UP:

                        warpView.setVisibility(View.VISIBLE);
                        img_background.setVisibility(View.INVISIBLE);
                        break;
                }
                return true;
            }
        });

        layArr[0]=findViewById(R.id.lay_pull);
        layArr[1]=findViewById(R.id.lay_move);
        layArr[2]=findViewById(R.id.lay_push);
        layArr[3]=findViewById(R.id.lay_erase);
        // The first highlight matches the move mode set above.
        setSelected(R.id.lay_move);
        // post defers this until after onCreate returns, through the view's message queue.
        warpView.post(new Runnable() {
            @Override
            public void run() {
                warpView.setWarpBitmap(bitmap);
                img_background.setImageBitmap(bitmap);
                warpView.invalidate();
            }
        });

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // modes: 0 = pull, 1 = push, 2 = move, 3 = erase
        switch (id) {
            // Each tool case keeps the highlight, warpView's mode and modeVal in step.
            case R.id.lay_pull:
                setSelected(R.id.lay_pull);
                warpView.setMode(0);
                modeVal=0;
                break;
            case R.id.lay_push:
                setSelected(R.id.lay_push);
                warpView.setMode(1);
                modeVal=1;
                break;
            case R.id.lay_erase:
                setSelected(R.id.lay_erase);
                warpView.setMode(3);
                modeVal=3;
                break;
            case R.id.lay_move:
                setSelected(R.id.lay_move);
                warpView.setMode(2);
                modeVal=2;
                break;
            case R.id.btn_restore:
                warpView.restore();
                break;
            case R.id.save:
                // Captures what WarpView currently shows before its cache is switched off.
                warpView.setDrawingCacheEnabled(true);
                Bitmap b = Bitmap.createBitmap(warpView.getDrawingCache());
                warpView.setDrawingCacheEnabled(false);
                // The logo is made visible only long enough to capture it, then hidden again.
                logo_ll.setVisibility(View.VISIBLE);
                logo_ll.setDrawingCacheEnabled(true);
                Bitmap logo = Bitmap.createBitmap(logo_ll.getDrawingCache());
                logo_ll.setDrawingCacheEnabled(false);
                logo_ll.setVisibility(View.GONE);
                // The logo is drawn into the bottom-right corner of the captured picture.
                final Bitmap bitmapF =mergeLogo(b, logo);
                // The dialog cannot be cancelled, so it stays up until the save finishes or fails.
                final ProgressDialog ringProgressDialog = ProgressDialog.show(EditFaceActivity.this, "", getString(R.string.saving_image), true);
                ringProgressDialog.setCancelable(false);
                // File writing runs off the UI thread; the dialog stays up until the save finishes
                // or fails.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            File file = Environment.getExternalStorageDirectory();
                            final StringBuilder sb = new StringBuilder();
                            sb.append(file.getAbsolutePath());
                            sb.append("/" + getResources().getString(R.string.app_name));
                            System.out.println("GUARDANDO EN " + sb.toString());
                            file = new File(sb.toString());
                            // True when the folder already exists or was just created.
                            boolean mkdir = file.exists() || file.mkdirs();
                            if (!mkdir) {
                                saveFailed(ringProgressDialog, "Can't create directory to save image.");
                            } else {
                                final long currentTimeMillis = System.currentTimeMillis();
                                // A timestamp in the name makes each save a new file.
                                final String name = "Photo_" + currentTimeMillis + ".png";
                                // Stored in the field before the dialog is dismissed, so the
                                // listener reads the finished path.
                                filename = file.getPath() + File.separator + name;
                                file = new File(filename);
                                try {
                                    if (!file.exists()) {
                                        file.createNewFile();
                                    }
                                    final FileOutputStream fileOutputStream = new FileOutputStream(file);
                                    try {
                                        // compress reports a failed write by returning false.
                                        if (!bitmapF.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream)) {
                                            throw new IOException("Can't write " + file);
                                        }
                                        fileOutputStream.flush();
                                    } finally {
                                        fileOutputStream.close();
                                    }
                                    // Asks the media scanner to index the new file so it appears
                                    // in galleries.
                                    sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    // saveFailed clears the dismiss listener, so a failed save
                                    // does not open the result screen.
                                    saveFailed(ringProgressDialog, "Can't save image.");
                                    return;
                                }
                                // Keeps the dialog on screen for a second after the write.
                                Thread.sleep(1000);
                                // Dismissing fires the listener below, which opens the result
                                // screen.
                                ringProgressDialog.dismiss();
                            }
                        } catch (Exception e) {
                        }
                    }
                }).start();
                ringProgressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(final DialogInterface dialogInterface) {
                        final Intent intent = new Intent(EditFaceActivity.this, ResultActivity.class);
                        intent.putExtra("uri",filename);
                        EditFaceActivity.this.startActivity(intent);
                        // The interstitial is shown only when it exists and has finished loading.
                        if(BaseApp.mInterstitialAd != null && BaseApp.mInterstitialAd.isLoaded()) {
                            BaseApp.mInterstitialAd.show();
                        }
                    }
                });

                break;
            case R.id.back:
                onBackPressed();
                break;

            default:
                break;
        }

    }
    /**
     * Highlights the button whose id matches and clears the others; an id outside the four leaves
     * all of them transparent.
     */
    public void setSelected(int id) {
        for (int i = 0; i < layArr.length; i++) {
            if(layArr[i].getId() == id){
                layArr[i].setBackgroundColor(getResources().getColor(R.color.app_color));
            }else{
                layArr[i].setBackgroundColor(Color.TRANSPARENT);
            }

        }
    }


    /**
     * Shows why a save failed and closes its dialog on the UI thread, without opening the result
     * screen.
     */
    private void saveFailed(final ProgressDialog dialog, final String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
                dialog.setOnDismissListener(null);
                dialog.dismiss();
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }


    /**
     * Returns a new bitmap the size and config of src, with overlay drawn 10 px in from the
     * bottom-right corner. An overlay wider than src is shrunk to src's width, or one taller than
     * src to its height, keeping its ratio: a 900x200 logo on a 720-wide picture becomes 720x160.
     * A 400x100 logo on 720x1280 stays as is and is drawn at (310, 1170).
     */
    private Bitmap mergeLogo(Bitmap src,Bitmap overlay) {
        Bitmap finalBitmap =   Bitmap.createBitmap(src.getWidth(), src.getHeight(), src.getConfig());
        float ratio = 0, widthRatio = 0;
        float bmpWidth = src.getWidth();
        float bmpHeight = src.getHeight();
        float stkWidth = overlay.getWidth();
        float stkHeight = overlay.getHeight();
        ratio = stkWidth / stkHeight;
        widthRatio = stkHeight / stkWidth;
        if (stkWidth > bmpWidth) {
            stkWidth = bmpWidth;
            stkHeight = stkWidth * widthRatio;
            overlay=Bitmap.createScaledBitmap(overlay, (int)stkWidth, (int)stkHeight, false);
        }else if (stkHeight > bmpHeight) {
            stkWidth = (bmpHeight * ratio);
            stkHeight = bmpHeight;
            overlay=Bitmap.createScaledBitmap(overlay, (int)stkWidth, (int)stkHeight, false);
        }


        Canvas canvas = new Canvas(finalBitmap);
        canvas.drawBitmap(src, 0, 0, null);
        canvas.drawBitmap(overlay, src.getWidth()-overlay.getWidth()-10,src.getHeight()-overlay.getHeight()-10, null);
        return finalBitmap;
    }

}
