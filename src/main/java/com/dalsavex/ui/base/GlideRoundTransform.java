/*
 * Produces a bitmap of exactly the requested size with rounded corners. The source is cropped to
 * fill that size, then drawn through a shader into a pooled or new ARGB_8888 bitmap.
 */
package com.dalsavex.ui.base;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * Center-crops the image to the target size and rounds its corners with a radius of round dp.
 * The crop is done here because a transform replaces Glide's centerCrop.
 */
public class GlideRoundTransform extends BitmapTransformation {

    private final float mRadius;

    public GlideRoundTransform(Context context, int round) {
        super(context);
        // Converts dp to pixels: round 4 on a density-2 screen gives a radius of 8 px.
        mRadius = context.getResources().getDisplayMetrics().density * round;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        Bitmap crop = TransformationUtils.centerCrop(null, toTransform, outWidth, outHeight);
        Bitmap result = pool.get(outWidth, outHeight, Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(outWidth, outHeight, Bitmap.Config.ARGB_8888);
        }
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(crop, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        new Canvas(result).drawRoundRect(new RectF(0, 0, outWidth, outHeight), mRadius, mRadius, paint);
        // The crop is an intermediate, so it goes back to the pool, or is recycled if the pool
        // refuses it, unless centerCrop returned the source itself, which Glide still owns.
        if (crop != toTransform && !pool.put(crop)) {
            crop.recycle();
        }
        return result;
    }

    @Override
    public String getId() {
        // Glide keys cached results by this id, so two radii never share a cached bitmap; the
        // radius is in pixels, so the same dp gives different ids on screens of different density.
        return "GlideRoundTransform" + mRadius;
    }
}
