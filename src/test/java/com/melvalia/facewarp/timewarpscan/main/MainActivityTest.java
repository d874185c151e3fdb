/*
 * Exercises MainActivity's pick flow: clicking its pick button, taking the intent it started and
 * answering it with Robolectric's receiveResult. Pictures are real JPEG files written to the cache
 * and passed as file uris, and ConstantTest reuses jpeg as well.
 */
package com.melvalia.facewarp.timewarpscan.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ExifInterface;
import android.net.Uri;

import com.melvalia.facewarp.timewarpscan.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {

    /** A JPEG of that size in the app's cache, with that EXIF orientation. */
    static Uri jpeg(int width, int height, int orientation) throws IOException {
        // Always the same name, so each call overwrites the previous picture.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A blank picture is enough: only its size and orientation tag matter to the code
            // reading it.
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ExifInterface exif = new ExifInterface(file.getPath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(orientation));
        // Writes the tag into the file in place.
        exif.saveAttributes();
        return Uri.fromFile(file);
    }

    private static Intent pick(MainActivity activity) {
        activity.findViewById(R.id.btn_pick).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivity();
        // Only an image pick passes here; anything else started by the button fails the check.
        assertEquals("image/*", pick.getType());
        return pick;
    }

    @Test
    public void pickedImageIsFittedToThePictureAreaAndOpensTheEditScreen() throws IOException {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // receiveResult answers the pick intent as the picker would, which calls onActivityResult
        // with its request code.
        shadowOf(activity).receiveResult(pick(activity), Activity.RESULT_OK,
                new Intent().setData(jpeg(640, 480, ExifInterface.ORIENTATION_NORMAL)));
        // The display is 320x470 px; the edit screen's bars take 216 of its height.
        assertEquals(320, MainActivity.bitmap.getWidth());
        // 470 - 216 leaves 254 px, so 640x480 halved to 320x240 fits both bounds.
        assertEquals(240, MainActivity.bitmap.getHeight());
        assertEquals(EditFaceActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void cancelledOrUnreadablePickStaysOnTheScreen() throws IOException {
        // Cleared first, because the static would otherwise keep a picture from an earlier case
        // and hide whether this one set it.
        MainActivity.bitmap = null;
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(activity).receiveResult(pick(activity), Activity.RESULT_CANCELED, null);
        // A cancel shows no toast.
        assertNull(ShadowToast.getTextOfLatestToast());
        // One file is missing, the other opens but holds no picture.
        File text = new File(activity.getCacheDir(), "notes.jpg");
        Files.write(text.toPath(), "not a picture".getBytes());
        for (String name : new String[] {"missing.jpg", "notes.jpg"}) {
            shadowOf(activity).receiveResult(pick(activity), Activity.RESULT_OK,
                    new Intent().setData(Uri.fromFile(new File(activity.getCacheDir(), name))));
        }
        // One toast per failed pick, two in all; neither pick sets the bitmap or starts the edit
        // screen.
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals(activity.getString(R.string.cannot_read_image), ShadowToast.getTextOfLatestToast());
        assertNull(MainActivity.bitmap);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
