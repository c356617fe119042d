/*
 * Caches A/B strategies by test id, in memory and in a named Storage, and loads them lazily on
 * first use. saveABData merges new strategies over the kept ones and persists the whole map;
 * getABTestByID reads from that map. getABTestByIDFromServer posts the test id to the server
 * service through the task framework. Its FetchCallback saves whatever strategies the answer
 * holds, then reports the kept strategy for that id, so a failed or empty answer falls back to
 * what was stored.
 */
package com.lantalio.framework.abtest;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lantalio.atomenv.GlobalEnv;
import com.lantalio.core.basectx.application.QApplication;
import com.lantalio.libtask.AbsConductor;
import com.lantalio.libtask.ChiefGuard;
import com.lantalio.libtask.HotdogConductor;
import com.lantalio.libtask.TaskCallback;
import com.lantalio.libtask.Ticket;
import com.lantalio.storage.Storage;
import com.lantalio.tools.log.QLog;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;

/**
 * The A/B strategies the app server gave this client, kept across starts, by test id.
 */
public class ABTestStorage {

    /** The server's service that answers the client's strategies. */
    static final String SERVICE_AB_TEST = "p_clientABTest";
    private static final String STORAGE_NAME = "pub_fw_abtest";
    private static final String KEY_STRATEGIES = "strategies";

    private static final ABTestStorage INSTANCE = new ABTestStorage();

    private HashMap<String, Strategy> strategies;

    public interface ResultCallback {
        void onResult(Strategy strategy);
    }

    public static ABTestStorage getInstance() {
        return INSTANCE;
    }

    private Storage storage() {
        return Storage.newStorage(QApplication.getContext(), STORAGE_NAME);
    }

    /**
     * Loads from storage only once, passing an empty map as the default for when nothing was
     * saved.
     */
    private synchronized HashMap<String, Strategy> strategies() {
        if (strategies == null) {
            strategies = storage().getSerializable(KEY_STRATEGIES, new HashMap<String, Strategy>());
        }
        return strategies;
    }

    /** Keeps the server's answer; a later answer for a test replaces the earlier one. */
    public synchronized void saveABData(List<Strategy> list) {
        if (list == null) {
            return;
        }
        // Merges into a copy and swaps it in: for example, kept {A:a1, B:b1} plus [A:a2, C:c1]
        // gives {A:a2, B:b1, C:c1}. Entries that are null or have no id are skipped.
        HashMap<String, Strategy> all = new HashMap<String, Strategy>(strategies());
        for (Strategy strategy : list) {
            if (strategy != null && strategy.id != null) {
                all.put(strategy.id, strategy);
            }
        }
        strategies = all;
        // The full merged map is written back each time, not just the new entries.
        storage().putSerializable(KEY_STRATEGIES, all);
    }

    /** The kept strategy of the test, or null. */
    public synchronized Strategy getABTestByID(String id) {
        return strategies().get(id);
    }

    /**
     * Asks the server for the test's strategy and keeps what it answers; the callback gets the
     * strategy, or the one kept before when the server has none or can't be reached.
     */
    public void getABTestByIDFromServer(final String id, final ResultCallback callback) {
        // The request body is {"ids":[id]}, one id per request.
        JSONObject body = new JSONObject();
        JSONArray ids = new JSONArray();
        ids.add(id);
        body.put("ids", ids);
        HotdogConductor conductor = new HotdogConductor(new FetchCallback(id, callback));
        conductor.setParams(GlobalEnv.getInstance().getHotDogUrl(), SERVICE_AB_TEST, body.toJSONString());
        ChiefGuard.getInstance().addTask(QApplication.getContext(), conductor,
                new Ticket(Ticket.RequestFeature.ADD_ONORDER));
    }

    /** Keeps the strategies of the server's answer, then hands the test's strategy on. */
    private final class FetchCallback implements TaskCallback {
        private final String id;
        private final ResultCallback callback;

        FetchCallback(String id, ResultCallback callback) {
            this.id = id;
            this.callback = callback;
        }

        @Override
        public void onMsgResult(AbsConductor conductor, boolean bundle) {
            try {
                // The conductor's result is read as UTF-8 bytes of JSON shaped
                // {"data":{"strategies":[...]}}; a missing data or strategies level leaves the
                // kept strategies untouched.
                JSONObject result = JSON.parseObject(
                        new String((byte[]) conductor.getResult(), StandardCharsets.UTF_8));
                JSONObject data = result == null ? null : result.getJSONObject("data");
                JSONArray list = data == null ? null : data.getJSONArray("strategies");
                if (list != null) {
                    saveABData(list.toJavaList(Strategy.class));
                }
            } catch (RuntimeException e) {
                // Any runtime failure, such as a result that isn't a byte array or JSON that won't
                // parse, is logged rather than thrown, so the callback below still runs.
                QLog.e(e);
            }
            // Reads after the save, so the caller gets the fresh strategy when the answer carried
            // one for this id, and otherwise the earlier one or null.
            callback.onResult(getABTestByID(id));
        }

        @Override
        public void onMsgError(AbsConductor conductor, boolean bundle) {
            // On a request error the caller still gets an answer: the kept strategy, or null.
            callback.onResult(getABTestByID(id));
        }

        @Override
        public void onMsgStart(AbsConductor conductor, boolean bundle) {
        }

        @Override
        public void onMsgCancel(AbsConductor conductor, boolean bundle) {
        }

        @Override
        public void onMsgProgress(AbsConductor conductor, boolean bundle) {
        }

        @Override
        public void onMsgEnd(AbsConductor conductor, boolean bundle) {
        }

        @Override
        public void onMsgRequest(AbsConductor conductor, boolean bundle) {
        }

        @Override
        public void onMsgCacheHit(AbsConductor conductor, boolean bundle) {
        }
    }
}
