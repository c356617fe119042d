/*
 * Builds a title bar in code and reports taps on it. setParam must run first: it creates a
 * RelativeLayout with three centred TextViews (left, title, right), colours them by the settings'
 * type and then applies the title settings; until then getTitleView returns null and refresh has
 * no views to change. Each tap reaches the TitleListener as a JSON object whose "tagname" names
 * the part. refresh re-runs only the title settings, so the colours chosen from the type stay as
 * they were.
 */
package com.lantalio.hy.browser.view.title;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.lantalio.hy.browser.view.IHyView;
import com.lantalio.hy.util.DensityUtils;

/**
 * The container's title bar: a back button on the left, the title in the middle and an optional
 * button on the right. Its settings are {"type": "classical-blue" | "classical-white",
 * "title": {"text", "visible", "color", "isBold", "leftText", "rightText"}}.
 */
public class CQTitleView implements ITitleView {
    /**
     * Opaque ARGB background for every type other than "classical-white".
     */
    private static final int BLUE = 0xFF1BA9BA;

    protected final IHyView browserView;
    protected RelativeLayout titleLayout;
    protected TextView leftTextView;
    protected TextView titleTextView;
    protected TextView rightTextView;
    /**
     * May be set at any time; while it is null, click drops the tap.
     */
    protected TitleListener titleListener;

    public CQTitleView(IHyView browserView) {
        this.browserView = browserView;
    }

    @Override
    public void setParam(final Activity activity, JSONObject object, Typeface ttf) {
        titleLayout = new RelativeLayout(activity);
        // The side padding shared by all three texts, from 12dp through DensityUtils.
        int padding = DensityUtils.dip2px(activity, 12);

        leftTextView = newText(activity, padding);
        RelativeLayout.LayoutParams left = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        left.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        titleLayout.addView(leftTextView, left);
        leftTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                click("left");
            }
        });

        titleTextView = newText(activity, padding);
        titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        titleTextView.setSingleLine(true);
        RelativeLayout.LayoutParams center = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        center.addRule(RelativeLayout.CENTER_IN_PARENT);
        titleLayout.addView(titleTextView, center);
        titleTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                click("title");
            }
        });

        rightTextView = newText(activity, padding);
        RelativeLayout.LayoutParams right = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        right.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        titleLayout.addView(rightTextView, right);
        rightTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                click("right");
            }
        });

        // White only for the exact type "classical-white"; a null object, a missing type or any
        // other value gives the blue bar with white text.
        boolean white = object != null && "classical-white".equals(object.getString("type"));
        titleLayout.setBackgroundColor(white ? Color.WHITE : BLUE);
        int textColor = white ? Color.BLACK : Color.WHITE;
        leftTextView.setTextColor(textColor);
        titleTextView.setTextColor(textColor);
        rightTextView.setTextColor(textColor);
        // Default left text, set before apply so that a "leftText" setting replaces it.
        leftTextView.setText("返回");
        // Runs after the type colours, so a "color" setting overrides the title's text colour.
        apply(object);
    }

    /**
     * All three texts start at 15sp; the title is raised to 18sp afterwards.
     */
    private TextView newText(Activity activity, int padding) {
        TextView textView = new TextView(activity);
        textView.setGravity(Gravity.CENTER);
        textView.setPadding(padding, 0, padding, 0);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        return textView;
    }

    private void click(String tagName) {
        if (titleListener != null) {
            // A fresh object per tap, e.g. {"tagname":"right"} for the right button.
            JSONObject data = new JSONObject();
            data.put("tagname", tagName);
            titleListener.onClick(data);
        }
    }

    private void apply(JSONObject object) {
        // No settings, or no "title" object in them, leaves the bar as it is.
        JSONObject title = object == null ? null : object.getJSONObject("title");
        if (title == null) {
            return;
        }
        // Keys are applied only when present, so a refresh changes just what it names; a key
        // present with a null value passes null on.
        if (title.containsKey("text")) {
            titleTextView.setText(title.getString("text"));
        }
        if (title.containsKey("visible")) {
            // getBooleanValue reads a missing or null value as false, so {"visible": null} hides
            // the whole bar, buttons included.
            titleLayout.setVisibility(title.getBooleanValue("visible") ? View.VISIBLE : View.GONE);
        }
        String color = title.getString("color");
        if (!TextUtils.isEmpty(color)) {
            // Color.parseColor takes forms such as "#RRGGBB" or "#AARRGGBB"; anything it rejects
            // throws and is skipped.
            try {
                titleTextView.setTextColor(Color.parseColor(color));
            } catch (IllegalArgumentException ignored) {
                // a colour the page misspelt leaves the bar's own
            }
        }
        // Applied on every call, not only when the key is present: a refresh without "isBold" sets
        // the title back to regular.
        titleTextView.setTypeface(title.getBooleanValue("isBold") ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        if (title.containsKey("leftText")) {
            leftTextView.setText(title.getString("leftText"));
        }
        if (title.containsKey("rightText")) {
            rightTextView.setText(title.getString("rightText"));
        }
    }

    @Override
    public void setTitleListener(TitleListener listener) {
        this.titleListener = listener;
    }

    @Override
    public View getTitleView() {
        return titleLayout;
    }

    /**
     * Only the "title" part is read; a new "type" in these settings does not change the colours.
     */
    @Override
    public void refresh(JSONObject object) {
        apply(object);
    }

}
