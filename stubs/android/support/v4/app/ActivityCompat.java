/* Stand-in for support-v4's ActivityCompat (r7 predates runtime permissions): hands each call on to the platform. */
package android.support.v4.app;

import android.app.Activity;
import android.content.Context;

/**
 * These calls need API 23 on the platform; the library falls back below it.
 */
public class ActivityCompat {
    public static int checkSelfPermission(Context context, String permission) {
        return context.checkSelfPermission(permission);
    }

    public static boolean shouldShowRequestPermissionRationale(Activity activity, String permission) {
        return activity.shouldShowRequestPermissionRationale(permission);
    }

    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        activity.requestPermissions(permissions, requestCode);
    }
}
