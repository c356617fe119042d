/*
 * Builds a CombineBankCardTypeView after setting up Fresco and checks its tag group. A list of
 * tags gives one TextView per non-empty tag, in order. An empty list hides the group. A single tag
 * string gives one label limited to one line. Clearing and then refreshing leaves the group
 * hidden, with no children.
 */
package com.lantalio.pay.inner.minipay.view.view;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.lantalio.pay.inner.view.BorderedTextViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.Collections;

/** The combined payment's bank card row: its name, and its tags as framed labels. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CombineBankCardTypeViewTest {

    private CombineBankCardTypeView newView() {
        Application app = RuntimeEnvironment.getApplication();
        // Fresco is set up on the test application before the view is made, once per test, since
        // each test calls newView.
        Fresco.initialize(app);
        return new CombineBankCardTypeView(app);
    }

    @Test
    public void tagsShowAsOneLabelEachAndEmptyOnesAreSkipped() {
        CombineBankCardTypeView view = newView();
        view.setBankCardName("储蓄卡");
        view.setBankCardTags(Arrays.asList("满100减5", "", "随机立减"));

        BorderedTextViewGroup tags = view.getCardtypeTags();
        assertEquals(View.VISIBLE, tags.getVisibility());
        // The empty middle tag produces no label, so three tags give two children.
        assertEquals(2, tags.getChildCount());
        assertEquals("满100减5", ((TextView) tags.getChildAt(0)).getText().toString());
        assertEquals("随机立减", ((TextView) tags.getChildAt(1)).getText().toString());
    }

    @Test
    public void aGroupWithoutTipsHidesItselfAndASingleTagIsCutToOneLine() {
        CombineBankCardTypeView view = newView();
        view.setBankCardTags(Collections.<String>emptyList());
        assertEquals(View.GONE, view.getCardtypeTags().getVisibility());

        view.setBankCardTags("仅限信用卡");
        TextView label = (TextView) view.getCardtypeTags().getChildAt(0);
        assertEquals(1, label.getMaxLines());

        // clear returns the group so that refresh can be chained; with no tags left, refresh hides
        // the group.
        view.getCardtypeTags().clear().refresh();
        assertEquals(View.GONE, view.getCardtypeTags().getVisibility());
        assertEquals(0, view.getCardtypeTags().getChildCount());
    }
}
