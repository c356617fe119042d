package com.lantalio.tools;

import com.lantalio.tools.log.QLog;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Work that modules hand in at start-up and that runs, in the order it came, once the app calls
 * runAllTask (after its own start). A name added again replaces the earlier task.
 */
public class QPreExecuteTaskUtils {

    private static final QPreExecuteTaskUtils INSTANCE = new QPreExecuteTaskUtils();

    public interface QPreExecuteTask {
        void execute();
    }

    private final Map<String, QPreExecuteTask> tasks = new LinkedHashMap<String, QPreExecuteTask>();

    public static QPreExecuteTaskUtils getInstance() {
        return INSTANCE;
    }

    public void addTask(String name, QPreExecuteTask task) {
        if (task == null) {
            return;
        }
        synchronized (tasks) {
            tasks.put(name, task);
        }
    }

    public void runAllTask() {
        List<QPreExecuteTask> run;
        synchronized (tasks) {
            run = new ArrayList<QPreExecuteTask>(tasks.values());
            tasks.clear();
        }
        for (QPreExecuteTask task : run) {
            try {
                task.execute();
            } catch (RuntimeException e) {
                QLog.e(e, "pre-execute task failed");
            }
        }
    }
}
