/*
 * Glide transformation that crops a bitmap to a centred square and paints it as a circle,
 * optionally with a stroked border. The border is given to the constructor in dp and converted to
 * pixels using the system display density; without it, only the circle is drawn. getId gives Glide
 * a cache key that includes the border width and colour, so transforms with different borders do
 * not share cached results.
 */
package com.lanlerio.aqsh.utils.glide;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

public class GlideCircleTransform extends BitmapTransformation {

    private Paint mBorderPaint;
    private float mBorderWidth;

    public GlideCircleTransform(Context context) {
        super(context);
    }

    public GlideCircleTransform(Context context, int borderDp, int borderColor) {
        super(context);
        mBorderWidth = borderDp * Resources.getSystem().getDisplayMetrics().density;
        mBorderPaint = new Paint();
        mBorderPaint.setDither(true);
        mBorderPaint.setAntiAlias(true);
        mBorderPaint.setColor(borderColor);
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setStrokeWidth(mBorderWidth);
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toCrop, int outWidth, int outHeight) {
        // outWidth and outHeight are ignored; the side of the output is the shorter side of the
        // source.
        return circleCrop(pool, toCrop);
    }

    private Bitmap circleCrop(BitmapPool pool, Bitmap source) {
        if (source == null)
            return null;

        // Crops the centre square of the shorter side. For a 200x120 source, size is 120, x is 40
        // and y is 0.
        int size = Math.min(source.getWidth(), source.getHeight());
        int x = (source.getWidth() - size) / 2;
        int y = (source.getHeight() - size) / 2;
        Bitmap squared = Bitmap.createBitmap(source, x, y, size, size);

        // Tries to reuse a pooled ARGB_8888 bitmap of the square's size before allocating a new
        // one.
        Bitmap result = pool.get(size, size, Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        // With CLAMP tiling and a shader image exactly the size of the circle's bounding square,
        // the circle samples only the cropped image.
        paint.setShader(new BitmapShader(squared, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));
        // 设置抗锯齿
        paint.setAntiAlias(true);

        float r = size / 2f;
        canvas.drawCircle(r, r, r, paint);
        if (mBorderPaint != null) {
            // A stroke is centred on its path, so the radius is reduced by half the border width
            // to keep the whole border inside the bitmap. With a 120 px image and a 4 px border, r
            // is 60 and the stroke circle has radius 58.
            canvas.drawCircle(r, r, r - mBorderWidth / 2, mBorderPaint);
        }
        return result;
    }

    @Override
    public String getId() {
        if (mBorderPaint == null) {
            return GlideCircleTransform.class.getName();
        }
        return GlideCircleTransform.class.getName() + ".border." + mBorderWidth + "." + mBorderPaint.getColor();
    }
}
