package com.lantalio.llama.base;

/**
 * The steps of the app's start that LlamaAppInitHelper runs: two on the main thread, two on its
 * background thread, and onFail for a step that throws.
 */
public interface OnLlamaAppInitListener {

    void onInitStartInMainThread();

    void onInitInMainThread();

    void onInitInBgThread();

    void onInitFinishInBgThread();

    void onFail(Throwable e);
}
