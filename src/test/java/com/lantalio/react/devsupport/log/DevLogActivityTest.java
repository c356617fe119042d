/*
 * Checks that the developer log settings screen saves a trimmed upload URL and a tag filter, then
 * closes itself. The saved filter is checked both in preferences and on the running log manager.
 */
package com.lantalio.react.devsupport.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;

import com.lantalio.react.TestReactSdk;
import com.lantalio.react.devsupport.ReactSharedPreferenceUtil;
import com.lantalio.react.qrnlib.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DevLogActivityTest {

    @Test
    public void savedSettingsAreKeptAndApplyToTheLog() {
        TestReactSdk.init(RuntimeEnvironment.getApplication());
        DevLogActivity activity = Robolectric.buildActivity(DevLogActivity.class).setup().get();
        ViewGroup tags = activity.findViewById(R.id.dev_log_ll_filter);
        ViewGroup yrnRow = (ViewGroup) tags.getChildAt(0);
        // The first filter row's checkbox carries the tag it controls, YRN, as its view tag.
        assertEquals("YRN", ((CheckBox) yrnRow.getChildAt(0)).getTag());

        // Clicking the row, not the checkbox, is enough to change that tag's setting; below, this
        // shows up as YRN no longer being cared about.
        yrnRow.performClick();
        ((EditText) activity.findViewById(R.id.dev_log_et_url)).setText(" http://localhost:8081/log ");
        activity.findViewById(R.id.dev_log_save).performClick();

        assertTrue(activity.isFinishing());
        LocalLogSettings kept = ReactSharedPreferenceUtil.getLogSettingModule();
        assertEquals("http://localhost:8081/log", kept.getUrl());
        assertFalse(kept.getLogFilter().careThisTag("YRN"));
        // The log manager's live filter changes as well, while a tag that was never toggled, such
        // as Other, stays cared about.
        assertFalse(ReactLogManager.getInstance().getLogFilter().careThisTag("YRN"));
        assertTrue(ReactLogManager.getInstance().getLogFilter().careThisTag("Other"));
    }
}
