/*
 * Shows a themed dialog with a close icon, a message and two buttons, and sends each click to an
 * optional callback set by the caller. The message given at construction replaces the layout's
 * text only when it is non-empty. Callbacks can be set at any time before a click, since they are
 * read when the click arrives.
 */
package com.lantalio.pay.inner.view.customview;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.lantalio.pay.R;
import com.lantalio.pay.inner.skeleton.listener.SynchronousOnClickListener;
import com.lantalio.pay.inner.view.common.IconFontView;
import com.lantalio.pay.outer.fragment.PayFragment;

/**
 * @describe 微信代付弹窗
 */
public class WechatDaifuDialog extends Dialog implements View.OnClickListener {
	/**
	 * Any of the three callbacks may stay null; a null one is skipped and the click still does its
	 * dismiss.
	 */
	private onButtonClickListener leftBtnListener;
	private onButtonClickListener rightBtnListener;
	private onButtonClickListener closeBtnListener;

	private IconFontView mDialogClose;
	private TextView mDialogContent;
	private Button mLeftBtn;
	private Button mRightBtn;
	
	private String mMsg;

	public WechatDaifuDialog(PayFragment fragment, String msg) {
		// The fragment is used only for its context.
		super(fragment.getContext(), R.style.pub_pay_Theme_Dialog_Router);
		mMsg = msg;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Removing the title has to come before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.pub_pay_wechat_daifu_dialog);
		initView();
		if(!TextUtils.isEmpty(mMsg)){
			mDialogContent.setText(mMsg);
		}
		
		SynchronousOnClickListener listener = new SynchronousOnClickListener(this);
		mDialogClose.setOnClickListener(listener);
		mLeftBtn.setOnClickListener(listener);
		mRightBtn.setOnClickListener(listener);
	}

	private void initView() {
		mDialogClose = (IconFontView) findViewById(R.id.pub_pay_wechat_dialog_close);
		mDialogContent = (TextView) findViewById(R.id.pub_pay_wechat_dialog_content);
		mLeftBtn = (Button) findViewById(R.id.pub_pay_wechat_dialog_left_button);
		mRightBtn = (Button) findViewById(R.id.pub_pay_wechat_dialog_right_button);
	}

	@Override
	public void onClick(View v) {
		// Clicks are dispatched by view id. The left button only runs its callback and leaves the
		// dialog open; the right button and the close icon run their callback and then dismiss.
		int id = v.getId();
		if(id == R.id.pub_pay_wechat_dialog_left_button){
			if (null != leftBtnListener) {
                leftBtnListener.onButtonClicked();
            }
		}else if(id == R.id.pub_pay_wechat_dialog_right_button){
			if (null != rightBtnListener) {
                rightBtnListener.onButtonClicked();
            }
			dismiss();
		}else if(id == R.id.pub_pay_wechat_dialog_close){
			if (null != closeBtnListener) {
                closeBtnListener.onButtonClicked();
            }
			dismiss();
		}
	}

	public void setRightBtnListener(onButtonClickListener rightBtnListener) {
		this.rightBtnListener = rightBtnListener;
	}

	public void setLeftBtnListener(onButtonClickListener leftBtnListener) {
		this.leftBtnListener = leftBtnListener;
	}

	public void setCloseBtnListener(onButtonClickListener closeBtnListener) {
		this.closeBtnListener = closeBtnListener;
	}

	/**
	 * 接口回调
	 */
	public interface onButtonClickListener {
		/**
		 * 按钮被点击时调用
		 */
		void onButtonClicked();
	}

}
