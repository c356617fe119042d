/*
 * Every startRequest overload builds or adjusts a NetworkParam and ends in startRequest(callback,
 * networkParam). That method picks the conductor from the service's task type and sets its
 * parameters by conductor kind. It then tracks the param on the callback and queues the conductor
 * with ChiefGuard under a Ticket made from the features. The conductor is stored on the param
 * before tracking, because PatchTaskCallback finds params by that field. The key must be non-null
 * there, since its getTaskType and getDesc are called.
 */
package com.lantalio.patch.task;

import com.alibaba.fastjson.JSON;
import com.lantalio.atomenv.GlobalEnv;
import com.lantalio.core.basectx.application.QApplication;
import com.lantalio.libtask.AbsConductor;
import com.lantalio.libtask.ChiefGuard;
import com.lantalio.libtask.CrossConductor;
import com.lantalio.libtask.HotdogConductor;
import com.lantalio.libtask.TaskCallback;
import com.lantalio.libtask.Ticket;
import com.lantalio.patch.model.param.BaseParam;

import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Starts the calls of the network task layer: makes the conductor that the service names, gives it
 * the request, and queues it with ChiefGuard; the PatchTaskCallback turns its events into the
 * NetworkListener's.
 */
public class Request {

    /**
     * Only BLOCK and CANCELABLE become flags; all features, these two included, stay in the array
     * that later becomes the Ticket. A null array is stored as null and makes no flags.
     */
    public static NetworkParam getRequest(BaseParam param, IServiceMap key, RequestFeature... features) {
        NetworkParam networkParam = new NetworkParam();
        networkParam.param = param;
        networkParam.key = key;
        networkParam.features = features;
        if (features != null) {
            for (RequestFeature f : features) {
                if (f == RequestFeature.BLOCK) {
                    networkParam.block = true;
                } else if (f == RequestFeature.CANCELABLE) {
                    networkParam.cancelAble = true;
                }
            }
        }
        return networkParam;
    }

    public static AbsConductor startRequest(PatchTaskCallback callback, BaseParam param, IServiceMap key,
            RequestFeature... features) {
        return startRequest(callback, getRequest(param, key, features));
    }

    /** progressMessage is the text of the progress dialog. */
    public static AbsConductor startRequest(PatchTaskCallback callback, BaseParam param, IServiceMap key,
            String progressMessage, RequestFeature... features) {
        NetworkParam networkParam = getRequest(param, key, features);
        networkParam.progressMessage = progressMessage;
        return startRequest(callback, networkParam);
    }

    public static AbsConductor startRequest(PatchTaskCallback callback, BaseParam param, Serializable ext,
            IServiceMap key, RequestFeature... features) {
        NetworkParam networkParam = getRequest(param, key, features);
        networkParam.ext = ext;
        return startRequest(callback, networkParam);
    }

    public static AbsConductor startRequest(PatchTaskCallback callback, BaseParam param, Serializable ext,
            IServiceMap key, String progressMessage, RequestFeature... features) {
        NetworkParam networkParam = getRequest(param, key, features);
        networkParam.ext = ext;
        networkParam.progressMessage = progressMessage;
        return startRequest(callback, networkParam);
    }

    /** Features given here replace the ones the param was made with. */
    public static AbsConductor startRequest(PatchTaskCallback callback, NetworkParam networkParam,
            RequestFeature... features) {
        // Empty varargs keep the param's own features; otherwise the flags are rebuilt through
        // getRequest. A param made with BLOCK and restarted with CACHE_NEVER loses its block flag
        // and its dialog.
        if (features != null && features.length > 0) {
            NetworkParam fresh = getRequest(networkParam.param, networkParam.key, features);
            networkParam.features = fresh.features;
            networkParam.block = fresh.block;
            networkParam.cancelAble = fresh.cancelAble;
        }
        return startRequest(callback, networkParam);
    }

    public static AbsConductor startRequest(PatchTaskCallback callback, NetworkParam networkParam) {
        // A null task type falls back to PatchHotdogConductor in newConductor.
        AbsConductor conductor = newConductor(networkParam.key.getTaskType(), callback);
        networkParam.conductor = conductor;
        if (conductor instanceof HotdogConductor) {
            String body = body(networkParam);
            // Sends the service key and the body to the gateway url; the last argument joins key
            // and body with '#', so key login and body {"a":1} give login#{"a":1}.
            conductor.setParams(GlobalEnv.getInstance().getHotDogUrl(), networkParam.key.getDesc(), body,
                    Collections.EMPTY_MAP, networkParam.key.getDesc() + "#" + body);
        } else if (conductor instanceof CrossConductor) {
            // The content type follows whoever builds the body: form encoding when a DataBuilder
            // does, JSON otherwise; hostPath is used as the url.
            Map<String, String> header = new HashMap<String, String>();
            header.put("Content-Type", networkParam.dataBuilder != null
                    ? "application/x-www-form-urlencoded" : "application/json");
            conductor.setParams(networkParam.hostPath, body(networkParam).getBytes(StandardCharsets.UTF_8),
                    header);
        } else {
            // Any other conductor type receives the whole NetworkParam.
            conductor.setParams(networkParam);
        }
        // Tracking comes before queueing so the conductor's first event finds its param; with a
        // null callback nothing is tracked and the conductor gets no callbacks.
        if (callback != null) {
            callback.track(networkParam);
        }
        ChiefGuard.getInstance().addTask(QApplication.getContext(), conductor, ticket(networkParam.features));
        return conductor;
    }

    private static String body(NetworkParam networkParam) {
        // A DataBuilder's null body becomes an empty string; without a DataBuilder, a null param
        // is sent as the empty JSON object.
        if (networkParam.dataBuilder != null) {
            String s = networkParam.dataBuilder.buildHttpEntityString(networkParam);
            return s == null ? "" : s;
        }
        return networkParam.param == null ? "{}" : JSON.toJSONString(networkParam.param);
    }

    private static AbsConductor newConductor(Class<? extends AbsConductor> type, PatchTaskCallback callback) {
        Class<? extends AbsConductor> clazz = type == null ? PatchHotdogConductor.class : type;
        try {
            // Needs a public constructor that takes TaskCallback varargs, as both Patch conductors
            // have. The array is cast to Object so it goes in as the single argument instead of
            // being spread.
            return clazz.getConstructor(TaskCallback[].class)
                    .newInstance((Object) (callback == null ? new TaskCallback[0] : new TaskCallback[] {callback}));
        } catch (ReflectiveOperationException e) {
            // Any reflection failure becomes an IllegalArgumentException that names the class.
            throw new IllegalArgumentException("can't make conductor " + clazz.getName(), e);
        }
    }

    private static Ticket ticket(RequestFeature[] features) {
        List<Ticket.RequestFeature> list = new ArrayList<Ticket.RequestFeature>();
        if (features != null) {
            for (RequestFeature f : features) {
                if (f != null) {
                    // Maps by constant name, so Ticket.RequestFeature must hold every name this
                    // enum has, or valueOf throws IllegalArgumentException; null entries are
                    // skipped.
                    list.add(Ticket.RequestFeature.valueOf(f.name()));
                }
            }
        }
        return new Ticket(list.toArray(new Ticket.RequestFeature[0]));
    }
}
