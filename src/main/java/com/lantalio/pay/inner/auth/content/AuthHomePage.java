/*
 * Builds the password-free payment authorization page from a server result, splitting its channels
 * into an authorized list and an unauthorized list shown in two RecyclerViews. Tapping an
 * unauthorized row sends the user to bind-card, real-name or third-party opening flows, and
 * results come back through refreshAuthType, either from outside or from the local broadcast
 * receiver, which moves a channel into the authorized list. The confirm button checks the protocol
 * box, joins the selectable authorized types into one string, then either verifies locally or
 * requests a verify token. Verify results are turned into an auth contract request. Each list
 * change goes through refreshListLayout, which notifies both adapters.
 */
package com.lantalio.pay.inner.auth.content;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Spannable;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lantalio.core.basectx.application.QApplication;
import com.lantalio.pay.R;
import com.lantalio.pay.inner.activity.core.QBasePayFragment;
import com.lantalio.pay.inner.auth.AuthUtils;
import com.lantalio.pay.inner.auth.VerifyResultListener;
import com.lantalio.pay.inner.auth.model.AuthInfo;
import com.lantalio.pay.inner.auth.utils.AuthViewController;
import com.lantalio.pay.inner.auth.utils.LogEngineAuth;
import com.lantalio.pay.inner.auth.viewassist.AuthHomeItemDecoration;
import com.lantalio.pay.inner.auth.viewassist.AuthTypeListAdapter;
import com.lantalio.pay.inner.auth.viewassist.SimpleItemHelperCallback;
import com.lantalio.pay.inner.data.response.AuthPageInfoResult;
import com.lantalio.pay.inner.global.StartComponent;
import com.lantalio.pay.inner.minipay.protocol.DisplayMode;
import com.lantalio.pay.inner.skeleton.listener.SynchronousOnClickListener;
import com.lantalio.pay.inner.view.QSpannableString;
import com.lantalio.pay.inner.viewassist.ViewHelper;
import com.lantalio.tools.ArrayUtils;
import com.lantalio.tools.ToastCompat;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Serves as the confirm button's click handler and as the authorized adapter's drag listener, so
 * row drags are routed into this page's ItemTouchHelper.
 */
public class AuthHomePage extends BasePage implements View.OnClickListener, AuthTypeListAdapter.ItemDragListener {
    private static final String TAG = "AuthHomePage";
    private TextView mAuthTitle;
    private TextView mAuthSubtitle;
    private CheckBox mProtocolCheckBox;
    private TextView mProtocolText;
    private Button mConfirmBtn;
    private LinearLayout mProtocolLayout;

    private RelativeLayout mLayoutTitle;
    private RecyclerView mAuthRecyclerView; //已授权的列表

    private RelativeLayout mUnusedLayoutTitle;
    private RecyclerView mAuthUnusedRecyclerView; //未授权的列表


    /**
     * Source data for both lists: refreshAllList rebuilds them from data.authChannels, and
     * refreshAuthType looks channels up here by type.
     */
    private AuthPageInfoResult mPageInfoResult;

    /**
     * Order matters: getAuthTypeString joins entries in list order, and newly opened channels are
     * inserted at index 0.
     */
    private ArrayList<AuthPageInfoResult.AuthAccount> mHasAuthedList = new ArrayList<>();
    private ArrayList<AuthPageInfoResult.AuthAccount> mUnAuthorizedList = new ArrayList<>();

    private AuthTypeListAdapter mHasAuthedAdapter; //已授权
    private AuthTypeListAdapter mUnAuthorizedAdapter; //未授权

    /**
     * Created in initRecyclerView and attached only to the authorized list, so startDragItem works
     * only after that call.
     */
    private ItemTouchHelper mItemTouchHelper; //拖动支持

    private AuthViewController mViewController;

    public AuthHomePage(QBasePayFragment fragment, AuthPageInfoResult result) {
        super(fragment);
        this.mPageInfoResult = result;
    }

    @Override
    public View onCreateView() {
        return LayoutInflater.from(getActivity()).inflate(R.layout.pub_pay_auth_home_page, null);
    }

    @Override
    protected void onPageCreated(View view) {
        // Steps run in a fixed order: views are bound before fillView and initRecyclerView use
        // them, adapters exist before refreshAllList notifies them, and initVerifyIgnoredOrNot
        // runs last because it reads the list that refreshAllList fills.
        LogEngineAuth.log("showAuthPage");
        this.mViewController = new AuthViewController(getActivity());

        initTitleLayout();
        initView();
        fillView();
        initRecyclerView();
        refreshAllList();
        registerReceiver();

        initVerifyIgnoredOrNot();
    }

    private void initRecyclerView() {
        // One decoration instance, with a 45dp offset, is added to both lists.
        AuthHomeItemDecoration itemDecoration = new AuthHomeItemDecoration(DividerItemDecoration.VERTICAL);
        itemDecoration.setDividerDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.pub_pay_line_vertivcal));
        itemDecoration.setOffsetPx(ViewHelper.dip2px(getActivity(), 45.0F));

        LinearLayoutManager manager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
        mAuthRecyclerView.setLayoutManager(manager);
        mAuthRecyclerView.addItemDecoration(itemDecoration);
        mHasAuthedAdapter = new AuthTypeListAdapter(getActivity(), mHasAuthedList);
        mHasAuthedAdapter.setOnItemDragListener(this);
        // Only the authorized list gets drag support; the unauthorized list gets a click listener
        // instead.
        SimpleItemHelperCallback itemHelperCallback = new SimpleItemHelperCallback(mHasAuthedAdapter, false, false);
        mItemTouchHelper = new ItemTouchHelper(itemHelperCallback);
        mItemTouchHelper.attachToRecyclerView(mAuthRecyclerView);
        mAuthRecyclerView.setAdapter(mHasAuthedAdapter);

        LinearLayoutManager unusedManager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
        mAuthUnusedRecyclerView.setLayoutManager(unusedManager);
        mAuthUnusedRecyclerView.addItemDecoration(itemDecoration);
        mUnAuthorizedAdapter = new AuthTypeListAdapter(getActivity(), mUnAuthorizedList);
        // A tap on an unauthorized row passes its adapter position to launchAuthorized, which
        // checks it against mUnAuthorizedList.
        mUnAuthorizedAdapter.setOnItemClickListener(new AuthTypeListAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                launchAuthorized(position);
            }
        });
        mAuthUnusedRecyclerView.setAdapter(mUnAuthorizedAdapter);
    }

    /**
     * 过滤一下,把未授权的挑选出来
     */
    private void refreshAllList() {
        // Clearing first lets this be called again as a reset without duplicating rows; each
        // channel lands in exactly one list, chosen by isCanAuth().
        List<AuthPageInfoResult.AuthAccount> accountList = mPageInfoResult.data.authChannels;
        mHasAuthedList.clear();
        mUnAuthorizedList.clear();
        for (AuthPageInfoResult.AuthAccount account : accountList) {
            if (account.isCanAuth()) {
                mHasAuthedList.add(account);
            } else {
                mUnAuthorizedList.add(account);
            }
        }
        refreshListLayout();
    }

    /**
     * 动态刷新列表
     */
    private void refreshListLayout() {
        // Confirm is enabled only if some authorized entry is selectable: two authorized accounts
        // where neither canSelect() give an empty type string and a disabled button.
        if (mHasAuthedList.size() > 0) {
            mLayoutTitle.setVisibility(View.VISIBLE);
            mAuthRecyclerView.setVisibility(View.VISIBLE);
            mConfirmBtn.setEnabled(!TextUtils.isEmpty(getAuthTypeString()));
        } else {
            // The toast appears on every refresh while the authorized list is empty, including
            // refreshes caused by refreshAuthType.
            showCenterToast("您暂无扣款方式，请立即开通");
            mConfirmBtn.setEnabled(false);
            mLayoutTitle.setVisibility(View.GONE);
            mAuthRecyclerView.setVisibility(View.GONE);
        }
        mHasAuthedAdapter.notifyDataSetChanged();

        if (mUnAuthorizedList.size() > 0) {
            mUnusedLayoutTitle.setVisibility(View.VISIBLE);
            mAuthUnusedRecyclerView.setVisibility(View.VISIBLE);
        } else {
            mUnusedLayoutTitle.setVisibility(View.GONE);
            mAuthUnusedRecyclerView.setVisibility(View.GONE);
        }

        mUnAuthorizedAdapter.notifyDataSetChanged();
    }

    private void showCenterToast(String content) {
        Toast toast = Toast.makeText(getActivity(), content, Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);
        ToastCompat.showToast(toast);
    }

    /**
     * 根据类型发起授权
     */
    private void launchAuthorized(int position) {
        // 数据和UI不一致
        if (mUnAuthorizedList.size() != mAuthUnusedRecyclerView.getChildCount()
                || position < 0 || position >= mUnAuthorizedList.size()) {
            // Reached when the list size differs from the number of attached child views or the
            // position is out of range, e.g. 3 accounts but 2 attached rows; the lists are then
            // rebuilt from mPageInfoResult.
            showCenterToast("数据异常, 已重置成功");
            refreshAllList();
            return;
        }

        AuthPageInfoResult.AuthAccount account = mUnAuthorizedList.get(position);
        // Channels that are not selectable are ignored without feedback.
        if (account == null || !account.canSelect()) {
            return;
        }

        LogEngineAuth.log("clickSelectAuthType=" + account.type);

        // Qunar types are handled by opening a web page locally; third-party types request an auth
        // URL over the network; any other type does nothing.
        if (AuthInfo.isQunarAuthType(account.type)) {
            onQunarAuth(account);
        } else if (AuthInfo.isThirdAuthType(account.type)) {
            AuthUtils.getInstance().requestThirdAuthUrl(getNetworkCallback(), account.type);
        }
    }


    private void onQunarAuth(AuthPageInfoResult.AuthAccount account) {
        // Checks run in turn: missing property sends the user to the bind-card page first, and
        // only when that is present is real-name status checked; if both are satisfied nothing
        // happens.
        if (!account.haveQunarProperty()) { //未绑卡、授信
            LogEngineAuth.log("auth_goBindCard");

            String bindCardUrl = account.extInfo.bindCardUrl;
            StartComponent.gotoHytiveWebView(getActivity(), bindCardUrl);
        } else if (!account.hasCertificated()) { //未实名认证
            LogEngineAuth.log("auth_goRealName");
            String certificateUrl = account.extInfo.certificateUrl;
            StartComponent.gotoHytiveWebView(getActivity(), certificateUrl);
        }
    }

    private void fillView() {
        AuthPageInfoResult.DisplayInfo displayInfo = mPageInfoResult.data.displayInfo;
        mAuthTitle.setText(displayInfo.title);
        mAuthSubtitle.setText(displayInfo.payText);
        // The button text is fixed here; only title, subtitle and protocol text come from
        // displayInfo.
        mConfirmBtn.setText("同意协议并确认授权");
        initProtocolLayout(displayInfo.protocolText, displayInfo.protocolUrl);
    }

    @Override
    protected DisplayMode generateDisplayMode() {
        return DisplayMode.MATCH_PARENT;
    }

    private void initView() {
        mAuthTitle = (TextView) findViewById(R.id.pub_pay_auth_home_title);
        mAuthSubtitle = (TextView) findViewById(R.id.pub_pay_auth_home_subtitle);
        mProtocolLayout = (LinearLayout) findViewById(R.id.pub_pay_auth_home_protocol_layout);
        mProtocolCheckBox = (CheckBox) findViewById(R.id.pub_pay_auth_home_protocol_checkbox);
        mProtocolText = (TextView) findViewById(R.id.pub_pay_auth_home_protocol_text);
        mConfirmBtn = (Button) findViewById(R.id.pub_pay_auth_home_confirm_btn);
        // The listener wraps this page, so confirm clicks arrive in onClick, which checks the view
        // identity.
        mConfirmBtn.setOnClickListener(new SynchronousOnClickListener(this));
        mLayoutTitle = (RelativeLayout) findViewById(R.id.pub_pay_auth_home_list_title);
        mAuthRecyclerView = (RecyclerView) findViewById(R.id.pub_pay_auth_home_auhtlist);
        mAuthRecyclerView.setNestedScrollingEnabled(false);
        mUnusedLayoutTitle = (RelativeLayout) findViewById(R.id.pub_pay_auth_home_unused_list_title);
        mAuthUnusedRecyclerView = (RecyclerView) findViewById(R.id.pub_pay_auth_home_unused_list);
        mAuthUnusedRecyclerView.setNestedScrollingEnabled(false);
    }

    private void initTitleLayout() {
        // mLeftView, mTitleText and hideTitleDivider come from BasePage.
        mLeftView.setVisibility(View.VISIBLE);
        mTitleText.setText("免密支付授权");
        hideTitleDivider();
    }

    public void refreshAuthType(String authType, String openResult) {
        // Returns early for unknown types or an empty result, so setCanAuth never receives an
        // empty value.
        AuthPageInfoResult.AuthAccount account = mPageInfoResult.getAuthInfoByType(authType);
        if (account == null || TextUtils.isEmpty(openResult)) {
            return;
        }

        if (openResult.equals("1")) {
            LogEngineAuth.log("thirdAuthSuccess=" + authType);
            //标记 NAQUHUA 从外部跳转回来后已开通成功
            if ("NAQUHUA".equals(authType)) {
                AuthUtils.getInstance().getVerifyManager().setLoanJumpOpenSuccess(true);
            }
        }

        // The account's authorized state is set from the raw result string, and isCanAuth() below
        // reads it back.
        account.setCanAuth(openResult);

        if (account.isCanAuth()) {
            // The channel moves only if it was found and removed from the unauthorized list; e.g.
            // an unauthorized channel opened with "1" leaves that list and becomes the first
            // authorized entry, while one not in that list is not added.
            if (removeAuthType(account) && !mHasAuthedList.contains(account)) {
                mHasAuthedList.add(0, account);
            }
        }

        // Runs even when the channel did not become authorized, so the confirm button state is
        // always re-evaluated.
        refreshListLayout();
    }

    /**
     * Matches by type string and removes only the first match, returning true once something was
     * removed.
     */
    private boolean removeAuthType(AuthPageInfoResult.AuthAccount account) {
        if (!ArrayUtils.isEmpty(mUnAuthorizedList)) {
            Iterator<AuthPageInfoResult.AuthAccount> iterator = mUnAuthorizedList.iterator();
            while (iterator.hasNext()) {
                if (iterator.next().type.equals(account.type)) {
                    iterator.remove();
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void startDragItem(RecyclerView.ViewHolder holder) {
        // Called by the authorized adapter to start a drag through the touch helper built in
        // initRecyclerView.
        mItemTouchHelper.startDrag(holder);
    }

    @Override
    public void onClick(View view) {
        if (view.equals(mConfirmBtn)) {
            // The protocol box is checked first; with no protocol text it was pre-checked in
            // initProtocolLayout, so this step passes.
            if (!mProtocolCheckBox.isChecked()) {
                mViewController.showThirdAuthDialog("请您阅读并同意去哪儿扣款协议");
                return;
            }

            String mAuthTypeStr = getAuthTypeString();
            if (!TextUtils.isEmpty(mAuthTypeStr)) {
                // The joined type string is stored in AuthUtils, where later contract requests
                // read it back via getAuthType().
                AuthUtils.getInstance().setAuthType(mAuthTypeStr);

                //无需验证的情况
                if (AuthUtils.getInstance().getVerifyManager().isIgnoreVerify()) {
                    startVerifyToAuthContract();
                } else {
                    AuthUtils.getInstance().requestVerifyTokenResult(getNetworkCallback());
                }
            } else {
                showCenterToast("您暂无扣款方式，请立即开通");
            }
        }
    }

    public void startVerifyToAuthContract() {
        // verifyIgnored requests the contract with a null token and false; verifyComplete passes
        // the bundle to the old or new handler by type, and any other type is dropped.
        AuthUtils.getInstance().getVerifyManager().startVerify(getActivity(), new VerifyResultListener() {
            @Override
            public void verifyIgnored() {
                AuthUtils.getInstance().requestAuthContract(getNetworkCallback(), null,
                        AuthUtils.getInstance().getAuthType(), false);
            }

            @Override
            public void verifyComplete(String verifyType, Bundle verifyResult) {
                if ("OLD".equals(verifyType)) {
                    handleOldVerifyResultOnHomePage(verifyResult);
                } else if ("NEW".equals(verifyType)) {
                    handleNewVerifyResultOnHomePage(verifyResult);
                }
            }
        });
    }

    private String getAuthTypeString() {
        // Returns null when there are no authorized channels and "" when none is selectable; both
        // count as empty for callers.
        String authType = null;
        if (mHasAuthedList.size() > 0) {
            Iterator<AuthPageInfoResult.AuthAccount> iterator = mHasAuthedList.iterator();
            StringBuilder builder = new StringBuilder();
            while (iterator.hasNext()) {
                AuthPageInfoResult.AuthAccount account = iterator.next();
                if (account.canSelect()) {
                    // A comma is added only once the builder already has content, so no separator
                    // leads the string.
                    if (!TextUtils.isEmpty(builder.toString())) {
                        builder.append(',');
                    }

                    // creditAuthType wins when set: A(type "X") and B(creditAuthType "Y"), both
                    // selectable, with a non-selectable C, give "X,Y".
                    if (TextUtils.isEmpty(account.creditAuthType)) {
                        builder.append(account.type);
                    } else {
                        builder.append(account.creditAuthType);
                    }
                }
            }

            authType = builder.toString();
        }
        return authType;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The receiver was registered on the app-wide LocalBroadcastManager, so it has to be
        // removed when the page is destroyed.
        unRegisterReceiver();
    }

    private void initProtocolLayout(String title, final String protocolUrl) {
        // With no protocol text the row is hidden and the box pre-checked, so onClick's protocol
        // check passes.
        if (TextUtils.isEmpty(title)) { //无协议文案时隐藏并默认勾选
            mProtocolLayout.setVisibility(View.GONE);
            mProtocolCheckBox.setChecked(true);
        } else {
            // Full-width brackets are tried first, with "<<"/">>" as fallback; for "同意《扣款协议》"
            // start is 2 and end is 8, so the link covers 《扣款协议》 including both brackets.
            int start = title.indexOf("《");
            int end = title.indexOf("》") + 1;
            if (start == -1) {
                start = title.indexOf("<<");
                end = title.indexOf(">>") + 2;
            }
            mProtocolText.setText(title);
            // Without LinkMovementMethod the ClickableSpan would receive no taps.
            mProtocolText.setMovementMethod(LinkMovementMethod.getInstance()); //使链接可点击
            QSpannableString spanableInfo = getLinkSpannable(title, start, end, protocolUrl);
            mProtocolText.setText(spanableInfo);
        }
    }

    private QSpannableString getLinkSpannable(String text, int start, int end, final String protocolUrl) {
        QSpannableString spanableInfo = new QSpannableString(text);
        // When no opening bracket was found, start stays -1 and the text is returned without
        // spans.
        if (start >= 0) {
            // The super call applies the default link styling, and only the underline is removed
            // afterwards.
            spanableInfo.setSpan(new ClickableSpan() { //添加点击事件，去掉下划线
                        @Override
                        public void onClick(View widget) {
                            StartComponent.gotoHytiveWebView(getActivity(), protocolUrl);
                        }

                        @Override
                        public void updateDrawState(TextPaint ds) {
                            super.updateDrawState(ds);
                            ds.setUnderlineText(false);
                        }
                    },
                    start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            int clr = getActivity().getResources().getColor(R.color.pub_pay_text_span_blue);
            // The foreground span over the same range replaces the link color with the page's
            // blue.
            spanableInfo.setSpan(new ForegroundColorSpan(clr), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        return spanableInfo;
    }

    /**
     * 新验证结果
     */

    public void handleNewVerifyResultOnHomePage(Bundle verifyResult) {
        if (verifyResult == null) {
            return;
        }

        // A missing status defaults to "2" and is treated as a failure; statuses outside 1–3 do
        // nothing.
        String status = verifyResult.getString("status", "2");
        switch (status) {
            case "1":
                String token = verifyResult.getString("token");
                // Success sends the verify token with the stored auth type, with the last flag set
                // to true.
                AuthUtils.getInstance().requestAuthContract(getNetworkCallback(),
                        token, AuthUtils.getInstance().getAuthType(), true);
                LogEngineAuth.log("onVerifyResult=SUCCEED");
                break;
            case "2":
                LogEngineAuth.log("onVerifyResult=FAILE");
                showToast("验证失败");
                break;
            case "3":
                LogEngineAuth.log("onVerifyResult=CANCEL");
                showToast("验证取消");
                break;
        }
    }

    /**
     * 老版本验证结果
     */

    public void handleOldVerifyResultOnHomePage(Bundle verifyResult) {
        if (verifyResult == null) {
            return;
        }

        // A missing result defaults to -100, which matches no case, so nothing happens.
        int authResult = verifyResult.getInt("auth_result", -100);
        String authMsg = verifyResult.getString("auth_result_msg");
        switch (authResult) {
            case 1:
                String pwdToken = verifyResult.getString("pwdToken");
                // A success without a password token shows the returned message instead of
                // requesting the contract, yet SUCCEED is still logged.
                if (!TextUtils.isEmpty(pwdToken)) {
                    AuthUtils.getInstance().requestAuthContract(getNetworkCallback(),
                            pwdToken, AuthUtils.getInstance().getAuthType(), true);
                } else {
                    showToast(authMsg);
                }
                LogEngineAuth.log("onPswResult=SUCCEED");
                break;
            case 2:
                LogEngineAuth.log("onPswResult=FAILE");
                showToast(authMsg);
                break;
            case 3:
                LogEngineAuth.log("onPswResult=CANCEL");
                showToast(authMsg);
                break;
            case 4:
                LogEngineAuth.log("onPswResult=UNLOGIN");
                showToast(authMsg);
                break;
        }
    }

    /**
     * Non-static so it can call refreshAuthType; it acts only on Qunar or Naquhua types with
     * status "1" and ignores everything else.
     */
    public class AuthLocalReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String authType = intent.getStringExtra("authType");
            String authStatus = intent.getStringExtra("authStatus");
            if (AuthInfo.isQunarAuthType(authType) || AuthInfo.isNaquhuaAuthType(authType)) {
                if ("1".equals(authStatus)) {
                    refreshAuthType(authType, authStatus);
                }
            }
        }
    }

    /**
     * Set in registerReceiver; the null check in unRegisterReceiver covers a destroy that happens
     * before registration.
     */
    private AuthLocalReceiver mAuthLocalReceiver;

    private void registerReceiver() {
        mAuthLocalReceiver = new AuthLocalReceiver();
        // Registered with the application context under action "ACTION_AUTH_CALLBACK", so
        // broadcasts sent anywhere in the app with that action reach this page.
        LocalBroadcastManager.getInstance(QApplication.getContext()).registerReceiver(mAuthLocalReceiver, new IntentFilter("ACTION_AUTH_CALLBACK"));
    }

    private void unRegisterReceiver() {
        if (mAuthLocalReceiver != null) {
            LocalBroadcastManager.getInstance(QApplication.getContext()).unregisterReceiver(mAuthLocalReceiver);
        }
    }

    private void initVerifyIgnoredOrNot() {
        // Verification is skipped when no channel was authorized at page creation; this runs only
        // once, so channels opened later through refreshAuthType do not change the flag.
        AuthUtils.getInstance().getVerifyManager().setIgnoreVerify(mHasAuthedList.isEmpty());
    }

}
