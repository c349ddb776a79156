/*
 * Tracks how far one ad has got (not loaded, loaded, shown, clicked) and sends the ad's tracking
 * URLs for a given event type. EventRunnable reads and advances the state and calls notifyAd.
 */
package ad.tracking.state;

import java.util.LinkedList;
import java.util.List;

import app.ad.net.ClientInfo;
import app.ads.response.AdItem;
import app.ads.response.TrackUrl;

/**
 * per ad state container
 */
public class AdState {
    public enum State {
        NOT_LOADED,
        LOADED, // ad can be shown
        SHOW, // show event sent
        CLICK // click event sent
    }

    public TrackedAd session;
    public State state = State.NOT_LOADED;

    public void notifyAd(TrackEvent.EventType eventType, TrackSender.Callback2 callback) {
        AdItem adItem = session.adItem;

        LinkedList<TrackEvent> events = new LinkedList<>();
        List<TrackUrl> trackUrls = TrackEvent.buildTrackEvents(eventType, adItem);
        if (trackUrls != null)
            for (TrackUrl trackUrl : trackUrls) {
                // The time is read once per URL and used for all three timestamps of that event.
                long stamp = System.currentTimeMillis();
                TrackEvent event = new TrackEvent(eventType, trackUrl, stamp, stamp, stamp);

                events.add(event);
            }

        // Events are sent even when no URLs were built, in which case the list is empty.
        String userAgent = ClientInfo.getUserAgent(null);
        new TrackSender(events, userAgent, null).sendAll();
    }

    public AdState(TrackedAd session) {
        this.session = session;
    }

    /**
     * EventRunnable ignores every event until this runs. If it is called after a show or click, it
     * moves the state back to LOADED.
     */
    public void markLoaded() {
        state = State.LOADED;
    }
}
