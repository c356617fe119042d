package com.lantalio.qimsdk.ui.views.kpswitch.util;

import android.view.View;

/**
 * Switches the chat input between the soft keyboard and the panel's sub-panels: a trigger shows its
 * sub-panel (and hides the keyboard and the other sub-panels); tapping the trigger of the sub-panel
 * on show brings the keyboard back; touching the input field hides the panel.
 */
public class KPSwitchConflictUtil {

    public interface SwitchClickListener {
        /** After a switch; isCurrentPanel: the trigger's sub-panel is the one on show now. */
        void onClickSwitch(View switchView, boolean isCurrentPanel);

        /** Before a switch; false stops it. */
        boolean beforeClick(View v);
    }

    public static class SubPanelAndTrigger {
        final View subPanelView;
        final View triggerView;

        public SubPanelAndTrigger(View subPanelView, View triggerView) {
            this.subPanelView = subPanelView;
            this.triggerView = triggerView;
        }
    }

    public static void attach(final View panelLayout, final View focusView, final SwitchClickListener listener,
                              final SubPanelAndTrigger... subPanelAndTriggers) {
        for (final SubPanelAndTrigger pair : subPanelAndTriggers) {
            pair.triggerView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null && !listener.beforeClick(v)) {
                        return;
                    }
                    boolean toPanel = switchPanel(panelLayout, focusView, pair, subPanelAndTriggers);
                    if (listener != null) {
                        listener.onClickSwitch(v, toPanel);
                    }
                }
            });
        }
        if (focusView != null) {
            focusView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, android.view.MotionEvent event) {
                    if (event.getAction() == android.view.MotionEvent.ACTION_UP) {
                        panelLayout.setVisibility(View.GONE);
                    }
                    return false;
                }
            });
        }
    }

    /** Shows pair's sub-panel, or the keyboard when it is on show already; true when the panel shows. */
    static boolean switchPanel(View panelLayout, View focusView, SubPanelAndTrigger pair,
                               SubPanelAndTrigger[] all) {
        boolean showing = panelLayout.getVisibility() == View.VISIBLE
                && pair.subPanelView.getVisibility() == View.VISIBLE;
        if (showing) {
            panelLayout.setVisibility(View.GONE);
            if (focusView != null) {
                KeyboardUtil.showKeyboard(focusView);
            }
            return false;
        }
        for (SubPanelAndTrigger other : all) {
            other.subPanelView.setVisibility(other == pair ? View.VISIBLE : View.GONE);
        }
        if (focusView != null) {
            KeyboardUtil.hideKeyboard(focusView);
        }
        panelLayout.setVisibility(View.VISIBLE);
        return true;
    }

    public static void hidePanelAndKeyboard(View panelLayout) {
        panelLayout.setVisibility(View.GONE);
        View focused = panelLayout.getRootView().findFocus();
        if (focused != null) {
            KeyboardUtil.hideKeyboard(focused);
        }
    }
}
