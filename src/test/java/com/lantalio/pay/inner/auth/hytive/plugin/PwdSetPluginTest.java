/*
 * Registers PwdSetPlugin globally with PluginManager and sends it messages for pay.pwdSetHandler,
 * listening for the action_pay_pwd_set local broadcast. A message without data sends nothing. A
 * message with a status and a pwdToken sends one intent carrying them as string extras, with no
 * msg extra when none was given. The main looper is idled after each message so any broadcast
 * posted there reaches the receiver before the count is checked.
 */
package com.lantalio.pay.inner.auth.hytive.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.fastjson.JSONObject;
import com.lantalio.hy.plugin.ContextParam;
import com.lantalio.hy.plugin.PluginManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** The password page's result reaches the cashier's listeners as a local broadcast. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PwdSetPluginTest {

    @Test
    public void pageResultIsBroadcastUnderItsOwnKeysAndNoDataSendsNothing() {
        final List<Intent> heard = new ArrayList<>();
        // The receiver is registered before any message is sent and stays for the whole test,
        // collecting every intent with this action.
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                heard.add(intent);
            }
        }, new IntentFilter("action_pay_pwd_set"));
        // The plugin is registered by class name before the manager that routes messages by
        // handlerName is created.
        PluginManager.addGlobalPlugin(PwdSetPlugin.class.getName());
        PluginManager manager = new PluginManager();

        ContextParam empty = new ContextParam();
        empty.handlerName = "pay.pwdSetHandler";
        manager.receiverMsg(empty);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, heard.size());

        ContextParam param = new ContextParam();
        param.handlerName = "pay.pwdSetHandler";
        param.data = new JSONObject();
        param.data.put("status", PwdSetPlugin.STATUS_SUCCESS);
        param.data.put("pwdToken", "tok-1");
        manager.receiverMsg(param);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, heard.size());
        // STATUS_SUCCESS arrives in the intent as the string extra "1".
        assertEquals("1", heard.get(0).getStringExtra("status"));
        assertEquals("tok-1", heard.get(0).getStringExtra("pwdToken"));
        assertNull(heard.get(0).getStringExtra("msg"));
    }
}
