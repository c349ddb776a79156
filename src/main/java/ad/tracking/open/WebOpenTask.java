/*
 * Defers opening a response's click URL, titled with the response's title, in the SDK's own web
 * activity through AdOpener.openWebPage, so it can be handed over as a Runnable such as
 * openDeeplink's failure callback.
 */
package ad.tracking.open;

import android.content.Context;

import cn.net.dalralor.mobius.ad.NxAdResponse;

/**
 * 通过SDK内置网页打开广告
 */
public class WebOpenTask implements Runnable {
    public final AdOpener opener;
    public final Context context;
    public final NxAdResponse response;

    public WebOpenTask(AdOpener opener, Context context, NxAdResponse response) {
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
