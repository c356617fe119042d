/*
 * Renders the wallet card of the mine page: a header row, a grid of wallet entries fed by
 * WalletAdapter, and an optional authentication strip under the grid. Construction seeds four
 * blank grid items and hides the strip. update then decides what is shown and rebinds the strip's
 * click target, and updateRedDot merges red-dot flags into the current grid items. Both grid and
 * header clicks go through the listener from setIUCMineFragmentListener, which must be set before
 * any click, and the login state from the last update decides whether a click leads to login.
 */
package com.lantalio.atom.uc.access.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lantalio.atom.uc.R;
import com.lantalio.atom.uc.access.adapter.WalletAdapter;
import com.lantalio.atom.uc.access.constants.UCInterConstants;
import com.lantalio.atom.uc.access.fragment.listener.IUCMineFragmentListener;
import com.lantalio.atom.uc.access.model.bean.AuthenticateBean;
import com.lantalio.atom.uc.access.model.bean.FinancialCardBean;
import com.lantalio.atom.uc.access.model.bean.RedDotBean;
import com.lantalio.atom.uc.access.util.AccountHelper;
import com.lantalio.atom.uc.access.util.CommonUtils;
import com.lantalio.atom.uc.access.util.UCQAVLogUtil;
import com.lantalio.atom.uc.access.util.UrlParamUtils;
import com.lantalio.atom.uc.access.view.iview.IUCMyWalletCardView;
import com.lantalio.framework.view.listener.QOnClickListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 我的钱包：卡片
 */
public class UCMyWalletCardViewLayout2 extends LinearLayout implements IUCMyWalletCardView {
    private TextView titleView;//标题
    private TextView moreNameView;//查看我的银行卡
    private NoScrollGridView gridView;//钱包布局
    private WalletAdapter adapter;//钱包Adapter
    private View dividerView;//分割线
    private LinearLayout titleItemLayout;//标题栏目
    private LinearLayout messageLayout;//消息布局
    private SimpleDraweeView messageIcon;//Message
    private TextView messageText;//Message
    private TextView authenticateView;//认证
    private LinearLayout lineAndMessageLayout;//下层消息体布局
    private boolean isLogin;
    private Context context;
    private IUCMineFragmentListener mineListener;
    /**
     * Tab name used in every click log this card sends for the grid and the header.
     */
    private final static String TAB = "wallet";

    public UCMyWalletCardViewLayout2(Context context, AttributeSet attr) {
        this(context, attr, 0);
    }

    public UCMyWalletCardViewLayout2(Context context, AttributeSet attr, int defStyle) {
        super(context, attr, defStyle);
        this.context = context;
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.atom_uc_card_my_wallet, this, true);
        findViews();
        initViews();
    }

    private void findViews() {
        titleView = (TextView) findViewById(R.id.atom_uc_wallet_card_title);
        moreNameView = (TextView) findViewById(R.id.atom_uc_wallet_card_more_name);
        gridView = (NoScrollGridView) findViewById(R.id.atom_uc_wallet_card_gridview);
        dividerView = findViewById(R.id.atom_uc_wallet_card_line);
        titleItemLayout = (LinearLayout) findViewById(R.id.atom_uc_wallet_card_title_item);
        messageLayout = (LinearLayout) findViewById(R.id.atom_uc_wallet_card_message);
        messageIcon = (SimpleDraweeView) findViewById(R.id.atom_uc_wallet_card_message_icon);
        messageText = (TextView) findViewById(R.id.atom_uc_wallet_card_message_txt);
        authenticateView = (TextView) findViewById(R.id.atom_uc_wallet_card_message_authenticate);
        lineAndMessageLayout = (LinearLayout) findViewById(R.id.atom_uc_wallet_card_line_and_message);
    }

    private void initViews() {
        titleView.setText(R.string.atom_uc_mine_my_wallet);
        moreNameView.setText(R.string.atom_uc_mine_my_bank_card);
        //构造子数据
        List<FinancialCardBean> walletList = new ArrayList<>();
        // Four blank beans occupy the grid until the first update replaces or clears them.
        for (int i = 0; i < 4; i++) {
            FinancialCardBean t = new FinancialCardBean();
            walletList.add(t);
        }
        adapter = new WalletAdapter(context, walletList);
        gridView.setAdapter(adapter);
        // The strip stays hidden until update receives usable authentication data.
        lineAndMessageLayout.setVisibility(GONE);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                FinancialCardBean bean = (FinancialCardBean) adapter.getItem(position);
                // Only a forceLogin item tapped while logged out goes to login; other taps jump
                // directly to the item URL.
                if (bean.forceLogin && !isLogin) {
                    mineListener.goLoginView(bean.url, "wallet", false);
                } else {
                    mineListener.sendScheme(bean.url);
                }
                UCQAVLogUtil.logMineClickWithPosition(TAB, bean.title, String.valueOf(position + 1));
            }
        });
        titleItemLayout.setOnClickListener(new QOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logged-in users jump straight to the wallet scheme. Logged-out users go to login
                // with that same scheme as the target.
                if (isLogin) {
                    mineListener.sendScheme(UCInterConstants.SchemeConfig.URL_WALLET);
                } else {
                    mineListener.goLoginView(UCInterConstants.SchemeConfig.URL_WALLET, "wallet", false);
                }
                // Position "0" marks the header, apart from the 1-based grid positions.
                UCQAVLogUtil.logMineClickWithPosition(TAB, AccountHelper.getResString(R.string.atom_uc_ac_log_mine_my_wallet), "0");
            }
        }));
    }

    @Override
    public void update(List<FinancialCardBean> walletList, final AuthenticateBean authenticate, boolean isShowWallet, boolean isLogin) {
        // Stored first, so the click handlers see the new login state whatever else this call
        // shows.
        this.isLogin = isLogin;
        // The grid shows only when isShowWallet is true and the list is non-empty. With
        // isShowWallet false, even a full list is hidden.
        if (isShowWallet && walletList != null && walletList.size() > 0) {
            gridView.setVisibility(VISIBLE);
            adapter.setItems(walletList);
        } else {
            // Unlike the order card, a hidden wallet grid also drops its items, so later red-dot
            // merges find nothing to mark.
            adapter.setItems(null);
            gridView.setVisibility(GONE);
        }
        // The strip needs isShowWallet, a non-null bean, and non-empty content and url. Missing
        // any one hides it and unbinds its click.
        if (isShowWallet && authenticate != null && CommonUtils.isNotEmpty(authenticate.content)
                && CommonUtils.isNotEmpty(authenticate.url)) {
            lineAndMessageLayout.setVisibility(VISIBLE);
            // An empty image falls back to a local reminder drawable URI.
            messageIcon.setImageURI(TextUtils.isEmpty(authenticate.image) ? AccountHelper.getDrawableUri(R.drawable
                    .atom_uc_remind) : authenticate.image);
            messageText.setText(authenticate.content);
            authenticateView.setText(authenticate.rightDes);
            // Exposure is logged on every update call that shows the strip, not just the first.
            UCQAVLogUtil.logMineShowWithTitle("authentication", authenticate.content);

            // Rebound on each update. The handler captures the authenticate argument of this call,
            // so a tap always opens the latest URL.
            messageLayout.setOnClickListener(new QOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                   mineListener.sendScheme(authenticate.url);
                    UCQAVLogUtil.logMineClick("authentication",authenticate.content);
                }
            }));
        } else {
            lineAndMessageLayout.setVisibility(GONE);
            // Clearing the listener stops the hidden strip from holding on to an earlier
            // authentication target.
            messageLayout.setOnClickListener(null);
        }
    }

    @Override
    public void updateRedDot(List<RedDotBean> beans) {
        if (CommonUtils.isCollectionEmpty(beans)) {
            return;
        }

        HashMap<String, RedDotBean> redDotMap = UrlParamUtils.toRedDotMap(beans);
        if (CommonUtils.isMapEmpty(redDotMap)) {
            return;
        }

        for (FinancialCardBean item : adapter.getItems()) {
            if (item != null && item.name != null && redDotMap.containsKey(item.name)) {
                RedDotBean redDotBean = redDotMap.get(item.name);
                item.isShowRed = redDotBean != null && redDotBean.show;
            }
        }
        // Redraws the grid so the changed flags become visible.
        adapter.notifyDataSetChanged();

    }

    @Override
    public void setIUCMineFragmentListener(IUCMineFragmentListener listener) {
        mineListener = listener;
    }

    @Override
    public boolean shouldDelayChildPressedState() {
        return false;
    }
}
