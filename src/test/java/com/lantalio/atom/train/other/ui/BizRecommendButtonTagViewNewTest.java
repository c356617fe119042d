/*
 * Builds the tag view on the plain Robolectric application and sets two labels on the same view in
 * turn, reading back which drawable resource its background was created from. A one-character
 * label expects the plain orange tag and a two-character label the multi variant.
 */
package com.lantalio.atom.train.other.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.lantalio.atom.train.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** A recommendation tag takes the wide background once its label is longer than one character. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BizRecommendButtonTagViewNewTest {

    @Test
    public void theBackgroundFollowsTheLabelLength() {
        BizRecommendButtonTagViewNew tag = new BizRecommendButtonTagViewNew(RuntimeEnvironment.getApplication());

        tag.setTagLabel("荐", 0);
        assertEquals(R.drawable.atom_train_tag_recommed_orange, shadowOf(tag.getBackground()).getCreatedFromResId());
        // The second argument stays 0 in both calls, so only the label length differs.
        tag.setTagLabel("推荐", 0);
        assertEquals(R.drawable.atom_train_tag_recommed_orange_multi, shadowOf(tag.getBackground()).getCreatedFromResId());
    }
}
