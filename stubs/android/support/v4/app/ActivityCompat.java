// Stand-in for the support library's ActivityCompat (Maven Central has only a 2012 support-v4 without
// these members): hands each call to the framework's own permission calls.
package android.support.v4.app;

import android.app.Activity;
import android.content.Context;

public class ActivityCompat {

	public static int checkSelfPermission(Context context, String permission) {
		return context.checkSelfPermission(permission);
	}

	public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
		// Needs API 23, unlike the library.
		activity.requestPermissions(permissions, requestCode);
	}
}
