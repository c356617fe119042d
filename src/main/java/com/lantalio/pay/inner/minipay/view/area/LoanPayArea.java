/*
 * Shows a loan pay type row plus an extra content view, chosen by whether the hytive loan logic is
 * active. In that mode, one HyLoadingWebView is created once and kept in mHytiveLoanLogic. Later
 * calls move it into the given parent instead of creating a new one. Otherwise a fresh
 * CashierLoanTermsView is built each time and filled from cached or requested terms. validateValue
 * checks the matching source, so on the non-hytive path generateExtraView must run before
 * validateValue or bindLoanTermsData.
 */
package com.lantalio.pay.inner.minipay.view.area;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lantalio.hy.ProjectManager;
import com.lantalio.hy.hywebview.HyLoadingWebView;
import com.lantalio.pay.R;
import com.lantalio.pay.inner.data.response.core.PayInfo;
import com.lantalio.pay.inner.hytive.HyPluginHelper;
import com.lantalio.pay.inner.skeleton.global.GlobalContext;
import com.lantalio.pay.inner.view.CashierLoanTermsView;
import com.lantalio.tools.log.QLog;

import java.util.List;

public class LoanPayArea extends BasePayArea {

    /**
     * Set by generateExtraView, either newly created or taken from the loan logic.
     */
    private HyLoadingWebView mHyWebView;

    /**
     * Set only on the non-hytive path; bindLoanTermsData and validateValue dereference it.
     */
    private CashierLoanTermsView mCashierLoanTermsView;

    public LoanPayArea(GlobalContext globalContext, PayInfo.PayTypeInfo payTypeInfo) {
        this(globalContext, payTypeInfo, 0);
    }

    public LoanPayArea(GlobalContext globalContext, PayInfo.PayTypeInfo payTypeInfo, int statusMode) {
        super(globalContext, payTypeInfo, statusMode);
        loadData();
    }

    public View generateExtraView(ViewGroup parent) {
        View contentView;
        if (mGlobalContext.getLogicManager().mHytiveLoanLogic.isHytiveLoan()) {
            // With no stored web view, the parent is cleared and a new view is created and loaded.
            // It is then stored so later calls reuse it rather than loading the page again.
            if (getGlobalContext().getLogicManager().mHytiveLoanLogic.getWebView() == null) {
                parent.removeAllViews();
                contentView = mHyWebView = new HyLoadingWebView(getContext());
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout
                        .LayoutParams.WRAP_CONTENT);
                parent.addView(mHyWebView, lp);
                // Setup or load failures are logged through QLog.crash and not rethrown; the view
                // stays added and is still stored.
                try {
                    mHyWebView.setProject(HyPluginHelper.createHyProject());
                    mHyWebView.appendUserAgent(HyPluginHelper.USER_AGENT);
                    ProjectManager.getInstance().isNeedResourceIntercept(true);
                    mHyWebView.setPluginHandler(getGlobalContext().getCashierActivity());
                    mHyWebView.loadUrl(getGlobalContext().getLogicManager().mHytiveLoanLogic.getH5Url());
                } catch (Exception e) {
                    QLog.crash(e, "HyWebView cash on pay cashier");
                }
                getGlobalContext().getLogicManager().mHytiveLoanLogic.setWebView(mHyWebView);
            } else {
                contentView = mHyWebView = getGlobalContext().getLogicManager().mHytiveLoanLogic.getWebView();
                // If the web view is already the first child, only the views after it are dropped,
                // so it is never detached. Otherwise it is removed from its old parent first,
                // because a view with a parent cannot be added to another one.
                if (contentView.equals(parent.getChildAt(0))) {
                    if (parent.getChildCount() > 1) {
                        parent.removeViews(1, parent.getChildCount() - 1);
                    }
                } else {
                    parent.removeAllViews();
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout
                            .LayoutParams
                            .WRAP_CONTENT);
                    if (contentView.getParent() != null) {
                        ((ViewGroup) contentView.getParent()).removeView(contentView);
                    }
                    parent.addView(contentView, lp);
                }
            }
        } else {
            parent.removeAllViews();
            // A new terms view replaces any earlier one. It is initialised before it is added and
            // bound.
            contentView = mCashierLoanTermsView = new CashierLoanTermsView(mContext);
            mCashierLoanTermsView.init(mGlobalContext);
            parent.addView(mCashierLoanTermsView);
            bindLoanTermsData();
        }
        return contentView;
    }

    /**
     * Reads mCashierLoanTermsView, so generateExtraView must have created it. Terms cached for the
     * real pay amount are shown at once; otherwise a request is sent with the amount as a string,
     * where 100.0 becomes "100.0".
     */
    public void bindLoanTermsData() {
        PayInfo.LoanPayTypeInfo loanPayTypeInfo = (PayInfo.LoanPayTypeInfo) mPayTypeInfo;
        double payAmount = mGlobalContext.getPayCalculator().getRealPayAmount().doubleValue();
        List<PayInfo.InstalmentSchItemConvert> itemList = mGlobalContext.getLogicManager().mNaquhuaLogic.findLoanTermsData
                (payAmount, loanPayTypeInfo);
        if (itemList != null) {
            mCashierLoanTermsView.setLoanData(loanPayTypeInfo, itemList);
            mCashierLoanTermsView.hideDividingLine();
        } else {
            mGlobalContext.getLogicManager().mNaquhuaLogic.requestLoanTerms(String.valueOf(payAmount), loanPayTypeInfo.venderId);
        }
    }

    @Override
    public boolean validateValue() {
        // Hytive mode is valid once the loan logic holds naquhua data. Otherwise a term item must
        // be checked in the terms view.
        if (mGlobalContext.getLogicManager().mHytiveLoanLogic.isHytiveLoan()) {
            return mGlobalContext.getLogicManager().mHytiveLoanLogic.getNaquhuaData() != null;
        } else {
            return mCashierLoanTermsView.getCheckedItemView() != null;
        }
    }

    @Override
    protected void onLoadPayIcon(SimpleDraweeView view) {
        view.setImageResource(R.drawable.pub_pay_naquhua_checked);
    }

    @Override
    protected void onRefresh() {
        // The cast assumes this area was built with a LoanPayTypeInfo.
        PayInfo.LoanPayTypeInfo loanPayTypeInfo = (PayInfo.LoanPayTypeInfo) getPayTypeInfo();
        // Shows the available amount text as the sub-title, or hides the sub-title with GONE when
        // that text is empty.
        if (!TextUtils.isEmpty(loanPayTypeInfo.availableAmountDesc)) {
            getSubTitleTextView().setText(loanPayTypeInfo.availableAmountDesc);
            getSubTitleTextView().setVisibility(View.VISIBLE);
        } else {
            getSubTitleTextView().setVisibility(View.GONE);
        }
    }
}
