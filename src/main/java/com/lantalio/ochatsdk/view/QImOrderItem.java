/*
 * Builds an order card whose title row and body lines come from lists of typed `LineInfo` entries.
 * An entry of type "text" becomes styled text. An entry of type "icon" becomes one glyph from the
 * font asset "iconfont.ttf", its hex value parsed to a code point. Body lines are assembled in one
 * shared span builder, and the `length` field tracks the write offset inside it. The
 * three-argument `setData` sets status and price, then delegates to the one-argument form. Two
 * static helpers, `stringToUnicode` and `intToBytes`, are not used by the view code.
 */
package com.lantalio.ochatsdk.view;

import com.lantalio.qimsdk.ui.views.CustomTypefaceSpan;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantalio.imsdk.R;
import com.lantalio.ochatsdk.model.QImMessage;
import com.lantalio.ochatsdk.model.QImMessage.LineInfo;
import com.lantalio.tools.ArrayUtils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Iterator;

public class QImOrderItem extends LinearLayout {
	private LinearLayout tvTitle;
	private TextView tvStatus;
	private TextView tvPrice, tvBody;
	private LinearLayout llBodyContainer;
	/**
	 * Offset in the body span builder where the next entry's span starts; set back to 0 after each
	 * body line.
	 */
	private int length;
	private View divideView;
    private Context mContext;
    public View getDivideView() {
		return divideView;
	}

    public QImOrderItem(Context context) {
        super(context);
        this.mContext=context;
		setOrientation(LinearLayout.VERTICAL);
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.pub_imsdk_layout_order_list_item, this);

        tvTitle = (LinearLayout) findViewById(R.id.pub_imsdk_order_title);
        tvStatus = (TextView) findViewById(R.id.pub_imsdk_order_status);
        tvPrice = (TextView) findViewById(R.id.pub_imsdk_order_price);
        divideView = findViewById(R.id.pub_imsdk_order_divide_view);
        llBodyContainer = (LinearLayout) findViewById(R.id.pub_imsdk_order_body_container);
    }
	public void setData(QImMessage.ProductInfo products, String status, String price) {
        tvStatus.setText(status);
		tvPrice.setText(price);
        setData(products);
    }
	
	public static String stringToUnicode(String string) {
		try {
			StringBuffer unicode = new StringBuffer("");
			byte[] utfBytes = string.getBytes("UTF-16BE");
			for (int i = 0; i < utfBytes.length - 1;) {
				unicode.append("\\u");
				String utfHexString = Integer.toHexString(utfBytes[i + 1] & 0xff);
				String highHexString = Integer.toHexString(utfBytes[i] & 0xff);
				// Left-pads each byte to two hex digits, so 0x5 becomes "05".
				for (int j = highHexString.length(); j < 2; j++) {
					unicode.append("0");
				}
				unicode.append(highHexString);
				for (int j = utfHexString.length(); j < 2; j++) {
					unicode.append("0");
				}
				unicode.append(utfHexString);
				i = i + 2;
			}
			return unicode.toString();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Little-endian split with the lowest byte at index 0: 0x12345678 gives {0x78, 0x56, 0x34,
	 * 0x12}.
	 */
	public static byte[] intToBytes(int value)
	{
		byte[] src = new byte[4];
		src[3] =  (byte) ((value >> 24) & 0xFF);
		src[2] =  (byte) ((value >> 16) & 0xFF);
		src[1] =  (byte) ((value >> 8) & 0xFF);
		src[0] =  (byte) ((value) & 0xFF);
		return src;
	}

    public void setData(QImMessage.ProductInfo products) {
		// The body is cleared on every call, but the title row is rebuilt only when there are
		// title entries.
		llBodyContainer.removeAllViews();
		if (products == null || ArrayUtils.isEmpty(products.title)) {
		} else {
			tvTitle.removeAllViews();
			for (final LineInfo lineInfo : products.title) {
				if ("text".equals(lineInfo.type)) {
					TextView textView = new TextView(mContext);
					textView.setTextSize(16);
					if (lineInfo.style != null) {
						// A style colour of 0 counts as unset and falls back to the title-black
						// resource; with no style the TextView keeps its default colour.
						textView.setTextColor(lineInfo.style.color != 0 ? lineInfo.style.color : getResources().getColor(R.color.pub_imsdk_orderinfo_title_black));
					}
					textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
					textView.setText(lineInfo.value);
					textView.setLines(1);
					textView.setEllipsize(TextUtils.TruncateAt.END);
					tvTitle.addView(textView);
				} else if ("icon".equals(lineInfo.type)) {
					SpannableStringBuilder ss = new SpannableStringBuilder();
					// The value is read as a hexadecimal code point, so "e600" becomes 0xE600, and
					// the first char from `toChars` is drawn in the icon font.
					int value = Integer.parseInt(lineInfo.value, 16);
					char[] c = Character.toChars(value);
					Typeface face = Typeface.createFromAsset(getContext().getAssets(), "iconfont.ttf");
					ss.append(c[0]);
					// 设置前景色颜色
					if (lineInfo.style != null) {
						// The icon takes its colour from `style.backgroundColor`, applied as a
						// foreground colour.
						ss.setSpan(new ForegroundColorSpan(lineInfo.style.backgroundColor), 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
					}
					CustomTypefaceSpan span = new CustomTypefaceSpan(face);
					ss.setSpan(span, 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
					TextView textView = new TextView(mContext);
					textView.setTextSize(22);
					textView.setText(ss);
					tvTitle.addView(textView);
				}
			}
		}

    	//拼接内容数据
        SpannableStringBuilder text = new SpannableStringBuilder();
		if (products == null || ArrayUtils.isEmpty(products.body)) {
		} else {
			ArrayList<LineInfo> lineInfos;
			for (Iterator bodyIterator = products.body.iterator(); bodyIterator.hasNext(); ) {
				// Each body element is itself a list of entries, and each list becomes one
				// single-line TextView.
				lineInfos = (ArrayList) bodyIterator.next();
				TextView tv = new TextView(getContext());
				tv.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
				tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
				for (Iterator lineIterator = lineInfos.iterator(); lineIterator.hasNext(); ) {
					LineInfo lineInfo = (LineInfo) lineIterator.next();
					if ("text".equals(lineInfo.type)) {
						text.append(lineInfo.value);
						if (lineInfo.style != null) {
							// The span covers exactly the text just appended, from `length` to
							// `length` plus the value's length. For example, "Total " then "¥20"
							// gives spans 0–6 and 6–9.
							text.setSpan(new ForegroundColorSpan(lineInfo.style.color != 0 ? lineInfo.style.color : getResources().getColor(R.color.pub_imsdk_orderinfo_title_black)), this.length, this.length + lineInfo.value.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
						}
						this.length += lineInfo.value.length();
					} else if ("icon".equals(lineInfo.type)) {

						int value = Integer.parseInt(lineInfo.value, 16);
						char[] c = Character.toChars(value);
						Typeface face = Typeface.createFromAsset(getContext().getAssets(), "iconfont.ttf");
						text.append(c[0]);
						if (lineInfo.style != null) {
							text.setSpan(new ForegroundColorSpan(lineInfo.style.backgroundColor), this.length, this.length + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
						}
						CustomTypefaceSpan span = new CustomTypefaceSpan(face);
						// An icon is one char long, so its colour and font spans cover `length` to
						// `length + 1`.
						text.setSpan(span, this.length, this.length + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

						this.length += 1;
					}
				}
				tv.setText(text);
				tv.setSingleLine(true);
				// `valueOf("END")` yields `TruncateAt.END`, so an overlong line ends in an
				// ellipsis.
				tv.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
				llBodyContainer.addView(tv);
				llBodyContainer.requestLayout();
				// The builder and offset are reused for the next line, so both are reset after the
				// current line has taken its text.
				text.clear();
				this.length = 0;
			}
		}
    }
    
}
