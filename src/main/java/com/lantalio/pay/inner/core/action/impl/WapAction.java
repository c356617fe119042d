/*
 * Opens a web payment page and then asks the user whether the payment went through. collectParam
 * builds a WapActionParam, and only for pay type 9 does it fill in the page URL and the
 * return-match URLs, taking them from the third-party or the regular prepay result. If the pay
 * info is missing but the server sent a message, it shows that message in an error dialog. When
 * there is no URL, actionBackground does nothing. Otherwise it shows a confirm dialog that cannot
 * be cancelled, shows a toast, and after 1000 ms starts WebPayActivity for a result with request
 * code 1. Both dialog buttons start the same post-pay verification. closeWapDialog lets callers
 * dismiss the confirm dialog.
 */
package com.lantalio.pay.inner.core.action.impl;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;

import com.lantalio.patch.model.param.BaseParam;
import com.lantalio.pay.R;
import com.lantalio.pay.inner.activity.web.WebPayActivity;
import com.lantalio.pay.inner.core.action.Action;
import com.lantalio.pay.inner.core.action.ActionParam;
import com.lantalio.pay.inner.data.response.core.PayInfo;
import com.lantalio.pay.inner.skeleton.global.GlobalContext;
import com.lantalio.pay.inner.view.customview.TipsDialog;
import com.lantalio.pay.inner.viewassist.ViewHelper;
import com.lantalio.tools.ArrayUtils;

import java.util.ArrayList;
import java.util.List;

public class WapAction extends Action
{
    /**
     * Kept so closeWapDialog can reach it; each actionBackground run that has a URL replaces it.
     */
    private TipsDialog mWapDialog;

    public WapAction(GlobalContext globalContext, ActionParam actionParam)
    {
        super(globalContext, actionParam);
    }

    @Override
    protected BaseParam collectParam()
    {
        WapActionParam param = new WapActionParam();
        // With a null typeInfo, no list is created and url is never assigned.
        PayInfo.PayTypeInfo typeInfo = mGlobalContext.getPaySelector().getSinglePayTypeInfo();

        if (null != typeInfo)
        {
            // The list is created for any non-null type, so the bundle later gets a list object
            // even when no match URLs exist or the type is not 9.
            param.jumpUrlList = new ArrayList<String>();
            // 9: PayPal
            if (typeInfo.type == 9)
            {
                if (mGlobalContext.getLogicManager().mThirdPayLogic.isThirdPayValid())
                {
                    if (mActionParam.mThirdPrePayResult != null && mActionParam.mThirdPrePayResult.payInfo != null && mActionParam.mThirdPrePayResult.payInfo.paypalPayInfo != null)
                    {
                        param.url = mActionParam.mThirdPrePayResult.payInfo.paypalPayInfo.payURL;
                        ArrayList<String> list = mActionParam.mThirdPrePayResult.payInfo.paypalPayInfo.returnMatchURLs;
                        // returnMatchURLs may be null or empty, and only a non-empty list is
                        // copied.
                        if (!ArrayUtils.isEmpty(list))
                        {
                            param.jumpUrlList.addAll(list);
                        }
                    } else if (mActionParam.mThirdPrePayResult != null && !TextUtils.isEmpty(mActionParam.mThirdPrePayResult.statusmsg))
                    {
                        // url stays unassigned on this path, so actionBackground returns early
                        // after the error dialog.
                        showErrorDialog(mActionParam.mThirdPrePayResult.statusmsg);
                    }
                } else
                {
                    if (mActionParam.mPrePayResult != null && mActionParam.mPrePayResult.getPrePayData() != null && mActionParam.mPrePayResult.getPrePayData().payInfo != null)
                    {
                        param.url = mActionParam.mPrePayResult.getPrePayData().payInfo.payURL;
                        List<String> list = null;
                        // The hybrid cashier keeps its match URLs inside payInfo, while the normal
                        // cashier keeps them at the top level of the prepay data.
                        if (mLogicManager.mHybridCashierLogic.isHybridCashier())
                        {
                            list = mActionParam.mPrePayResult.getPrePayData().payInfo.returnMatchURLs;
                        } else
                        {
                            list = mActionParam.mPrePayResult.getPrePayData().returnMatchURLs;
                        }
                        if (!ArrayUtils.isEmpty(list))
                        {
                            param.jumpUrlList.addAll(list);
                        }
                    } else if (mActionParam.mPrePayResult != null && mActionParam.mPrePayResult.getPrePayData() != null && mActionParam.mPrePayResult.getPrePayData().bstatus != null && !TextUtils.isEmpty(mActionParam.mPrePayResult.getPrePayData().bstatus.des))
                    {
                        // Shown only when the server status carries a non-empty description;
                        // otherwise a missing pay info fails silently.
                        showErrorDialog(mActionParam.mPrePayResult.getPrePayData().bstatus.des);
                    }
                }
                // Set for type 9 even when no URL was found.
                param.clearCacheAndHistory = true;
            }
        }
        return param;
    }

    @Override
    protected void actionBackground(BaseParam baseParam)
    {
        // The cast assumes baseParam is the WapActionParam returned by collectParam.
        final WapActionParam param = (WapActionParam) baseParam;
        // A null or empty URL means no dialog, no toast and no web page.
        if (TextUtils.isEmpty(param.url))
        {
            return;
        }
        // The dialog is built and shown before the page opens and cannot be cancelled, so it is
        // waiting when the user returns and one of the buttons must be chosen.
        mWapDialog = new TipsDialog.Builder(mGlobalContext.getContext()).setTitle("支付结果").setMessage("您是否已成功完成订单支付？").setPositiveButton(ViewHelper.getBlueSpan("支付成功"), new DialogInterface.OnClickListener()
        {

            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                ViewHelper.dismissDialog(dialog);
                // The user's answer does not change what follows: both buttons run the same
                // verification, so the server check decides the outcome.
                mGlobalContext.getPayController().startPostPayVerify(mGlobalContext, mGlobalContext.getLocalFragment().getTaskCallback());
            }
        }).setNegativeButton(ViewHelper.getBlueSpan("支付未成功"), new DialogInterface.OnClickListener()
        {

            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                ViewHelper.dismissDialog(dialog);
                mGlobalContext.getPayController().startPostPayVerify(mGlobalContext, mGlobalContext.getLocalFragment().getTaskCallback());
            }
        }).setCancelable(false).create();
        mWapDialog.show();

        mGlobalContext.getLocalFragment().showToast("正在进入网页支付模式，您将会在经过高强度加密的安全网页完成支付");
        // The launch is posted on the fragment's handler 1000 ms after the toast, with url, match
        // list and cache flag passed in the bundle.
        mGlobalContext.getLocalFragment().getHandler().postDelayed(new Runnable()
        {

            @Override
            public void run()
            {
                Bundle bundle = new Bundle();
                bundle.putString("url", param.url);
                bundle.putStringArrayList("pay_url_list", param.jumpUrlList);
                bundle.putBoolean("clear_cache_history", param.clearCacheAndHistory);
                bundle.putInt("from", 1);
                mGlobalContext.getLocalFragment().qStartActivityForResult(WebPayActivity.class, bundle, 1);
            }
        }, 1000);

    }

    public void showErrorDialog(String msg)
    {
        // A plain notice whose only button dismisses it; unlike the wap dialog it is built on
        // mContext.
        new TipsDialog.Builder(mContext).setTitle(R.string.pub_pay_notice).setMessage(msg).setPositiveButton(R.string.pub_pay_sure, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.dismiss();
            }
        }).create().show();
    }

    public void closeWapDialog()
    {
        // Does nothing when no dialog was built or it is already dismissed.
        if (mWapDialog != null && mWapDialog.isShowing())
        {
            mWapDialog.dismiss();
        }
    }
}
