/*
 * Opens a CashierActivity directly from parsed pay info and a controller class, then checks the
 * balance verification frame: it shows the masked phone from the balance pay type's send-code
 * info, keeps its action button off until an SMS code is typed, and passes that code on to the
 * balance pay type's info. openCashier and texts are helpers the two tests share; openCashier
 * hands the pay data over through a static field, and texts lists every shown TextView's text in
 * tree order.
 */
package com.lantalio.pay.inner.minipay.view.frame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lantalio.patch.task.NetworkParam;
import com.lantalio.patch.task.PatchTaskCallback;
import com.lantalio.patch.task.IServiceMap;
import com.lantalio.pay.R;
import com.lantalio.pay.inner.data.response.core.PayInfo;
import com.lantalio.pay.inner.skeleton.global.GlobalContext;
import com.lantalio.pay.inner.view.common.NeedFieldPayView;
import com.lantalio.pay.outer.activity.CashierActivity;
import com.lantalio.pay.outer.controller.BasePayController;
import com.lantalio.pay.outer.model.AccountBalancePayTypeInfo;
import com.lantalio.pay.outer.fragment.PayFragment;
import com.lantalio.pay.outer.model.BasePayData;
import com.lantalio.pay.outer.model.BaseResultData;
import com.lantalio.pay.outer.model.BeforePayNecessaryInfo;
import com.lantalio.pay.outer.model.TTSPayCommonInfo;
import com.lantalio.patch.IBaseActFrag;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The mini cashier's balance check: the account's phone shown locked, paying waits for the SMS code. */
@RunWith(RobolectricTestRunner.class)
public class BalanceVerifyFrameTest {

    /** A business line's controller that asks nothing before or after paying. */
    public static class PlainController extends BasePayController {
        /**
         * The class itself, not an instance, travels in the cashier's intent under
         * "BasePayController".
         */
        public PlainController(IBaseActFrag fragment, BasePayData payData) {
            super(fragment, payData);
        }

        /**
         * Sets order T100 and price 128.5 to agree with PAY_INFO's orderNo and payAmount, with a
         * fixed token.
         */
        @Override protected boolean onAssemblePayParam(TTSPayCommonInfo commonInfo) {
            commonInfo.qOrderId = "T100";
            commonInfo.orderPrice = 128.5;
            commonInfo.payToken = "token-1";
            return true;
        }
        @Override protected boolean onContainsBeforePayRequest(IServiceMap serviceMap) { return false; }
        @Override protected BaseResultData onBeforePayRequest(PatchTaskCallback task, BeforePayNecessaryInfo param) { return null; }
        @Override protected BaseResultData onBeforePayResult(NetworkParam param, PayFragment fragment) { return null; }
        @Override protected boolean onContainsAfterPayRequest(IServiceMap serviceMap) { return false; }
        @Override protected BaseResultData onAfterPayRequest(PatchTaskCallback task) { return null; }
        @Override protected BaseResultData onBackPressed() { return null; }
        @Override protected Map<String, View> onBusinessInfoView() { return null; }
    }

    /**
     * Type 4 is a usable balance of 500 whose send-code info carries the masked phone the first
     * test looks for, with telCode and phone as needed items; type 8 has only a menu. The front
     * cashier defaults to type 4.
     */
    static final String PAY_INFO = "{\"orderNo\":\"T100\",\"payAmount\":\"128.50\",\"domain\":\"d\",\"payTypeList\":["
            + "{\"type\":4,\"payCombineType\":\"A\",\"menu\":\"余额支付\",\"balance\":500,\"usable\":\"Y\",\"venderId\":\"v4\","
            + "\"sendVcodeInfo\":{\"showMobile\":\"138****5678\",\"sendVCodeMoble\":\"13812345678\",\"vcodeBusiType\":\"1\"},"
            + "\"payNeedItems\":{\"telCode\":{\"valid\":\"true\"},\"phone\":{\"valid\":\"true\"}}},"
            + "{\"type\":8,\"payCombineType\":\"W\",\"menu\":\"微信支付\"}],"
            + "\"payThrough\":{\"frontCashier\":{\"defaultPayType\":{\"type\":4},"
            + "\"selectPayTypeList\":[{\"type\":4},{\"type\":8}]}}}";

    /**
     * The pay info goes through the static sBasePayData, not the intent, so each call overwrites
     * what an earlier cashier was given.
     */
    static CashierActivity openCashier(String payInfoJson) {
        BasePayData data = new BasePayData();
        data.payInfo = JSON.parseObject(payInfoJson, PayInfo.class);
        CashierActivity.sBasePayData = data;
        Intent intent = new Intent().putExtra("BasePayController", PlainController.class);
        // A cashier opened within two seconds of another counts as a double tap; the timer that
        // clears the mark ran on an earlier test's looper.
        try {
            // The flag is private and static, hence reflection and a null target; a renamed field
            // fails the test with an AssertionError.
            java.lang.reflect.Field processing = CashierActivity.class.getDeclaredField("isCreateProcessing");
            processing.setAccessible(true);
            processing.setBoolean(null, false);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        CashierActivity activity = Robolectric.buildActivity(CashierActivity.class, intent).setup().get();
        return activity;
    }

    /**
     * Depth-first, parent before children; isShown also needs every ancestor visible and attached,
     * so texts of hidden sections stay out.
     */
    static List<String> texts(View view) {
        List<String> out = new ArrayList<String>();
        if (view instanceof TextView && view.isShown()) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }

    @Test
    public void theBalanceCheckFrameShowsTheAccountPhoneLockedAndWaitsForTheCode() {
        CashierActivity activity = openCashier(PAY_INFO);
        GlobalContext globalContext = activity.getGlobalContext();
        globalContext.getLocalFrameFragment().startFrame(BalanceVerifyFrame.class);
        BalanceVerifyFrame frame = (BalanceVerifyFrame) globalContext.findTopFrame();
        List<String> shown = texts(activity.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("138****5678"));

        NeedFieldPayView fields = (NeedFieldPayView) frame.findViewById(R.id.pub_pay_frame_balance_verify_input_fields);
        // Empty code, disabled button; the six-digit code enables it, and getViewParams reads the
        // same text back as telCode.
        assertFalse(frame.getActionButton().getButton().isEnabled());
        fields.getTelCode().setContentText("123456");
        assertTrue(frame.getActionButton().getButton().isEnabled());
        assertEquals("123456", fields.getViewParams().telCode);
    }

    @Test
    public void withoutTheAccountsSendCodeInfoTheCodeIsStillTakenOnNext() {
        // The regex swaps the whole sendVcodeInfo object for null: [^}]* stops at the first '}',
        // which closes that object since it nests nothing. The replace then drops the phone item,
        // leaving telCode as the only needed field.
        CashierActivity activity = openCashier(PAY_INFO.replaceFirst("\\{\"showMobile[^}]*},", "null,")
                .replace(",\"phone\":{\"valid\":\"true\"}", ""));
        GlobalContext globalContext = activity.getGlobalContext();
        // the buttons drop a tap within 500 ms of the clock's start; a user reads first
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        globalContext.findTopFrame().getActionButton().getButton().performClick();
        BalanceVerifyFrame frame = (BalanceVerifyFrame) globalContext.findTopFrame();
        ((NeedFieldPayView) frame.findViewById(R.id.pub_pay_frame_balance_verify_input_fields)).getTelCode().setContentText("123456");
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        // Next must still copy the code into cTelCode of pay view 4's info, even with no send-code
        // info.
        frame.getActionButton().getButton().performClick();
        assertEquals("123456", ((AccountBalancePayTypeInfo) globalContext.getViewCollection().getPayView(4).getPayTypeInfo()).cTelCode);
    }
}
