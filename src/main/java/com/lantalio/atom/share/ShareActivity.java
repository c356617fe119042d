/*
 * Runs the share screen. onCreate hands the extras to prepare, which either finishes a share that
 * needs no choice and closes the screen, or picks the helper and keeps what it parsed in param.
 * The grid then shows the channels from buildChannels. A tap hands the chosen channel, a copy of
 * the ACTION_SEND template and param to the helper, and the cancel button logs a cancelled share
 * and closes. prepare runs before any click can fire.
 */
package com.lantalio.atom.share;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lantalio.atom.share.comm.ShareHelper;
import com.lantalio.atom.share.comm.model.ShareInfo;
import com.lantalio.atom.share.weixin.WeChatUtil;
import com.lantalio.tools.log.QLog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The share screen. A "shareType" extra names a share that needs no choice (WeChat sign-in, an
 * image to WeChat) or, as "comm_share", a link to share; otherwise the "key_process_class" helper
 * reads the extras. The screen lists WeChat and the apps that take a text share, and hands the
 * chosen one to the helper.
 */
public class ShareActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener {
    /**
     * Codes kept in ShareChannel.shareChannel and turned into log names by
     * exchangeShareCodeToShareChannel; COMMONS is a text-share app that matched neither mms nor
     * mail.
     */
    public static final int SHARE_CHANNEL_COMMONS = 0;
    public static final int SHARE_CHANNEL_WECHAT_FRIENDS = 1;
    public static final int SHARE_CHANNEL_WECHAT_TIMELINE = 2;
    public static final int SHARE_CHANNEL_MMS = 3;
    public static final int SHARE_CHANNEL_MAIL = 12;

    private IShareActivityHelper helper;
    private HashMap<String, Object> param;
    /**
     * Built in buildChannels; each tap passes a copy, so extras the helper adds for one share
     * don't carry into the next.
     */
    private Intent shareIntent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        // Missing extras, or a share that prepare already sent or could not set up, closes the
        // screen before any layout is shown.
        if (extras == null || !prepare(extras)) {
            finish();
            return;
        }
        setContentView(R.layout.atom_share_activity_share);
        findViewById(R.id.atom_share_cancel).setOnClickListener(this);
        GridView grid = (GridView) findViewById(android.R.id.list);
        grid.setAdapter(new ChannelAdapter(buildChannels()));
        grid.setOnItemClickListener(this);
    }

    /** False when the share is already done or can't be made, so nothing is to be chosen. */
    private boolean prepare(Bundle extras) {
        String shareType = extras.getString("shareType");
        JSONObject params = JSON.parseObject(extras.getString("params"));
        // Falls back to "" when params or its hybridID is missing, so the WeChat calls and the
        // logs get a non-null page id.
        String hybridID = params != null && params.getString("hybridID") != null ? params.getString("hybridID") : "";
        // Sign-in and image shares go straight to WeChat and return false, so no channels are
        // shown.
        if ("web_wxAuth2".equals(shareType)) {
            WeChatUtil.sendAuth2Request(hybridID);
            return false;
        }
        if ("wx_sendImageURLToTimeline".equals(shareType) || "wx_sendImageURLToSession".equals(shareType)) {
            WeChatUtil.sendImageURL(this, params != null ? params.getString("imageURL") : null,
                    "wx_sendImageURLToTimeline".equals(shareType), hybridID);
            return false;
        }
        if ("comm_share".equals(shareType)) {
            // The same params JSON is parsed a second time into a ShareInfo and stored with
            // hybridID in the extras, where the helper's parse reads them.
            extras.putSerializable("shareInfo", JSON.parseObject(extras.getString("params"), ShareInfo.class));
            extras.putString("hybridID", hybridID);
        }
        Serializable helperClass = extras.getSerializable("key_process_class");
        try {
            // A Class under key_process_class is built with its no-argument constructor; any other
            // value, or none, falls back to ShareHelper. A class that can't be built or isn't an
            // IShareActivityHelper throws, which is logged and closes the screen.
            helper = helperClass instanceof Class ? (IShareActivityHelper) ((Class<?>) helperClass).newInstance()
                    : new ShareHelper();
        } catch (Exception e) {
            QLog.e(e);
            return false;
        }
        param = helper.parse(extras);
        return true;
    }

    private List<ShareChannel> buildChannels() {
        List<ShareChannel> channels = new ArrayList<>();
        // WeChat entries come first, only when WeChat is installed; the timeline entry also needs
        // timeline support.
        if (WeChatUtil.hasInstallWeixin(this)) {
            channels.add(new ShareChannel(SHARE_CHANNEL_WECHAT_FRIENDS, getString(R.string.atom_share_wechat_friend),
                    getResources().getDrawable(R.drawable.atom_share_wechart_friend)));
            if (WeChatUtil.isSupportTimeLine(this)) {
                channels.add(new ShareChannel(SHARE_CHANNEL_WECHAT_TIMELINE, getString(R.string.atom_share_wechat_timeline),
                        getResources().getDrawable(R.drawable.atom_share_wechart_friend)));
            }
        }
        shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        PackageManager pm = getPackageManager();
        for (ResolveInfo info : pm.queryIntentActivities(shareIntent, 0)) {
            ShareChannel channel = new ShareChannel(SHARE_CHANNEL_COMMONS, info.loadLabel(pm).toString(), info.loadIcon(pm));
            channel.packageName = info.activityInfo.packageName;
            channel.clsName = info.activityInfo.name;
            // Substring match with mms checked first: e.g. package com.android.mms gives MMS, a
            // name holding mail but not mms gives MAIL, the rest stay COMMONS.
            if (channel.clsName.contains("mms") || channel.packageName.contains("mms")) {
                channel.shareChannel = SHARE_CHANNEL_MMS;
            } else if (channel.clsName.contains("mail") || channel.packageName.contains("mail")) {
                channel.shareChannel = SHARE_CHANNEL_MAIL;
            }
            channels.add(channel);
        }
        return channels;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ShareChannel channel = (ShareChannel) parent.getAdapter().getItem(position);
        helper.onItemClick(channel, 0, param, new Intent(shareIntent), this);
    }

    @Override
    public void onClick(View v) {
        // Logs state 2 (cancelled) with no channel, taking hybridID from param when the helper put
        // one there, else "".
        String hybridID = param != null && param.get("hybridID") != null ? (String) param.get("hybridID") : "";
        ShareLogUtils.shareCallbackLog(hybridID, "", 2, "");
        finish();
    }

    /**
     * One share target: WeChat or an app that takes a text share.
     */
    public static class ShareChannel implements Serializable {
        private static final long serialVersionUID = 1L;
        public int shareChannel;
        public String lable;
        public String packageName;
        public String clsName;
        /**
         * Transient, so a channel read back from a stream has a null icon.
         */
        public transient Drawable drawable;

        public ShareChannel(int shareChannel, String lable, Drawable drawable) {
            this.shareChannel = shareChannel;
            this.lable = lable;
            this.drawable = drawable;
        }

        /** The channel's name in the share logs. */
        public static String exchangeShareCodeToShareChannel(int shareChannel) {
            // E.g. 12 gives "email"; COMMONS (0) and codes not listed give "other".
            switch (shareChannel) {
                case SHARE_CHANNEL_WECHAT_FRIENDS:
                    return "wxFriend";
                case SHARE_CHANNEL_WECHAT_TIMELINE:
                    return "wxTimeLine";
                case SHARE_CHANNEL_MMS:
                    return "sms";
                case SHARE_CHANNEL_MAIL:
                    return "email";
                case 87:
                    return "qim";
                default:
                    return "other";
            }
        }
    }

    private class ChannelAdapter extends ArrayAdapter<ShareChannel> {

        ChannelAdapter(List<ShareChannel> channels) {
            super(ShareActivity.this, R.layout.atom_share_row, channels);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.atom_share_row, parent, false);
            }
            ShareChannel channel = getItem(position);
            ((TextView) convertView.findViewById(android.R.id.text1)).setText(channel.lable);
            if (channel.drawable != null) {
                ((ImageView) convertView.findViewById(android.R.id.icon)).setImageDrawable(channel.drawable);
            }
            return convertView;
        }
    }
}
