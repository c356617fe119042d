package com.lantalio.pay.inner.skeleton.ui.main;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lantalio.patch.util.UCUtils;
import com.lantalio.pay.R;
import com.lantalio.pay.inner.activity.pay.SelectPayFragment;
import com.lantalio.pay.inner.data.response.core.PayInfo;
import com.lantalio.pay.inner.maxpay.view.AmountDetailView;
import com.lantalio.pay.inner.skeleton.global.GlobalContext;
import com.lantalio.pay.inner.skeleton.listener.SynchronousOnClickListener;
import com.lantalio.pay.inner.view.BalancePayOnOffView;
import com.lantalio.pay.inner.view.BalanceVerifyView;
import com.lantalio.pay.inner.view.BankCardPayView;
import com.lantalio.pay.inner.view.BasePayView;

import java.util.ArrayList;
import java.util.List;

/**
 * The select cashier's page (pub_pay_fragment_select_pay): the order's amount (the max cashier's
 * AmountDetailView), the business line's order views in a panel that folds away, the login row,
 * a row for each pay type the select cashier has a row for (new bank card, balance), the folded
 * types behind the unfold button, the guarantee agreement, the pay button, the balance
 * verification panel and the saved-card picker.
 */
public class MainUI {

    private final GlobalContext mGlobalContext;
    private final ScrollView mScView;
    private final AmountDetailView mAmountDetailView;
    private final LinearLayout mDetailLl;
    private final LinearLayout mPayTypeLl;
    private final List<BasePayView> mPayViews = new ArrayList<BasePayView>();

    public final SlidingLayout mSlidingLayout;
    public final TextView mPayBtn;
    public final View mUnFoldGroup;
    public final View mUnFoldBtn;
    public final CheckBox mGuaranteeAgreeCb;
    public final View mLoginItemView;
    public final BalanceVerifyView mBalanceVerifyView;
    public final MultiCardPayView mMultiCardPayView;

    public MainUI(GlobalContext globalContext, View root) {
        mGlobalContext = globalContext;
        mScView = (ScrollView) root.findViewById(R.id.pub_pay_select_pay_scroll);
        mAmountDetailView = (AmountDetailView) root.findViewById(R.id.pub_pay_select_pay_amount);
        mDetailLl = (LinearLayout) root.findViewById(R.id.pub_pay_select_pay_detail);
        mPayTypeLl = (LinearLayout) root.findViewById(R.id.pub_pay_select_pay_types);
        mLoginItemView = root.findViewById(R.id.pub_pay_select_pay_login);
        mUnFoldGroup = root.findViewById(R.id.pub_pay_select_pay_unfold_group);
        mUnFoldBtn = root.findViewById(R.id.pub_pay_select_pay_unfold);
        mGuaranteeAgreeCb = (CheckBox) root.findViewById(R.id.pub_pay_select_pay_guarantee_agree);
        mPayBtn = (TextView) root.findViewById(R.id.pub_pay_select_pay_btn);
        mBalanceVerifyView = (BalanceVerifyView) root.findViewById(R.id.pub_pay_select_pay_balance_verify);
        mSlidingLayout = new SlidingLayout(mAmountDetailView, mDetailLl);
        mMultiCardPayView = new MultiCardPayView();
    }

    private SelectPayFragment getFragment() {
        return (SelectPayFragment) mGlobalContext.getLocalFragment();
    }

    /** The login row sends its taps to the page; it shows while no user is signed in. */
    public void initLoginBtn(View.OnClickListener listener) {
        mLoginItemView.setOnClickListener(new SynchronousOnClickListener(listener));
        updateLoginVisibility();
    }

    public void updateLoginVisibility() {
        mLoginItemView.setVisibility(UCUtils.getInstance().userValidate() ? View.GONE : View.VISIBLE);
    }

    /** The business line's own views of the order, in the folding panel. */
    public void addBizView() {
        mDetailLl.removeAllViews();
        addToDetail(mGlobalContext.getPayController().businessPriceInfoView());
        addToDetail(mGlobalContext.getPayController().businessInfoView().get("business_info_view"));
        addToDetail(mGlobalContext.getPayController().businessRuleInfoView());
    }

    private void addToDetail(View view) {
        if (view == null) {
            return;
        }
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        mDetailLl.addView(view);
    }

    /** A tap on the amount opens or folds the order's panel. */
    public void initSlidingLayout() {
        mSlidingLayout.setAlwaysExpanded(false);
        mAmountDetailView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSlidingLayout.toggle();
            }
        });
    }

    public void initDetailViews() {
        mAmountDetailView.init(mGlobalContext);
        mBalanceVerifyView.init(mGlobalContext);
        mGuaranteeAgreeCb.setVisibility(mGlobalContext.isGuaranteeCashier() ? View.VISIBLE : View.GONE);
        mGuaranteeAgreeCb.setChecked(mGlobalContext.getCashierBundle().getQuYouBaoCheckFlag());
    }

    /** Scrolling the pay rows folds the order's panel away. */
    public void setScViewOnScrollListener() {
        // the tree observer's listener, as View's own scroll listener needs API 23
        mScView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            private int mLastScrollY;

            @Override
            public void onScrollChanged() {
                if (mScView.getScrollY() > mLastScrollY) {
                    setDetailGone();
                }
                mLastScrollY = mScView.getScrollY();
            }
        });
    }

    public void setDetailGone() {
        mSlidingLayout.collapse();
    }

    /**
     * Lays the pay rows out again from the pay info (after a refresh or an unfold); a new row
     * takes over what was entered on the row of its type before.
     */
    public void createPayUI() {
        List<BasePayView> oldViews = new ArrayList<BasePayView>(mPayViews);
        mGlobalContext.getViewCollection().removeAllViews(oldViews);
        mPayViews.clear();
        mPayTypeLl.removeAllViews();
        for (PayInfo.PayTypeInfo info : mGlobalContext.getDataSource().getPayTypeList()) {
            if (mGlobalContext.getLogicManager().mPayViewFoldLogic.containFoldType(info)) {
                continue;
            }
            BasePayView view = createPayView(info);
            if (view == null) {
                continue;
            }
            for (BasePayView old : oldViews) {
                if (old.getPayTypeInfo().type == info.type) {
                    view.copy(old);
                }
            }
            mPayViews.add(view);
            mPayTypeLl.addView(view);
            mGlobalContext.getViewCollection().addView(view);
            view.onShowView();
            view.doRefresh();
        }
        mUnFoldGroup.setVisibility(mGlobalContext.getLogicManager().mPayViewFoldLogic.isFoldTypesEmpty()
                ? View.GONE : View.VISIBLE);
        refreshBottomView();
    }

    private BasePayView createPayView(PayInfo.PayTypeInfo info) {
        switch (info.type) {
            case PayInfo.PayTypeInfo.TYPE_PAY_BANK_CARD:
            case PayInfo.PayTypeInfo.TYPE_GUARANTEE_CREDIT:
                return new BankCardPayView(mGlobalContext, info);
            case PayInfo.PayTypeInfo.TYPE_PAY_ACCOUNT_BALANCE:
                return new BalancePayOnOffView(mGlobalContext, info);
            default:
                return null;
        }
    }

    /** The rows show what is picked now. */
    public void refreshMiddleView() {
        for (BasePayView view : mPayViews) {
            view.doRefresh();
        }
    }

    /** The amount and the pay button follow what is picked and entered. */
    public void refreshBottomView() {
        mAmountDetailView.changeValueByPayType(mGlobalContext.getPaySelector().getSinglePayTypeInfo());
        mGlobalContext.getLogicManager().mPayButtonLogic.refreshPayButtonText(mPayBtn);
        mPayBtn.setEnabled(mGlobalContext.getViewCollection().payValidate());
    }

    /** Pays as a tap on the button would; false when the button can't be pressed now. */
    public boolean clickPayBtn() {
        if (mPayBtn.isShown() && mPayBtn.isEnabled()) {
            return mPayBtn.performClick();
        }
        return false;
    }

    /** The panel of the order's views above the pay rows, open or folded. */
    public static class SlidingLayout {
        private final View mHeader;
        private final View mPanel;
        private boolean mAlwaysExpanded;

        SlidingLayout(View header, View panel) {
            mHeader = header;
            mPanel = panel;
        }

        /** Keeps the panel open: it no longer folds. */
        public void setAlwaysExpanded(boolean alwaysExpanded) {
            mAlwaysExpanded = alwaysExpanded;
            if (alwaysExpanded) {
                mPanel.setVisibility(View.VISIBLE);
                mHeader.setClickable(false);
            }
        }

        public void collapse() {
            if (!mAlwaysExpanded) {
                mPanel.setVisibility(View.GONE);
            }
        }

        public void toggle() {
            if (mPanel.getVisibility() == View.VISIBLE) {
                collapse();
            } else {
                mPanel.setVisibility(View.VISIBLE);
            }
        }
    }

    /** Picks one of the user's saved cards instead of a new card. */
    public class MultiCardPayView {

        private List<PayInfo.BankCard> usableCards() {
            List<PayInfo.BankCard> cards = new ArrayList<PayInfo.BankCard>();
            PayInfo.CommonCardPayTypeInfo commonCard = mGlobalContext.getPaySelector().findCommonCardPayType();
            if (commonCard != null && commonCard.bankCards != null) {
                for (PayInfo.BankCard card : commonCard.bankCards) {
                    if (!card.isAsh()) {
                        cards.add(card);
                    }
                }
            }
            return cards;
        }

        public boolean isAble() {
            return !usableCards().isEmpty();
        }

        public void show() {
            final List<PayInfo.BankCard> cards = usableCards();
            CharSequence[] names = new CharSequence[cards.size()];
            for (int i = 0; i < cards.size(); i++) {
                names[i] = cards.get(i).bankName + "(" + cards.get(i).bankCardTail + ")";
            }
            new AlertDialog.Builder(mGlobalContext.getCashierActivity()).setTitle("选择银行卡")
                    .setItems(names, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            PayInfo.CommonCardPayTypeInfo commonCard = mGlobalContext.getPaySelector().findCommonCardPayType();
                            commonCard.cBankCard = cards.get(which);
                            getFragment().performClickAction(commonCard);
                            getFragment().refreshBtnOnCardChanged(commonCard);
                        }
                    }).show();
        }
    }
}
