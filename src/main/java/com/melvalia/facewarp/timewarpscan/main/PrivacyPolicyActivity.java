/*
 * A screen with a single button that starts MainActivity and then finishes this one.
 */
package com.melvalia.facewarp.timewarpscan.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.melvalia.facewarp.timewarpscan.R;

/**
 * Shows the privacy policy; its button goes on to the photo pick.
 */
public class PrivacyPolicyActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_policy);
        findViewById(R.id.btn_continue).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(PrivacyPolicyActivity.this, MainActivity.class));
                // Finishing takes the policy screen off the back stack, so back from the pick
                // screen leaves the app instead of coming here.
                finish();
            }
        });
    }
}
