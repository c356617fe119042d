/*
 * Shows a themed tips dialog whose title, message, extra views and buttons are laid out by a
 * TipsDialogController. Builder collects settings into TipsDialogParams. create builds the dialog,
 * applies the params to its controller, and sets the cancel behaviour and listeners. The
 * controller installs the content when the dialog's onCreate runs.
 */
package com.lantalio.pay.inner.view.customview;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.lantalio.pay.R;
import com.lantalio.pay.inner.viewassist.TipsDialogController;

public class TipsDialog extends Dialog{

	/**
	 * Created together with this dialog and its window, and receives every content setter.
	 */
	private final TipsDialogController mController;

	protected TipsDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		mController = new TipsDialogController(context, this, getWindow());
	}

	protected TipsDialog(Context context) {
		// Builder.create uses only this constructor, so every built dialog gets the
		// pub_pay_Theme_Dialog_Router style.
		super(context, R.style.pub_pay_Theme_Dialog_Router);
		mController = new TipsDialogController(context, this, getWindow());
	}


	public void setTitle(CharSequence title) {
		// The title goes to both the window and the controller.
		super.setTitle(title);
		mController.setTitle(title);
	}
	
	public void setAddView(View v){
		mController.setAddView(v);
	}

	public void setMessage(CharSequence message) {
		mController.setMessage(message);
	}

	/**
	 * Of the two overloads, one passes a Message with no listener and the other a listener with no
	 * Message.
	 */
	public void setButton(int whichButton, CharSequence text, Message msg) {
		mController.setButton(whichButton, text, null, msg);
	}

	public void setButton(int whichButton, CharSequence text,
			DialogInterface.OnClickListener listener) {
		mController.setButton(whichButton, text, listener, null);
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Content is installed after super.onCreate, from whatever the setters stored in the
		// controller.
		mController.installContent();
	}
	
	@Override
	public void setCanceledOnTouchOutside(boolean cancel) {
		// The controller is told first, then the platform flag is set.
		mController.setCanceledOnTouchOutsideView(cancel);
		super.setCanceledOnTouchOutside(cancel);
	}

	public static class Builder {
		private final TipsDialogController.TipsDialogParams mDialogParams;
		public Builder(Context context) {
			mDialogParams = new TipsDialogController.TipsDialogParams(context);
		}
		
		public Builder setTitle(int titleId) {
			return setTitle(mDialogParams.context.getText(titleId));
		}

		public Builder setTitle(CharSequence title) {
			// A non-empty title equal to the pub_pay_notice string is stored as null; empty or
			// different titles are kept as given.
			if(TextUtils.isEmpty(title) || !mDialogParams.context.getText(R.string.pub_pay_notice).equals(title)){
				mDialogParams.title = title;
			}else{
				mDialogParams.title = null;
			}
			return this;
		}
		
		public Builder setMessage(int messageId) {
			// Resource text is resolved at once, using the params context.
			mDialogParams.message = mDialogParams.context.getText(messageId);
			return this;
		}
		
		public Builder setAddView(View view){
			// Views are collected, in call order, into one LinearLayout that is created on first
			// use.
			if(mDialogParams.addView == null){
				mDialogParams.addView = new LinearLayout(mDialogParams.context);
			}
			mDialogParams.addView.addView(view);
			return this;
		}

		public Builder setMessage(CharSequence message) {
			mDialogParams.message = message;
			return this;
		}

		public Builder setPositiveButton(int textId,final OnClickListener listener) {
			return setPositiveButton(mDialogParams.context.getText(textId), listener);
		}
		
		public Builder setPositiveButton(CharSequence text,final OnClickListener listener) {
			mDialogParams.positiveButtonText = text;
			mDialogParams.positiveOnClickListener = listener;
			return this;
		}
		
		public Builder setNegativeButton(int textId,final OnClickListener listener) {
			return setNegativeButton(mDialogParams.context.getText(textId), listener);
		}
		
		public Builder setNegativeButton(CharSequence text,
				OnClickListener listener) {
			mDialogParams.negativeButtonText = text;
			mDialogParams.negativeOnClickListener = listener;
			return this;
		}
		
		
		
		
		public Builder setCancelable(boolean cancelable) {
			mDialogParams.cancelable = cancelable;
			return this;
		}
		
		
		 public Builder setOnCancelListener(OnCancelListener onCancelListener) {
	            mDialogParams.onCancelListener = onCancelListener;
	            return this;
	        }
	        
		 
	        public Builder setOnDismissListener(OnDismissListener onDismissListener) {
	            mDialogParams.onDismissListener = onDismissListener;
	            return this;
	        }
		 
			public TipsDialog create() {
				final TipsDialog dialog = new TipsDialog(mDialogParams.context);
				mDialogParams.apply(dialog.mController);
				// A cancelable dialog also closes on an outside touch; for a non-cancelable one
				// that setting is left alone.
				dialog.setCancelable(mDialogParams.cancelable);
				if(mDialogParams.cancelable){
					dialog.setCanceledOnTouchOutside(true);
				}
				dialog.setOnCancelListener(mDialogParams.onCancelListener);
				dialog.setOnDismissListener(mDialogParams.onDismissListener);
				return dialog;
			}

			/**
			 * Builds and shows in one call, and returns the shown dialog.
			 */
			public TipsDialog show() {
				final TipsDialog dialog = create();
				dialog.show();
				return dialog;
			}
	}
}
