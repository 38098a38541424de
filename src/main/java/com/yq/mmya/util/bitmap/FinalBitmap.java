package com.yq.mmya.util.bitmap;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * Memory cache of decoded bitmaps that the app reads again and again (e.g. card faces from the
 * assets, see ImageUtil.readBitMap). SdReceiver empties it when external storage comes or goes.
 */
public class FinalBitmap {

	/**
	 * min(maxMemory/16, 8 MB): a 64 MB heap gives 4 MB, a 256 MB heap caps at 8 MB; the int cast
	 * cannot overflow.
	 */
	public static final BitmapCache mImageCache = new BitmapCache(
			(int) Math.min(Runtime.getRuntime().maxMemory() / 16, 8 * 1024 * 1024));

	public static class BitmapCache {

		private final LruCache<String, Bitmap> memory;

		BitmapCache(int maxBytes) {
			memory = new LruCache<String, Bitmap>(maxBytes) {
				@Override
				protected int sizeOf(String key, Bitmap value) {
					// In bytes, the same unit as maxBytes; e.g. a 100x100 ARGB_8888 bitmap counts
					// 40000.
					return value.getRowBytes() * value.getHeight();
				}
			};
		}

		public Bitmap get(String key) {
			return memory.get(key);
		}

		public void put(String key, Bitmap bitmap) {
			// Nulls are dropped because LruCache rejects a null key or value.
			if (key != null && bitmap != null) {
				memory.put(key, bitmap);
			}
		}

		public void clearCache() {
			memory.evictAll();
		}
	}
}
