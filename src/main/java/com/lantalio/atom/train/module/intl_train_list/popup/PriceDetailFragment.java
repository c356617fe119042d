/*
 * Shows a full-screen price breakdown popup: createView wraps a CustomView in a scrolling dark
 * overlay, and refreshView passes the nested model lists in FragmentInfo to that view. The popup
 * closes through closeAnima followed by finish, either when the inner view is clicked or when a
 * touch on the scroll area ends without moving more than the touch slop. refreshView dereferences
 * mView, so it works only after createView has built the view.
 */
package com.lantalio.atom.train.module.intl_train_list.popup;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ScrollView;

import com.lantalio.atom.train.common.ui.fragment.BaseFragmentInfo;
import com.lantalio.atom.train.common.ui.fragment.TrainBaseFragment;
import com.lantalio.atom.train.common.utils.ui.UIUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 价格明细view
 */
public class PriceDetailFragment extends TrainBaseFragment<PriceDetailFragment.FragmentInfo> {
    
    /**
     * Content view built in createView and filled by refreshView; it stays null until createView
     * runs.
     */
    private CustomView mView;

    @Override
    protected void initView() {
    }
    
    @Override
    protected void refreshView() {
        mView.setData(mFragmentInfo.models);
    }
    
    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container) {
        ScrollView view = new ScrollView(getContext()) {
            
            float downY;
            
            @Override
            public boolean onTouchEvent(MotionEvent event) {
                // Taps are told apart from scrolls by vertical travel. With a slop of 24 px, a
                // down at y=100 and an up at y=110 differ by 10, so the popup closes; an up at
                // y=300 is left to ScrollView.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    downY = event.getY();
                } else if (event.getAction() == MotionEvent.ACTION_UP
                        && Math.abs(downY - event.getY()) < ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                    closeAnima();
                    finish();
                    return true;
                }
                // Every event that is not a short tap goes to ScrollView, so dragging still
                // scrolls the content.
                return super.onTouchEvent(event);
            }
        };
        view.setBackgroundColor(Color.parseColor("#d8000000"));
        view.setPadding(0, UIUtil.dip2px(64), 0, 0);
        view.setVerticalScrollBarEnabled(false);
        mView = new CustomView(getContext());
        mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeAnima();
                finish();
            }
        });
        view.addView(mView);
        return view;
    }
    
    @Override
    protected boolean hasTitleBar() {
        return false;
    }
    
    public static class FragmentInfo extends BaseFragmentInfo {
        
        private static final long serialVersionUID = 1L;
        
        /**
         * The nested lists are passed as they are to CustomView.setData; the field starts as an
         * empty list rather than null.
         */
        public List<List<PriceDetailModel>> models = new ArrayList<List<PriceDetailModel>>();
        
    }
}
