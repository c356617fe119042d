/*
 * Runs one navigation request. The caller sets the context, params and callback through chained
 * setters, then calls process, which moves the work to the UI thread. A run calls the global start
 * hook and matches a route through the interceptor chain. It then runs group init and group
 * interception, handles not found, checks global interception, and reports found before
 * dispatching. Errors reach both the caller's callback and the global error hook. The global end
 * hook always runs. An intercept handler can restart the whole run on this same processor with new
 * params.
 */
package com.lantalio.router.processor;

import androidx.annotation.NonNull;

import com.lantalio.router.bean.RouterMeta;
import com.lantalio.router.callback.InterceptHandler;
import com.lantalio.router.callback.ResultCallback;
import com.lantalio.router.callback.RouterCallback;
import com.lantalio.router.core.QRouter;
import com.lantalio.router.core.RouterCenter;
import com.lantalio.router.data.Result;
import com.lantalio.router.data.RouterContext;
import com.lantalio.router.data.RouterData;
import com.lantalio.router.data.RouterParams;
import com.lantalio.router.interceptor.RouterCenterInterceptor;
import com.lantalio.router.interceptor.RouterChain;
import com.lantalio.router.utils.LogUtils;
import com.lantalio.router.utils.UiIUtils;

import java.util.ArrayList;
import java.util.List;

public class RouterProcessor {

    private RouterContext fromContext;
    private RouterParams routerParams;
    private RouterCallback callback;

    private RouterData routerData;

    /**
     * Both collaborators are read from the singleton when the processor is constructed.
     */
    private RouterCenter routerCenter = QRouter.getInstance().getRouterCenter();
    private GlobalProcessor globalProcessor = QRouter.getInstance().getGlobalProcessor();
    private RouterCenterInterceptor routerCenterInterceptor = new RouterCenterInterceptor();

    public void process() {
        UiIUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                processOnUIThread();
            }
        });
    }

    private void processOnUIThread() {
        try {
            globalProcessor.onProcessStart(fromContext, routerParams);

            // routerData is reassigned on every run, so a run resumed through proceed replaces the
            // earlier match.
            routerData = findRouterData(routerParams);
            // Group init runs even when no route matched; RouterCenter itself limits it to once
            // per group.
            onGroupInit();

            // Group interception comes before the not-found check, so a group manager can take
            // over paths in its group that matched nothing.
            if (onGroupIntercept()) {
                return;
            }

            // On not found, the caller's callback is told first, then the global processor. Global
            // interception and dispatch are skipped.
            if (routerData.isNotFound()) {
                onNotFound();
                onGlobalNotFound();
                return;
            }

            if (onGlobalIntercept()) {
                return;
            }
            onFound();
            onProcess();
        } catch (Throwable e) {
            LogUtils.e("process error", e);
            onError(e);
        } finally {
            // This runs after early returns too. An intercepted run ends here, and a later proceed
            // starts another full run with its own start and end hooks.
            globalProcessor.onProcessEnd(getRouterDataForCallBack());
        }
    }

    public RouterProcessor setFromContext(RouterContext fromContext) {
        this.fromContext = fromContext;
        return this;
    }

    public RouterProcessor setRouterParams(RouterParams routerParams) {
        this.routerParams = routerParams;
        return this;
    }

    public RouterProcessor setCallback(RouterCallback callback) {
        this.callback = callback;
        return this;
    }

    protected void onGroupInit() {
        routerCenter.groupInit(routerData);
    }

    protected boolean onGroupIntercept() {
        return routerCenter.groupIntercept(routerData, new RouterInterceptHandler());
    }

    protected boolean onGlobalIntercept() {
        // By this point routerData is set, so the same matched data is passed to both calls.
        boolean shouldIntercept = globalProcessor.shouldIntercept(getRouterDataForCallBack());
        if (shouldIntercept) {
            globalProcessor.onIntercept(getRouterDataForCallBack(), new RouterInterceptHandler());
        }
        return shouldIntercept;
    }

    protected void onGlobalNotFound() {
        globalProcessor.onNotFound(fromContext, routerParams);
    }

    protected void onNotFound() {
        if (callback != null) {
            callback.onNotFound(routerParams);
        }
    }

    protected void onError(Throwable throwable) {
        if (callback != null) {
            callback.onError(routerParams, throwable);
        }
        globalProcessor.onError(getRouterDataForCallBack(), throwable);
    }

    protected void onFound() {
        if (callback != null) {
            callback.onFound(routerParams);
        }
    }

    protected void onProcess() {
        globalProcessor.onSendStart(getRouterDataForCallBack());
        routerCenter.router(fromContext, routerData, new RouterResultCallback());
        // This runs as soon as router returns, which can be before an action reports its result.
        globalProcessor.onSendEnd(getRouterDataForCallBack());
    }

    private RouterData findRouterData(RouterParams routerParams) {
        RouterData routerData = new RouterData(routerParams, findRouter(routerParams));
        routerData.setRouterContext(fromContext);
        return routerData;
    }

    private RouterMeta findRouter(RouterParams routerParams) {
        // The global list is copied so that appending the center interceptor leaves the shared
        // list unchanged. The center interceptor always sits last, and the chain starts at index
        // 0.
        List interceptors = new ArrayList<>(QRouter.getInstance().getInterceptorList());
        interceptors.add(routerCenterInterceptor);
        RouterChain chain = new RouterChain(routerParams, interceptors, 0);
        return chain.routerMatch();
    }

    @NonNull
    private RouterData getRouterDataForCallBack() {
        RouterData routerDataForCallBack;
        // Covers hooks that fire before matching finished, such as errors thrown early, by
        // wrapping the params with no meta.
        if (this.routerData == null) {
            routerDataForCallBack = new RouterData(routerParams, null);
            routerDataForCallBack.setRouterContext(fromContext);
        } else {
            routerDataForCallBack = this.routerData;
        }
        return routerDataForCallBack;
    }

    private class RouterInterceptHandler implements InterceptHandler {

        /**
         * Each handler accepts exactly one decision; a second proceed or cancel throws
         * IllegalStateException.
         */
        boolean isHandler = false;

        @Override
        public void proceed(RouterParams routerParams) {
            setAndCheckHandler();
            // Proceeding reruns the whole pipeline with the new params, including both intercept
            // checks. The interceptor must therefore decline the second time, or the request is
            // intercepted again.
            setRouterParams(routerParams);
            process();
        }

        @Override
        public void cancel() {
            // Cancelling only records the decision, and no callback fires.
            setAndCheckHandler();
        }

        private void setAndCheckHandler() {
            if (isHandler) {
                throw new IllegalStateException("has been processed");
            }
            isHandler = true;
        }
    }

    private class RouterResultCallback implements ResultCallback {

        @Override
        public void onResult(final Result result) {
            UiIUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The result is stored on routerData only when a callback exists to receive
                    // it.
                    if (callback != null) {
                        routerData.setResult(result);
                        callback.onArrival(routerData);
                    }
                }
            });
        }
    }
}
