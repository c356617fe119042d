/*
 * Shows the installment-loan payment page for pay type 16: an amount summary, a voucher view and
 * an embedded web page that the user works with. The web view is stored in mHytiveLoanLogic, so a
 * later instance of this frame reuses and re-parents it instead of loading it again. A new web
 * view loads its URL only after its first layout. Each calculation-complete event refreshes the
 * amount, web view binding and button. A pay-info refresh closes the frame when the loan type is
 * missing or unusable. onDestroy clears the stored H5 data and removes both listeners.
 */
package com.lantalio.pay.inner.maxpay.frame;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import com.lantalio.hy.ProjectManager;
import com.lantalio.hy.hywebview.HyLoadingWebView;
import com.lantalio.pay.R;
import com.lantalio.pay.inner.data.response.core.PayInfo;
import com.lantalio.pay.inner.hytive.HyPluginHelper;
import com.lantalio.pay.inner.maxpay.view.AmountDetailView;
import com.lantalio.pay.inner.minipay.view.widget.FlexFrame;
import com.lantalio.pay.inner.skeleton.global.GlobalContext;
import com.lantalio.pay.inner.skeleton.global.OnCalculateCompleteListener;
import com.lantalio.pay.inner.skeleton.global.OnPayInfoRefreshListener;
import com.lantalio.pay.inner.utils.LogEngine;
import com.lantalio.pay.inner.view.LoanVoucherView;
import com.lantalio.pay.outer.activity.CashierActivity;
import com.lantalio.pay.outer.response.TTSPayResult;
import com.lantalio.tools.log.QLog;

public class MaxLoanFrame extends MaxBaseFrame implements OnCalculateCompleteListener, OnPayInfoRefreshListener {
    private AmountDetailView mAmountView;

    private HyLoadingWebView mHyWebView;

    private LinearLayout mLoanContainer;

    private LoanVoucherView mLoanVoucherView;

    public MaxLoanFrame(GlobalContext globalContext) {
        super(globalContext);
    }

    @Override
    protected View onCreateView() {
        return LayoutInflater.from(getContext()).inflate(R.layout.pub_pay_max_loan_frame, null);
    }

    @Override
    protected void onFrameCreated(View newContentView, Bundle savedInstanceState) {
        super.onFrameCreated(newContentView, savedInstanceState);
        setTitle("拿去花支付");
        setTitleLeftDrawable(R.drawable.pub_pay_maxpay_naquhua_checked);
        setLeftBar(FlexFrame.LeftBar.BACK);

        initView();
        getGlobalContext().registerCalculateCompleteListener(this);
        // 更新金额
        updateAmount();

        bindLoanViewData();

        refreshActionButton();
        // This runs after refreshActionButton, so the button starts hidden even when that call
        // made it visible; a later onCalculateComplete can show it again.
        getActionButton().setVisibility(View.INVISIBLE);
        getGlobalContext().registerPayInfoRefreshListener(this);
        LogEngine.getInstance(getGlobalContext()).log("Loan_Page_Enter");
    }

    private void refreshActionButton() {
        // The button text and visibility come from the loan data when it has button text;
        // otherwise it gets the default text and its visibility is left unchanged.
        if (getLogicManager().mHytiveLoanLogic.getNaquhuaData() != null && !TextUtils.isEmpty(getLogicManager().mHytiveLoanLogic.getNaquhuaData().buttonText)) {
            getActionButton().setText(getLogicManager().mHytiveLoanLogic.getNaquhuaData().buttonText);
            getActionButton().setVisibility(View.VISIBLE);
        } else {
            getActionButton().setText("确认支付");
        }
        // Enabled state comes from the view collection's overall payment check, not from anything
        // on this page.
        getActionButton().setEnabled(getGlobalContext().getViewCollection().payValidate());
    }

    @Override
    protected void onActionExecute() {
        // For a hytive loan with no data JSON, payment is blocked. A toast shows the data's
        // toastText or a default prompt, and only when the data object exists.
        if (getLogicManager().mHytiveLoanLogic.isHytiveLoan() && TextUtils.isEmpty(getLogicManager().mHytiveLoanLogic.getNaquhuaDataJson())) {
            if (getLogicManager().mHytiveLoanLogic.getNaquhuaData() != null) {
                String activeToastStr = !TextUtils.isEmpty(getLogicManager().mHytiveLoanLogic.getNaquhuaData().toastText)? getLogicManager().mHytiveLoanLogic.getNaquhuaData().toastText: "请选择分期方式";
                ((CashierActivity) getContext()).showToast(activeToastStr);
            }
        } else {
            super.onActionExecute();
        }
    }

    private void initView() {
        mLoanContainer = (LinearLayout) findViewById(R.id.pub_pay_max_loan_container);
        mAmountView = (AmountDetailView) findViewById(R.id.pub_pay_max_loan_frame_amount);
        mLoanVoucherView = (LoanVoucherView) findViewById(R.id.pub_pay_loan_voucher_view);
        mLoanVoucherView.init(getGlobalContext());
    }

    public LoanVoucherView getLoanVoucherView() {
        return mLoanVoucherView;
    }

    private void updateAmount() {
        mAmountView.init(getGlobalContext());
        mAmountView.changeValueByPayType(getPaySelector().getSinglePayTypeInfo());
    }

    /**
     * Synchronized because it runs from both onFrameCreated and onCalculateComplete, and it swaps
     * the web view held in the shared loan logic.
     */
    private synchronized void bindLoanViewData() {
        if (getGlobalContext().getLogicManager().mHytiveLoanLogic.getWebView() == null) {
            mLoanContainer.removeAllViews();
            mHyWebView = new HyLoadingWebView(getContext());
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            mLoanContainer.addView(mHyWebView, lp);
            // 布局完成后再加载页面
            mHyWebView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // The listener removes itself so the URL loads only on the first layout pass,
                    // not on every relayout.
                    mHyWebView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    loadWebUrl();
                }
            });
            // Stored right away, before the page loads, so the next bind takes the reuse branch.
            getGlobalContext().getLogicManager().mHytiveLoanLogic.setWebView(mHyWebView);
        } else {
            mHyWebView = getGlobalContext().getLogicManager().mHytiveLoanLogic.getWebView();
            String height = getGlobalContext().getLogicManager().mHytiveLoanLogic.getLastWebHeight();
            LinearLayout.LayoutParams lp;
            if (TextUtils.isEmpty(height)) {
                lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            } else {
                // The stored height is multiplied by the web view's scale and truncated. For
                // example, "300" at a scale of 2.0 gives a height of 600; a non-numeric string
                // makes Double.valueOf throw.
                float scale = mHyWebView.getHyIWebView().getScale();
                double currentHeight = Double.valueOf(height.trim()) * scale;
                lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Double.valueOf(currentHeight).intValue());
            }
            View oldView = mLoanContainer.getChildAt(0);
            // If the stored view is already the first child, only any extra children are removed
            // and its size is updated.
            if (mHyWebView.equals(oldView)) {
                if (mLoanContainer.getChildCount() > 1) {
                    mLoanContainer.removeViews(1, mLoanContainer.getChildCount() - 1);
                }
                mHyWebView.setLayoutParams(lp);
            } else {
                mLoanContainer.removeAllViews();
                // A View can have only one parent, so the reused web view is detached from its
                // previous container before being added here.
                if (mHyWebView.getParent() != null) {
                    ((ViewGroup) mHyWebView.getParent()).removeView(mHyWebView);
                }
                mLoanContainer.addView(mHyWebView, lp);
            }
        }
    }

    private void loadWebUrl() {
        try {
            // Any exception during setup or loading is caught and logged, leaving the container
            // with an unloaded web view.
            mHyWebView.setProject(HyPluginHelper.createHyProject());
            mHyWebView.appendUserAgent(HyPluginHelper.USER_AGENT);
            ProjectManager.getInstance().isNeedResourceIntercept(true);
            mHyWebView.setPluginHandler(getGlobalContext().getCashierActivity());
            mHyWebView.loadUrl(getGlobalContext().getLogicManager().mHytiveLoanLogic.getH5Url());
        } catch (Exception e) {
            QLog.crash(e, "HyWebView cash on MaxLoan cashier");
        }
    }

    @Override
    protected void onBackPressed() {
        // report
        LogEngine.getInstance(getGlobalContext()).log("Loan_Page_Exit");
        // 凭证视图显示时由其处理返回
        if (mLoanVoucherView != null && mLoanVoucherView.getVisibility() == View.VISIBLE) {
            // The exit event is logged even when the back press only goes to the voucher view.
            mLoanVoucherView.onBackPressed();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onCalculateComplete() {
        // 更新金额
        updateAmount();
        bindLoanViewData();
        refreshActionButton();
    }

    @Override
    public void onPayInfoRefresh(TTSPayResult filterResult) {
        PayInfo.LoanPayTypeInfo item = (PayInfo.LoanPayTypeInfo) getGlobalContext().getPaySelector().findPayType(16);
        // Any pay-info refresh that leaves pay type 16 missing or not usable closes the frame
        // immediately.
        if (item == null || (item != null && !item.isUseAble())) {
            finishImmediate();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the stored H5 data when this frame is destroyed, while the stored web view
        // reference itself is left in place.
        getLogicManager().mHytiveLoanLogic.clearH5WebData();
        getGlobalContext().unregisterCalculateCompleteListener(this);
        getGlobalContext().unregisterPayInfoRefreshListener(this);
    }

    @Override
    protected boolean showActionButton() {
        return true;
    }
}
