/*
 * Lazily builds one ApiService from the shared Retrofit instance on the first getService call and
 * returns that same proxy afterwards.
 */
package app.network;

import h.n.b.network.RetrofitProvider;
import app.network.api.ApiService;

public class ApiClient {
    public static ApiService apiService = null;

    public static ApiService getService() {
        if (apiService == null) {
            apiService =
                    RetrofitProvider.getRetrofit().create(ApiService.class);
        }
        return apiService;
    }
}
