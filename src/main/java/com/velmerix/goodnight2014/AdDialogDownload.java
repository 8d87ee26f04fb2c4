/*
 * Runs as a started service that spawns a worker thread on each start. The worker reads a remote
 * semicolon-separated ad list into Global.vAdDialogData and downloads each listed image that is
 * not yet in the goodnight2014 folder under the app's files directory. It then posts
 * MSG_ADDIALOG_DONE to ModeSelector's handler, if one is set, and stops the service for its start
 * id. All workers share one ThreadGroup, so onDestroy can interrupt them together.
 */
package com.velmerix.goodnight2014;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;

public class AdDialogDownload extends Service 
{
	public static final String TAG = "AdDialogDownload";

	private ThreadGroup myThreads = new ThreadGroup("ServiceWorker");
	
	public AdDialogDownload() 
	{
		
	}

	@Override
	public void onCreate() 
	{
		super.onCreate();
		Log.v(TAG, "in onCreate()");
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) 
	{
		super.onStartCommand(intent, flags, startId);
		int counter = startId;
		
		Log.v(TAG, "in onStartCommand");

		// The network work runs off the main thread, and the start id travels with it so that
		// stopSelf(counter) ends the service only if no newer start has arrived.
		new Thread(myThreads, new ServiceWorker(counter), "AdService").start();
		
		return START_NOT_STICKY;
	}
	
	class ServiceWorker implements Runnable 
	{		
	  private int counter = -1;
	  public ServiceWorker(int counter) 
	  {
	    this.counter = counter;
	  }
	  public void run() 
	  {
		readAdServicePage();
		// If the list read fails, the list is left empty, so nothing downloads, but the done
		// message is still sent.
		for(int i = 0; i < Global.vAdDialogData.size(); i++)
		{
			AdDialogData addata = Global.vAdDialogData.get(i);
			if(fileExist(addata.imagefile) == false)
			{
				downloadFile(addata.imagefile);
			}			
		}	
		
		sendMsg();

	    stopSelf(counter);	    
	  }
	}	
	
	public void sendMsg()
	{		
		Message m = new Message();
		m.what = Global.MSG_ADDIALOG_DONE;

		// When no handler is registered, no message is sent, and the result stays only in
		// Global.vAdDialogData.
		if(ModeSelector.myHandler != null)
			ModeSelector.myHandler.sendMessage(m);
	}	

	@Override
	public void onDestroy() 
	{
		Log.v(TAG, "in onDestroy()");
		
		myThreads.interrupt();
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) 
	{
		Log.v(TAG, "in onBind()");
		return null;
	}

	public boolean readAdServicePage()
	{
		boolean bAvail = false;
		
		BufferedReader in = null;
        
        // The list is cleared up front, so after an error it holds only the entries parsed before
        // that error.
        Global.vAdDialogData.clear();
        
		try 
		{	            
            URL url = new URL("http://www.adhost.example/ad/goodnight2014/adlist.txt");
            in = new BufferedReader(new InputStreamReader(url.openStream()));
            
            String sAd;
            while((sAd = in.readLine()) != null)
            {
            	Log.v(TAG, "readServicePage " + sAd);
            	
            	sAd = sAd.trim();
            	if(sAd.length() > 0)
            	{            	
            		String ad[];
            		ad = sAd.split(";");
            			
            		// each field starts with a fixed-length key prefix that is skipped
            		AdDialogData addata = new AdDialogData();
            		// Field 0 is ignored. A line with fewer than four fields throws here, and the
            		// catch below ends the whole read while keeping the earlier entries.
            		addata.app = ad[1].substring(4);
            		// getName keeps only the last path segment, so "a/b/pic.gif" is stored as
            		// "pic.gif". This matches the flat folder that downloadFile and fileExist use.
            		addata.imagefile = new File(ad[2].substring(6)).getName();
            		addata.title = ad[3].substring(6);
            			
            		Global.vAdDialogData.add(addata);
            		
            		bAvail = true;
            	}
            }
            
        } 
        catch (Exception e) 
        {
            e.printStackTrace();
        } 
        finally 
        {
            try 
            {
                if (in != null) 
                    in.close();
                
            } 
            catch (IOException e) 
            {
                e.printStackTrace();
            }
        }    		
        		
		// Returns true once at least one non-blank line has been parsed; the worker ignores this
		// value.
		return bAvail;
	}
	
	private void downloadFile(String filename)
	{
		InputStream is = null;
		FileOutputStream fos = null;
		File file = null;
		try
		{
			String strurl = "http://www.adhost.example/ad/goodnight2014/" + filename;
			URL u = new URL(strurl);
			 
			is = u.openStream();
			DataInputStream dis = new DataInputStream(is);
			 
			byte[] buffer = new byte[1024];
			int length;
			 
	    	String strDir = getFilesDir().getAbsolutePath() + "/goodnight2014"; 
	    	
	    	// create folder
	    	File dir = new File(strDir); 
	    	if(!dir.exists())
	    		dir.mkdirs();
	    	
	    	String fullpath = strDir + "/" + filename;
			file = new File(fullpath);
			fos = new FileOutputStream(file);
			
			while ( (length = dis.read(buffer))>0 ) 
			{
				fos.write(buffer, 0, length);
				Log.v(TAG, "downloadFile " + strurl + " " + length);
			}
			 
			fos.close();
			Log.v(TAG, "downloadFile complete");
		}
		catch (Exception e) 
		{
			e.printStackTrace();
			// a cut-off file would pass fileExist and never be fetched again
			if (file != null)
				file.delete();
		}
		finally
		{
			Util.close(is, fos);
		}
	}
	
	private boolean fileExist(String filename)
	{
		try
		{
	    	String strDir = getFilesDir().getAbsolutePath() + "/goodnight2014"; 
	    	String fullpath = strDir + "/" + filename;
			File file = new File(fullpath);			
			Log.v(TAG, "fileExist " + fullpath);
			
			// Only presence is checked, so an image already on disk is never fetched again, even
			// if the remote copy changes.
			if(file.exists())
				return true;		
		}
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		return false;
	}	
}
