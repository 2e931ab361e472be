/*
 * Creates the Retrofit ApiService on first use and keeps it in a static field, so later calls
 * reuse the same proxy.
 */
package network;

import h.n.b.network.RetrofitProvider;

import network.api.ApiService;

public class ApiProvider {
    public static ApiService instance;
    
    public static ApiService getApiService() {
        if (instance == null) {
            instance = RetrofitProvider.getRetrofit().create(ApiService.class);
        }
        return instance;
    }
}
