/*
 * Tests that bind a product note to a NoteActionView under Robolectric and read back what the view
 * shows and what a tap starts. Each test builds a NoteMsgJson whose data is a ProductDetail and
 * calls bindData. The first test checks the title, the price, the tag and the link opened by a
 * click. The second binds two notes in a row to one view, as a recycled list row would be bound.
 */
package com.lantalio.imsdk.view.baseView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.soloader.SoLoader;
import com.lantalio.imsdk.R;
import com.lantalio.imsdk.core.jsonbean.NoteMsgJson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/** A product note in the chat shows the product and opens its page when tapped. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NoteActionViewTest {

    @Test
    public void aProductNoteShowsItsProductAndOpensItsWebPageInTheApp() {
        Application app = RuntimeEnvironment.getApplication();
        // Test mode lets Fresco initialise under Robolectric without loading native libraries
        // through SoLoader, and Fresco must be initialised before the view is built.
        SoLoader.setInTestMode();
        Fresco.initialize(app);
        NoteMsgJson note = new NoteMsgJson();
        note.data = new NoteMsgJson.ProductDetail();
        note.data.title = "Lakeside hotel";
        note.data.price = "99";
        note.data.imageUrl = "https://img.example/p.png";
        note.data.appDtlUrl = "https://touch.example/p?id=1";

        NoteActionView view = new NoteActionView(app);
        view.bindData(note);

        assertEquals("Lakeside hotel", ((TextView) view.findViewById(R.id.pub_imsdk_txt_title)).getText().toString());
        // The view prefixes the raw price with a yuan sign, so "99" is shown as "¥99".
        assertEquals("¥99", ((TextView) view.findViewById(R.id.pub_imsdk_price)).getText().toString());
        // This note sets no tag, so the tag view is hidden rather than shown empty.
        assertEquals(View.GONE, view.findViewById(R.id.pub_imsdk_tag).getVisibility());

        view.performClick();
        // If the click started nothing, this is null and the next line fails with a
        // NullPointerException instead of an assertion message.
        Intent opened = Shadows.shadowOf(app).getNextStartedActivity();
        String link = opened.getDataString();
        // The detail URL is percent-encoded as the url parameter, for example ':' to %3A, '/' to
        // %2F, '?' to %3F and '=' to %3D. Only the suffix is checked, so the scheme in front of
        // "://hy" is not fixed by this test.
        assertTrue(link, link.endsWith("://hy?type=navibar-none&url=https%3A%2F%2Ftouch.example%2Fp%3Fid%3D1"));
    }

    @Test
    public void aRecycledNoteShowsTheTagOfTheNextNote() {
        Application app = RuntimeEnvironment.getApplication();
        SoLoader.setInTestMode();
        Fresco.initialize(app);
        NoteMsgJson untagged = new NoteMsgJson();
        untagged.data = new NoteMsgJson.ProductDetail();
        untagged.data.title = "Lakeside hotel";
        NoteMsgJson tagged = new NoteMsgJson();
        tagged.data = new NoteMsgJson.ProductDetail();
        tagged.data.title = "City tour";
        tagged.data.tag = "Free cancel";

        // the chat's list hands one view to note after note
        NoteActionView view = new NoteActionView(app);
        view.bindData(untagged);
        // The first bind hid the tag, so this second bind must make it visible again and set its
        // text.
        view.bindData(tagged);

        TextView tag = view.findViewById(R.id.pub_imsdk_tag);
        assertEquals(View.VISIBLE, tag.getVisibility());
        assertEquals("Free cancel", tag.getText().toString());
    }
}
