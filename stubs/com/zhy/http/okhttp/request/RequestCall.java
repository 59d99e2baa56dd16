/*
 * A RequestCall sends its request through okhttp and reports to the callback. If
 * OkHttpUtils.mapUrl rewrites the URL, the request goes to the mapped address but keeps the app's
 * host in a Host header. The library itself sends the URL unchanged.
 */
package com.zhy.http.okhttp.request;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Stand-in for the zhy okhttputils library (not served by any registry): a built request with its
 * own timeouts. execute(Callback) runs it on okhttp's threads, calls parseNetworkResponse there and
 * delivers onResponse / onError on the main thread; execute() runs it on the calling thread.
 * The URL goes through OkHttpUtils.mapUrl; when it is mapped, the Host header keeps the host the
 * app named.
 */
public class RequestCall {

    // The app gives no request id, so every callback gets 0.
    private static final int ID = 0;

    private final Request mRequest;
    private long mConnTimeOut;
    private long mReadTimeOut;
    private long mWriteTimeOut;

    public RequestCall(Request.Builder builder, String url) {
        String mapped = OkHttpUtils.mapUrl(url);
        builder.url(mapped);
        if (!mapped.equals(url)) {
            okhttp3.HttpUrl original = okhttp3.HttpUrl.parse(url);
            if (original != null) {
                builder.header("Host", original.host() + ":" + original.port());
            }
        }
        mRequest = builder.build();
    }

    public RequestCall connTimeOut(long connTimeOut) {
        mConnTimeOut = connTimeOut;
        return this;
    }

    public RequestCall readTimeOut(long readTimeOut) {
        mReadTimeOut = readTimeOut;
        return this;
    }

    public RequestCall writeTimeOut(long writeTimeOut) {
        mWriteTimeOut = writeTimeOut;
        return this;
    }

    public Request getRequest() {
        return mRequest;
    }

    public Response execute() throws IOException {
        return newCall().execute();
    }

    /**
     * The library's execute(Callback) also calls the callback's onBefore before sending and
     * onAfter after each result, and it asks validateReponse whether the response is good. Here
     * only parseNetworkResponse, onResponse and onError are called, and a response counts as good
     * when isSuccessful() is true.
     */
    public void execute(final Callback callback) {
        final OkHttpUtils utils = OkHttpUtils.getInstance();
        newCall().enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                sendFailure(utils, callback, call, e);
            }

            @Override
            @SuppressWarnings("unchecked")
            public void onResponse(final Call call, Response response) {
                try {
                    if (call.isCanceled()) {
                        sendFailure(utils, callback, call, new IOException("Canceled!"));
                        return;
                    }
                    if (!response.isSuccessful()) {
                        sendFailure(utils, callback, call,
                                new IOException("request failed, response code is: " + response.code()));
                        return;
                    }
                    final Object result = callback.parseNetworkResponse(response, ID);
                    utils.runOnMain(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResponse(result, ID);
                        }
                    });
                } catch (Exception e) {
                    sendFailure(utils, callback, call, e);
                } finally {
                    if (response.body() != null) {
                        response.body().close();
                    }
                }
            }
        });
    }

    private static void sendFailure(OkHttpUtils utils, final Callback callback, final Call call,
                                    final Exception e) {
        utils.runOnMain(new Runnable() {
            @Override
            public void run() {
                callback.onError(call, e, ID);
            }
        });
    }

    private Call newCall() {
        OkHttpClient client = OkHttpUtils.getInstance().getOkHttpClient();
        if (mConnTimeOut > 0 || mReadTimeOut > 0 || mWriteTimeOut > 0) {
            OkHttpClient.Builder builder = client.newBuilder();
            if (mConnTimeOut > 0) {
                builder.connectTimeout(mConnTimeOut, TimeUnit.MILLISECONDS);
            }
            if (mReadTimeOut > 0) {
                builder.readTimeout(mReadTimeOut, TimeUnit.MILLISECONDS);
            }
            if (mWriteTimeOut > 0) {
                builder.writeTimeout(mWriteTimeOut, TimeUnit.MILLISECONDS);
            }
            client = builder.build();
        }
        return client.newCall(mRequest);
    }
}
