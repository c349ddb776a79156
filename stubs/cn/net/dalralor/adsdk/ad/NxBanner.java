// Stand-in for the Nx ad SDK (cn.net.dalralor.adsdk.ad), not the real library: the banner "ad" is a
// plain colour block of the requested size.
package cn.net.dalralor.adsdk.ad;

import android.app.Activity;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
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
        if (container == null) {
            listener.onError(AdError.ERROR_RENDER_ERR);
            return;
        }
        TextView block = new TextView(container.getContext());
        block.setBackgroundColor(0xFF607D8B);
        block.setTextColor(Color.WHITE);
        block.setText("广告");
        block.setGravity(Gravity.CENTER);
        block.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        block.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onAdClicked();
            }
        });
        int width = widthPx > 0 ? (int) widthPx : ViewGroup.LayoutParams.MATCH_PARENT;
        int height = heightPx > 0 ? (int) heightPx : ViewGroup.LayoutParams.WRAP_CONTENT;
        container.addView(block, new ViewGroup.LayoutParams(width, height));
        listener.onAdShow();
    }
}
