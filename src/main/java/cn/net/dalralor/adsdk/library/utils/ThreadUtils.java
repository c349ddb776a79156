/*
 * Keeps one process-wide instance that posts runnables to the main looper through a handler
 * created on first use.
 */
package cn.net.dalralor.adsdk.library.utils;

import android.os.Handler;
import android.os.Looper;

public class ThreadUtils {

    public static volatile ThreadUtils threadUtils;

    public static ThreadUtils getInstance() {
        // Double-checked creation on the volatile field, locking on the SPUtil class object.
        if (threadUtils == null) {
            synchronized (SPUtil.class) {
                if (threadUtils == null) {
                    threadUtils = new ThreadUtils();
                }
            }
        }
        return threadUtils;
    }

    public Handler sMainHandler = null;

    /**
     * Creates the handler on the first call, then posts with zero delay. The runnable is therefore
     * always queued and runs later, never inline, even when called from the main thread.
     */
    public void runOnUiThread(Runnable r) {
        if (sMainHandler == null) {
            sMainHandler = new Handler(Looper.getMainLooper());
        }
        //Handler使用PostDealyed
        sMainHandler.postDelayed(r, 0);
    }
}
