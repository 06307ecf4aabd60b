/*
 * A process-wide owner of one asynchronous and one blocking loopj client. Both are created with
 * the singleton and shared by every request, so a setting made on one client reaches all its
 * users.
 */
package com.sellanor.util;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.SyncHttpClient;

/**
 * The SDK's two shared clients: the asynchronous one for calls from the UI thread, the blocking
 * one for calls off it.
 */
public class HttpClient {
    private final AsyncHttpClient client = new AsyncHttpClient();
    /**
     * Runs its requests and callbacks on the calling thread.
     */
    private final SyncHttpClient syncClient = new SyncHttpClient();

    private static final class InstanceHolder {
        static final HttpClient HTTP_CLIENT = new HttpClient();
    }

    public static HttpClient getInstance() {
        return InstanceHolder.HTTP_CLIENT;
    }

    public AsyncHttpClient getClientInstance() {
        return client;
    }

    public SyncHttpClient getClientSyncInstance() {
        return syncClient;
    }
}
