/*
 * Binds a sent chat message into its bubble by turning a parsed list of typed segments (text,
 * emoticon, image, url) into views. onBind picks the content string, returns the previous child
 * views to ViewPool, then hands the parsed segments to setTextOrImageView. Runs of text, emoticon
 * and url segments build up in one SpannableStringBuilder shown in a single pooled
 * EmojiconTextView. Image segments and some emoticon cases first flush that pending text and then
 * add their own pooled image views, so child order follows segment order. A message made of
 * exactly one image segment is shown in bubbleImageView instead, and decoded emoticon images are
 * shared across bindings through MemoryCache, keyed by file path.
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
import android.text.style.ForegroundColorSpan;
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
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.lantalio.atomenv.GlobalEnv;
import com.lantalio.core.basectx.SchemeDispatcher;
import com.lantalio.imsdk.R;
import com.lantalio.qimsdk.base.module.message.UiMessage;
import com.lantalio.qimsdk.base.utils.FileUtils;
import com.lantalio.qimsdk.base.utils.graphics.ImageUtils;
import com.lantalio.qimsdk.cache.MemoryCache;
import com.lantalio.qimsdk.conversation.ConversationActivity;
import com.lantalio.qimsdk.ui.fragment.QImImgPreviewFragment;
import com.lantalio.qimsdk.ui.views.CenterImageSpan;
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

public class TextMessageSendContentViewHolder extends NormalSendMessageContentViewHolder {

    /**
     * Full-bubble image view used only when the whole message is one image segment; onBind hides
     * it by default and setTextOrImageView shows it for that case.
     */
    private BubbleImageView bubbleImageView;
    /**
     * Container for the per-segment child views; they come from ViewPool and are handed back to it
     * at the start of every onBind.
     */
    private LinearLayout imageAndTextLayout;
    /**
     * 96dp in pixels: the square size that non-showAll emoticons are scaled to, and the size of
     * image thumbnails in mixed messages.
     */
    private int emoticonSize;
    /**
     * 32dp in pixels, the square size used for emoticons whose showAll flag is set.
     */
    private int largeEmoticonSize;
    /**
     * 12dp in pixels, applied to all four sides of the container whenever an image view is added
     * to it.
     */
    private int padding;

    public TextMessageSendContentViewHolder(ConversationActivity activity, RecyclerView.Adapter adapter, View itemView) {
        super(activity, adapter, itemView);
        imageAndTextLayout = (LinearLayout) itemView.findViewById(R.id.pub_imsdk_image_and_text_layout_send);
        bubbleImageView = (BubbleImageView) itemView.findViewById(R.id.pub_imsdk_image_text_message_send);
        emoticonSize = Utils.dipToPixels(activity, 96.0F);
        largeEmoticonSize = Utils.dpToPx(activity, 32);
        padding = Utils.dpToPx(activity, 12);
    }

    @Override
    public void onBind(UiMessage uiMessage) {
        if (uiMessage != null) {
            String content;
            if(uiMessage.tp == 3){
                content = uiMessage.ctnt;
                String msginfo = uiMessage.msgInfo;
                if (!TextUtils.isEmpty(msginfo)) {
                    List<Map<String, String>> list = ChatTextHelper.getObjList(msginfo);
                    if (list != null && list.size() == 1) {
                        String value = list.get(0).get("value");
                        if (value != null && value.startsWith("file://")) {
                            String path = value.substring(7);
                            if(new File(path).exists()){
                                content = msginfo;
                            }
                        }
                    }
                }
            }else {
                content = uiMessage.ctnt;
            }

            LinearLayout linearLayout_textAndImage = imageAndTextLayout;
            // Children are recycled into ViewPool before removeAllViews because getChildAt can no
            // longer reach them once they are removed, and setTextOrImageView draws its views from
            // the same pool.
            if (linearLayout_textAndImage.getChildCount() > 0) {
                for (int i = 0; i < linearLayout_textAndImage.getChildCount(); i++) {
                    ViewPool.recycleView(linearLayout_textAndImage.getChildAt(i));
                }
                linearLayout_textAndImage.removeAllViews();
            }

            // Resets to the text-and-image layout; setTextOrImageView switches back to
            // bubbleImageView if it finds a single-image message.
            linearLayout_textAndImage.setVisibility(View.VISIBLE);
            bubbleImageView.setVisibility(View.GONE);
            setTextOrImageView(ChatTextHelper.getObjList(content), linearLayout_textAndImage, mActivity, uiMessage);
        }
    }

    /**
     * Redraw hook for animated emoticon spans. It holds the TextView weakly, so a running GIF span
     * does not keep a recycled view reachable.
     */
    public static class GifListener implements AnimatedImageSpan.UpdateListener {
        WeakReference<TextView> viewReference;

        public GifListener(WeakReference<TextView> viewReference) {
            this.viewReference = viewReference;
        }

        @Override
        public void update() {
            TextView view = viewReference.get();
            // The tag is set in setTextOrImageView when a listener is attached, so only text views
            // that were given a GIF listener are invalidated.
            if (view.getTag(R.string.pub_imsdk_lm_title_add_emotion) != null) {
                view.invalidate();
            }
        }
    }

    /**
     * Walks objList in order. textView is the current pooled text view and spBuilder its pending
     * spans. needNewTextView says whether the next text-like segment must take a fresh view from
     * the pool. Pending text is flushed into the group whenever an image view is about to be
     * added, and once more after the loop.
     */
    protected void setTextOrImageView(List<Map<String, String>> objList, ViewGroup textAndImageViewGroup, final Context context, final UiMessage uiMessage) {
        boolean needNewTextView = true;
        SpannableStringBuilder spBuilder = new SpannableStringBuilder();
        EmojiconTextView textView = null;
        for (Map<String, String> map : objList) {
            String type = map.get("type");
            if (type != null) {
                switch (type) {
                    case "text":
                        // Whitespace-only or missing text segments are skipped entirely, so they
                        // neither create a text view nor change needNewTextView.
                        if (map.get("value") != null && !TextUtils.isEmpty(map.get("value").trim())) {
                            boolean newText = false;
                            // Only a freshly pooled view is tinted white. Later text segments
                            // reuse the same view and keep whatever colour it already has.
                            if(needNewTextView){
                                textView = ViewPool.getView(EmojiconTextView.class, context);
                                int color = mActivity.getResources().getColor(R.color.pub_imsdk_white);
                                textView.setTextColor(color);
                            }else {
                                // In this branch needNewTextView is already false, so newText
                                // stays false. Either way, once text has been added, later
                                // segments keep writing into the same view.
                                newText = needNewTextView;
                            }

                            SpannableString span = null;
                            String value = map.get("value");
                            // Values over 1024 characters are appended as plain text, with no
                            // Linkify scan and no movement method set here. Shorter ones get web,
                            // email and phone links marked before they are appended.
                            if(value != null && value.length() > 1024){
                                spBuilder.append(value);
                            }else {
                                span = new SpannableString(value);
                                Linkify.addLinks(span, Linkify.WEB_URLS|Linkify.EMAIL_ADDRESSES|Linkify.PHONE_NUMBERS);
                                spBuilder.append(span);

                                if(textView != null){
                                    textView.setMovementMethod(LinkMovementClickMethod.getInstance());
                                }
                            }

                            needNewTextView = newText;
                        }
                        break;
                    case "emoticon":
                        // Same reuse rule as the text case. newTextInEmj becomes true only when
                        // this segment flushes the pending text, so the next text-like segment
                        // then takes a new view.
                        boolean newTextInEmj = false;
                        if(needNewTextView){
                            textView = ViewPool.getView(EmojiconTextView.class, context);
                            newTextInEmj = false;
                        }else {
                            newTextInEmj = needNewTextView;
                        }
                        String emotionValue = map.get("value");
                        String emotionExtra = "";
                        if (!TextUtils.isEmpty(emotionValue)) {
                            String extra = map.get("extra");
                            // For an extra such as "width=40 height=30", the whitespace split
                            // gives two tokens, "width" is found at index 0, and skipping six
                            // characters leaves "40". A single-token extra gives an empty
                            // emotionExtra.
                            if (extra != null && extra.contains("width")) {
                                String emotionInfo;
                                String[] split = extra.trim().split("\\s+");
                                if (split.length > 1) {
                                    emotionInfo = split[0].substring(split[0].indexOf("width") + 6);
                                } else {
                                    emotionInfo = "";
                                }
                                emotionExtra = emotionInfo;
                            }
                            // Drops the first and last character of the value to get the shortcut
                            // used for the emoticon lookup and as the span's placeholder text.
                            String shortCut = emotionValue.substring(1, emotionValue.length() - 1);
                            EmoticonEntity emotionByShortCut = EmotionUtils.getEmoticionByShortCut(shortCut,
                                    emotionExtra, true);
                            if (emotionByShortCut != null) {
                                String path = emotionByShortCut.fileOrg;
                                if (!TextUtils.isEmpty(path)) {
                                    // The cache holds either an AnimatedGifDrawable or a scaled
                                    // Bitmap under the emoticon's file path. The instanceof check
                                    // below tells the two apart, so both kinds must stay in this
                                    // one cache.
                                    Object cachedBitmap = MemoryCache.getMemoryCache(path);
                                    if (cachedBitmap == null) {
                                        int widthAndHeight;
                                        if (!emotionByShortCut.showAll) {
                                            widthAndHeight = emoticonSize;
                                        } else {
                                            widthAndHeight = largeEmoticonSize;
                                        }
                                        Object decodeFile = null;
                                        InputStream inputStream = null;
                                        try {
                                            // Paths starting with these folder names are read from
                                            // the app's assets, and anything else from the file
                                            // system. The first four bytes read from the path as a
                                            // file decide the image type, unless fileFiexd ends in
                                            // ".gif", which forces GIF.
                                            if (path.startsWith("emoticons") || path.startsWith("Big_Emoticons")) {
                                                inputStream = context.getAssets().open(path);
                                            } else {
                                                inputStream = new FileInputStream(path);
                                            }
                                            ImageUtils.ImageType imageType = ImageUtils.adjustImageType(FileUtils.toByteArray(new File(path), 4));
                                            if (emotionByShortCut.fileFiexd.endsWith(".gif")) {
                                                imageType = ImageUtils.ImageType.GIF;
                                            }
                                            Object bitmap;
                                            if (imageType == ImageUtils.ImageType.GIF) {
                                                bitmap = new AnimatedGifDrawable(inputStream, widthAndHeight);
                                            } else {
                                                Bitmap orgBitmap = BitmapFactory.decodeStream(inputStream);
                                                Matrix matrix = new Matrix();
                                                // Scales each axis on its own to a square of
                                                // widthAndHeight. For example, a 48x48 source with
                                                // widthAndHeight 96 gets a scale of 2.0 on both
                                                // axes, giving 96x96.
                                                matrix.postScale(((float) widthAndHeight) / ((float) orgBitmap.getWidth()),
                                                        ((float) widthAndHeight) / ((float) orgBitmap.getHeight()));
                                                bitmap = Bitmap.createBitmap(orgBitmap, 0, 0, orgBitmap.getWidth(), orgBitmap.getHeight(), matrix,
                                                        true);
                                                // createBitmap can return the source itself when no
                                                // change is needed. The original is recycled only
                                                // when it differs from the result, because the
                                                // result is what goes into the cache.
                                                if (bitmap != orgBitmap) {
                                                    orgBitmap.recycle();
                                                }
                                            }
                                            MemoryCache.addObjToMemoryCache(path, bitmap);
                                            decodeFile = bitmap;
                                        } catch (IOException e3) {
                                            QLog.e("ERROR", e3);
                                        } finally {
                                            if (inputStream != null) {
                                                try {
                                                    inputStream.close();
                                                } catch (IOException e5) {
                                                    QLog.e("ERROR", e5);
                                                }
                                            }
                                        }
                                        // If decoding threw an IOException, decodeFile is still
                                        // null here, so the emoticon gets no span and nothing is
                                        // cached for this path.
                                        cachedBitmap = decodeFile;
                                    }
                                    if (cachedBitmap != null) {
                                        SpannableString spanEmotion = new SpannableString(shortCut);
                                        // Animated emoticons get an AnimatedImageSpan. Only the
                                        // first GIF in a given text view registers a listener,
                                        // because the tag set here marks the view. This branch
                                        // uses the GifListener from
                                        // TextMessageRevContentViewHolder.
                                        if (cachedBitmap instanceof AnimatedGifDrawable) {
                                            WeakReference<TextView> textViewWeakReference = new WeakReference<TextView>(textView);
                                            AnimatedImageSpan span = new AnimatedImageSpan((Drawable) cachedBitmap, textViewWeakReference);
                                            if (textView != null) {
                                                Object tag = textView.getTag(R.string.pub_imsdk_lm_title_add_emotion);
                                                if (tag == null) {
                                                    span.setListener(new TextMessageRevContentViewHolder.GifListener(textViewWeakReference));
                                                    textView.setTag(R.string.pub_imsdk_lm_title_add_emotion, Integer.valueOf(1));
                                                }
                                            }

                                            spanEmotion.setSpan(span, 0, spanEmotion.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                                        } else {
                                            // Still images are wrapped in a CenterImageSpan over
                                            // the whole shortcut text, so the placeholder
                                            // characters are drawn as the image.
                                            spanEmotion.setSpan(new CenterImageSpan(context, (Bitmap) cachedBitmap), 0, spanEmotion.length(), 1);
                                        }
                                        spBuilder.append(spanEmotion);
                                    }
                                } else if (path != null) {
                                    if(textView != null && spBuilder.length() > 0){
                                        textView.setText(spBuilder);
                                        textAndImageViewGroup.addView(textView);
                                        spBuilder.clear();
                                        newTextInEmj = true;
                                        textView = null;
                                    }

                                    // Both branches add a standalone image view rather than a
                                    // span. The Big_Emoticons branch loads from the server path
                                    // built from the shortcut at 80dp; the other loads the local
                                    // file at 180dp.
                                    if (path.startsWith("Big_Emoticons/")) {
                                        String biggerImagePath = "file:///android_asset/" + path;
                                        QImSimpleDraweeView imageView = ViewPool.getView(QImSimpleDraweeView.class, context);
                                        ProfileUtils.imageLoadByUrlWithResize(context, QtalkStringUtils.addFilePathDomain("/file/v2/emo/d/oe/" + shortCut + "/org", true), imageView, QImBitmapHelper.dip2px(80), QImBitmapHelper.dip2px(80));
                                        textAndImageViewGroup.addView(imageView);
                                    } else {
                                        // 表情
                                        SimpleDraweeView imageView = getSimpleDraweeView(new File(path), context);
                                        imageView.setLayoutParams(new LinearLayout.LayoutParams(QImBitmapHelper.dip2px(180), QImBitmapHelper.dip2px(180)));
                                        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                                        textAndImageViewGroup.addView(imageView);
                                    }
                                } else {
                                    // With a null path, the raw emoticon value, brackets included,
                                    // is kept as ordinary text.
                                    spBuilder.append(emotionValue);
                                }
                            } else {
                                // The emoticon is not known locally, so it is fetched from the
                                // server by shortcut. A non-empty emotionExtra from the width
                                // parse is inserted into the path. Pending text is not flushed
                                // here, so the image comes before any text still waiting in
                                // spBuilder.
                                QImSimpleDraweeView imageView;
                                if (TextUtils.isEmpty(emotionExtra)) {
                                    imageView = ViewPool.getView(QImSimpleDraweeView.class, context);
                                    ProfileUtils.imageLoadByUrlWithResize(context, QtalkStringUtils.addFilePathDomain("/file/v2/emo/d/oe/" + shortCut + "/org", true), imageView, QImBitmapHelper.dip2px(180), QImBitmapHelper.dip2px(180));
                                    textAndImageViewGroup.setPadding(padding, padding, padding, padding);
                                } else {
                                    imageView = ViewPool.getView(QImSimpleDraweeView.class, context);
                                    ProfileUtils.imageLoadByUrlWithResize(context, QtalkStringUtils.addFilePathDomain("/file/v2/emo/d/e/" + emotionExtra + "/" + shortCut + "/org", true), imageView, QImBitmapHelper.dip2px(180), QImBitmapHelper.dip2px(180));
                                    textAndImageViewGroup.setPadding(padding, padding, padding, padding);
                                }
                                // 表情
                                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                                imageView.setLayoutParams(new LinearLayout.LayoutParams(QImBitmapHelper.dip2px(180), QImBitmapHelper.dip2px(180)));
                                textAndImageViewGroup.addView(imageView);
                            }
                        }
                        needNewTextView = newTextInEmj;
                        break;
                    case "image":
                        String imagePath = map.get("value");
                        String sh = map.get("extra");
                        // flush pending text before the image
                        if (textView != null && spBuilder.length() > 0) {
                            textView.setText(spBuilder);
                            textAndImageViewGroup.addView(textView);
                            spBuilder.clear();
                            needNewTextView = true;
                            textView = null;
                        }

                        int height = 0, width = 0;
                        // Width and height are read only when extra has both keys, in the same
                        // "key=value key=value" layout as the emoticon extra. Values go through
                        // Double, so "width=40.5" becomes 40. A parse error leaves height at 0 and
                        // width at whatever was already parsed.
                        if (sh != null && sh.contains("width") && sh.contains("height")) {

                            try {
                                String[] split = sh.trim().split("\\s+");
                                if (split.length > 1) {
                                    int indexOfWidth = split[0].indexOf("width");
                                    width = Double.valueOf(split[0].substring(indexOfWidth + 6)).intValue();

                                    int indexOfHeight = split[1].indexOf("height");
                                    height = Double.valueOf(split[1].substring(indexOfHeight + 7)).intValue();

                                }
                            } catch (Exception e) {
                                QLog.e(e);
                                height = 0;
                            }
                        }

                        final MessageUtils.ImageMsgParams params = new MessageUtils.ImageMsgParams();
                        params.sourceUrl = imagePath;
                        params.height = height;
                        params.width = width;

                        // Runs before params.sourceUrl is read, both for loading and for the
                        // preview click.
                        MessageUtils.getDownloadFile(params, context, false);
                        // A message made of only this image uses the full bubble and hides the
                        // segment layout. A mixed message adds an emoticonSize square thumbnail to
                        // the layout instead.
                        if (objList.size() == 1) {
                            bubbleImageView.setVisibility(View.VISIBLE);
                            textAndImageViewGroup.setVisibility(View.GONE);
                            ProfileUtils.imageLoadBubble(params.sourceUrl, bubbleImageView, R.color.pub_imsdk_atom_pub_button_black_press);

                            // The preview fragment gets a one-item list holding this image's URL
                            // and its message, with flipping turned off.
                            bubbleImageView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Bundle bundle = new Bundle();
                                    List<String> urls = new ArrayList<>();
                                    List<UiMessage> messages = new ArrayList<>();
                                    urls.add(params.sourceUrl);
                                    messages.add(uiMessage);
                                    bundle.putStringArrayList("preview_urls", (ArrayList<String>) urls);
                                    bundle.putSerializable("preview_messages", (ArrayList<UiMessage>) messages);
                                    bundle.putBoolean("_key_isFlip", false);
                                    mActivity.startFragmentForResult(QImImgPreviewFragment.class, bundle, 1003);
                                }
                            });
                        } else {
                            textAndImageViewGroup.setVisibility(View.VISIBLE);
                            QImSimpleDraweeView imageView = ViewPool.getView(QImSimpleDraweeView.class, mActivity);
                            imageView.setLayoutParams(new LinearLayout.LayoutParams(emoticonSize, emoticonSize));
                            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                            ProfileUtils.imageLoadByUrlWithPlaceHolder(params.sourceUrl, imageView, R.color.pub_imsdk_atom_pub_button_black_press);
                            textAndImageViewGroup.setPadding(padding, padding, padding, padding);
                            // 图片
                            textAndImageViewGroup.addView(imageView);

                            // Same preview launch as the single-image bubble. Each thumbnail opens
                            // only its own URL, not the other images in the message.
                            imageView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Bundle bundle = new Bundle();
                                    List<String> urls = new ArrayList<>();
                                    List<UiMessage> messages = new ArrayList<>();
                                    urls.add(params.sourceUrl);
                                    messages.add(uiMessage);
                                    bundle.putStringArrayList("preview_urls", (ArrayList<String>) urls);
                                    bundle.putSerializable("preview_messages", (ArrayList<UiMessage>) messages);
                                    bundle.putBoolean("_key_isFlip", false);
                                    mActivity.startFragmentForResult(QImImgPreviewFragment.class, bundle, 1003);
                                }
                            });
                        }


                        break;
                    case "url":
                        // newTextInurl is always false, so after a url segment the following
                        // text-like segments keep appending to the same text view.
                        boolean newTextInurl = false;
                        if (needNewTextView) {
                            textView = ViewPool.getView(EmojiconTextView.class, context);
                            needNewTextView = false;
                        }
                        String url = map.get("value");
                        URLSpan span = new URLSpan(url) {

                            @Override
                            public void onClick(View widget) {
                                if( widget instanceof EmojiconTextView ){
                                    String url = getURL();
                                    String param = URLEncoder.encode(url);
                                    String uri = GlobalEnv.getInstance().getScheme() + "://hy?type=navibar-none&url=" + param;
                                    SchemeDispatcher.sendScheme(context, uri);
                                }
                            }
                        };
                        // The link span and a fixed-colour span both cover the whole URL text, so
                        // the full URL is tappable and coloured.
                        SpannableString spannableString = new SpannableString(url);
                        ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#48A3FF"));
                        spannableString.setSpan(span, 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        spannableString.setSpan(colorSpan, 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        spBuilder.append(spannableString);
                        needNewTextView = newTextInurl;
                        break;
                }
            }
        }
        // 当到遍历尾时,view还没有addView(possible)
        if(textView != null && spBuilder.length() > 0){
            // Only the final flushed text view gets the message tag, context-menu registration and
            // line spacing. Text views flushed earlier by image segments are added without these.
            textView.setTag(R.string.pub_imsdk_tag_message, uiMessage);
            mActivity.registerForContextMenu(textView);
            textView.setText(spBuilder);
            textView.setLineSpacing(2, 1.2f);
            textAndImageViewGroup.addView(textView);
            textView.setMovementMethod(LinkMovementClickMethod.getInstance());
        }
    }

    /**
     * Gives a pooled square image view, with an aspect ratio of 1, that loads the given local file
     * through FacebookImageUtil with no size limits passed and an empty callback.
     */
    public QImSimpleDraweeView getSimpleDraweeView(File sourceFile, Context context) {

        QImSimpleDraweeView imageView = ViewPool.getView(QImSimpleDraweeView.class, context);
        imageView.setAspectRatio(1);

        FacebookImageUtil.loadLocalImage(sourceFile, imageView, 0, 0, true, FacebookImageUtil.EMPTY_CALLBACK);
        return imageView;
    }

    /**
     * Builds a pooled image view of width by height pixels that loads sl, or sl with sh as a
     * low-res preview, through a Fresco controller. layoutRule 0 adds a 6dp left margin, 1 a 6dp
     * right margin, and any other value no margin.
     */
    public QImSimpleDraweeView getSimpleDraweeView(Context context, String sl, String sh, int width, int height, int layoutRule) {

        QImSimpleDraweeView imageView = ViewPool.getView(QImSimpleDraweeView.class, context);
        imageView.setAspectRatio((float) width / height);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);


        PipelineDraweeControllerBuilder pdcb = Fresco.newDraweeControllerBuilder();
        ImageRequestBuilder irbSL = null;
        ImageRequestBuilder irbSH = null;

        // If either URL is empty or both are equal, sl is loaded as the main request. Otherwise
        // sl is the main request and sh the low-resolution request, both resized to width by height.
        if(TextUtils.isEmpty(sh) || TextUtils.isEmpty(sl) || sl.equals(sh)){
            irbSH = ImageRequestBuilder.newBuilderWithSource(Uri.parse(sl)).setProgressiveRenderingEnabled(true).setResizeOptions(new ResizeOptions(width,height));
            pdcb.setImageRequest(irbSH.build());
        }else{
            // irbSL is built from sh and used as the low-res request, while irbSH is built from sl
            // and used as the main request.
            irbSL = ImageRequestBuilder.newBuilderWithSource(Uri.parse(sh)).setProgressiveRenderingEnabled(true).setResizeOptions(new ResizeOptions(width,height));
            pdcb.setLowResImageRequest(irbSL.build());
            irbSH = ImageRequestBuilder.newBuilderWithSource(Uri.parse(sl)).setProgressiveRenderingEnabled(true).setResizeOptions(new ResizeOptions(width,height));
            pdcb.setImageRequest(irbSH.build());
        }

        // Passing the view's current controller lets Fresco reuse it, which matters because the
        // view may come back from ViewPool with a controller attached. Tap-to-retry and animation
        // autoplay are turned on.
        DraweeController controller = pdcb
                .setTapToRetryEnabled(true)
                .setOldController(imageView.getController())
                .setAutoPlayAnimations(true).build();
        imageView.setController(controller);

        LinearLayout.LayoutParams linLayoutParam = new LinearLayout.LayoutParams(width, height);
        switch (layoutRule) {
            case 0:
                linLayoutParam.leftMargin = Utils.dpToPx(context, 6);
                break;
            case 1:
                linLayoutParam.rightMargin = Utils.dpToPx(context, 6);
                break;
        }
        imageView.setLayoutParams(linLayoutParam);

        return imageView;
    }
}
