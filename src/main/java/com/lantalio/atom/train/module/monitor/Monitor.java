package com.lantalio.atom.train.module.monitor;

/**
 * 监控的抽象类
 * 所有的实现类需要实现 record ，记录指标
 * 和 get ，返回拼接好的指标
 *
 * @see #record(String)
 * @see #get()
 **/
public abstract class Monitor {
    /**
     * 记录指标
     *
     * @param s 要记录的指标字符串
     */
    public abstract void record(String s);

    /**
     * 获取监控结果
     *
     * @return 监控数据的结果
     */
    public abstract String get();

    /**
     * 获取监控结果
     *
     * @param key 要获取的监控标示
     * @return 监控此标示的数据
     */
    public abstract String get(int key);


    /**
     * 清除监控数据
     */
    public abstract void clear();
}
