/*
 * Keeps TrackedAd entries in a concurrent map, keyed by slot id and ad id joined with "###",
 * behind a lazily created singleton.
 */
package app.ads.tracking.cache;

import ad.tracking.state.TrackedAd;
import app.ads.response.AdItem;

import java.util.concurrent.ConcurrentHashMap;

public class TrackRegistry {
  public static TrackRegistry instance;

  public static TrackRegistry getInstance() {
    if (instance == null) {
      synchronized (TrackRegistry.class) {
        if (instance == null) {
          instance = new TrackRegistry();
        }
      }
    }
    return instance;
  }

  public ConcurrentHashMap<String, TrackedAd> entries = new ConcurrentHashMap<>();

  /**
   * Example: slot "s1" and ad "a9" look up "s1###a9"; the entry is returned only if its item's id
   * still equals the ad id, otherwise null.
   */
  public TrackedAd findTrack(String slotId, String adId) {
    String key = slotId + "###" + adId;
    TrackedAd ad = entries.get(key);
    if (ad != null) {
      AdItem item = ad.adItem;
      if (item != null) {
        if (item.id.equals(adId)) {
          return ad;
        }
      }
    }
    return null;
  }
}
