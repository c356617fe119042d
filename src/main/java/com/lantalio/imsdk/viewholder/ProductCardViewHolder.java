/*
 * Shows a product card and lets the user expand or collapse its lower product panel, either at
 * once or with a height animation. attachView looks up the views and wires the toggle label.
 * setupData then fills the image, title, tag and a styled price, and shows or hides the whole
 * card. Clicking the toggle label reads the panel's visibility to choose between
 * popupProductPannel and popinProductPannel. Those two animate the panel's layout height between 0
 * and productPannelheight converted to pixels, and swap the label text at the end.
 * setVgProductPannelVisable does the same show or hide with no animation.
 */
package com.lantalio.imsdk.viewholder;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lantalio.imsdk.R;
import com.lantalio.imsdk.core.common.FacebookImageUtil;
import com.lantalio.imsdk.core.jsonbean.NoteMsgJson;

public class ProductCardViewHolder
{
    /**
     * Expanded height of the product panel in dp, shared by every instance; dp2px converts it for
     * both the instant and the animated paths, so changing it changes the expanded height
     * everywhere.
     */
    private static int productPannelheight = 106; // dp
    private Activity activity;
    private ViewGroup vgHoldPannel;
    private SimpleDraweeView imgImageView;
    private TextView tvTitleText;
    private TextView tvDescText;
    private TextView tvPriceText;
    private TextView btnSendProdect;
    private TextView tvPopText;
    private ViewGroup vgProductPannel;

    /**
     * Keeps the activity for resource lookups and finds every view in its content; a null activity
     * leaves all fields null, and setupData and the two animation methods use the views unchecked,
     * so this must run first.
     */
    public void attachView(Activity activity)
    {
        if(activity == null)
            return;
        this.activity = activity;

        vgHoldPannel = (ViewGroup)activity.findViewById(R.id.pub_imsdk_product_promot);
        vgProductPannel = (ViewGroup)activity.findViewById(R.id.pub_imsdk_product_pannel);
        imgImageView = (SimpleDraweeView)activity.findViewById(R.id.pub_imsdk_imageview_left);
        tvTitleText = (TextView)activity.findViewById(R.id.pub_imsdk_txt_title);
        tvDescText = (TextView)activity.findViewById(R.id.pub_imsdk_desc);
        tvPriceText = (TextView)activity.findViewById(R.id.pub_imsdk_price);
        btnSendProdect = (TextView)activity.findViewById(R.id.pub_imsdk_sendpdt);
        tvPopText = (TextView)activity.findViewById(R.id.pub_imsdk_popprductdtail);
        tvPopText.setClickable(true);
        tvPopText.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Visibility is the toggle state: GONE means collapsed, so the click expands, and
                // any other value collapses.
                boolean goUp = vgProductPannel.getVisibility() == View.GONE ? true : false;

                if(goUp){
                    popupProductPannel();
                }else{
                    popinProductPannel();
                }
            }
        });
    }

    /**
     * Passes a View visibility constant straight to the whole card container; a call before
     * attachView is ignored.
     */
    public void setVisable(int visable)
    {
        if(vgHoldPannel != null)
            vgHoldPannel.setVisibility(visable);
    }

    public void setupData(NoteMsgJson msgJson)
    {
        // A null message, or one with no data, hides the whole card rather than showing empty
        // fields.
        if(msgJson != null && msgJson.data != null){
            FacebookImageUtil.loadWithCache(msgJson.data.imageUrl,imgImageView);
            tvTitleText.setText(msgJson.data.title);
            tvDescText.setText(msgJson.data.tag);
            // TextUtils.isEmpty treats both null and "" as no price, and the price view is then
            // removed from layout instead of showing a lone currency sign.
            if(TextUtils.isEmpty(msgJson.data.price)){
                tvPriceText.setVisibility(View.GONE);
            }else{
                tvPriceText.setVisibility(View.VISIBLE);
                SpannableStringBuilder style = new SpannableStringBuilder();
                style.append("\u00A5");
                style.append(msgJson.data.price);
                //设置字体大小
                style.setSpan(new AbsoluteSizeSpan((int)sp2px(12)), 0,"\u00A5".length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                //设置字体(正常，粗体，斜体等)
                style.setSpan(new StyleSpan(android.graphics.Typeface.BOLD_ITALIC), "\u00A5".length(), style.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                tvPriceText.setText(style);
            }
            vgHoldPannel.setVisibility(View.VISIBLE);
        }else{
            vgHoldPannel.setVisibility(View.GONE);
        }
    }

    public void setSendProductListener(View.OnClickListener listener)
    {
        if(listener == null || btnSendProdect == null)
            return;
        btnSendProdect.setOnClickListener(listener);
    }

    /**
     * Shows or hides the product panel without animation and sets the toggle label to match: the
     * up text when shown and the down text when hidden, the same labels the animations leave at
     * their end.
     */
    public void setVgProductPannelVisable(boolean visable)
    {
        if(vgProductPannel == null)
            return;
        if(visable){
            // A collapse animation ends with the height at 0, so the full height is restored
            // before showing; hiding leaves the height alone because GONE takes no space.
            vgProductPannel.getLayoutParams().height = (int) dp2px(productPannelheight);
            vgProductPannel.requestLayout();
        }
        vgProductPannel.setVisibility(visable?View.VISIBLE:View.GONE);
        tvPopText.setText(activity
                .getResources()
                .getText(visable ? R.string.pub_imsdk_pdt_card_up : R.string.pub_imsdk_pdt_card_down));
    }

    /**
     * Uses scaledDensity, which includes the user's font scale; the result is not rounded, so the
     * int cast in setupData truncates.
     */
    private float sp2px(float sp){
        final float scale = activity.getResources().getDisplayMetrics().scaledDensity;
        return sp * scale;
    }

    /**
     * The added 0.5 makes the caller's int cast round to nearest: at density 2.75, 106 dp gives
     * 291.5 + 0.5 = 292.0, so 292 pixels rather than 291.
     */
    private float dp2px(float dp) {
        final float scale = activity.getResources().getDisplayMetrics().density;
        return dp * scale + 0.5f;
    }

    /**
     * Expands over 300 ms by animating the layout height from 0 up to the full pixel height,
     * requesting a layout on each frame.
     */
    public void popupProductPannel()
    {
        ValueAnimator valueAnimator = ValueAnimator.ofInt(0, (int) dp2px(productPannelheight));
        valueAnimator.setDuration(300);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
        {
            @Override
            public void onAnimationUpdate(ValueAnimator animation)
            {
                vgProductPannel.getLayoutParams().height = (Integer) (animation.getAnimatedValue());
                vgProductPannel.requestLayout();
            }
        });
        valueAnimator.addListener(new Animator.AnimatorListener()
        {
            @Override
            public void onAnimationStart(Animator animation)
            {
                // Made visible at the start so the growing height shows from the first frame; a
                // GONE panel takes no space however tall it is.
                vgProductPannel.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animator animation)
            {
            }

            @Override
            public void onAnimationEnd(Animator animation)
            {
                vgProductPannel.setVisibility(View.VISIBLE);
                tvPopText.setText(activity.getResources().getText(R.string.pub_imsdk_pdt_card_up));
            }

            @Override
            public void onAnimationCancel(Animator animation)
            {
            }
        });

        valueAnimator.start();
    }

    /**
     * Collapses over 300 ms by animating the height from full down to 0; the panel stays visible
     * while it runs so the shrink can be seen.
     */
    public void popinProductPannel()
    {
        ValueAnimator valueAnimator = ValueAnimator.ofInt((int) dp2px(productPannelheight), 0);
        valueAnimator.setDuration(300);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
        {
            @Override
            public void onAnimationUpdate(ValueAnimator animation)
            {
                vgProductPannel.getLayoutParams().height = (Integer) (animation.getAnimatedValue());
                vgProductPannel.requestLayout();
            }
        });
        valueAnimator.addListener(new Animator.AnimatorListener()
        {
            @Override
            public void onAnimationStart(Animator animation)
            {
            }

            @Override
            public void onAnimationRepeat(Animator animation)
            {
            }

            @Override
            public void onAnimationEnd(Animator animation)
            {
                // The panel leaves layout only once the height has reached 0; that 0 height is why
                // setVgProductPannelVisable restores the height before showing.
                vgProductPannel.setVisibility(View.GONE);
                tvPopText.setText(activity.getResources().getText(
                        R.string.pub_imsdk_pdt_card_down));
            }

            @Override
            public void onAnimationCancel(Animator animation)
            {
            }
        });

        valueAnimator.start();
    }

}
