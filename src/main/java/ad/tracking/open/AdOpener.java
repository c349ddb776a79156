/*
 * Launches an ad's destination and reports what happened. URLs go either to an external viewer
 * through ACTION_VIEW or to the SDK's NxAdWebActivity. A deeplink is resolved first: if an
 * activity matches, it is started and an open is reported; if not, a failure is reported and a
 * fallback Runnable is run. Downloads are reported once per tracked ad and then queued with the
 * system DownloadManager. Download bookkeeping lives in the shared DownloadTracker singleton,
 * whose pendingIds and responsesById let a later call skip a URL that has already finished
 * downloading.
 */
package ad.tracking.open;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import cn.net.dalralor.mobius.ad.NxAdResponse;
import cn.net.dalralor.mobius.ad.views.NxAdWebActivity;

import app.ad.util.AdLog;
import app.ads.tracking.DeeplinkTracker;
import app.ads.tracking.EventBus;
import app.ads.tracking.cache.TrackRegistry;
import ad.tracking.state.EventRunnable;
import ad.tracking.state.TrackedAd;
import app.ad.download.DownloadTracker;

/**
 * 根据广告定义打开
 */

public class AdOpener {
    public static AdOpener instance;

    // 调用系统浏览器打开
    public final void openBrowser(final Context context, final String url) {
        // A null context or an empty URL makes this a silent no-op, and nothing is reported.
        if (context == null || TextUtils.isEmpty(url)) {
            return;
        }

        Intent intent = new Intent();
        // NEW_TASK lets a non-Activity context, such as the application context, start the viewer.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        context.startActivity(intent);
    }


    public final void openWebPage(final Context context, final String url, final String title) {
        if (context == null || TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent(context, NxAdWebActivity.class);
        // Title and URL travel as extras under the keys web_title and web_link, and a null title
        // is passed through as it is.
        intent.putExtra("web_title", title);
        intent.putExtra("web_link", url);
        context.startActivity(intent);
    }

    /**
     * 上报下载事件，并通过系统下载管理器下载广告应用
     *
     * @param response 广告响应
     */
    public final void trackDownload(Context context, final NxAdResponse response) {
        // These are read outside the try, so a null response throws here instead of being logged.
        String reqId = response.getReqId();
        String id = response.getId();

        // 每个广告只上报一次下载事件
        try {
            TrackedAd trackedAd = TrackRegistry.getInstance().findTrack(reqId, id);
            if (trackedAd != null) {
                // Locking the TrackedAd makes the check-and-set of downloadTracked atomic, so two
                // concurrent calls for the same reqId and id post only one DOWNLOAD event. If no
                // track is registered, nothing is reported but the download still goes ahead.
                synchronized (trackedAd) {
                    if (!trackedAd.downloadTracked) {
                        trackedAd.downloadTracked = true;
                        EventBus.getInstance().handler.post(new EventRunnable(EventRunnable.EventType.DOWNLOAD, trackedAd));
                    }
                }
            }
        } catch (Throwable t) {
            AdLog.log(0, "NxAd", new Object[]{"NxAd SDK failed to track deeplink(fail) action", t});
        }

        DownloadTracker downloadTracker;
        // Lazily creates the shared DownloadTracker under the class lock, so concurrent first
        // calls end up with one instance.
        synchronized (DownloadTracker.class) {
            if (DownloadTracker.instance == null) {
                DownloadTracker.instance = new DownloadTracker();
            }
            downloadTracker = DownloadTracker.instance;
        }

        // The download report above is already sent even when there is no URL to download.
        if (TextUtils.isEmpty(response.getDownloadUrl())) {
            return;
        }
        DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        if (downloadManager == null) {
            AdLog.log(0, "NxAd", new Object[]{"无法获取download manager"});
            return;
        }

        // 已有相同地址的下载时不再重复下载
        for (Long downloadId : downloadTracker.pendingIds) {
            // This returns null until a download finishes successfully, so only completed
            // downloads are compared, by the address their ad was downloaded from.
            Uri downloadedUri = downloadManager.getUriForDownloadedFile(downloadId);
            NxAdResponse downloaded = downloadTracker.responsesById.get(downloadId);
            // Example: if id 7 finished downloading URL U and was recorded with a response for U,
            // a new call for U returns here without enqueuing anything.
            if (downloadedUri != null && downloaded != null && response.getDownloadUrl().equals(downloaded.getDownloadUrl())) {
                return;
            }
        }

        Uri uri = Uri.parse(response.getDownloadUrl());
        DownloadManager.Request request = new DownloadManager.Request(uri);
        // The file lands in the public Downloads directory, named after the URL's last segment.
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, uri.getLastPathSegment());
        // OR-ing the two flags allows the download over both mobile data and Wi-Fi.
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
        request.setTitle(uri.getLastPathSegment());
        request.setDescription("正在下载");
        // enqueue returns the id the DownloadManager assigns, and recording it in both collections
        // is what lets later calls find this download and its response.
        long downloadId = downloadManager.enqueue(request);
        downloadTracker.responsesById.put(downloadId, response);
        downloadTracker.pendingIds.add(downloadId);
    }

    /**
     * 打开 Deeplink 广告
     *
     * @param context 不可为空
     * @param response 广告实例
     * @param failTask 当 Deeplink 唤起失败时的回调
     */
    public final void openDeeplink(
            final Context context,
            final NxAdResponse response,
            final Runnable failTask) {
        try {
            // parseUri with flags 0 accepts both intent: URIs and plain scheme URIs. A malformed
            // string throws into the catch below, where failTask is not run.
            Intent intent = Intent.parseUri(response.getDeeplink(), 0);
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            // Forcing BROWSABLE and clearing the component and selector keeps the deeplink from
            // naming an explicit target, so it can only reach activities that accept browsable
            // links.
            intent.setComponent(null);
            intent.setSelector(null);
            // When no activity matches, the deeplink cannot open, and that is handled as a
            // failure.
            if (intent.resolveActivity(context.getPackageManager()) != null) {
                // 记录Deeplink唤起成功事件
                DeeplinkTracker.getInstance().trackDeeplinkOpen(response.getReqId(), response.getId());

                // The open is recorded before startActivity, so it counts even if starting then
                // throws. setFlags also replaces any flags the parsed intent carried.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } else {
                // Deeplink唤起失败
                DeeplinkTracker.getInstance().trackDeeplinkFail(response.getReqId(), response.getId());
                // failTask must be non-null here, because a null one throws and is only logged by
                // the catch.
                failTask.run();
            }
        } catch (Throwable t) {
            AdLog.log(0, "NxAd", new Object[]{"NxAd parse deeplink error", t});
        }
    }
}
