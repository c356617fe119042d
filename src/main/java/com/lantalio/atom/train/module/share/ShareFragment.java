/*
 * Shows a share chooser, or hands a single friends or timeline share straight to ShareUtil, and
 * logs click and result events. validateData expands the caller's share entries into one flat
 * target list with icons, and takes the thumbnail and large image from StoreManager bytes or from
 * URLs. refreshView keeps a loading state until every pending image load has called back, then
 * shows the chooser or shares at once. After a friends or timeline share, a broadcast receiver
 * waits for the result, logs it and closes the page. Closing the page also happens when the page
 * resumes with that receiver still registered.
 */
package com.lantalio.atom.train.module.share;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantalio.atom.train.R;
import com.lantalio.atom.train.common.manager.QAVLogManager;
import com.lantalio.atom.train.common.manager.StoreManager;
import com.lantalio.atom.train.common.ui.fragment.BaseFragmentInfo;
import com.lantalio.atom.train.common.ui.fragment.TrainBaseFragment;
import com.lantalio.atom.train.common.utils.ArrayUtil;
import com.lantalio.atom.train.common.utils.ImageUtil;
import com.lantalio.atom.train.common.utils.ShareUtil;
import com.lantalio.atom.train.common.utils.ShareUtil.ShareInfo;
import com.lantalio.atom.train.common.utils.ui.FragmentUtil;
import com.lantalio.atom.train.common.utils.ui.UIUtil;
import com.lantalio.framework.view.LoadingView;
import com.lantalio.tools.log.QLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShareFragment extends TrainBaseFragment<ShareFragment.FragmentInfo> implements
        AdapterView.OnItemClickListener
{
    
    /**
     * Caller-supplied arguments: the share entries, a source tag that prefixes every logged event
     * name, and a flag that forces the chooser even for a single entry.
     */
    public static class FragmentInfo extends BaseFragmentInfo
    {
        private static final long serialVersionUID = 1L;

        /**
         * Each entry's shareType picks its handling: 0 expands to the targets from
         * ShareUtil.getOtherShare, 1 is friends, 2 is timeline; any other value is kept as given,
         * with no label or icon set here.
         */
        public List<ShareInfo> shareInfos = new ArrayList<ShareInfo>();
        
        public String source;
        
        public boolean isShowChooseUi;
    }
    
    /**
     * At most one receiver is registered at a time, because registReceiver releases the old one
     * before creating a new one; while non-null it means a friends or timeline share is awaiting
     * its result.
     */
    private WXReceiver mWXReceiver;
    
    public static final String SHARE_SUCCEED = "SHARE_SUCCEED";
    public static final String SHARE_FAILURE = "SHARE_FAILURE";
    
    public static final String SHARE_SOURCE_OTA = "TRAIN_OTA";
    public static final String SHARE_SOURCE_OTA_WX = "TRAIN_OTA_SCREEN_SHOT";
    public static final String SHARE_SOURCE_LIST = "TRAIN_LIST";
    public static final String SHARE_SOURCE_LIST_WX = "TRAIN_LIST_SCREEN_SHOT";
    public static final String SHARE_SOURCE_HY = "TRAIN_HY";
    public static final String SHARE_SOURCE_TRAFFIC = "TRAIN_TRAFFIC";
    public static final String SHARE_SOURCE_TRAFFIC_WX = "TRAIN_TRAFFIC_SCREEN_SHOT";
    public static final String SHARE_SOURCE_ROB_ORDER_SPEED = "TRAIN_ROB_ORDER_SPEED";


    /**
     * These three values serve as suffixes of click event names, and two of them also serve as the
     * type tag a WXReceiver puts into its result event name.
     */
    public static final String SHARE_OTHER_CLICK = "SHARE_OTHER_CLICK";
    public static final String SHARE_FRIENDS_CLICK = "SHARE_FRIENDS_CLICK";
    public static final String SHARE_TIMELINE_CLICK = "SHARE_TIMELINE_CLICK";
    
    /**
     * Flattened target list built by validateData; it backs the grid adapter, and its first
     * element supplies the thumbnail and image sources and the dialog text.
     */
    private List<ShareInfo> mAllShareInfo = new ArrayList<ShareInfo>();
    
    /**
     * Icons keyed by ShareInfo.packageName, read by AppAdapter; getOtherShare is also given this
     * map.
     */
    private Map<String, Drawable> mIcons = new HashMap<String, Drawable>();
    
    private LinearLayout share_layout;
    private TextView share_title;
    private ImageView share_img;
    private TextView share_content;
    private GridView share_list;
    private FrameLayout share_loading_layout;
    private LoadingView mLoadingView;
    
    /**
     * Number of image loads started but not yet called back; refreshView shows the loading layout
     * while it is above zero.
     */
    private int mLoadingCount;
    
    private Bitmap mImage;
    private Bitmap mThumb;
    
    /**
     * Set only when the chooser is shown, so the recycled-thumbnail check closes the page only
     * once the thumbnail is on screen.
     */
    private boolean mDrawThumbBitmap = false;
    
    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container)
    {
        return inflater.inflate(R.layout.atom_train_share_fragment, container, false);
    }
    
    @Override
    public void onStart()
    {
        super.onStart();
        // Checked on start and on resume so a thumbnail recycled while the page was hidden closes
        // the page instead of being drawn.
        validThumbBitmapForDraw();
    }
    
    @Override
    public void onResume()
    {
        super.onResume();
        validThumbBitmapForDraw();
        // Coming back here with a receiver still registered means the share screen returned
        // without a result broadcast; unregistReceiver then unregisters it and closes the page.
        unregistReceiver();
    }

    @Override
    public void onDestroy()
    {
        // Only unregisters here; calling unregistReceiver would also call finish during
        // destruction.
        releaseWXReceiver();
        super.onDestroy();
    }

    /** Unregisters the WeChat receiver, if one is registered, without finishing the page. */
    private void releaseWXReceiver()
    {
        if (mWXReceiver != null && getContext() != null)
        {
            try {
                getContext().unregisterReceiver(mWXReceiver);
            } catch (Exception e) {
                QLog.e(e);
            }
            mWXReceiver = null;
        }
    }
    
    @Override
    protected boolean validateData()
    {
        // No entries fails validation; otherwise it returns true even when the expansion below
        // yields no targets.
        if (ArrayUtil.isEmpty(mFragmentInfo.shareInfos))
        {
            return false;
        }
        ShareInfo temp;
        for (int i = 0; i < mFragmentInfo.shareInfos.size(); i++)
        {
            temp = mFragmentInfo.shareInfos.get(i);
            if (mFragmentInfo.shareInfos.get(i).shareType == 0)
            {
                // Each target returned for a type 0 entry gets that entry's text, links, data keys
                // and mini-program fields copied in, so any target shares the same content.
                List<ShareInfo> list = ShareUtil.getOtherShare(getActivity(), mIcons);
                for (int j = 0; j < list.size(); j++)
                {
                    ShareInfo info = list.get(j);
                    info.title = temp.title;
                    info.content = temp.content;
                    info.shareUrl = temp.shareUrl;
                    info.thumbUrl = temp.thumbUrl;
                    info.imageUrl = temp.imageUrl;
                    info.thumbDataKey = temp.thumbDataKey;
                    info.imageDataKey = temp.imageDataKey;
                    info.miniProgramPath = temp.miniProgramPath;
                    info.miniProgramUserName = temp.miniProgramUserName;
                    mAllShareInfo.add(info);
                }
            }
            else
            {
                // Fixed keys and labels let AppAdapter find the icon stored under the same key.
                if (temp.shareType == 1)
                {
                    temp.packageName = "wx_friends";
                    temp.lable = "微信好友";
                    mIcons.put(temp.packageName, UIUtil.getDrawable(getActivity(), R.drawable.atom_train_wx_friends));
                }
                else if (temp.shareType == 2)
                {
                    temp.packageName = "wx_timeline";
                    temp.lable = "微信朋友圈";
                    mIcons.put(temp.packageName, UIUtil.getDrawable(getActivity(), R.drawable.atom_train_wx_timeline));
                }
                mAllShareInfo.add(temp);
            }
        }
        // Media comes only from the first flattened target; for a type 0 first entry that is the
        // first expanded target, which carries the entry's copied keys and URLs.
        if (mAllShareInfo.size() > 0)
        {
            byte[] thumb = null;
            byte[] image = null;
            temp = mAllShareInfo.get(0);
            String thumbDataKey = mAllShareInfo.get(0).thumbDataKey;
            if (!TextUtils.isEmpty(thumbDataKey) ) {
                // Stored bytes are removed right after reading, so each data key yields its bytes
                // once; an empty or missing array falls back to the URL.
                thumb = (byte[]) StoreManager.getInstance().get(thumbDataKey, null);
                StoreManager.getInstance().remove(thumbDataKey);
            }
            if (null != thumb && thumb.length > 0)
            {
                mThumb = BitmapFactory.decodeByteArray(thumb, 0, thumb.length);
            }
            else if (!TextUtils.isEmpty(temp.thumbUrl))
            {
                // Counted before the async load starts, so initView and refreshView see the
                // pending load; each callback decrements and refreshes. Example: thumbnail by URL
                // and image from bytes gives a count of 1, and the first callback brings it to 0
                // and shows the dialog.
                mLoadingCount++;
                ImageUtil.loadImage(temp.thumbUrl, new ImageUtil.BitmapCallback()
                {
                    
                    @Override
                    public void onResult(Bitmap bitmap)
                    {
                        mThumb = bitmap;
                        // 加载失败时用应用图标代替
                        if (mThumb == null) {
                            // Unlike the thumbnail, a failed image load leaves mImage null.
                            mThumb = BitmapFactory.decodeResource(UIUtil.getContext().getResources(),
                                    UIUtil.getContext().getApplicationInfo().icon);
                        }
                        mLoadingCount--;
                        refreshView();
                    }
                });
            }
            String imageDataKey = mAllShareInfo.get(0).imageDataKey;
            if (!TextUtils.isEmpty(imageDataKey)) {
                image = (byte[]) StoreManager.getInstance().get(imageDataKey, null);
                StoreManager.getInstance().remove(imageDataKey);
            }
            if (null != image && image.length > 0)
            {
                mImage = BitmapFactory.decodeByteArray(image, 0, image.length);
            }
            else if (!TextUtils.isEmpty(temp.imageUrl))
            {
                mLoadingCount++;
                ImageUtil.loadImage(temp.imageUrl, new ImageUtil.BitmapCallback()
                {
                    
                    @Override
                    public void onResult(Bitmap bitmap)
                    {
                        mImage = bitmap;
                        mLoadingCount--;
                        refreshView();
                    }
                });
            }
        }
        
        return true;
    }
    
    @Override
    protected void initFromView(View v)
    {
        share_layout = (LinearLayout) v.findViewById(R.id.atom_train_share_layout);
        share_title = (TextView) v.findViewById(R.id.atom_train_share_title);
        share_img = (ImageView) v.findViewById(R.id.atom_train_share_img);
        share_content = (TextView) v.findViewById(R.id.atom_train_share_content);
        share_list = (GridView) v.findViewById(R.id.atom_train_share_list);
        share_loading_layout = (FrameLayout) v.findViewById(R.id.atom_train_share_loading_layout);
        
    }
    
    @Override
    protected void initView()
    {
        // The spinner is added only if loads were counted in validateData, so this expects
        // validateData to have run first.
        if (mLoadingCount > 0)
        {
            mLoadingView = new LoadingView(getActivity(), null);
            share_loading_layout.addView(mLoadingView, new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        }
        
        // More than four targets doubles the grid height, e.g. 5 targets get 180dp and 4 get 90dp.
        if (mAllShareInfo.size() > 4)
        {
            share_list.getLayoutParams().height = UIUtil.dip2px(180);
        }
        else
        {
            share_list.getLayoutParams().height = UIUtil.dip2px(90);
        }
        
    }
    
    @Override
    protected void refreshView()
    {
        if(!FragmentUtil.checkFragmentValid(this)) {
            return;
        }
        if (mLoadingCount > 0)
        {
            share_loading_layout.setVisibility(View.VISIBLE);
            share_layout.setVisibility(View.GONE);
        }
        else
        {
            share_loading_layout.setVisibility(View.GONE);
            share_layout.setVisibility(View.VISIBLE);

            // Tests the caller's entries, not the expanded list, so a lone type 0 entry always
            // opens the chooser.
            if(mFragmentInfo.shareInfos.size() == 1 && !mFragmentInfo.isShowChooseUi && mFragmentInfo.shareInfos.get(0).shareType != 0)
            {
                //单独拉微信好友或者朋友圈，则不显示分享对话框，直接调起微信好友或者朋友圈分享界面
                share_layout.setVisibility(View.GONE);
                ShareUtil.share(getActivity(), mFragmentInfo.shareInfos.get(0), mThumb, mImage);
                // Registers right after the share is launched so the result broadcast is caught
                // and logged.
                registReceiver(mFragmentInfo.shareInfos.get(0).shareType);
            }
            else{
                //正常流程，显示分享选择对话框
                mDrawThumbBitmap = true;
                share_layout.setVisibility(View.VISIBLE);
                share_list.setAdapter(new AppAdapter(getActivity(), mAllShareInfo, mIcons));
                share_list.setOnItemClickListener(this);
                if (!mAllShareInfo.isEmpty())
                {
                    share_title.setText(mAllShareInfo.get(0).title);
                    share_content.setText(mAllShareInfo.get(0).content);
                }
                // Returning false from onPreDraw cancels the pending draw, so a recycled thumbnail
                // is never drawn; the check also finishes the page.
                share_img.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

                    @Override
                    public boolean onPreDraw() {
                        return validThumbBitmapForDraw();
                    }
                });
                share_img.setImageBitmap(mThumb);
            }
        }
        
    }
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // Items come from mAllShareInfo, so an expanded type 0 target keeps type 0 and closes the
        // page without waiting for a result.
        ShareInfo info = (ShareInfo)parent.getAdapter().getItem(position);
        ShareUtil.share(getActivity(), info, mThumb, mImage);
        registReceiver(info.shareType);
    }
    
    @Override
    protected boolean hasAnima()
    {
        return false;
    }
    
    /**
     * Grid adapter for the share targets: each cell shows the target's label and, when the map has
     * one for its packageName, its icon.
     */
    static class AppAdapter extends ArrayAdapter<ShareInfo>
    {
        
        private Map<String, Drawable> mIcons;
        
        AppAdapter(Context context, List<ShareInfo> infos, Map<String, Drawable> icons)
        {
            super(context, R.layout.atom_train_share_item, infos);
            mIcons = icons;
        }
        
        
        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            // A recycled cell is reused, so only the text and the icon are reset per position.
            if (convertView == null)
            {
                convertView = LayoutInflater.from(getContext()).inflate(
                        R.layout.atom_train_share_item, parent, false);
            }
            TextView textView = (TextView)convertView.findViewById(R.id.atom_train_share_text);
            ImageView imageview = (ImageView)convertView.findViewById(R.id.atom_train_share_icon);
            ShareInfo item = getItem(position); // 得到该位置position对应的item对象
            if (null != item)
            {
                if (null != mIcons)
                {
                    Drawable drawable = mIcons.get(item.packageName);
                    if (null != drawable)
                    {
                        imageview.setImageDrawable(drawable);
                    }
                }
                textView.setText(item.lable);
            }
            
            return convertView;
        }
        
    }
    
    /**
     * Returns false and closes the page only when the chooser is shown and its thumbnail has been
     * recycled; otherwise true.
     */
    private boolean validThumbBitmapForDraw(){
        if(mDrawThumbBitmap && mThumb != null && mThumb.isRecycled()) {
            QLog.d(getClass().getSimpleName(), "recycledThumbBitmapForDraw");
            finish();
            return false;
        }
        return true;
    }

    /**
     * Type 0 logs the click and closes at once without waiting for a result. Types 1 and 2 log the
     * click and register a receiver for "com.vallalia.share.response". Example event: source
     * "TRAIN_LIST" gives "TRAIN_LIST_SHARE_FRIENDS_CLICK".
     */
    public void registReceiver(int type){
        // Without a context no receiver can be registered, so neither the click event is logged
        // nor the page closed.
        if(getContext() == null){
            return;
        }
        if (type == 0)
        {
            QAVLogManager.upload(mFragmentInfo.source+"_"+SHARE_OTHER_CLICK);
            // Type 0 has no result broadcast to wait for, so the page closes right after the click
            // is logged.
            finish();
        }else {
            // Drops any earlier receiver so a second click does not leave two registered.
            releaseWXReceiver();
            if(type == 1)
            {
                QAVLogManager.upload(mFragmentInfo.source+"_"+SHARE_FRIENDS_CLICK);
                mWXReceiver  = new WXReceiver(SHARE_FRIENDS_CLICK);
            }else if (type == 2) {
                QAVLogManager.upload(mFragmentInfo.source+"_"+SHARE_TIMELINE_CLICK);
                mWXReceiver  = new WXReceiver(SHARE_TIMELINE_CLICK);
            }
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.vallalia.share.response");
            getContext().registerReceiver(mWXReceiver, filter);
        }
    }
    /**
     * Unregisters the pending receiver and closes the page; when nothing is registered it does
     * nothing, so a plain resume keeps the page open.
     */
    public void unregistReceiver(){
        if(mWXReceiver!=null){
            try {
                getContext().unregisterReceiver(mWXReceiver);
                mWXReceiver = null;
                finish();
            } catch (Exception e) {
                QLog.e(e);
            }

        }
    }
    @Override
    protected boolean hasTitleBar()
    {
        return false;
    }
    /**
     * One-shot listener for a share result: it logs success or failure under its type tag, then
     * closes the page through unregistReceiver.
     */
    public class WXReceiver extends BroadcastReceiver {

        private String mType;
        public  WXReceiver(String type){
            mType = type;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // Only 0 counts as success; a missing extra defaults to 1 and is logged as failure.
            int sharecode = intent.getIntExtra("SHARE_CUSTOM_RESULT", 1);
            if(sharecode == 0){
                // No separator is added between source and type. Example: source "TRAIN_LIST" with
                // the friends tag gives "TRAIN_LISTSHARE_FRIENDS_CLICK_SHARE_SUCCEED".
                QAVLogManager.upload(mFragmentInfo.source + mType + "_" + ShareFragment.SHARE_SUCCEED);
            }else{
                QAVLogManager.upload(mFragmentInfo.source + mType + "_" + ShareFragment.SHARE_FAILURE);
            }
            // Ends the wait after the first broadcast, so later results are not logged.
            unregistReceiver( );
        }
    }
}
