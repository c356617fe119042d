/*
 * Builds, for a business-line message, a vertical list with a title followed by one tappable row
 * per business. The message's JSON ext is parsed into a Message, whose ctnt is turned into a map
 * holding a title and a list of item maps with businessName and url. Each item adds a 1-pixel
 * divider and a row showing its business name. Rows get click handlers only when the message time
 * is at or after the hosting context's history time; a tap sends a GET to the item URL, ignoring
 * the response, and posts a CallcenterEvent.showMsg with the business name. The finished list is
 * added to the supplied view group.
 */
package com.lantalio.atom.im.view.callcenter;

import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantalio.atom.im.R;
import com.lantalio.atom.im.jsonPojo.Message;
import com.lantalio.atom.im.presenter.IConsultView;
import com.lantalio.hy.constants.Hosts;
import com.lantalio.hy.util.UrlUtils;
import com.lantalio.imsdk.core.protocol.HttpRequestCallback;
import com.lantalio.imsdk.core.protocol.HttpUrlConnectionHandler;
import com.lantalio.imsdk.core.util.JsonUtils;
import com.lantalio.imsdk.core.util.Utils;
import com.lantalio.imsdk.event.EventBus;
import com.lantalio.imsdk.proxy.UCUtilsProxy;
import com.lantalio.imsdk.view.baseView.IMessageItem;
import com.lantalio.imsdk.view.baseView.processor.DefaultMessageProcessor;

import java.io.InputStream;
import java.util.List;
import java.util.Map;

public class CallCenterBizLineProcessor extends DefaultMessageProcessor
{
    @Override
    public void processChatView(final ViewGroup eventViewGroup, final IMessageItem messageItem)
    {
        // The item's context must implement IConsultView, or this cast throws ClassCastException.
        long historyTime = ((IConsultView) messageItem.getContext()).getHistoryTime();
        final boolean isHistory = messageItem.getMessage().getTime().getTime() >= historyTime ? true : false;
        int padding = Utils.dipToPixels(messageItem.getContext(), 8);
        // An empty or missing ext makes the parse return null, and reading message.ctnt then
        // throws NullPointerException.
        Message message = JsonUtils.getGson().fromJson(messageItem.getMessage().getExt(), Message.class);
        Map<String, Object> ctnt = JsonUtils.getGson().json2Map(message.ctnt);
        // String.valueOf turns a missing title into the text "null" rather than failing.
        String title = String.valueOf(ctnt.get("title"));
        // Unchecked cast: an absent items key gives null and the loop below throws
        // NullPointerException.
        List<Map<String, String>> items = (List<Map<String, String>>) ctnt.get("items");
        int width = LinearLayout.LayoutParams.MATCH_PARENT;
        int height = LinearLayout.LayoutParams.WRAP_CONTENT;
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, height);
        LinearLayout layout = new LinearLayout(messageItem.getContext());
        layout.setLayoutParams(layoutParams);
        layout.setOrientation(LinearLayout.VERTICAL);

        TextView titleTv = new TextView(messageItem.getContext());
        titleTv.setTextColor(
                messageItem.getContext().getResources().getColor(R.color.pub_imsdk_mm_light_gray_33));
        titleTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        titleTv.setLayoutParams(layoutParams);
        titleTv.setPadding(padding, padding, padding, padding);
        titleTv.setText(title);
        layout.addView(titleTv);

        // For each item a divider is added before its row, so n items produce title, then n
        // divider-row pairs.
        for (Map<String, String> item : items)
        {
            View divider = new View(messageItem.getContext());
            divider.setBackgroundResource(R.color.atom_im_eeeeee_gray);
            // Height of 1 is in pixels, not dp, unlike the 8 dp padding converted above.
            LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
            divider.setLayoutParams(dividerParams);
            layout.addView(divider);

            TextView item_tv = new TextView(messageItem.getContext());
            item_tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            item_tv.setLayoutParams(layoutParams);
            item_tv.setPadding(padding, padding, padding, padding);
            item_tv.setTextColor(
                    messageItem.getContext().getResources().getColor(R.color.atom_im_00bcd4));
            final String businessName = item.get("businessName");
            item_tv.setText(businessName);
            item_tv.setGravity(Gravity.CENTER_VERTICAL);
            item_tv.setBackgroundResource(R.color.pub_imsdk_mm_white);
            final String url = item.get("url");

            // Rows older than the history time get no listener, so tapping them does nothing.
            if (isHistory)
            {
                item_tv.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        String _tcookie = UCUtilsProxy.getInstanse().get_tcookie();

                        // The Cookie header is sent only when the URL's host is known to Hosts;
                        // otherwise headers is null.
                        String[] headers = Hosts.hasHost(UrlUtils.getHostByUrl(url)) ? new String[]{"Cookie",
                                "_q=" + UCUtilsProxy.getInstanse().get_qcookie() + ";_v=" + UCUtilsProxy.getInstanse()
                                        .get_vcookie() + ";_t=" + _tcookie} : null;
                        HttpUrlConnectionHandler.executeGetWithHeader(url, headers, new HttpRequestCallback()
                        {

                            @Override
                            public void onComplete(InputStream inputStream)
                            {

                            }

                            @Override
                            public void onFailure(Exception e)
                            {

                            }
                        });
                        // Posted right after starting the request, without waiting for its result.
                        EventBus.getDefault().post(new CallcenterEvent.showMsg(businessName));
                    }
                });
            }
            layout.addView(item_tv);
        }
        // Adds a new layout on each call; the view group is not cleared here, so earlier content
        // stays.
        eventViewGroup.addView(layout);
    }
}
