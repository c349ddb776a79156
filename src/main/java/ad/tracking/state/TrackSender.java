/*
 * Sends a batch of tracking events through the OkHttp client from AsyncPoster, with one attempt
 * per event, and signals once when all have finished. sendAll resets the counters and sentMap and
 * calls sendEvent for each event, which builds a GET or POST from the resolved URL and enqueues
 * it. SendCallback counts an OK result as a success and sends anything else back to sendEvent,
 * which then counts a failure. checkFinished fires the callback when the two counts cover the
 * list.
 */
package ad.tracking.state;

import android.text.TextUtils;

import app.ad.util.AdLog;
import app.ad.net.AsyncPoster;
import app.ad.net.HttpResult;
import app.ad.net.PostCallback;
import app.ad.net.ResultCallback;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * 推送统计事件用
 */
public class TrackSender {

    public List<TrackEvent> events;
    public String userAgent;
    public Callback callback;

    public interface Callback {
        void onComplete();
    }

    /**
     * sendAll resets these; their sum reaching events.size() is what ends the batch.
     */
    public AtomicInteger successCount = new AtomicInteger(0);
    public AtomicInteger failCount = new AtomicInteger(0);

    public TrackSender(List<TrackEvent> events, String userAgent, Callback callback) {
        this.events = events;
        this.userAgent = userAgent;
        this.callback = callback;
    }

    // 记录每个事件的发送次数，每个事件只发送一次，失败后不再重发
    public ConcurrentHashMap<TrackEvent, Integer> sentMap = new ConcurrentHashMap<>();

    /**
     * With a null or empty list the callback fires at once and nothing is sent.
     */
    public void sendAll() {
        if (events == null || events.size() == 0) {
            if (callback != null) {
                callback.onComplete();
            }
            return;
        }
        successCount.set(0);
        failCount.set(0);
        // Every event must be in sentMap before the first send, because sendEvent counts a missing
        // key as a failure.
        sentMap.clear();
        for (TrackEvent evt : events) {
            sentMap.put(evt, 0);
        }
        for (TrackEvent evt : events) {
            sendEvent(evt);
        }
    }

    public final void sendEvent(TrackEvent event) {
        Integer counter = sentMap.get(event);
        // Example: the first call sees 0, stores 1 and sends; if that attempt fails, the second
        // call sees 1 and records a failure. The same event instance listed twice fails on its
        // second entry.
        if (counter == null || counter >= 1) {
            AdLog.log(0, "NxAd", new Object[]{String.format("tracking fail (%s)", event.resolveMacros().getUrl())});
            failCount.incrementAndGet();
            checkFinished();
            return;
        }
        sentMap.put(event, counter + 1);

        // A null or empty method, or GET in any case, means GET; every other method is sent as
        // POST with a body.
        boolean isGet = TextUtils.isEmpty(event.track.method) || "GET".equalsIgnoreCase(event.track.method);
        if(isGet){
            String trackUrl = event.resolveMacros().getUrl();
            SendCallback sendCallback = new SendCallback(event);
            try {
                // The User-Agent header is removed before it is added, so the request carries only
                // the sender's value.
                Request getRequest = new Request.Builder()
                        .url(trackUrl)
                        .removeHeader("User-Agent")
                        .addHeader("User-Agent", userAgent)
                        .tag("event")
                        .build();
                PostCallback getCallback = new PostCallback(sendCallback);
                if (AdLog.enabled) {
                    AdLog.log(2, "NxAd", new Object[]{"AsyncTrackEventByGet " + trackUrl});
                }
                AsyncPoster.getClient().newCall(getRequest).enqueue(getCallback);
            } catch (Throwable e) {
                if (AdLog.enabled) {
                    AdLog.log(2, "NxAd", new Object[]{"AsyncTrackEventByGet exception: ", e});
                }
                // Any exception while building or enqueuing the request calls sendEvent again,
                // which now records a failure instead of resending.
                sendEvent(sendCallback.event);
            }

        }else{
            String trackUrl = event.resolveMacros().getUrl();
            String contentType = event.track.contentType;
            String content = event.resolveMacros().track.content;
            SendCallback sendCallback = new SendCallback(event);
            if (contentType == null) {
                // Without a content type, the body is sent as UTF-8 JSON.
                contentType = "application/json;charset=UTF-8";
            }
            try {
                MediaType mediaType = MediaType.parse(contentType);
                RequestBody requestBody = RequestBody.create(mediaType, content);
                Request postRequest = new Request.Builder()
                        .url(trackUrl)
                        .addHeader("Content-Type", contentType)
                        .post(requestBody)
                        .removeHeader("User-Agent")
                        .addHeader("User-Agent", userAgent)
                        .tag("event")
                        .build();
                PostCallback postCallback = new PostCallback(sendCallback);
                if (AdLog.enabled) {
                    AdLog.log(2, "NxAd", new Object[]{"AsyncTrackEventByPost " + trackUrl});
                }
                AsyncPoster.getClient().newCall(postRequest).enqueue(postCallback);
            } catch (Throwable e) {
                if (AdLog.enabled) {
                    AdLog.log(2, "NxAd", new Object[]{"AsyncTrackEventByPost exception：", e});
                }
                sendEvent(sendCallback.event);
            }
        }

    }

    public final void checkFinished() {
        synchronized (this) {
            // Runs under the sender's lock, so concurrent completions see one consistent count.
            // Example: three events with two successes and one failure sum to 3, which matches the
            // list size and fires the callback.
            if (events != null && events.size() == failCount.get() + successCount.get()) {
                AdLog.log(0, "NxAd", new Object[]{String.format("tracking end (Fail=%d Success=%d)", failCount.get(), successCount.get())});
                if (callback != null) {
                    callback.onComplete();
                }
                // Clearing it makes the notification fire at most once per sender, even across
                // later sendAll calls.
                callback = null;
            }
        }
    }

    public class SendCallback implements ResultCallback {

        public TrackEvent event;

        public SendCallback(TrackEvent event) {
            this.event = event;
        }

        @Override
        public void onResult(HttpResult result) {
            // Any non-OK status goes back through sendEvent, where the counter already set to 1
            // turns it into a failure.
            if (result.status != HttpResult.ResultStatus.OK) {
                sendEvent(event);
            } else {
                successCount.incrementAndGet();
                AdLog.log(3, "NxAd", new Object[]{String.format("tracking success (%s)", event.resolveMacros().getUrl())});
                checkFinished();
            }
        }
    }

}
