/*
 * Runs conductors on a shared three-thread pool and reports their progress to callbacks on the
 * main thread. addTask wraps a conductor, its ticket and its timeout in a Task and queues it at
 * the head or tail of waiting. Then it submits one worker runnable, which takes whichever task is
 * at the head of waiting at that moment. runTask sends START and may answer from the shared byte
 * cache. Otherwise it performs the request and ends with RESULT or ERROR, then END. The cancel
 * paths remove queued tasks, mark the conductor cancelled, abort it and send CANCEL and END. The
 * monitor of this object guards waiting and running, the cache's own monitor guards the cache, and
 * each conductor's monitor guards its status.
 */
package com.lantalio.libtask;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.lantalio.tools.log.QLog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Queues and runs conductors, a few at a time, and tells their callbacks on the main thread. A
 * Ticket decides where a task joins the queue, whether the response cache answers it, and whether
 * a non-forced cancel may stop it.
 */
public class ChiefGuard {

    /**
     * Pool size: at most three conductors perform at once, and the rest stay in waiting.
     */
    private static final int WORKERS = 3;
    private static final int CACHE_SIZE = 64;
    private static final ChiefGuard INSTANCE = new ChiefGuard();

    /**
     * Queue order decides what runs next: a task added with ADD_INSERT2HEAD goes ahead of every
     * task already waiting.
     */
    private final LinkedList<Task> waiting = new LinkedList<Task>();
    /**
     * Tasks a worker has taken and not finished. The cancel methods look here to find in-flight
     * conductors.
     */
    private final List<Task> running = new ArrayList<Task>();
    private final ExecutorService workers = Executors.newFixedThreadPool(WORKERS);
    private final Handler main = new Handler(Looper.getMainLooper());
    /**
     * Access order plus removeEldestEntry makes this an LRU of CACHE_SIZE entries. A get moves a
     * key to the end, and the 65th distinct put evicts the least recently used key.
     */
    private final Map<String, byte[]> cache = new LinkedHashMap<String, byte[]>(16, 0.75f, true) {
        @Override
        protected boolean removeEldestEntry(Map.Entry<String, byte[]> eldest) {
            return size() > CACHE_SIZE;
        }
    };

    private static final class Task {
        final AbsConductor conductor;
        final Ticket ticket;
        final long timeout;

        Task(AbsConductor conductor, Ticket ticket, long timeout) {
            this.conductor = conductor;
            this.ticket = ticket;
            this.timeout = timeout;
        }
    }

    public static ChiefGuard getInstance() {
        return INSTANCE;
    }

    public void addTask(Context context, AbsConductor conductor) {
        addTask(context, conductor, new Ticket(), 0);
    }

    public void addTask(Context context, AbsConductor conductor, Ticket.RequestFeature... features) {
        addTask(context, conductor, new Ticket(features), 0);
    }

    public void addTask(Context context, AbsConductor conductor, Ticket ticket) {
        addTask(context, conductor, ticket, 0);
    }

    /** timeout: the longest the whole call may take, in milliseconds; 0 for the default. */
    public void addTask(Context context, AbsConductor conductor, Ticket ticket, long timeout) {
        if (conductor == null) {
            return;
        }
        // A null ticket runs with a default Ticket.
        Task task = new Task(conductor, ticket == null ? new Ticket() : ticket, timeout);
        // Replaced tasks are cancelled only after the lock is released, so abort and the callbacks
        // never run while this monitor is held.
        List<Task> replaced = new ArrayList<Task>();
        synchronized (this) {
            // Only tasks still waiting are replaced; a matching conductor that is already running
            // keeps going.
            if (task.ticket.has(Ticket.RequestFeature.ADD_CANCELSAMET)) {
                for (Iterator<Task> it = waiting.iterator(); it.hasNext(); ) {
                    Task t = it.next();
                    if (t.conductor.sameAs(conductor)) {
                        it.remove();
                        replaced.add(t);
                    }
                }
            }
            conductor.setStatus(TaskCode.TASK_PENDING);
            if (task.ticket.has(Ticket.RequestFeature.ADD_INSERT2HEAD)) {
                waiting.addFirst(task);
            } else {
                waiting.addLast(task);
            }
        }
        for (Task t : replaced) {
            finishCancelled(t.conductor);
        }
        // Each runnable polls the head of waiting rather than its own task, so running order
        // follows the queue, not the order of submission.
        workers.execute(new Runnable() {
            @Override
            public void run() {
                Task next;
                synchronized (ChiefGuard.this) {
                    next = waiting.poll();
                    // Cancels may already have emptied the queue; then this runnable has nothing
                    // left to run.
                    if (next == null) {
                        return;
                    }
                    running.add(next);
                }
                try {
                    runTask(next);
                } finally {
                    // Removal sits in finally, so a task leaves running even when runTask throws.
                    synchronized (ChiefGuard.this) {
                        running.remove(next);
                    }
                }
            }
        });
    }

    private void runTask(Task task) {
        AbsConductor conductor = task.conductor;
        // The cancelled check and the status change share the conductor's lock, so a concurrent
        // finishCancelled either sees RUNNING or stops the task here.
        synchronized (conductor) {
            if (conductor.isCancel()) {
                return;
            }
            conductor.setStatus(TaskCode.TASK_RUNNING);
        }
        notify(conductor, Event.START, false);
        // CACHE_NEVER turns off both the lookup and the later store. A conductor whose getCacheKey
        // is null is never cached either.
        boolean useCache = !task.ticket.has(Ticket.RequestFeature.CACHE_NEVER);
        String key = useCache ? conductor.getCacheKey() : null;
        // Only CACHE_FORCE and CACHE_DOB read the cache. Any other ticket with a key still stores
        // a successful byte[] result for later.
        if (key != null && (task.ticket.has(Ticket.RequestFeature.CACHE_FORCE)
                || task.ticket.has(Ticket.RequestFeature.CACHE_DOB))) {
            byte[] cached;
            synchronized (cache) {
                cached = cache.get(key);
            }
            if (cached != null) {
                synchronized (conductor) {
                    if (conductor.isCancel()) {
                        return;
                    }
                    conductor.result = cached;
                    conductor.setStatus(TaskCode.TASK_CACHE_HIT);
                }
                notify(conductor, Event.CACHE_HIT, true);
                // CACHE_FORCE stops at a hit with END. CACHE_DOB goes on to the network, so its
                // callbacks get CACHE_HIT, then REQUEST and RESULT or ERROR. On a miss both fall
                // through to the request.
                if (task.ticket.has(Ticket.RequestFeature.CACHE_FORCE)) {
                    notify(conductor, Event.END, true);
                    return;
                }
            }
        }
        notify(conductor, Event.REQUEST, false);
        try {
            conductor.perform(task.timeout);
            synchronized (conductor) {
                // A conductor cancelled during perform returns silently, because finishCancelled
                // has already sent CANCEL and END.
                if (conductor.isCancel()) {
                    return;
                }
                // Only byte[] results are stored, under the key read before the request.
                if (key != null && conductor.getResult() instanceof byte[]) {
                    synchronized (cache) {
                        cache.put(key, (byte[]) conductor.getResult());
                    }
                }
                conductor.setStatus(TaskCode.TASK_RESULT);
            }
            notify(conductor, Event.RESULT, false);
        } catch (Throwable e) {
            synchronized (conductor) {
                if (conductor.isCancel()) {
                    return;
                }
                QLog.w("ChiefGuard", "task failed: " + e);
                // An error code the conductor already set is kept. CrossConductor's 503 stays 503
                // although it then throws. Otherwise an IOException gives -2 and anything else
                // gives -1.
                if (conductor.getError() == 0) {
                    // -2: the network couldn't be reached (no connection, timeout); -1: any other failure
                    conductor.setError(e instanceof IOException ? -2 : -1);
                }
                conductor.setStatus(TaskCode.TASK_ERROR);
            }
            notify(conductor, Event.ERROR, false);
        }
        notify(conductor, Event.END, false);
    }

    /** Cancels every task that reports to the callback, cancelable or not. */
    public void cancelTaskByCallback(TaskCallback callback) {
        cancelTaskByCallback(callback, true);
    }

    /** Cancels the tasks that report to the callback; unless forced, only CANCELABLE ones. */
    public void cancelTaskByCallback(TaskCallback callback, boolean force) {
        // A null callback cancels nothing.
        if (callback == null) {
            return;
        }
        List<AbsConductor> hit = new ArrayList<AbsConductor>();
        synchronized (this) {
            for (Iterator<Task> it = waiting.iterator(); it.hasNext(); ) {
                Task t = it.next();
                if (t.conductor.hasCallback(callback)
                        && (force || t.ticket.has(Ticket.RequestFeature.CANCELABLE))) {
                    it.remove();
                    hit.add(t.conductor);
                }
            }
            // Running tasks are not removed here; their worker drops them from running once
            // runTask returns, after finishCancelled has aborted the conductor.
            for (Task t : running) {
                if (t.conductor.hasCallback(callback)
                        && (force || t.ticket.has(Ticket.RequestFeature.CANCELABLE))) {
                    hit.add(t.conductor);
                }
            }
        }
        for (AbsConductor c : hit) {
            finishCancelled(c);
        }
    }

    boolean cancelTask(AbsConductor conductor) {
        return cancelTask(conductor, true);
    }

    /**
     * Returns true only when this call sends the cancellation. A conductor found in neither list
     * is still judged by its status.
     */
    boolean cancelTask(AbsConductor conductor, boolean force) {
        boolean inFlight = false;
        synchronized (this) {
            Task found = null;
            for (Task t : waiting) {
                if (t.conductor == conductor) {
                    found = t;
                }
            }
            for (Task t : running) {
                if (t.conductor == conductor) {
                    found = t;
                    // inFlight marks a running task that is not CACHE_FORCE, such as a CACHE_DOB
                    // task that hit the cache and is still requesting. A CACHE_FORCE task that hit
                    // the cache has already finished.
                    inFlight = !t.ticket.has(Ticket.RequestFeature.CACHE_FORCE);
                }
            }
            // A non-forced cancel leaves a task without CANCELABLE untouched and reports false.
            if (found != null && !force && !found.ticket.has(Ticket.RequestFeature.CANCELABLE)) {
                return false;
            }
            for (Iterator<Task> it = waiting.iterator(); it.hasNext(); ) {
                if (it.next().conductor == conductor) {
                    it.remove();
                }
            }
        }
        // Read outside the lock. A conductor already at TASK_RESULT or TASK_ERROR gives false, and
        // so does a CACHE_HIT that is not in flight.
        TaskCode status = conductor.getStatus();
        if (status == TaskCode.TASK_PENDING || status == TaskCode.TASK_RUNNING
                || status == TaskCode.TASK_NONE
                || (status == TaskCode.TASK_CACHE_HIT && inFlight)) {
            finishCancelled(conductor);
            return true;
        }
        return false;
    }

    private void finishCancelled(AbsConductor conductor) {
        synchronized (conductor) {
            // A conductor that already reports isCancel gets no second abort, CANCEL or END.
            if (conductor.isCancel()) {
                return;
            }
            conductor.setStatus(TaskCode.TASK_CANCEL);
        }
        conductor.abort();
        notify(conductor, Event.CANCEL, false);
        notify(conductor, Event.END, false);
    }

    private enum Event { START, REQUEST, RESULT, CACHE_HIT, ERROR, CANCEL, END }

    private void notify(final AbsConductor conductor, final Event event, final boolean fromCache) {
        // Takes a copy of the callbacks when the event happens, so callbacks added or removed
        // later do not change this delivery.
        final List<TaskCallback> callbacks = new ArrayList<TaskCallback>(conductor.callbacks);
        Runnable r = new Runnable() {
            @Override
            public void run() {
                for (TaskCallback cb : callbacks) {
                    try {
                        deliver(cb, conductor, event, fromCache);
                    } catch (RuntimeException e) {
                        QLog.e(e, "task callback failed");
                    }
                }
            }
        };
        // On the main thread the event runs at once. From a worker it is posted, and posts from
        // one thread keep their order, so START arrives before END.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            main.post(r);
        }
    }

    private static void deliver(TaskCallback cb, AbsConductor c, Event event, boolean fromCache) {
        switch (event) {
            case START:
                cb.onMsgStart(c, fromCache);
                break;
            case REQUEST:
                cb.onMsgRequest(c, fromCache);
                break;
            case RESULT:
                cb.onMsgResult(c, fromCache);
                break;
            case CACHE_HIT:
                cb.onMsgCacheHit(c, fromCache);
                break;
            case ERROR:
                cb.onMsgError(c, fromCache);
                break;
            case CANCEL:
                cb.onMsgCancel(c, fromCache);
                break;
            // END and any other event not listed above land here.
            default:
                cb.onMsgEnd(c, fromCache);
                break;
        }
    }
}
