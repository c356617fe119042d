/*
 * Renders one received chat message as a list row. The constructor inflates the receive layout,
 * caches its child views and gives the avatar a rounded, bordered look. setData then binds one
 * message: it switches between a normal text bubble and a system notice by message type, loads the
 * avatar and nickname from the session-member map keyed by the sender, and toggles the hint and
 * time lines. Each binding sets visibility explicitly, so one view can be bound again to another
 * message.
 */
package com.lantalio.ochatsdk.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantalio.imsdk.R;
import com.lantalio.ochatsdk.constants.CommConstant;
import com.lantalio.ochatsdk.model.QImMessage;
import com.lantalio.ochatsdk.model.result.QImGetSessionInfoResult;
import com.lantalio.ochatsdk.util.QImTimeRule;
import com.lantalio.ochatsdk.util.image.ImageUtils;
import com.lantalio.ochatsdk.util.image.QImBitmapHelper;
import com.lantalio.ochatsdk.util.image.shapeimage.RoundedImageView;
import com.lantalio.tools.ViewUtils;

import java.util.HashMap;

public class QImPlainTextRecvView  extends LinearLayout {
    private AutoLinkTextView textView;
    private RoundedImageView headPortraitView;
    private TextView hintText;
    private TextView timeHintView;
    private TextView tvSystemText;
    private TextView nickname;

    public AutoLinkTextView getTextView() {
        return textView;
    }

    public TextView getNickname() {
        return nickname;
    }

    public ImageView getHeadPortraitView() {
        return headPortraitView;
    }

    public QImPlainTextRecvView(Context context) {
        super(context);
        setOrientation(LinearLayout.VERTICAL);
        // Horizontal padding is 10 and vertical is 5, both converted through the px helper.
        setPadding(QImBitmapHelper.px(10.0F), QImBitmapHelper.px(5.0F), QImBitmapHelper.px(10.0F), QImBitmapHelper.px(5.0F));
        inflate(context, R.layout.pub_imsdk_layout_msg_recv_item, this);
        textView = (AutoLinkTextView)findViewById(R.id.pub_imsdk_message);
        headPortraitView = (RoundedImageView)findViewById(R.id.pub_imsdk_head_portraits);
        // The corner radius is set on the image's shader, while border colour and width are set on
        // the view itself.
        headPortraitView.getShader().setRadius(QImBitmapHelper.dip2px(CommConstant.HEADPORTRAIT_BORDER_RADIUS));
        headPortraitView.setBorderColor(getContext().getResources().getColor(R.color.pub_imsdk_headportrait_borde_color));
        headPortraitView.setBorderWidth(CommConstant.HEADPORTRAIT_BORDER_WIDTH);
        hintText = (TextView)findViewById(R.id.pub_imsdk_hint_msg);
        timeHintView = (TextView)findViewById(R.id.pub_imsdk_time_indicator);
        tvSystemText = (TextView)findViewById(R.id.pub_imsdk_system_indicator);
        nickname = (TextView)findViewById(R.id.pub_imsdk_nick_name);
    }

    public void setData(QImMessage message, HashMap<String, QImGetSessionInfoResult.QImSessionMember> sessionMembers) {
        if(null != message) {
        	// Type 1 is a normal text bubble with avatar; type 3 is a system notice that hides
        	// both.
        	if(message.type == 1) {
        		// Empty text is cleared with setText rather than skipped, so a rebound row does
        		// not keep the previous message's text; only non-empty text goes through
        		// setAutoLinkText.
        		if(TextUtils.isEmpty(message.message)) {
        			textView.setText("");
        		} else {
        			textView.setAutoLinkText(message.message);
        		}
        		textView.setVisibility(View.VISIBLE);
        		headPortraitView.setVisibility(View.VISIBLE);
        		tvSystemText.setVisibility(View.GONE);
        	} else if(message.type == 3) {
        		ViewUtils.setOrGone(tvSystemText, message.message);
        		textView.setVisibility(View.GONE);
        		headPortraitView.setVisibility(View.GONE);
        	}

            // A stored picture wins, then the member's image, else the default portrait.
            ImageUtils.renderImage(headPortraitView, message.from, sessionMembers);
            // The nickname is looked up by message.from. A sender missing from the map gets blank
            // text with the view still in place, and a null map leaves the nickname untouched.
            if(sessionMembers != null) {
                if (sessionMembers.get(message.from) != null) {
                    ViewUtils.setOrGone(nickname, sessionMembers.get(message.from).name);
                } else {
                    nickname.setText("");
                }
            }
            // The hint is hidden when null or empty, but its text is still assigned.
            hintText.setVisibility(TextUtils.isEmpty(message.hint) ? View.GONE : View.VISIBLE);
            hintText.setText(message.hint);

            // Only showTime == 1 shows the time line; the text is still formatted from server_time
            // even when hidden.
            timeHintView.setVisibility((message.showTime == 1) ? View.VISIBLE : View.GONE);
            timeHintView.setText(QImTimeRule.getIndicativeDate(message.server_time));
        }
    }
}
