/*
 * Draws the price detail as a single canvas view, one block per itinerary segment. Each block has
 * a "第N程" header. Under it, each passenger row has a separator line, the passenger type, a
 * right-aligned "x N 人" count and a price with a ¥ sign. setData stores the groups and requests a
 * layout. onMeasure computes the height with the same per-row steps that onDraw advances curY by.
 * curY and XRight are drawing cursors held in fields, and they are reset during each draw.
 */
package com.lantalio.atom.train.module.intl_train_list.popup;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import com.lantalio.atom.train.common.utils.ArrayUtil;
import com.lantalio.atom.train.common.utils.ui.UIUtil;
import com.lantalio.atom.train.common.utils.ui.ViewUtil;

import java.util.List;

public class CustomView extends View {

	private Paint orangeTextPaint;
	private Paint linePaint;
	private Paint whiteTextPaint;
	private List<List<PriceDetailModel>> mData;
	private int paddingSide = UIUtil.dip2px(20);
	private int orangeTextSize = UIUtil.dip2px(15);
	private int orange13TextSize = UIUtil.dip2px(13);
	private int orange12TextSize = UIUtil.dip2px(12);
	private int orangeTextColor = Color.parseColor("#ff8300");
	private int whiteColor = Color.parseColor("#ffffff");
	private int whiteTextSize = UIUtil.dip2px(13);
	private int gap = UIUtil.dip2px(15);
	private int lineSize = UIUtil.dip2px(1);
	/**
	 * XRight is the right-aligned drawing cursor. Each row resets it and then moves it leftwards.
	 */
	private int XRight = ViewUtil.SCREEN_WIDTH - paddingSide;
	private int curY = 0;
	private int curX = paddingSide;
	private int lineRight = ViewUtil.SCREEN_WIDTH - UIUtil.dip2px(20);
	/**
	 * Header numerals; their count caps how many segment blocks onDraw can label.
	 */
	private String[] china = new String[] { "一", "二", "三", "四", "五", "六", "七", "八", "九" };

	public CustomView(Context context) {
		super(context);
		initPaint();
	}
	private void initPaint() {
		orangeTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		whiteTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		orangeTextPaint.setColor(orangeTextColor);
		orangeTextPaint.setTextSize(orangeTextSize);
		linePaint.setColor(whiteColor);
		linePaint.setStyle(Paint.Style.FILL);
		whiteTextPaint.setColor(whiteColor);
		whiteTextPaint.setTextSize(whiteTextSize);
	}
	public void setData(List<List<PriceDetailModel>> data) {
		mData = data;
		requestLayout();
	}
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (ArrayUtil.isEmpty(mData)) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			return;
		}
		int measuredWidth = ViewUtil.SCREEN_WIDTH;
		int measuredHeight = 0;

		for (List<PriceDetailModel> l : mData) {
			if (!ArrayUtil.isEmpty(l)) {
				// Each non-empty group adds header size + gap + (text size + 2 gaps) per row + one
				// line per row plus a closing line + 30dp. For 2 rows, in dp:
				// 15+15+2·(13+30)+3·1+30 = 149. Empty inner lists add nothing.
				measuredHeight += orangeTextSize + gap + (whiteTextSize + 2 * gap) * l.size() + lineSize * (l.size() + 1) + UIUtil.dip2px(30);
			}
		}
		setMeasuredDimension(measuredWidth, measuredHeight);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (ArrayUtil.isEmpty(mData)) {
			return;
		}

		reset();
		int index = 0;
		for (List<PriceDetailModel> datas : mData) {
			resetOrangeTextSize();
			// Stops after the ninth group, because china has no tenth numeral.
			if (index == china.length || (index > china.length)) {
				break;
			}
			canvas.drawText("第" + china[index++] + "程", curX, curY, orangeTextPaint);
			curY += gap;

			// The age range is appended only when the group holds at most one row.
			boolean displayAge = datas.size() > 1 ? false : true;

			for (PriceDetailModel model : datas) {

				XRight = ViewUtil.SCREEN_WIDTH - paddingSide;
				// Java evaluates the arguments left to right, so top uses the old curY and bottom
				// the advanced one. The line's height is added to curY as it is drawn.
				canvas.drawRect(curX, curY, lineRight, curY += lineSize, linePaint);
				curY += gap + whiteTextSize;
				StringBuilder builder = new StringBuilder();
				builder.append(model.passengerType);
				if (displayAge) {
					builder.append(" （").append(model.ageLow).append("—").append(model.ageHigh).append("岁）");
				}
				canvas.drawText(builder.toString(), curX, curY, whiteTextPaint);
				orangeTextPaint.setTextSize(orange12TextSize);
				// Lays out right to left: "人" sits one white-text width from the edge, the count
				// shifts 7dp per digit (12 → 14dp), and "x" sits 7dp further left.
				XRight -= whiteTextSize;
				canvas.drawText("人", XRight, curY, whiteTextPaint);
				XRight -= UIUtil.dip2px(7) * String.valueOf(model.numberOfPassengers).length();
				canvas.drawText("" + model.numberOfPassengers, XRight, curY, whiteTextPaint);
				XRight -= UIUtil.dip2px(7);
				canvas.drawText("x", XRight, curY, whiteTextPaint);
				orangeTextPaint.setTextSize(orange13TextSize);

				// ----重新计算文本的X坐标
				int maxPeopleX = getMaxPeopleX(datas);
				XRight = ViewUtil.SCREEN_WIDTH - paddingSide;
				XRight -= maxPeopleX + String.valueOf(model.price).length() * UIUtil.dip2px(7);
				canvas.drawText("" + model.price, XRight, curY, orangeTextPaint);
				orangeTextPaint.setTextSize(orange12TextSize);
				// The ¥ sign sits one 12dp text width to the left of the price.
				XRight -= orange12TextSize;
				canvas.drawText("¥", XRight, curY, orangeTextPaint);
				orangeTextPaint.setTextSize(orange13TextSize);
				curY += gap;
			}
			// Closing line of the block; the 30dp plus header size that follows matches the extra
			// height added in onMeasure.
			canvas.drawRect(curX, curY, lineRight, curY += lineSize, linePaint);
			curY += UIUtil.dip2px(30) + orangeTextSize;
		}
	}

	private void reset() {
		// The first header's baseline sits one header text size down, so the text is not clipped
		// at the top.
		curY = orangeTextSize;
		resetOrangeTextSize();
	}

	private void resetOrangeTextSize() {
		orangeTextPaint.setTextSize(orangeTextSize);
	}

	/**
	 * Returns the width reserved for the "x N 人" suffix, in px. With a largest count of two digits
	 * it is 13 + 7·3 + 8 = 42dp.
	 */
	private int getMaxPeopleX(List<PriceDetailModel> models) {
		int maxPepole = 0;
		for (PriceDetailModel model : models) {
			if (String.valueOf(model.numberOfPassengers).length() > maxPepole) {
				maxPepole = String.valueOf(model.numberOfPassengers).length();
			}
		}
		// "人"字宽度加上最长人数与"x"的宽度，再留出间距
		return (whiteTextSize + UIUtil.dip2px(7) * (maxPepole + 1) + UIUtil.dip2px(8));
	}

}
