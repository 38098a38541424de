package com.yq.mmya.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.widget.ImageView;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.yq.mmya.util.bitmap.FinalBitmap;

import java.io.IOException;
import java.io.InputStream;

/**
 * Image loading into views (Glide), asset bitmaps, and the "@nick" chip of the radio editor.
 */
public class ImageUtil {

	/**
	 * Size variant of a server picture. Picture URLs carry their size as a path segment
	 * (".../small/..." or ".../big/..."); url.replaceAll(type.fromRegex, type.toRegex) gives the
	 * wanted size.
	 */
	public enum PhotoType {
		/**
		 * The first argument is replaced by the second. Every occurrence in the URL is replaced,
		 * and a URL without the "from" segment loads unchanged.
		 */
		BIG("/small/", "/big/"),
		SMALL("/big/", "/small/");

		public final String fromRegex;
		public final String toRegex;

		PhotoType(String fromRegex, String toRegex) {
			this.fromRegex = fromRegex;
			this.toRegex = toRegex;
		}
	}

	/** Colour of the "@nick" chip (the mention colour used across the radio). */
	private static final int AT_COLOR = Color.parseColor("#09ce99");

	/** Loads the picture at url (web address or local path) into the view, showing defRes meanwhile, on error and for a blank url. */
	public static void setImageFast(String url, ImageView view, int defRes) {
		// A blank url sets defRes directly and starts no Glide request.
		if (StringUtil.isBlank(url)) {
			view.setImageResource(defRes);
			return;
		}
		Glide.with(view.getContext()).load(url).placeholder(defRes).error(defRes).into(view);
	}

	/** Loads the given size variant of the picture at url into the view (nothing for a blank url). */
	public static void setImageFast(String url, ImageView view, PhotoType type) {
		if (StringUtil.isBlank(url)) {
			// A blank url leaves whatever the view already shows.
			return;
		}
		Glide.with(view.getContext()).load(url.replaceAll(type.fromRegex, type.toRegex)).into(view);
	}

	/**
	 * Loads the given size variant of url with options: centerCrop crops to fill the view,
	 * skipMemoryCache bypasses the memory cache, animate fades the picture in, size &gt; 0 decodes
	 * it at size x size pixels. defRes shows meanwhile, on error and for a blank url.
	 */
	public static void setViewImage(ImageView view, String url, int defRes, boolean centerCrop,
			boolean skipMemoryCache, boolean animate, int size, PhotoType type) {
		if (StringUtil.isBlank(url)) {
			view.setImageResource(defRes);
			return;
		}
		DrawableRequestBuilder<String> request = Glide.with(view.getContext())
				.load(url.replaceAll(type.fromRegex, type.toRegex)).placeholder(defRes).error(defRes)
				.skipMemoryCache(skipMemoryCache);
		if (centerCrop) {
			request = request.centerCrop();
		}
		// Exactly one of crossFade or dontAnimate is applied.
		request = animate ? request.crossFade() : request.dontAnimate();
		if (size > 0) {
			// The override is always square, whatever the picture's aspect ratio.
			request = request.override(size, size);
		}
		request.into(view);
	}

	/** Decodes a picture from the app's assets (kept in FinalBitmap's memory cache); null if missing. */
	public static Bitmap readBitMap(Context context, String assetPath) {
		String key = "asset:" + assetPath;
		// The "asset:" prefix keeps asset entries apart from other keys in the shared cache.
		Bitmap bitmap = FinalBitmap.mImageCache.get(key);
		if (bitmap != null) {
			return bitmap;
		}
		BitmapFactory.Options opt = new BitmapFactory.Options();
		// RGB_565 takes 2 bytes per pixel instead of 4 but has no alpha channel, so transparent
		// areas of an asset come out opaque.
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		InputStream in = null;
		try {
			in = context.getAssets().open(assetPath);
			bitmap = BitmapFactory.decodeStream(in, null, opt);
			FinalBitmap.mImageCache.put(key, bitmap);
			return bitmap;
		} catch (IOException e) {
			LogUtil.e("readBitMap " + assetPath + ": " + e.getMessage());
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException ignored) {
				}
			}
		}
	}

	/**
	 * The text drawn as one picture (a mention chip), for appending to an edit box. The chip's
	 * characters stay the text itself, so getText().toString() still holds it; tail is appended
	 * after the chip as plain text.
	 */
	public static CharSequence createEmailTextPicture(String text, Context context, String tail) {
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setTextSize(ScreenUtil.dip2px(context, 16));
		paint.setColor(AT_COLOR);
		Paint.FontMetricsInt fm = paint.getFontMetricsInt();
		int padding = ScreenUtil.dip2px(context, 2);
		// createBitmap rejects a width or height of zero, which empty text would give, so both are
		// at least 1. The width is the text plus 2 dp padding on each side.
		int width = Math.max(1, (int) Math.ceil(paint.measureText(text)) + 2 * padding);
		int height = Math.max(1, fm.bottom - fm.top);
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		// fm.top is negative, so drawing the baseline at -fm.top puts the tallest glyphs at the
		// top edge of the bitmap.
		new Canvas(bitmap).drawText(text, padding, -fm.top, paint);

		// A null tail appends nothing.
		String tailText = tail == null ? "" : tail;
		SpannableString chip = new SpannableString(text + tailText);
		// The image covers only the chip's characters, not the tail. With EXCLUSIVE_EXCLUSIVE,
		// text typed at either edge does not join the chip.
		chip.setSpan(new ImageSpan(context, bitmap, ImageSpan.ALIGN_BOTTOM), 0, text.length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return chip;
	}
}
