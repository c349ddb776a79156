package app.ad.download;

import cn.net.dalralor.mobius.ad.NxAdResponse;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Single instance to hold track information from
 * {@link android.app.DownloadManager}
 */
public class DownloadTracker {

    public static DownloadTracker instance;

    /**
     * pending download ids
     */
    public ConcurrentLinkedQueue<Long> pendingIds = new ConcurrentLinkedQueue<>();

    /**
     * ad responses by download id
     */
    public ConcurrentHashMap<Long, NxAdResponse> responsesById = new ConcurrentHashMap<>();
}
