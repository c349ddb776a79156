/*
 * Adapts OkHttp's callback to ResultCallback, turning each network outcome into an HttpResult on
 * OkHttp's callback thread.
 */
package app.ad.net;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class PostCallback implements Callback {
    public ResultCallback callback;

    public PostCallback(ResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        // With no callback the outcome is dropped.
        if (callback == null) {
            return;
        }
        HttpResult result = new HttpResult(e);
        callback.onResult(result);
    }

    @Override
    public void onResponse(Call call, Response response) {
        if (callback == null) {
            return;
        }
        HttpResult result;
        // An exception from parsing becomes an OKHTTP_ERROR result, so the callback is still
        // invoked.
        try {
            result = new HttpResult(response);
        } catch (Throwable e) {
            result = new HttpResult(e);
        }
        callback.onResult(result);
    }
}
