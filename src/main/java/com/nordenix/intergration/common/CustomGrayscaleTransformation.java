/*
 * A Glide bitmap transformation that redraws a picture through a colour matrix set to the given
 * saturation. It also adds that saturation to Glide's disk cache key.
 */
package com.nordenix.intergration.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * Draws a picture with its colours turned down to the saturation given (0 is grey).
 */
public class CustomGrayscaleTransformation extends BitmapTransformation {
    private final float saturation;

    public CustomGrayscaleTransformation(Context context, float saturation) {
        super(context);
        this.saturation = saturation;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        // The result takes the source's size, not outWidth and outHeight, so this step never
        // scales; the pool may hand back a reused bitmap.
        Bitmap result = pool.get(toTransform.getWidth(), toTransform.getHeight(), Bitmap.Config.ARGB_8888);
        ColorMatrix matrix = new ColorMatrix();
        // With 1 the colours stay as they are; values between 0 and 1 blend toward grey.
        matrix.setSaturation(saturation);
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(matrix));
        new Canvas(result).drawBitmap(toTransform, 0, 0, paint);
        return result;
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        // The saturation is part of the key, so each value is cached apart: 0f gives
        // "CustomGrayscaleTransformation0.0" and 0.5f gives "CustomGrayscaleTransformation0.5".
        messageDigest.update(("CustomGrayscaleTransformation" + saturation).getBytes(Charset.forName("UTF-8")));
    }
}
