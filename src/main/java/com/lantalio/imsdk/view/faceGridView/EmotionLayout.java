/*
 * Builds the emoticon panel in code: one shared FaceGridView on top, and below it a bar with a
 * horizontally scrolling row of tabs and a delete key. The host sets the listeners, then calls
 * initFaceGridView with the packages. resetTabLayout makes the tabs in this order: the default
 * package, each non-empty other package, then the favourites. Each tab shows its package in the
 * grid with its listener, and the first tab's package is shown at once. Listeners are read when
 * the tabs are built, so one set after a build only reaches tabs made by a later reset.
 */
package com.lantalio.imsdk.view.faceGridView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantalio.qimsdk.utils.EmotionUtils;
import com.lantalio.qimsdk.views.faceGridView.EmoticonEntity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The chat input's emoticon panel: the grid of the chosen package, and below it a tab for each
 * package (the default one, whose emoticons go into the text; the others, sent at once; the user's
 * favourites, sent as pictures, with a key that adds more) and the delete key.
 */
public class EmotionLayout extends LinearLayout {
    /**
     * Keys for the default and favourites packages in the tab maps and the grid; they are also the
     * text those tabs show.
     */
    private static final String DEFAULT_TAB = "default";
    private static final String FAVORITE_TAB = "favorite";

    private FaceGridView grid;
    private LinearLayout tabs;
    private TextView delete;
    private FaceGridView.OnEmoticionsClickListener defaultListener;
    private FaceGridView.OnEmoticionsClickListener othersListener;
    private FaceGridView.OnEmoticionsClickListener favoriteListener;
    private FaceGridView.AddFavoriteEmojiconClickListener addFavoriteListener;
    private List<EmoticonEntity> defaultEmotions;
    private Map<String, List<EmoticonEntity>> extEmotions;
    private Map<String, EmoticonEntity> favorites;
    /**
     * Set only after the first initFaceGridView; resetTabLayout uses it to tell a first build from
     * later rebuilds.
     */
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
        addView(grid, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        LinearLayout bar = new LinearLayout(context);
        bar.setOrientation(HORIZONTAL);
        HorizontalScrollView scroll = new HorizontalScrollView(context);
        tabs = new LinearLayout(context);
        tabs.setOrientation(HORIZONTAL);
        scroll.addView(tabs);
        bar.addView(scroll, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        delete = new TextView(context);
        delete.setText("\u232b");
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

    public void setOthersOnEmoricionsClickListener(FaceGridView.OnEmoticionsClickListener listener) {
        othersListener = listener;
    }

    public void setFavoriteEmojiconOnClickListener(FaceGridView.OnEmoticionsClickListener listener) {
        favoriteListener = listener;
    }

    public void setAddFavoriteEmoticonClickListener(FaceGridView.AddFavoriteEmojiconClickListener listener) {
        addFavoriteListener = listener;
    }

    /**
     * The delete key's click goes straight to the host's listener; the layout deletes nothing
     * itself.
     */
    public void setDeleteImageViewOnClickListener(OnClickListener listener) {
        delete.setOnClickListener(listener);
    }

    /** The other packages by id, the default package and the favourites; any may be null. */
    public void initFaceGridView(Map<String, List<EmoticonEntity>> extEmotions, List<EmoticonEntity> defaultEmotions,
                                 Map<String, EmoticonEntity> favorites) {
        // resetTabLayout runs before initialize is set, so this first build uses the maps as given
        // and does not reload the other packages.
        this.extEmotions = extEmotions;
        this.defaultEmotions = defaultEmotions;
        this.favorites = favorites;
        resetTabLayout();
        initialize = true;
    }

    /**
     * Only stores the map; tabs and grid change at the next resetFavoriteTab or resetTabLayout.
     */
    public void resetFavoriteEmotion(Map<String, EmoticonEntity> favorites) {
        this.favorites = favorites;
    }

    /** Shows the favourites (again, after they changed). */
    public void resetFavoriteTab() {
        // resetTabLayout shows the first package, so when there are favourites the next line puts
        // them in the grid in its place.
        resetTabLayout();
        if (favorites != null) {
            grid.setEmoticons(FAVORITE_TAB, new ArrayList<EmoticonEntity>(favorites.values()), favoriteListener);
        }
    }

    /** Makes the tabs anew, with the other packages as they are now (after a download). */
    public void resetTabLayout() {
        // On rebuilds after the first, and only if other packages were given at init, reloads them
        // through EmotionUtils so that packages added since then get tabs. A null map from init
        // stays null.
        if (initialize && extEmotions != null) {
            extEmotions = EmotionUtils.getExtEmotionsMap(getContext(), false);
        }
        // Linked maps keep insertion order, which sets the tab order and decides which package is
        // shown first.
        Map<String, List<EmoticonEntity>> packages = new LinkedHashMap<String, List<EmoticonEntity>>();
        Map<String, FaceGridView.OnEmoticionsClickListener> listeners = new LinkedHashMap<String, FaceGridView.OnEmoticionsClickListener>();
        if (defaultEmotions != null && !defaultEmotions.isEmpty()) {
            packages.put(DEFAULT_TAB, defaultEmotions);
            listeners.put(DEFAULT_TAB, defaultListener);
        }
        if (extEmotions != null) {
            for (Map.Entry<String, List<EmoticonEntity>> entry : extEmotions.entrySet()) {
                // Empty packages get no tab; the same holds for an empty default package. The
                // favourites get a tab even when the map is empty.
                if (!entry.getValue().isEmpty()) {
                    packages.put(entry.getKey(), entry.getValue());
                    listeners.put(entry.getKey(), othersListener);
                }
            }
        }
        if (favorites != null) {
            packages.put(FAVORITE_TAB, new ArrayList<EmoticonEntity>(favorites.values()));
            listeners.put(FAVORITE_TAB, favoriteListener);
        }
        // Drops the old tabs so a rebuild does not add them twice.
        tabs.removeAllViews();
        for (final Map.Entry<String, List<EmoticonEntity>> entry : packages.entrySet()) {
            final FaceGridView.OnEmoticionsClickListener listener = listeners.get(entry.getKey());
            // Each click listener keeps this build's entry and listener, so a tab shows its
            // package as it was when the tab was made.
            tabs.addView(tab(entry.getKey(), new OnClickListener() {
                @Override
                public void onClick(View v) {
                    grid.setEmoticons(entry.getKey(), entry.getValue(), listener);
                }
            }));
        }
        // The add key comes after the favourites tab and appears only when there are both
        // favourites and an add listener.
        if (favorites != null && addFavoriteListener != null) {
            tabs.addView(tab("+", new OnClickListener() {
                @Override
                public void onClick(View v) {
                    addFavoriteListener.onAddFavoriteEmojiconClick();
                }
            }));
        }
        // With no package at all, the grid keeps whatever it showed before.
        if (!packages.isEmpty()) {
            Map.Entry<String, List<EmoticonEntity>> first = packages.entrySet().iterator().next();
            grid.setEmoticons(first.getKey(), first.getValue(), listeners.get(first.getKey()));
        }
    }

    private TextView tab(String text, OnClickListener listener) {
        TextView tab = new TextView(getContext());
        tab.setText(text);
        tab.setPadding(24, 12, 24, 12);
        tab.setOnClickListener(listener);
        return tab;
    }
}
