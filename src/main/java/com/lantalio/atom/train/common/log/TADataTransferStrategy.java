/*
 * Decides when queued logs should be sent and drives a periodic poll. Each call to sendLogsIfNeed
 * checks whether the queue has reached the configured count or holds an event whose name is a key
 * node. If so, it restarts the poll and notifies the listener on the main thread. A repeating
 * TimerTask also notifies the listener once each period. pausePoller drops the task so the next
 * add starts a fresh one, while stopPoller cancels the Timer itself, after which no task can be
 * scheduled again.
 */
package com.lantalio.atom.train.common.log;

import com.lantalio.atom.train.common.log.event.TAEvent;
import com.lantalio.atom.train.common.utils.ArrayUtil;
import com.lantalio.atom.train.common.utils.ui.UIUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 日志发送条件策略
 * 
 */
public class TADataTransferStrategy {
    private TAConfigure configure;

    private Timer mTimer;

    private TimerTask mTask;

    public TADataTransferStrategy(TAConfigure configure) {
        this.configure = configure;
        mTimer = new Timer("TALogTimer");
    }

    /**
     * The poller is restarted before notifying, so the next periodic send comes a full period
     * after this one. When no task exists (on the first call or after a pause), one is created and
     * started here.
     */
    public void sendLogsIfNeed(ArrayList<TAEvent> mLogs) {
        boolean needSend = needSendLogs(mLogs);
        if (needSend) {
            resetPoller();
            notifyOk();
        }
        if (mTask == null) {
            resetPoller();
        }
    }

    private boolean needSendLogs(ArrayList<TAEvent> list) {


        // 累积了够多日志 或 命中关键节点,都发
        return ArrayUtil.size(list) >= configure.getNeedMaxCount() || isHitKeyNode(list);
    }

    private boolean isHitKeyNode(ArrayList<TAEvent> list) {
        if (ArrayUtil.isEmpty(list)) {
            return false;
        }
        ArrayList<String> keyNodes = configure.getKeyNodes();
        if (ArrayUtil.isEmpty(keyNodes)) {
            return false;
        }
        for (TAEvent event : list) {
            for (String node : keyNodes) {
                if (node.equals(event.name)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 通知要发送日志了
     */
    private void notifyOk() {
        // Nothing is posted once stopPoller has nulled the timer or while no task is active.
        if (mTask == null || mTimer == null) {
            return;
        }

        // The timer thread also calls this, so posting keeps the listener call on the main thread.
        UIUtil.postToMain(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) {
                    mListener.onWillSendLog();
                }
            }
        });

    }


    /**
     * 过滤失败的日志 超过上限时只保留最新的失败日志
     */
    public List filterFailLogs(List mFailLogs) {
        int maxCount = configure.getFailMaxCount();
        int size = ArrayUtil.size(mFailLogs);
        // Keeps the newest entries at the tail. With a limit of 210 and 250 failed logs, the
        // result holds indexes 40 to 249. It is a subList view backed by the input list, not a
        // copy.
        return size > maxCount ? mFailLogs.subList(size - maxCount, size) : mFailLogs;
    }

    /**
     * 暂停轮询器,在app切换后台时暂停
     */
    public void pausePoller() {
        if (mTask != null) {
            mTask.cancel();
        }
        // A null task makes the next sendLogsIfNeed create and schedule a new one.
        mTask = null;
    }

    /**
     * 暂停轮询器,在app退出时暂停 暂停定时器,app切换前台后不会恢复该定时器
     */
    public void stopPoller() {
        pausePoller();
        if (mTimer != null) {
            // A cancelled Timer cannot schedule again, so isTimerStop stays true for the rest of
            // this object's life.
            mTimer.cancel();
        }
        mTimer = null;
    }

    public boolean isTimerStop() {
        return mTimer == null;
    }

    /**
     * 创建新任务用户轮询
     */
    private void createTask() {
        mTask = new TimerTask() {
            @Override
            public void run() {
                notifyOk();
            }
        };
    }

    /**
     * 启动轮询器
     */
    private void startPoller() {
        if (mTimer == null) {
            return;
        }
        // Removes cancelled tasks from the timer queue before the new task is added.
        mTimer.purge();
        long period = configure.getTimerPeriod();
        // First run comes after one period, then it repeats. The period is read each time a task
        // starts, so a server value that arrives later takes effect on the next restart.
        mTimer.schedule(mTask, period, period);
    }

    private void resetPoller() {
        // A TimerTask cannot be scheduled twice, so a new one is always created after the old one
        // is cancelled.
        if (mTask != null) {
            mTask.cancel();
        }
        createTask();
        startPoller();
    }

    private OnAddLogListener mListener;

    public void setOnAddLogListener(OnAddLogListener listener) {
        mListener = listener;
    }

    public interface OnAddLogListener {
        void onWillSendLog();
    }
}
