/*
 * Binds new-user coupons to rows with an icon, a name, an end date, a price on a colored badge and
 * a lock shade, and passes row taps to a listener set through setOnItemClickListener. initView
 * inflates the row, records the badge's default color, makes the holder the row's click handler
 * and gives the image view a hierarchy with the app icon as placeholder. refreshView then sets or
 * restores every visual per item, because rows can be reused. A locked coupon that is the only
 * item, shown to a user for whom userValidate holds, gets a larger lock icon, no message and an
 * analytics key.
 */
package com.lantalio.atom.train.module.new_user;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.lantalio.atom.train.R;
import com.lantalio.atom.train.common.model.SpanUnit;
import com.lantalio.atom.train.common.ui.TrainBaseHolder;
import com.lantalio.atom.train.common.ui.fragment.TrainBaseFragment;
import com.lantalio.atom.train.common.ui.listview.SimpleAdapter;
import com.lantalio.atom.train.common.ui.view.IconFontView;
import com.lantalio.atom.train.common.utils.StringUtil;
import com.lantalio.atom.train.common.utils.ui.UIUtil;
import com.lantalio.atom.train.protocol.NewUserBenefitsProtocol.Result.DataModel.CouponInfo;
import com.lantalio.patch.util.UCUtils;
import com.lantalio.qav.uelog.QAVOpenApi;

import java.util.List;

public class WelfareListAdapter extends SimpleAdapter<CouponInfo> {

    /**
     * One listener for all rows; taps do nothing while it is null.
     */
    private OnItemClickListener mListener;

    public WelfareListAdapter(TrainBaseFragment fragment, List<CouponInfo> list) {
        super(fragment, list);
    }

    @Override
    public TrainBaseHolder<CouponInfo> getItemHolder(int position) {
        return new WelfareListItemHolder(mFragment);
    }


    public class WelfareListItemHolder extends TrainBaseHolder<CouponInfo> {

        SimpleDraweeView atom_train_welfare_icon;
        TextView atom_train_welfare_name;
        TextView atom_train_welfare_validity;
        TextView atom_train_welfare_price;
        View atom_train_welfare_lock_shade;
        IconFontView atom_train_welfare_lock_shade_icon;
        View atom_train_welfare_lock_shade_msg;
        View atom_train_welfare_price_bg;

        private View view;

        /**
         * Badge color taken from the layout, used to undo a per-item color; it stays 0 if the
         * background is not a ColorDrawable.
         */
        private int mDefaultPriceColor;

        public WelfareListItemHolder(TrainBaseFragment fragment) {
            super(fragment);
        }

        @Override
        protected View initView() {
            view = UIUtil.inflate(R.layout.atom_train_new_user_welfare_list_item);
            atom_train_welfare_icon = (SimpleDraweeView) view.findViewById(R.id.atom_train_welfare_icon);
            atom_train_welfare_name = (TextView) view.findViewById(R.id.atom_train_welfare_name);
            atom_train_welfare_validity = (TextView) view.findViewById(R.id.atom_train_welfare_validity);
            atom_train_welfare_price_bg =  view.findViewById(R.id.atom_train_welfare_price_bg);
            if (atom_train_welfare_price_bg.getBackground() instanceof ColorDrawable) {
                mDefaultPriceColor = ((ColorDrawable) atom_train_welfare_price_bg.getBackground()).getColor();
            }
            atom_train_welfare_price = (TextView) view.findViewById(R.id.atom_train_welfare_price);
            atom_train_welfare_lock_shade = view.findViewById(R.id.atom_train_welfare_lock_shade);
            atom_train_welfare_lock_shade_icon = (IconFontView) view.findViewById(R.id.atom_train_welfare_lock_shade_icon);
            atom_train_welfare_lock_shade_msg = view.findViewById(R.id.atom_train_welfare_lock_shade_msg);
            // Taps anywhere on the row reach this holder's onClick.
            view.setOnClickListener(this);

            // The placeholder is the application's launcher icon, and both placeholder and loaded
            // image are stretched with FIT_XY to fill the view.
            int icon = UIUtil.getContext().getApplicationInfo().icon;
            GenericDraweeHierarchyBuilder builder = new GenericDraweeHierarchyBuilder(UIUtil.getResources());
            builder.setPlaceholderImage(UIUtil.getDrawable(icon), ScalingUtils.ScaleType.FIT_XY);
            builder.setActualImageScaleType(ScalingUtils.ScaleType.FIT_XY);
            GenericDraweeHierarchy hierarchy = builder.build();
            atom_train_welfare_icon.setHierarchy(hierarchy);

            return view;
        }

        @Override
        public void refreshView() {
            atom_train_welfare_name.setText(mInfo.name);
            atom_train_welfare_validity.setText(mInfo.endDate);
            // The currency sign at size 18 and the amount at size 32, both white, are joined into
            // one spanned text.
            atom_train_welfare_price.setText(StringUtil.assembleSpan(
                    new SpanUnit("¥", UIUtil.getColor(R.color.atom_train_white_color), 18),
                    new SpanUnit(mInfo.amount, UIUtil.getColor(R.color.atom_train_white_color),
                            32)));
            // mutate() keeps the new color from reaching other views that share the drawable's
            // state; a bad color string or a background that is not a ColorDrawable throws, is
            // caught, and leaves the badge unchanged.
            if(!TextUtils.isEmpty(mInfo.color)) {
                try {
                    ColorDrawable drawable = (ColorDrawable) atom_train_welfare_price_bg.getBackground().mutate();
                    drawable.setColor(Color.parseColor(mInfo.color));
                    atom_train_welfare_price_bg.setBackgroundDrawable(drawable);
                } catch (Exception e) {}
            } else if (atom_train_welfare_price_bg.getBackground() instanceof ColorDrawable) {
                ((ColorDrawable) atom_train_welfare_price_bg.getBackground().mutate()).setColor(mDefaultPriceColor);
            }
            if(!TextUtils.isEmpty(mInfo.iconUrl)) {
                atom_train_welfare_icon.setImageURI(mInfo.iconUrl);
            } else {
                // A null URI clears the previous item's image so the placeholder shows.
                atom_train_welfare_icon.setImageURI((String) null);
            }

            atom_train_welfare_lock_shade.setVisibility(mInfo.flag ? View.VISIBLE : View.GONE);
            // For example, a logged-in user with one locked item gets a 32 dip icon, no message
            // and the unlock key; with two items it is 22 dip, the message shows and the key is
            // cleared, which also undoes a key left on a reused row.
            if(UCUtils.getInstance().userValidate() && mInfo.flag && WelfareListAdapter.this.getCount() == 1) {
                atom_train_welfare_lock_shade_icon.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 32);
                atom_train_welfare_lock_shade_msg.setVisibility(View.GONE);
                QAVOpenApi.setCustomKey(view, "train/newuserwelfare/unlock");
            } else {
                atom_train_welfare_lock_shade_icon.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 22);
                atom_train_welfare_lock_shade_msg.setVisibility(View.VISIBLE);
                QAVOpenApi.setCustomKey(view, "");
            }
        }

        @Override
        public void onClick(View view) {
            if (mListener != null) {
                // Passes the item currently bound to this row.
                mListener.onItemClick(mInfo);
            }
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    /**
     * The adapter keeps the listener as a raw type, so onItemClick always receives a CouponInfo.
     */
    public interface OnItemClickListener<T> {
        void onItemClick(T info);
    }
}
