package com.lantalio.ochatsdk.util;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.lantalio.ochatsdk.database.QImDBManager;
import com.lantalio.ochatsdk.model.QImMessage;
import com.lantalio.ochatsdk.net.Message;
import com.lantalio.ochatsdk.net.tcpmodel.rec.MessageAck;

import java.util.List;

/**
 * Runs the local message store's work (QImDBManager) one job at a time on the given thread, so
 * that saves, updates and reads keep their order; what a fetch finds goes to the callback on the
 * main thread.
 */
public class LocalMessageExecutor {

    /** Result types: the messages whose send failed, a page asked for by id range, the newest. */
    public static final int TYPE_SEND_FAILED = 1;
    public static final int TYPE_ON_LOAD = 2;
    public static final int TYPE_RECENT = 3;

    private final Handler worker;
    private final Handler main = new Handler(Looper.getMainLooper());
    private volatile LocalMessageCallback callback;

    public LocalMessageExecutor(HandlerThread thread) {
        worker = new Handler(thread.getLooper());
    }

    public void setCallback(LocalMessageCallback callback) {
        this.callback = callback;
    }

    public void saveOrUpdateMessage(final String sessionId, final Message message) {
        saveOrUpdateMessage(sessionId, message, false);
    }

    /**
     * now: the message is stored on the calling thread before this returns (a received message,
     * which is announced right after), else in turn on the store's thread.
     */
    public void saveOrUpdateMessage(final String sessionId, final Message message, boolean now) {
        Runnable save = new Runnable() {
            @Override
            public void run() {
                QImDBManager.saveOrUpdateMessage(sessionId, message);
            }
        };
        if (now) {
            save.run();
        } else {
            worker.post(save);
        }
    }

    public void updateSentMessage(final MessageAck ack) {
        worker.post(new Runnable() {
            @Override
            public void run() {
                QImDBManager.updateSentMessage(ack);
            }
        });
    }

    public void markAllMessageRead(final String sessionId) {
        worker.post(new Runnable() {
            @Override
            public void run() {
                QImDBManager.markAllMessageRead(sessionId);
            }
        });
    }

    public void markOneMessageRead(final String sessionId, final long messageId) {
        worker.post(new Runnable() {
            @Override
            public void run() {
                QImDBManager.markOneMessageRead(sessionId, messageId);
            }
        });
    }

    public void fetchSendFailedMessage(final String sessionId) {
        worker.post(new Runnable() {
            @Override
            public void run() {
                deliver(new LocalMessageResult(TYPE_SEND_FAILED, QImDBManager.fetchSendFailedMessage(sessionId)));
            }
        });
    }

    /**
     * The stored messages with server ids start..end; the result's count says how many the range
     * holds, so a short list tells that the rest must come from the server.
     */
    public void fetchOnLoadMessage(final String sessionId, final long start, final long end) {
        worker.post(new Runnable() {
            @Override
            public void run() {
                LocalMessageResult result = new LocalMessageResult(TYPE_ON_LOAD,
                        QImDBManager.fetchMessage(sessionId, start, end));
                result.start = start;
                result.end = end;
                result.count = (int) (end - start + 1);
                deliver(result);
            }
        });
    }

    public void fetchRecentLocalMessages(final String sessionId, final int size) {
        worker.post(new Runnable() {
            @Override
            public void run() {
                deliver(new LocalMessageResult(TYPE_RECENT, QImDBManager.fetchRecentMessages(sessionId, size)));
            }
        });
    }

    private void deliver(final LocalMessageResult result) {
        main.post(new Runnable() {
            @Override
            public void run() {
                LocalMessageCallback target = callback;
                if (target != null) {
                    target.onFetchComplete(result);
                }
            }
        });
    }

    public static class LocalMessageResult {
        public final int type;
        public final List<QImMessage> messageList;
        public long start;
        public long end;
        public int count;

        LocalMessageResult(int type, List<QImMessage> messageList) {
            this.type = type;
            this.messageList = messageList;
        }
    }
}
