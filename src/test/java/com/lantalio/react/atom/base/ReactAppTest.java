/*
 * Runs ReactApp.init on the test Application and then every queued pre-execute task. It checks
 * that the React runtime's global packages afterwards include AtomReactPackage and QDesignPackage.
 * It also checks that the font manager returns a typeface for the names "20th bold" and "QDesign
 * Number".
 */
package com.lantalio.react.atom.base;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.facebook.react.ReactPackage;
import com.lantalio.framework.font.QFontManager;
import com.lantalio.react.ShadowArguments;
import com.lantalio.react.atom.AtomReactPackage;
import com.lantalio.react.atom.QDesignPackage;
import com.lantalio.react.base.QRNRuntime;
import com.lantalio.tools.QPreExecuteTaskUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
// The React SDK is set up once a class loader: this one's tests leave that to the app's own init.
@Config(instrumentedPackages = "com.facebook.react.bridge.Arguments", shadows = ShadowArguments.class)
public class ReactAppTest {

    @Test
    public void initSetsTheSdkUpWithTheAppsPackagesAndFontsWhenThePreExecuteTasksRun() {
        ReactApp.getInstance().init(RuntimeEnvironment.getApplication());
        // The asserts below are made only after the queued pre-execute tasks have run.
        QPreExecuteTaskUtils.getInstance().runAllTask();

        List<Class<?>> packages = new ArrayList<>();
        // Package classes are collected, so the failure message lists every package found.
        for (ReactPackage reactPackage : QRNRuntime.getInstance().getQRNConfigure().getGlobalReactPackage()) {
            packages.add(reactPackage.getClass());
        }
        assertTrue(packages.toString(), packages.contains(AtomReactPackage.class) && packages.contains(QDesignPackage.class));
        // A null typeface here means no font was registered under that name.
        assertNotNull(QFontManager.Companion.getInstance().getFontTypeFace("20th bold"));
        assertNotNull(QFontManager.Companion.getInstance().getFontTypeFace("QDesign Number"));
    }
}
