/*
 * The private constructor builds the whole Dialog at once from the Builder's fields, and show only
 * displays it. Each tap still reads the listener from the Builder, so setting a new listener after
 * build changes who is told. Positions given to the listener count the rows as shown, not the
 * order of allButtons.
 */
package com.lantalio.react.views.alertview;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantalio.react.modules.alert.entity.SimpleButton;
import com.lantalio.react.views.alertview.enums.Style;

import java.util.ArrayList;
import java.util.List;

/**
 * An alert of React Native pages: a title, a message, an optional input view and one row a
 * button, the destructive ones in red and the cancel button last. As an action sheet it sits at
 * the bottom of the screen. A tap closes it and tells the listener which button it was.
 */
public class AlertView {

    /**
     * Opaque ARGB colours: red for destructive rows and the default blue for every other row.
     */
    private static final int DESTRUCTIVE_COLOR = 0xFFFF3B30;
    private static final int BUTTON_COLOR = 0xFF007AFF;

    private final Dialog mDialog;

    private AlertView(final Builder builder) {
        Activity activity = builder.activity;
        mDialog = new Dialog(activity);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(Color.WHITE);
        // The 16 dp padding is turned into pixels. At density 2.0 this gives 32 px, and each
        // button row gets half of that (16 px) above and below.
        int padding = (int) (16 * activity.getResources().getDisplayMetrics().density);
        layout.setPadding(padding, padding, padding, padding);
        if (builder.title != null) {
            TextView title = text(activity, builder.title, Color.BLACK);
            title.setTextSize(17);
            layout.addView(title);
        }
        if (builder.message != null) {
            layout.addView(text(activity, builder.message, 0xFF666666));
        }
        if (builder.extView != null) {
            layout.addView(builder.extView, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        // Cancel is matched by reference and moved last, and it is added even when allButtons
        // lacks it. For example, allButtons [A, C, B] with cancel C gives rows [A, B, C], and a
        // tap on C reports position 2.
        List<SimpleButton> rows = new ArrayList<>();
        for (SimpleButton button : builder.allButtons) {
            if (button != builder.cancelButton) {
                rows.add(button);
            }
        }
        if (builder.cancelButton != null) {
            rows.add(builder.cancelButton);
        }
        for (int i = 0; i < rows.size(); i++) {
            // Captured per row for the click listener; it is the index in rows.
            final int position = i;
            final SimpleButton button = rows.get(i);
            int color;
            // The destructive test uses contains and comes first, so a cancel button that is also
            // listed as destructive shows red.
            if (builder.destructiveButtons.contains(button)) {
                color = DESTRUCTIVE_COLOR;
            } else if (button == builder.cancelButton) {
                color = builder.cancelButtonColor != null ? builder.cancelButtonColor : BUTTON_COLOR;
            } else {
                color = builder.otherButtonsColor != null ? builder.otherButtonsColor : BUTTON_COLOR;
            }
            TextView row = text(activity, button.getText(), color);
            row.setGravity(Gravity.CENTER);
            row.setPadding(0, padding / 2, 0, padding / 2);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog closes before the listener is told, and it closes even when there
                    // is no listener.
                    mDialog.dismiss();
                    if (builder.listener != null) {
                        builder.listener.onItemClick(position, button);
                    }
                }
            });
            layout.addView(row);
        }
        mDialog.setContentView(layout);
        // Only the action sheet changes the window. An Alert keeps the Dialog's default window.
        if (builder.style == Style.ActionSheet && mDialog.getWindow() != null) {
            mDialog.getWindow().setGravity(Gravity.BOTTOM);
            mDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    /**
     * Every text starts at 15 sp; the title is raised to 17 afterwards.
     */
    private static TextView text(Activity activity, String text, int color) {
        TextView view = new TextView(activity);
        view.setText(text);
        view.setTextColor(color);
        view.setTextSize(15);
        return view;
    }

    public void show() {
        mDialog.show();
    }

    public static class Builder {
        /**
         * Used as the Dialog's context and for every view built here.
         */
        private final Activity activity;
        private Style style = Style.Alert;
        private String title;
        private String message;
        private SimpleButton cancelButton;
        /**
         * Both lists start empty, so build works without their setters. They must not be null,
         * because the constructor iterates over allButtons and queries destructiveButtons.
         */
        private List<SimpleButton> destructiveButtons = new ArrayList<>();
        private List<SimpleButton> allButtons = new ArrayList<>();
        /**
         * Null means the default blue; the same holds for otherButtonsColor.
         */
        private Integer cancelButtonColor;
        private Integer otherButtonsColor;
        /**
         * May be null; a tap then only closes the dialog.
         */
        private OnItemClickListener<SimpleButton> listener;
        /**
         * Placed after the message and before the buttons, at full width.
         */
        private View extView;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setStyle(Style style) {
            this.style = style;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setContentMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setCancelButton(SimpleButton cancelButton) {
            this.cancelButton = cancelButton;
            return this;
        }

        public Builder setDestructiveButtons(List<SimpleButton> destructiveButtons) {
            this.destructiveButtons = destructiveButtons;
            return this;
        }

        public Builder setAllButtons(List<SimpleButton> allButtons) {
            this.allButtons = allButtons;
            return this;
        }

        public Builder setCancelButtonColor(Integer color) {
            this.cancelButtonColor = color;
            return this;
        }

        public Builder setOtherButtonsColor(Integer color) {
            this.otherButtonsColor = color;
            return this;
        }

        public Builder setOnItemClickListener(OnItemClickListener<SimpleButton> listener) {
            this.listener = listener;
            return this;
        }

        public Builder setExtView(View extView) {
            this.extView = extView;
            return this;
        }

        /**
         * Each call makes a new Dialog from the Builder's current fields.
         */
        public AlertView build() {
            return new AlertView(this);
        }
    }
}
