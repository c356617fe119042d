/*
 * Base for router actions that need the route already parsed by TrainRouterManager. The public run
 * unwraps the ParsedRouterInfo stored as the params tag and hands it to the subclass's run. With
 * any other tag, or none, nothing happens and the callback is not called.
 */
package com.lantalio.atom.train.router.action;

import com.lantalio.atom.train.router.TrainRouterManager;
import com.lantalio.router.callback.ResultCallback;
import com.lantalio.router.data.RouterContext;
import com.lantalio.router.data.RouterParams;

public abstract class ParsedRouterAction extends BaseRouterAction {

    @Override
    public void run(RouterContext context, RouterParams strandParams, ResultCallback callback) {
        if (strandParams.getTag() instanceof TrainRouterManager.ParsedRouterInfo) {
            TrainRouterManager.ParsedRouterInfo info = (TrainRouterManager.ParsedRouterInfo) strandParams.getTag();
            run(context, strandParams, info, callback);
        }
    }

    protected abstract void run(RouterContext context, RouterParams strandParams, TrainRouterManager.ParsedRouterInfo info, ResultCallback callback);
}
