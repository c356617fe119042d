/*
 * Shows or hides a no-results block driven by IntlEmptyData. When isShowNoData is false the root
 * view is hidden. Otherwise it shows the description and an advice line. If an imScheme is
 * present, that line ends in a blue "这里" link that sends the scheme through SchemeDispatcher. The
 * styled text is built once in initView and reused on every refresh.
 */
package com.lantalio.atom.train.module.intl_train_list;

import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.lantalio.atom.train.R;
import com.lantalio.atom.train.common.model.SpanUnit;
import com.lantalio.atom.train.common.ui.TrainBaseHolder;
import com.lantalio.atom.train.common.ui.fragment.TrainBaseFragment;
import com.lantalio.atom.train.common.utils.StringUtil;
import com.lantalio.atom.train.common.utils.ui.UIUtil;
import com.lantalio.core.basectx.SchemeDispatcher;

import java.io.Serializable;

public class IntlTrainListEmptyHolder extends TrainBaseHolder<IntlTrainListEmptyHolder.IntlEmptyData> {

    private TextView tv_no_data_recommend;
    private TextView tv_im_recommend;
    /**
     * Gray size-12 advice text followed by a blue size-12 "这里".
     */
    private SpannableStringBuilder imRecommendDes;

    public IntlTrainListEmptyHolder(TrainBaseFragment fragment) {
        super(fragment);
    }

    @Override
    protected View initView() {
        View view = UIUtil.inflate(R.layout.atom_train_intl_train_list_empty_holder);
        tv_no_data_recommend = (TextView) view.findViewById(R.id.atom_train_tv_no_data_recommend);
        tv_im_recommend = (TextView) view.findViewById(R.id.atom_train_tv_im_recommend);

        imRecommendDes = StringUtil.assembleSpan(
                new SpanUnit("您也可以选择以下出行方案，详情请咨询", UIUtil.getColor(R.color.atom_train_text_gray_color), 12),
                new SpanUnit("这里", UIUtil.getColor(R.color.atom_train_text_blue_color), 12));

        tv_im_recommend.setOnClickListener(this);
        return view;
    }

    @Override
    public void refreshView() {
        // With the flag off, the other views are not updated, so their old text stays until the
        // block is shown again.
        if (!mInfo.isShowNoData) {
            getRootView().setVisibility(View.GONE);
            return;
        }
        getRootView().setVisibility(View.VISIBLE);
        refreshNoDataRecommend();
        refreshIMDes();
    }

    private void refreshNoDataRecommend() {
        // An empty description leaves whatever text the view already had.
        if (!TextUtils.isEmpty(mInfo.noDateDes)) {
            tv_no_data_recommend.setText(mInfo.noDateDes);
        }
    }

    private void refreshIMDes() {
        // Without a scheme, the plain sentence is shown with no link part.
        if (TextUtils.isEmpty(mInfo.imScheme)) {
            tv_im_recommend.setText("您也可以选择以下出行方案");
        } else {
            tv_im_recommend.setText(imRecommendDes);
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // The click acts only when a scheme exists, which matches the linked text that
        // refreshIMDes shows.
        if (view.equals(tv_im_recommend) && !TextUtils.isEmpty(mInfo.imScheme)) {
            SchemeDispatcher.sendScheme(mFragment, mInfo.imScheme);
        }
    }

    public static class IntlEmptyData implements Serializable {
        private static final long serialVersionUID = 1L;
        public boolean isShowNoData;
        public String noDateDes = "";
        public String imScheme = "";
    }
}
