/*
 * Shows a service card from msgInfo JSON parsed as ComonServiceCardResult by placing one pooled
 * CommonServiceCardView in the container; tapping it opens the card's url through
 * SchemeDispatcher.
 */
package com.lantalio.qimsdk.conversation.message.viewholder;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.lantalio.atomenv.GlobalEnv;
import com.lantalio.core.basectx.SchemeDispatcher;
import com.lantalio.imsdk.R;
import com.lantalio.qimsdk.base.jsonbean.ComonServiceCardResult;
import com.lantalio.qimsdk.base.module.message.UiMessage;
import com.lantalio.qimsdk.base.utils.JsonUtils;
import com.lantalio.qimsdk.conversation.ConversationActivity;
import com.lantalio.qimsdk.ui.views.CommonServiceCardView;
import com.lantalio.qimsdk.views.ViewPool;

import java.net.URLEncoder;

public class CommonServiceMessageContentViewHolder extends NormalMessageContentViewHolder {

    private ViewGroup container;

    public CommonServiceMessageContentViewHolder(ConversationActivity context, RecyclerView.Adapter adapter, View bindView) {
        super(context, adapter, bindView);

        container = bindView.findViewById(R.id.pub_imsdk_commonservice_container_new);
    }

    @Override
    protected void onBind(UiMessage data) {
        // A null message, empty msgInfo or failed parse leaves the container as it was.
        if (data == null || TextUtils.isEmpty(data.msgInfo)) {
            return;
        }

        final ComonServiceCardResult result = JsonUtils.getGson()
                .fromJson(data.msgInfo, ComonServiceCardResult.class);
        if (result == null) {
            return;
        }
        // The container is emptied before adding, so a recycled holder shows exactly one card; the
        // card view is taken from ViewPool instead of being inflated here.
        container.removeAllViews();
        CommonServiceCardView view = ViewPool.getView(CommonServiceCardView.class, mActivity);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(lp);
        view.bindData(result);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = result.url;
                // A card without a url ignores taps.
                if (TextUtils.isEmpty(url)) {
                    return;
                }
                StringBuffer schemeUrlBuilder = new StringBuffer();
                if (result.is_scheme) {
                    schemeUrlBuilder.append(GlobalEnv.getInstance().getScheme());
                    schemeUrlBuilder.append("://").append(url);
                } else {
                    schemeUrlBuilder.append(GlobalEnv.getInstance().getScheme());
                    schemeUrlBuilder.append("://hy?type=navibar-normal&url=").append(URLEncoder.encode(url));
                }
                SchemeDispatcher.sendScheme(mActivity, schemeUrlBuilder.toString());
            }
        });

        container.addView(view);
    }
}
