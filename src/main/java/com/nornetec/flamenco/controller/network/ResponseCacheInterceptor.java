/*
 * Rewrites Cache-Control on responses coming back through the chain so the HTTP cache keeps them
 * for MAX_AGE_WITH_INTERNET seconds. Paths containing "timestamp" get no-cache instead. While
 * offline with MAX_STALE_WITHOUT_INTERNET at zero or below, the response is returned untouched.
 */
package com.nornetec.flamenco.controller.network;

import com.nornetec.flamenco.BaseApplication;
import com.nornetec.flamenco.util.SystemUtils;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class ResponseCacheInterceptor implements  Interceptor {

    private final int MAX_AGE_WITH_INTERNET;
    private final int MAX_STALE_WITHOUT_INTERNET;

    public ResponseCacheInterceptor(int MAX_AGE_WITH_INTERNET, int MAX_STALE_WITHOUT_INTERNET) {
        this.MAX_AGE_WITH_INTERNET = MAX_AGE_WITH_INTERNET;
        this.MAX_STALE_WITHOUT_INTERNET = MAX_STALE_WITHOUT_INTERNET;
    }


    @Override
    public Response intercept(final Chain chain) throws IOException {
        Request origRequest = chain.request();
        Response originalResponse = chain.proceed(origRequest);
        Response.Builder responceBuilder = originalResponse.newBuilder();
        // Connectivity is checked once per response, after the request has already gone through
        // the rest of the chain.
        if (SystemUtils.isNetworkAvailable(BaseApplication.get())) {
            // Tells the cache how old we allow responses to be when taken from the response cache
            if (origRequest.url().encodedPath().contains("timestamp")) {
                responceBuilder.header("Cache-Control", "no-cache");
            } else {
                // With MAX_AGE_WITH_INTERNET of 60, the header becomes "public, max-age=60".
                responceBuilder.header("Cache-Control", "public, max-age=" + MAX_AGE_WITH_INTERNET);

            }
            return responceBuilder.removeHeader("Pragma").build();
        } else {
            // Offline: cache headers are rewritten only when stale responses are allowed
            if (MAX_STALE_WITHOUT_INTERNET > 0) {
                if (origRequest.url().encodedPath().contains("timestamp")) {
                    responceBuilder.header("Cache-Control", "no-cache");
                } else {
                    responceBuilder.header("Cache-Control", "public, max-age=" + MAX_AGE_WITH_INTERNET);
                }
                return responceBuilder.removeHeader("Pragma").build();
            }
        }
        return originalResponse;
    }
}
