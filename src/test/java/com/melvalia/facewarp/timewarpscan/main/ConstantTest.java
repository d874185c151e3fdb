/*
 * Checks Constant's image helpers against exact sizes and pixels: decoding from a uri with
 * subsampling, scaling and EXIF turning; fitting a picture into a box; and the circular warp's
 * source mapping. Pictures are built in memory or by MainActivityTest.jpeg, and the native
 * graphics mode gives real pixels to compare.
 */
package com.melvalia.facewarp.timewarpscan.main;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.ExifInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ConstantTest {

    private static void assertSize(int width, int height, Bitmap bitmap) {
        // Compared as one WxH string, so a failure shows both sizes at once.
        assertEquals(width + "x" + height, bitmap.getWidth() + "x" + bitmap.getHeight());
    }

    private static Bitmap blank(int width, int height) {
        return Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    }

    @Test
    public void getBitmapFromUriSubsamplesScalesAndTurnsByExif() throws Exception {
        // 400x200 is subsampled to 200x100, scaled to 150x75 and turned a quarter.
        Bitmap bitmap = Constant.getBitmapFromUri(RuntimeEnvironment.getApplication(),
                MainActivityTest.jpeg(400, 200, ExifInterface.ORIENTATION_ROTATE_90), 150, 150);
        assertSize(75, 150, bitmap);
    }

    @Test
    public void resizeBitmapFitsWiderAndTallerPicturesAndEnlargesSmallOnes() {
        // The first two are bound by width and by height: 1600x800 in 800x800 scales by a half,
        // and 1000x900 in 500x300 by a third, giving 333 wide. 100x400 halves to 50x200. The last
        // three enlarge 100x50, 50x100 and 70x100 fourfold.
        assertSize(800, 400, Constant.resizeBitmap(blank(1600, 800), 800, 800));
        assertSize(333, 300, Constant.resizeBitmap(blank(1000, 900), 500, 300));
        assertSize(50, 200, Constant.resizeBitmap(blank(100, 400), 200, 200));
        assertSize(400, 200, Constant.resizeBitmap(blank(100, 50), 400, 400));
        assertSize(200, 400, Constant.resizeBitmap(blank(50, 100), 400, 400));
        assertSize(280, 400, Constant.resizeBitmap(blank(70, 100), 400, 400));
    }

    @Test
    public void getBitmapMovesPixelsAlongTheirRayInsideTheCircleOnly() {
        Bitmap picture = blank(600, 100);
        for (int y = 0; y < 100; y++) {
            for (int x = 0; x < 600; x++) {
                // Red holds x's low byte, green its high byte and blue y, so every pixel of the
                // 600x100 picture differs and a match names its source.
                picture.setPixel(x, y, Color.rgb(x & 0xFF, x >> 8, y));
            }
        }
        // The radius is 50, half the smaller side.
        Bitmap warped = Constant.getBitmap(picture, 50, 50, 600, 100);
        assertSize(600, 100, warped);
        // (100, 50) lies exactly 50 from the centre, so the circle's edge counts as outside; the
        // corners lie about 71 away.
        for (int[] outside : new int[][] {{0, 0}, {0, 99}, {100, 50}, {599, 99}}) {
            assertEquals(picture.getPixel(outside[0], outside[1]), warped.getPixel(outside[0], outside[1]));
        }
        // The last takes its pixel from the picture's bottom row.
        for (int[] inside : new int[][] {{10, 0}, {20, 2}, {31, 7}}) {
            double distance = Math.hypot(inside[0], inside[1]);
            // The expected mapping written out: for (10, 0), d is 10, so 10/50*10 + 0.8*100*√10 ≈
            // 254.98, and warped (60, 50) takes the picture's (304, 50).
            double smoothFactor = distance / 50 * distance + (1 - distance / 50) * 100 * Math.sqrt(distance);
            int sourceX = 50 + (int) Math.floor(inside[0] / distance * smoothFactor);
            int sourceY = 50 + (int) Math.floor(inside[1] / distance * smoothFactor);
            assertEquals(picture.getPixel(sourceX, sourceY), warped.getPixel(50 + inside[0], 50 + inside[1]));
        }
    }
}
