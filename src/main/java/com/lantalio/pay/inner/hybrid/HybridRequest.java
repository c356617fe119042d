/*
 * Starts a hybrid payment from a parameter map by sending a blocking cashier-info request to the
 * pay server. The response goes to the task callback given at construction. handleHybridResult
 * then takes the parsed HybridPayInfoResult and either opens CashierActivity with
 * HybridPayController or shows an error dialog. Both methods rely on the same host: they finish it
 * or report back to it when it is a SchemeActivity.
 */
package com.lantalio.pay.inner.hybrid;

import android.content.DialogInterface;

import com.lantalio.patch.IBaseActFrag;
import com.lantalio.patch.task.NetworkParam;
import com.lantalio.patch.task.PatchTaskCallback;
import com.lantalio.patch.task.Request;
import com.lantalio.patch.task.RequestFeature;
import com.lantalio.patch.util.UCUtils;
import com.lantalio.pay.R;
import com.lantalio.pay.inner.activity.core.SchemeActivity;
import com.lantalio.pay.inner.constants.ConfigConstants;
import com.lantalio.pay.inner.net.PayDataBuilder;
import com.lantalio.pay.inner.net.PayServiceMap;
import com.lantalio.pay.inner.view.customview.TipsDialog;
import com.lantalio.pay.inner.viewassist.ViewHelper;
import com.lantalio.pay.outer.activity.CashierActivity;
import com.lantalio.pay.outer.model.BasePayData;

import java.io.Serializable;
import java.util.Map;

public class HybridRequest {

	private final PatchTaskCallback mTaskCallback;
	private final IBaseActFrag mContext;

	public HybridRequest(PatchTaskCallback taskCallback, IBaseActFrag context) {
		mTaskCallback = taskCallback;
		mContext = context;
	}

	public void startHybridRequest(Map<String, String> hybridParamsMap, Serializable ext) {
		// A null or empty map sends nothing, and a SchemeActivity host is finished.
		if (hybridParamsMap == null || hybridParamsMap.isEmpty()) {
			if(mContext != null && mContext instanceof SchemeActivity) {
				((SchemeActivity)mContext).finish();
			}
			return;
		}
		HybridPayInfoParam hybridPayInfoParam = new HybridPayInfoParam();
		// A missing key gives a null field, which is sent as it is.
		hybridPayInfoParam.hbToken = hybridParamsMap.get("hbToken");
		hybridPayInfoParam.fKey = hybridParamsMap.get("fKey");
		hybridPayInfoParam.hbExt = hybridParamsMap.get("hbExt");
		hybridPayInfoParam.userId = UCUtils.getInstance().getUserid();
		NetworkParam networkParam = Request.getRequest(hybridPayInfoParam, PayServiceMap.HYBRID_PAYINFO);
		networkParam.ext = ext;
		networkParam.progressMessage = "正在请求数据...";
		// Unlike the pre-pay and query URLs, this endpoint is the configured pay URL plus a fixed
		// path.
		networkParam.dataBuilder = PayDataBuilder.createDataBuilder(networkParam,
				ConfigConstants.getPayUrl() + "/hybird/getCashierInfo", true);
		Request.startRequest(mTaskCallback, networkParam, RequestFeature.BLOCK);
	}

	public void handleHybridResult(HybridPayInfoResult hybridPayInfoResult) {
		// Only flag true with status "0" opens the cashier, using request code 723. The payInfo is
		// passed as received, without the non-empty pay type check of checkDataValidate.
		if (hybridPayInfoResult.flag && "0".equals(hybridPayInfoResult.status)) {
			BasePayData payData = new BasePayData();
			payData.payInfo = hybridPayInfoResult.data;
			CashierActivity.startAvtivity(mContext, payData, HybridPayController.class, 723);
		} else {
			TipsDialog dialog = new TipsDialog.Builder(mContext.getContext()).setTitle(R.string.pub_pay_notice)
					.setMessage(hybridPayInfoResult.statusmsg).setCancelable(false)
					.setPositiveButton(R.string.pub_pay_sure, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							ViewHelper.dismissDialog(dialog);
							if(mContext instanceof SchemeActivity) {
								((SchemeActivity)mContext).backForHybridResult();
							}
						}
					}).create();
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();
		}
	}
}
