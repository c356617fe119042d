/*
 * Shows the order's detail with no action button. On a hybrid cashier it opens the bizorderinfo's
 * detailUrl in a web view and leaves its own container empty. Otherwise it takes the view that the
 * pay controller maps under "business_info_view" and places it in the container.
 */
package com.lantalio.pay.inner.maxpay.frame;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.lantalio.pay.inner.data.response.core.PayInfo;
import com.lantalio.pay.inner.global.StartComponent;
import com.lantalio.pay.inner.skeleton.global.GlobalContext;

/**
 * The order's detail on the max cashier: the business line's own view (its controller's
 * "business_info_view"), or on a hybrid cashier the order's detail page.
 */
public class MaxOrderDetailFrame extends MaxBaseFrame {

    private FrameLayout mContainer;

    public MaxOrderDetailFrame(GlobalContext context) {
        super(context);
    }

    @Override
    protected View onCreateView() {
        mContainer = new FrameLayout(getContext());
        return mContainer;
    }

    @Override
    protected boolean showActionButton() {
        return false;
    }

    @Override
    protected void onFrameCreated(View contentView, Bundle savedInstanceState) {
        setTitle("订单详情");
        if (getGlobalContext().isHybridCashier()) {
            PayInfo.Bizorderinfo info = getGlobalContext().getDataSource().getPayInfo().bizorderinfo;
            // Without bizorderinfo nothing opens, and the frame stays empty.
            if (info != null) {
                StartComponent.gotoHytiveWebView(getGlobalContext().getCashierActivity(), info.detailUrl);
            }
            return;
        }
        View view = getGlobalContext().getPayController().businessInfoView().get("business_info_view");
        if (view != null) {
            // A view can have only one parent on Android, so a business view already shown
            // elsewhere is detached first; addView would throw otherwise.
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            mContainer.addView(view);
        }
    }
}
