// Stand-in for the AMap (Gaode) location SDK's client (com.amap.api:location; the served SDK asks
// AMap's servers, which need an API key and the network, and gives no fix here). It takes the position
// from the device's own LocationManager — the position the run sets (a test: ShadowLocationManager) —
// first the last known fix of any enabled provider, else the next update; with location off or no
// provider it reports AMap's error 12. The address comes from the platform Geocoder when it has one.
// Only the members the app calls; listeners are told on the main thread.
package com.amap.api.location;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.Locale;

public class AMapLocationClient {
    private static boolean privacyShown;
    private static boolean privacyAgreed;

    private final Context context;
    private final LocationManager manager;
    private final Handler main = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private boolean started;
    private boolean destroyed;

    private final LocationListener updates = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            deliver(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    /** As the SDK: refuses to be built before the privacy consent was reported. */
    public AMapLocationClient(Context context) throws Exception {
        if (!privacyShown || !privacyAgreed) throw new Exception("请先调用updatePrivacyShow与updatePrivacyAgree");
        this.context = context;
        this.manager = context == null ? null : (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public static void updatePrivacyShow(Context context, boolean isContains, boolean isShow) {
        privacyShown = isContains && isShow;
    }

    public static void updatePrivacyAgree(Context context, boolean isAgree) {
        privacyAgreed = isAgree;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        if (option != null) this.option = option;
    }

    @SuppressLint("MissingPermission")
    public void startLocation() {
        if (destroyed) return;
        started = true;
        List<String> providers = manager == null ? null : manager.getProviders(true);
        if (providers == null || providers.isEmpty()) {
            fail();
            return;
        }
        try {
            for (String provider : providers) {
                Location last = manager.getLastKnownLocation(provider);
                if (last != null) {
                    deliver(last);
                    if (option.isOnceLocation()) return;
                    break;
                }
            }
            for (String provider : providers) {
                manager.requestLocationUpdates(provider, 1000, 0f, updates, Looper.getMainLooper());
            }
        } catch (SecurityException e) {
            fail();
        }
    }

    public void stopLocation() {
        started = false;
        if (manager != null) manager.removeUpdates(updates);
    }

    public void onDestroy() {
        stopLocation();
        destroyed = true;
    }

    public boolean isStarted() {
        return started;
    }

    private void fail() {
        AMapLocation failed = new AMapLocation("lbs");
        failed.setErrorCode(AMapLocation.ERROR_CODE_FAILURE_LOCATION);
        failed.setErrorInfo("缺少定位依据，定位失败");
        post(failed);
    }

    private void deliver(Location location) {
        if (!started) return;
        if (option.isOnceLocation()) stopLocation();
        AMapLocation fix = new AMapLocation(location);
        fix.setErrorCode(AMapLocation.LOCATION_SUCCESS);
        try {
            List<Address> found = new Geocoder(context, Locale.getDefault()).getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            if (found != null && !found.isEmpty() && found.get(0).getAddressLine(0) != null) {
                fix.setAddress(found.get(0).getAddressLine(0));
            }
        } catch (Exception e) {
            // no geocoder here: the fix goes without an address, as AMap's does offline
        }
        post(fix);
    }

    private void post(final AMapLocation fix) {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onLocationChanged(fix);
            }
        });
    }
}
