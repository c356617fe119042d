/*
 * Defines string event ids for IM logging of push, floating-window and notification-failure
 * events, all sharing the QIM_LOG_ADR_ prefix. It also provides a helper that formats the
 * parameter string sent with an event. logInfo combines the caller's type and sid with the current
 * user id, which is read from UCUtils on each call rather than cached.
 */
package com.lantalio.qimsdk.constants;

import com.lantalio.patch.util.UCUtils;

/**
 * QAV 日志事件id 及参数封装
 */
public class QAVLogConstants {

    /****************IM常用事件统计*******************/
    /**
     * 前端展示push
     */
    public static final String PUSH_SHOW = "QIM_LOG_ADR_PUSH_SHOW";
    /**
     * 前端点击push
     */
    public static final String PUSH_CLICK = "QIM_LOG_ADR_PUSH_CLICK";
    /**
     * 前端展示悬浮窗口的时长
     */
    public static final String FLOAT_SHOW_DURATION = "QIM_LOG_ADR_FLOAT_SHOW_DURATION";
    /**
     * 用户打开了聊天界面
     */
    public static final String FLOAT_JUMP_ALL = "QIM_LOG_ADR_FLOAT_JUMP_ALL";
    /**
     * 悬浮窗显示
     */
    public static final String FLOAT_SHOW = "QIM_LOG_ADR_FLOAT_SHOW";
    /**
     * 悬浮窗关闭的时刻
     */
    public static final String FLOAT_CLOSE = "QIM_LOG_ADR_FLOAT_CLOSE";
    /**
     * 显示提示框失败，因Activity为空
     */
    public static final String SHOW_NOTIFICATION_FAILED_ACTIVITYNULL = "QIM_LOG_ADR_SHOW_NOTIFICATION_FAILED_ACTIVITYNULL";
    /**
     * 显示提示框失败，因无权限
     */
    public static final String SHOW_NOTIFICATION_FAILED_NOPERMISSION = "QIM_LOG_ADR_SHOW_NOTIFICATION_FAILED_NOPERMISSION";
    /**
     * 显示提示框失败，因无父容器
     */
    public static final String SHOW_NOTIFICATION_FAILED_PARENTVIEWNULL = "QIM_LOG_ADR_SHOW_NOTIFICATION_FAILED_PARENTVIEWNULL";
    /**
     * 显示提示框失败，因在后台
     */
    public static final String SHOW_NOTIFICATION_FAILED_BACKGROUD = "QIM_LOG_ADR_SHOW_NOTIFICATION_FAILED_BACKGROUD";
    /**
     * 显示提示框失败，因异常
     */
    public static final String SHOW_NOTIFICATION_FAILED_EXCEPTION = "QIM_LOG_ADR_SHOW_NOTIFICATION_FAILED_EXCEPTION";

    /**
     * 格式化参数
     *
     * @param type 类型
     * @param sid  im后台统计事件
     */
    public static String logInfo(String type, String sid) {
        // For example, logInfo("a", "b") yields ":type=a;username=<current user id>;sid=b". A null
        // argument appears as the text null, because %s formats null that way.
        return String.format(":type=%s;username=%s;sid=%s", type, UCUtils.getInstance().getUserid(), sid);
    }
}
