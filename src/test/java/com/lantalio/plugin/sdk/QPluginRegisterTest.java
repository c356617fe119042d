/*
 * Looks up React Native package class names by hybrid id through QPluginRegister's singleton for
 * the test application. Two ids share one package, and an unknown id gives null rather than an
 * empty set.
 */
package com.lantalio.plugin.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Collections;

/** The register merges every generated table: a hybrid id named in two tables gets one set. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class QPluginRegisterTest {

    @Test
    public void packagesByHybridId() {
        QPluginRegister register = QPluginRegister.getInstance(RuntimeEnvironment.getApplication());
        // Both hybrid ids resolve to a set holding only TrainRNPackage.
        assertEquals(Collections.singleton("com.lantalio.atom.train.rn.TrainRNPackage"), register.getRNPkgSet("train_rn"));
        assertEquals(Collections.singleton("com.lantalio.atom.train.rn.TrainRNPackage"), register.getRNPkgSet("t_home_rn"));
        assertNull(register.getRNPkgSet("no_such_hybrid"));
    }
}
