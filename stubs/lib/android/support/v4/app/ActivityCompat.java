// Stand-in for the old support library's ActivityCompat, which ARouter 1.5.2 calls when it starts an
// Activity (Gradle's Jetifier would rewrite that reference to AndroidX; this build has no Jetifier).
package android.support.v4.app;

public final class ActivityCompat {
    private ActivityCompat() {
    }

    public static void startActivity(android.content.Context context, android.content.Intent intent, android.os.Bundle options) {
        androidx.core.content.ContextCompat.startActivity(context, intent, options);
    }

    public static void startActivityForResult(android.app.Activity activity, android.content.Intent intent, int requestCode, android.os.Bundle options) {
        androidx.core.app.ActivityCompat.startActivityForResult(activity, intent, requestCode, options);
    }
}
