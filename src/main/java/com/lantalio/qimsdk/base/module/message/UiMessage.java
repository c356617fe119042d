/*
 * Holds one chat message as the UI shows it: ids of both sides, direction, type code, text
 * content, read and progress state, and optional rich payloads described by the nested types.
 * Those nested types form a tree in which rich cards, button lists, question lists and score cards
 * end in ClickAction objects. A ClickAction can itself hold buttons, further actions and a cancel
 * action. Messages sort by their raw id string, while equality compares ids after every "consult-"
 * substring is removed, so two messages that differ only by that marker are equal.
 */
package com.lantalio.qimsdk.base.module.message;

import android.text.TextUtils;

import com.lantalio.qimsdk.base.module.BaseIMMessage;
import com.lantalio.qimsdk.base.module.Nick;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Serializable, so every object reachable through a non-transient field must also be Serializable;
 * each nested class declared below implements it.
 */
public class UiMessage extends BaseIMMessage implements Serializable, Comparable<UiMessage> {
    // 描述:Received by the local user.
    public static final int DIRECTION_RECV = 0;
    // 描述:Sent from the local user.
    public static final int DIRECTION_SEND = 1;
    public static final int DIRECTION_MIDDLE = 2;


    public static final int MSG_UNREAD = 0;
    public static final int MSG_READ = 1;
    // 产生该条消息的时间
    public String time;
    // 对方的uid
    public String frm;
    // 己方的uid
    public String to;
    // 消息的唯一标识
    public String id;
    public String conversationID;
    // 头像
    public String photo;
    public int mode;
    public String maType;
    // 消息方向(direction)
    // 0:接收
    // 1:发送
    // 2:中间
    public int direction;
    // 消息类型
    public int tp;
    // 消息内容
    public String ctnt;
    public boolean hasShown;
    // 消息是否自动回复
    public boolean auto_reply;
    public String backupInfo;
    public boolean carbon;
    // 扩展的相关项
    public ExtInfo ext;
    public int signalType;
    // 文件下载，发送进度
    public int progress;
    //是否为已读消息
    public int isRead;
    // 已读未读的状态
    public int readState;
    // 昵称
    public Nick nick;
    // 向量
    public String iv;
    //机器人服务端返回的消息id
    public String msgInfo;
    //唯一标识 根据此字段查询具体的提示文案
    public String hideInfo;

    public ConsultInfo consultInfo;

    public boolean hasFloatShown;

    public String userId;

    /**
     * Plain lexicographic String order on id with no "consult-" stripping, so "10" sorts before
     * "9"; a null id on this side, or a null argument or argument id, throws NullPointerException.
     */
    @Override
    public int compareTo(UiMessage oo) {
        return this.id.compareTo(oo.id);
    }

    /**
     * Only the ids take part; all other fields are ignored, so two messages with different content
     * but matching ids are equal.
     */
    @Override
    public boolean equals(Object o) {
        // Identity is checked first, so an instance equals itself even when its id is empty.
        if (this == o)
            return true;
        // getClass is used rather than instanceof, so a subclass instance never equals a plain
        // UiMessage.
        if (o == null || getClass() != o.getClass())
            return false;

        final UiMessage uiMessage = (UiMessage) o;
        // 如果id为空，返回false
        if (TextUtils.isEmpty(this.id)) {
            return false;
        }
        String incomeId = uiMessage.id;
        if (TextUtils.isEmpty(incomeId)) {
            return false;
        }
        //去掉两个id中的 consult- 前缀后再比较
        if (incomeId.contains("consult-") ) {
            incomeId = incomeId.replace("consult-", "");
        }
        String ownId = this.id;
        if (ownId.contains("consult-")) {
            ownId = ownId.replace("consult-", "");
        }
        // Example: ids "consult-42" and "42" both reduce to "42" and are equal.
        return ownId.equals(incomeId);
    }

    public static class RobotImageInfo implements Serializable {
        public String bUrl;
        public String sUrl;
        public String mUrl;
        public String txt;
        public String name;
        public int w;
        public int h;
    }

    public static class ItemInfo implements Serializable {
        public int type;
        public String content;
    }

    public static class ButtonInfo implements Serializable {
        public String buttonText;
        public ClickAction clickAct;
    }

    public static class QuestionItem implements Serializable {
        public String itemText;
        public ClickAction clickAct;
    }

    public static class QuestionInfo implements Serializable {
        public String title;
        public ArrayList<QuestionItem> qList;
    }

    /**
     * Robot rich reply: typed text items (ItemInfo type plus content), buttons, an optional
     * question block and resolve buttons, each button carrying its own ClickAction.
     */
    public static class RobotRichInfo implements Serializable {
        public ArrayList<ItemInfo> itemList;
        public ArrayList<ButtonInfo> btnList;
        public String jsText;
        public String title;
        public QuestionInfo qInfo;
        public ArrayList<ResolveInfo> resolveButtons;
    }

    public static class  BtnAct implements Serializable{
        public String buttonText;
        public String textColor;
        public ClickAction clickAct;
    }

    /**
     * Besides title and text, this card carries buttons, two style lists, resolve buttons and a
     * question block, so one message can combine several of the shapes declared here.
     */
    public static class MsgWithBtnInfo implements Serializable {
        public String title;
        public String text;
        public String pushtext;
        public ArrayList<BtnAct> buttons;
        public ArrayList<TitleStyle> titleStyles;
        public ArrayList<TextStyle> textStyles;
        public ArrayList<ResolveInfo> resolveButtons;
        public QuestionInfo qInfo;

        public String jsText;
    }

    /**
     * TitleStyle and TextStyle declare the same eleven fields; colors here are strings, unlike the
     * int size and color fields of StyleInfo.
     */
    public static class TitleStyle implements Serializable {
        public int index;
        public String text;
        //粗体
        public boolean bold;
        //斜体
        public boolean italic;
        //下划线
        public boolean underline;
        //删除线
        public boolean midline;
        //是否作用于全部
        public boolean isAll;
        //上下标
        public int subscript;
        //字体大小
        public int fontsize;
        //颜色
        public String color;
        //背景颜色
        public String bgcolor;

    }

    public static class TextStyle implements Serializable {
        public int index ;
        public String text ;
        public boolean bold ;
        public boolean italic ;
        public boolean underline ;
        public boolean midline ;
        public boolean isAll ;
        public int subscript ;
        public int fontsize ;
        public String color ;
        public String bgcolor ;
    }

    public static class ResolveInfo implements Serializable{
        public int resolveType ;
        public int praiseState ;
        public String buttonText ;
        public ClickAction clickAct ;
    }

    public static class LineInfo implements Serializable {
        public String value;
        public String type;
        public StyleInfo style;
    }

    public static class ProductInfo implements Serializable {
        /**
         * body is a list of inner lists of LineInfo, so one product holds several groups of
         * segments, each with its own value, type and StyleInfo; title is a single such list.
         */
        public ArrayList<ArrayList<LineInfo>> body;
        public ArrayList<LineInfo> title;
    }

    public static class OrderInfo implements Serializable {
        public ArrayList<ProductInfo> products;
        public String price;
        public String status;
    }

    public static class ImageInfo implements Serializable {
        public int h;
        public int w;
        public String url;
        public String name;
        //本地的路径
        public String localUrl;
    }

    // 位置信息
    public static class LocationInfo implements Serializable {
        //定位的坐标系  百度 b
        public  final static String BAIDU = "b" ;
        //谷歌 g
        public  final static String GOOGLE = "g";
        /**
         * Third coordinate-system code beside BAIDU and GOOGLE; latitude and longitude below are
         * held as strings, not numbers.
         */
        public final static String GPS = "gps";

        public String type;

        public String latitude;

        public String longitude;

        public String adress;

        public String imgUrl;
    }

    public static class ActionItem implements Serializable {
        public String itemType;
        public String itemText;
        public ClickAction clickAct;

    }

    public static class ActionInfo implements Serializable {
        public ArrayList<ActionItem> items;
        public ArrayList<BtnAct> buttons;
        public String jsText;
        public ArrayList<ResolveInfo> resolveButtons;
    }

    public static class StyleInfo implements Serializable {
        public int size;
        public int color;
        public int backgroundColor;

    }

    public static class Items implements Serializable {
        public List<String> textList;
        public String leftTitle;
        public String rightTitle;
        public boolean rightTitleLightUp;
        public ClickAction clickAct;
    }

    public static class Tags implements Serializable {
        public String imgUrl;
        public String buttonText;
        public boolean borderLightUp;
        public ClickAction clickAct;
    }

    /** A score card: its title, the chosen level (0 for none) and the levels to choose from. */
    public static class ScoreInfo implements Serializable {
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
     * Action attached to a tappable element; it is recursive, since buttons, actList, items, tags
     * and cancelAct all lead to further ClickAction objects, so one action can carry a whole tree
     * of follow-up actions.
     */
    public static class ClickAction implements Serializable {
        public final static int PERSON_TO_PERSON = 1;//人人通讯录
        public final static int PERSON_TO_ROBOT = 2;//人机通讯录

        // Action的类型
        public int actType;
        public int tp;
        public String ctnt;
        //唯一标识 根据此字段查询具体的提示文案
        public String hideInfo;
        // 访问的跳转地址
        public String url;
        public String title;
        public String phone;
        // 电话号码
        public String phoneNum;
        public ArrayList<BtnAct> buttons;

        public ArrayList<ClickAction> actList;

        public boolean isSingleSelect;
        public ArrayList<Items> items;
        public ArrayList<Tags> tags;
        public int chatType;
        public boolean display;
        public ClickAction cancelAct;
        //埋点字段
        public String actLog;
        public String hyUrl;
        //H5的地址
        public String h5Url;
        public String requestUrl;

        public String logUrl;
        //H5浮层的高度
        public float height ;

        /**
         * Shallow copy: primitive and string fields are copied, but buttons, actList, items, tags
         * and cancelAct point at the same objects as the source, so changing one of those lists
         * through the copy changes the original too. chatType, display, requestUrl and logUrl are
         * not assigned here and keep their defaults (0, false, null) in the copy.
         */
        public ClickAction copyAction() {
            ClickAction newClickAction = new ClickAction();
            newClickAction.actType = actType;
            newClickAction.tp = tp;
            newClickAction.ctnt = ctnt;
            newClickAction.hideInfo = hideInfo;
            newClickAction.url = url;
            newClickAction.title = title;
            newClickAction.phone = phone;
            newClickAction.phoneNum = phoneNum;
            newClickAction.buttons = buttons;
            newClickAction.actList = actList;
            newClickAction.isSingleSelect = isSingleSelect;
            newClickAction.items = items;
            newClickAction.tags = tags;
            newClickAction.cancelAct = cancelAct;
            newClickAction.actLog = actLog;
            newClickAction.hyUrl = hyUrl;
            newClickAction.h5Url = h5Url;
            newClickAction.height = height;
            return newClickAction;
        }
    }


    public static class Question implements Serializable{
        public String itemText;
        public boolean hasShowed;
        public ClickAction clickAct;
    }

    public static class QuestionIconItem implements Serializable{
        public String itemText;
        public String iconUrl;
        public boolean hasShowed;
        public ClickAction clickAct;
    }

    public static class QuestionList implements Serializable{
        public String title;
        public ArrayList<Question> items;
        public ArrayList<QuestionIconItem> questionItems;
        public int firstVisibleItemPosition;
        public int firstVisibleItemOffset;
        public boolean showAll;

        /**
         * True only when items is non-null and holds more than five entries: 6 gives true, 5 gives
         * false; questionItems are not counted.
         */
        public boolean showButtom() {
            if(items == null) {
                return false;
            }
            return items.size() > 5;
        }
    }

    /**
     * Fields are public and also reachable through plain getters and setters that add no checks.
     */
    public static class ConsultInfo implements Serializable {
        public String userType;

        public String d;

        public String cn;

        public String getCn() {
            return cn;
        }

        public void setCn(String cn) {
            this.cn = cn;
        }

        public String getD() {
            return d;
        }

        public void setD(String d) {
            this.d = d;
        }

        public String getUserType() {
            return userType;
        }

        public void setUserType(String userType) {
            this.userType = userType;
        }
    }

    public static class ExtInfo implements Serializable {
        // 消息的创建来源
        public int createdBy;
    }
}
