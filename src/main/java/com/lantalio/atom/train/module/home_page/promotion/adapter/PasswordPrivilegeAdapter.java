/*
 * Binds a list of password-campaign privileges to list rows. The adapter gives SimpleAdapter a new
 * inner holder for each position. The holder inflates the row layout in initView and keeps its
 * four views in fields, and refreshView fills them from the current item mInfo. Each row shows the
 * privilege name, its description, a count whose unit suffix is drawn smaller, and one of three
 * label icons picked by the item's icon code.
 */
package com.lantalio.atom.train.module.home_page.promotion.adapter;

import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lantalio.atom.train.R;
import com.lantalio.atom.train.common.ui.TrainBaseHolder;
import com.lantalio.atom.train.common.ui.fragment.TrainBaseFragment;
import com.lantalio.atom.train.common.ui.listview.SimpleAdapter;
import com.lantalio.atom.train.common.utils.ui.UIUtil;
import com.lantalio.atom.train.protocol.VerifyPasswordAndNewUserProtocol.Result.PasswordCampaignPrivilege;

import java.util.List;

public class PasswordPrivilegeAdapter extends SimpleAdapter<PasswordCampaignPrivilege> {

    public PasswordPrivilegeAdapter(TrainBaseFragment fragment, List datas) {
        super(fragment, datas);
    }

    @Override
    public TrainBaseHolder getItemHolder(int position) {
        // The position is ignored, so every row gets the same kind of holder, tied to the
        // adapter's fragment.
        return new PasswordPrivilegeItemHolder(mFragment);
    }

    private class PasswordPrivilegeItemHolder extends TrainBaseHolder<PasswordCampaignPrivilege> {

        private ImageView imv_item_icon;
        private TextView tv_privilege_label;
        private TextView tv_privilege_des;
        private TextView tv_privilege_count_des;

        public PasswordPrivilegeItemHolder(TrainBaseFragment fragment) {
            super(fragment);
        }

        @Override
        protected View initView() {
            // The views are looked up once here and kept in fields, so refreshView can rebind them
            // without searching the layout again.
            View view = UIUtil.inflate(mFragment,
                R.layout.atom_train_password_campaign_privilege_item);
            this.imv_item_icon = (ImageView) view.findViewById(R.id.atom_train_imv_item_icon);
            this.tv_privilege_label = (TextView) view
                .findViewById(R.id.atom_train_tv_privilege_label);
            this.tv_privilege_des = (TextView) view.findViewById(R.id.atom_train_tv_privilege_des);
            this.tv_privilege_count_des = (TextView) view
                .findViewById(R.id.atom_train_tv_privilege_count_des);
            return view;
        }

        @Override
        public void refreshView() {
            this.tv_privilege_label.setText(mInfo.rightsName);
            this.tv_privilege_des.setText(mInfo.desc);
            // The count and unit are joined into one string, and only the unit part gets an 11dp
            // size span. With rightsNum "20" and unit "x", the text is "20x" and the span covers
            // [2, 3). rightsNum must be non-null because its length sets where the span starts.
            SpannableString spannableString = new SpannableString(mInfo.rightsNum+mInfo.unit);
            spannableString.setSpan(new AbsoluteSizeSpan(11, true),
                    mInfo.rightsNum.length(), spannableString.length(),
                    spannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
            this.tv_privilege_count_des.setText(spannableString);

            // Code 3 shows the accelerate label and 2 shows the VIP label. Every other value,
            // including 0 and 1, falls through to the coupon label.
            if(3 == mInfo.icon){
                imv_item_icon.setImageResource(R.drawable.atom_train_accelerate_label);
            }else if(2 == mInfo.icon){
                imv_item_icon.setImageResource(R.drawable.atom_train_vip_label);
            }else{
                imv_item_icon.setImageResource(R.drawable.atom_train_coupon_label);
            }
        }
    }
}
