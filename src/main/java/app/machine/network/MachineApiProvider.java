/*
 * Lazily creates the Retrofit MachineApi service on the first getApi call and returns that same
 * instance on later calls.
 */
package app.machine.network;

import h.n.b.network.RetrofitProvider;
import app.machine.network.api.MachineApi;

public class MachineApiProvider {
    public static MachineApi api;

    public static MachineApi getApi() {
        if (api == null) {
            api = RetrofitProvider.getRetrofit().create(MachineApi.class);
        }
        return api;
    }
}
