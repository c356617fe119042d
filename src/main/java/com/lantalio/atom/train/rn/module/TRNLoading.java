/*
 * Exposes two loading overlays to React Native JS, each built as an AlertDialog inside a runnable
 * posted to the UI queue thread: a centered 180dp block with an optional close button, and a
 * full-screen one. Each start call first dismisses and drops any dialog of the same kind held in
 * its field, so at most one of each kind is tracked at a time. Each stop call dismisses that
 * dialog and clears its field. The two kinds use separate fields and never touch each other.
 * Cancelling the block dialog invokes the JS callback if one was given, while cancelling the
 * full-screen dialog finishes the current activity.
 */
package com.lantalio.atom.train.rn.module;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.module.annotations.ReactModule;
import com.lantalio.atom.train.R;
import com.lantalio.atom.train.common.ui.view.IconFontView;
import com.lantalio.atom.train.common.utils.ui.FragmentUtil;
import com.lantalio.atom.train.common.utils.ui.UIUtil;
import com.lantalio.framework.view.LoadingView;
import com.lantalio.tools.log.QLog;

@ReactModule(name = TRNLoading.NAME)
public class TRNLoading extends ReactContextBaseJavaModule {
    public static final String NAME = "TRNLoading";
    /**
     * Block dialog currently tracked; it is written and cleared only inside runnables posted to
     * the UI queue thread, so start and stop calls take effect in the order they were posted.
     */
    private AlertDialog mDialog;
    /**
     * Full-screen dialog, handled the same way but only by its own start/stop pair.
     */
    private AlertDialog mFullScreenDialog;

    public TRNLoading(ReactApplicationContext context) {
        super(context);
    }

    @Override
    public String getName() {
        return NAME;
    }

    @ReactMethod
    public void startLoadingBlock(String text) {
        // No callback is passed and the close button is hidden, so a back-key cancel closes the
        // dialog without notifying JS.
        buildDialog(text, false, null);
    }

    @ReactMethod
    public void startCancelableLoadingBlock(String text, final Callback callback) {
        // The callback is invoked with no arguments when the dialog is cancelled, either by the
        // close button or by the back key.
        buildDialog(text, true, callback);
    }

    @ReactMethod
    public void stopLoadingBlock() {
        // Posted to the same queue as the start runnables, so a stop issued right after a start
        // runs after the dialog exists; if no dialog is tracked, nothing happens.
        getReactApplicationContext().runOnUiQueueThread(new Runnable() {
            @Override
            public void run() {
                if (mDialog != null) {
                    if (mDialog.isShowing()) {
                        // Any exception from dismiss is only logged, and the field is still
                        // cleared below.
                        try {
                            mDialog.dismiss();
                        } catch (Exception e) {
                            QLog.e(e);
                        }
                    }
                    // Cleared even when the dialog is no longer showing, for example after the
                    // user cancelled it, so a stale dialog is not kept.
                    mDialog = null;
                }
            }
        });
    }

    @ReactMethod
    public void startFullScreenLoading() {
        buildFullScreenDialog();
    }

    @ReactMethod
    public void stopFullScreenLoading() {
        getReactApplicationContext().runOnUiQueueThread(new Runnable() {
            @Override
            public void run() {
                if (mFullScreenDialog != null) {
                    if (mFullScreenDialog.isShowing()) {
                        try {
                            mFullScreenDialog.dismiss();
                        } catch (Exception e) {
                            QLog.e(e);
                        }
                    }
                    mFullScreenDialog = null;
                }
            }
        });
    }

    private void buildDialog(final String text, final boolean cancelable, final Callback callback) {
        getReactApplicationContext().runOnUiQueueThread(new Runnable() {
            @Override
            public void run() {
                // Replace rather than stack: an earlier block dialog is dismissed before a new one
                // is built.
                if (mDialog != null) {
                    if (mDialog.isShowing()) {
                        try {
                            mDialog.dismiss();
                        } catch (Exception e) {
                            QLog.e(e);
                        }
                    }
                    mDialog = null;
                }

                // When the current activity fails the FragmentUtil check, building stops here with
                // mDialog left null, so a later stopLoadingBlock does nothing.
                if(!FragmentUtil.checkFragmentValid(getCurrentActivity())) return;

                Activity activity = getCurrentActivity();
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                mDialog = builder.create();
                // The dialog is shown before its window is configured, so AlertDialog installs its
                // own layout first; the window setContentView call below then replaces that layout
                // with the loading view.
                mDialog.show();

                View view = UIUtil.inflate(R.layout.atom_train_suspended_loading_view);
                final LoadingView loadingView = (LoadingView) view.findViewById(R.id.atom_train_loading_view);
                TextView textView = (TextView) view.findViewById(R.id.atom_train_tv_loading);
                IconFontView tvClose = (IconFontView) view.findViewById(R.id.atom_train_tv_x);

                view.setFocusable(true);
                view.setFocusableInTouchMode(true);
                // Touches outside do not cancel, so only the back key or the close button can
                // trigger the cancel listener.
                mDialog.setCanceledOnTouchOutside(false);
                mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        if (callback != null) {
                            callback.invoke();
                        }
                    }
                });

                if (cancelable) {
                    tvClose.setVisibility(View.VISIBLE);
                    tvClose.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // 关闭loading，并告诉RN回调已被取消
                            if(mDialog != null){
                                // cancel is used rather than dismiss so that the OnCancelListener
                                // above fires and JS receives its callback; mDialog stays set
                                // until the next start or stop call.
                                mDialog.cancel();
                            }
                        }
                    });
                } else {
                    tvClose.setVisibility(View.GONE);
                }

                mDialog.getWindow().setGravity(Gravity.CENTER);
                WindowManager.LayoutParams lp = mDialog.getWindow().getAttributes();
                // Fixed square of 180dp on each side, converted to pixels by UIUtil.dip2px.
                lp.width = UIUtil.dip2px(180);
                lp.height = UIUtil.dip2px(180);
                mDialog.getWindow().setAttributes(lp);
                // Clearing these two flags lets the dialog window take focus and key input.
                mDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                        WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
                mDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_MASK_STATE);
                mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
                // This drawable resource replaces the transparent ColorDrawable set on the line
                // above; the later call wins.
                mDialog.getWindow().setBackgroundDrawableResource(R.drawable.atom_train_new_dialog_window);

                mDialog.getWindow().setContentView(view);

                // The LoadingView writes into this TextView; when the text is null or empty, the
                // two calls below are skipped.
                loadingView.setTvLoadingText(textView);
                if (!TextUtils.isEmpty(text)) {
                    loadingView.setChangeAni(false);
                    loadingView.setNormalText(text);
                }

                view.setBackgroundResource(R.drawable.atom_train_corner_white_shape);
            }
        });
    }

    private void buildFullScreenDialog() {
        getReactApplicationContext().runOnUiQueueThread(new Runnable() {
            @Override
            public void run() {
                if (mFullScreenDialog != null) {
                    if (mFullScreenDialog.isShowing()) {
                        try {
                            mFullScreenDialog.dismiss();
                        } catch (Exception e) {
                            QLog.e(e);
                        }
                    }
                    mFullScreenDialog = null;
                }

                // Same activity check as the block dialog; if it fails, nothing is shown and the
                // field stays null.
                if(!FragmentUtil.checkFragmentValid(getCurrentActivity())) return;

                Activity activity = getCurrentActivity();
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                mFullScreenDialog = builder.create();
                mFullScreenDialog.show();

                View view = UIUtil.inflate(R.layout.atom_train_fullscreen_dialog);
                final LoadingView loadingView = (LoadingView) view.findViewById(R.id.atom_train_fullscreen_loading_view);
                TextView textView = (TextView) view.findViewById(R.id.atom_train_tv_fullscreen_loading);

                view.setFocusable(true);
                view.setFocusableInTouchMode(true);
                mFullScreenDialog.setCanceledOnTouchOutside(false);
                // Back key cancels this dialog and closes the page underneath, rechecking the
                // current activity because it may have changed since the dialog was shown.
                mFullScreenDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        // 关掉当前页面
                        if(FragmentUtil.checkFragmentValid(getCurrentActivity())){
                            getCurrentActivity().finish();
                        }
                    }
                });

                // Zero decor padding combined with MATCH_PARENT width and height makes the content
                // cover the whole screen.
                mFullScreenDialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
                mFullScreenDialog.getWindow().setGravity(Gravity.CENTER);
                WindowManager.LayoutParams lp = mFullScreenDialog.getWindow().getAttributes();
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                lp.height = WindowManager.LayoutParams.MATCH_PARENT;
                mFullScreenDialog.getWindow().setAttributes(lp);
                mFullScreenDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                        WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
                mFullScreenDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_MASK_STATE);
                mFullScreenDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));

                mFullScreenDialog.getWindow().setContentView(view);
                // A value of 0 turns off window animations, so the overlay appears and disappears
                // at once.
                mFullScreenDialog.getWindow().setWindowAnimations(0);

                // No custom text is ever applied to the full-screen loader.
                loadingView.setTvLoadingText(textView);
            }
        });
    }
}
