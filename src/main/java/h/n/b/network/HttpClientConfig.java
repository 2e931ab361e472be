/*
 * Builds one shared OkHttp client when the class is first loaded. For each call, the cache
 * interceptor adds an auth token chosen by the stored user type and a versioned User-Agent. When
 * the device is offline, it also forces the request to be answered from the 10 MB response cache
 * under the app directory. The client also carries a Stetho network interceptor and a logging
 * interceptor, long timeouts, no redirects and no proxy. RetrofitProvider reads the client field.
 */
package h.n.b.network;

import com.facebook.stetho.okhttp3.StethoInterceptor;

import app.ui.base.AppContext;
import app.util.DeviceInfo;
import app.util.NetworkUtil;
import app.util.SpUtil;
import com.payment.app.util.StorageUtil;

import com.orhanobut.logger.Logger;

import java.io.File;
import java.io.IOException;
import java.net.Proxy;
import java.net.URLDecoder;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.CacheControl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

public class HttpClientConfig {
	public static OkHttpClient client;
	public static File cacheDir;
	public static Cache cache;
	public static Interceptor cacheInterceptor;

	static {
		// The cache holds 10 * 1024 * 1024 = 10,485,760 bytes; cacheDir is assigned inline so it
		// is set before the cache is built on it.
		cache = new Cache(cacheDir = new File(StorageUtil.getAppDir(),"responses"),10 * 1024 * 1024);
		// Cache inteceptor
		cacheInterceptor = new Interceptor() {

			@Override
			public Response intercept(Interceptor.Chain chain) throws IOException {
				// Request
				Request.Builder builder = chain.request().newBuilder();
				// User type 100, which is also the default when none is stored, selects the key
				// token; any other type uses the agent token.
				builder.addHeader("authtoken",SpUtil.getInt("USER_TYPE",100)==100?SpUtil.getKeyToken():SpUtil.getAgentToken());
				Request request = builder.build();
				if (!NetworkUtil.isNetworkAvailable(AppContext.getContext())) {
					Request.Builder requestBuilder = request.newBuilder();
					// Offline, the request is switched to the cache-only control before it
					// goes to the chain.
					requestBuilder.cacheControl(CacheControl.FORCE_CACHE);
					// header() replaces any existing User-Agent instead of adding a second one.
					requestBuilder.header(
							"User-Agent",
							"hclm_interface_hclm_android v_"
									+ DeviceInfo.getVersionName()
					);
					request = requestBuilder.build();

				} else {
					Request.Builder requestBuilder = request.newBuilder();

					requestBuilder.header(
							"User-Agent",
							"hclm_interface_hclm_android v_"
									+ DeviceInfo.getVersionName()
					);
					request = requestBuilder.build();
				}

				// Response
				Response originalResponse = chain.proceed(request);
				if (NetworkUtil.isNetworkAvailable(AppContext.getContext())) {
					int maxAge = 0;
					Response.Builder responseBuilder = originalResponse.newBuilder();
					responseBuilder.header(
							"Cache-Control",
							"public, max-age=" + maxAge
					);
					responseBuilder.removeHeader("Pragma");
					responseBuilder.build();
				} else {
					int maxStale = 60 * 60 * 24 * 28; // tolerate 28-days
					// stale
					Response.Builder responseBuilder = originalResponse.newBuilder();
					responseBuilder.header(
							"Cache-Control",
							"public, only-if-cached, max-stale=" + maxStale
					);
					responseBuilder.removeHeader("Pragma");
					responseBuilder.build();
				}

				return originalResponse;
			}

		};
		// OK http client
		OkHttpClient.Builder builder = new OkHttpClient.Builder();
		// Redirects are not followed.
		builder.followRedirects(false);
		// Application interceptors run in the order they are added, so this one runs before the
		// logging interceptor, which then sees the token, User-Agent and cache-control changes.
		builder.addInterceptor(cacheInterceptor);
		// As a network interceptor it sees only requests that actually reach the network, not ones
		// answered from the cache.
		builder.addNetworkInterceptor(new StethoInterceptor());
		builder.addInterceptor(createLogInterceptor());
		// The connect timeout is one minute; write and read timeouts are two minutes each.
		builder.connectTimeout(1, TimeUnit.MINUTES);
		builder.writeTimeout(2,TimeUnit.MINUTES);
		builder.readTimeout(2,TimeUnit.MINUTES);
		builder.cache(cache);
		builder.proxy(Proxy.NO_PROXY);

		client = builder.build();
	}

	/**
	 * With level NONE the interceptor logs nothing until its level is raised. Each line is
	 * URL-decoded first, and the raw text is logged if decoding throws, for example on a stray
	 * '%'.
	 */
	public static HttpLoggingInterceptor createLogInterceptor() {
		//日志显示级别
		HttpLoggingInterceptor.Level level = HttpLoggingInterceptor.Level.NONE;
		//新建log拦截器
		HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
			@Override
			public void log(String message) {
				try {
					Logger.d("=== OKHttp----- %s", URLDecoder.decode(message,"utf-8"));
				}catch (Exception e) {
					e.printStackTrace();
					Logger.d("=== OKHttp----- %s",message);
				}
			}
		});
		loggingInterceptor.setLevel(level);
		return loggingInterceptor;
	}
}
