/*
 * Renders call-center messages with msgType 16384 by decoding ext into a Message and branching on
 * its tp. Text types have known bracketed emoticon names rewritten into emoticon markup and are
 * passed to the processor registered under key 1. Images are converted into image HTML the same
 * way, while other tp values build custom views or delegate to the processors under -21 and -23.
 * The emoticon table is filled once in the constructor. orderIndexMap persists across every
 * message this instance renders until clear() is called. Messages with an empty ext or another
 * msgType add nothing.
 */
package com.lantalio.atom.im.view.callcenter;

import android.text.TextUtils;
import android.view.ViewGroup;

import com.lantalio.atom.im.jsonPojo.ImageInfo;
import com.lantalio.atom.im.jsonPojo.Message;
import com.lantalio.atom.im.view.callcenter.json.OrderListJson;
import com.lantalio.atom.im.view.callcenter.json.OrderSelfServiceJson;
import com.lantalio.atom.im.view.callcenter.json.RbtProblemListJson;
import com.lantalio.imsdk.core.biz.ChatTextHelper;
import com.lantalio.imsdk.core.util.JsonUtils;
import com.lantalio.imsdk.view.baseView.IMessageItem;
import com.lantalio.qimsdk.views.ViewPool;
import com.lantalio.imsdk.view.baseView.processor.DefaultMessageProcessor;
import com.lantalio.imsdk.view.baseView.processor.ProcessorFactory;
import com.lantalio.tools.log.QLog;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 用于处理呼叫中心消息类型
 */
public class CallCenterMsgProccessor extends DefaultMessageProcessor {
    /**
     * One map is shared by every OrderListServiceView this processor builds, so its state carries
     * across messages.
     */
    private Map<String, Integer> orderIndexMap = new HashMap<String, Integer>();
    Map<String, String> emoticonMap = new HashMap<String, String>();
    /**
     * The pattern has three alternatives. The first is any run of 11 digits. The second is
     * anchored: plain 7–8 digit numbers, or area-code forms such as "010-12345678" with an
     * optional extension of 1–4 digits. The third is two or more digits, one space, comma or
     * hyphen, then four or more digits, such as "12 3456".
     */
    private String phoneNumberRegex = "(\\d{11})|^((\\d{7,8})|(\\d{4}|\\d{3})-(\\d{7,8})|(\\d{4}|\\d{3})-(\\d{7,8})-(\\d{4}|\\d{3}|\\d{2}|\\d{1})|(\\d{7,8})-(\\d{4}|\\d{3}|\\d{2}|\\d{1}))$" + "|(\\d{2,}[\\s,-]\\d{4,})";
    private Pattern phoneNumberPattern = Pattern.compile(phoneNumberRegex);

    public CallCenterMsgProccessor(){
        emoticonMap.put("[不行]","/scbx");
        emoticonMap.put("[亲亲]","/scqq");
        emoticonMap.put("[伤心]","/scshx");
        emoticonMap.put("[剪刀手]","/scjdsh");
        emoticonMap.put("[发呆]","/scfd");
        emoticonMap.put("[吐]","/sctu");
        emoticonMap.put("[困]","/sckun");
        emoticonMap.put("[坏笑]","/schxx");
        emoticonMap.put("[大哭]","/scdk");
        emoticonMap.put("[害羞]","/schx");
        emoticonMap.put("[开心]","/sckx");
        emoticonMap.put("[微笑]","/scwx");
        emoticonMap.put("[愤怒]","/scfn");
        emoticonMap.put("[抠鼻孔]","/sckbk");
        emoticonMap.put("[拜托]","/scbt");
        emoticonMap.put("[无语]","/scwy");
        emoticonMap.put("[晕]","/scyun");
        emoticonMap.put("[汗]","/schan");
        emoticonMap.put("[生病]","/scshb");
        emoticonMap.put("[疑问]","/scyw");
        emoticonMap.put("[调皮]","/sctp");
        emoticonMap.put("[郁闷]","/scym");
        emoticonMap.put("[鄙视]","/scbsh");
        emoticonMap.put("[酷]","/scku");

    }
    /**
     * 处理一条消息，放到viewGroup里面
     */
    @Override
    public void processChatView(ViewGroup viewGroup, IMessageItem item) {
        String ext = item.getMessage().getExt();
        // An empty ext leaves the group unchanged.
        if(TextUtils.isEmpty(ext)) return;
        if(item.getMessage().getMsgType() == 16384){

            Message msg = JsonUtils.getGson().fromJson(ext, Message.class);
            if(msg.tp == 1 || msg.tp ==3 ) {
                // The pattern finds a bracket pair around characters in U+2E80–U+9FFF. The matcher
                // walks the original string, so the replacements below do not disturb the scan.
                Pattern pattern = Pattern.compile("\\[[\\u2E80-\\u9FFF]+\\]");
                Matcher m = pattern.matcher(msg.ctnt);
                while (m.find()){
                    String emotionKey = m.group(0);
                    // Only names in emoticonMap are replaced, and replace rewrites every
                    // occurrence. For example, "hi[微笑]" becomes "hi[obj type="emoticon"
                    // value="[/scwx]" width=SmallCamel height=0 ]".
                    if(emoticonMap.containsKey(emotionKey)){
                        msg.ctnt = msg.ctnt.replace(emotionKey,"[obj type=\"emoticon\" " + "value=\"[" + emoticonMap.get(emotionKey) + "]\" width=SmallCamel height=0 ]");
                    }
                }
                // The body is overwritten with the rewritten text, but msgType stays 16384 in this
                // branch.
                item.getMessage().setBody(msg.ctnt);
                ProcessorFactory.getProcessorMap().get(1).processChatView(viewGroup, item);
            }
            else if (msg.tp == 2){ //图片
                // For images, ctnt itself holds JSON with the url and the ow and oh values.
                ImageInfo imgInfo = JsonUtils.getGson().fromJson(msg.ctnt, ImageInfo.class);
                String ctnt = ChatTextHelper.textToImgHtml(imgInfo.url, imgInfo.ow, imgInfo.oh);
                // This permanently changes the message object's type to 1, not just the way it is
                // rendered.
                item.getMessage().setMsgType(1);
                item.getMessage().setBody(ctnt);
                ProcessorFactory.getProcessorMap().get(1).processChatView(viewGroup, item);
            }
            else if(msg.tp >=9 && msg.tp <=12) {
                // tp values 9 to 12 share one view, which comes from ViewPool rather than being
                // created anew.
                RbtProblemListView listView = ViewPool.getView(RbtProblemListView.class, item.getContext());
                listView.setData(msg, item.getMessage().getId(), item.getMessage().getTime().getTime());
                viewGroup.addView(listView);
            }
            else if(msg.tp == 13){
                ProcessorFactory.getProcessorMap().get(-21).processChatView(viewGroup, item);
            }else if(msg.tp == 15){
                ProcessorFactory.getProcessorMap().get(-23).processChatView(viewGroup, item);
            }
            else if(msg.tp == 16) {
                RbtProblemListJson listJson = JsonUtils.getGson().fromJson(msg.ctnt, RbtProblemListJson.class);
                NewRbtProblemListView listView = new NewRbtProblemListView(item.getContext());
                listView.bindData(listJson, item.getMessage().getTime().getTime());
                viewGroup.addView(listView);
            } else if(msg.tp == 17) {
               OrderSelfServiceJson selfServiceJson = JsonUtils.getGson().fromJson(msg.ctnt, OrderSelfServiceJson.class);
               OrderSelfServiceView selfServiceView = new OrderSelfServiceView(item.getContext());
               selfServiceView.bindData(selfServiceJson, item.getMessage().getTime().getTime(), phoneNumberPattern);
               viewGroup.addView(selfServiceView);
            }
            else if(msg.tp == 1024){
                // Only this branch catches parse or bind errors. A failure is logged, and the
                // group is left without an order view.
                try {
                    OrderListJson orderListJson = JsonUtils.getGson().fromJson(msg.ctnt, OrderListJson.class);
                    OrderListServiceView orderListServiceView = new OrderListServiceView(item.getContext());
                    orderListServiceView.bindData(orderListJson, orderIndexMap, item.getMessage().getId(), item.getMessage().getTime().getTime());
                    viewGroup.addView(orderListServiceView);
                }catch (Exception e){
                    QLog.e(e);
                }

            }
        }
    }

    /**
     * Resets the order indices shared by every order list view this processor has built.
     */
    public void clear(){
        orderIndexMap.clear();
    }
}
