/*
 * Builds one Retrofit client of the Mail2WorldApi interface for each of four backend endpoints and
 * caches it in a static field. Each create method builds its client on the first call through
 * prepareApi and returns the same instance afterwards. prepareApi combines lenient Gson parsing, a
 * bearer-token interceptor, per-endpoint timeouts and RxJava call adapters. The base URL is
 * resolved once, when the client is built, so cached clients keep that URL.
 */
package com.norlatra.retrofitHelper;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.norlatra.ToolsAndConstants.NetworkConstants;
import com.norlatra.retrofitHelper.interceptor.BearerTokenInterceptor;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public abstract class M2WRestApiService {
    /**
     * Each of these fields stays null until its create method first runs.
     */
    private static Mail2WorldApi sM2WAuthService;

    private static Mail2WorldApi sM2WRestService;

    private static Mail2WorldApi sM2WImapRestService;
    private static Mail2WorldApi sM2WSyncRestService;

    private static OkHttpClient.Builder addLogging(OkHttpClient.Builder builder) {
        return builder;
    }

    public static Mail2WorldApi createM2WAuthService() {
        if (sM2WAuthService == null) {
            // 120000 ms gives this client a two-minute read and connect timeout.
            sM2WAuthService = prepareApi(120000,
                    "https://api.service.example/clrauthapiv1");
        }
        return sM2WAuthService;
    }

    public static Mail2WorldApi createM2WImapRestService() {
        if (sM2WImapRestService == null) {
            // IMAP and sync clients get 180000 ms, which is three minutes.
            sM2WImapRestService = prepareApi(180000,
                    "https://api.service.example/clrimaprestapiv12/imap");
        }
        return sM2WImapRestService;
    }

    public static Mail2WorldApi createM2WRestService() {
        if (sM2WRestService == null) {
            sM2WRestService = prepareApi(120000,
                    "https://api.service.example/clrrestapiv12");
        }
        return sM2WRestService;
    }

    public static Mail2WorldApi createM2WSyncRestService() {
        if (sM2WSyncRestService == null) {
            sM2WSyncRestService = prepareApi(180000,
                    "https://api.service.example/clrsyncrestapiv12");
        }
        return sM2WSyncRestService;
    }

    /**
     * readWriteTimeout is in milliseconds and sets both the read and connect timeouts; the write
     * timeout keeps OkHttp's default.
     */
    private static Mail2WorldApi prepareApi(int readWriteTimeout, String apiUrl) {
        Gson gson = new GsonBuilder()
                .setLenient()
                .create();

        OkHttpClient.Builder httpClient =
                addLogging(new OkHttpClient.Builder())
                        .addInterceptor(new BearerTokenInterceptor());

        final OkHttpClient okClient = httpClient
                .readTimeout(readWriteTimeout, TimeUnit.MILLISECONDS)
                .connectTimeout(readWriteTimeout, TimeUnit.MILLISECONDS)
                .build();

        return new Retrofit.Builder()
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .baseUrl(NetworkConstants.applyServerUrl(apiUrl) + "/")
                .client(okClient)
                .build()
                .create(Mail2WorldApi.class);
    }
}
