/*
 * Shows a notice message by parsing its body as RichText and binding it into a pooled
 * RichActionView, with the image hidden. The view is added at full width and the container is then
 * shown. There is no try/catch here, so a parse exception goes to the caller and nothing is added.
 */
package com.lantalio.imsdk.view.baseView.processor;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.lantalio.imsdk.core.jsonbean.RichText;
import com.lantalio.imsdk.core.module.IMMessage;
import com.lantalio.imsdk.core.util.JsonUtils;
import com.lantalio.imsdk.view.baseView.IMessageItem;
import com.lantalio.imsdk.view.baseView.RichActionView;
import com.lantalio.qimsdk.views.ViewPool;

public class NoticeMessageProcessor extends DefaultMessageProcessor {

    @Override
    public void processChatView(ViewGroup container, IMessageItem item) {
        IMMessage message = item.getMessage();

        JsonUtils.Converter gson = JsonUtils.getGson();
        RichText richText = gson.fromJson(message.getBody(), RichText.class);

        RichActionView actionView = ViewPool.getView(RichActionView.class, item.getContext());
        actionView.bindData(richText);
        // The image is hidden after bindData, so this setting holds whatever bindData did to it.
        actionView.getImageRich().setVisibility(View.GONE);

        container.addView(actionView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        container.setVisibility(View.VISIBLE);
    }
}
