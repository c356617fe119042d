/*
 * Drives the developer screen that lists hybrid ids and sets where each one's JS bundle is loaded
 * from. It works through the screen's widgets only, then reads the saved list back from shared
 * preferences. One id is walked from being added, through the detail form's validation toasts, to
 * a saved local-packager source. findList locates the list view by its type in the window's view
 * tree.
 */
package com.lantalio.react.devsupport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.lantalio.react.TestReactSdk;
import com.lantalio.react.devsupport.view.ReactJsBundleListView;
import com.lantalio.react.env.EnvType;
import com.lantalio.react.qrnlib.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DevJsBundleLoadWayActivityTest {

    @Test
    public void aHybridIdIsAddedAndPointedAtALocalPackager() {
        TestReactSdk.init(RuntimeEnvironment.getApplication());
        // Emptying the saved id list after the SDK init gives the activity a known, empty starting
        // list, whatever earlier tests stored.
        ReactSharedPreferenceUtil.saveHybridIdList(new java.util.ArrayList<HybridIdConfigure>());
        DevJsBundleLoadWayActivity activity = Robolectric.buildActivity(DevJsBundleLoadWayActivity.class).setup().get();

        ((EditText) activity.findViewById(R.id.dev_jsbundle_et_add)).setText(" train_rn ");
        activity.findViewById(R.id.dev_jsbundle_way_add_confirm).performClick();
        ((EditText) activity.findViewById(R.id.dev_jsbundle_et_add)).setText("train_rn");
        // This second add differs from the first only by the surrounding spaces. It is still
        // rejected with a toast, and the list keeps a single row, so ids are compared after
        // trimming.
        activity.findViewById(R.id.dev_jsbundle_way_add_confirm).performClick();
        assertEquals("此hybridId已被添加", ShadowToast.getTextOfLatestToast());
        ReactJsBundleListView rows = findList((ViewGroup) activity.getWindow().getDecorView());
        assertEquals(1, rows.getChildCount());

        // Tapping the row opens its detail form. Choosing the local-server option and saving while
        // host and port are empty fails with a toast instead of saving.
        rows.getChildAt(0).performClick();
        activity.findViewById(R.id.dev_jsbundle_rb_local_server).performClick();
        activity.findViewById(R.id.dev_jsbundle_detail_save).performClick();
        assertEquals("Please fill in Host或者Port", ShadowToast.getTextOfLatestToast());
        ((EditText) activity.findViewById(R.id.dev_jsbundle_et_host)).setText("127.0.0.1");
        ((EditText) activity.findViewById(R.id.dev_jsbundle_et_port)).setText("8081");
        ((CheckBox) activity.findViewById(R.id.dev_jsbundle_cb_debug_mode)).setChecked(true);
        ((CheckBox) activity.findViewById(R.id.dev_jsbundle_cb_split_mode)).setChecked(true);
        // Debug mode and split mode checked together are refused. Unchecking split mode alone lets
        // the next save through and returns to the list.
        activity.findViewById(R.id.dev_jsbundle_detail_save).performClick();
        assertEquals("split mode 与 debug mode 不能同时开启", ShadowToast.getTextOfLatestToast());
        ((CheckBox) activity.findViewById(R.id.dev_jsbundle_cb_split_mode)).setChecked(false);
        activity.findViewById(R.id.dev_jsbundle_detail_save).performClick();

        // Back on the list, and the source is kept for the host to load from.
        assertEquals("train_rn", ((TextView) findList((ViewGroup) activity.getWindow().getDecorView()).getChildAt(0)).getText());
        // The stored entry records the DEV environment, the host and port as typed, and debug mode
        // switched on.
        List<HybridIdConfigure> kept = ReactSharedPreferenceUtil.getHybridIdList();
        assertEquals(1, kept.size());
        assertEquals(EnvType.DEV, kept.get(0).envType);
        assertEquals("127.0.0.1:8081", kept.get(0).host + ":" + kept.get(0).port);
        assertTrue(kept.get(0).debugMode);
    }

    /**
     * Depth-first search of the view tree that returns the first ReactJsBundleListView found. It
     * returns null when there is none, which makes the callers fail with a null pointer rather
     * than an assertion.
     */
    private static ReactJsBundleListView findList(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            if (group.getChildAt(i) instanceof ReactJsBundleListView) {
                return (ReactJsBundleListView) group.getChildAt(i);
            }
            if (group.getChildAt(i) instanceof ViewGroup) {
                ReactJsBundleListView found = findList((ViewGroup) group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
