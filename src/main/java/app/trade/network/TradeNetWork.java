/*
 * Creates a TradeApi from RetrofitProvider's Retrofit on the first getAuthApi call and returns
 * that stored instance on later calls.
 */
package app.trade.network;

import h.n.b.network.RetrofitProvider;
import app.trade.api.TradeApi;

public class TradeNetWork {
    public static TradeApi tradeApi;

    public static TradeApi getAuthApi() {
        if (tradeApi == null) {
            tradeApi = RetrofitProvider.getRetrofit().create(TradeApi.class);
        }

        return tradeApi;
    }
}
