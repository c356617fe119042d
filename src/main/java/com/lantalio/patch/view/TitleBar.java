/*
 * A 48dp FrameLayout with three areas: a left row holding the back icon, a centred frame for one
 * title item, and a right row of items. setTitleBar and setTitle fill the centre with a
 * TitleBarCenterItem, while setTitleBarForSearch replaces the centre and right areas with a search
 * field and buttons. The colour chosen by setTitleBarStyle is kept so that
 * refreshImmersiveStatusBarAndOffset can give it to the status bar.
 */
package com.lantalio.patch.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.text.InputType;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lantalio.patch.R;
import com.lantalio.tools.ImmersiveStatusBarUtils;

/**
 * The title bar of the app's pages: a back button on the left, a centre item, and items on the
 * right. Style 0 is the light bar, style 4 the transparent one that pages draw over.
 */
public class TitleBar extends FrameLayout {

    public static final int STYLE_DEFAULT = 0;
    public static final int STYLE_TRANSPARENT = 4;

    private final LinearLayout leftArea;
    private final FrameLayout centerArea;
    private final LinearLayout rightArea;
    private final ImageView backIcon;
    /**
     * The colour from the last setTitleBarStyle call, reused for the status bar.
     */
    private int background;
    /**
     * 48dp in pixels; it sizes the square back icon and delete button and sets the margins in
     * search mode.
     */
    private final int barHeight;
    /**
     * These three stay null until setTitleBarForSearch runs, so their getters return null before
     * then.
     */
    private EditText searchEditText;
    private ImageView deleteButton;
    private Button searchButton;

    public TitleBar(Context context) {
        super(context);
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48,
                getResources().getDisplayMetrics());
        barHeight = height;
        setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height));
        leftArea = new LinearLayout(context);
        leftArea.setGravity(Gravity.CENTER_VERTICAL);
        addView(leftArea, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT,
                Gravity.START | Gravity.CENTER_VERTICAL));
        centerArea = new FrameLayout(context);
        addView(centerArea, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        rightArea = new LinearLayout(context);
        rightArea.setGravity(Gravity.CENTER_VERTICAL);
        addView(rightArea, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT,
                Gravity.END | Gravity.CENTER_VERTICAL));
        backIcon = new ImageView(context);
        backIcon.setImageResource(R.drawable.pub_pat_ic_back);
        backIcon.setScaleType(ImageView.ScaleType.CENTER);
        backIcon.setContentDescription("back");
        // The back icon is a square of the full bar height, so its touch area covers the whole
        // height.
        leftArea.addView(backIcon, new LinearLayout.LayoutParams(height, height));
        setTitleBarStyle(STYLE_DEFAULT);
    }

    public void setTitleBarStyle(int style) {
        // Any style other than 4, including unknown values, gets the light colour.
        background = style == STYLE_TRANSPARENT ? Color.TRANSPARENT
                : getResources().getColor(R.color.pub_pat_titlebar_background_color_white);
        setBackgroundColor(background);
    }

    /** Gives the status bar the bar's colour again, and the page its offset below it. */
    public void refreshImmersiveStatusBarAndOffset() {
        // Only an Activity context is passed on; for any other context nothing happens.
        if (getContext() instanceof Activity) {
            ImmersiveStatusBarUtils.setStatusBarBgColorAndOffset((Activity) getContext(), background);
        }
    }

    public TitleBarCenterItem getBarCenterItem() {
        // Returns null when the centre is empty or holds another view, as after
        // setTitleBarForSearch, whose centre child is a LinearLayout.
        return centerArea.getChildCount() > 0 && centerArea.getChildAt(0) instanceof TitleBarCenterItem
                ? (TitleBarCenterItem) centerArea.getChildAt(0) : null;
    }

    public void setBackIconResource(int resId) {
        backIcon.setImageResource(resId);
    }

    public void setBackButtonClickListener(View.OnClickListener listener) {
        backIcon.setOnClickListener(listener);
    }

    public void setTitleBar(boolean showBack, TitleBarCenterItem centerItem, TitleBarItem... rightItems) {
        backIcon.setVisibility(showBack ? VISIBLE : GONE);
        centerArea.removeAllViews();
        // Resetting the layout params removes the side margins that setTitleBarForSearch sets.
        centerArea.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        if (centerItem != null) {
            // A view can have only one parent, and addView throws if it already has one, so the
            // item is detached first; this lets an item move here from another bar.
            if (centerItem.getParent() instanceof android.view.ViewGroup) {
                ((android.view.ViewGroup) centerItem.getParent()).removeView(centerItem);
            }
            centerArea.addView(centerItem, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT,
                    Gravity.CENTER));
        }
        rightArea.removeAllViews();
        // A null array or null entries are skipped; the items are added left to right in the given
        // order.
        if (rightItems != null) {
            for (TitleBarItem item : rightItems) {
                if (item != null) {
                    if (item.getParent() instanceof android.view.ViewGroup) {
                        ((android.view.ViewGroup) item.getParent()).removeView(item);
                    }
                    rightArea.addView(item, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.MATCH_PARENT));
                }
            }
        }
    }

    public ImageView getBackImageView() {
        return backIcon;
    }

    /**
     * Turns the bar into a search box: a text field with a delete button across the middle, and a
     * search button on the right unless showSearchButton is false. The listener gets the clicks
     * of both buttons.
     */
    public void setTitleBarForSearch(View.OnClickListener listener, boolean showBack, boolean showSearchButton) {
        backIcon.setVisibility(showBack ? VISIBLE : GONE);
        // Each call builds new views, so an EditText or button fetched from an earlier call is no
        // longer shown.
        centerArea.removeAllViews();
        rightArea.removeAllViews();
        LinearLayout box = new LinearLayout(getContext());
        box.setGravity(Gravity.CENTER_VERTICAL);
        searchEditText = new EditText(getContext());
        searchEditText.setSingleLine(true);
        searchEditText.setInputType(InputType.TYPE_CLASS_TEXT);
        searchEditText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        // Zero width with weight 1 lets the field take all the width the delete button leaves.
        box.addView(searchEditText, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        deleteButton = new ImageView(getContext());
        deleteButton.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        deleteButton.setContentDescription("delete");
        // Both buttons share one listener, so it must tell them apart by the clicked view, for
        // example by comparing it with getDeleteButton().
        deleteButton.setOnClickListener(listener);
        box.addView(deleteButton, new LinearLayout.LayoutParams(barHeight, barHeight));
        centerArea.addView(box, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        searchButton = new Button(getContext());
        searchButton.setText(R.string.pub_pat_search);
        searchButton.setOnClickListener(listener);
        searchButton.setVisibility(showSearchButton ? VISIBLE : GONE);
        rightArea.addView(searchButton, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // The margins keep the box clear of the back icon (one bar height) and of the search
        // button (1.5 bar heights, 72dp for a 48dp bar).
        params.leftMargin = showBack ? barHeight : 0;
        params.rightMargin = showSearchButton ? barHeight * 3 / 2 : 0;
        centerArea.setLayoutParams(params);
    }

    public EditText getSearchEditText() {
        return searchEditText;
    }

    public ImageView getDeleteButton() {
        return deleteButton;
    }

    /** The centre item's text, when it shows one. */
    public void setTitle(String title) {
        // An existing TitleBarCenterItem just gets new text; any other centre content, such as the
        // search box, is replaced by a new text item.
        if (centerArea.getChildCount() > 0 && centerArea.getChildAt(0) instanceof TitleBarCenterItem) {
            ((TitleBarCenterItem) centerArea.getChildAt(0)).setContent(title);
        } else {
            TitleBarCenterItem item = new TitleBarCenterItem(getContext());
            item.setContent(title);
            centerArea.removeAllViews();
            centerArea.addView(item, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT,
                    Gravity.CENTER));
        }
    }
}
