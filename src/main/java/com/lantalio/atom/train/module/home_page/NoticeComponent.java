/*
 * Shows a home-page notice bar whose look and behaviour come from a NoticeModel held in
 * componentInfo. initView inflates the layout and routes clicks on the text and on the close icon
 * to onClick. refreshView picks the icon, colours and close button from textType and appends an
 * arrow image when reachType is 1. It then shows the bar, or hides it when there is no content or
 * the user closed it. Tapping linked text logs a click event with the url and opens the decoded
 * url; tapping close sets manualClosed and shrinks the bar's height to zero before hiding it, so
 * later refreshes keep it hidden.
 */
package com.lantalio.atom.train.module.home_page;

import android.animation.ValueAnimator;
import android.net.Uri;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantalio.atom.train.R;
import com.lantalio.atom.train.common.log.TATrainManager;
import com.lantalio.atom.train.common.model.TrainBaseModel;
import com.lantalio.atom.train.common.ui.TrainBaseComponent;
import com.lantalio.atom.train.common.ui.fragment.TrainPageHost;
import com.lantalio.atom.train.common.ui.view.IconFontView;
import com.lantalio.atom.train.common.ui.view.VerticalImageSpan;
import com.lantalio.atom.train.common.utils.dispatcher.VDNSDispatcher;
import com.lantalio.atom.train.common.utils.ui.UIUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 首页公告栏
 */
public class NoticeComponent extends TrainBaseComponent<NoticeComponent.NoticeModel> {

    /**
     * Top spacing in dp, added to NOTICE_HEIGHT so the collapse animation starts from the full
     * space the bar takes.
     */
    private static final int PADDING_TOP = 10;

    private static final int NOTICE_HEIGHT = 32;

    private TextView tv_notice;

    private IconFontView if_note_close;

    private LinearLayout ll_tip_container;

    private IconFontView ifv_tip_icon;

    public NoticeComponent(TrainPageHost pageHost) {
        super(pageHost);
    }

    @Override
    protected View initView() {
        View contentView = UIUtil.inflate(getHostActivity(), R.layout.atom_train_notice_component);
        ll_tip_container = contentView.findViewById(R.id.atom_train_ll_tip_container);
        tv_notice = contentView.findViewById(R.id.atom_train_tv_notice);
        if_note_close = contentView.findViewById(R.id.atom_train_if_note_close);
        ifv_tip_icon = contentView.findViewById(R.id.atom_train_ifv_tip_icon);
        // Both clickable views share onClick, which tells them apart by comparing the clicked
        // view's identity.
        tv_notice.setOnClickListener(this);
        if_note_close.setOnClickListener(this);
        return contentView;
    }

    @Override
    public void refreshView() {
        // Hides on a null model, empty content, or after the user closed it; manualClosed makes
        // the close stick across refreshes that reuse the same model.
        if (componentInfo == null || TextUtils.isEmpty(componentInfo.content) || componentInfo.manualClosed) {
            hideSelf();
        } else {
            //样式
            ifv_tip_icon.setVisibility(View.VISIBLE);
            // textType 2 gives the red style with the pin icon and no close button; 1 keeps the
            // pin icon without a close button; any other value hides the icon and shows close, so
            // only the default style can be dismissed.
            if (componentInfo.textType == 2) {
                ifv_tip_icon.setText(UIUtil.getString(R.string.atom_train_icon_ding));
                ifv_tip_icon.setTextColor(UIUtil.getColor(R.color.atom_train_text_red_color));
                ll_tip_container.setBackgroundResource(R.drawable.atom_train_home_notice_red_bg);
                tv_notice.setTextColor(UIUtil.getColor(R.color.atom_train_text_red_color));
                if_note_close.setVisibility(View.GONE);
            } else if (componentInfo.textType == 1) {
                ifv_tip_icon.setText(UIUtil.getString(R.string.atom_train_icon_ding));
                if_note_close.setVisibility(View.GONE);
            } else {
                ifv_tip_icon.setVisibility(View.GONE);
                if_note_close.setVisibility(View.VISIBLE);
            }

            if (componentInfo.reachType == 1) {
                //如果有链接的话，追加一个竖向的箭头
                SpannableStringBuilder stringBuilder = new SpannableStringBuilder(componentInfo.content + " ");
                // index is the length including the appended space; for content "abc" it is 4, so
                // the span covers 3..4 and the image replaces only the trailing space, leaving the
                // text itself untouched.
                int index = stringBuilder.length();
                // The arrow follows the text colour: red drawable for textType 2, orange
                // otherwise.
                VerticalImageSpan imageSpan = new VerticalImageSpan(UIUtil.getContext(),
                        componentInfo.textType == 2 ? R.drawable.atom_train_icon_next_red : R.drawable.atom_train_icon_next_orange);
                stringBuilder.setSpan(imageSpan, index - 1, index, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                tv_notice.setText(stringBuilder);
            } else {
                tv_notice.setText(componentInfo.content);
            }
            showSelf();
        }
    }

    @Override
    public void onClick(View v) {
        // Only linked text (reachType 1 with a non-empty url) reacts, so taps on plain text do
        // nothing. The url is logged as given but opened after Uri.decode, so percent-encoded urls
        // are dispatched decoded.
        if (tv_notice == v && !TextUtils.isEmpty(componentInfo.url) && componentInfo.reachType == 1) {
            Map<String, String> params = new HashMap<>();
            params.put("url", componentInfo.url);
            TATrainManager.clickEventForMain("notice", params);
            VDNSDispatcher.open(getLauncherImpl(), Uri.decode(componentInfo.url));
        } else if (if_note_close == v) {
            hideWithAnimation();
        }
    }

    private void hideWithAnimation() {
        // Set before the animation starts so any refresh during or after it keeps the bar hidden.
        componentInfo.manualClosed = true;
        //用动画隐藏View并把占位空间消耗掉
        ValueAnimator valueAnimator = new ValueAnimator();
        // Animates the root height from the pixel value of 42 dp (32 + 10) down to 0 over 150 ms,
        // so the content below moves up smoothly instead of jumping.
        valueAnimator.setIntValues(UIUtil.dip2px(NOTICE_HEIGHT + PADDING_TOP), 0);
        valueAnimator.setDuration(150);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Stops the animation if the root view is gone, so no frame reads layout params
                // from a missing view.
                if (rootView == null) {
                    valueAnimator.cancel();
                    return;
                }
                int value = (int) animation.getAnimatedValue();
                ViewGroup.LayoutParams layoutParams = rootView.getLayoutParams();
                // On the last frame the height is set back to the full 42 dp value instead of 0
                // and then the bar is hidden, so the layout params are not left at zero height.
                layoutParams.height = value == 0 ? UIUtil.dip2px(NOTICE_HEIGHT + PADDING_TOP) : value;//改变布局高度
                rootView.setLayoutParams(layoutParams);
                if (value == 0) {
                    hideSelf();
                }
            }
        });
        valueAnimator.start();
    }

    public static class NoticeModel extends TrainBaseModel {
        private static final long serialVersionUID = 1L;

        /**
         * 文本内容
         */
        public String content = "";

        /**
         * 文本跳转的Url
         */
        public String url = "";

        /**
         * 文本展示的样式；默认不展示图标，可手动关闭；
         * 1、展示图标；
         * 2、红色字体，展示图标；
         */
        public int textType = 0;

        /**
         * 文本是否有跳转链接；可选，默认不可跳转
         * 1、可点击：文本后面的有一个>小图标；
         * 0、不可点击：一般是纯文本；
         */
        public int reachType = 0;

        /**
         * 手动关闭
         */
        public boolean manualClosed = false;
    }
}
