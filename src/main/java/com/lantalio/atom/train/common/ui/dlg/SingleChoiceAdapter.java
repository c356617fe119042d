/*
 * Adapts a list of ChoiceData rows for list views. Each row is drawn by a ChoiceHolder showing
 * item text, sub text, a filled or empty circle icon and an optional divider. getView reuses the
 * holder tagged on a recycled row when its view type matches, otherwise it builds a new holder,
 * and then it binds the row's data. Replacing the list through setData redraws the rows, and a
 * null list counts as empty.
 */
package com.lantalio.atom.train.common.ui.dlg;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lantalio.atom.train.R;
import com.lantalio.atom.train.common.ui.view.IconFontView;
import com.lantalio.atom.train.common.utils.ui.UIUtil;

import java.io.Serializable;
import java.util.List;

public class SingleChoiceAdapter extends BaseAdapter {

    private List<ChoiceData> mChoiceDatas;

    private Context mContext;

    public SingleChoiceAdapter(Context context, List<ChoiceData> datas) {
        this.mContext = context;
        this.mChoiceDatas = datas;
    }

    @Override
    public int getCount() {
        if (mChoiceDatas != null) {
            return mChoiceDatas.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        // Positions past the end, or any position while the list is null, return null, and getView
        // then leaves the holder unbound.
        if (mChoiceDatas != null && position < mChoiceDatas.size()) {
            return mChoiceDatas.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ChoiceHolder holder = null;
        // Recycled rows are matched through the holder stored in the view's tag; comparing view
        // types keeps a holder of another type from being rebound.
        if (convertView != null && convertView.getTag() != null && convertView.getTag() instanceof ChoiceHolder) {
            ChoiceHolder oldHolder = (ChoiceHolder) convertView.getTag();
            if (oldHolder.getItemViewType() == getItemViewType(position)) {
                holder = oldHolder;
            }
        }
        if (holder == null) {
            holder = new ChoiceHolder(mContext);
        }
        // Only non-null ChoiceData items are bound, since instanceof is false for null.
        if (getItem(position) instanceof ChoiceData) {
            holder.setData((ChoiceData) getItem(position));
        }
        return holder.getRootView();
    }

    public void setData(List<ChoiceData> datas) {
        this.mChoiceDatas = datas;
        notifyDataSetChanged();
    }

    public static class ChoiceData implements Serializable {
        private static final long serialVersionUID = 1L;
        public CharSequence item;

        public CharSequence subItem;

        /**
         * When true the row shows the filled circle in blue, otherwise the empty circle in gray.
         */
        public boolean isSelected;

        /**
         * Defaults to false, so each row shows its divider unless this flag is set.
         */
        public boolean hideDivider = false;

    }

    public static class ChoiceHolder extends ViewHolder<ChoiceData> {

        private TextView tv_item;

        private TextView tv_sub_item;

        private IconFontView ifv_choose;

        private View v_divider;

        public ChoiceHolder(Context context) {
            super(context);
        }

        @Override
        protected View initView() {
            View rootView = UIUtil.inflate(R.layout.atom_train_choice_holder);
            tv_item = (TextView) rootView.findViewById(R.id.atom_train_tv_item);
            tv_sub_item = (TextView) rootView.findViewById(R.id.atom_train_tv_sub_item);
            ifv_choose = (IconFontView) rootView.findViewById(R.id.atom_train_ifv_choose);
            v_divider = rootView.findViewById(R.id.atom_train_v_divider);
            return rootView;
        }

        /**
         * Every view is rewritten on each bind, so a reused holder never keeps the previous row's
         * text, divider or icon.
         */
        @Override
        public void refreshView() {
            tv_item.setText( mInfo.item);
            tv_sub_item.setText(mInfo.subItem);
            if (mInfo.hideDivider) {
                v_divider.setVisibility(View.GONE);
            } else {
                v_divider.setVisibility(View.VISIBLE);
            }
            if (mInfo.isSelected) {
                ifv_choose.setText(R.string.atom_train_icon_selected_circle);
                ifv_choose.setTextColor(UIUtil.getColor(R.color.atom_train_text_blue_color));
            } else {
                ifv_choose.setText(R.string.atom_train_icon_circle);
                ifv_choose.setTextColor(UIUtil.getColor(R.color.atom_train_gray_color_normal));
            }
        }
    }

}
