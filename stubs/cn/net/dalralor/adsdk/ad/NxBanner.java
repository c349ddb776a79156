// Stand-in for the Nx ad SDK (cn.net.dalralor.adsdk.ad), not the real library: the banner "ad" is a
// plain colour block of the requested size.
package cn.net.dalralor.adsdk.ad;

import android.app.Activity;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

public class NxBanner {
    private final ViewGroup container;
    private final INxBannerListener listener;
    private final float widthPx;
    private final float heightPx;
    private boolean shown;

    public NxBanner(Activity activity, String adId, ViewGroup container, INxBannerListener listener,
                    int timeoutMillis, float widthPx, float heightPx) {
        this.container = container;
        this.listener = listener;
        this.widthPx = widthPx;
        this.heightPx = heightPx;
    }

    public void load() {
        listener.onAdLoaded();
    }

    public void show() {
        if (shown) {
            return;
        }
        shown = true;
        int width = widthPx > 0 ? (int) widthPx : ViewGroup.LayoutParams.MATCH_PARENT;
        int height = heightPx > 0 ? (int) heightPx : ViewGroup.LayoutParams.WRAP_CONTENT;
        container.addView(placeholder(container, 0xFF607D8B, 18), new ViewGroup.LayoutParams(width, height));
        listener.onAdShow();
    }

    /** The ad's stand-in: a solid block with the word 广告. */
    static TextView placeholder(ViewGroup container, int color, float textSp) {
        TextView block = new TextView(container.getContext());
        block.setBackgroundColor(color);
        block.setTextColor(Color.WHITE);
        block.setText("广告");
        block.setGravity(Gravity.CENTER);
        block.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSp);
        return block;
    }
}
