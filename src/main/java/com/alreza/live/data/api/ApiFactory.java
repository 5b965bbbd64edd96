/*
 * Builds the Retrofit instance once and hands out service proxies from it.
 */
package com.alreza.live.data.api;

import com.alreza.live.AppConstants;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiFactory {

    private static Retrofit retrofit;

    public static synchronized <S> S create(Class<S> service) {
        // Built lazily under the class lock, so concurrent first calls still share one instance.
        // The base URL is read only this once.
        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(AppConstants.getServerUrl())
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .build();
        }
        // Each call creates a fresh proxy over the shared instance.
        return retrofit.create(service);
    }
}
