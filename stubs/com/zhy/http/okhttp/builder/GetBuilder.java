/*
 * Requests the URL plus its parameters as the query, form-encoded with URLEncoder, so a space
 * becomes '+' (e.g. "a b" gives a+b). The library appends them with Android's Uri.Builder, which
 * gives a%20b.
 */
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.RequestCall;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Request;

/**
 * Stand-in for the zhy okhttputils library (not served by any registry): a GET request; the
 * params are appended to the URL's query.
 */
public class GetBuilder extends OkHttpRequestBuilder<GetBuilder> {

    private final Map<String, String> mParams = new LinkedHashMap<>();

    public GetBuilder addParams(String key, String value) {
        mParams.put(key, value);
        return this;
    }

    @Override
    public RequestCall build() {
        String url = mUrl;
        if (!mParams.isEmpty()) {
            StringBuilder sb = new StringBuilder(url);
            if (url.indexOf('?') < 0) {
                sb.append('?');
            } else if (!url.endsWith("?") && !url.endsWith("&")) {
                sb.append('&');
            }
            boolean first = true;
            for (Map.Entry<String, String> entry : mParams.entrySet()) {
                if (!first) {
                    sb.append('&');
                }
                first = false;
                sb.append(encode(entry.getKey())).append('=').append(encode(entry.getValue()));
            }
            url = sb.toString();
        }
        return new RequestCall(new Request.Builder().get(), url);
    }

    private static String encode(String text) {
        try {
            return URLEncoder.encode(text == null ? "" : text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
