package com.quavavo.easyvideodownloader;

import android.content.Context;

import java.io.File;

/**
 * Keeps downloaded images in the app's cache folder, one file per url.
 */
public class FileCache {
	private File cacheDir;

	public FileCache(Context context) {
		// The system may delete files here when storage runs low; ImageLoader then fetches them
		// again.
		cacheDir = context.getCacheDir();
	}

	/**
	 * The file that holds (or will hold) the download of url, named from its hash code.
	 */
	public File getFile(String url) {
		return new File(cacheDir, String.valueOf(url.hashCode()));
	}
}
