/*
 * Wraps one OkHttpClient with fixed timeouts, request logging and a TLS setup. It runs blocking
 * GET, form POST and raw fetch calls, which report I/O failures in an HttpResult instead of
 * throwing. get and post resolve paths against baseUrl, which setBaseUrl must supply first. fetch
 * takes full URLs and hands back the open Response. One instance is shared through getInstance.
 */
package com.selnolix.tvpay.net;

import android.content.Context;
import android.text.TextUtils;

import com.selnolix.tvpay.utils.Logger;

import java.io.InputStream;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.internal.Util;

public class HttpClient {
	public OkHttpClient client = null;
	public String baseUrl;
	public static volatile HttpClient instance;
	public static final MediaType FORM_TYPE = MediaType.parse("application/x-www-form-urlencoded; charset=utf-8");

	public HttpClient(Context context) {
		SslUtils.SslConfig sslConfig = null;
		try {
			// An empty certificate array and a null key store make createSslConfig use the
			// platform's default trust and no client key.
			InputStream[] is = {};
			InputStream keyStore = null;
			sslConfig = SslUtils.createSslConfig(is, keyStore, null);

		} catch (Exception e) {
			// Runs only if the first attempt throws; with null inputs it follows the same default
			// path.
			sslConfig = SslUtils.createSslConfig(null, null, null);
		}

		// Connecting and writing time out after 10 seconds, reading after 15. Every call passes
		// through the "pay-net" logging interceptor.
		client = new OkHttpClient.Builder()
				.connectTimeout(10, TimeUnit.SECONDS)
				.writeTimeout(10, TimeUnit.SECONDS)
				.readTimeout(15, TimeUnit.SECONDS)
				.addInterceptor(new LoggingInterceptor("pay-net", true))
				.sslSocketFactory(sslConfig.socketFactory, sslConfig.trustManager)
				.build();
	}

	/**
	 * The context matters only on first creation; later calls return the existing client whatever
	 * context they pass.
	 */
	public static HttpClient getInstance(Context context) {
		if (instance == null) {
			synchronized (HttpClient.class) {
				if (instance == null) {
					instance = new HttpClient(context);
				}
			}
		}
		return instance;
	}

	public static class HttpResult<T> {
		/**
		 * -1 marks a call that threw before any status arrived, so isSuccess is false for it.
		 */
		public int code = -1;
		public T body = null;
		public String error = null;

		public void setCode(int code) {
			this.code = code;
		}

		public String getError() {
			return error;
		}


		/**
		 * For example, 200 and 204 succeed, while 304, 404 and -1 fail.
		 */
		public boolean isSuccess() {
			return code >= 200 && code < 300;
		}

		public T getBody() {
			return body;
		}

		public void setBody(T body) {
			this.body = body;
		}

		public void setError(String error) {
			this.error = error;
		}
	}

	public HttpResult get(String url) {
		// An empty or null base URL throws IllegalArgumentException here, before the try, so it
		// reaches the caller instead of landing in the result.
		checkBaseUrl();
		Request request = new Request.Builder().url(baseUrl + url).build();
		Call call = client.newCall(request);
		HttpResult<String> httpResult = new HttpResult<>();
		try {
			Response response = call.execute();
			httpResult.setCode(response.code());
			httpResult.setBody(response.body().string());
		} catch (Exception e) {
			httpResult.setError(e.getMessage());
			e.printStackTrace();
		}
		return httpResult;
	}

	public HttpResult fetch(String url) {
		Request request = new Request.Builder().url(url).build();
		Call call = client.newCall(request);
		HttpResult<Response> httpResult = new HttpResult<>();
		try {
			Response response = call.execute();
			httpResult.setCode(response.code());
			// The body is the unread Response, which the caller has to read and close.
			httpResult.setBody(response);
		} catch (Exception e) {
			httpResult.setError(e.getMessage());
			e.printStackTrace();
		}
		return httpResult;
	}

	public void setBaseUrl(String url) {
		this.baseUrl = url;
	}

	public HttpResult post(String url, Map<String, String> params) {
		checkBaseUrl();
		RequestBody requestBody;
		FormBody.Builder builder = new FormBody.Builder(Util.UTF_8);
		Set<String> keys = params.keySet();
		Iterator<String> iterator = keys.iterator();
		StringBuilder sb = new StringBuilder();
		String key;
		// Each pair is logged at info level and appended to sb as key=value&.
		while (iterator.hasNext()) {
			key = iterator.next();
			builder.addEncoded(key, params.get(key));
			Logger.info(" " + key + "===" + params.get(key));
			sb.append(key).append("=").append(params.get(key)).append("&");
		}
		// Drops the trailing '&' and keeps the map's iteration order: {a=1, b=2} gives "a=1&b=2".
		// An empty map gives an empty body.
		if (sb.length() > 0) {
			sb.deleteCharAt(sb.length() - 1);
		}
		requestBody = builder.build();
		// The body actually sent is sb's text with the form content type.
		requestBody =RequestBody.create(FORM_TYPE, sb.toString());

		Request request = new Request.Builder().url(baseUrl + url).post(requestBody).build();
		Call call = client.newCall(request);
		HttpResult<String> httpResult = new HttpResult<>();
		try {
			Response response = call.execute();
			httpResult.setCode(response.code());
			httpResult.setBody(response.body().string());
		} catch (Exception e) {
			httpResult.setError(e.getMessage());
			e.printStackTrace();
		}
		return httpResult;
	}

	private void checkBaseUrl() {
		if (TextUtils.isEmpty(baseUrl)) {
			throw new IllegalArgumentException("must set base url first!");
		}
	}

	/**
	 * Cancels every queued and running call. A blocked execute then fails with an IOException,
	 * which get, post and fetch record as the error.
	 */
	public void cancelAll2() {
		client.dispatcher().cancelAll();
	}
}
