package com.lantalio.spider;

import android.app.Application;
import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;

import com.lantalio.llama.base.LlamaAppInitHelper;

/**
 * The app's start, which QunarApp (BaseQunarApp) creates by name and hands each of its callbacks
 * to: onCreate runs the app's init through LlamaAppInitHelper with this app's steps
 * (BaseLlamaAppInitListener); a failing callback goes to onError, which reports it as a failed init.
 * The getters hand back what the Application would use.
 */
public class QunarAppLike {

    private final Application application;

    public QunarAppLike(Application application) {
        this.application = application;
    }

    public void onDexInstalled(Context base) {
        LlamaAppInitHelper.onDexInstalled(base);
    }

    public void onAttachBaseContext(Context base) {
    }

    public void onCreate() {
        LlamaAppInitHelper.onCreate(application, new BaseLlamaAppInitListener());
    }

    public void onLowMemory() {
    }

    public void onTrimMemory(int level) {
    }

    public void onTerminate() {
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }

    public Resources getResources(Resources resources) {
        return resources;
    }

    public ClassLoader getClassLoader(ClassLoader classLoader) {
        return classLoader;
    }

    public AssetManager getAssets(AssetManager assetManager) {
        return assetManager;
    }

    public void onError(Throwable throwable) {
        InitExceptionHelper.catchException(throwable, application);
    }
}
