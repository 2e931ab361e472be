/*
 * Turns a request map into the encrypted JSON body the API expects. buildParams puts the caller's
 * map under "body", next to a "header" map of merchant, device, app version, user type and
 * location values read from preferences and device info. buildRequestBody serialises that envelope
 * with Gson and AES-encrypts it to Base64 under a fresh 16-character key. It then RSA-encrypts
 * that key with the active public key and sends the two results as "data" and "sign".
 */
package h.n.b.network;

import android.os.Build;

import com.google.gson.Gson;

import app.config.AppConfig;
import app.util.AesCrypto;
import app.util.DeviceInfo;
import app.util.NetworkUtil;
import app.util.RsaUtil;
import app.util.SpUtil;

import com.orhanobut.logger.Logger;

import java.util.HashMap;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class RequestBodyFactory {
	// 构建参数
	public static HashMap<String,Object> buildParams(HashMap<String,Object> map) {
		HashMap<String,Object> params = new HashMap<>();
		HashMap<String,Object> headers = new HashMap<>();
		headers.put("merchantId",SpUtil.getString("MERCHANT_ID"));
		headers.put("sysSource","ANDROID");
		headers.put("channel","App");
		headers.put("clientIP",NetworkUtil.getClientIp());
		headers.put("deviceId",DeviceInfo.getDeviceId());
		headers.put("deviceToken",SpUtil.getString("PUSH_TOKEN"));
		headers.put("appVersion",DeviceInfo.getVersionCode());
		// USER_TYPE defaults to 100 when unset, the same default HttpClientConfig uses to choose
		// the token.
		int userType = SpUtil.getInt("USER_TYPE",100);
		headers.put("userType",userType);
		headers.put("deviceModel",Build.MODEL + "_" + Build.VERSION.RELEASE);
		headers.put("brandType","400");
		headers.put("latitude", SpUtil.getString("latitude"));
		headers.put("longitude", SpUtil.getString("longitude"));
		params.put("body",map);
		params.put("header",headers);
		return params;
	}

	public static RequestBody buildEmptyRequestBody() {
		// This still produces a full encrypted envelope with the complete header and an empty body
		// map.
		return buildRequestBody(new HashMap<>());
	}

	public static RequestBody buildRequestBody(HashMap<String,Object> map) {
		final Gson gson = new Gson();
		final String requestBodyString = gson.toJson(buildParams(map));
		Logger.d("=== 请求参数为 %s",requestBodyString);

		// The payload is encrypted with a random key, which is itself RSA-encrypted into "sign"
		String randomKey = AesCrypto.randomAlphanumeric(16);
		String encryptRequestString = AesCrypto.encryptToBase64(requestBodyString,randomKey);
		String rsaRandomKey = "";
		try {
			rsaRandomKey = RsaUtil.encryptRsa(randomKey,AppConfig.activePublicKey);
		}catch(Exception e) {
			e.printStackTrace();
		}
		HashMap<String,Object> finalParams = new HashMap<>();
		finalParams.put("data",encryptRequestString);
		finalParams.put("sign",rsaRandomKey);
		// The outer JSON holding data and sign is what is sent, as UTF-8 JSON.
		return RequestBody.create(MediaType.parse("application/json;charset=UTF-8"),gson.toJson(finalParams));
	}
}
