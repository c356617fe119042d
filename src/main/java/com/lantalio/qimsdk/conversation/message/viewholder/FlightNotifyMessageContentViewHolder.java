/*
 * Renders a flight notification by parsing the message's msgInfo JSON into a FlightNotifyResult
 * and adding a pooled FlightNotifyView to this holder's container. Tapping that view opens the
 * result's link through the scheme dispatcher.
 */
package com.lantalio.qimsdk.conversation.message.viewholder;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.lantalio.core.basectx.SchemeDispatcher;
import com.lantalio.imsdk.R;
import com.lantalio.qimsdk.base.jsonbean.FlightNotifyResult;
import com.lantalio.qimsdk.base.module.message.UiMessage;
import com.lantalio.qimsdk.base.utils.JsonUtils;
import com.lantalio.qimsdk.conversation.ConversationActivity;
import com.lantalio.qimsdk.ui.views.FlightNotifyView;
import com.lantalio.qimsdk.views.ViewPool;

import java.net.URLEncoder;

public class FlightNotifyMessageContentViewHolder extends NormalMessageContentViewHolder {
    private ViewGroup container;

    public FlightNotifyMessageContentViewHolder(ConversationActivity mContext, RecyclerView.Adapter adapter, View itemView) {
        super(mContext, adapter, itemView);
        container = (ViewGroup) itemView.findViewById(R.id.pub_imsdk_flightnotify_container_new);
    }

    @Override
    protected void onBind(UiMessage message) {
        // Clears the container on every bind so that a recycled holder never shows a previous
        // message's view. If parsing fails below, the row is left empty.
        container.removeAllViews();
        if (message != null && !TextUtils.isEmpty(message.msgInfo)) {
            final FlightNotifyResult result= JsonUtils.getGson().fromJson(message.msgInfo,FlightNotifyResult.class);
            if(result==null){
                return;
            }
            // The view comes from ViewPool rather than being inflated here. It gets match-parent
            // width and wrap-content height before it is filled.
            FlightNotifyView flightNotifyView= ViewPool.getView(FlightNotifyView.class,mActivity);
            LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            flightNotifyView.setLayoutParams(params);
            flightNotifyView.bindData(result);
            flightNotifyView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String url=result.getFLink();
                    // A missing link makes the tap do nothing.
                    if(TextUtils.isEmpty(url)){
                        return;
                    }
                    // The link is URL-encoded and carried as the url parameter of the app's
                    // navibar-normal page scheme, so its own query characters cannot break the
                    // outer URL.
                    url= "qunaraphone://hy?type=navibar-normal&url="+ URLEncoder.encode(url);
                    SchemeDispatcher.sendScheme(mActivity,url);
                }
            });
            container.addView(flightNotifyView);
        }
    }

}
