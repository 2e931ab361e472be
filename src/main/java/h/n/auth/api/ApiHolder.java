/*
 * Builds the AuthApi Retrofit service on the first getService call and returns that cached
 * instance on later calls.
 */
package h.n.auth.api;

import h.n.auth.api.service.AuthApi;
import h.n.b.network.RetrofitProvider;

/**
 * <p>Description: 接口持有类 </p >
 */
public class ApiHolder {
    public static AuthApi service;

    public static AuthApi getService() {
        if (service == null) {
            service = RetrofitProvider.getRetrofit().create(AuthApi.class);
        }

        return service;
    }
}
