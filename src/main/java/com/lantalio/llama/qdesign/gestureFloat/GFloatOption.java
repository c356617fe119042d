/*
 * A serializable, mutable holder of the floating page's state: page and tab numbers, scroll offset
 * and touch details, held in public fields with no methods. Its constants give the default show,
 * hide and stop durations, the release ratio points, and the hide-type and state values.
 */
package com.lantalio.llama.qdesign.gestureFloat;

import java.io.Serializable;

public class GFloatOption implements Serializable {
    /* *
       默认的浮层页全打开的时长
     */
    public static final int DEFAULT_SHOW_DURATION = 600;
    /* *
       默认的浮层页全关闭的时长
     */
    public static final int DEFAULT_HIDE_DURATION = 600;
    /* *
       默认一次手势的触摸操作，松手后，再次产生滚动的时长
     */
    public static final int DEFAULT_STOP_DURATION = 100;
    /* *
       松手后默认的初始值比例点
       */
    public static final float DEFAULT_INIT_PERT = 0.7f;
    /* *
       松手后默认的初始值自动判定过程，具体的最大比例点
       */
    public static final float DEFAULT_TO_INIT_MAX_PERT = 0.8f;
    /* *
       松手后默认的初始值自动判定过程，具体的最小比例点
       */
    public static final float DEFAULT_TO_INIT_MIN_PERT = 0.6f;

    /**
     * Fixed at 1, so Java serialization keeps accepting stored instances after fields are added or
     * removed.
     */
    private static final long serialVersionUID = 1L;
    /* *
       浮层页内容实际状态，可取值half、full
     */
    public String state;
    /* *
       浮层页当前绑定的pageId
       */
    public int pageNumber;
    public int tabIndex;
    public int closingPageNumber;
    public int closedPageNumber;
    public int scrollY;
    public boolean isTouchMoving;
    public int hideType;
    public int fixItemIndex;
    public boolean isFixItemTouching;
    public float touchX;
    public float touchY;

    public static final int HIDE_TYPE_SHADOW = 0;
    public static final int HIDE_TYPE_PULL = 1;
    public static final int HIDE_TYPE_CLOSE_ICON = 2;

    public static final String STATE_HALF = "half";
    public static final String STATE_FULL = "full";
    public static final String STATE_HIDE = "hide";

}
