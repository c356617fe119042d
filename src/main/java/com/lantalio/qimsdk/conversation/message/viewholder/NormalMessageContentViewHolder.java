/*
 * Base holder for message rows that show the sender's avatar. onBind(data, position) runs the
 * parent bind, then sets the avatar and calls the subclass's onBind(data); any exception from
 * those two is printed and swallowed. The avatar is loaded through an async user-card request, and
 * the avatarMessage field lets a late callback notice that the holder now shows another message.
 */
package com.lantalio.qimsdk.conversation.message.viewholder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.lantalio.imsdk.R;
import com.lantalio.qimsdk.base.core.manager.IMLogicManager;
import com.lantalio.qimsdk.base.module.Nick;
import com.lantalio.qimsdk.base.module.message.UiMessage;
import com.lantalio.qimsdk.constants.CommConstant;
import com.lantalio.qimsdk.conversation.ConversationActivity;
import com.lantalio.qimsdk.utils.ConnectionUtil;
import com.lantalio.qimsdk.views.image.ProfileUtils;
import com.lantalio.qimsdk.views.image.QImBitmapHelper;
import com.lantalio.ochatsdk.util.image.shapeimage.RoundedImageView;

public abstract class NormalMessageContentViewHolder extends MessageContentViewHolder {

    protected RoundedImageView headPortraitView;

    private UiMessage avatarMessage;

    public NormalMessageContentViewHolder(ConversationActivity activity, RecyclerView.Adapter adapter, View itemView) {
        super(activity, adapter, itemView);
        headPortraitView = (RoundedImageView) itemView.findViewById(R.id.pub_imsdk_head_portraits_new);
    }

    /**
     * setAvatar and the subclass bind share one try block, so an exception in setAvatar skips the
     * content bind.
     */
    @Override
    public void onBind(final UiMessage data, int position) {
        super.onBind(data, position);
        try {
            setAvatar(data);
            onBind(data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Set the avatar.
     */
    public void setAvatar(final UiMessage data) {
        // Only direction 0 messages are handled here. For other directions, neither the view nor
        // avatarMessage is touched.
        if (headPortraitView != null && data.direction == 0) {
            headPortraitView.getShader().setRadius(
                    QImBitmapHelper.dip2px(CommConstant.HEADPORTRAIT_BORDER_RADIUS));
            headPortraitView.setBorderColor(
                    mActivity.getResources().getColor(R.color.pub_imsdk_headportrait_borde_color));
            headPortraitView.setBorderWidth(CommConstant.HEADPORTRAIT_BORDER_WIDTH);
            String userId = data.frm;
            // Each rebind replaces avatarMessage before the request is sent. The callback compares
            // against it to tell a stale result from a current one.
            avatarMessage = data;
            headPortraitView.setImageResource(R.drawable.pub_imsdk_default_headportraits);
            // The callback stores the nick on data and loads the header image, with the default
            // portrait as placeholder, if this holder still shows data. A null nick leaves the
            // default portrait.
            ConnectionUtil.getInstance().getUserCard(userId, new IMLogicManager.NickCallBack() {

                @Override
                public void onNickCallBack(Nick nick) {
                    if (nick != null) {
                        // The nick is stored on data even when the result is stale, so that
                        // message object still carries it for a later bind.
                        data.nick = nick;
                        if (avatarMessage != data) {
                            return;
                        }
                        ProfileUtils.imageLoadByUrlWithPlaceHolder(nick.getHeaderSrc(), headPortraitView, R.drawable.pub_imsdk_default_headportraits);
                    }
                }
            }, false, false);
        }
    }

    /**
     * Subclasses fill their content views here. data is the same object the base class passed to
     * setAvatar.
     */
    protected abstract void onBind(UiMessage data);
}
