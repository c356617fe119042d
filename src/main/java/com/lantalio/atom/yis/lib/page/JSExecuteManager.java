/*
 * Buffers JavaScript evaluations until the page reports ready, then runs them on the main thread
 * through the supplied JSExecute. It registers itself as a page lifecycle listener, copies the
 * current ready state, and drains the queue either at registration or in onPageReady. Before the
 * page is ready, evaluateJS only queues; after that it posts each call directly.
 */
package com.lantalio.atom.yis.lib.page;

import android.os.Handler;
import android.os.Looper;

import com.lantalio.atom.yis.hy.view.js.JSExecute;
import com.lantalio.atom.yis.hy.view.js.JSValueCallback;
import com.lantalio.atom.yis.lib.log.YisLog;

import java.util.LinkedList;
import java.util.Queue;

/**
 * 评估js的管理器，当页面未创建时（wevbiew没准备好前）执行js，先放入队列，等页面准备好再执行
 */
public class JSExecuteManager implements OnPageLifeListener {
    private Queue<JSExecuteItem> itemQueue = new LinkedList<>();
    private JSExecute jsExecute;
    private boolean isPageReady = false;
    /**
     * Bound to the main looper, so every evaluation runs on the UI thread whatever thread the
     * caller is on.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    public void setJsExecute(JSExecute jsExecute) {
        this.jsExecute = jsExecute;
    }

    /**
     * If the page became ready before this registration, onPageReady will not fire again, so the
     * ready state is read here and the queue is flushed immediately.
     */
    public void setPageLifeManager(PageLifeManager pageLifeManager) {
        pageLifeManager.setPageLifeListener(this);
        isPageReady = pageLifeManager.isPageReady();
        if (isPageReady && !itemQueue.isEmpty()) { // 已经准备好，并且队列不为空
            evaluateJSQueue();
        }
    }

    public synchronized void evaluateJS(final String jsCode, final JSValueCallback callback) {
        if (isPageReady) { // 页面已经准备好，直接执行
            handler.post(new Runnable() {
                @Override
                public void run() {
                    evaluateJs(jsCode, callback);
                }
            });
            return;
        }

        itemQueue.offer(new JSExecuteItem(jsCode, callback));
    }

    private void evaluateJs(String jsCode, JSValueCallback callback) {
        // Two perf calls with the same type bracket the evaluation, so the second one logs its
        // cost; the code length is used as the label.
        YisLog.perf("JSExecuteManagerExec", "" + jsCode.length());
        jsExecute.evaluateJS(jsCode, callback);
        YisLog.perf("JSExecuteManagerExec", "" + jsCode.length());
    }

    /**
     * Drains the whole queue inside one posted task, in first-in first-out order.
     */
    public void evaluateJSQueue() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                JSExecuteItem item;
                while ((item = itemQueue.poll()) != null) {
                    evaluateJs(item.jsCode, item.callback);
                }
            }
        });
    }

    /**
     * Drops only the pending items; the jsExecute reference and the lifecycle registration remain.
     */
    public synchronized void destroy() {
        itemQueue.clear();
        YisLog.w("JSExecuteManager", "JSExecuteManager 已经销毁！！");
    }

    @Override
    public synchronized void onPageReady() {
        if (!itemQueue.isEmpty()) {    // 执行队列中的js
            evaluateJSQueue();
        }
        isPageReady = true;
    }

    static class JSExecuteItem {
        String jsCode;
        JSValueCallback callback;

        JSExecuteItem(String jsCode, JSValueCallback callback) {
            this.jsCode = jsCode;
            this.callback = callback;
        }
    }
}
