/*
 * Singleton listener that stores incoming events locally by type. onEvent matches the IMAction and
 * the payload class, then builds the matching database write task and calls run() directly. Friend
 * acceptance, group build, group change, group quit and session deletion each have a task. NEW_MSG
 * and NEW_FRIEND_REQUEST are accepted and ignored, and an event whose payload has the wrong type
 * falls through with nothing done.
 */
package com.lantalio.ochatsdk.msgtransfer;

import android.content.Context;

import com.lantalio.ochatsdk.database.friend.async.FriendAcceptWriteTask;
import com.lantalio.ochatsdk.database.group.async.GroupDetailChangeWriteTask;
import com.lantalio.ochatsdk.database.group.async.GroupDetailQuitWriteTask;
import com.lantalio.ochatsdk.database.group.async.GroupDetailWriteTask;
import com.lantalio.ochatsdk.database.session.async.SessionDeleteTask;
import com.lantalio.ochatsdk.env.ImEnv;
import com.lantalio.ochatsdk.model.NewFriendInfo;
import com.lantalio.ochatsdk.net.Message;
import com.lantalio.ochatsdk.net.tcpmodel.rec.FriendRequestPassed;
import com.lantalio.ochatsdk.net.tcpmodel.rec.GroupBuildNotify;
import com.lantalio.ochatsdk.net.tcpmodel.rec.GroupChangedInfo;
import com.lantalio.tools.log.QLog;

public class IMProducerProcessor implements IEvent{

    private static IMProducerProcessor instance;
    private static final String TAG = "IMProducerProcessor";
    private Context mContext;

    public static synchronized IMProducerProcessor getInstance(Context context) {
        // The first caller's context is kept; later contexts are ignored.
        if (null == instance) {
            instance = new IMProducerProcessor(context);
        }
        return instance;
    }

    private IMProducerProcessor(Context context) {
        this.mContext = context;
    }

    /**
     * 监听推送消息，按类型入库
     */
    @Override
    public void onEvent(IMAction event, Object msgObj) {
        // Checked first. Unlike the other branches, it logs a failure when the payload is not a
        // NewFriendInfo instead of falling through silently.
        if (event == IMAction.LOCAL_PASSED_FRIEND) {
            QLog.d(TAG, "LOCAL_PASSED_FRIEND", new Object[0]);
            if (msgObj instanceof NewFriendInfo) {
                // Converts the local friend info into the FriendRequestPassed form that
                // FRIEND_PASSED delivers, so both paths share one write task.
                FriendRequestPassed passed = FriendAcceptWriteTask.
                        convertMessage((NewFriendInfo) msgObj);
                // Uses ImEnv's context here, while the other branches use mContext.
                new FriendAcceptWriteTask(ImEnv.getContext(), passed).run();
            } else {
                QLog.d(TAG, "LOCAL_PASSED_FRIEND_FAILURE", new Object[0]);
            }
        } else if (event == IMAction.NEW_MSG || event == IMAction.NEW_FRIEND_REQUEST) {

        } else if (event == IMAction.FRIEND_PASSED && msgObj instanceof FriendRequestPassed) {
            new FriendAcceptWriteTask(mContext, (FriendRequestPassed) msgObj).run();
        } else if (event == IMAction.GOURP_CHANGE && msgObj instanceof GroupChangedInfo) {
            //关于群有关事情改变的接收并存入本地
            new GroupDetailChangeWriteTask(mContext, (GroupChangedInfo) msgObj).run();
        } else if (event == IMAction.GROUP_BUILD && msgObj instanceof GroupBuildNotify) {
            //群建立
            new GroupDetailWriteTask(mContext, (GroupBuildNotify) msgObj).run();
        } else if (event == IMAction.GOURP_QUIT && msgObj instanceof Message) {
            //群退出
            new GroupDetailQuitWriteTask(mContext, (Message) msgObj).run();
        } else if (event == IMAction.LOCAL_DEL_SESSION && msgObj instanceof String) {
            // The String payload is handed unchanged to SessionDeleteTask.
            new SessionDeleteTask(mContext, (String) msgObj).run();
        }
    }
}
