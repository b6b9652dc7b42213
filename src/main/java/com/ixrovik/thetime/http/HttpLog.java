/*
 * Intercepts every OkHttp call. It adds a token header when a stored token is non-empty, logs the
 * method, URL and request body, and times the call. It then logs the status, elapsed milliseconds
 * and up to 1 MiB of the response body.
 */
package com.ixrovik.thetime.http;

import android.util.Log;

import com.ixrovik.thetime.utils.InfoUtils;
import com.ixrovik.thetime.utils.StringUtils;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okio.Buffer;

/**
 * 给请求带上登录后保存的 token，并打印请求和返回
 */
public class HttpLog implements Interceptor {

    private static final String TAG = "HttpLog";

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        String token = InfoUtils.getToken();
        if (!StringUtils.isEmpty(token)) {
            // header replaces any token header already on the request. An empty token leaves the
            // request unchanged.
            request = request.newBuilder().header("token", token).build();
        }

        String params = "";
        if (request.body() != null) {
            Buffer buffer = new Buffer();
            // The body is copied into a separate Buffer to read it as UTF-8 for the log.
            request.body().writeTo(buffer);
            params = buffer.readUtf8();
        }
        Log.d(TAG, "--> " + request.method() + " " + request.url() + " " + params);

        long start = System.nanoTime();
        Response response = chain.proceed(request);
        long tookMs = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - start);

        // peekBody copies at most 1048576 bytes without consuming the response, so the caller can
        // still read the whole body.
        String body = response.peekBody(1024 * 1024).string();
        Log.d(TAG, "<-- " + response.code() + " " + request.url() + " (" + tookMs + "ms) " + body);
        return response;
    }
}
