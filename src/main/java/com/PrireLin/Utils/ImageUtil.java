/*
 * Turns bitmaps into JPEG bytes and shrinks bitmaps or image files to fit a box. Both getimage
 * overloads end in scaleImageResolution, which always draws into a fresh ARGB_8888 bitmap. The
 * file overload first decodes a subsampled copy to save memory, then recycles that copy once the
 * scaled one exists.
 */
package com.PrireLin.Utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import java.io.ByteArrayOutputStream;

public class ImageUtil
{
	// JPEG bytes for an upload or an intent extra; null gives null
	public static byte[] convertBitampToBytes(Bitmap bitmap)
	{
		if (bitmap == null)
			return null;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Quality 90 of 100, written to an in-memory stream.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		return out.toByteArray();
	}

	// a copy that fits in width x height (aspect kept, never enlarged); null gives null (a view
	// whose image is not loaded yet holds a BitmapDrawable without a bitmap)
	public static Bitmap getimage(Bitmap image, int width, int height)
	{
		return image != null ? scaleImageResolution(image, width, height) : null;
	}

	/**
	 * Decodes the file subsampled by a power of two that keeps it at least width x height, then
	 * fits it in width x height. Null if the file can't be decoded.
	 */
	public static Bitmap getimage(String path, int width, int height)
	{
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		options.inJustDecodeBounds = false;
		options.inSampleSize = 1;
		// Doubles the sample size while the next halving still covers the box. For a 4000x3000
		// file and an 800x600 box this gives 2 (2000x1500), then 4 (1000x750); 8 would give a
		// width of 500, below 800, so 4 is kept and the result is scaled to 800x600.
		while (options.outWidth / (options.inSampleSize * 2) >= width && options.outHeight / (options.inSampleSize * 2) >= height)
			options.inSampleSize *= 2;
		Bitmap decoded = BitmapFactory.decodeFile(path, options);
		if (decoded == null)
			return null;
		Bitmap image = scaleImageResolution(decoded, width, height);
		// Recycling here is valid only because scaleImageResolution never returns its argument.
		decoded.recycle();
		return image;
	}

	/**
	 * Always a new bitmap (the caller may recycle the source): the source scaled to fit in
	 * width x height, keeping its aspect, never enlarged.
	 */
	public static Bitmap scaleImageResolution(Bitmap image, int width, int height)
	{
		// For 1000x750 into 800x800 the scale is min(0.8, 1.067) = 0.8, giving 800x600; a 20x10
		// source stays 20x10 because the scale is capped at 1. Math.max(1, ...) keeps a very thin
		// image from rounding to a zero size, which createBitmap rejects.
		float scale = Math.min(1f, Math.min((float) width / image.getWidth(), (float) height / image.getHeight()));
		Bitmap dest = Bitmap.createBitmap(Math.max(1, Math.round(image.getWidth() * scale)),
				Math.max(1, Math.round(image.getHeight() * scale)), Bitmap.Config.ARGB_8888);
		// A null source rect stretches the whole image into dest; the filter flag smooths the
		// downscale.
		new Canvas(dest).drawBitmap(image, null, new Rect(0, 0, dest.getWidth(), dest.getHeight()), new Paint(Paint.FILTER_BITMAP_FLAG));
		return dest;
	}
}
