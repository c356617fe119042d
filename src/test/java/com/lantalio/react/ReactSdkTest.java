/*
 * Checks what ReactSdk.init leaves behind when run through TestReactSdk.init for a beta build. The
 * runtime must keep the very configure that was built, with six global packages, the main package
 * first and the WebView package second. Each of the main package's 25 module infos must yield, by
 * that name, a module reporting the same name; an unknown name gives null, and the package creates
 * 11 view managers.
 */
package com.lantalio.react;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.module.model.ReactModuleInfo;
import com.lantalio.react.base.QMainReactPackage;
import com.lantalio.react.base.QRNConfigure;
import com.lantalio.react.base.QRNRuntime;
import com.lantalio.react.env.QGlobalEnv;
import com.reactnativecommunity.webview.RNCWebViewPackage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ReactSdkTest {

    @Test
    public void initRegistersTheHostPackagesWhoseModulesAnswerToTheirNames() {
        Application app = RuntimeEnvironment.getApplication();
        QRNConfigure configure = TestReactSdk.init(app);

        assertSame(configure, QRNRuntime.getInstance().getQRNConfigure());
        assertTrue(QGlobalEnv.getInstance().isBeta());
        List<ReactPackage> packages = configure.getGlobalReactPackage();
        assertEquals(6, packages.size());
        assertTrue(packages.get(0) instanceof QMainReactPackage);
        assertTrue(packages.get(1) instanceof RNCWebViewPackage);

        QMainReactPackage main = (QMainReactPackage) packages.get(0);
        // A bare ReactApplicationContext is enough for the package to create its modules and view
        // managers.
        ReactApplicationContext context = new ReactApplicationContext(app);
        Map<String, ReactModuleInfo> infos = main.getReactModuleInfoProvider().getReactModuleInfos();
        assertEquals(25, infos.size());
        for (ReactModuleInfo info : infos.values()) {
            // Lookup goes by name, so a module whose getName differs from its info's name fails
            // here.
            assertEquals(info.name(), main.getModule(info.name(), context).getName());
        }
        assertNull(main.getModule("NoSuchModule", context));
        assertEquals(11, main.createViewManagers(context).size());
    }
}
