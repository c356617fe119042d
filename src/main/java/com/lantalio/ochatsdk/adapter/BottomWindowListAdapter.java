/*
 * Drives the list inside a bottom popup window: each row shows a left title, an optional right
 * title and extra text lines, plus a radio button or a check box depending on the selection mode.
 * The selection is held in checkedItemArray as the rows' ClickAction values. Single mode also
 * tracks lastSelectedPosition and keeps one action, while multi mode adds or removes an action on
 * each tap. Each change calls changeCheckedState, which tells the IShortProcessWindow whether
 * anything is selected. setLists must supply data before any row appears, and getCheckedItemArray
 * returns the selection and clears it.
 */
package com.lantalio.ochatsdk.adapter;

import android.annotation.TargetApi;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lantalio.imsdk.R;
import com.lantalio.ochatsdk.model.QImMessage;
import com.lantalio.qimsdk.ui.views.IShortProcessWindow;
import com.lantalio.tools.ArrayUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 消息底部弹窗页面的rycyclerview的adapter
 * <p>
 */
public class BottomWindowListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<QImMessage.Items> mLists;
    private Context mContext;
    /**
     * -1 means no row is chosen; a row's radio button is checked only when this equals its
     * position.
     */
    private int lastSelectedPosition = -1;
    private boolean isSingleSelected = true;
    private IShortProcessWindow mWindow;
    /**
     * Selected actions, in tap order in multi mode; in single mode it holds at most one.
     */
    private List<QImMessage.ClickAction> checkedItemArray;
    /**
     * Reused by getCheckedItemArray, so each call overwrites the list handed out by the previous
     * call.
     */
    private List<QImMessage.ClickAction> result;

    /**
     * Single-select stays at its default of true in this form.
     */
    public BottomWindowListAdapter(Context context, IShortProcessWindow window) {
        this.mContext = context;
        this.mWindow = window;
        this.checkedItemArray = new ArrayList<>();
        this.result = new ArrayList<>();
    }

    /**
     * isSingleSelected观察属性，如果不需要 则可以不创建改方法调用
     */
    public BottomWindowListAdapter(Context context, boolean isSingleSelected) {
        // This form sets no window, so changeCheckedState has no window to notify.
        this.mContext = context;
        this.isSingleSelected = isSingleSelected;
        this.checkedItemArray = new ArrayList<>();
        this.result = new ArrayList<>();
    }

    /**
     * Rows already bound keep their old control until they are bound again.
     */
    public void setSingleSelected(boolean isSingleSelected) {
        this.isSingleSelected = isSingleSelected;
    }



    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //根据条目loadXml
        View view = LayoutInflater.from(mContext).inflate(R.layout.pub_imsdk_bw_recycleview_item, parent, false);
        return new BaseViewHolder(view);
    }

    //绑定数据
    @TargetApi(23)
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // mLists is set here, because getItemCount returns 0 until setLists has stored a list.
        final QImMessage.Items items = mLists.get(position);
        BaseViewHolder mHolder = (BaseViewHolder) holder;
        mHolder.tvLeft.setText(items.leftTitle);
        if (!TextUtils.isEmpty(items.rightTitle)) {
            mHolder.tvRight.setVisibility(View.VISIBLE);
            mHolder.tvRight.setText(items.rightTitle);
            // A lit right title is shown orange at size 18; otherwise it is black at size 16.
            if (items.rightTitleLightUp) {
                mHolder.tvRight.setTextColor(mContext.getResources().getColor(R.color.pub_imsdk_ff8300_orange));
                mHolder.tvRight.setTextSize(18);
            } else {
                mHolder.tvRight.setTextColor(mContext.getResources().getColor(R.color.pub_imsdk_212121_black));
                mHolder.tvRight.setTextSize(16);
            }
        } else {
            mHolder.tvRight.setVisibility(View.GONE);
        }
        if (!ArrayUtils.isEmpty(items.textList)) {
            mHolder.tvContain.setVisibility(View.VISIBLE);
            // A recycled holder may still carry text views from an earlier row, so they are
            // removed before the new ones are added.
            if (mHolder.tvContain.getChildCount() != 0) {
                mHolder.tvContain.removeAllViews();
            }
            for (String text : items.textList) {
                // Empty strings are skipped, e.g. ["a", "", "b"] gives two text views.
                if (!TextUtils.isEmpty(text)) {
                    TextView textView = (TextView) LayoutInflater.from(mContext).inflate(R.layout.pub_imsdk_part_textview, null);
                    textView.setIncludeFontPadding(false);
                    textView.setText(text);
                    mHolder.tvContain.addView(textView);
                }
            }
        } else {
            mHolder.tvContain.setVisibility(View.GONE);
        }

        if (isSingleSelected) {
            mHolder.checkBox.setVisibility(View.GONE);
            mHolder.radioButton.setVisibility(View.VISIBLE);
            mHolder.radioButton.setClickable(false);
            mHolder.radioButton.setChecked(lastSelectedPosition == position);
            //绑定事件(bindListener需要在bind数据之后)需为itemView绑定，而不是为其中的某个view绑定
            mHolder.parentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Example: tapping row 2 while row 0 is chosen sets this to 2, and the full
                    // rebind unchecks row 0's radio button.
                    lastSelectedPosition = position;
                    notifyDataSetChanged();
                    ((BaseViewHolder) holder).radioButton.setChecked(true);
                    checkedItemArray.clear();
                    checkedItemArray.add(items.clickAct);
                    changeCheckedState();

                }
            });
        } else {
            mHolder.radioButton.setVisibility(View.GONE);
            mHolder.checkBox.setVisibility(View.VISIBLE);
            mHolder.checkBox.setClickable(false);
            // Each bind shows the box checked when checkedItemArray holds the row's clickAct.
            mHolder.checkBox.setChecked(checkedItemArray.contains(items.clickAct));
            //绑定事件(bindListener需要在bind数据之后)需为itemView绑定，而不是为其中的某个view绑定
            mHolder.parentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The box's current state decides whether to add or remove. contains and
                    // remove use equals on ClickAction, so rows with equal actions show the same
                    // state, and remove drops only the first copy.
                    boolean isCheckedB = ((BaseViewHolder) holder).checkBox.isChecked();
                    //先去判断是否勾选
                    //若没有勾选则点击勾选，否则 取消勾选
                    if (!isCheckedB) {
                        ((BaseViewHolder) holder).checkBox.setChecked(true);
                        checkedItemArray.add(items.clickAct);
                        changeCheckedState();
                    }
                    if (isCheckedB) {
                        ((BaseViewHolder) holder).checkBox.setChecked(false);
                        checkedItemArray.remove(items.clickAct);
                        changeCheckedState();
                    }
                }
            });
        }
    }


    /**
     * 获取底部弹窗的item条目总数
     */
    @Override
    public int getItemCount() {
        // Returns 0 until setLists has stored a list.
        return mLists == null ? 0 : mLists.size();
    }

    /**
     * Copies the selection before clearing it, so a second call with no taps in between returns an
     * empty list.
     */
    public List<QImMessage.ClickAction> getCheckedItemArray() {
        result.clear();
        result.addAll(checkedItemArray);
        clearCheckedContent();
        return result;
    }

    /**
     * 清除被选中的条目
     */
    public void clearCheckedContent() {
        this.checkedItemArray.clear();
        changeCheckedState();
        // The window has already been told that nothing is checked; rows on screen keep their
        // checked look until they are bound again.
        lastSelectedPosition = -1;
    }

    private void changeCheckedState() {
        if (mWindow == null) return;
        if (checkedItemArray.size() == 0) {
            mWindow.onItemNoneChecked();
        } else {
            mWindow.onItemHasChecked();
        }
    }

    //初始化数据
    public boolean setLists(List<QImMessage.Items> mLists) {
        // Filters the caller's list in place. Example: with three items, one of which has an empty
        // leftTitle, two are kept and the method returns true. If every item is dropped it returns
        // false and the previously shown list stays.
        if (ArrayUtils.isEmpty(mLists)) return false;
        for (Iterator<QImMessage.Items> iter = mLists.iterator(); iter.hasNext(); ) {
            QImMessage.Items item = iter.next();
            if (TextUtils.isEmpty(item.leftTitle) || item.clickAct == null) {
                iter.remove();
            }
        }
        if (ArrayUtils.isEmpty(mLists)) return false;
        this.mLists = mLists;
        notifyDataSetChanged();
        return true;
    }

    //内部类ViewHolder
    //查找id
    class BaseViewHolder extends RecyclerView.ViewHolder {
        private TextView tvLeft;
        private TextView tvRight;
        private LinearLayout tvContain;
        private CheckBox checkBox;
        private RadioButton radioButton;
        private View parentView;

        public BaseViewHolder(View itemView) {
            super(itemView);
            // The whole row is the click target, which is why the radio button and check box are
            // made non-clickable in onBindViewHolder.
            parentView = itemView;
            tvLeft = itemView.findViewById(R.id.pub_imsdk_bottom_window_item_title1);
            tvRight = itemView.findViewById(R.id.pub_imsdk_bottom_window_item_title2);
            tvContain = itemView.findViewById(R.id.pub_imsdk_bottom_window_item_contain);
            checkBox = itemView.findViewById(R.id.pub_imsdk_bottom_window_item_checkbox);
            radioButton = itemView.findViewById(R.id.pub_imsdk_bottom_window_item_radiobutton);
        }

    }
}
