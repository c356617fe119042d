/*
 * Shows the detail of one receipt for an order and drives a separate logistics panel under it.
 * onResume calls loadDetail, and the RECEIPT_DETAIL response in onMsgSearchComplete fills either
 * the sent or the not-sent layout; for a sent receipt with tracking data it calls
 * setLogisticState, which can start a RECEIPT_LOGISTIC request whose reply sets the panel state
 * again. The accept button sends RECEIPT_CHECK; on success the detail is reloaded with
 * checkRequested still set, so that request carries DetailExtra.isCheck. Order number, line,
 * token, from, otaType and domain are cached in fields, read from the Intent only while they still
 * hold their empty or default value. Login-required codes log the user out and open the fast login
 * screen with request code 1; coming back still not validated finishes the activity.
 */
package com.lantalio.atom.uc.reciept;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TableRow;
import android.widget.TextView;

import com.lantalio.atom.uc.R;
import com.lantalio.atom.uc.UCServiceMap;
import com.lantalio.atom.uc.common.CommonActivity;
import com.lantalio.atom.uc.common.view.LogisticListView;
import com.lantalio.atom.uc.login.LoginArgs;
import com.lantalio.atom.uc.login.UCFastLoginActivity;
import com.lantalio.atom.uc.model.req.ReceiptCheckParam;
import com.lantalio.atom.uc.model.req.ReceiptDetailParam;
import com.lantalio.atom.uc.model.req.ReceiptLogisticParam;
import com.lantalio.atom.uc.model.res.ReceiptCheckResult;
import com.lantalio.atom.uc.model.res.ReceiptDetailResult;
import com.lantalio.atom.uc.model.res.ReceiptLogisticResult;
import com.lantalio.atom.uc.utils.UCHelper;
import com.lantalio.framework.view.listener.QOnClickListener;
import com.lantalio.framework.view.stateview.LoadingContainer;
import com.lantalio.framework.view.stateview.NetworkFailedContainer;
import com.lantalio.patch.model.response.BaseResult;
import com.lantalio.patch.task.NetworkParam;
import com.lantalio.patch.task.Request;
import com.lantalio.patch.task.RequestFeature;
import com.lantalio.patch.util.BusinessStateHelper;
import com.lantalio.patch.util.UCUtils;
import com.lantalio.patch.view.TitleBarItem;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Every click in the screen, including buttons inflated later from stubs, is routed to the single
 * onClick override through QOnClickListener.
 */
public class ReceiptDetailActivity extends CommonActivity {
    private ScrollView scrollView;
    private LoadingContainer loadingContainer;
    private NetworkFailedContainer networkFailedContainer;
    private LinearLayout receiptSendLayout, notSendLayout; //已送达布局
    private Button requestAgainButton, callBusinessButton;
    private TextView statusView, linkmanView, receiptTypeView; //状态，联系人，发票类型
    private TextView headerView, mannerView, addressView, phoneView; //收件人，方式，地址，电话
    private TextView expressNameView, expressNumView; //快递公司名称，单号
    private TextView noLogisticNumView; //无物流信息
    private TextView queryFailedText;  //查询物流失败
    private Button callButton, acceptedButton, queryButton; //呼叫配送员，确认收到
    private TableRow headerSectionRow;
    /**
     * Indexed by receiptStatus - 1, so status 1, 2 and 3 map to entries 0, 1 and 2; a status of 4
     * or more falls back to entry 0.
     */
    private final String[] statusTexts = { "发票已寄送", "发票未寄送", "无配送信息" };
    private LogisticListView logisticListView;
    private View loadingView, queryView, logisticListContainer, queryFailedView;
    private ViewStub queryButtonStub, queryingStub, logisticListStub, queryFailedStub;
    /**
     * Remembers the panel a user-started logistics load began from; it is written only in onClick,
     * and onNetError reads it to choose which panel to return to.
     */
    private LogisticStatus logisticStatus;
    /**
     * Null until the first detail response with code 0; the call dialog and the logistics request
     * both read from it.
     */
    private ReceiptDetailResult.RecepitDetailData detailData;
    private String orderNo, domain, token, otaType;
    private BusinessStateHelper stateHelper;
    /**
     * 0 and -1 act as "not read yet" markers: while a field still holds its marker, loadDetail
     * reads the Intent extra again.
     */
    private int lineType = 0, fromSource = -1; //线路类型，-1 = 默认
    /**
     * Set when the user confirms receipt and sent with the next detail request as
     * DetailExtra.isCheck. Reset when a detail response with code 0 arrives or the check fails.
     */
    private boolean checkRequested = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.atom_uc_recepit_detailatom);

        scrollView=(ScrollView)findViewById(R.id.atom_uc_recepit_content);
        loadingContainer=(LoadingContainer)findViewById(R.id.atom_uc_rl_loading_container);
        networkFailedContainer=(NetworkFailedContainer)findViewById(R.id.atom_uc_ll_network_failed);
        //content layout
        receiptSendLayout=(LinearLayout)findViewById(R.id.atom_uc_receipt_send);
        notSendLayout=(LinearLayout)findViewById(R.id.atom_uc_receipt_not_send_or_unknown);
        expressNameView=(TextView)findViewById(R.id.atom_uc_atom_uc_express_name);
        expressNumView=(TextView)findViewById(R.id.atom_uc_express_num);
        callButton=(Button)findViewById(R.id.atom_uc_receipt_call);
        acceptedButton=(Button)findViewById(R.id.atom_uc_receipt_accepted);
        noLogisticNumView=(TextView)findViewById(R.id.atom_uc_no_logistic_num);
        queryButtonStub=(ViewStub)findViewById(R.id.atom_uc_query_button_stub);
        queryingStub=(ViewStub)findViewById(R.id.atom_uc_querying_stub);
        logisticListStub=(ViewStub)findViewById(R.id.atom_uc_logistic_list_stub);
        queryFailedStub=(ViewStub)findViewById(R.id.atom_uc_query_logistic_failed);

        setTitleBar("发票详情", true, new TitleBarItem[0]);
        // Switches between the content scroll view, the loading container and the network-failed
        // container.
        stateHelper = new BusinessStateHelper(this, scrollView, loadingContainer, networkFailedContainer);
        // The retry button reaches the last branch of onClick, which calls loadDetail again.
        networkFailedContainer.getBtnNetworkFailed().setOnClickListener(new QOnClickListener(this));

        callButton.setOnClickListener(new QOnClickListener(this));
        acceptedButton.setOnClickListener(new QOnClickListener(this));
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every resume, so the screen refreshes after returning from the login screen
        // or from a phone call.
        loadDetail();
    }

    private void loadDetail() {
        stateHelper.setViewShown(BusinessStateHelper.STATE_LOADING);
        ReceiptDetailParam param = new ReceiptDetailParam();
        // Each parameter reuses its cached field or, when empty, reads the Intent extra and stores
        // it; because a successful response overwrites orderNo, later reloads send the server's
        // order number.
        param.orderNo = TextUtils.isEmpty(orderNo) ? (orderNo = getIntent().getStringExtra("orderNo")) : orderNo;
        param.line = lineType == 0 ? (lineType = getIntent().getIntExtra("line", 0)) : lineType;
        param.token = TextUtils.isEmpty(token) ? (token = getIntent().getStringExtra("token")) : token;
        param.from = fromSource == -1 ? (fromSource = getIntent().getIntExtra("from", -1)) : fromSource;
        param.uname = UCUtils.getInstance().getUsername();
        param.uuid = UCUtils.getInstance().getUuid();

        if(param.line == 1) {
            param.otaType = TextUtils.isEmpty(otaType) ? (otaType = getIntent().getStringExtra("otaType")) : otaType;
            param.domain = TextUtils.isEmpty(domain) ? (domain = getIntent().getStringExtra("domain")) : domain;
        }

        DetailExtra extra = new DetailExtra();
        // Copies the confirm flag at the moment of the request, so a reload after a successful
        // check tells the server the receipt was confirmed.
        extra.isCheck = checkRequested;
        Request.startRequest(taskCallback, param, extra, UCServiceMap.RECEIPT_DETAIL, RequestFeature.CANCELABLE);
    }

    @Override
    public void onClick(final View v) {
        if (v == null) {
            return;
        }
        // The call button in the sent layout and the call-business button in the query-failed
        // panel both open the same dialog for detailData.askTel.
        if (v == callButton || v == callBusinessButton) {
            new AlertDialog.Builder(ReceiptDetailActivity.this).setTitle("提示")
                    .setMessage("拨打电话"+detailData.askTel)
                    .setNegativeButton("取消", null)
                    .setPositiveButton("拨打", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // Dialing happens only when detail data is present and askTel is
                            // non-empty.
                            if (detailData != null && !TextUtils.isEmpty(detailData.askTel)) {
                                processAgentPhoneCall(detailData.askTel);
                            }
                        }
                    }).show();
        } else if (v == acceptedButton) {
            // Set before the check request so the detail reload that follows a successful check
            // sends isCheck as true; a failed check clears it again.
            checkRequested = true;
            ReceiptCheckParam param = new ReceiptCheckParam();
            param.uuid = UCUtils.getInstance().getUuid();
            param.uname = UCUtils.getInstance().getUsername();
            param.orderNo = orderNo;
            param.line = lineType;
            Request.startRequest(taskCallback, param, UCServiceMap.RECEIPT_CHECK, RequestFeature.BLOCK);
        } else if (v == queryButton || v == requestAgainButton) {
            // Records the starting panel so that a network error during this load goes back to the
            // failure panel for a retry, or to the query button otherwise.
            if (v == requestAgainButton) {
                logisticStatus = LogisticStatus.QueryFail;
            } else {
                logisticStatus = LogisticStatus.QUERY_BUTTON;
            }
            // Entering the loading state also starts the logistics request when detail data
            // exists.
            setLogisticState(LogisticStatus.LAODING);
        } else if (v == networkFailedContainer.getBtnNetworkFailed()) {
            loadDetail();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the fast login started by showLoginDialog; if the user is still not
        // validated afterwards, the page closes.
        if (requestCode == 1 && !UCUtils.getInstance().userValidate()) {
            finish();
        }
    }

    @Override
    public void onMsgSearchComplete(final NetworkParam networkParam) {
        // Replies without a result object are ignored here.
        if(networkParam == null || networkParam.result == null) {
            return;
        }
        switch ((UCServiceMap) networkParam.key) {
            case RECEIPT_DETAIL:
                ReceiptDetailResult result = (ReceiptDetailResult) networkParam.result;
                // Code 4 closes this page instead of showing an error.
                int DETAIL_FAIL_CLOSE = 4; //失败code=4需要关闭当前页面
                int code = result.bstatus.code;
                if (code == 0) {
                    if(result != null && result.data != null){
                        orderNo = result.data.orderNo;
                        stateHelper.setViewShown(BusinessStateHelper.STATE_SUCCESS);
                        detailData = result.data;
                        // receiptStatus 1 shows the sent layout and any other value shows the
                        // not-sent layout; both contain views with the same ids.
                        receiptSendLayout.setVisibility(detailData.receiptStatus == 1 ? View.VISIBLE : View.GONE);
                        notSendLayout.setVisibility(detailData.receiptStatus != 1 ? View.VISIBLE : View.GONE);
                        // The field views are looked up again inside whichever layout is visible,
                        // because the two layouts share ids and the visible one changes with
                        // receiptStatus.
                        View contentView = receiptSendLayout.getVisibility() == View.VISIBLE ? receiptSendLayout : notSendLayout;
                        statusView=(TextView)contentView.findViewById(R.id.atom_uc_recepit_status);
                        linkmanView=(TextView)contentView.findViewById(R.id.atom_uc_recepit_name);
                        receiptTypeView=(TextView)contentView.findViewById(R.id.atom_uc_recepit_type);
                        headerView=(TextView)contentView.findViewById(R.id.atom_uc_recepit_header);
                        mannerView=(TextView)contentView.findViewById(R.id.atom_uc_recepit_manner);
                        addressView=(TextView)contentView.findViewById(R.id.atom_uc_recepit_address);
                        phoneView=(TextView)contentView.findViewById(R.id.atom_uc_recepit_phone);
                        headerSectionRow=(TableRow)contentView.findViewById(R.id.atom_uc_receipt_header_section);
                        // Example: receiptStatus 2 shows statusTexts[1], the not-sent text, and
                        // receiptStatus 5 takes the fallback statusTexts[0].
                        statusView.setText(detailData.receiptStatus < 4 ? statusTexts[detailData.receiptStatus-1] : statusTexts[0]);
                        linkmanView.setText(detailData.linkman);
                        receiptTypeView.setText(detailData.receiptDetail);
                        // The consignee row is hidden when no consignee is given.
                        headerSectionRow.setVisibility(TextUtils.isEmpty(detailData.consignee) ? View.GONE : View.VISIBLE);
                        headerView.setText(detailData.consignee);
                        mannerView.setText(detailData.sendType);
                        addressView.setText(detailData.sendAdress);
                        phoneView.setText(detailData.contactTel);
                        // showCheck alone decides whether the confirm-receipt button appears.
                        acceptedButton.setVisibility(detailData.showCheck ? View.VISIBLE : View.GONE);

                        // The express rows and the logistics panel belong to the sent layout only.
                        if (receiptSendLayout.getVisibility() != View.GONE) {
                            // A non-empty spText replaces the express rows with that message, and
                            // the logistics panel is not touched.
                            if (!TextUtils.isEmpty(detailData.spText)) {
                                setTagViewsVisible(false);
                                noLogisticNumView.setText(detailData.spText);
                            } else {
                                setTagViewsVisible(true);
                                expressNameView.setText(detailData.expressName);
                                expressNumView.setText(detailData.trackingNo);
                                // Without a subscription the user must tap the query button; with
                                // one, the logistics request starts right away.
                                if (!detailData.subscribe) { //未订阅
                                    setLogisticState(LogisticStatus.QUERY_BUTTON);

                                } else { //直接加载物流信息
                                    setLogisticState(LogisticStatus.LAODING);
                                }
                            }
                        }
                    }
                    // Cleared after every code-0 response so later reloads do not send isCheck
                    // again.
                    checkRequested = false;
                } else {
                    if (ResultCodes.Login.isLoginRequired(code)) {
                        showLoginDialog(result);
                    } else if (code == 106 || code == 107) {
                        new AlertDialog.Builder(this).setTitle("提示").setCancelable(false)
                                .setMessage(result.bstatus.des).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                finish();
                                qStartActivity(ReceiptListActivity.class); //跳转发票列表
                            }
                        }).show();
                    }else if(code == DETAIL_FAIL_CLOSE){
                        finish();
                        // Only a from value of 3 opens the receipt list after the page is closed.
                        if(fromSource == 3) {
                            qStartActivity(ReceiptListActivity.class);
                        }
                    } else {
                        // Any other code is handled like a network error: net-fail state plus an
                        // alert showing the server's description.
                        onNetError(networkParam);
                    }
                }
                break;
            case RECEIPT_LOGISTIC: //物流请求回调
                ReceiptLogisticResult logisticResult = (ReceiptLogisticResult) networkParam.result;
                int logisticCode = logisticResult.bstatus.code;
                // Codes 1 to 4 open the failure panel; any other non-zero code that does not need
                // login returns to the query button with a toast.
                boolean queryFail = (logisticCode == 1 ||
                        logisticCode == 2 ||
                        logisticCode == 3 ||
                        logisticCode == 4);

                if (logisticResult.bstatus.code == 0) {
                    // Switching to LIST first makes sure the list stub is inflated and
                    // logisticListView is bound before the adapter is set.
                    setLogisticState(LogisticStatus.LIST);
                    ArrayList<ReceiptLogisticResult.ReceiptLogisticItem> logisticItems = logisticResult.data.parseReceiptLogisticItems();
                    LogisticAdapter logisticAdapter = new LogisticAdapter(this, logisticItems);

                    if(logisticListView != null) {
                        logisticListView.setAdapter(logisticAdapter);
                        // An unsubscribed order whose list came back empty gets the push-notice
                        // toast.
                        if(!detailData.subscribe && (logisticItems == null || logisticItems.size() == 0)) {
                            showToast(getContext().getString(R.string.atom_uc_logistic_push));
                        }
                    }

                } else if(ResultCodes.Login.isLoginRequired(logisticResult.bstatus.code)) {
                    showLoginDialog(logisticResult);
                } else if (queryFail) {
                    setLogisticState(LogisticStatus.QueryFail);
                    queryFailedText.setText(logisticResult.bstatus.des);
                    // buttonId 1 shows call-business, 2 shows request-again, and any other value
                    // hides both.
                    callBusinessButton.setVisibility(logisticResult.data.buttonId == 1 ? View.VISIBLE : View.GONE);
                    requestAgainButton.setVisibility(logisticResult.data.buttonId == 2 ? View.VISIBLE : View.GONE);
                } else {
                    setLogisticState(LogisticStatus.QUERY_BUTTON);
                    showToast(logisticResult.bstatus.des);
                }
                break;
            case RECEIPT_CHECK:
                ReceiptCheckResult checkResult = (ReceiptCheckResult) networkParam.result;
                if (checkResult.bstatus.code == 0) {
                    // On success the detail is reloaded while checkRequested is still true, so the
                    // new request carries isCheck.
                    loadDetail();
                } else {
                    // Cleared so the next reload does not send isCheck.
                    checkRequested = false;
                    if(ResultCodes.Login.isLoginRequired(checkResult.bstatus.code)) {
                        showLoginDialog(checkResult);
                    } else {
                        showToast(checkResult.bstatus.des);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Logs out before showing a dialog that cannot be cancelled; confirming starts the fast login
     * with loginT 4 and request code 1, which onActivityResult checks.
     */
    private void showLoginDialog(BaseResult result) {
        UCHelper.logout();
        new AlertDialog.Builder(this).setTitle("提示").setCancelable(false).setMessage(result.bstatus
                .des)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        LoginArgs loginArgs = new LoginArgs();
                        loginArgs.loginT = 4;
                        UCFastLoginActivity.startForResult(ReceiptDetailActivity.this, loginArgs, 1);
                    }
                }).show();
    }

    @Override
    public void onNetError(final NetworkParam networkParam) {
        // Also called from onMsgSearchComplete for unhandled detail codes; in that case result is
        // set and the alert shows the server's description.
        super.onNetError(networkParam);
        if (networkParam.key == UCServiceMap.RECEIPT_DETAIL) {
            stateHelper.setViewShown(BusinessStateHelper.STATE_NET_FAIL);
        } else if(networkParam.key == UCServiceMap.RECEIPT_LOGISTIC) {
            // A failed logistics load goes back to the panel it started from, as recorded in the
            // logisticStatus field.
            if(logisticStatus == LogisticStatus.QueryFail) {
                setLogisticState(LogisticStatus.QueryFail);
            } else {
                setLogisticState(LogisticStatus.QUERY_BUTTON);
            }
        }
        // Without a result the alert falls back to a generic connection-failed text.
        qShowAlertMessage(R.string.atom_uc_notice, networkParam.result != null ? networkParam.result.bstatus.des : "网络连接失败");
    }

    /**
     * On first use each of the four stubs is inflated and its views are bound; after that, each
     * call shows only the view that matches the given state. When a stub cannot be inflated, the
     * inflated view is looked up by id. The parameter hides the field of the same name, and the
     * field is not changed here.
     */
    private void setLogisticState(LogisticStatus logisticStatus) {
        // 显示加载按钮
        if (queryButton == null) {
            try {
                queryView = queryButtonStub.inflate();
            } catch (Exception e) {
                queryView = findViewById(R.id.query_logistic);
            }
            queryButton = (Button) queryView.findViewById(R.id.query_button);
            queryButton.setOnClickListener(new QOnClickListener(this));
        }
        if(queryButton != null) {
            queryButton.setVisibility(logisticStatus == LogisticStatus.QUERY_BUTTON ? View.VISIBLE : View.GONE);
        }

        // 显示加载布局
        if(loadingView == null) {
            try {
                loadingView = queryingStub.inflate();
            } catch (Exception e) {
                loadingView = findViewById(R.id.loading_logistic);
            }
        }
        if (loadingView != null) {
            loadingView.setVisibility(logisticStatus == LogisticStatus.LAODING ? View.VISIBLE : View.GONE);
            // Each call that shows the loading view with detail data starts a new logistics
            // request built from the cached order data and the tracking fields of detailData.
            if(loadingView.getVisibility() == View.VISIBLE && detailData != null) {
                ReceiptLogisticParam param = new ReceiptLogisticParam();
                param.uuid = UCUtils.getInstance().getUuid();
                param.orderNo = orderNo;
                param.expressName = detailData.expressName;
                param.waybillNo = detailData.trackingNo;
                param.domain = domain;
                param.sjrAddress = detailData.sendAdress;
                param.phoneNo = detailData.contactTel;
                param.line = lineType;
                Request.startRequest(taskCallback, param, UCServiceMap.RECEIPT_LOGISTIC, RequestFeature.CANCELABLE);
            }
        }

        // 显示物流列表
        if (logisticListContainer == null) {
            try {
                logisticListContainer = logisticListStub.inflate();
            } catch (Exception e) {
                logisticListContainer = findViewById(R.id.atom_uc_logistic_listview);
            }
            // The list view is bound only once, together with its container, so it exists only
            // after the first setLogisticState call.
            logisticListView = (LogisticListView) logisticListContainer.findViewById(R.id.atom_uc_logistic_list);
        }
        if (logisticListContainer != null) {
            logisticListContainer.setVisibility(logisticStatus == LogisticStatus.LIST ? View.VISIBLE : View.GONE);
        }

        // 物流查询失败
        if (queryFailedView == null) {
            try {
                queryFailedView = queryFailedStub.inflate();
            } catch (Exception e) {
                queryFailedView = findViewById(R.id.atom_uc_query_failed);
            }
            // The failure panel's buttons and text view are bound once; onClick and the
            // RECEIPT_LOGISTIC handler depend on these fields being set here.
            callBusinessButton = (Button) queryFailedView.findViewById(R.id.atom_uc_call_business_failed);
            callBusinessButton.setOnClickListener(new QOnClickListener(this));
            requestAgainButton = (Button) queryFailedView.findViewById(R.id.atom_uc_request_again_btn);
            requestAgainButton.setOnClickListener(new QOnClickListener(this));
            queryFailedText = (TextView) queryFailedView.findViewById(R.id.atom_uc_query_failed_text);
        }
        if(queryFailedView != null) {
            queryFailedView.setVisibility(logisticStatus == LogisticStatus.QueryFail ? View.VISIBLE : View.GONE);
        }
    }
    
    /**
     * The four mutually exclusive states of the logistics panel, one for each view toggled in
     * setLogisticState.
     */
    enum LogisticStatus {
        QUERY_BUTTON, LAODING, LIST, QueryFail
    }

    //控制ContentView中快递公司布局是否显示
    private void setTagViewsVisible(boolean flag) {
        noLogisticNumView.setVisibility(flag ? View.GONE : View.VISIBLE);
        // Walks only the direct children of the sent layout and toggles those whose tag equals the
        // receipt tag string; flag true shows them and hides the no-logistic text, and false does
        // the reverse.
        int len = receiptSendLayout.getChildCount();
        for(int i=0;i<len;i++) {
            View view = receiptSendLayout.getChildAt(i);
            if(view.getTag() != null && view.getTag().equals(getContext().getString(R.string.atom_uc_receipt_tag))) {
                view.setVisibility(flag ? View.VISIBLE : View.GONE);
            }
        }
    }

    /**
     * Extra object sent with every detail request; isCheck holds the value of checkRequested when
     * the request was built.
     */
    static class DetailExtra implements Serializable {
        private static final long serialVersionUID = 8435621114006647758L;
        public boolean isCheck;
    }
}
