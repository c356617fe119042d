/*
 * Redeems a red-envelope exchange code in one dialog with three states held in dialogStyleCode:
 * login, code input and share. setDialogByStyleCode shows each state, and submitClick picks the
 * submit button's action from the same code. A user who is not logged in is sent to login with
 * request 1001; onActivityResult then switches to input or closes. Submitting sends a blocking
 * request, and onMsgSearchComplete maps its status to one of four outcomes: finish with result
 * code 2001, return to input with the server message, show the share state, or clear the cookie
 * and ask for login again. Sharing loads the share image on a background thread and opens the
 * share screen.
 */
package com.lantalio.pay.inner.activity.manager.account;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.lantalio.framework.utils.ShareUtils;
import com.lantalio.patch.task.NetworkParam;
import com.lantalio.patch.task.Request;
import com.lantalio.patch.task.RequestFeature;
import com.lantalio.patch.util.UCUtils;
import com.lantalio.pay.R;
import com.lantalio.pay.inner.activity.core.BasePayActivity;
import com.lantalio.pay.inner.constants.ConfigConstants;
import com.lantalio.pay.inner.data.param.RedEnvelopeExchangeParam;
import com.lantalio.pay.inner.data.response.RedEnvelopeExchangeResult;
import com.lantalio.pay.inner.global.StartComponent;
import com.lantalio.pay.inner.net.PayDataBuilder;
import com.lantalio.pay.inner.net.PayServiceMap;
import com.lantalio.pay.inner.skeleton.listener.SynchronousOnClickListener;
import com.lantalio.pay.inner.utils.LogEngine;
import com.lantalio.pay.inner.viewassist.ImageUtils;
import com.lantalio.tools.log.QLog;

/**
 * 添加红包兑换券页面
 * 
 * 其交互有：
 * 
 * 1 当未登录时，点击兑换跳转登录页面。登录完成后返回
 * 
 * 2 当已登录时，输入兑换码，点击兑换。
 * 
 * 3.1 兑换失败，在编辑框上方给出提示
 * 
 * 3.2 兑换成功，跳转调用页
 * 
 * 3.3 兑换成功，出现分享界面
 *
 */
public class RedEnvelopeExchangeActivity extends BasePayActivity {
    /**
     * RedEnvelopeExchangeActivity的兑换结果RESULT_CODE
     */
    public static final int RESULT_CODE_FOR_REDENVELOPE_EXCHANGE = 2001;
    /**
     * 登录REQUEST_CODE
     */
    private static final int REQUEST_CODE_FOR_LOGIN_FOR_REDENVELOPE_EXCHANGE = 1001;
    /**
     * State codes used as switch labels in both setDialogByStyleCode and submitClick, so adding a
     * state means extending both.
     */
    private static final int LOGIN_STYLE = 0;
    private static final int INPUT_STYLE = 1;
    private static final int SHARE_STYLE = 2;
    // 弹窗样式代码，0：登录，1：输入，2，分享
    private int dialogStyleCode = LOGIN_STYLE;
    private TextView mTvTitle;
    private ImageView mBtnClose;
    private TextView mTvErrTips;
    private EditText mEtCodeInput;
    private TextView mTvBigTips;
    private Button mBtnSubmit;
    /**
     * Last exchange response; share reads its share info, so sharing has data only after a
     * response has been stored here.
     */
    private RedEnvelopeExchangeResult result;

    @Override
    protected void initViewById() {
        mTvTitle = (TextView) findViewById(R.id.pub_pay_tv_title);
        mBtnClose = (ImageView) findViewById(R.id.pub_pay_btn_close);
        mTvErrTips = (TextView) findViewById(R.id.pub_pay_tv_err_tips);
        mEtCodeInput = (EditText) findViewById(R.id.pub_pay_et_code_input);
        mTvBigTips = (TextView) findViewById(R.id.pub_pay_tv_big_tips);
        mBtnSubmit = (Button) findViewById(R.id.pub_pay_btn_submit);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pub_pay_redenvelope_exchange);
        // The starting state follows the current login status.
        if (UCUtils.getInstance().userValidate()) {
            dialogStyleCode = INPUT_STYLE;
        } else {
            dialogStyleCode = LOGIN_STYLE;
        }
        setDialogByStyleCode(dialogStyleCode);
        mBtnClose.setOnClickListener(new SynchronousOnClickListener(this));
        mBtnSubmit.setOnClickListener(new SynchronousOnClickListener(this));
        mEtCodeInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Typing clears the error text but leaves the view's visibility as it is.
                if (!TextUtils.isEmpty(s.toString())) {
                    mTvErrTips.setText("");
                }
            }
        });
        LogEngine.log(this, "cashierLogContent", "RedEnvelopeExchangeActivity",
                "RedEnvelopeExchangeActivity");
    }

    // 根据代码设置对话框
    private void setDialogByStyleCode(int dialogStyleCode) {
        // Each state sets the visibility of the title, error tips, input and big tips, plus the
        // button's label and background, so switching needs no cleanup. An unknown code changes
        // nothing. The input state leaves the big-tips text as it was.
        switch (dialogStyleCode) {
        case LOGIN_STYLE:// 登录样式代码，0
            mTvTitle.setVisibility(View.GONE);
            mTvErrTips.setVisibility(View.GONE);
            mEtCodeInput.setVisibility(View.GONE);
            mTvBigTips.setVisibility(View.VISIBLE);
            mTvBigTips.setText(getString(R.string.pub_pay_redenvelope_exchange_login_tips));
            mBtnSubmit.setText(getString(R.string.pub_pay_redenvelope_exchange_login));
            mBtnSubmit.setBackgroundResource(R.drawable.pub_pay_button_red_bg_selector);
            break;
        case INPUT_STYLE:// 输入样式代码，1
            mTvTitle.setVisibility(View.VISIBLE);
            mTvErrTips.setVisibility(View.GONE);
            mEtCodeInput.setVisibility(View.VISIBLE);
                mTvBigTips.setVisibility(View.GONE);
            mBtnSubmit.setText(getString(R.string.pub_pay_redenvelope_exchange_submit));
            mBtnSubmit.setBackgroundResource(R.drawable.pub_pay_button_red_bg_selector);
            break;
        case SHARE_STYLE:// 分享样式代码，2
            mTvTitle.setVisibility(View.GONE);
            mTvErrTips.setVisibility(View.GONE);
            mEtCodeInput.setVisibility(View.GONE);
            mTvBigTips.setVisibility(View.VISIBLE);
            // Cleared here; setDialogToShareStyle then fills in the server message.
            mTvBigTips.setText("");
            mBtnSubmit.setText(getString(R.string.pub_pay_redenvelope_exchange_share));
            mBtnSubmit.setBackgroundResource(R.drawable.pub_pay_button_blue_bg_selector);
            break;
        }
    }

    // 设置对话框到输入样式, 0是登录，1是输入，2分享
    private void setDialogToInputStyle(String errorTips) {
        dialogStyleCode = INPUT_STYLE;
        setDialogByStyleCode(dialogStyleCode);
        // A null or empty tip keeps the error line hidden; otherwise the line shows the text.
        if (TextUtils.isEmpty(errorTips)) {
            mTvErrTips.setVisibility(View.GONE);
        } else {
            mTvErrTips.setVisibility(View.VISIBLE);
            mTvErrTips.setText(errorTips);
        }

    }

    // 设置对话框到分享样式, 0是登录，1是输入，2分享
    private void setDialogToShareStyle(String bigTips) {
        // The keyboard is hidden because the share state hides the input field.
        hideSoftInput();
        dialogStyleCode = SHARE_STYLE;
        setDialogByStyleCode(dialogStyleCode);
        mTvBigTips.setText(bigTips);
    }

    @Override
    public void onClick(View v) {
        // Close and submit are told apart by view identity; any other view is ignored.
        if (v.equals(mBtnClose)) {
            finish();
        } else if (v.equals(mBtnSubmit)) {
            // Passes the current state, so the button's action always matches what is displayed.
            submitClick(dialogStyleCode);
        }
    }

    /**
     * 弹框内提交点击事件
     * 
     * @param dialogStyleCode
     *            弹框内样式代码
     */
    private void submitClick(int dialogStyleCode) {
        switch (dialogStyleCode) {
        case LOGIN_STYLE:// 登录样式代码，0
            // Request code 1001 is handled in onActivityResult, which decides the next state after
            // login.
            StartComponent.gotoLoginWithOtherRequest(this, null, REQUEST_CODE_FOR_LOGIN_FOR_REDENVELOPE_EXCHANGE);
            break;
        case INPUT_STYLE:// 输入样式代码，1
            submitRedEnvelopeCode();
            break;
        case SHARE_STYLE:// 分享样式代码，2
            share();
            break;
        }
    }

    /**
     * 兑换红包码，调到服务端逻辑
     */
    private void submitRedEnvelopeCode() {
        // 用户没有输入是的提示
        String exchgCode = mEtCodeInput.getText().toString().trim();
        // Trimming makes a code of only spaces count as empty, which shows an error tip instead of
        // sending a request.
        if (TextUtils.isEmpty(exchgCode)) {
            setDialogToInputStyle("您还没有输入兑换码！");
            return;
        }
        // 用户非登录状态的逻辑
        if (!UCUtils.getInstance().userValidate()) {
            // The session can expire between opening the screen and submitting, so login status is
            // checked again here.
            dialogStyleCode = LOGIN_STYLE;
            setDialogByStyleCode(dialogStyleCode);
            return;
        }// 用户已登录状态，去网络数据部分
        else {
            // 服务端逻辑
            RedEnvelopeExchangeParam exchEnvParam = new RedEnvelopeExchangeParam();
            // The request carries the code plus the user's name, id, uuid and phone from UCUtils.
            exchEnvParam.exchgCode = exchgCode;
            exchEnvParam.username = UCUtils.getInstance().getUsername();
            exchEnvParam.userId = UCUtils.getInstance().getUserid();
            exchEnvParam.uuid = UCUtils.getInstance().getUuid();
            exchEnvParam.mobileNo = UCUtils.getInstance().getPhone();
            NetworkParam networkParam =
                    Request.getRequest(exchEnvParam, PayServiceMap.REDENVELOPE_EXCHANGE);
            // The endpoint is the pay base URL with "/exchgcoupon/exchg" appended.
            networkParam.dataBuilder =
                    PayDataBuilder.createDataBuilder(networkParam, ConfigConstants.getPayUrl()
                            + "/exchgcoupon/exchg", true);
            // The request is keyed by PayServiceMap.REDENVELOPE_EXCHANGE, which
            // onMsgSearchComplete matches when handling the reply.
            Request.startRequest(taskCallback, networkParam, RequestFeature.BLOCK,
                    RequestFeature.ADD_CANCELSAMET);
        }

    }

    @Override
    public void onMsgSearchComplete(NetworkParam param) {
        // Replies keyed by anything other than a PayServiceMap value are ignored.
        if (!(param.key instanceof PayServiceMap)) {
            return;
        }
        PayServiceMap bsKey = (PayServiceMap) param.key;
        switch (bsKey) {
        case REDENVELOPE_EXCHANGE: // 兑换券兑换接口

            result = (RedEnvelopeExchangeResult) param.result;
            // Status 0 returns result code 2001 and finishes. Statuses 1 and 101 to 104 return to
            // input with the server message. Statuses 201 and 202 show the share state with that
            // message. Status 601 forces login again. Any other status leaves the dialog
            // unchanged.
            switch (result.status) {
            case 0:// 兑换成功
                setResult(RESULT_CODE_FOR_REDENVELOPE_EXCHANGE);
                finish();
                break;

            case 1:
            case 102:// 兑换码已兑换
            case 101:// 兑换码不存在
            case 103:// 兑换码重复兑换
            case 104:// 兑换码已过期
                setDialogToInputStyle(result.statusmsg);
                break;
            case 201:
                setDialogToShareStyle(result.statusmsg);
                break;
            case 202:
                setDialogToShareStyle(result.statusmsg);
                break;
            case 601:// 用户身份异常，重新登录
                // The stored cookie is removed before the login state is shown.
                UCUtils.getInstance().removeCookie();
                dialogStyleCode = LOGIN_STYLE;
                setDialogByStyleCode(dialogStyleCode);
                break;
            }
            break;
        }
    }

    @Override
    public void onNetError(NetworkParam param) {
        // Only blocking requests reset the dialog: input state with a generic error, then the
        // progress indicator is closed.
        if (param.block) {
            setDialogToInputStyle("网络请求失败，请稍后再试~");
            onCloseProgress(param);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // After login, a valid user gets the input state; otherwise the screen closes. super is
        // called afterwards for every request code.
        switch (requestCode) {
        case REQUEST_CODE_FOR_LOGIN_FOR_REDENVELOPE_EXCHANGE:
            // 编辑框
            if (UCUtils.getInstance().userValidate()) {
                dialogStyleCode = INPUT_STYLE;
                setDialogByStyleCode(dialogStyleCode);
            } else {
                finish();
            }
            break;
        default:
            break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 分享准备数据阶段
     */
    private void share() {
        // Image loading runs on a new thread. If the stored result has no share info, nothing
        // happens.
        new Thread(new Runnable() {

            @Override
            public void run() {
                // 分享展示图片
                if (result != null && result.data != null && result.data.exchgCodeShareInfo != null) {
                    Bitmap bitmap = ImageUtils.getResource(result.data.exchgCodeShareInfo.picKeyInResMap);
                    if (bitmap == null) {
                        // Falls back to the launcher icon when the named image cannot be loaded.
                        bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.pub_pay_ic_launcher);
                    }
                    // 分享动作
                    qStartShareActivity(result.data.exchgCodeShareInfo.shareTitle,
                            result.data.exchgCodeShareInfo.shareMsg, result.data.exchgCodeShareInfo.shareBgUrl, bitmap, "comm_share");
                }
            }
        }).start();
    }

    /**
     * Packs the title, content and share URL as JSON along with the share type, and adds the
     * thumbnail only when it is non-null. Failures are logged, not thrown.
     */
    public void qStartShareActivity(String title, String desc, String url, Bitmap mThumbBmp, String mShareType) {
        JSONObject json;
        json = new JSONObject();
        json.put("title", title);
        json.put("content", desc);
        json.put("shareUrl", url);
        Bundle bundle = new Bundle();
        if (mThumbBmp != null) {
            bundle.putParcelable(ShareUtils.BUNDLE_KEY_SHAREBMP, mThumbBmp);
        }
        try {
            bundle.putString(ShareUtils.BUNDLE_KEY_PARAMS, json.toJSONString());
            bundle.putString(ShareUtils.BUNDLE_KEY_SHARETYPE, mShareType);
            ShareUtils.startShareActivity(this, bundle);
        } catch (Exception e) {
            QLog.e(e);
        }
    }
}
