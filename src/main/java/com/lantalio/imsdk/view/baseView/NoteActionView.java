/*
 * Renders a goods card with title, tag, price and thumbnail from a NoteMsgJson, and makes the
 * whole card clickable. The constructor inflates the layout and caches the child views; bindData
 * then fills them and picks a single click target. When json.data is present its fields drive the
 * card; otherwise a bare json.url is shown as the title. Clicks go through SchemeDispatcher, and
 * app detail URLs are first rewritten onto the GlobalEnv scheme.
 */
package com.lantalio.imsdk.view.baseView;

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

import com.facebook.drawee.view.SimpleDraweeView;
import com.lantalio.atomenv.GlobalEnv;
import com.lantalio.core.basectx.SchemeDispatcher;
import com.lantalio.imsdk.R;
import com.lantalio.imsdk.core.common.FacebookImageUtil;
import com.lantalio.imsdk.core.jsonbean.NoteMsgJson;

import java.net.URLEncoder;

/**
 * 一个用来显示商品信息的面板
 */
public class NoteActionView extends LinearLayout{
    TextView price;
    TextView tag;
    TextView title;
    SimpleDraweeView thumb;
    Context context;

    public NoteActionView(Context context) {
        this(context, null);
    }

    public NoteActionView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NoteActionView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);


        this.context = context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        inflater.inflate(R.layout.pub_imsdk_layout_note_action, this, true);
        price = (TextView) findViewById(R.id.pub_imsdk_price);
        tag = (TextView) findViewById(R.id.pub_imsdk_tag);
        title = (TextView) findViewById(R.id.pub_imsdk_txt_title);
        thumb = (SimpleDraweeView) findViewById(R.id.pub_imsdk_imageview_left);
    }

    /**
     * Uses the font scale so the size follows the user's font setting; for example, 12sp at
     * scaledDensity 2.0 gives 24px.
     */
    private float sp2px(float spValue) {
        final float fontScale = getResources().getDisplayMetrics().scaledDensity;
        return spValue * fontScale;
    }

    /**
     * json itself must not be null. If json.data is null and json.url is empty, the views and any
     * earlier click listener are left unchanged.
     */
    public void bindData(final NoteMsgJson json) {
    	String appDtlUrl = null;
    	String touchDtlUrl = null;

    	if (json.data != null) {
    		touchDtlUrl = json.data.touchDtlUrl;
    		appDtlUrl = json.data.appDtlUrl;
    		title.setText(json.data.title);

    		if(TextUtils.isEmpty(json.data.tag)){
    			tag.setVisibility(GONE);
    		} else {
    			tag.setVisibility(VISIBLE);
    			tag.setText(json.data.tag);
    		}
    		String priceStr = json.data.price;
    		if(TextUtils.isEmpty(priceStr)) {
    			price.setVisibility(GONE);
    		} else {
    			price.setVisibility(VISIBLE);
    			// Builds "¥" followed by the amount, with the symbol sized to 12sp and the rest
    			// bold italic; price "99" yields "¥99" with only "99" styled.
    			SpannableStringBuilder builder = new SpannableStringBuilder();
    			builder.append("¥");
    			builder.append(priceStr);
    			builder.setSpan(new AbsoluteSizeSpan((int) sp2px(12)), 0, "¥".length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
    			builder.setSpan(new StyleSpan(Typeface.BOLD_ITALIC), "¥".length(), builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    			price.setText(builder);
    		}
    		FacebookImageUtil.loadWithCache(json.data.imageUrl, thumb);
    	} else if(!TextUtils.isEmpty(json.url)) {
			tag.setVisibility(GONE);
			price.setVisibility(GONE);
			if( !json.url.contains("https") && !json.url.contains("http") ){
				json.url = "https://"+json.url;
			}
			title.setText(json.url);
			touchDtlUrl = json.url;
    	}
    	// Click targets are tried in this order: appDtlUrl, then touchDtlUrl, then json.url. The
    	// last is reached only when json.data is set but both detail URLs are empty.
    	if(!TextUtils.isEmpty(appDtlUrl)) {
    		final String finalSchemaUrl = appDtlUrl;
    		setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					String url  = finalSchemaUrl;
					// Strings with this literal prefix are sent as they are; others are mapped
					// onto the GlobalEnv scheme: web links are URL-encoded into an hy page, "://x"
					// gets the scheme put in front, and "detail?id=1" becomes scheme +
					// "://detail?id=1".
					if(!url.startsWith("qunaraphone")){
						if(url.startsWith("http")) {
							url = GlobalEnv.getInstance().getScheme()+"://hy?type=navibar-none&url=" + URLEncoder.encode(url);
						} else if(url.startsWith("://")){
							url = GlobalEnv.getInstance().getScheme() + url;
						}
						else{
							url = GlobalEnv.getInstance().getScheme()+"://" + url;
						}

					}
					SchemeDispatcher.sendScheme(context, url, null);
				}
			});
    	} else if(!TextUtils.isEmpty(touchDtlUrl)) {
    		final String finalOpenUrl = touchDtlUrl;
    		setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					SchemeDispatcher.sendScheme(context, finalOpenUrl);
				}
			});
    	} else if(!TextUtils.isEmpty(json.url)) {
    		setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// json.url was not normalised in this branch, so the https rule is applied
					// here at click time.
					if( !json.url.contains("https") && !json.url.contains("http") ){
						json.url = "https://"+json.url;
					}
					SchemeDispatcher.sendScheme(context, json.url);
				}
			});
    	}
    }
}
