/*
 * Caches decoded images by url, first in memory and then as files. display answers from the memory
 * LruCache when it can. Otherwise it shows the loading bitmap and queues a
 * DownloadImageServiceAction on ServerHandle. That action reads the cached file or downloads the
 * image, decodes it on the worker thread and writes new downloads to disk. Back on the UI thread,
 * the bitmap enters the memory cache and show delivers it to the view.
 */
package com.PrireLin.Utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.LruCache;
import android.widget.ImageView;

import com.PrireLin.Bean.GoodsPictureInfo;
import com.PrireLin.Bean.ImageCacheInfo;
import com.PrireLin.Services.IDownloadImageServiceAction;
import com.PrireLin.Services.ServerHandle;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URLEncoder;

/**
 * Holds the app's one image cache (mImageCache).
 */
public class ImageCacheHandler
{
	private static ImageCacheHandler mInstance = null;

	/**
	 * One ImageCache serves the whole app through getInstance, and being final it is never
	 * replaced.
	 */
	public final ImageCache mImageCache = new ImageCache();

	public static synchronized ImageCacheHandler getInstance()
	{
		if (mInstance == null)
			mInstance = new ImageCacheHandler();
		return mInstance;
	}

	/**
	 * Downloaded images in memory (an eighth of the heap) and as files under the app's cache
	 * directory. A miss is fetched through ServerHandle and answered on the UI thread. The image
	 * goes to the view only while the view's GoodsPictureInfo tag still names its url; when the
	 * tag has a GoodsPictureGetListener, the listener gets the bitmap instead.
	 */
	public static class ImageCache
	{
		/**
		 * Capacity is counted in bytes, since sizeOf weighs each bitmap by getByteCount. Example:
		 * with a 64 MB maximum heap the cache holds 8 MB of pixels, and the least recently used
		 * bitmaps are evicted beyond that.
		 */
		private final LruCache<String, Bitmap> mMemoryCache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
			protected int sizeOf(String url, Bitmap bitmap) {
				return bitmap.getByteCount();
			}
		};

		// known from the first display; until then there is no directory to clear
		private File mDiskCacheDir = null;

		public void display(ImageView imageView, String url)
		{
			display(imageView, url, null);
		}

		// loading: shown until the image is there (null clears the view)
		public void display(ImageView imageView, String url, Bitmap loading)
		{
			// A memory hit still goes through show, so the tag check applies there too.
			Bitmap bitmap = mMemoryCache.get(url);
			if (bitmap != null)
			{
				show(imageView, url, bitmap);
				return;
			}
			// The loading image is set before the empty-url check, so an empty url leaves the
			// loading image, or a cleared view when it is null.
			imageView.setImageBitmap(loading);
			if (url.length() == 0) // an empty address names no picture
				return;
			if (mDiskCacheDir == null)
				mDiskCacheDir = new File(imageView.getContext().getApplicationContext().getCacheDir(), "images");
			ImageCacheInfo info = new ImageCacheInfo();
			info.mImageUrl = url;
			info.mImageView = imageView;
			ServerHandle.getServerHandle().pushServiceAction(new DownloadImageServiceAction(info));
		}

		public void clearCache()
		{
			// Memory is always emptied; disk files are deleted only once the directory is known.
			mMemoryCache.evictAll();
			clearDiskCache();
		}

		public void clearDiskCache()
		{
			// Only files directly inside the directory are deleted. listFiles returns null when
			// the directory does not exist yet.
			File[] files = mDiskCacheDir != null ? mDiskCacheDir.listFiles() : null;
			if (files != null)
			{
				for (File file : files)
					file.delete();
			}
		}

		private void show(ImageView imageView, String url, Bitmap bitmap)
		{
			Object tag = imageView.getTag();
			// A view without a GoodsPictureInfo tag is never updated, even on a memory hit.
			// Example: a view asked for url A, then its tag was changed to url B; A's answer is
			// dropped, and only B's is shown.
			if (!(tag instanceof GoodsPictureInfo) || !url.equals(((GoodsPictureInfo) tag).getPictureURL()))
				return;
			if (((GoodsPictureInfo) tag).getGoodsPictureGetListener() != null)
				((GoodsPictureInfo) tag).getGoodsPictureGetListener().GetPictureResponse(imageView, bitmap);
			else
				imageView.setImageBitmap(bitmap);
		}

		/**
		 * Reads the file cache, else downloads and keeps the file; decodes in the background.
		 * Null (so doServiceError, which leaves the view as it is) when the image can't be had.
		 */
		private class DownloadImageServiceAction implements IDownloadImageServiceAction
		{
			private final ImageCacheInfo mInfo;

			DownloadImageServiceAction(ImageCacheInfo info)
			{
				mInfo = info;
			}

			public byte[] doSendDownloadImageRequest()
			{
				try
				{
					// The url is URL-encoded into the file name, so "/" and ":" never form
					// subdirectories and each url maps to one file.
					File file = new File(mDiskCacheDir, URLEncoder.encode(mInfo.mImageUrl, "UTF-8"));
					boolean cached = file.exists();
					byte[] data = cached ? HttpUtil.read(new FileInputStream(file)) : HttpUtil.getResponseBytes(mInfo.mImageUrl);
					// Decoding here keeps the work off the UI thread. The bitmap travels in mInfo
					// to doGetResponse, and the returned bytes only signal success.
					mInfo.mBitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
					// Bytes that do not decode return null, so they are not written to disk.
					if (mInfo.mBitmap == null)
						return null;
					// Only new downloads are written, and mkdirs makes the directory the first
					// time. If that fails, the image is still shown but not kept.
					if (!cached && (mDiskCacheDir.isDirectory() || mDiskCacheDir.mkdirs()))
					{
						FileOutputStream out = new FileOutputStream(file);
						out.write(data);
						out.close();
					}
					return data;
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
				return null;
			}

			public void doGetResponse(byte[] data)
			{
				// Put into memory before show, so a later display of this url hits memory even if
				// this view now shows something else.
				mMemoryCache.put(mInfo.mImageUrl, mInfo.mBitmap);
				show((ImageView) mInfo.mImageView, mInfo.mImageUrl, mInfo.mBitmap);
			}

			/**
			 * ServerHandle sends an IDownloadImageServiceAction through its byte[] methods, so
			 * these String methods only return.
			 */
			public String doSendRequest()
			{
				return null;
			}

			public void doGetResponse(String responseData)
			{
			}

			public void doServiceError()
			{
			}
		}
	}
}
