/*
 * Applies one tracking event to an ad's AdState as a small state machine. SHOW reports only from
 * LOADED and moves the state to SHOW. CLICK reports only from SHOW and moves it to CLICK. The
 * deeplink, download, install and start events report only once the ad is clicked, and they leave
 * the state unchanged. Events for a missing session, a missing tracker or an ad still NOT_LOADED
 * are dropped. Reports go out through AdState.notifyAd, except clicks, which are built here so
 * they can carry touch coordinates and a click id.
 */
package ad.tracking.state;

import java.util.LinkedList;
import java.util.List;

import app.ad.net.ClientInfo;
import app.ads.response.AdItem;
import app.ads.response.TrackUrl;

/**
 * Runnable that applies a tracking event to an ad's state
 */
public class EventRunnable implements Runnable {
    public enum EventType {
        SHOW,
        CLICK,
        DL_OPEN,
        DL_FAIL,
        DOWNLOAD,
        DOWNLOADED,
        INSTALL,
        INSTALLED,
        STARTED
    }

    public EventType eventType;
    public TrackedAd session;

    @Override
    public void run() {
        if (session == null) {
            return;
        }
        final AdState tracker = session.tracker;
        if (tracker == null) {
            return;
        }

        // return if not loaded
        if (tracker.state == AdState.State.NOT_LOADED) {
            return;
        }

        switch (eventType) {
            case SHOW: {
                if (tracker.session != null &&
                        tracker.state == AdState.State.LOADED) {
                    // Requiring LOADED and then moving to SHOW means a second SHOW for the same ad
                    // is ignored.
                    tracker.notifyAd(TrackEvent.EventType.SHOW, null);
                    tracker.state = AdState.State.SHOW;
                }
                break;
            }

            case CLICK: {
                // A click before a show, or a second click, is dropped, because either one leaves
                // the state at something other than SHOW.
                if (tracker.session == null ||
                        tracker.state != AdState.State.SHOW) {
                    break;
                }
                // 一般，只报一次 click 上报
                final AdItem adItem = tracker.session.adItem;

                final LinkedList<TrackEvent> events = new LinkedList<>();
                final List<TrackUrl> urls = TrackEvent.buildTrackEvents(TrackEvent.EventType.CLICK, adItem);

                final ClickTouchListener clickTouchListener = tracker.session.touchListener;

                if (urls != null) {
                    for (TrackUrl url : urls) {
                        double upX, upY, downX, downY, adUpX, adUpY, adDownX, adDownY;
                        long upTime, downTime;
                        // The touch listener's raw values go into the ad* fields, and its plain
                        // values go into the others.
                        if (clickTouchListener != null) {
                            upX = clickTouchListener.upX;
                            upY = clickTouchListener.upY;
                            downX = clickTouchListener.downX;
                            downY = clickTouchListener.downY;
                            adUpX = clickTouchListener.upRawX;
                            adUpY = clickTouchListener.upRawY;
                            adDownX = clickTouchListener.downRawX;
                            adDownY = clickTouchListener.downRawY;
                            upTime = clickTouchListener.upTime;
                            downTime = clickTouchListener.downTime;
                        } else {
                            // Without touch data every coordinate is -999 and both times are now,
                            // so the press lasts zero milliseconds.
                            upX = -999;
                            upY = -999;
                            downX = -999;
                            downY = -999;
                            adUpX = -999;
                            adUpY = -999;
                            adDownX = -999;
                            adDownY = -999;
                            upTime = System.currentTimeMillis();
                            downTime = upTime;
                        }

                        // The arguments are upTime, downTime, upTime; for example, a press down at
                        // 1000 and up at 1150 gives (1150, 1000, 1150).
                        TrackEvent event = new TrackEvent(TrackEvent.EventType.CLICK, url, upTime, downTime, upTime);
                        event.upX = upX;
                        event.upY = upY;
                        event.downX = downX;
                        event.downY = downY;
                        event.adUpX = adUpX;
                        event.adUpY = adUpY;
                        event.adDownX = adDownX;
                        event.adDownY = adDownY;
                        // The click id comes from the session's click response when both the
                        // response and its data exist, and is null otherwise.
                        event.clickId = tracker.session.clickResponse == null || tracker.session.clickResponse.data == null ? null : tracker.session.clickResponse.data.clickId;
                        events.add(event);
                    }
                }

                // The state moves to CLICK whether or not any click URL was built, which unlocks
                // the follow-up events below.
                final String userAgent = ClientInfo.getUserAgent(null);
                new TrackSender(events, userAgent, null).sendAll();
                // 一次点击后，即可改状态
                tracker.state = AdState.State.CLICK;

                break;
            }

            case DL_OPEN: {
                if (tracker.session != null &&
                        tracker.state == AdState.State.CLICK) {
                    // Post-click events never change the state, so each can be reported any number
                    // of times. Repeats are limited only by callers, such as the downloadTracked
                    // flag in AdOpener.trackDownload.
                    tracker.notifyAd(TrackEvent.EventType.DEEPLINK_SUCCESS, null);
                }
                break;
            }
            case DL_FAIL: {
                if (tracker.session != null &&
                        tracker.state == AdState.State.CLICK) {
                    tracker.notifyAd(TrackEvent.EventType.DEEPLINK_FAIL, null);
                }
                break;
            }
            case DOWNLOAD: {
                if (tracker.session != null &&
                        tracker.state == AdState.State.CLICK) {
                    tracker.notifyAd(TrackEvent.EventType.DOWNLOAD, null);
                }
                break;
            }
            case DOWNLOADED: {
                if (tracker.session != null &&
                        tracker.state == AdState.State.CLICK) {
                    tracker.notifyAd(TrackEvent.EventType.DOWNLOADED, null);
                }
                break;
            }
            case INSTALL: {
                if (tracker.session != null &&
                        tracker.state == AdState.State.CLICK) {
                    tracker.notifyAd(TrackEvent.EventType.INSTALL, null);
                }
                break;
            }
            case INSTALLED: {
                if (tracker.session != null &&
                        tracker.state == AdState.State.CLICK) {
                    tracker.notifyAd(TrackEvent.EventType.INSTALLED, null);
                }
                break;
            }
            case STARTED: {
                if (tracker.session != null &&
                        tracker.state == AdState.State.CLICK) {
                    // Like the other post-click events, STARTED is dropped if it arrives before
                    // the click.
                    tracker.notifyAd(TrackEvent.EventType.STARTED, null);
                }
                break;
            }
        }
    }

    /**
     * Neither argument is checked here. A null session is dropped when the event runs, while a
     * null eventType would throw at the switch.
     */
    public EventRunnable(EventType eventType, TrackedAd session) {
        this.eventType = eventType;
        this.session = session;
    }
}
