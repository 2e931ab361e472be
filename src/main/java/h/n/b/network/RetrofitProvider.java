/*
 * Lazily creates one Retrofit instance on the shared OkHttp client, with Gson conversion and
 * RxJava2 call adapters whose factories are built once in the static block.
 */
package h.n.b.network;

import app.config.AppConfig;

import retrofit2.CallAdapter;
import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitProvider {
	public static CallAdapter.Factory callAdapterFactory;
	public static Converter.Factory converterFactory;
	public static Retrofit retrofit;

	static {
		callAdapterFactory = RxJava2CallAdapterFactory.create();
		converterFactory = GsonConverterFactory.create();
	}

	public static Retrofit getRetrofit() {
		// The base URL is read only on the first call, so a later change to AppConfig.baseUrl has
		// no effect once the instance exists.
		if(retrofit == null) {
			retrofit = new Retrofit.Builder()
					.client(HttpClientConfig.client)
					.baseUrl(AppConfig.baseUrl)
					.addConverterFactory(converterFactory)
					.addCallAdapterFactory(callAdapterFactory)
					.build();
		}
		return retrofit;
	}
}
