/*
 * Application base that forwards each lifecycle callback and resource lookup by reflection to a
 * delegate object, whose class the subclass names through getLlamaAppLikeClassName.
 * attachBaseContext installs MultiDex, builds the delegate through its Application constructor,
 * then calls the delegate's onDexInstalled and onAttachBaseContext in that order. The
 * getResources, getClassLoader and getAssets overrides pass the platform value to the delegate's
 * method of the same name, which may return a replacement. Every reflective failure is printed and
 * routed to onError, which forwards it to the delegate's onError.
 */
package com.lantalio.llama.base;

import android.app.Application;
import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;

import androidx.multidex.MultiDex;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

public abstract class BaseQunarApp extends Application {

    /**
     * Set in attachBaseContext and left null if creation fails; while null, the resource,
     * class-loader and asset overrides return the platform values unchanged.
     */
    private Object llamaAppLike;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        try {
            // Runs before the delegate is loaded, so the delegate class can be resolved even if it
            // sits in a secondary dex file.
            MultiDex.install(base);
            llamaAppLike = createAppLike();
            onDexInstalled(base);
            // If the delegate lacks this method, getMethod returns null and invoke throws
            // NullPointerException; the catch sends that to onError like any other failure.
            Method method = getMethod(llamaAppLike.getClass(),
                                      "onAttachBaseContext",
                                      Context.class);
                method.invoke(llamaAppLike, base);
        } catch (Throwable e) {
            onError(e);
        }
    }

    protected void onDexInstalled(Context base) {
        try {
            Method method = getMethod(llamaAppLike.getClass(), "onDexInstalled", Context.class);
            method.invoke(llamaAppLike, base);
        } catch (Throwable e) {
            onError(e);
        }
    }

    private Object createAppLike() throws Exception {
        // Loads the class without running its static initialisers. getClassLoader is called while
        // llamaAppLike is still null, so its override returns the platform loader here.
        Class llamaAppClass = Class.forName(getLlamaAppLikeClassName(), false, getClassLoader());
        // The delegate must have a public constructor taking an Application, and it receives this
        // instance.
        Constructor constructor = llamaAppClass.getConstructor(Application.class);
        return constructor.newInstance(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        try {
            Method method = getMethod(llamaAppLike.getClass(), "onCreate");
            method.invoke(llamaAppLike);
        } catch (Throwable e) {
            onError(e);
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        try {
            Method method = getMethod(llamaAppLike.getClass(), "onLowMemory");
            method.invoke(llamaAppLike);
        } catch (Throwable e) {
            onError(e);
        }
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        try {
            Method method = getMethod(llamaAppLike.getClass(),
                                      "onTrimMemory",
                                      int.class);
            method.invoke(llamaAppLike, level);
        } catch (Throwable e) {
            onError(e);
        }
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        try {
            Method method = getMethod(llamaAppLike.getClass(), "onTerminate");
            method.invoke(llamaAppLike);
        } catch (Throwable e) {
            onError(e);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        try {
            Method method = getMethod(llamaAppLike.getClass(),
                                      "onConfigurationChanged",
                                      Configuration.class);
            method.invoke(llamaAppLike, newConfig);
        } catch (Throwable e) {
            onError(e);
        }
    }

    @Override
    public Resources getResources() {
        Resources resources = super.getResources();
        if (llamaAppLike != null) {
            Method method;
            try {
                method = getMethod(llamaAppLike.getClass(),
                                   "getResources",
                                   Resources.class);
                // The delegate receives the platform Resources and returns the one to use; any
                // failure keeps the platform value.
                resources = (Resources) method.invoke(llamaAppLike, resources);
            } catch (Throwable e) {
                onError(e);
            }
        }
        return resources;
    }

    @Override
    public ClassLoader getClassLoader() {

        ClassLoader loader = super.getClassLoader();
        if (llamaAppLike != null) {
            Method method;
            try {
                method = getMethod(llamaAppLike.getClass(),
                                   "getClassLoader",
                                   ClassLoader.class);
                loader = (ClassLoader) method.invoke(llamaAppLike, loader);
            } catch (Throwable e) {
                onError(e);
            }
        }
        return loader;
    }

    @Override
    public AssetManager getAssets() {
        AssetManager assetManager = super.getAssets();
        if (llamaAppLike != null) {
            Method method;
            try {
                method = getMethod(llamaAppLike.getClass(),
                                   "getAssets",
                                   AssetManager.class);
                assetManager = (AssetManager) method.invoke(llamaAppLike, assetManager);
            } catch (Throwable e) {
                onError(e);
            }
        }
        return assetManager;
    }

    protected abstract String getLlamaAppLikeClassName();

    /**
     * If the delegate is null, getClass throws and the catch only prints, so errors raised before
     * the delegate exists are just logged.
     */
    protected void onError(Throwable throwable) {
        throwable.printStackTrace();
        try {
            Method method = getMethod(llamaAppLike.getClass(),
                                   "onError",
                                   Throwable.class);
            method.invoke(llamaAppLike, throwable);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Searches declared methods from clazz up through its superclasses, so private and inherited
     * methods are both found. The first match is made accessible and returned, or null once the
     * chain is exhausted. For example, a method declared only in the delegate's parent fails on
     * the delegate class and is found one step up.
     */
    static Method getMethod(Class clazz, String methodName, Class<?>... parameterTypes) {
        Method method = null;
        Class tempClass = clazz;
        while (tempClass != null) {
            try {
                method = tempClass.getDeclaredMethod(methodName, parameterTypes);
            } catch (Exception e) {

            }
            if (method != null) {
                method.setAccessible(true);
                break;
            } else {
                tempClass = tempClass.getSuperclass();
            }
        }
        return method;
    }
}
