/*
 * Maps a file's EXIF orientation tag to a turn in degrees. Every value other than the three plain
 * rotations counts as no turn.
 */
package com.melvalia.facewarp.timewarpscan.utils;

import android.media.ExifInterface;

import java.io.IOException;

/**
 * Reads how a photo must be turned to stand upright.
 */
public class ExifUtils {

    /**
     * The file's EXIF orientation in degrees (0, 90, 180 or 270); 0 where there is no path, no
     * file or no tag.
     */
    public static int getExifRotation(String path) {
        if (path == null) {
            return 0;
        }
        try {
            switch (new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                // NORMAL, the fallback when the tag is absent, ends up here, and so do the
                // mirrored and transposed orientations.
                default:
                    return 0;
            }
        } catch (IOException e) {
            // A file that can't be opened or parsed counts as upright instead of failing the
            // caller.
            return 0;
        }
    }
}
