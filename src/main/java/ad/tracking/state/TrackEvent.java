/*
 * Builds tracking events for an ad item and fills the placeholders in their URLs and bodies.
 * buildTrackEvents maps an event type to its numeric track code and copies every matching URL into
 * its own single-URL TrackUrl. A TrackEvent wraps one such copy with times, click coordinates and
 * a click id, and resolveMacros writes those values into the copy's first URL and its content.
 * TrackSender then reads the result through getUrl.
 */
package ad.tracking.state;

import app.ads.response.AdItem;
import app.ads.response.TrackUrl;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 推送统计事件用
 */
public class TrackEvent {

    /**
     * Expected to hold at least one URL; getUrl and resolveMacros read only the first.
     */
    public TrackUrl track;

    public long timestamp;

    /**
     * clickId fills __CLICK_ID__ and the coordinates below fill the position placeholders; they
     * start at null and 0.0 and must be set before resolveMacros for real values to appear.
     */
    public String clickId;
    public long startTime;
    public long endTime;
    public double downX;
    public double downY;
    public double upX;
    public double upY;
    public double adDownX;
    public double adDownY;
    public double adUpX;
    public double adUpY;

    public String getUrl() {
        return track.urls.get(0);
    }

    public enum EventType {
        SHOW,
        CLICK,
        DOWNLOAD,
        DOWNLOADED,
        INSTALL,
        INSTALLED,
        STARTED,
        DEEPLINK_FAIL,
        DEEPLINK_SUCCESS,
    }

    public TrackEvent(EventType type, TrackUrl track, long timestamp, long starttime, long endtime) {
        this.track = track;
        this.timestamp = timestamp;
        this.startTime = starttime;
        this.endTime = endtime;
    }

    /**
     * Returns null when the type has no code or the item has no trackUrls, and an empty list when
     * nothing matches. Example: a CLICK (code 2) entry with two URLs yields two copies that share
     * method, content type and content, each holding one URL.
     */
    public static List<TrackUrl> buildTrackEvents(EventType type, AdItem item) {
        int evt = -1;
        switch (type) {
            case SHOW: {
                evt = 1;
                break;
            }
            case CLICK: {
                evt = 2;
                break;
            }
            case DOWNLOAD: {
                evt = 3;
                break;
            }
            case DOWNLOADED: {
                evt = 4;
                break;
            }
            case INSTALL: {
                evt = 5;
                break;
            }
            case INSTALLED: {
                evt = 6;
                break;
            }
            case STARTED: {
                evt = 7;
                break;
            }
            case DEEPLINK_FAIL: {
                evt = 16;
                break;
            }
            case DEEPLINK_SUCCESS: {
                evt = 17;
                break;
            }

        }

        List<TrackUrl> result = null;
        if (evt != -1 && item.trackUrls != null) {
            result = new ArrayList<>();
            for (TrackUrl track : item.trackUrls) {
                // Entries with a null or empty URL list are skipped even when their type matches.
                if (track.type == evt && track.urls != null && track.urls.size() > 0) {
                    for (String url : track.urls) {
                        TrackUrl copy = new TrackUrl();
                        copy.type = track.type;
                        copy.method = track.method;
                        copy.contentType = track.contentType;
                        copy.content = track.content;
                        List<String> urls = new ArrayList<>();
                        urls.add(url);
                        copy.urls = urls;
                        result.add(copy);
                    }
                }
            }
        }
        return result;
    }

    /**
     * Changes the track object in place and returns this for chaining. Coordinates go in before
     * times, so later calls, as TrackSender makes, work on text that is already filled.
     */
    public TrackEvent resolveMacros() {
        // 将坐标和时间填入 url 与 content
        String url = track.urls.get(0);
        url = replaceCoords(url);
        track.urls.set(0, url);
        if (track.content != null) {
            track.content = replaceCoords(track.content);
        }
        url = track.urls.get(0);
        url = replaceTimes(url);
        track.urls.set(0, url);
        if (track.content != null) {
            track.content = replaceTimes(track.content);
        }
        return this;
    }

    /**
     * Each value gets three decimals with a point in any locale, so a downX of 12.5 becomes
     * "12.500". OFFSET_X and OFFSET_Y take the up coordinates, and a null clickId becomes the
     * text "null".
     */
    public final String replaceCoords(String url) {
        return url.replace("__DOWN_X__", String.format(Locale.US, "%.3f", downX))
                .replace("__DOWN_Y__", String.format(Locale.US, "%.3f", downY))
                .replace("__UP_X__", String.format(Locale.US, "%.3f", upX))
                .replace("__UP_Y__", String.format(Locale.US, "%.3f", upY))
                .replace("__ADOWN_X__", String.format(Locale.US, "%.3f", adDownX))
                .replace("__ADOWN_Y__", String.format(Locale.US, "%.3f", adDownY))
                .replace("__AUP_X__", String.format(Locale.US, "%.3f", adUpX))
                .replace("__AUP_Y__", String.format(Locale.US, "%.3f", adUpY))
                .replace("__OFFSET_X__", String.format(Locale.US, "%.3f", upX))
                .replace("__OFFSET_Y__", String.format(Locale.US, "%.3f", upY))
                .replace("__CLICK_ID__", String.format("%s", clickId));
    }

    /**
     * __TS__ takes timestamp by plain string concatenation, while the start and end times go
     * through %d, which uses the default locale.
     */
    public final String replaceTimes(String url) {
        return url.replace("__TS__", timestamp + "")
                .replace("__EVENT_TIME_START__", String.format("%d", startTime))
                .replace("__EVENT_TIME_END__", String.format("%d", endTime));
    }
}
