/*
 * Exposes LinearGradientView to JS as "TrainLinearGradient". The four gradient props go straight
 * to the view. The remaining setters repeat standard React Native View props (focus, border
 * radius, width, color and style, hit slop, native backgrounds, clipping, offscreen compositing).
 * They are typed on ReactViewGroup and convert dp values to pixels before calling it. Group
 * setters receive an index into their names list, and that index selects the corner or edge.
 */
package com.lantalio.atom.train.rn.views.lineargradient;

import android.annotation.TargetApi;
import android.graphics.Rect;
import android.os.Build;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.PixelUtil;
import com.facebook.react.uimanager.Spacing;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewGroupManager;
import com.facebook.react.uimanager.ViewProps;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.facebook.react.uimanager.annotations.ReactPropGroup;
import com.facebook.react.views.view.ReactDrawableHelper;
import com.facebook.react.views.view.ReactViewGroup;
import com.facebook.yoga.YogaConstants;

import javax.annotation.Nullable;

public class LinearGradientManager extends ViewGroupManager<LinearGradientView> {

    public static final String REACT_CLASS = "TrainLinearGradient";

    public static final String PROP_COLORS = "colors";
    public static final String PROP_LOCATIONS = "locations";
    public static final String PROP_END_POS = "end";
    public static final String PROP_START_POS = "start";

    /**
     * The order matches the names lists of setBorderWidth and setBorderColor: index 0 is ALL, then
     * LEFT, RIGHT, TOP, BOTTOM. Reordering either side changes which edge a prop affects.
     */
    private static final int[] SPACING_TYPES = {
            Spacing.ALL,
            Spacing.LEFT,
            Spacing.RIGHT,
            Spacing.TOP,
            Spacing.BOTTOM,
    };

    @Override
    public String getName() {
        return REACT_CLASS;
    }

    @Override
    protected LinearGradientView createViewInstance(ThemedReactContext context) {
        return new LinearGradientView(context);
    }

    @ReactProp(name = PROP_COLORS)
    public void setColors(final LinearGradientView view, @Nullable final  ReadableArray colors) {
        view.setColors(colors);
    }

    @ReactProp(name = PROP_LOCATIONS)
    public void setLocations(final LinearGradientView view, @Nullable final ReadableArray locations) {
        // A null locations prop is dropped, so removing it in JS leaves the view's earlier
        // locations in place. Colors, start and end pass null through to the view.
        if (locations != null) {
            view.setLocations(locations);
        }
    }

    @ReactProp(name = PROP_START_POS)
    public void setStartPosition(final LinearGradientView view, @Nullable final ReadableArray startPosition) {
        view.setStartPosition(startPosition);
    }

    @ReactProp(name = PROP_END_POS)
    public void setEndPosition(final LinearGradientView view, @Nullable final ReadableArray endPosition) {
        view.setEndPosition(endPosition);
    }


    @ReactProp(name = "accessible")
    public void setAccessible(ReactViewGroup view, boolean accessible) {
        // The accessible prop is mapped to focusability.
        view.setFocusable(accessible);
    }

    @ReactPropGroup(names = {
            ViewProps.BORDER_RADIUS,
            ViewProps.BORDER_TOP_LEFT_RADIUS,
            ViewProps.BORDER_TOP_RIGHT_RADIUS,
            ViewProps.BORDER_BOTTOM_RIGHT_RADIUS,
            ViewProps.BORDER_BOTTOM_LEFT_RADIUS},
            defaultFloat = YogaConstants.UNDEFINED)
    public void setBorderRadius(ReactViewGroup view, int index, float borderRadius) {
        // UNDEFINED is left unconverted, so the view still sees that marker. A defined 4 dp
        // becomes 8 px on a density-2 screen.
        if (!YogaConstants.isUndefined(borderRadius)) {
            borderRadius = PixelUtil.toPixelFromDIP(borderRadius);
        }

        // Index 0 is borderRadius and sets every corner. Indices 1 to 4 become corners 0 to 3 in
        // names order: top-left, top-right, bottom-right, bottom-left.
        if (index == 0) {
            view.setBorderRadius(borderRadius);
        } else {
            view.setBorderRadius(borderRadius, index - 1);
        }
    }

    @ReactProp(name = "borderStyle")
    public void setBorderStyle(ReactViewGroup view, @Nullable String borderStyle) {
        view.setBorderStyle(borderStyle);
    }

    @ReactProp(name = "hitSlop")
    public void setHitSlop(ReactViewGroup view, @Nullable ReadableMap hitSlop) {
        // Null clears the slop. Absent keys default to 0; for example, {top: 10} at density 3
        // gives Rect(0, 30, 0, 0).
        if (hitSlop == null) {
            view.setHitSlopRect(null);
        } else {
            view.setHitSlopRect(new Rect(
                    hitSlop.hasKey("left") ? (int) PixelUtil.toPixelFromDIP(hitSlop.getDouble("left")) : 0,
                    hitSlop.hasKey("top") ? (int) PixelUtil.toPixelFromDIP(hitSlop.getDouble("top")) : 0,
                    hitSlop.hasKey("right") ? (int) PixelUtil.toPixelFromDIP(hitSlop.getDouble("right")) : 0,
                    hitSlop.hasKey("bottom") ? (int) PixelUtil.toPixelFromDIP(hitSlop.getDouble("bottom")) : 0
            ));
        }
    }

    @ReactProp(name = "nativeBackgroundAndroid")
    public void setNativeBackground(ReactViewGroup view, @Nullable ReadableMap bg) {
        // Null removes the drawable; otherwise ReactDrawableHelper builds one from the JS
        // description.
        view.setTranslucentBackgroundDrawable(bg == null ? null :
                ReactDrawableHelper.createDrawableFromJSDescription(view.getContext(), bg));
    }

    @ReactProp(name = "nativeForegroundAndroid")
    @TargetApi(Build.VERSION_CODES.M)
    public void setNativeForeground(ReactViewGroup view, @Nullable ReadableMap fg) {
        // View.setForeground exists from API 23 (M), which the TargetApi annotation declares.
        view.setForeground(fg == null ? null :
                ReactDrawableHelper.createDrawableFromJSDescription(view.getContext(), fg));
    }

    @ReactProp(name = "removeClippedSubviews")
    public void setRemoveClippedSubviews(ReactViewGroup view, boolean removeClippedSubviews) {
        view.setRemoveClippedSubviews(removeClippedSubviews);
    }

    @ReactProp(name = ViewProps.NEEDS_OFFSCREEN_ALPHA_COMPOSITING)
    public void setNeedsOffscreenAlphaCompositing(ReactViewGroup view, boolean needsOffscreenAlphaCompositing) {
        view.setNeedsOffscreenAlphaCompositing(needsOffscreenAlphaCompositing);
    }

    @ReactPropGroup(
            names = {
                    ViewProps.BORDER_WIDTH,
                    ViewProps.BORDER_LEFT_WIDTH,
                    ViewProps.BORDER_RIGHT_WIDTH,
                    ViewProps.BORDER_TOP_WIDTH,
                    ViewProps.BORDER_BOTTOM_WIDTH
            }, defaultFloat = YogaConstants.UNDEFINED)
    public void setBorderWidth(ReactViewGroup view, int index, float width) {
        // Same conversion rule as setBorderRadius; the result is applied to the edge
        // SPACING_TYPES[index].
        if (!YogaConstants.isUndefined(width)) {
            width = PixelUtil.toPixelFromDIP(width);
        }
        view.setBorderWidth(SPACING_TYPES[index], width);
    }

    @ReactPropGroup(names = {
            ViewProps.BORDER_COLOR,
            ViewProps.BORDER_LEFT_COLOR,
            ViewProps.BORDER_RIGHT_COLOR,
            ViewProps.BORDER_TOP_COLOR,
            ViewProps.BORDER_BOTTOM_COLOR},
            customType = "Color")
    public void setBorderColor(ReactViewGroup view, int index, Integer color) {
        // Splits the ARGB int into RGB and alpha: 0x80FF0000 gives rgb 0xFF0000 and alpha 128. The
        // >>> shift keeps alpha unsigned, where >> would give -128. A null color sets both parts
        // to UNDEFINED.
        float rgbComponent = color == null ? YogaConstants.UNDEFINED : (float) (color & 0x00FFFFFF);
        float alphaComponent = color == null ? YogaConstants.UNDEFINED : (float) (color >>> 24);
        view.setBorderColor(SPACING_TYPES[index], rgbComponent, alphaComponent);
    }
}
