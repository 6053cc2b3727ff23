/*
 * Turns two parallel string lists into grid cells: data supplies image URLs that are handed to
 * ImageLoader, and data_text supplies titles, matched by position. Aleart_Wallpaper shows a
 * confirmation dialog. Its Yes button creates the spinner in progressBar and then calls
 * basicInitializations, which depends on that spinner existing. basicInitializations starts a
 * worker thread that posts back through progressBarHandler, which dismisses the spinner and then
 * either shows a toast or writes a log entry.
 */
package com.quavavo.easyvideodownloader;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

public class LazyAdapter extends BaseAdapter {
	ProgressDialog progressBar;

    private Activity activity;
    ArrayList<String> data;
    ArrayList<String> data_text;
    /**
     * Static, so every adapter shares one inflater, and each constructor replaces it with one from
     * its own activity.
     */
    private static LayoutInflater inflater=null;
    public ImageLoader imageLoader;
    private int progressBarStatus = 0;
	/**
	 * Bound to the Looper of the thread that constructs the adapter, so runnables posted from the
	 * worker run there, normally on the UI thread where dialogs may be dismissed.
	 */
	private Handler progressBarHandler = new Handler();
	private boolean isUpdateRequired = false;
	public static String video_play_download="";
	String downloadUrl="",Name="";

    public LazyAdapter(Activity a, ArrayList<String> d, ArrayList<String> d_text) {
        activity = a;
        data=d;
        data_text=d_text;
        inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        imageLoader=new ImageLoader(activity.getApplicationContext());
    }

    /**
     * The count comes from data alone, so data_text must be at least as long or getView throws
     * IndexOutOfBoundsException.
     */
    public int getCount() {
        return data.size();
    }

    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }
    
  
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi=convertView;
        // Reuses a recycled cell when the grid supplies one, and inflates grid_item only when
        // convertView is null.
        if(convertView==null)
            vi = inflater.inflate(R.layout.grid_item, null);

        TextView text=vi.findViewById(R.id.itemTitle);
        ImageView image=vi.findViewById(R.id.item_image);
        
        text.setText(data_text.get(position));
        
        // The image URL at the same position as the title goes to ImageLoader.
        imageLoader.DisplayImage(data.get(position), image);
        
        return vi;
    }
    
    
    public void basicInitializations() {
		
		try {
			Thread workerThread = new Thread() {
				
				@Override
				public void run() {
					initializeApp();
					
				}
				public void initializeApp() {
					// Requires progressBar to be assigned already, as the Yes handler does just
					// before calling this method.
					progressBar.setCancelable(false);
					
					// Dismissal and the toast must run on the handler's thread rather than on this
					// worker thread.
					progressBarHandler.post(new Runnable() {
						public void run() {
							if (isUpdateRequired) {
								isUpdateRequired = false;
								progressBar.dismiss();
								
								Toast.makeText(activity,"Internet Connection Break Please try Again!", 32).show();
							}
							else {
								progressBar.dismiss();

								Log.v("Download Url",downloadUrl);
							}
						}
					});
				}
			};
			workerThread.start();
		}catch (Exception e) {
		}
  
	}	
    
    
    void Aleart_Wallpaper() {
		
		// The dialog is not cancelable, so back presses and outside touches do not close it and a
		// button must be chosen.
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);

			alertDialogBuilder.setTitle("Download");
			alertDialogBuilder
			.setMessage("Do you want to Downloading "+"Video"+"!")
			.setCancelable(false)
			.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog,int id) {
					
				
						// A new ProgressDialog on each Yes replaces any earlier one in the shared
						// field that the worker later dismisses.
						progressBar = new ProgressDialog(activity);
						progressBar.setCancelable(true);
						progressBar.setMessage("Loading ...");
						progressBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
						progressBar.setProgress(0);              
						progressBar.show();
						basicInitializations();

				      }			
			})
			.setNegativeButton("No", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					
				}
			});
	
			AlertDialog alertDialog = alertDialogBuilder.create();
			alertDialog.show();
		}
    
    
    
}
