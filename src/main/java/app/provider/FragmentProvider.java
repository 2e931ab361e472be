/*
 * Returns the given Fragment as a HomeFragment via FragmentModule, then applies Dagger's non-null
 * check; a null argument already fails inside castFragment.
 */
package app.provider;

import androidx.fragment.app.Fragment;

import app.home.mvp.HomeFragment;

import dagger.internal.Preconditions;

/** HomeFragment 提供器 */
public final class FragmentProvider {
    public static HomeFragment provideFragment(Fragment fragment) {
        HomeFragment homeFragment = FragmentModule.INSTANCE.castFragment(fragment);
        Preconditions.checkNotNull(homeFragment, "Cannot return null from a non-@Nullable @Provides method");
        return homeFragment;
    }
}
