/*
 * Shows a full-screen promotional image whose URL comes from FragmentInfo, and the page refuses to
 * open when that URL is empty. After the base class inflates the layout, initFromView binds the
 * close icon and image, and initView loads the URL into the image and makes this fragment the
 * click listener of both. Tapping the image opens the new-user welfare page marked as coming from
 * a promotion, then closes this page. Tapping close or pressing back publishes
 * "MARKET_PROMOTION_FINISHED" and closes the page.
 */
package com.lantalio.atom.train.module.promotion_template;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lantalio.atom.train.R;
import com.lantalio.atom.train.common.manager.EventManager;
import com.lantalio.atom.train.common.ui.fragment.BaseFragmentInfo;
import com.lantalio.atom.train.common.ui.fragment.TrainBaseFragment;
import com.lantalio.atom.train.common.ui.view.IconFontView;
import com.lantalio.atom.train.common.utils.dispatcher.VDNSDispatcher;
import com.lantalio.atom.train.common.utils.ui.UIUtil;
import com.lantalio.atom.train.module.new_user.OptimizedNewUserWelfareFragment;
import com.lantalio.tools.ImmersiveStatusBarUtils;

/**
 * 市场营销促活模板页
 */
public class PromotionTemplateFragment extends TrainBaseFragment<PromotionTemplateFragment.FragmentInfo> implements View.OnClickListener {

    public static class FragmentInfo extends BaseFragmentInfo {
        private static final long serialVersionUID = 1L;

        /**
         * Starts empty, and validateData rejects an empty value, so a caller must set it before
         * the page can open.
         */
        public String promoteBgUrl = "";
    }

    private IconFontView icon_close;
    private SimpleDraweeView sdv_promotion_bg;

    @Override
    protected boolean hasAnima() {
        return false;
    }

    @Override
    protected boolean hasTitleBar() {
        return false;
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container) {
        return View.inflate(getContext(), R.layout.atom_train_promotion_template_fragment, null);
    }

    @Override
    protected boolean validateData() {
        // TextUtils.isEmpty covers both null and "", so either one stops the page before the base
        // checks run.
        if(TextUtils.isEmpty(mFragmentInfo.promoteBgUrl)){
            return false;
        }
        return super.validateData();
    }

    @Override
    protected void initFromView(View v) {
        icon_close = (IconFontView) v.findViewById(R.id.atom_train_icon_close);
        sdv_promotion_bg = (SimpleDraweeView) v.findViewById(R.id.atom_train_sdv_promotion_bg);
    }

    @Override
    protected void initView() {
        initPromotionImage();
        icon_close.setOnClickListener(this);
        sdv_promotion_bg.setOnClickListener(this);
    }

    @Override
    protected void onActivityCreated() {
        super.onActivityCreated();
    	// Only devices that need immersive mode get the status bar colored with the list mask
    	// color and the content offset below it.
    	if(ImmersiveStatusBarUtils.isNeedImmersive(getContext())) {
    		ImmersiveStatusBarUtils.setStatusBarBgColorAndOffset(getActivity(), UIUtil.getColor(getContext(), R.color.atom_train_mask_bg_color_train_list));
    	}
    }

    @Override
    protected void refreshView() {

    }

    @Override
    public void onClick(View v) {
        // The image path hands off to the welfare page without publishing the finished event; only
        // the close icon and back press publish it.
        if(sdv_promotion_bg.equals(v)){
            OptimizedNewUserWelfareFragment.FragmentInfo fragmentInfo = new OptimizedNewUserWelfareFragment.FragmentInfo();
            fragmentInfo.fromPromotion = true;
            VDNSDispatcher.openTransparent(this, "optimizedNewUserWelfare", fragmentInfo);
            finish();
        } else if(icon_close.equals(v)){
            EventManager.getInstance().publish("MARKET_PROMOTION_FINISHED");
            finish();
        }
    }

    @Override
    public boolean onBackPressed() {
        // Back publishes the same event as the close icon, so listeners hear it whichever way the
        // user dismisses the page, then the base class handles the press.
        EventManager.getInstance().publish("MARKET_PROMOTION_FINISHED");
        return super.onBackPressed();
    }

    private void initPromotionImage(){
        sdv_promotion_bg.setImageURI(mFragmentInfo.promoteBgUrl);
    }

}
