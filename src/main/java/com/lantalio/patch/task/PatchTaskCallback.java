/*
 * Keeps a locked list of the NetworkParams that Request tracked and matches each conductor event
 * to its param by the identity of the param's conductor field. Every handler looks the param up
 * first and does nothing when none matches or there is no listener. Only onMsgEnd removes the
 * param, so track must come before the conductor's events, and each param stays listed until its
 * end event. The result and cache-hit handlers first parse the response bytes into param.result. A
 * failed parse turns a result into an error, while a failed cache hit is dropped.
 */
package com.lantalio.patch.task;

import com.alibaba.fastjson.JSON;
import com.lantalio.libtask.AbsConductor;
import com.lantalio.libtask.TaskCallback;
import com.lantalio.patch.IBaseActFrag;
import com.lantalio.patch.model.response.BaseResult;
import com.lantalio.tools.log.QLog;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Turns the conductor events of the requests that Request started with it into NetworkListener
 * calls: it parses the response into the service's result class (or through the param's
 * DataBuilder) and, when the listener is a page (IBaseActFrag), shows and closes the progress
 * dialog of BLOCK and CANCELABLE requests.
 */
public class PatchTaskCallback implements TaskCallback<AbsConductor> {

    /** Told of each request; the hybrid cashier also hands it answers it makes itself. */
    public final NetworkListener networkListener;
    /**
     * Every access locks this list, so track and find may run on different threads.
     */
    private final List<NetworkParam> params = new ArrayList<NetworkParam>();

    public PatchTaskCallback(NetworkListener listener) {
        this.networkListener = listener;
    }

    /**
     * Request calls this before queueing the conductor, so even the start event finds its param.
     */
    void track(NetworkParam param) {
        synchronized (params) {
            params.add(param);
        }
    }

    /**
     * Linear search by reference equality on the conductor, and the first match wins. With remove
     * true the match leaves the list, and only onMsgEnd asks for that.
     */
    private NetworkParam find(AbsConductor conductor, boolean remove) {
        synchronized (params) {
            for (Iterator<NetworkParam> it = params.iterator(); it.hasNext(); ) {
                NetworkParam p = it.next();
                if (p.conductor == conductor) {
                    if (remove) {
                        it.remove();
                    }
                    return p;
                }
            }
        }
        return null;
    }

    /**
     * Either flag alone is enough: a request with only CANCELABLE still gets onShowProgress and,
     * at its end, onCloseProgress.
     */
    private static boolean showsProgress(NetworkParam param) {
        return param.block || param.cancelAble;
    }

    @Override
    public void onMsgStart(AbsConductor conductor, boolean fromCache) {
        NetworkParam param = find(conductor, false);
        if (param == null || networkListener == null) {
            return;
        }
        // The page is asked to show progress before the listener hears onNetStart.
        if (showsProgress(param) && networkListener instanceof IBaseActFrag) {
            ((IBaseActFrag) networkListener).onShowProgress(param);
        }
        networkListener.onNetStart(param);
    }

    /**
     * Request and progress events are ignored, so the listener hears nothing of them.
     */
    @Override
    public void onMsgRequest(AbsConductor conductor, boolean fromCache) {
    }

    @Override
    public void onMsgProgress(AbsConductor conductor, boolean fromCache) {
    }

    @Override
    public void onMsgResult(AbsConductor conductor, boolean fromCache) {
        NetworkParam param = find(conductor, false);
        if (param == null || networkListener == null) {
            return;
        }
        // A response that can't be parsed reaches the listener as onNetError with errCode -1, not
        // as a result.
        if (parse(param, conductor)) {
            networkListener.onMsgSearchComplete(param);
        } else {
            networkListener.onNetError(param);
        }
    }

    @Override
    public void onMsgCacheHit(AbsConductor conductor, boolean fromCache) {
        NetworkParam param = find(conductor, false);
        if (param == null || networkListener == null) {
            return;
        }
        // Unlike onMsgResult, a cache hit that fails to parse is told to no one; the param stays
        // listed until onMsgEnd.
        if (parse(param, conductor)) {
            networkListener.onCacheHit(param);
        }
    }

    @Override
    public void onMsgError(AbsConductor conductor, boolean fromCache) {
        NetworkParam param = find(conductor, false);
        if (param == null || networkListener == null) {
            return;
        }
        // Copies the conductor's error code so the listener can read it from param.errCode.
        param.errCode = conductor.getError();
        networkListener.onNetError(param);
    }

    @Override
    public void onMsgCancel(AbsConductor conductor, boolean fromCache) {
        NetworkParam param = find(conductor, false);
        if (param == null || networkListener == null) {
            return;
        }
        networkListener.onNetCancel(param);
    }

    @Override
    public void onMsgEnd(AbsConductor conductor, boolean fromCache) {
        // After this removal, any later event for the same conductor finds nothing and is dropped.
        NetworkParam param = find(conductor, true);
        if (param == null || networkListener == null) {
            return;
        }
        // The same test as in onMsgStart, so every dialog shown here is also closed.
        if (showsProgress(param) && networkListener instanceof IBaseActFrag) {
            ((IBaseActFrag) networkListener).onCloseProgress(param);
        }
        networkListener.onNetEnd(param);
    }

    /** Fills param.result from the response; false (with errCode -1) when it can't be read. */
    private static boolean parse(NetworkParam param, AbsConductor conductor) {
        Object raw = conductor.getResult();
        // Anything but a byte array, null included, fails with errCode -1 and leaves result and
        // originBody as they were.
        if (!(raw instanceof byte[])) {
            param.errCode = -1;
            return false;
        }
        byte[] body = (byte[]) raw;
        // Stored before parsing, so the raw bytes stay readable even when parsing fails.
        param.originBody = body;
        try {
            if (param.dataBuilder != null) {
                param.result = param.dataBuilder.buildHttpResultString(param, body);
            } else {
                // Falls back to BaseResult when the service has no key or no class, so only
                // bstatus is filled.
                Class<? extends BaseResult> clazz = param.key == null || param.key.getClazz() == null
                        ? BaseResult.class : param.key.getClazz();
                param.result = JSON.parseObject(new String(body, StandardCharsets.UTF_8), clazz);
            }
        } catch (RuntimeException e) {
            // A parse exception is logged and then treated like a null result.
            QLog.e(e, "can't parse the response of " + param);
            param.result = null;
        }
        // A DataBuilder that returns null counts as a failure too.
        if (param.result == null) {
            param.errCode = -1;
            return false;
        }
        return true;
    }
}
