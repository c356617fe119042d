package com.lantalio.atom.yis.hy.view;

import com.lantalio.atom.yis.lib.bean.YisInfo;
import com.lantalio.hy.hywebview.HyWebViewInfo;

/**
 * The pages that one YisView shows side by side, one per bottom tab.
 */
public class YisViewPageInfo {

    /**
     * One page: the view that holds it, the page's identity and its web view settings.
     */
    public static class YisViewPageItem {
        public final YisView yisView;
        public final YisInfo yisInfo;
        public final HyWebViewInfo webViewInfo;

        public YisViewPageItem(YisView yisView, YisInfo yisInfo, HyWebViewInfo webViewInfo) {
            this.yisView = yisView;
            this.yisInfo = yisInfo;
            this.webViewInfo = webViewInfo;
        }
    }
}
