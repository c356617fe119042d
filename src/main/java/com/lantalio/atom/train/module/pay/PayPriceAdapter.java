/*
 * Lists the fee lines of a saved train order, one row per FeeUnit, and reuses row views through a
 * tag-held holder. Each row shows the fee name, a unit price with a smaller currency prefix, an
 * optional "x" count, and a suffix chosen from the fee name. The passenger count passed to the
 * constructor is used only by the row named "火车票".
 */
package com.lantalio.atom.train.module.pay;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lantalio.atom.train.R;
import com.lantalio.atom.train.common.utils.ui.UIUtil;
import com.lantalio.atom.train.protocol.TrainOrderSaveProtocol;
import com.lantalio.patch.util.BusinessUtils;

import java.util.List;

public class PayPriceAdapter extends BaseAdapter {

    public List<TrainOrderSaveProtocol.Result.FeeUnit> data;
    private LayoutInflater inflater;
    private int passengerCount;

    public PayPriceAdapter(Context context, List<TrainOrderSaveProtocol.Result.FeeUnit> data, int passengerCount) {
        this.data = data;
        this.inflater = LayoutInflater.from(context);
        this.passengerCount = passengerCount;
    }

    @Override
    public int getCount() {
        // A null list gives zero rows. getItem and getView assume the list is non-null and the
        // position is in range.
        return data != null ? data.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        return data.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids shift whenever the list changes.
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PayFeeItemHolder holder;
        if(convertView==null) {
            convertView = inflater.inflate(R.layout.atom_train_fee_detail_item_pay, parent, false);
            holder = new PayFeeItemHolder();
            holder.tv_desc = convertView.findViewById(R.id.atom_train_tv_fee_desc);
            holder.tv_price = convertView.findViewById(R.id.atom_train_tv_fee_price);
            holder.tv_num = convertView.findViewById(R.id.atom_train_tv_fee_num);
            holder.tv_fix = convertView.findViewById(R.id.atom_train_tv_fee_fix);
            convertView.setTag(holder);
        } else {
            holder = (PayFeeItemHolder) convertView.getTag();
        }
        String itemKey = data.get(position).name;
        String prefixStr = "¥";
        String fixStr = "份";
        // The default suffix is "份". "火车票" and "备选座席预收费用" use "人". "优惠金额" gets the prefix "- ¥"
        // and no suffix, and "快递费" gets no suffix.
        if("火车票".equals(itemKey) || "备选座席预收费用".equals(itemKey)) {
            fixStr = "人";
        } else if("优惠金额".equals(itemKey)) {
            prefixStr = "- ¥";
            fixStr = "";
        } else if("快递费".equals(itemKey)) {
            fixStr = "";
        }
        holder.tv_desc.setText(data.get(position).name);
        SpannableString msp = new SpannableString(prefixStr + BusinessUtils.formatDouble2String(data.get(position).unitPrice));
        // The span covers only the prefix, so for "- ¥" the first three characters are drawn at
        // 10dp and the price keeps the TextView's size.
        msp.setSpan(new AbsoluteSizeSpan(UIUtil.dip2px(10)), 0, prefixStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        holder.tv_price.setText(msp);
        // When num is 0 or less, the count and the suffix are cleared here.
        if(data.get(position).num > 0) {
            SpannableString nsp = new SpannableString("x" + data.get(position).num);
            // Only the "x" is shrunk. With num 2, "x2" shows a 10dp "x" and a full-size "2".
            nsp.setSpan(new AbsoluteSizeSpan(UIUtil.dip2px(10)), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.tv_num.setText(nsp);
            holder.tv_fix.setText(fixStr);
        } else {
            holder.tv_num.setText("");
            holder.tv_fix.setText("");
        }
        // This runs after the count check and replaces any suffix. With passengerCount 3 the row
        // shows "共3人", even when num is 0.
        if("火车票".equals(itemKey)) {
            holder.tv_fix.setText("共" + passengerCount + "人");
        }

        return convertView;
    }

    public static class PayFeeItemHolder {
        public TextView tv_desc;
        public TextView tv_price;
        public TextView tv_num;
        public TextView tv_fix;
    }
}
