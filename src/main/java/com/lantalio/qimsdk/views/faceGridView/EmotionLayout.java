/*
 * build runs once per instance and makes a fixed layout: the grid on top takes the leftover
 * height, and a bar below holds a scrolling tab strip and the delete key. initFaceGridView gathers
 * the packages into an ordered map, makes one tab per package and shows the first one. A tab
 * switches the grid by calling FaceGridView.setEmoticons with defaultListener. isInitialize tells
 * whether initFaceGridView has run at least once.
 */
package com.lantalio.qimsdk.views.faceGridView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The chat input's emoticon panel: the grid of the chosen package, and below it a tab for each
 * package (the default ones, the others, the favourites) and the delete key.
 */
public class EmotionLayout extends LinearLayout {

    private FaceGridView grid;
    private LinearLayout tabs;
    private TextView delete;
    /**
     * The grid gets this listener each time a package is shown. The first package, shown during
     * initFaceGridView, gets the value held at that moment. Tab taps read the field when they
     * happen.
     */
    private FaceGridView.OnEmoticionsClickListener defaultListener;
    private boolean initialize;

    public EmotionLayout(Context context) {
        super(context);
        build(context);
    }

    public EmotionLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        build(context);
    }

    private void build(Context context) {
        setOrientation(VERTICAL);
        grid = new FaceGridView(context);
        // A height of 0 with weight 1 gives the grid all the height the bar does not use.
        addView(grid, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        LinearLayout bar = new LinearLayout(context);
        bar.setOrientation(HORIZONTAL);
        HorizontalScrollView scroll = new HorizontalScrollView(context);
        tabs = new LinearLayout(context);
        tabs.setOrientation(HORIZONTAL);
        scroll.addView(tabs);
        bar.addView(scroll, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        delete = new TextView(context);
        delete.setText("\u232b");
        // These paddings are raw pixels, not dp, so they look smaller on denser screens.
        delete.setPadding(24, 12, 24, 12);
        bar.addView(delete, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public boolean isInitialize() {
        return initialize;
    }

    public void setDefaultOnEmoticionsClickListener(FaceGridView.OnEmoticionsClickListener listener) {
        defaultListener = listener;
    }

    public void setDeleteImageViewOnClickListener(OnClickListener listener) {
        delete.setOnClickListener(listener);
    }

    /** Packages by id; the first one that has emoticons is shown. */
    public void initFaceGridView(Map<String, List<EmoticonEntity>> extEmotions, List<EmoticonEntity> defaultEmotions,
                                 List<EmoticonEntity> defaultEmotions1, Map<String, EmoticonEntity> favorites) {
        // Order of entries: the first default list, the second default list, then the extension
        // packages in the given map's iteration order, then favourites last. A default list is
        // keyed by the pkgId of its first entity.
        Map<String, List<EmoticonEntity>> packages = new LinkedHashMap<>();
        if (defaultEmotions != null && !defaultEmotions.isEmpty()) {
            packages.put(defaultEmotions.get(0).pkgId, defaultEmotions);
        }
        if (defaultEmotions1 != null && !defaultEmotions1.isEmpty()) {
            // If both default lists share a pkgId, the second replaces the first. LinkedHashMap
            // keeps the entry at its first position.
            packages.put(defaultEmotions1.get(0).pkgId, defaultEmotions1);
        }
        if (extEmotions != null) {
            for (Map.Entry<String, List<EmoticonEntity>> entry : extEmotions.entrySet()) {
                // An extension package whose key a default list already holds is skipped, and so
                // is an empty one.
                if (!packages.containsKey(entry.getKey()) && !entry.getValue().isEmpty()) {
                    packages.put(entry.getKey(), entry.getValue());
                }
            }
        }
        if (favorites != null && !favorites.isEmpty()) {
            // Favourites go under the key "favorite". If an extension package already used that
            // key, the favourites replace it at that earlier position.
            packages.put("favorite", new java.util.ArrayList<>(favorites.values()));
        }
        // Tabs are rebuilt on every call, so a second call replaces the previous set.
        tabs.removeAllViews();
        for (final Map.Entry<String, List<EmoticonEntity>> entry : packages.entrySet()) {
            TextView tab = new TextView(getContext());
            // The tab's text is the package key itself.
            tab.setText(entry.getKey());
            tab.setPadding(24, 12, 24, 12);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    grid.setEmoticons(entry.getKey(), entry.getValue(), defaultListener);
                }
            });
            tabs.addView(tab);
        }
        // With no packages at all, the grid keeps whatever it showed before.
        if (!packages.isEmpty()) {
            Map.Entry<String, List<EmoticonEntity>> first = packages.entrySet().iterator().next();
            grid.setEmoticons(first.getKey(), first.getValue(), defaultListener);
        }
        // This is set even when nothing was shown.
        initialize = true;
    }
}
