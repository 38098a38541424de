/*
 * Crops a loaded bitmap to its centered square, paints that square through a shader as a filled
 * anti-aliased circle on a pooled ARGB_8888 bitmap, and can stroke a colored ring inside its edge.
 * getInstance(context) hands out one shared borderless instance, while the three-argument
 * getInstance builds a new one on each call. getId folds color and width into the key, so results
 * with different borders are cached apart.
 */
package com.yq.mmya.activity.widget.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * Glide 圆形图片，可带描边
 */
public class GlideCircleTransform extends BitmapTransformation {

	/**
	 * Created on the first one-argument getInstance call and reused after that, keeping the
	 * application context of that first caller.
	 */
	private static GlideCircleTransform instance;

	private int borderColor;
	/** 描边宽度（像素），0 表示不描边 */
	private int borderWidth;

	public GlideCircleTransform(Context context) {
		this(context, 0, 0);
	}

	private GlideCircleTransform(Context context, int borderColor, int borderWidth) {
		super(context);
		this.borderColor = borderColor;
		this.borderWidth = borderWidth;
	}

	public static GlideCircleTransform getInstance(Context context) {
		if (instance == null) {
			instance = new GlideCircleTransform(context.getApplicationContext());
		}
		return instance;
	}

	/**
	 * @param borderColor 描边颜色（如 -1 为白色）
	 * @param borderWidth 描边宽度（像素）
	 */
	public static GlideCircleTransform getInstance(Context context, int borderColor, int borderWidth) {
		return new GlideCircleTransform(context.getApplicationContext(), borderColor, borderWidth);
	}

	@Override
	protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
		// The square side is the shorter edge, offset so the crop is centered: a 300x200 image
		// gives size 200, x 50 and y 0.
		int size = Math.min(toTransform.getWidth(), toTransform.getHeight());
		int x = (toTransform.getWidth() - size) / 2;
		int y = (toTransform.getHeight() - size) / 2;
		Bitmap squared = Bitmap.createBitmap(toTransform, x, y, size, size);

		Bitmap result = pool.get(size, size, Bitmap.Config.ARGB_8888);
		if (result == null) {
			result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		}
		Canvas canvas = new Canvas(result);
		Paint paint = new Paint();
		paint.setShader(new BitmapShader(squared, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
		paint.setAntiAlias(true);
		float r = size / 2f;
		canvas.drawCircle(r, r, r, paint);

		if (borderWidth > 0) {
			Paint borderPaint = new Paint();
			borderPaint.setAntiAlias(true);
			borderPaint.setStyle(Paint.Style.STROKE);
			borderPaint.setColor(borderColor);
			borderPaint.setStrokeWidth(borderWidth);
			// A stroke is centered on its path, so shrinking the radius by half the width keeps
			// the ring inside the bitmap: size 100 and width 4 give a path of radius 48 and a ring
			// from 46 to 50.
			canvas.drawCircle(r, r, r - borderWidth / 2f, borderPaint);
		}
		// createBitmap can return the source itself when the crop covers all of it, so only a
		// separate copy is recycled and the source is left alone.
		if (squared != toTransform) {
			squared.recycle();
		}
		return result;
	}

	@Override
	public String getId() {
		return getClass().getName() + "_" + borderColor + "_" + borderWidth;
	}
}
