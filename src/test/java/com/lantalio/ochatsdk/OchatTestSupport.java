package com.lantalio.ochatsdk;

import com.lantalio.atom.im.push.async.IMSingleExecutor;
import com.lantalio.ochatsdk.env.ImEnv;
import com.lantalio.ochatsdk.sdkimpl.EnvUtils;
import com.lantalio.ochatsdk.sdkimpl.UCUtils;
import com.lantalio.ochatsdk.util.LocalStore;

import org.robolectric.RuntimeEnvironment;

import java.util.UUID;
import java.util.concurrent.FutureTask;

/** What the chat SDK's tests share: a fresh IM user signed in, and waiting for the IM tasks. */
public final class OchatTestSupport {

    private OchatTestSupport() {
    }

    /** Inits the SDK for a new user (own tables) bound to the IM; returns the user's IM id. */
    public static String signIn() {
        final String me = "me-" + UUID.randomUUID();
        ImEnv.getInstance().init(RuntimeEnvironment.getApplication(), EnvUtils.getEnv(), new UCUtils() {
            @Override
            public String getUserid() {
                return me;
            }
        }, true);
        LocalStore.saveUid(me);
        return me;
    }

    /** Returns once every task queued on the IM's single executor has run. */
    public static void drainImExecutor() throws Exception {
        FutureTask<Void> marker = new FutureTask<Void>(() -> null);
        IMSingleExecutor.IM_DB_SINGLE_EXECUTOR.execute(marker);
        marker.get();
    }
}
