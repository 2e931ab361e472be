/*
 * Singleton helper that casts a non-null Fragment to HomeFragment, throwing ClassCastException for
 * any other fragment type.
 */
package app.provider;

import androidx.fragment.app.Fragment;

import app.home.mvp.HomeFragment;

import kotlin.jvm.internal.Intrinsics;

public final class FragmentModule {

    public static final FragmentModule INSTANCE = new FragmentModule();

    public final HomeFragment castFragment(Fragment fragment) {
        Intrinsics.checkNotNullParameter(fragment, "fragment");
        return (HomeFragment) fragment;
    }
}
