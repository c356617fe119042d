/*
 * Renders the order card of the mine page as a header row plus a grid of order types fed by
 * OrderAdapter. The constructor inflates the layout, looks up the views and seeds the grid with
 * four default entries, so the card shows before any data arrives. The host then pushes data
 * through update and updateRedDot. It must set an IUCMineFragmentListener first, because both
 * click handlers call it without a null check. Each click is logged and then becomes either a
 * login request or a scheme jump through that listener.
 */
package com.lantalio.atom.uc.access.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantalio.atom.uc.R;
import com.lantalio.atom.uc.access.adapter.OrderAdapter;
import com.lantalio.atom.uc.access.constants.UCInterConstants;
import com.lantalio.atom.uc.access.fragment.listener.IUCMineFragmentListener;
import com.lantalio.atom.uc.access.model.UCQAVLogObject;
import com.lantalio.atom.uc.access.model.bean.OrderCardBean;
import com.lantalio.atom.uc.access.model.bean.RedDotBean;
import com.lantalio.atom.uc.access.util.AccountHelper;
import com.lantalio.atom.uc.access.util.CommonUtils;
import com.lantalio.atom.uc.access.util.UCQAVLogUtil;
import com.lantalio.atom.uc.access.util.UrlParamUtils;
import com.lantalio.atom.uc.access.view.iview.IUCMyOrderCardView;
import com.lantalio.framework.view.listener.QOnClickListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 我的订单：卡片
 */
public class UCMyOrderCardViewLayout1 extends LinearLayout implements View.OnClickListener, IUCMyOrderCardView {
    private OrderAdapter adapter;//订单类型Adapter
    private NoScrollGridView gridView;//订单布局
    private TextView titleView;//标题
    private TextView moreNameView;//查看全部订单
    private LinearLayout titleItemLayout;
    /**
     * Stays false until the first update call, so until then every forceLogin entry sends the user
     * to login.
     */
    private boolean isLogin = false;
    private IUCMineFragmentListener mineListener;
    /**
     * Set by update and may be null or empty; the header click then falls back to the all-orders
     * scheme.
     */
    private String moreUrl;
    private Context context;

    public UCMyOrderCardViewLayout1(Context context, AttributeSet attr) {
        this(context, attr, 0);
    }

    public UCMyOrderCardViewLayout1(Context context, AttributeSet attr, int defStyle) {
        super(context, attr, defStyle);
        this.context = context;
        LayoutInflater inflater = LayoutInflater.from(context);
        // Passing this as root with attach true makes the inflated views children of this layout,
        // which the findViewById lookups in findViews depend on.
        inflater.inflate(R.layout.atom_uc_card_my_order, this, true);
        // findViews must run before initView, which dereferences every looked-up view.
        findViews();
        initView();
    }

    private void findViews() {
        titleView = (TextView) findViewById(R.id.atom_uc_item_my_order_title);
        moreNameView = (TextView) findViewById(R.id.atom_uc_item_my_order_more_name);
        gridView = (NoScrollGridView) findViewById(R.id.atom_uc_order_card_gridview);
        titleItemLayout = (LinearLayout) findViewById(R.id.atom_uc_item_my_order_title_item);
    }

    private void initView() {

        titleView.setText(getResources().getString(R.string.atom_uc_order_card_title));
        moreNameView.setText(getResources().getString(R.string.atom_uc_order_card_more));
        //构造数据
        List<OrderCardBean> orderList = new ArrayList<>();
        // Default entries: each has an empty name, fixed text, a local icon and a scheme URL, and
        // only the comment entry requires login. Their add order below fixes grid positions 0 to
        // 3.
        OrderCardBean payBean = new OrderCardBean();
        payBean.forceLogin = false;
        payBean.desc = getContext().getString(R.string.atom_uc_order_title1);
        payBean.icon = AccountHelper.getDrawableUri(R.drawable.atom_uc_order_pay_1);
        payBean.name = "";
        payBean.isShowRed = false;
        payBean.url = UCInterConstants.SchemeConfig.URL_ORDER_PAYING;

        OrderCardBean travelBean = new OrderCardBean();
        travelBean.forceLogin = false;
        travelBean.desc = getContext().getString(R.string.atom_uc_order_title2);
        travelBean.icon = AccountHelper.getDrawableUri(R.drawable.atom_uc_order_travel_2);
        travelBean.name = "";
        travelBean.isShowRed = false;
        travelBean.url = UCInterConstants.SchemeConfig.URL_ORDER_UNUSED;

        OrderCardBean commentBean = new OrderCardBean();
        commentBean.forceLogin = true;
        commentBean.desc = getContext().getString(R.string.atom_uc_order_title3);
        commentBean.icon = AccountHelper.getDrawableUri(R.drawable.atom_uc_order_review_3);
        commentBean.name = "";
        commentBean.isShowRed = false;
        commentBean.url = UCInterConstants.SchemeConfig.URL_ORDER_COMMENT;

        OrderCardBean refundBean = new OrderCardBean();
        refundBean.forceLogin = false;
        refundBean.desc = getContext().getString(R.string.atom_uc_order_title4);
        refundBean.icon = AccountHelper.getDrawableUri(R.drawable.atom_uc_order_refund_4);

        refundBean.name = "";
        refundBean.isShowRed = false;
        refundBean.url = UCInterConstants.SchemeConfig.URL_ORDER_REFUND;

        orderList.add(payBean);
        orderList.add(travelBean);
        orderList.add(commentBean);
        orderList.add(refundBean);
        adapter = new OrderAdapter(orderList, getContext());
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The grid position indexes the adapter list directly, so the first cell is
                // position 0 and is logged as "1".
                OrderCardBean bean = adapter.getOrder(position);
                UCQAVLogObject.RedPointExt obj = new UCQAVLogObject.RedPointExt();
                // The red-dot state is logged as the string "true" or "false", as it stood before
                // this click.
                obj.redpoint = bean.isShowRed + "";
                UCQAVLogUtil.postMineClick("order", bean.desc, String.valueOf(position + 1), obj);
                // Red-dot removal is requested on every click, keyed by the entry's name, before
                // any navigation.
                mineListener.removeRedDot(bean.name);
                // Only a forceLogin entry tapped while logged out goes to login, with the target
                // URL passed along. Every other tap jumps directly to the URL with a tap time
                // appended.
                if (bean.forceLogin && !isLogin) {
                    mineListener.goLoginView(bean.url, "order", true);
                } else {
                    mineListener.sendScheme(UrlParamUtils.addTapTimeToUrl(bean.url));
                }
            }
        });

        titleItemLayout.setOnClickListener(new QOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A non-empty moreUrl from update wins; otherwise the built-in all-orders scheme
                // is used.
                String url;
                if (CommonUtils.isNotEmpty(moreUrl)) {
                    url = moreUrl;
                } else {
                    url = UCInterConstants.SchemeConfig.URL_ORDER_ALL;
                }
                mineListener.sendScheme(UrlParamUtils.addTapTimeToUrl(url));
                // Header clicks log position "0", which keeps them apart from the 1-based grid
                // positions.
                UCQAVLogUtil.logMineClickWithPosition("order", AccountHelper.getResString(R.string.atom_uc_order_card_more), "0");
            }
        }));
    }

    @Override
    public void update(List<OrderCardBean> orderList, boolean isLogin, String moreUrl) {
        this.moreUrl = moreUrl;
        this.isLogin = isLogin;
        if (orderList != null && orderList.size() > 0) {
            gridView.setVisibility(VISIBLE);
            adapter.setItems(orderList);
        } else {
            gridView.setVisibility(GONE);
        }
    }

    @Override
    public void updateRedDot(final List<RedDotBean> dotBeans) {
        if (CommonUtils.isCollectionEmpty(dotBeans)) {
            return;
        }
        if (CommonUtils.isCollectionEmpty(adapter.getItems())) {
            return;
        }
        HashMap<String, RedDotBean> redDotMap = UrlParamUtils.toRedDotMap(dotBeans);
        if (CommonUtils.isMapEmpty(redDotMap)) {
            return;
        }
        for (OrderCardBean orderCardBean : adapter.getItems()) {
            if (orderCardBean != null && redDotMap.containsKey(orderCardBean.name)) {
                RedDotBean bean = redDotMap.get(orderCardBean.name);
                if (bean != null) {
                    orderCardBean.isShowRed = bean.show;
                    orderCardBean.redNum = bean.number;
                }
            }
        }
        // Reached only when the merge loop has run, not on any of the early returns above.
        adapter.clearLoggedNames();
    }

    @Override
    public void setIUCMineFragmentListener(IUCMineFragmentListener mineListener) {
        this.mineListener = mineListener;
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public boolean shouldDelayChildPressedState() {
        return false;
    }
}
