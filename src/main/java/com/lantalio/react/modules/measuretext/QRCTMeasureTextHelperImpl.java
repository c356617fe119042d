/*
 * Reads the texts, width and font options from a bridge map and turns dp and sp into pixels with
 * PixelUtil. It builds one TextPaint shared by all texts and lays each text out with a
 * StaticLayout at that width. It then resolves an array of heights converted back to dp.
 * typeface() maps fontWeight and fontFamily to the Typeface set on the paint.
 */
package com.lantalio.react.modules.measuretext;

import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableType;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.uimanager.PixelUtil;

/**
 * Lays each text out with a StaticLayout, as a Text view of the same width and font would.
 */
public class QRCTMeasureTextHelperImpl implements IQRCTMeasureTextHelper {

    @Override
    public void heights(ReadableMap params, Promise promise) {
        if (params == null || !params.hasKey("texts") || !params.hasKey("width") || !params.hasKey("fontSize")) {
            promise.reject("E_MISSING_PARAMETERS", "texts, width and fontSize are required");
            return;
        }
        ReadableArray texts = params.getArray("texts");
        // The pixel width is rounded and clamped at 0, so a negative width never reaches
        // StaticLayout. For example, 100 dp at density 2 gives 200 px.
        int width = Math.max(0, Math.round(PixelUtil.toPixelFromDIP(params.getDouble("width"))));
        TextPaint paint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
        paint.setTextSize(PixelUtil.toPixelFromSP(params.getDouble("fontSize")));
        paint.setTypeface(typeface(params));
        // A lineHeight that is absent, null or 0 leaves 0, which makes the loop use the layout's
        // own height.
        float lineHeight = params.hasKey("lineHeight") && !params.isNull("lineHeight")
                ? PixelUtil.toPixelFromSP(params.getDouble("lineHeight")) : 0;

        WritableArray heights = Arguments.createArray();
        // A null texts array gives an empty result. Null entries are measured as empty strings, so
        // the output keeps one height per input, in order.
        for (int i = 0; texts != null && i < texts.size(); i++) {
            String text = texts.isNull(i) ? "" : texts.getString(i);
            StaticLayout layout = new StaticLayout(text, paint, width, Layout.Alignment.ALIGN_NORMAL, 1f, 0f, false);
            // With lineHeight set, the height is lineHeight times the line count: 3 lines at 20 px
            // give 60 px, which is 30 dp at density 2. Otherwise StaticLayout's own height is
            // used, laid out with spacing multiplier 1 and no extra spacing.
            float height = lineHeight > 0 ? lineHeight * layout.getLineCount() : layout.getHeight();
            heights.pushDouble(PixelUtil.toDIPFromPixel(height));
        }
        promise.resolve(heights);
    }

    private static Typeface typeface(ReadableMap params) {
        int style = Typeface.NORMAL;
        if (params.hasKey("fontWeight") && !params.isNull("fontWeight")) {
            String weight = params.getType("fontWeight") == ReadableType.Number
                    ? String.valueOf(params.getInt("fontWeight")) : params.getString("fontWeight");
            // Only "bold" or a whole number of 600 or more turns bold: "500" and "normal" stay
            // NORMAL, and "700" becomes BOLD.
            if ("bold".equals(weight) || (weight != null && weight.matches("[0-9]+") && Integer.parseInt(weight) >= 600)) {
                style = Typeface.BOLD;
            }
        }
        String family = params.hasKey("fontFamily") && !params.isNull("fontFamily") ? params.getString("fontFamily") : null;
        // A null family gives the default family in the chosen style.
        return Typeface.create(family, style);
    }
}
