/*
 * Checks how KPSwitchConflictUtil switches a panel between two sub-panels and hides it. setUp
 * builds a root holding an input, two trigger views and a panel that wraps both sub-panels, and
 * attaches the util with one sub-panel per trigger. The listener records each switch in order and
 * lets a click through only while allow is true, so a test can refuse taps by changing the field.
 * The first test walks show, switch and hide; the second covers a refused tap and
 * hidePanelAndKeyboard.
 */
package com.lantalio.qimsdk.ui.views.kpswitch.util;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class KPSwitchConflictUtilTest {

    private LinearLayout panel;
    private View functions;
    private View emoticons;
    private View functionsTrigger;
    private View emoticonsTrigger;
    /**
     * Switch log shared by the listener and the asserts, one "trigger isCurrentPanel" entry per
     * switch in the order they happen.
     */
    private final List<String> switches = new ArrayList<>();
    /**
     * Read by beforeClick on every tap, so a test can refuse taps and allow them again between
     * clicks.
     */
    private boolean allow = true;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout root = new LinearLayout(activity);
        EditText input = new EditText(activity);
        panel = new LinearLayout(activity);
        functions = new View(activity);
        emoticons = new View(activity);
        functionsTrigger = new View(activity);
        emoticonsTrigger = new View(activity);
        panel.addView(functions);
        panel.addView(emoticons);
        root.addView(input);
        root.addView(functionsTrigger);
        root.addView(emoticonsTrigger);
        root.addView(panel);
        activity.setContentView(root);
        // The panel starts hidden, so it is the first tap that shows it.
        panel.setVisibility(View.GONE);
        KPSwitchConflictUtil.attach(panel, input, new KPSwitchConflictUtil.SwitchClickListener() {
            @Override
            public void onClickSwitch(View switchView, boolean isCurrentPanel) {
                // The trigger is told apart by identity: any view other than functionsTrigger is
                // logged as emoticons.
                switches.add((switchView == functionsTrigger ? "functions " : "emoticons ") + isCurrentPanel);
            }

            @Override
            public boolean beforeClick(View v) {
                return allow;
            }
        }, new KPSwitchConflictUtil.SubPanelAndTrigger(functions, functionsTrigger),
                new KPSwitchConflictUtil.SubPanelAndTrigger(emoticons, emoticonsTrigger));
    }

    @Test
    public void triggersShowTheirSubPanelAndTheSecondTapGoesBackToTheKeyboard() {
        functionsTrigger.performClick();
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertEquals(View.VISIBLE, functions.getVisibility());
        assertEquals(View.GONE, emoticons.getVisibility());

        emoticonsTrigger.performClick();
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertEquals(View.GONE, functions.getVisibility());
        assertEquals(View.VISIBLE, emoticons.getVisibility());

        // A second tap on the trigger of the sub-panel already shown hides the whole panel, and it
        // is logged with false where the first two taps were logged with true.
        emoticonsTrigger.performClick();
        assertEquals(View.GONE, panel.getVisibility());
        assertEquals("[functions true, emoticons true, emoticons false]", switches.toString());
    }

    @Test
    public void aRefusedClickAndHidingLeaveNoPanel() {
        // With beforeClick returning false, the tap neither shows the panel nor reaches
        // onClickSwitch.
        allow = false;
        functionsTrigger.performClick();
        assertEquals(View.GONE, panel.getVisibility());
        assertEquals(0, switches.size());

        allow = true;
        functionsTrigger.performClick();
        // The allowed tap just above shows the panel, and this call hides it again.
        KPSwitchConflictUtil.hidePanelAndKeyboard(panel);
        assertEquals(View.GONE, panel.getVisibility());
    }
}
