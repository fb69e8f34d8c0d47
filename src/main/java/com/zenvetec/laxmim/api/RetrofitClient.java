package com.zenvetec.laxmim.api;

import android.os.Handler;
import android.os.Looper;

import com.zenvetec.laxmim.NativeHelper;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * One Retrofit instance on NativeHelper's base URL, made anew when that URL changes. Callbacks run
 * on the main thread, as the screens that enqueue calls expect.
 */
public class RetrofitClient {

    private static Retrofit retrofit;

    public static synchronized Retrofit getRetrofit() {
        String baseUrl = new NativeHelper().getBaseUrl();
        if (retrofit == null || !retrofit.baseUrl().toString().equals(baseUrl)) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .addConverterFactory(GsonConverterFactory.create())
                    .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                    .build();
        }
        return retrofit;
    }
}
