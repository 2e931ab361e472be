/*
 * Wraps an AMap location client for a one-shot, high-accuracy fix tied to a lifecycle owner.
 * startLocating creates and configures the client lazily, or restarts an existing one.
 * onLocationChanged hands every result to the optional callback first. On success it stores
 * offset-adjusted coordinates in preferences, fires two backend requests and stops the client.
 * ON_PAUSE and ON_DESTROY both stop and destroy the client and null the field. The next start
 * therefore rebuilds it from scratch, including the privacy calls.
 */
package com.galbevo.commonbusiness.services;

import android.app.Application;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import app.common.RequestExtKt;
import app.ui.base.AppContext;
import app.util.CoordTransform;
import app.util.Logger;
import app.util.SpUtil;
import h.n.b.network.RequestBodyFactory;
import network.ApiProvider;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class LocationService implements AMapLocationListener, LifecycleObserver {

    /**
     * Built on each lazy creation in startLocating. It is not reused after the client is
     * destroyed.
     */
    public AMapLocationClientOption clientOption;

    /**
     * Null means no client exists. startLocating checks this field to choose between creating a
     * client and simply calling startLocation.
     */
    public AMapLocationClient locationClient;

    /**
     * Optional. It receives each raw AMapLocation, including failed and null results, before any
     * filtering.
     */
    public Function1<? super AMapLocation, Unit> locationCallback;

    /**
     * Requests place detail with an empty body. PlaceInfoSaver then stores the response together
     * with the given address under "place".
     */
    public final void uploadAddress(String address) {
        io.reactivex.Observable observable = ApiProvider.getApiService().getPlaceDetail(RequestBodyFactory.buildEmptyRequestBody());
        RequestExtKt.subscribeSimple(observable, new PlaceInfoSaver(address));
    }

    /**
     * It must run on a fresh client before any fix arrives, because the listener and option are
     * attached at creation time.
     */
    public final void startLocating() {
        try {
            AMapLocationClient client = this.locationClient;
            if (client == null) {
                AppContext.Companion companion = AppContext.Companion;
                Application application = companion.getApplication();
                // Marks the privacy notice as shown and agreed before the client is constructed,
                // which the AMap SDK requires. A null application passes a null context.
                AMapLocationClient.updatePrivacyShow(application != null ? application.getBaseContext() : null, true, true);
                Application agreeApplication = companion.getApplication();
                AMapLocationClient.updatePrivacyAgree(agreeApplication != null ? agreeApplication.getBaseContext() : null, true);
                Application clientApplication = companion.getApplication();
                this.locationClient = new AMapLocationClient(clientApplication != null ? clientApplication.getBaseContext() : null);
                // Once-location with latest-result mode yields a single, fresh, high-accuracy fix.
                // Cached locations are allowed.
                this.clientOption = (new AMapLocationClientOption()).setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy).setOnceLocation(true).setOnceLocationLatest(true).setLocationCacheEnable(true);
                client = this.locationClient;
                if (client != null) {
                    client.setLocationListener(this);
                }

                client = this.locationClient;
                if (client != null) {
                    client.setLocationOption(this.clientOption);
                }

                client = this.locationClient;
                if (client != null) {
                    client.startLocation();
                }
            } else {
                // An existing client keeps its listener and option, so it only needs to be started
                // again.
                client.startLocation();
            }
        } catch (Throwable throwable) {
            // Any setup throwable, including the checked exceptions that the client calls may
            // raise, reaches the caller unchanged.
            throw sneakyThrow(throwable);
        }
    }

    public final void fetchPlaceInfo() {
        // Posts an empty body to updateMerchantLocation and ignores the response. The stored
        // latitude and longitude are not passed here.
        io.reactivex.Observable observable = ApiProvider.getApiService().updateMerchantLocation(RequestBodyFactory.buildEmptyRequestBody());
        RequestExtKt.subscribeSimple(observable, new IgnoreResponseObserver());
    }

    public final void setLocationCallback(Function1<? super AMapLocation, Unit> callback) {
        this.locationCallback = callback;
    }

    /**
     * Logs, then delegates to startLocating. It is the public entry point for a location request.
     */
    public final void requestLocation() {
        Logger.logDebug("===", "===高德定位startLocation");
        this.startLocating();
    }

    /**
     * Tied to ON_DESTROY, so the client is destroyed with the owner and the field is cleared
     * afterwards.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public final void onDestroy() {
        AMapLocationClient client = this.locationClient;
        if (client != null) {
            client.stopLocation();
        }

        client = this.locationClient;
        if (client != null) {
            client.onDestroy();
        }
        this.locationClient = null;

    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // The callback runs first and also for failures, so it must handle a null location or a
        // non-zero error code itself.
        Function1<? super AMapLocation, Unit> callback = this.locationCallback;
        if (callback != null) {
            callback.invoke(aMapLocation);
        }

        // Only error code 0 counts as success. Any other code, or a null location, goes to the
        // logging branch and the client is not stopped here.
        if (aMapLocation != null && aMapLocation.getErrorCode() == 0) {
            double latitude = aMapLocation.getLatitude();
            double longitude = aMapLocation.getLongitude();

            try {
                // The stored values are the offset-adjusted result[0] and result[1], while the
                // debug log below prints the raw latitude and longitude.
                double[] result = CoordTransform.applyOffset(latitude, longitude);
                SpUtil.putString("latitude", String.valueOf(result[0]));
                SpUtil.putString("longitude", String.valueOf(result[1]));
                Logger.logDebug("===", "=== 定位的经纬度为 latitude=" + latitude + " longitude=" + longitude + " address=" + aMapLocation.getAddress());
                // The merchant-location update is sent before the place-detail request, and both
                // use empty request bodies.
                this.fetchPlaceInfo();
                String address = aMapLocation.getAddress();
                this.uploadAddress(address);
            } catch (Exception e) {
                // Failures while storing or reporting the location are ignored.
            }

            // Stopping runs after the try block, so a failure while storing or reporting still
            // stops the client.
            AMapLocationClient client = this.locationClient;
            if (client != null) {
                client.stopLocation();
            }
        } else {
            // The same failure text is logged through two loggers. Each null location appears as
            // "null" in the message.
            Logger.logDebug("===", "=== 定位失败 errorCode=" + (aMapLocation != null ? Integer.valueOf(aMapLocation.getErrorCode()) : null) + ' ' + (aMapLocation != null ? aMapLocation.getErrorInfo() : null));
            String message = "=== 定位失败 errorCode=" + (aMapLocation != null ? Integer.valueOf(aMapLocation.getErrorCode()) : null) + ' ' + (aMapLocation != null ? aMapLocation.getErrorInfo() : null);
            com.orhanobut.logger.Logger.d(message);
        }
    }

    /**
     * Pause also destroys the client and clears the field, so a later start creates a new one.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public final void onPause() {
        AMapLocationClient client = this.locationClient;
        if (client != null) {
            client.stopLocation();
        }

        client = this.locationClient;
        if (client != null) {
            client.onDestroy();
        }
        this.locationClient = null;

    }

    // Rethrows any throwable unchanged without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
