package ctrip.android.pay.base.helper;

/**
 * Description : 防连续点击帮助类
 */
public class ClickThrottle {

    private static final long TIME_THRESHOLD = 500;
    private static long lastClickTime;

    /**
     * @return true if the click is inbound and can be ignored.
     */
    public static boolean isRapidClick() {
        long currentTime = System.currentTimeMillis();
        long diff = currentTime - lastClickTime;
        // A click within 500 ms of the last accepted click is rapid and does not move the
        // timestamp. A diff of 0 or less counts as accepted. The state is static and shared by all
        // callers.
        if (0 < diff && diff < TIME_THRESHOLD) {
            return true;
        }
        lastClickTime = currentTime;
        return false;
    }
}
