/*
 * Callback contract that signals a task's start, its end and integer status changes.
 */
package com.quavavo.easyvideodownloader;

public interface SendTagsCallBack {

	  void onTaskStarts();

	  void onTaskEnds();

	  void onStatusChange(final int status);
	}
