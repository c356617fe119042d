/*
 * Renders one rich message card: a title, subtitle, body text, optional banner image, optional
 * list of sub-items, an action button, a read marker, a hint line and a time line. The constructor
 * inflates the layout once and caches the child views, and setData binds a message to them and
 * attaches click and long-click handlers. Every tap handler first reports the message as read
 * through OnRichReadListener and may then open a url. A url whose scheme matches ImEnv's scheme,
 * ignoring case, is launched as an ACTION_VIEW intent limited to this app's package; a url with no
 * scheme or an http or https scheme goes to ImEnv's web view; any other scheme opens nothing. Each
 * of the title, subtitle, image area, button, body and item views forwards a long press to
 * OnRichLongClickListener and shows a debug toast outside release builds.
 */
package com.lantalio.ochatsdk.view;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lantalio.imsdk.R;
import com.lantalio.ochatsdk.adapter.QImRichAdapter;
import com.lantalio.ochatsdk.env.ImEnv;
import com.lantalio.ochatsdk.model.QImMessage;
import com.lantalio.ochatsdk.model.RichItem;
import com.lantalio.ochatsdk.util.OnRichLongClickListener;
import com.lantalio.ochatsdk.util.OnRichReadListener;
import com.lantalio.ochatsdk.util.QImTimeRule;
import com.lantalio.ochatsdk.util.image.ImageUtils;
import com.lantalio.ochatsdk.util.image.QImBitmapHelper;
import com.lantalio.ochatsdk.util.image.QImSimpleDraweeView;
import com.lantalio.tools.ArrayUtils;
import com.lantalio.tools.ToastCompat;
import com.lantalio.tools.ViewUtils;
import com.lantalio.tools.log.QLog;
import com.lantalio.tools.log.UELog;

/**
 * One instance can be bound repeatedly with setData; the views built in the constructor are
 * reused, and only the item rows are rebuilt on each bind.
 */
public class QImRichView extends LinearLayout {

    /**
     * The public child views are looked up once in the constructor, so outside code may read or
     * change them directly between binds.
     */
    public TextView richTitle;
    public TextView richSubTitle;
    public TextView hintText;
    public TextView timeHintView;
    public TextView btnText;
    public TextView richContent;
    public TextView richImgDes;
    public QImSimpleDraweeView richImg;
    public View flRichImgInfo;
    public LinearLayout llRichItems;
    public View rlBtn;
    public View isRead;

    public View flRichContainer;
    public QImRichAdapter qImRichAdapter;

    /**
     * The context passed to the constructor; the click handlers use it only to build UELog, and it
     * is the same object that getContext() returns.
     */
    private Context mContext;
    /**
     * Shown and hidden together with rlBtn when setData decides whether the action button appears.
     */
    private View divideViewBtn;
    /**
     * May be null; each handler checks it when the tap happens, so a listener set after setData
     * still receives later taps.
     */
    private OnRichReadListener onRichReadListener;
    /**
     * Read by the long-click handlers when the press happens, so setting it before or after
     * setData both work; a null value only skips the callback.
     */
    private OnRichLongClickListener onRichLongClickListener;

    public void setOnRichReadListener(OnRichReadListener onRichReadListener) {
        this.onRichReadListener = onRichReadListener;
    }

    public void setOnRichLongClickListener(OnRichLongClickListener onRichLongClickListener) {
        this.onRichLongClickListener = onRichLongClickListener;
    }

    /**
     * Returns the same view as the public richContent field.
     */
    public TextView getRichContent() {
        return richContent;
    }

    public QImRichView(Context context) {
        super(context);
        this.mContext = context;
        setOrientation(VERTICAL);
        // Adds 5 units of top and bottom padding, converted to pixels by QImBitmapHelper.px.
        setPadding(0, QImBitmapHelper.px(5), 0, QImBitmapHelper.px(5));

        // Keeps focus at this layout instead of letting any inflated child take it.
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);

        // Inflating with this view as the parent makes the layout's views children of this
        // LinearLayout, which the findViewById calls below depend on; an id missing from the
        // layout would leave its field null and make setData fail.
        inflate(context, R.layout.pub_imsdk_layout_rich_item, this);
        richTitle = (TextView) findViewById(R.id.pub_imsdk_rich_title);
        richSubTitle = (TextView) findViewById(R.id.pub_imsdk_rich_subtitle);
        btnText = (TextView) findViewById(R.id.pub_imsdk_rich_btn_text);
        richContent = (TextView) findViewById(R.id.pub_imsdk_rich_content);
        richImgDes = (TextView) findViewById(R.id.pub_imsdk_rich_img_des);
        richImg = (QImSimpleDraweeView) findViewById(R.id.pub_imsdk_rich_img);
        hintText = (TextView) findViewById(R.id.pub_imsdk_hint_msg);
        timeHintView = (TextView) findViewById(R.id.pub_imsdk_time_indicator);
        flRichImgInfo = findViewById(R.id.pub_imsdk_fl_rich_info);
        rlBtn = findViewById(R.id.pub_imsdk_rich_rl_btn);
        llRichItems = (LinearLayout) findViewById(R.id.pub_imsdk_rich_ll_items);
        isRead = findViewById(R.id.pub_imsdk_rich_isRead);
        divideViewBtn = findViewById(R.id.pub_imsdk_rich_divide_line_btn);

        flRichContainer = findViewById(R.id.pub_imsdk_rich_frame_container);
    }

    /**
     * Long-click handlers are attached even when message is null; the click handlers and the
     * contents are bound only for a non-null message.
     */
    public void setData(final QImMessage message) {
        // Returning true consumes the long press, so a click does not follow it.
        richTitle.setOnLongClickListener(new OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                if (!ImEnv.getInstance().isRelease()) {
                    ToastCompat.showToast(Toast.makeText(getContext(), "onlongclick", Toast.LENGTH_SHORT));
                }
                if (onRichLongClickListener != null) {
                    onRichLongClickListener.onRichLongClick();
                }
                                
                return true;
            }
        });
        
        richSubTitle.setOnLongClickListener(new OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                if (!ImEnv.getInstance().isRelease()) {
                    ToastCompat.showToast(Toast.makeText(getContext(), "onlongclick", Toast.LENGTH_SHORT));
                }
                if (onRichLongClickListener != null) {
                    onRichLongClickListener.onRichLongClick();
                }
                
                return true;
            }
        });
        
        flRichImgInfo.setOnLongClickListener(new OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                if (!ImEnv.getInstance().isRelease()) {
                    ToastCompat.showToast(Toast.makeText(getContext(), "onlongclick", Toast.LENGTH_SHORT));
                }
                if (onRichLongClickListener != null) {
                    onRichLongClickListener.onRichLongClick();
                }
                    
                return true;
            }
        });
        
        rlBtn.setOnLongClickListener(new OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                if (!ImEnv.getInstance().isRelease()) {
                    ToastCompat.showToast(Toast.makeText(getContext(), "onlongclick", Toast.LENGTH_SHORT));
                }
                if (onRichLongClickListener != null) {
                    onRichLongClickListener.onRichLongClick();
                }
                    
                return true;
            }
        });
        
        richContent.setOnLongClickListener(new OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                if (!ImEnv.getInstance().isRelease()) {
                    ToastCompat.showToast(Toast.makeText(getContext(), "onlongclick", Toast.LENGTH_SHORT));
                }
                if (onRichLongClickListener != null) {
                    onRichLongClickListener.onRichLongClick();
                }
                
                return true;
            }
        });
        
        // With a null message nothing below runs, so the view keeps whatever an earlier bind
        // showed.
        if (message != null) {
            // Clearing the item rows first keeps a rebind from stacking new rows on top of the
            // previous message's rows.
            llRichItems.removeAllViews();
            // With a null richInfo only the hint and time lines below are updated; the card parts
            // keep their earlier state.
            if (message.richInfo != null) {
                // A read value of 0 hides the marker and 1 shows it; any other value leaves the
                // marker as the previous bind left it.
                if (message.richInfo.read == 0) {
                    isRead.setVisibility(View.GONE);
                } else if (1 == message.richInfo.read) {
                    isRead.setVisibility(View.VISIBLE);
                }
                // Without both content and a url these parts have nowhere to go, so tapping the
                // content, title or subtitle only reports the message as read.
                if (TextUtils.isEmpty(message.richInfo.content) || TextUtils.isEmpty(message.richInfo.url)) {
                    richContent.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            if (onRichReadListener != null) {
                                onRichReadListener.onRichRead();
                            }
                        }
                    });
                    richTitle.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            if (onRichReadListener != null) {
                                onRichReadListener.onRichRead();
                            }
                        }
                    });
                    richSubTitle.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            if (onRichReadListener != null) {
                                onRichReadListener.onRichRead();
                            }
                        }
                    });
                }

                // The button needs both a label and a url; the divider above it follows the same
                // visibility.
                if (!TextUtils.isEmpty(message.richInfo.btntext) && !TextUtils.isEmpty(message.richInfo.url)) {
                    rlBtn.setVisibility(View.VISIBLE);
                    divideViewBtn.setVisibility(View.VISIBLE);
                    rlBtn.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The read callback comes first, so the message is reported as read
                            // even when opening the url fails below.
                            if (null != onRichReadListener) {
                                onRichReadListener.onRichRead();
                            }
                            
                            // A UELog event is written only when message.localUrl is empty; the
                            // text includes message.from and a label naming the tapped part.
                            if (TextUtils.isEmpty(message.localUrl)) {
                                new UELog(mContext).log("msgbox","msgtype = "+message.localUrl+ " messagetype = 1"+ 
                                        "_messageId = "+message.from+ "按钮 click");
                            }
                            
                            // Parsing, the scheme lookup and startActivity all sit inside the try,
                            // so a failure, for example no activity matching the intent, is logged
                            // instead of escaping the click.
                            try {
                                Uri uri = Uri.parse(message.richInfo.url);
                                // equalsIgnoreCase means a url whose scheme differs from ImEnv's
                                // only in letter case still takes the in-app intent path.
                                if (ImEnv.getInstance().getScheme().equalsIgnoreCase(uri.getScheme())) {
                                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                    // Setting the package limits the intent to activities inside
                                    // this app, so other installed apps cannot receive it.
                                    intent.setPackage(getContext().getPackageName());
                                    getContext().startActivity(intent);
                                } else if (uri.getScheme() == null || uri.getScheme().equalsIgnoreCase("http") || uri.getScheme().equalsIgnoreCase("https")) {
                                    ImEnv.getInstance().openWebView(getContext(), null, message.richInfo.url);
                                }
                            } catch (Exception e) {
                                QLog.e("open url exception", e);
                            }
                        }
                    });
                } else {
                    rlBtn.setVisibility(View.GONE);
                    divideViewBtn.setVisibility(View.GONE);
                }

                // Each text view is bound through ViewUtils.setOrGone from its matching richInfo
                // field.
                ViewUtils.setOrGone(richTitle, message.richInfo.title);
                ViewUtils.setOrGone(richSubTitle, message.richInfo.subtitle);
                ViewUtils.setOrGone(btnText, message.richInfo.btntext);
                ViewUtils.setOrGone(richContent, message.richInfo.content);
                ViewUtils.setOrGone(richImgDes, message.richInfo.imgdes);

                // with content and a url, the content, title and subtitle all open the url
                if (!TextUtils.isEmpty(message.richInfo.content) && !TextUtils.isEmpty(message.richInfo.url)) {
                    // This condition is the exact opposite of the earlier empty check, so every
                    // bind replaces the content, title and subtitle click handlers with exactly
                    // one of the two sets.
                    richContent.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (null != onRichReadListener) {
                                onRichReadListener.onRichRead();
                            }
                            
                            if (TextUtils.isEmpty(message.localUrl)) {
                                new UELog(mContext).log("msgbox","msgtype = "+message.localUrl+ " messagetype = 1"+ 
                                        "_messageId = "+message.from+ "文本 click");
                            }
                            
                            try {
                                Uri uri = Uri.parse(message.richInfo.url);
                                if (ImEnv.getInstance().getScheme().equalsIgnoreCase(uri.getScheme())) {
                                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                    intent.setPackage(getContext().getPackageName());
                                    getContext().startActivity(intent);
                                } else if (uri.getScheme() == null || uri.getScheme().equalsIgnoreCase("http") || uri.getScheme().equalsIgnoreCase("https")) {
                                    ImEnv.getInstance().openWebView(getContext(), null, message.richInfo.url);
                                }
                            } catch (Exception e) {
                                QLog.e("open url exception", e);
                            }
                        }

                    });
                    
                    // Same steps as the content handler, logged with the same label.
                    richTitle.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (null != onRichReadListener) {
                                onRichReadListener.onRichRead();
                            }
                            
                            if (TextUtils.isEmpty(message.localUrl)) {
                                new UELog(mContext).log("msgbox","msgtype = "+message.localUrl+ " messagetype = 1"+ 
                                        "_messageId = "+message.from+ "文本 click");
                            }
                            
                            try {
                                Uri uri = Uri.parse(message.richInfo.url);
                                if (ImEnv.getInstance().getScheme().equalsIgnoreCase(uri.getScheme())) {
                                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                    intent.setPackage(getContext().getPackageName());
                                    getContext().startActivity(intent);
                                } else if (uri.getScheme() == null || uri.getScheme().equalsIgnoreCase("http") || uri.getScheme().equalsIgnoreCase("https")) {
                                    ImEnv.getInstance().openWebView(getContext(), null, message.richInfo.url);
                                }
                            } catch (Exception e) {
                                QLog.e("open url exception", e);
                            }
                        }
                    });
                    
                    // Same steps as the content handler, logged with the same label.
                    richSubTitle.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (null != onRichReadListener) {
                                onRichReadListener.onRichRead();
                            }
                            
                            if (TextUtils.isEmpty(message.localUrl)) {
                                new UELog(mContext).log("msgbox","msgtype = "+message.localUrl+ " messagetype = 1"+ 
                                        "_messageId = "+message.from+ "文本 click");
                            }
                            
                            try {
                                Uri uri = Uri.parse(message.richInfo.url);
                                if (ImEnv.getInstance().getScheme().equalsIgnoreCase(uri.getScheme())) {
                                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                    intent.setPackage(getContext().getPackageName());
                                    getContext().startActivity(intent);
                                } else if (uri.getScheme() == null || uri.getScheme().equalsIgnoreCase("http") || uri.getScheme().equalsIgnoreCase("https")) {
                                    ImEnv.getInstance().openWebView(getContext(), null, message.richInfo.url);
                                }
                            } catch (Exception e) {
                                QLog.e("open url exception", e);
                            }
                        }

                    });
                }

                // The image area appears only when richInfo.img is non-empty; otherwise it is
                // hidden and keeps any click handler from an earlier bind.
                if (!TextUtils.isEmpty(message.richInfo.img)) {
                    flRichImgInfo.setVisibility(View.VISIBLE);
                    flRichImgInfo.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (null != onRichReadListener) {
                                onRichReadListener.onRichRead();
                            }

                            try {
                                // The log call is inside the try here, so a failure while logging
                                // is also caught and logged.
                                if (TextUtils.isEmpty(message.localUrl)) {
                                    new UELog(mContext).log("msgbox","msgtype = "+message.localUrl+ " messagetype = 1"+ 
                                            "_messageId = "+message.from+ "大图 click");
                                }
                                // Returning inside the try ends the tap after the read callback
                                // and log, so an image without a url is only marked read.
                                if (TextUtils.isEmpty(message.richInfo.url)) {
                                    return;
                                }
                                
                                
                                Uri uri = Uri.parse(message.richInfo.url);
                                if (ImEnv.getInstance().getScheme().equalsIgnoreCase(uri.getScheme())) {
                                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                    intent.setPackage(getContext().getPackageName());
                                    getContext().startActivity(intent);
                                } else if (uri.getScheme() == null || uri.getScheme().equalsIgnoreCase("http") || uri.getScheme().equalsIgnoreCase("https")) {
                                    ImEnv.getInstance().openWebView(getContext(), null, message.richInfo.url);
                                }
                            } catch (Exception e) {
                                QLog.e("open url exception", e);
                            }
                        }
                    });
                    richImg.setAspectRatio(2f);
                    ImageUtils.imageLoadByUrlWithPlaceHolder(message.richInfo.img, richImg, R.drawable.pub_imsdk_background_default_big);
                } else {
                    flRichImgInfo.setVisibility(View.GONE);
                }
                // When items exist, the item list takes precedence and the action button is hidden
                // even if the check above made it visible; its click handler stays attached.
                if (!ArrayUtils.isEmpty(message.richInfo.items)) {
                    llRichItems.setVisibility(View.VISIBLE);
                    rlBtn.setVisibility(View.GONE);
                    // Each item gets a fresh row view per bind, and the final loop variable gives
                    // each row's handlers its own richItem and url.
                    for (final RichItem richItem : message.richInfo.items) {
                        final QImRichItemView view = new QImRichItemView(getContext());
                        view.setData(richItem);
                        llRichItems.addView(view);
                        view.setOnLongClickListener(new OnLongClickListener() {

                            @Override
                            public boolean onLongClick(View v) {
                                if (!ImEnv.getInstance().isRelease()) {
                                    ToastCompat.showToast(Toast.makeText(getContext(), "onlongclick", Toast.LENGTH_SHORT));
                                }
                                if (onRichLongClickListener != null) {
                                    onRichLongClickListener.onRichLongClick();
                                }
                                
                                return true;
                            }
                        });
                        view.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (null != onRichReadListener) {
                                    onRichReadListener.onRichRead();
                                }

                                try {

                                    // The log label here differs from the banner image's, which
                                    // tells the two tap sources apart.
                                    if (TextUtils.isEmpty(message.localUrl)) {
                                        new UELog(mContext).log("msgbox","msgtype = "+message.localUrl+ " messagetype = 1"+ 
                                                "_messageId = "+message.from+ "小图 click");
                                    }
                                    // An item without its own url is only reported as read; the
                                    // message-level richInfo.url is not used as a fallback.
                                    if (TextUtils.isEmpty(richItem.url)) {
                                        return;
                                    }
                                    
                                    // Items follow the same scheme rules as the card, applied to
                                    // richItem.url.
                                    Uri uri = Uri.parse(richItem.url);
                                    if (ImEnv.getInstance().getScheme().equalsIgnoreCase(uri.getScheme())) {
                                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                        intent.setPackage(getContext().getPackageName());
                                        getContext().startActivity(intent);
                                    } else if (uri.getScheme() == null || uri.getScheme().equalsIgnoreCase("http") || uri.getScheme().equalsIgnoreCase("https")) {
                                        ImEnv.getInstance().openWebView(getContext(), null, richItem.url);
                                    }
                                } catch (Exception e) {
                                    QLog.e("open url exception", e);
                                }
                            }
                        });
                    }
                } else {
                    // Without items the list is hidden, and the button is shown again under the
                    // same label-and-url condition used above.
                    llRichItems.setVisibility(View.GONE);
                    if (!TextUtils.isEmpty(message.richInfo.btntext) && !TextUtils.isEmpty(message.richInfo.url)) {
                        rlBtn.setVisibility(View.VISIBLE);
                    }
                }
            }
            // The hint line is bound even when richInfo is null; an empty hint hides it.
            hintText.setVisibility(TextUtils.isEmpty(message.hint) ? GONE : VISIBLE);
            hintText.setText(message.hint);
            // Only a showTime of exactly 1 shows the time line; 0 or any other value hides it.
            timeHintView.setVisibility(message.showTime == 1 ? VISIBLE : GONE);
            // A preset showTimeString wins; otherwise the text is built from send_time by
            // QImTimeRule, and the text is set even while the line is hidden.
            if (TextUtils.isEmpty(message.showTimeString)) {
                timeHintView.setText(QImTimeRule.getIndicativeDate(message.send_time));
            } else {
                timeHintView.setText(message.showTimeString);
            }
        }
    }
}
