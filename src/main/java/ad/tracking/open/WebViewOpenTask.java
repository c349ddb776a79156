/*
 * Behaves exactly like WebOpenTask: when run, it opens the response's click URL with its title in
 * the SDK's web activity through AdOpener.openWebPage.
 */
package ad.tracking.open;

import android.content.Context;

import cn.net.dalralor.mobius.ad.NxAdResponse;

public class WebViewOpenTask implements Runnable {
    public final AdOpener opener;
    public final Context context;
    public final NxAdResponse response;

    public WebViewOpenTask(AdOpener opener, Context context, NxAdResponse response) {
        this.opener = opener;
        this.context = context;
        this.response = response;
    }

    @Override
    public void run() {
        // 使用SDK浏览器
        opener.openWebPage(context, response.getClickAdUrl(), response.getTitle());
    }
}
