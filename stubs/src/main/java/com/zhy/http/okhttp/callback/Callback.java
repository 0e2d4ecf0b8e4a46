/* Stand-in for okhttputils' Callback: turns the response into T on the network thread; onResponse/onError run on the main thread. */
package com.zhy.http.okhttp.callback;

import android.os.Handler;

import okhttp3.Call;
import okhttp3.Response;

public abstract class Callback<T> {

    public abstract T parseNetworkResponse(Response response, Handler main) throws Exception;

    public abstract void onResponse(T response);

    public abstract void onError(Call call, Exception e);
}
