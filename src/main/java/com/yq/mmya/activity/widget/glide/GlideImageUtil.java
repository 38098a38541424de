/*
 * Static helpers that build Glide requests for URLs, local paths or resource ids, each optionally
 * shaped by a BitmapTransformation and loaded straight into an ImageView. setBigPhotoFast rewrites
 * the address and passes it to setPhotoFast, and setBlurImage runs the private BlurTransformation
 * before any shape transformation. BlurTransformation shrinks the image eightfold, averages each
 * pixel with its neighbours in two horizontal-then-vertical box passes, and scales the result back
 * to the source size.
 */
package com.yq.mmya.activity.widget.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.yq.mmya.R;
import com.yq.mmya.util.ImageUtil;

/**
 * 用 Glide 加载图片（网络地址或本地路径）
 */
public class GlideImageUtil {

	/**
	 * @param transformation 形状变换（圆形、圆角），null 为原图
	 * @param defRes 加载中和失败时显示的图片，0 为不显示
	 */
	public static void setPhotoFast(Context context, BitmapTransformation transformation, String url,
			ImageView imageView, int defRes) {
		// DiskCacheStrategy.ALL keeps both the downloaded source and the transformed result on
		// disk, so a later request with a different transformation can reuse the source.
		DrawableRequestBuilder<String> builder = Glide.with(context).load(url)
				.diskCacheStrategy(DiskCacheStrategy.ALL);
		if (defRes != 0) {
			builder = builder.placeholder(defRes).error(defRes);
		}
		if (transformation != null) {
			builder = builder.transform(transformation);
		}
		builder.into(imageView);
	}

	/**
	 * 按大图/小图改写地址后加载
	 */
	public static void setBigPhotoFast(Context context, BitmapTransformation transformation, String url,
			ImageView imageView, ImageUtil.PhotoType photoType) {
		String photoUrl = url;
		if (url != null && photoType != null) {
			// replaceAll treats fromRegex as a regular expression and toRegex as a replacement
			// string, so group references in toRegex are expanded. A null url or photoType loads
			// the address unchanged.
			photoUrl = url.replaceAll(photoType.fromRegex, photoType.toRegex);
		}
		setPhotoFast(context, transformation, photoUrl, imageView, R.drawable.photo_default);
	}

	/**
	 * 模糊背景图
	 */
	public static void setBlurImage(Context context, BitmapTransformation transformation, String url,
			ImageView imageView, int defRes) {
		DrawableRequestBuilder<String> builder = Glide.with(context).load(url)
				.diskCacheStrategy(DiskCacheStrategy.ALL);
		if (defRes != 0) {
			builder = builder.placeholder(defRes).error(defRes);
		}
		BlurTransformation blur = new BlurTransformation(context.getApplicationContext());
		if (transformation != null) {
			// Blur is listed first, so the shape is cut from the already blurred image and the
			// circle or rounded edges stay sharp.
			builder = builder.transform(blur, transformation);
		} else {
			builder = builder.transform(blur);
		}
		builder.into(imageView);
	}

	public static void setPhotoResourceId(Context context, BitmapTransformation transformation, int resId,
			ImageView imageView) {
		// Resource loads set no disk cache strategy and no placeholder.
		DrawableRequestBuilder<Integer> builder = Glide.with(context).load(resId);
		if (transformation != null) {
			builder = builder.transform(transformation);
		}
		builder.into(imageView);
	}

	/**
	 * 缩小后做盒式模糊再放大
	 */
	private static class BlurTransformation extends BitmapTransformation {

		private static final int SCALE = 8;
		private static final int RADIUS = 2;

		BlurTransformation(Context context) {
			super(context);
		}

		@Override
		protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
			// Shrinking first lets the small-radius blur spread over a wider area and cuts the
			// work: a 400x300 bitmap is blurred at 50x37. max(1, …) keeps images narrower or
			// shorter than 8 pixels from reaching a zero size.
			int w = Math.max(1, toTransform.getWidth() / SCALE);
			int h = Math.max(1, toTransform.getHeight() / SCALE);
			Bitmap small = Bitmap.createScaledBitmap(toTransform, w, h, true);
			int[] pixels = new int[w * h];
			// The pixels are read out before the small bitmap is recycled. createScaledBitmap may
			// return the source itself when the size is unchanged, and the check keeps that source
			// from being recycled.
			small.getPixels(pixels, 0, w, 0, 0, w, h);
			if (small != toTransform) {
				small.recycle();
			}
			int[] temp = new int[w * h];
			// Each pass blurs rows into temp and then columns of temp back into pixels, so pixels
			// holds the result after the loop. Two box passes give a smoother, tent-shaped blur.
			for (int pass = 0; pass < 2; pass++) {
				boxBlur(pixels, temp, w, h, true);
				boxBlur(temp, pixels, w, h, false);
			}
			Bitmap blurred = Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
			// Scales back to the source's own size, not to outWidth and outHeight.
			Bitmap result = Bitmap.createScaledBitmap(blurred, toTransform.getWidth(), toTransform.getHeight(), true);
			if (result != blurred) {
				blurred.recycle();
			}
			return result;
		}

		/**
		 * Averages each pixel, channel by channel, with up to RADIUS neighbours on either side
		 * along one axis. Neighbours past the edge are skipped and n counts only the ones used, so
		 * a corner pixel averages 3 values instead of 5. n is never 0, because k = 0 is always in
		 * range.
		 */
		private static void boxBlur(int[] in, int[] out, int w, int h, boolean horizontal) {
			for (int y = 0; y < h; y++) {
				for (int x = 0; x < w; x++) {
					int a = 0, r = 0, g = 0, b = 0, n = 0;
					for (int k = -RADIUS; k <= RADIUS; k++) {
						int xx = horizontal ? x + k : x;
						int yy = horizontal ? y : y + k;
						if (xx < 0 || xx >= w || yy < 0 || yy >= h) {
							continue;
						}
						int c = in[yy * w + xx];
						// >>> keeps alpha unsigned; a signed shift would turn opaque colors
						// negative.
						a += c >>> 24;
						r += (c >> 16) & 0xFF;
						g += (c >> 8) & 0xFF;
						b += c & 0xFF;
						n++;
					}
					out[y * w + x] = ((a / n) << 24) | ((r / n) << 16) | ((g / n) << 8) | (b / n);
				}
			}
		}

		@Override
		public String getId() {
			// The blur has no parameters, so the class name alone serves as the cache key.
			return getClass().getName();
		}
	}
}
