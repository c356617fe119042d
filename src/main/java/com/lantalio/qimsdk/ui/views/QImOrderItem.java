package com.lantalio.qimsdk.ui.views;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantalio.imsdk.R;
import com.lantalio.qimsdk.base.module.message.UiMessage;
import com.lantalio.qimsdk.utils.PPLogUtils;
import com.lantalio.tools.ArrayUtils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

public class QImOrderItem extends LinearLayout {

    private LinearLayout titleContainer;
    private LinearLayout bodyContainer;
    private TextView statusView;
    private TextView priceView;
    private View divideView;
    private Context context;

    public View getDivideView() {
        return divideView;
    }

    /**
     * The inflated layout must contain the title, status, price, divider and body ids, because the
     * casts and later calls depend on those views existing.
     */
    public QImOrderItem(Context context) {
        super(context);
        this.context = context;
        setOrientation(LinearLayout.VERTICAL);
        inflate(context, R.layout.pub_imsdk_layout_order_list_item, this);
        titleContainer = (LinearLayout) findViewById(R.id.pub_imsdk_order_title);
        statusView = (TextView) findViewById(R.id.pub_imsdk_order_status);
        priceView = (TextView) findViewById(R.id.pub_imsdk_order_price);
        divideView = findViewById(R.id.pub_imsdk_order_divide_view);
        bodyContainer = (LinearLayout) findViewById(R.id.pub_imsdk_order_body_container);
    }

    /**
     * Status and price text are set before the product content is rebuilt; a null info still
     * clears the body.
     */
    public void setData(UiMessage.ProductInfo info, String statusText, String price) {
        statusView.setText(statusText);
        priceView.setText(price);
        setData(info);
    }

    public static String stringToUnicode(String strText) {
        try {
            StringBuffer str = new StringBuffer();
            byte[] byte0 = strText.getBytes("UTF-16BE");
            for (int i = 0; i < byte0.length - 1; i += 2) {
                str.append("\\u");
                int high = byte0[i];
                int low = byte0[i + 1];
                // Java bytes are signed, so a byte of -1 becomes 255 and prints as "ff" rather
                // than as a negative hex value.
                if (high < 0) {
                    high = 256 + high;
                }
                if (low < 0) {
                    low = 256 + low;
                }
                String h = Integer.toHexString(high);
                int len = h.length();
                // Pads each byte's hex to two digits; 0x4 becomes "04".
                for (int j = len; j < 2; j++) {
                    str.append("0");
                }
                str.append(h);
                String l = Integer.toHexString(low);
                for (int j = l.length(); j < 2; j++) {
                    str.append("0");
                }
                str.append(l);
            }
            return str.toString();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Writes the int least significant byte first: 0x12345678 gives {0x78, 0x56, 0x34, 0x12}.
     */
    public static byte[] intToBytes(int value) {
        byte[] byte0 = new byte[4];
        byte0[3] = (byte) (value >> 24 & 0xFF);
        byte0[2] = (byte) (value >> 16 & 0xFF);
        byte0[1] = (byte) (value >> 8 & 0xFF);
        byte0[0] = (byte) (value & 0xFF);
        return byte0;
    }

    /**
     * Running start index of the next piece within the current body line's builder; it is set back
     * to 0 after each line is finished.
     */
    private int spanOffset;

    public void setData(UiMessage.ProductInfo productInfo) {
        // The body is always cleared, but the title row is cleared only when a non-empty title
        // list arrives, so a null or empty title keeps the previous title views.
        bodyContainer.removeAllViews();
        if (productInfo != null) {
            if (!ArrayUtils.isEmpty(productInfo.title)) {
                titleContainer.removeAllViews();
                for (UiMessage.LineInfo info : productInfo.title) {
                    if ("text".equals(info.type)) {
                        TextView view = new TextView(context);
                        view.setTextSize(16);
                        // With no style the title keeps the TextView's default color; a style
                        // color of 0 falls back to the order-title black resource.
                        if (info.style != null) {
                        view.setTextColor(info.style.color != 0 ? info.style.color :
                                getResources().getColor(R.color.pub_imsdk_orderinfo_title_black));
                        }
                        view.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                        view.setText(info.value);
                        view.setLines(1);
                        view.setEllipsize(TextUtils.TruncateAt.END);
                        titleContainer.addView(view);
                    } else if ("icon".equals(info.type)) {
                        SpannableStringBuilder builder = new SpannableStringBuilder();
                        // The value is read as a hex code point, e.g. "e601" gives 0xE601, and
                        // only chars[0] is appended, so the color and font spans cover the single
                        // character at 0..1.
                        int icon = Integer.parseInt(info.value, 16);
                        char[] chars = Character.toChars(icon);
                        Typeface mFont = Typeface.createFromAsset(this.getContext().getAssets(), "iconfont.ttf");
                        builder.append(chars[0]);
                        if (info.style != null) {
                            // Icons are tinted with the style's backgroundColor as their text
                            // color, not with style.color.
                            builder.setSpan(new ForegroundColorSpan(info.style.backgroundColor), 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        }
                        builder.setSpan(new CustomTypefaceSpan(mFont), 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        TextView view = new TextView(context);
                        view.setTextSize(22);
                        view.setText(builder);
                        titleContainer.addView(view);
                    }
                }
            }
        }
        // One builder is reused for every body line and cleared after each one, so spanOffset must
        // move in step with each append to keep span ranges inside the current line.
        SpannableStringBuilder builder = new SpannableStringBuilder();
        if (productInfo != null) {
            if (!ArrayUtils.isEmpty(productInfo.body)) {
                for (ArrayList<UiMessage.LineInfo> lineInfolist : productInfo.body) {
                    TextView view = new TextView(getContext());
                    LinearLayout.LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                    view.setLayoutParams(params);
                    view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                    for (UiMessage.LineInfo info : lineInfolist) {
                        if ("text".equals(info.type)) {
                            builder.append(info.value);
                            if (info.style != null) {
                            // Example: a line [text "No. ", icon "e601"] colors 0..4, moves
                            // spanOffset to 4, then puts the icon spans on 4..5 and ends at 5.
                            builder.setSpan(
                                    new ForegroundColorSpan(info.style.color != 0 ? info.style.color :
                                            getResources().getColor(R.color.pub_imsdk_orderinfo_title_black)),
                                    spanOffset, spanOffset + info.value.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                            }
                            spanOffset += info.value.length();
                        } else if ("icon".equals(info.type)) {
                            int icon = Integer.parseInt(info.value, 16);
                            char[] chars = Character.toChars(icon);
                            Typeface mFont = Typeface.createFromAsset(this.getContext().getAssets(), "iconfont.ttf");
                            builder.append(chars[0]);
                            if (info.style != null) {
                                builder.setSpan(new ForegroundColorSpan(info.style.backgroundColor), spanOffset, spanOffset + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                            }
                            builder.setSpan(new CustomTypefaceSpan(mFont), spanOffset, spanOffset + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                            spanOffset += 1;
                        }
                    }
                    view.setText(builder);
                    // Each body line is forced onto one line and cut with an ellipsis at the end.
                    view.setSingleLine(true);
                    view.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
                    bodyContainer.addView(view);
                    bodyContainer.requestLayout();
                    builder.clear();
                    spanOffset = 0;
                }
            }
        }
        // 埋点
        this.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                PPLogUtils.sendOrderNoteClick();
            }
        });
    }
}
