/*
 * Binds an ad response to a host ViewGroup, displays it, and reports exposure and clicks. Outside
 * feed mode, bindAd adds a RelativeLayout container and downloads the first image. On the view's
 * thread it then adds the image, checks exposure, calls onBind and attaches click handlers. In
 * feed mode there is no image, and scroll and layout listeners call checkExposure until the ad
 * counts as exposed. Show and click events go through flags on the ad's TrackedAd, so each is
 * posted to EventBus once per ad, and listener callbacks run on TaskExecutor.
 */
package app.ad.splash;

import app.ads.tracking.EventBus;
import sdk.ad.lib.core.ads.service.thread.TaskExecutor;
import app.ads.tracking.cache.TrackRegistry;
import app.ad.listener.AdInteractionListener;
import ad.tracking.open.AdOpener;
import ad.tracking.open.BrowserOpenTask;
import ad.tracking.open.DownloadOpenTask;
import ad.tracking.open.OpenType;
import ad.tracking.open.WebOpenTask;
import ad.tracking.open.WebViewOpenTask;
import ad.tracking.state.ClickTouchListener;
import ad.tracking.state.EventRunnable;
import ad.tracking.state.TrackedAd;
import app.ad.net.AsyncPoster;
import app.ad.net.HttpResult;
import app.ad.net.PostCallback;
import app.ad.net.ResultCallback;
import app.ad.util.AdLog;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.net.dalralor.mobius.ad.NxAdResponse;

import java.lang.ref.WeakReference;
import java.util.List;

import okhttp3.Request;

/**
 * Base广告展示类。
 */
public abstract class AdViewBase {
    /**
     * Assigned by bindAd before it is validated, so it may be null; the click handler and
     * checkExposure skip tracking while it is.
     */
    public NxAdResponse adResponse;

    /**
     * 广告展示区域
     */
    public ViewGroup adView;

    /**
     * 广告回调监听，是不是null后续继承的都需要判断
     */
    public AdInteractionListener adListener;

    /**
     * 构造函数传入的context
     */
    public WeakReference<Context> contextRef;

    /**
     * 信息流模式
     */
    public boolean feedMode = false;

    /**
     * Set only by checkExposure and never cleared here; until it is true, clicks neither report
     * nor reach the listener.
     */
    public boolean exposed;

    /**
     * Kept in a field so that checkExposure removes the same instance it registered; it is
     * registered only in feed mode.
     */
    public ViewTreeObserver.OnScrollChangedListener scrollListener = new ViewTreeObserver.OnScrollChangedListener() {
        @Override
        public void onScrollChanged() {
            checkExposure(AdViewBase.this);
        }
    };

    /**
     * Paired with scrollListener and removed together with it once exposure is reached.
     */
    public ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            checkExposure(AdViewBase.this);
        }
    };

    /**
     * Created only outside feed mode when adView is non-null; the loaded image is added to it.
     */
    public RelativeLayout adContainer;

    /**
     * The context is held weakly; once it is collected, bindAd returns at once and clicks skip
     * opening.
     */
    public AdViewBase(Context context, ViewGroup adView, AdInteractionListener listener) {
        contextRef = new WeakReference<>(context);
        this.adView = adView;
        this.adListener = listener;
    }

    /**
     * Passing true for feedMode selects the listener-driven, image-free path in bindAd.
     */
    public AdViewBase(Context context, ViewGroup adView, boolean feedMode, AdInteractionListener listener) {
        contextRef = new WeakReference<>(context);
        this.adView = adView;
        this.adListener = listener;
        this.feedMode = feedMode;
    }

    /**
     * Errors are reported through notifyError: 1001 means no view, 1005 no response, 1002 no
     * usable image URL, and 1004 an unexpected exception.
     */
    public void bindAd(@NonNull NxAdResponse response) {
        if (contextRef == null || contextRef.get() == null) {
            return; // noop
        }

        // create container so that it could be dealt easily
        if (!feedMode && adView != null) {
            adContainer = new RelativeLayout(contextRef.get());
            adView.addView(adContainer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }

        adResponse = response;

        try {
            // this ad view can not be null
            if (adView == null) {
                notifyError(1001, "广告视图不存在");
                return;
            }

            if (response == null) {
                notifyError(1005, "广告内容不存在");
                return;
            }

            // feed model uses no image
            if (feedMode) {
                // Feed mode depends on these observers to detect exposure, because no image load
                // triggers a check.
                adView.getViewTreeObserver().addOnScrollChangedListener(scrollListener);
                adView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
                bindClickListeners();
                return;
            }

            List<String> imgUrls = response.getImages();
            // Only the first URL is used, and it must be non-empty.
            if (imgUrls == null || imgUrls.size() == 0 || TextUtils.isEmpty(imgUrls.get(0))) {
                notifyError(1002, "广告资源错误");
                return;
            }

            // load image remotely
            loadImage(imgUrls.get(0));
        } catch (Exception e) {
            AdLog.log(0, "NxAd", new Object[]{"exception = " + e.toString()});
            notifyError(1004, "广告绑定失败");
        }
    }

    /**
     * Runs on the view's thread after the image is added and exposure is checked, before click
     * handlers exist; feed mode and failed loads never reach it.
     */
    public abstract void onBind();

    /**
     * Success is posted with adView.post so that views are built on the view's thread; any non-OK
     * result reports 1003.
     */
    public final void loadImage(String url) {
        ResultCallback imageCallback = new ResultCallback() {
            @Override
            public void onResult(final HttpResult result) {
                if (result.status == HttpResult.ResultStatus.OK) {
                    adView.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // decode bitmap
                                Bitmap bitmap = BitmapFactory.decodeByteArray(result.bytes, 0, result.bytes.length);
                                ImageView imageView = new ImageView(getContext());
                                imageView.setImageBitmap(bitmap);
                                imageView.setScaleType(ImageView.ScaleType.FIT_XY);

                                // add image view to ad container
                                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                                adContainer.addView(imageView, lp);
                            } catch (Throwable e) {
                                AdLog.log(2, "NxAd", new Object[]{"加载图片错误", e});
                                notifyError(1003, "广告资源图片加载失败");
                                return;
                            }

                            // early exposure tracking
                            checkExposure(AdViewBase.this);

                            // invoke bind success
                            onBind();

                            //add click handler
                            bindClickListeners();
                        }
                    });
                } else {
                    notifyError(1003, "广告资源图片加载失败");
                }
            }
        };

        try {
            // The User-Agent is replaced with an empty value, and the request is tagged "img".
            Request request = new Request.Builder().url(url).removeHeader("User-Agent").addHeader("User-Agent", "")
                    .tag("img").build();
            PostCallback callback = new PostCallback(imageCallback);
            if (AdLog.enabled) {
                AdLog.log(2, "NxAd", new Object[]{"AsyncGet " + url});
            }
            AsyncPoster.getClient().newCall(request).enqueue(callback);
        } catch (Throwable e) {
            if (AdLog.enabled) {
                AdLog.log(2, "NxAd", new Object[]{"AsyncGet exception: ", e});
            }
            // A failure while building or enqueuing the request is passed to the same callback,
            // wrapped in an HttpResult.
            imageCallback.onResult(new HttpResult(e));
        }

    }

    public final void bindClickListeners() {
        if (adView != null) {
            final ClickTouchListener clickTouchListener = new ClickTouchListener();
            // The same ClickTouchListener instance is stored on the ad's TrackedAd and set on the
            // view.
            TrackRegistry.getInstance().findTrack(adResponse.getReqId(), adResponse.getId()).touchListener = clickTouchListener;
            adView.setOnTouchListener(clickTouchListener);
            adView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // check exposure, otherwise,
                    // ignore click event.
                    if (exposed) {
                        // report click action once per ad
                        if (adResponse != null) {
                            String reqId = adResponse.getReqId();
                            String adId = adResponse.getId();
                            try {
                                TrackedAd trackedAd = TrackRegistry.getInstance().findTrack(reqId, adId);
                                if (trackedAd != null) {
                                    synchronized (trackedAd) {
                                        if (!trackedAd.clickSent) {
                                            trackedAd.clickSent = true;
                                            EventBus.getInstance().handler.post(new EventRunnable(EventRunnable.EventType.CLICK, trackedAd));
                                        }
                                    }
                                }
                            } catch (Throwable e) {
                                AdLog.log(0, "NxAd", new Object[]{"NxAd SDK failed to track click action", e});
                            }
                        }

                        // execute inner action
                        if (adListener != null) {
                            TaskExecutor.instance.execute(new ClickTask(AdViewBase.this));
                        }
                    }

                    // execute open action
                    if (AdOpener.instance == null) {
                        synchronized (AdOpener.class) {
                            if (AdOpener.instance == null) {
                                AdOpener.instance = new AdOpener();
                            }
                        }
                    }
                    AdOpener opener = AdOpener.instance;
                    Context context = getContext();
                    NxAdResponse response = adResponse;
                    if (context != null && response != null) {
                        try {
                            int interactionType = response.getInteractionType();
                            OpenType openType;
                            // Interaction types map as 13 to deeplink, 2, 4 or 5 to an in-app
                            // page, 3 to download, 6 to visit-then-download, and anything else to
                            // browser; for example 4 gives APP_INNER.
                            switch (interactionType) {
                                case 13:
                                    openType = OpenType.DEEPLINK;
                                    break;
                                case 2:
                                case 4:
                                case 5:
                                    openType = OpenType.APP_INNER;
                                    break;
                                case 3:
                                    openType = OpenType.DOWNLOAD;
                                    break;
                                case 6:
                                    openType = OpenType.VISIT_DOWNLOAD;
                                    break;
                                default:
                                    openType = OpenType.BROWSER;
                                    break;
                            }

                            Runnable action;
                            switch (openType) {
                                case BROWSER:
                                    // With no deeplink, the click URL is opened directly;
                                    // otherwise openDeeplink receives a BrowserOpenTask.
                                    if (TextUtils.isEmpty(response.getDeeplink())) {
                                        opener.openBrowser(context, response.getClickAdUrl());
                                        return;
                                    }
                                    action = new BrowserOpenTask(opener, context, response);
                                    break;
                                case APP_INNER:
                                    // Same rule as BROWSER, except that the URL opens as an in-app
                                    // web page titled with the ad's title.
                                    if (TextUtils.isEmpty(response.getDeeplink())) {
                                        opener.openWebPage(context, response.getClickAdUrl(), response.getTitle());
                                        return;
                                    }
                                    action = new WebOpenTask(opener, context, response);
                                    break;
                                case DOWNLOAD:
                                    // Downloads are handed straight to AdOpener with no deeplink
                                    // attempt.
                                    opener.trackDownload(context, response);
                                    return;
                                case VISIT_DOWNLOAD:
                                    // The click URL is resolved through the TrackedAd, and the
                                    // DownloadOpenTask is given to that step.
                                    TrackRegistry.getInstance().findTrack(response.getReqId(), response.getId())
                                            .resolveClickUrl(response, new DownloadOpenTask(opener, context, response));
                                    return;
                                case DEEPLINK:
                                    // A deeplink type always goes through openDeeplink, with a
                                    // WebViewOpenTask as its action.
                                    action = new WebViewOpenTask(opener, context, response);
                                    break;
                                default:
                                    return;
                            }
                            opener.openDeeplink(context, response, action);
                        } catch (Throwable e) {
                            // Errors while opening are only logged, so a click never throws out of
                            // the handler.
                            AdLog.log(0, "NxAd", new Object[]{"NxAd click error", e});
                        }
                    }
                }
            });
        }

    }

    /**
     * Does nothing without a listener; otherwise the callback runs on TaskExecutor rather than on
     * the caller's thread.
     */
    public final void notifyError(final int code, final String msg) {
        if (adListener != null) {
            TaskExecutor.instance.execute(new Runnable() {
                @Override
                public void run() {
                    adListener.onAdError(code, msg);
                }
            });
        }
    }

    /**
     * Counts the ad as exposed when the visible rectangle spans the full measured width and at
     * least half the measured height; for a 1080x601 view, integer division needs a visible width
     * of 1080 and a height of 300.
     */
    public static void checkExposure(AdViewBase adBase) {
        // check view visibility
        View adView = adBase.adView;
        boolean isExposured = false;
        if (adView != null) {
            Rect rect = new Rect();
            // getGlobalVisibleRect gets view coordinates in absolute
            // coordinates
            if (adView.getGlobalVisibleRect(rect)) {
                isExposured = (rect.width() >= adView.getMeasuredWidth() && rect.height() >= adView.getMeasuredHeight() / 2);
            }
        }

        // applies if view became visible and not exposured
        if (isExposured && !adBase.exposed) {
            adBase.exposed = true;
            if (adBase.adResponse != null) {
                // report exposure action once per ad
                String reqId = adBase.adResponse.getReqId();
                String adId = adBase.adResponse.getId();
                try {
                    TrackedAd trackedAd = TrackRegistry.getInstance().findTrack(reqId, adId);
                    if (trackedAd != null) {
                        synchronized (trackedAd) {
                            if (!trackedAd.showSent) {
                                trackedAd.showSent = true;
                                EventBus.getInstance().handler.post(new EventRunnable(EventRunnable.EventType.SHOW, trackedAd));
                            }
                        }
                    }
                } catch (Throwable e) {
                    AdLog.log(0, "NxAd", new Object[]{"NxAd SDK failed to track exposure action", e});
                }
            }

            if (adBase.adListener != null) {
                TaskExecutor.instance.execute(new ExposureTask(adBase));
            }

            // After the first exposure no further checks are needed, so both observers are
            // detached.
            adBase.adView.getViewTreeObserver().removeOnScrollChangedListener(adBase.scrollListener);
            adBase.adView.getViewTreeObserver().removeOnGlobalLayoutListener(adBase.layoutListener);
        }
    }

    @Nullable
    public Context getContext() {
        // Null when no context was given or it has been garbage collected.
        return contextRef != null ? contextRef.get() : null;
    }

}
