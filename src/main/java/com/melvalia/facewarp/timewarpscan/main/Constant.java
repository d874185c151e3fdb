/*
 * Static helpers for bitmaps and text. One turns a string resource into a CharSequence, one scales
 * a bitmap to fit or fill given bounds, and one decodes a content URI into a downsampled, rotated
 * bitmap. The others convert dp to pixels with the system density and build a radial warp around a
 * point. The methods share no state and can be called in any order, each working only on its
 * arguments and the Android APIs it calls, and several log their intermediate sizes under fixed
 * tags.
 */
package com.melvalia.facewarp.timewarpscan.main;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.ParcelFileDescriptor;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.util.Log;

import com.melvalia.facewarp.timewarpscan.utils.ExifUtils;
import com.melvalia.facewarp.timewarpscan.utils.ImageUtils;

import java.io.FileDescriptor;
import java.io.IOException;

public class Constant {
    /**
     * Wraps the resource text in a SpannableString, copies it into a builder and returns the
     * builder's whole contents, so the result holds the same characters as the resource.
     */
    public static CharSequence getSpannableString(
	    Context context, Typeface tf, int cid) {
	SpannableString stringDescription = new SpannableString(context
		.getResources().getString(cid));
	SpannableStringBuilder builder = new SpannableStringBuilder();
	builder.append(stringDescription);
	return builder.subSequence(0, builder.length());
    }
    /**
     * Returns a new scaled bitmap whose size depends on which bound the source exceeds, keeping
     * its width-to-height ratio apart from truncation to whole pixels. The source needs a nonzero
     * width and height, and a truncated size of 0 makes createScaledBitmap throw.
     */
    public static Bitmap resizeBitmap(Bitmap bitmap, int maxWidth, int maxHeight) {
        float newWidth = maxWidth;
        float newHeight = maxHeight;
        float width = bitmap.getWidth();
        float height = bitmap.getHeight();
        Log.i("testings", newWidth + "  " + newHeight+"  and  "+width+"  "+height);
        float widthByHeight = width / height;
        float heightByWidth = height / width;
        float scaledHeight;

        // Wider than allowed: fit the width first, then shrink to the height if needed. For
        // 2000x1000 into 800x600, scaledHeight is 400, so the result is 800x400; for 1000x2000,
        // scaledHeight is 1600, so the width becomes 600*0.5 = 300 and the result is 300x600.
        if (width > newWidth) {
            scaledHeight = newWidth * heightByWidth;
           
            Log.i("testings", "if (width > newWidth) " + newWidth + "  " + scaledHeight);
            if (scaledHeight > newHeight) {
                newWidth = newHeight * widthByHeight;
               
                Log.i("testings", "  if (height > newHeight) " + newWidth + "  " +newHeight);
            } else {
        	Log.i("testings", " in else " + newWidth + "  " +scaledHeight);
                newHeight = scaledHeight;
            }
        } else if (height > newHeight) {
            // Fits the width but is too tall: fit the height first, and fall back to fitting the
            // width if the scaled width still exceeds it.
            float scaledWidth = newHeight * widthByHeight;
           
            Log.i("testings", "  if (height > newHeight) " + scaledWidth + "  " +newHeight);
            if (scaledWidth > newWidth) {
        	newHeight = newWidth * heightByWidth;
               
            } else {
        	Log.i("testings", " in else " + scaledWidth + "  " +newHeight);
                newWidth = scaledWidth;
            }
        } else {
             // The image already fits in both directions, so it is enlarged. Shapes wider than 3:4
             // fill the full width, and the height is not checked against newHeight.
             if (widthByHeight > (.75f)) {
        	 newHeight = newWidth * heightByWidth;
                
                Log.i("testings", " if (widthByHeight > .75f) ");
            } else if (heightByWidth > 1.5f) {
        	// Shapes taller than 2:3 fill the full height instead.
        	newWidth = newHeight * widthByHeight;
               
                Log.i("testings", " if (heightByWidth > 1.5f) ");
            } else {
        	// The remaining shapes, with width-to-height between 2:3 and 3:4, are fitted inside
        	// both bounds. A 300x400 picture into 800x600 gives scaledHeight 1066.7, above 600, so
        	// the result is 450x600.
        	scaledHeight = newWidth * heightByWidth;
               
                
                Log.i("testings", " in else ");
                if (scaledHeight > newHeight) {
                    newWidth = newHeight * widthByHeight;
                   
                    Log.i("testings", "  if (height > newHeight) " + newWidth + "  " +newHeight);
                }
                else{
             	  Log.i("testings", " in else " + newWidth + "  " +scaledHeight);
                   newHeight = scaledHeight;
                }

            }
        }
        // The float sizes are cut to whole pixels, and false turns off filtering while scaling.
        return Bitmap.createScaledBitmap(bitmap, (int)newWidth, (int)newHeight, false);
    }
    /**
     * Decodes the image in two passes, first the bounds and then a subsampled image, then scales
     * it and applies the EXIF rotation. Returns null on OutOfMemoryError or when the file holds no
     * picture that can be decoded.
     */
    public static Bitmap getBitmapFromUri(Context context, Uri uri,float maxwidth, float maxheight)
            throws IOException {

        Bitmap image = null;
        // The descriptor is closed in the finally block on every path, including the early null
        // return.
        ParcelFileDescriptor parcelFileDescriptor =
                context.getContentResolver().openFileDescriptor(uri, "r");
        try {
            FileDescriptor fileDescriptor = parcelFileDescriptor.getFileDescriptor();

            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass only fills outWidth and outHeight, without allocating pixels.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFileDescriptor(fileDescriptor, null, options);
            BitmapFactory.Options options2 = new BitmapFactory.Options();
            // maxVal is the larger of the two bounds, truncated, and both passes and the later
            // scaling test compare against it.
            int maxVal = 0;
            if(maxwidth > maxheight) {
                maxVal = (int) maxwidth;
            }
            else {
                maxVal = (int) maxheight;
            }
            int reSize = ImageUtils.getClosestResampleSize(options.outWidth,options.outHeight, maxVal);
            // BitmapFactory treats inSampleSize as a divisor of each side, so 2 gives a quarter of
            // the pixels.
            options2.inSampleSize = reSize;
            image = BitmapFactory.decodeFileDescriptor(fileDescriptor, null, options2);
            if (image == null) {
                return null;
            }
            Matrix matrix = new Matrix();
            // Scales only when a side still exceeds maxVal after subsampling, using separate
            // factors so the target size from getResampling is met exactly.
            if (image.getWidth() > maxVal || image.getHeight() > maxVal) {
                options = ImageUtils.getResampling(image.getWidth(), image.getHeight(), maxVal);
                float scaleX = (float) options.outWidth / image.getWidth();
                float scaleY = (float) options.outHeight / image.getHeight();
                matrix.postScale(scaleX, scaleY);
            }
            String path = ImageUtils.getRealPathFromURI(uri, context);
            // postRotate comes after postScale, so the bitmap is scaled first and then turned by
            // the EXIF angle, and only on API levels above 4.
            if(Integer.parseInt(Build.VERSION.SDK) > 4) {
                int rotation = ExifUtils.getExifRotation(path);
                if(rotation != 0) {
                    matrix.postRotate(rotation);
                }
            }
            // Applies the combined matrix with filtering; with an identity matrix the pixels are
            // copied unchanged.
            return Bitmap.createBitmap(image, 0, 0, image.getWidth(), image.getHeight(), matrix, true);

        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        } finally {
            parcelFileDescriptor.close();
        }
        // Reached only after an OutOfMemoryError was caught.
        return null;
    }
    /**
     * Multiplies by the system display density and truncates, so 16 dp at density 2.0 gives 32 and
     * 3 dp at density 1.5 gives 4.
     */
    public static int dpToPx(Context context,int dp) {
        context.getResources();
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
    }

    /**
     * Makes a maxWidth by maxHeight picture in which a disc around (croppedX, croppedY) is redrawn
     * from points on the same ray at remapped distances. Pixels outside the disc, or whose source
     * falls off the picture, keep their colour. All index math uses maxWidth as the row stride, so
     * the source must be exactly maxWidth by maxHeight.
     */
    public static Bitmap getBitmap(Bitmap image, float croppedX, float croppedY, int maxWidth, int maxHeight) {

        int clientWidth = maxWidth;
        int clientHeight = maxHeight;
        int size = (clientWidth < clientHeight) ? clientWidth : clientHeight;
        Log.e("size is", "" + size);
        // The radius is half the smaller side, so 720x1280 gives 360 and radiusSq 129600.
        int radius = (int) Math.floor(size / 2);
        Log.e("radius is", "" + radius);

        int radiusSq = radius * radius;
        int[] argb = new int[image.getWidth() * image.getHeight()];
        image.getPixels(argb, 0, image.getWidth(), 0, 0, image.getWidth(), image.getHeight());
        // Four slots per pixel, one byte per channel (A, R, G, B), as the blend below reads them.
        int[] pixels = new int[argb.length * 4];
        for (int p = 0; p < pixels.length; p++) {
            pixels[p] = (argb[p / 4] >>> (24 - 8 * (p % 4))) & 0xFF;
        }
        // dest starts as a copy so untouched pixels keep their original values.
        int[] dest = pixels.clone();
        Bitmap dst = Bitmap.createBitmap(clientWidth, clientHeight, Bitmap.Config.ARGB_8888);
        // Walks the disc's bounding square in one-pixel steps and keeps only points inside the
        // circle that also land on the picture.
        for (float y = -radius; y < radius; y += 1) {
            for (float x = -radius; x < radius; x += 1) {
                float distSQ = x * x + y * y;
                if (distSQ <= radiusSq) {
                    float oxf = x + croppedX;
                    float oyf = y + croppedY;
                    if (oxf >= 0 && oxf < clientWidth && oyf >= 0 && oyf < clientHeight) {

                        // Channel offset of the destination pixel within dest.
                        int dindex = (int) (oyf * clientWidth + x + croppedX) * 4;

                        double pointDistance = Math.sqrt(distSQ);

                        double smoothFactor = pointDistance / radius;
                        // The remapped distance is d/r*d + (1 - d/r)*100*sqrt(d). It is 0 at the
                        // centre and equals the radius at the edge, so the disc meets the
                        // untouched pixels; with r = 360, d = 90 gives 22.5 + 75*9.49, about 734.
                        smoothFactor = smoothFactor * pointDistance + (1 - smoothFactor) * 100 * Math.sqrt(pointDistance);

                        // Converting to degrees and straight back leaves the atan2 angle in
                        // radians.
                        double angle = Math.atan2(y, x) * 180.0 / Math.PI * Math.PI / 180.0;
                        float sy = (float) Math.floor(Math.sin(angle) * smoothFactor);
                        float sx = (float) Math.floor(Math.cos(angle) * smoothFactor);

                        float sox = sx + croppedX;
                        float soy = sy + croppedY;
                        // Only sources inside the picture are sampled; otherwise dest keeps the
                        // original pixel.
                        if (sox >= 0 && sox < clientWidth && soy >= 0 && soy < clientHeight) {

                            float xf = (float) Math.floor(sx);
                            float yf = (float) Math.floor(sy);

                            // The right and bottom neighbours stay inside the picture.
                            float xi = (sox + 1 < clientWidth) ? xf + 1 : xf, yi = (soy + 1 < clientHeight) ? yf + 1 : yf;
                            float distWidth = sx - xf;
                            float distHeight = sy - yf;

                            // Channel offsets of the four neighbours, in the same stride as
                            // dindex.
                            int tlindex = (int) (((yf + croppedY) * clientWidth + xf + croppedX) * 4);
                            int trindex = (int) (((yf + croppedY) * clientWidth + xi + croppedX) * 4);

                            int blindex = (int) (((yi + croppedY) * clientWidth + xf + croppedX) * 4);
                            int brindex = (int) (((yi + croppedY) * clientWidth + xi + croppedX) * 4);

                            // Blends each channel across, then down, by the fractional offsets,
                            // then clamps it to 0..255.
                            for (int i = 0; i < 4; i += 1) {
                                float top = (pixels[trindex + i] - pixels[tlindex + i]) * distWidth + pixels[tlindex + i];
                                float bottom = (pixels[brindex + i] - pixels[blindex + i]) * distWidth + pixels[blindex + i];

                                int result = (int) ((bottom - top) * distHeight + top);
                                dest[dindex + i] = (result > 255 ? 255 : (result < 0 ? 0 : result));
                            }
                        }
                    }
                }
            }
        }
        for (int p = 0; p < argb.length; p++) {
            // Packs the four channel slots back into one ARGB int per pixel.
            argb[p] = dest[p * 4] << 24 | dest[p * 4 + 1] << 16 | dest[p * 4 + 2] << 8 | dest[p * 4 + 3];
        }
        // Writes maxWidth*maxHeight packed pixels into the new bitmap.
        dst.setPixels(argb, 0, clientWidth, 0, 0, clientWidth, clientHeight);
        return dst;

    }


}
