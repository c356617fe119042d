/*
 * Shows a link card from msgInfo JSON parsed as ExtendMessageEntity: a title with a default label,
 * a description and an optional image. Tapping the card builds an app scheme URL from reacturl or,
 * failing that, from linkurl, and passes it to SchemeDispatcher. An http linkurl is wrapped in a
 * hy page with a navigation type. An auth-flagged link gets the user id, verify key, a fixed
 * company value and the domain appended as query parameters.
 */
package com.lantalio.qimsdk.conversation.message.viewholder;

import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lantalio.atomenv.GlobalEnv;
import com.lantalio.core.basectx.SchemeDispatcher;
import com.lantalio.hy.constants.Hosts;
import com.lantalio.hy.util.UrlUtils;
import com.lantalio.imsdk.R;
import com.lantalio.qimsdk.base.common.CurrentPreference;
import com.lantalio.qimsdk.base.core.service.QtalkNavicationService;
import com.lantalio.qimsdk.base.jsonbean.ExtendMessageEntity;
import com.lantalio.qimsdk.base.module.message.UiMessage;
import com.lantalio.qimsdk.base.utils.JsonUtils;
import com.lantalio.qimsdk.conversation.ConversationActivity;
import com.lantalio.imsdk.core.common.FacebookImageUtil;

import java.net.URLEncoder;

public class CommonExtendMessageContentViewHolder extends NormalMessageContentViewHolder {

    private LinearLayout layout;
    private TextView descView;
    private TextView titleView;
    private SimpleDraweeView imageView;

    public CommonExtendMessageContentViewHolder(ConversationActivity context, RecyclerView.Adapter adapter, View bindView) {
        super(context, adapter, bindView);

        layout = bindView.findViewById(R.id.pub_imsdk_extend_layout);
        descView = bindView.findViewById(R.id.pub_imsdk_desc_new);
        titleView = bindView.findViewById(R.id.pub_imsdk_txt_title_new);
        imageView = bindView.findViewById(R.id.pub_imsdk_imageview_left_new);
    }

    @Override
    protected void onBind(UiMessage data) {
        // A null message or empty msgInfo leaves every view as it was.
        if (data == null || TextUtils.isEmpty(data.msgInfo)) {
            return;
        }

        final ExtendMessageEntity entity = JsonUtils.getGson()
                .fromJson(data.msgInfo, ExtendMessageEntity.class);
        if (entity != null) {
            // An empty title falls back to the fixed label "链接卡片".
            titleView.setText(TextUtils.isEmpty(entity.title) ? "链接卡片" : entity.title);
            descView.setText(entity.desc);
            if (!TextUtils.isEmpty(entity.img)) {
                FacebookImageUtil.loadWithCache(entity.img, imageView);
            } else {
                // A null URI drops any image left from a previous bind.
                imageView.setImageURI((String) null);
            }

            // The old listener is removed first, so a card with neither reacturl nor linkurl is
            // not clickable.
            layout.setOnClickListener(null);
            // reacturl takes precedence over linkurl.
            if (!TextUtils.isEmpty(entity.reacturl)) {
                layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        StringBuilder finalUrl = new StringBuilder();
                        // The whole reacturl goes through URLEncoder.encode, including any leading
                        // "://"; "://" is inserted after the scheme only when the url does not
                        // start with it.
                        if (entity.reacturl.startsWith("://")) {
                            finalUrl.append(GlobalEnv.getInstance().getScheme());
                            finalUrl.append(URLEncoder.encode(entity.reacturl));
                        } else {
                            finalUrl.append(GlobalEnv.getInstance().getScheme());
                            finalUrl.append("://");
                            finalUrl.append(URLEncoder.encode(entity.reacturl));
                        }

                        SchemeDispatcher.sendScheme(mActivity, finalUrl.toString());
                    }
                });
            } else if (!TextUtils.isEmpty(entity.linkurl)) {
                layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        StringBuilder finalUrl = new StringBuilder();
                        if (entity.linkurl.startsWith("http")) {
                            finalUrl.append(GlobalEnv.getInstance().getScheme());
                            finalUrl.append("://hy?url=");
                            finalUrl.append(URLEncoder.encode(entity.linkurl));

                            if (entity.showNav) {
                                finalUrl.append("&type=browser");
                            } else {
                                finalUrl.append("&type=navibar-none");
                            }
                        } else if (entity.linkurl.startsWith("://")) {
                            finalUrl.append(GlobalEnv.getInstance().getScheme());
                            finalUrl.append(URLEncoder.encode(entity.linkurl));
                        } else {
                            finalUrl.append(GlobalEnv.getInstance().getScheme());
                            finalUrl.append("://");
                            finalUrl.append(URLEncoder.encode(entity.linkurl));
                        }

                        // Auth parameters are added only when auth is set and the link is either
                        // not http or has a host listed in Hosts. In that case an empty verify key
                        // makes the tap do nothing.
                        if (entity.auth && (!entity.linkurl.startsWith("http") || Hosts.hasHost(UrlUtils.getHostByUrl(entity.linkurl)))) {
                            if (TextUtils.isEmpty(CurrentPreference.getInstance().getVerifyKey())) {
                                return;
                            }

                            // 配置了需要校验权限
                            if (finalUrl.indexOf("?") > -1) {
                                finalUrl.append("&");
                            } else {
                                finalUrl.append("?");
                            }

                            // The separator above is "&" for the hy form, which already has "?",
                            // and "?" for the other forms, whose encoded link has no raw "?". The
                            // user id is sent twice, under username and under user_id.
                            finalUrl.append("username=");
                            finalUrl.append(URLEncoder.encode(CurrentPreference.getInstance().getPreferenceUserId()));
                            finalUrl.append("&rk=");
                            finalUrl.append(URLEncoder.encode(CurrentPreference.getInstance().getVerifyKey()));
                            finalUrl.append("&user_id=");
                            finalUrl.append(URLEncoder.encode(CurrentPreference.getInstance().getPreferenceUserId()));
                            finalUrl.append("&company=");
                            finalUrl.append(URLEncoder.encode("qunar"));
                            finalUrl.append("&domain=");
                            finalUrl.append(URLEncoder.encode(QtalkNavicationService.getInstance().getDomainhost()));
                        }

                        SchemeDispatcher.sendScheme(mActivity, finalUrl.toString());
                    }
                });
            }
        }
    }
}
