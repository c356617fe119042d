/*
 * Shows a promotion share panel with head and tail texts, an optional banner image and a grid of
 * apps that accept a plain-text send, and forwards the promotion to whichever entry is tapped.
 * onCreateView copies the PromotionShareInfo from myBundle into shareParams, and setupGrid calls
 * buildChannels, which creates shareIntent, orders the matching activities by
 * ShareConstent.sortArr and narrows the list to the WeChat timeline entry when that is supported.
 * A tap fetches the card bitmap asynchronously, then shareViaChannel either hands it to WeChatUtil
 * or fills that same shareIntent with text and launches the chosen activity directly, so
 * buildChannels must have run first. A background tap or the back key broadcasts result -1 on the
 * response action; a non-WeChat share broadcasts 0.
 */
package com.lantalio.atom.share;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantalio.atom.share.comm.ShareHelper;
import com.lantalio.atom.share.comm.model.PromotionShareInfo;
import com.lantalio.atom.share.view.LimitedSizeLinearLayout;
import com.lantalio.atom.share.weixin.WeChatUtil;
import com.lantalio.core.basectx.fragment.QFragment;
import com.lantalio.tools.ArrayUtils;
import com.lantalio.tools.log.QLog;
import com.lantalio.tools.log.UELog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Serves as the listener for both background views and the channel grid, so onClick and
 * onItemClick receive every tap this panel reacts to.
 */
public class PromotionShareFragment extends QFragment implements View.OnClickListener,AdapterView.OnItemClickListener {

    /**
     * 分享到不同渠道
     */
    public static final int SHARE_CHANNEL_WECHAT_FRIENDS = 1;
    public static final int SHARE_CHANNEL_WECHAT_TIMELINE = 2;
    public static final int SHARE_CHANNEL_MMS = 3;
    public static final int SHARE_CHANNEL_MAIL = 12;
    public static final int SHARE_CHANNEL_WEIBO_TENCENT = 10;       //腾讯微博
    public static final int SHARE_CHANNEL_WEIBO_SINA = 11;
    /**
     * Default for any ShareChannel whose activity matched none of the named sort entries,
     * including the fallback entries added at the end of buildChannels.
     */
    public static final int SHARE_CHANNEL_COMMONS = 0;             //普通分享
    public static final int SHARE_CHANNEL_QQ = 14;
    public static final int SHARE_CHANNEL_QZONE = 15;

    /**
     * 展示要分享的图片，文字
     */
    private ImageView shareImage;
    /**
     * 不同渠道的集合
     */
    private GridView shareGrid;

    /**
     * Holds the PromotionShareInfo under "promotionShareInfo" and, only when non-empty, the card
     * image URL; both are read back when an item is tapped.
     */
    private HashMap<String,Object> shareParams = new HashMap<String, Object>();

    /**
     * Built in buildChannels for the package query and later reused as the outgoing send intent in
     * shareViaChannel.
     */
    private Intent shareIntent;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.atom_share_fragment_share_promotion,container,false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // The host activity closes when touched outside its window; this path sends no result
            // broadcast.
            getActivity().setFinishOnTouchOutside(true);
        }

        TextView shareTextHead = (TextView) rootView.findViewById(R.id.atom_share_head);
        TextView shareTextTail = (TextView) rootView.findViewById(R.id.atom_share_tail);
        shareImage = (ImageView) rootView.findViewById(R.id.atom_share_img);
        LinearLayout root = (LinearLayout) rootView.findViewById(R.id.atom_share_ll_root);
        LimitedSizeLinearLayout ls = (LimitedSizeLinearLayout) rootView.findViewById(R.id.atom_share_ll_ls);
        // ls also gets this listener, but onClick has no case for its id, so taps on the content
        // area are consumed there and never reach root, which is the only view that dismisses.
        root.setOnClickListener(this);
        ls.setOnClickListener(this);

        Bitmap bmp = null;
        String shareCardimgUrl = "";
        if(myBundle.containsKey("promotionShareInfo")) {
            shareParams.put("promotionShareInfo",myBundle.getSerializable("promotionShareInfo"));
            PromotionShareInfo info = (PromotionShareInfo) shareParams.get("promotionShareInfo");
            shareTextHead.setText(info.shareHead);
            shareTextTail.setText(info.shareTail);
            // Returns the banner synchronously; a null result hides the image below.
            bmp = ShareHelper.getShareBitmap(info.shareImgUrl, true, true, myBundle.getString("hybridID"));
            shareCardimgUrl = info.shareCardimgUrl;
        } else {
            shareTextHead.setVisibility(View.GONE);
            shareTextTail.setVisibility(View.GONE);
        }

        if(bmp != null)
            shareImage.setImageBitmap(bmp);
        else {
            shareImage.setVisibility(View.GONE);
        }

        if(!TextUtils.isEmpty(shareCardimgUrl)) {
            shareParams.put(ShareConstent.BUNDLE_KEY_SHARECARDBMP_URL,shareCardimgUrl);
        }

        // The view's width is known only after layout, so the listener waits for the first layout
        // pass and removes itself so the height is adjusted once.
        shareImage.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                shareImage.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                adjustImageHeight(shareImage, shareImage.getWidth());
            }
        });
        shareGrid = (GridView)rootView.findViewById(android.R.id.list);
        setupGrid();
        return rootView;
    }

    private void setupGrid() {
        shareGrid.setAdapter(new ShareChannelAdapter(getActivity(),buildChannels()));
        shareGrid.setOnItemClickListener(this);
    }

    private List<ShareChannel> buildChannels() {
        /**
         * 根据Intent筛选出分享渠道
         */
        PackageManager pm = getActivity().getPackageManager();
        // ACTION_SEND with text/plain selects every installed activity that can receive a text
        // share.
        shareIntent = new Intent(Intent.ACTION_SEND, null);
        shareIntent.setType("text/plain");
        List<ResolveInfo> activities =pm.queryIntentActivities(shareIntent, 0);
        for(ResolveInfo r:activities) {
            QLog.e("pkgName = "+r.activityInfo.packageName+", name = "+ r.activityInfo.name);
        }

        List<ShareChannel> channels = new ArrayList<ShareChannel>(activities.size());
        boolean hasWechat = false;
        /**
         * 为了对渠道进行排序
         */
        String[] sortArr = ShareConstent.sortArr;
        // Walks sortArr from its last index down to 1 (index 0 is never matched) and inserts each
        // match at the front, so the final order follows ascending sortArr index: with entries C,
        // B, A at indices 1 to 3, the list grows [A], then [B, A], then [C, B, A]. At most one
        // activity is taken per entry because of the break.
        for(int i = sortArr.length-1;i>0;i--) {
            for(int j = 0;j<activities.size();j++) {
                ResolveInfo info = activities.get(j);
                // Matches by substring on either the activity class name or the package name, so
                // the first activity in query order that contains the entry wins.
                if(info.activityInfo.name.contains(sortArr[i]) || info.activityInfo.packageName.contains(sortArr[i])) {
                    // Removing the match keeps it out of the fallback list built at the end of
                    // this method.
                    activities.remove(info);
                    ShareChannel channel = new ShareChannel(pm,info);
                    String lowerName = sortArr[i];
                    if("mms".equals(lowerName)) {
                        channel.shareChannel = SHARE_CHANNEL_MMS;
                    }else if("mail".equals(lowerName)) {
                        channel.shareChannel = SHARE_CHANNEL_MAIL;
                    }else if("QZonePublishMoodActivity".equals(lowerName)) {
                        channel.shareChannel = SHARE_CHANNEL_QZONE;
                    }else if("JumpActivity".equals(lowerName)) {        //QQ
                        channel.shareChannel = SHARE_CHANNEL_QQ;
                    }else if("TencentWeiboIntent".equals(lowerName)) {
                        channel.shareChannel = SHARE_CHANNEL_WEIBO_TENCENT;
                    }else if("com.sina.weibo".equals(lowerName)) {
                        // For Sina the channel's package, class, label and icon are replaced with
                        // those of the ResolveInfo ShareHelper returns; when that is null the
                        // matched activity is already removed, so it appears in neither list and
                        // the scan for the same entry continues.
                        ResolveInfo sinaInfo = ShareHelper.getSinaResolveInfo(getActivity(),shareIntent);
                        if(sinaInfo != null) {
                            channel.shareChannel = SHARE_CHANNEL_WEIBO_SINA;
                            channel.resetContent(pm,sinaInfo);
                        } else {
                            continue;
                        }
                    }
                    channels.add(0, channel);
                    break;
                }
            }
        }
        /**
         * 添加可支持的微信
         */
        if(WeChatUtil.hasInstallWeixin(getActivity())) {
            // The timeline entry is built by hand, so its packageName and clsName stay null;
            // shareViaChannel routes it through WeChatUtil and never uses them.
            if(WeChatUtil.isSupportTimeLine(getActivity())) {
                //如果支持朋友圈，则添加
                hasWechat = true;
                ShareChannel weixin = new ShareChannel();
                weixin.lable = sortArr[1];//微信朋友圈
                weixin.drawable = getResources().getDrawable(R.drawable.atom_share_wechart_friend);
                weixin.shareChannel = SHARE_CHANNEL_WECHAT_TIMELINE;
                // Placed second when other channels exist, first otherwise.
                channels.add(channels.size()>0?1:0,weixin);
            }
        }
        // Once the timeline entry exists every other channel is removed, so the grid shows that
        // single entry.
        if(hasWechat) {
            Iterator<ShareChannel> iterator = channels.iterator();
            while (iterator.hasNext()) {
                ShareChannel channel = iterator.next();
                if(channel.shareChannel != SHARE_CHANNEL_WECHAT_TIMELINE) {      //如果有微信客户端，只支持微信的分享
                    iterator.remove();
                }
            }
        }
        // When no sorted channel survived but unmatched send targets remain, those are all listed
        // as common channels in query order; with the timeline entry present this never runs
        // because channels is non-empty.
        if(!ArrayUtils.isEmpty(activities)&& ArrayUtils.isEmpty(channels)) {
            for(ResolveInfo info:activities) {
                channels.add(new ShareChannel(pm,info));
            }
        }
        return channels;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The adapter item is the ShareChannel built in buildChannels, so its shareChannel id
        // selects the branch in shareViaChannel.
        final ShareChannel channel = (ShareChannel)parent.getAdapter().getItem(position);
        new UELog(getActivity()).log("PromotionShareFragment",channel.lable);

        // The card bitmap is loaded asynchronously from the URL stored in onCreateView; a failure
        // still shares, using ShareHelper's default bitmap, so every tap leads to shareViaChannel.
        ShareHelper.getShareBitmap(getActivity(),(String)shareParams.get(ShareConstent.BUNDLE_KEY_SHARECARDBMP_URL), false, false, new ShareHelper.DownloadListener() {
            @Override
            public void onFinished(Bitmap bmp) {
                shareViaChannel(channel, bmp);
            }

            @Override
            public void onFailed() {
                shareViaChannel(channel, ShareHelper.getDefaultBitmap());
            }
        }, myBundle.getString("hybridID"));
    }

    /**
     * Sends the promotion through the chosen channel, then finishes the activity. With no
     * promotionShareInfo it returns early, and the activity stays open. When the screen was
     * dismissed before the card bitmap arrived, the fragment is detached and nothing is sent.
     */
    private void shareViaChannel(ShareChannel channel, Bitmap bmp) {
        if(getActivity() == null) {
            return;
        }

        PromotionShareInfo info = (PromotionShareInfo)shareParams.get("promotionShareInfo");
        if(info == null) {
            QLog.e("log1","promotionShareInfo is null·····");
            return;
        } else {
            QLog.d("log1","promotionShareInfo = "+info.toString());
        }

        // Both WeChat branches fall back to the bundled default image when the bitmap is missing
        // or recycled, and write DEFAULT_URL into the shared info object when the card URL is
        // empty, so later taps see the filled URL.
        if(channel.shareChannel == SHARE_CHANNEL_WECHAT_TIMELINE) {
            if(bmp == null || bmp.isRecycled()) {
                bmp = BitmapFactory.decodeResource(getResources(), R.drawable.atom_share_icon_share_dialog_default);
            }
            if(TextUtils.isEmpty(info.shareCardUrl))
                info.shareCardUrl = ShareConstent.DEFAULT_URL;

            // The boolean true targets the timeline; the friends branch below passes false.
            // Neither WeChat branch sends a result broadcast.
            WeChatUtil.sendWebPageOrMiniProgram(getActivity(), info.shareCardUrl, info.shareMiniProgramUserName, info.shareMiniProgramPath, info.shareCardTitle, info.shareCardMsg, info.miniProgramType, bmp, true, myBundle.getString("hybridID"));

        } else if(channel.shareChannel == SHARE_CHANNEL_WECHAT_FRIENDS) {
            if(bmp == null || bmp.isRecycled()) {
                bmp = BitmapFactory.decodeResource(getResources(), R.drawable.atom_share_icon_share_dialog_default);
            }
            if(TextUtils.isEmpty(info.shareCardUrl))
                info.shareCardUrl = ShareConstent.DEFAULT_URL;

            WeChatUtil.sendWebPageOrMiniProgram(getActivity(), info.shareCardUrl, info.shareMiniProgramUserName, info.shareMiniProgramPath, info.shareCardTitle, info.shareCardMsg, info.miniProgramType, bmp, false, myBundle.getString("hybridID"));
        } else {

            // Text is composed from message and URL: a null message sends only the URL; a message
            // already containing WEB_DOMAIN or the URL is sent alone; otherwise both are joined,
            // e.g. message "Sale today" and URL "u" give "Sale today, u". With an empty URL only
            // the message is sent, even if null.
            if(!TextUtils.isEmpty(info.shareCardUrl)) {
                QLog.d("ShareDialog", "shareCardUrl == " + info.shareCardUrl);
                if(info.shareCardMsg == null) { //只发送链接
                    shareIntent.putExtra(Intent.EXTRA_TEXT, info.shareCardUrl);
                } else if(info.shareCardMsg.contains(ShareConstent.WEB_DOMAIN) || info.shareCardMsg.contains(info.shareCardUrl))
                    //内容中包含链接地址，只发送内容,
                    shareIntent.putExtra(Intent.EXTRA_TEXT, info.shareCardMsg);//只发送内容
                else
                    shareIntent.putExtra(Intent.EXTRA_TEXT, info.shareCardMsg + ", " + info.shareCardUrl);
            }else {
                QLog.d("ShareDialog", "shareCardUrl is null ");
                shareIntent.putExtra(Intent.EXTRA_TEXT,info.shareCardMsg);
            }
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, info.shareCardTitle);
            // Setting the component sends the intent straight to the tapped app instead of opening
            // a chooser.
            shareIntent.setComponent(new ComponentName(channel.packageName, channel.clsName));
            startActivity(shareIntent);

            // Result 0 only records that the external activity was started, not that the share
            // completed.
            sendResultBroadcast(0, channel.shareChannel, "com.vallalia.share.response");
            ShareLogUtils.shareCallbackLog(myBundle.getString("hybridID"),"",0,channel.packageName);
        }
        // Reached by every branch after a successful lookup of the info, so the panel closes after
        // any share attempt.
        getActivity().finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.atom_share_ll_root:
                // A background tap cancels: result -1 with channel 0, which channelLabel maps to
                // the common label.
                sendResultBroadcast(-1,0,"com.vallalia.share.response");
                getActivity().finish();
                break;
        }
    }
    @Override
    public boolean onBackPressed() {
        // Broadcasts the same cancel result before the base class decides how the back key is
        // handled.
        sendResultBroadcast(-1,0,"com.vallalia.share.response");
        return super.onBackPressed();
    }
    /**
     * 按平台返回分享结果
     * @param result
     * @param channel
     * @param action
     */
    private void sendResultBroadcast(int result, int channel, String action) {
        // Receivers get the int result under SHARE_RESULT and the channel's text label, not its
        // id, under SHARE_CHANNEL.
        Intent intent = new Intent();
        intent.setAction(action);
        intent.putExtra("SHARE_RESULT", result);
        intent.putExtra("SHARE_CHANNEL",channelLabel(channel));
        getActivity().sendBroadcast(intent);
    }

    private void adjustImageHeight(ImageView imgv, int width) {
        float padding =  TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                20, getResources().getDisplayMetrics());
        // Keeps a 780:180 aspect ratio from the measured width; 180 * width is an int product
        // divided as float and then truncated, e.g. width 1080 gives 194400 / 780 = 249.23, so
        // height 249.
        int height = (int)(180 * width/780f);
        // Reuses existing layout params when present, otherwise creates new ones with wrap_content
        // width.
        if(imgv.getLayoutParams() != null)
            imgv.getLayoutParams().height = height;
        else
            imgv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,height));
    }

    /**
     * 将渠道对应的Id转化成String
     * @param shareChannel
     * @return
     */
    private String channelLabel(int shareChannel) {
        switch (shareChannel) {
            case SHARE_CHANNEL_COMMONS:
                return "普通";
            case SHARE_CHANNEL_MMS:
                return "短信";
            case SHARE_CHANNEL_MAIL:
                return "邮件";
            case SHARE_CHANNEL_QQ:
                return "QQ";
            case SHARE_CHANNEL_QZONE:
                return "QQ空间";
            case SHARE_CHANNEL_WEIBO_TENCENT:
                return "腾讯微博";
            case SHARE_CHANNEL_WEIBO_SINA:
                return "新浪微博";
            // Both WeChat ids and any unknown id fall through to the same label as
            // SHARE_CHANNEL_COMMONS.
            case SHARE_CHANNEL_WECHAT_FRIENDS:
            case SHARE_CHANNEL_WECHAT_TIMELINE:
            default:
                return "普通";
        }
    }

    /**
     * Binds each ShareChannel to an atom_share_row view using its framework text1 and icon ids.
     */
    class ShareChannelAdapter extends ArrayAdapter<ShareChannel> {

        ShareChannelAdapter(Context context, List<ShareChannel> channels) {
            super(context, R.layout.atom_share_row, channels);
        }

        public View getView(int position, View convertView,
                            ViewGroup parent) {
            // Rows are inflated only when the grid has no recycled view to reuse.
            if (convertView == null) {
                convertView = inflateRow(parent);
            }

            TextView label = (TextView) convertView.findViewById(android.R.id.text1);
            ImageView iconView = (ImageView) convertView.findViewById(android.R.id.icon);

            // A null drawable leaves the icon view untouched.
            if(getItem(position).drawable != null)
                iconView.setImageDrawable(getItem(position).drawable);
            label.setText(getItem(position).lable);
            return (convertView);
        }

        private View inflateRow(ViewGroup parent) {
            return (getActivity().getLayoutInflater()
                    .inflate(R.layout.atom_share_row, parent, false));
        }
    }
    /**
     * 因为渠道的排序原则和微信朋友圈的问题，用自定义的包装类，为向List里添加。
     */
    public static class ShareChannel implements Serializable {
        public String clsName; //ActivityName
        public String packageName;//PackageName
        public String lable; //微信，QQ ，短信
        public Drawable drawable; //各个渠道图标
        public int shareChannel = PromotionShareFragment.SHARE_CHANNEL_COMMONS;

        public ShareChannel(){}

        public ShareChannel(PackageManager pm,ResolveInfo info) {
            resetContent(pm, info);
        }
        /**
         * Overwrites all four descriptive fields from the given ResolveInfo, which is how the Sina
         * entry switches to another activity after construction.
         */
        void resetContent(PackageManager pm, ResolveInfo info) {
            /**
             * 1.lable 2.Activity name, Application name 3.icon
             */
            lable = info.loadLabel(pm).toString();
            // Strips three prefix phrases from the app's label so only the target's name is
            // displayed.
            lable = lable.replace("分享到","");
            lable = lable.replace("添加到", "");
            lable = lable.replace("发送给", "");
            packageName = info.activityInfo.packageName;
            clsName = info.activityInfo.name;
            drawable = info.loadIcon(pm);
        }
    }
}
