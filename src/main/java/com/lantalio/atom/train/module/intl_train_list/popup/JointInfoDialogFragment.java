/*
 * Shows the legs of a connecting journey in a transparent popup over a dimmed mask. createView
 * builds the mask, a vertically centred white ScrollView and the vertical container, which it
 * keeps in mRootLinearLayout. initView fills that container with one item per segment and a
 * transfer row between neighbours, so it relies on createView having run first. A tap on the mask,
 * or a tap without drag inside the scroll view, plays the close animation and finishes the
 * fragment.
 */
package com.lantalio.atom.train.module.intl_train_list.popup;

import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lantalio.atom.train.R;
import com.lantalio.atom.train.common.ui.fragment.BaseFragmentInfo;
import com.lantalio.atom.train.common.ui.fragment.TrainBaseFragment;
import com.lantalio.atom.train.common.utils.ArrayUtil;
import com.lantalio.atom.train.common.utils.CalendarUtil;
import com.lantalio.atom.train.common.utils.StringUtil;
import com.lantalio.atom.train.common.utils.ui.UIUtil;
import com.lantalio.atom.train.protocol.IntlTrainListProtocol.Result.Segment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class JointInfoDialogFragment extends TrainBaseFragment<JointInfoDialogFragment.FragmentInfo> {
    
    @Override
    protected boolean validateData() {
        // initView reads the last element unconditionally, so an empty segment list has to be
        // rejected here.
        return !ArrayUtil.isEmpty(mFragmentInfo.data);
    }
    
    @Override
    protected void refreshView() {
        
    }
    
    @Override
    protected boolean hasTitleBar() {
        return false;
    }
    
    @Override
    protected void initView() {
        
        // For n segments this adds n items and n-1 transfer rows. With 3 segments the order is
        // item0, row(seg1), item1, row(seg2), item2.
        for (int i = 0; i < mFragmentInfo.data.size() - 1; i++) {
            buildItem(mRootLinearLayout, mFragmentInfo.data.get(i));
            buildRow(mRootLinearLayout, mFragmentInfo.data.get(i + 1));
            
        }
        buildItem(mRootLinearLayout, mFragmentInfo.data.get(mFragmentInfo.data.size() - 1));
        
    }
    
    private void buildItem(LinearLayout root, Segment segment) {
        View view = UIUtil.inflate(getActivity(), R.layout.atom_train_intl_popup_joint_detail_item);
        
        // dep[0] is the formatted date plus weekday and dep[1] the time; both are empty when
        // parsing fails.
        String[] dep = resolveDateAndTime(segment.departureDateTime);
        ((TextView) view.findViewById(R.id.atom_train_tv_dep_date)).setText(dep[0]);
        ((TextView) view.findViewById(R.id.atom_train_tv_dep_time)).setText(dep[1]);
        ((TextView) view.findViewById(R.id.atom_train_tv_dep_station)).setText(segment.departureStationName);
        ((TextView) view.findViewById(R.id.atom_train_tv_code)).setText(segment.train.equipmentCode);
        ((TextView) view.findViewById(R.id.atom_train_tv_number)).setText(segment.train.number);
        
        String[] arrival = resolveDateAndTime(segment.arrivalDateTime);
        ((TextView) view.findViewById(R.id.atom_train_tv_arr_date)).setText(arrival[0]);
        ((TextView) view.findViewById(R.id.atom_train_tv_arr_time)).setText(arrival[1]);
        ((TextView) view.findViewById(R.id.atom_train_tv_arr_station)).setText(segment.arrivalStationName);
        
        root.addView(view, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }
    
    private String[] resolveDateAndTime(String input) {
        // The input is parsed as "yyyy-MM-dd HH:mm", reformatted with month/day characters and
        // split on the space. A formatted value that is null or has no space throws inside the
        // try, and both parts fall back to empty.
        Calendar calendar = CalendarUtil.stringToCalendar(input, "yyyy-MM-dd HH:mm");
        String dateAndTime = CalendarUtil.calendarToString(calendar, "MM月dd日 HH:mm");
        String[] result = new String[2];
        try {
            String[] array = dateAndTime.split(" ");
            // 日期 xx月xx日 eg->10月02日
            result[0] = StringUtil.isEmpty(array[0]) ? "" : array[0] + " " + CalendarUtil.getWeek(calendar);
            // 时间 xx:xx eg->16:00
            result[1] = StringUtil.isEmpty(array[1]) ? "" : array[1];
        } catch (Exception e) {
            result[0] = "";
            result[1] = "";
        }
        return result;
    }
    
    private void buildRow(LinearLayout root, Segment segment) {
        View view = UIUtil.inflate(getActivity(), R.layout.atom_train_intl_popup_joint_detail_line);
        
        ((TextView) view.findViewById(R.id.atom_train_tv_transport_station)).setText(segment.departureCityName
                + " 换乘");
        root.addView(view, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        
    }
    
    private LinearLayout mRootLinearLayout;
    
    /**
     * Shared by the mask: it closes with animation, then finishes.
     */
    private View.OnClickListener listener = new View.OnClickListener() {
        
        @Override
        public void onClick(View v) {
            closeAnima();
            
            JointInfoDialogFragment.this.finish();
        }
    };
    
    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container) {
        
        RelativeLayout root = new RelativeLayout(getContext());
        root.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        root.setBackgroundColor(UIUtil.getColor(R.color.atom_train_mask_bg_85_color));
        root.setPadding(0, UIUtil.dip2px(30), 0, UIUtil.dip2px(30));
        root.setOnClickListener(listener);
        ScrollView scrollView = new ScrollView(getContext()) {
            
            // The Y of the last ACTION_DOWN, compared on ACTION_UP to tell a tap from a scroll.
            float downY;
            
            @Override
            public boolean onTouchEvent(MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    downY = event.getY();
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    // 点击（非滑动）时关闭弹框
                    if (Math.abs(downY - event.getY()) < ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                        
                        closeAnima();
                        
                        JointInfoDialogFragment.this.finish();
                        
                        // Consumes the tap so the ScrollView does no further handling for it.
                        return true;
                    }
                }
                return super.onTouchEvent(event);
            }
            
        };
        RelativeLayout.LayoutParams scrollViewParams = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        // Wrap-content height plus vertical centring keeps short lists in the middle of the mask.
        // Long ones are bounded by the mask's 30dp top and bottom padding and scroll.
        scrollViewParams.addRule(RelativeLayout.CENTER_VERTICAL);
        scrollViewParams.leftMargin = UIUtil.dip2px(10);
        scrollViewParams.rightMargin = UIUtil.dip2px(10);
        scrollView.setLayoutParams(scrollViewParams);
        scrollView.setVerticalScrollBarEnabled(false);
        scrollView.setBackgroundResource(R.drawable.atom_train_corner_white_shape);
        
        // This local shadows the field until the assignment below makes it available to initView.
        LinearLayout mRootLinearLayout = new LinearLayout(getContext());
        mRootLinearLayout.setOrientation(LinearLayout.VERTICAL);
        // FrameLayout params are used because ScrollView is a FrameLayout subclass.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        mRootLinearLayout.setPadding(UIUtil.dip2px(15), 0, UIUtil.dip2px(15), 0);
        mRootLinearLayout.setLayoutParams(params);
        scrollView.addView(mRootLinearLayout);
        root.addView(scrollView);
        
        this.mRootLinearLayout = mRootLinearLayout;
        
        return root;
    }
    
    public static class FragmentInfo extends BaseFragmentInfo {
        
        private static final long serialVersionUID = 1L;
        
        public List<Segment> data;
        
        public FragmentInfo() {
            // Starts empty, so validateData rejects the popup unless the caller adds segments.
            data = new ArrayList<Segment>();
        }
        
    }
    
}
