/*
 * Checks that the toast module shows its message in the custom toast layout over the resumed
 * activity and applies the text colour given in the style map.
 */
package com.lantalio.react.atom.modules.toast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.widget.TextView;

import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.ReactApplicationContext;
import com.lantalio.llama.qdesign.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class QDToastModuleTest {

    @Test
    public void showPutsTheMessageOnAToastOverTheCurrentActivity() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ReactApplicationContext context = new ReactApplicationContext(activity.getApplication());
        // Resuming the host makes this activity the context's current one, which the toast is
        // shown over.
        context.onHostResume(activity);

        JavaOnlyMap style = new JavaOnlyMap();
        // The colour arrives as an ARGB string; 0xff00ff00 below is the same value as an int.
        style.putString(QDToastModule.ARG_TEXTFONTCOLOR, "#ff00ff00");
        new QDToastModule(context).show(null, "Saved", 0, style);
        // The toast is posted to the main looper, so it only exists after the looper is drained.
        ShadowLooper.idleMainLooper();

        assertNotNull(ShadowToast.getLatestToast());
        TextView text = ShadowToast.getLatestToast().getView().findViewById(R.id.qdtoast_textview_text);
        assertEquals("Saved", text.getText().toString());
        assertEquals(0xff00ff00, text.getCurrentTextColor());
    }
}
