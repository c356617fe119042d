/*
 * Shows a tip line above a single-choice list and fills that list from the holder's
 * SingleChoiceData. initView inflates the layout and keeps the tip view and the list layout.
 * refreshView needs those views and a set mInfo, and turns items, subItems and checkedItem into
 * one ChoiceData per item. The adapter is built on the first refresh and is handed the rebuilt
 * list on later ones.
 */
package com.lantalio.atom.train.common.ui.dlg;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantalio.atom.train.R;
import com.lantalio.atom.train.common.ui.linearlayout.ListLinearLayout;
import com.lantalio.atom.train.common.utils.ui.UIUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SingleChoiceHolder extends ViewHolder<SingleChoiceHolder.SingleChoiceData>
{
    private TextView tv_tip;
    private ListLinearLayout lll_single_choice;
    private SingleChoiceAdapter mSingleChoiceAdapter;
    /**
     * One list reused by every refresh: it is cleared, refilled, then given to the adapter.
     */
    private List<SingleChoiceAdapter.ChoiceData> mChoiceDatas = new ArrayList<SingleChoiceAdapter.ChoiceData>();

    public SingleChoiceHolder(Context mContext)
    {
        super(mContext);
    }

    @Override
    protected View initView()
    {
        View view = UIUtil.inflate(mFragment, R.layout.atom_train_single_choice_holder);
        view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        tv_tip = (TextView)view.findViewById(R.id.atom_train_tv_tip);
        lll_single_choice = (ListLinearLayout)view.findViewById(R.id.atom_train_lll_single_choice);
        return view;
    }

    @Override
    public void refreshView()
    {
        // Null or empty items leave the tip, the listener and the earlier entries as they were.
        if (mInfo.items == null || mInfo.items.length == 0) return;
        if (TextUtils.isEmpty(mInfo.tips))
        {
            tv_tip.setVisibility(View.GONE);
        }
        else
        {
            tv_tip.setVisibility(View.VISIBLE);
            tv_tip.setText(mInfo.tips);
        }
        lll_single_choice.setOnItemClickListener(mInfo.listener);
        mChoiceDatas.clear();
        for (int i = 0; i < mInfo.items.length; i++)
        {
            SingleChoiceAdapter.ChoiceData choiceData = new SingleChoiceAdapter.ChoiceData();
            // Only the first entry hides its divider, and only when a tip is shown; with a tip and
            // three items, entry 0 alone gets hideDivider.
            if (!TextUtils.isEmpty(mInfo.tips) && i == 0)
            {
                choiceData.hideDivider = true;
            }
            choiceData.item = mInfo.items[i];
            // subItems may be null or shorter than items; with three items and two subItems, the
            // third entry keeps no subItem.
            if (mInfo.subItems != null && mInfo.subItems.length > i)
            {
                choiceData.subItem = mInfo.subItems[i];
            }
            // checkedItem defaults to 0, so the first item is selected unless it is set; any value
            // outside the item range selects none.
            if (mInfo.checkedItem == i)
            {
                choiceData.isSelected = true;
            }
            else
            {
                choiceData.isSelected = false;
            }
            mChoiceDatas.add(choiceData);
        }

        if (mSingleChoiceAdapter == null)
        {
            mSingleChoiceAdapter = new SingleChoiceAdapter(mContext, mChoiceDatas);
            lll_single_choice.setAdapter(mSingleChoiceAdapter);
        }
        else
        {
            mSingleChoiceAdapter.setData(mChoiceDatas);
        }
    }

    public static class SingleChoiceData implements Serializable
    {
        private static final long serialVersionUID = 1L;
        public ListLinearLayout.OnItemClickListener listener;
        public CharSequence[] items;
        public CharSequence[] subItems;
        public String tips = "";
        public int checkedItem;
    }

}
