/*
 * Checks the policy screen's one button: clicking it has to start MainActivity and finish the
 * policy screen.
 */
package com.melvalia.facewarp.timewarpscan.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.melvalia.facewarp.timewarpscan.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PrivacyPolicyActivityTest {

    @Test
    public void buttonGoesOnToThePhotoPick() {
        PrivacyPolicyActivity activity = Robolectric.buildActivity(PrivacyPolicyActivity.class).setup().get();
        activity.findViewById(R.id.btn_continue).performClick();
        assertEquals(MainActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Finishing keeps the policy screen from coming back on back.
        assertTrue(activity.isFinishing());
    }
}
