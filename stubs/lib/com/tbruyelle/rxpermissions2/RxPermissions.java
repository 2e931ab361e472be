// Stand-in for RxPermissions 0.10.x (com.tbruyelle.rxpermissions2; not served by any registry). Written from the
// app's calls: the constructors taking a FragmentActivity or a Fragment, and request(String...) that emits once
// whether every permission asked for is granted. Permissions already granted answer at once; the others are asked
// for through a headless fragment added to the screen, which emits the answer the system gives.
package com.tbruyelle.rxpermissions2;

import android.content.pm.PackageManager;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.subjects.ReplaySubject;

public class RxPermissions {

    static final String TAG = "RxPermissions";

    private final FragmentActivity activity;
    private final Fragment fragment;

    public RxPermissions(@NonNull FragmentActivity activity) {
        this.activity = activity;
        this.fragment = null;
    }

    public RxPermissions(@NonNull Fragment fragment) {
        this.activity = null;
        this.fragment = fragment;
    }

    /** Emits true when all the permissions are granted, false when any is refused, then completes. */
    public Observable<Boolean> request(final String... permissions) {
        FragmentActivity host = activity != null ? activity : fragment.requireActivity();
        final List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (Build.VERSION.SDK_INT >= 23
                    && ContextCompat.checkSelfPermission(host, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            return Observable.just(true);
        }
        FragmentManager manager = activity != null ? activity.getSupportFragmentManager() : fragment.getChildFragmentManager();
        PermissionsFragment headless = (PermissionsFragment) manager.findFragmentByTag(TAG);
        if (headless == null) {
            headless = new PermissionsFragment();
            manager.beginTransaction().add(headless, TAG).commitNowAllowingStateLoss();
        }
        final PermissionsFragment asker = headless;
        return Observable.defer(() -> asker.ask(missing.toArray(new String[0])));
    }

    /** The headless fragment that asks the system and hands the answer to the waiting request. */
    public static class PermissionsFragment extends Fragment {
        private static final int REQUEST_CODE = 42;
        private ReplaySubject<Boolean> pending;

        Observable<Boolean> ask(String[] permissions) {
            ReplaySubject<Boolean> subject = ReplaySubject.create();
            pending = subject;
            requestPermissions(permissions, REQUEST_CODE);
            return subject;
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            if (requestCode != REQUEST_CODE || pending == null) {
                return;
            }
            boolean granted = grantResults.length > 0;
            for (int result : grantResults) {
                granted &= result == PackageManager.PERMISSION_GRANTED;
            }
            ReplaySubject<Boolean> subject = pending;
            pending = null;
            subject.onNext(granted);
            subject.onComplete();
        }
    }
}
