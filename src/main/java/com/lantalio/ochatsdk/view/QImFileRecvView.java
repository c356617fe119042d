/*
 * Shows a received file message as a vertical row with avatar, nickname, file name, size,
 * thumbnail, hint text and time indicator. The constructor inflates the layout once, caches the
 * child views and styles the avatar border. setData then fills those views from a QImMessage and a
 * map of session members keyed by sender. The getters let callers reach the avatar, nickname and
 * file box, for example to attach click handlers.
 */
package com.lantalio.ochatsdk.view;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantalio.imsdk.R;
import com.lantalio.ochatsdk.constants.CommConstant;
import com.lantalio.ochatsdk.model.QImMessage;
import com.lantalio.ochatsdk.model.result.QImGetSessionInfoResult;
import com.lantalio.ochatsdk.util.Converts;
import com.lantalio.ochatsdk.util.QImTimeRule;
import com.lantalio.ochatsdk.util.image.ImageUtils;
import com.lantalio.ochatsdk.util.image.QImBitmapHelper;
import com.lantalio.ochatsdk.util.image.QImSimpleDraweeView;
import com.lantalio.ochatsdk.util.image.shapeimage.RoundedImageView;
import com.lantalio.tools.ViewUtils;

import java.io.File;
import java.util.HashMap;

public class QImFileRecvView extends LinearLayout {
    private TextView hintText;

    private TextView nickname;
    private RoundedImageView headPortraitView;

    private LinearLayout fileInfo;

    private QImSimpleDraweeView imgFileHead;
    private TextView fileTitle;
    private TextView fileSize;

    private TextView timeHintView;

    public ImageView getHeadPortraitView() {
        return headPortraitView;
    }

    public LinearLayout getFileInfo() {
        return fileInfo;
    }

    public TextView getNickname() {
        return nickname;
    }

    public QImFileRecvView(Context context) {
        super(context);

        this.setOrientation(VERTICAL);
        this.setPadding(QImBitmapHelper.px(10), QImBitmapHelper.px(6), QImBitmapHelper.px(10), QImBitmapHelper.px(2));
        inflate(context, R.layout.pub_imsdk_layout_file_recv_item, this);

        headPortraitView = (RoundedImageView) findViewById(R.id.pub_imsdk_head_portraits);
        // The avatar's corner radius, border colour and width are set once here; setData only
        // changes its image.
        headPortraitView.getShader().setRadius(QImBitmapHelper.dip2px(CommConstant.HEADPORTRAIT_BORDER_RADIUS));
        headPortraitView.setBorderColor(getContext().getResources().getColor(R.color.pub_imsdk_headportrait_borde_color));
        headPortraitView.setBorderWidth(CommConstant.HEADPORTRAIT_BORDER_WIDTH);
        hintText = (TextView) findViewById(R.id.pub_imsdk_hint_msg);
        timeHintView = (TextView) findViewById(R.id.pub_imsdk_time_indicator);

        nickname = (TextView) findViewById(R.id.pub_imsdk_nick_name);

        fileTitle = (TextView) findViewById(R.id.pub_imsdk_file_title);
        imgFileHead = (QImSimpleDraweeView) findViewById(R.id.pub_imsdk_picture_share_head);
        fileInfo = (LinearLayout) findViewById(R.id.pub_imsdk_ll_file_recv_info);
        fileSize = (TextView) findViewById(R.id.pub_imsdk_file_size);
    }

    /**
     * A null message returns early and leaves the views showing whatever they last held.
     */
    public void setData(QImMessage item, HashMap<String, QImGetSessionInfoResult.QImSessionMember> memberDic) {
        if (item == null) {
            return;
        }

        if (item.fileInfo != null) {
            fileTitle.setText(item.fileInfo.name);
            if (item.localUrl != null && new File(item.localUrl).exists()) {
                String imgUrl = "file://" + item.localUrl;
                ImageUtils.imageLoadByUrlWithPlaceHolder(imgUrl, imgFileHead, R.drawable.pub_imsdk_file_default);
            } else {
                if (item.fileInfo.imgurl != null) {
                    ImageUtils.imageLoadByUrlWithPlaceHolder(item.fileInfo.imgurl, imgFileHead, R.drawable.pub_imsdk_file_default);
                } else {
                    imgFileHead.setLocalImageResource(R.drawable.pub_imsdk_file_default);//本地文件显示，未发送uri显示文件图标
                }
            }
            // Size and title are set only when fileInfo is present; otherwise the previous values
            // stay.
            fileSize.setText(Converts.convertFileSize(item.fileInfo.size));
        }

        // With no member map the nickname is left untouched. A sender missing from the map gets an
        // empty nickname.
        if (memberDic != null) {
            if (memberDic.get(item.from) != null) {
                ViewUtils.setOrGone(nickname, memberDic.get(item.from).name);
            } else {
                nickname.setText("");
            }

        }

        // A stored picture wins, then the member's image, else the default portrait.
        ImageUtils.renderImage(headPortraitView, item.from, memberDic);

        // The hint is hidden when null or empty but its text is still assigned.
        hintText.setVisibility(TextUtils.isEmpty(item.hint) ? GONE : VISIBLE);
        hintText.setText(item.hint);

        // Only showTime == 1 shows the time, yet the text is formatted from send_time either way.
        boolean show = item.showTime == 1;
        timeHintView.setVisibility(show ? VISIBLE : GONE);
        timeHintView.setText(QImTimeRule.getIndicativeDate(item.send_time));
    }

}
