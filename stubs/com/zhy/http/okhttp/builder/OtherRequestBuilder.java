package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.RequestCall;

import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * Stand-in for the zhy okhttputils library (not served by any registry): a PUT or DELETE with the
 * given request body (PUT without one sends an empty body).
 */
public class OtherRequestBuilder extends OkHttpRequestBuilder<OtherRequestBuilder> {

    private final String mMethod;
    private RequestBody mRequestBody;

    public OtherRequestBuilder(String method) {
        mMethod = method;
    }

    public OtherRequestBuilder requestBody(RequestBody requestBody) {
        mRequestBody = requestBody;
        return this;
    }

    @Override
    public RequestCall build() {
        RequestBody body = mRequestBody;
        if (body == null && "PUT".equals(mMethod)) {
            body = RequestBody.create(null, new byte[0]);
        }
        return new RequestCall(new Request.Builder().method(mMethod, body), mUrl);
    }
}
