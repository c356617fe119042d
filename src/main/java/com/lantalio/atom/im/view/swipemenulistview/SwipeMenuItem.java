/*
 * Plain mutable holder for one cell's look, filled through setters and read back by getters with
 * no checks or conversion. Until a setter runs, the int fields (width, top margin, title size and
 * colour) are 0 and the icon, background and title are null, so code reading them must accept
 * those defaults.
 */
package com.lantalio.atom.im.view.swipemenulistview;

import android.graphics.drawable.Drawable;

/**
 * One cell of a row's swipe menu: its width, background, top margin, icon and title.
 */
public class SwipeMenuItem {
    /**
     * No unit is fixed here; width is stored exactly as given, including 0 or negative values.
     */
    private int width;
    private Drawable background;
    private int marginTop;
    private Drawable icon;
    private String title;
    private int titleSize;
    private int titleColor;

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public Drawable getBackground() {
        return background;
    }

    public void setBackground(Drawable background) {
        this.background = background;
    }

    public int getMarginTop() {
        return marginTop;
    }

    public void setMarginTop(int marginTop) {
        this.marginTop = marginTop;
    }

    public Drawable getIcon() {
        return icon;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getTitleSize() {
        return titleSize;
    }

    public void setTitleSize(int titleSize) {
        this.titleSize = titleSize;
    }

    public int getTitleColor() {
        return titleColor;
    }

    public void setTitleColor(int titleColor) {
        this.titleColor = titleColor;
    }
}
