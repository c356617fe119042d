/*
 * Debounces back presses and gives the page's front end a chance to take over a back press. handle
 * sends a navigator click message carrying the left button's tagname. If the send fails, it goes
 * back at once. Otherwise BackResponse waits: a Boolean true reply cancels the back, any other
 * reply goes back, and no reply within 500 ms goes back through the timeout. isBacking blocks new
 * presses until the immediate back, a reply or the timeout clears it.
 */
package com.lantalio.atom.yis.hy.util;

import android.os.Handler;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.lantalio.atom.yis.hy.view.YisView;
import com.lantalio.atom.yis.lib.bean.YisInfo;
import com.lantalio.atom.yis.lib.bridge.NativeResponse;
import com.lantalio.atom.yis.lib.log.YisLog;
import com.lantalio.atom.yis.lib.page.MessageSenderUtil;
import com.lantalio.hy.hywebview.HyWebViewInfo;

/**
 * 返回事件处理
 */
public class BackEventHandler {
    /**
     * 标识返回动作执行中（阻止快速点击）
     */
    private boolean isBacking = false;

    /**
     * 处理返回事件
     */
    public void handle(YisView yisView, Result result) {
        if (yisView == null)
            return;
        YisInfo yisInfo = yisView.getYisInfo();
        if (yisInfo == null) {
            return;
        }
        // Presses that arrive while an earlier one is still pending are dropped.
        if (isBacking) {
            return;
        }
        isBacking = true;
        BackResponse response = new BackResponse(result);
        // A false result means the message was not sent, so no reply will come and the back
        // happens right away.
        if (!MessageSenderUtil.sendNavigatorClickMessage(yisInfo,
                getLeftEventJson(yisView.getWebViewInfo()), response)) {
            handlerBack(result);
        }
    }

    private void handlerBack(Result result) {
        isBacking = false;
        result.back();
    }

    private JSONObject getLeftEventJson(HyWebViewInfo webViewInfo) {
        String tagname = "left";
        if (webViewInfo != null) {
            // The page can replace the default tagname left through web view user data.
            String t = webViewInfo.getUserData("hy_header_left_tagname");
            if (!TextUtils.isEmpty(t)) {
                tagname = t;
            }
        }
        JSONObject json = new JSONObject();
        try {
            json.put("tagname", tagname);
        } catch (JSONException e) {
            YisLog.e(e);
        }
        return json;
    }

    private class BackResponse implements NativeResponse {

        private Result backResult;
        /**
         * new Handler() binds to the looper of the thread that builds BackResponse, so handle must
         * run on a thread with a looper; the timeout and the posted back run on that thread.
         */
        private Handler mHandler = new Handler();
        private TimeoutRunnable timeoutRunnable = null;
        private boolean isTimeout = false;

        private BackResponse(Result backResult) {
            this.backResult = backResult;
        }

        @Override
        public void start() {
            timeoutRunnable = new TimeoutRunnable(backResult);
            // 前端0.5秒内未响应则直接返回
            mHandler.postDelayed(timeoutRunnable, 500);
        }

        @Override
        public Object receive(Object... objects) {
            // After the timeout has already gone back, a late reply is ignored so back is not
            // called twice.
            if (isTimeout) {
                return null;
            }
            isBacking = false;
            // Removing the pending timeout stops it from going back a second time.
            mHandler.removeCallbacks(timeoutRunnable);
            boolean isBack = true;
            if (objects == null || objects.length == 0) {
                isBack = true;
            } else {
                // Example: receive(true) means the front end handled it and no back happens;
                // receive(false), receive("x") or no arguments all go back.
                if (objects[0] instanceof Boolean) {
                    isBack = !(Boolean) objects[0];
                } else {
                    isBack = true;
                }
            }
            if (isBack) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        backResult.back();
                    }
                });
            }
            YisLog.w("BackButtonClick", "Response：" + isBack);
            return null;
        }

        class TimeoutRunnable implements Runnable {
            private Result backResult;

            private TimeoutRunnable(Result backResult) {
                this.backResult = backResult;
            }

            @Override
            public void run() {
                // The flag is set before going back, so any reply that arrives later is dropped.
                isTimeout = true;
                handlerBack(backResult);
                YisLog.w("BackButtonClick", "Timeout");
            }
        }
    }

    public interface Result {
        void back();
    }
}
