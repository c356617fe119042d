/*
 * Renders one robot rich message in a chat row. The parts are a title, an ordered list of typed
 * items (heading, text, a single image or a looping image carousel, spacer), buttons laid out two
 * per row, a related-questions list, hint and time labels, a praise bar and the sender avatar. The
 * constructor inflates a fixed layout and caches its children. Each setData call clears the
 * dynamic containers and rebuilds them, so a reused view shows only the current message. Button
 * and question taps go through ClickActionUtils.dealAction, image taps open a preview through the
 * host activity, and praise changes are written back to the message and saved on a background
 * thread.
 */
package com.lantalio.ochatsdk.view;

import com.lantalio.qimsdk.views.LinkMovementClickMethod;

import com.lantalio.patch.view.IndicatorView;

import android.content.Context;
import android.os.Bundle;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.util.Linkify;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSONObject;
import com.lantalio.htmlparser.HtmlSpanner;
import com.lantalio.imsdk.R;
import com.lantalio.imsdk.core.common.BackgroundExecutor;
import com.lantalio.ochatsdk.activity.QImChatRoomActivity;
import com.lantalio.ochatsdk.adapter.QImBannerAdapter;
import com.lantalio.ochatsdk.constants.CommConstant;
import com.lantalio.ochatsdk.database.QImDBManager;
import com.lantalio.ochatsdk.fragment.QImImgPreviewFragment;
import com.lantalio.ochatsdk.model.QImMessage;
import com.lantalio.ochatsdk.model.result.QImGetSessionInfoResult;
import com.lantalio.ochatsdk.net.Message;
import com.lantalio.ochatsdk.util.ClickActionUtils;
import com.lantalio.ochatsdk.util.QImTimeRule;
import com.lantalio.ochatsdk.util.image.ImageUtils;
import com.lantalio.ochatsdk.util.image.QImBitmapHelper;
import com.lantalio.ochatsdk.util.image.QImSimpleDraweeView;
import com.lantalio.ochatsdk.util.image.shapeimage.RoundedImageView;
import com.lantalio.tools.ArrayUtils;
import com.lantalio.tools.ViewUtils;

import java.util.ArrayList;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Root is a vertical LinearLayout whose fixed children come from the inflated layout; only
 * llItemArea, llButtonArea and llQuestionArea get views added at runtime.
 */
public class QImRobotRichView extends LinearLayout {

	/**
	 * Shows either the HTML-rendered jsText or the plain title with phone numbers linkified,
	 * chosen per message in setData.
	 */
	private TextView tvTitle;
	/**
	 * Receives one child per entry of robotRichInfo.itemList, in list order; emptied at the start
	 * of every setData.
	 */
	private LinearLayout llItemArea;
	/**
	 * Holds one row per pair of buttons; set to GONE when the message has no buttons.
	 */
	private LinearLayout llButtonArea;
	/**
	 * Shown together with divider and tvQuestionTitle only when the message carries qInfo; all
	 * three are GONE otherwise.
	 */
	private LinearLayout llQuestionArea;
    private View divider;
    private TextView tvQuestionTitle;

    /**
     * Styled once in the constructor (corner radius, border color and width); setData only swaps
     * the image.
     */
    private final RoundedImageView headIcon;
    
    /**
     * Same object as the constructor's context; setData casts it to QImChatRoomActivity for the
     * image preview and the carousel adapter, so this view must be built with that activity.
     */
    private Context mContext;
    private TextView hintText;
    private TextView timeHintView;
    
    /**
     * Visible only when the message has resolveButtons; its click listener is replaced on every
     * bind.
     */
    private QPraiseActionView mPraiseActionView;
    
    /**
     * Exposes the title TextView so callers can reach it directly.
     */
    public View getRObotricTitle()
    {
        return tvTitle;
    }
    
    /**
     * Exposes the container that setData fills with item views.
     */
    public View getRobotrichLayout()
    {
        return llItemArea;
    }
    
	/**
	 * Must be created with a QImChatRoomActivity context, because setData casts mContext to it
	 * when it builds images and carousels.
	 */
	public QImRobotRichView(Context context) {
		super(context);
        this.mContext = context;
		setOrientation(VERTICAL);
        setPadding(0, QImBitmapHelper.px(6), 0, QImBitmapHelper.px(2));
        // Children never take focus, so the row keeps focus; their click listeners still fire on
        // touch.
        setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
		// Inflation has to come first, since every findViewById below looks up a child of this
		// inflated layout.
		inflate(context, R.layout.pub_imsdk_layout_robotrich_view, this);
		tvTitle = (TextView) findViewById(R.id.pub_imsdk_robot_rich_title);
		llItemArea = (LinearLayout) findViewById(R.id.pub_imsdk_rich_item_area);
		llButtonArea = (LinearLayout) findViewById(R.id.pub_imsdk_rich_button_area);
		llQuestionArea = (LinearLayout) findViewById(R.id.pub_imsdk_rich_question_area);
        divider = findViewById(R.id.pub_imsdk_qarea_devider);
        tvQuestionTitle = (TextView) findViewById(R.id.pub_imsdk_question_title);
        hintText = (TextView) findViewById(R.id.pub_imsdk_hint_msg);
        timeHintView = (TextView)findViewById(R.id.pub_imsdk_time_indicator);
        
        mPraiseActionView = (QPraiseActionView)findViewById(R.id.pub_imsdk_prise_view);

        headIcon = (RoundedImageView) findViewById(R.id.pub_imsdk_head_portraits);
        // Radius and border width come from shared constants, so avatars here match other chat
        // rows.
        headIcon.getShader().setRadius(QImBitmapHelper.dip2px(CommConstant.HEADPORTRAIT_BORDER_RADIUS));
        headIcon.setBorderColor(getContext().getResources().getColor(R.color.pub_imsdk_headportrait_borde_color));
        headIcon.setBorderWidth(CommConstant.HEADPORTRAIT_BORDER_WIDTH);
	}

    /**
     * Builds one related-question row: 14dp text in a fixed ARGB color, with no click handling;
     * setData attaches the listener when the question has an action.
     */
    private TextView getItemView(String riItemText) {
		TextView itemTv = new TextView(getContext());
		itemTv.setText(riItemText);
        itemTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        itemTv.setTextColor(0xff00AFC7);
		return itemTv;
	}

	/**
	 * Binds one message. index is the row position and feeds the carousel view ids; members is
	 * passed on only for the avatar. A null message or a null robotRichInfo hides the whole view
	 * and changes nothing else.
	 */
	public void setData(final QImMessage message, final int index, Map<String, QImGetSessionInfoResult.QImSessionMember> members) {
        if (null != message && null != message.robotRichInfo) {
            this.setVisibility(View.VISIBLE);
            // All three dynamic containers are emptied before rebuilding, so a recycled row never
            // keeps views from an earlier message.
            llQuestionArea.removeAllViews();
            llButtonArea.removeAllViews();
    		llItemArea.removeAllViews();

            WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
            // Usable content width is the screen width minus 48dp. Example: a 1080px screen at 3x
            // density gives 1080 - 144 = 936px. It sets image widths and the width of a lone
            // button.
            int width = wm.getDefaultDisplay().getWidth() - QImBitmapHelper.dip2px(48);

            // A non-empty jsText wins over title. It is parsed as HTML, and the link movement
            // method makes any links in it tappable.
            if (!TextUtils.isEmpty(message.robotRichInfo.jsText)) {
                HtmlSpanner spanner = new HtmlSpanner(tvTitle);
                Spanned span = spanner.fromHtml(message.robotRichInfo.jsText);
                tvTitle.setVisibility(View.VISIBLE);
                tvTitle.setText(span);
                tvTitle.setMovementMethod(LinkMovementClickMethod.getInstance());
            } else {
        		// Plain path: the title text is set first, then Linkify scans whatever the
        		// TextView now holds and turns PHONE matches into tel: links.
        		ViewUtils.setOrGone(tvTitle, message.robotRichInfo.title);
        		Linkify.addLinks(tvTitle, QImRobotRichView.PHONE, "tel:",
        				Linkify.sPhoneNumberMatchFilter, Linkify.sPhoneNumberTransformFilter);
            }

    		// Items are handled one at a time in list order, and each one appends at most one
    		// child; unknown types add nothing.
    		if (!ArrayUtils.isEmpty(message.robotRichInfo.itemList)) {
    			for (final QImMessage.ItemInfo riInfo : message.robotRichInfo.itemList) {
    				switch (riInfo.type) {
    				case 1:// 标题
    					TextView tvRiTitle = new TextView(mContext);
    					tvRiTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
    					tvRiTitle.getPaint().setFakeBoldText(true);
    					tvRiTitle.setTextColor(getContext().getResources().getColor(R.color.pub_imsdk_orderinfo_title_black));
    					tvRiTitle.setText(riInfo.content);
    					tvRiTitle.setLineSpacing(3, 1);
    					llItemArea.addView(tvRiTitle);
    					break;
    				case 2:// 文字
    					TextView tvRiText = new TextView(mContext);
    					tvRiText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
    					tvRiText.setTextColor(getContext().getResources().getColor(R.color.pub_imsdk_orderinfo_body_grey));
    					tvRiText.setLineSpacing(3, 1);
    					tvRiText.setText(riInfo.content);
    					llItemArea.addView(tvRiText);
    					break;
    				case 3:// 图片
                        // Type 3 content is a JSON array of image descriptors. If parsing throws,
                        // the break leaves the switch, so only this item is skipped and the loop
                        // goes on.
                        if (!TextUtils.isEmpty(riInfo.content)) {
                            ArrayList<QImMessage.RobotImageInfo> riImageInfo;
                            try {
                                riImageInfo = (ArrayList<QImMessage.RobotImageInfo>) JSONObject.parseArray(riInfo.content, QImMessage.RobotImageInfo.class);
                            } catch (Exception e) {
                                e.printStackTrace();
                                break;
                            }
                            int w = 0;
                            int h = 0;
                            // With exactly one image, its own w and h set the displayed height,
                            // always at the full content width.
                            if (1 == riImageInfo.size()) {
                                final QImSimpleDraweeView ivRiImage = new QImSimpleDraweeView(mContext);
                                LinearLayout.LayoutParams params = null;

                                final QImMessage.RobotImageInfo imageInfo = riImageInfo.get(0);

                                w = imageInfo.w;
                                h = imageInfo.h;

                                // The four branches below together cover every positive w and h,
                                // so params is always set. A zero side falls back to a fixed 180dp
                                // height.
                                if (0 != h && 0 != w) {
                                    // Example with width 936: an image of w=400 and h=600 is
                                    // taller but at most 2:1, so its height is 600*936/400 = 1404.
                                    if (h >= w && h <= 2 * w) {// 根据宽设置高
                                        int f1;

                                        f1 = h * width / w;
                                        params = new LinearLayout.LayoutParams(width, f1);

                                        ivRiImage.setLayoutParams(params);
                                        ivRiImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                        ImageUtils.imageLoadByUrlWithPlaceHolder(imageInfo.sUrl, ivRiImage, R.color.pub_imsdk_atom_pub_button_black_press);

                                    } else if (h < w && w <= 2 * h) {
                                        int f1;

                                        f1 = h * width / w;
                                        params = new LinearLayout.LayoutParams(width, f1);
                                        ivRiImage.setLayoutParams(params);
                                        ivRiImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                        ImageUtils.imageLoadByUrlWithPlaceHolder(imageInfo.sUrl, ivRiImage, R.color.pub_imsdk_atom_pub_button_black_press);
                                    } else if (h > 2 * w) {// 高最多是设置为宽的2倍
                                        params = new LinearLayout.LayoutParams(width, 2 * width);
                                        ivRiImage.setLayoutParams(params);
                                        ivRiImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                        ImageUtils.imageLoadByUrlWithPlaceHolder(imageInfo.sUrl, ivRiImage, R.color.pub_imsdk_atom_pub_button_black_press);
                                    } else if (h * 2 < w) {// 宽最多是设置为高的2倍
                                        params = new LinearLayout.LayoutParams(width, width / 2);
                                        ivRiImage.setLayoutParams(params);
                                        ivRiImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                        ImageUtils.imageLoadByUrlWithPlaceHolder(imageInfo.sUrl, ivRiImage, R.color.pub_imsdk_atom_pub_button_black_press);
                                    }
                                } else {
                                    params = new LinearLayout.LayoutParams(width, QImBitmapHelper.dip2px(180));
                                    ivRiImage.setLayoutParams(params);
                                    ivRiImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                    ImageUtils.imageLoadByUrlWithPlaceHolder(imageInfo.sUrl, ivRiImage, R.color.pub_imsdk_atom_pub_button_black_press);
                                }

                                // A tap opens the preview fragment with this image's mUrl (the row
                                // shows sUrl), an empty message list and flipping off, and expects
                                // a result under request code 1003.
                                ivRiImage.setOnClickListener(new OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        Bundle bundle = new Bundle();
                                        ArrayList<String> previewUrls = new ArrayList<String>();
                                        ArrayList<QImMessage> previewMessages = new ArrayList<QImMessage>();
                                        previewUrls.add(imageInfo.mUrl);
                                        bundle.putStringArrayList("preview_urls", previewUrls);
                                        bundle.putSerializable("preview_messages", previewMessages);
                                        bundle.putBoolean("_key_isFlip", false);
                                        ((QImChatRoomActivity) mContext).startFragmentForResult(QImImgPreviewFragment.class,
                                                bundle, 1003);
                                    }
                                });

                                // Added with the same params computed above, so the view keeps its
                                // computed size inside the item area.
                                llItemArea.addView(ivRiImage, params);

                            } else if (riImageInfo.size() > 1) {// 处理多张图
                                w = riImageInfo.get(0).w;
                                h = riImageInfo.get(0).h;

                                FrameLayout layout = new FrameLayout(mContext);
                                final QLoopViewPager pager = new QLoopViewPager(mContext);
                                // Each carousel gets its own view id, based on a fixed string hash
                                // plus index*100 plus the item's position. Example: row 3, item 2
                                // gives base + 302. Distinct ids keep carousels in different rows
                                // and items apart.
                                pager.setId("project_viewpager".hashCode() + index*100 + message.robotRichInfo.itemList.indexOf(riInfo));
                                final IndicatorView indicatorView = new IndicatorView(mContext);
                                // The dot count equals the number of images parsed for this item.
                                indicatorView.setCount(riImageInfo.size());

                                pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                                    @Override
                                    public void onPageScrollStateChanged(int state) {

                                    }

                                    @Override
                                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                                    }

                                    @Override
                                    public void onPageSelected(int position) {
                                        // The indicator reads the pager's real position instead of
                                        // the callback's position argument.
                                        indicatorView.setPosition(pager.getRealPosition());
                                    }
                                });

                                // The adapter runs on the host activity's support fragment manager
                                // and receives the parsed image list.
                                QImBannerAdapter adapter = new QImBannerAdapter(
                                        ((QImChatRoomActivity) mContext).getSupportFragmentManager(), riImageInfo, true);
                                pager.setAdapter(adapter);

                                FrameLayout.LayoutParams params = null;
                                if (h != 0 && w != 0) {
                                    // Same rules as the single image, with the two ranges up to
                                    // 2:1 merged. Example: w=800, h=600, width 936 gives
                                    // 600*936/800 = 702.
                                    if ((h >= w && h <= 2 * w) || (h < w && w <= 2 * h)) {// 根据宽设置高
                                        params = new FrameLayout.LayoutParams(width, (h * width) / w);
                                    } else if (h > 2 * w) {// 高最多是设置为宽的2倍
                                        params = new FrameLayout.LayoutParams(width, 2 * width);
                                    } else if (h * 2 < w) {// 宽最多是设置为高的2倍
                                        params = new FrameLayout.LayoutParams(width, width / 2);
                                    }
                                } else {
                                    // Unlike the single-image case, a zero size here uses
                                    // MATCH_PARENT width with the fixed 180dp height.
                                    params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                                            QImBitmapHelper.dip2px(180));
                                }

                                // The indicator spans the width, sits at bottom center above the
                                // pager, and has an 8dp bottom margin.
                                FrameLayout.LayoutParams indicatorViewParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                                        LayoutParams.WRAP_CONTENT);
                                indicatorViewParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
                                indicatorViewParams.setMargins(0, 0, 0, QImBitmapHelper.dip2px(8));

                                layout.addView(pager, params);
                                layout.addView(indicatorView, indicatorViewParams);
                                llItemArea.addView(layout);
                            }
                        }
    					break;
    				case 4:// 空白
    					// The spacer is 1px wide and 4dp tall; it only adds vertical space between
    					// items.
    					View emptyView = new View(mContext);
    					ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(1,
    							QImBitmapHelper.dip2px(4));
    					llItemArea.addView(emptyView, params);
    					break;
    				default:
    					break;
    				}
    			}
    		}

            if (null != message.robotRichInfo && !ArrayUtils.isEmpty(message.robotRichInfo.btnList)) {
    			// Buttons are taken two at a time. Example with 5 buttons: i=0 lays out 0 and 1,
    			// i=2 lays out 2 and 3, and i=4 is the odd last one, shown with an invisible
    			// partner. A list of exactly 1 gets its own centered layout instead.
    			for (int i = 0; i < message.robotRichInfo.btnList.size(); i = i + 2) {
                    LinearLayout layoutHor = new LinearLayout(mContext);
    				// Rows start vertical; the paired and odd-last branches switch them to
    				// horizontal before adding their two children.
    				layoutHor.setOrientation(LinearLayout.VERTICAL);
    				// Only a list of exactly one button takes this branch. With an odd count above
    				// one, the last button goes to the last branch so it lines up with the pairs.
    				if (1 == message.robotRichInfo.btnList.size()) {
    					final TextView tvCenter = new TextView(mContext);

                        final QImMessage.ButtonInfo buttonInfo = message.robotRichInfo.btnList.get(i);
                        tvCenter.setText(message.robotRichInfo.btnList.get(i).buttonText);
                        tvCenter.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                        tvCenter.setSingleLine(true);
                        tvCenter.setGravity(Gravity.CENTER);
                        tvCenter.setEllipsize(TextUtils.TruncateAt.END);
                        tvCenter.setPadding(QImBitmapHelper.dip2px(12), QImBitmapHelper.dip2px(3),
                                QImBitmapHelper.dip2px(12), QImBitmapHelper.dip2px(3));

                        tvCenter.setBackgroundResource(R.drawable.pub_imsdk_blue_round_border);

                        tvCenter.setOnClickListener(new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                // 居中处理按钮
                                ClickActionUtils.dealAction(mContext, buttonInfo.clickAct, 4);
                            }
                        });
                        tvCenter.setTextColor(getContext().getResources().getColor(R.color.pub_imsdk_00bcd4_blue));

                        // Width of the lone button is half the content width minus 44dp. Example:
                        // 936/2 - 132 = 336px at 3x density.
                        int imgWidth =(width / 2) - QImBitmapHelper.dip2px(44);
                        ViewGroup.LayoutParams paramsCenter = new ViewGroup.LayoutParams(imgWidth,
    							LayoutParams.WRAP_CONTENT);

                        layoutHor.setGravity(Gravity.CENTER);
    					layoutHor.addView(tvCenter, paramsCenter);
                        llButtonArea.addView(layoutHor);
    				} else if (i < message.robotRichInfo.btnList.size() - 1) {
                        final QImMessage.ButtonInfo leftButtonInfo = message.robotRichInfo.btnList.get(i);
                        final QImMessage.ButtonInfo rightButtonInfo = message.robotRichInfo.btnList.get(i + 1);

                        final TextView tvLeft = new TextView(mContext);
                        final TextView tvRight = new TextView(mContext);
                        tvLeft.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                        tvRight.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);

                        tvLeft.setText(message.robotRichInfo.btnList.get(i).buttonText);
                        tvRight.setText(message.robotRichInfo.btnList.get(i + 1).buttonText);

                        tvLeft.setGravity(Gravity.CENTER);
                        tvRight.setGravity(Gravity.CENTER);
                        tvLeft.setSingleLine(true);
                        tvLeft.setPadding(QImBitmapHelper.dip2px(6), QImBitmapHelper.dip2px(3),
                                QImBitmapHelper.dip2px(6), QImBitmapHelper.dip2px(3));

                        tvLeft.setEllipsize(TextUtils.TruncateAt.END);
    					tvRight.setSingleLine(true);

                        tvRight.setPadding(QImBitmapHelper.dip2px(6), QImBitmapHelper.dip2px(3),
                                QImBitmapHelper.dip2px(6), QImBitmapHelper.dip2px(3));

                        tvRight.setEllipsize(TextUtils.TruncateAt.END);

                        tvLeft.setBackgroundResource(R.drawable.pub_imsdk_blue_round_border);

                        tvLeft.setOnClickListener(new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                // 左边按钮事件
                                ClickActionUtils.dealAction(mContext, leftButtonInfo.clickAct, 4);
                            }
                        });

                        tvLeft.setTextColor(getContext().getResources().getColor(R.color.pub_imsdk_00bcd4_blue));

                        tvRight.setBackgroundResource(R.drawable.pub_imsdk_blue_round_border);
                        tvRight.setOnClickListener(new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                // 右边按钮事件
                                ClickActionUtils.dealAction(mContext, rightButtonInfo.clickAct, 4);
                            }
                        });

                        tvRight.setTextColor(getContext().getResources().getColor(R.color.pub_imsdk_00bcd4_blue));

                        layoutHor.setGravity(Gravity.CENTER);

                        layoutHor.setOrientation(LinearLayout.HORIZONTAL);
    					// Equal weights with MATCH_PARENT split the row in half, and the 3dp inner
    					// margins leave a 6dp gap between the two buttons.
    					LinearLayout.LayoutParams paramsLeft = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
    							LayoutParams.WRAP_CONTENT, 1);
                        paramsLeft.setMargins(0, 0, QImBitmapHelper.dip2px(3), 0);
    					LinearLayout.LayoutParams paramsRight = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
    							LayoutParams.WRAP_CONTENT, 1);
                        paramsRight.setMargins(QImBitmapHelper.dip2px(3), 0, 0, 0);
                        layoutHor.addView(tvLeft, paramsLeft);
                        layoutHor.addView(tvRight, paramsRight);

                        // The first row gets no top margin; each later row is pushed down 12dp.
                        if (0 == i) {
                            llButtonArea.addView(layoutHor);
                        } else {
    						LinearLayout.LayoutParams paramsBottomButton = new LinearLayout.LayoutParams(
    								LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                            paramsBottomButton.setMargins(0, QImBitmapHelper.dip2px(12), 0, 0);
                            llButtonArea.addView(layoutHor, paramsBottomButton);
    					}
                    } else if (i == message.robotRichInfo.btnList.size() - 1) {
                        final QImMessage.ButtonInfo leftButtonInfo = message.robotRichInfo.btnList.get(i);

                        final TextView tvLeft = new TextView(mContext);
                        final TextView tvRight = new TextView(mContext);
                        tvLeft.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                        tvRight.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);

                        tvLeft.setText(message.robotRichInfo.btnList.get(i).buttonText);

                        tvLeft.setGravity(Gravity.CENTER);
                        tvRight.setGravity(Gravity.CENTER);
                        tvLeft.setSingleLine(true);
                        tvLeft.setEllipsize(TextUtils.TruncateAt.END);
                        tvRight.setSingleLine(true);

                        tvLeft.setPadding(QImBitmapHelper.dip2px(6), QImBitmapHelper.dip2px(3),
                                QImBitmapHelper.dip2px(6), QImBitmapHelper.dip2px(3));
                        tvRight.setEllipsize(TextUtils.TruncateAt.END);

                        tvLeft.setBackgroundResource(R.drawable.pub_imsdk_blue_round_border);

                        tvLeft.setOnClickListener(new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                // 最后一个单独一个按钮处理
                                ClickActionUtils.dealAction(mContext, leftButtonInfo.clickAct, 4);
                            }
                        });

                        tvLeft.setTextColor(getContext().getResources().getColor(R.color.pub_imsdk_00bcd4_blue));

                        tvRight.setBackgroundResource(R.drawable.pub_imsdk_blue_round_border);

                        tvRight.setTextColor(getContext().getResources().getColor(R.color.pub_imsdk_00bcd4_blue));

                        layoutHor.setGravity(Gravity.CENTER);

                        layoutHor.setOrientation(LinearLayout.HORIZONTAL);
                        // INVISIBLE rather than GONE keeps the empty right half, so the lone
                        // button is exactly as wide as the left buttons of earlier rows.
                        tvRight.setVisibility(View.INVISIBLE);
    					LinearLayout.LayoutParams paramsLeft = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
    							LayoutParams.WRAP_CONTENT, 1);
                        paramsLeft.setMargins(0, 0, QImBitmapHelper.dip2px(3), 0);
    					LinearLayout.LayoutParams paramsRight = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
    							LayoutParams.WRAP_CONTENT, 1);
                        paramsRight.setMargins(QImBitmapHelper.dip2px(3), 0, 0, 0);

                        layoutHor.addView(tvLeft, paramsLeft);
                        layoutHor.addView(tvRight, paramsRight);

    					// This row always has a 12dp top margin, since it can never be the first
    					// row.
    					LinearLayout.LayoutParams paramsBottomButton = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
    							LayoutParams.WRAP_CONTENT);
                        paramsBottomButton.setMargins(0, QImBitmapHelper.dip2px(12), 0, 0);
                        llButtonArea.addView(layoutHor, paramsBottomButton);
                    }
                }
                llButtonArea.setVisibility(VISIBLE);
            } else {
                llButtonArea.setVisibility(GONE);
            }

            // The question area is cleared again here, because this block can run whether or not
            // the item area had content.
            if (null != message.robotRichInfo && null != message.robotRichInfo.qInfo) {// 处理相关问题的显示
                divider.setVisibility(VISIBLE);
                tvQuestionTitle.setVisibility(VISIBLE);
                llQuestionArea.setVisibility(VISIBLE);
                llQuestionArea.removeAllViews();

                tvQuestionTitle.setText(message.robotRichInfo.qInfo.title);
                for (int i = 0; i < message.robotRichInfo.qInfo.qList.size(); i++) {
                    final QImMessage.QuestionItem question = message.robotRichInfo.qInfo.qList.get(i);
                    TextView tvQuestion = getItemView(question.itemText);
                    if (question.clickAct != null) {
                        // For action type 4 the question text itself is copied into the action's
                        // phone field before dispatch; this writes into the message model.
                        if (question.clickAct.actType == 4) {
                            question.clickAct.phone = question.itemText;
                        }
                        tvQuestion.setOnClickListener(new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                ClickActionUtils.dealAction(getContext(), question.clickAct, 4);
                            }
                        });
                    }
                    LinearLayout.LayoutParams paramsQuestion = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                    // Every question gets a 5dp top margin; all but the last also get 5dp below,
                    // so the list has no trailing gap.
                    if (i == message.robotRichInfo.qInfo.qList.size() - 1) {
                        paramsQuestion.setMargins(0, QImBitmapHelper.dip2px(5), 0, 0);
                    } else {
                        paramsQuestion.setMargins(0, QImBitmapHelper.dip2px(5), 0, QImBitmapHelper.dip2px(5));
                    }

                    llQuestionArea.addView(tvQuestion, paramsQuestion);
                }
            } else {// 没有相关问题的时候不显示
                divider.setVisibility(GONE);
                tvQuestionTitle.setVisibility(GONE);
                llQuestionArea.setVisibility(GONE);
            }

            // An empty hint hides the label; the text is set either way.
            hintText.setVisibility(TextUtils.isEmpty(message.hint)? View.GONE: View.VISIBLE);
            hintText.setText(message.hint);

            // The time label shows only when showTime is exactly 1, but its text is always
            // recomputed from send_time.
            timeHintView.setVisibility(message.showTime == 1? View.VISIBLE: View.GONE);
            timeHintView.setText(QImTimeRule.getIndicativeDate(message.send_time));

            // A non-null resolveButtons list turns on the praise bar; a null one hides it.
            if (null != message.robotRichInfo.resolveButtons) {
                mPraiseActionView.setVisibility(VISIBLE);
                mPraiseActionView.setData(message.robotRichInfo.resolveButtons);
                mPraiseActionView.setOnPraiseClickListener(new QPraiseActionView.OnPraiseClickListener() {
                    @Override
                    public void onPraiseClick(final ArrayList<QImMessage.ResolveInfo> newResolveInfoArray) {
                        // The new list replaces the one on the message right away, so a later
                        // rebind shows the new state before the save finishes.
                        message.robotRichInfo.resolveButtons = newResolveInfoArray;
                        BackgroundExecutor.execute(new Runnable() {
                            @Override
                            public void run() {
                                // Saving runs off the caller's thread: the message is turned into
                                // a database bean and saved or updated under the sender id.
                                Message newMessage = QImDBManager.toNewBean(message);
                                QImDBManager.saveOrUpdateMessage(message.from, newMessage);
                            }
                        });
                    }
                });
            } else {
                mPraiseActionView.setVisibility(GONE);
            }

            // The avatar is looked up from the sender id and the members map passed to setData.
            ImageUtils.renderImage(headIcon, message.from, members);
        } else {// if (null != message && null != message.robotRichInfo)
            // Only the root visibility changes here; the children keep whatever an earlier bind
            // left in them.
            this.setVisibility(View.GONE);
        }
	}

    /**
     * Phone matcher used to linkify the plain title. Example: "+12 (34)567-890" matches "+12 " as
     * the prefix group, "(34)" as the area group and "567-890" as the body. The body needs at
     * least three characters, starts and ends with a digit, and allows only digits and dashes in
     * between.
     */
    public static final Pattern PHONE = Pattern.compile(// sdd = space, dot,
            // or dash
            "(\\+[0-9]+[\\- \\.]*)?" + // +<digits><sdd>*
                    "(\\([0-9]+\\)[\\-]*)?" + // (<digits>)<sdd>*
                    "([0-9][0-9\\-]+[0-9])" // <digit><digit|sdd>+<digit>
            );

}
