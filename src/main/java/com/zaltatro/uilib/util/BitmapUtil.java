/*
 * Scales a bitmap to a target size through a matrix. If memory runs out, it calls System.gc() and
 * retries once; a second failure or any other exception returns null instead of being thrown.
 */
package com.zaltatro.uilib.util;

import android.graphics.Bitmap;
import android.graphics.Matrix;

public class BitmapUtil {

    private static Bitmap cropBitmap(Bitmap adjustedBmp, int srcX, int srcY,
                                     int width, int height, Matrix m) {
        Bitmap cropedBmp = null;
        // A recycled source cannot be read, so it yields null.
        if (adjustedBmp == null || adjustedBmp.isRecycled()) {
            return null;
        }
        try {
            cropedBmp = Bitmap.createBitmap(adjustedBmp, srcX, srcY, width,
                    height, m, true);
        } catch (OutOfMemoryError e) {
            System.gc();
            // try again!
            try {
                cropedBmp = Bitmap.createBitmap(adjustedBmp, srcX, srcY, width,
                        height, m, true);
            } catch (OutOfMemoryError e2) {
            }
        } catch (Exception e) {
        }
        return cropedBmp;
    }

    public static Bitmap scaleBitmap(Bitmap origin, int newWidth, int newHeight) {
        if (origin == null) {
            return null;
        }
        int height = origin.getHeight();
        int width = origin.getWidth();
        float scaleWidth = (newWidth * 1.0F) / (width * 1.0F);
        float scaleHeight = (newHeight * 1.0F) / (height * 1.0F);
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        // The crop covers the whole source, so only the matrix changes the size. Example: 200x100
        // scaled to 100x100 uses factors 0.5 and 1.0.
        return cropBitmap(origin, 0, 0, width, height, matrix);
    }
}
