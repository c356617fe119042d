package com.lantalio.hy.browser.plugin.mappage;

import java.io.Serializable;

/**
 * A point on the map page, in Baidu coordinates (BD-09): its name and description, its icon,
 * what a tap on it offers (action 1 opens its scheme, 2 navigates there) and, for type 100, a
 * city of a journey drawn with its name and time.
 */
public class MapPoint implements Serializable {
    private static final long serialVersionUID = 1L;

    public String name;
    public String desc;
    public String scheme;
    public int type;
    public double blat;
    public double blng;
    private int action;
    private int iconDrawableId;

    public MapPoint() {
    }

    public MapPoint(int iconDrawableId, double blat, double blng) {
        this.iconDrawableId = iconDrawableId;
        this.blat = blat;
        this.blng = blng;
    }

    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
    }

    /**
     * The point's own icon, or the given one when it has none.
     */
    public int getIconDrawableId(int defaultId) {
        return iconDrawableId != 0 ? iconDrawableId : defaultId;
    }
}
