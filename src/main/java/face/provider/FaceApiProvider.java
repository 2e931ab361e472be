/*
 * Creates a Retrofit FaceApi proxy on the first getService call and caches it in a public static
 * field for later calls.
 */
package face.provider;

import h.n.b.network.RetrofitProvider;
import face.service.FaceApi;

public class FaceApiProvider {

    public static FaceApi service;

    public static FaceApi getService() {
        if (service == null) {
            service = RetrofitProvider.getRetrofit().create(FaceApi.class);
        }
        return service;
    }

}
