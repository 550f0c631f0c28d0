/*
 * Replaces every pixel of one exact ARGB value with another, working on a copy of a bitmap.
 * replaceColor makes a working copy through the private constructor and builds the result from a
 * pixel array. It then recycles the working copy unless it is the caller's own bitmap. The result
 * is a new ARGB_8888 bitmap, or null when the pixel pass throws.
 */
package com.quadania.uscreen.adcache;

import android.graphics.Bitmap;
import android.graphics.Matrix;

public final class BitmapColorReplacer {
    /**
     * The working copy that the pixel pass reads from; replaceColor recycles it or nulls it
     * afterwards.
     */
    public Bitmap bitmap;

    private BitmapColorReplacer(Bitmap input) {
        bitmap = input;
        Matrix matrix = new Matrix();
        // A scale of 1 leaves the size unchanged; the matrix only selects the transforming
        // createBitmap overload.
        matrix.postScale(1.0F, 1.0F);
        bitmap = Bitmap.createBitmap(input, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * Matching compares whole ints, alpha included. Color 0xFFFFFFFF replaces only opaque white,
     * so near-white or partly transparent pixels stay as they are.
     */
    public static Bitmap replaceColor(Bitmap bitmap, int color, int newColor) {
        BitmapColorReplacer colorReplacer = new BitmapColorReplacer(bitmap);
        Bitmap result = replaceColorPixels(colorReplacer, color, newColor);
        try {
            // An immutable input comes back from createBitmap as the same object; that one is the
            // caller's and stays.
            if (colorReplacer.bitmap != null && colorReplacer.bitmap != bitmap && !colorReplacer.bitmap.isRecycled()) {
                colorReplacer.bitmap.recycle();
                if (colorReplacer.bitmap.isRecycled()) {
                    colorReplacer.bitmap = null;
                }
            } else {
                colorReplacer.bitmap = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    private static Bitmap replaceColorPixels(BitmapColorReplacer bitmapColorReplacer,
                                             int process_color, int change_color) {
        Bitmap result = null;
        try {
            // Two int arrays of width times height each. A 100x100 bitmap needs 10,000 ints
            // apiece, on top of the working copy.
            int[] pix = new int[bitmapColorReplacer.bitmap.getWidth()
                    * bitmapColorReplacer.bitmap.getHeight()];

            int[] resultPixes = new int[bitmapColorReplacer.bitmap
                    .getWidth() * bitmapColorReplacer.bitmap.getHeight()];

            bitmapColorReplacer.bitmap.getPixels(pix, 0,
                    bitmapColorReplacer.bitmap.getWidth(), 0, 0,
                    bitmapColorReplacer.bitmap.getWidth(),
                    bitmapColorReplacer.bitmap.getHeight());

            for (int i = 0; i < bitmapColorReplacer.bitmap.getHeight(); i++) {
                for (int j = 0; j < bitmapColorReplacer.bitmap.getWidth(); j++) {
                    // Row-major index: the pixel at row i, column j sits at width*i+j, which
                    // matches the stride passed to getPixels.
                    if (pix[bitmapColorReplacer.bitmap.getWidth() * i + j] == process_color) {
                        resultPixes[bitmapColorReplacer.bitmap
                                .getWidth() * i + j] = change_color;
                    } else {
                        resultPixes[bitmapColorReplacer.bitmap
                                .getWidth() * i + j] = pix[bitmapColorReplacer.bitmap
                                .getWidth() * i + j];
                    }
                }
            }

            // The result is built from the int array, so it does not depend on the working copy
            // that replaceColor recycles next.
            result = Bitmap.createBitmap(resultPixes,
                    bitmapColorReplacer.bitmap.getWidth(),
                    bitmapColorReplacer.bitmap.getHeight(),
                    Bitmap.Config.ARGB_8888);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
