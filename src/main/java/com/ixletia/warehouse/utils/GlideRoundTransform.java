/*
 * A Glide transformation that center-crops an image to the requested size and redraws it with
 * rounded corners. The corner radius in pixels comes from a dp value and the system display
 * density.
 */
package com.ixletia.warehouse.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.security.MessageDigest;

/**
 * 图片圆角Transformation
 */
public class GlideRoundTransform extends BitmapTransformation {

    /**
     * Corner radius in pixels, fixed at construction.
     */
    private float radius = 0f;

    public GlideRoundTransform(Context context) {
        // Default corner radius of 4 dp.
        this(context, 4);
    }

    public GlideRoundTransform(Context context, int dp) {
        // Density comes from Resources.getSystem(); at density 2.0, 4 dp gives an 8 px radius.
        radius = Resources.getSystem().getDisplayMetrics().density * dp;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        // The center crop runs first so that the source already matches outWidth × outHeight, and
        // roundCrop then draws into a bitmap of that same size.
        return roundCrop(pool, TransformationUtils.centerCrop(pool, toTransform, outWidth, outHeight));
    }

    private Bitmap roundCrop(BitmapPool pool, Bitmap source) {
        if (source == null){
            return null;
        }

        // Reuses a pooled bitmap of the same size when one is available and creates a new one when
        // the pool returns null.
        Bitmap result = pool.get(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        // The CLAMP shader paints the source's pixels at the same coordinates, so the rounded rect
        // shows the image unchanged and the corners outside it are left unpainted.
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        // Antialiasing smooths the curved corner edges.
        paint.setAntiAlias(true);
        RectF rectF = new RectF(0f, 0f, source.getWidth(), source.getHeight());
        canvas.drawRoundRect(rectF, radius, radius, paint);
        return result;
    }

    public String getId() {
        // The rounded radius is part of the id, so an 8.0 px radius gives the class name followed
        // by 8, and different radii give different ids.
        return getClass().getName() + Math.round(radius);
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {

    }
}
