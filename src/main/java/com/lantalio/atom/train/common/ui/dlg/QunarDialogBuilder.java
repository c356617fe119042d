/*
 * Builds a styled AlertDialog from a custom layout, with an optional title, message or custom
 * content, up to two buttons and an optional no-more-ask checkbox. Each setter stores its value
 * and calls refreshView, which does nothing until show() has created the dialog, so setters work
 * both before and after showing. The first show() creates the dialog, inflates and binds the
 * layout's views, then refreshView pushes all stored state onto them. Later show() calls reuse the
 * same dialog, and the fragment constructor also dismisses it on one lifecycle value of that
 * fragment.
 */
package com.lantalio.atom.train.common.ui.dlg;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lantalio.atom.train.R;
import com.lantalio.atom.train.common.ui.fragment.TrainBaseFragment;
import com.lantalio.atom.train.common.ui.fragment.TrainPageHost;
import com.lantalio.atom.train.common.ui.linearlayout.ListLinearLayout;
import com.lantalio.atom.train.common.ui.view.IconFontView;
import com.lantalio.atom.train.common.utils.ui.UIUtil;

public class QunarDialogBuilder {

    private Context context;

    private AlertDialog dialog;

    private CharSequence msg;
    private LinearLayout ll_buttonLayout;
    private CharSequence positiveTitle;
    private CharSequence title;
    private DialogInterface.OnClickListener positiveListener;
    private TextView tv_positive;
    private CharSequence negativeTitle;
    private DialogInterface.OnClickListener negativeListener;
    private TextView tv_negative;
    private View view_line_h;
    private View view_line_v;

    private LinearLayout ll_dialog_no_more_ask;
    private IconFontView ifv_no_more_ask;
    private TextView tv_no_more_ask;

    private DialogInterface.OnDismissListener onDismissListener;
    private DialogInterface.OnCancelListener mOnCancelListener;
    /**
     * Both cancel flags start as true and are applied on every refreshView that reaches the end.
     */
    private boolean mCancel = true;

    private boolean mCancelAble = true;

    private TextView tv_title;
    private TextView tv_message;
    private ScrollView sv_message;
    private FrameLayout fl_custom_layout;
    private View customView;
    /**
     * When set, singleView replaces the whole dialog content, and refreshView then skips every
     * other stored setting: title, buttons, cancel flags and listeners.
     */
    private View singleView;
    private View.OnClickListener noMoreListener;//查询不再提示选项相关监听

    public QunarDialogBuilder(Context context) {
        this.context = context;
    }

    public QunarDialogBuilder(TrainBaseFragment fragment) {
        // Only the fragment's activity is kept as the context; the observer registered below holds
        // this builder, so the fragment's lifecycle can close the dialog.
        this.context = fragment.getActivity();
        fragment.registerLifCycleObserver(new TrainPageHost.LifeCycleObserver(){
            @Override
            public void onLifecycleChanged(int lifeCycle) {
                // 页面对用户不可见时关闭对话框
                if (lifeCycle == 512){
                    // Only lifecycle value 512 acts here, and only on a dialog that exists and is
                    // showing; other values leave it alone.
                    if (dialog != null && dialog.isShowing()){
                        dialog.dismiss();
                    }
                }
            }
        });
    }

    public QunarDialogBuilder setCustomView(View view) {
        this.customView = view;
        refreshView();
        return this;
    }

    public QunarDialogBuilder setSingleView(View view) {
        this.singleView = view;
        refreshView();
        return this;
    }

    public QunarDialogBuilder setMessage(CharSequence msg) {
        this.msg = msg;
        refreshView();
        return this;
    }

    public QunarDialogBuilder setTitle(CharSequence title) {
        this.title = title;
        refreshView();
        return this;
    }

    public QunarDialogBuilder setPositiveButton(CharSequence positiveTitle, DialogInterface.OnClickListener listener) {
        this.positiveTitle = positiveTitle;
        this.positiveListener = listener;
        refreshView();
        return this;
    }

    public QunarDialogBuilder setNegativeButton(CharSequence negativeTitle, DialogInterface.OnClickListener listener) {
        this.negativeTitle = negativeTitle;
        this.negativeListener = listener;
        refreshView();
        return this;
    }

    public QunarDialogBuilder setSingleChoiceItems(CharSequence[] items, CharSequence[] subItems, int checkedItem,
            final DialogInterface.OnClickListener listener) {
        return setSingleChoiceItems("", items, subItems, checkedItem, listener);
    }

    public QunarDialogBuilder setNoMoreOption(View.OnClickListener listener) {
        this.noMoreListener = listener;
        refreshView();
        return this;
    }
    public QunarDialogBuilder setSingleChoiceItems(String tips, CharSequence[] items, CharSequence[] subItems,
            int checkedItem, final DialogInterface.OnClickListener listener) {
        // Builds a SingleChoiceHolder and installs its view as customView, overwriting any custom
        // view set earlier; the data object is shared with the click callback below.
        final SingleChoiceHolder choiceHolder = new SingleChoiceHolder(context);
        final SingleChoiceHolder.SingleChoiceData data = new SingleChoiceHolder.SingleChoiceData();
        data.tips = tips;
        data.items = items;
        data.subItems = subItems;
        data.checkedItem = checkedItem;
        data.listener = new ListLinearLayout.OnItemClickListener() {
            @Override
            public void onItemClick(ListLinearLayout parent, View view, int position) {
                // The tapped position is written into the shared data and the holder is refreshed
                // first. Taps before the dialog is showing only update the selection. Once it is
                // showing, a null listener closes the dialog, while a non-null one receives the
                // position and the dialog stays open unless that listener closes it.
                data.checkedItem = position;
                choiceHolder.refreshView();
                if (dialog != null && dialog.isShowing()) {
                    if (listener == null) {
                        dialog.dismiss();
                    } else {
                        listener.onClick(dialog, position);
                    }
                }
            }
        };
        choiceHolder.setData(data);
        // The new holder view has no parent yet, so the next refreshView clears the custom frame
        // and adds it.
        this.customView = choiceHolder.getRootView();

        refreshView();
        return this;
    }

    public QunarDialogBuilder setOnDismissListener(DialogInterface.OnDismissListener listener) {
        this.onDismissListener = listener;
        refreshView();
        return this;
    }

    public QunarDialogBuilder setOnCancelListener(DialogInterface.OnCancelListener listener) {
        this.mOnCancelListener = listener;
        refreshView();
        return this;
    }

    public QunarDialogBuilder setCanceledOnTouchOutside(boolean cancel) {
        this.mCancel = cancel;
        refreshView();
        return this;
    }

    public QunarDialogBuilder setCancelable(boolean cancelable) {
        this.mCancelAble = cancelable;
        refreshView();
        return this;
    }

    /**
     * Does nothing before show() or while hidden; the dialog object is kept, so a later show()
     * opens it again.
     */
    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public AlertDialog show() {
        // AlertDialog sets up its own content when first shown, so the custom layout is put on the
        // window only after show() in order to replace it.
        if (dialog == null) {
            dialog = new AlertDialog.Builder(context).create();
            dialog.show();

            View view;
                view = LayoutInflater.from(context).inflate(R.layout.atom_train_new_dialog, null);

            tv_title = (TextView) view.findViewById(R.id.atom_train_tv_title);
            tv_message = (TextView) view.findViewById(R.id.atom_train_tv_message);
            sv_message = (ScrollView) view.findViewById(R.id.atom_train_sv_message);
            ll_dialog_no_more_ask = (LinearLayout)view.findViewById(R.id.atom_train_ll_dialog_no_more_ask);
            tv_no_more_ask = (TextView)view.findViewById(R.id.atom_train_tv_no_more_ask);
            ifv_no_more_ask = (IconFontView)view.findViewById(R.id.atom_train_ifv_no_more_ask);
            fl_custom_layout = (FrameLayout) view.findViewById(R.id.atom_train_fl_custom_layout);
            ll_buttonLayout = (LinearLayout) view.findViewById(R.id.atom_train_ll_buttonLayout);
            tv_positive = (TextView) view.findViewById(R.id.atom_train_tv_positive);
            tv_negative = (TextView) view.findViewById(R.id.atom_train_tv_negative);
            view_line_h = view.findViewById(R.id.atom_train_view_line_h);
            view_line_v = view.findViewById(R.id.atom_train_view_line_v);
            view.setFocusable(true);
            view.setFocusableInTouchMode(true);
            // Clearing these window flags lets focusable views inside the dialog take focus and
            // input-method input.
            dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM
                    | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_MASK_STATE);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            dialog.getWindow().setBackgroundDrawableResource(R.drawable.atom_train_new_dialog_window);
            dialog.getWindow().setContentView(view);

            refreshView();
        } else if (!dialog.isShowing()) {
            dialog.show();
            refreshView();
        }
        return dialog;
    }

    private void refreshView() {
        // Before show() the views are not bound yet, so setters only store their values and show()
        // applies them later.
        if (dialog == null) {
            return;
        }
        if (singleView != null) {
            // This replaces the bound layout as content; the early return leaves cancel flags and
            // listeners as they were.
            dialog.setContentView(singleView);
            return;
        }

        if (TextUtils.isEmpty(title)) {
            tv_title.setVisibility(View.GONE);
        } else {
            tv_title.setText(title);
            tv_title.setVisibility(View.VISIBLE);
        }
        // customView is added only while it has no parent, so repeated refreshes keep it in place
        // instead of adding it twice; a view already attached elsewhere is not moved.
        if (customView != null) {
            if (customView.getParent() == null) {
                fl_custom_layout.removeAllViews();
                fl_custom_layout.addView(customView, ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            tv_message.setVisibility(View.GONE);
            fl_custom_layout.setPadding(0, 0, 0, 0);
        } else { // msg不为空则按照排版布局，为空则将标题保持在中间
            if (TextUtils.isEmpty(msg)) {
                sv_message.setVisibility(View.GONE);
                // The new params replace the title's layout params with 20dp top and bottom
                // margins, and they stay even if a message is set later.
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                lp.setMargins(0, UIUtil.dip2px(20), 0, UIUtil.dip2px(20));
                tv_title.setLayoutParams(lp);
            } else {
                tv_message.setText(msg);
                tv_message.setVisibility(View.VISIBLE);
                sv_message.setVisibility(View.VISIBLE);
            }
        }
        // Button row cases: with neither title the row and top divider are hidden; with both, two
        // buttons and a middle divider show and positive is not bold. With only positive, one bold
        // button shows. With only negative, the positive button and middle divider are hidden,
        // while the row and top divider keep their earlier state.
        if (TextUtils.isEmpty(positiveTitle) && TextUtils.isEmpty(negativeTitle)) {
            view_line_h.setVisibility(View.GONE);
            ll_buttonLayout.setVisibility(View.GONE);
        } else if (!TextUtils.isEmpty(positiveTitle) && !TextUtils.isEmpty(negativeTitle)) {
            view_line_h.setVisibility(View.VISIBLE);
            view_line_v.setVisibility(View.VISIBLE);
            ll_buttonLayout.setVisibility(View.VISIBLE);
            tv_positive.setVisibility(View.VISIBLE);
            tv_negative.setVisibility(View.VISIBLE);
            tv_positive.getPaint().setFakeBoldText(false);
            tv_positive.setText(positiveTitle);
            tv_negative.setText(negativeTitle);
        } else if (!TextUtils.isEmpty(positiveTitle)) {
            view_line_h.setVisibility(View.VISIBLE);
            ll_buttonLayout.setVisibility(View.VISIBLE);
            tv_positive.setVisibility(View.VISIBLE);
            tv_negative.setVisibility(View.GONE);
            view_line_v.setVisibility(View.GONE);
            tv_positive.getPaint().setFakeBoldText(true);
            tv_positive.setText(positiveTitle);
        } else if (!TextUtils.isEmpty(negativeTitle)) {
            tv_positive.setVisibility(View.GONE);
            view_line_v.setVisibility(View.GONE);
            tv_negative.setText(negativeTitle);
        }
        dialog.setCanceledOnTouchOutside(mCancel);
        dialog.setCancelable(mCancelAble);
        // A null dismiss listener leaves any earlier one in place, but the cancel listener is
        // always overwritten, so passing null clears it.
        if (onDismissListener != null) {
            dialog.setOnDismissListener(onDismissListener);
        }
        dialog.setOnCancelListener(mOnCancelListener);
        if (TextUtils.isEmpty(positiveTitle) == false) {
            // Each refresh attaches a new click listener. A click first dismisses the dialog, then
            // calls the stored listener with BUTTON_POSITIVE, reading the field at click time.
            tv_positive.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    if (positiveListener != null) {
                        positiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                    }
                }
            });
        }
        if (TextUtils.isEmpty(negativeTitle) == false) {
            // Same order for the negative button: dismiss first, then the stored listener with
            // BUTTON_NEGATIVE.
            tv_negative.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    if (negativeListener != null) {
                        negativeListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                    }
                }
            });
        }
        //不再提示选项的监听
        if (noMoreListener != null){
            // Once a no-more listener is set, the message is left-aligned with a 10dp top padding,
            // keeping its other paddings, and the checkbox row is shown.
            tv_message.setGravity(Gravity.LEFT);
            tv_message.setPadding(tv_message.getPaddingLeft(), UIUtil.dip2px(10), tv_message.getPaddingRight(), tv_message.getPaddingBottom());
            ll_dialog_no_more_ask.setVisibility(View.VISIBLE);
            tv_negative.setTextColor(UIUtil.getColor(R.color.atom_train_color_9e9e9e));
            tv_negative.setTypeface(Typeface.DEFAULT);
            ifv_no_more_ask.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The checkbox state lives in the icon view's selected flag. Each tap flips it
                    // and updates the glyph and both colours before the caller's listener gets the
                    // clicked view, so the listener can read isSelected for the new state.
                    boolean selected = !ifv_no_more_ask.isSelected();
                    ifv_no_more_ask.setSelected(selected);
                    ifv_no_more_ask.setText(selected ? R.string.atom_train_icon_checkbox_selected
                            : R.string.atom_train_icon_checkbox_unselected);
                    ifv_no_more_ask.setTextColor(UIUtil.getColor(selected ? R.color.atom_train_multi_list_blue_color
                            : R.color.atom_train_line_color));
                    tv_no_more_ask.setTextColor(UIUtil.getColor(selected ? R.color.atom_train_text_blue_color
                            : R.color.atom_train_color_9e9e9e));
                    if (noMoreListener != null){
                        noMoreListener.onClick(v);
                    }
                }
            });
        }
    }

}
