/*
 * Generic one-method callback that receives a single value of type T.
 */
package com.lantalio.llama.qdesign.cityList.tabbar;

public interface Action<T> {
    void execute(T t);
}
