/*
 * Process-wide registry of in-flight request contexts plus the shared connection pool, created
 * lazily as a singleton. RequestSender adds a context before sending and removes it afterwards,
 * and cancelByBusinessCode cancels each registered context whose token equals the given code.
 */
package ctrip.business.transport;

import java.util.HashSet;

public class TaskRegistry {


	private volatile static TaskRegistry instance = null;
	private static HashSet<RequestContext> activeTasks = new HashSet<>(20);

	private ConnectionPool pool = null;

	private TaskRegistry() {
		pool = new ConnectionPool();
	}

	/**
	 * Double-checked locking; the volatile field makes the fully built instance visible to other
	 * threads.
	 */
	public static TaskRegistry getInstance() {
		if (instance == null) {
			synchronized (TaskRegistry.class) {
				if (instance == null)
					instance = new TaskRegistry();
			}
		}
		return instance;
	}

	public synchronized void addTask(RequestContext context) { //线程安全
		if (context == null) {
			return;
		}
		activeTasks.add(context);
	}


	public void cancelByBusinessCode(String serviceCode) {
		HashSet<RequestContext> canceledTask = new HashSet<>(20);
		synchronized (this) {
			// Matches are collected under the lock and cancelled after it is released, so cancel()
			// never runs while the registry lock is held.
			for (RequestContext context : activeTasks) {
				if (serviceCode.equals(context.getToken())) {
					canceledTask.add(context);
				}
			}
		}

		for (RequestContext context : canceledTask) {
			context.cancel();
			removeTask(context);
		}

	}

	public ConnectionPool getPool() {
		return pool;
	}


	public synchronized void removeTask(RequestContext context) { // 线程安全
		if (context == null) {
			return;
		}
		if (activeTasks.contains(context)) {
			activeTasks.remove(context);
		}
	}


}
