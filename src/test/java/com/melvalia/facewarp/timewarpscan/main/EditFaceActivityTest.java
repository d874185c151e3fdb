/*
 * Drives the edit screen through Robolectric with pictures whose colours encode each pixel's
 * position, so a pixel read from the rendered view tells where its content came from. Each case
 * sets MainActivity.bitmap, builds the screen, clicks its buttons and sends raw touch events to
 * warpView, drawing after every event. It then checks pixels, mesh vertices, visibility, or what
 * save started and wrote.
 */
package com.melvalia.facewarp.timewarpscan.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.melvalia.facewarp.timewarpscan.R;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditFaceActivityTest {

    /** Each pixel's red is its x and its green its y, both modulo 256. */
    private static Bitmap picture(int width, int height) {
        Bitmap picture = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Blue is fixed at 100, so an untouched pixel reads rgb(x, y, 100) while x and y
                // stay under 256.
                picture.setPixel(x, y, Color.rgb(x & 0xFF, y & 0xFF, 100));
            }
        }
        return picture;
    }

    private static EditFaceActivity start(int width, int height) {
        // The edit screen takes its picture from this static, so it has to be set before the
        // activity is built.
        MainActivity.bitmap = picture(width, height);
        return Robolectric.buildActivity(EditFaceActivity.class).setup().get();
    }

    /**
     * What the screen shows. CanvasView draws its picture before it renders the mesh into it, so a
     * software draw shows the one before; a device's frame shows the second.
     */
    private static Bitmap frame(View view) {
        Bitmap shown = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(shown));
        view.draw(new Canvas(shown));
        return shown;
    }

    private static void touch(View view, int action, float x, float y) {
        // Down time, event time and meta state are all 0. The draw after each event lets the view
        // render the mesh that event changed before the next one arrives.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
        frame(view);
    }

    private static void tap(View view, float x, float y) {
        touch(view, MotionEvent.ACTION_DOWN, x, y);
        // The up goes to CanvasView in pull and push, which bakes the warp into the source.
        touch(view, MotionEvent.ACTION_UP, x, y);
    }

    private static Bitmap tapped(int modeButton) {
        // Big enough that the mesh's cells are wider than the 3 px that a tap moves a vertex.
        EditFaceActivity activity = start(640, 480);
        activity.findViewById(modeButton).performClick();
        tap(activity.warpView, 80, 60);
        return frame(activity.warpView);
    }

    private static void drag(View view, float fromX, float toX, float y) {
        touch(view, MotionEvent.ACTION_DOWN, fromX, y);
        // Steps of 4 px: 60 to 80 sends moves at 64, 68, 72, 76 and 80. The last move lands on toX
        // only when the span is a multiple of 4.
        for (float x = fromX + 4; x <= toX; x += 4) {
            touch(view, MotionEvent.ACTION_MOVE, x, y);
        }
        touch(view, MotionEvent.ACTION_UP, toX, y);
    }

    /** Saves, waits until the progress dialog has closed and returns what that started, if anything. */
    private static Intent save(EditFaceActivity activity) throws InterruptedException {
        activity.findViewById(R.id.save).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Up to 100 rounds of 50 ms, about five seconds. Sleeping gives work off the main thread
        // time to run, and idle runs what is queued on the main looper.
        for (int wait = 0; dialog.isShowing() && wait < 100; wait++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertFalse(dialog.isShowing());
        // Null when the save started nothing.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void pushBulgesAndPullPinchesAroundTheTap() {
        Bitmap pushed = tapped(R.id.lay_push);
        Bitmap pulled = tapped(R.id.lay_pull);
        // Beside the tap, push shows what lay nearer to it, pull what lay farther off.
        assertTrue(Color.red(pushed.getPixel(82, 60)) < 82);
        assertTrue(Color.red(pushed.getPixel(76, 60)) > 76);
        assertTrue(Color.red(pulled.getPixel(82, 60)) > 82);
        assertTrue(Color.red(pulled.getPixel(76, 60)) < 76);
        // A pixel far from the tap keeps its own colour in both modes.
        assertEquals(Color.rgb(10, 10, 100), pushed.getPixel(10, 10));
        assertEquals(Color.rgb(10, 10, 100), pulled.getPixel(10, 10));
    }

    @Test
    public void aTapMovesTheSixBySixVerticesAroundItsCellButTheirCorners() {
        EditFaceActivity activity = start(160, 120);
        activity.findViewById(R.id.lay_push).performClick();
        // Copy of the mesh before the touch; only a down is sent, so the vertices are checked
        // without any release.
        float[] flat = activity.warpView.mVerts.clone();
        touch(activity.warpView, MotionEvent.ACTION_DOWN, 80, 60);
        int moved = 0;
        for (int i = 0; i < flat.length; i += 2) {
            // A vertex counts as moved if either coordinate shifted by more than half a pixel.
            if (Math.abs(activity.warpView.mVerts[i] - flat[i]) > 0.5f
                    || Math.abs(activity.warpView.mVerts[i + 1] - flat[i + 1]) > 0.5f) {
                moved++;
            }
        }
        // The 6x6 vertices around the touched cell move, but for the four corners; nothing else does.
        assertEquals(6 * 6 - 4, moved);
    }

    @Test
    public void moveCarriesThePictureAlongTheDrag() {
        EditFaceActivity activity = start(160, 120);
        // No mode button is clicked, so this relies on the mode the screen opens in; the finger
        // goes from 60 to 80 along row 60.
        drag(activity.warpView, 60, 80, 60);
        Bitmap shown = frame(activity.warpView);
        // Carried a little less than the finger, as it lags the vertices a little.
        assertEquals(60, Color.red(shown.getPixel(80, 60)), 4);
        assertEquals(60, Color.green(shown.getPixel(80, 60)));
        assertEquals(Color.rgb(10, 10, 100), shown.getPixel(10, 10));
    }

    @Test
    public void eraseGivesBackTheOriginalUnderTheFinger() {
        EditFaceActivity activity = start(160, 120);
        activity.findViewById(R.id.lay_push).performClick();
        // Push first, so the erase has a warp to undo; the check below shows the tap changed (82,
        // 60).
        tap(activity.warpView, 80, 60);
        assertNotEquals(Color.rgb(82, 60, 100), frame(activity.warpView).getPixel(82, 60));
        activity.findViewById(R.id.lay_erase).performClick();
        // One erase stroke from 72 to 88 along row 60; the checked span 74 to 86 lies inside it.
        drag(activity.warpView, 72, 88, 60);
        Bitmap shown = frame(activity.warpView);
        for (int x = 74; x <= 86; x++) {
            assertEquals(Color.rgb(x, 60, 100), shown.getPixel(x, 60));
        }
    }

    @Test
    public void restoreDropsEveryWarp() {
        EditFaceActivity activity = start(160, 120);
        drag(activity.warpView, 60, 80, 60);
        activity.findViewById(R.id.lay_pull).performClick();
        tap(activity.warpView, 100, 40);
        // sameAs compares every pixel. A freshly built picture stands in for the original, since
        // the same call yields the same colours.
        assertFalse(picture(160, 120).sameAs(frame(activity.warpView)));
        activity.findViewById(R.id.btn_restore).performClick();
        // After restore the frame equals the unwarped picture exactly, with both the move and the
        // pull gone.
        assertTrue(picture(160, 120).sameAs(frame(activity.warpView)));
    }

    @Test
    public void compareShowsTheOriginalWhileHeldAndModesHighlightTheirButtonAlone() {
        EditFaceActivity activity = start(160, 120);
        View compare = activity.findViewById(R.id.compare);
        View original = activity.findViewById(R.id.image1);
        // Holding compare shows the original image view and removes the warp view from layout.
        touch(compare, MotionEvent.ACTION_DOWN, 5, 5);
        assertEquals(View.VISIBLE, original.getVisibility());
        assertEquals(View.GONE, activity.warpView.getVisibility());
        touch(compare, MotionEvent.ACTION_UP, 5, 5);
        // On release the original goes back to INVISIBLE, not GONE, and the warp view returns.
        assertEquals(View.INVISIBLE, original.getVisibility());
        assertEquals(View.VISIBLE, activity.warpView.getVisibility());

        int[] modes = {R.id.lay_pull, R.id.lay_push, R.id.lay_move, R.id.lay_erase};
        int appColor = activity.getResources().getColor(R.color.app_color);
        for (int chosen : modes) {
            activity.findViewById(chosen).performClick();
            for (int mode : modes) {
                // The cast requires each mode button's background to be a ColorDrawable;
                // unselected ones hold colour 0, fully transparent.
                ColorDrawable background = (ColorDrawable) activity.findViewById(mode).getBackground();
                assertEquals(mode == chosen ? appColor : 0, background.getColor());
            }
        }
    }

    @Test
    public void saveWritesThePictureWithTheLogoAndShowsItOnTheResultScreen() throws Exception {
        EditFaceActivity activity = start(160, 120);
        activity.findViewById(R.id.lay_push).performClick();
        // A push tap, so the saved picture differs from the original.
        tap(activity.warpView, 40, 30);
        Bitmap shown = frame(activity.warpView);
        Intent result = save(activity);
        String path = result.getStringExtra("uri");
        assertEquals(ResultActivity.class.getName(), result.getComponent().getClassName());
        File folder = new File(Environment.getExternalStorageDirectory(), "Face Warp");
        assertTrue(path, new File(path).getName().matches("Photo_\\d+\\.png"));
        assertEquals(folder, new File(path).getParentFile());

        Bitmap saved = BitmapFactory.decodeFile(path);
        assertEquals(160, saved.getWidth());
        assertEquals(120, saved.getHeight());
        int appColor = activity.getResources().getColor(R.color.app_color);
        boolean logo = false;
        for (int y = 0; y < 120; y++) {
            for (int x = 0; x < 160; x++) {
                // The lower-right area, x ≥ 40 and y ≥ 60, may hold the logo and only has to
                // include one app-coloured pixel. Every other pixel must match the frame shown
                // before saving.
                if (x >= 40 && y >= 60) {
                    logo |= saved.getPixel(x, y) == appColor;
                } else {
                    assertEquals(shown.getPixel(x, y), saved.getPixel(x, y));
                }
            }
        }
        assertTrue(logo);

        ResultActivity screen = Robolectric.buildActivity(ResultActivity.class, result).setup().get();
        ImageView image = screen.findViewById(R.id.result_image);
        // The result screen has to show exactly the decoded saved file.
        assertTrue(saved.sameAs(((BitmapDrawable) image.getDrawable()).getBitmap()));
    }

    @Test
    public void saveThatCannotWriteSaysWhyAndStaysOnTheScreen() throws Exception {
        EditFaceActivity activity = start(160, 120);
        File notAFolder = new File(Environment.getExternalStorageDirectory(), "Face Warp");
        // The parent is made first so createNewFile succeeds. A plain file named Face Warp then
        // stands where the folder goes, so the picture can't be written into it.
        notAFolder.getParentFile().mkdirs();
        assertTrue(notAFolder.createNewFile());
        // Each failing save starts nothing and toasts its reason.
        assertNull(save(activity));
        assertEquals("Can't save image.", ShadowToast.getTextOfLatestToast());
        // The app's folder can't be made inside a plain file either.
        ShadowEnvironment.setExternalStorageDirectory(notAFolder.toPath());
        assertNull(save(activity));
        assertEquals("Can't create directory to save image.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backLeavesTheScreen() {
        EditFaceActivity activity = start(160, 120);
        activity.findViewById(R.id.back).performClick();
        assertTrue(activity.isFinishing());
    }
}
