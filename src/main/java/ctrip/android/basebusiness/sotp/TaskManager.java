/*
 * Runs send tasks on a shared pool of ten threads, optionally reserving a one-slot ErrorInfo queue
 * under the task's token first so that a second reserving submit for the same token is refused
 * while that queue entry exists. Separately, startThread keeps one TokenResultThread per token in
 * threads, and the entry stays until removeThread is called from that same thread. getThread and
 * getQueues hand both maps to other code.
 */
package ctrip.android.basebusiness.sotp;

import android.os.Handler;
import android.os.Message;

import ctrip.android.basebusiness.sotp.model.ErrorInfo;

import java.util.Hashtable;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class TaskManager {
    /**
     * A token present here marks that token busy for reserving submits; Hashtable makes each
     * single get or put synchronized.
     */
    private Map<String, ArrayBlockingQueue<ErrorInfo>> queues = new Hashtable<String, ArrayBlockingQueue<ErrorInfo>>();
    private Map<String, TokenResultThread> threads = new Hashtable<String, TokenResultThread>();
    /**
     * At most ten tasks run at once; further ones wait in the pool's internal queue.
     */
    private Executor executor = Executors.newFixedThreadPool(10);

    private TaskManager() {
    }

    /**
     * INSTANCE is built when this holder class is first initialised, which the JVM does once and
     * thread-safely on the first getInstance call.
     */
    public static class SingletonHolder {
        private static final TaskManager INSTANCE = new TaskManager();
    }

    public static TaskManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private synchronized void ensureQueue(SotpSendTask task) {
        String token = task.getToken();
        ArrayBlockingQueue<ErrorInfo> saveQueue = queues.get(token);
        if (saveQueue == null) {
            // Capacity one, so the queue can hold a single ErrorInfo at a time.
            saveQueue = new ArrayBlockingQueue<>(1);
            queues.put(token, saveQueue);
        }
    }

    public void execute(Runnable command) {
        executor.execute(command);
    }

    public void sendMessage(String token, Handler sotpRunnable, Message message) {
        startThread(token, sotpRunnable, message, null);
    }

    /**
     * The thread is stored under its token first and then started; a later call with the same
     * token replaces the stored entry.
     */
    public void startThread(String token, Handler sotpRunnable, Message message, CompletionListener completionListener) {
        TokenResultThread tokenResultThread = new TokenResultThread(token, sotpRunnable, message, completionListener);
        threads.put(token, tokenResultThread);
        tokenResultThread.start();
    }

    public boolean isQueueFree(String token) {
        // A null token counts as busy, so a reserving submit with a null token returns false and
        // runs nothing.
        if (token == null)
            return false;
        return queues.get(token) == null;
    }

    /**
     * Synchronized so the free check and the reservation cannot interleave between two submitters;
     * with ensureQueue false the task runs without any check or reservation.
     */
    public synchronized boolean submit(String token, SotpSendTask task, boolean ensureQueue) {
        if (ensureQueue && !isQueueFree(token))
            return false;
        if (ensureQueue)
            ensureQueue(task);
        execute(task);
        return true;
    }

    public TokenResultThread getThread(String token) {
        return threads.get(token);
    }

    public Map<String, ArrayBlockingQueue<ErrorInfo>> getQueues() {
        return queues;
    }


    public void removeThread(String token) {
        if (threads == null || token == null) {
            return;
        }
        // Only the calling thread's own entry goes, so an older thread leaves a newer one's entry;
        // the Hashtable's own lock keeps a newer put from landing between the check and the remove.
        synchronized (threads) {
            if (threads.get(token) == Thread.currentThread()) {
                threads.remove(token);
            }
        }
    }
}
