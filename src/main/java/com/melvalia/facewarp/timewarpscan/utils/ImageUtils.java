/*
 * Static helpers that work only on sizes and uris, never on pixels. They give a subsample factor
 * and a target size for fitting a picture to a longest side. They also look up the file path
 * behind a uri through the content resolver.
 */
package com.melvalia.facewarp.timewarpscan.utils;

import android.content.Context;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * Sizes for decoding a picture within a limit, and the file behind a picture's uri.
 */
public class ImageUtils {

    /**
     * The largest inSampleSize that still leaves the longer side at least maxVal, or 1 when it is
     * already smaller. For 4000x3000 and 1000 it is 4.
     */
    public static int getClosestResampleSize(int width, int height, int maxVal) {
        // Integer division floors: 2500 and 1000 give 2, so the decoded side stays 1250. A longer
        // side below maxVal gives 0, which is raised to 1.
        return Math.max(1, Math.max(width, height) / maxVal);
    }

    /**
     * Options whose outWidth and outHeight are the size scaled so that the longer side is maxVal,
     * keeping the ratio. For 2000x1000 and 500 they are 500x250.
     */
    public static BitmapFactory.Options getResampling(int width, int height, int maxVal) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The scale can exceed 1, so small pictures are sized up: 200x100 with 500 gives 500x250.
        float scale = (float) maxVal / Math.max(width, height);
        options.outWidth = Math.round(width * scale);
        options.outHeight = Math.round(height * scale);
        return options;
    }

    /**
     * The file path behind a content uri (MediaStore's DATA column), a file uri's path, else null.
     */
    public static String getRealPathFromURI(Uri uri, Context context) {
        // A file uri already holds the path, so no query is made.
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        String path = null;
        Cursor cursor = context.getContentResolver().query(uri,
                new String[] {MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor != null) {
            int column = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
            // An index of -1 means the result has no DATA column, and an empty result has no first
            // row; both leave path null.
            if (column >= 0 && cursor.moveToFirst()) {
                path = cursor.getString(column);
            }
            // Closed on every path once the query returned a cursor, whether a path was found or
            // not.
            cursor.close();
        }
        return path;
    }
}
