/*
 * Records that an ad's deeplink was opened or failed and posts one event for each to EventBus's
 * handler. Each method looks up the TrackedAd by slot and ad id and returns if none is registered.
 * Under the ad's lock it sets the flag and posts an EventRunnable only the first time, so repeated
 * calls post once per ad. Any exception is logged and swallowed.
 */
package app.ads.tracking;

import app.ad.util.AdLog;
import ad.tracking.state.EventRunnable;
import ad.tracking.state.TrackedAd;
import app.ads.tracking.cache.TrackRegistry;

/**
 * 用来记录 deeplink 的跳转事件，事件通过 handler 投递
 */
public class DeeplinkTracker {

  public void trackDeeplinkOpen(String slotId, String adId) {
    try {
      TrackedAd ad = TrackRegistry.getInstance().findTrack(slotId, adId);
      if (ad == null) return;
      synchronized (ad) {
        if (!ad.deeplinkOpened) {
          ad.deeplinkOpened = true;
          EventBus.getInstance()
              .handler
              .post(new EventRunnable(EventRunnable.EventType.DL_OPEN, ad));
        }
      }
    } catch (Throwable e) {
      AdLog.log(0, "NxAd", new Object[] {"NxAd SDK failed to track deeplink action", e});
    }
  }

  public void trackDeeplinkFail(String slotId, String adId) {
    try {
      TrackedAd ad = TrackRegistry.getInstance().findTrack(slotId, adId);
      if (ad == null) return;
      synchronized (ad) {
        if (!ad.deeplinkFailed) {
          ad.deeplinkFailed = true;
          EventBus.getInstance()
              .handler
              .post(new EventRunnable(EventRunnable.EventType.DL_FAIL, ad));
        }
      }
    } catch (Throwable e) {
      AdLog.log(0, "NxAd", new Object[] {"NxAd SDK failed to track deeplink(fail) action", e});
    }
  }

  public static DeeplinkTracker instance;

  /**
   * Creates the single instance on first use; the second check inside the class lock stops two
   * first callers from each building one.
   */
  public static DeeplinkTracker getInstance() {
    if (instance == null) {
      synchronized (DeeplinkTracker.class) {
        if (instance == null) {
          instance = new DeeplinkTracker();
        }
      }
    }
    return instance;
  }
}
