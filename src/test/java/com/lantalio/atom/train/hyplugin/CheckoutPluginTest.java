/*
 * Sends train.checkout messages through a PluginManager that holds only CheckoutPlugin, then
 * checks what reaches the cashier: the started intent's component, its BasePayController extra,
 * and the pay data left in CashierActivity.sBasePayData. order builds an order-detail message for
 * order T100 with the pay type list given as JSON. The second test first sends an orderfill
 * message for T099 and checks that a later order-detail checkout replaces it. setUp turns off
 * fastjson's ASM for both serializing and parsing.
 */
package com.lantalio.atom.train.hyplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.ParserConfig;
import com.alibaba.fastjson.serializer.SerializeConfig;
import com.lantalio.atom.train.common.utils.SdkCompatUtil;
import com.lantalio.atom.train.module.pay.RailwayPayController;
import com.lantalio.hy.hywebview.HyWebView;
import com.lantalio.hy.plugin.PluginManager;
import com.lantalio.hy.plugin.RecordingBridge;
import com.lantalio.pay.outer.activity.CashierActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A train page hands its order to the cashier ("train.checkout"), with train's pay controller. */
@RunWith(RobolectricTestRunner.class)
public class CheckoutPluginTest {

    @Before
    public void setUp() {
        SerializeConfig.getGlobalInstance().setAsmEnable(false);
        ParserConfig.getGlobalInstance().setAsmEnable(false);
    }

    /**
     * payTypes is spliced in as raw JSON, so "[]" gives an empty list and a one-entry array gives
     * a single pay type.
     */
    private static JSONObject order(String payTypes) {
        return JSONObject.parseObject("{\"from\":\"orderdetail\",\"orderDetailResult\":{\"orderNo\":\"T100\","
                + "\"orderPrice\":\"553.5\",\"trainNo\":\"G1\",\"payInfo\":{\"payToken\":\"pt1\",\"orderNo\":\"T100\","
                + "\"payAmount\":\"553.5\",\"payTypeList\":" + payTypes + "}}}");
    }

    @Test
    public void theOrderOpensTheCashierWithTrainsControllerAndNoPayTypeOpensNothing() {
        Activity page = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        PluginManager manager = new PluginManager();
        manager.addPlugin(CheckoutPlugin.class.getName());
        RecordingBridge bridge = new RecordingBridge();

        // With an empty pay type list, no activity is started.
        manager.receiverMsg(bridge.call(new HyWebView(page), "train.checkout", order("[]")));
        assertNull(shadowOf(page).getNextStartedActivity());

        manager.receiverMsg(bridge.call(new HyWebView(page), "train.checkout", order("[{\"type\":5,\"name\":\"支付宝\"}]")));
        Intent cashier = shadowOf(page).getNextStartedActivity();
        assertEquals(CashierActivity.class.getName(), cashier.getComponent().getClassName());
        // The extra is the controller class itself, passed as a Serializable.
        assertEquals(RailwayPayController.class, cashier.getSerializableExtra("BasePayController"));
        // sBasePayData is static and holds what the last checkout stored, so it is read right
        // after that call.
        SdkCompatUtil.CompatPayData data = (SdkCompatUtil.CompatPayData) CashierActivity.sBasePayData;
        assertEquals("T100", data.orderNo);
        assertEquals("553.5", data.amount);
        assertEquals(SdkCompatUtil.CompatPayData.TYPE_ORDER_DETAIL, data.originType);
        // The one pay type from the message reaches the cashier's data.
        assertEquals(1, data.payInfo.payTypeList.size());
    }

    @Test
    public void aCheckoutFromTheOrderDetailPaysThatOrderAfterAnOrderFillCheckout() {
        Activity page = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        PluginManager manager = new PluginManager();
        manager.addPlugin(CheckoutPlugin.class.getName());
        RecordingBridge bridge = new RecordingBridge();
        // An orderfill message carries submitResult, with orderInfo and totalPrice, instead of
        // orderDetailResult.
        JSONObject filled = JSONObject.parseObject("{\"from\":\"orderfill\",\"submitResult\":{\"orderInfo\":"
                + "{\"orderNo\":\"T099\",\"totalPrice\":\"120\"},\"payInfo\":{\"payToken\":\"pt0\","
                + "\"orderNo\":\"T099\",\"payAmount\":\"120\",\"payTypeList\":[{\"type\":5,\"name\":\"支付宝\"}]}}}");

        manager.receiverMsg(bridge.call(new HyWebView(page), "train.checkout", filled));
        assertEquals("T099", ((SdkCompatUtil.CompatPayData) CashierActivity.sBasePayData).orderNo);

        manager.receiverMsg(bridge.call(new HyWebView(page), "train.checkout", order("[{\"type\":5,\"name\":\"支付宝\"}]")));
        // The same static field, read again: the order-detail checkout has replaced T099 with T100
        // and set its origin type.
        SdkCompatUtil.CompatPayData data = (SdkCompatUtil.CompatPayData) CashierActivity.sBasePayData;
        assertEquals("T100", data.orderNo);
        assertEquals(SdkCompatUtil.CompatPayData.TYPE_ORDER_DETAIL, data.originType);
    }
}
