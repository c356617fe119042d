package com.lantalio.patch.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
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
    private int background;

    public TitleBar(Context context) {
        super(context);
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48,
                getResources().getDisplayMetrics());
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
        leftArea.addView(backIcon, new LinearLayout.LayoutParams(height, height));
        setTitleBarStyle(STYLE_DEFAULT);
    }

    public void setTitleBarStyle(int style) {
        background = style == STYLE_TRANSPARENT ? Color.TRANSPARENT
                : getResources().getColor(R.color.pub_pat_titlebar_background_color_white);
        setBackgroundColor(background);
    }

    /** Gives the status bar the bar's colour again, and the page its offset below it. */
    public void refreshImmersiveStatusBarAndOffset() {
        if (getContext() instanceof Activity) {
            ImmersiveStatusBarUtils.setStatusBarBgColorAndOffset((Activity) getContext(), background);
        }
    }

    public TitleBarCenterItem getBarCenterItem() {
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
        if (centerItem != null) {
            if (centerItem.getParent() instanceof android.view.ViewGroup) {
                ((android.view.ViewGroup) centerItem.getParent()).removeView(centerItem);
            }
            centerArea.addView(centerItem, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT,
                    Gravity.CENTER));
        }
        rightArea.removeAllViews();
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

    /** The centre item's text, when it shows one. */
    public void setTitle(String title) {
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
