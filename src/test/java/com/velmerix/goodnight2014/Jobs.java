package com.velmerix.goodnight2014;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;

import stubserver.StubServer;

// What the tests share: the user's taps and swipes, the next screen, the stub hosts.
class Jobs {

	static <T extends View> List<T> views(View root, Class<T> cls) {
		List<T> found = new ArrayList<T>();
		if (cls.isInstance(root))
			found.add(cls.cast(root));
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++)
				found.addAll(views(((ViewGroup) root).getChildAt(i), cls));
		}
		return found;
	}

	static View withText(View root, String text) {
		for (TextView view : views(root, TextView.class)) {
			if (text.equalsIgnoreCase(view.getText().toString()))
				return view;
		}
		return null;
	}

	static void tap(Activity activity, String text) {
		View button = withText(activity.getWindow().getDecorView(), text);
		assertNotNull("no button " + text, button);
		assertTrue(button.performClick());
	}

	// A dialog button: its listener runs from the main looper
	static void press(AlertDialog dialog, int which) {
		assertTrue(dialog.getButton(which).performClick());
		shadowOf(Looper.getMainLooper()).idle();
	}

	// A finger going down at fromX and up at toX: a swipe, or a tap where they are equal.
	static void touch(View view, float fromX, float toX) {
		touch(view, fromX, toX, 10);
	}

	// The same finger through the window, across the middle of the view's place on the laid-out screen
	static void swipe(View view, float fromX, float toX) {
		int[] at = new int[2];
		view.getLocationInWindow(at);
		touch(view.getRootView(), at[0] + fromX, at[0] + toX, at[1] + view.getHeight() / 2f);
	}

	private static void touch(View view, float fromX, float toX, float y) {
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, fromX, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, toX, y, 0));
	}

	static Intent nextStarted(Activity from, Class<?> expected) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull("nothing started", intent);
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		return intent;
	}

	static <T extends Activity> T open(Activity from, Class<T> cls) {
		return Robolectric.buildActivity(cls, nextStarted(from, cls)).setup().get();
	}

	// The chooser's target: the ACTION_SEND that a share hands over
	static Intent sent(Activity from) {
		Intent chooser = shadowOf(from).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		return send;
	}

	static void await(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue("timed out", done.getAsBoolean());
	}

	// The host's part: run the service that the activity started
	static <S extends Service> S runService(Activity from, Class<S> cls) {
		Intent intent = shadowOf(from.getApplication()).getNextStartedService();
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return Robolectric.buildService(cls, intent).create().startCommand(0, 1).get();
	}

	// Runs the tracking service that a share started; gives the request that reached the hosts
	static String tracked(Activity from, StubServer hosts) throws InterruptedException {
		HTMLreader reader = runService(from, HTMLreader.class);
		await(() -> shadowOf(reader).isStoppedBySelf());
		return hosts.requests.get(hosts.requests.size() - 1);
	}

	// The stub hosts, reached as the JVM's proxy like a user's run does
	static StubServer startHosts(File folder) throws IOException {
		StubServer hosts = new StubServer(0, folder);
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(hosts.getPort()));
		return hosts;
	}

	static void stopHosts(StubServer hosts) {
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
		hosts.stop();
	}

	// Hosts whose connection drops halfway through each file of the folder
	static ServerSocket startDroppingHosts(File folder) throws IOException {
		ServerSocket hosts = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
		Thread thread = new Thread(() -> {
			while (true) {
				try (Socket socket = hosts.accept()) {
					BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream()));
					String path = URI.create(in.readLine().split(" ")[1]).getPath();
					while (!in.readLine().isEmpty());
					byte[] body = Files.readAllBytes(new File(folder, path).toPath());
					OutputStream out = socket.getOutputStream();
					out.write(("HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\n\r\n"
							+ Integer.toHexString(body.length) + "\r\n").getBytes());
					out.write(body, 0, body.length / 2);
				} catch (IOException e) {
					return;
				}
			}
		});
		thread.setDaemon(true);
		thread.start();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(hosts.getLocalPort()));
		return hosts;
	}

	static void stopHosts(ServerSocket hosts) throws IOException {
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
		hosts.close();
	}

	static byte[] read(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int n;
		while ((n = in.read(buffer)) > 0)
			out.write(buffer, 0, n);
		in.close();
		return out.toByteArray();
	}
}
