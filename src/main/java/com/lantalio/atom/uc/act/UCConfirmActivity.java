/*
 * Runs the identity-confirmation screen: it shows a masked phone number and sends a login
 * verification code through LoginVCodePresenter when its button is tapped. createRequest either
 * reuses or copies a serialized request from the bundle, or reads the "jumpFrom" value from the
 * link's JSON "param" into confirmFrom. handleView fills in a missing phone and calling code, then
 * picks between the plain verify layout and the set-password variant according to confirmFrom. Any
 * activity result that carries an Intent is passed back to the caller.
 */
package com.lantalio.atom.uc.act;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lantalio.atom.uc.R;
import com.lantalio.atom.uc.base.BaseRequest;
import com.lantalio.atom.uc.base.UCBasePresenterActivity;
import com.lantalio.atom.uc.common.utils.IntentUtils;
import com.lantalio.atom.uc.crypto.CryptoUtils;
import com.lantalio.atom.uc.model.param.request.LoginVerifyRequest;
import com.lantalio.atom.uc.utils.CipherParamParser;
import com.lantalio.atom.uc.utils.ObjectCopier;
import com.lantalio.atom.uc.verify.LoginVCodePresenter;
import com.lantalio.framework.view.listener.QOnClickListener;
import com.lantalio.patch.util.UCUtils;
import com.lantalio.patch.view.TitleBarItem;
import com.lantalio.router.annotation.Router;
import com.lantalio.router.annotation.Routers;
import com.lantalio.tools.log.QLog;

import java.util.Map;

@Routers({@Router(host = "mob.uc.vallalia.com", path = "/confirm", scheme = "http"),
        @Router(host = "uc", path = "/confirm")})
public class UCConfirmActivity extends UCBasePresenterActivity<UCConfirmActivity, LoginVCodePresenter, LoginVerifyRequest>{
	
	// This matches what confirmFrom gets from getIntValue when "jumpFrom" is absent from the
	// link's param, since fastjson then gives back 0.
	public static final int FROM_LOGIN_VERIFY_ID = 0;
	
	/**
	 * 来源于设密码界面
	 */
	public static final int FROM_LOGIN_SET_PWD = 1;
	private TextView tvPhone;
    private Button btnSendVcode;
    private TextView tvNewPhoneTip;
    private TextView tvSetPwdTip;
    private TextView tvTitle;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.atom_uc_verify_identity);
        findView();
        handleView();
    }

    private void findView() {
    	tvPhone = (TextView) super.findViewById(R.id.atom_uc_tv_phone);
        btnSendVcode = (Button) super.findViewById(R.id.atom_uc_btn_send_vcode);
        tvNewPhoneTip = (TextView) super.findViewById(R.id.atom_uc_tv_new_phone_tip);
        tvSetPwdTip = (TextView) super.findViewById(R.id.atom_uc_tv_set_pwd_tip);
        tvTitle = (TextView) super.findViewById(R.id.atom_uc_tv_title);
    }

	@Override
	protected LoginVCodePresenter createPresenter() {
		return new LoginVCodePresenter();
	}
	
	@Override
	protected LoginVerifyRequest createRequest() {
		// A LoginVerifyRequest from the bundle is used as is. Other BaseRequest types are copied
		// field by field into a new one, and a copy failure is only logged.
		BaseRequest request = (BaseRequest) myBundle.getSerializable("uc_key_request");
		LoginVerifyRequest loginVerifyRequest = new LoginVerifyRequest();
		if (request != null) {
			if(request instanceof LoginVerifyRequest){
				return (LoginVerifyRequest)request;
			}
			try {
			    ObjectCopier.copyFields(request, loginVerifyRequest);
            } catch (IllegalAccessException e) {
                QLog.e(e);
            }
		} else {
			// 从跳转链接的 param 参数中解析
			Uri uri = getIntent().getData();
			Map<String, String> map = CipherParamParser.parseQuery(IntentUtils.splitParams(uri));
			if (map != null) {
				// A missing query map or an unparsable "param" leaves confirmFrom at the value of
				// a fresh LoginVerifyRequest.
				JSONObject jsonObject = JSON.parseObject(map.get("param"));
				if(jsonObject != null){
					loginVerifyRequest.confirmFrom = jsonObject.getIntValue("jumpFrom");
				}
			}
		}
		return loginVerifyRequest;
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		// super.onClick runs first. The button is matched by reference, not by id.
		if (v == btnSendVcode) {
			mPresenter.sendLoginVCode();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
        // Forwards the result for every request code and every result code, as long as an Intent
        // came back.
        if(data != null){
            qBackForResult(resultCode, data.getExtras());
        }
	}
	
	@SuppressWarnings("deprecation")
	private void handleView() {
		// If the phone is missing, the stored one from UCUtils is used. If that is also empty, a
		// toast is shown and the method returns before the button listener, title bar and tips are
		// set up.
		if (TextUtils.isEmpty(mRequest.phone)) {
			mRequest.phone = UCUtils.getInstance().getPhone();
			if (TextUtils.isEmpty(mRequest.phone)) {
				UCConfirmActivity.this.showToast("出错了！");
				return;
			}
		}
		// A missing calling code defaults to "86" before the number is masked.
		if(TextUtils.isEmpty(mRequest.prenum)){
			mRequest.prenum = "86";
		}
		tvPhone.setText(CryptoUtils.getInstance().maskPhone(
				mRequest.prenum, mRequest.phone));
		btnSendVcode.setOnClickListener(new QOnClickListener(this));
		setTitleBar("", true, new TitleBarItem[0]);
		tvTitle.setText(getString(R.string.atom_uc_verify_phone_number));
		tvNewPhoneTip.setVisibility(View.VISIBLE);
		tvSetPwdTip.setVisibility(View.GONE);
		// The set-password variant swaps the title and the visible tip, and styles parts of the
		// tip3 string.
		if (mRequest.confirmFrom == FROM_LOGIN_SET_PWD) {
			tvTitle.setText(getString(R.string.atom_uc_verify_set_pwd));
			tvNewPhoneTip.setVisibility(View.GONE);
			tvSetPwdTip.setVisibility(View.VISIBLE);
			SpannableString spannableString = new SpannableString(getString(R.string.atom_uc_verify_identity_tip3));
			// Each span's end is exclusive, so characters 9–10 and 16–18 get a 16dp size and the
			// gray color.
			spannableString.setSpan(new AbsoluteSizeSpan(16,true), 9, 11, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			spannableString.setSpan(new AbsoluteSizeSpan(16,true), 16, 19, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.atom_uc_atom_pub_common_color_gray)), 9, 11,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.atom_uc_atom_pub_common_color_gray)), 16, 19,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			tvSetPwdTip.setText(spannableString);
		}
		getTitleBar().setTitleBarStyle(4);
	}
}
