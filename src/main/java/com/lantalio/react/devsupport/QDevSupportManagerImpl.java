/*
 * Extends React Native's DevSupportManagerImpl with a constructor that takes two extra leading
 * arguments, a ReactInstanceManager and a YCore. It forwards the remaining eight arguments to the
 * parent unchanged, so the developer menu, packager connection and red box all behave as in the
 * parent.
 */
package com.lantalio.react.devsupport;

import android.content.Context;

import androidx.annotation.Nullable;

import com.cyvabex.core.base.YCore;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.devsupport.DevSupportManagerImpl;
import com.facebook.react.devsupport.ReactInstanceManagerDevHelper;
import com.facebook.react.devsupport.RedBoxHandler;
import com.facebook.react.devsupport.interfaces.DevBundleDownloadListener;
import com.facebook.react.packagerconnection.RequestHandler;

import java.util.Map;

/**
 * The developer support (packager connection, dev menu, red box) of a React instance that runs a
 * hybrid id in development: React Native's own.
 */
public class QDevSupportManagerImpl extends DevSupportManagerImpl {

    public QDevSupportManagerImpl(ReactInstanceManager reactInstanceManager, YCore yCore, Context applicationContext,
            ReactInstanceManagerDevHelper reactInstanceManagerHelper, @Nullable String packagerPathForJSBundleName,
            boolean enableOnCreate, @Nullable RedBoxHandler redBoxHandler,
            @Nullable DevBundleDownloadListener devBundleDownloadListener, int minNumShakes,
            @Nullable Map<String, RequestHandler> customPackagerCommandHandlers) {
        // The last eight parameters reach the parent in the order they are declared, so adding or
        // reordering parameters here must keep this call matching the parent constructor.
        super(applicationContext, reactInstanceManagerHelper, packagerPathForJSBundleName, enableOnCreate,
                redBoxHandler, devBundleDownloadListener, minNumShakes, customPackagerCommandHandlers);
    }
}
