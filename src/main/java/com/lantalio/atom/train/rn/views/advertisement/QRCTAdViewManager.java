/*
 * Registers QRCTAdView with React Native under the JS name "QRCTAdView" and routes each prop to
 * the matching view setter. The setters only store values. onAfterUpdateTransaction then calls
 * loadAdvertisement() once per prop batch, so every prop in a batch is in place before the ad is
 * built. The manager also declares the six AdEvent names as direct events and exports the SDK's ad
 * types as the "ads" constant.
 */
package com.lantalio.atom.train.rn.views.advertisement;

import com.alibaba.fastjson.JSONArray;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.lantalio.ad.AdUtils;
import com.lantalio.atom.train.common.utils.ArrayUtil;
import com.lantalio.atom.train.common.utils.ConvertUtil;
import com.lantalio.react.utils.ArgumentsExtend;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

public class QRCTAdViewManager extends SimpleViewManager<QRCTAdView> {

    private static final String REACT_CLASS = "QRCTAdView";

    public QRCTAdViewManager() {
    }

    @Override
    protected QRCTAdView createViewInstance(ThemedReactContext context) {
        // The ThemedReactContext satisfies the ReactContext cast in the QRCTAdView constructor.
        return new QRCTAdView(context);
    }

    @ReactProp(name = "adWidth")
    public void setAdWidth(QRCTAdView view, float width) {
        view.setAdWidth(width);
    }

    @ReactProp(name = "adHeight")
    public void setAdHeight(QRCTAdView view, float height) {
        view.setAdHeight(height);
    }

    @ReactProp(name = "url")
    public void setUrl(QRCTAdView view, String adUrl) {
        view.setAdvertisementUrl(adUrl);
    }

    @ReactProp(name = "interval")
    public void setInterval(QRCTAdView view, int interval) {
        view.setInterval(interval);
    }

    @ReactProp(name = "polling")
    public void setPolling(QRCTAdView view, boolean isPolling) {
        view.setPolling(isPolling);
    }

    @ReactProp(name = "clickable")
    public void setClickable(QRCTAdView view, boolean clickable) {
        view.setIsClickable(clickable);
    }

    @ReactProp(name = "closeable")
    public void setCloseable(QRCTAdView view, boolean closeable) {
        view.setCloseable(closeable);
    }

    @ReactProp(name = "adAlpha")
    public void setAdAlpha(QRCTAdView view, double alpha) {
        view.setAdAlpha(alpha);
    }

    @ReactProp(name = "closeButtonAlpha")
    public void setCloseButtonAlpha(QRCTAdView view, double alpha) {
        view.setCloseButtonAlpha(alpha);
    }

    @ReactProp(name = "closeButtonPosition")
    public void setCloseButtonPosition(QRCTAdView view, int where) {
        view.setCloseButtonPosition(where);
    }

    @Override
    protected void onAfterUpdateTransaction(QRCTAdView view) {
        super.onAfterUpdateTransaction(view);
        // Runs after every prop batch, not only the first. loadAdvertisement itself skips creation
        // once the SDK view exists.
        view.loadAdvertisement();
    }

    @Nullable
    @Override
    public Map<String, Object> getExportedCustomDirectEventTypeConstants() {
        // Each key has to equal the name AdEvent.getEventName() returns. registrationName is the
        // JS prop that receives the event; for example, onAdClicked handles ON_AD_CLICKED.
        MapBuilder.Builder<String, Object> builder = MapBuilder.builder();
        builder.put(AdEvent.ON_FETCH_AD_SUCCESS, MapBuilder.of("registrationName", AdEvent.ON_FETCH_AD_SUCCESS));
        builder.put(AdEvent.ON_FETCH_AD_FAILED, MapBuilder.of("registrationName", AdEvent.ON_FETCH_AD_FAILED));
        builder.put(AdEvent.ON_AD_CLICKED, MapBuilder.of("registrationName", AdEvent.ON_AD_CLICKED));
        builder.put(AdEvent.ON_AD_CLOSED, MapBuilder.of("registrationName", AdEvent.ON_AD_CLOSED));
        builder.put(AdEvent.ON_TOGGLE_PLAY_BUTTON, MapBuilder.of("registrationName", AdEvent.ON_TOGGLE_PLAY_BUTTON));
        builder.put(AdEvent.ON_TOGGLE_MUTE_BUTTON, MapBuilder.of("registrationName", AdEvent.ON_TOGGLE_MUTE_BUTTON));
        return builder.build();
    }

    @Nullable
    @Override
    public Map<String, Object> getExportedViewConstants() {
        Map<String, Object> constants = new HashMap<>();
        // ConvertUtil.objToJson turns each AdType constant into JSON. The results are collected in
        // a JSONArray, which ArgumentsExtend converts into the value stored under "ads". With no
        // constants, the empty array is still converted and stored.
        AdUtils.AdType[] adTypes = AdUtils.AdType.values();
        JSONArray adTypeArrays = new JSONArray();
        if (!ArrayUtil.isEmpty(adTypes)) {
            for (AdUtils.AdType adType : adTypes) {
                adTypeArrays.add(ConvertUtil.objToJson(adType));
            }
        }
        constants.put("ads", ArgumentsExtend.fromJsonArrayToMap(adTypeArrays));
        return constants;
    }

    @Override
    public String getName() {
        return REACT_CLASS;
    }
}
