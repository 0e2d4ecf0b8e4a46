/* Stand-in for okhttputils' StringCallback: the response body as text. */
package com.zhy.http.okhttp.callback;

import android.os.Handler;

import okhttp3.Response;

public abstract class StringCallback extends Callback<String> {

    @Override
    public String parseNetworkResponse(Response response, Handler main) throws Exception {
        return response.body().string();
    }
}
