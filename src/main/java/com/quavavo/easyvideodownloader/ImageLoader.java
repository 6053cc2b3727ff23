package com.quavavo.easyvideodownloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads grid thumbnails: each url is fetched once into FileCache, decoded in the background and
 * set on the main thread.
 */
public class ImageLoader {
	FileCache fileCache;
	// The url each view was last handed; a recycled view drops the images of its older urls.
	private Map<ImageView, String> imageViews = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
	// One worker, so two cells with the same url never fetch it twice at once.
	ExecutorService executorService = Executors.newSingleThreadExecutor();
	/**
	 * Created with no looper given, so it posts to the thread that builds the loader, which must
	 * be the main thread.
	 */
	private Handler handler = new Handler();

	public ImageLoader(Context context) {
		fileCache = new FileCache(context);
	}

	public void DisplayImage(final String url, final ImageView imageView) {
		imageViews.put(imageView, url);
		// The placeholder goes on first, so a recycled view never keeps showing its previous url's
		// image while this one loads.
		imageView.setImageResource(R.drawable.ic_launcher);
		executorService.submit(new Runnable() {
			public void run() {
				final Bitmap bitmap = getBitmap(url);
				handler.post(new Runnable() {
					public void run() {
						// A null bitmap, from a failed fetch or decode, leaves the placeholder in
						// place.
						if (bitmap != null && url.equals(imageViews.get(imageView))) {
							imageView.setImageBitmap(bitmap);
						}
					}
				});
			}
		});
	}

	private Bitmap getBitmap(String url) {
		File f = fileCache.getFile(url);
		try {
			if (!f.exists()) {
				// The download goes to a .part file and is renamed only once complete, so an
				// interrupted fetch never leaves a file that exists() takes as cached.
				File part = new File(f.getPath() + ".part");
				try (InputStream is = new URL(url).openStream(); OutputStream os = new FileOutputStream(part)) {
					byte[] buffer = new byte[8192];
					for (int n; (n = is.read(buffer)) != -1;) {
						os.write(buffer, 0, n);
					}
				}
				part.renameTo(f);
			}
			return BitmapFactory.decodeFile(f.getAbsolutePath());
		} catch (Exception e) {
			MyLog.Log("Image " + url + ": " + e);
			return null;
		}
	}
}
