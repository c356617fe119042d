/*
 * Renders a received chat message as a mix of pooled text and image views inside one row. onBind
 * picks the bubble background by message type, prefers the local image info for type 3 messages
 * when its file exists, and recycles the previous children. It then hands the parsed segment list
 * to setTextOrImageView. That method builds the views in segment order: text, links and small
 * emoticons collect in one SpannableStringBuilder backed by a pooled EmojiconTextView, which is
 * flushed into the layout whenever an image or a standalone emoticon view must be placed. Decoded
 * emoticon bitmaps and GIF drawables are shared through MemoryCache, and GifListener redraws the
 * owning TextView.
 */
package com.lantalio.qimsdk.conversation.message.viewholder;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.lantalio.atomenv.GlobalEnv;
import com.lantalio.core.basectx.SchemeDispatcher;
import com.lantalio.imsdk.R;
import com.lantalio.qimsdk.base.module.message.UiMessage;
import com.lantalio.qimsdk.base.utils.graphics.ImageUtils;
import com.lantalio.qimsdk.cache.MemoryCache;
import com.lantalio.qimsdk.conversation.ConversationActivity;
import com.lantalio.qimsdk.ui.fragment.QImImgPreviewFragment;
import com.lantalio.qimsdk.utils.ChatTextHelper;
import com.lantalio.qimsdk.utils.EmotionUtils;
import com.lantalio.qimsdk.utils.MessageUtils;
import com.lantalio.qimsdk.utils.QtalkStringUtils;
import com.lantalio.qimsdk.utils.Utils;
import com.lantalio.qimsdk.views.AnimatedGifDrawable;
import com.lantalio.qimsdk.views.AnimatedImageSpan;
import com.lantalio.imsdk.core.common.FacebookImageUtil;
import com.lantalio.qimsdk.views.LinkMovementClickMethod;
import com.lantalio.qimsdk.views.ViewPool;
import com.lantalio.qimsdk.views.emojiconTextView.EmojiconTextView;
import com.lantalio.qimsdk.views.faceGridView.EmoticonEntity;
import com.lantalio.qimsdk.views.image.ProfileUtils;
import com.lantalio.qimsdk.views.image.QImBitmapHelper;
import com.lantalio.ochatsdk.util.image.QImSimpleDraweeView;
import com.lantalio.ochatsdk.util.image.shapeimage.BubbleImageView;
import com.lantalio.tools.log.QLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 类描述：接收文字或者图片
 */
public class TextMessageRevContentViewHolder extends NormalMessageContentViewHolder {
    /**
     * Receives one view per segment on each bind; its children come from ViewPool and are returned
     * there at the start of the next onBind.
     */
    private LinearLayout imageTextLayout;
    /**
     * Made visible, and imageTextLayout hidden, only when the parsed content is exactly one image
     * segment.
     */
    private BubbleImageView bubbleImageView;
    /**
     * Pixel size from 96dp. It sets the side of the square drawee for inline images and of decoded
     * emoticon bitmaps whose entity is not showAll.
     */
    private int maxImageSize;
    /**
     * Pixel size from 12dp, used for showAll emoticon bitmaps and for every emoticon shown as its
     * own drawee.
     */
    private int emoticonSize;
    private int contentPadding;
    /**
     * Kept because this holder is reused: onBind clears the background for some message types and
     * must be able to restore it for the others.
     */
    private Drawable bubbleBackground;

    public TextMessageRevContentViewHolder(ConversationActivity activity, RecyclerView.Adapter adapter, View view) {
        super(activity, adapter, view);
        imageTextLayout = view.findViewById(R.id.pub_imsdk_image_and_text_layout_rec);
        bubbleImageView = view.findViewById(R.id.pub_imsdk_image_text_message_rec);
        // Read before any bind, while the layout still has its inflated background; this field is
        // the only copy onBind can restore from.
        bubbleBackground = imageTextLayout.getBackground();
        maxImageSize = Utils.dipToPixels(activity, 96);
        emoticonSize = Utils.dpToPx(activity, 12);
        contentPadding = Utils.dpToPx(activity, 12);
    }

    @Override
    public void onBind(UiMessage message) {
        // A null message leaves every view as the previous bind left it.
        if (message != null) {
            // Message types 3 and 30 drop the bubble background; resource id 0 clears it. Other
            // types get back the background the layout had when the holder was created.
            if (message.tp == 3 || message.tp == 30) {// 图片不显示气泡
                imageTextLayout.setBackgroundResource(0);
            } else {
                imageTextLayout.setBackground(bubbleBackground);
            }
            // ctnt is the default source of segments; only type 3 may replace it below.
            String content = message.ctnt;
            if (message.tp == 3) {
                String msgInfo = message.msgInfo;
                if (!TextUtils.isEmpty(msgInfo)) {
                    List<Map<String, String>> objList = ChatTextHelper.getObjList(msgInfo);


                    if (objList != null && objList.size() == 1) {
                        Map<String, String> objInfo = objList.get(0);
                        String value = objInfo.get("value");
                        if (value != null && value.startsWith("file://")) {
                            String tempPath = value.substring(7);
                            File temp = new File(tempPath);
                            if (temp.exists()) {
                                content = msgInfo;//以消息体中的图片信息为主
                            }
                        }
                    }

                }
            }

            // Each child goes back to ViewPool before removeAllViews detaches them all. getChildAt
            // works in the loop because nothing is removed until the loop ends.
            if (imageTextLayout.getChildCount() > 0) {
                for (int i = 0; i < imageTextLayout.getChildCount(); i++) {
                    ViewPool.recycleView(imageTextLayout.getChildAt(i));
                }
                imageTextLayout.removeAllViews();
            }
            // Resets both views to the default layout; setTextOrImageView flips them only for a
            // lone image.
            imageTextLayout.setVisibility(View.VISIBLE);
            bubbleImageView.setVisibility(View.GONE);

            setTextOrImageView(ChatTextHelper.getObjList(content), imageTextLayout, mActivity, message);
        }
    }

    /**
     * Walks the segments in order. ssb holds pending styled text and text is the pooled view it
     * will go into. isNewEmojicon true means the next text-like segment must fetch a fresh view,
     * because the last one was already added to viewGroup or none exists yet.
     */
    protected void setTextOrImageView(List<Map<String, String>> list, ViewGroup viewGroup, final
    Context context, final UiMessage uiMessage) {
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        boolean isNewEmojicon = true;
        EmojiconTextView text = null;
        // Segments without a type are skipped, and unknown types fall to default, so neither
        // creates a view.
        for (Map<String, String> map : list) {
            String type = map.get("type");
            if (type == null) {
                continue;
            }
            String value;
            switch (type) {
                case "image": { //直接显示图片和发送一张图片的显示方式一样
                    //图片需要设置点击预览事件、同一条消息可能有用户输入的文本信息图片信息、图片信息单独显示的
                    value = map.get("value");
                    String extra = map.get("extra");
                    // 先把已累积的文本输出，图片单独占位
                    if (text != null && ssb.length() > 0) {
                        text.setText(ssb);
                        viewGroup.addView(text);
                        ssb.clear();
                        // Clearing text and setting isNewEmojicon forces a new TextView for any
                        // later text, since this one is already a child of viewGroup.
                        isNewEmojicon = true;
                        text = null;
                    }
                    String width = "";
                    String height = "";
                    // Both sizes stay 0 when extra is empty, lacks either key, or fails to parse.
                    int iamgeWidth = 0, imgeHeight = 0;
                    if (!TextUtils.isEmpty(extra)) {
                        if (extra.contains("width") && extra.contains("height")) {
                            try {
                                // Splits on whitespace and skips each key plus one separator
                                // character. For example, extra "width=120.5 height=80" gives
                                // tokens "width=120.5" and "height=80", then 120 and 80 after
                                // intValue truncates.
                                String[] imgsize = extra.trim().split("\\s+");
                                if (imgsize.length > 1) {
                                    width = imgsize[0];
                                    height = imgsize[1];
                                    iamgeWidth = Double.valueOf(width.substring(width.indexOf("width") +
                                            6)).intValue();
                                    imgeHeight = Double.valueOf(height.substring(height.indexOf("height") +
                                            7)).intValue();
                                }
                            } catch (Exception e) {
                                // Parse errors are only logged. If width parsed but height failed,
                                // width keeps its value and height stays 0.
                                QLog.e(e);
                            }
                        }
                    }
                    final MessageUtils.ImageMsgParams imageParams = new MessageUtils.ImageMsgParams();
                    imageParams.sourceUrl = value;
                    imageParams.height = imgeHeight;
                    imageParams.width = iamgeWidth;
                    //图片信息预加载
                    MessageUtils.getDownloadFile(imageParams, context, false);
                    // The check is on the whole list, so [image] goes to the bubble view, while
                    // [text, image] puts a square drawee in the layout.
                    if (list.size() == 1) {
                        //单独显示的图片
                        bubbleImageView.setVisibility(View.VISIBLE);
                        viewGroup.setVisibility(View.GONE);
                        ProfileUtils.imageLoadBubble(imageParams.sourceUrl, bubbleImageView, R.color
                                .pub_imsdk_atom_pub_button_black_press);
                        // Opens the preview fragment with this one URL and message, request code
                        // 1003. The listener captures imageParams, so a rebound holder previews
                        // the URL of its latest bind.
                        bubbleImageView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Bundle bundle = new Bundle();
                                ArrayList<String> urlList = new ArrayList<>();
                                ArrayList<UiMessage> messageList = new ArrayList<>();
                                urlList.add(imageParams.sourceUrl);
                                messageList.add(uiMessage);
                                bundle.putStringArrayList("preview_urls", urlList);
                                bundle.putSerializable("preview_messages", messageList);
                                bundle.putBoolean("_key_isFlip", false);
                                mActivity.startFragmentForResult(QImImgPreviewFragment.class, bundle, 1003);
                            }
                        });
                    } else {
                        // The drawee is a fixed maxImageSize square cropped to fill; the padding
                        // is set on the whole group, not on the drawee.
                        viewGroup.setVisibility(View.VISIBLE);
                        QImSimpleDraweeView drawee = ViewPool.getView(QImSimpleDraweeView.class, mActivity);
                        drawee.setLayoutParams(new LinearLayout.LayoutParams(maxImageSize, maxImageSize));
                        drawee.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        ProfileUtils.imageLoadByUrlWithPlaceHolder(imageParams.sourceUrl, drawee, R.color
                                .pub_imsdk_atom_pub_button_black_press);
                        viewGroup.setPadding(contentPadding, contentPadding, contentPadding, contentPadding);
                        viewGroup.addView(drawee);
                        // Builds the same preview bundle as the lone-image branch.
                        drawee.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Bundle bundle = new Bundle();
                                ArrayList<String> urlList = new ArrayList<>();
                                ArrayList<UiMessage> messageList = new ArrayList<>();
                                urlList.add(imageParams.sourceUrl);
                                messageList.add(uiMessage);
                                bundle.putStringArrayList("preview_urls", urlList);
                                bundle.putSerializable("preview_messages", messageList);
                                bundle.putBoolean("_key_isFlip", false);
                                mActivity.startFragmentForResult(QImImgPreviewFragment.class, bundle, 1003);
                            }
                        });

                    }
                    break;
                }
                case "emoticon":
                    // The first text-like segment after a flush takes a new pooled view; later
                    // ones share it until the next flush.
                    if (isNewEmojicon) {
                        text = ViewPool.getView(EmojiconTextView.class, context);
                        isNewEmojicon = false;
                    }
                    value = map.get("value");
                    if (!TextUtils.isEmpty(value)) {
                        String extra = map.get("extra");
                        String width = "";
                        if (!TextUtils.isEmpty(extra)) {
                            // Same token rule as for images, but only the first token is taken and
                            // it stays a string; it feeds the lookup and the server path below.
                            if (extra.contains("width")) {
                                String[] imgsize = extra.trim().split("\\s+");
                                if (imgsize.length > 1) {
                                    width = imgsize[0];
                                    width = width.substring(width.indexOf("width") + 6);
                                }
                            }
                        }
                        // Drops the first and last character of value, so "[abc]" yields "abc".
                        // That word is the lookup key, the span text and the server path part.
                        String emotionWord = value.substring(1, value.length() - 1);
                        // A null result means no local entity, which leads to the server load in
                        // the final else branch.
                        EmoticonEntity e = EmotionUtils.getEmoticionByShortCut(emotionWord, width, true);
                        if (null != e) {
                            String fileOrg = e.fileOrg;
                            if (!TextUtils.isEmpty(fileOrg)) {
                                // The cache key is fileOrg alone, so a hit returns whatever size
                                // the object was first decoded at, whatever showAll is now.
                                Object o = MemoryCache.getMemoryCache(fileOrg);
                                if (o == null) {
                                    int view_size;
                                    if (e.showAll) {
                                        view_size = this.emoticonSize;
                                    } else {
                                        view_size = this.maxImageSize;
                                    }
                                    InputStream in = null;
                                    try {
                                        // Paths under the two asset folders open from the APK
                                        // assets; any other path opens from the file system.
                                        if (fileOrg.startsWith("emoticons") || fileOrg.startsWith
                                                ("Big_Emoticons")) {
                                            in = context.getAssets().open(fileOrg);
                                        } else {
                                            in = new FileInputStream(fileOrg);
                                        }
                                        // The type comes from the first four bytes of the file; a
                                        // .gif fileFiexd forces GIF regardless of those bytes.
                                        ImageUtils.ImageType imageType = ImageUtils.adjustImageType(com.lantalio
                                                .qimsdk.base.utils.FileUtils
                                                .toByteArray(new File(fileOrg), 4));
                                        if (e.fileFiexd.endsWith(".gif")) {
                                            imageType = ImageUtils.ImageType.GIF;
                                        }
                                        if (imageType == ImageUtils.ImageType.GIF) {
                                            // GIFs become AnimatedGifDrawable at view_size;
                                            // everything else is decoded as a Bitmap.
                                            o = new AnimatedGifDrawable(in, view_size);
                                        } else {
                                            Bitmap image = BitmapFactory.decodeStream(in);
                                            Matrix m = new Matrix();
                                            if (image != null && image.getWidth() > 0 && image.getHeight() > 0) {
                                                // 缩放图片动作
                                                m.postScale(view_size / (float) image.getWidth(), view_size /
                                                        (float) image.getHeight());
                                                Bitmap img = Bitmap.createBitmap(image, 0, 0, image.getWidth(),
                                                        image.getHeight(), m, true);
                                                // createBitmap can return its source unchanged. The
                                                // source is recycled only when a new bitmap was
                                                // made, so the object being cached is never recycled
                                                // here.
                                                if (img != image) {
                                                    image.recycle();
                                                }
                                                image = img;
                                            }
                                            o = image;
                                        }
                                        MemoryCache.addObjToMemoryCache(fileOrg, o);
                                    } catch (IOException e1) {
                                        // After an IOException, o can stay null, and then no span
                                        // is added for this emoticon.
                                        QLog.e("ERROR", e1);
                                    } finally {
                                        // Runs on success and failure, so the asset or file stream
                                        // is closed either way.
                                        if (in != null) {
                                            try {
                                                in.close();
                                            } catch (IOException e1) {
                                                QLog.e("ERROR", e1);
                                            }
                                        }
                                    }
                                }

                                // A null o means the emoticon is dropped from the text entirely.
                                if (o != null) {
                                    DynamicDrawableSpan span;
                                    if (o instanceof AnimatedGifDrawable) {
                                        // The span holds the TextView weakly, so the cached
                                        // drawable does not keep the view alive.
                                        WeakReference<TextView> ref = new WeakReference<TextView>(text);
                                        span = new AnimatedImageSpan((Drawable) o, ref);
                                        // The tag marks a TextView that already has a GifListener.
                                        // Later GIF spans on the same view get no listener of
                                        // their own, and this code never clears the tag.
                                        if (text != null && text.getTag(R.string.pub_imsdk_lm_title_add_emotion) ==
                                                null) {
                                            ((AnimatedImageSpan) span).setListener(new GifListener(ref));
                                            text.setTag(R.string.pub_imsdk_lm_title_add_emotion, 1);
                                        }
                                    } else {
                                        span = new ImageSpan(context, (Bitmap) o);
                                    }
                                    // The span covers emotionWord, so copying the text gives the
                                    // shortcut word and not an image.
                                    SpannableString objSpan = new SpannableString(emotionWord);
                                    objSpan.setSpan(span, 0, objSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                    ssb.append(objSpan);
                                }
                            } else if (fileOrg != null) {
                                // Flushes pending text first so the standalone drawee appears
                                // after it, keeping segment order.
                                if (text != null && ssb.length() > 0) {
                                    text.setText(ssb);
                                    viewGroup.addView(text);
                                    ssb.clear();
                                    text = null;
                                    isNewEmojicon = true;
                                }
                                if (fileOrg.startsWith("Big_Emoticons/")) {//大表情
                                    String filePath = "file:///android_asset/" + fileOrg;
                                    QImSimpleDraweeView drawee = ViewPool.getView(QImSimpleDraweeView.class, context);
                                    // Loaded from the server path for the word, resized to
                                    // emoticonSize.
                                    ProfileUtils.imageLoadByUrlWithResize(context, QtalkStringUtils.addFilePathDomain("/file/v2/emo/d/oe/" + emotionWord + "/org", true), drawee, emoticonSize, emoticonSize);
                                    viewGroup.addView(drawee);
                                } else {//小表情
                                    // A local file loaded into a square pooled drawee, shown at
                                    // emoticonSize and fit inside it.
                                    File file = new File(fileOrg);
                                    SimpleDraweeView drawee = getSimpleDraweeView(file, context);
                                    drawee.setLayoutParams(new LinearLayout.LayoutParams(emoticonSize, emoticonSize));
                                    drawee.setScaleType(ImageView.ScaleType.FIT_CENTER);
                                    viewGroup.addView(drawee);
                                }
                            } else {
                                // Only reached when fileOrg is null; the raw value, brackets
                                // included, is appended as plain text.
                                ssb.append(value);
                            }
                        } else {// 本地没有该表情，从服务器加载
                            QImSimpleDraweeView drawee;
                            // With no width token, the URL has the form
                            // /file/v2/emo/d/oe/<word>/org. With a width, it has the form
                            // /file/v2/emo/d/e/<width>/<word>/org. Both pad the whole group.
                            if (TextUtils.isEmpty(width)) {// 老表情
                                drawee = ViewPool.getView(QImSimpleDraweeView.class, context);
                                ProfileUtils.imageLoadByUrlWithResize(context, QtalkStringUtils.addFilePathDomain("/file/v2/emo/d/oe/" + emotionWord + "/org", true), drawee, emoticonSize, emoticonSize);
                                viewGroup.setPadding(contentPadding, contentPadding, contentPadding, contentPadding);
                            } else {// 指定表情包
                                drawee = ViewPool.getView(QImSimpleDraweeView.class, context);
                                ProfileUtils.imageLoadByUrlWithResize(context, QtalkStringUtils.addFilePathDomain("/file/v2/emo/d/e/" + width + "/" + emotionWord + "/org", true), drawee, emoticonSize, emoticonSize);
                                viewGroup.setPadding(contentPadding, contentPadding, contentPadding, contentPadding);
                            }
                            drawee.setScaleType(ImageView.ScaleType.FIT_CENTER);
                            drawee.setLayoutParams(new LinearLayout.LayoutParams(emoticonSize, emoticonSize));
                            viewGroup.addView(drawee);
                        }

                    }
                    break;
                case "url":
                    if (isNewEmojicon) {
                        text = ViewPool.getView(EmojiconTextView.class, context);
                        isNewEmojicon = false;
                    }
                    value = map.get("value");
                    // Overriding onClick replaces the default URLSpan behaviour. A click inside an
                    // EmojiconTextView sends an app scheme whose url parameter is the URL-encoded
                    // link, and any other widget ignores the click.
                    URLSpan urlSpan = new URLSpan(value) {
                        @Override
                        public void onClick(View widget) {
                            if (widget instanceof EmojiconTextView) {
                                String url = this.getURL();
                                SchemeDispatcher.sendScheme(context, GlobalEnv.getInstance().getScheme() +
                                        "://hy?type=navibar-none&url=" + URLEncoder.encode(url));
                            }
                        }
                    };
                    SpannableString objSpan = new SpannableString(value);
                    // The link colour is fixed here; it is not taken from resources.
                    ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#48A3FF"));
                    objSpan.setSpan(urlSpan, 0, objSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    objSpan.setSpan(colorSpan, 0, objSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    ssb.append(objSpan);
                    break;
                case "text": {
                    value = map.get("value");
                    // Blank or whitespace-only text is skipped before a TextView is taken, so it
                    // creates no view.
                    if (value == null || TextUtils.isEmpty(value.trim())) {
                        break;
                    }
                    if (isNewEmojicon) {
                        isNewEmojicon = false;
                        text = ViewPool.getView(EmojiconTextView.class, context);
                        // The colour is set only when a text segment creates the view. A view
                        // created by a url or emoticon segment keeps its pooled colour.
                        text.setTextColor(mActivity.getResources().getColor(R.color.pub_imsdk_212121_black));
                    }
                    // Values over 1024 characters skip Linkify and get no movement method here.
                    // Shorter ones get web, email and phone links plus a movement method so those
                    // spans react to taps.
                    if (value.length() > 1024) {
                        ssb.append(value);
                    } else {
                        SpannableString spannableObj = new SpannableString(value);
                        Linkify.addLinks(spannableObj, Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES | Linkify.PHONE_NUMBERS);
                        ssb.append(spannableObj);
                        if (text != null) {
                            text.setMovementMethod(LinkMovementClickMethod.getInstance());
                        }
                    }
                    break;
                }
                default:
                    break;
            }
        }

        // Only this final view gets the message tag, the context menu and the line spacing; views
        // flushed earlier before images do not.
        if (text != null && ssb.length() > 0) {
            text.setTag(R.string.pub_imsdk_tag_message, uiMessage);
            mActivity.registerForContextMenu(text);
            text.setText(ssb);
            text.setLineSpacing(2, 1.2f);
            viewGroup.addView(text);
        }
    }

    /**
     * Returns a pooled square drawee (aspect ratio 1) loading the local file; callers set its
     * size.
     */
    public QImSimpleDraweeView getSimpleDraweeView(File file, Context mContext) {
        QImSimpleDraweeView deleteTextViewSimpleDraweeView = ViewPool.getView(QImSimpleDraweeView.class, mContext);
        deleteTextViewSimpleDraweeView.setAspectRatio(1f);
        FacebookImageUtil.loadLocalImage(file, deleteTextViewSimpleDraweeView, 0, 0, true, FacebookImageUtil
                .EMPTY_CALLBACK);
        return deleteTextViewSimpleDraweeView;
    }

    /**
     * Builds a pooled drawee sized width by height. thumUrl is loaded as the main request; when
     * both URLs are set and differ, resUrl is the low-res request as well.
     * position 0 adds a 6dp left margin and position 1 a 6dp right margin. Any other value adds no
     * margin.
     */
    public QImSimpleDraweeView getSimpleDraweeView(Context context, String thumUrl, String resUrl, int width, int
            height, int position) {

        QImSimpleDraweeView drawee = ViewPool.getView(QImSimpleDraweeView.class, context);
        // Width 200 and height 100 give an aspect ratio of 2.0.
        float aspectRatio = (float) width / height;
        drawee.setAspectRatio(aspectRatio);
        drawee.setScaleType(ImageView.ScaleType.CENTER_CROP);

        PipelineDraweeControllerBuilder builder = Fresco.newDraweeControllerBuilder();
        // A single main request is built when either URL is empty or both are equal. Otherwise
        // resUrl is set as Fresco's low-res request, shown until thumUrl loads.
        if (TextUtils.isEmpty(thumUrl) || TextUtils.isEmpty(resUrl) || thumUrl.equals(resUrl)) {
            ImageRequest requestImage = ImageRequestBuilder
                    .newBuilderWithSource(Uri.parse(thumUrl))
                    .setProgressiveRenderingEnabled(true)
                    .setResizeOptions(new ResizeOptions(width, height)).build();
            builder.setImageRequest(requestImage);
        } else {
            ImageRequest threeRequest = ImageRequestBuilder
                    .newBuilderWithSource(Uri.parse(resUrl))
                    .setProgressiveRenderingEnabled(true)
                    .setResizeOptions(new ResizeOptions(width, height)).build();
            builder.setLowResImageRequest(threeRequest);
            builder.setImageRequest(ImageRequestBuilder
                    .newBuilderWithSource(Uri.parse(thumUrl))
                    .setProgressiveRenderingEnabled(true)
                    .setResizeOptions(new ResizeOptions(width, height)).build());
        }

        // Passing the old controller lets Fresco reuse it on a pooled drawee. Tap-to-retry and
        // auto-played animations apply to both requests.
        DraweeController controller = builder.
                setTapToRetryEnabled(true).
                setOldController(drawee.getController()).
                setAutoPlayAnimations(true).
                build();

        drawee.setController(controller);
        // 添加左右marge
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, height);
        if (position == 0) {
            layoutParams.leftMargin = Utils.dpToPx(context, 6);
        } else if (position == 1) {
            layoutParams.rightMargin = Utils.dpToPx(context, 6);
        }
        drawee.setLayoutParams(layoutParams);

        return drawee;
    }

    /**
     * Redraws a TextView when an AnimatedImageSpan reports a new frame, holding the view weakly.
     */
    public static class GifListener implements AnimatedImageSpan.UpdateListener {
        WeakReference<TextView> viewRef;

        public GifListener(WeakReference<TextView> ref) {
            viewRef = ref;
        }

        @Override
        public void update() {
            TextView tv = viewRef.get();
            // Nothing happens once the view is collected or its emotion tag is gone, so stale
            // spans stop causing redraws.
            if (tv != null && tv.getTag(R.string.pub_imsdk_lm_title_add_emotion) != null) {
                tv.invalidate();
            }
        }
    }
}
