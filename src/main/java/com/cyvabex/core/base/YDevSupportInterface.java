/*
 * Lets a caller supply its own React Native DevSupportManager for a core, given the instance
 * manager, the core and the usual dev-support construction arguments.
 */
package com.cyvabex.core.base;

import android.content.Context;

import androidx.annotation.Nullable;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.devsupport.ReactInstanceManagerDevHelper;
import com.facebook.react.devsupport.RedBoxHandler;
import com.facebook.react.devsupport.interfaces.DevBundleDownloadListener;
import com.facebook.react.devsupport.interfaces.DevSupportManager;
import com.facebook.react.packagerconnection.RequestHandler;

import java.util.Map;

public interface YDevSupportInterface {

    /**
     * The nullable parameters may arrive as null, and the implementation must handle that: the
     * packager bundle name, red-box handler, download listener and custom packager handlers.
     */
    DevSupportManager createDevSupportManager(ReactInstanceManager reactInstanceManager,YCore core,Context applicationContext, ReactInstanceManagerDevHelper mReactInstanceDevHelper, @Nullable String packagerPathForJSBundleName, boolean enableOnCreate, @Nullable RedBoxHandler redBoxHandler, @Nullable DevBundleDownloadListener devBundleDownloadListener, int minNumShakes, @Nullable Map<String, RequestHandler> customPackagerCommandHandlers);

    boolean hasCustomDevManager();


}
