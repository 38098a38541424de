package com.yq.mmya.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import com.yq.mmya.F;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;

/**
 * Picking, shrinking and cropping photos (faces, family logos). Request codes seen by the calling
 * activity's onActivityResult: 0 gallery pick (data.getData()), 1 camera (the path returned by
 * takePicture), 2 crop done (extra "path" = the cropped file). Files are written to F.USER_PIC_LOCAL.
 */
public class PhotoUtils {

	/**
	 * The requestCode values a caller tells apart in onActivityResult.
	 */
	public static final int REQUEST_SELECT = 0;
	public static final int REQUEST_CAMERA = 1;
	public static final int REQUEST_CROP = 2;

	/** Longest side of a shrunk photo. */
	private static final int SMALL_SIZE = 800;
	/** Side of a cropped (square) photo. */
	private static final int CROP_SIZE = 480;

	private static File newFile(String prefix) {
		File dir = new File(F.USER_PIC_LOCAL);
		// The result of mkdirs is ignored; a failure shows up later, when the file is written.
		dir.mkdirs();
		// Names differ only by millisecond, so two calls with the same prefix in the same
		// millisecond share one file.
		return new File(dir, prefix + System.currentTimeMillis() + ".jpg");
	}

	/** Opens the camera to take a picture into a new file; returns that file's path. */
	public static String takePicture(Activity activity) {
		File file = newFile("camera_");
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// The camera writes to this file Uri. The path is returned so the caller can read the
		// photo when REQUEST_CAMERA comes back.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
		activity.startActivityForResult(intent, REQUEST_CAMERA);
		return file.getAbsolutePath();
	}

	/** Opens the gallery to pick a picture. */
	public static void selectPhoto(Activity activity) {
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		intent.setType("image/*");
		activity.startActivityForResult(intent, REQUEST_SELECT);
	}

	/** Decodes the picture at path, sampled down so that its longest side is about SMALL_SIZE. */
	public static Bitmap getSmallBitmap(String path) {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inJustDecodeBounds = true;
		// Bounds-only decode: the sizes are filled in, but no pixels are loaded. An unreadable
		// file leaves negative sizes, so the loop below keeps sample at 1.
		BitmapFactory.decodeFile(path, opt);
		int longest = Math.max(opt.outWidth, opt.outHeight);
		int sample = 1;
		// Doubles while the next halving still reaches SMALL_SIZE. Example: longest 4000 gives
		// 2000 ≥ 800 (sample 2), then 1000 ≥ 800 (sample 4), then 500 < 800, stop. Sample 4
		// decodes to about 1000 px.
		while (longest / (sample * 2) >= SMALL_SIZE) {
			sample *= 2;
		}
		opt.inJustDecodeBounds = false;
		opt.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, opt);
	}

	/** Saves the bitmap as a JPEG in a new file; returns its path, or null when it cannot be saved. */
	public static String compressAndSave(Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		File file = newFile("photo_");
		return save(bitmap, file) ? file.getAbsolutePath() : null;
	}

	/**
	 * Crops the picture at path to its centre square (CROP_SIZE pixels), saves it, and reports it
	 * to activity.onActivityResult(2, RESULT_OK, data with extra "path").
	 */
	public static void cropPhoto(Activity activity, Context context, String path) {
		Bitmap source = getSmallBitmap(path);
		if (source == null) {
			LogUtil.e("cropPhoto: cannot read " + path);
			return;
		}
		// Centre square. Example: 800x600 gives side 600, x offset 100, y offset 0.
		int side = Math.min(source.getWidth(), source.getHeight());
		Bitmap square = Bitmap.createBitmap(source, (source.getWidth() - side) / 2,
				(source.getHeight() - side) / 2, side, side);
		// Scales down only; a square already at CROP_SIZE or smaller is kept as it is.
		Bitmap cropped = side > CROP_SIZE ? Bitmap.createScaledBitmap(square, CROP_SIZE, CROP_SIZE, true) : square;
		File file = newFile("crop_");
		// If the save fails, no result is delivered; save has already logged the error.
		if (!save(cropped, file)) {
			return;
		}
		// The Intent only carries the "path" extra; it is never started.
		final Intent data = new Intent(context, activity.getClass());
		data.putExtra("path", file.getAbsolutePath());
		// The crop is done here, in-process, so its result goes straight to the caller's
		// onActivityResult, posted like a result coming back (no system pending result needed).
		final Activity caller = activity;
		// Posted to the main looper so onActivityResult runs on the UI thread, after cropPhoto has
		// returned.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				try {
					// The Method comes from Activity's own declaration, but invoke dispatches
					// virtually, so the caller's override runs.
					Method result = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class,
							Intent.class);
					result.setAccessible(true);
					result.invoke(caller, REQUEST_CROP, Activity.RESULT_OK, data);
				} catch (Exception e) {
					LogUtil.e("cropPhoto: " + e);
				}
			}
		});
	}

	/** Decodes the picture file at path as it is; null when missing. */
	public static Bitmap getBitmapFromFile(String path) {
		if (StringUtil.isBlank(path)) {
			return null;
		}
		return BitmapFactory.decodeFile(path);
	}

	private static boolean save(Bitmap bitmap, File file) {
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			// JPEG at quality 85.
			return bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
		} catch (IOException e) {
			LogUtil.e("save " + file + ": " + e.getMessage());
			return false;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException ignored) {
				}
			}
		}
	}
}
