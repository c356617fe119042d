/*
 * Plain data for a bottom tab bar: the ordered tabs and the position of the selected one, with
 * each tab's colours kept as text.
 */
package com.lantalio.atom.yis.hy.bean;

import java.util.List;

/**
 * A page's bottom tab bar: its tabs, and which one is selected.
 */
public class BottomBarInfo {
    /**
     * The tabs in display order; selPosition picks one of them.
     */
    public List<ItemInfo> itemInfoList;
    /**
     * Left at 0 when nothing sets it.
     */
    public int selPosition;

    /**
     * One tab: its title, the page it shows and its colours (as "#rrggbb").
     */
    public static class ItemInfo {
        private String title;
        private String pageName;
        /**
         * Kept as the text given, such as "#ff8800"; nothing here parses or checks it.
         */
        private String textColor;
        private String bgColor;
        private String bgSelectedColor;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getPageName() {
            return pageName;
        }

        public void setPageName(String pageName) {
            this.pageName = pageName;
        }

        public String getTextColor() {
            return textColor;
        }

        public void setTextColor(String textColor) {
            this.textColor = textColor;
        }

        public String getBgColor() {
            return bgColor;
        }

        public void setBgColor(String bgColor) {
            this.bgColor = bgColor;
        }

        public String getBgSelectedColor() {
            return bgSelectedColor;
        }

        public void setBgSelectedColor(String bgSelectedColor) {
            this.bgSelectedColor = bgSelectedColor;
        }
    }
}
