// Stand-in for the AMap (Gaode) location SDK's listener (com.amap.api:location; the served SDK needs
// AMap's servers and an API key and gives no fix here). Only the member the app calls.
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
