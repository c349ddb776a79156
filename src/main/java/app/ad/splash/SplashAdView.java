/*
 * Shows a splash ad with a skip button that counts down and reports ticks, skip and time-out to an
 * NxAdSplashListener. The button and a 4000 ms countdown in 1000 ms steps exist only when no
 * custom skip view is given. onBind styles and places the button, then starts the countdown once.
 * Countdown.tick posts label updates to the button's thread and reschedules itself on the EventBus
 * handler until the time runs out or the user skips.
 */
package app.ad.splash;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.ads.tracking.EventBus;
import app.ad.util.AdLog;

import cn.net.dalralor.mobius.ad.NxAdSplashListener;
import cn.net.dalralor.mobius.ad.R;

public class SplashAdView extends AdViewBase {
    public TextView skipButton;
    public Countdown countdown;
    public NxAdSplashListener listener;

    public SplashAdView(Context context, ViewGroup container, NxAdSplashListener listener, View customSkipView) {
        super(context, container, listener);
        this.listener = listener;
        // With a custom skip view both fields stay null, so onBind returns before touching the
        // countdown.
        if (customSkipView == null) {
            skipButton = new TextView(context);
            countdown = new Countdown(4000, 1000);
        }
    }

    @Override
    public void onBind() {
        try {
            if (adView == null || getContext() == null || skipButton == null) {
                return;
            }
            skipButton.setText("跳过");
            skipButton.setTextColor(Color.parseColor("#FFFFFF"));
            skipButton.setGravity(Gravity.CENTER);
            skipButton.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.splash_skip_bg));
            skipButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // State 2 stops tick from posting or rescheduling, so the tick already
                    // scheduled ends the chain.
                    synchronized (countdown) {
                        countdown.state = 2;
                    }
                    if (listener != null) {
                        listener.onAdSkip();
                    }
                }
            });

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            Context context = getContext();
            // 16 dp converted to pixels; at a density of 2.0 that is 32 px.
            int margin = context == null ? 0 : Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, context.getResources().getDisplayMetrics()));
            params.topMargin = margin;
            params.rightMargin = margin;
            adContainer.addView(skipButton, params);
            synchronized (countdown) {
                // Only the first bind starts the countdown; later binds see state 1 or 2 and do
                // nothing.
                if (countdown.state == 0) {
                    countdown.state = 1;
                    countdown.tick();
                }
            }
        } catch (Throwable e) {
            AdLog.log(0, "NxAd", new Object[]{"NxSplashAdView add CustomView failed", e});
        }
    }

    public class Countdown {
        // 0 = not started, 1 = running, 2 = skipped
        public int state;
        public int remainingMillis;
        public int intervalMillis;

        public void tick() {
            // This is the same monitor that onBind and the click handler lock, so state changes
            // and ticks do not interleave.
            synchronized (Countdown.this) {
                if (state == 1) {
                    // With 4000 and 1000 the label shows 4, 3, 2 and then 1 seconds, and the fifth
                    // tick, at 0, posts TimeOverTask.
                    if (remainingMillis == 0) {
                        skipButton.post(new TimeOverTask(SplashAdView.this));
                    } else {
                        skipButton.post(new CountdownTick(SplashAdView.this, remainingMillis));
                        remainingMillis = remainingMillis - intervalMillis;
                        EventBus.getInstance().handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Countdown.this.tick();
                            }
                        }, intervalMillis);
                    }
                }
            }
        }

        public Countdown(int millisInFuture, int countDownInterval) {
            this.remainingMillis = millisInFuture;
            this.intervalMillis = countDownInterval;
            state = 0;
        }
    }
}
