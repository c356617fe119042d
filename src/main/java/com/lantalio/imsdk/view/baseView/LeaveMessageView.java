/*
 * Shows the current user's avatar, nickname and contact detail in a leave-message panel, and wires
 * its buttons to open a web leave-message page. The constructor inflates the layout and caches the
 * child views, so bindData must run after construction. bindData fills the views from
 * CurrentPreference and the phone and email held by UCUtilsProxy. The LeaveMessageJson passed in
 * supplies productId and bu for the page. Which buttons get listeners depends on whether a phone
 * number is present.
 */
package com.lantalio.imsdk.view.baseView;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lantalio.atomenv.GlobalEnv;
import com.lantalio.core.basectx.SchemeDispatcher;
import com.lantalio.imsdk.R;
import com.lantalio.imsdk.core.common.CurrentPreference;
import com.lantalio.imsdk.core.jsonbean.LeaveMessageJson;
import com.lantalio.imsdk.core.util.ProfileUtils;
import com.lantalio.imsdk.core.util.URLBuilder;
import com.lantalio.imsdk.proxy.UCUtilsProxy;

import java.net.URLEncoder;

/**
 * 一个用来显示面板
 */
public class LeaveMessageView extends LinearLayout{

    Context context;
    SimpleDraweeView my_gravatar;
    TextView tv_myname,tv_contact,tv_change_personal_info,tv_confirm_send;
    LinearLayout ll_finish_info,ll_send_info;
    public LeaveMessageView(Context context) {
        this(context, null);
    }

    public LeaveMessageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LeaveMessageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        this.context = context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Attaches the inflated layout to this view, so the findViewById calls below search its
        // children.
        inflater.inflate(R.layout.pub_imsdk_layout_leave_message, this, true);
        my_gravatar = (SimpleDraweeView)findViewById(R.id.pub_imsdk_my_gravatar);
        tv_myname = (TextView)findViewById(R.id.pub_imsdk_tv_myname);
        tv_contact = (TextView)findViewById(R.id.pub_imsdk_tv_contact);
        tv_change_personal_info = (TextView)findViewById(R.id.pub_imsdk_tv_change_personal_info);
        tv_confirm_send = (TextView)findViewById(R.id.pub_imsdk_tv_confirm_send);
        ll_finish_info = (LinearLayout)findViewById(R.id.pub_imsdk_ll_finish_info);
        ll_send_info = (LinearLayout)findViewById(R.id.pub_imsdk_ll_send_info);
    }

    /**
     * Listeners set here replace those from any earlier call; they capture json, so productId and
     * bu are read at click time, not at bind time.
     */
    public void bindData(final LeaveMessageJson json) {
        // My gravatar
        if(!TextUtils.isEmpty(CurrentPreference.getInstance().getUserId())) {
            // The avatar is only requested for a non-empty user id, while the nickname load below
            // runs with whatever id is stored.
            ProfileUtils.displayGravatarByUserId(CurrentPreference.getInstance().getUserId(),
                    my_gravatar);
        }
        // My nickname
        ProfileUtils.loadNickName(CurrentPreference.getInstance().getUserId(), tv_myname, false);

        // contact info
        if(!TextUtils.isEmpty(UCUtilsProxy.getInstanse().getPhone())){
            // Phone present: it is shown, and the send and edit buttons both open the same page,
            // differing only in the autosend flag.
            tv_contact.setText(UCUtilsProxy.getInstanse().getPhone());
            tv_confirm_send.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                	// 已经有联系方式
                	final URLBuilder builder = URLBuilder.builder();
                	builder.setHost("https://webchat.example/webchat/leave_Message");
                	// true asks the page to send straight away; the edit button below passes false
                	// so the user can change details first.
                	builder.addQuery("autosend",true);
                	builder.addQuery("productId",json.productId);
                	builder.addQuery("bu",json.bu);
                	final String url = builder.build();
                	// The page URL is percent-encoded and passed as the url parameter of the app's
                	// own hy scheme route, so the app opens it in a web container with a normal
                	// navigation bar.
                	SchemeDispatcher.sendScheme(getContext(),GlobalEnv.getInstance().getScheme()+"://hy?type=navibar-normal&url="+ URLEncoder.encode(url));
                }
            });
            tv_change_personal_info.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                	// 需要修改个人信息
                	final URLBuilder builder = URLBuilder.builder();
                	builder.setHost("https://webchat.example/webchat/leave_Message");
                	builder.addQuery("autosend",false);
                	builder.addQuery("productId",json.productId);
                	builder.addQuery("bu",json.bu);
                	final String url = builder.build();
                	SchemeDispatcher.sendScheme(getContext(), GlobalEnv.getInstance().getScheme()+"://hy?type=navibar-normal&url="+ URLEncoder.encode(url));
                }
            });
        }else{
            // No phone: the email is shown, even if empty, and the finish-info row replaces the
            // send row.
            tv_contact.setText(UCUtilsProxy.getInstanse().getEmail());
            ll_finish_info.setVisibility(VISIBLE);
            ll_send_info.setVisibility(GONE);
            ll_finish_info.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                	// 完善个人信息
                	final URLBuilder builder = URLBuilder.builder();
                	builder.setHost("https://webchat.example/webchat/leave_Message");
                	builder.addQuery("autosend",false);
                	builder.addQuery("productId",json.productId);
                	builder.addQuery("bu",json.bu);
                	final String url = builder.build();
                	// Unlike the phone branch, the built URL goes to SchemeDispatcher without the
                	// hy wrapping.
                	SchemeDispatcher.sendScheme(getContext(), url);
                }
            });
        }
    }

}
