/*
 * Static helpers that show and dismiss loading indicators and modal alert dialogs from a fragment
 * or an activity. A null fragment is replaced by the currently active one from FragmentUtil.
 * Fragment overloads either call the fragment's own progress methods or pass its activity to the
 * builder code. Nothing is shown unless FragmentUtil's validity check passes; where a dialog is
 * expected, null is then returned. Short overloads fill missing titles, buttons and listeners with
 * null and cancelable with true before calling the full versions, which build alert dialogs
 * through the shared dialog builder and skip empty texts.
 */
package com.lantalio.atom.train.common.utils.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.lantalio.atom.train.R;
import com.lantalio.atom.train.common.ui.dlg.QunarDialogBuilder;
import com.lantalio.atom.train.common.ui.fragment.TrainBaseFragment;
import com.lantalio.framework.view.LoadingView;
import com.lantalio.tools.log.QLog;

/**
 * Dialog工具类
 */
public class DialogUtil {

	public static final String PROGRESS_MSG = "正在加载中…";

	/**
	 * 显示一个菊花的progress
	 */
	public static void showProgress(TrainBaseFragment fragment, String msg) {
		// Shorthand: the progress is cancelable and has no cancel listener.
		showProgress(fragment, msg, true, null);
	}

	/**
	 * 显示一个菊花的progress
	 */
	public static void showProgress(TrainBaseFragment fragment, String msg, boolean cancel,
			DialogInterface.OnCancelListener cancelListener) {
		// Null means "whatever fragment is active now"; every fragment-taking method here uses
		// this same fallback.
		if (fragment == null) {
			fragment = FragmentUtil.getActiveFragment();
		}

		// If the resolved fragment fails the check, the call does nothing.
		if (FragmentUtil.checkFragmentValid(fragment)) {
			fragment.showProgressDialog(msg, cancel, cancelListener);
		}
	}

	/**
	 * 取消显示菊花的progress
	 */
	public static void dismissProgress(TrainBaseFragment fragment) {
		if (fragment == null) {
			fragment = FragmentUtil.getActiveFragment();
		}

		if (FragmentUtil.checkFragmentValid(fragment)) {
			fragment.dismissProgressDialog();
		}
	}

	/**
	 * 取消显示菊花的progress
	 */
	public static void dismissProgress(TrainBaseFragment fragment, long delayMillis) {
		if (fragment == null) {
			fragment = FragmentUtil.getActiveFragment();
		}

		// Validity is checked when the task is posted, not when it runs after delayMillis; the
		// dismissal itself runs through UIUtil.postToMain.
		if (FragmentUtil.checkFragmentValid(fragment)) {
			final TrainBaseFragment finalFragment = fragment;
			UIUtil.postToMain(new Runnable() {
				@Override
				public void run() {
					finalFragment.dismissProgressDialog();
				}
			}, delayMillis);
		}
	}

	/**
	 * 新的loading dialog
	 */
	public static Dialog showProgressDialog(Activity activity, String msg, boolean animated, boolean cancel, final DialogInterface.OnCancelListener onDismiss) {
		// Returns null instead of a dialog for an activity that fails the check, so callers must
		// handle a null result.
		if (!FragmentUtil.checkFragmentValid(activity)) {
			return null;
		}
		// The dialog is shown first; only after that is its window sized, styled and given the
		// inflated loading layout as content.
		Dialog dialog = new AlertDialog.Builder(activity).create();
		dialog.show();
		View v = UIUtil.inflate(activity, R.layout.atom_train_suspended_loading_view);
		LoadingView loadingView = (LoadingView) v.findViewById(R.id.atom_train_loading_view);
		TextView tvLoading = (TextView) v.findViewById(R.id.atom_train_tv_loading);
		v.setFocusable(true);
		v.setFocusableInTouchMode(true);
		dialog.getWindow().setGravity(Gravity.CENTER);
		WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
		// A fixed 180dp square, converted to pixels by UIUtil.dip2px.
		params.width = UIUtil.dip2px(180);
		params.height = UIUtil.dip2px(180);
		dialog.getWindow().setAttributes(params);
		// Clearing both flags lets the window take focus and interact with the input method, which
		// an AlertDialog without text fields otherwise withholds.
		dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM |
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
		dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_MASK_STATE);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.getWindow().setBackgroundDrawableResource(R.drawable.atom_train_new_dialog_window);
		dialog.getWindow().setContentView(v);
		// A null or empty msg keeps the layout's own default text.
		if (!TextUtils.isEmpty(msg)) {
			tvLoading.setText(msg);
		}
		loadingView.setChangeAni(animated);
		dialog.setCancelable(cancel);
		TextView tvClose = (TextView) v.findViewById(R.id.atom_train_tv_x);
		// The close view follows the cancel flag: it is visible and wired to cancel() only when
		// the dialog is cancelable.
		if (cancel) {
			tvClose.setVisibility(View.VISIBLE);
			tvClose.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.cancel();
				}
			});
		} else {
			tvClose.setVisibility(View.GONE);
		}
		// onDismiss is registered as a cancel listener, so it runs when the dialog is cancelled
		// (back press, the close view), not on a plain dismiss() call.
		dialog.setOnCancelListener(onDismiss);
		v.setBackgroundResource(R.drawable.atom_train_corner_white_shape);
		return dialog;
	}

	/**
	 * 显示模态Dialog
	 */
	public static AlertDialog showDialog(TrainBaseFragment fragment, final String message) {
		// Example: showDialog(fragment, "msg") passes a null title, null buttons and cancelable
		// true, which ends with one default dismiss button.
		return showDialog(fragment, null, message, null, null, null, null, null, null, true);
	}

	/**
	 * 显示模态Dialog
	 */
	public static AlertDialog showDialog(TrainBaseFragment fragment, final String title, final String message) {
		return showDialog(fragment, title, message, null, null, null, null, null, null, true);
	}

	/**
	 * 显示模态Dialog
	 */
	public static AlertDialog showDialog(TrainBaseFragment fragment, final String title, final String message,
			final String buttonText, final DialogInterface.OnClickListener listener, boolean canCancel) {
		return showDialog(fragment, title, message, null, null, buttonText, listener, null, null, canCancel);
	}

	/**
	 * 显示模态Dialog
	 */
	public static AlertDialog showDialog(
			TrainBaseFragment fragment, final String title, final String message, final String button1Text,
			final DialogInterface.OnClickListener listener1, final String button2Text,
			final DialogInterface.OnClickListener listener2, boolean canCancel) {
		return showDialog(fragment, title, message, button1Text, listener1, null, null, button2Text, listener2, canCancel);
	}

	/**
	 * 显示模态Dialog
	 */
	public static AlertDialog showDialog(
			final TrainBaseFragment fragment, final String title, final String message, final String button1Text,
			final DialogInterface.OnClickListener listener1, final String button2Text,
			final DialogInterface.OnClickListener listener2, final String button3Text,
			final DialogInterface.OnClickListener listener3, boolean canCancel) {
		final TrainBaseFragment activeFragment;
		if (fragment == null) {
			activeFragment = FragmentUtil.getActiveFragment();
		} else {
			activeFragment = fragment;
		}
		// If no fragment is active, a null activity is passed on, and the activity overload's
		// validity check decides what happens.
		return showDialog(activeFragment == null ? null : activeFragment.getActivity(), title, message, button1Text, listener1, button2Text, listener2, button3Text, listener3, canCancel);
	}

	/**
	 * 显示模态Dialog
	 */
	public static AlertDialog showDialog(Activity activity, final String message) {
		return showDialog(activity, null, message, null, null, null, null, null, null, true);
	}

	/**
	 * 显示模态Dialog
	 */
	public static AlertDialog showDialog(Activity activity, final String title, final String message) {
		return showDialog(activity, title, message, null, null, null, null, null, null, true);
	}

	/**
	 * 显示模态Dialog
	 */
	public static AlertDialog showDialog(Activity activity, final String title, final String message,
			final String buttonText, final DialogInterface.OnClickListener listener, boolean canCancel) {
		return showDialog(activity, title, message, null, null, buttonText, listener, null, null, canCancel);
	}

	/**
	 * 显示模态Dialog
	 */
	public static AlertDialog showDialog(
			final Activity activity, final String title, final String message,
			final String button1Text, final DialogInterface.OnClickListener listener1,
			final String button2Text, final DialogInterface.OnClickListener listener2,
			final String button3Text, final DialogInterface.OnClickListener listener3,
			final boolean cancelable) {
		// The full builder path that every showDialog overload reaches.
		if (!FragmentUtil.checkFragmentValid(activity)) {
			return null;
		}
		QunarDialogBuilder builder = new QunarDialogBuilder(activity);
		if (!TextUtils.isEmpty(title)) {
			builder.setTitle(title);
		}
		if (!TextUtils.isEmpty(message)) {
			builder.setMessage(message);
		}
		// A button whose text is null or empty is skipped, so its listener is never attached;
		// button1 and button2 both go through setNegativeButton.
		if (!TextUtils.isEmpty(button1Text)) {
			builder.setNegativeButton(button1Text, listener1);
		}
		if (!TextUtils.isEmpty(button2Text)) {
			builder.setNegativeButton(button2Text, listener2);
		}
		if (!TextUtils.isEmpty(button3Text)) {
			builder.setPositiveButton(button3Text, listener3);
		}
		// Example: with all three texts null or empty, a single negative button labelled "确定" is
		// added. It only dismisses the dialog.
		if (TextUtils.isEmpty(button1Text) && TextUtils.isEmpty(button2Text) && TextUtils.isEmpty(button3Text)) {
			builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
		}
		// cancelable is applied last, and show() both displays the dialog and returns it.
		return builder.setCancelable(cancelable).show();
	}


	/**
	 * 显示带"不再提示"选项的模态Dialog
	 */
	public static AlertDialog showDialogWithNoMoreAskOption(
			final Activity activity, final String title, final String message,
			final String button1Text, final DialogInterface.OnClickListener listener1,
			final String button2Text, final DialogInterface.OnClickListener listener2,
			final View.OnClickListener listener3, final boolean cancelable) {
		if (!FragmentUtil.checkFragmentValid(activity)) {
			return null;
		}
		QunarDialogBuilder builder = new QunarDialogBuilder(activity);
		if (!TextUtils.isEmpty(title)) {
			builder.setTitle(title);
		}
		if (!TextUtils.isEmpty(message)) {
			builder.setMessage(message);
		}
		if (!TextUtils.isEmpty(button1Text)) {
			builder.setNegativeButton(button1Text, listener1);
		}
		if (!TextUtils.isEmpty(button2Text)) {
			// Unlike showDialog, the second button here is the positive one.
			builder.setPositiveButton(button2Text, listener2);
		}

		if (TextUtils.isEmpty(button1Text) && TextUtils.isEmpty(button2Text)) {
			builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
		}

		// listener3 receives clicks on the "不再提示" option, which is installed whatever buttons were
		// set.
		builder.setNoMoreOption(listener3);

		return builder.setCancelable(cancelable).show();
	}

	/**
	 * 单选框样式Dialog
	 */
	public static AlertDialog showSingleChoiceDialog(
			TrainBaseFragment fragment, final CharSequence title,
			final CharSequence[] items, final CharSequence[] secondItems,
			final int checkedItem, final DialogInterface.OnClickListener listener) {
		// Same null-fragment fallback as the other fragment overloads.
		TrainBaseFragment activeFragment = fragment == null ? FragmentUtil.getActiveFragment() : fragment;
		if (FragmentUtil.checkFragmentValid(activeFragment)) {
			QunarDialogBuilder builder = new QunarDialogBuilder(activeFragment.getActivity());
			// The title is passed without an empty check, unlike in showDialog.
			builder.setTitle(title);
			builder.setSingleChoiceItems(items, secondItems, checkedItem, listener);
			return builder.show();
		}
		return null;
	}

	/**
	 * 单选框样式Dialog
	 */
	public static AlertDialog showSingleChoiceDialog(
			TrainBaseFragment fragment, final CharSequence title, final String message,
			final CharSequence[] items, final CharSequence[] subitems,
			final int checkedItem, final DialogInterface.OnClickListener listener) {
		TrainBaseFragment activeFragment = fragment == null ? FragmentUtil.getActiveFragment() : fragment;
		if (FragmentUtil.checkFragmentValid(activeFragment)) {
			QunarDialogBuilder builder = new QunarDialogBuilder(activeFragment.getActivity());
			builder.setTitle(title);
			// The message goes into the single-choice setup together with the items, rather than
			// through setMessage.
			builder.setSingleChoiceItems(message, items, subitems, checkedItem, listener);
			return builder.show();
		}
		return null;
	}

	/**
	 * 单选框样式Dialog
	 */
	public static AlertDialog showSingleChoiceDialog(
			Activity activity, final CharSequence title, final CharSequence[] items, final CharSequence[] subitems,
			final int checkedItem, final DialogInterface.OnClickListener listener) {
		// The activity variant skips the fragment lookup and uses the given activity directly.
		if (FragmentUtil.checkFragmentValid(activity)) {
			QunarDialogBuilder builder = new QunarDialogBuilder(activity);
			builder.setTitle(title);
			builder.setSingleChoiceItems(items, subitems, checkedItem, listener);
			return builder.show();
		}
		return null;
	}

	/**
	 * 自定义view样式dialog
	 */
	public static AlertDialog showSingleDialog(TrainBaseFragment fragment, View customView, final boolean cancelable) {
		TrainBaseFragment activeFragment = fragment == null ? FragmentUtil.getActiveFragment() : fragment;

		if (FragmentUtil.checkFragmentValid(activeFragment)) {
			QunarDialogBuilder builder = new QunarDialogBuilder(activeFragment.getActivity());
			// A null customView leaves the builder without a custom view.
			if (customView != null) {
				builder.setSingleView(customView);
			}
			// builder.show() already displays the dialog. cancelable is applied afterwards, and
			// show() is called again inside try; any exception is logged and the dialog is still
			// returned.
			AlertDialog singleDialog = builder.show();
			singleDialog.setCancelable(cancelable);
			try {
				singleDialog.show();
			} catch (Exception e) {
				QLog.e(e);
			}
			return singleDialog;
		}

		return null;
	}

	/**
	 * 自定义View样式的Dialog
	 */
	public static AlertDialog showCustomDialog(TrainBaseFragment fragment, String title, View customView) {
		// Defaults: no buttons and cancelable true; no fallback button is added here.
		return showCustomDialog(fragment, title, customView, null, null, null, null, null, null, true);
	}

	/**
	 * 自定义View样式的Dialog
	 */
	public static AlertDialog showCustomDialog(TrainBaseFragment fragment, String title, View customView,
			String button1Text, DialogInterface.OnClickListener listener1,
			String button2Text, DialogInterface.OnClickListener listener2,
			String button3Text, DialogInterface.OnClickListener listener3,
			boolean cancelable) {
		// Same null-fragment fallback and validity check as the other fragment overloads.
		TrainBaseFragment activeFragment = fragment == null ? FragmentUtil.getActiveFragment() : fragment;
		if (FragmentUtil.checkFragmentValid(activeFragment)) {
			QunarDialogBuilder builder = new QunarDialogBuilder(activeFragment.getActivity());
			if (!TextUtils.isEmpty(title)) {
				builder.setTitle(title);
			}
			if (customView != null) {
				// A null customView leaves only the title and buttons.
				builder.setCustomView(customView);
			}
			// Empty button texts are skipped, as in showDialog. If all are empty, no default "确定"
			// button is added, so the dialog may have no buttons.
			if (!TextUtils.isEmpty(button1Text)) {
				builder.setNegativeButton(button1Text, listener1);
			}
			if (!TextUtils.isEmpty(button2Text)) {
				builder.setNegativeButton(button2Text, listener2);
			}
			if (!TextUtils.isEmpty(button3Text)) {
				builder.setPositiveButton(button3Text, listener3);
			}

			// Same sequence as showSingleDialog: show, then set cancelable, then show again with
			// exceptions logged.
			AlertDialog customDlg = builder.show();
			customDlg.setCancelable(cancelable);
			try {
				customDlg.show();
			} catch (Exception e) {
				QLog.e(e);
			}
			return customDlg;

		}
		return null;
	}
}
