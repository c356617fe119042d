/*
 * Holds process-wide SDK state behind one eagerly created singleton: a weakly held application
 * context, a lazily loaded icon font, a debug flag and the active configuration. getContext falls
 * back to QApplication's context when no live context was registered, so getTypeFace can load its
 * asset even before RegisterContext runs. Setting a configuration also passes it to Protocol.
 */
package com.lantalio.imsdk.core.common;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;

import com.lantalio.core.basectx.application.QApplication;
import com.lantalio.imsdk.core.config.IMConfiguration;
import com.lantalio.imsdk.core.presenter.impl.ConversationManagePresenter;
import com.lantalio.imsdk.core.protocol.Protocol;

import java.lang.ref.WeakReference;
import java.util.Observer;

public class QunarIMApp {
    private static WeakReference<Context> instance;
    private static WeakReference<Typeface> typefaceWeakReference;
    /**
     * Bound to the main looper, so any thread can post work to the UI thread through it.
     */
    public static Handler mainHandler = new Handler(Looper.getMainLooper());
    private static QunarIMApp qunarIMApp = new QunarIMApp();
    private IMConfiguration configuration;
    private boolean isDebug;

    private QunarIMApp() {

    }

    /**
     * A live registered context is never replaced; only an empty or collected reference is
     * overwritten.
     */
    public void RegisterContext(Context context) {
        if (instance == null || instance.get() == null) {
            instance = new WeakReference<Context>(context);
        }
    }

    public Typeface getTypeFace() {
        Typeface typeface = null;
        // The assignment inside the condition keeps a strong local reference, so the font cannot
        // be collected between the check and the return.
        if (typefaceWeakReference == null || (typeface = typefaceWeakReference.get()) == null) {
            typeface = Typeface.createFromAsset(getContext().getAssets(), "qc_cc_icon.ttf");
            typefaceWeakReference = new WeakReference<Typeface>(typeface);
        }
        return typeface == null ? typefaceWeakReference.get() : typeface;
    }

    public boolean isDebug() {
        return this.isDebug;
    }

    public void setIsDebug(boolean isDebug) {
        this.isDebug = isDebug;
    }

    public Observer getMsgObserver() {

        return ConversationManagePresenter.getInstance();
    }

    public IMConfiguration getConfiguration() {
        return configuration;
    }

    public void setConfiguration(IMConfiguration configuration) {
        this.configuration = configuration;
        // Protocol receives the same object, so later configuration changes must go through this
        // setter to reach it.
        Protocol.initConfig(configuration);
    }

    public static Context getContext() {
        WeakReference<Context> ref = instance;
        Context context = ref == null ? null : ref.get();
        // The reference is read again inside the class lock so that concurrent callers finding it
        // empty create only one replacement.
        if (context == null) {
            synchronized (QunarIMApp.class) {
                ref = instance;
                context = ref == null ? null : ref.get();
                if (context == null) {
                    context = QApplication.getContext();
                    instance = new WeakReference<Context>(context);
                }
            }
        }
        return context;
    }

    public static QunarIMApp getQunarIMApp() {
        return qunarIMApp;
    }
}
