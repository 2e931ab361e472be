/*
 * Singleton helper that casts a non-null Activity to MainActivity, throwing ClassCastException for
 * any other activity type.
 */
package app.provider;

import android.app.Activity;

import com.galbevo.hxmeng.ui.main.MainActivity;

import kotlin.jvm.internal.Intrinsics;

public final class ActivityModule {

    public static final ActivityModule INSTANCE = new ActivityModule();

    public final MainActivity castActivity(Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        return (MainActivity) activity;
    }
}
