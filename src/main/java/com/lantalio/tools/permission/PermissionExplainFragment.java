/*
 * Shows a dialog that explains why the app needs the permissions the user has not yet granted. It
 * closes only through its button, which then calls a listener. The static entry point filters the
 * requested permissions down to the denied ones and passes them in the arguments bundle. onCreate
 * reads them back, and onCreateView builds numbered, bold-titled text from PermissionConstants.
 * onStart sizes the dialog to 75% of the activity width and adds a layout listener that resizes it
 * whenever that width changes. onStop removes that listener.
 */
package com.lantalio.tools.permission;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.StyleSpan;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.Size;

import com.lantalio.tools.R;

import java.util.ArrayList;
import java.util.List;

public class PermissionExplainFragment extends DialogFragment {
    private static final String PERMISSIONS_KEY = "per_ky";
    private GotItListener mListener;
    private List<String> mPermissions;
    private View.OnLayoutChangeListener mLayoutListener;

    @Override
    public void show(FragmentManager manager, String tag) {
        FragmentTransaction ft = manager.beginTransaction();
        ft.add(this, tag);
        ft.commitAllowingStateLoss();
    }

    public static void showPermissionDialog(Activity activity, GotItListener listener, @NonNull @Size(min = 1) String... permissions) {
        // Only denied permissions are listed. If all are granted, the list is empty and the dialog
        // shows just the start and end text.
        ArrayList<String> deniedPermission = PermissionUtils.getDeniedPermissions(activity, permissions);
        PermissionExplainFragment permissionExplainDialog = PermissionExplainFragment.newInstance(listener, deniedPermission);
        permissionExplainDialog.show(activity.getFragmentManager(), "PermissionExplainDialog");
    }

    public static PermissionExplainFragment newInstance(GotItListener listener, ArrayList<String> permissions) {
        PermissionExplainFragment fragment = new PermissionExplainFragment();
        // The listener is kept only in a field, while the permissions go in the arguments bundle.
        fragment.setGotItListener(listener);
        Bundle bundle = new Bundle();
        bundle.putStringArrayList(PERMISSIONS_KEY, permissions);
        fragment.setArguments(bundle);
        return fragment;
    }

    public void setGotItListener(GotItListener listener) {
        this.mListener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, 0);
        // Reading the arguments here makes them available before onCreateView builds the text.
        mPermissions = getArguments().getStringArrayList(PERMISSIONS_KEY);
    }


    @Override
    public void onStart() {
        super.onStart();
        // If the activity is finishing or the dialog has no window yet, nothing is sized and no
        // listener is added.
        if (getActivity() == null || getActivity().isFinishing()
                || getDialog() == null || getDialog().getWindow() == null) {
            return;
        }
        setDialogWidthAndHeight();
        mLayoutListener =
                new View.OnLayoutChangeListener() {
                    @Override
                    public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                        // Only width changes resize the dialog, so a height-only change such as a
                        // keyboard appearing is ignored. A rotation that changes width does
                        // trigger a resize.
                        if (right - left == (oldRight - oldLeft)) {
                            return;
                        }
                        setDialogWidthAndHeight();
                    }
                };
        // The listener watches the activity's decor view because the dialog width is derived from
        // it.
        getActivity().getWindow().getDecorView().addOnLayoutChangeListener(mLayoutListener);
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mLayoutListener != null && getActivity() != null) {
            // Removing the listener here pairs with adding it in onStart. Without this, each
            // restart would stack another listener.
            getActivity().getWindow().getDecorView().removeOnLayoutChangeListener(mLayoutListener);
            mLayoutListener = null;
        }
    }

    private void setDialogWidthAndHeight() {
        if (getActivity() == null || getActivity().isFinishing()
                || getDialog() == null || getDialog().getWindow() == null) {
            return;
        }
        int activityWidth = getActivity().getWindow().getDecorView().getWidth();
        // The decor view reports width 0 before its first layout, so the screen width is used
        // instead.
        if (activityWidth <= 0) {
            DisplayMetrics dm = getActivity().getApplication().getResources().getDisplayMetrics();
            activityWidth = dm.widthPixels;
        }
        // A 1080-pixel-wide activity gives a dialog 810 pixels wide, with height wrapping its
        // content.
        getDialog().getWindow().setLayout((int) (0.75 * activityWidth), ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.tools_permission_explain_dialog, null);
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (getDialog().getWindow() != null) {
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // 拦截Back键，弹窗不可通过Back关闭
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                }
                return false;
            }
        });
        // setCancelable(false) together with the swallowed Back key leaves the button as the only
        // way to close the dialog.
        setCancelable(false);
        //点击空白处不关闭
        getDialog().setCanceledOnTouchOutside(false);
        TextView mContentTv = (TextView) view.findViewById(R.id.tools_permission_content_tv);
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        // 开头部分文本
        String startText = getString(R.string.tools_permission_start);
        ssb.append(startText);
        if (mPermissions != null) {
            int number = 0;
            for (int i = 0, count = mPermissions.size(); i < count; i++) {
                String permission = mPermissions.get(i);
                // Stripping the prefix turns "android.permission.CAMERA" into "CAMERA", which is
                // the form used as the key in both PermissionConstants maps.
                permission = permission.replace("android.permission.", "");
                String title = PermissionConstants.PERMISSION_TITLE.get(permission);
                // Untitled permissions are skipped, and numbering counts only the shown entries.
                if (title != null) {
                    // Only the number and title are bold. The explanation that follows stays in
                    // normal style.
                    ssb.append(dealTextBold(++number + "、" + title + ": "))
                            .append(PermissionConstants.PERMISSION_CONTENT.get(permission))
                            .append("\n");
                }
            }
        }
        // 结尾部分文本
        String endText = getString(R.string.tools_permission_end);
        // The extra newline leaves a blank line between the last permission entry and the closing
        // text.
        ssb.append("\n").append(endText);
        mContentTv.setText(ssb);
        //开始响应点击事件
        mContentTv.setMovementMethod(LinkMovementMethod.getInstance());
        //去除点击背景
        mContentTv.setHighlightColor(Color.TRANSPARENT);
        TextView privacyBtn = (TextView) view.findViewById(R.id.tools_privacy_got_it_btn);
        privacyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Dismissing with state loss avoids an exception if the button is pressed after
                // the activity has saved its state.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
                    dismissAllowingStateLoss();
                } else {
                    dismiss();
                }
                // The listener runs after the dismiss has been requested, and a missing listener
                // is simply skipped.
                if (mListener != null) {
                    mListener.gotIt();
                }
            }
        });
        return view;
    }

    private SpannableString dealTextBold(String text) {
        SpannableString spannableString = new SpannableString(text);
        StyleSpan style = new StyleSpan(android.graphics.Typeface.BOLD);
        // The exclusive span covers the whole string, so text appended after it is not made bold.
        spannableString.setSpan(style, 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }
}
