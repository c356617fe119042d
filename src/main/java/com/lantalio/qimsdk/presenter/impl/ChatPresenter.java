/*
 * Abstract chat-screen presenter that turns user input (text, images, files, voice clips,
 * locations) into outgoing UiMessage objects, shows each in the view, and hands it to
 * ConnectionUtil for sending. Subclasses supply message creation and the text send through the
 * abstract methods, while this class runs the media paths: show and store the message, upload the
 * file with CommonUploader, then send with the returned URL. setView must run first, because it
 * sets chatView and connectionUtil and registers for notifications; close unregisters them. Image
 * sends are linked per recipient into PbImageMessageQueue packet chains. Every upload failure
 * marks the message state 0, updates the database, posts "Chat_Message_Send_Failed" and drops the
 * id from InternDatas.sendingLine.
 */
package com.lantalio.qimsdk.presenter.impl;

import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.lantalio.qimsdk.base.common.CommonConfig;
import com.lantalio.qimsdk.base.core.manager.IMDatabaseManager;
import com.lantalio.qimsdk.base.core.manager.IMNotificaitonCenter;
import com.lantalio.qimsdk.base.jsonbean.ExtendEmoImgInfo;
import com.lantalio.qimsdk.base.jsonbean.UploadImageResult;
import com.lantalio.qimsdk.base.module.IMMessage;
import com.lantalio.qimsdk.base.module.message.UiMessage;
import com.lantalio.qimsdk.base.protobuf.dispatch.DispatchHelper;
import com.lantalio.qimsdk.base.structs.TransitFileJSON;
import com.lantalio.qimsdk.base.structs.TransitSoundJSON;
import com.lantalio.qimsdk.base.transit.CommonUploader;
import com.lantalio.qimsdk.base.transit.IUploadRequestComplete;
import com.lantalio.qimsdk.base.transit.PbImageMessageQueue;
import com.lantalio.qimsdk.base.transit.UploadImageRequest;
import com.lantalio.qimsdk.base.utils.DataCenter;
import com.lantalio.qimsdk.base.utils.FileUtils;
import com.lantalio.qimsdk.base.utils.InternDatas;
import com.lantalio.qimsdk.base.utils.JsonUtils;
import com.lantalio.qimsdk.base.utils.graphics.ImageUtils;
import com.lantalio.qimsdk.base.utils.graphics.MyDiskCache;
import com.lantalio.qimsdk.constants.MessageCreateby;
import com.lantalio.qimsdk.presenter.IChatView;
import com.lantalio.qimsdk.presenter.IChatingPresenter;
import com.lantalio.qimsdk.utils.ChatTextHelper;
import com.lantalio.qimsdk.utils.ConnectionUtil;
import com.lantalio.qimsdk.utils.EmotionUtils;
import com.lantalio.qimsdk.utils.PPLogUtils;
import com.lantalio.qimsdk.utils.QtalkStringUtils;
import com.lantalio.qimsdk.views.faceGridView.EmoticonEntity;
import com.lantalio.tools.ToastCompat;
import com.lantalio.tools.log.QLog;

import java.io.File;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

import org.acra.ACRA;

public abstract class ChatPresenter implements IMNotificaitonCenter.NotificationCenterDelegate, IChatingPresenter {
    protected final static String TAG = "ChatPresenter";

    protected final static int MAX_UNREAD_MSG_LOAD_COUNT = 2000;
    /**
     * Set only in setView, so every method that touches the view needs setView to have run.
     */
    protected IChatView chatView;
    /**
     * Taken from ConnectionUtil.getInstance() in setView; addEvent and removeEvent register
     * through it.
     */
    protected ConnectionUtil connectionUtil;
    //上次显示消息的记录
    protected long historyTime = System.currentTimeMillis();
    /**
     * Reset to 0 after each text or location send.
     */
    protected long latestTypingTime = 0;
    /**
     * Count of messages this presenter has added to the view. Each add raises it by one, each
     * deleted selection lowers it by one, and reset() sets it back to 0.
     */
    protected int curMsgNum = 0;
    protected int numPerPage = 20;
    protected boolean snapStatus;
    /**
     * Copied from the view in setView.
     */
    protected boolean isFromChatRoom = false;

    /**
     * Marks a voice message as played. It parses msgInfo as TransitSoundJSON, sets s to 1, writes
     * the JSON back, then refreshes the view and persists the change through connectionUtil. A
     * null message or empty msgInfo returns with no change.
     */
    public void updateVoiceMessage(UiMessage message) {
        if (message == null) {
            return;
        }
        String msgInfo = message.msgInfo;
        if (TextUtils.isEmpty(msgInfo)) {
            return;
        }
        TransitSoundJSON sound = JsonUtils.getGson().fromJson(msgInfo, TransitSoundJSON.class);
        if (sound != null) {
            //标记语音已读
            sound.s = 1;
            message.msgInfo = JsonUtils.getGson().toJson(sound);
            chatView.updateMessage(message);
            connectionUtil.updateVoiceMessage(message);
        }
    }

    @Override
    public void setView(IChatView chatView) {
        this.chatView = chatView;
        // connectionUtil must be assigned before addEvent runs, since addEvent registers through
        // it; swapping these lines would fail on a null field.
        connectionUtil = ConnectionUtil.getInstance();
        isFromChatRoom = this.chatView.isFromChatRoom();
        addEvent();
    }

    @Override
    public void sendMsg() {
        String msg = chatView.getInputMsg();
        // The raw input is converted to HTML before it goes to the subclass's send2Server, tagged
        // as created from the edit box.
        msg = ChatTextHelper.textToHTML(msg);
        send2Server(msg, MessageCreateby.FromEdit.value());
        latestTypingTime = 0;
    }

    /**
     * Builds an emoticon entity from a parsed map. "value" holds the shortcut with one wrapping
     * character on each side, and "extra" may carry the package id.
     */
    protected EmoticonEntity getEmotinEntry(Map<String, String> map) {
        String shortCut = map.get("value");
        if (TextUtils.isEmpty(shortCut)) {
            return null;
        }
        String extend = map.get("extra");
        String pkgId = "";
        // The package id is read only when extra contains "width" and splits into at least two
        // whitespace-separated tokens. For extra "width=pk1 height=2", strs[0] is "width=pk1",
        // indexOf gives 0, and substring(6) yields "pk1".
        if (extend != null && extend.contains("width")) {
            String[] strs = extend.trim().split("\\s+");
            if (strs.length > 1) {
                pkgId = strs[0].substring(strs[0].indexOf("width") + 6);
            }
        }

        // The first and last characters of the shortcut are dropped before lookup. For "[ab]",
        // substring(1, 3) gives "ab".
        EmoticonEntity temp = EmotionUtils.getEmoticionByShortCut(shortCut.substring(1, shortCut.length() - 1), pkgId, true);
        temp.pkgId = pkgId;
        return temp;
    }

    /**
     * Serializes emoticon extend info: shortcut and package id from the entity, an empty url, and
     * width and height of 0.
     */
    protected String getEmojiExtendInfo(EmoticonEntity entity) {
        //表情和图片的扩展信息，json格式
        ExtendEmoImgInfo info = new ExtendEmoImgInfo();
        info.setUrl("");
        info.setPkgid(entity.pkgId);
        info.setShortcut(entity.shortCut);
        info.setWidth(0);
        info.setHeight(0);
        return JsonUtils.getGson().toJson(info);
    }

    /**
     * The image counterpart of getEmojiExtendInfo: url and size are set, and package id and
     * shortcut are left empty.
     */
    protected String getImgExtendInfo(String url, int w, int h) {
        ExtendEmoImgInfo info = new ExtendEmoImgInfo();
        info.setUrl(url);
        info.setPkgid("");
        info.setShortcut("");
        info.setWidth(w);
        info.setHeight(h);
        return JsonUtils.getGson().toJson(info);
    }

    @Override
    public void close() {
        removeEvent();
    }

    @Override
    public void sendImage(final String localUrl) {
        final UiMessage message = generateUiMessage();
        // tp 4 is the image message type. uploadImage sets it again for messages that arrive there
        // by other routes.
        message.tp = 4;
        uploadImage(message, localUrl);
    }

    /**
     * Remote images need no upload. A localUrl starting with "http" goes straight to
     * sendImageAsync. Any other value is treated as a local file path.
     */
    private void uploadImage(final UiMessage message, final String localUrl) {
        if (localUrl.startsWith("http")) {
            sendImageAsync(message, localUrl);
            return;
        }

        final String toId = chatView.getToId();
        final File imageFile = new File(localUrl);
        // Only the decoded bounds are used, as outWidth and outHeight, to record the image size in
        // the message.
        BitmapFactory.Options op = ImageUtils.getImageSize(imageFile.getPath());
        final int width = op.outWidth;
        final int height = op.outHeight;
        String url = Uri.fromFile(imageFile).toString();
        final String imgHtml = ChatTextHelper.textToImgHtml(url, width, height);
        // Keeps the local image HTML under the message id so the image can be found before its
        // upload finishes.
        DataCenter.localImageMessagePath.put(message.id, imgHtml);
        // ctnt holds fallback text for clients that cannot show images; the real data goes in
        // msgInfo.
        message.ctnt = "当前版本客户端不支持图片消息";
        // Needed on resend: resendMessage also routes tp 3 messages here, and this line turns them
        // into tp 4 image messages.
        message.tp = 4;
        UiMessage.ImageInfo imageInfo = new UiMessage.ImageInfo();
        imageInfo.w = width;
        imageInfo.h = height;
        imageInfo.localUrl = localUrl;

        message.msgInfo = JsonUtils.getGson().toJson(imageInfo);

        //首先显示发送的图片信息
        chatView.setNewMsg2Region(message);
        curMsgNum++;

        // The message is stored and its session list entry updated before the upload, so a failure
        // callback has a stored row whose state it can update.
        IMDatabaseManager.getInstance().insertCustomizeMessage(message, false);
        IMDatabaseManager.getInstance().InsertCustomizeIMSessionList(message);

        // Appends a packet to the recipient's chain. If toId already has a head packet, the loop
        // walks next links to the tail and attaches there. Otherwise the new packet becomes the
        // head, marked isFirst, in packetMap.
        final PbImageMessageQueue.ImgMsgPacket packet = new PbImageMessageQueue.ImgMsgPacket();
        packet.key = toId;
        if (PbImageMessageQueue.packetMap.containsKey(toId)) {
            PbImageMessageQueue.ImgMsgPacket lastPacket = PbImageMessageQueue.packetMap.get(toId);
            if (lastPacket != null) {
                while (lastPacket.next != null) {
                    lastPacket = lastPacket.next;
                }
                lastPacket.next = packet;
            }
        } else {
            packet.isFirst = true;
            PbImageMessageQueue.packetMap.put(packet.key, packet);
        }

        UploadImageRequest request = new UploadImageRequest();
        request.filePath = imageFile.getPath();
        // FileType 1 is used for images here; files and voice clips use 2.
        request.FileType = 1;
        request.id = message.id;

        request.requestComplete = new IUploadRequestComplete() {
            @Override
            public void onRequestComplete(String msgId, UploadImageResult imageResult) {
                if (imageResult != null && !TextUtils.isEmpty(imageResult.httpUrl)) {
                    QLog.i("上传图片成功  msg url = " + imageResult.httpUrl);
                    //上传成功后将图片缓存到本地 以便图片消息的展示
                    File file = MyDiskCache.getFile(QtalkStringUtils.addFilePathDomain(imageResult.httpUrl, true));
                    FileUtils.copy(imageFile, file);
                    // Only url is replaced; width, height and localUrl from the earlier ImageInfo
                    // stay in msgInfo.
                    UiMessage.ImageInfo imageInfo1 = JsonUtils.getGson().fromJson(message.msgInfo, UiMessage.ImageInfo.class);
                    if (imageInfo1 != null) {
                        imageInfo1.url = imageResult.httpUrl;
                        message.msgInfo = JsonUtils.getGson().toJson(imageInfo1);
                    }
                    // The packet gets its message only on success. approveSend lets the chained
                    // packet go out.
                    packet.message = message;
                    packet.approveSend();
                } else {
                    //上传失败
                    QLog.i("上传图片失败  msg url = " + message.id);
                    // On failure the packet is taken out of the chain with removed(), then the
                    // shared failure steps run. onError below repeats these exact steps.
                    packet.removed();
                    message.messageState = 0;
                    IMDatabaseManager.getInstance().UpdateCustomizeStateMessage(message, false);
                    IMNotificaitonCenter.getInstance().postMainThreadNotificationName("Chat_Message_Send_Failed", message.id);
                    InternDatas.sendingLine.remove(message.id);
                }
            }

            @Override
            public void onError(String msgId) {
                QLog.i("上传图片失败  msg url = " + msgId);
                packet.removed();
                message.messageState = 0;
                IMDatabaseManager.getInstance().UpdateCustomizeStateMessage(message, false);
                IMNotificaitonCenter.getInstance().postMainThreadNotificationName("Chat_Message_Send_Failed", message.id);
                InternDatas.sendingLine.remove(message.id);
            }
        };
        CommonUploader.getInstance().setUploadImageRequest(request);
    }

    /**
     * Sends an image that already has a remote URL, with no upload. It runs as an async task named
     * "sendImageMessage", chains a packet for the recipient the same way uploadImage does, and
     * approves it at once.
     */
    private void sendImageAsync(final UiMessage message, final String localUrl) {
        DispatchHelper.Async("sendImageMessage", new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(localUrl)) {
                    return;
                }
                // A new message gets the link as its image info and is stored; a resent one
                // already has both.
                if (TextUtils.isEmpty(message.msgInfo)) {
                    UiMessage.ImageInfo imageInfo = new UiMessage.ImageInfo();
                    imageInfo.url = localUrl;
                    message.ctnt = "当前版本客户端不支持图片消息";
                    message.msgInfo = JsonUtils.getGson().toJson(imageInfo);
                    IMDatabaseManager.getInstance().insertCustomizeMessage(message, false);
                    IMDatabaseManager.getInstance().InsertCustomizeIMSessionList(message);
                }
                String toId = chatView.getToId();
                final PbImageMessageQueue.ImgMsgPacket packet = new PbImageMessageQueue.ImgMsgPacket();
                packet.key = toId;
                if (PbImageMessageQueue.packetMap.containsKey(toId)) {
                    PbImageMessageQueue.ImgMsgPacket lastPacket = PbImageMessageQueue.packetMap.get(toId);
                    if (lastPacket != null) {
                        while (lastPacket.next != null) {
                            lastPacket = lastPacket.next;
                        }
                        lastPacket.next = packet;
                    }
                } else {
                    packet.isFirst = true;
                    PbImageMessageQueue.packetMap.put(packet.key, packet);
                }
                // No upload is pending, so the packet gets its message and is approved right away,
                // before the message is added to the view.
                packet.message = message;
                packet.approveSend();
                chatView.setNewMsg2Region(message);
                curMsgNum++;
            }
        });
    }

    @Override
    public void sendFile(String filePath) {
        String localUrl = filePath;
        // The file name is the text after the last '/'. "/sdcard/a/b.pdf" gives "b.pdf". A path
        // with no '/' gives lastIndexOf -1, so the whole string is kept.
        String fileName = localUrl.substring(localUrl.lastIndexOf("/") + 1);

        UiMessage message = generateUiMessage();
        message.ctnt = "当前版本客户端不支持文件消息";
        String fileSize = FileUtils.getFormatFileSize(localUrl);
        // The first TransitFileJSON uses the local path where the URL goes and an empty file id.
        // uploadFile replaces it once the upload returns a URL.
        TransitFileJSON transitFileJSON = new TransitFileJSON(localUrl, fileName, fileSize, message.id, "");
        message.msgInfo = JsonUtils.getGson().toJson(transitFileJSON);
        message.tp = 5;

        uploadFile(message, localUrl, fileName);
    }

    /**
     * Shared by sendFile and resendMessage. It shows, counts and stores the message, then uploads
     * with FileType 2. The message is sent only after a successful upload.
     */
    private void uploadFile(final UiMessage message, final String filePath, final String fileName) {
        chatView.setNewMsg2Region(message);
        curMsgNum++;
        IMDatabaseManager.getInstance().insertCustomizeMessage(message, false);
        IMDatabaseManager.getInstance().InsertCustomizeIMSessionList(message);

        UploadImageRequest request = new UploadImageRequest();
        request.filePath = filePath;
        request.id = message.id;
        request.FileType = 2;

        request.requestComplete = new IUploadRequestComplete() {
            @Override
            public void onRequestComplete(String msgId, UploadImageResult imageResult) {
                if (imageResult != null && !TextUtils.isEmpty(imageResult.httpUrl)) {
                    QLog.i("上传文件成功  msg url = " + imageResult.httpUrl);
                    // The file id is the last URL path segment without its extension. For
                    // ".../f/abc123.pdf" the segment is "abc123.pdf", lastIndexOf(".") is 6, and
                    // the id is "abc123".
                    Uri uri = Uri.parse(imageResult.httpUrl);
                    String fileId = uri.getLastPathSegment();
                    if (fileId != null) {
                        int index = fileId.lastIndexOf(".");
                        if (index != -1) {
                            fileId = fileId.substring(0, fileId.lastIndexOf("."));
                        }
                    }
                    // Size is worked out again from the local path, and LocalFile is set so that
                    // resendMessage can upload from the local copy.
                    String size = FileUtils.getFormatFileSize(filePath);
                    TransitFileJSON transitFileJSON = new TransitFileJSON(imageResult.httpUrl, fileName, size, message.id, fileId == null ? "" : fileId);
                    transitFileJSON.LocalFile = filePath;
                    message.ctnt = "当前版本客户端不支持文件消息";
                    message.msgInfo = JsonUtils.getGson().toJson(transitFileJSON);
                    message.tp = 5;

                    // mode 2 messages go through sendCustomizeMessage; all others go through
                    // sendTextOrEmojiMessage. The location and voice paths use the same split.
                    if (message.mode == 2) {
                        ConnectionUtil.getInstance().sendCustomizeMessage(message);
                    } else {
                        ConnectionUtil.getInstance().sendTextOrEmojiMessage(message);
                    }
                } else {
                    QLog.i("上传文件失败  msg = " + message.toString());
                    message.messageState = 0;
                    IMDatabaseManager.getInstance().UpdateCustomizeStateMessage(message, false);
                    IMNotificaitonCenter.getInstance().postMainThreadNotificationName("Chat_Message_Send_Failed", message.id);
                    InternDatas.sendingLine.remove(message.id);
                }
            }

            @Override
            public void onError(String msgId) {
                message.messageState = 0;
                IMDatabaseManager.getInstance().UpdateCustomizeStateMessage(message, false);
                IMNotificaitonCenter.getInstance().postMainThreadNotificationName("Chat_Message_Send_Failed", message.id);
                InternDatas.sendingLine.remove(message.id);
                QLog.i("上传文件失败  msg = " + msgId);
            }
        };
        CommonUploader.getInstance().setUploadImageRequest(request);
    }

    @Override
    public void reset() {
        curMsgNum = 0;
    }

    @Override
    public void deleteMessge() {
        List<UiMessage> msgLists = chatView.getSelMessages();
        if (msgLists == null || msgLists.size() == 0) {
            return;
        }
        for (UiMessage msg11 : msgLists) {
            chatView.deleteItem(msg11);
            curMsgNum--;
        }
    }

    @Override
    public void resendMessage(UiMessage msg) {
        if (msg == null) {
            return;
        }
        if (msg.messageState == 0) {
            PPLogUtils.retryMessageMonitor();
            // The new time is the current epoch milliseconds plus CommonConfig.divideTime, stored
            // as a decimal string.
            msg.time = Calendar.getInstance().getTime().getTime() + CommonConfig.divideTime + "";
            msg.messageState = 1;
            msg.readState = 0;
            IMDatabaseManager.getInstance().UpdateChatStateMessage(msg, false);
            // Deleting then re-adding moves the message to the newest spot in the view. The upload
            // helpers below add it again as well.
            chatView.deleteItem(msg);
            chatView.setNewMsg2Region(msg);
            switch (msg.tp) {
                case 2:
                    // Voice is uploaded again from the FilePath stored in the parsed sound JSON.
                    TransitSoundJSON jsonInfo = JsonUtils.getGson().fromJson(msg.msgInfo, TransitSoundJSON.class);
                    uploadVoice(msg, jsonInfo);
                    break;
                case 3:
                    List<Map<String, String>> list = ChatTextHelper.getObjList(msg.msgInfo);
                    try {
                        String path = list.get(0).get("value");
                        path = Objects.requireNonNull(path).replaceFirst("file:\\/\\/", "");
                        uploadImage(msg, path);
                    } catch (Exception e) {
                        ACRA.getErrorReporter().handleSilentException(e);
                        msg.messageState = 0;
                        IMDatabaseManager.getInstance().UpdateCustomizeStateMessage(msg, false);
                        IMNotificaitonCenter.getInstance().postMainThreadNotificationName("Chat_Message_Send_Failed", msg.id);
                        InternDatas.sendingLine.remove(msg.id);
                    }
                    break;
                case 4:
                    // Resends only if the stored localUrl still exists on disk; otherwise a toast
                    // asks the user to pick the image again. Empty msgInfo leads to neither an
                    // upload nor a toast.
                    if (!TextUtils.isEmpty(msg.msgInfo)) {
                        UiMessage.ImageInfo imageInfo = JsonUtils.getGson().fromJson(msg.msgInfo, UiMessage.ImageInfo.class);
                        if (imageInfo != null && !TextUtils.isEmpty(imageInfo.localUrl) && new File(imageInfo.localUrl).exists()) {
                            uploadImage(msg, imageInfo.localUrl.replaceFirst("file:\\/\\/", ""));
                        } else {
                            ToastCompat.showToast(Toast.makeText(chatView.getContext(), "找不到该图片，请重新选择发送", Toast.LENGTH_LONG));
                        }
                    }
                    break;
                case 5:
                    TransitFileJSON fileJSON = JsonUtils.getGson().fromJson(msg.msgInfo, TransitFileJSON.class);
                    if (fileJSON == null) {
                        break;
                    }
                    // Uploads from LocalFile when it is set; otherwise HttpUrl is passed as the
                    // path.
                    uploadFile(msg, TextUtils.isEmpty(fileJSON.LocalFile) ? fileJSON.HttpUrl : fileJSON.LocalFile, fileJSON.FileName);
                    break;
                default:
                    // Any other type has nothing to upload and is sent again directly.
                    if (msg.mode == 2) {
                        connectionUtil.sendCustomizeMessage(msg);
                    } else {
                        connectionUtil.sendTextOrEmojiMessage(msg);
                    }
                    break;
            }
        }
    }

    @Override
    public void revoke() {

    }

    @Override
    public void sendLocation(UiMessage.LocationInfo info) {
        UiMessage message = generateUiMessage();

        // Builds a map marker link from the latitude, longitude and address. ctnt holds this link
        // with the address as fallback text, and msgInfo holds the serialized LocationInfo.
        String addXy =
                "http://api.map.baidu.com/marker?location=" +
                        info.latitude + "," +
                        info.longitude +
                        "&title=我的位置" +
                        "&content=" + info.adress +
                        "&output=html";
        message.ctnt = "我在这里，点击查看：" + ChatTextHelper.textToUrl(addXy) + info.adress;
        message.tp = 16;
        message.msgInfo = JsonUtils.getGson().toJson(info);
        curMsgNum++;

        // Location messages need no upload, so they are shown and sent at once.
        chatView.setNewMsg2Region(message);
        if (message.mode == 2) {
            ConnectionUtil.getInstance().sendCustomizeMessage(message);
        } else {
            ConnectionUtil.getInstance().sendTextOrEmojiMessage(message);
        }
        latestTypingTime = 0;
    }

    @Override
    public void sendVoiceMessage(String filePath, final int duration) {
        // The recording is copied into the voice disk cache under a random UUID name ending in
        // ".aar". The upload itself reads sound.FilePath.
        File file = new File(filePath);
        String fileName = UUID.randomUUID().toString() + ".aar";
        final File target = MyDiskCache.getVoiceFile(fileName);
        //拷贝一份
        FileUtils.copy(file, target);
        // HttpUrl starts empty; uploadVoice fills it in after a successful upload.
        final TransitSoundJSON sound = new TransitSoundJSON("", fileName, duration, filePath);
        final UiMessage message = generateUiMessage();
        message.ctnt = "当前版本客户端不支持语音消息";
        message.msgInfo = JsonUtils.getGson().toJson(sound);
        message.tp = 2;

        QLog.d("voicePath:" + filePath);
        uploadVoice(message, sound);
    }

    /**
     * Shared by sendVoiceMessage and resendMessage: shows, counts and stores the message, then
     * uploads the clip with FileType 2.
     */
    private void uploadVoice(final UiMessage message, final TransitSoundJSON sound) {
        chatView.setNewMsg2Region(message);
        curMsgNum++;
        IMDatabaseManager.getInstance().insertCustomizeMessage(message, false);
        IMDatabaseManager.getInstance().InsertCustomizeIMSessionList(message);

        UploadImageRequest request = new UploadImageRequest();
        request.filePath = sound.FilePath;
        request.FileType = 2;
        request.id = message.id;

        request.requestComplete = new IUploadRequestComplete() {
            @Override
            public void onRequestComplete(String msgId, UploadImageResult imageResult) {
                if (imageResult != null && !TextUtils.isEmpty(imageResult.httpUrl)) {
                    QLog.i("上传语音成功  msg url = " + imageResult.httpUrl);
                    // The same sound object is updated with the URL and serialized again, so
                    // msgInfo keeps its file name and duration.
                    sound.HttpUrl = imageResult.httpUrl;
                    message.msgInfo = JsonUtils.getGson().toJson(sound);
                    if (message.mode == 2) {
                        ConnectionUtil.getInstance().sendCustomizeMessage(message);
                    } else {
                        ConnectionUtil.getInstance().sendTextOrEmojiMessage(message);
                    }
                } else {
                    QLog.i("上传语音失败  msg id = " + message.id);
                    message.messageState = 0;
                    IMDatabaseManager.getInstance().UpdateCustomizeStateMessage(message, false);
                    IMNotificaitonCenter.getInstance().postMainThreadNotificationName("Chat_Message_Send_Failed", message.id);
                    InternDatas.sendingLine.remove(message.id);
                }
            }

            @Override
            public void onError(String msgId) {
                QLog.i("上传语音失败  msg id = " + msgId);
                message.messageState = 0;
                IMDatabaseManager.getInstance().UpdateCustomizeStateMessage(message, false);
                IMNotificaitonCenter.getInstance().postMainThreadNotificationName("Chat_Message_Send_Failed", message.id);
                InternDatas.sendingLine.remove(message.id);
            }
        };
        CommonUploader.getInstance().setUploadImageRequest(request);
    }

    /**
     * The send2Server overloads are the subclass's text send paths; sendMsg uses the one that
     * takes a creation-source value.
     */
    protected abstract UiMessage send2Server(String msg);

    protected abstract UiMessage send2Server(String msg, int value);

    protected abstract UiMessage send2Server(String msg, String Tempid, int extenType, String sendContent);

    protected abstract UiMessage generateIMMessage();

    /**
     * Supplies each new outgoing message. Its id is used as the upload request id, the local image
     * path key and the failure notification payload.
     */
    protected abstract UiMessage generateUiMessage();

    protected abstract void updateDbOnSuccess(IMMessage message, boolean noSync);

    /**
     * Registers this presenter as delegate for each named notification through connectionUtil,
     * including "Chat_Message_Send_Failed", which this class's own failure paths post. removeEvent
     * lists the same names; when adding or removing a name here, change it there too.
     */
    public void addEvent() {

        connectionUtil.addEvent(this, "customize_message_text");
        connectionUtil.addEvent(this, "customize_message_text_after_db");
        connectionUtil.addEvent(this, "customize_message_ack");
        connectionUtil.addEvent(this, "Chat_Message_Send_State");
        connectionUtil.addEvent(this, "clickact_send_message");
        connectionUtil.addEvent(this, "clickact_send_message_backupinfo");
        connectionUtil.addEvent(this, "message_action_event");
        connectionUtil.addEvent(this, "clickact_send_extend_message");
        connectionUtil.addEvent(this, "clickact_jump_url");
        connectionUtil.addEvent(this, "clickact_update_bottom_tag");
        connectionUtil.addEvent(this, "clickact_show_process_window");
        connectionUtil.addEvent(this, "clickact_show_cashier");
        connectionUtil.addEvent(this, "clickact_show_keybroad");
        connectionUtil.addEvent(this, "clickact_show_webview");
        connectionUtil.addEvent(this, "clickact_show_order_flag");
        connectionUtil.addEvent(this, "clickact_switch_chattype");
        connectionUtil.addEvent(this, "clickact_close_allwindow");
        connectionUtil.addEvent(this, "clickact_show_quene_reminder");
        connectionUtil.addEvent(this, "Chat_Message_Text");
        connectionUtil.addEvent(this, "Chat_Message_Text_After_DB");
        connectionUtil.addEvent(this, "Chat_Message_Input");
        connectionUtil.addEvent(this, "Chat_Message_Revoke");
        connectionUtil.addEvent(this, "QTALK_LOGIN_EVENT");
        connectionUtil.addEvent(this, "Update_Voice_Message");
        connectionUtil.addEvent(this, "send_photo_after_edit");
        connectionUtil.addEvent(this, "remove_session");
        connectionUtil.addEvent(this, "destory_muc");

        connectionUtil.addEvent(this, "chat_message_subscription");
        connectionUtil.addEvent(this, "Message_Read_Mark");
        connectionUtil.addEvent(this, "Update_ReMind");
        connectionUtil.addEvent(this, "refresh_nick");
        connectionUtil.addEvent(this, "clear_message");

        connectionUtil.addEvent(this, "notify_rtcmsg");
        connectionUtil.addEvent(this, "Chat_Message_Read_State");
        connectionUtil.addEvent(this, "system_shut_down");
        connectionUtil.addEvent(this, "Try_To_Connect");
        connectionUtil.addEvent(this, "Connect_Interrupt");

        connectionUtil.addEvent(this, "Chat_Message_Send_Failed");
    }

    @Override
    public void removeEvent() {
        connectionUtil.removeEvent(this, "customize_message_text");
        connectionUtil.removeEvent(this, "customize_message_text_after_db");

        connectionUtil.removeEvent(this, "customize_message_ack");
        connectionUtil.removeEvent(this, "Chat_Message_Send_State");
        connectionUtil.removeEvent(this, "message_action_event");
        connectionUtil.removeEvent(this, "clickact_send_message");
        connectionUtil.removeEvent(this, "clickact_send_message_backupinfo");
        connectionUtil.removeEvent(this, "clickact_send_extend_message");
        connectionUtil.removeEvent(this, "clickact_jump_url");
        connectionUtil.removeEvent(this, "clickact_update_bottom_tag");
        connectionUtil.removeEvent(this, "clickact_show_process_window");
        connectionUtil.removeEvent(this, "clickact_show_cashier");
        connectionUtil.removeEvent(this, "clickact_show_keybroad");
        connectionUtil.removeEvent(this, "clickact_show_webview");
        connectionUtil.removeEvent(this, "clickact_show_order_flag");
        connectionUtil.removeEvent(this, "clickact_switch_chattype");
        connectionUtil.removeEvent(this, "clickact_close_allwindow");
        connectionUtil.removeEvent(this, "clickact_show_quene_reminder");
        connectionUtil.removeEvent(this, "Chat_Message_Text");
        connectionUtil.removeEvent(this, "Chat_Message_Text_After_DB");
        connectionUtil.removeEvent(this, "Chat_Message_Input");
        connectionUtil.removeEvent(this, "Chat_Message_Revoke");
        connectionUtil.removeEvent(this, "QTALK_LOGIN_EVENT");
        connectionUtil.removeEvent(this, "Update_Voice_Message");
        connectionUtil.removeEvent(this, "send_photo_after_edit");
        connectionUtil.removeEvent(this, "remove_session");
        connectionUtil.removeEvent(this, "destory_muc");

        connectionUtil.removeEvent(this, "chat_message_subscription");
        connectionUtil.removeEvent(this, "Message_Read_Mark");
        connectionUtil.removeEvent(this, "Update_ReMind");
        connectionUtil.removeEvent(this, "refresh_nick");
        connectionUtil.removeEvent(this, "clear_message");

        connectionUtil.removeEvent(this, "notify_rtcmsg");
        connectionUtil.removeEvent(this, "Chat_Message_Read_State");
        connectionUtil.removeEvent(this, "system_shut_down");
        connectionUtil.removeEvent(this, "Try_To_Connect");
        connectionUtil.removeEvent(this, "Connect_Interrupt");

        connectionUtil.removeEvent(this, "Chat_Message_Send_Failed");
    }

}
