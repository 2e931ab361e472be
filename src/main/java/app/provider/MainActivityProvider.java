/*
 * Returns the given Activity as a MainActivity via ActivityModule, then applies Dagger's non-null
 * check; a null argument fails earlier, inside castActivity's parameter check.
 */
package app.provider;

import android.app.Activity;

import com.galbevo.hxmeng.ui.main.MainActivity;

import dagger.internal.Preconditions;

/** MainActivity 提供器 */
public final class MainActivityProvider {
    public static MainActivity provideMainActivity(Activity activity) {
        MainActivity mainActivity = ActivityModule.INSTANCE.castActivity(activity);
        Preconditions.checkNotNull(mainActivity, "Cannot return null from a non-@Nullable @Provides method");
        return mainActivity;
    }
}
