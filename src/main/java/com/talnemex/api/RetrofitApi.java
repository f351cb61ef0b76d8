/*
 * Wraps one Retrofit RestAdapter, built for a base address, an error handler and an HTTP client,
 * and hands out the implementation of the given service interface. The implementation is created
 * the first time create() is called, and later calls return that same object.
 */
package com.talnemex.api;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import retrofit.ErrorHandler;
import retrofit.RestAdapter;
import retrofit.client.Client;

/**
 * Builds the Retrofit service of an interface for one base address, once.
 */
public class RetrofitApi<T> {
    /**
     * Static, so every RetrofitApi runs its requests on one shared cached pool, which grows
     * threads as needed.
     */
    private static final Executor HTTP_EXECUTOR = Executors.newCachedThreadPool();

    private final RestAdapter mAdapter;
    private final Class<T> mService;
    private T mRest;

    public RetrofitApi(String baseUrl, ErrorHandler errorHandler, Client client, Class<T> service) {
        // Because no callback executor is given, Retrofit 1 runs callbacks on the HTTP thread
        // instead of a main-thread executor.
        mAdapter = new RestAdapter.Builder()
                .setEndpoint(baseUrl)
                .setErrorHandler(errorHandler)
                .setClient(client)
                .setExecutors(HTTP_EXECUTOR, null)
                .build();
        mService = service;
    }

    /**
     * Synchronized so that callers on two threads cannot each build a separate proxy.
     */
    public synchronized T create() {
        if (mRest == null)
            mRest = mAdapter.create(mService);
        return mRest;
    }
}
