/*
 * Shows one download notification whose text tracks a percentage, then swaps it for a completion
 * notice. createNotification must run first: it obtains the NotificationManager and builds the
 * Notification that progressUpdate, completed and clearNotification reuse, so calling any of them
 * earlier throws NullPointerException. Every later call targets the id passed in as newtask.
 * Although the class extends Activity, all system access goes through the Context given to the
 * constructor.
 */
package com.quavavo.easyvideodownloader;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class NotificationHelper extends Activity

{

	    private NotificationManager mNotificationManager;

	    private Context mContext;

	    private Notification mNotification;

	    private int NOTIFICATION_ID = 1;

	    CharSequence tickerText;

	    int icon;

	    private CharSequence mContentTitle;

	    private PendingIntent mContentIntent;

	    private String title;

	    

	    /**
	     * Only stores the context and title; nothing is posted until createNotification runs.
	     */
	    public NotificationHelper(Context context,String title)

	    {

	        mContext = context;

	        this.title = title;

	        

	    }

	    

	    public  void createNotification(int newtask)

	    {

	        // Get a reference to the NotificationManager:

	        
	    	mNotificationManager = (NotificationManager) mContext.getSystemService(

	                                   Context.NOTIFICATION_SERVICE             );                

	        // Replaces the default id of 1, so helpers given different ids show separate
	        // notifications.
	        NOTIFICATION_ID=newtask;
	        // Instantiate the Notification:
	        icon = android.R.drawable.stat_sys_download;
	        tickerText="download";
	        
	        long when=System.currentTimeMillis();

	        mNotification = new Notification(icon, tickerText, when);

	        mContentTitle=title;

	        

	        // Define the Notification's expanded message and Intent:



	        CharSequence contentText="0% complete";

	        Intent notificationIntent = new Intent();
	        

	        mContentIntent = PendingIntent.getActivity(mContext, 0,

	                notificationIntent, 0);



	        mNotification.setLatestEventInfo(

	                   mContext, mContentTitle, contentText,

	                   mContentIntent);



	        // Marks the notification as ongoing, so the user cannot clear it while the download
	        // runs.
	        mNotification.flags = Notification.FLAG_ONGOING_EVENT;



	        // Pass the Notification to the NotificationManager:



	        mNotificationManager.notify(

	                         NOTIFICATION_ID, mNotification);   

	        

	        

	    

	    }



	    public  void progressUpdate(int percentageComplete)
	    {

	        // For example, 42 yields "42% complete". The value is not clamped, so 150 shows "150%
	        // complete".
	        String percentageCompleteString = percentageComplete + "% complete";

	        
	        mNotification.setLatestEventInfo(mContext, mContentTitle,

	            percentageCompleteString, mContentIntent);



	        // Re-posting under the same id updates the existing notification in place instead of
	        // adding a second one.
	        mNotificationManager.notify(

	            NOTIFICATION_ID, mNotification);   

	        

	    
	    }



	    public  void completed()
	    {

	        // The ongoing notification is cancelled first because its flag would otherwise keep it
	        // on screen. The replacement reuses the same id, icon and ticker.
	        mNotificationManager.cancel(NOTIFICATION_ID);   

	        

	        // Get a new Notification:

	        Notification completeNotification

	                = new Notification(icon,tickerText,System.currentTimeMillis());



	        try{
	            
	        	 Intent completeIntent = new Intent();
	            PendingIntent cIntent = PendingIntent.getActivity(mContext, 0,
	            		completeIntent, 0);
	        
	        completeNotification.setLatestEventInfo(

	                mContext, title, "Download Complete" ,cIntent);   
	        
	        // Auto-cancel removes the completion notice once it is tapped.
	        completeNotification.flags = Notification.FLAG_AUTO_CANCEL;
	        

	        mNotificationManager.notify(

	                NOTIFICATION_ID, completeNotification);

	        }
	        catch(Exception e)
	        {
	        	// A failure here is only printed. By this point the ongoing notification is
	        	// already gone, so no completion notice appears.
	        	e.printStackTrace();
	        }
	        Log.e("LOG", "last");
	       

	    }

	    

	    public  void clearNotification()

	    {

	        mNotificationManager.cancel(NOTIFICATION_ID);

	    }

	}
