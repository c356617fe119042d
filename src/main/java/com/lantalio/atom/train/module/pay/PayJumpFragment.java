/*
 * Bridges a railway order to the external cashier screen and shows no UI of its own. initView
 * requests the order details using the token, extra and refer from FragmentInfo. On a usable reply
 * it starts CashierActivity for a result, and a listener routes that result to onPayBack, which
 * either opens the payment result page or simply closes, depending on the returned action.
 * mOrderDetailData carries the fetched order from the request callback to onPayBack. An error
 * reply, or a reply with no pay types, shows a one-button dialog whose button finishes the
 * fragment.
 */
package com.lantalio.atom.train.module.pay;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSONObject;
import com.lantalio.atom.train.common.helper.ActFragHelper;
import com.lantalio.atom.train.common.manager.EventManager;
import com.lantalio.atom.train.common.manager.QAVLogManager;
import com.lantalio.atom.train.common.ui.fragment.BaseFragmentInfo;
import com.lantalio.atom.train.common.ui.fragment.OnActivityResultListener;
import com.lantalio.atom.train.common.ui.fragment.TrainBaseFragment;
import com.lantalio.atom.train.common.utils.ArrayUtil;
import com.lantalio.atom.train.common.utils.ConvertUtil;
import com.lantalio.atom.train.common.utils.SdkCompatUtil;
import com.lantalio.atom.train.common.utils.ui.DialogUtil;
import com.lantalio.atom.train.protocol.OrderDetailProtocol;
import com.lantalio.atom.train.protocol.ProtocolCallback;
import com.lantalio.atom.train.protocol.model.PassengerInfo;
import com.lantalio.atom.train.rn.TrainRNLauncher;
import com.lantalio.pay.outer.activity.CashierActivity;

import java.util.ArrayList;
import java.util.List;

public class PayJumpFragment extends TrainBaseFragment<PayJumpFragment.FragmentInfo> {

    /**
     * Starts as an empty instance so it is non-null before the request returns. It is replaced
     * with the server data on a usable reply and later handed to the result page.
     */
    private OrderDetailProtocol.Result.OrderDetailData mOrderDetailData = new OrderDetailProtocol.Result.OrderDetailData();

    @Override
    protected boolean validateData() {
        // An empty token fails validation, and token defaults to "", so a caller must set it in
        // FragmentInfo.
        return !TextUtils.isEmpty(mFragmentInfo.token);
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container) {
        // A bare View is returned because the fragment only redirects to the cashier and draws
        // nothing itself.
        return new View(inflater.getContext());
    }

    @Override
    protected void initView() {
        QAVLogManager.log(getActivity(), "EnterPayJumpFragment", "EnterPayJumpFragment");

        OrderDetailProtocol protocol = new OrderDetailProtocol();
        // Dialog mode 2 is handed to the protocol as is.
        protocol.setDialogMode(2);
        protocol.getParam().token = mFragmentInfo.token;
        protocol.getParam().extra = mFragmentInfo.extra;
        protocol.getParam().refer = mFragmentInfo.refer;
        protocol.request(this, new ProtocolCallback<OrderDetailProtocol>() {
            @Override
            public void onSuccess(OrderDetailProtocol protocol) {
                // Result code 0 is the only success; any other code falls through to the dialog
                // that shows bstatus.des from the reply.
                if (protocol.getResultCode() == 0) {
                    // A successful reply still counts as unusable when payInfo is null or its
                    // payTypeList is empty, and that case shows the fixed notice dialog instead of
                    // the cashier.
                    if (protocol.getResult().data.payInfo != null
                            && !ArrayUtil.isEmpty(protocol.getResult().data.payInfo.payTypeList)) {
                        mOrderDetailData = protocol.getResult().data;
                        // ConvertUtil turns the order data into a string and back. This happens
                        // before refer is set below, so the object given to the cashier keeps the
                        // server's refer, while mOrderDetailData gets the fragment's refer.
                        OrderDetailProtocol.Result.OrderDetailData data = ConvertUtil.strToObj(
                                ConvertUtil.objToStr(mOrderDetailData),
                                OrderDetailProtocol.Result.OrderDetailData.class);
                        mOrderDetailData.refer = mFragmentInfo.refer;
                        // The helper's qStartActivityForResult is overridden so the cashier
                        // launches through this fragment's own startActivityForResult with a
                        // listener, which is how the result reaches onPayBack.
                        // RailwayPayController and request code 41 are passed straight through to
                        // CashierActivity.
                        CashierActivity.startAvtivity(new ActFragHelper(PayJumpFragment.this) {

                            @Override
                            public void qStartActivityForResult(Class<? extends Activity> cls,
                                                                Bundle bundle,
                                                                int requestCode) {
                                Intent intent = new Intent(PayJumpFragment.this.getActivity(), CashierActivity.class);
                                // The bundle prepared by CashierActivity is the only data put on
                                // the intent.
                                intent.putExtras(bundle);
                                PayJumpFragment.this.startActivityForResult(intent,
                                        requestCode,
                                        new OnActivityResultListener() {
                                            @Override
                                            public void onActivityResult(int requestcode,
                                                                         int resultCode,
                                                                         Intent data) {
                                                // A cancelled result, or one with no intent, leaves
                                                // the fragment open with nothing shown.
                                                if (resultCode == Activity.RESULT_OK && data != null) {
                                                    onPayBack(data);
                                                }
                                            }
                                        });
                            }
                        }, SdkCompatUtil.convertPayData(data), RailwayPayController.class,
                                41);
                    } else {
                        // Like the error dialog below, this one dismisses itself and then finishes
                        // the fragment from its single button, so the user is never left on the
                        // empty view.
                        DialogUtil.showDialog(PayJumpFragment.this, "提示", "支付服务维护中，抱歉暂时无法支付", "确定",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        finish();
                                    }
                                }, false);
                    }
                } else {
                    DialogUtil.showDialog(PayJumpFragment.this,
                            "提示",
                            protocol.getResult().bstatus.des,
                            "确定",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    finish();
                                }
                            },
                            false);
                }
            }
        });
    }

    /**
     * Dispatches on the integer "action" extra, which defaults to 0 when absent. For example,
     * action 1 publishes TrainPaymentCompletedMessage carrying payFinishSwitch, opens the result
     * page with mOrderDetailData and finishes; actions 2, 3 and 4 only finish; 0 or any other
     * value keeps the fragment alive.
     */
    private void onPayBack(Intent data) {
        int action = data.getIntExtra("action", 0);
        switch (action) {
            case 1:
                JSONObject event = new JSONObject();
                // payFinishSwitch is read from mOrderDetailData, which is assigned before the
                // cashier starts, so it reflects the fetched order.
                event.put("payFinishSwitch", mOrderDetailData.payFinishSwitch);
                EventManager.getInstance().publish("TrainPaymentCompletedMessage", event);
                TrainRNLauncher.openPayResultPage(PayJumpFragment.this, mOrderDetailData);
                finish();
                break;
            case 2:
            case 3:
            case 4:
                finish();
                break;
            default:
                // 不处理
                break;
        }
    }

    @Override
    protected void refreshView() {

    }

    /**
     * Launch arguments: initView copies token, extra and refer into the request, and refer is also
     * written onto the fetched order.
     */
    public static class FragmentInfo extends BaseFragmentInfo {

        private static final long serialVersionUID = 1L;

        public int refer;

        public List<PassengerInfo> passengers = new ArrayList<PassengerInfo>();

        public int maxCount = 5;

        /**
         * Must be non-empty for validateData to pass.
         */
        public String token = "";

        public String extra = "";

    }

}
