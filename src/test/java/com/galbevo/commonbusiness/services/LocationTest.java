/*
 * Checks that a location fix flows into the merchant/merchantLocation report, the stored
 * preferences and the headers of later requests. Two services are exercised: LocationService2, fed
 * by a simulated GPS fix, and LocationService, whose one-shot request yields an AMapLocation.
 * Location availability is switched on the shadow LocationManager before each request. Results
 * come back through Kotlin callbacks captured in AtomicReferences and are awaited on the main
 * looper.
 */
package com.galbevo.commonbusiness.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

import app.util.SpUtil;
import network.Backend;
import server.BackendServer;

/** The position of the device reaches every request header, home/toPlace and merchant/merchantLocation. */
@RunWith(RobolectricTestRunner.class)
public class LocationTest {
    @Test
    public void aFixIsReportedAndTheServersPlaceIsSaved() throws Exception {
        BackendServer server = Backend.start();
        Backend.loginAs("13800000000");
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // Both location and the GPS provider are switched on before the service starts, so it sees
        // an enabled provider.
        shadowOf(manager).setLocationEnabled(true);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);

        LocationService2 service = new LocationService2();
        AtomicReference<LocationService2.LocationResult> result = new AtomicReference<>();
        // The callback is a Kotlin function type, so the Java lambda must return Unit.INSTANCE.
        service.setCallback(r -> { result.set(r); return kotlin.Unit.INSTANCE; });
        // With reporting on, the fix is posted to merchant/merchantLocation, which is checked
        // below.
        service.setNeedsReport(true);
        service.start();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(22.5400);
        fix.setLongitude(113.9340);
        fix.setTime(System.currentTimeMillis());
        shadowOf(manager).simulateLocation(fix);
        // The result is awaited until it carries a city, which is filled from the server's place
        // answer, not at the moment of the fix.
        Backend.awaitMain(() -> result.get() != null && result.get().getCity() != null);

        // The latitude set as 22.5400 goes into the report's header as the string "22.54".
        assertEquals("22.54", server.lastCall("merchant/merchantLocation").header.get("latitude").getAsString());
        assertEquals("深圳市", result.get().getCity().getName());
        assertTrue(SpUtil.getString("place").contains("南山区"));
    }

    @Test
    public void theOneShotAmapFixIsStoredAndReportedAndNoFixIsAnError() throws Exception {
        BackendServer server = Backend.start();
        Backend.loginAs("13800000000");
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        AtomicReference<com.amap.api.location.AMapLocation> fix = new AtomicReference<>();

        // With location switched off, the one-shot request must fail with error code 12 and send
        // no report.
        shadowOf(manager).setLocationEnabled(false);
        LocationService off = new LocationService();
        off.setLocationCallback(l -> { fix.set(l); return kotlin.Unit.INSTANCE; });
        off.requestLocation();
        Backend.awaitMain(() -> fix.get() != null);
        assertEquals(12, fix.get().getErrorCode());
        assertEquals(null, server.lastCall("merchant/merchantLocation"));

        // Cleared so that the later check of the error code reads the second request's fix, not
        // the failed one.
        fix.set(null);
        shadowOf(manager).setLocationEnabled(true);
        shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(39.9290);
        here.setLongitude(116.4160);
        // No fix is simulated here; the one-shot request is answered from this last known network
        // location.
        shadowOf(manager).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, here);
        LocationService service = new LocationService();
        service.setLocationCallback(l -> { fix.set(l); return kotlin.Unit.INSTANCE; });
        service.requestLocation();
        // The wait is on the stored place, which is written only after the server answers.
        Backend.awaitMain(() -> SpUtil.getString("place").contains("东城区"));
        assertEquals(0, fix.get().getErrorCode());
        // What was stored goes in the header of every later request.
        assertEquals(SpUtil.getString("latitude"), server.lastCall("merchant/merchantLocation").header.get("latitude").getAsString());
        assertEquals(SpUtil.getString("longitude"), server.lastCall("home/toPlace").header.get("longitude").getAsString());
    }
}
