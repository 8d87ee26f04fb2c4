package com.velmerix.goodnight2014;

import android.app.Service;
import android.content.Intent;
import android.os.Environment;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

/**
 * Started service that downloads the video for Global.picSelected to external storage, then asks
 * VideoMsgEntryView to redraw.
 */
public class DownloadVideo extends Service { 
	public static final String TAG = "DownloadVideo";
	
	private ThreadGroup myThreads = new ThreadGroup("ServiceWorker");
		
    @Override
    public void onCreate() {
        super.onCreate();
        
        Log.v(TAG, "in onCreate()");
    }
        
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		super.onStartCommand(intent, flags, startId);
		// stopSelf(startId) stops the service only if no later start request has arrived, so an
		// earlier worker does not end a newer download.
		int counter = startId;
		
		Log.v(TAG, "in onStartCommand");

		//A simple thread that downloads the video and then finishes
		new Thread(myThreads, new ServiceWorker(counter), "DownloadVideo").start();

		// If the process is killed, the service is not restarted and the download is not retried.
		return Service.START_NOT_STICKY;
	}

	//Worker that downloads the video
	class ServiceWorker implements Runnable {
		private int counter = -1;

		public ServiceWorker(int counter) {
			this.counter = counter;
		}

		public void run() {
			// downloadFile catches its own errors, so the redraw message is sent after a failure
			// too.
			downloadFile();
			
			//Tell main thread to redraw
			sendRedrawMsg();

			stopSelf(counter);
		}
	}

	public void sendRedrawMsg() {
        //Send message to UI thread for image redraw
        Message m=new Message();
        m.what = Global.DOWNLOAD_VIDEO_COMPLETE;

        if (VideoMsgEntryView.imageHandler != null) {
	        Log.v(TAG, "sendRedrawMsg yes");
	        VideoMsgEntryView.imageHandler.sendMessage(m);
        } else {
        	Log.v(TAG, "sendRedrawMsg no");     	
        }
	}

	@Override
	public void onDestroy() {
		Log.v(TAG, "in onDestroy()");

		// Interrupts every worker started in the group.
		myThreads.interrupt();

		super.onDestroy();
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		Log.v(TAG, "in onBind()");

		return null;
	}
	
	public void downloadFile() {
		InputStream is = null;
		FileOutputStream fos = null;
		File file = null;
		try {
			//Download from server
			String strurl = "http://www.videohost.example/goodnight2014/video/" + Global.aVideoFileName[Global.picSelected];
			
		    // The file name is read when the worker runs, and the same index names both the URL
		    // and the local path.
		    URL u = new URL(strurl);
		    is = u.openStream();
	    
			DataInputStream dis = new DataInputStream(is);
			
		    byte[] buffer = new byte[1024];
		    int length;
		    
		    // check whether the path to place the file exists or not 
			String strDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/goodnight2014";
			File dir = new File(strDir);
			if (!dir.exists())
			    dir.mkdirs();
		    
			// write the bytes in file
			String fullpath = strDir + "/" + Global.aVideoFileName[Global.picSelected];
			file = new File(fullpath);
			fos = new FileOutputStream(file);
			
			// read returns -1 at end of stream. An existing file of the same name is overwritten.
			while ((length = dis.read(buffer))>0) {
			    fos.write(buffer, 0, length);
				Log.v(TAG, "downloadFile " + strurl + " " + length); 
			}
			
			// Closed inside the try so that a failed flush also deletes the partial file.
			fos.close();

			Log.v(TAG, "downloadFile complete");
		} catch (Exception e) {
			e.printStackTrace();
			// no cut-off file: the screen finds no video to play, and the next open downloads it again
			if (file != null)
				file.delete();
		} finally {
			Util.close(is, fos);
		}
	}
}
