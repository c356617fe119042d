/*
 * Gathers the chat's shared constants: broadcast action strings, the intent extra keys EXTRA_WHAT
 * and EXTRA_OBJ, the MESSAGE_* event codes, the TYPE_* message kinds and the ChatItem row types
 * used for sending and receiving. The MESSAGE_* codes run from 1 to 29, but 5, 6, 8, 9 and 11 are
 * not used. The TYPE_* kinds and the ChatItem types are separate number sets: an order message is
 * kind 19 but received row type 17, so one must never be used as the other.
 */
package com.lantalio.ochatsdk.constants;

/**
 * 常量类
 */
public final class QImConstants {

    /** 消息通知广播 */
    public static final String ACTION_MESSAGE = "android.intent.action.MESSAGE_NOTIFIED";
    /** 消息评分结果广播 */
    public static final String ACTION_SCORE = "android.intent.action.MESSAGE_SCORE_SUBMIT";
    /** 消息举报广播*/
    public static final String ACTION_MESSAGE_REPRORTED = "action.im.message.reported";
    /** Group管理员变动*/
    public static final String ACTION_SESSION_INFO_CHANGE = "action.im.group.admin.change";
    /** 修改H5页高度的Action*/
    public static final String ACTION_CHANGE_H5_HEIGHT = "im-mob_im-updateheight";

    /** Extra in intent-里面装具体消息类别 */
    public static final String EXTRA_WHAT = "message_what";
    /** Extra in intent - 放消息体去渲染数据 */
    public static final String EXTRA_OBJ = "message_obj";

    /** 消息回执 */
    public static final int MESSAGE_SEND_ACK = 1;
    /** 消息发送异常 */
    public static final int MESSAGE_SEND_ERROR = 2;
    /** 鉴权失败*/
    public static final int MESSAGE_AUTH_FAIL = 3;
    /** 文本消息*/
    public static final int MESSAGE_RECV_TEXT_MSG = 4;
    /** 绑定成功*/
    public static final int MESSAGE_BIND_SUCCESS = 7;
    /** BIND失败*/
    public static final int MESSAGE_BIND_FAIL = 10;
    /** 新消息*/
    public static final int MESSAGE_RECV_NEW_MSG = 12;
    /** 新的好友请求*/
    public static final int MESSAGE_NEW_FRIEND_REQUEST = 14;
    /** 好友请求通过*/
    public static final int MESSAGE_FRIENDREQUESTPASSED = 13;
    /** Group聊天的创建成功*/
    public static final int MESSAGE_GROUP_BUILD_SUCCESS = 15;
    /** Group的修改*/
    public static final int MESSAGE_GROUP_ALTERD = 16;
    /** Group聊天创建通知*/
    public static final int MESSAGE_GROUP_BUILD_NOTIFY = 17;
    /** 退出Group*/
    public static final int MESSAGE_GROUP_QUIT = 18;
    /** 隐藏文本消息*/
    public static final int MESSAGE_RECV_HIDE_TEXT_MSG = 19;
    /** Group聊天创建通知-隐藏*/
    public static final int MESSAGE_GROUP_BUILD_HIDE_NOTIFY = 20;
    /** Group的修改-隐藏*/
    public static final int MESSAGE_GROUP_HIDE_ALTERD = 21;
    /** 关闭消息回执*/
    public static final int MESSAGE_CLOSE_PUSH_MESSAGE_ACK = 22;
    /** Group管理员变更*/
    public static final int MESSAGE_GROUP_ADMIN_CHANGE = 23;
    /** 消息举报*/
    public static final int MESSAGE_REPORTED = 24;
    /** 拉取已删除的消息*/
    public static final int MESSAGE_FETCH_DELETE_MSG = 25;
    /** 会话结束*/
    public static final int SESSION_END = 26;
    /** 正在输入状态*/
    public static final int MESSAGE_TYPING_STATUS = 27;
    /** 正在输入状态回执 */
    public static final int MESSAGE_TYPING_ACK = 28;
    /** 动作事件 */
    public static final int MESSAGE_ACTION_EVENT = 29;

    /**
     * Every send and receive ChatItem type below lies between 0 and 23, under this value of 24.
     * The 6 send types (0, 4, 6, 8, 11, 21) and the 16 receive types share no number, so one int
     * gives both kind and direction; 3 and 20 are unused.
     */
    public static final int MEESAGE_TYPE_COUNT = 24;
    /** 文本消息*/  public static final int TYPE_TEXT_MESSAGE = 1;
    /** 图片消息*/  public static final int TYPE_PICTURE_MESSAGE = 2;
    /** 系统消息*/  public static final int TYPE_SYS_TEXT_MESSAGE = 3;
    /** App分享*/   public static final int TYPE_SHARE_MESSAGE = 5;
    /** 订单消息*/  public static final int TYPE_ORDER_MESSAGE = 19;
    /** 富文本消息*/public static final int TYPE_RICH_MESSAGE = 7;
    /** 系统动作消息*/  public static final int TYPE_ACTION_SYSTEM_MESSAGE = 15;
    /** 普通动作消息*/  public static final int TYPE_ACTION_NORMAL_MESSAGE = 16;
    /** 问题列表*/  public static final int TYPE_QUESTION_LIST_MESSAGE = 13;
    /** 按钮消息*/  public static final int TYPE_MSG_WITH_BTN_MESSAGE = 17;
    /** 评分消息*/  public static final int TYPE_SCORE_MESSAGE = 20;
    /** 文件消息*/  public static final int TYPE_FILE_MESSAGE = 6;
    /** 客户端历史消息分割栏*/public static final int TYPE_CUSTOMER_HISTORY_DIVIDE_MESSAGE = 20;
    /** 客户端自定义系统文本消息 */   public static final int TYPE_CUSTOM_SYS_TEXT_MESSAGE = 23;
    /** 客户端消息*/
    public static final int TYPE_CUSTOMER_MESSAGE = 22;
    /** 位置消息*/  public static final int TYPE_LOCATION_MESSAGE = 4;
    /** 机器人富文本消息*/
    public static final int TYPE_ROBOT_RICH_MESSAGE = 21;
    /** 语音消息*/  public static final int TYPE_VOICE_MESSAGE = 8;

    /**
     * Returns the same fixed name on every call and reads no state.
     */
    public static String getAppname() {
        return "OChat";
    }

    /** Send begin-------------------------消息发送的ChatItem类型-begin---------------------------*/
    // 发送普通消息
    public static final int TYPE_SEND_PLAINTEXT_MESSAGE = 0;
    // 发送语音消息
    public static final int TYPE_SEND_VOICE_MESSAGE = 11;
    // 发送分享消息
    public static final int TYPE_SEND_SHARE_MESSAGE = 4;
    // 发送图片消息
    public static final int TYPE_SEND_PICTURE_MESSAGE = 21;
    // 发送地理位置消息
    public static final int TYPE_SEND_LOCATION_MESSAGE = 6;
    // 发送文件消息
    public static final int TYPE_SEND_FILE_MESSAGE = 8;
    /** Send end----------------------------消息发送的ChatItem类型-end---------------------------*/

    /** Receive begin-----------------------消息接受的ChatItem类型-begin------------------------*/
    // 接收普通消息
    public static final int TYPE_RECV_PLAINTEXT_MESSAGE = 1;
    // 接收系统消息
    public static final int TYPE_RECV_SYS_MESSAGE = 2;
    // 接收分享消息
    public static final int TYPE_RECV_SHARE_MESSAGE = 5;
    // 接收位置消息
    public static final int TYPE_RECV_LOCATION_MESSAGE = 7;
    // 接收语音消息
    public static final int TYPE_RECV_VOICE_MESSAGE = 12;
    // 接收文件消息
    public static final int TYPE_RECV_FILE_MESSAGE = 9;
    // 接收富文本消息
    public static final int TYPE_RECV_RICH_MESSAGE = 10;
    // 接收图片消息
    public static final int TYPE_RECV_PICTURE_MESSAGE = 22;
    // 接收问题列表消息
    public static final int TYPE_RECV_QUESTION_LIST_MESSAGE = 13;
    // 接收系统动作消息
    public static final int TYPE_RECV_ACTION_SYSTEM_MESSAGE = 14;
    // 接收普通动作消息
    public static final int TYPE_RECV_ACTION_NORMAL_MESSAGE = 15;
    // 接收按钮消息
    public static final int TYPE_RECV_MSG_WITH_BTN_MESSAGE = 16;
    // 接收订单消息
    public static final int TYPE_RECV_ORDER_MESSAGE = 17;
    // 接收评分消息
    public static final int TYPE_RECV_SCORE_MESSAGE = 18;
    // 接收机器人富文本消息
    public static final int TYPE_RECV_ROBOT_RICH_MESSAGE = 19;
    // 接收自定义系统消息
    public static final int TYPE_RECV_CUSTOM_SYS_MESSAGE = 23;
    /** Receive end-------------------------消息接受的ChatItem类型-end--------------------------*/
}
