/*
 * Searches for videos through a SOAP service, shows the hits in a grid, and downloads a chosen
 * quality through DownloadManager. The search button shows a spinner and calls
 * basicInitializations, whose worker thread runs o_data_parse to fill the parallel static lists
 * Song_image, Song_list and song_link. A runnable posted back to the UI thread then builds the
 * grid. Tapping a cell records that item and runs parse_new on another worker to fill quality_song
 * and download_quality_url, after which Alert_list offers those choices. Workers report failure
 * only through isUpdateRequired, which the posted runnables read and reset.
 */
package com.quavavo.easyvideodownloader;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.DataNode;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class Search_Activity extends Activity {
	EditText edt_search;  
	/**
	 * These static lists are shared by every instance and recreated in each onCreate. A given
	 * index in Song_list, song_link and Song_image describes the same search hit.
	 */
	public static ArrayList<String> Song_list,quality_song;
	public static ArrayList<String> song_link,Song_image; 
	/**
	 * Parallel to quality_song: the label at an index names the stream URL at that same index.
	 */
	public static ArrayList<String> download_quality_url; 
	public static ArrayList<String> more_song_list; 
	LazyAdapter l_adapter;
	GridView Glist;
	String detail_url;
	private Context mContext;
	LinearLayout searchButtonLayout;
	Bitmap myBitmap;
	ProgressDialog progressBar;
	private int progressBarStatus = 0;
	/**
	 * Built on the thread that constructs the activity, which is the main thread, so posted
	 * runnables may touch views and dialogs.
	 */
	private Handler progressBarHandler = new Handler();
	/**
	 * Set by the parse methods on a worker thread, and cleared by the posted runnable after it
	 * shows the error toast.
	 */
	private boolean isUpdateRequired = false;
	private AlertDialog dialog;
	String jsonparsing ="";
	String jsonparsing_detail ="";
	boolean show_list=false;
	String Download_list_url="";
	String str_hd_url="";
	String str_md_url="";
	String str_strd_url="";
	String str_lw_url="";
	String download_name="";
	String image_show_list;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_search_video);
		mContext = this;
		
		quality_song = new ArrayList<String>();
		download_quality_url = new ArrayList<String>();
		song_link = new ArrayList<String>();
		Song_list = new ArrayList<String>();
		Song_image = new ArrayList<String>();
		edt_search=findViewById(R.id.edit_seach);
		
		searchButtonLayout=findViewById(R.id.searchButtonLayout);
		
		searchButtonLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// A fresh spinner is created for each search. The worker and the posted runnable
				// both use whatever progressBar holds when they run.
				progressBar = new ProgressDialog(Search_Activity.this);
				progressBar.setCancelable(true);
				progressBar.setMessage("Loading ...");
				progressBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				progressBar.setProgress(0);              
				progressBar.show();
				
				basicInitializations();
			}
		});
	}
	
	

	
	
	public void basicInitializations() {
		
		try {
			Thread workerThread = new Thread() {
				
				@Override
				public void run() {
					initializeApp();
					
				}
				public void initializeApp() {
					progressBar.setCancelable(false);
					// The network call runs on this worker thread, and the UI update is posted
					// only after it returns.
					o_data_parse();
					progressBarHandler.post(new Runnable() {
						public void run() {
							if (isUpdateRequired) {
								isUpdateRequired = false;
								progressBar.dismiss();
								Toast.makeText(getApplicationContext(),"Internet Connection Break Please try Again!", 32).show();
							}
							else 
							{
								progressBar.dismiss();
								
								Glist=findViewById(R.id.list);
								Glist.setVisibility(View.VISIBLE);
								
								// Images go in as the URL list and titles as the text list,
								// matching the parameter order of LazyAdapter's constructor.
								l_adapter=new LazyAdapter(Search_Activity.this, Song_image,Song_list);
								Glist.setAdapter(l_adapter);
								Glist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
									@Override
									public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
										
										// All three lists are read at the same position, so they
										// must stay the same length and in the same order.
										download_name=Song_list.get(position);
										Download_list_url=song_link.get(position);
										image_show_list=Song_image.get(position);
										progressBar = new ProgressDialog(Search_Activity.this);
										progressBar.setCancelable(true);
										progressBar.setMessage("Loading ...");
										progressBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
										progressBar.setProgress(0);              
										progressBar.show();
										// Starts the second stage, which looks up the quality
										// streams for the chosen item's link.
										basicInitializations_download_url_list();
									}
								});
							}
						}
					});
				}
			};
			workerThread.start();
		}catch (Exception e) {
		}
  
	}	
	
	public void basicInitializations_download_url_list() {
		
		try {
			Thread workerThread = new Thread() {
				
				@Override
				public void run() {
					initializeApp();
					
				}
				public void initializeApp() {
					progressBar.setCancelable(false);
					parse_new();
					progressBarHandler.post(new Runnable() {
						public void run() {
							if (isUpdateRequired) {
								isUpdateRequired = false;
								progressBar.dismiss();
								Toast.makeText(getApplicationContext(),"Internet Connection Break Please try Again!", 32).show();
							}
							else 
							{
								progressBar.dismiss();
								
								
									// Shown even when parse_new found no streams, in which case
									// the dialog lists no qualities.
									Alert_list();								
								
								
							}
						}
					});
				}
			};
			workerThread.start();
		}catch (Exception e) {
		}
  
	}	
	/**
	 * Fallback search against a second service method. It clears the three lists, fills them from
	 * the Table1 rows, and on any failure sets isUpdateRequired so the UI shows the connection
	 * toast.
	 */
	public void data_parse()
	{
		 Song_image.clear();
		   Song_list.clear();
		      song_link.clear();
			SoapObject request =new SoapObject("http://tempuri.org/", "DMVideosAndMp3Search");
			
			request.addProperty("SearchText",edt_search.getText().toString());
			request.addProperty("SearcType",".mp4");
			SoapSerializationEnvelope  envelope =new SoapSerializationEnvelope(SoapEnvelope.VER11);

			envelope.setOutputSoapObject(request);
			envelope.dotNet=true;

			HttpTransportSE androidHttpTransport =null ;
			SoapObject result;
			
			try {
				androidHttpTransport =new HttpTransportSE("http://parsedata.service.example/htmlservice.asmx");
				Log.v("Phase1", "Phase1");
				androidHttpTransport.call("http://tempuri.org/DMVideosAndMp3Search", envelope);	       
				result =(SoapObject) envelope.bodyIn;
					Log.v("Phase2", "Phase2");
					Log.v("Result User list=", String.valueOf(result));
				jsonparsing_detail=result.getProperty(0).toString();
				// The first property of the SOAP body is taken as text, and substring drops its
				// first 14 characters and its last one to leave the JSON object. A string shorter
				// than 15 characters throws here and lands in the catch.
				jsonparsing_detail=jsonparsing_detail.substring(14, jsonparsing_detail.length()-1);
			
				JSONObject	response =new JSONObject(jsonparsing_detail);
				
		  	 	JSONArray jarray =response.getJSONArray("Table1");
			  	for (int i = 0; i < jarray.length(); i++) 
			  	{
			  		JSONObject j_obj =jarray.getJSONObject(i);
			  		song_link.add(j_obj.getString("ALink"));
					// Titles lose every newline and space, so "My Video\n" becomes "MyVideo".
					// song_link and Song_image receive raw values at the same index.
					Song_list.add(j_obj.getString("AName").replace("\n","").replace(" ", ""));
					Song_image.add(j_obj.getString("AImg"));
					}		  	
			 
			}
			catch (Exception e) 
			{
				isUpdateRequired = true;
			}
	}
	
	
	/**
	 * Primary search. It clears the lists and queries GetStatusList with the same request shape
	 * and reply trimming as data_parse.
	 */
	public void o_data_parse()
	{
		 	Song_image.clear();
		   	Song_list.clear();
		    song_link.clear();
		    
		    SoapObject request =new SoapObject("http://tempuri.org/", "GetStatusList");
			request.addProperty("SearchText",edt_search.getText().toString());
			request.addProperty("SearcType",".mp4");
			SoapSerializationEnvelope  envelope =new SoapSerializationEnvelope(SoapEnvelope.VER11);

			envelope.setOutputSoapObject(request);
			envelope.dotNet=true;

			HttpTransportSE androidHttpTransport =null ;
			SoapObject result;
			
			try {
				 androidHttpTransport =new HttpTransportSE("http://sharecollection.service.example/HTMLService.asmx");
				Log.v("Phase1", "Phase1");
				androidHttpTransport.call("http://tempuri.org/GetStatusList", envelope);	       
				result =(SoapObject) envelope.bodyIn;
				Log.v("Phase2", "Phase2");
				Log.v("Result User list=", String.valueOf(result));
				jsonparsing_detail=result.getProperty(0).toString();
				jsonparsing_detail=jsonparsing_detail.substring(14, jsonparsing_detail.length()-1);			
				JSONObject	response =new JSONObject(jsonparsing_detail);
			  	JSONArray jarray;
			  	// Failures while reading Table1 are only logged. Rows already added stay,
			  	// isUpdateRequired is not set, and the grid shows the partial result.
			  	try {
			  				jarray =response.getJSONArray("Table1");
			  				for (int i = 0; i < jarray.length(); i++) 
			  				{
			  					JSONObject j_obj =jarray.getJSONObject(i);
			  					song_link.add(j_obj.getString("ALink"));
			  					Song_list.add(j_obj.getString("AName").replace("\n","").replace(" ", ""));
			  					Song_image.add(j_obj.getString("AImg"));
			  				} 
			  		}
			  	catch(Exception e)
			  	{
			  		Log.v("Catch1", "Catch1");
			  	}			 
			}
			catch (Exception e) 
			{
				// Any earlier failure (network, missing body, trimming or JSON) retries the search
				// through data_parse, which clears the lists again.
				Log.v("Catch2", "Catch2");
				data_parse();				
			}
	}
	
	
	/**
	 * Sends Download_list_url to DMVideoListData and stores the trimmed reply in
	 * jsonparsing_detail. Exceptions are swallowed, so callers cannot tell a failed call from a
	 * successful one.
	 */
	public void download_parse()
	{		
			SoapObject request =new SoapObject("http://tempuri.org/", "DMVideoListData");
			
			request.addProperty("VDUrl",Download_list_url);
			
			SoapSerializationEnvelope  envelope =new SoapSerializationEnvelope(SoapEnvelope.VER11);
			envelope.setOutputSoapObject(request);
			envelope.dotNet=true;

			HttpTransportSE androidHttpTransport =null ;
			SoapObject result;
			
			try {
				androidHttpTransport =new HttpTransportSE("http://parsedata.service.example/htmlservice.asmx");	
					Log.v("Phase1", "Phase1");
					androidHttpTransport.call("http://tempuri.org/DMVideoListData", envelope);	       
					result =(SoapObject) envelope.bodyIn;
					Log.v("Phase2", "Phase2");
					Log.v("Download User list=", String.valueOf(result));
					jsonparsing_detail=result.getProperty(0).toString();
					jsonparsing_detail=jsonparsing_detail.substring(14, jsonparsing_detail.length()-1);
				}
				catch (Exception e) 
				{
				}
	}
	
	
	/**
	 * Fetches the embed page for the chosen link with a 10-second timeout and turns its player
	 * data into quality labels and stream URLs. Page, script or JSON failures set
	 * isUpdateRequired, while a missing individual stream key is simply skipped.
	 */
	public void parse_new()
	{
		// Cleared first, so a previous item's choices never carry over, even when this parse
		// fails.
		quality_song.clear();
		download_quality_url.clear();
		try {
			Document doc = Jsoup
					.connect("http://www.dailymotion.com/embed"+Download_list_url)
					.timeout(10000).get();
			String info = "";
			// only the last script block holds the player info
			Element scriptElement = doc.getElementsByTag("script").last();
		     // Only the last data node's text survives in info.
		     for (DataNode node : scriptElement.dataNodes()) 
		     {
		      String wholeData = node.getWholeData();
		      // If "var info" is absent, indexOf gives -1 and substring throws
		      // StringIndexOutOfBoundsException; the outer catch reports it.
		      int start = wholeData.indexOf("var info");
		      info=wholeData.substring(start).replace(" ","");
		      Log.v("jay", info);
		     } 
		 // Each loop iteration assigns parts[0], so info ends as the text before the first
		 // "fields=", or as the whole string when that marker is absent.
		 String[] parts = info.split("fields=");
		  for(int i = 0; i < parts.length;i++)
		  {
			  Log.v(String.valueOf(i), parts[i]);
			  info=parts[0];
		  }
	      
		   // Removing spaces turns the "var info" prefix into the 7-character "varinfo", so
		   // skipping 8 characters also drops the character after it; the last 2 characters are
		   // dropped too. An empty info makes substring(8, -2) throw, which the outer catch
		   // reports.
		   String infoJson = info.substring(8, info.length()-2);
		   try 
		   {
			    JSONObject j_object = new JSONObject(infoJson);
			    try
			    {
			    	// Each stream key sits in its own try, so a missing key only skips that
			    	// quality, and a value whose text is null is skipped as well. Labels and URLs
			    	// are added together, which keeps both lists aligned in the order HD, HQ, LD,
			    	// base, audio.
			    	if(!j_object.getString("stream_h264_hd_url").equals("null"))
			    	{
			    	quality_song.add("High Quality-720");
			    	download_quality_url.add(j_object.getString("stream_h264_hd_url"));
			    	}
			    }
			    catch(Exception e)
			    {
			    	
			    }
			    try
			    {
			    	if(!j_object.getString("stream_h264_hq_url").equals("null"))
			    	{
			    	quality_song.add("Standar-480");
			    	download_quality_url.add(j_object.getString("stream_h264_hq_url"));
			    	}
			    }
			    catch(Exception e)
			    {
			    	
			    }
			    try
			    {
			    	if(!j_object.getString("stream_h264_ld_url").equals("null"))
			    	{
			    	quality_song.add("Low Quality-240");
			    	download_quality_url.add(j_object.getString("stream_h264_ld_url"));
			    	}
			    }
			    catch(Exception e)
			    {
			    	
			    }
			    try
			    {
			    	if(!j_object.getString("stream_h264_url").equals("null"))
			    	{
			    	quality_song.add("Medium Quality-380");
			    	download_quality_url.add(j_object.getString("stream_h264_url"));
			    	}
			    }
			    catch(Exception e)
			    {
			    	
			    }
			    try
			    {
			    	if(!j_object.getString("stream_audio_url").equals("null"))
			    	{
			    	// Alert_list matches this exact label to choose the .mp3 extension, so
			    	// renaming it would save audio with .mp4.
			    	quality_song.add("Mp3");
			    	download_quality_url.add(j_object.getString("stream_audio_url"));
			    	}
			    }
			    catch(Exception e)
			    {
			    	
			    }
			} catch (JSONException e) 
			{
			    e.printStackTrace();
			    isUpdateRequired = true;
			}    
		} catch (Exception e) 
		{
		  e.printStackTrace();
		  isUpdateRequired = true;
		}
	}	
	
	
	/**
	 * Fetches one fixed embed page and, for every script data node that contains "var info", logs
	 * the text starting there. Nodes without it are skipped, and only IOException is caught.
	 */
	public void parse_new1()
	{
		try {
			Document doc = Jsoup
			        .connect("http://www.dailymotion.com/embed/video/x1025w1_aashiqui-2-tum-hi-ho-official-video-song-aditya-roy-kapur-shraddha-kapoor-music-mithoon_shortfilms")
					.timeout(10000).get();

		Elements scriptElements = doc.getElementsByTag("script");
		  for (Element element : scriptElements) {
		      for (DataNode node : element.dataNodes()) {
		          String wholeData = node.getWholeData();
		          int start = wholeData.indexOf("var info");
		          if (start < 0) continue;
		          Log.v("data", wholeData.substring(start));
		      }
		}
		} catch (IOException e) {

		  e.printStackTrace();
		}

		
	}	
	
	
	/**
	 * Builds the quality picker from a preview image, a list of quality_song labels and a cancel
	 * button. It must run on the UI thread, which is where the posted runnable calls it.
	 */
	void Alert_list() {
		
		AlertDialog.Builder builder = new AlertDialog.Builder(
				this);
		builder.setCancelable(false);
		View layout_dialog = getLayoutInflater().inflate(R.layout.yt_dialog_custom, null);
		
		FileCache fileCache =new FileCache(this);
		// The preview is read from FileCache under the chosen item's image URL.
		File previewFile = fileCache.getFile(image_show_list);
		
		ImageView ln_show_image=layout_dialog.findViewById(R.id.yt_preview);
		
		try{
			myBitmap = BitmapFactory.decodeFile(previewFile.getAbsolutePath());
			
			ln_show_image.setImageBitmap(myBitmap);	
			
		}
		catch(Exception e)
		{
			// If decoding throws, the launcher icon is set as the background instead.
			ln_show_image.setBackgroundResource(R.drawable.ic_launcher);		
		}
		ln_show_image.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent in_vdo = new Intent(Search_Activity.this,Video_play.class);
				startActivity(in_vdo);
			}
		});
		
		
		ListView list = layout_dialog.findViewById(R.id.yt_list);
		list.setAdapter(new CustomListAdapter(Search_Activity.this,
				quality_song));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int pos,
					long arg3) {
				


				// dialog is assigned below, before any click can occur.
				if (dialog.isShowing()) {
					dialog.dismiss();
				}

				// Only the exact label Mp3 selects .mp3; every other label saves as .mp4. The file
				// name joins title, label and extension, so "MyVideo" with "Low Quality-240" gives
				// "MyVideoLow Quality-240.mp4".
				if(quality_song.get(pos).equals("Mp3"))
				{
					downloadFromUrl(download_quality_url.get(pos),download_name, download_name+quality_song.get(pos)+".mp3");
					
				}
				else
				{
					downloadFromUrl(download_quality_url.get(pos),download_name, download_name+quality_song.get(pos)+".mp4");
				}
			}

		});

		Button btn_cancel = layout_dialog.findViewById(R.id.yt_cancel);
		btn_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (dialog.isShowing()) {
					// show_list is reset only on cancel; a quality choice dismisses the dialog
					// without touching it.
					show_list=false;
					dialog.dismiss();
				}
			}
		});

		builder.setView(layout_dialog);

		
		dialog = builder.create();
		dialog.show();
		
	}
	@Override
	public void onBackPressed() {
		finish();
	}
	
	@SuppressLint("NewApi")
	private void downloadFromUrl(String youtubeDlUrl, String downloadTitle, String fileName) {
		Uri uri = Uri.parse(youtubeDlUrl);
		DownloadManager.Request request = new DownloadManager.Request(uri);
		request.setTitle(downloadTitle);
		// Media scanning and the completed-download notification are requested only on Honeycomb
		// or later.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
			request.allowScanningByMediaScanner();
			request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
		}
		// The file is saved in the public Downloads directory, under a name with its path
		// separators replaced.
		request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, toFileName(fileName));
		DownloadManager manager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
		manager.enqueue(request);
	}

	/**
	 * Replaces both slash kinds with underscores so a title cannot add directories, for example
	 * "a/b\c" becomes "a_b_c".
	 */
	private static String toFileName(String name) {
		return name.replace('/', '_').replace('\\', '_');
	}
}
