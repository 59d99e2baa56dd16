package com.zhy.http.okhttp.callback;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Stand-in for the zhy okhttputils library (not served by any registry): the request callback.
 * parseNetworkResponse runs on the network thread; onResponse, onError and inProgress run on the
 * main thread.
 */
public abstract class Callback<T> {

    /**
     * Download progress from 0 to 1; total is the body length in bytes (-1 when unknown).
     */
    public void inProgress(float progress, long total, int id) {
    }

    public abstract T parseNetworkResponse(Response response, int id) throws Exception;

    public abstract void onError(Call call, Exception e, int id);

    public abstract void onResponse(T response, int id);
}
