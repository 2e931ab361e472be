package h.n.b.network;

import com.facebook.stetho.okhttp3.StethoInterceptor;

import app.ui.base.AppContext;
import app.util.DeviceInfo;
import app.util.NetworkUtil;
import app.util.SpUtil;
import com.payment.app.util.StorageUtil;

import h.t.a.f_2;

import java.io.File;
import java.io.IOException;
import java.net.Proxy;
import java.net.URLDecoder;
import java.util.concurrent.TimeUnit;

import n.b0;
import n.d0;
import n.v;
import n.y;

public class HttpClientConfig {
	public static y client;
	public static File cacheDir;
	public static n.c cache;
	public static v cacheInterceptor;

	static {
		// Response cache of 10 MiB (10 * 1024 * 1024 = 10485760 bytes) in the "responses" folder
		// under the app directory.
		cache = new n.c(cacheDir = new File(StorageUtil.getAppDir(),"responses"),10 * 1024 * 1024);
		// Cache inteceptor
		cacheInterceptor = new v() {

			@Override
			public d0 intercept(v.a chain) throws IOException {
				// Request
				b0.a builder = chain.request().h();
				// USER_TYPE defaults to 100, so a missing value sends the key token rather than
				// the agent token.
				builder.a("authtoken",SpUtil.getInt2("USER_TYPE",100)==100?SpUtil.getKeyToken():SpUtil.getAgentToken());
				b0 request = builder.b();
				if (!NetworkUtil.isNetworkAvailable(AppContext.getContext())) {
					b0.a builder1 = request.h();
					// Offline, the request is switched to the cache control in n.d_2.n before it
					// goes to the chain.
					builder1.c(n.d_2.n);
					builder1.d(
							"User-Agent",
							"hclm_interface_hclm_android v_"
									+ DeviceInfo.getVersionName()
					);
					request = builder1.b();

				} else {
					b0.a builder1 = request.h();

					builder1.d(
							"User-Agent",
							"hclm_interface_hclm_android v_"
									+ DeviceInfo.getVersionName()
					);
					request = builder1.b();
				}

				// Response
				d0 originalResponse = chain.proceed(request);
				// These rebuilt responses are never used, because the method returns
				// originalResponse, so the Cache-Control headers are not applied.
				if (NetworkUtil.isNetworkAvailable(AppContext.getContext())) {
					int maxAge = 0;
					d0.a builder2 = originalResponse.z();
					builder2.i(
							"Cache-Control",
							"public, max-age=" + maxAge
					);
					builder2.p("Pragma");
					builder2.c();
				} else {
					// 60 * 60 * 24 * 28 = 2419200 seconds.
					int maxStale = 60 * 60 * 24 * 28; // tolerate 28-days
					// stale
					d0.a builder3 = originalResponse.z();
					builder3.i(
							"Cache-Control",
							"public, only-if-cached, max-stale=" + maxStale
					);
					builder3.p("Pragma");
					builder3.c();
				}

				return originalResponse;
			}

		};
		// OK http client
		y.b builder = new y.b();
		// Sets the first boolean option on the client builder to false.
		builder.g(false);
		// The cache interceptor is added before the logging interceptor, so the logged request
		// already carries authtoken and User-Agent.
		builder.a(cacheInterceptor);
		builder.b(new StethoInterceptor());
		builder.a(createLogInterceptor());
		// Timeouts of one minute on the first setting and two minutes on the other two.
		builder.e(1, TimeUnit.MINUTES);
		builder.n(2,TimeUnit.MINUTES);
		builder.k(2,TimeUnit.MINUTES);
		builder.d(cache);
		builder.j(Proxy.NO_PROXY);

		client = builder.c();
	}

	public static n.j0.a createLogInterceptor() {
		//日志显示级别
		n.j0.a.a_2 level = n.j0.a.a_2.NONE;
		//新建log拦截器
		n.j0.a loggingInterceptor = new n.j0.a(new n.j0.a.b() {
			@Override
			public void log(String message) {
				// Decoding can fail on malformed percent escapes; the raw message is logged
				// instead.
				try {
					f_2.d("=== OKHttp----- %s", URLDecoder.decode(message,"utf-8"));
				}catch (Exception e) {
					e.printStackTrace();
					f_2.d("=== OKHttp----- %s",message);
				}
			}
		});
		loggingInterceptor.c(level);
		return loggingInterceptor;
	}
}
