/*
 * Shows a full-screen splash image while an app open ad loads, then moves on to the privacy policy
 * screen. A successful load calls showAdIfAvailable, which shows the ad and waits for it to be
 * dismissed or to fail. A failed load, a failed show, or an ad that can't be shown leads straight
 * to executeAction. That method starts the next screen 1500 ms later. The shared handler lets
 * onDestroy cancel that pending start.
 */
package com.melvalia.facewarp.timewarpscan.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.melvalia.facewarp.timewarpscan.R;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;

import java.util.Date;

public class SplashScreenActivity extends Activity {

    private ImageView splashImage;
    private AppOpenAd appOpenAd = null;
    private AppOpenAd.AppOpenAdLoadCallback loadCallback;
    private long loadTime = 0;
    /**
     * Static, so it is shared by every instance of this screen: set when an ad appears and cleared
     * when it is dismissed, it stops a second app open ad from showing over the first.
     */
    private static boolean isShowingAd = false;
    /** Holds the delayed start of the privacy screen, which onDestroy drops. */
    private final Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Window features must be requested before setContentView below, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE); //Hiding the title bar.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN); //Keeping the soft keyboard hidden.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN); // Full screen, hiding the status bar.

        setContentView(R.layout.activity_splash_screen);
        BaseApp.getInstance().loadAdmobInterstitial();
        splashImage = findViewById(R.id.splash_image);
        splashImage.setImageResource(R.drawable.ic_launcher);

        loadCallback =
                new AppOpenAd.AppOpenAdLoadCallback() {
                    @Override
                    public void onAppOpenAdLoaded(AppOpenAd ad) {
                        // Called when an app open ad has loaded.
                        appOpenAd = ad;
                        // Milliseconds since the epoch at the moment the ad arrived.
                        loadTime = (new Date()).getTime();
                        System.out.println("LOAD OPEN AD");
                        showAdIfAvailable();
                    }

                    @Override
                    public void onAppOpenAdFailedToLoad(LoadAdError loadAdError) {
                        System.out.println("ERROR OPEN AD");
                        // On load failure, go straight to the delayed navigation so the splash
                        // doesn't stay up indefinitely.
                        executeAction();
                    }
                };

        AdRequest request = new AdRequest.Builder().build();
        // The result comes back only through loadCallback, so leaving this screen waits for one of
        // its two methods.
        AppOpenAd.load(
                SplashScreenActivity.this, Constants.ADMOB_OPEN_ID, request,
                AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT, loadCallback);
    }



    /**
     * True from a successful load until dismissal nulls the reference.
     */
    public boolean isAdAvailable() {
        return appOpenAd != null;
    }

    /** Shows the ad if one isn't already showing. */
    public  void showAdIfAvailable() {

        // Only show ad if there is not already an app open ad currently showing
        // and an ad is available.
        if (!isShowingAd && isAdAvailable()) {

            FullScreenContentCallback fullScreenContentCallback =
                    new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            // Set the reference to null so isAdAvailable() returns false.
                            appOpenAd = null;
                            isShowingAd = false;
                            executeAction();

                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {

                            // A failure to show still moves on to the next screen.
                            executeAction();
                        }

                        @Override
                        public void onAdShowedFullScreenContent() {
                            isShowingAd = true;
                        }
                    };

            appOpenAd.show(this, fullScreenContentCallback);

        }else{
            // Reached when an ad is already showing or none is loaded.
            executeAction();
        }

    }


    /**
     * Schedules the next screen 1500 ms ahead, then starts the fade-in so the image animates
     * during the wait. Calling finish after startActivity takes the splash off the back stack, so
     * Back doesn't return to it.
     */
    private void executeAction() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Runs on the main thread, where this screen was made.
                Intent intent = new Intent(SplashScreenActivity.this, PrivacyPolicyActivity.class);
                startActivity(intent);
                finish();
            }
        }, 1500);



        Animation animation = AnimationUtils.loadAnimation(SplashScreenActivity.this, R.anim.fade_in);
        splashImage.setAnimation(animation);
    }

    @Override
    protected void onDestroy() {
        // A null token removes every pending callback, so a screen destroyed within the 1500 ms
        // never launches the privacy screen.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
