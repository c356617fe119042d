package com.lantalio.atom.uc.access.fragment.listener;

/**
 * Callbacks a mine-page fragment raises to its host. Every argument is a plain value, so the host
 * needs no reference to the fragment.
 */
public interface IUCMineFragmentListener {
    void removeRedDot(String id);

    void clearCache();

    void sendScheme(String coupon_scheme);

    void fullScroll(int deltaY);

    /**
     * 去登录页面
     *
     * @param sourcePage     场景
     * @param defaultLoginId 默认登录ID
     * @param isShowBack     是否显示回退按钮
     */
    void goLoginView(String sourcePage, String defaultLoginId, boolean isShowBack);
}
