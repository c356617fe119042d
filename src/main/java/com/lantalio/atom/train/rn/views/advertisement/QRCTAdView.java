/*
 * Wraps an AdViewQunar inside a horizontal LinearLayout so a React Native screen can show an
 * advertisement and learn what happens to it. The setters store the URL, size, timing,
 * close-button and alpha options in fields. loadAdvertisement then builds the AdViewQunar once
 * from those fields, attaches a listener and requests an ad. Each listener callback is forwarded
 * to the JS side as an AdEvent tagged with this view's id. All setters must run before
 * loadAdvertisement, because later changes are not passed to an ad view that has already been
 * built.
 */
package com.lantalio.atom.train.rn.views.advertisement;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.widget.LinearLayout;

import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.uimanager.UIManagerModule;
import com.facebook.react.uimanager.events.EventDispatcher;
import com.lantalio.ad.AdListenerDelegate;
import com.lantalio.ad.AdViewQunar;
import com.lantalio.atom.train.common.utils.ui.UIUtil;
import com.lantalio.atom.train.common.utils.ui.ViewUtil;
import com.lantalio.tools.log.QLog;

import java.lang.reflect.Field;

/**
 * desc   : 广告播放视图
 */
public class QRCTAdView extends LinearLayout {

    private static final int DEFAULT_WIDTH = ViewUtil.SCREEN_WIDTH;
    /**
     * Keeps a 640:88 aspect ratio using integer division; for example, a 1080 px screen width
     * gives 1080 * 88 / 640 = 148 px.
     */
    private static final int DEFAULT_HEIGHT = DEFAULT_WIDTH * 88 / 640;

    /**
     * Always 0 here, and passed through to AdViewQunar as the close resource id.
     */
    private final int mCloseResId;
    private Activity mCurrentActivity;

    private String mAdvertisementUrl;
    private int mWidth;
    private int mHeight;
    private int mInterval;
    private boolean mIsPolling;
    private boolean mCloseable;
    private boolean mClickable;
    private int mClosePosition;
    private int mAdAlpha;
    private int mCloseButtonAlpha;

    /**
     * Created lazily by loadAdvertisement; it stays null until an activity was found and the URL
     * is non-empty.
     */
    private AdViewQunar mAdViewQunar;

    public QRCTAdView(Context context) {
        super(context);
        mCloseResId = 0;
        mIsPolling = false;
        mCloseable = true;
        mClickable = true;
        mInterval = 0;
        mClosePosition = 2;
        mAdAlpha = 255;
        mCloseButtonAlpha = 255;
        setOrientation(LinearLayout.HORIZONTAL);
        // The cast requires the view to be created with a ReactContext; any other Context throws
        // ClassCastException. The activity is resolved only here and is not refreshed later.
        mCurrentActivity = getCurrentActivity((ReactContext)context);
    }

    /**
     * Returns the context's current activity. When that is null, it reads the private
     * mReactApplicationContext field of the UIManagerModule through reflection and asks that
     * context instead. Any failure on that path, including a null module or context, is logged and
     * yields null.
     */
    private Activity getCurrentActivity(ReactContext reactContext) {
        Activity currentActivity = null;
        if (reactContext != null) {
            if (reactContext.getCurrentActivity() != null) {
                currentActivity = reactContext.getCurrentActivity();
            } else {
                UIManagerModule uiManagerModule = reactContext.getNativeModule(UIManagerModule.class);
                try {
                    Field mContextField = ReactContextBaseJavaModule.class.getDeclaredField("mReactApplicationContext");
                    if (mContextField != null) {
                        mContextField.setAccessible(true);
                        ReactContext context = (ReactContext) mContextField.get(uiManagerModule);
                        currentActivity = context.getCurrentActivity();
                    }
                } catch (Exception e) {
                    QLog.e(e);
                }
            }

        } return currentActivity;
    }

    private void initAdvertisementDelegate() {
        // The dispatcher is looked up once and captured by the listener below, so every callback
        // sends through this same instance.
        final EventDispatcher mEventDispatcher = ((ReactContext) getContext())
                .getNativeModule(UIManagerModule.class)
                .getEventDispatcher();
        // Each override first lets AdListenerDelegate do its own handling, then posts an AdEvent
        // keyed by this view's id so JS can match the event to its component.
        mAdViewQunar.setAdListener(new AdListenerDelegate(this, mAdViewQunar) {
            @Override
            public void onReceiveAd() {
                super.onReceiveAd();
                if (mEventDispatcher != null) {
                    mEventDispatcher.dispatchEvent(new AdEvent(QRCTAdView.this.getId(), AdEvent.ON_FETCH_AD_SUCCESS));
                }
            }

            @Override
            public void onFecthAdFaild(int errorCode) {
                super.onFecthAdFaild(errorCode);
                if (mEventDispatcher != null) {
                    mEventDispatcher.dispatchEvent(new AdEvent(QRCTAdView.this.getId(), AdEvent.ON_FETCH_AD_FAILED));
                }
            }

            @Override
            public void onClickAd() {
                super.onClickAd();
                if (mEventDispatcher != null) {
                    mEventDispatcher.dispatchEvent(new AdEvent(QRCTAdView.this.getId(), AdEvent.ON_AD_CLICKED));
                }
            }

            @Override
            public void onCloseAd() {
                super.onCloseAd();
                if (mEventDispatcher != null) {
                    mEventDispatcher.dispatchEvent(new AdEvent(QRCTAdView.this.getId(), AdEvent.ON_AD_CLOSED));
                }
            }

            @Override
            public void userToggledPlayButton(boolean isResume) {
                super.userToggledPlayButton(isResume);
                if (mEventDispatcher != null) {
                    mEventDispatcher.dispatchEvent(new AdEvent(QRCTAdView.this.getId(), AdEvent.ON_TOGGLE_PLAY_BUTTON));
                }
            }

            @Override
            public void userToggledMuteButton(boolean isSilent) {
                super.userToggledMuteButton(isSilent);
                if (mEventDispatcher != null) {
                    mEventDispatcher.dispatchEvent(new AdEvent(QRCTAdView.this.getId(), AdEvent.ON_TOGGLE_MUTE_BUTTON));
                }
            }
        });
    }

    public void loadAdvertisement() {
        // A size of zero or less, whether unset or set from a non-positive dip value, falls back
        // to the screen-based default. These fields are written even when loading stops just
        // below.
        mWidth = mWidth > 0 ? mWidth : DEFAULT_WIDTH;
        mHeight = mHeight > 0 ? mHeight : DEFAULT_HEIGHT;
        // Without an activity the ad view cannot be built, so this placeholder hides itself
        // instead.
        if (mCurrentActivity == null) {
            setVisibility(GONE);
            return;
        }
        // The null check makes loading happen only once per view; a second call, even after
        // changing a setter, does nothing.
        if (mAdViewQunar == null
                && !TextUtils.isEmpty(mAdvertisementUrl) && mWidth > 0 && mHeight > 0) {
            mAdViewQunar =new AdViewQunar(
                    mCurrentActivity,
                    mAdvertisementUrl,
                    mWidth,
                    mHeight,
                    mInterval,
                    mCloseable,
                    mClickable,
                    mCloseResId,
                    mClosePosition
            );
            // The listener is attached before getAd so that the success or failure of the first
            // fetch is reported.
            initAdvertisementDelegate();
            mAdViewQunar.setWhere(mClosePosition);
            mAdViewQunar.setAlphaAd(mAdAlpha);
            mAdViewQunar.setPooling(mIsPolling);
            mAdViewQunar.setAlphaClose(mCloseButtonAlpha);
            mAdViewQunar.getAd();
        }
    }

    public void setAdWidth(float width) {
        // Stored in pixels and applied only by a later successful loadAdvertisement.
        mWidth = UIUtil.dip2px(width);
    }

    public void setAdHeight(float height) {
        mHeight = UIUtil.dip2px(height);
    }

    public void setAdvertisementUrl(String mAdvertisementUrl) {
        this.mAdvertisementUrl = mAdvertisementUrl;
    }

    public void setInterval(int interval) {
        this.mInterval = interval;
    }

    public void setPolling(boolean isPolling) {
        this.mIsPolling = isPolling;
    }

    public void setCloseable(boolean closeable) {
        this.mCloseable = closeable;
    }

    public void setIsClickable(boolean clickable) {
        this.mClickable = clickable;
    }

    public void setCloseButtonPosition(int position) {
        this.mClosePosition = position;
    }

    public void setAdAlpha(double alpha) {
        // Maps 0..1 onto 0..255 by truncation; for example, 0.5 becomes 127.
        this.mAdAlpha = (int)(alpha * 255);
    }

    public void setCloseButtonAlpha(double alpha) {
        // Uses the same truncating mapping as the ad alpha; for example, 1.0 becomes 255 and 0.25
        // becomes 63.
        this.mCloseButtonAlpha = (int)(alpha * 255);
    }
}
