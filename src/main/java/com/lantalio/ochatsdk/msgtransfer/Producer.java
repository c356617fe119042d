/*
 * Event bus over local broadcasts. sendProduct wraps an IMAction and an optional Serializable
 * payload in an intent and broadcasts it within the process. onReceive unpacks the intent and
 * passes it to every registered IEvent in registration order. listener(context) must run before
 * any broadcast is received, and register adds consumers; with no consumers, received broadcasts
 * are dropped.
 */
package com.lantalio.ochatsdk.msgtransfer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.lantalio.ochatsdk.env.ImEnv;
import com.lantalio.ochatsdk.net.Message;
import com.lantalio.tools.log.QLog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * im消息生产类
 *
 */
@SuppressWarnings("unchecked")
public class Producer extends BroadcastReceiver {

    private static Producer instance = null;
    /**
     * Registered consumers in registration order, with duplicates judged by equals.
     */
    private final ArrayList<IEvent> mQueue = new ArrayList<IEvent>();
    private final ArrayList<IEvent> mProcessorQueue = new ArrayList<IEvent>();
    private static final String TAG = "Producer";

    private Producer() {

    }

    public static synchronized Producer getProducer() {
        if (null == instance) {
            instance = new Producer();
        }
        return instance;
    }

    /**
     * 监听消息广播
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        if (!isNeedCallConsumer()) {
            return;
        }
        if (null != intent) {
            // Intents from sendProduct carry the enum itself. Others may carry only an int code
            // under message_what, which getImEvent maps; a missing code defaults to -1, which
            // gives ERROR.
            IMAction event = (IMAction) intent.getSerializableExtra("IMAction");
            if (null == event) {
                event = IMAction.getImEvent(intent.getIntExtra("message_what", -1));
            }
            Serializable obj = intent.getSerializableExtra("message_obj");
            // ERROR, from an unknown or missing code, is never delivered.
            if (event != IMAction.ERROR) {
                callConsumer(event, obj);
            }
        }
    }

    /**
     * 注册本地广播监听
     */
    public void listener(Context context) {
        IntentFilter filter = new IntentFilter("android.intent.action.MESSAGE_NOTIFIED");
        // The local broadcasts are one per process: listening again replaces the earlier listening.
        LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
        LocalBroadcastManager.getInstance(context).registerReceiver(this, filter);
    }

    /**
     * 回调所有消费者
     */
    public void callConsumer(IMAction event, Serializable msgObj) {
        // Consumers run one after another on the receiving thread. They must not register or
        // unregister inside onEvent, or the ArrayList iterator throws
        // ConcurrentModificationException.
        Iterator<IEvent> iterator = mQueue.iterator();
        while (iterator.hasNext()) {
            iterator.next().onEvent(event, msgObj);
        }
    }

    /**
     * 是否需要执行回调，若有消费者，则执行回调，若无消费者，don't call it
     */
    public boolean isNeedCallConsumer() {
        return !mQueue.isEmpty();
    }

    /**
     * 注册事件，原则上不允许存在相同event
     */
    public void register(IEvent event) {
        QLog.d(TAG, event.getClass().getSimpleName() + " will register event! ", new Object[]{});
        if (!mQueue.contains(event)) {
            mQueue.add(event);
        }
    }

    /**
     * 解注册事件，若不存在，则什么都不做
     */
    public void unregister(IEvent event) {
        QLog.d(TAG, event.getClass().getSimpleName() + " will unregister event! ", new Object[]{});
        if (mQueue.contains(event)) {
            mQueue.remove(event);
        }
    }

    /**
     * 发送消息产品，分发给类型处理器
     */
    public void sendProduct(IMAction event, Serializable msgObj) {
        Intent intent = new Intent();
        intent.setAction("android.intent.action.MESSAGE_NOTIFIED");
        intent.putExtra("IMAction", event);
        // A null payload is left out, so onReceive then reads null for message_obj.
        if (null != msgObj) {
            intent.putExtra("message_obj", msgObj);
        }
        // LocalBroadcastManager queues delivery to the main thread, so consumers run later rather
        // than inside this call, and only if listener() has registered this receiver.
        LocalBroadcastManager.getInstance(ImEnv.getContext()).sendBroadcast(intent);
    }

    /**
     * 发送退出群组事件
     */
    public void sendEventQuitGroup(String sId) {
        // Only sId is set; IMProducerProcessor passes this Message to GroupDetailQuitWriteTask.
        Message message = new Message();
        message.sId = sId;
        sendProduct(IMAction.GOURP_QUIT, message);
    }
}
