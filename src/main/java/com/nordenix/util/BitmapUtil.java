/*
 * Turns drawables into bitmaps and squeezes a bitmap into JPEG bytes under a size limit.
 */
package com.nordenix.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.ByteArrayOutputStream;

public class BitmapUtil {

    /**
     * A BitmapDrawable hands back its own bitmap. Any other drawable is painted onto a new
     * ARGB_8888 bitmap of its intrinsic size. A drawable with no intrinsic size (-1) gets at least
     * 1 x 1 px, because createBitmap rejects zero or negative sizes.
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, drawable.getIntrinsicWidth()), Math.max(1, drawable.getIntrinsicHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * JPEG bytes of the bitmap, the quality lowered step by step until they fit in maxBytes.
     */
    public static byte[] compressToBytes(Bitmap bitmap, int maxBytes) {
        // Quality goes 100, 90, ..., 10. If even quality 10 is over maxBytes, the loop stops at 0
        // and those bytes are returned anyway. For example, with maxBytes 100000, a result of 120
        // KB at 100 and then 80 KB at 90 returns the quality-90 bytes.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int quality = 100;
        do {
            out.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
            quality -= 10;
        } while (out.size() > maxBytes && quality > 0);
        return out.toByteArray();
    }
}
