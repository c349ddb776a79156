package app.ad.net;

import app.ad.util.AdLog;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import okhttp3.Request;
import okhttp3.Response;

public class HttpResult {
    public enum ResultStatus {
        OKHTTP_ERROR, HTTP_ERROR, RESPONSE_FORMAT_ERROR, OK,
    }

    public HttpResult(Throwable throwable) {
        status = ResultStatus.OKHTTP_ERROR;
        this.throwable = throwable;
    }

    /**
     * A non-2xx response records only the code and leaves the body unread; the response is closed
     * either way. The tag decides how a successful body is read: "img" gives bytes, "event" reads
     * nothing, and any other tag parses JSON.
     */
    public HttpResult(Response response) {
        try {
            if (!response.isSuccessful()) {
                status = ResultStatus.HTTP_ERROR;
                httpCode = response.code();
                return;
            }

            Request req = response.request();
            if ("img".equals(req.tag())) {
                bytes = response.body().bytes();
            } else if (!"event".equals(req.tag())) {
                Gson gson = new Gson();
                // Gson returns null for an empty body, so json can be null while the status is OK.
                json = gson.fromJson(response.body().string(), JsonObject.class);
            }
            status = ResultStatus.OK;
        } catch (Throwable e) {
            AdLog.print("NxAd", new Object[]{e.toString()});
            status = ResultStatus.RESPONSE_FORMAT_ERROR;
        } finally {
            response.close();
        }
    }

    public ResultStatus status;
    public JsonObject json;
    public byte[] bytes;
    public int httpCode;
    public Throwable throwable;
}
