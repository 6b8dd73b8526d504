package com.nornetec.flamenco.controller.network;

import com.nornetec.flamenco.BaseApplication;
import com.nornetec.flamenco.util.SystemUtils;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.CacheControl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Sets the request's cache policy before it reaches the cache, based on the URL and current
 * connectivity.
 */
public class RequestCacheInterceptor implements Interceptor{

    private final int MAX_AGE_WITH_INTERNET;
    private final int MAX_STALE_WITHOUT_INTERNET;

    /**
     * @param MAX_AGE_WITH_INTERNET Tells how old (in seconds) cached data will be accepted while the network is available.
     * @param MAX_STALE_WITHOUT_INTERNET how many seconds can pass after the max age before cached data is no longer accepted while offline.
     */
    public RequestCacheInterceptor(int MAX_AGE_WITH_INTERNET, int MAX_STALE_WITHOUT_INTERNET) {
        this.MAX_AGE_WITH_INTERNET = MAX_AGE_WITH_INTERNET;
        this.MAX_STALE_WITHOUT_INTERNET = MAX_STALE_WITHOUT_INTERNET;
    }

    /**
     * This interceptor controls how the requests interact with the cache.
     */
    @Override
    public Response intercept(final Chain chain) throws IOException {
        Request request = chain.request();
        final CacheControl cacheControl = getCacheControlForRequest(request);
        request = request.newBuilder()
                .cacheControl(cacheControl)
                .removeHeader("Pragma")
                .build();
        return chain.proceed(request);
    }

    /**
     * Chooses how the request uses the cache and the network: timestamp requests bypass the cache,
     * online requests accept cached data up to the max age, offline requests use only the cache.
     */
    private CacheControl getCacheControlForRequest(Request request){
        CacheControl.Builder cacheControlBuilder = new CacheControl.Builder();
        // Any path containing "timestamp" is always revalidated with the server, online or
        // offline.
        if(request.url().encodedPath().contains("timestamp")){
            return cacheControlBuilder.noCache().build();
        }
        if(SystemUtils.isNetworkAvailable(BaseApplication.get())) {
            return cacheControlBuilder.maxAge(MAX_AGE_WITH_INTERNET, TimeUnit.SECONDS).build();
        } else{
            // Offline requests never touch the network; with no cached response within max age
            // plus MAX_STALE_WITHOUT_INTERNET seconds, OkHttp returns a 504.
            return cacheControlBuilder.onlyIfCached().maxStale(MAX_STALE_WITHOUT_INTERNET, TimeUnit.SECONDS).build();
        }
    }

}
