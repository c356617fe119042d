/*
 * Shows a popup that lists the entries of FragmentInfo.data, each as a titled card of key/value
 * rows. resolveData pairs each map with a label from china and keeps at most nine entries.
 * initView hands that result to MyAdapter, whose ItemHolder inflates a card, sets its title from
 * the label and adds one row for each map entry. The whole overlay closes through the shared
 * mListener, which runs when the frame is clicked or when a touch on the list ends within the
 * touch slop. initView uses mListView, so it depends on createView having run first.
 */
package com.lantalio.atom.train.module.intl_train_list.popup;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lantalio.atom.train.R;
import com.lantalio.atom.train.common.model.TrainBaseModel;
import com.lantalio.atom.train.common.ui.TrainBaseHolder;
import com.lantalio.atom.train.common.ui.fragment.BaseFragmentInfo;
import com.lantalio.atom.train.common.ui.fragment.TrainBaseFragment;
import com.lantalio.atom.train.common.ui.linearlayout.DividerLinearLayout;
import com.lantalio.atom.train.common.ui.listview.SimpleAdapter;
import com.lantalio.atom.train.common.utils.ui.UIUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 退改签信息
 */
public class TuiGaiRuleFragment extends TrainBaseFragment<TuiGaiRuleFragment.FragmentInfo> {
    
    private ListView mListView;
    
    // set up a click listener to close the window
    private View.OnClickListener mListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The frame click and the list's tap check both use this listener, so both close the
            // popup the same way.
            closeAnima();
            finish();
        }
    };
    
    /**
     * Sequence labels are picked by position; there are nine of them, and that count caps how many
     * entries resolveData keeps.
     */
    private String[] china = { "一", "二", "三", "四", "五", "六", "七", "八", "九" };
    
    @Override
    protected void initView() {
        MyAdapter adapter = new MyAdapter(this, resolveData());
        mListView.setAdapter(adapter);
    }
    
    /**
     * 转换数据，将数据构造成便于展示的格式
     */
    private List<DataWrapper> resolveData() {
        List<DataWrapper> list = new ArrayList<DataWrapper>();
        int i = 0;
        for (Map<String, String> map : mFragmentInfo.data) {
            DataWrapper wrap = new DataWrapper();
            // With 11 maps, i reaches 9 after the ninth wrap, so the tenth pass returns the nine
            // wrappers built so far and the rest are dropped without error. An empty data list
            // gives an empty result.
            if (i == china.length) {
                return list;
            }
            wrap.sequence = china[i];
            // The wrapper holds the same map object, so the rows follow that map's iteration
            // order.
            wrap.data = map;
            list.add(wrap);
            i++;
        }
        return list;
    }
    
    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container) {
        FrameLayout rl = new FrameLayout(getContext());
        rl.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Clicks on the padding around the list land on the frame and close the popup.
        rl.setOnClickListener(mListener);
        rl.setBackgroundColor(UIUtil.getColor(R.color.atom_train_mask_bg_85_color));
        rl.setPadding(UIUtil.dip2px(20), UIUtil.dip2px(64), UIUtil.dip2px(20), 0);
        // The scroll bar is hidden by overriding its getter rather than by a setter call.
        mListView = new ListView(getContext()) {
            
            @Override
            public boolean isVerticalScrollBarEnabled() {
                return false;
            }
        };
        mListView.setBackgroundColor(Color.TRANSPARENT);
        mListView.setDividerHeight(0);
        
        mListView.setOnTouchListener(new View.OnTouchListener() {
            
            float downY;
            
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A down/up pair that moves less than the touch slop counts as a tap. For example,
                // with a slop of 24, a down at 50 and an up at 60 differ by 10, so the popup
                // closes.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    downY = event.getY();
                } else if (event.getAction() == MotionEvent.ACTION_UP
                        && Math.abs(downY - event.getY()) < ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                    mListener.onClick(v);
                    return true;
                }
                // Returning false leaves every other event to the ListView, so scrolling still
                // works.
                return false;
            }
        });
        rl.addView(mListView);
        return rl;
    }
    
    @Override
    protected boolean hasTitleBar() {
        return false;
    }
    
    @Override
    protected void refreshView() {
    }
    
    public static class MyAdapter extends SimpleAdapter<DataWrapper> {
        
        public MyAdapter(TrainBaseFragment fragment, List<DataWrapper> list) {
            super(fragment, list);
        }
        
        @Override
        public TrainBaseHolder<DataWrapper> getItemHolder(int position) {
            return new ItemHolder(mFragment);
        }
        
        @Override
        public boolean areAllItemsEnabled() {
            return false;
        }
        
        @Override
        public boolean isEnabled(int position) {
            // Every row is disabled, so the ListView fires no item clicks and a tap on a row
            // reaches only the touch check.
            return false;
        }
        
        public static class ItemHolder extends TrainBaseHolder<DataWrapper> {
            
            public ItemHolder(TrainBaseFragment fragment) {
                super(fragment);
            }
            
            @Override
            protected View initView() {
                return UIUtil.inflate(mFragment.getActivity(), R.layout.atom_train_intl_tuigai_popup_item);
            }
            
            @Override
            public void refreshView() {
                refreshTitle();
                refreshDll();
            }
            
            private void refreshTitle() {
                TextView tv_title = (TextView) mRootView.findViewById(R.id.atom_train_tv_tuigai_popup_title);
                // The title places the sequence label between a fixed prefix and a fixed suffix.
                tv_title.setText("第" + mInfo.sequence + "程");
            }
            
            private void refreshDll() {
                DividerLinearLayout dll = (DividerLinearLayout) mRootView.findViewById(R.id.atom_train_dll_tuigai_popup);
                // Clearing first keeps repeated refreshes from stacking duplicate rows.
                dll.removeAllViews();
                // Each entry gets one inflated row, with the key on the left and the value on the
                // right.
                for (Map.Entry<String, String> entry : mInfo.data.entrySet()) {
                    View itemRow = UIUtil.inflate(mFragment.getActivity(), R.layout.atom_train_intl_popup_tuigai_row);
                    TextView tv_left = (TextView) itemRow.findViewById(R.id.atom_train_tv_tuigai_popup_left);
                    TextView tv_right = (TextView) itemRow.findViewById(R.id.atom_train_tv_tuigai_popup_right);
                    tv_left.setText(entry.getKey());
                    tv_right.setText(entry.getValue());
                    dll.addView(itemRow);
                }
            }
        }
    }
    
    public static class FragmentInfo extends BaseFragmentInfo {
        
        private static final long serialVersionUID = 1L;
        
        /**
         * The input list; each map becomes one card, in list order, up to the nine-label cap.
         */
        public List<Map<String, String>> data = new ArrayList<Map<String, String>>();
        
    }
    
    public static class DataWrapper extends TrainBaseModel {
        
        private static final long serialVersionUID = 1L;
        
        public String sequence = "";
        /**
         * The default map keeps insertion order, but resolveData replaces it with the map taken
         * from FragmentInfo.data.
         */
        public Map<String, String> data = new LinkedHashMap<String, String>();
        
    }
}
