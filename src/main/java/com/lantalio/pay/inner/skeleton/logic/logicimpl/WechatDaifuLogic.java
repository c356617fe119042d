/*
 * Runs the WeChat daifu step that follows a pay result carrying a wechatDaifuUrl in a frame
 * cashier. doWechatLogic stores the result and shows a dialog. Its buttons request the URL through
 * a blocking network call, go back to the cashier home frame, or refresh the current frame.
 * onMsgSearchComplete opens a web view on a successful reply, or shows an alert that refreshes the
 * cashier; onActivityResult closes the dialog when the returned status is SHARE_SUCCESS. These
 * steps share mTtsPayResult and mWechatDaifuDialog, so doWechatLogic must run before any of them.
 */
package com.lantalio.pay.inner.skeleton.logic.logicimpl;

import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;

import com.lantalio.patch.task.NetworkParam;
import com.lantalio.patch.task.Request;
import com.lantalio.patch.task.RequestFeature;
import com.lantalio.pay.R;
import com.lantalio.pay.inner.data.param.WechatDaifuParam;
import com.lantalio.pay.inner.data.response.WechatDaifuResult;
import com.lantalio.pay.inner.global.StartComponent;
import com.lantalio.pay.inner.maxpay.MaxPayFragment;
import com.lantalio.pay.inner.maxpay.frame.MaxBankPayFrame;
import com.lantalio.pay.inner.maxpay.frame.MaxCommonCardPayFrame;
import com.lantalio.pay.inner.maxpay.frame.MaxPayHomeFrame;
import com.lantalio.pay.inner.minipay.MiniPayFragment;
import com.lantalio.pay.inner.minipay.view.frame.BankCardPayFrame;
import com.lantalio.pay.inner.minipay.view.frame.CommonCardPayFrame;
import com.lantalio.pay.inner.minipay.view.frame.combine.CombinePayHomeFrame;
import com.lantalio.pay.inner.minipay.view.widget.BaseFrame;
import com.lantalio.pay.inner.net.PayDataBuilder;
import com.lantalio.pay.inner.net.PayServiceMap;
import com.lantalio.pay.inner.skeleton.logic.BaseLogic;
import com.lantalio.pay.inner.utils.LogEngine;
import com.lantalio.pay.inner.view.customview.WechatDaifuDialog;
import com.lantalio.pay.outer.response.TTSPayResult;
import com.lantalio.pay.outer.utils.PayState;
import com.lantalio.tools.log.QLog;

/**
 * 微信代付Logic
 */
public class WechatDaifuLogic extends BaseLogic {
    
    public static final String TAG = "WechatDaifuLogic";
    
    /**
     * The pay result being handled; the dialog reads its statusmsg and wechatDaifuUrl, and
     * refreshCashier passes it, or its refreshPayinfo, to the top frame.
     */
    private TTSPayResult mTtsPayResult;
    
    /**
     * The dialog currently shown; each doWechatLogic call replaces it, and dismissDialog closes
     * it.
     */
    private WechatDaifuDialog mWechatDaifuDialog;
    
    /**
     * Value of the "status" extra that makes onActivityResult close the dialog; any other value,
     * including SHARE_FAILED, leaves it open.
     */
    public static final String SHARE_SUCCESS = "0";
    
    public static final String SHARE_FAILED = "1";
    
    // 判断是否需要走微信代付Logic
    public boolean needWechatLogic(TTSPayResult payResult) {
        // Only frame cashiers take this path, and only when the result has a daifu URL and WeChat
        // is installed. payResult is read only in this branch, so it must be non-null for frame
        // cashiers.
        if (getGlobalContext().isFrameCashier()) {
            return !TextUtils.isEmpty(payResult.wechatDaifuUrl) && getGlobalContext().isWexinInstalled();
        }
        return false;
    }
    
    /**
     * Must run before the dialog buttons, refreshCashier or onActivityResult, since they all read
     * the stored result.
     */
    public void doWechatLogic(TTSPayResult payResult) {
        this.mTtsPayResult = payResult;
        showWechatDialog();
    }
    
    /**
     * 展示微信代付弹窗
     */
    private void showWechatDialog() {
        LogEngine.getInstance(getGlobalContext()).log("wxDaifuGuideShow");
        // The dialog shows the status message of the pay result.
        mWechatDaifuDialog = new WechatDaifuDialog(getLocalFragment(), mTtsPayResult.statusmsg);
        mWechatDaifuDialog.setLeftBtnListener(new WechatDaifuDialog.onButtonClickListener() {
            @Override
            public void onButtonClicked() {
                // 去付款
                LogEngine.getInstance(getGlobalContext()).log("wxDaifuGuide_Click_DoPay");
                // Requests with the stored result's URL; onMsgSearchComplete reads the reply as a
                // WechatDaifuResult.
                doRequestWechatUrl(mTtsPayResult.wechatDaifuUrl);
            }
        });
        mWechatDaifuDialog.setRightBtnListener(new WechatDaifuDialog.onButtonClickListener() {
            @Override
            public void onButtonClicked() {
                // 返回首页
                LogEngine.getInstance(getGlobalContext()).log("wxDaifuGuide_Click_BackHome");
                // The mini cashier goes back to the combined pay home frame if it is in the back
                // stack, otherwise to the mini home frame; the max cashier always returns to its
                // home frame.
                if (getGlobalContext().isMiniCashier()) {
                    // 回toolbar 或 回首页
                    if (getGlobalContext().getFrameGroup().isFrameInBackStack(CombinePayHomeFrame.class)) {
                        getGlobalContext().getFrameGroup().backToFrame(CombinePayHomeFrame.class);
                    } else {
                        getGlobalContext().getFrameGroup().backToMiniHomeFrame();
                    }
                } else if(getGlobalContext().isMaxCashier()){
                    getGlobalContext().getFrameGroup().backToFrame(MaxPayHomeFrame.class);
                }
            }
        });
        mWechatDaifuDialog.setCloseBtnListener(new WechatDaifuDialog.onButtonClickListener() {
            @Override
            public void onButtonClicked() {
                // 关闭
                LogEngine.getInstance(getGlobalContext()).log("wxDaifuGuide_Click_Close");
                refreshCashier();
            }
        });
        // A tap outside the dialog does not cancel it.
        mWechatDaifuDialog.setCanceledOnTouchOutside(false);
        mWechatDaifuDialog.show();
    }
    
    /**
     * 刷新当前收银台页面数据
     */
    private void refreshCashier() {
        // Each branch casts the local fragment to the type of the current cashier and refreshes
        // only a bank-card or saved-card top frame. Any other frame, or a cashier that is neither
        // mini nor max, is left as is.
        if(getGlobalContext().isMiniCashier()) {
            BaseFrame baseFrame = ((MiniPayFragment) getLocalFragment()).getFrameGroup().findTopFrame();
            // A bank-card frame refreshes only its input fields from the whole pay result, while a
            // saved-card frame gets the result's refreshPayinfo.
            if (baseFrame instanceof BankCardPayFrame) {
                ((BankCardPayFrame) baseFrame).refreshInputFieldsOnly(mTtsPayResult);
            } else if (baseFrame instanceof CommonCardPayFrame) {
                CommonCardPayFrame frame = (CommonCardPayFrame) baseFrame;
                frame.refreshFields(mTtsPayResult.refreshPayinfo);
            }
        } else if (getGlobalContext().isMaxCashier()) {
            BaseFrame baseFrame = ((MaxPayFragment) getLocalFragment()).getFrameGroup().findTopFrame();
            if (baseFrame instanceof MaxBankPayFrame) {
                ((MaxBankPayFrame) baseFrame).refreshInputFieldsOnly(mTtsPayResult);
            } else if (baseFrame instanceof MaxCommonCardPayFrame) {
                MaxCommonCardPayFrame frame = (MaxCommonCardPayFrame) baseFrame;
                frame.refreshFields(mTtsPayResult.refreshPayinfo);
            }
        }
        
    }
    
    private void doRequestWechatUrl(String wechatDaifuUrl) {
        // The daifu URL becomes the request data, and the call runs with RequestFeature.BLOCK and
        // a progress message.
        NetworkParam param = Request.getRequest(new WechatDaifuParam(), PayServiceMap.WECHAT_DAIFU_URL);
        param.dataBuilder = PayDataBuilder.createDataBuilder(param, wechatDaifuUrl, true);
        param.progressMessage = "正在获取数据...";
        Request.startRequest(getTaskCallback(), param, RequestFeature.BLOCK);
    }
    
    /**
     * A success status with a non-empty wechatDaifuVM opens that page in the web view with request
     * code 19. Any other status, or an empty wechatDaifuVM, goes to onActionError with the
     * server's message; data is read only after the status matches.
     */
    public void onMsgSearchComplete(NetworkParam param) {
        WechatDaifuResult wechatDaifuResult = (WechatDaifuResult) param.result;
        if (String.valueOf(PayState.SUCCESS.getCode()).equals(wechatDaifuResult.status)
                && !TextUtils.isEmpty(wechatDaifuResult.data.wechatDaifuVM)) {
            StartComponent.gotoHytiveWebView(getLocalFragment(), wechatDaifuResult.data.wechatDaifuVM, 19);
        } else {
            onActionError(wechatDaifuResult.statusmsg);
        }
    }
    
    /**
     * Closes the daifu dialog before the alert is shown, and refreshes the current frame once the
     * alert's button is pressed.
     */
    public void onActionError(String errMsg) {
        dismissDialog();
        getLocalFragment().qShowAlertMessage(R.string.pub_pay_notice, errMsg,
                new DialogInterface.OnClickListener() {
                    
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        refreshCashier();
                    }
                }, false);
    }
    
    public void onActivityResult(Intent data) {
        // A null intent is ignored and the dialog stays open.
        if (null != data) {
            String status = data.getStringExtra("status");
            QLog.d(TAG, "onActivityResult:" + status);
            if (SHARE_SUCCESS.equals(status)) {
                dismissDialog();
            }
        }
    }
    
    /**
     * The dialog is dismissed after the parent's teardown so it does not outlive the cashier.
     */
    @Override
    public void onCashierDestroy() {
        super.onCashierDestroy();
        dismissDialog();
    }
    
    private void dismissDialog() {
        // The dialog exists only after doWechatLogic has run, and isShowing skips one that is
        // already closed.
        if (mWechatDaifuDialog != null && mWechatDaifuDialog.isShowing()) {
            mWechatDaifuDialog.dismiss();
        }
        
    }

    /**
     * Nothing is set up at creation; all state starts with doWechatLogic.
     */
    @Override
    public void onCashierCreate() {

    }
}
