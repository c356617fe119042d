/*
 * Groups two sets of integer status constants inside annotation types that serve only as
 * namespaces; nothing here stores or changes a state.
 */
package com.lantalio.atom.uc.access.task;

public final class TLRequest {
    /**
     * 刷新类型
     */
    public @interface OnRefreshState {
        /**
         * These numbers overlap State's but mean different things: REQUEST_COMPLETE is 1 here and
         * 3 in State, so the two sets must not be mixed.
         */
        public static final int NO_REFRESH = 0;        //不需要刷新
        public static final int REQUEST_COMPLETE = 1;  //当前流程结束
        public static final int REQUEST_ERROR = 2;     //当前流程发生了异常

    }

    /**
     * 流程状态
     */
    public @interface State {
        //没有流程请求
        public static final int NO_REQUEST = 0;
        //刚刚开始请求
        public static final int REQUEST_START = 1;
        //请求成功完成，一个流程走完了
        public static final int REQUEST_COMPLETE = 3;
        //当前流程发生了异常
        public static final int REQUEST_ERROR = 4;
        //当前流程请求被取消
        public static final int REQUEST_CANCEL = 5;
        //当前所有流程都走完了
        public static final int REQUEST_END = 6;
    }
}
