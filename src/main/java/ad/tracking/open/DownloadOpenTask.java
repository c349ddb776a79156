/*
 * Carries an AdOpener, a context and an ad response, and passes them to trackDownload when run, so
 * the call can be queued on a thread or handler as a Runnable.
 */
package ad.tracking.open;

import android.content.Context;

import cn.net.dalralor.mobius.ad.NxAdResponse;

/**
 * Running calls trackDownload, which reports the download and enqueues the file.
 */
public class DownloadOpenTask implements Runnable {
    public final AdOpener opener;
    public final Context context;
    public final NxAdResponse response;

    public DownloadOpenTask(AdOpener opener, Context context, NxAdResponse response) {
        this.opener = opener;
        this.context = context;
        this.response = response;
    }

    @Override
    public void run() {
        opener.trackDownload(context, response);
    }
}
