/*
 * Shows a guide popup of coupons from FrontGuideRemindProtocol, requested with the type from the
 * new-user modal config. The list sits in an adapter whose countdown runs from initView until
 * onDestroy. validateData must load that config before startRequest reads its type. The accept
 * button opens the optimizedNewUserWelfare page transparently with the picture URL from the
 * response, then finishes this popup. The close icon and back both publish
 * WELFARE_PROMOTION_FINISHED.
 */
package com.lantalio.atom.train.module.new_user;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lantalio.atom.train.R;
import com.lantalio.atom.train.common.manager.EventManager;
import com.lantalio.atom.train.common.ui.fragment.BaseFragmentInfo;
import com.lantalio.atom.train.common.ui.fragment.LoadingStateFragment;
import com.lantalio.atom.train.common.ui.view.IconFontView;
import com.lantalio.atom.train.common.utils.ArrayUtil;
import com.lantalio.atom.train.common.utils.dispatcher.VDNSDispatcher;
import com.lantalio.atom.train.common.utils.ui.FragmentUtil;
import com.lantalio.atom.train.common.utils.ui.UIUtil;
import com.lantalio.atom.train.protocol.FrontGuideRemindProtocol;
import com.lantalio.atom.train.protocol.ProtocolCallback;
import com.lantalio.tools.ImmersiveStatusBarUtils;

import java.util.ArrayList;

/**************************************
 *
 * Tag : 优化版 welfare popup window
 *
 ****************************************
 */

@SuppressWarnings("ALL")
public class NewUserWelfareGuideFragment extends LoadingStateFragment<NewUserWelfareGuideFragment.FragmentInfo> implements View.OnClickListener {

    private IconFontView icon_close;
    private ListView welfare_list;
    private ProgressBar pb_loading;
    private Button btn_accept;
    private SimpleDraweeView sdv_welfare_bottom_bg;

    private FrontGuideRemindProtocol.Result.FrontGuideRemindData mFrontGuideRemindData;
    private OptimizedWelfareListAdapter mWelfareAdapter;
    /**
     * Config from OptimizedNewUserWelfareFragment; it supplies the request type and an optional
     * bottom image URL.
     */
    private OptimizedNewUserWelfareFragment.NewUserModalConfig mNewUserModalConfig;

    @Override
    protected void onActivityCreated() {
        super.onActivityCreated();
        if(ImmersiveStatusBarUtils.isNeedImmersive(getContext())){
            ImmersiveStatusBarUtils.setStatusBarBgColorAndOffset(getActivity(),
                    UIUtil.getColor(getContext(),R.color.atom_train_mask_bg_color_train_list));
        }
    }

    @Override
    protected boolean validateData() {
        // The config is loaded here because startRequest reads its type without a null check, and
        // initView reads its bottom image.
        mNewUserModalConfig = OptimizedNewUserWelfareFragment.initNewUserConfig();
        return super.validateData();
    }

    @Override
    protected void initFromView(View parent) {
        icon_close = (IconFontView) parent.findViewById(R.id.atom_train_icon_close);
        welfare_list = (ListView) parent.findViewById(R.id.atom_train_welfare_list);
        pb_loading = (ProgressBar) parent.findViewById(R.id.atom_train_pb_loading);
        btn_accept = (Button) parent.findViewById(R.id.atom_train_btn_accept);
        sdv_welfare_bottom_bg = (SimpleDraweeView) parent.findViewById(R.id.atom_train_sdv_welfare_bottom_bg);
    }

    @Override
    protected void initView() {
        // The bottom image is set only when the config gives a non-empty URL; otherwise the
        // layout's own image stays.
        if(mNewUserModalConfig != null && !TextUtils.isEmpty(mNewUserModalConfig.bottomImage)) {
            sdv_welfare_bottom_bg.setImageURI(mNewUserModalConfig.bottomImage);
        }
        mWelfareAdapter = new OptimizedWelfareListAdapter(this, new ArrayList<>());
        welfare_list.setAdapter(mWelfareAdapter);
        // The adapter's countdown starts while the list is still empty, and onDestroy stops it.
        mWelfareAdapter.startCountDownRunnable();
        btn_accept.setOnClickListener(this);
        icon_close.setOnClickListener(this);
    }

    @Override
    protected void refreshView() {
        setViewShown(1);
        // The list stays hidden unless the data holds at least one coupon; a null result leaves it
        // hidden.
        welfare_list.setVisibility(View.GONE);
        if(mFrontGuideRemindData == null){
            return;
        }
        if(!ArrayUtil.isEmpty(mFrontGuideRemindData.frontGuideRemindRsp.frontGuideCouponShowInfos)) {
            welfare_list.setVisibility(View.VISIBLE);
            mWelfareAdapter.setData(mFrontGuideRemindData.frontGuideRemindRsp.frontGuideCouponShowInfos);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(mWelfareAdapter != null){
            mWelfareAdapter.stopCountDownRunnable();
        }
    }

    @Override
    protected void startRequest() {
        showLoading();
        FrontGuideRemindProtocol protocol = new FrontGuideRemindProtocol();
        protocol.getParam().type = mNewUserModalConfig.type;
        protocol.request(this ,new ProtocolCallback<FrontGuideRemindProtocol>(){
            @Override
            public void onSuccess(FrontGuideRemindProtocol protocol) {
                // The payload is kept only when both it and its frontGuideRemindRsp exist;
                // otherwise an empty model replaces it.
                if(protocol.getResult().data != null
                        && protocol.getResult().data.frontGuideRemindRsp != null) {
                    mFrontGuideRemindData = protocol.getResult().data;
                } else {
                    mFrontGuideRemindData = new FrontGuideRemindProtocol.Result.FrontGuideRemindData();
                }
            }

            @Override
            public void onError(FrontGuideRemindProtocol protocol) {
                super.onError(protocol);
                mFrontGuideRemindData = new FrontGuideRemindProtocol.Result.FrontGuideRemindData();
            }

            @Override
            public void onEnd(FrontGuideRemindProtocol protocol) {
                super.onEnd(protocol);
                // Once the request ends, the loading bar is hidden and the view is redrawn.
                hideLoading();
                refreshView();
            }
        });
    }

    @Override
    protected void onNetFailClick() {

    }

    @Override
    protected View createSuccessView(LayoutInflater inflater, ViewGroup container) {
        return UIUtil.inflate(R.layout.atom_train_new_welfare_guide_fragment);
    }

    @Override
    protected boolean hasAnima() {
        return false;
    }

    @Override
    protected boolean hasTitleBar() {
        return false;
    }

    @Override
    public void onClick(View v) {
        // Views are compared by identity, not by id.
        if(icon_close.equals(v)){
            // Closing publishes WELFARE_PROMOTION_FINISHED; the accept path does not.
            EventManager.getInstance().publish("WELFARE_PROMOTION_FINISHED");
            finish();
        } else if(btn_accept.equals(v)){
            OptimizedNewUserWelfareFragment.FragmentInfo mFragmentInfo = new OptimizedNewUserWelfareFragment.FragmentInfo();
            // The picture URL is copied only when a response with frontGuideRemindRsp was kept;
            // otherwise the next page gets a FragmentInfo with loginPictureUrl unset.
            if(mFrontGuideRemindData != null && mFrontGuideRemindData.frontGuideRemindRsp != null) {
                mFragmentInfo.loginPictureUrl = mFrontGuideRemindData.frontGuideRemindRsp.pictureUrl;
            }
            VDNSDispatcher.openTransparent(this, "optimizedNewUserWelfare", mFragmentInfo);
            // Transitions are turned off only while the activity is still valid, and this popup
            // then finishes.
            if(FragmentUtil.checkFragmentValid(getActivity())){
                getActivity().overridePendingTransition(0, 0);
            }
            finish();
        }
    }

    @Override
    public boolean onBackPressed() {
        // Back publishes the same event as the close icon, then leaves the rest to the base class.
        EventManager.getInstance().publish("WELFARE_PROMOTION_FINISHED");
        return super.onBackPressed();
    }

    private void hideLoading() {
        pb_loading.setVisibility(View.GONE);
    }

    private void showLoading() {
        pb_loading.setVisibility(View.VISIBLE);
    }

    /**
     * Takes no arguments; all data comes from the config and the request.
     */
    public static class FragmentInfo extends BaseFragmentInfo {
        private static final long serialVersionUID = 1L;
    }
}
