/*
 * Renders a robot "rich" chat message by parsing the message's msgInfo JSON into a RobotRichInfo
 * and rebuilding the row's views from it on every bind. The constructor looks up the fixed layout
 * views once. onBind then clears the item, button and question containers and fills them in a
 * fixed order: title, content items (text, a single image or an image carousel, spacers), button
 * rows, a question list, and finally the resolve/praise bar. Button and question taps go to
 * ClickActionUtils.dealAction with that entry's action, and an image tap opens a preview fragment.
 * A praise choice is written back into message.msgInfo and then saved to the database on a
 * background thread.
 */
package com.lantalio.qimsdk.conversation.message.viewholder;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.util.Linkify;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSONObject;
import com.lantalio.htmlparser.HtmlSpanner;
import com.lantalio.imsdk.R;
import com.lantalio.qimsdk.base.common.BackgroundExecutor;
import com.lantalio.qimsdk.base.core.manager.IMDatabaseManager;
import com.lantalio.qimsdk.base.module.message.UiMessage;
import com.lantalio.qimsdk.base.module.message.UiMessage.ButtonInfo;
import com.lantalio.qimsdk.base.module.message.UiMessage.QuestionItem;
import com.lantalio.qimsdk.base.module.message.UiMessage.ResolveInfo;
import com.lantalio.qimsdk.base.module.message.UiMessage.RobotImageInfo;
import com.lantalio.qimsdk.base.module.message.UiMessage.RobotRichInfo;
import com.lantalio.qimsdk.base.utils.JsonUtils;
import com.lantalio.qimsdk.constants.MessageCreateby;
import com.lantalio.qimsdk.conversation.ConversationActivity;
import com.lantalio.qimsdk.ui.adapter.QImBannerAdapter;
import com.lantalio.qimsdk.ui.fragment.QImImgPreviewFragment;
import com.lantalio.patch.view.IndicatorView;
import com.lantalio.qimsdk.ui.views.QLoopViewPager;
import com.lantalio.qimsdk.ui.views.QPraiseActionView;
import com.lantalio.qimsdk.utils.ClickActionUtils;
import com.lantalio.qimsdk.views.LinkMovementClickMethod;
import com.lantalio.qimsdk.views.image.ProfileUtils;
import com.lantalio.qimsdk.views.image.QImBitmapHelper;
import com.lantalio.ochatsdk.util.image.QImSimpleDraweeView;
import com.lantalio.tools.ArrayUtils;
import com.lantalio.tools.ViewUtils;

import java.util.ArrayList;
import java.util.regex.Pattern;

/**
 * Row holder for one robot rich message. mActivity and position are inherited and are not declared
 * in this class; onBind reads both.
 */
public class RobotRichMessageContentViewHolder extends NormalMessageContentViewHolder {

    /**
     * Title line of the card. It shows either HTML from jsText or the plain title with phone
     * numbers linked.
     */
    private TextView titleView;

    /**
     * Vertical container for the parsed content items, filled in list order on each bind.
     */
    private LinearLayout itemArea;

    /**
     * Holds the button rows, which are built two buttons per row.
     */
    private LinearLayout buttonArea;

    /**
     * Holds one TextView per question; it is shown only when qInfo is present.
     */
    private LinearLayout questionArea;

    private TextView questionTitleView;

    /**
     * Shown and hidden together with the question title and question area.
     */
    private View questionDivider;

    /**
     * Resolve/praise bar; it is bound only when resolveButtons is present.
     */
    private QPraiseActionView praiseView;

    /**
     * Looks up the layout views once, so each onBind only changes their content and visibility and
     * never searches the tree again.
     */
    public RobotRichMessageContentViewHolder(ConversationActivity activity, RecyclerView.Adapter adapter, View itemView) {
        super(activity, adapter, itemView);

        // These ids must exist in the item layout inflated for this holder; a missing id leaves
        // the field null and the first bind that touches it fails.
        titleView = (TextView) itemView.findViewById(R.id.pub_imsdk_robot_rich_title_new);

        itemArea = (LinearLayout) itemView.findViewById(R.id.pub_imsdk_rich_item_area_new);

        buttonArea = (LinearLayout) itemView.findViewById(R.id.pub_imsdk_rich_button_area_new);

        questionArea = (LinearLayout) itemView.findViewById(R.id.pub_imsdk_rich_question_area_new);

        questionDivider = itemView.findViewById(R.id.pub_imsdk_qarea_devider_new);

        questionTitleView = (TextView)itemView.findViewById(R.id.pub_imsdk_question_title_new);

        praiseView = (QPraiseActionView) itemView.findViewById(R.id.pub_imsdk_prise_view_new);
    }

    @Override
    protected void onBind(final UiMessage message) {
        // The holder is recycled across rows, so the views added for the previous message are
        // removed before anything new is added. If the message is null, has empty msgInfo or
        // parses to null, the bind stops here and the three areas stay empty and hidden.
        itemArea.removeAllViews();
        buttonArea.removeAllViews();
        questionArea.removeAllViews();

        questionArea.setVisibility(View.GONE);
        buttonArea.setVisibility(View.GONE);
        itemArea.setVisibility(View.GONE);
        if (message != null) {
            if (!TextUtils.isEmpty(message.msgInfo)) {
                final RobotRichInfo richInfo = JsonUtils.getGson().fromJson(message.msgInfo,RobotRichInfo.class);
                if (richInfo == null) {
                    return;
                }
                // Content width is the display width minus 48dp of margins. For example, a 1080px
                // screen where dip2px(48) gives 144 leaves 936px, and every image and carousel
                // below is sized from this value.
                WindowManager wm = (WindowManager) mActivity.getSystemService(Context.WINDOW_SERVICE);
                final int width = wm.getDefaultDisplay().getWidth()- QImBitmapHelper.dip2px(48);
                // A non-empty jsText wins over title. It is rendered as HTML, and the link
                // movement method makes its links respond to taps.
                if (!TextUtils.isEmpty(richInfo.jsText)) {
                    HtmlSpanner spanner = new HtmlSpanner(titleView);
                    titleView.setVisibility(View.VISIBLE);
                    titleView.setText(spanner.fromHtml(richInfo.jsText));
                    titleView.setMovementMethod(LinkMovementClickMethod.getInstance());
                } else {
                    // Without jsText, the plain title is shown. Linkify then scans it with the
                    // PHONE pattern below and turns matches into "tel:" links. Linkify's phone
                    // match filter drops runs that have too few digits, and its transform filter
                    // keeps only digits and "+" in the link target.
                    ViewUtils.setOrGone(titleView, richInfo.title);
                    Linkify.addLinks(titleView, PHONE, "tel:", Linkify.sPhoneNumberMatchFilter, Linkify.sPhoneNumberTransformFilter);
                }
                // Items are drawn in list order. The type decides the view: 1 is a bold 16dp
                // heading, 2 is 12dp grey body text, 3 is a JSON list of images, and 4 is a
                // spacer. Any other type adds nothing.
                if (!ArrayUtils.isEmpty(richInfo.itemList)) {
                    itemArea.setVisibility(View.VISIBLE);
                    for (UiMessage.ItemInfo itemInfo : richInfo.itemList) {
                        View v = null;
                        switch (itemInfo.type) {
                            case 1:
                                TextView textView = new TextView(mActivity);
                                textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                                textView.getPaint().setFakeBoldText(true);
                                textView.setTextColor(mActivity.getResources().getColor(R.color.pub_imsdk_orderinfo_title_black));
                                textView.setText(itemInfo.content);
                                textView.setLineSpacing(3, 1);
                                v = textView;
                                itemArea.addView(v);
                                break;
                            case 2:
                                TextView textView2 = new TextView(mActivity);
                                textView2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                                textView2.setTextColor(mActivity.getResources().getColor(R.color.pub_imsdk_orderinfo_body_grey));
                                textView2.setLineSpacing(3, 1);
                                v = textView2;
                                textView2.setText(itemInfo.content);
                                itemArea.addView(v);
                                break;
                            case 3:
                                // For type 3, content holds a JSON array of RobotImageInfo. An
                                // empty content adds nothing, one image becomes a sized drawee
                                // view, and two or more become a looping pager.
                                if (!TextUtils.isEmpty(itemInfo.content)) {
                                    ArrayList<RobotImageInfo> imageList = null;
                                    try {
                                        imageList = (ArrayList<RobotImageInfo>) JSONObject.parseArray(itemInfo.content, RobotImageInfo .class);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        // A malformed image list adds nothing; the items after it
                                        // and the rest of the bind go on.
                                        break;
                                    }
                                    // A single image is drawn at the full content width. Its
                                    // height follows the image's aspect ratio, clamped to between
                                    // half the width and twice the width.
                                    if (imageList.size() == 1) {
                                        QImSimpleDraweeView imageView = new QImSimpleDraweeView(mActivity);
                                        final RobotImageInfo image = imageList.get(0);
                                        LinearLayout.LayoutParams draweeParams = null;
                                        // A zero w or h gives no ratio to scale by, so that case
                                        // falls to the fixed 180dp height in the else branch.
                                        if(image.h != 0 && image.w != 0){
                                            // For a portrait image up to 2:1, height = h * width /
                                            // w. Multiplying before dividing keeps integer
                                            // precision. Example: w=600, h=900, width=936 gives
                                            // 900*936/600 = 1404px.
                                            if (image.h >= image.w
                                                    && image.h <= image.w * 2) {
                                                draweeParams = new LinearLayout.LayoutParams(width,
                                                        image.h * width / image.w);
                                                imageView.setLayoutParams(draweeParams);
                                                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                                ProfileUtils.imageLoadByUrlWithPlaceHolder(image.sUrl, imageView,
                                                        R.color.pub_imsdk_atom_pub_button_black_press);
                                            } else if (image.h < image.w
                                                    && image.w <= image.h * 2) {
                                                draweeParams = new LinearLayout.LayoutParams(width,
                                                        image.h * width / image.w);
                                                imageView.setLayoutParams(draweeParams);
                                                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                                ProfileUtils.imageLoadByUrlWithPlaceHolder(image.sUrl, imageView,
                                                        R.color.pub_imsdk_atom_pub_button_black_press);
                                            } else if (image.h > image.w * 2) {
                                                draweeParams = new LinearLayout.LayoutParams(width, width * 2);
                                                imageView.setLayoutParams(draweeParams);
                                                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                                ProfileUtils.imageLoadByUrlWithPlaceHolder(image.sUrl, imageView,
                                                        R.color.pub_imsdk_atom_pub_button_black_press);
                                            } else if (image.h * 2 < image.w) {
                                                draweeParams = new LinearLayout.LayoutParams(width, width / 2);
                                                imageView.setLayoutParams(draweeParams);
                                                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                                ProfileUtils.imageLoadByUrlWithPlaceHolder(image.sUrl, imageView,
                                                        R.color.pub_imsdk_atom_pub_button_black_press);
                                            }
                                        } else {
                                            draweeParams = new LinearLayout.LayoutParams(width, QImBitmapHelper.dip2px(180));
                                            imageView.setLayoutParams(draweeParams);
                                            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                            ProfileUtils.imageLoadByUrlWithPlaceHolder(image.sUrl, imageView,
                                                    R.color.pub_imsdk_atom_pub_button_black_press);
                                        }
                                        // Tapping opens the preview fragment. It passes the
                                        // image's mUrl, while the thumbnail above loads sUrl. The
                                        // message list and the flip flag go along under the keys
                                        // the preview reads, and 1003 is used as the request code.
                                        imageView.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                // 构建参数数据
                                                Bundle bundle = new Bundle();
                                                ArrayList<String> listUrl = new ArrayList<String>();
                                                ArrayList<UiMessage> messageList = new ArrayList<UiMessage>();
                                                listUrl.add(image.mUrl);
                                                bundle.putStringArrayList("preview_urls", listUrl);
                                                bundle.putSerializable("preview_messages", messageList);
                                                bundle.putBoolean("_key_isFlip", false);
                                                mActivity.startFragmentForResult(QImImgPreviewFragment.class, bundle, 1003);
                                            }
                                        });
                                        // draweeParams is passed again here, so the image keeps
                                        // the size computed above when it joins itemArea.
                                        itemArea.addView(imageView, draweeParams);
                                    } else if (imageList.size() > 1) {
                                        // The carousel takes its size from the first image only;
                                        // the other images are fitted into that frame by the
                                        // banner adapter.
                                        int height = imageList.get(0).h;
                                        int imgWidth = imageList.get(0).w;
                                        // A FrameLayout stacks the pager with the indicator
                                        // overlaid on its bottom edge.
                                        FrameLayout project_LL = new FrameLayout(mActivity);
                                        final QLoopViewPager viewPager = new QLoopViewPager(mActivity);
                                        // The pager's id mixes a hash of a fixed string, the row
                                        // position times 100, and this item's index in itemList.
                                        // This keeps carousels in different rows, or in different
                                        // items of the same row, from sharing an id.
                                        viewPager.setId("project_viewpager".hashCode() + position*100 + richInfo.itemList.indexOf(itemInfo));
                                        final IndicatorView indicator = new IndicatorView(mActivity);
                                        // The indicator shows one dot per image.
                                        indicator.setCount(imageList.size());

                                        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                                            @Override
                                            public void onPageScrolled(int position, float positionOffset,
                                                                       int positionOffsetPixels) {
                                            }

                                            @Override
                                            public void onPageSelected(int position) {
                                                // The indicator is set from the pager's
                                                // getRealPosition, not from the page index given to
                                                // the callback.
                                                indicator.setPosition(viewPager.getRealPosition());
                                            }

                                            @Override
                                            public void onPageScrollStateChanged(int state) {

                                            }
                                        });
                                        // The adapter is given the activity's support fragment
                                        // manager and the parsed image list.
                                        QImBannerAdapter mAdapter = new QImBannerAdapter(mActivity.getSupportFragmentManager(), imageList, true);
                                        viewPager.setAdapter(mAdapter);
                                        new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 400);
                                        FrameLayout.LayoutParams viewPagerParams = null;
                                        FrameLayout.LayoutParams indicatorParams = null;
                                        // The carousel uses the same aspect rules as a single
                                        // image, with the two in-range cases merged into one
                                        // branch. Example: w=800, h=1200 at width 936 gives
                                        // 1200*936/800 = 1404px.
                                        if(height != 0 && imgWidth != 0){
                                            if (height >= imgWidth
                                                    && height <= imgWidth * 2 ||  (height < imgWidth
                                                    && imgWidth <= height * 2)) {
                                                viewPagerParams = new FrameLayout.LayoutParams(width,
                                                        height * width / imgWidth);
                                            } else if (height > imgWidth * 2) {
                                                viewPagerParams = new FrameLayout.LayoutParams(width, width * 2);
                                            } else if (height * 2 < imgWidth) {
                                                viewPagerParams = new FrameLayout.LayoutParams(width, width / 2);
                                            }
                                        } else {
                                            // With no usable size on the first image, the pager
                                            // fills the parent width and is 180dp tall.
                                            viewPagerParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, QImBitmapHelper.dip2px(180));
                                        }
                                        // The indicator spans the width, is centered at the bottom
                                        // and sits 8dp above the pager's lower edge.
                                        indicatorParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                        indicatorParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
                                        indicatorParams.setMargins(0, 0, 0, QImBitmapHelper.dip2px(8));
                                        project_LL.addView(viewPager, viewPagerParams);
                                        project_LL.addView(indicator , indicatorParams);
                                        itemArea.addView(project_LL);
                                    }
                                }
                                break;
                            case 4:
                                // A spacer is a blank view 1px wide and 4dp tall, used only for
                                // vertical spacing between items.
                                v = new View(mActivity);
                                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(1, QImBitmapHelper.dip2px(4));
                                itemArea.addView(v, params);
                                break;
                        }
                    }
                }
                // Buttons are laid out two per row. i steps by 2, so each pass handles btnList[i]
                // and btnList[i+1] when both exist. Example with 5 buttons: i=0 pairs 0 and 1, i=2
                // pairs 2 and 3, and i=4 is the odd last button.
                if (!ArrayUtils.isEmpty(richInfo.btnList)) {
                    for (int i = 0; i < richInfo.btnList.size(); i=i+2) {
                        LinearLayout linear = new LinearLayout(mActivity);
                        linear.setOrientation(LinearLayout.VERTICAL);
                        // A list of exactly one button is tested first. That case would also
                        // satisfy i == size-1, but here it gets its own centered layout, with the
                        // button's width fixed at width/2 minus 44dp instead of half a row.
                        if (richInfo.btnList.size() == 1) {
                            TextView button = new TextView(mActivity);
                            // Each button's listener captures its own ButtonInfo as a final local,
                            // so a tap acts on that button's clickAct and text.
                            final ButtonInfo bInfo = richInfo.btnList.get(i);
                            button.setText(richInfo.btnList.get(i).buttonText);
                            button.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                            button.setSingleLine(true);
                            button.setGravity(Gravity.CENTER);
                            button.setEllipsize(TextUtils.TruncateAt.END);
                            button.setPadding(QImBitmapHelper.dip2px(12), QImBitmapHelper.dip2px(3), QImBitmapHelper.dip2px(12), QImBitmapHelper.dip2px(3));
                            button.setBackgroundResource(R.drawable.pub_imsdk_blue_round_border);
                            button.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    ClickActionUtils.dealAction(mActivity, bInfo.clickAct, MessageCreateby.FromMessageClick.value(), bInfo.buttonText);
                                }
                            });
                            button.setTextColor(mActivity.getResources().getColor(R.color.pub_imsdk_00bcd4_blue));
                            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(width/2 - QImBitmapHelper.dip2px(44),
                                    LayoutParams.WRAP_CONTENT);
                            linear.setGravity(Gravity.CENTER);
                            linear.addView(button, layoutParams);

                            buttonArea.addView(linear);
                        } else if (i < richInfo.btnList.size() - 1) {
                            final ButtonInfo button1Info = richInfo.btnList.get(i);
                            final ButtonInfo button2Info = richInfo.btnList.get(i+1);
                            TextView button1 = new TextView(mActivity);
                            TextView button2 = new TextView(mActivity);
                            button1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                            button2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                            button1.setText(richInfo.btnList.get(i).buttonText);
                            button2.setText(richInfo.btnList.get(i+1).buttonText);
                            button1.setGravity(Gravity.CENTER);
                            button2.setGravity(Gravity.CENTER);
                            button1.setSingleLine(true);
                            button1.setPadding(QImBitmapHelper.dip2px(6), QImBitmapHelper.dip2px(3), QImBitmapHelper.dip2px(6), QImBitmapHelper.dip2px(3));
                            button1.setEllipsize(TextUtils.TruncateAt.END);
                            button2.setSingleLine(true);
                            button2.setPadding(QImBitmapHelper.dip2px(6), QImBitmapHelper.dip2px(3), QImBitmapHelper.dip2px(6), QImBitmapHelper.dip2px(3));
                            button2.setEllipsize(TextUtils.TruncateAt.END);
                            button1.setBackgroundResource(R.drawable.pub_imsdk_blue_round_border);
                            button1.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    ClickActionUtils.dealAction(mActivity, button1Info.clickAct, MessageCreateby.FromMessageClick.value(), button1Info.buttonText);
                                }
                            });
                            button1.setTextColor(mActivity.getResources().getColor(R.color.pub_imsdk_00bcd4_blue));
                            button2.setBackgroundResource(R.drawable.pub_imsdk_blue_round_border);
                            button2.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    ClickActionUtils.dealAction(mActivity, button2Info.clickAct, MessageCreateby.FromMessageClick.value(), button2Info.buttonText);
                                }
                            });
                            button2.setTextColor(mActivity.getResources().getColor(R.color.pub_imsdk_00bcd4_blue));
                            linear.setGravity(Gravity.CENTER);
                            linear.setOrientation(LinearLayout.HORIZONTAL);
                            LinearLayout.LayoutParams b1Params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                                    LayoutParams.WRAP_CONTENT, 1.0f);
                            b1Params.setMargins(0, 0, QImBitmapHelper.dip2px(3), 0);
                            LinearLayout.LayoutParams b2Params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                                    LayoutParams.WRAP_CONTENT, 1.0f);
                            b2Params.setMargins(QImBitmapHelper.dip2px(3), 0, 0, 0);
                            linear.addView(button1, b1Params);
                            linear.addView(button2, b2Params);
                            // Every row after the first gets a 12dp top margin; the first row is
                            // added flush.
                            if (i != 0) {
                                LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                                        LayoutParams.WRAP_CONTENT);
                                linearParams.setMargins(0, QImBitmapHelper.dip2px(12), 0, 0);
                                buttonArea.addView(linear, linearParams);
                            } else {
                                buttonArea.addView(linear);
                            }
                        } else if (i == richInfo.btnList.size() - 1) {
                            TextView button1 = new TextView(mActivity);
                            TextView button2 = new TextView(mActivity);
                            final ButtonInfo bInfo = richInfo.btnList.get(i);
                            button1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                            button2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                            button1.setText(richInfo.btnList.get(i).buttonText);
                            button1.setGravity(Gravity.CENTER);
                            button2.setGravity(Gravity.CENTER);
                            button1.setSingleLine(true);
                            button1.setEllipsize(TextUtils.TruncateAt.END);
                            button2.setSingleLine(true);
                            button1.setPadding(QImBitmapHelper.dip2px(6), QImBitmapHelper.dip2px(3), QImBitmapHelper.dip2px(6), QImBitmapHelper.dip2px(3));
                            button2.setEllipsize(TextUtils.TruncateAt.END);
                            button1.setBackgroundResource(R.drawable.pub_imsdk_blue_round_border);
                            button1.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    ClickActionUtils.dealAction(mActivity, bInfo.clickAct, MessageCreateby.FromMessageClick.value(), bInfo.buttonText);
                                }
                            });
                            button1.setTextColor(mActivity.getResources().getColor(R.color.pub_imsdk_00bcd4_blue));
                            button2.setBackgroundResource(R.drawable.pub_imsdk_blue_round_border);
                            button2.setTextColor(mActivity.getResources().getColor(R.color.pub_imsdk_00bcd4_blue));
                            linear.setGravity(Gravity.CENTER);
                            linear.setOrientation(LinearLayout.HORIZONTAL);
                            // INVISIBLE, not GONE, so the placeholder still takes up its weighted
                            // half of the row.
                            button2.setVisibility(View.INVISIBLE);
                            LinearLayout.LayoutParams b1Params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                                    LayoutParams.WRAP_CONTENT, 1.0f);
                            b1Params.setMargins(0, 0, QImBitmapHelper.dip2px(3), 0);
                            LinearLayout.LayoutParams b2Params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                                    LayoutParams.WRAP_CONTENT, 1.0f);
                            b2Params.setMargins(QImBitmapHelper.dip2px(3), 0, 0, 0);
                            linear.addView(button1, b1Params);
                            linear.addView(button2, b2Params);
                            LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                                    LayoutParams.WRAP_CONTENT);
                            linearParams.setMargins(0, QImBitmapHelper.dip2px(12), 0, 0);
                            buttonArea.addView(linear, linearParams);
                        }
                    }
                    buttonArea.setVisibility(View.VISIBLE);
                } else {
                    buttonArea.setVisibility(View.GONE);
                }
                // The question block is shown only when qInfo is present. Its divider, title and
                // list are made visible together, and each question becomes its own tappable line.
                if (richInfo.qInfo != null) {
                    questionDivider.setVisibility(View.VISIBLE);
                    questionTitleView.setVisibility(View.VISIBLE);
                    questionArea.setVisibility(View.VISIBLE);
                    questionArea.removeAllViews();
                    questionTitleView.setText(richInfo.qInfo.title);
                    // qInfo.qList is iterated directly, and each entry is turned into a line by
                    // createQuestionView.
                    for (int i = 0; i < richInfo.qInfo.qList.size(); i++) {
                        final QuestionItem item = richInfo.qInfo.qList.get(i);
                        TextView question = createQuestionView(item.itemText);
                        // A question with no clickAct is shown but gets no listener.
                        if (item.clickAct != null) {
                            // For action type 4, the question's own text is copied into
                            // clickAct.phone before the listener is attached, so dealAction
                            // receives the number as shown. This changes the parsed item, not the
                            // stored JSON.
                            if (item.clickAct.actType == 4) {
                                item.clickAct.phone = item.itemText;
                            }
                            question.setOnClickListener(new OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    ClickActionUtils.dealAction(mActivity, item.clickAct, MessageCreateby.FromMessageClick.value(), item.itemText);
                                }
                            });
                        }
                        LinearLayout.LayoutParams linearParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                        // Every question gets 5dp above it, and all but the last also get 5dp
                        // below, so the block has no trailing gap.
                        if (i == richInfo.qInfo.qList.size() - 1) {
                            linearParams.setMargins(0, QImBitmapHelper.dip2px(5), 0, 0);
                        } else {
                            linearParams.setMargins(0, QImBitmapHelper.dip2px(5), 0, QImBitmapHelper.dip2px(5));
                        }
                        questionArea.addView(question, linearParams);
                    }
                } else {
                    questionDivider.setVisibility(View.GONE);
                    questionTitleView.setVisibility(View.GONE);
                    questionArea.setVisibility(View.GONE);
                }
                // The resolve bar is bound only when resolveButtons is present. Its listener
                // captures this bind's richInfo and message.
                if (richInfo.resolveButtons != null) {
                    praiseView.setVisibility(View.VISIBLE);
                    praiseView.setData(richInfo.resolveButtons);
                    praiseView.setOnPraiseClickListener(new QPraiseActionView.OnPraiseClickListener() {
                        @Override
                        public void onPraiseClick(final ArrayList<ResolveInfo> resolveInfos) {
                            // The chosen resolve buttons go into the same richInfo captured by
                            // this bind and back into message.msgInfo on the UI thread, so a later
                            // bind parses the saved choice; the stored message is updated off it.
                            richInfo.resolveButtons = resolveInfos;
                            message.msgInfo = JsonUtils.getGson().toJson(richInfo);
                            BackgroundExecutor.execute(new Runnable() {
                                @Override
                                public void run() {
                                    // The database write runs on the background executor, off the
                                    // UI thread. It sends the message whose msgInfo was just
                                    // rewritten, so the stored copy carries the chosen resolve
                                    // state.
                                    IMDatabaseManager.getInstance().UpdateCustomizeStateMessage(message, false);
                                }
                            });
                        }
                    });
                } else {
                    praiseView.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Phone pattern passed to Linkify for the plain-title case. It matches an optional "+" country
     * prefix, an optional parenthesized area code, and then a run of digits and dashes that starts
     * and ends with a digit. Example: "010-12345678" matches through the last group alone.
     */
    public static final Pattern PHONE
            = Pattern.compile(
            // sdd = space, dot, or dash (-)
            "(\\+[0-9]+[\\- \\.]*)?"            // +<digits><sdd>*
                    + "(\\([0-9]+\\)[\\-]*)?"            // (<digits>)<dash>*
                    + "([0-9][0-9\\-]+[0-9])"); // <digit><digit|dash>+<digit>

    /** 创建一个问句item界面 */
    private TextView createQuestionView(String msg) {
        // Question lines are 14dp text in a fixed opaque cyan color. The caller adds any click
        // handling and margins.
        TextView question = new TextView(mActivity);
        question.setText(msg);
        question.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        question.setTextColor(0xFF00AFC7);
        return question;
    }
}
