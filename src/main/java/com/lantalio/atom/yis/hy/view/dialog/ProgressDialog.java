/*
 * Shows a dialog whose only content is an indeterminate ProgressBar with a 40dp minimum size. The
 * bar is built in code in onCreate rather than from a layout file. The one-argument constructor
 * applies the transparent dialog style, and the other constructors pass the theme or cancel
 * settings straight to Dialog. Touches outside the dialog never dismiss it.
 */
package com.lantalio.atom.yis.hy.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.ProgressBar;

import com.lantalio.atom.yis.hy.R;
import com.lantalio.atom.yis.hy.util.DensityUtil;

public class ProgressDialog extends Dialog {

    /**
     * Held so that onCreate can build the ProgressBar and convert dp values with the same Context
     * that was passed in.
     */
    private Context context;

    public ProgressDialog(Context context) {
        super(context, R.style.pub_yis_dialog_transparent);
        this.context = context;
    }

    public ProgressDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    protected ProgressDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView();
    }

    /**
     * A private no-argument overload that does not replace Dialog.setContentView(View); it calls
     * that method at the end with the spinner.
     */
    private void setContentView() {
        // 加载bar的view
        ProgressBar loading = new ProgressBar(context);
        loading.setMinimumHeight(DensityUtil.dip2px(context, 40));
        loading.setMinimumWidth(DensityUtil.dip2px(context, 40));
        loading.setIndeterminate(true); // 设置成最原始的圆圈
        // Whether the back key cancels the dialog still follows the cancelable setting.
        this.setCanceledOnTouchOutside(false);
        this.setContentView(loading); // 加载圆圈view
    }

}
