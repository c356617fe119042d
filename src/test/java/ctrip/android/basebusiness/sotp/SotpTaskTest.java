package ctrip.android.basebusiness.sotp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Looper;

import ctrip.android.basebusiness.sotp.model.BusinessRequest;
import ctrip.android.basebusiness.sotp.model.ErrorInfo;
import ctrip.android.pay.PayInit;
import ctrip.android.pay.network.ServerIpManager;
import ctrip.android.pay.qrcode.init.QRCodeInit;
import ctrip.business.BusinessResponse;
import ctrip.business.RequestEntity;
import ctrip.business.sender.BusinessCallback;
import ctrip.business.sender.NavigationHelper;
import ctrip.business.sender.SenderResultModel;
import ctrip.business.standin.SocketGatewayStandIn;

import java.lang.reflect.Method;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * A task goes out as the pay senders send one (TaskFactory, then NavigationHelper with the page's
 * callback), through the pay module's SOTP listener and router and the socket transport to the
 * stand-in gateway, which echoes the body; the outcome reaches the callback on the main thread.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SotpTaskTest {
    // One gateway for the class: the transport pools its connections, and one left open to a
    // gateway closed by an earlier test would fail the next send.
    private static SocketGatewayStandIn gateway;
    private String outcome;
    private final BusinessResponse[] response = new BusinessResponse[1];

    @Before
    public void setUp() throws Exception {
        if (gateway == null) {
            gateway = new SocketGatewayStandIn(0);
        }
        PayInit.SERVER_IP_TEST = PayInit.PAYMENT_IP_TEST = gateway.getHost();
        PayInit.PORT_TEST = PayInit.PAYMENT_PORT_TEST = gateway.getPort();
        Application app = RuntimeEnvironment.getApplication();
        QRCodeInit.INSTANCE.setTestEnv(app, true);
        // PayInit.init stops at EncodeUtil, whose native codec library is not on this machine; the
        // step of it that joins the pay router to the SOTP layer runs alone.
        Method initBusiness = PayInit.class.getDeclaredMethod("initBusiness", Context.class);
        initBusiness.setAccessible(true);
        initBusiness.invoke(null, app);
        ServerIpManager.getInstance(app);
    }

    @AfterClass
    public static void closeGateway() throws Exception {
        gateway.close();
        gateway = null;
    }

    private void send(String payload, String serviceCode) throws InterruptedException {
        SotpRequest bean = new SotpRequest();
        bean.requestPayload = payload;
        bean.setRealServiceCode(serviceCode);
        RequestEntity entity = RequestEntity.create();
        entity.setRequestBean(bean);
        BusinessRequest handle = TaskFactory.createRequest("sendTest");
        TaskFactory.sendRequest(handle, new TaskCallback() {
            @Override
            public boolean onSuccess(SotpSendTask task, int index) {
                response[0] = task.getResults()[index];
                return true;
            }

            @Override
            public boolean onFailure(SotpSendTask task, int index) {
                response[0] = task.getResults()[index];
                return false;
            }
        }, entity);
        SenderResultModel model = new SenderResultModel.SenderResultBuilder(handle).setShowDialog(false)
                .setFinishOnResult(false).setCancelable(false).setShowProgress(false).build();
        model.addResultListener(new BusinessCallback() {
            @Override
            public void onSuccess(String token, ErrorInfo errorInfo, boolean async) {
                outcome = errorInfo.isSuccess() ? "success" : "?";
            }

            @Override
            public void onFailure(String token, ErrorInfo errorInfo, boolean async) {
                outcome = errorInfo.isSuccess() ? "?" : "failure";
            }
        });
        NavigationHelper.dispatchSenderResult(model, null, null);
        long deadline = System.currentTimeMillis() + 20000;
        while (outcome == null && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void aSentTaskComesBackToThePageCallback() throws Exception {
        send("{\"url\":\"/restapi/a\"}", "95000000");

        assertEquals("success", outcome);
        assertEquals("0", response[0].getResponseState());
        assertEquals("{\"url\":\"/restapi/a\"}", ((SotpResponse) response[0].getResponseBean()).responsePayload);
        assertTrue(gateway.getRequestCount() >= 1);
    }

    @Test
    public void aServiceTheRouterDoesNotServeFailsWithoutSending() throws Exception {
        // 95000501 maps to group 80, which the router forwards only for 95000000
        send("x", "95000501");

        assertEquals("failure", outcome);
        assertEquals(91002, response[0].getErrorCode());
    }

    @Test
    public void aTokenWithATaskWaitingIsRefused() {
        BusinessRequest handle = TaskFactory.createRequest("sendTwice");
        TaskManager.getInstance().getQueues().put(handle.getToken(), new java.util.concurrent.ArrayBlockingQueue<ErrorInfo>(1));

        assertFalse(TaskFactory.submit(handle, null, RequestEntity.create()));
    }
}
