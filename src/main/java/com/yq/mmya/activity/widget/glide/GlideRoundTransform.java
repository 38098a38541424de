/*
 * Center-crops the source to the requested output size, then paints it through a shader as an
 * anti-aliased rounded rectangle on a pooled bitmap. The getInstance without a radius creates one
 * shared instance on first use, with a 4dp radius converted at the first caller's screen density.
 * The radius overload makes a new instance on each call, and getId includes the radius so each
 * radius is cached separately.
 */
package com.yq.mmya.activity.widget.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

/**
 * Glide 圆角图片（先居中裁剪到目标大小）
 */
public class GlideRoundTransform extends BitmapTransformation {

	/** 默认圆角 4dp */
	private static final int DEFAULT_RADIUS_DP = 4;

	private static GlideRoundTransform instance;

	/** 圆角半径（像素） */
	private float radius;

	private GlideRoundTransform(Context context, int radius) {
		super(context);
		this.radius = radius;
	}

	public static GlideRoundTransform getInstance(Context context) {
		if (instance == null) {
			// Converts dp to px, rounded to the nearest pixel: at density 2.75, 4 * 2.75 + 0.5 =
			// 11.5, which casts to 11 px.
			int radius = (int) (DEFAULT_RADIUS_DP * context.getResources().getDisplayMetrics().density + 0.5f);
			instance = new GlideRoundTransform(context.getApplicationContext(), radius);
		}
		return instance;
	}

	/**
	 * @param radius 圆角半径（像素）
	 */
	public static GlideRoundTransform getInstance(Context context, int radius) {
		return new GlideRoundTransform(context.getApplicationContext(), radius);
	}

	@Override
	protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
		// A pooled bitmap of the output size is offered for reuse. When the source already has
		// that size, centerCrop returns the source itself.
		Bitmap cropped = TransformationUtils.centerCrop(pool.get(outWidth, outHeight, Bitmap.Config.ARGB_8888),
				toTransform, outWidth, outHeight);

		Bitmap result = pool.get(cropped.getWidth(), cropped.getHeight(), Bitmap.Config.ARGB_8888);
		if (result == null) {
			result = Bitmap.createBitmap(cropped.getWidth(), cropped.getHeight(), Bitmap.Config.ARGB_8888);
		}
		Canvas canvas = new Canvas(result);
		Paint paint = new Paint();
		paint.setShader(new BitmapShader(cropped, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
		paint.setAntiAlias(true);
		RectF rectF = new RectF(0f, 0f, cropped.getWidth(), cropped.getHeight());
		canvas.drawRoundRect(rectF, radius, radius, paint);
		// The intermediate crop goes back to the pool, or is recycled if the pool refuses it. The
		// source itself is never released here.
		if (cropped != toTransform && !pool.put(cropped)) {
			cropped.recycle();
		}
		return result;
	}

	@Override
	public String getId() {
		return getClass().getName() + "_" + radius;
	}
}
