/*
 * Renders a product note card. The constructor inflates a fixed layout into this LinearLayout and
 * caches its title, tag, price and image views, and bindData fills them from a NoteMsgJson.
 * Structured data takes precedence; without it, only the bare URL is shown as the title, with tag
 * and price hidden. bindData then sets one click listener, preferring the app detail URL, then the
 * touch detail URL, then the bare URL. Each listener logs the click before dispatching a scheme.
 */
package com.lantalio.qimsdk.ui.views;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantalio.atomenv.GlobalEnv;
import com.lantalio.core.basectx.SchemeDispatcher;
import com.lantalio.imsdk.R;
import com.lantalio.qimsdk.base.jsonbean.NoteMsgJson;
import com.lantalio.qimsdk.utils.PPLogUtils;
import com.lantalio.imsdk.core.common.FacebookImageUtil;
import com.lantalio.ochatsdk.util.image.QImSimpleDraweeView;

import java.net.URLEncoder;

public class NoteActionView extends LinearLayout {

    private TextView priceView;
    private TextView tagView;
    private TextView titleView;
    private QImSimpleDraweeView imageView;
    /**
     * Kept so the click listeners can pass it to SchemeDispatcher.
     */
    private Context context;

    public NoteActionView(Context context) {
        this(context, null);
    }

    public NoteActionView(Context context, AttributeSet attrs){
        this(context, attrs, 0);
    }

    public NoteActionView(Context context, AttributeSet attrs, int defStyleAttr){
        super(context, attrs, defStyleAttr);
        this.context = context;
        LayoutInflater layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.pub_imsdk_conversation_item_product_note_layout, this, true);
        priceView = (TextView)findViewById(R.id.pub_imsdk_price_new);
        tagView = (TextView)findViewById(R.id.pub_imsdk_tag_new);
        titleView = (TextView)findViewById(R.id.pub_imsdk_txt_title_new);
        imageView = (QImSimpleDraweeView)findViewById(R.id.pub_imsdk_imageview_left_new);
    }

    private float spToPx(float sp) {
        // Uses scaledDensity so the size follows the user's font scale; for example, 12sp at a
        // scaledDensity of 3 gives 36px.
        return sp * getResources().getDisplayMetrics().scaledDensity;
    }

    public void bindData(final NoteMsgJson json) {
        String appUrl = null;
        String touchUrl = null;
        if (json.data != null) {
            touchUrl = json.data.touchDtlUrl;
            appUrl = json.data.appDtlUrl;
            titleView.setText(json.data.title);
            if(TextUtils.isEmpty(json.data.tag)) {
                tagView.setVisibility(View.GONE);
            } else {
                tagView.setVisibility(View.VISIBLE);
                tagView.setText(json.data.tag);
            }
            String price = json.data.price;
            if(TextUtils.isEmpty(price)) {
                priceView.setVisibility(View.GONE);
            } else {
                priceView.setVisibility(View.VISIBLE);
                SpannableStringBuilder ssb = new SpannableStringBuilder();
                String str = "¥";
                ssb.append(str);
                ssb.append(price);
                // The currency sign gets a fixed 12sp size and the price after it is bold italic,
                // so in "¥99" only "99" is styled.
                ssb.setSpan(new AbsoluteSizeSpan((int) spToPx(12)), 0, str.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                ssb.setSpan(new StyleSpan(Typeface.BOLD_ITALIC), str.length(), ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                priceView.setText(ssb);
            }
            // When no image URL is given the image view is left as it was.
            if (!TextUtils.isEmpty(json.data.imageUrl)) {
                FacebookImageUtil.loadWithCache(json.data.imageUrl, imageView);
            }
        } else if (!TextUtils.isEmpty(json.url)){
            tagView.setVisibility(View.GONE);
            priceView.setVisibility(View.GONE);
            if (!((json.url.contains("https")||json.url.contains("http")))) {
                json.url = "https://" + json.url;
            }
            titleView.setText(json.url);
            touchUrl = json.url;
        }
        // A non-empty app URL wins even when a touch URL exists. When no URL is present at all, no
        // listener is set and any earlier one remains.
        if (!TextUtils.isEmpty(appUrl)) {
            final String finalAppUrl = appUrl;
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    String uri = finalAppUrl;
                    if (TextUtils.isEmpty(uri)) {
                        return;
                    }
                    if (!uri.startsWith("qunaraphone")) {// 处理用户乱发的URL消息
                        if (uri.startsWith("http")) {
                            uri = GlobalEnv.getInstance().getScheme() + "://hy?type=navibar-none&url=" + URLEncoder
                                    .encode(uri);
                        } else if (uri.startsWith("://")) {
                            uri = GlobalEnv.getInstance().getScheme() + uri;
                        } else {
                            uri = GlobalEnv.getInstance().getScheme() + "://" + uri;
                        }
                    }
                    PPLogUtils.sendProductNoteClick();
                    SchemeDispatcher.sendScheme(context, uri, null);

                }
            });
        } else if (!TextUtils.isEmpty(touchUrl)) {
            final String touchUri = touchUrl;
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    PPLogUtils.sendProductNoteClick();
                    SchemeDispatcher.sendScheme(context, touchUri);
                }
            });
        } else if (!TextUtils.isEmpty(json.url)){
           setOnClickListener(new OnClickListener() {
               @Override
               public void onClick(View v) {
                   // This branch is reached when data exists but carries no detail URLs, so the
                   // url has not been normalized earlier in bindData. The same rewrite therefore
                   // runs here on click and updates the bean.
                   if (!(json.url.contains("https") || json.url.contains("http"))) {
                       json.url = "https://" + json.url;
                   }

                   PPLogUtils.sendProductNoteClick();
                   SchemeDispatcher.sendScheme(context, json.url);
               }
           });
       }
    }
}
