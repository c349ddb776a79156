package ad.tracking.open;

import android.content.Context;

import cn.net.dalralor.mobius.ad.NxAdResponse;

/**
 * Running calls trackDownload, which reports the download and enqueues the file. It does not open
 * a deeplink.
 */
public class DeeplinkOpenTask implements Runnable {
    public final AdOpener opener;
    public final Context context;
    public final NxAdResponse response;

    public DeeplinkOpenTask(AdOpener opener, Context context, NxAdResponse response) {
        this.opener = opener;
        this.context = context;
        this.response = response;
    }

    @Override
    public void run() {
        opener.trackDownload(context, response);
    }
}
