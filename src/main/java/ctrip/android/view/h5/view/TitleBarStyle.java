/*
 * A fixed set of title-bar colour themes. Each constant pairs a style name with six ARGB colours,
 * which are passed by position to the constructor and read back through the getters.
 */
package ctrip.android.view.h5.view;

import android.graphics.Color;

public enum TitleBarStyle {
    /**
     * After the name, the arguments are title text, subtitle, background, accent, button text and
     * divider. The "#rrggbb" strings parse to fully opaque colours.
     */
    WHITE_TITLE_BAR("white",
            Color.parseColor("#333333"),
            Color.parseColor("#666666"),
            Color.parseColor("#f5f8fb"),
            Color.parseColor("#099fde"),
            Color.parseColor("#333333"),
            Color.parseColor("#d2d2d2")),
    /**
     * The divider value 0 is a fully transparent colour, so this style draws no visible divider.
     */
    BLUE_TITLE_BAR("blue",
            Color.parseColor("#ffffff"),
            Color.parseColor("#b9dcf2"),
            Color.parseColor("#19A0F0"),
            Color.parseColor("#ffffff"),
            Color.parseColor("#ffffff"),
            0),
    GRAY_TITLE_BAR("gray",
            Color.parseColor("#333333"),
            Color.parseColor("#909090"),
            Color.parseColor("#f7f7f7"),
            Color.parseColor("#333333"),
            Color.parseColor("#333333"),
            Color.parseColor("#e0e0e4"));

    private String styleName;
    private int titleTextColor;
    private int subtitleColor;
    private int backgroundColor;
    private int accentColor;
    private int buttonTextColor;
    private int dividerColor;

    /**
     * Enum constructors run once per constant when the class loads, so each getter returns the
     * same colour for a given constant for the life of the process.
     */
    private TitleBarStyle(String styleName,
                          int titleTextColor,
                          int subtitleColor,
                          int backgroundColor,
                          int accentColor,
                          int buttonTextColor,
                          int dividerColor) {
        this.styleName = styleName;
        this.titleTextColor = titleTextColor;
        this.subtitleColor = subtitleColor;
        this.backgroundColor = backgroundColor;
        this.accentColor = accentColor;
        this.buttonTextColor = buttonTextColor;
        this.dividerColor = dividerColor;
    }

    public final int getTitleTextColor() {
        return this.titleTextColor;
    }

    public final int getSubtitleColor() {
        return this.subtitleColor;
    }

    public final int getBackgroundColor() {
        return this.backgroundColor;
    }

    public final int getAccentColor() {
        return this.accentColor;
    }

    public final int getButtonTextColor() {
        return this.buttonTextColor;
    }

    public final int getDividerColor() {
        return this.dividerColor;
    }

}
