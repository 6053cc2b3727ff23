/*
 * Exercises Search_Activity end to end against WebStandIn, which answers the app's HTTP once its
 * start has pointed the JVM proxy at it. A search fills the grid and caches thumbnails, a picked
 * cell lists its page's qualities, a quality click queues a DownloadManager request, and preview
 * starts Video_play. Each test gets a fresh server and app in open and stops the server in close.
 * search, pick and waitFor drive the UI and wait out the app's worker threads.
 */
package com.quavavo.easyvideodownloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import standin.WebStandIn;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {
	private WebStandIn standIn;
	private Search_Activity activity;

	@Before
	public void open() throws Exception {
		// All four hosts answer here; the fallback test restarts WebStandIn with fewer.
		standIn = WebStandIn.start(WebStandIn.LIST, WebStandIn.SEARCH, WebStandIn.SITE, WebStandIn.THUMBS);
		activity = (Search_Activity) StartApp.launch();
	}

	@After
	public void close() {
		standIn.stop();
	}

	/** Runs the main looper, as the app's worker threads go on, until done holds. */
	static void waitFor(Callable<Boolean> done) throws Exception {
		// Up to 1000 rounds, each a real 10 ms sleep plus 20 ms of looper time, so at least ten
		// seconds pass before the assertion below fails.
		for (int i = 0; i < 1000 && !done.call(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		}
		assertTrue(done.call());
		// A last 100 ms of looper time lets callbacks posted just as the condition came true run
		// before the caller checks.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	private GridView search(String text) throws Exception {
		activity.edt_search.setText(text);
		activity.findViewById(R.id.searchButtonLayout).performClick();
		// Returns only once the activity has set Glist.
		waitFor(() -> activity.Glist != null);
		return activity.Glist;
	}

	private List<String> titles(GridView grid) {
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < grid.getChildCount(); i++) {
			titles.add(((TextView) grid.getChildAt(i).findViewById(R.id.itemTitle)).getText().toString());
		}
		return titles;
	}

	/** Clicks a cell and waits for the quality dialog. */
	private AlertDialog pick(GridView grid, int cell) throws Exception {
		grid.performItemClick(grid.getChildAt(cell), cell, cell);
		// A ProgressDialog shows first while the page loads, so the wait passes over it to the
		// quality dialog.
		waitFor(() -> ShadowDialog.getLatestDialog().isShowing() && !(ShadowDialog.getLatestDialog() instanceof ProgressDialog));
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	private static List<Object> qualities(Dialog dialog) {
		ListView list = dialog.findViewById(R.id.yt_list);
		List<Object> rows = new ArrayList<Object>();
		for (int i = 0; i < list.getCount(); i++) {
			rows.add(list.getItemAtPosition(i));
		}
		return rows;
	}

	@Test
	public void launcherOpensSearchScreen() {
		assertTrue(activity.findViewById(R.id.edit_seach).isShown());
		assertTrue(activity.findViewById(R.id.searchButtonLayout).isShown());
		assertEquals(View.GONE, activity.findViewById(R.id.list).getVisibility());
	}

	@Test
	public void searchShowsTitlesAndCachedThumbnails() throws Exception {
		final GridView grid = search("song");
		assertEquals(Arrays.asList("TumHiHoLoveSong", "EveningRainSong", "CityLightsSongLive", "QuietPianoSong"), titles(grid));
		waitFor(() -> {
			for (int i = 0; i < grid.getChildCount(); i++) {
				ImageView image = grid.getChildAt(i).findViewById(R.id.item_image);
				// The placeholder is 48 pixels wide, the stand-in's thumbnails 16.
				if (((BitmapDrawable) image.getDrawable()).getBitmap().getWidth() != 16) {
					return false;
				}
			}
			return true;
		});
		// A FileCache on the same context names the same files, so each thumbnail URL must have a
		// non-empty file in the cache folder.
		FileCache cache = new FileCache(activity);
		for (int i = 0; i < grid.getChildCount(); i++) {
			assertTrue(cache.getFile(Search_Activity.Song_image.get(i)).length() > 0);
		}
	}

	@Test
	public void emptySearchFindsNothingAndListServiceDownFallsBack() throws Exception {
		assertEquals(0, search("").getCount());
		standIn.stop();
		// Now the list host answers 503, and the search must still come back through the search
		// service.
		standIn = WebStandIn.start(WebStandIn.SEARCH, WebStandIn.THUMBS);
		activity = (Search_Activity) StartApp.launch();
		// Every word must be in the title, with case ignored, so "rain SONG" finds only
		// EveningRainSong.
		assertEquals(Arrays.asList("EveningRainSong"), titles(search("rain SONG")));
	}

	@Test
	public void pickListsThePageQualitiesInOrderAndCancelCloses() throws Exception {
		GridView grid = search("song");
		AlertDialog dialog = pick(grid, 0);
		// Rows follow the page's stream key order, hd, hq, ld, plain, audio, which puts 240 ahead
		// of 380.
		assertEquals(Arrays.asList("High Quality-720", "Standar-480", "Low Quality-240", "Medium Quality-380", "Mp3"), qualities(dialog));
		dialog.findViewById(R.id.yt_cancel).performClick();
		assertFalse(dialog.isShowing());
		// The second video has no hd or plain stream, so those rows are left out, not shown empty.
		assertEquals(Arrays.asList("Standar-480", "Low Quality-240", "Mp3"), qualities(pick(grid, 1)));
	}

	@Test
	public void pickOfAPageWithoutPlayerInfoShowsTheError() throws Exception {
		GridView grid = search("removed");
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		// The "removed" page has no info script, and the app reports that with this toast while
		// its ProgressDialog stays the latest dialog.
		waitFor(() -> "Internet Connection Break Please try Again!".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
	}

	@Test
	public void qualityClickQueuesDownload() throws Exception {
		GridView grid = search("rain");
		ShadowDownloadManager downloads = shadowOf((DownloadManager) activity.getSystemService(Search_Activity.DOWNLOAD_SERVICE));
		// Each row holds the list position, the URL the request must fetch, and the end of its
		// destination path: the title, then the quality label, then the stream's extension.
		String[][] expected = {{"0", "http://cdn.video.example/x2rain/480.mp4", "/Download/EveningRainSongStandar-480.mp4"},
				{"2", "http://cdn.video.example/x2rain/audio.mp3", "/Download/EveningRainSongMp3.mp3"}};
		for (String[] row : expected) {
			AlertDialog dialog = pick(grid, 0);
			ListView list = dialog.findViewById(R.id.yt_list);
			int pos = Integer.parseInt(row[0]);
			list.performItemClick(list.getAdapter().getView(pos, null, list), pos, pos);
			assertFalse(dialog.isShowing());
			DownloadManager.Request request = downloads.getRequest(downloads.getRequestCount() - 1);
			assertEquals(row[1], shadowOf(request).getUri().toString());
			assertEquals("EveningRainSong", shadowOf(request).getTitle());
			assertTrue(shadowOf(request).getDestination().getPath(), shadowOf(request).getDestination().getPath().endsWith(row[2]));
		}
	}

	@Test
	public void previewPlaysTheFirstQuality() throws Exception {
		// Started before any pick, Video_play finds no quality list and finishes itself.
		assertTrue(Robolectric.buildActivity(Video_play.class).setup().get().isFinishing());
		pick(search("rain"), 0).findViewById(R.id.yt_preview).performClick();
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(Video_play.class.getName(), started.getComponent().getClassName());
		Video_play play = Robolectric.buildActivity(Video_play.class, started).setup().get();
		VideoView video = (VideoView) play.<android.view.ViewGroup>findViewById(android.R.id.content).getChildAt(0);
		// This video has no 720 stream, so its first row, the 480 one, is what plays.
		assertEquals("http://cdn.video.example/x2rain/480.mp4", shadowOf(video).getVideoURIString());
	}

	@Test
	public void directCallsReadStreamsAndLogPlayerData() throws Exception {
		activity.Download_list_url = "/video/x2rain";
		activity.download_parse();
		JSONObject rows = new JSONObject(activity.jsonparsing_detail);
		// Three rows, one per stream the video has; DMVideoListData leaves out the missing ones.
		assertEquals(3, rows.getJSONArray("Table1").length());
		assertEquals("http://cdn.video.example/x2rain/480.mp4", rows.getJSONArray("Table1").getJSONObject(0).getString("Url"));
		activity.parse_new1();
		// The logged text starts at the info script, with slashes escaped as \/, and its first URL
		// is x1025w1's, not that of the x2rain link set above.
		assertTrue(ShadowLog.getLogsForTag("data").get(0).msg.startsWith("var info = {\"stream_h264_hd_url\":\"http:\\/\\/cdn.video.example\\/x1025w1\\/720.mp4\""));
		MyLog.Log("logged");
		assertEquals("logged", ShadowLog.getLogsForTag("TV").get(0).msg);
	}
}
