package com.lantalio.qimsdk.utils;

import android.text.TextUtils;

import com.lantalio.core.basectx.application.QApplication;
import com.lantalio.qimsdk.base.jsonbean.ComonServiceCardResult;
import com.lantalio.qimsdk.base.jsonbean.DownloadImageResult;
import com.lantalio.qimsdk.base.module.message.UiMessage;
import com.lantalio.qimsdk.base.structs.TransitSoundJSON;
import com.lantalio.qimsdk.base.transit.CommonDownloader;
import com.lantalio.qimsdk.base.transit.DownloadRequest;
import com.lantalio.qimsdk.base.transit.IDownloadRequestComplete;
import com.lantalio.qimsdk.base.utils.JsonUtils;
import com.lantalio.qimsdk.base.utils.graphics.ImageUtils;
import com.lantalio.qimsdk.base.utils.graphics.MyDiskCache;
import com.lantalio.qimsdk.views.faceGridView.EmoticonEntity;
import com.lantalio.tools.log.QLog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ChatTextHelper {
    public static final String TAG = "ChatTextHelper";

    private static final Map<Integer, String> typeLabels;

    static {
        typeLabels = new HashMap<Integer, String>();
        typeLabels.put(5, "[文件]");
        typeLabels.put(3, "[图片]");
        typeLabels.put(4, "[图片]");
        typeLabels.put(30, "[表情]");
        typeLabels.put(16, "[位置]");
        typeLabels.put(6, "[新消息]");
        typeLabels.put(8, "[富文本消息]");
        typeLabels.put(7, "[富文本消息]");
        typeLabels.put(134217728, "[通知消息]");
        typeLabels.put(268435456, "[系统消息]");
        typeLabels.put(128, "[阅后即焚]");
        typeLabels.put(32, "[视频]");
        typeLabels.put(2, "[语音]");
        typeLabels.put(10, "[窗口抖动]");
        typeLabels.put(512, "[红包]");
        typeLabels.put(11, "[咨询]");
        typeLabels.put(4096, "[产品链接]");
        typeLabels.put(1002, "[会话转移]");
        typeLabels.put(1001, "[会话转移]");
        typeLabels.put(888, "[订单卡片]");
        typeLabels.put(666, "[链接卡片]");

        typeLabels.put(-1, "[撤销消息]");


        typeLabels.put(0x00004000, "[收到一条新消息]");
        typeLabels.put(0x00010000, "[收到一条新消息]");
        typeLabels.put(0x00010001, "[收到一条新消息]");

        typeLabels.put(65550, "[航班动态提醒]");

        typeLabels.put(65551, "[您收到一条服务通知消息]");


        typeLabels.put(13, "[收到一条新消息]");
        typeLabels.put(17, "[收到一条新消息]");
        typeLabels.put(18, "[收到一条新消息]");
        typeLabels.put(19, "[收到一条新消息]");
        typeLabels.put(21, "[收到一条新消息]");
        typeLabels.put(24, "[收到一条新消息]");

        typeLabels.put(20, "[评分消息]");

    }

    private static final Pattern objTagPattern;
    private static final Pattern urlPattern;

    static {
        objTagPattern = Pattern.compile("\\[obj type=\"([\\w]+)\" value=\"([\\S]+)\"([\\w|=|\\s|\\.]+)?\\]");
        urlPattern = Pattern.compile("((http[s]{0,1}|ftp)://[a-zA-Z0-9\\.\\-]+\\.([a-zA-Z0-9]{1,4})(:\\d+)?(/[a-zA-Z0-9\\.\\-~!@#$%^&*+,?:_/="
                + "{}\\[\\]\\(\\)`~|]*)?)|(www\\.[a-zA-Z0-9\\.\\-]+\\.([a-zA-Z]{2,4})(:\\d+)?(/[a-zA-Z0-9\\.\\-~!@#$%^&*,+?:_/={}\\[\\]\\(\\)`~|]*)?)");
    }

    public static String showContentType(UiMessage msg, final String text, int msgType) {
        if (text == null) {
            return "";
        }
        String plainText = typeLabels.get(msgType);

        if (msgType == 1 && plainText == null) {
            plainText = toPlainText(text);
        }
        if (plainText == null && !TextUtils.isEmpty(text)) {
            plainText = text;
        }
        //服务通知消息优先显示卡片内容
        if ((65551 == msgType) && msg != null && !TextUtils.isEmpty(msg.msgInfo)) {
            ComonServiceCardResult comonServiceCardResult = JsonUtils.getGson().fromJson(msg.msgInfo, ComonServiceCardResult.class);
            if (comonServiceCardResult != null && !TextUtils.isEmpty(comonServiceCardResult.content)) {
                plainText = comonServiceCardResult.content;
            }
        }
        if (plainText == null) {
            plainText = "[不支持该类型消息，请升级到最新版]";
        }
        return plainText;
    }

    public static String showContentType(final String text, int msgType) {
        return showContentType(null, text, msgType);
    }


    /**
     * 解析语音消息，本地没有语音文件时下载，完成后回调
     */
    public static TransitSoundJSON turnText2SoundObj(UiMessage messageObject
            , boolean useCache, final DownloadVoiceCallback callback) {
        TransitSoundJSON transitSoundJSON = null;
        switch (messageObject.tp) {
            case 2: {
                transitSoundJSON = null;

                try {
                    transitSoundJSON = JsonUtils.getGson().fromJson(messageObject.msgInfo, TransitSoundJSON.class);
                } catch (Exception e) {
                    QLog.e(TAG, e);
                }

                if (transitSoundJSON != null) {
                    File soundFile = MyDiskCache.getVoiceFile(voiceFileName(transitSoundJSON.FileName));
                    transitSoundJSON.FileName = soundFile.getAbsolutePath();
                    if (soundFile.exists()) {
                        if (!useCache) {
                            callback.onComplete(true);
                        }
                    } else {
                        DownloadRequest request = new DownloadRequest();
                        request.url = QtalkStringUtils.addFilePathDomain(transitSoundJSON.HttpUrl, true);
                        request.savePath = soundFile.getAbsolutePath();
                        request.requestComplete = new IDownloadRequestComplete() {
                            @Override
                            public void onRequestComplete(DownloadImageResult result) {
                                if (result != null && result.isDownloadComplete()) {
                                    callback.onComplete(true);
                                } else {
                                    callback.onComplete(false);
                                }
                            }
                        };
                        CommonDownloader.getInsatnce().setDownloadRequest(request);
                    }
                }
            }
            break;
        }
        return transitSoundJSON;
    }

    private static String voiceFileName(String fileName) {
        return fileName == null ? null : new File(fileName).getName();
    }

    public static String generateQueryString4image(int w, int h, boolean isAmpersand) {
        double limit_h = Utils.getScreenHeight(QApplication.getContext()) * 0.3;
        double limit_w = Utils.getScreenWidth(QApplication.getContext()) * 0.3;

        int scaleFactor = ImageUtils.computeSampleSize(w, h, -1, (int) (limit_w * limit_h));
        if (scaleFactor <= 1) {
            scaleFactor = Math.max(1, (int) Math.max(Math.ceil(w / limit_w), Math.ceil(h / limit_h)));
        }
        int adjW = w / scaleFactor;
        int adjH = h / scaleFactor;
        StringBuilder sb = new StringBuilder();
        if (isAmpersand) {
            sb.append("&");
        } else {
            sb.append("?");
        }
        sb.append("w=").append(adjW).append("&");
        sb.append("h=").append(adjH);

        return sb.toString();
    }

    /**
     * 将消息中的表情片段和url转换为[obj type="" value=""]标签
     *
     * @param message 纯文本消息
     */
    public static String textToHTML(String message) {
        StringBuilder content = new StringBuilder();
        StringBuilder buffer1 = new StringBuilder(20);

        StringBuilder result = new StringBuilder();
        char[] strChars = message.toCharArray();
        int startPosition = 0;
        boolean error = false;
        int emotionBeginPosition = 0;
        for (char strChar : strChars) {
            result.append(strChar);
            if (!error) {
                if (strChar == '\0') {
                    error = true;
                    emotionBeginPosition = result.length() - 1;
                }
            } else {
                if (strChar == '\u0001') {
                    startPosition = 1;
                    continue;
                }
                if (strChar == '\u00ff' && content.length() >= 2) {
                    String key = content.toString();
                    String value = buffer1.toString();
                    if (EmotionUtils.isExistsEmoticon(key, value, true)) {
                        result.delete(emotionBeginPosition, result.length());
                        result.append("[obj type=\"emoticon\"");
                        result.append(" value=\"").append('[').append(key).append(']').append('"');
                        result.append(" width=").append(value);
                        result.append(" height=0 ]");
                    }
                    content.setLength(0);
                    buffer1.setLength(0);

                    error = false;
                    startPosition = 0;
                }
                if (!error) {
                    continue;
                }

                if (startPosition == 0) {
                    buffer1.append(strChar);
                } else {
                    content.append(strChar);
                }

                if (content.length() >= 10 || buffer1.length() >= 20) {
                    content.setLength(0);
                    buffer1.setLength(0);

                    error = false;
                    startPosition = 0;
                }
            }
        }
        content.setLength(0);

        //正则匹配url，转化为标签
        return urlPattern.matcher(result).replaceAll(textToUrl("$0"));
    }

    public static String textToImgHtml(String imgHttpUrl, int w, int h) {
        if (imgHttpUrl == null) return "";
        return String.format("[obj type=\"image\" value=\"%s\" width=%d height=%d]", imgHttpUrl, w, h);
    }

    public static String textToUrl(String targetUrl) {
        return "[obj type=\"url\" value=\"" + targetUrl + "\"]";
    }

    public static List<Map<String, String>> getObjList(String s) {
        List<Map<String, String>> emoList = new ArrayList<Map<String, String>>();
        if (s == null) {
            s = "";
        }
        if (s.length() < 21) {
            Map<String, String> emo = new HashMap<String, String>();
            emo.put("type", "text");
            emo.put("value", s);
            emoList.add(emo);
        } else {

            Map<String, String> _emo;
            Matcher matcher = objTagPattern.matcher(s);
            int index = 0;
            int startIndex = 0;
            while (matcher.find()) {
                String type = matcher.group(1);
                String value = matcher.group(2);
                String extra = null;
                if (matcher.groupCount() >= 3) {
                    extra = matcher.group(3);
                }
                startIndex = matcher.start();
                if (startIndex > index) {
                    String text = s.substring(index, startIndex);
                    _emo = new HashMap<String, String>();
                    _emo.put("type", "text");
                    _emo.put("value", text);
                    emoList.add(_emo);
                }
                index = matcher.end();
                _emo = new HashMap<String, String>();
                _emo.put("type", type);
                _emo.put("value", value);
                if (extra != null) {
                    _emo.put("extra", extra);
                }
                emoList.add(_emo);
            }
            if (index == startIndex) {
                Map<String, String> emo = new HashMap<String, String>();
                emo.put("type", "text");
                emo.put("value", s);
                emoList.add(emo);
            } else if (index > startIndex && (index < s.length())) {
                Map<String, String> emo = new HashMap<String, String>();
                emo.put("type", "text");
                emo.put("value", s.substring(index));
                emoList.add(emo);
            }
        }
        return emoList;
    }

    /**
     * 将消息文本中的标签转换为预览文本
     */
    private static String toPlainText(String s) {
        if (s == null) {
            return "";
        }
        if (s.length() < 21) {
            return s;
        } else {
            String text = s;
            Matcher matcher = objTagPattern.matcher(text);
            while (matcher.find()) {
                String objectASL = matcher.group(0);
                String type = matcher.group(1);
                if (type.equals("image")) {
                    text = text.replace(objectASL, "[图片]");
                } else if (type.equals("emoticon")) {
                    String shortCut = matcher.group(2);
                    EmoticonEntity emoticion = null;
                    if (shortCut.length() > 3) {
                        String packageID = "";
                        if (matcher.groupCount() == 4) {
                            String value = matcher.group(3).trim();
                            packageID = value.substring(6, value.indexOf(" "));
                        }
                        emoticion = EmotionUtils.getEmoticionByShortCut(shortCut.substring(1, shortCut.length() - 1), packageID, true);
                    }
                    text = emoticion == null ? text.replace(objectASL, "[表情]") : text.replace(objectASL, "[" + emoticion.tip + "]");
                } else if (type.equals("url")) {
                    text = text.replace(objectASL, matcher.group(2));
                }
            }
            return text;
        }
    }

    public static String getNotificationContent(UiMessage message) {
        return showContentType(message, message.ctnt, message.tp);
    }

    public static String ignoreObjPattern(String text) {

        if (TextUtils.isEmpty(text)) {
            return "";
        }
        return text.replaceAll("\\[obj type=\"([\\w]+)\" value=\"([\\S]+)\"([\\w|=|\\s|\\.]+)?\\]", "");

    }

    /**
     * 语音下载结果回调
     */
    public static interface DownloadVoiceCallback {
        void onComplete(final boolean res);
    }

}
