/*
 * Defers opening a response's click URL in the external browser through AdOpener.openBrowser, for
 * any caller that needs a Runnable, such as the failure callback of AdOpener.openDeeplink.
 */
package ad.tracking.open;

import android.content.Context;

import cn.net.dalralor.mobius.ad.NxAdResponse;

/**
 * 通过浏览器打开广告
 */
public class BrowserOpenTask implements Runnable {
    public final AdOpener opener;
    public final Context context;
    public final NxAdResponse response;

    public BrowserOpenTask(AdOpener opener, Context context, NxAdResponse response) {
        this.opener = opener;
        this.context = context;
        this.response = response;
    }

    @Override
    public void run() {
        // 使用系统浏览器
        opener.openBrowser(context, response.getClickAdUrl());
    }
}
