/*
 * Runs an Android message loop on its own thread and publishes the Looper under the thread's
 * monitor with notifyAll, so another thread can wait until looper is set. tid holds the thread id
 * while the loop runs and -1 otherwise. priority is applied before onPrepared and before the
 * blocking loop starts.
 */
package ctrip.android.http;

import android.os.Looper;

public class LooperThread extends Thread {

    int tid = -1;
    int priority = 0;

    public LooperThread(String name) {
        super(name);
    }

    Looper looper;

    protected void onPrepared() {
    }

    @Override
    public void run() {
        tid = android.os.Process.myTid();
        if (Looper.myLooper() == null) {
            Looper.prepare();
        }
        synchronized (this) {
            looper = Looper.myLooper();
            this.notifyAll();
        }
        android.os.Process.setThreadPriority(this.priority);
        onPrepared();
        Looper.loop();
        // This is reached only after the looper quits.
        tid = -1;
    }
}
