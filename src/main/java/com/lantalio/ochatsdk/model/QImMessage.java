/*
 * Models one chat message as a serializable, mutable set of public fields: sender and recipient, a
 * numeric type, a text or JSON payload string, a send status, timing and display flags, plus
 * client-side fields. String constants give key names for several fields, and PENDING, FAILED and
 * SUCCESS give the status codes. Nested static classes describe structured payloads such as files,
 * voice, location, orders, score cards and robot cards. Most card types lead to ClickAction, which
 * can nest further ClickAction objects. Apart from two small methods, the code only holds data.
 */
package com.lantalio.ochatsdk.model;

import com.lantalio.ochatsdk.model.result.QImImageUploadResult;
import com.lantalio.ochatsdk.model.result.QImVoiceUploadResult;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 消息结构的常量
 */

public class QImMessage implements Serializable {
    public long did;
    public String from;
    public String to;
    public int type; // 见 MessageType
    public String message; // 如果是文字类型直接取值;其他类型则是包含图片地址等信息的json串
    public String hint;
    public String photo; // 个人头像URL
    public long msgId;
    public int status; // 见 PENDING / FAILED / SUCCESS

    // 以下是非服务器返回的客户端处理的字段
    public String localUrl;

    public int picWidth;
    public int picHeight;
    public int show;// 是否显示时间气泡
    public int showTime;
    /**
     * send_time and server_time are both long, unlike showTime, which is an int; SEND_TIME and
     * SERV_TIME hold their key names.
     */
    public long send_time;
    public long server_time;
    public String showTimeString;
    public boolean isRelay;
    public String hideInfo;

    /**
     * Key names do not always match field names: FROM is "uid" and TO is "sid" for the from and to
     * fields, MID is "mid" for msgId, and ID is "_id" for the _id field.
     */
    public static final String DID = "did";
    public static final String FROM = "uid";
    public static final String TO = "sid";
    public static final String TYPE = "type";
    public static final String MSG = "msg";
    public static final String HINT = "hint";
    public static final String MID = "mid";
    public static final String TS = "timeShow";
    public static final String IS_SHOW = "show";
    public static final String ID = "_id";
    public static final String SERV_TIME = "server_time";
    public static final String SEND_TIME = "send_time";

    public static final String LOCATION_INFO = "location_info";
    public static final String BELONG = "belong";
    public static final String BELONG_SID = "belong_sid";
    public static final String READ_MARK = "read_mark"; //1:已读  位图(方便以后存储多状态 0 默认 第一位(LSB):已读状态)


    /********************************定义消息的三种状态： 发送中/失败/已发送*/
    public static final int PENDING = 1;  //发送中
    public static final int FAILED = 2;   //发送失败
    public static final int SUCCESS = 3;  //发送成功


    /********************************定义消息的本地字段*/

    public FileInfo fileInfo;   //文件类型
    public VoiceInfo voiceInfo; //语音类型
    public LocationInfo locationInfo; //位置类型
    public OrderInfo orderInfo;    //订单消息
    public ScoreInfo scoreInfo;    //评分卡消息
    public RichInfo richInfo;    //富文本消息
    public RobotRichInfo robotRichInfo; //Robot富文本消息(新，用于文本问卷和纯文本)
    public ActionInfo actionInfo; //Robot动作卡片消息
    public ExtInfo ext; //扩展信息
    public ShareInfo shareInfo; //分享信息
    public QuestionList questionList;//评价回复
    public MsgWithBtnInfo msgWithBtnInfo;//带按钮的消息
    /**
     * imageInfo reuses the nested ImageInfo type from the image upload result rather than a class
     * declared here.
     */
    public QImImageUploadResult.ImageInfo imageInfo; //图片信息
    public String ats; // 消息中的艾特信息

    /**
     * _id is an int kept apart from the long msgId; its key name ID is "_id".
     */
    public int _id;

    /**
     * Robot card that mixes text items, a question template, resolve buttons and plain buttons;
     * the questions and both kinds of button each carry a ClickAction.
     */
    public static class RobotRichInfo implements Serializable {
        public String jsText;
        public String title;
        public QuestionInfo qInfo;
        public ArrayList<ItemInfo> itemList;
        public ArrayList<ResolveInfo> resolveButtons;
        public ArrayList<ButtonInfo> btnList;
    }

    public static class ExtInfo implements Serializable { //扩展信息
        public int createdBy;
    }

    public static class VoiceInfo implements Serializable { //语音类型
        public String fileName;
        public int duration;
        /**
         * files holds the FileInfo type of the voice upload result, which is a different class
         * from the FileInfo declared just below despite the shared simple name.
         */
        public ArrayList<QImVoiceUploadResult.FileInfo> files;
    }

    public static class FileInfo implements Serializable { //文件信息
        public String name;
        /**
         * size is an int, so it can hold at most 2,147,483,647, just under 2 GiB.
         */
        public int size;

        public String fileurl;
        public String imgurl;
    }

    public static class LocationInfo implements Serializable { //位置信息
        public String imgurl;
        public String b;
        public String g;
        public String hw;
        public String gps;
        public String title;
    }

    public static class ShareInfo implements Serializable { //分享信息
        public String localUrl;
        public String jmpurl;
        public String imgurl;
        public String title;
        public String content;
    }

    /*************************************Robot图文混排-request**********************************/
    public static class RobotImageInfo implements Serializable {
        public String sUrl;  //ios 小图尺寸
        public String mUrl;  //ios 中图尺寸
        public String bUrl;  //ios 原图尺寸
        public String name;
        public int w;
        public int h;
        public String txt;
    }

    public static class OrderInfo implements Serializable {  //订单类型数据结构
        public String status;
        public String price;
        public ArrayList<ProductInfo> products;
    }

    public static class ProductInfo implements Serializable {  //订单类型数据结构
        /**
         * title is a single line of LineInfo segments, while body is a list of lines:
         * body.get(1).get(0) is the first segment of the second line.
         */
        public ArrayList<LineInfo> title;
        public ArrayList<ArrayList<LineInfo>> body;
    }

    public static class LineInfo implements Serializable {
        public String type;
        public String value;
        public StyleInfo style;
    }

    public static class StyleInfo implements Serializable {
        /**
         * Colors here are ints, while TitleStyle, TextStyle and BtnAct keep colors as strings.
         */
        public int color;
        public int backgroundColor;
        public int size;
    }

    public static class ScoreInfo implements Serializable { //评分卡
        public String title;
        public int selected;
        public String sid;
        public ArrayList<LevelInfo> level;
    }

    public static class LevelInfo implements Serializable {
        public String text;
        public ClickAction clickAct;
    }

    /**
     * ClickAction is recursive: actList and cancelAct hold further ClickAction objects, and
     * buttons, tags and items reach more through their own clickAct fields.
     */
    public static class ClickAction implements Serializable {
        public static final int PERSON_TO_PERSON = 1; //人工转人工
        public static final int PERSON_TO_ROBOT = 2; //人工转机器人

        public int actType;//1:发送text 2：打开外链URL 3：打开语音方式发送
        public int tp;// 表示可选样式 0：默认 1：点赞状态 2：点踩状态
        public int chatType;
        public String ctnt;  //消息内容
        public String hideInfo; //客户端行为跟踪信息点
        public String url;
        public String title;//url对应标题
        public String phone; //电话号码
        public ArrayList<BtnAct> buttons;
        public ArrayList<ClickAction> actList;
        public ArrayList<Tags> tags;
        public boolean isSingleSelect;
        public String actLog;
        public ArrayList<Items> items;
        public boolean display;
        public ClickAction cancelAct;
        public String requestUrl;
        public String hyUrl;
        public String h5Url;
        public String logUrl;
        public float height;

        /**
         * Makes a shallow copy: the lists and cancelAct are shared with the original, so adding to
         * ret.buttons also changes this action's buttons. chatType, display, requestUrl and logUrl
         * are not copied and stay at 0, false, null and null in the copy.
         */
        public ClickAction copyAction() {
            ClickAction ret = new ClickAction();
            ret.actType = actType;
            ret.tp = tp;
            ret.ctnt = ctnt;
            ret.hideInfo = hideInfo;
            ret.url = url;
            ret.title = title;
            ret.phone = phone;
            ret.buttons = buttons;
            ret.actList = actList;
            ret.isSingleSelect = isSingleSelect;
            ret.items = items;
            ret.tags = tags;
            ret.cancelAct = cancelAct;
            ret.actLog = actLog;
            ret.hyUrl = hyUrl;
            ret.h5Url = h5Url;
            ret.height = height;
            return ret;
        }

    }

    public static class BtnAct implements Serializable {
        public String textColor;//字体颜色eg:#ffffffff
        public String buttonText; //按钮文字
        public ClickAction clickAct; //跳转的目标链接等信息
    }

    public static class Tags implements Serializable {

        public boolean borderLightUp;
        public String imgUrl;
        public String buttonText;
        public ClickAction clickAct; //跳转的目标链接等信息
    }

    public static class Items implements Serializable {
        public String leftTitle;
        public String rightTitle;
        public boolean rightTitleLightUp;
        public List<String> textList;
        public ClickAction clickAct; //跳转的目标链接等信息
    }

    public static class ActionItem implements Serializable { //动作卡片
        public String itemType;
        public String itemText;
        public ClickAction clickAct;
    }


    public static class QuestionInfo implements Serializable { //机器人问题模版
        public String title;
        public ArrayList<QuestionItem> qList;
    }

    public static class QuestionItem implements Serializable { //问题模版
        public String itemText;
        public ClickAction clickAct;
    }

    public static class ItemInfo implements Serializable { //机器人问题模版
        public int type;
        public String content;
    }

    public static class ButtonInfo implements Serializable {
        public String buttonText;
        public ClickAction clickAct;
    }

    public static class ResolveInfo implements Serializable {  //评价信息
        public int resolveType; //0:未解决 1:已解决
        public int praiseState; //0:未点赞 1:已点赞
        public String buttonText;
        public ClickAction clickAct;
    }

    public static class ActionInfo implements Serializable { //机器人动作卡片信息
        public String jsText;
        public ArrayList<BtnAct> buttons;
        public ArrayList<ActionItem> items;
        public ArrayList<ResolveInfo> resolveButtons;
    }

    public static class QuestionIconItem implements Serializable { //机器人头像
        public String iconUrl;
        public String itemText;
        public ClickAction clickAct;
        public boolean hasShowed;
    }

    public static class QuestionList implements Serializable {//机器人问题列表（评价问题用）
        public int firstVisibleItemPosition;
        public int firstVisibleItemOffset;
        public boolean showAll;
        public String title;
        public ArrayList<Question> items;
        public ArrayList<QuestionIconItem> questionItems;

        /**
         * Returns true only when items holds more than five entries: null or five items give
         * false, six give true; questionItems is not counted.
         */
        public boolean showButtom() {
            return items != null && items.size() > 5;
        }
    }

    public static class Question implements Serializable {
        public String itemText;
        public ClickAction clickAct;
        public boolean hasShowed;
    }

    /**
     * Styling is kept apart from text: titleStyles and textStyles hold style entries, each with
     * its own index and text.
     */
    public static class MsgWithBtnInfo implements Serializable {
        public String text; //内容
        public String pushtext; //推送的内容
        public String jsText;
        public String title;
        public ArrayList<BtnAct> buttons;
        public ArrayList<TitleStyle> titleStyles;
        public ArrayList<TextStyle> textStyles;
        public ArrayList<ResolveInfo> resolveButtons;
    }

    /**
     * TitleStyle and TextStyle declare the same fields but are separate classes, so one cannot be
     * passed where the other is expected.
     */
    public static class TitleStyle implements Serializable {
        public int index;
        public int fontsize;
        public String color;
        public String bgcolor;
        public boolean bold;
        public boolean italic;
        public boolean underline;
        public boolean midline;
        public int subscript; //0:居中 1:上角标 2:下角标
        public boolean isAll;
        public String text;
    }

    public static class TextStyle implements Serializable {
        public int index;
        public int fontsize;
        public String color;
        public String bgcolor;
        public boolean bold;
        public boolean italic;
        public boolean underline;
        public boolean midline;
        public int subscript;
        public boolean isAll;
        public String text;
    }

    public static class TextArea implements Serializable {
        public int mode;
        public ArrayList<String> textList;
        public String singleText;
    }

    /**
     * CancelAction holds a subset of ClickAction's fields, yet ClickAction.cancelAct is typed as
     * ClickAction, not CancelAction.
     */
    public static class CancelAction implements Serializable {
        public int tp;
        public int actType;
        public String ctnt;
        public String hideInfo;//客户端行为跟踪信息点
    }


}
