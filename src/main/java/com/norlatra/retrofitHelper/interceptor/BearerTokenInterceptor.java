/*
 * OkHttp interceptor that prefixes a request's Authorization header with "Bearer " when the header
 * is present but lacks it, e.g. "abc" becomes "Bearer abc"; a missing, empty or already prefixed
 * header passes through unchanged.
 */
package com.norlatra.retrofitHelper.interceptor;

import com.newrelic.agent.android.instrumentation.Instrumented;
import com.newrelic.agent.android.instrumentation.okhttp3.OkHttp3Instrumentation;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

@Instrumented
public class BearerTokenInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request oldRequest = chain.request();
        String oldAuth = oldRequest.header("Authorization");
        Response response;
        if (oldAuth == null || oldAuth.isEmpty() || oldAuth.startsWith("Bearer ")) {
            response = chain.proceed(oldRequest);
        } else {
            String newAuth = "Bearer ".concat(oldAuth);
            // header() replaces the existing Authorization value rather than adding a second one.
            Request.Builder requestBuilder = oldRequest.newBuilder().header("Authorization", newAuth);
            response = chain.proceed(requestBuilder == null ? requestBuilder.build() : OkHttp3Instrumentation.build(requestBuilder));
        }
        return response;
    }
}
