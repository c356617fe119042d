package com.lantalio.libtask;

/**
 * The state of a conductor, as getStatus() reports it.
 */
public enum TaskCode {
    TASK_NONE,
    TASK_PENDING,
    TASK_RUNNING,
    TASK_RESULT,
    TASK_CACHE_HIT,
    TASK_ERROR,
    TASK_CANCEL
}
