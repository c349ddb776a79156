/*
 * Handles DownloadManager completion broadcasts in two independent steps. First it posts a
 * DOWNLOADED event once for the ad mapped to the download id, provided the file exists. Then, only
 * for ids still in DownloadTracker's pending queue, it opens the downloaded file with an
 * ACTION_VIEW intent. The shared DownloadTracker.instance is created lazily here if absent, so a
 * download can be reported without being opened, and the reverse.
 */
package app.ad.download;

import app.ads.tracking.EventBus;
import app.ads.tracking.cache.TrackRegistry;
import ad.tracking.state.EventRunnable;
import ad.tracking.state.TrackedAd;
import app.ad.util.AdLog;

import android.app.Application;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import cn.net.dalralor.mobius.ad.NxAdResponse;

import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * A {@link BroadcastReceiver} to handle download complete action from
 * {@link android.app.DownloadManager}. Install procedure will be started when
 * the download is complete.
 */
public class DownloadCompleteReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(final Context context, final Intent intent) {
        // get download id from intent
        long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);

        // get proper download tracker instance
        DownloadTracker downloadTracker;
        // Another creator of the tracker yields the same single instance only if it locks on
        // DownloadTracker.class the same way.
        synchronized (DownloadTracker.class) {
            if (DownloadTracker.instance == null) {
                DownloadTracker.instance = new DownloadTracker();
            }
            downloadTracker = DownloadTracker.instance;
        }

        // The tracker is created before this check, so it exists even when the broadcast is
        // dropped here.
        if (context == null) {
            AdLog.log(0, "NxAd", new Object[]{"context不应该为空"});
            return;
        }

        DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        if (downloadManager == null) {
            AdLog.log(0, "NxAd", new Object[]{"无法获取download manager"});
            return;
        }

        // report the download finished event once per ad
        NxAdResponse adResponse = downloadTracker.responsesById.get(downloadId);
        // A failed or cancelled download has no downloaded file and is not reported.
        if (adResponse != null && downloadManager.getUriForDownloadedFile(downloadId) != null) {
            // The lock on the TrackedAd and its downloaded flag let a repeated broadcast for the
            // same id post the event only once.
            String reqId = adResponse.getReqId();
            String adId = adResponse.getId();
            try {
                TrackedAd trackedAd = TrackRegistry.getInstance().findTrack(reqId, adId);
                if (trackedAd != null) {
                    synchronized (trackedAd) {
                        if (!trackedAd.downloaded) {
                            trackedAd.downloaded = true;
                            EventBus.getInstance().handler.post(new EventRunnable(EventRunnable.EventType.DOWNLOADED, trackedAd));
                        }
                    }
                }
            } catch (Throwable e) {
                AdLog.log(0, "NxAd", new Object[]{"NxAd SDK failed to track deeplink(fail) action", e});
            }
        }

        // 删除下载dictionary
        ConcurrentLinkedQueue<Long> pendingIds = downloadTracker.pendingIds;
        // remove both tests membership and consumes the id, so a second broadcast for the same
        // download will not open the file again.
        if (!pendingIds.remove(downloadId)) {
            // only downloads started through the tracker are installed
            return;
        }

        // Queried again because this step also runs for downloads that have no ad response.
        Uri uri = downloadManager.getUriForDownloadedFile(downloadId);
        if (uri == null) {
            return;
        }
        Intent launchApk = new Intent(Intent.ACTION_VIEW);

        // On O and later the read grant lets the handling activity read the content Uri; NEW_TASK
        // is needed because a receiver's context is not an activity.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            launchApk.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        } else {
            launchApk.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }

        if (context instanceof Application) {
            launchApk.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        // The MIME type reported by DownloadManager decides which activity handles the file.
        String type = downloadManager.getMimeTypeForDownloadedFile(downloadId);
        launchApk.setDataAndType(uri, type);

        context.startActivity(launchApk);
    }
}
