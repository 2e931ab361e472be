/*
 * Creates a Retrofit TransApi proxy on the first getService call and caches it in a public static
 * field for later calls.
 */
package trans.provider;

import h.n.b.network.RetrofitProvider;
import trans.service.TransApi;

public class TransApiProvider {

    public static TransApi service;

    public static TransApi getService() {
        if (service == null) {
            service = RetrofitProvider.getRetrofit().create(TransApi.class);
        }
        return service;
    }

}
