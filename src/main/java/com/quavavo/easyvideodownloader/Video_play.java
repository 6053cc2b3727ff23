package com.quavavo.easyvideodownloader;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

/**
 * Plays the picked video: the first quality found, which is the best one the page has.
 */
public class Video_play extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Opened before any pick, or with an empty list, the screen closes at once instead of
		// playing nothing.
		if (Search_Activity.download_quality_url == null || Search_Activity.download_quality_url.isEmpty()) {
			finish();
			return;
		}
		VideoView video = new VideoView(this);
		video.setMediaController(new MediaController(this));
		// Index 0 is the first quality the page listed.
		video.setVideoURI(Uri.parse(Search_Activity.download_quality_url.get(0)));
		setContentView(video);
		video.start();
	}
}
