/*
 * Checks that ABTestLoader.test picks a job's branch from the stored A/B data. One Strategy is
 * saved through the ABTestStorage singleton, and a single ABTestAction records each call as text.
 * A known test id runs action with the stored type and achieve map, while an unknown id runs
 * defaultAction.
 */
package com.lantalio.framework.abtest;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A job's A/B branch runs from the group the server gave this client; a test without a group runs
 * the default branch.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ABTestLoaderTest {

    @Test
    public void theStoredGroupPicksTheBranchAndAnUnknownTestTakesTheDefault() {
        // The strategy's fields are filled as stored A/B data: the test id, the group type, and
        // the values that branch uses.
        Strategy strategy = new Strategy();
        strategy.id = "home_banner";
        strategy.ab_type = "B";
        strategy.ab_achieve = new HashMap<String, Object>(Collections.singletonMap("color", "red"));
        // Saving goes through the storage singleton, which ABTestLoader then reads.
        ABTestStorage.getInstance().saveABData(Collections.singletonList(strategy));

        final List<String> ran = new ArrayList<String>();
        // Each run is recorded as "state color" or "default", so one list shows both which branch
        // ran and with which values.
        ABTestAction action = new ABTestAction() {
            @Override
            public void action(String state, Map<String, Object> achieve) {
                ran.add(state + " " + achieve.get("color"));
            }

            @Override
            public void defaultAction() {
                ran.add("default");
            }
        };
        // home_banner is stored with type B and color red, so this call records "B red".
        ABTestLoader.test("home_banner", null, "job1", action);
        // No strategy has this id, so the default branch runs and records "default".
        ABTestLoader.test("no_such_test", null, "job2", action);

        assertEquals("[B red, default]", ran.toString());
    }
}
