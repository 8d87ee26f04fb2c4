/*
 * Sends a tracking hit in the background each time the service is started. onStartCommand spawns a
 * worker in a shared thread group, and the worker issues one HTTP GET with Global.tracking as the
 * query string, then stops the service for its own start id. The HTTP client comes from onCreate
 * and is shared by all workers; onDestroy interrupts the group.
 */
package com.velmerix.goodnight2014;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;

public class HTMLreader extends Service {
    public static final String TAG = "HTMLreader";
    private static boolean bStop = true;
    private static boolean bStartedAlready = false;
	private HttpClient httpClient;
	private ThreadGroup myThreads = new ThreadGroup("ServiceWorker");
    
    @Override
    public void onCreate() {
    	super.onCreate();
        Log.v(TAG, "in onCreate()");
        httpClient = CustomHttpClient.getHttpClient();
    }

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		super.onStartCommand(intent, flags, startId);
		Log.v(TAG, "in onStartCommand");
		int counter = startId;
		// Passing startId lets each worker later stop the service only if no newer start request
		// has arrived.
		new Thread(myThreads, new ServiceWorker(counter), "HTMLreader").start();
		// If the process is killed, the service is not restarted, so a pending hit is dropped.
		return START_NOT_STICKY;
	}
	
	public void updateTracking() {
		//need to run in a new thread
		BufferedReader in = null;
		try {
			String sURL = "http://www.greetings.example/goodnight2014/gn2014.asp";
			sURL += "?" + Global.tracking;
		    Log.v(TAG, sURL);
			
			HttpGet request = new HttpGet(sURL);
			HttpResponse response = httpClient.execute(request);
			in = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
		} catch (Exception e) {
			e.printStackTrace();
		}
		finally {
			if (in != null) {
				try {
					in.close();
				}
				catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
    @Override
    public void onDestroy() {
    	Log.v(TAG, "in onDestroy()");
		myThreads.interrupt();
		super.onDestroy();
    }
    
    class ServiceWorker implements Runnable {
    	private int counter = -1;
    	
    	public ServiceWorker(int counter) {
    		this.counter = counter;
    	}
    	
    	public void run() {
			updateTracking();
            // stopSelf(int) ends the service only when counter matches the latest start id; e.g.
            // worker 1 finishing after start 2 leaves the service running.
            HTMLreader.this.stopSelf(counter);
    	}
    }
    
    @Override
    public IBinder onBind(Intent intent) {
    	Log.v(TAG, "in onBind()");
    	// Binding is refused.
    	return null;
    }
    
}
