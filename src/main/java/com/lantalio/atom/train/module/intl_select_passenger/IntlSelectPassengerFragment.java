/*
 * Shows a bottom panel for choosing passenger counts in four age groups, sliding it up over a
 * fading backdrop. The counts live in mFragmentInfo: each NumberChooseView change is written into
 * it by onValueChanged, and refreshView then pushes all four values back into the choosers.
 * Confirming needs a total above zero and returns the whole FragmentInfo in a Bundle under
 * PASSENGERINFO once the exit animation ends. Tapping the backdrop, tapping cancel or pressing
 * back plays the same exit animation but returns no result. The age-rule row opens an FAQ page
 * only when interFaqId is nonzero.
 */
package com.lantalio.atom.train.module.intl_select_passenger;

import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPropertyAnimatorListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.lantalio.atom.train.R;
import com.lantalio.atom.train.common.ui.fragment.BaseFragmentInfo;
import com.lantalio.atom.train.common.ui.fragment.TrainBaseFragment;
import com.lantalio.atom.train.common.ui.view.NumberChooseView;
import com.lantalio.atom.train.common.utils.dispatcher.VDNSDispatcher;
import com.lantalio.atom.train.common.utils.ui.DialogUtil;
import com.lantalio.atom.train.common.utils.ui.ViewUtil;

public class IntlSelectPassengerFragment extends TrainBaseFragment<IntlSelectPassengerFragment.FragmentInfo>
        implements View.OnClickListener, NumberChooseView.OnValueChangedListener {
    /**
     * Bundle key under which the whole FragmentInfo, holding all four counts and interFaqId, is
     * returned by backForResult.
     */
    public static final String PASSENGERINFO = "passengerInfo";

    private View v_mask;
    private LinearLayout ll_anim_container;
    private TextView tv_cancel;
    private TextView tv_sure;
    private View ll_age_rule;
    private NumberChooseView nv_adults_count;
    private NumberChooseView nv_youth_count;
    private NumberChooseView nv_children_count;
    private NumberChooseView nv_seniors_count;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.atom_train_intl_select_passenger_fragment, container, false);
    }

    @Override
    protected void initFromView(View sourceView) {
        v_mask = sourceView.findViewById(R.id.atom_train_v_mask);
        ll_anim_container = (LinearLayout) sourceView.findViewById(R.id.atom_train_ll_anim_container);
        tv_cancel = (TextView) sourceView.findViewById(R.id.atom_train_tv_cancel);
        tv_sure = (TextView) sourceView.findViewById(R.id.atom_train_tv_sure);
        ll_age_rule = sourceView.findViewById(R.id.atom_train_ll_age_rule);
        nv_adults_count = (NumberChooseView) sourceView.findViewById(R.id.atom_train_nv_adults_count);
        nv_youth_count = (NumberChooseView) sourceView.findViewById(R.id.atom_train_nv_youth_count);
        nv_children_count = (NumberChooseView) sourceView.findViewById(R.id.atom_train_nv_children_count);
        nv_seniors_count = (NumberChooseView) sourceView.findViewById(R.id.atom_train_nv_seniors_count);
    }

    @Override
    protected void initView() {
        // Order matters: listeners and bounds are set before showWithAnim, which moves the panel
        // off-screen and then animates it back in.
        initListener();
        initPassengerMaxMin();
        showWithAnim();
    }

    /**
     * ll_anim_container gets this listener although onClick has no branch for its id, so taps
     * inside the panel are consumed and never reach the backdrop that dismisses the sheet.
     */
    private void initListener() {
        v_mask.setOnClickListener(this);
        ll_anim_container.setOnClickListener(this);
        tv_cancel.setOnClickListener(this);
        tv_sure.setOnClickListener(this);
        ll_age_rule.setOnClickListener(this);
        nv_adults_count.setOnValueChangedListener(this);
        nv_youth_count.setOnValueChangedListener(this);
        nv_children_count.setOnValueChangedListener(this);
        nv_seniors_count.setOnValueChangedListener(this);
    }

    /**
     * 初始化乘客数量的上下限
     */
    private void initPassengerMaxMin() {
        // Each chooser is limited to 0..9 on its own, so the four together can reach 36; onSure
        // only checks that the total is at least one.
        nv_adults_count.setMin(0);
        nv_youth_count.setMin(0);
        nv_children_count.setMin(0);
        nv_seniors_count.setMin(0);

        nv_adults_count.setMax(9);
        nv_youth_count.setMax(9);
        nv_children_count.setMax(9);
        nv_seniors_count.setMax(9);
    }

    @Override
    protected void refreshView() {
        // Called after every onValueChanged as well as by the base fragment, so the choosers
        // always show the values stored in mFragmentInfo.
        nv_adults_count.setNum(mFragmentInfo.adults);
        nv_youth_count.setNum(mFragmentInfo.youth);
        nv_children_count.setNum(mFragmentInfo.children);
        nv_seniors_count.setNum(mFragmentInfo.seniors);
    }

    @Override
    protected boolean hasTitleBar() {
        return false;
    }

    @Override
    protected boolean hasAnima() {
        return false;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.atom_train_v_mask) {
            finishWithAnim(false);
        } else if (view.getId() == R.id.atom_train_tv_cancel) {
            finishWithAnim(false);
        } else if (view.getId() == R.id.atom_train_tv_sure) {
            onSure();
        } else if (view.getId() == R.id.atom_train_ll_age_rule) {
            goToFaq();
        }
    }

    private void onSure() {
        // For example, 0+0+0+0 shows the dialog and keeps the sheet open, while 1+0+2+0 = 3 closes
        // the sheet and returns the counts.
        if (mFragmentInfo.adults + mFragmentInfo.youth + mFragmentInfo.children + mFragmentInfo.seniors <= 0) {
            DialogUtil.showDialog(this, "请至少选择一名乘客");
            return;
        }
        finishWithAnim(true);
    }

    private void goToFaq() {
        // A zero id means no FAQ is configured, so tapping the row does nothing.
        if(mFragmentInfo.interFaqId==0)return;
        JSONObject object = new JSONObject();
        // The FAQ route receives JSON of the form {"type": interFaqId}.
        object.put("type", mFragmentInfo.interFaqId);
        VDNSDispatcher.open(this,"faq",object.toJSONString());

    }

    @Override
    public void onValueChanged(NumberChooseView numberChooseView, int previousValue, int currentValue) {
        // The chooser that changed is matched to its count field; a view matching none of the four
        // only triggers a refresh.
        if (numberChooseView.equals(nv_adults_count)) {
            mFragmentInfo.adults = currentValue;
        } else if (numberChooseView.equals(nv_youth_count)) {
            mFragmentInfo.youth = currentValue;
        } else if (numberChooseView.equals(nv_children_count)) {
            mFragmentInfo.children = currentValue;
        } else if (numberChooseView.equals(nv_seniors_count)) {
            mFragmentInfo.seniors = currentValue;
        }
        refreshView();
    }

    private void showWithAnim() {
        ViewCompat.setAlpha(v_mask, 0);
        // Before layout the measured height is 0, and translating by 0 would leave the panel in
        // place, so the panel is measured first and then starts exactly its own height below its
        // final position.
        if (ll_anim_container.getMeasuredHeight() == 0) {
            ViewUtil.measure(ll_anim_container);
        }
        ViewCompat.setTranslationY(ll_anim_container, ll_anim_container.getMeasuredHeight());
        // The backdrop fade and the panel slide both run for 300 ms at the same time.
        ViewCompat.animate(v_mask)
                .alpha(1)
                .setDuration(300)
                .start();
        ViewCompat.animate(ll_anim_container)
                .translationY(0)
                .setDuration(300)
                .start();
    }

    /**
     * With isBackResult true the counts are returned to the caller; with false the fragment simply
     * finishes.
     */
    private void finishWithAnim(final boolean isBackResult) {
        ViewCompat.animate(v_mask)
                .alpha(0)
                .setDuration(300)
                .start();
        ViewCompat.animate(ll_anim_container)
                .translationY(ll_anim_container.getHeight())
                .setDuration(300)
                .setListener(new ViewPropertyAnimatorListener() {
                    @Override
                    public void onAnimationStart(View view) {

                    }

                    @Override
                    public void onAnimationEnd(View view) {
                        // ViewCompat reuses one animator per view, so the listener is cleared
                        // here; otherwise a later animation on this panel would run this close
                        // logic again.
                        ViewCompat.animate(ll_anim_container).setListener(null);
                        if (isBackResult) {
                            Bundle bundle = new Bundle();
                            bundle.putSerializable(PASSENGERINFO, mFragmentInfo);
                            closeAnima();
                            backForResult(bundle);
                        } else {
                            finish();
                        }
                    }

                    @Override
                    public void onAnimationCancel(View view) {

                    }
                })
                .start();
    }


    @Override
    public boolean onBackPressed() {
        // Only starts the exit animation; the fragment actually closes in the animation-end
        // callback.
        finishWithAnim(false);
        return false;
    }

    /**
     * Serializable model that is passed in by the caller and returned on confirm; the four counts
     * are edited in place by this fragment.
     */
    public static class FragmentInfo extends BaseFragmentInfo {
        private static final long serialVersionUID = 1L;
        public    int adults;
        public    int youth;
        public    int children;
        public    int seniors;
        public int interFaqId;
    }

}
