/*
 * Builds sample QImMessage objects, one factory per message type code, and getMessage picks a
 * factory by that code. Each factory creates a new message, writes its type code and fills exactly
 * one payload field. Some factories set the payload fields directly in code. Others parse a JSON
 * string literal through JsonProcessorBasedFastJson.deserializeStatic into the payload class. The
 * only static state is the log tag, so calls do not depend on each other and can be made in any
 * order.
 */
package com.lantalio.ochatsdk.util;

import com.lantalio.imsdk.core.util.LogUtil;
import com.lantalio.ochatsdk.model.QImMessage;
import com.lantalio.ochatsdk.model.result.QImImageUploadResult;
import com.lantalio.ochatsdk.model.result.QImVoiceUploadResult;
import com.lantalio.ochatsdk.util.json.JsonProcessorBasedFastJson;

import java.util.ArrayList;

/**
 * Builds sample messages of each message type.
 */
public class MessageDataBuilder {
    /**
     * Log tag used only by the fallback branch of getMessage.
     */
    private static final String TAG = "MessageDataBuilder";

    /**
     * Dispatches on the type code, and each case calls the factory that writes that same code into
     * message.type (for example 21 goes to getRichMessage, which sets type 21). Code 17 goes to
     * getWithBtnInfomMessage, not getMsgWithBtn, although both set type 17. Any code without a
     * case, such as 7 or 22, falls to the default branch, which returns null.
     */
    public static QImMessage getMessage(int type) {
        // Starts as null so that the default branch returns null; the log line in that branch also
        // prints this null.
        QImMessage message = null;
        switch (type) {
            case 1:
                message = getTextMessage();
                break;
            case 3:
                message = getSystemMessage();
                break;
            case 15:
                message = getActionSystemMessage();
                break;
            case 16:
                message = getActionNormalMessage();
                break;
            case 2:
                message = getPictureMessage();
                break;
            case 6:
                message = getFileMessage();
                break;
            case 4:
                message = getLocationMessage();
                break;
            case 5:
                message = getShareMessage();
                break;
            case 8:
                message = getVoiceMessage();
                break;
            case 19:
                message = getOrderMessage();
                break;
            case 17:
                message = getWithBtnInfomMessage();
                break;
            case 20:
                message = getScoreMessage();
                break;
            case 21:
                message = getRichMessage();
                break;
            case 23:
                message = getCustomSystemMessage();
                break;
            default:
                // Only logs the unmatched type and throws nothing, so callers of getMessage must
                // handle a null result.
                LogUtil.e(TAG, "type=" + type + "message=" + message + "msg:没有相应的message！请构造");
                break;
        }
        return message;
    }

    /**
     * Builds a type 21 rich card entirely in code: a title, an item list, buttons, a question
     * block and resolve buttons, all hung off one RobotRichInfo.
     */
    public static QImMessage getRichMessage() {
        QImMessage message = new QImMessage();
        message.type = 21;


        QImMessage.RobotRichInfo robotRichInfo = new QImMessage.RobotRichInfo();
        robotRichInfo.title = "您的航班发生变化了什么地方是对方就开始大幅减少东风破但是发票";
        ArrayList<QImMessage.ItemInfo> itemList = new ArrayList<>();
        QImMessage.ItemInfo itemInfo1 = new QImMessage.ItemInfo();
        // Item type codes 1, 2 and 3 pair with different content forms; the type 3 content is a
        // JSON array string of image entries, each with a name, w and h of 800, three URLs and a
        // caption.
        itemInfo1.type = 1;
        itemInfo1.content = "这是加粗字体，字号14，这是加粗字体，字号14，这是加粗字体，字号14号，这是加粗字体，字号14，这是加粗字体，字号14大小";

        QImMessage.ItemInfo itemInfo2 = new QImMessage.ItemInfo();
        itemInfo2.type = 2;
        itemInfo2.content = "详细说明的内容123345江东父老国家梵蒂冈了党纪国法快点过来看的风格";

        QImMessage.ItemInfo itemInfo3 = new QImMessage.ItemInfo();
        itemInfo3.type = 3;
        itemInfo3.content = "[\n" +
                "    {\n" +
                "        \"name\": \"test.jpg\",\n" +
                "        \"w\": 800,\n" +
                "        \"h\": 800,\n" +
                "        \"sUrl\": \"https://images.example/pic/91159949-34fc-479c-90fd-8bb6ffe20428.jpg\",\n" +
                "        \"mUrl\": \"https://images.example/pic/91159949-34fc-479c-90fd-8bb6ffe20428.jpg\",\n" +
                "        \"bUrl\": \"https://images.example/pic/91159949-34fc-479c-90fd-8bb6ffe20428.jpg\",\n" +
                "        \"txt\":  \"这是一张图片\"\n" +
                "    }\n" +
                "]";
        QImMessage.ItemInfo itemInfo4 = new QImMessage.ItemInfo();
        itemInfo4.type = 4;
        itemInfo4.content = "";


        // itemList ends up holding itemInfo1 then itemInfo2, in that order.
        itemList.add(itemInfo1);
        itemList.add(itemInfo2);
        robotRichInfo.itemList = itemList;

        ArrayList<QImMessage.ButtonInfo> btnList = new ArrayList<>();
        QImMessage.ButtonInfo buttonInfo1 = new QImMessage.ButtonInfo();
        buttonInfo1.buttonText = "索要报销凭证";
        QImMessage.ButtonInfo buttonInfo2 = new QImMessage.ButtonInfo();
        buttonInfo2.buttonText = "索要电子发票";
        QImMessage.ButtonInfo buttonInfo3 = new QImMessage.ButtonInfo();
        buttonInfo3.buttonText = "索要电子发票";
        QImMessage.ButtonInfo buttonInfo4 = new QImMessage.ButtonInfo();
        buttonInfo4.buttonText = "我要退票";
        // btnList holds the one button labelled by buttonInfo1.
        btnList.add(buttonInfo1);

        robotRichInfo.btnList = btnList;

        // Question block with its own title and a qList of two question items, added in order.
        QImMessage.QuestionInfo questionInfo = new QImMessage.QuestionInfo();
        questionInfo.title = "和红烧豆腐";
        questionInfo.qList = new ArrayList<>();
        QImMessage.QuestionItem questionItem1 = new QImMessage.QuestionItem();
        questionItem1.itemText ="谁是篮球之神？";
        QImMessage.QuestionItem questionItem2 = new QImMessage.QuestionItem();
        questionItem2.itemText ="谁是最接近神的人？";
        questionInfo.qList.add(questionItem1);
        questionInfo.qList.add(questionItem2);
        robotRichInfo.qInfo = questionInfo;

        // resolveType 1 goes with the solved label and 2 with the unsolved label;
        // getWithBtnInfomMessage uses 1 and 0 for the same pair of labels.
        QImMessage.ResolveInfo resolveInfo1 = new QImMessage.ResolveInfo();
        resolveInfo1.buttonText = "已解决";
        resolveInfo1.resolveType = 1;
        QImMessage.ResolveInfo resolveInfo2 = new QImMessage.ResolveInfo();
        resolveInfo2.buttonText = "未解决";
        resolveInfo2.resolveType = 2;


        // The resolve list is created here, so it is never null on this message.
        robotRichInfo.resolveButtons = new ArrayList<>();
        robotRichInfo.resolveButtons.add(resolveInfo1);
        robotRichInfo.resolveButtons.add(resolveInfo2);

        message.robotRichInfo = robotRichInfo;

        return message;
    }

    /**
     * Type 5 share card with a title, body text, image URL and jump URL, all plain strings set
     * directly.
     */
    public static QImMessage getShareMessage() {
        QImMessage message = new QImMessage();
        message.type = 5;

        QImMessage.ShareInfo shareInfo = new QImMessage.ShareInfo();
        shareInfo.title = "分享title";
        shareInfo.content = "收到的反馈大驾光临空间里的奉公克己疯狂打落水狗卡斯蒂略；更快；健身房的";
        shareInfo.imgurl = "https://sso.example/img/logo.png";
        shareInfo.jmpurl = "http://www.baidu.com";
        message.shareInfo = shareInfo;
        return message;
    }

    /**
     * Type 8 voice message with duration 50 and a display name, plus a files list built from the
     * voice upload result's FileInfo type.
     */
    public static QImMessage getVoiceMessage() {
        QImMessage message = new QImMessage();
        message.type = 8;

        QImMessage.VoiceInfo voiceInfo = new QImMessage.VoiceInfo();
        voiceInfo.duration = 50;
        voiceInfo.fileName = "史蒂夫";

        // The file list holds a single entry with a name and URL, reusing the upload result model
        // rather than a message model.
        ArrayList<QImVoiceUploadResult.FileInfo> files = new ArrayList<>();
        QImVoiceUploadResult.FileInfo fileInfo = new QImVoiceUploadResult.FileInfo();
        fileInfo.name = "123.txt";
        fileInfo.url = "https://files.example/test/test/1509/91/b70dfc89033215.txt";
        files.add(fileInfo);

        voiceInfo.files = files;
        message.voiceInfo = voiceInfo;
        return message;
    }

    /**
     * Type 19 order card parsed from JSON: order number, price text, status and a products list.
     * Each product has body rows and title segments, and every segment carries a style object, a
     * value and a type of text or icon.
     */
    public static QImMessage getOrderMessage() {
        QImMessage message = new QImMessage();
        message.type = 19;

        String orderInfo = "{\"orderNo\":\"doa181221151757433\",\"price\":\"总价￥659\",\"status\":\"订单取消\",\"products\":[{\"body\":[[{\"style\":{},\"value\":\"2019-01-04 05:55~09:45\",\"type\":\"text\"}],[{\"style\":{},\"value\":\"东航MU2573\",\"type\":\"text\"}]],\"title\":[{\"style\":{\"backgroundColor\":-14235942},\"value\":\"e2eb\",\"type\":\"icon\"},{\"style\":{},\"value\":\" 北京 \",\"type\":\"text\"},{\"style\":{\"backgroundColor\":-6381922},\"value\":\"-\",\"type\":\"text\"},{\"style\":{},\"value\":\" 昆明\",\"type\":\"text\"}]}]}";

        // Whatever deserializeStatic returns is stored as the order payload without a check.
        QImMessage.OrderInfo order = JsonProcessorBasedFastJson.deserializeStatic(orderInfo, QImMessage.OrderInfo.class);
        message.orderInfo = order;
        return message;
    }

    /**
     * Type 17 message with buttons, built field by field: a title with one title style, a long
     * text, seven text styles and two buttons. getMessage does not reach it.
     */
    public static QImMessage getMsgWithBtn() {
        QImMessage message = new QImMessage();
        message.type = 17;
        QImMessage.MsgWithBtnInfo msgWithBtnInfo = new QImMessage.MsgWithBtnInfo();
        msgWithBtnInfo.title = "测试标题";

        ArrayList<QImMessage.TitleStyle> titleStyle = new ArrayList<>();
        // Colour strings vary in form across this method: six or eight hex digits, with or without
        // a leading '#'. Any code that reads them has to accept each form.
        QImMessage.TitleStyle style1 = new QImMessage.TitleStyle();
        style1.text = "测";
        style1.index = 0;
        style1.bgcolor = "FF7EB63D";
        style1.color = "686868";
        style1.bold = false;
        style1.italic = false;
        style1.fontsize = 16;
        style1.subscript = 0;
        style1.underline = true;
        style1.midline = true;
        style1.isAll = true;

        titleStyle.add(style1);


        msgWithBtnInfo.titleStyles = titleStyle;
        msgWithBtnInfo.text = "房间爱卡留点时间附近阿四大皆空反馈萨德撒旦开了房嚼两口撒旦教发；代收款福晶科技阿萨$200.32德四大皆空反馈会计法是度假； 就；放得开了数据啊了；富家大室卡卡里多少就；了看见发看了圣诞节；佳斯柯达发；卡四大皆空反馈；就";

        ArrayList<QImMessage.TextStyle> styles = new ArrayList<>();
        // Each TextStyle names a substring of text plus formatting. index takes the values 0, 3, 1
        // and -1 across these styles, subscript takes -1, 0 and 1, and fontsize ranges from 12 to
        // 33.
        QImMessage.TextStyle style1_1 = new QImMessage.TextStyle();
        style1_1.text = "房间爱卡留点时";
        style1_1.index = 0;
        style1_1.bgcolor = "#ffffff";
        style1_1.color = "686868";
        style1_1.bold = false;
        style1_1.italic = false;
        style1_1.fontsize = 16;
        style1_1.subscript = 0;
        style1_1.underline = true;
        style1_1.midline = true;
        style1_1.isAll = true;

        QImMessage.TextStyle style1_2 = new QImMessage.TextStyle();
        style1_2.text = "撒旦";
        style1_2.index = 3;
        style1_2.bgcolor = "#ffffff";
        style1_2.color = "686868";
        style1_2.bold = true;
        style1_2.italic = true;
        style1_2.fontsize = 12;
        style1_2.subscript = 1;
        style1_2.underline = true;
        style1_2.midline = true;
        style1_2.isAll = true;

        QImMessage.TextStyle style2_1 = new QImMessage.TextStyle();
        style2_1.text = "开了";
        style2_1.index = 1;
        style2_1.bgcolor = "#ffffff";
        style2_1.color = "686868";
        style2_1.bold = true;
        style2_1.italic = true;
        style2_1.fontsize = 20;
        style2_1.subscript = 0;
        style2_1.underline = true;
        style2_1.midline = true;
        style2_1.isAll = true;



        QImMessage.TextStyle style2_2 = new QImMessage.TextStyle();
        style2_2.text = "四大皆空反馈";
        // style2_2 and style2_3 both use index -1 and a different text colour from the earlier
        // styles.
        style2_2.index = -1;
        style2_2.bgcolor = "#ffffff";
        style2_2.color = "E86767";
        style2_2.bold = true;
        style2_2.italic = true;
        style2_2.fontsize = 16;
        style2_2.subscript = 1;
        style2_2.underline = true;
        style2_2.midline = true;
        style2_2.isAll = true;



        QImMessage.TextStyle style2_3 = new QImMessage.TextStyle();
        style2_3.text = "就";
        style2_3.index = -1;
        style2_3.bgcolor = "#ffffff";
        style2_3.color = "E86767";
        style2_3.bold = true;
        style2_3.italic = true;
        style2_3.fontsize = 33;
        style2_3.subscript = 0;
        style2_3.underline = true;
        style2_3.midline = true;
        style2_3.isAll = true;


        // style3_1 targets the substring "$200.32" and style3_2 its trailing "32", which gets a
        // smaller font (12 vs 22), its own background and subscript -1.
        QImMessage.TextStyle style3_1 = new QImMessage.TextStyle();
        style3_1.text = "$200.32";
        style3_1.index = 0;
        style3_1.bgcolor = "#ffffff";
        style3_1.color = "FF03A9F4";
        style3_1.bold = true;
        style3_1.italic = false;
        style3_1.fontsize = 22;
        style3_1.subscript = 0;
        style3_1.underline = false;
        style3_1.midline = false;
        style3_1.isAll = true;

        QImMessage.TextStyle style3_2 = new QImMessage.TextStyle();
        style3_2.text = "32";
        style3_2.index = 0;
        style3_2.bgcolor = "#FF7EB63D";
        style3_2.color = "FF03A9F4";
        style3_2.bold = false;
        style3_2.italic = false;
        style3_2.fontsize = 12;
        style3_2.subscript = -1;
        style3_2.underline = false;
        style3_2.midline = false;
        style3_2.isAll = true;

        // Styles go in declaration order, so list position matches the names 1_1 through 3_2.
        styles.add(style1_1);
        styles.add(style1_2);
        styles.add(style2_1);
        styles.add(style2_2);
        styles.add(style2_3);
        styles.add(style3_1);
        styles.add(style3_2);
        msgWithBtnInfo.textStyles = styles;


        // Two buttons, the cancel label first and the confirm label second, both with the same
        // text colour.
        ArrayList<QImMessage.BtnAct> buttons = new ArrayList<>();
        QImMessage.BtnAct btnAct1 = new QImMessage.BtnAct();
        btnAct1.buttonText = "取消";
        btnAct1.textColor = "FF03A9F4";
        buttons.add(btnAct1);
        QImMessage.BtnAct btnAct2 = new QImMessage.BtnAct();
        btnAct2.buttonText = "确定";
        btnAct2.textColor = "FF03A9F4";
        buttons.add(btnAct2);
        msgWithBtnInfo.buttons = buttons;
        message.msgWithBtnInfo = msgWithBtnInfo;
        return message;
    }

    /**
     * Type 16 action message parsed from JSON: a text item followed by an action item whose text
     * is a phone-number string, plus a single button.
     */
    public static QImMessage getActionNormalMessage() {
        QImMessage message = new QImMessage();
        message.type = 16;
        String orderInfo = "{\"items\":[{\"itemType\":\"text\",\"itemText\":\"您好，酒店客服电话为但是看哈根达斯法规和开发商电话卡个打火机索科洛夫过后就哭了方式电话卡规范化快点睡个好觉昆仑饭店喝酒看过好几份考试大纲和艰苦奋斗是个回复都是工行卡\"},{\"itemType\":\"action\",\"itemText\":\"010-898\"}],\"buttons\":[{\"buttonText\":\"订单详情页\"}]}";
        QImMessage.ActionInfo action = JsonProcessorBasedFastJson.deserializeStatic(orderInfo, QImMessage.ActionInfo.class);
        message.actionInfo = action;
        return message;
    }

    /**
     * Type 17 message parsed from JSON with text, two buttons and two resolve buttons (resolveType
     * 1 and 0); this is the factory getMessage uses for type 17.
     */
    public static QImMessage getWithBtnInfomMessage() {
        QImMessage message = new QImMessage();
        message.type = 17;
        String orderInfo = "{\"text\":\"您好，酒店客服电话为两款发动机个蓝色的复古粉色蛋糕健康的复古和富可敌国\",\"buttons\":[{\"buttonText\":\"订单详情页\"},{\"buttonText\":\"订单详情页订单订单\"}],\"resolveButtons\":[{\"buttonText\":\"已解决\",\"resolveType\":1},{\"buttonText\":\"未解决\",\"resolveType\":0}]}";
        QImMessage.MsgWithBtnInfo msgWithBtnInfo = JsonProcessorBasedFastJson.deserializeStatic(orderInfo, QImMessage.MsgWithBtnInfo.class);
        message.msgWithBtnInfo = msgWithBtnInfo;
        return message;
    }

    /**
     * Type 2 image parsed from JSON. The width/height pairs sw/sh, mw/mh and lw/lh are 216x162,
     * 432x324 and 1080x810. Each pair keeps the 4:3 ratio of ow/oh 4032x3024, and the s, m and l
     * strings embed the same sizes.
     */
    public static QImMessage getPictureMessage() {
        QImMessage message = new QImMessage();
        message.type = 2;
        String imageInfo = "{\"o\":\"\",\"oh\":3024,\"localUrl_ios\":\"QOCPicture_1548902411274\",\"url\":\"https://images.example/pic/91159949-34fc-479c-90fd-8bb6ffe20428.jpg\",\"ow\":4032,\"mh\":324,\"lh\":810,\"s\":\"_r_216x162_019f2ada.jpg\",\"sh\":162,\"mw\":432,\"l\":\"_r_1080x810_7ddb4e03.jpg\",\"m\":\"_r_432x324_7de2959a.jpg\",\"lw\":1080,\"sw\":216,\"name\":\"1.jpg\"}";
        QImImageUploadResult.ImageInfo image = JsonProcessorBasedFastJson.deserializeStatic(imageInfo, QImImageUploadResult.ImageInfo.class);
        message.imageInfo = image;
        return message;
    }

    /**
     * Type 6 file message parsed from JSON: size 4096, a preview image URL, the file name and the
     * file URL.
     */
    public static QImMessage getFileMessage() {
        QImMessage message = new QImMessage();
        message.type = 6;
        String fileInfo = "{\"size\":4096,\"imgurl\":\"http://beta-img.example/mpic/im/1511/a7/7e2411a419be14db.jpg\",\"name\":\"123.txt\",\"fileurl\":\"https://files.example/test/test/1509/91/b70dfc89033215.txt\"}";
        QImMessage.FileInfo file = JsonProcessorBasedFastJson.deserializeStatic(fileInfo, QImMessage.FileInfo.class);
        message.fileInfo = file;
        return message;
    }

    /**
     * Type 4 location message set directly in code; every field is a String, so nothing here is
     * parsed or checked.
     */
    public static QImMessage getLocationMessage() {
        QImMessage message = new QImMessage();
        message.type = 4;
        QImMessage.LocationInfo locationInfo = new QImMessage.LocationInfo();
        locationInfo.b = "22.22,33.33";
        locationInfo.g = "33434.34,343.434";
        locationInfo.gps = "333.434,565.656";
        locationInfo.hw = "200*200";
        locationInfo.title = "北京市海淀区东升科技园路";
        locationInfo.imgurl = "https://images.example/pic/91159949-34fc-479c-90fd-8bb6ffe20428.jpg";
        message.locationInfo = locationInfo;
        return message;
    }

    /**
     * Type 3 system message; only type and the message text are set, and no payload object is
     * attached.
     */
    public static QImMessage getSystemMessage() {
        QImMessage message = new QImMessage();
        message.type = 3;
        message.message = "下拉查看历史消息啦啦啦3";
        return message;
    }

    /**
     * Same shape as getSystemMessage, but with type code 23 and different text.
     */
    public static QImMessage getCustomSystemMessage() {
        QImMessage message = new QImMessage();
        message.type = 23;
        message.message = "下拉查看历史消息";
        return message;
    }

    /**
     * Type 1 text message; the body is the message field and every payload object stays unset.
     */
    public static QImMessage getTextMessage() {
        QImMessage message = new QImMessage();
        message.type = 1;
        message.message = "您好，请问有什么可以帮您吗？";
        return message;
    }

    /**
     * Type 15 action message built in code: a text item followed by an action item, with no
     * buttons set, unlike the JSON-based getActionNormalMessage.
     */
    public static QImMessage getActionSystemMessage() {
        QImMessage message = new QImMessage();
        message.type = 15;
        ArrayList<QImMessage.ActionItem> items = new ArrayList<>();

        QImMessage.ActionItem item1 = new QImMessage.ActionItem();
        item1.itemText = "小驼没有解决您的问题?";
        item1.itemType = "text";
        items.add(item1);

        QImMessage.ActionItem item2 = new QImMessage.ActionItem();
        item2.itemText = "找去哪儿网人工客服";
        item2.itemType = "action";
        items.add(item2);

        QImMessage.ActionInfo action = new QImMessage.ActionInfo();
        action.items = items;
        message.actionInfo = action;
        return message;
    }

    /**
     * Type 20 rating card parsed from JSON. It has a title and three levels, and each level's
     * clickAct repeats its text in ctnt, with tp 1, actType 1 and an empty hideInfo.
     */
    public static QImMessage getScoreMessage() {
        QImMessage message = new QImMessage();
        message.type = 20;
        String scoreInfo = "{\"title\":\"亲，您对此次人工客服的服务满意吗？\",\"level\":[{\"text\":\"非常不满意，各方面都很差\",\"clickAct\":{\"tp\":1,\"ctnt\":\"非常不满意，各方面都很差\",\"hideInfo\":\"\",\"actType\":1}},{\"text\":\"一般，还需要改善\",\"clickAct\":{\"tp\":1,\"ctnt\":\"一般，还需要改善\",\"hideInfo\":\"\",\"actType\":1}},{\"text\":\"非常满意，无可挑剔\",\"clickAct\":{\"tp\":1,\"ctnt\":\"非常满意，无可挑剔\",\"hideInfo\":\"\",\"actType\":1}}]}";
        QImMessage.ScoreInfo actionInfo = JsonProcessorBasedFastJson.deserializeStatic(scoreInfo, QImMessage.ScoreInfo.class);
        message.scoreInfo = actionInfo;
        return message;
    }


}
