package com.galbevo.merchantlogin.net;

import h.n.b.network.RetrofitProvider;

/**
 * Holds the one MerchantApi of the merchant-manager (service provider) screens, created on first use
 * from the shared Retrofit instance.
 */
public class MerchantNetWork {
    public static MerchantApi merchantApi;

    public static MerchantApi getMerchantApi() {
        // Created on first call, from the shared Retrofit instance.
        if (merchantApi == null) {
            merchantApi = RetrofitProvider.getRetrofit().create(MerchantApi.class);
        }
        return merchantApi;
    }
}
