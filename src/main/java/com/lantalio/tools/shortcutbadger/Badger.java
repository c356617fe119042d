package com.lantalio.tools.shortcutbadger;

import android.content.ComponentName;
import android.content.Context;

import java.util.List;

/**
 *  标记器接口类
 */

interface Badger {

    /**
     * 设置角标
     * @param context 上下文对象
     * @param componentName app主入口 Intent =new ComponentName(context, MainActivity.class);
     * @param badgeCount 设置角标的值
     * @throws ShortcutBadgeException 当抛出异常时，快捷方式角标可能未成功设置
     */
    void executeBadge(Context context, ComponentName componentName, int badgeCount) throws ShortcutBadgeException;


    /**
     * 返回设置角标的launcher列表
     * @return 输出List<String>
     */
    List<String> getSupportLaunchers();

}
