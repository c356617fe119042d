/*
 * Shows a list of InterArea entries as country labels, each with a name, an icon and an optional
 * "new" or "hot" tag. The adapter builds one CountryLabelHolder per item. The holder's initView
 * inflates the layout and keeps its four child views, and refreshView then fills those views from
 * the entry in mInfo.
 */
package com.lantalio.atom.train.module.main_search;

import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lantalio.atom.train.R;
import com.lantalio.atom.train.common.ui.TrainBaseHolder;
import com.lantalio.atom.train.common.ui.fragment.TrainBaseFragment;
import com.lantalio.atom.train.common.ui.listview.SimpleAdapter;
import com.lantalio.atom.train.common.utils.ui.UIUtil;
import com.lantalio.atom.train.protocol.InterIndexProtocol.InterArea;

import java.util.List;

/**
 * @description：国家标签栏adapter
 */
public class CountryLabelAdapter extends SimpleAdapter<InterArea> {
    public CountryLabelAdapter(TrainBaseFragment fragment, List<InterArea> list) {
        super(fragment, list);
    }

    @Override
    public TrainBaseHolder getItemHolder(int position) {
        // The position is not used, so every item gets an identical, freshly built holder.
        return new CountryLabelHolder(mFragment);
    }

    /**
     * The view fields stay null until initView has run, so refreshView depends on initView having
     * been called first.
     */
    class CountryLabelHolder extends TrainBaseHolder<InterArea> {
        private SimpleDraweeView sdv_country;
        private TextView tv_country;
        private TextView tv_country_new;
        private TextView tv_country_hot;

        public CountryLabelHolder(TrainBaseFragment fragment) {
            super(fragment);
        }

        @Override
        protected View initView() {
            View view = UIUtil.inflate(mFragment.getActivity(),R.layout.atom_train_country_label_holder);
            sdv_country = (SimpleDraweeView) view.findViewById(R.id.atom_train_sdv_country);
            tv_country = (TextView) view.findViewById(R.id.atom_train_tv_country);
            tv_country_hot = (TextView) view.findViewById(R.id.atom_train_tv_country_hot);
            tv_country_new = (TextView) view.findViewById(R.id.atom_train_tv_country_new);
            return view;
        }

        @Override
        public void refreshView() {
            tv_country.setText(mInfo.cname);
            // The image URL is set when non-empty; otherwise the image is cleared.
            if (!TextUtils.isEmpty(mInfo.iconUrl)) {
                sdv_country.setImageURI(mInfo.iconUrl);
            } else {
                sdv_country.setImageURI((Uri) null);
            }
            // Both tags are hidden first so that a holder refreshed with another entry keeps no
            // earlier tag. An areaFlag of 1 then shows only "new", 2 shows only "hot", and any
            // other value shows neither.
            tv_country_new.setVisibility(View.GONE);
            tv_country_hot.setVisibility(View.GONE);
            if (mInfo.areaFlag == 1) {
                tv_country_new.setVisibility(View.VISIBLE);
            } else if (mInfo.areaFlag == 2) {
                tv_country_hot.setVisibility(View.VISIBLE);
            }
        }
    }
}
